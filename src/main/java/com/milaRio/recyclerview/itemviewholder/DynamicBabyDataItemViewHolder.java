/*
 * Shows a baby's weight, height and head circumference summary in one timeline row. The
 * constructor finds the row layout, a left image and twelve text views, sets the Medium.otf
 * typeface on all twelve texts, and attaches the row click listener. refrashView tags the row with
 * its HolderEntity and picks the left image from the current theme. For each of the three measures
 * it then chooses a single or an average title based on whether the count is above 1, and hides
 * the unit when the average is 0.
 */
package com.milaRio.recyclerview.itemviewholder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.milaRio.R;
import com.milaRio.app.ElneriaApplication;
import com.milaRio.model.dynamic.HolderEntity;
import com.milaRio.model.dynamic.TimeLineEntity;
import com.milaRio.model.theme.ThemeModel;
import com.milaRio.theme.ThemeManager;
import com.milaRio.utils.ModUtils;
import com.milaRio.utils.NumUtils;

/**
 * Description:宝宝精彩数据 item
 */
public class DynamicBabyDataItemViewHolder extends RecyclerView.ViewHolder {
    private RelativeLayout relativeLayout;
    private ImageView leftImg;
    private TextView weightCount;//体重次数大于1时显示
    private TextView weightTitle;//标题：宝宝平均体重或宝宝体重
    private TextView weight;//体重值
    private TextView weightUnit;//体重单位
    private TextView heightCount;//身高次数大于1时显示
    private TextView heightTitle;//标题：宝宝平均身高或宝宝身高
    private TextView height;//身高值
    private TextView heightUnit;
    private TextView headCircumferenceCount;//头围次数大于1时显示
    private TextView headCircumferenceTitle;//标题：宝宝平均头围或宝宝头围
    private TextView headCircumference;//头围值
    private TextView headCircumferenceUnit;

    public DynamicBabyDataItemViewHolder(Context context, View itemView, View.OnClickListener mOnClickListener) {
        super(itemView);
        relativeLayout = (RelativeLayout) itemView.findViewById(R.id.relative);
        leftImg = (ImageView) itemView.findViewById(R.id.imageLeft);
        weightCount = (TextView) itemView.findViewById(R.id.weight_count);
        weightTitle = (TextView) itemView.findViewById(R.id.weight_title);
        weight = (TextView) itemView.findViewById(R.id.weight);
        weightUnit = (TextView) itemView.findViewById(R.id.weight_unit);
        heightCount = (TextView) itemView.findViewById(R.id.height_count);
        heightTitle = (TextView) itemView.findViewById(R.id.height_title);
        height = (TextView) itemView.findViewById(R.id.height);
        heightUnit = (TextView) itemView.findViewById(R.id.height_unit);
        headCircumferenceCount = (TextView) itemView.findViewById(R.id.head_circumference_count);
        headCircumferenceTitle = (TextView) itemView.findViewById(R.id.head_circumference_title);
        headCircumference = (TextView) itemView.findViewById(R.id.head_circumference);
        headCircumferenceUnit = (TextView) itemView.findViewById(R.id.head_circumference_unit);
        ModUtils.setTypeface(context, weightCount, "Medium.otf");
        ModUtils.setTypeface(context, weightTitle, "Medium.otf");
        ModUtils.setTypeface(context, weight, "Medium.otf");
        ModUtils.setTypeface(context, weightUnit, "Medium.otf");
        ModUtils.setTypeface(context, heightCount, "Medium.otf");
        ModUtils.setTypeface(context, heightTitle, "Medium.otf");
        ModUtils.setTypeface(context, height, "Medium.otf");
        ModUtils.setTypeface(context, heightUnit, "Medium.otf");
        ModUtils.setTypeface(context, headCircumferenceCount, "Medium.otf");
        ModUtils.setTypeface(context, headCircumferenceTitle, "Medium.otf");
        ModUtils.setTypeface(context, headCircumference, "Medium.otf");
        ModUtils.setTypeface(context, headCircumferenceUnit, "Medium.otf");
        relativeLayout.setOnClickListener(mOnClickListener);

    }

    public void refrashView(TimeLineEntity data, HolderEntity holderEntity) {
        //holder 数据
        relativeLayout.setTag(holderEntity);

        // The application context is used for the formatted count strings and for the weight unit
        // lookup.
        Context context = ElneriaApplication.getContext();
        ThemeModel currentTheme = ThemeManager.getInstance().getCurrentTheme();
        // The theme bitmap is used only when a theme exists, its version is above DEFAULT_THEME_ID
        // and it is completed. For example, a theme whose version equals DEFAULT_THEME_ID falls
        // back to the built-in drawable.
        if (null != currentTheme && currentTheme.getVersion() > ThemeModel.DEFAULT_THEME_ID && currentTheme.isCompleted()) {
            leftImg.setImageBitmap(currentTheme.getWeightItemLeftBitmap());
        } else {
            leftImg.setImageResource(R.drawable.baby_dyn_item_left_img);
        }

        //宝宝体重次数
        if (data.babyDataEntity.getWeightCount() > 1) {
            // A count of 2 or more shows the count label and the average title. A count of 1 or 0
            // takes the else branch, where INVISIBLE hides the label but keeps its space, so the
            // layout does not shift.
            weightCount.setVisibility(View.VISIBLE);
            weightTitle.setText(R.string.baby_average_weight);
            weightCount.setText(context.getString(R.string.baby_data_tips_weight_count_content, data.babyDataEntity.getWeightCount()));
        } else {
            weightCount.setVisibility(View.INVISIBLE);
            weightTitle.setText(R.string.baby_weight);
        }

        //平均体重
        String weightUnitSrc = NumUtils.getWeightUnit(context, data.getRole_id());
        weightUnit.setText(weightUnitSrc);
        // An average of exactly 0 hides the unit with GONE, which also removes its space, so no
        // unit appears beside an empty value.
        weightUnit.setVisibility(data.babyDataEntity.getAverageWeight() == 0 ? View.GONE : View.VISIBLE);
        weight.setText(data.babyDataEntity.getAverageWeightStr(weightUnitSrc));
        //平均高度
        if (data.babyDataEntity.getHeightCount() > 1) {
            heightCount.setVisibility(View.VISIBLE);
            heightTitle.setText(R.string.baby_average_height);
            // Height and head circumference share one count string resource; weight has its own.
            heightCount.setText(context.getString(R.string.baby_data_tips_height_or_head_count_content, data.babyDataEntity.getHeightCount()));
        } else {
            heightCount.setVisibility(View.INVISIBLE);
            heightTitle.setText(R.string.baby_height);
        }
        // Only the visibility of the height unit is changed in this code; its text comes from the
        // layout.
        height.setText(data.babyDataEntity.getAverageHeightStr());
        heightUnit.setVisibility(data.getBabyDataEntity().getAverageHeight() == 0 ? View.GONE : View.VISIBLE);
        //平均头围
        if (data.babyDataEntity.getHeadCircumferenceCount() > 1) {
            headCircumferenceCount.setVisibility(View.VISIBLE);
            headCircumferenceTitle.setText(R.string.baby_average_head_circumference);
            headCircumferenceCount.setText(context.getString(R.string.baby_data_tips_height_or_head_count_content, data.babyDataEntity.getHeadCircumferenceCount()));
        } else {
            headCircumferenceCount.setVisibility(View.INVISIBLE);
            headCircumferenceTitle.setText(R.string.baby_head_circumference);
        }
        headCircumference.setText(data.babyDataEntity.getAverageHeadCircumferenceStr());
        // As with height, an average head circumference of 0 removes the unit from the layout.
        headCircumferenceUnit.setVisibility(data.getBabyDataEntity().getAverageHeadCircumference() == 0 ? View.GONE : View.VISIBLE);
    }

}
