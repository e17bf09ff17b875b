/*
 * Wraps another adapter through SimpleRecyclerViewAdapter and adds a header and a footer, each
 * inflated from a fixed layout. When the base class asks for either holder, this class creates it,
 * keeps it in a public field, and passes its item view to the CreateHeaderFooterViewListener so
 * the caller can fill it in. setCreateViewListener must be called before either holder is created,
 * because both creation methods call the listener directly.
 */
package com.milaRio.recyclerview.adapter.widget;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.milaRio.R;
import com.milaRio.recyclerview.holder.widget.FooterHolder;
import com.milaRio.recyclerview.holder.widget.HeaderHolder;
import com.milaRio.recyclerview.itemlistener.CreateHeaderFooterViewListener;

public class HeaderFooterAdapter extends SimpleRecyclerViewAdapter {

    private CreateHeaderFooterViewListener createViewListener;

    public void setCreateViewListener(CreateHeaderFooterViewListener createViewListener) {
        this.createViewListener = createViewListener;
    }

    public FooterHolder getFooterHolder() {
        return footerHolder;
    }

    /**
     * Both fields stay null until the base class first creates the header or footer; getHeader and
     * getFooterHolder return them as they are.
     */
    public HeaderHolder headerHolder;
    public FooterHolder footerHolder;

    public HeaderHolder getHeader() {
        return headerHolder;
    }

    public HeaderFooterAdapter(RecyclerView.Adapter adapter) {
        super(adapter);
    }

    public HeaderFooterAdapter(Context context, RecyclerView.Adapter adapter) {
        super(adapter);
    }

    @Override
    public RecyclerView.ViewHolder onCreateFooterViewHolder(LayoutInflater inflater, ViewGroup parent) {
        // Each time a footer is created, the new holder replaces the one stored before.
        footerHolder = new FooterHolder(inflater, parent, R.layout.fragment_dyn_footer);
        createViewListener.createFooterView(footerHolder.getItemView());
        return footerHolder;
    }

    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(LayoutInflater inflater, ViewGroup parent) {
        headerHolder = new HeaderHolder(inflater, parent, R.layout.fragment_dyn_header);
        createViewListener.createHeaderView(headerHolder.getItemView());
        return headerHolder;
    }

}
