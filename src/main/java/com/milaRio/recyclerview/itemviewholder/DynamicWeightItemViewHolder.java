/*
 * Binds one weight-measurement entry of the timeline into a recycled row: its date, the current
 * theme's decoration, the weight in the user's unit, the body-fat value and the abnormal-data
 * markers. The constructor looks up the views once, applies the font and attaches the caller's
 * listeners. refrashView runs on every bind and stores the row's HolderEntity as the tag of each
 * clickable view, so the shared listeners can tell which row was tapped. Recycled rows keep
 * earlier state, so refrashView resets each property it may change (margins, unit text, text
 * colour, marker visibility) before applying the new entry.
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
import com.milaRio.app.ElneriaApplication;
import com.milaRio.fragment.DynamicFragment;
import com.milaRio.model.dynamic.DynWeightEntity;
import com.milaRio.model.dynamic.HolderEntity;
import com.milaRio.model.dynamic.TimeLineEntity;
import com.milaRio.model.theme.ThemeModel;
import com.milaRio.theme.ThemeManager;
import com.milaRio.utils.AppUtil;
import com.milaRio.utils.ModUtils;
import com.milaRio.utils.NumUtils;

public class DynamicWeightItemViewHolder extends RecyclerView.ViewHolder {
    private Context mContext;

    /**
     * Both colours are read from DynamicFragment's static ints once, when the holder is created;
     * later changes to those statics do not reach existing holders.
     */
    private int blackcolor = DynamicFragment.blackcolor;

    private int redcolor = DynamicFragment.redcolor;
    private ElneriaApplication app;

    /**
     * onClickListener serves only the delete icon; onItemClickListener serves both the row
     * container and the background image.
     */
    public DynamicWeightItemViewHolder(Context context, View itemView, View.OnClickListener onClickListener,
                                       View.OnClickListener onItemClickListener) {
        super(itemView);

        mContext = context;
        app = AppUtil.getApp(mContext);
        itemDelete = (ImageView) itemView.findViewById(R.id.tv_delete);
        relative = (RelativeLayout) itemView.findViewById(R.id.relative);
        time = (TextView) itemView.findViewById(R.id.time);

        weightText = (TextView) itemView.findViewById(R.id.weightText);

        fatText = (TextView) itemView.findViewById(R.id.fatText);

        ab_weight = (ImageView) itemView.findViewById(R.id.ab_weight);
        ab_fat = (ImageView) itemView.findViewById(R.id.ab_fat);

        fatCompany = (TextView) itemView.findViewById(R.id.fatCompany);
        weightCompany = (TextView) itemView.findViewById(R.id.weightCompany);

        ms_item_bg = (SimpleDraweeView) itemView.findViewById(R.id.ms_item_bg);
        weightRecordImg = (SimpleDraweeView) itemView.findViewById(R.id.weight_record_img);

        // The custom font is applied only when a context was supplied.
        if (mContext != null) {
            ModUtils.setTypeface(mContext, weightText, "Medium.otf");
            ModUtils.setTypeface(mContext, fatText, "Medium.otf");
            ModUtils.setTypeface(mContext, fatCompany, "Medium.otf");
            ModUtils.setTypeface(mContext, weightCompany, "Medium.otf");
            ModUtils.setTypeface(mContext, time, "Medium.otf");
        }
        ornament = (SimpleDraweeView) itemView.findViewById(R.id.new_year_img);
        imageLeft = (ImageView) itemView.findViewById(R.id.imageLeft);

        itemDelete.setOnClickListener(onClickListener);
        relative.setOnClickListener(onItemClickListener);
        ms_item_bg.setOnClickListener(onItemClickListener);
    }

    public ImageView itemDelete;
    public RelativeLayout relative;
    public TextView time;
    private TextView weightText;
    private TextView fatText;
    private ImageView ab_weight;
    private ImageView ab_fat;
    private TextView fatCompany;
    private TextView weightCompany;
    private final SimpleDraweeView ms_item_bg;
    private SimpleDraweeView weightRecordImg;
    private SimpleDraweeView ornament;
    private ImageView imageLeft;

    public void refrashView(TimeLineEntity entity, HolderEntity parentHolder) {
        relative.setTag(parentHolder);
        itemDelete.setTag(parentHolder);
        ms_item_bg.setTag(parentHolder);
        time.setText(entity.getDateTime());
        ThemeModel theme = ThemeManager.getInstance().getCurrentTheme();
        // The themed ornament and left icon are used only when the theme's version is above the
        // default id and the theme is marked completed; otherwise the ornament is hidden and the
        // stock weight icon is restored.
        if (theme != null && theme.getVersion() > ThemeModel.DEFAULT_THEME_ID && theme.isCompleted()) {
            ornament.setVisibility(View.VISIBLE);
            ornament.setImageBitmap(theme.getWeightItemOrnamentBitmap());
            imageLeft.setImageBitmap(theme.getWeightItemLeftBitmap());
        } else {
            ornament.setVisibility(View.GONE);
            imageLeft.setImageResource(R.drawable.item_weighticon);
        }

        int abnormal = 0;
        DynWeightEntity entity_weight = entity.weightEntity;
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) ms_item_bg.getLayoutParams();

        // labelMarker 2 shows the record image and pushes the background 20dp past the right edge
        // with a negative margin; addRule(..., 0) removes ALIGN_PARENT_RIGHT and -1
        // (RelativeLayout.TRUE) puts it back. The else branch undoes this for recycled rows.
        if (entity_weight != null && entity_weight.labelMarker == 2) {
            weightRecordImg.setVisibility(View.VISIBLE);
            layoutParams.rightMargin = -ModUtils.dip2px(mContext, 20);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
        } else {
            weightRecordImg.setVisibility(View.GONE);
            layoutParams.rightMargin = 0;
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
        }
        ms_item_bg.setLayoutParams(layoutParams);

        if (entity_weight != null) {
            abnormal = entity_weight.abnormalFlag;
            // When abnormalFlag is 1 or the entry has no icon, a placeholder Uri replaces any icon
            // left from a previous binding.
            if (entity_weight.ms_icon != null && abnormal != 1) {
                ms_item_bg.setImageURI(entity_weight.ms_icon);
            } else {
                ms_item_bg.setImageURI(Uri.parse(""));
            }
            // The stored weight is a string; a null or non-numeric value makes Float.parseFloat
            // throw. The number and the unit label are both picked for the current user id and
            // role, so they stay consistent.
            float mss = Float.parseFloat(entity_weight.weight);
            String string = "" + NumUtils.changeWeightUnitFloatString(mContext, mss, app.getUserId_2(), app.getRole_id());
            weightText.setText("" + string);
            weightCompany.setText(NumUtils.getWeightUnit(mContext, app.getUserId_2(), app.getRole_id()));

            // Manually entered records have no fat reading, so " --" is shown instead of bodyFat.
            if (entity_weight.byHand) {
                fatText.setText(" --");
            } else {
                fatText.setText(entity_weight.bodyFat);
            }
        }

        // Cases 3 and 4 below clear the unit, so every bind first restores "%"; the check skips
        // setText when it is already correct.
        if (!"%".equals(fatCompany.getText()))
            fatCompany.setText("%");

        // Case 3 can turn the fat text red, so every bind first restores black.
        if (fatText.getCurrentTextColor() != blackcolor)
            fatText.setTextColor(blackcolor);

        // abnormal stays 0 when there is no weight entity, so a non-zero case always has
        // entity_weight set. 0 and 2 hide both markers, 1 shows the weight marker, 3 shows the fat
        // marker and blanks the fat value, 4 shows the weight marker and blanks the fat value. Any
        // other value leaves the markers as the previous binding set them.
        switch (abnormal) {
            case 0:
                if (!(ab_weight.getVisibility() == View.INVISIBLE && ab_fat.getVisibility() == View.INVISIBLE)) {
                    ab_weight.setVisibility(View.INVISIBLE);
                    ab_fat.setVisibility(View.INVISIBLE);
                }

                break;

            case 1:
                ab_weight.setVisibility(View.VISIBLE);
                ab_fat.setVisibility(View.INVISIBLE);
                break;

            case 2:
                if (!(ab_weight.getVisibility() == View.INVISIBLE && ab_fat.getVisibility() == View.INVISIBLE)) {
                    ab_weight.setVisibility(View.INVISIBLE);
                    ab_fat.setVisibility(View.INVISIBLE);
                }
                break;

            case 3:
                ab_weight.setVisibility(View.INVISIBLE);
                ab_fat.setVisibility(View.VISIBLE);
                // Only non-manual records get red, so the " --" set just after shows red for a
                // measured but abnormal fat value.
                if (!entity_weight.byHand) {
                    fatText.setTextColor(redcolor);
                }
                fatCompany.setText("");
                fatText.setText(" --");
                break;

            case 4:
                ab_weight.setVisibility(View.VISIBLE);
                ab_fat.setVisibility(View.INVISIBLE);
                fatCompany.setText("");
                fatText.setText(" --");
                break;

            default:
                break;
        }
    }

}
