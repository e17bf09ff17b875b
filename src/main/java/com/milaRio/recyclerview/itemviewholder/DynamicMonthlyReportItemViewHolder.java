/*
 * Shows a monthly report row with a rounded image, a title, an optional detail line and a delete
 * button. The constructor gives the image a hierarchy with 5 dp corner radii and FIT_XY scaling,
 * and attaches the delete listener and the row click listener. refrashView tags both clickable
 * views with the same HolderEntity, then fills the image, title and detail and their colours from
 * a TimeLineEntity.
 */
package com.milaRio.recyclerview.itemviewholder;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.milaRio.R;
import com.milaRio.model.dynamic.HolderEntity;
import com.milaRio.model.dynamic.TimeLineEntity;
import com.milaRio.utils.ModUtils;

/**
 * @ClassName DynamicMonthlyReportItemViewHolder
 * @Description 月报告
 */
public class DynamicMonthlyReportItemViewHolder extends RecyclerView.ViewHolder {

    /**
     * Kept so refrashView can format the detail line from a string resource.
     */
    private Context context;
    private ImageView itemDelete;
    private RelativeLayout relative;
    private SimpleDraweeView imgContent;
    private TextView content;
    private TextView detail;

    public DynamicMonthlyReportItemViewHolder(Context context, View itemView, View.OnClickListener listener1, View.OnClickListener mOnClickListener) {
        super(itemView);
        this.context = context;
        itemDelete = (ImageView) itemView.findViewById(R.id.tv_delete);
        itemDelete.setOnClickListener(listener1);
        imgContent = (SimpleDraweeView) itemView.findViewById(R.id.img_content);
        relative = (RelativeLayout) itemView.findViewById(R.id.relative);
        // The same radius is passed for all four corners, so every corner of the image is rounded
        // equally.
        float corner = ModUtils.dip2px(context, 5);
        // FIT_XY stretches the image to fill the view exactly, ignoring its aspect ratio.
        imgContent.setHierarchy(GenericDraweeHierarchyBuilder.newInstance(context.getResources()).setRoundingParams(RoundingParams.fromCornersRadii(corner, corner, corner, corner)).setActualImageScaleType(ScalingUtils.ScaleType.FIT_XY).build());
        content = (TextView) itemView.findViewById(R.id.content);
        detail = (TextView) itemView.findViewById(R.id.detail);
        ModUtils.setTypeface(context, content, "Medium.otf");
        content.getPaint().setFakeBoldText(true);

        relative.setOnClickListener(mOnClickListener);
    }

    public void refrashView(TimeLineEntity data, HolderEntity holderEntity) {
        //holder 数据
        relative.setTag(holderEntity);
        // Both views carry the same tag, so a tap on the row and a tap on delete identify the same
        // entry.
        itemDelete.setTag(holderEntity);
        //左边图片
        imgContent.setImageURI(Uri.parse(data.getUrl()));
        //标题
        content.setText(data.getTitle());
        //标题颜色
        if (!TextUtils.isEmpty(data.getTitleColor()) && !TextUtils.equals("null", data.getTitleColor())) {
            // The colour is applied only when the string is non-empty and not the literal "null";
            // Color.parseColor takes forms such as "#RRGGBB".
            content.setTextColor(Color.parseColor(data.getTitleColor()));
        }
        // With no title the detail line is hidden. It is set back to VISIBLE when there is a
        // title and content, so a recycled holder shows it again.
        if (TextUtils.isEmpty(data.getTitle())) {
            detail.setVisibility(View.GONE);
        } else if (!TextUtils.isEmpty(data.getContent())) {
            detail.setVisibility(View.VISIBLE);
            //内容
            detail.setText(context.getString(R.string.recommend_article_tips_action_content, data.getContent()));
            //内容颜色
            if (!TextUtils.isEmpty(data.getContentColor()) && !TextUtils.equals("null", data.getContentColor())) {
                // The same checks as the title colour apply here before parsing.
                detail.setTextColor(Color.parseColor(data.getContentColor()));
            }
        }
    }
}
