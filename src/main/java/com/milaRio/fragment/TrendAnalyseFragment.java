/*
 * Hosts a two-tab screen that swaps a trend child fragment and an analysis child fragment inside
 * the content container, and turns the current child's share report into a share-editing activity.
 * Child fragments report through share(), which records whether data exists, the trend type and
 * the baby flag. handlerShare later reads those fields to choose the intent extras. Sharing starts
 * either from the title-bar button or from a screenshot popup, and both paths hand MyHandler to
 * elneriaShareThread, while MyHandler routes its messages to handlerShare. Lifecycle and click
 * methods are wrapped with AspectJ join points so FragmentAspectj and ViewOnClickListenerAspectj
 * run around them, and onResume starts a screenshot listener that onPause and onDestroy stop.
 */
package com.milaRio.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.milaRio.R;
import com.milaRio.activity.base.ElneriaFragment;
import com.milaRio.activity.share.ShareToImageAct;
import com.milaRio.app.ElneriaApplication;
import com.milaRio.callback.IShare;
import com.milaRio.commonlibrary.log.ElneriaLog;
import com.milaRio.commonlibrary.util.DateUtils;
import com.milaRio.commonlibrary.util.ElneriaToast;
import com.milaRio.fragment.baby.BabyTrendFragment;
import com.milaRio.model.baby.BabyModel;
import com.milaRio.model.login.RoleEntity;
import com.milaRio.model.theme.ThemeModel;
import com.milaRio.special.shaped.dynamic.NoLatinTips;
import com.milaRio.statistics.StatisticsManager;
import com.milaRio.theme.ThemeManager;
import com.milaRio.utils.AppUtil;
import com.milaRio.utils.ModUtils;
import com.milaRio.utils.ScreenShotListenManager;
import com.milaRio.utils.elneriaShareThread;
import com.milaRio.widget.dialog.PopwindowUtils;
import com.sensorsdata.analytics.android.runtime.FragmentAspectj;
import com.sensorsdata.analytics.android.runtime.ViewOnClickListenerAspectj;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class TrendAnalyseFragment extends ElneriaFragment implements IShare, View.OnClickListener {
    /**
     * Static join-point descriptors for onCreateView, onResume and onClick, filled once by
     * ajc$preClinit from the static initializer and passed to Factory.makeJP on every call.
     */
    private static JoinPoint.StaticPart ajc$tjp_0;
    private static JoinPoint.StaticPart ajc$tjp_1;
    private static JoinPoint.StaticPart ajc$tjp_2;
    /**
     * Descriptor for ScreenShareClick.onClick, built from its own Factory keyed on the inner
     * class.
     */
    private static JoinPoint.StaticPart screenShareClickTjp;
    private ElneriaApplication app;
    /**
     * Child fragment manager, assigned in the onCreateView body; initTrendFragment and every tab
     * switch start transactions from it, so it must be set before onViewCreated runs.
     */
    private FragmentManager fm = null;
    private FragmentTransaction ft = null;
    ArrayList<Fragment> fragmentList = new ArrayList<>();
    private LayoutInflater screenInflater;
    /**
     * Root view inflated once and kept across view recreation; the onCreateView body returns this
     * same tree instead of inflating again.
     */
    private ViewGroup v;
    private RelativeLayout titleLayout;
    private TextView trendText, analyseText, shareTextView;
    private ImageView mCursorTrendImg, mCursorAnalyseImg;
    ArrayList<TextView> tabTextViewList;
    int currentIndex;
    private RelativeLayout screenShotLayout;
    private LinearLayout screenShotTopLayout;
    /**
     * Created in onCreate and handed to every elneriaShareThread, so share results reach
     * handlerShare through it.
     */
    private MyHandler mSharehandler;
    /**
     * 1 when the current role is a baby (single trend tab), 2 otherwise; onClick ignores trend-tab
     * clicks while it is 1.
     */
    private int count;
    private LinearLayout content;
    public ScreenShotListenManager getManager() {
        return manager;
    }

    /**
     * Screenshot listener, replaced by a new instance on every onResume and stopped in onPause and
     * onDestroy; null until the first onResume.
     */
    private ScreenShotListenManager manager;
    /**
     * Popup shown after a screenshot; dismissed and replaced when another screenshot arrives, and
     * dismissed by ScreenShareClick.
     */
    private PopupWindow screenShotPopWin;
    private PopwindowUtils popwindowUtils;
    private boolean isComplete;
    private View analyse_top_layout, trend_top_layout;
    private RelativeLayout share_top;
    private ViewGroup share_bottom;
    private TextView share_celiang;
    /**
     * Path of the most recent screenshot, read by ScreenShareClick when the user chooses to share
     * it.
     */
    private String screenPath;
    /**
     * Activity cached in onAttach so getFinalActivity still has one after getActivity() returns
     * null.
     */
    private Activity activity;
    private boolean hasData = false; // 当前是否有数据
    /**
     * Trend type last reported by a child through share(); -1 until the first report, which
     * matches no case in handlerShare, so the intent then carries only the path and screenshot
     * flag.
     */
    private int lastTrendType = -1;
    /**
     * Baby flag from the same report; it picks which switch handlerShare uses.
     */
    private boolean isbaby;

    static {
        ajc$preClinit();
    }

    // 埋点切面使用的连接点描述
    private static void ajc$preClinit() {
        // Each makeMethodSig call describes a method by modifier, name, declaring type,
        // colon-separated parameter types and names, and return type; the parameter lists must
        // line up with the real method so advice sees matching arguments.
        Factory factory = new Factory("TrendAnalyseFragment.java", TrendAnalyseFragment.class);
        ajc$tjp_0 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onCreateView", "com.milaRio.fragment.TrendAnalyseFragment",
                "android.view.LayoutInflater:android.view.ViewGroup:android.os.Bundle",
                "inflater:container:savedInstanceState", "", "android.view.View"), 260);
        ajc$tjp_1 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onResume", "com.milaRio.fragment.TrendAnalyseFragment", "", "", "",
                "void"), 327);
        ajc$tjp_2 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick", "com.milaRio.fragment.TrendAnalyseFragment",
                "android.view.View", "v", "", "void"), 610);
        // ScreenShareClick gets its own Factory because its join points belong to the inner class,
        // not the fragment.
        Factory screenShareFactory = new Factory("TrendAnalyseFragment.java", ScreenShareClick.class);
        screenShareClickTjp = screenShareFactory.makeSJP("method-execution",
                screenShareFactory.makeMethodSig("1", "onClick",
                "com.milaRio.fragment.TrendAnalyseFragment$ScreenShareClick", "android.view.View", "v", "",
                "void"), 311);
    }

    /**
     * 分享消息处理关键代码段
     */
    private static class MyHandler extends Handler {
        /**
         * Held weakly so a message still queued after the fragment is gone does not keep it in
         * memory.
         */
        WeakReference<TrendAnalyseFragment> reference;

        MyHandler(TrendAnalyseFragment activity) {
            reference = new WeakReference<TrendAnalyseFragment>(activity);

        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Drops the message if the fragment was collected or is no longer added, since
            // handlerShare needs getString and startActivity, which require an attached fragment.
            if (null == reference || null == reference.get() || !reference.get().isAdded()) {
                return;
            }
            // what 1 is a normal share and 100001 a screenshot share; the boolean becomes the
            // isScreenShot extra, and any other code is ignored.
            if (msg.what == 1) {
                reference.get().handlerShare(msg, false);
            } else if (msg.what == 100001) {
                reference.get().handlerShare(msg, true);
            }
        }
    }

    /*
     * 分享完成进入分享编辑界面
     */
    private void handlerShare(Message msg, boolean isFromScreenShot) {
        // msg.obj is expected to be the image path as a String; it goes straight into the path
        // extra.
        String path = (String) msg.obj;
        Intent picIntent = new Intent(getFinalActivity(), ShareToImageAct.class);
        picIntent.putExtra("path", path);
        picIntent.putExtra("isScreenShot", isFromScreenShot);
        // Extras follow the last share() report: baby roles use trend types 1 to 3 with share
        // category 10, other roles use 0 to 5, and any other value adds no extras.
        if (isbaby) {
            switch (lastTrendType) {
                case 1:
                    picIntent.putExtra("content", getString(R.string.fenxiang_qushi_baby_weight));
                    picIntent.putExtra("shareType", "weightTrendShare");
                    picIntent.putExtra("shareParentType", "weightTrend");
                    picIntent.putExtra("titel", getString(R.string.fenxiang_titel2));
                    picIntent.putExtra("color", 1);
                    picIntent.putExtra(ShareToImageAct.SHARECATEGORY, 10);
                    break;
                case 2:
                    picIntent.putExtra("content", getString(R.string.fenxiang_qushi_baby_height));
                    picIntent.putExtra("shareType", "weightTrendShare");
                    picIntent.putExtra("shareParentType", "weightTrend");
                    picIntent.putExtra("titel", getString(R.string.fenxiang_titel2));
                    picIntent.putExtra("color", 1);
                    picIntent.putExtra(ShareToImageAct.SHARECATEGORY, 10);
                    break;
                case 3:
                    picIntent.putExtra("content", getString(R.string.fenxiang_qushi_baby_head));
                    picIntent.putExtra("shareType", "weightTrendShare");
                    picIntent.putExtra("shareParentType", "weightTrend");
                    picIntent.putExtra("titel", getString(R.string.fenxiang_titel2));
                    picIntent.putExtra("color", 1);
                    picIntent.putExtra(ShareToImageAct.SHARECATEGORY, 10);
                    break;
            }
        } else {
            switch (lastTrendType) {
                case 0:
                    // Viewing the main role picks the first-person text, any other role the _role
                    // variant; the same test repeats in the later cases except the step trend.
                    String content = app.getRole_id() == app.getMainRole().getRole_id() ? getString(R.string.fenxiang_qushi_analyze) : getString(R.string.fenxiang_qushi_analyze_role);
                    picIntent.putExtra("shareType", "analyzeShare");
                    picIntent.putExtra("shareParentType", "analyze");
                    picIntent.putExtra("titel", getString(R.string.fenxiang_titel2));
                    picIntent.putExtra("content", content);
                    picIntent.putExtra("color", 1);
                    picIntent.putExtra(ShareToImageAct.SHARECATEGORY, 7);
                    break;
                case 1:
                    String weightContent = app.getRole_id() == app.getMainRole().getRole_id() ? getString(R.string.fenxiang_qushi_weight) : getString(R.string.fenxiang_qushi_weight_role);
                    picIntent.putExtra("shareType", "weightTrendShare");
                    picIntent.putExtra("shareParentType", "weightTrend");
                    picIntent.putExtra("titel", getString(R.string.fenxiang_titel2));
                    picIntent.putExtra("content", weightContent);
                    picIntent.putExtra("color", 1);
                    picIntent.putExtra(ShareToImageAct.SHARECATEGORY, 4);
                    break;
                case 2:
                    String fatContent = app.getRole_id() == app.getMainRole().getRole_id() ? getString(R.string.fenxiang_qushi_weight) : getString(R.string.fenxiang_qushi_weight_role);
                    picIntent.putExtra("shareType", "fatTrendShare");
                    picIntent.putExtra("shareParentType", "fatTrend");
                    picIntent.putExtra("titel", getString(R.string.fenxiang_titel2));
                    picIntent.putExtra("content", fatContent);
                    picIntent.putExtra("color", 1);
                    picIntent.putExtra(ShareToImageAct.SHARECATEGORY, 8);
                    break;
                case 3:
                    String muscleContent = app.getRole_id() == app.getMainRole().getRole_id() ? getString(R.string.fenxiang_qushi_mucle) : getString(R.string.fenxiang_qushi_mucle_role);
                    picIntent.putExtra("shareType", "muscleTrendShare");
                    picIntent.putExtra("shareParentType", "muscleTrend");
                    picIntent.putExtra("titel", getString(R.string.fenxiang_titel2));
                    picIntent.putExtra("content", muscleContent);
                    picIntent.putExtra("color", 1);
                    picIntent.putExtra(ShareToImageAct.SHARECATEGORY, 5);
                    break;
                case 4:
                    picIntent.putExtra("shareType", "stepTrendShare");
                    picIntent.putExtra("shareParentType", "stepTrend");
                    picIntent.putExtra("titel", getString(R.string.fenxiang_titel2));
                    picIntent.putExtra("content", getString(R.string.fenxiang_qushi_step));
                    picIntent.putExtra("color", 2);
                    picIntent.putExtra(ShareToImageAct.SHARECATEGORY, 3);
                    break;
                case 5:
                    String body_roundContent = app.getRole_id() == app.getMainRole().getRole_id() ? getString(R.string.fenxiang_qushi_measure) : getString(R.string.fenxiang_qushi_measure_role);
                    picIntent.putExtra("shareType", "bodyRoundTrendShare");
                    picIntent.putExtra("shareParentType", "bodyRoundTrend");
                    picIntent.putExtra("titel", getString(R.string.fenxiang_titel2));
                    picIntent.putExtra("content", body_roundContent);
                    picIntent.putExtra("color", 3);
                    picIntent.putExtra(ShareToImageAct.SHARECATEGORY, 6);

                    break;
            }
        }

        // Starts the editor, applies the enter animation, hides the loading view and then restores
        // the share button that onClick hid and disabled before the share began.
        startActivity(picIntent);
        getFinalActivity().overridePendingTransition(R.anim.dialog_enter, R.anim.activity_up);
        dissMissLoading();
        if (shareTextView != null) {
            shareTextView.setVisibility(View.VISIBLE);
            shareTextView.setClickable(true);
            shareTextView.setEnabled(true);
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ElneriaLog.i("elneria", "TrendAnalyse--onCreate");
        // Created once per fragment instance rather than per view, so it outlives view recreation.
        mSharehandler = new MyHandler(this);
    }

    // onCreateView 的实际逻辑，由 FragmentAspectj 的环绕通知调用
    static final View onCreateView_aroundBody0(TrendAnalyseFragment fragment, LayoutInflater inflater,
            ViewGroup container, Bundle savedInstanceState, JoinPoint point) {
        // fm is refreshed on every view creation because the tab and trend methods read it right
        // after.
        fragment.fm = fragment.getChildFragmentManager();
        // Inflate only on the first call; later calls reuse the kept tree.
        if (fragment.v == null) {
            fragment.v = (ViewGroup) inflater.inflate(R.layout.fragment_trend_analyse, container, false);
        }
        // A reused view may still sit in the previous container; detaching it first avoids the
        // IllegalStateException Android raises when a view that has a parent is added again.
        ViewGroup parent = (ViewGroup) fragment.v.getParent();
        if (null != parent) {
            parent.removeView(fragment.v);
        }
        // app is set here, before initView, initShare, initVip and refreshTitleBackground, which
        // all read it from onViewCreated.
        fragment.app = AppUtil.getApp(fragment.getFinalActivity());
        ElneriaLog.i("elneria", "TrendAnalyse--onCreateView");
        return fragment.v;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        try {
            // The state array order (fragment, inflater, container, bundle, join point) must match
            // the casts in TrendAnalyseFragment$AjcClosure1.run; the closure goes to
            // FragmentAspectj's around advice, whose result is returned as the view.
            JoinPoint point = Factory.makeJP(ajc$tjp_0, this, this, new Object[]{inflater, container, savedInstanceState});
            FragmentAspectj aspectj = FragmentAspectj.aspectOf();
            Object[] state = {this, inflater, container, savedInstanceState, point};
            return (View) aspectj.fragmentOnCreateViewMethod(new TrendAnalyseFragment$AjcClosure1(state)
                    .linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            // Any Throwable from the advice or body passes through unchanged without a throws
            // clause.
            throw rethrow$(throwable);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        ElneriaLog.i("elneria", "TrendAnalyse--onViewCreate");

        super.onViewCreated(view, savedInstanceState);
        // Order matters: initView finds the views and fills the share header, initEvents and
        // initPage use those views, and initVip runs last so for non-VIP users it overrides the
        // tab layout initPage chose.
        initView(view, 0);
        initEvents();
        initPage();
        initVip();

        // The popup helper and the two screenshot layouts are prepared here so ScreenShareClick
        // can pass them to screenShotShare; they are inflated with no parent and this class never
        // attaches them.
        popwindowUtils = new PopwindowUtils(getActivity());
        screenInflater = LayoutInflater.from(getFinalActivity());
        screenShotLayout = (RelativeLayout) screenInflater.inflate(R.layout.screen_shot_bottom_layout, null);
        screenShotTopLayout = (LinearLayout) screenInflater.inflate(R.layout.screen_shot_top_layout, null);
    }

    /**
     * Creates a fresh listener on each call; onShot records the path and shows the share popup,
     * dismissing any earlier popup first so only one stays open.
     */
    public void initScreenListen() {
        manager = ScreenShotListenManager.newInstance(getFinalActivity());
        manager.setListener(new ScreenShotListenManager.OnScreenShotListener() {
            @Override
            public void onShot(String imagePath) {
                StatisticsManager.statistics(app, 31700, 31701, 4, "");
                if (screenShotPopWin != null) {
                    screenShotPopWin.dismiss();
                }
                ElneriaLog.i("jdoe", imagePath);
                screenPath = imagePath;
                // ScreenShareClick later reads screenPath and screenShotPopWin, both set here just
                // before the popup appears.
                screenShotPopWin = popwindowUtils.initPopuptWindowScreenShot(new ScreenShareClick());
            }
        });
        manager.startListen();
    }

    @Override
    public void onPause() {
        // Stops listening while the fragment is out of the foreground; onResume starts a new
        // listener.
        super.onPause();
        if (manager != null) {
            manager.stopListen();
        }
    }

    @Override
    public void onResume() {
        try {
            // The body sits in try/finally so FragmentAspectj.onResumeMethod is notified even if
            // super.onResume or the listener setup throws.
            JoinPoint point = Factory.makeJP(ajc$tjp_1, this, this);
            try {
                super.onResume();
                initScreenListen();
            } finally {
                FragmentAspectj.aspectOf().onResumeMethod(point);
            }
        } catch (Throwable throwable) {
            throw rethrow$(throwable);
        }
    }

    /**
     * Non-VIP users lose the analysis tab: its header is hidden and the trend label moves from the
     * right edge to the centre; addRule with 0 clears a rule and RelativeLayout.TRUE sets it.
     */
    private void initVip() {
        if (!app.getCurrentUser().isVip()) {
            analyse_top_layout.setVisibility(View.GONE);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) trendText.getLayoutParams();
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
            trendText.setLayoutParams(layoutParams);

        }
    }

    /**
     * Looks up the header, tab and share views; it must run before initEvents and initPage, which
     * dereference them.
     */
    private void initView(View view, int flag) {
        titleLayout = (RelativeLayout) view.findViewById(R.id.title_layout);
        refreshTitleBackground();
        trendText = (TextView) view.findViewById(R.id.trend_text);
        mCursorTrendImg = (ImageView) view.findViewById(R.id.top_tab_trend_cursor);
        analyseText = (TextView) view.findViewById(R.id.analyse_text);
        mCursorAnalyseImg = (ImageView) view.findViewById(R.id.top_tab_analyse_cursor);
        shareTextView = (TextView) view.findViewById(R.id.title_right);
        shareTextView.setBackgroundResource(R.drawable.icon_share_black);

        // 非拉丁用户且当前角色既非虚拟也非远程时隐藏分享按钮
        boolean isVirtual = NoLatinTips.currentRoleIsVirtual(getFinalActivity());
        boolean currentRoleIsRemote = NoLatinTips.currentRoleIsRemote(getFinalActivity());
        if (NoLatinTips.isNoLatinUser(getFinalActivity()) && !isVirtual && !currentRoleIsRemote)
            shareTextView.setVisibility(View.GONE);
        analyse_top_layout = view.findViewById(R.id.analyse_top_layout);
        trend_top_layout = view.findViewById(R.id.trend_top_layout);
        content = (LinearLayout) view.findViewById(R.id.content);
        // initShare reads app.getCurrentRole(), so app must already be set, which the onCreateView
        // body does.
        initShare(view);
    }

    /**
     * 刷新标题栏背景
     */
    public void refreshTitleBackground() {
        // Does nothing until both app and the title view exist; after that, the theme colour is
        // used only when the theme has a positive version and is completed, otherwise the default
        // title colour.
        if (app == null || titleLayout == null) {
            return;
        }
        ThemeModel theme = ThemeManager.getInstance().getCurrentTheme();
        if (theme != null && theme.getVersion() > 0 && theme.isCompleted()) {
            // Color.parseColor throws IllegalArgumentException on a malformed colour string.
            titleLayout.setBackgroundColor(Color.parseColor(theme.getMainPageTitleBackground()));
        } else {
            titleLayout.setBackgroundResource(R.color.title_background_color);
        }
    }

    /**
     * Fills the share_top header that onClick later passes to shareNotOnThread: avatar, role name,
     * time and caption.
     */
    private void initShare(View view) {
        share_top = (RelativeLayout) view.findViewById(R.id.share_top);
        share_bottom = (ViewGroup) view.findViewById(R.id.share_bottom);
        SimpleDraweeView share_imageView = (SimpleDraweeView) view.findViewById(R.id.share_headimg);
        RoleEntity role = app.getCurrentRole();
        ModUtils.initHeadImage(app, share_imageView, role.getHead_portrait_url(), role.getSex());

        TextView share_nicheng = (TextView) view.findViewById(R.id.share_name);
        TextView share_time = (TextView) view.findViewById(R.id.share_time);
        share_celiang = (TextView) view.findViewById(R.id.share_celiang);
        // Roles with a remote user id above 0 show the remark name, others their own name.
        share_nicheng.setText(role.getRemote_user_id() > 0 ? role.getRemark_name() : role.getName());
        // The time is taken when the view is built, not when the share happens; for example 14:07
        // on 5 March formats as 3月5日 14:07.
        share_time.setText(DateUtils.changeTimeStampToFormatTime(System.currentTimeMillis(), "M月d日 HH:mm"));
        // onClick later switches this caption between the trend and analysis texts.
        share_celiang.setText(getString(R.string.share_bg_qushi));
    }

    private void initEvents() {
        trendText.setOnClickListener(this);
        analyseText.setOnClickListener(this);
        shareTextView.setOnClickListener(this);
        analyse_top_layout.setOnClickListener(this);
        trend_top_layout.setOnClickListener(this);
    }

    /**
     * Baby roles get a single centred trend tab with no cursor and count 1; other roles get two
     * tabs, a bold trend tab pinned right and count 2. Either way the matching trend child is then
     * loaded.
     */
    private void initPage() {
        boolean isbaby = BabyModel.currentRoleIsBaby(getFinalActivity());
        if (isbaby) {
            count = 1;
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) trendText.getLayoutParams();
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
            analyse_top_layout.setVisibility(View.GONE);
            mCursorTrendImg.setVisibility(View.GONE);
        } else {
            count = 2;
            setTabTextViewStyle(trendText, true);
            setTabTextViewStyle(analyseText, false);
            setCursorImgShow(0);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) trendText.getLayoutParams();
            // -1 equals RelativeLayout.TRUE, so with CENTER_IN_PARENT cleared the trend label
            // returns to the right edge.
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, 0);
            analyse_top_layout.setVisibility(View.VISIBLE);
        }
        initTrendFragment(isbaby);
    }

    /**
     * Non-baby roles reuse a NewTrendFragment that fm already holds under its class-name tag, so a
     * restored child is not duplicated; a baby role always gets a new BabyTrendFragment. The
     * callback is set each time so the child reports through share().
     */
    private void initTrendFragment(boolean isbaby) {
        StatisticsManager.statistics((ElneriaApplication) getContext().getApplicationContext(), 40000, 40100, 1, "");
        if (!isbaby) {
            ft = fm.beginTransaction();
            NewTrendFragment newTrendFragment = (NewTrendFragment) fm.findFragmentByTag(NewTrendFragment.class.getSimpleName());
            if (newTrendFragment == null) {
                newTrendFragment = new NewTrendFragment();
            }
            newTrendFragment.setCallback(this);
            ft.replace(R.id.content, newTrendFragment, NewTrendFragment.class.getSimpleName());
            // Plain commit, unlike the onClick paths, throws if state was already saved; here it
            // runs from onViewCreated.
            ft.commit();
        } else {
            ft = fm.beginTransaction();
            BabyTrendFragment babyTrendFragment = new BabyTrendFragment();
            babyTrendFragment.setCallback(this);
            ft.replace(R.id.content, babyTrendFragment, BabyTrendFragment.class.getSimpleName());
            ft.commit();
        }
    }

    /**
     * Selected tab: full opacity and bold; unselected: half opacity and normal weight.
     */
    private void setTabTextViewStyle(TextView textView, boolean flag) {
        if (flag) {
            textView.setAlpha(1);
            textView.setTypeface(Typeface.DEFAULT_BOLD);
        } else {
            textView.setAlpha((float) 0.5);
            textView.setTypeface(Typeface.DEFAULT);
        }
    }

    /**
     * 
     * 设置游标显示
     * 
     * @param index
     */
    private void setCursorImgShow(int index) {
        mCursorTrendImg.setVisibility(View.GONE);
        mCursorAnalyseImg.setVisibility(View.GONE);

    }

    /**
     * Prefers the live host; after detachment getActivity() returns null and the activity kept
     * from onAttach is returned, which is itself null before the first attach.
     */
    @Override
    public Activity getFinalActivity() {
        Activity activity = getActivity();
        if (activity == null)
            return this.activity;
        else
            return activity;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the most recent listener again at destruction, even if onPause already stopped it.
        if (manager != null) {
            manager.stopListen();
        }
    }

    // 释放图片
    protected void releaseImg() {
        super.releaseImg();

    }

    /**
     * Also clears isComplete when the base class releases its variables.
     */
    protected void releaseVariable() {
        super.releaseVariable();
        isComplete = false;
    }

    public void onDestroyView() {
        ElneriaLog.i("elneria", "TrendAnalyse--onDestroyView");

        super.onDestroyView();
    }

    /**
     * Maps a trend type to a no-data message: 0 analysis, 1 to 3 share the weight message, 4
     * steps, 5 body measurements; any other value shows an empty text.
     */
    private void shareNoDataToast(int trendType) {
        String content = "";
        switch (trendType) {
            case 0:
                content = getString(R.string.fenxiang_no_analyze);
                break;
            case 1:
            case 2:
            case 3:
                content = getString(R.string.fenxiang_qushi_no_weight);
                break;
            case 4:
                content = getString(R.string.fenxiang_qushi_no_step);
                break;
            case 5:
                content = getString(R.string.fenxiang_qushi_no_body_round);
                break;
            default:
                content = "";
                break;
        }
        ElneriaToast.showToast(getFinalActivity(), content);
    }


    @Override
    public void onClick(View v) {
        try {
            // ft is begun before the switch on the view id, and the click aspect is notified in
            // the finally block on every path, including the early return.
            JoinPoint point = Factory.makeJP(ajc$tjp_2, this, this, v);
            try {
                ft = fm.beginTransaction();
                switch (v.getId()) {
                    case R.id.trend_text:
                    case R.id.trend_top_layout:
                        StatisticsManager.statistics((ElneriaApplication) getContext().getApplicationContext(), 40000, 40100, 1, "");
                        // In baby mode the single trend tab already shows BabyTrendFragment;
                        // returning here keeps it from being replaced by NewTrendFragment.
                        if (count == 1)
                            return;
                        NewTrendFragment newTrendFragment = (NewTrendFragment) fm.findFragmentByTag(NewTrendFragment.class.getSimpleName());
                        if (newTrendFragment == null) {
                            newTrendFragment = new NewTrendFragment();
                        }
                        newTrendFragment.setCallback(this);
                        ft.replace(R.id.content, newTrendFragment, NewTrendFragment.class.getSimpleName());
                        // commitAllowingStateLoss lets a click that arrives after state saving
                        // still switch the tab instead of throwing.
                        ft.commitAllowingStateLoss();
                        setTabTextViewStyle(trendText, true);
                        setTabTextViewStyle(analyseText, false);
                        setCursorImgShow(0);
                        share_celiang.setText(R.string.share_bg_qushi);
                        break;
                    case R.id.analyse_text:
                    case R.id.analyse_top_layout:
                        // The analysis tab reuses a tagged AnalyzeFragment if fm has one and
                        // changes the share caption to the analysis text.
                        StatisticsManager.statistics((ElneriaApplication) getContext().getApplicationContext(), 40000, 40200, 1, "");
                        AnalyzeFragment analyzeFragment = (AnalyzeFragment) fm.findFragmentByTag(AnalyzeFragment.class.getSimpleName());
                        if (analyzeFragment == null) {
                            analyzeFragment = new AnalyzeFragment();
                        }
                        analyzeFragment.setCallback(TrendAnalyseFragment.this);
                        ft.replace(R.id.content, analyzeFragment, AnalyzeFragment.class.getSimpleName());
                        ft.commitAllowingStateLoss();
                        setTabTextViewStyle(trendText, false);
                        setTabTextViewStyle(analyseText, true);
                        setCursorImgShow(1);
                        share_celiang.setText(R.string.share_bg_fenxi);
                        break;
                    case R.id.title_right:
                        StatisticsManager.statistics((ElneriaApplication) getContext().getApplicationContext(), 40000, 40300, 1, "");

                        // The button stays hidden and disabled until handlerShare restores it, so
                        // a second tap cannot start another share while one is running.
                        shareTextView.setVisibility(View.GONE);
                        shareTextView.setClickable(false);
                        shareTextView.setEnabled(false);
                        elneriaShareThread thread = new elneriaShareThread(getFinalActivity(), mSharehandler, getElneriaLoading());
                        // Shares the content container together with the share_top header and
                        // share_bottom footer; MyHandler receives the result through
                        // mSharehandler.
                        thread.shareNotOnThread(content, share_top, share_bottom, Color.parseColor("#2f2f57"));
                        break;

                }
            } finally {
                ViewOnClickListenerAspectj.aspectOf().onViewClickAOP(point);
            }
        } catch (Throwable throwable) {
            throw rethrow$(throwable);
        }
    }

    @Override
    public void share(boolean hasData, int trendType) {
        // The two-argument form reports a non-baby child.
        share(hasData, trendType, false);
        ElneriaLog.i("TrendAnalysle", "share hasData = " + hasData + ", trendType =" + trendType);
    }

    @Override
    public void share(boolean hasData, int trendType, boolean isbaby) {
        // Only records state: nothing is shared until the user taps share, and handlerShare then
        // reads these fields.
        this.hasData = hasData;
        this.lastTrendType = trendType;
        this.isbaby = isbaby;
        ElneriaLog.i("TrendAnalysle", "share hasData = " + hasData + ", trendType =" + trendType);
    }

    // 将受检异常原样抛出，无需声明
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        // At the call sites T is inferred as RuntimeException, so a checked Throwable passes
        // through undeclared; the return type lets callers write throw rethrow$(...) as a
        // terminating statement.
        throw (T) thrown;
    }

    /**
     * Handler for the screenshot popup's button; only onShot creates it, so screenShotPopWin is
     * already set when it runs.
     */
    class ScreenShareClick implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            try {
                JoinPoint point = Factory.makeJP(screenShareClickTjp, this, this, v);
                try {
                    StatisticsManager.statistics(app, 31700, 31702, 4, "");
                    // Closes the popup, then shares the stored screenshot using the two layouts
                    // prepared in onViewCreated; MyHandler receives the result.
                    screenShotPopWin.dismiss();
                    elneriaShareThread thread = new elneriaShareThread(getFinalActivity(), mSharehandler, getElneriaLoading());
                    thread.screenShotShare(screenPath, screenShotTopLayout, screenShotLayout);
                } finally {
                    ViewOnClickListenerAspectj.aspectOf().onViewClickAOP(point);
                }
            } catch (Throwable throwable) {
                throw rethrow$(throwable);
            }
        }
    }

}
