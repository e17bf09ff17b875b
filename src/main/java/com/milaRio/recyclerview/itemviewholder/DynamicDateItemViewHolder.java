/*
 * Holder for a date row: it exposes the tv_text view, styled with the Medium.otf typeface, for the
 * caller to fill in. The package-private posiont field is not assigned here.
 */
package com.milaRio.recyclerview.itemviewholder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.milaRio.R;
import com.milaRio.utils.ModUtils;

public class DynamicDateItemViewHolder extends RecyclerView.ViewHolder {

    int posiont;
    public TextView mTextView2;

    public DynamicDateItemViewHolder(Context context, View itemView) {
        super(itemView);
        mTextView2 = (TextView) itemView.findViewById(R.id.tv_text);
        ModUtils.setTypeface(context, mTextView2, "Medium.otf");
    }
}
