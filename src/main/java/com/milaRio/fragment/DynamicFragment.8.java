package com.milaRio.fragment;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.milaRio.R;
import com.milaRio.activity.base.ElneriaFragment;
import com.milaRio.adapter.DynPagerAdapter;
import com.milaRio.app.ElneriaApplication;
import com.milaRio.commonlibrary.util.DateUtils;
import com.milaRio.commonlibrary.util.TextUtils;
import com.milaRio.dataModel.ILable;
import com.milaRio.db.OperationDB_Sport;
import com.milaRio.model.dynamic.ChallengeToolEntity;
import com.milaRio.model.dynamic.DoctorModel;
import com.milaRio.model.dynamic.FirstDayModel;
import com.milaRio.model.dynamic.PedometerDataEntity;
import com.milaRio.model.dynamic.PinBaoModel;
import com.milaRio.model.dynamic.TimeLineEntity;
import com.milaRio.special.shaped.dynamic.NoLatinTips;
import com.milaRio.theme.ThemeManager;
import com.milaRio.utils.ModUtils;
import com.milaRio.utils.SharedPreferenceUtils;
import com.milaRio.widget.common.PedometerCircle;
import com.milaRio.widget.common.TrendLine;
import com.milaRio.widget.dialog.WeightRecordDialog;
import java.util.ArrayList;
import java.util.HashMap;

public class DynamicFragment extends ElneriaFragment implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener,
    ILable, WeightRecordDialog.IColse {
    private Context mContext;
    private ElneriaApplication app;
    private SimpleDraweeView dyn_doctor;
    private ImageView dyn_hint, dyn_load;
    private TextView dyn_refresh;
    private SimpleDraweeView dyn_bigtip_bg;
    private TextView dyn_lianpang_weight;
    private ImageView dyn_up_weight;
    private TextView dyn_wave_weight;
    private TextView dyn_lianpang_fat;
    private ImageView dyn_up_fat;
    private TextView dyn_wave_fat;
    private TextView dyn_lianpang_content;
    private ArrayList<View> mToolViews;
    private ArrayList<TimeLineEntity> list;

    /**
     * This restores the normal big-tip layout: the character is shown, the background is shown
     * only on the default theme, and the loading, refresh and hint views are hidden. Each
     * visibility is changed only when it differs, to avoid redundant layout passes.
     */
    private void refreshNormal() {
        try {
            if (dyn_doctor.getVisibility() != View.VISIBLE) {
                dyn_doctor.setVisibility(View.VISIBLE);
            }
            // Under a non-default theme the background is never made visible here, so it keeps
            // whatever visibility it already had.
            if (dyn_bigtip_bg.getVisibility() != View.VISIBLE && ThemeManager.isDefaultTheme()) {
                dyn_bigtip_bg.setVisibility(View.VISIBLE);
            }
            if (dyn_load.getVisibility() != View.INVISIBLE) {
                dyn_load.setVisibility(View.INVISIBLE);
            }
            if (dyn_refresh.getVisibility() != View.GONE) {
                dyn_refresh.setVisibility(View.GONE);
            }
            if (dyn_hint.getVisibility() != View.INVISIBLE) {
                dyn_hint.setVisibility(View.INVISIBLE);
            }
            stop_dyn_load_Anim();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void stop_dyn_load_Anim() {
        if (dyn_load == null) return;
        // This cast throws ClassCastException if the background is some other drawable. Callers
        // that wrap this method in try/catch absorb it; refreshWeightAbnormal and
        // refreshSpecialBigTip do not.
        final AnimationDrawable mAnimation = (AnimationDrawable) dyn_load.getBackground();
        if (mAnimation != null && mAnimation.isRunning()) {
            mAnimation.stop();
        }
    }

    protected void refreshDoctor(DoctorModel dm, String tool) {
        try {
            if (dyn_lianpang_weight.getVisibility() != View.VISIBLE) {
                dyn_lianpang_weight.setVisibility(View.VISIBLE);
            }
            // The weight row is made visible before refreshNormal runs. refreshNormal does not
            // touch this row, so the order between the two calls does not matter for it.
            refreshNormal();
            Uri uri = Uri.parse(dm.getCharacter());
            dyn_doctor.setImageURI(uri);
            uri = Uri.parse(dm.getBackground());
            dyn_bigtip_bg.setImageURI(uri);
            dyn_lianpang_content.setText(dm.getMessage());
            // Both arrows are hidden first so that each branch below only has to turn on what it
            // uses.
            dyn_up_weight.setVisibility(View.INVISIBLE);
            dyn_up_fat.setVisibility(View.INVISIBLE);
            // "1A" fills both the weight and fat rows from the left and right dialog boxes. "1B"
            // fills only the weight row from the single box. Any other tool leaves the arrows
            // hidden and keeps whatever row text was there before.
            if ("1A".equals(tool)) {
                dyn_up_weight.setVisibility(View.VISIBLE);
                dyn_up_fat.setVisibility(View.VISIBLE);
                HashMap<String, String> LeftDialogBox = dm.getLeftDialogBox();
                HashMap<String, String> RightDialogBox = dm.getRightDialogBox();
                // When the right box's "dialog" is not this exact label, the two boxes are swapped
                // so the labelled box always ends up on the weight row. A null right box would
                // throw here; the catch below leaves the view half updated.
                if (!"\u4f53\u91cd".equals(RightDialogBox.get("dialog"))) {
                    HashMap<String, String> temp = LeftDialogBox;
                    LeftDialogBox = RightDialogBox;
                    RightDialogBox = temp;
                }
                // This second swap runs after the first. If the right box still has an empty or
                // missing "dialog", the boxes are swapped back so the weight row is not left
                // blank. When both checks fire, the boxes end up in their original order.
                if (android.text.TextUtils.isEmpty(RightDialogBox.get("dialog"))) {
                    HashMap<String, String> temp = LeftDialogBox;
                    LeftDialogBox = RightDialogBox;
                    RightDialogBox = temp;
                }
                dyn_lianpang_weight.setText(RightDialogBox.get("dialog"));
                String mark = RightDialogBox.get("mark");
                // Only "+" and "-" get an arrow. Any other mark, including null, hides the arrow
                // that was shown just above.
                if ("+".equals(mark)) {
                    dyn_up_weight.setImageResource(R.drawable.test_up);
                } else if ("-".equals(mark)) {
                    dyn_up_weight.setImageResource(R.drawable.test_down);
                } else {
                    dyn_up_weight.setVisibility(View.INVISIBLE);
                }
                // Concatenating strings prints "null" for a missing "value" or "unit" key. For
                // example, value "1.2" with no unit shows as "1.2null".
                dyn_wave_weight.setText(RightDialogBox.get("value") + RightDialogBox.get("unit"));
                dyn_lianpang_fat.setText(LeftDialogBox.get("dialog"));
                mark = LeftDialogBox.get("mark");
                if ("+".equals(mark)) {
                    dyn_up_fat.setImageResource(R.drawable.test_up);
                } else if ("-".equals(mark)) {
                    dyn_up_fat.setImageResource(R.drawable.test_down);
                } else {
                    dyn_up_fat.setVisibility(View.INVISIBLE);
                }
                dyn_wave_fat.setText(LeftDialogBox.get("value") + LeftDialogBox.get("unit"));
            } else if ("1B".equals(tool)) {
                HashMap<String, String> SingleDialogBox = dm.getSingleDialogBox();
                dyn_lianpang_weight.setText(SingleDialogBox.get("dialog"));
                dyn_wave_weight.setText("");
                dyn_lianpang_fat.setText("");
                dyn_wave_fat.setText("");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void refreshPinBao(PinBaoModel pbm, String tool) {
        if (dyn_lianpang_weight != null && dyn_lianpang_weight.getVisibility() != View.VISIBLE) {
            dyn_lianpang_weight.setVisibility(View.VISIBLE);
        }
        refreshNormal();
        Uri uri = Uri.parse(pbm.getCharacter());
        dyn_doctor.setImageURI(uri);
        uri = Uri.parse(pbm.getBackground());
        dyn_bigtip_bg.setImageURI(uri);
        // An empty streak text hides the row, but setText still runs, so the row holds the empty
        // value. Unlike refreshDoctor, this method has no catch, so a null view or model throws to
        // the caller.
        if (android.text.TextUtils.isEmpty(pbm.getLianxu())) {
            dyn_lianpang_weight.setVisibility(View.GONE);
        }
        dyn_lianpang_weight.setText(pbm.getLianxu());
        dyn_lianpang_content.setText(pbm.getMessage());
        dyn_up_weight.setVisibility(View.INVISIBLE);
        dyn_wave_weight.setText("");
        dyn_lianpang_fat.setText("");
        dyn_up_fat.setVisibility(View.INVISIBLE);
        dyn_wave_fat.setText("");
    }

    protected void refreshFirstDay(FirstDayModel pbm, String tool) {
        // The content text is set before refreshNormal. refreshNormal changes only visibility and
        // the loading animation, so the text survives.
        dyn_lianpang_content.setText(pbm.getRankInfo());
        refreshNormal();
        dyn_lianpang_weight.setVisibility(View.GONE);
        dyn_up_weight.setVisibility(View.INVISIBLE);
        dyn_wave_weight.setText("");
        dyn_lianpang_fat.setText("");
        dyn_up_fat.setVisibility(View.INVISIBLE);
        dyn_wave_fat.setText("");
    }

    /**
     * This is the loading state. All texts are cleared and the character and background are hidden
     * while the loading animation plays in their place.
     */
    private void refreshLoading() {
        try {
            if (dyn_lianpang_weight.getVisibility() != View.VISIBLE) {
                dyn_lianpang_weight.setVisibility(View.VISIBLE);
            }
            dyn_lianpang_weight.setText("");
            dyn_up_weight.setVisibility(View.INVISIBLE);
            dyn_wave_weight.setText("");
            dyn_lianpang_fat.setText("");
            dyn_up_fat.setVisibility(View.INVISIBLE);
            dyn_wave_fat.setText("");
            dyn_lianpang_content.setText("");

            dyn_doctor.setVisibility(View.INVISIBLE);
            dyn_bigtip_bg.setVisibility(View.INVISIBLE);
            dyn_load.setVisibility(View.VISIBLE);
            // This cast assumes the background of dyn_load is an AnimationDrawable. If it is not,
            // or if it is null, the exception is caught, and every step after this line is
            // skipped: dyn_refresh and dyn_hint keep their previous state.
            final AnimationDrawable mAnimation = (AnimationDrawable) dyn_load.getBackground();
            mAnimation.start();
            dyn_refresh.setVisibility(View.GONE);
            dyn_hint.setVisibility(View.INVISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void refreshNoFat() {
        try {
            if (dyn_lianpang_weight.getVisibility() != View.GONE) {
                dyn_lianpang_weight.setVisibility(View.GONE);
            }
            dyn_lianpang_weight.setText("");
            dyn_up_weight.setVisibility(View.INVISIBLE);
            dyn_wave_weight.setText("");
            dyn_lianpang_fat.setText("");
            dyn_up_fat.setVisibility(View.INVISIBLE);
            dyn_wave_fat.setText("");
            dyn_lianpang_content.setText(getString(R.string.big_nofat));
            dyn_doctor.setVisibility(View.VISIBLE);
            if (ThemeManager.isDefaultTheme()) {
                dyn_bigtip_bg.setVisibility(View.VISIBLE);
            }
            dyn_load.setVisibility(View.INVISIBLE);
            stop_dyn_load_Anim();
            dyn_refresh.setVisibility(View.GONE);
            dyn_hint.setVisibility(View.INVISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void refreshWeightAbnormal() {
        if (dyn_lianpang_weight.getVisibility() != View.GONE) {
            dyn_lianpang_weight.setVisibility(View.GONE);
        }
        dyn_lianpang_weight.setText("");
        dyn_up_weight.setVisibility(View.INVISIBLE);
        dyn_wave_weight.setText("");
        dyn_lianpang_fat.setText("");
        dyn_up_fat.setVisibility(View.INVISIBLE);
        dyn_wave_fat.setText("");
        dyn_lianpang_content.setText(getString(R.string.big_weightabnarmal));
        dyn_doctor.setVisibility(View.VISIBLE);
        if (ThemeManager.isDefaultTheme()) {
            dyn_bigtip_bg.setVisibility(View.VISIBLE);
        }
        dyn_load.setVisibility(View.INVISIBLE);
        stop_dyn_load_Anim();
        dyn_refresh.setVisibility(View.GONE);
        dyn_hint.setVisibility(View.INVISIBLE);
    }

    /**
     * This is the only error state that shows the refresh button and the hint, which gives the
     * user a way to retry.
     */
    private void refreshNoNet() {
        try {
            if (dyn_lianpang_weight.getVisibility() != View.GONE) {
                dyn_lianpang_weight.setVisibility(View.GONE);
            }
            dyn_lianpang_weight.setText("");
            dyn_up_weight.setVisibility(View.INVISIBLE);
            dyn_wave_weight.setText("");
            dyn_lianpang_fat.setText("");
            dyn_up_fat.setVisibility(View.INVISIBLE);
            dyn_wave_fat.setText("");
            dyn_lianpang_content.setText(getString(R.string.big_nonet));
            dyn_doctor.setVisibility(View.VISIBLE);
            if (ThemeManager.isDefaultTheme()) {
                dyn_bigtip_bg.setVisibility(View.VISIBLE);
            }
            dyn_load.setVisibility(View.INVISIBLE);
            stop_dyn_load_Anim();
            dyn_refresh.setVisibility(View.VISIBLE);
            dyn_hint.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 用大提示区域显示给定的文字。
     */
    private void refreshSpecialBigTip(String msg) {
        // Only this row is checked for null. The other views are used directly, so calling this
        // method before the views are bound still throws.
        if (dyn_lianpang_weight != null) {
            if (dyn_lianpang_weight.getVisibility() != View.GONE) {
                dyn_lianpang_weight.setVisibility(View.GONE);
            }
            dyn_lianpang_weight.setText("");
        }
        dyn_up_weight.setVisibility(View.INVISIBLE);
        dyn_wave_weight.setText("");
        dyn_lianpang_fat.setText("");
        dyn_up_fat.setVisibility(View.INVISIBLE);
        dyn_wave_fat.setText("");
        dyn_lianpang_content.setText(msg);
        dyn_doctor.setVisibility(View.VISIBLE);
        if (ThemeManager.isDefaultTheme()) {
            dyn_bigtip_bg.setVisibility(View.VISIBLE);
        }
        dyn_load.setVisibility(View.INVISIBLE);
        stop_dyn_load_Anim();
        dyn_refresh.setVisibility(View.GONE);
        dyn_hint.setVisibility(View.INVISIBLE);
    }

    private DynPagerAdapter dynPagerAdapter;
    private LinearLayout dyn_dot_ll;
    private ViewPager dyn_viewpager;
    private View[] dots;

    /**
     * This inflates the tool pages, builds the pager, and creates one indicator dot per page.
     */
    private void initToolsView(Activity a, View r) {
        dyn_dot_ll = (LinearLayout) r.findViewById(R.id.dyn_dot_ll);
        dyn_viewpager = (ViewPager) r.findViewById(R.id.dyn_viewpager);
        LayoutInflater inflater = LayoutInflater.from(a);
        mToolViews = new ArrayList<>();
        tool_pedometer =
            inflater.inflate(R.layout.pager_tool_pedometer, null);
        tool_pedometer.setOnClickListener(this);
        tool_trend = inflater.inflate(R.layout.pager_tool_trend, null);
        tool_trend.setOnClickListener(this);
        tool_body = inflater.inflate(R.layout.pager_tool_body, null);
        tool_body.setOnClickListener(this);
        initToolsContent();
        // This call clears mToolViews and refills it depending on the role, so the adapter and the
        // dot count below see only the pages chosen there.
        setToolsViewState(mToolViews);
        // The adapter receives the same list instance that setToolsViewState fills.
        dynPagerAdapter = new DynPagerAdapter(mToolViews);
        dyn_viewpager.setAdapter(dynPagerAdapter);
        // The dots are 4dp square with half of 5dp as the margin on each side. Because of integer
        // division, at a density of 3 this gives 15 / 2 = 7px per side.
        int m8dm = ModUtils.dip2px(a, 4);
        int m2dm = ModUtils.dip2px(a, 5) / 2;
        LinearLayout.LayoutParams params;
        // The dot array is sized from the final page list. It is indexed at 0 below, so an empty
        // page list would throw ArrayIndexOutOfBoundsException.
        dots = new View[mToolViews.size()];
        View dot;
        for (int i = 0; i < dots.length; i++) {

            dot = new View(a);
            dot.setBackgroundResource(R.drawable.selector_dot);
            params = new LinearLayout.LayoutParams(m8dm, m8dm);
            params.setMargins(m2dm, 0, m2dm, 0);
            dot.setLayoutParams(params);
            // All dots start disabled; the selector drawable shows the enabled dot as the current
            // page. Only the first page is marked as current at start, and the page listener moves
            // it after that.
            dot.setEnabled(false);
            dots[i] = dot;
            dyn_dot_ll.addView(dot);
        }
        // This assumes at least one page exists; see the note on the dot array.
        dots[0].setEnabled(true);
        dyn_viewpager.setOnPageChangeListener(mPageListener);
    }

    private void initNoLatinTip() {
        NoLatinTips.initTools(mToolViews, getFinalActivity());
    }

    private LinearLayout body_ll;
    private TextView body_tiwei;
    private TextView tool_datuiwei;
    private TextView tool_yaowei;
    private TextView tool_tunwei;
    private TextView tool_xiongwei;
    private TextView tool_shangbiwei;
    private TextView tool_xiaotuiwei;
    private TextView body_content;
    private ImageView tool_body_load;
    private LinearLayout stepLayout;
    private TextView toolCurrentStep;
    private TextView toolGoalStep;
    private PedometerCircle toolPedometerCircle;
    private TextView toolAnalyseTitle;
    private TrendLine trend_line;

    private View tool_body;
    private View tool_pedometer;
    private View tool_trend;
    private View tool_challenge;

    private void initToolsContent() {
        body_tiwei = (TextView) tool_body.findViewById(R.id.body_tiwei);
        tool_datuiwei = (TextView) tool_body.findViewById(R.id.tool_datuiwei);
        tool_yaowei = (TextView) tool_body.findViewById(R.id.tool_yaowei);
        tool_tunwei = (TextView) tool_body.findViewById(R.id.tool_tunwei);
        tool_xiongwei = (TextView) tool_body.findViewById(R.id.tool_xiongwei);
        tool_shangbiwei = (TextView) tool_body.findViewById(R.id.tool_shangbiwei);
        tool_xiaotuiwei = (TextView) tool_body.findViewById(R.id.tool_xiaotuiwei);

        ModUtils.setTypeface(app, tool_datuiwei, "Medium.otf");
        ModUtils.setTypeface(app, tool_yaowei, "Medium.otf");
        ModUtils.setTypeface(app, tool_tunwei, "Medium.otf");
        ModUtils.setTypeface(app, tool_xiongwei, "Medium.otf");
        ModUtils.setTypeface(app, tool_shangbiwei, "Medium.otf");
        ModUtils.setTypeface(app, tool_xiaotuiwei, "Medium.otf");
        body_content = (TextView) tool_body.findViewById(R.id.body_content);
        body_ll = (LinearLayout) tool_body.findViewById(R.id.body_ll);
        tool_body_load = (ImageView) tool_body.findViewById(R.id.tool_body_load);

        stepLayout = (LinearLayout) tool_pedometer.findViewById(R.id.step_layout);
        toolCurrentStep = (TextView) tool_pedometer.findViewById(R.id.current_step);
        toolGoalStep = (TextView) tool_pedometer.findViewById(R.id.goal_step);
        ModUtils.setTypeface(app, toolCurrentStep, "Medium.otf");
        ModUtils.setTypeface(app, toolGoalStep, "Medium.otf");
        toolPedometerCircle = (PedometerCircle) tool_pedometer.findViewById(R.id.pedometer_circle);
        toolAnalyseTitle = (TextView) tool_pedometer.findViewById(R.id.analyse_title);
        trend_line = (TrendLine) tool_trend.findViewById(R.id.trend_line);

        // Today is taken as a yyyyMMdd integer in the device's time zone, matching the key used by
        // the pedometer table lookup.
        int today = Integer.parseInt(DateUtils.changeTimeStampToFormatTime(System.currentTimeMillis(), "yyyyMMdd"));
        PedometerDataEntity dataEntity = OperationDB_Sport.getPedometerDataByRid(getFinalActivity(),
                app.getMainRole().getRole_id(), today);
        // When no record exists for today, the current and goal step counts both show "0".
        if (null == dataEntity) {
            toolCurrentStep.setText("0");
            toolGoalStep.setText("0");
        } else {
            // The empty-string prefix turns the numeric step counts into strings for setText.
            toolCurrentStep.setText("" + dataEntity.getTotal_step());
            toolGoalStep.setText("" + dataEntity.getGoal_step());
        }
    }

    private void iniToolChallenge(ChallengeToolEntity bean) {
        // A 5dp radius is applied to all four corners of the challenge background image.
        int radis = ModUtils.dip2px(getFinalActivity(), 5);
        GenericDraweeHierarchy hierarchy =
            GenericDraweeHierarchyBuilder.newInstance(getResources())
                .setRoundingParams(RoundingParams.fromCornersRadii(radis, radis, radis, radis))
                .setActualImageScaleType(ScalingUtils.ScaleType.FIT_XY).build();
        ((SimpleDraweeView) tool_challenge.findViewById(R.id.tool_img_bg)).setHierarchy(hierarchy);
        ((SimpleDraweeView) tool_challenge.findViewById(R.id.tool_img_bg))
            .setImageURI(Uri.parse("res:///2131232162"));
        TextView overview = (TextView) tool_challenge.findViewById(R.id.tool_challenge_over);
        RelativeLayout relative = (RelativeLayout) tool_challenge.findViewById(R.id.tool_challenge_relative);
        // Status 2 shows the finished overlay instead of the countdown area.
        if (bean.getStatus() == 2) {
            relative.setVisibility(View.GONE);
            overview.setVisibility(View.VISIBLE);
            SpannableStringBuilder builder =
                new SpannableStringBuilder(getResources().getString(R.string.pop_challenge_over));
            // The span covers characters 22 to 26 of the localized string. A translation shorter
            // than 26 characters makes setSpan throw IndexOutOfBoundsException.
            builder.setSpan(new AbsoluteSizeSpan(ModUtils.sp2px(this.mContext, 15)), 22, 26,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            overview.setText(builder);
        } else {
            relative.setVisibility(View.VISIBLE);
            overview.setVisibility(View.GONE);
            TextView bootomtext = (TextView) tool_challenge.findViewById(R.id.tool_challenge_bootomtext);
            SpannableStringBuilder builder =
                new SpannableStringBuilder(
                    getResources().getString(R.string.tools_challenge_haiyou, "" + bean.getLeftMissionCount()));
            // The span covers characters 3 to 7 of the formatted text, so the resource and the
            // formatted count must together reach at least 7 characters.
            builder.setSpan(new AbsoluteSizeSpan(ModUtils.sp2px(this.mContext, 15)), 3, 7,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            bootomtext.setText(builder);
            TextView daySize = (TextView) tool_challenge.findViewById(R.id.tool_challenge_time_day);
            // A day count of zero or less hides both the day number and its unit. The hour and
            // minute are always shown.
            if (bean.getDay() > 0) {
                daySize.setText("" + bean.getDay());
            } else {
                tool_challenge.findViewById(R.id.tool_challenge_time_day_unit).setVisibility(View.GONE);
                daySize.setVisibility(View.GONE);
            }
            ((TextView) tool_challenge.findViewById(R.id.tool_challenge_time_hour)).setText("" + bean.getHour());
            ((TextView) tool_challenge.findViewById(R.id.tool_challenge_time_hour_minute)).setText("" + bean.getMin());
        }
    }

    /**
     * This rebuilds the page list in place. Baby roles get only the trend page. The pedometer page
     * comes first, and only when the preference check, the main-role-equals-current-role check and
     * ModUtils.check all pass.
     */
    private void setToolsViewState(ArrayList<View> mToolViews) {
        mToolViews.clear();
        // Old dots are removed because the page count may change.
        if (dyn_dot_ll != null) {
            dyn_dot_ll.removeAllViews();
        }
        if (this.app.getCurrentRole().isBaby()) {
            mToolViews.add(tool_trend);
        } else {
            if (SharedPreferenceUtils.isClosedStep(getFinalActivity()) &&
                this.app.getMainRole().getRole_id() == this.app.getCurrentRole().getRole_id() && ModUtils.check(getContext())) {
                mToolViews.add(tool_pedometer);
            }
            mToolViews.add(tool_trend);
            // getToolBurn runs after the trend page is added, so anything it appends comes after
            // the trend page.
            getToolBurn();
        }

        // The no-Latin tips are applied to the final page list, so this call must stay last.
        initNoLatinTip();
    }

}
