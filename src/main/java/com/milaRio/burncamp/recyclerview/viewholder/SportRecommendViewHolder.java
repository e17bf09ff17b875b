/*
 * Holds one recommend row: the constructor looks up the views, gives the image rounded 5 dp
 * corners, FIT_XY scaling and a placeholder, sets the Medium.otf typeface on both texts and
 * attaches the adapter's shared click listener to the item layout. refreshView fills the texts and
 * image and stores the HolderEntity as the layout's tag, which is how that listener finds the
 * row's position.
 */
package com.milaRio.burncamp.recyclerview.viewholder;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.milaRio.commonlibrary.util.BaseModUtils;
import com.milaRio.commonlibrary.util.TextUtils;
import com.milaRio.player.R;
import com.milaRio.model.dynamic.HolderEntity;
import com.milaRio.player.model.ActionEntity;

public class SportRecommendViewHolder extends RecyclerView.ViewHolder {

    private RelativeLayout itemLayout;
    private SimpleDraweeView videoImg;
    private TextView videoName,points;
    private View divideLine;

    public SportRecommendViewHolder(Context context, View itemView, View.OnClickListener itemClick) {
        super(itemView);
        itemLayout = (RelativeLayout) itemView.findViewById(R.id.item_layout);
        videoImg = (SimpleDraweeView) itemView.findViewById(R.id.video_img);

        // The 5 dp radius is converted to pixels once and used for all four corners.
        float dp_5 = BaseModUtils.dip2px(context, 5f);
        GenericDraweeHierarchy genericDraweeHierarchy = GenericDraweeHierarchyBuilder.newInstance(context.getResources())
                .setRoundingParams(RoundingParams.fromCornersRadii(dp_5, dp_5, dp_5, dp_5))
                .setActualImageScaleType(ScalingUtils.ScaleType.FIT_XY)
                .setPlaceholderImage(R.drawable.bg_shape)
                .build();
        videoImg.setHierarchy(genericDraweeHierarchy);

        videoName = (TextView) itemView.findViewById(R.id.video_name);
        points = (TextView) itemView.findViewById(R.id.video_points);
        divideLine = itemView.findViewById(R.id.divide_line);
        TextUtils.setTypeface(context,videoName,"Medium.otf");
        TextUtils.setTypeface(context,points,"Medium.otf");
        // One listener serves every row, so it depends on the tag set in refreshView rather than
        // on this holder.
        itemLayout.setOnClickListener(itemClick);

    }

    /**
     * 显示数据
     */
    public void refreshView(ActionEntity actionEntity,HolderEntity holderEntity,
                            boolean isShow) {

        itemLayout.setTag(holderEntity);
        videoName.setText(actionEntity.name);
        // INVISIBLE rather than GONE keeps the divider's space in the layout.
        divideLine.setVisibility(isShow?View.VISIBLE:View.INVISIBLE);

        points.setText(actionEntity.purpose);
        // The URL string is parsed into a Uri and handed to the drawee view.
        videoImg.setImageURI(Uri.parse(actionEntity.imgUrl));

    }

}
