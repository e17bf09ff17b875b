package com.milaRio.recyclerview.tools;

import android.support.v7.widget.RecyclerView;

/**
 * The timeline line of the body girth list: like DividerLine, but the last row (the footer) gets no
 * line.
 */
public class DividerLineMeasure extends DividerLine {

    public DividerLineMeasure(int mode) {
        super(mode);
    }

    @Override
    protected boolean drawFor(RecyclerView parent, int position) {
        return super.drawFor(parent, position) && position < parent.getAdapter().getItemCount() - 1;
    }
}
