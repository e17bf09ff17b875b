/*
 * Holder that exposes one text view, found by the id text, for the caller to fill in.
 */
package com.milaRio.recyclerview.itemviewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.milaRio.R;

public class DynamicCheShiItemViewHolder extends RecyclerView.ViewHolder {

    public TextView mTextView2;
    int posiont;

    public DynamicCheShiItemViewHolder(View itemView, View.OnClickListener mOnClickListener) {
        super(itemView);
        mTextView2 = (TextView) itemView.findViewById(R.id.text);
    }
}
