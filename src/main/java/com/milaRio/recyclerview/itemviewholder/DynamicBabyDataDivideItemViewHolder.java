/*
 * Holder for a divider row; it binds no data and only wraps the inflated view.
 */
package com.milaRio.recyclerview.itemviewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Description:分割线
 */
public class DynamicBabyDataDivideItemViewHolder extends RecyclerView.ViewHolder {
    public DynamicBabyDataDivideItemViewHolder(View itemView) {
        super(itemView);
    }
}
