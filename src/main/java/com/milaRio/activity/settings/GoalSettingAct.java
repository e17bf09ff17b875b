/*
 * Hosts the weight-goal and step-goal settings pages in one content container, swapping a
 * BodySettingFragment and a WalkSettingFragment in and out. onCreate binds the title bar and tab
 * views and wires clicks, then initPages picks the starting fragment and tab layout from the
 * current role, the closed-step preference and the "shortcut" intent extra. Whenever a fragment is
 * built, at start or on a tab click, the recommended weight goal and the fromDynamic flag are
 * copied from the intent into its arguments. Each fragment is added with its simple class name as
 * tag, so a tab click can reuse an instance already in the fragment manager.
 */
package com.milaRio.activity.settings;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.milaRio.R;
import com.milaRio.activity.base.ElneriaFragmentActivity;
import com.milaRio.app.ElneriaApplication;
import com.milaRio.model.theme.ThemeModel;
import com.milaRio.statistics.StatisticsManager;
import com.milaRio.theme.ThemeManager;
import com.milaRio.utils.SharedPreferenceUtils;

/**
 * 目标设置
 * @ClassName: GoalSettingAct
 */
public class GoalSettingAct extends ElneriaFragmentActivity implements View.OnClickListener {

    public static final int              FROM_WEIGHTING_DETAIL = 12300;

    private ImageView                    mBackImageView;                                                       // top标题返回界面

    private RelativeLayout               mGoalBodyLayout;                                                      // 体重目标设置界面布局
    private RelativeLayout               mGoalWalkLayout;                                                     // 步数目标设置界面布局
    private TextView                     mBodyText;                                                            // 体重目标设置标题
    private TextView                     mWalkText;                                                           // 步数目标设置标题
    private ImageView                    mBodyCursorView;                                                      // 体重目标设置标题对应的指示条
    private ImageView                    mWalkCursorView;                                                     // 步数目标设置标题对应的指示条
    private ElneriaApplication            app;
    private int                 count;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.win_goal_setting);
        app = (ElneriaApplication) getApplication();

        // The order matters: initEvents needs the views found by setTitle and initViews, and
        // initPages then restyles and hides those same views.
        setTitle();
        initViews();
        initEvents();
        initPages();
    }

    @Override
    protected void setTitle() {
        mBackImageView = (ImageView) findViewById(R.id.title_left);
        setThemeTitle();
    }

    @Override
    protected void initViews() {
        mGoalBodyLayout = (RelativeLayout) findViewById(R.id.goal_body_layout);
        mGoalWalkLayout = (RelativeLayout) findViewById(R.id.goal_walk_layout);
        mBodyText = (TextView) findViewById(R.id.goal_body_text);
        mWalkText = (TextView) findViewById(R.id.goal_walk_text);
        mBodyCursorView = (ImageView) findViewById(R.id.top_tab_body_cursor);
        mWalkCursorView = (ImageView) findViewById(R.id.top_tab_walk_cursor);
    }

    @Override
    protected void initEvents() {
        mBackImageView.setOnClickListener(this);
        mBodyText.setOnClickListener(this);
        mWalkText.setOnClickListener(this);
    }

    @Override
    protected void initData() {

    }

    private void initPages() {

        Intent intent = getIntent();
        String shortcutPlatform = intent.getStringExtra("shortcut");

        // Two-tab mode needs both conditions: the current role must be the main role and the
        // closed-step preference must be set. Otherwise the screen shows only the weight goal.
        // Even in two-tab mode only one tab title stays visible, chosen by the shortcut extra.
        if (this.app.getCurrentRole().getRole_id() == this.app.getMainRole().getRole_id() && SharedPreferenceUtils.isClosedStep(this)) {
            count = 2;
            // TextUtils.equals returns false when the extra is missing (null), so without the
            // shortcut the weight page opens.
            if (TextUtils.equals(shortcutPlatform, "walkSetting")) {
                initWalkSettingFragment(intent);//步数目标设置

                setTabTextViewStyle(mBodyText, false);
                setTabTextViewStyle(mWalkText, true);
                setCursorImgShow(1);
                mBodyText.setVisibility(View.GONE);
                // Returns early so the weight-goal setup below does not also replace the content.
                return;
            }
            initBodySettingFragment(intent);    //体重目标设置
            setTabTextViewStyle(mBodyText, true);
            setTabTextViewStyle(mWalkText, false);
            setCursorImgShow(0);
            mWalkText.setVisibility(View.GONE);
        } else {
            // Single-page layout: the step layout and the weight cursor are hidden, and the weight
            // title is centred and renamed to a general goal title.
            initBodySettingFragment(intent);//体重目标设置
            mGoalWalkLayout.setVisibility(View.GONE);
            mBodyCursorView.setVisibility(View.GONE);
            RelativeLayout.LayoutParams bodyTextParams = (RelativeLayout.LayoutParams) mBodyText.getLayoutParams();
            // A value of 0 removes the right-alignment rule, and -1 is RelativeLayout.TRUE, so the
            // title ends up centred in its parent.
            bodyTextParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,0);
            bodyTextParams.addRule(RelativeLayout.CENTER_IN_PARENT,-1);
            mBodyText.setLayoutParams(bodyTextParams);
            mBodyText.setText(R.string.setting_my_goal);
        }
    }

    private void initBodySettingFragment(Intent intent) {
        // -1f is the default when the extra is absent. Arguments are attached only for any other
        // value, so a caller that sends exactly -1f is treated as sending nothing.
        float recommandGoal = intent.getFloatExtra(
                "recommend_weight_goal", -1f);//体重设置目标

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        BodySettingFragment bodySettingFragment = new BodySettingFragment();
        if(recommandGoal != -1f){
            Bundle argument = new Bundle();
            argument.putFloat("recommend_weight_goal",
                    recommandGoal);
            bodySettingFragment.setArguments(argument);
        }
        // The simple class name tag is what onClick later looks up with findFragmentByTag.
        transaction.replace(R.id.content, bodySettingFragment,
                BodySettingFragment.class.getSimpleName());
        transaction.commit();
    }

    private void initWalkSettingFragment(Intent intent) {
        // Same pattern as the weight page. The fromDynamic argument is set only when the extra is
        // true; otherwise the fragment gets no arguments at all.
        WalkSettingFragment walkSettingFragment = new WalkSettingFragment();//步数设置目标
        boolean fromDynamic = intent.getBooleanExtra("fromDynamic", false);
        if (fromDynamic) {
            Bundle bundle = new Bundle();
            bundle.putBoolean("fromDynamic", true);
            walkSettingFragment.setArguments(bundle);
        }
        FragmentTransaction transaction = getSupportFragmentManager()
                .beginTransaction();
        transaction.replace(R.id.content, walkSettingFragment,
                WalkSettingFragment.class.getSimpleName());
        transaction.commit();
    }

    /**
     * A checked tab gets white bold text. An unchecked tab gets the unchecked-tab colour in the
     * default typeface.
     */
    private void setTabTextViewStyle(TextView textView, boolean isChecked) {
        if (isChecked) {
            textView.setTextColor(getResources().getColor(R.color.white));
            textView.setTypeface(Typeface.DEFAULT_BOLD);
        } else {
            textView.setTextColor(getResources().getColor(R.color.top_tap_text_unchecked));
            textView.setTypeface(Typeface.DEFAULT);
        }
    }

    /**
     * Both indicator bars are hidden whatever index is passed; index is not read.
     */
    private void setCursorImgShow(int index) {
        mBodyCursorView.setVisibility(View.GONE);
        mWalkCursorView.setVisibility(View.GONE);

    }

    @Override
    public void onClick(View v) {
        // Each branch first sends a statistics event under group 70200 with its own code (70201
        // back, 70203 step, 70202 weight), then acts.
        switch (v.getId()) {
            case R.id.title_left:
                StatisticsManager.statistics(
                        (ElneriaApplication) getApplicationContext(),
                        70200,
                        70201,
                        1, "");
                finish();
                break;
            case R.id.goal_walk_text:
                StatisticsManager.statistics((ElneriaApplication) getApplicationContext(),
                                70200,
                                70203,
                                1,
                                "");
                FragmentTransaction transaction = getSupportFragmentManager()
                        .beginTransaction();
                FragmentManager fragmentManager = getSupportFragmentManager();
                // Reuses the fragment already registered under this tag. Only a newly built
                // fragment gets the fromDynamic argument from the intent.
                WalkSettingFragment walkSettingFragment = (WalkSettingFragment) fragmentManager
                        .findFragmentByTag(WalkSettingFragment.class
                                .getSimpleName());
                if (walkSettingFragment == null) {
                    walkSettingFragment = new WalkSettingFragment();//步数设置目标

                    boolean fromDynamic = getIntent().getBooleanExtra(
                            "fromDynamic", false);
                    if (fromDynamic) {
                        Bundle bundle = new Bundle();
                        bundle.putBoolean("fromDynamic", true);
                        walkSettingFragment.setArguments(bundle);
                    }
                }
                transaction.replace(R.id.content, walkSettingFragment,
                        WalkSettingFragment.class.getSimpleName());
                transaction.commit();

                setTabTextViewStyle(mBodyText, false);
                setTabTextViewStyle(mWalkText, true);
                setCursorImgShow(1);
                break;
            case R.id.goal_body_text:
                StatisticsManager.statistics((ElneriaApplication) getApplicationContext(),
                                70200,
                                70202,
                                1,
                                "");
                FragmentTransaction newTransaction = getSupportFragmentManager()
                        .beginTransaction();
                FragmentManager newFragmentManager = getSupportFragmentManager();
                // Mirrors the step branch: the recommended weight goal from the intent is applied
                // only when a new fragment has to be built.
                BodySettingFragment bodySettingFragment = (BodySettingFragment) newFragmentManager
                        .findFragmentByTag(BodySettingFragment.class
                                .getSimpleName());
                if (bodySettingFragment == null) {
                    bodySettingFragment = new BodySettingFragment();//体重设置目标
                    float recommandGoal = getIntent()
                            .getFloatExtra(
                                    "recommend_weight_goal", -1f);
                    if(recommandGoal != -1f){
                        Bundle argument = new Bundle();
                        argument.putFloat("recommend_weight_goal",
                                recommandGoal);
                        bodySettingFragment.setArguments(argument);
                    }
                }
                newTransaction.replace(R.id.content, bodySettingFragment,
                        BodySettingFragment.class.getSimpleName());
                newTransaction.commit();
                setTabTextViewStyle(mBodyText, true);
                setTabTextViewStyle(mWalkText, false);
                setCursorImgShow(0);
                break;
            default:
                break;
        }
    }

    @Override
    protected void releaseVariable() {
        // Clears every view reference and the application reference, so none of them is held after
        // release.
        mBackImageView = null;

        mGoalBodyLayout = null;
        mGoalWalkLayout = null;
        mBodyText = null;
        mWalkText = null;
        mBodyCursorView = null;
        mWalkCursorView = null;
        app = null;
    }

    @Override
    protected void initController() {
    }

    @Override
    protected void setThemeTitle() {
        // Returns early when the current layout has no such view.
        RelativeLayout titleLayout = findViewById(R.id.goal_top_layout);
        if (titleLayout == null) return;
        ThemeModel currentTheme = ThemeManager.getInstance().getCurrentTheme();
        // A theme colour is used only when a theme exists, its version is above zero and it is
        // completed. Color.parseColor throws IllegalArgumentException on an unparsable colour
        // string.
        if (currentTheme != null && currentTheme.getVersion() > 0 && currentTheme.isCompleted()) {
            titleLayout.setBackgroundColor(Color.parseColor(currentTheme.getMainPageTitleBackground()));
        } else {
            titleLayout.setBackgroundResource(R.color.title_background_color);
        }
    }
}
