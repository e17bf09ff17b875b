/*
 * Shows the current role's weight and step goals with progress, and opens GoalSettingAct to set or
 * change either goal. Values are rebuilt in onResume through initData, so returning from the
 * settings screen shows the updated goals. The weight text is styled with spans whose start and
 * end indexes are computed from the lengths of fixed text pieces. The step section, shown only
 * when the step conditions in initViews and initData hold, gives the step goal, today's step count
 * and an average over the last seven days.
 */
package com.milaRio.activity.settings;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.milaRio.R;
import com.milaRio.activity.base.ElneriaActivity;
import com.milaRio.app.ElneriaApplication;
import com.milaRio.commonlibrary.util.DateUtils;
import com.milaRio.db.OperationDB_Role;
import com.milaRio.db.OperationDB_Sport;
import com.milaRio.model.dynamic.BodyIndexEntity;
import com.milaRio.model.dynamic.PedometerDataEntity;
import com.milaRio.model.login.RoleEntity;
import com.milaRio.utils.ModUtils;
import com.milaRio.utils.NumUtils;
import com.milaRio.utils.SharedPreferenceUtils;

import org.json.JSONArray;

public class GoalAct extends ElneriaActivity {

    private ElneriaApplication app;
    private RelativeLayout weight_layout_goal;
    private RelativeLayout step_layout_goal;
    private TextView change_weight_text;
    private TextView change_step_text;
    private TextView step_text;
    private TextView step_text2;
    private TextView weight_text;
    private LinearLayout weight_layout_infor;
    private LinearLayout step_layout_infor;
    /**
     * Set from calculateWeightDegree each time initWeigtGoal runs.
     */
    private ProgressBar dyn_goal_progress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.win_goal_act);
        app = (ElneriaApplication) getApplication().getApplicationContext();
        initViews();
        setTitle();
    }

    @Override
    protected void initController() {

    }

    @Override
    protected void initViews() {
        weight_text = findViewById(R.id.weight_text);
        change_weight_text = (TextView) findViewById(R.id.change_weight_text);
        change_step_text = (TextView) findViewById(R.id.change_step_text);
        step_text = (TextView) findViewById(R.id.step_text);
        step_text2 = (TextView) findViewById(R.id.step_text2);
        TextView goal_name_text = (TextView) findViewById(R.id.title_middle);
        goal_name_text.setText(R.string.setting_my_goal);
        weight_layout_goal = findViewById(R.id.weight_layout_goal);
        step_layout_goal = (RelativeLayout) findViewById(R.id.step_layout_goal);
        weight_layout_infor = (LinearLayout) findViewById(R.id.weight_layout_infor);
        step_layout_infor = (LinearLayout) findViewById(R.id.step_layout_infor);
        dyn_goal_progress = findViewById(R.id.dyn_goal_progress);
        weight_layout_goal.setOnClickListener(onClickListener);
        step_layout_goal.setOnClickListener(onClickListener);

        // The step entries stay visible only when all three hold: the current role is the main
        // role, SharedPreferenceUtils.isClosedStep is true and ModUtils.check is true.
        if (!(app.getCurrentRole().getRole_id() == app.getMainRoleId() && SharedPreferenceUtils.isClosedStep(getApplicationContext()) && ModUtils.check(getApplicationContext()))) {
            step_layout_goal.setVisibility(View.GONE);
            step_layout_infor.setVisibility(View.GONE);
        }
    }

    @Override
    protected void setTitle() {
        TextView title_left = (TextView) findViewById(R.id.title_left);
        title_left.setBackgroundResource(R.drawable.icon_back_white);
        title_left.setOnClickListener(onClickListener);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Calling initData here rather than in onCreate refreshes the goals every time the screen
        // returns to the front.
        initData();

    }

    @Override
    protected void initData() {
        // A goal weight of zero or less means no goal: the details are hidden and the entry shows
        // the set-goal text in the highlight color. Otherwise the entry shows the change text in
        // grey, and the details appear only when today's weight is above zero.
        if (app.getCurrentRole().getGoal_weight() <= 0) {
            weight_layout_infor.setVisibility(View.GONE);
            change_weight_text.setText(R.string.setting_goal_setting);
            change_weight_text.setTextColor(Color.parseColor("#00BCD4"));
        } else {
            change_weight_text.setText(R.string.setting_goal_weight_change);
            change_weight_text.setTextColor(Color.parseColor("#BBBBBB"));

            if (app.getTodayBody().getWeight() <= 0) {
                weight_layout_infor.setVisibility(View.GONE);
            } else {
                initWeigtGoal();
                weight_layout_infor.setVisibility(View.VISIBLE);
            }
        }

        // Step details appear only for the main role with a positive step goal; otherwise the
        // entry offers to set a goal.
        if (app.getCurrentRole().getGoal_step() > 0 && app.getMainRoleId() == app.getCurrentRole().getRole_id()) {
            change_step_text.setText(R.string.setting_goal_step_change);
            change_step_text.setTextColor(Color.parseColor("#BBBBBB"));

            initStep();
            step_layout_infor.setVisibility(View.VISIBLE);
        } else {
            step_layout_infor.setVisibility(View.GONE);
            change_step_text.setText(R.string.setting_goal_setting);
            change_step_text.setTextColor(Color.parseColor("#00BCD4"));
        }
    }

    @Override
    protected void initEvents() {

    }

    /**
     * Both goal entries open GoalSettingAct and are told apart only by the "shortcut" extra,
     * "weightSetting" or "walkSetting".
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.title_left:
                    finish();
                    break;
                case R.id.weight_layout_goal:
                    Intent intent = new Intent(GoalAct.this, GoalSettingAct.class);
                    intent.putExtra("shortcut", "weightSetting");
                    startActivity(intent);
                    break;

                case R.id.step_layout_goal:
                    Intent intent2 = new Intent(GoalAct.this, GoalSettingAct.class);
                    intent2.putExtra("shortcut", "walkSetting");
                    startActivity(intent2);
                    break;
            }
        }
    };


    private void initWeigtGoal() {
        // Both the goal and the distance still to go (the absolute difference between today's
        // weight and the goal) are formatted in the unit from NumUtils.getWeightUnit.
        String goal_weight = "" + NumUtils.changeWeightUnitFloatString(this, app.getCurrentRole()
                .getGoal_weight(), app.getUserId_2(), app.getRole_id()); // 体重目标
        String weight_change_target = "" + NumUtils.changeWeightUnitFloatString(this, Math.abs(app
                .getTodayBody().getWeight() - app.getCurrentRole().getGoal_weight()), app.getUserId_2
                (), app.getRole_id()); // 需要改变的体重
        String unit = NumUtils.getWeightUnit(this, app.getUserId_2(), app.getRole_id()); // 体重单位
        float target = app.getCurrentRole().getWeight_change_target();
        // The sign of the target gives the direction, as in calculateWeightDegree. Positive means
        // gaining, so the goal is met at or above it; zero or negative means losing, met at or
        // below it. For example, with target > 0, goal 60 and today 61, the goal is finished.
        boolean finished = (target > 0 && app.getTodayBody().getWeight() >= app
                .getCurrentRole().getGoal_weight())
                || (target <= 0 && app.getTodayBody().getWeight() <= app.getCurrentRole()
                .getGoal_weight());
        // The progress value is truncated to an int.
        dyn_goal_progress.setProgress((int) calculateWeightDegree(app.getCurrentRole(), app.getTodayBody()));
        if (finished) {
            // The prefix "恭喜！" is 3 characters, so the color span starts at index 3 and covers the
            // goal and unit, while the larger size covers only the number. Example: goal "60.0"
            // and unit "kg" give a color span over 3..9 and a size span over 3..7.
            StringBuffer textStr = new StringBuffer()
                    .append("恭喜！")
                    .append(goal_weight).append(unit).append("的体重目标已经达成！");
            SpannableString stringSpan = new SpannableString(textStr);
            stringSpan.setSpan(new ForegroundColorSpan(Color.parseColor("#00BCD4")), 3, 3 + goal_weight.length() + unit.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            stringSpan.setSpan(new AbsoluteSizeSpan((int) (getResources().getDimension(R.dimen
                    .shareWeight_score_textsize))), 3, 3 + goal_weight.length(), Spannable
                    .SPAN_EXCLUSIVE_EXCLUSIVE);
            weight_text.setText(stringSpan);
        } else {
            // The offsets hold only if setting_goal_text1 is 6 characters and "，" plus
            // setting_goal_text2 is 3. Example: goal "60.0", unit "kg": the first span covers
            // 6..12 and the second starts at 15 and runs for the change's length plus 2.
            StringBuffer textStr = new StringBuffer()
                    .append(this.getString(R.string.setting_goal_text1)).append(goal_weight).append(unit).append("，")
                    .append(this.getString(R.string.setting_goal_text2)).append(weight_change_target).append(unit)
                    .append("，").append(this.getString(R.string.setting_goal_text3));
            SpannableString stringSpan = new SpannableString(textStr);
            stringSpan.setSpan(new ForegroundColorSpan(Color.parseColor("#00BCD4")), 6, 6 + goal_weight.length() + unit.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            stringSpan.setSpan(new ForegroundColorSpan(Color.parseColor("#00BCD4")), 6 + goal_weight.length() + unit.length() + 3,
                    6 + goal_weight.length() + unit.length() + 3 + weight_change_target.length() + unit.length(), Spannable
                    .SPAN_EXCLUSIVE_INCLUSIVE);
            stringSpan.setSpan(new AbsoluteSizeSpan((int) (getResources().getDimension(R.dimen
                    .shareWeight_score_textsize))), 6, 6 + goal_weight.length(), Spannable
                    .SPAN_EXCLUSIVE_EXCLUSIVE);
            stringSpan.setSpan(new AbsoluteSizeSpan((int) (getResources().getDimension(R.dimen
                    .shareWeight_score_textsize))), 6 + goal_weight.length() + unit.length() + 3,
                    6 + goal_weight.length() + unit.length() + 3 + weight_change_target.length(), Spannable
                    .SPAN_EXCLUSIVE_EXCLUSIVE);
            weight_text.setText(stringSpan);
        }
    }


    /**
     * A positive weight change target selects the gain progress calculation; zero or negative
     * selects the loss one.
     */
    public float calculateWeightDegree(RoleEntity role, BodyIndexEntity bodyIndex) {
        if (role.getWeight_change_target() > 0) {
            return ModUtils.calculatePlusWeightProgressBar(role, bodyIndex);
        } else {
            return ModUtils.calculateWeightProgressBar(role, bodyIndex);
        }
    }

    private void initStep() {
        // Builds the goal line with an enlarged number, then a second line with today's total
        // steps (0 when there is no current pedometer entity) and the seven-day average from
        // initStepAmountData.
        String step_goal = app.getCurrentRole().getGoal_step() + "";
        // A zero goal is replaced by 8000 and saved to the role database so later reads see it.
        if (app.getCurrentRole().getGoal_step() == 0) {//默认为8000
            step_goal = "8000";
            app.getCurrentRole().setGoal_step(8000);
            OperationDB_Role.updateRoleDB(this, app.getCurrentRole());
        }
        StringBuffer textStr = new StringBuffer()
                .append(step_goal).append(this.getString(R.string.trent_parse1_step_unit));
        SpannableString stringSpan = new SpannableString(textStr);
        stringSpan.setSpan(new AbsoluteSizeSpan((int) (getResources().getDimension(R.dimen
                .shareWeight_score_textsize))), 0, step_goal.length(), Spannable
                .SPAN_EXCLUSIVE_EXCLUSIVE);
        step_text.setText(stringSpan);
        StringBuffer stringBuffer = new StringBuffer()
                .append(getString(R.string.w_today)).append("：").append(app.getCurrentPedometerEntity() != null ? app.getCurrentPedometerEntity().getTotal_step() : 0).append(getString(R.string.trent_parse1_step_unit))
                .append("   ").append(getString(R.string.setting_goal_step)).append(initStepAmountData() + "").append(getString(R.string.trent_parse1_step_unit));
        step_text2.setText(stringBuffer);
    }

    /*
     * 初始化7天数据的平均步数
     */
    private int initStepAmountData() {
        // Looks up the current role's record for today and each of the six days before it by its
        // yyyyMMdd date as an int. The sum is always divided by 7, whether or not all days have
        // records, with integer division. Example: two days of 7000 steps and no other records
        // give 14000 / 7 = 2000.
        long today = System.currentTimeMillis();
        JSONArray step_data = new JSONArray();
        int step_sum = 0;
        int step_amount = 0;
        for (int i = 0; i < 7; i++) {
            // The date is taken before stepping back, so the first lookup is today.
            int dateStr = Integer.parseInt(DateUtils.changeTimeStampToFormatTime(today, "yyyyMMdd"));
            Log.i("elneria34", "date=" + dateStr);
            // Steps back a fixed 86,400,000 milliseconds per day.
            today = today - 24 * 60 * 60 * 1000;//-1天
            PedometerDataEntity pedometerDataEntity = OperationDB_Sport.getPedometerDataByRid(this, app.getCurrentRole().getRole_id(), dateStr);
            if (null != pedometerDataEntity) {
                int step = pedometerDataEntity.getTotal_step();
                step_sum += step;
            }
        }
        // With no steps recorded the average stays 0.
        if (step_sum != 0)
            step_amount = step_sum / 7;
        return step_amount;
    }
}
