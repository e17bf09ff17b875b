package com.milaRio.fragment;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.facebook.drawee.view.SimpleDraweeView;
import com.milaRio.R;
import com.milaRio.activity.base.ElneriaFragment;
import com.milaRio.activity.share.ShareAcivity;
import com.milaRio.adapter.DynPagerAdapter;
import com.milaRio.app.ElneriaApplication;
import com.milaRio.dataModel.ILable;
import com.milaRio.db.OperationDB_BodyIndex;
import com.milaRio.model.dynamic.BigTagModel;
import com.milaRio.model.dynamic.BodyIndexEntity;
import com.milaRio.model.dynamic.DynBabyDataEntity;
import com.milaRio.model.dynamic.DynamicFragmentModel;
import com.milaRio.model.login.RoleEntity;
import com.milaRio.special.shaped.dynamic.NoLatinTips;
import com.milaRio.statistics.StatisticsManager;
import com.milaRio.theme.ThemeManager;
import com.milaRio.utils.ModUtils;
import com.milaRio.utils.NumUtils;
import com.milaRio.utils.SharedPreferenceUtils;
import com.milaRio.widget.common.GoalProgressBar;
import com.milaRio.widget.dialog.WeightRecordDialog;
import java.util.ArrayList;

public class DynamicFragment extends ElneriaFragment implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener, ILable, WeightRecordDialog.IColse {
    /**
     * 首页头部
     */
    private RelativeLayout dyn_header;//首页头部
    private int mdyn_score_ll_y;
    private TextView dyn_kg;//体重
    private TextView dyn_fat;//体脂
    private TextView dyn_score;
    private TextView scoreTitle;//健康分小标题
    private TextView fatTitle;//体脂小标题
    private SimpleDraweeView dyn_headimg;//头像
    private ImageView dyn_share;//分享
    private RelativeLayout dyn_head_rl;
    private ImageView dyn_hint_kg;
    private ImageView dyn_hint_fat;
    private TextView dyn_fat_p;//健康分下提示文字
    private TextView dyn_time;//测量时间
    private TextView weightUnit;//单位小标题
    private TextView babyHeightUnit;
    private GoalProgressBar dyn_pb;
    private float mdyn_tool_rl_height;
    private int mdyn_rl_height;

    private LinearLayout dyn_top;//置顶view
    private SimpleDraweeView top_headimg;//置顶头像
    private TextView dyn_top_weight;//置顶体重
    private TextView dyn_top_fat;//置顶体脂
    private RelativeLayout topWeightLayout;
    private RelativeLayout topFatLayout;
    private View ab_weight;
    private View ab_fat;
    private TextView fatCompany;
    private TextView weightCompany;

    //置顶的宝宝view
    private RelativeLayout babyTopWeightLayout;
    private RelativeLayout babyTopHeightLayout;
    private RelativeLayout babyTopHeadLayout;
    private TextView babyTopWeightUnit;
    private TextView babyTopHeightUnit;
    private TextView babyTopWeightTitle;
    private TextView babyTopWeight;
    private TextView babyTopHeightTitle;
    private TextView babyTopHeight;
    private TextView babyTopHeadTitle;
    private TextView babyTopHead;
    private TextView babyTopHeadUnit;

    private TextView dyn_lianpang_weight;
    private ImageView dyn_up_weight;//箭头，上下判断
    private TextView dyn_wave_weight;//箭头后面的数值
    private TextView dyn_lianpang_fat;
    private ImageView dyn_up_fat;//体脂箭头
    private TextView dyn_wave_fat;//体脂箭头后面的数值
    private TextView dyn_lianpang_content;
    private SimpleDraweeView dyn_doctor;//医生图片
    private SimpleDraweeView dyn_bigtip_bg;//文案大底图颜色
    private ImageView dyn_load;//加载动画
    private TextView dyn_refresh;//重新加载

    private ImageView dyn_hint;//没网时提示

    private boolean isToTop;


    private ViewGroup v;
    private Context mContext;
    private ElneriaApplication app;
    private DynamicFragmentModel model;
    private DynPagerAdapter dynPagerAdapter;

    private ArrayList<View> mToolViews;
    private ViewPager dyn_viewpager;
    private View[] dots;
    private int dyn_header_height;
    private LinearLayout dyn_dot_ll;


    private SimpleDraweeView dynHeadSwitch;
    private SimpleDraweeView topHeadSwitch;
    private SimpleDraweeView utilOrnament;

    /**
     * Returns 1 and marks the intent for a milestone share dialog only once per server record;
     * returns 0 when the tag is null, abnormal, the first milestone, not yet synced (server id not
     * above 0), has no stored milestone text, or was already shown.
     */
    private int shareMilestone(Intent intent, BigTagModel bigTagModel) {
        int ret = 0;
        if (null != bigTagModel) {
            // An abnormal flag of 1 suppresses the milestone share entirely, before any database
            // lookup.
            if (bigTagModel.getAbnormalFlag() == 1) {
                return ret;
            }
            //0不显示；1显示
            Activity activity = getFinalActivity();
            if (null != activity) {
                long localid = bigTagModel.getLoaclID();
                long serverid = OperationDB_BodyIndex.selectBodyIndexServerIdByLocalId(activity, localid, bigTagModel.getRoleID());
                BodyIndexEntity bodyIndex2 = OperationDB_BodyIndex.getBodyIndexByID(getFinalActivity(), localid);
                // The server id must be positive because the preference keys below are built from
                // it; a record that has only a local id cannot be tracked.
                if (bodyIndex2 != null && !isFirstMile(bodyIndex2.getTime()) && serverid > 0) {
                    String milestoneContent = (String) SharedPreferenceUtils.getValue(getFinalActivity(), "role_share", "share_milestone" + serverid, String.class);
                    boolean isShowDialog = (Boolean) SharedPreferenceUtils.getValue(getFinalActivity(), "role_share", "is_share_milestone" + serverid, Boolean.class);
                    // Both conditions are needed: stored milestone text must exist, and the
                    // per-record "shown" flag must still be false.
                    if (!android.text.TextUtils.isEmpty(milestoneContent) && !isShowDialog) {
                        ret = 1;
                        intent.putExtra(ShareAcivity.MILESTONE_SERVERID, serverid);
                        intent.putExtra(ShareAcivity.ISSHOW_DIALOG, true);
                        // The flag is written before the share screen opens, so a second call for
                        // the same server id returns 0 even if the dialog is never shown.
                        SharedPreferenceUtils.putValue(getFinalActivity(), "role_share", "is_share_milestone" + serverid, true);//immidiately change status to not show
                    }
                }
            }
        }
        return ret;
    }

    /**
     * The adapter is rebuilt from the current tool list rather than updated in place, so the pager
     * and the dots always match mToolViews after a change in the visible tools.
     */
    private void refreshToos() {
        setToolsViewState(mToolViews);
        dynPagerAdapter = new DynPagerAdapter(mToolViews);
        dyn_viewpager.setAdapter(dynPagerAdapter);
        // Dots are rebuilt after the adapter is set so that their count equals the new page count.
        refreshToolDots();
        dynPagerAdapter.notifyDataSetChanged();

    }

    /**
     * One dot is made per tool page, 4dp square with half of 5dp on each side; for example, at
     * density 2.0 that gives 8px dots with 5px side margins.
     */
    private void refreshToolDots() {
        int dotWdth = ModUtils.dip2px(getFinalActivity(), 4);
        int dotMargin = ModUtils.dip2px(getFinalActivity(), 5) / 2;

        dyn_dot_ll.removeAllViews();
        int size = mToolViews.size();
        dots = new View[size];
        for (int i = 0; i < size; i++) {
            View view = new View(getFinalActivity());
            view.setBackgroundResource(R.drawable.selector_dot);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(dotWdth, dotWdth);
            layoutParams.setMargins(dotMargin, 0, dotMargin, 0);
            view.setLayoutParams(layoutParams);
            // All dots start disabled so the selector drawable shows them as inactive; only the
            // current page's dot is enabled.
            view.setEnabled(false);
            dots[i] = view;
            dyn_dot_ll.addView(view);
        }
        // This assumes mToolViews holds at least one view; an empty list makes dots a zero-length
        // array and this index throws.
        dots[0].setEnabled(true);
    }

    private void initHeaderView(View v) {
        final Activity activity = getFinalActivity();

        dyn_header = (RelativeLayout) v.findViewById(R.id.dyn_header);

        dynHeadSwitch = (SimpleDraweeView) v.findViewById(R.id.dyn_head_switch);
        utilOrnament = (SimpleDraweeView) v.findViewById(R.id.util_ornament);

        // The ornament is refreshed before the head views are bound so the decoration state is set
        // when the header first draws.
        refreshOrnamentView(true);

        NoLatinTips.initNolatinTop(v,getContext());

        RoleEntity roleEntity = app.getCurrentRole();
        dyn_headimg = (SimpleDraweeView) v.findViewById(R.id.dyn_headimg);
        dyn_share = (ImageView) v.findViewById(R.id.dyn_share);
        dyn_share.setOnClickListener(this);

        ModUtils.initHeadImage(app, dyn_headimg, roleEntity.getHead_portrait_url(), roleEntity.getSex());
        final RelativeLayout dyn_rl = (RelativeLayout) v.findViewById(R.id.dyn_rl);
        dyn_rl.setOnClickListener(this);
        final RelativeLayout dyn_tool_rl = (RelativeLayout) v.findViewById(R.id.dyn_tool_rl);
        // Heights are only known after the first layout pass, so each listener reads the value
        // once and removes itself right away; otherwise it would fire on every later layout.
        dyn_rl.getViewTreeObserver().
                addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        dyn_rl.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        mdyn_rl_height = dyn_rl.getHeight();
                        // The measured height is also written to preferences under "user-Info", so
                        // other screens can read it without measuring this view.
                        SharedPreferenceUtils.putValue(getFinalActivity(), "user-Info", "mdyn_rl_height", Integer.valueOf(mdyn_rl_height));

                    }
                });
        dyn_tool_rl.getViewTreeObserver().
                addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        dyn_tool_rl.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        mdyn_tool_rl_height = dyn_tool_rl.getHeight();
                    }
                });
        final RelativeLayout dyn_header = (RelativeLayout) v.findViewById(R.id.dyn_header);
        dyn_header.getViewTreeObserver().
                addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        dyn_header.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        dyn_header_height = dyn_header.getHeight();
                    }
                });
        // This stores the screen Y of the bottom edge of the score block: its top on screen plus
        // its height. For example, a top at 300px and a height of 120px store 420.
        final RelativeLayout dyn_score_ll = (RelativeLayout) v.findViewById(R.id.dyn_score_ll);
        dyn_score_ll.getViewTreeObserver().
                addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        dyn_score_ll.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        int[] location = new int[2];
                        dyn_score_ll.getLocationOnScreen(location);

                        mdyn_score_ll_y = location[1] + dyn_score_ll.getHeight();
                    }
                });
        initWeightScoreView(activity, v);

        initShareSdoctorView(activity, v);
        initToolsView(activity, v);

        // Loading starts only after the header, score and tool views are bound, because the loaded
        // data is written into those fields.
        model.startLoadData();//加载首页数据
        //首页统计
        StatisticsManager.statistics(app, 20200, 20206, 11, "");

        startService();
        // Baby mode is used when the role is a baby, or when there is no valid adult weight today
        // (missing or not above 0) but baby data exists. Because && binds tighter than ||, the
        // second branch needs both of those parts.
        if (roleEntity.isBaby() || (app.getTodayBody() == null || app.getTodayBody().getWeight() <= 0) && app.getTodayBabyData() != null) {
            dyn_share.setVisibility(View.GONE);
            babyHeightUnit.setVisibility(View.VISIBLE);
            dyn_fat_p.setText(R.string.baby_height_and_head_circumference_unit);
            weightUnit.setText(NumUtils.getWeightUnit(mContext, app.getUserId_2(), app.getRole_id()));
            DynBabyDataEntity entity2 = app.getTodayBabyData();
            // The title switches to "average" wording only when at least two height measurements
            // exist for today; with a null entity the single-measurement title is used.
            scoreTitle.setText(entity2 != null && entity2.getHeightCount() >= 2 ? R.string.baby_average_height : R.string.baby_height);
            fatTitle.setText(entity2 != null && entity2.getHeadCircumferenceCount() >= 2 ? R.string.baby_average_head_circumference : R.string.baby_head_circumference);
        }
    }

    /**
     * Fields are looked up on the fragment's root v, not on the view parameter, so v must already
     * be set before this runs.
     */
    private void initTopView(View view) {
        dyn_top = (LinearLayout) v.findViewById(R.id.dyn_top);
        dyn_top.setOnClickListener(DynOnClick);
        v.findViewById(R.id.dyn_top_weight_text1).setAlpha(0.8f);
        v.findViewById(R.id.dyn_top_fat_text).setAlpha(0.8f);
        top_headimg = (SimpleDraweeView) v.findViewById(R.id.top_headimg);
        topHeadSwitch = (SimpleDraweeView) v.findViewById(R.id.top_switch);
        topWeightLayout = (RelativeLayout) v.findViewById(R.id.top_weight_layout);
        topFatLayout = (RelativeLayout) v.findViewById(R.id.top_fat_layout);
        dyn_top_weight = (TextView) v.findViewById(R.id.dyn_top_weight);
        dyn_top_fat = (TextView) v.findViewById(R.id.dyn_top_fat);
        ab_weight = v.findViewById(R.id.ab_weight);
        ab_fat = v.findViewById(R.id.ab_fat);
        fatCompany = (TextView) v.findViewById(R.id.fatCompany);
        weightCompany = (TextView) v.findViewById(R.id.weightCompany);

        // The pinned bar gets its unit from the role-only overload, while the header uses the
        // overload that also takes the user id.
        String weightUnit = NumUtils.getWeightUnit(getFinalActivity(), app.getRole_id());
        weightCompany.setText(weightUnit);
        Activity activity = getFinalActivity();
        ModUtils.setTypeface(activity, dyn_top_weight, "Medium.otf");
        ModUtils.setTypeface(activity, dyn_top_fat, "Medium.otf");
        ModUtils.setTypeface(activity, fatCompany, "Medium.otf");
        ModUtils.setTypeface(activity, weightCompany, "Medium.otf");

        babyTopWeightLayout = (RelativeLayout) v.findViewById(R.id.top_baby_weight_layout);
        babyTopHeightLayout = (RelativeLayout) v.findViewById(R.id.top_baby_height_layout);
        babyTopHeadLayout = (RelativeLayout) v.findViewById(R.id.top_baby_head_circumference_layout);

        babyTopWeightTitle = (TextView) v.findViewById(R.id.top_baby_weight_title);
        babyTopWeight = (TextView) v.findViewById(R.id.top_baby_weight_value);
        babyTopWeightUnit = (TextView) v.findViewById(R.id.top_baby_weight_unit);
        babyTopWeightUnit.setText(weightUnit);
        babyTopHeightTitle = (TextView) v.findViewById(R.id.top_baby_height_title);
        babyTopHeight = (TextView) v.findViewById(R.id.top_baby_height_value);
        babyTopHeightUnit = (TextView) v.findViewById(R.id.top_baby_height_unit);
        babyTopHeadTitle = (TextView) v.findViewById(R.id.top_baby_head_circumference_title);
        babyTopHead = (TextView) v.findViewById(R.id.top_baby_head_circumference_value);
        babyTopHeadUnit = (TextView) v.findViewById(R.id.top_baby_head_circumference_unit);

        babyTopWeightTitle.setAlpha(0.5f);
        babyTopHeightTitle.setAlpha(0.5f);
        babyTopHeadTitle.setAlpha(0.5f);

        ModUtils.setTypeface(activity, babyTopWeightTitle, "Medium.otf");
        ModUtils.setTypeface(activity, babyTopWeight, "Medium.otf");
        ModUtils.setTypeface(activity, babyTopWeightUnit, "Medium.otf");
        ModUtils.setTypeface(activity, babyTopHeightTitle, "Medium.otf");
        ModUtils.setTypeface(activity, babyTopHeight, "Medium.otf");
        ModUtils.setTypeface(activity, babyTopHeadTitle, "Medium.otf");
        ModUtils.setTypeface(activity, babyTopHead, "Medium.otf");


        RoleEntity entity = app.getCurrentRole();
        ModUtils.initHeadImage(app, top_headimg, entity.getHead_portrait_url(), entity.getSex());

        // The same baby-mode condition as the header is used here, so the pinned bar and the
        // header always agree on adult or baby layout.
        if (entity.isBaby() || (app.getTodayBody() == null || app.getTodayBody().getWeight() <= 0) && app.getTodayBabyData() != null) {
            topWeightLayout.setVisibility(View.GONE);
            topFatLayout.setVisibility(View.GONE);
            babyTopWeightLayout.setVisibility(View.VISIBLE);
            babyTopHeightLayout.setVisibility(View.VISIBLE);
            babyTopHeadLayout.setVisibility(View.VISIBLE);
        }
    }

    private void initWeightScoreView(Activity activity, View v) {
        dyn_kg = (TextView) v.findViewById(R.id.dyn_kg);
        // isToTop hides the weight once, on the first bind after it was set, and then resets
        // itself so later rebuilds show the weight again.
        if (isToTop) {
            isToTop = false;
            dyn_kg.setVisibility(View.INVISIBLE);
        }
        dyn_fat = (TextView) v.findViewById(R.id.dyn_fat);
        dyn_score = (TextView) v.findViewById(R.id.dyn_score);
        dyn_head_rl = (RelativeLayout) v.findViewById(R.id.dyn_head_rl);
        dyn_hint_kg = (ImageView) v.findViewById(R.id.dyn_hint_kg);
        dyn_hint_fat = (ImageView) v.findViewById(R.id.dyn_hint_fat);
        dyn_fat_p = (TextView) v.findViewById(R.id.dyn_fat_p);
        dyn_time = (TextView) v.findViewById(R.id.dyn_time);
        dyn_time.setAlpha(0.8f);
        weightUnit = (TextView) v.findViewById(R.id.dyn_kg_text);
        weightUnit.setText(NumUtils.getWeightUnit(getFinalActivity(), app.getUserId_2(), app.getRole_id()));
        scoreTitle = (TextView) v.findViewById(R.id.dyn_score_text);
        fatTitle = (TextView) v.findViewById(R.id.dyn_fat_text);
        babyHeightUnit = (TextView) v.findViewById(R.id.baby_height_unit);
        weightUnit.setAlpha(0.8f);
        scoreTitle.setAlpha(0.8f);
        fatTitle.setAlpha(0.8f);

        dyn_pb = (GoalProgressBar) v.findViewById(R.id.dyn_pb);

        ModUtils.setTypeface(activity, dyn_kg, "Medium.otf");
        ModUtils.setTypeface(activity, dyn_fat, "Medium.otf");
        ModUtils.setTypeface(activity, dyn_score, "Medium.otf");
        ModUtils.setTypeface(activity, weightUnit, "Medium.otf");
        ModUtils.setTypeface(activity, scoreTitle, "Medium.otf");
        ModUtils.setTypeface(activity, fatTitle, "Medium.otf");
        // These placeholders at half opacity are shown until real data arrives; the two size
        // integers style the whole and fractional parts of the number separately.
        dyn_kg.setText(ModUtils.setNumberSize(app, "00.0", app.getResources().getInteger(R.integer.kg_size_1), app.getResources().getInteger(R.integer.kg_size_2)));
        dyn_fat.setText(ModUtils.setNumberSize(app, "0.0", app.getResources().getInteger(R.integer.fat_size_1), app.getResources().getInteger(R.integer.fat_size_2)));
        dyn_score.setText("0");
        dyn_kg.setAlpha(0.5f);
        dyn_fat.setAlpha(0.5f);
        dyn_score.setAlpha(0.5f);
        dyn_head_rl.setOnClickListener(this);
        dyn_kg
                .getViewTreeObserver()
                .addOnGlobalLayoutListener(
                        new ViewTreeObserver.OnGlobalLayoutListener() {

                            // removeGlobalOnLayoutListener is the older API name, kept here; the
                            // warning is suppressed for it.
                            @SuppressWarnings("deprecation")
                            @Override
                            public void onGlobalLayout() {
                                dyn_kg.getViewTreeObserver()
                                        .removeGlobalOnLayoutListener(
                                                this);
                                //此处为margintop的值，存入sp
                                Rect rectl = new Rect();
                                dyn_kg.getGlobalVisibleRect(rectl);
                                // The top of the weight text on screen is stored as "margintop"
                                // under "user-Info" for other views to line up with it. It is
                                // taken after layout, since before layout the rect would be empty.
                                SharedPreferenceUtils.putValue(getFinalActivity(), "user-Info", "margintop", rectl.top);
                            }
                        });

    }

    private void initShareSdoctorView(Activity activity, View v) {
        dyn_lianpang_weight = (TextView) v.findViewById(R.id.dyn_lianpang_weight);
        dyn_lianpang_weight.setAlpha(0.8f);
        dyn_up_weight = (ImageView) v.findViewById(R.id.dyn_up_weight);
        dyn_wave_weight = (TextView) v.findViewById(R.id.dyn_wave_weight);
        dyn_wave_weight.setAlpha(0.8f);
        dyn_lianpang_fat = (TextView) v.findViewById(R.id.dyn_lianpang_fat);
        dyn_lianpang_fat.setAlpha(0.8f);
        dyn_up_fat = (ImageView) v.findViewById(R.id.dyn_up_fat);
        dyn_wave_fat = (TextView) v.findViewById(R.id.dyn_wave_fat);
        dyn_wave_fat.setAlpha(0.8f);
        dyn_lianpang_content = (TextView) v.findViewById(R.id.dyn_lianpang_content);
        dyn_lianpang_content.setAlpha(0.8f);
        ModUtils.setTypeface(activity, dyn_lianpang_content, "Regular.otf");
        dyn_doctor = (SimpleDraweeView) v.findViewById(R.id.dyn_doctor);
        dyn_bigtip_bg = (SimpleDraweeView) v.findViewById(R.id.dyn_bigtip_bg);
        // The large tip background is hidden under the default theme and shown only for other
        // themes.
        if (ThemeManager.isDefaultTheme()) {
            dyn_bigtip_bg.setVisibility(View.INVISIBLE);
        }
        dyn_load = (ImageView) v.findViewById(R.id.dyn_load);
        dyn_refresh = (TextView) v.findViewById(R.id.dyn_refresh);
        dyn_refresh.setAlpha(0.8f);
        dyn_refresh.setOnClickListener(this);
        dyn_hint = (ImageView) v.findViewById(R.id.dyn_hint);
        // The loading state is set last, after dyn_load, dyn_refresh and dyn_hint are bound, since
        // it uses those views.
        refreshLoading();
    }
}
