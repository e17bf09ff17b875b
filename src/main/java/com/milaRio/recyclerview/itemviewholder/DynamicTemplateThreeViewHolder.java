/*
 * Binds a three-part timeline card from the bean's S3ItemEntity: a first line, an optional second
 * line, a clickable third line, and yes/no buttons. refrashView tags each clickable view with the
 * HolderEntity, then switches between a two-line and a one-line layout depending on whether the
 * second line is present.
 */
package com.milaRio.recyclerview.itemviewholder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.milaRio.R;
import com.milaRio.model.dynamic.HolderEntity;
import com.milaRio.model.dynamic.S3ItemEntity;
import com.milaRio.model.dynamic.TimeLineEntity;
import com.milaRio.utils.ModUtils;

public class DynamicTemplateThreeViewHolder extends RecyclerView.ViewHolder {
    int posiont;
    Context mContext;
    private TextView item_content1;
    private TextView item_content2;
    private TextView item_content3;
    private ImageView icon;
    private TextView item_yes;
    private TextView item_no;
    private ImageView itemDelete;
    private RelativeLayout.LayoutParams iconLayoutParams;

    public DynamicTemplateThreeViewHolder(Context context, View itemView, View.OnClickListener listener, View.OnClickListener listener1) {
        super(itemView);
        mContext = context;
        item_content1 = (TextView) itemView.findViewById(R.id.item_content1);
        item_content2 = (TextView) itemView.findViewById(R.id.item_content2);
        item_content3 = (TextView) itemView.findViewById(R.id.lingQu);
        icon = (ImageView) itemView.findViewById(R.id.s3_icon);
        // The icon's layout params are fetched once, changed on each bind, then set on the icon
        // again.
        iconLayoutParams = (RelativeLayout.LayoutParams) icon.getLayoutParams();
        item_yes = (TextView) itemView.findViewById(R.id.item_yes);
        item_no = (TextView) itemView.findViewById(R.id.item_no);
        itemDelete = (ImageView) itemView.findViewById(R.id.tv_delete);
        itemDelete.setOnClickListener(listener);

        ModUtils.setTypeface(mContext, item_content1, "Medium.otf");
        ModUtils.setTypeface(mContext, item_content2, "Regular.otf");

        item_yes.setOnClickListener(listener1);
        item_no.setOnClickListener(listener1);
        // The yes button, the no button and the third line share one listener, which receives the
        // clicked view and can read its tag.
        item_content3.setOnClickListener(listener1);
    }

    public void refrashView(TimeLineEntity bean, HolderEntity item) {
        item_yes.setTag(item);
        item_no.setTag(item);
        itemDelete.setTag(item);
        item_content3.setTag(item);

        S3ItemEntity entity = bean.s3ItemEntity;
        // When s3ItemEntity is null, only the tags change; the texts, sizes and margins stay as
        // they were last set.
        if (entity != null) {
            item_content1.setText(entity.contentBuilder1);
            // Both branches set the text size, the icon margin and the visibility, so a reused
            // holder keeps no values from the other layout. With a second line the text is 17sp
            // and the icon's top margin is 9px; without one, 14sp and 2px.
            if (entity.contentBuilder2 != null) {
                item_content1.setTextSize(17);
                iconLayoutParams.setMargins(0, 9, 0, 0);
                if (item_content2.getVisibility() != View.VISIBLE)
                    item_content2.setVisibility(View.VISIBLE);
                item_content2.setText(entity.contentBuilder2);
            } else {
                item_content1.setTextSize(14);
                iconLayoutParams.setMargins(0, 2, 0, 0);
                if (item_content2.getVisibility() != View.GONE)
                    item_content2.setVisibility(View.GONE);
            }
            // Setting the params again applies the changed margins and requests a new layout.
            icon.setLayoutParams(iconLayoutParams);
            item_content3.setText(entity.contentBuilder3);
            item_yes.setText(entity.yesButton);
            item_no.setText(entity.noButton);
        }
    }
}
