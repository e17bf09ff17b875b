/*
 * Holder for a month header row: it exposes the tv_text view as mtv_month, styled with the
 * Medium.otf typeface, for the caller to fill in. The package-private posiont field is not
 * assigned here.
 */
package com.milaRio.recyclerview.itemviewholder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.milaRio.R;
import com.milaRio.utils.ModUtils;

/**
 * Description:月份ViewHolder
 */
public class DynamicMothItemViewHolder extends RecyclerView.ViewHolder {

    public TextView mtv_month;
    int posiont;

    public DynamicMothItemViewHolder(Context context, View itemView) {
        super(itemView);
        mtv_month = (TextView) itemView.findViewById(R.id.tv_text);
        ModUtils.setTypeface(context, mtv_month, "Medium.otf");
    }
}
