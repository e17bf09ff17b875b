/*
 * Binds a single-line timeline card with one button and a delete icon. The constructor wires the
 * listeners passed in, and each bind tags both clickable views with the HolderEntity.
 */
package com.milaRio.recyclerview.itemviewholder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.milaRio.R;
import com.milaRio.model.dynamic.HolderEntity;
import com.milaRio.model.dynamic.S3ItemEntity;
import com.milaRio.model.dynamic.TimeLineEntity;

public class DynamicTemplateTwoViewHolder extends RecyclerView.ViewHolder {
    int posiont;
    Context mContext;
    private TextView item_content1;
    private TextView item_yes;
    private ImageView itemDelete;

    public DynamicTemplateTwoViewHolder(Context context, View itemView, View.OnClickListener listener, View.OnClickListener listener1) {
        super(itemView);
        mContext = context;
        item_content1 = (TextView) itemView.findViewById(R.id.item_content1);
        item_yes = (TextView) itemView.findViewById(R.id.item_yes);
        itemDelete = (ImageView) itemView.findViewById(R.id.tv_delete);
        itemDelete.setOnClickListener(listener);
        // Both clickable views use external listeners; this holder handles no clicks itself.
        item_yes.setOnClickListener(listener1);
    }

    public void refrashView(TimeLineEntity bean, HolderEntity item) {
        item_yes.setTag(item);
        itemDelete.setTag(item);
        // Only the first line of s3ItemEntity is shown, and the button's label is not set here. A
        // null entity leaves the previous text in place.
        S3ItemEntity entity = bean.s3ItemEntity;
        if (entity != null) {
            item_content1.setText(entity.contentBuilder1);
        }
    }
}
