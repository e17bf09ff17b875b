package com.milaRio.widget.dynamic;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.milaRio.model.dynamic.BodyCompositionAnalysisModel;
import com.milaRio.utils.ModUtils;

/**
 * 往指标item的说明容器中添加内容: one text row per status message. index counts the rows still to
 * come, so the row with index 0 is the last and gets no gap below it.
 */
public class widgetAddView {

    /** addFatAndMuscleView的type: 1 肌肉, 2 体脂, 3 体重 */
    private static final int TYPE_FAT = 2;
    private static final int TYPE_WEIGHT = 3;

    private final Context mContext;

    public widgetAddView(Context context) {
        this.mContext = context;
    }

    /**
     * Adds text as a row of layout, leftDp and topDp in from the row's usual place.
     */
    public void addview(LinearLayout layout, String text, int leftDp, int topDp, int index) {
        TextView tv = new TextView(mContext);
        tv.setText(text);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        tv.setTextColor(Color.parseColor("#6D747E"));
        tv.setLineSpacing(ModUtils.dip2px(mContext, 3), 1f);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.leftMargin = ModUtils.dip2px(mContext, leftDp);
        // Both margins are given in dp and converted for the screen's density.
        lp.topMargin = ModUtils.dip2px(mContext, topDp);
        // Every row except the last (index 0) gets an 8dp gap below it.
        lp.bottomMargin = index > 0 ? ModUtils.dip2px(mContext, 8) : 0;
        layout.addView(tv, lp);
    }

    /**
     * Like addview; under the last message of weight (type 3) and body fat (type 2) it adds what is
     * still needed to reach the goal, from model.
     */
    public void addFatAndMuscleView(LinearLayout layout, String text, int leftDp, int topDp, int index, int type,
                                    BodyCompositionAnalysisModel model) {
        String goal = null;
        // The goal is looked up only for the last message; a null or empty goal adds no extra row.
        if (index == 0 && model != null) {
            if (type == TYPE_WEIGHT) {
                goal = model.getNeedWeightString();
            } else if (type == TYPE_FAT) {
                goal = model.getNeedFatString();
            }
        }
        // When a goal row follows, the message is passed index 1 so it keeps its gap, and the goal
        // row becomes the last row.
        addview(layout, text, leftDp, topDp, TextUtils.isEmpty(goal) ? index : 1);
        if (!TextUtils.isEmpty(goal)) {
            // The goal row has no top margin; the 8dp above it comes from the message row.
            addview(layout, goal, leftDp, 0, 0);
        }
    }
}
