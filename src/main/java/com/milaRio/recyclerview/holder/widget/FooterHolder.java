package com.milaRio.recyclerview.holder.widget;

import android.support.annotation.LayoutRes;
import android.view.LayoutInflater;
import android.view.ViewGroup;

/**
 * Holder of the footer row that HeaderFooterAdapter adds under the list.
 */
public class FooterHolder extends BaseHolder {

    public FooterHolder(LayoutInflater inflater, ViewGroup parent, @LayoutRes int layout) {
        super(inflater, parent, layout);
    }
}
