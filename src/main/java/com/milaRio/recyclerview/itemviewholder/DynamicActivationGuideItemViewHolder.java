/*
 * Holds one timeline row with an image, a title, some content and a delete button. The constructor
 * finds the views, applies the Medium.otf typeface to both texts, and attaches the delete listener
 * and the row click listener. refrashView fills the image and texts from a TimeLineEntity and sets
 * the same HolderEntity as the tag of the row and the delete view, so a shared listener can read
 * the row back from whichever view was clicked.
 */
package com.milaRio.recyclerview.itemviewholder;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.milaRio.R;
import com.milaRio.model.dynamic.HolderEntity;
import com.milaRio.model.dynamic.TimeLineEntity;
import com.milaRio.utils.ModUtils;

public class DynamicActivationGuideItemViewHolder extends RecyclerView.ViewHolder {

    private ImageView itemDelete;
    private RelativeLayout relative;
    private SimpleDraweeView imgContent;
    private TextView title;
    private TextView content;

    public DynamicActivationGuideItemViewHolder(Context context, View itemView, View.OnClickListener listener1, View.OnClickListener mOnClickListener) {
        super(itemView);
        itemDelete = (ImageView) itemView.findViewById(R.id.tv_delete);
        itemDelete.setOnClickListener(listener1);
        relative = (RelativeLayout) itemView.findViewById(R.id.relative);
        imgContent = (SimpleDraweeView) itemView.findViewById(R.id.img_content);
        title = (TextView) itemView.findViewById(R.id.title);
        content = (TextView) itemView.findViewById(R.id.content);
        ModUtils.setTypeface(context, title, "Medium.otf");
        ModUtils.setTypeface(context, content, "Medium.otf");
        // Fake bold makes the paint draw the content text heavier without a separate bold font
        // file.
        content.getPaint().setFakeBoldText(true);
        relative.setOnClickListener(mOnClickListener);
    }

    public void refrashView(TimeLineEntity data, HolderEntity holderEntity) {
        //左边图片
        imgContent.setImageURI(Uri.parse(data.getUrl()));
        title.setText(data.getTitle());
        content.setText(data.getContent());
        //holder 数据
        relative.setTag(holderEntity);
        // Both clickable views share one tag, so a tap on the row and a tap on delete report the
        // same row.
        itemDelete.setTag(holderEntity);
    }
}
