/*
 * Binds a settings-type timeline item: a content line and a button labelled with the bean's
 * setting text. The delete icon and the button use the listeners passed in, and refrashView tags
 * both with the HolderEntity so those listeners can tell which item was clicked.
 */
package com.milaRio.recyclerview.itemviewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.milaRio.R;
import com.milaRio.model.dynamic.HolderEntity;
import com.milaRio.model.dynamic.TimeLineEntity;

public class DynamicSetItemViewHolder extends RecyclerView.ViewHolder {
    int posiont;
    private TextView item_content1;
    private TextView item_yes;
    private ImageView itemDelete;

    public DynamicSetItemViewHolder(View itemView, View.OnClickListener listener, View.OnClickListener listener1) {
        super(itemView);
        item_content1 = (TextView) itemView.findViewById(R.id.item_content1);
        item_yes = (TextView) itemView.findViewById(R.id.item_yes);
        itemDelete = (ImageView) itemView.findViewById(R.id.tv_delete);
        itemDelete.setOnClickListener(listener);
        item_yes.setOnClickListener(listener1);
    }

    /**
     * The tags are set again on each bind because RecyclerView reuses this holder for other items.
     */
    public void refrashView(TimeLineEntity bean, HolderEntity item) {
        item_yes.setTag(item);
        itemDelete.setTag(item);

        item_content1.setText(bean.getContent());
        item_yes.setText(bean.getSettingText());
    }
}
