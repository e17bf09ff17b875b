package com.milaRio.recyclerview.tools;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

import com.milaRio.widget.common.LinearDividerItemDecoration;

/**
 * Divider between the items of a list laid out in the given orientation: a bar after each item of a
 * HORIZONTAL list, a line under each row of a VERTICAL one. LinearDividerItemDecoration, which draws
 * it, takes the orientation of the line instead.
 */
public class DividerItemDecoration extends LinearDividerItemDecoration {

    public DividerItemDecoration(Context context, int orientation) {
        super(context, orientation == LinearLayoutManager.HORIZONTAL ? LinearLayoutManager.VERTICAL : LinearLayoutManager.HORIZONTAL);
    }
}
