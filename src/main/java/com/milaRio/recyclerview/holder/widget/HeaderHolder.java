/*
 * Header holder built on BaseHolder from either a view or an inflated layout. getItmView just
 * returns getItemView(). The int field itemView stores the layout resource id, and only the
 * three-argument constructor sets it; the other two leave it at 0.
 */
package com.milaRio.recyclerview.holder.widget;

import android.support.annotation.LayoutRes;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class HeaderHolder extends BaseHolder {
    public View getItmView() {
        return getItemView();
    }

    public int itemView;

    public HeaderHolder(View itemView) {
        super(itemView);

    }

    public HeaderHolder(LayoutInflater inflater, ViewGroup parent, @LayoutRes int layout) {
        super(inflater, parent, layout);
        itemView = layout;
    }

    public HeaderHolder(LayoutInflater inflater, ViewGroup parent, @LayoutRes int layout, boolean attach) {
        super(inflater, parent, layout, attach);
    }
}
