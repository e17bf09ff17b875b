/*
 * Binds a title-and-content timeline card without an icon, with yes/no buttons and a delete icon.
 * The constructor wires the listeners and fonts; refrashView tags the clickable views with the
 * HolderEntity and fills in the texts.
 */
package com.milaRio.recyclerview.itemviewholder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.milaRio.R;
import com.milaRio.model.dynamic.HolderEntity;
import com.milaRio.model.dynamic.TimeLineEntity;
import com.milaRio.utils.ModUtils;

public class DynamicTemplateTwoNoIconViewHolder extends RecyclerView.ViewHolder {
    int position;
    Context mContext;
    private TextView itemTitle;
    private TextView itemContent;
    private TextView itemYes;
    private TextView itemNo;
    private ImageView itemDelete;

    public DynamicTemplateTwoNoIconViewHolder(Context context, View itemView, View.OnClickListener listener, View.OnClickListener listener1) {
        super(itemView);
        mContext = context;
        itemTitle = (TextView) itemView.findViewById(R.id.item_title);
        itemContent = (TextView) itemView.findViewById(R.id.item_content);
        itemYes = (TextView) itemView.findViewById(R.id.item_yes);
        itemNo = (TextView) itemView.findViewById(R.id.item_no);
        itemDelete = (ImageView) itemView.findViewById(R.id.tv_delete);
        itemDelete.setOnClickListener(listener);

        ModUtils.setTypeface(mContext, itemTitle, "Bold.otf");
        ModUtils.setTypeface(mContext, itemContent, "Regular.otf");

        // Both buttons share listener1, which receives the clicked view and can read its
        // HolderEntity tag to tell the rows apart.
        itemYes.setOnClickListener(listener1);
        itemNo.setOnClickListener(listener1);
    }

    public void refrashView(TimeLineEntity bean, HolderEntity item) {
        itemYes.setTag(item);
        itemNo.setTag(item);
        itemDelete.setTag(item);

        itemTitle.setText(bean.getTitle());
        // The content is parsed as HTML, so markup in the bean's text becomes styled text instead
        // of literal characters; for example, <b>x</b> shows x in bold.
        itemContent.setText(Html.fromHtml(bean.getContent()));
    }
}
