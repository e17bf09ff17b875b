package com.milaRio.recyclerview.holder.widget;

import android.support.annotation.LayoutRes;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * ViewHolder that can inflate its own layout.
 */
public class BaseHolder extends RecyclerView.ViewHolder {

    public BaseHolder(View itemView) {
        super(itemView);
    }

    public BaseHolder(LayoutInflater inflater, ViewGroup parent, @LayoutRes int layout) {
        this(inflater, parent, layout, false);
    }

    public BaseHolder(LayoutInflater inflater, ViewGroup parent, @LayoutRes int layout, boolean attach) {
        super(inflater.inflate(layout, parent, attach));
    }

    public View getItemView() {
        return itemView;
    }
}
