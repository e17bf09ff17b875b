/*
 * Binds one entry of the theme list: a rounded cover image, the theme name and two
 * DownloadProgressBar buttons. vipSkinState appears only for VIP-only themes when the user is not
 * VIP, and prompts to open VIP. themeState shows whether the theme is unused, being applied (with
 * progress) or in use. refreshView does a full bind. refreshProgress then updates just the
 * progress while a theme is applied, and getProgress reads the current value back. Clickable views
 * carry the row's HolderEntity as tag so the shared listeners know which theme was tapped.
 */
package com.milaRio.recyclerview.itemviewholder;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.milaRio.R;
import com.milaRio.model.dynamic.HolderEntity;
import com.milaRio.model.theme.ThemeInfoModel;
import com.milaRio.utils.ModUtils;
import com.milaRio.widget.common.DownloadProgressBar;

public class ThemeViewHolder extends RecyclerView.ViewHolder {
    private Context context;
    /**
     * Fixed when the holder is created; a change of VIP status needs new holders to be reflected.
     */
    private boolean isVip;

    private RelativeLayout relativeLayout;
    private SimpleDraweeView img;
    private TextView themeName;
    private DownloadProgressBar themeState;
    private DownloadProgressBar vipSkinState;

    public ThemeViewHolder(Context context, View itemView, boolean isVip, View.OnClickListener onClickListener,
                           View.OnClickListener onDownloadListener) {
        super(itemView);
        this.context = context;
        this.isVip = isVip;

        relativeLayout = (RelativeLayout) itemView.findViewById(R.id.relative_layout);
        img = (SimpleDraweeView) itemView.findViewById(R.id.img);
        // A 5dp radius is converted to pixels and applied to all four corners; FIT_XY stretches
        // the cover to the view's bounds, and the grey background shows behind it.
        float roundingRadius = ModUtils.dip2px(context, 5);
        img.setHierarchy(GenericDraweeHierarchyBuilder.newInstance(context.getResources())
                .setRoundingParams(RoundingParams.fromCornersRadii(roundingRadius, roundingRadius,
                        roundingRadius, roundingRadius)).setActualImageScaleType(ScalingUtils.ScaleType.FIT_XY).build());
        img.setBackgroundColor(Color.parseColor("#d0d0d0"));
        themeName = (TextView) itemView.findViewById(R.id.theme_name);
        themeState = (DownloadProgressBar) itemView.findViewById(R.id.theme_state);
        vipSkinState = (DownloadProgressBar) itemView.findViewById(R.id.theme_vip_skin_state);
        ModUtils.setTypeface(context, themeName, "Medium.otf");

        // onClickListener handles taps on the whole row; onDownloadListener is shared by both
        // state buttons, which tell rows apart only by their tags.
        relativeLayout.setOnClickListener(onClickListener);
        themeState.setOnClickListener(onDownloadListener);
        vipSkinState.setOnClickListener(onDownloadListener);
    }

    public void refreshView(ThemeInfoModel themeInfo, HolderEntity parentHolder) {
        relativeLayout.setTag(parentHolder);
        themeState.setTag(parentHolder);
        vipSkinState.setTag(parentHolder);

        img.setImageURI(Uri.parse(themeInfo.getCoverImg()));
        themeName.setText(themeInfo.getThemeName());

        // getVipSkin 1 marks a VIP-only theme: VIP users get the normal state button, others get
        // the red "open VIP" prompt at progress 0. Values other than 0 and 1 leave both buttons as
        // the previous binding set them.
        if (themeInfo.getVipSkin() == 1) {
            if (isVip) {
                vipSkinState.setVisibility(View.GONE);
                themeState.setVisibility(View.VISIBLE);
                handleThemeState(themeInfo);
            } else {
                vipSkinState.setVisibility(View.VISIBLE);
                themeState.setVisibility(View.GONE);
                vipSkinState.setClickable(true);
                vipSkinState.setTextColor(Color.parseColor("#DE4B39"));
                vipSkinState.setProgressText(context.getString(R.string.theme_remind_open_vip));
                vipSkinState.setProgressBg(Color.WHITE);
                vipSkinState.setProgress(0);
            }
        } else if (themeInfo.getVipSkin() == 0) {
            vipSkinState.setVisibility(View.GONE);
            themeState.setVisibility(View.VISIBLE);
            handleThemeState(themeInfo);
        }
        // themeState is redrawn after the bind even when vipSkinState is the visible button.
        themeState.refreshView();
    }

    private void handleThemeState(ThemeInfoModel themeInfo) {
        // State 0 shows a clickable "not in use" button. Any other state disables clicks and
        // chooses by progress: 0 to below 100 shows the "setting" text with progress colours, e.g.
        // 40 gives a 40% bar. 100 or more, and also any negative value, falls to the "used" look.
        if (themeInfo.getState() == 0) {
            themeState.setClickable(true);
            themeState.setTextColor(context.getResources().getColor(R.color.dialog_cancel_button_text_color));
            themeState.setProgressText(context.getString(R.string.theme_state_not_use));
            themeState.setProgressBg(Color.WHITE);
            themeState.setProgress(0);
        } else {
            themeState.setClickable(false);
            themeState.setProgress(themeInfo.getProgress());
            if (themeInfo.getProgress() >= 0 && themeInfo.getProgress() < 100) {
                themeState.setTextColor(Color.WHITE);
                themeState.setProgressText(context.getString(R.string.theme_state_setting));
                themeState.setProgressBg(context.getResources().getColor(R.color.theme_theme_progress_background));
                themeState.setLoadingColor(context.getResources().getColor(R.color.theme_theme_progress_color));
            } else {
                themeState.setTextColor(context.getResources().getColor(R.color.button_bg_blue_normal));
                themeState.setProgressText(context.getString(R.string.theme_state_used));
                themeState.setProgressBg(Color.WHITE);
                themeState.setLoadingColor(Color.WHITE);
            }
        }
    }

    /**
     * Clicks stay disabled during progress updates. Only a value of exactly 100 switches to the
     * "used" look. Values below it, e.g. 99.5, change only the bar and keep the colours from
     * handleThemeState.
     */
    public void refreshProgress(float progress) {
        themeState.setClickable(false);
        themeState.setProgress(progress);
        if (progress == 100) {
            themeState.setTextColor(context.getResources().getColor(R.color.button_bg_blue_normal));
            themeState.setProgressText(context.getString(R.string.theme_state_used));
            themeState.setProgressBg(Color.WHITE);
            themeState.setLoadingColor(Color.WHITE);
        }
        themeState.refreshView();
    }

    /**
     * Reads the value back from the bar itself, so it reflects the last setProgress from either a
     * bind or a progress update.
     */
    public float getProgress() {
        return themeState.getProgress();
    }
}
