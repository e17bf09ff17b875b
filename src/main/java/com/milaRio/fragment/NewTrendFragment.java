/*
 * Shows a role's body-data trend charts and switches among weight, body-fat, muscle, walking and
 * body-measure views from a top radio group, drawing each chart inside mContainerLayout. Data
 * comes from TrendModelNew and the local DB helpers. When the network is up and a per-role
 * download flag in SharedPreferences is not set, TrendController is asked to download first; its
 * reply through mHandler, or a DynamicDataChange notice carrying 7, calls back into the matching
 * init or refresh method. The chosen trend type, time window, period slot and body-measure type
 * are written to the role_trend_habit preferences by saveRoleTrendHabit and read back by initData
 * on the next creation. Tapping a chart point calls popWindow, which lists that day's records;
 * detail screens opened from that list report deletions and edits through onActivityResult, which
 * updates the list and redraws.
 */
package com.milaRio.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.DynamicDrawableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.milaRio.R;
import com.milaRio.activity.base.GuideActivity;
import com.milaRio.activity.base.ElneriaFragment;
import com.milaRio.activity.dynamic.BodyMeasureDetails;
import com.milaRio.activity.dynamic.WeightDetailsNoLatinActivity;
import com.milaRio.activity.dynamic.WeightFirstDetails;
import com.milaRio.activity.dynamic.WeightNoFirstDetails;
import com.milaRio.activity.main.MainTabActivity;
import com.milaRio.activity.trend.BabyTrendActivity;
import com.milaRio.activity.trend.DateSelectActivity;
import com.milaRio.activity.weight.WeightWaveActivity;
import com.milaRio.activity.weight.WeightingErrorActivity;
import com.milaRio.adapter.TimeSlotdapter;
import com.milaRio.app.ElneriaApplication;
import com.milaRio.callback.IShare;
import com.milaRio.callback.IUpdateDate;
import com.milaRio.commonlibrary.log.ElneriaLog;
import com.milaRio.commonlibrary.util.DateUtils;
import com.milaRio.commonlibrary.util.ElneriaToast;
import com.milaRio.controller.BaseController;
import com.milaRio.controller.TrendController;
import com.milaRio.controller.WalkController;
import com.milaRio.db.OperationDB_BodyIndex;
import com.milaRio.db.OperationDB_BodyIndexNew;
import com.milaRio.db.OperationDB_BodyMeasure;
import com.milaRio.model.baby.BabyModel;
import com.milaRio.model.dynamic.BodyIndexEntity;
import com.milaRio.model.dynamic.BodyMeasureEntity;
import com.milaRio.model.dynamic.PedometerDataEntity;
import com.milaRio.model.login.RoleEntity;
import com.milaRio.model.trend.DaysCount;
import com.milaRio.model.trend.TrendEntity;
import com.milaRio.model.trend.TrendModelNew;
import com.milaRio.model.trend.TrendValue;
import com.milaRio.observable.dynamic.DynamicDataChange;
import com.milaRio.observable.dynamic.DynamicDataWatcher;
import com.milaRio.special.shaped.dynamic.NoLatinTips;
import com.milaRio.statistics.StatisticsManager;
import com.milaRio.utils.AppUtil;
import com.milaRio.utils.ModUtils;
import com.milaRio.utils.NetWorkUtils;
import com.milaRio.utils.NumUtils;
import com.milaRio.utils.ScreenUtils;
import com.milaRio.utils.SharedPreferenceUtils;
import com.milaRio.utils.WebViewUtils;
import com.milaRio.widget.common.CustomLinearLayout;
import com.milaRio.widget.dialog.DialogFactory;
import com.milaRio.widget.dialog.PopwindowUtils;
import com.milaRio.widget.trend.AdapterNewTrendPopWindow;
import com.milaRio.widget.trend.TrendGroup;
import com.milaRio.widget.trend.TrendView;

import java.lang.reflect.Method;
import java.util.List;
import java.util.Observable;

/**
 * 趋势的fragment
 *
 */
public class NewTrendFragment extends ElneriaFragment implements View.OnClickListener, IUpdateDate {
    private static final String TAG = "NewTrendFragment";
    // 应用级的全局对象数据的共享
    private ElneriaApplication app; // inner share
    /**
     * Root view, inflated only once. Later onCreateView calls return the same view after detaching
     * it from any earlier parent, so chart state survives view recreation.
     */
    private View mContentView;
    /**
     * Boolean extra key put as true on every detail Intent this fragment starts, so those screens
     * can tell they were opened from the trend page.
     */
    public static final String FROMNEWTREND = "fromNewTrend";
    /**
     * Static, so every instance shares it. onCreateView sets it to true only when
     * OperationDB_BodyIndexNew.selectStartTime returns a positive start time for the current
     * role's weight key with argument 5.
     */
    public static boolean hasWeight = true;
    /**
     * Root layout with two uses: its global-layout callback triggers the guide screen once layout
     * is done, and it is the anchor view for showAtLocation in showPopUp.
     */
    private CustomLinearLayout mLinearLayout;// 用来弹出dot所用的
    /**
     * 体重 , 体脂 , 肌肉 ,步行, 围度
     **/
    public static final int TREND_WEIGHT = 1 , TREND_FAT = 2, TREND_MUSCLE = 3, TREND_WALK = 4,
            TREND_BODY_ROUND = 5;
    /**
     * 头部围度，
     **/
    public static final int BODY_ROUND_XIONG = 9, BODY_ROUND_YAO = 10, BODY_ROUND_TUN = 11, BODY_ROUND_TUI = 12,
            BODY_ROUND_SHANGBI = 16, BODY_ROUND_XIAOTUI = 17;
    /**
     * 跳转到体重详情
     **/
    public static final int REQUEST_GO_WEIGHT_DETAIL = 13;
    /**
     * 跳转到称重异常页面
     **/
    public static final int REQUEST_WEIGHT_ERROR = 14;
    /**
     * 在体重详情中删除了数据，返回列表刷新界面
     **/
    public static final int RESULT_DELETE_WEIGHT_SUCCESS = 15;
    /**
     * WALTK 分析：包含 计步 按天 按周 按月 天 部分，周 ，月
     **/
    public static final int ANALYSIS = 0, WALK_DAY = 6, WALK_WEEK = 7, WALK_MONTH = 8, DATE_SELECT = 18;
    // 头部包含 体重 体脂 肌肉 当前被选择的id
    private int currentCheckId = -1;
    // 围度icon当前被选择的id
    private int currentBodyRoundCheckId = -1;
    /**
     * Copied from the current role in onCreateView. In changeBodyRoundRadioButton, 0 selects the
     * woman icon set and any other value the man set. releaseVariable resets it to -1.
     */
    private int sex = -1;
    // dto
    private TrendModelNew trendMode;
    //
    private PopupWindow popupWindow;
    /**
     * Per-point record popup returned by initPopuptWindowNewTrend in popWindow. The delete and
     * edit handlers either recompute its title from list or dismiss it once list becomes empty.
     */
    private PopupWindow popupWindowNewTrend;

    // UI cotroller
    private BaseController controller;
    // 头部 Trad
    private RadioGroup mTreadRadioGroup;
    /**
     * 用户角色
     */
    private RoleEntity mCurrentRole;
    // 刷新图片
    private Bitmap bm;
    /**
     * Share hook. refreshShareButton passes it hasData and lastTrendType after each draw, and
     * WalkController receives it as well. Until setCallback is called it is null and share updates
     * are skipped.
     */
    private IShare callback;
    /**
     * Unit-mode group inside the weight/fat/muscle layout. Its listener, onCheckedChangeListener,
     * refetches and redraws the chart when td_kg or td_bai becomes checked.
     */
    private RadioGroup rg_kg;
    // 头部 Trad
    private RadioButton mWeightRBtn, mFatRBtn, mMuscleRBtn, mWalkRBtn, mBodyRoundRBtn;
    /**
     * These header views belong to whichever chart layout was inflated last.
     * refreshWeightFatMuscleTrendContent and refreshBodyRoundTrendContent rebind them each time
     * they inflate, so code that runs before a redraw uses the previous layout's views.
     */
    private RelativeLayout mTrendDateLayout;
    private TextView mTrendDateTextView, mDataTextView, mDataTimeTextView, tvToToday;
    /**
     * Unit-mode buttons. changeDateImageView hides them for weight and shows them for fat and
     * muscle. td_kg's label is the user's weight unit, and its checked state is mirrored into
     * app.isNewdata_fat and trendGroup.isNewData.
     */
    private RadioButton td_kg, td_bai;
    private ImageView mTrendDateImageView, mHelpInfoImageView;

    /**
     * 围度相关的radiobutton
     */
    private RadioButton mXiongRBtn, mYaoRBtn, mTunRBtn, mTuiRBtn,mShangBiRBtn,mXiaoTuiRBtn;
    // 当前选中的时间段
    private int selectPeriod = -1;
    /**
     * Period list from trendMode.getDefaultDaysPeriod, fed to the period popup adapter. It stays
     * null until a weight/fat/muscle chart is drawn, and showNoDataView nulls it in its full-empty
     * branch. While it is null, a tap on data_time returns early and the popup cannot open.
     */
    private List<DaysCount> daysPeriod;
    // 记录时间
    private long startTime, endTime;
    /**
     * Set true in onCreate. Each guide branch in refreshWeightFatMuscleTrendContent sets it to
     * false, so after one of them runs, later redraws in the same fragment instance skip the guide
     * checks.
     */
    private boolean isFirst;
    // 最後一次趋势的类型
    private int lastTrendType = TREND_WEIGHT;
    // 最後一围度数据
    private int lastBodyRoundType = 0;
    /**
     * Time window of the body-measure chart. It is kept apart from startTime/endTime, which serve
     * weight, fat and muscle, and both pairs are saved separately in role_trend_habit.
     */
    private long lastBodyRoundStartTime, lastBodyRoundEndTime;
    // 数据没有上screen
    private boolean hasData = false;
    /**
     * Host saved in onAttach. getFinalActivity falls back to it when getActivity returns null.
     */
    private Activity activity;
    /**
     * Chart widget of the layout inflated last. It is replaced on every inflate and released
     * through releaseChart before the container is cleared.
     */
    private TrendGroup trendGroup;
    private TrendView trendView;
    private TextView mNoDataRemindTextView;
    private LinearLayout mContainerLayout, mNoDataLayout;
    /**
     * Holds selectPeriod when showNoDataView takes its branch for an empty single period. Any
     * value other than -1 makes the period popup reload daysPeriod before redrawing. Each refresh
     * method and a date-picker result reset it to -1.
     */
    private int deletePeriod = -1;
    /**
     * Walk chart mode passed to WalkController. onClick on the walk button resets it to WALK_DAY
     * on every tap.
     */
    private int walkType = WALK_DAY;
    private DialogFactory dialogFactory;

    /**
     * Returns the host Activity, or the one saved in onAttach when getActivity returns null, so
     * callbacks that run while the fragment is detached still get a Context.
     */
    @Override
    public Activity getFinalActivity() {
        Activity act = getActivity();
        if (null == act) {
            act = this.activity;
        }
        return act;
    }

    /**
     * Data key of the current chart: weight, body_fat, muscle_race or one of the six *_measure
     * keys. onClick, getTrendData and the body-measure getters set it, and every trendMode query
     * and popup uses it, so it must match lastTrendType before a query runs.
     */
    private String trendTypeString;
    /**
     * Starts false. The layout callback in guide launches the guide only while this is false.
     */
    private boolean isShowTrendDot = false;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Kept so getFinalActivity still has an Activity when getActivity returns null.
        this.activity = activity;
    }

    // 是否刚删除了数据
    private boolean flagDelete;
    /**
     * Records shown in the per-point popup, filled by popWindow: rows from OperationDB_BodyIndex
     * for weight/fat/muscle, or BodyMeasureEntity rows for body measures. Because both kinds share
     * it, the field has a raw type. The delete and edit handlers change it in place and then call
     * adapter.notifyDataSetChanged.
     */
    private List list;
    private AdapterNewTrendPopWindow adapter;
    private PopwindowUtils pu;
    /**
     * Max and min markers handed to trendGroup. Several click paths set their alpha to 0 before
     * changing the chart or leaving the screen.
     */
    private LinearLayout llMax, llMin;
    /**
     * Period with the most records, from trendMode.getMostTimePeriodByStartTime over the whole
     * range up to now. It is -1 while the role's download is not complete. It becomes selectPeriod
     * whenever app.selectPeriod_weight_fat_muscle is -1.
     */
    private int mostPeriod;

    public void setCallback(IShare callback) {
        this.callback = callback;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // isFirst is set here rather than in onCreateView, so recreating the view while this
        // instance lives does not re-enable the guide checks.
        super.onCreate(savedInstanceState);
        isFirst = true;
        ElneriaLog.i("elneria", "trend onCreate");
    }

    @Override
    public void onPause() {
        ElneriaLog.i("elneria", "trend onPause");
        super.onPause();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ElneriaLog.i("elneria", "trend onCreateView");
        if (null == mContentView) {
            mContentView = inflater.inflate(R.layout.new_trend_fragment, container, false);
        }
        // A retained view can still be attached to the container of an earlier onCreateView. It
        // must be removed first, because a view can have only one parent and adding it again would
        // throw.
        ViewGroup parent = (ViewGroup) mContentView.getParent();
        if (parent != null) {
            parent.removeView(mContentView);
        }
        app = AppUtil.getApp(getActivity());
        mCurrentRole = app.getCurrentRole();
        // The model is bound to the current role id here. Later queries pass trendTypeString, and
        // sometimes the role id again, per call.
        trendMode = new TrendModelNew(getActivity(), mCurrentRole.getRole_id(), "weight");
        // Captured before initData, because isNotRoleTrendHabit compares it with the saved
        // timestamp to count the days since the last save.
        currentTime = System.currentTimeMillis();
        long startTimeNormal = OperationDB_BodyIndexNew.selectStartTime(getFinalActivity(), mCurrentRole.getRole_id(),
                "weight", 5);
        if (startTimeNormal > 0) {
            hasWeight = true;
        } else {
            hasWeight = false;
        }
        // 缓存外部使用用数据，如：男女生判断
        sex = mCurrentRole.getSex();
        // Registered before initData can start a download, so the completion notice of 7 reaches
        // the watcher. releaseVariable deregisters it.
        DynamicDataChange.getInstance().addObserver(watcher);
        // Order matters. initViews binds the buttons that initEvents wires, and initController
        // creates the controller that initData's download checks need. If initData ran with a null
        // controller, it would fall through to the cached-data path.
        initViews();
        initEvents();
        initController();
        initData(getActivity());
        return mContentView;
    }

    /**
     * Binds only the top-level views. Chart header views and body-measure buttons are bound later,
     * each time their layout is inflated.
     */
    private void initViews() {
        mLinearLayout = (CustomLinearLayout) mContentView.findViewById(R.id.linearLayout);
        mTreadRadioGroup = (RadioGroup) mContentView.findViewById(R.id.trend_radiogroup);
        mWeightRBtn = (RadioButton) mContentView.findViewById(R.id.weight);
        mFatRBtn = (RadioButton) mContentView.findViewById(R.id.fat);
        mMuscleRBtn = (RadioButton) mContentView.findViewById(R.id.muscle);
        mWalkRBtn = (RadioButton) mContentView.findViewById(R.id.walk);
        mBodyRoundRBtn = (RadioButton) mContentView.findViewById(R.id.body_round);
        mContainerLayout = (LinearLayout) mContentView.findViewById(R.id.container);
        // Needs app and mFatRBtn/mMuscleRBtn/mWalkRBtn to be set, since it compares current and
        // main role ids and changes button visibility.
        showTrendRadioButton();
    }

    private void initController() {
        // The controller reports download results through mHandler, whose handleMessage redraws
        // through go2TrendHandlerHttp.
        controller = new TrendController(getActivity(), mHandler);
    }

    /**
     * 布局完成后显示趋势的新手引导
     *
     * @param type
     */
    private void guide(final int type) {
        // Waits for the next layout pass so mDataTimeTextView has a screen position. The listener
        // removes itself on its first call, so it fires once per guide request.
        if (app != null && mLinearLayout != null) {
            mLinearLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @SuppressWarnings("deprecation")
                @Override
                public void onGlobalLayout() {
                    if (mLinearLayout != null) {
                        mLinearLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        if (!isShowTrendDot) {
                            // location stays (0,0) if the period text view was never bound, which
                            // is the case until a weight/fat/muscle chart has been drawn.
                            int[] location = new int[2];
                            int x = 0;
                            int y = 0;
                            if (mDataTimeTextView != null) {
                                mDataTimeTextView.getLocationOnScreen(location);
                                x = location[0];
                                y = location[1];
                            }
                            guideTrend(mLinearLayout, type, x, y);
                        }
                    }
                }
            });
        }
    }

    private void guideTrend(final CustomLinearLayout mLinearLayout, int type, int x, int y) {
        // Starts GuideActivity for the app's current role with the guide type and the anchor
        // coordinates measured in guide.
        if (mLinearLayout != null) {
            GuideActivity.startSelf(getFinalActivity(), app.getRole_id(), type, x, y);
        } else {
            GuideActivity.startSelf(getFinalActivity(), app.getRole_id(), type, x, y);
        }
    }

    /**
     * 是否显示步行
     */
    private void showTrendRadioButton() {
        /** 目前体重默认显示 **/
        currentCheckId = R.id.weight;
        /** 判断是不是主角色，是的话，显示体脂和肌肉 **/
        if (app.getCurrentRole().getRole_id() == app.getMainRole().getRole_id()) {
            // Fat and muscle are made visible only for the main role. Walk also needs both
            // SharedPreferenceUtils.isClosedStep and ModUtils.check to be true. For any other role
            // walk is hidden, and fat and muscle keep the visibility the layout declares.
            mFatRBtn.setVisibility(View.VISIBLE);
            mMuscleRBtn.setVisibility(View.VISIBLE);
            if (SharedPreferenceUtils.isClosedStep(getActivity()) && ModUtils.check(getActivity())) {
                mWalkRBtn.setVisibility(View.VISIBLE);
            } else {
                mWalkRBtn.setVisibility(View.GONE);
            }

        } else {
            /** 不是，步行不可用 **/
            mWalkRBtn.setVisibility(View.GONE);
        }

        // 禁用功能
        if (NoLatinTips.isNoLatinUser(getFinalActivity())) {
            // This check runs last, so it hides walk even when the role checks above showed it.
            mWalkRBtn.setVisibility(View.GONE);
        }
    }

    private void initEvents() {
        // Only the five top-level type buttons are wired here. Body-measure buttons and chart
        // header views are wired each time their layout is inflated.
        mWeightRBtn.setOnClickListener(this);
        mFatRBtn.setOnClickListener(this);
        mMuscleRBtn.setOnClickListener(this);
        mWalkRBtn.setOnClickListener(this);
        mBodyRoundRBtn.setOnClickListener(this);
    }

    /**
     * 获取最多记录的time period
     */
    private void getMostTimePeriod() {
        // 判断下载完了没有
        boolean isComp = (boolean) SharedPreferenceUtils.getValue(getActivity(), "is_download_complete", String.valueOf(app.getRole_id()), Boolean.class);
        // The flag is stored per role id under is_download_complete. Until the download has
        // finished, mostPeriod stays -1, and that -1 can then flow into selectPeriod through
        // initData and onClick.
        if (isComp) {// 下载完毕
            mostPeriod = trendMode.getMostTimePeriodByStartTime(mCurrentRole.getRole_id(), 0,
                    System.currentTimeMillis());
        } else {// 没有下载完毕
            mostPeriod = -1;
        }
    }

    /**
     * 筛选出缓存的数据，调接口以后再刷新
     *
     * @param context
     */
    private void initData(Context context) {
        // 获取最多记录的时间段
        getMostTimePeriod();
        // 工具点击体重
        if (app.isFromTool()) {
            // Entering from the tool forces period 5, both locally and in the app-wide field, and
            // draws weight with canUseOldPeriod false. getTrendData then takes its -1 branch and
            // fetches the default range for the type.
            selectPeriod = 5;
            app.selectPeriod_weight_fat_muscle = 5;
            lastTrendType = TREND_WEIGHT;
            initWeightTrendData(false);
        } else if (isNotRoleTrendHabit(context)) {
            // 切换了角色或没有习惯数据
            // 时间段 目前只控制 体重 脂肪 肌肉
            if (app.selectPeriod_weight_fat_muscle == -1) {
                // New role, or no role saved: the period comes from the app-wide choice, else from
                // mostPeriod. startTime and endTime are still 0 at this point, so getTrendData
                // takes its startTime == 0 branch and picks the latest range.
                selectPeriod = mostPeriod;
            } else {
                selectPeriod = app.selectPeriod_weight_fat_muscle;
            }
            lastTrendType = TREND_WEIGHT;
            initWeightTrendData(true);
        } else { // 没有切换人物，有习惯数据，使用缓存数据
            // Same role as the last save: restore the saved windows and types. If
            // isNotRoleTrendHabit just called resetData because a day passed, start_time and
            // end_time read back as 0, and getTrendData again picks the latest range.
            startTime = (Long) SharedPreferenceUtils.getValue(context, "role_trend_habit", "start_time", Long.class);
            endTime = (Long) SharedPreferenceUtils.getValue(context, "role_trend_habit", "end_time", Long.class);
            lastTrendType = (int) SharedPreferenceUtils.getValue(context, "role_trend_habit", "last_trend_type", Integer.class);
            lastBodyRoundType = (int) SharedPreferenceUtils.getValue(context, "role_trend_habit", "last_body_round_type", Integer.class);
            lastBodyRoundStartTime = (long) SharedPreferenceUtils.getValue(context, "role_trend_habit",
                    "last_body_round_start_time", Long.class);
            lastBodyRoundEndTime = (long) SharedPreferenceUtils.getValue(context, "role_trend_habit", "last_body_round_end_time",
                    Long.class);
            // The saved select_period is not read back here. The period is rebuilt from the
            // app-wide value or mostPeriod, and for walk or body measure selectPeriod keeps its
            // current value.
            if (app.selectPeriod_weight_fat_muscle == -1) {
                switch (lastTrendType) {
                    case TREND_WEIGHT:
                    case TREND_FAT:
                    case TREND_MUSCLE:
                        selectPeriod = mostPeriod;
                        break;
                    default:
                        break;
                }
            } else {
                selectPeriod = app.selectPeriod_weight_fat_muscle;
            }
            go2CacheTrend(lastTrendType, lastBodyRoundStartTime, lastBodyRoundEndTime);
        }
    }

    /**
     * 使用缓存数据，到上次一次记录的数据的地方，
     *
     * @param trendType
     * @param periodStart
     * @param periodEnd
     */
    private void go2CacheTrend(int trendType, long periodStart, long periodEnd) {
        // Dispatches by saved trend type to the init method that first checks download state.
        // Weight, fat and muscle share one init path and differ only through lastTrendType.
        // Unknown types draw nothing.
        switch (trendType) {
            case TREND_WEIGHT:
            case TREND_FAT:
            case TREND_MUSCLE:
                initWeightTrendData(true);
                break;
            case TREND_WALK:
                initWalkTrendData();
                break;
            case TREND_BODY_ROUND:
                initBodyRoundTrendData();
                break;
            default:
                break;
        }
    }

    /**
     * 数据下载完成后刷新对应的趋势
     */
    private void go2TrendHandlerHttp(int trendType, long periodStart, long periodEnd) {
        // Runs after a controller reply through mHandler. Unlike go2CacheTrend it skips the
        // download checks and redraws directly, releasing the old chart first.
        mTreadRadioGroup.setVisibility(View.VISIBLE);
        switch (trendType) {
            case TREND_WEIGHT:
            case TREND_FAT:
            case TREND_MUSCLE:
                releaseChart();
                refreshWeightFatMuscleTrendContent(trendType, true);
                break;
            case TREND_WALK:
                releaseChart();
                refreshWalkTrendContent(trendType, walkType);
                break;
            case TREND_BODY_ROUND:
                releaseChart();
                refreshBodyRoundTrendContent(lastBodyRoundType, periodStart, periodEnd);
                break;
            default:
                break;
        }
    }

    private void initWeightTrendData(boolean flagShowData) {
        // 先判断网络，再判断是否有下载完毕
        if (NetWorkUtils.isNetworkConnected(getActivity()) && controller != null) {
            // With network and a controller: while the static download flag is set, only the
            // loading view is shown, and the watcher's notice 7 later calls this method again. If
            // the per-role completion flag is false, a download starts and mHandler redraws when
            // it replies. Without network, or once complete, the chart is drawn from local data.
            ElneriaLog.i(TAG, "initWeightTrendData  ElneriaApplication.isDownLoadBodyIndex: " + ElneriaApplication.isDownLoadBodyIndex);
            // 正在下载数据，显示加载中
            if (ElneriaApplication.isDownLoadBodyIndex) {
                showLoading();
                return;
            }
            // 判断下载完了没有
            boolean isComp = (boolean) SharedPreferenceUtils.getValue(getActivity(), "is_download_complete", String.valueOf(app.getRole_id()), Boolean.class);
            ElneriaLog.i(TAG, "initWeightTrendData  complete: " + isComp);
            if (!isComp) {// 没有下载完毕
                showLoading();
                ((TrendController) controller).downloadWeight(getActivity(), app.getUser_id(), app.getRole_id());
                return;
            }
        }// 没网直接取缓存刷新，有网且下载完了到这里刷新
        // The radio check comes before the draw so currentCheckId matches lastTrendType. Otherwise
        // a tap on the type already shown would trigger another reload.
        changeTrendRaionButtonCheck(lastTrendType);
        refreshWeightFatMuscleTrendContent(lastTrendType, flagShowData);

    }

    private void initBodyRoundTrendData() {
        // Body measures use an int flag, is_download_bodymeasure_complete plus the role id, in the
        // is_download_complete store, and 0 means complete. For a role never downloaded the key is
        // absent, getInt returns -1, and a download starts.
        if (NetWorkUtils.isNetworkConnected(getActivity())) {
            // 判断下载完了没有
            if (controller != null) {
                SharedPreferences sharedPreferences = getActivity()
                        .getSharedPreferences("is_download_complete", Context.MODE_PRIVATE);
                int is_download_complete = sharedPreferences
                        .getInt("is_download_bodymeasure_complete" + app.getRole_id(), -1);

                if (is_download_complete == 0) {
                    releaseChart();
                    changeTrendRaionButtonCheck(lastTrendType);
                    refreshBodyRoundTrendContent(lastBodyRoundType, lastBodyRoundStartTime, lastBodyRoundEndTime);
                    // When the host Activity's Intent has no deleteLast extra, getBooleanExtra
                    // yields the default true, so observers receive Integer 33 after such a
                    // redraw. onActivityResult replaces that Intent after a delete.
                    if (getActivity().getIntent().getBooleanExtra("deleteLast", true)) {
                        DynamicDataChange.getInstance()
                                .notifyDataChange(new Integer(33));
                    }
                } else {
                    showLoading();
                    ((TrendController) controller).downloadBodyMeasure(getActivity(), app.getUser_id(),
                            app.getRole_id());
                }
            } else {
                // With no controller, or with no network in the else branch below, the cached
                // body-measure data is drawn directly without touching the download flag.
                releaseChart();
                changeTrendRaionButtonCheck(lastTrendType);
                refreshBodyRoundTrendContent(lastBodyRoundType, lastBodyRoundStartTime, lastBodyRoundEndTime);
            }
        } else {// 没网
            releaseChart();
            changeTrendRaionButtonCheck(lastTrendType);
            refreshBodyRoundTrendContent(lastBodyRoundType, lastBodyRoundStartTime, lastBodyRoundEndTime);
        }

    }

    private void initWalkTrendData() {
        // Walk uses its own per-role flag, is_download_step. An incomplete download shows loading
        // and returns, which leaves the redraw to mHandler.
        if (NetWorkUtils.isNetworkConnected(getActivity()) && controller != null) {
            // 判断下载完了没有
            boolean isComp = (boolean) SharedPreferenceUtils.getValue(getActivity(), "is_download_step",
                    String.valueOf(app.getRole_id()), Boolean.class);
            if (!isComp) {// 没有下载完毕
                showLoading();
                ((TrendController) controller).downloadStepSport(getActivity(), app.getUser_id(),
                        app.getRole_id());
                return;
            }
        }
        // refreshWalkTrendContent releases the chart again and saves habits. On this path the
        // radio check follows the draw, the reverse of the weight path.
        releaseChart();
        refreshWalkTrendContent(lastTrendType, walkType);
        changeTrendRaionButtonCheck(lastTrendType);
    }

    private void changeTrendRaionButtonCheck(int trendType) {
        // Checks the button for trendType and keeps currentCheckId in step, so onClick treats a
        // tap on the shown type as a no-op. An unknown type leaves both unchanged, though the
        // group is still made visible.
        mTreadRadioGroup.setVisibility(View.VISIBLE);
        switch (trendType) {
            case TREND_WEIGHT:
                mWeightRBtn.setChecked(true);
                currentCheckId = R.id.weight;
                break;
            case TREND_FAT:
                mFatRBtn.setChecked(true);
                currentCheckId = R.id.fat;
                break;
            case TREND_MUSCLE:
                mMuscleRBtn.setChecked(true);
                currentCheckId = R.id.muscle;
                break;
            case TREND_WALK:
                mWalkRBtn.setChecked(true);
                currentCheckId = R.id.walk;
                break;
            case TREND_BODY_ROUND:
                mBodyRoundRBtn.setChecked(true);
                currentCheckId = R.id.body_round;
                break;
            default:
                break;
        }
    }

    /**
     * 是否没有当前角色的趋势习惯数据
     * <p>
     * true 重新加载数据 false 使用缓存
     *
     * @param context
     * @return
     */
    private boolean isNotRoleTrendHabit(Context context) {
        // Returns true when no role id is saved (the value is not above 0) or the saved id differs
        // from the current role, and initData then ignores the saved window. For the same role it
        // always returns false, but first clears the saved start and end times when at least one
        // day has passed since the last save, using currentTime set in onCreateView.
        long oldRoleId = (long) SharedPreferenceUtils.getValue(context, "role_trend_habit", "role_id", Long.class);
        // 有缓存的角色id
        if (oldRoleId > 0) {
            // 角色不一致
            if (mCurrentRole.getRole_id() != oldRoleId) {
                return true;
            } else {// 角色一致
                long oldTimeStamp = (long) SharedPreferenceUtils.getValue(context, "role_analyze_habit", "time", Long.class);
                long days = DateUtils.getHowManyDaysBetweenNewTimeStampAndOldTimeStamp(currentTime,
                        oldTimeStamp);
                if (days > 0) {// 时间间隔大于一天，初始化时间
                    resetData();
                    return false;
                } else {//没切换用户、本身也有习惯记录，也在当天
                    return false;
                }
            }
        } else {// 没有缓存的角色id
            return true;
        }
    }

    private void resetData() {
        // Only the saved window is cleared. Trend type and body-measure fields are kept, so the
        // user comes back to the same kind of chart at its latest range.
        SharedPreferenceUtils.putValue(getActivity(), "role_trend_habit", "start_time", 0l);
        SharedPreferenceUtils.putValue(getActivity(), "role_trend_habit", "end_time", 0l);
    }

    @Override
    public void onResume() {
        // Re-enables the chart's moving flag when the fragment resumes, but only if a chart has
        // been drawn.
        if (trendGroup != null) {
            trendGroup.setMovingFlag(true);
        }
        ElneriaLog.i("elneria", "trend onResume");
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        // Top-level type buttons always record a statistics event and update lastTrendType, and
        // for weight, fat and muscle also selectPeriod. They redraw only when the tapped id
        // differs from currentCheckId.
        switch (v.getId()) {
            case R.id.weight:
                StatisticsManager.statistics((ElneriaApplication) getContext().getApplicationContext(), 40000, 40101, 1, "");
                trendTypeString = "weight";
                lastTrendType = TREND_WEIGHT;
                // Weight, fat and muscle share one app-wide period choice. mostPeriod is used when
                // none has been made yet.
                if (app.selectPeriod_weight_fat_muscle == -1) {
                    selectPeriod = mostPeriod;
                } else {
                    selectPeriod = app.selectPeriod_weight_fat_muscle;
                }
                if (currentCheckId != v.getId()) {
                    currentCheckId = v.getId();
                    initWeightTrendData(true);
                }
                break;
            case R.id.fat:
                StatisticsManager.statistics((ElneriaApplication) getContext().getApplicationContext(), 40000, 40102, 1, "");
                trendTypeString = "body_fat";
                lastTrendType = TREND_FAT;
                if (app.selectPeriod_weight_fat_muscle == -1) {
                    selectPeriod = mostPeriod;
                } else {
                    selectPeriod = app.selectPeriod_weight_fat_muscle;
                }
                if (currentCheckId != v.getId()) {
                    currentCheckId = v.getId();
                    initWeightTrendData(true);
                }
                break;
            case R.id.muscle:
                if (app.selectPeriod_weight_fat_muscle == -1) {
                    selectPeriod = mostPeriod;
                } else {
                    selectPeriod = app.selectPeriod_weight_fat_muscle;
                }
                StatisticsManager.statistics((ElneriaApplication) getContext().getApplicationContext(), 40000, 40103, 1, "");
                trendTypeString = "muscle_race";
                lastTrendType = TREND_MUSCLE;
                if (currentCheckId != v.getId()) {
                    currentCheckId = v.getId();
                    initWeightTrendData(true);
                }
                break;
            case R.id.walk:
                StatisticsManager.statistics((ElneriaApplication) getContext().getApplicationContext(), 40000, 40104, 1, "");
                trendTypeString = "step";
                lastTrendType = TREND_WALK;
                // walkType goes back to the day view on every tap, but a redraw happens only when
                // walk was not already shown.
                walkType = WALK_DAY;
                if (currentCheckId != v.getId()) {
                    currentCheckId = v.getId();
                    initWalkTrendData();
                }
                break;
            case R.id.body_round:
                StatisticsManager.statistics((ElneriaApplication) getContext().getApplicationContext(), 40000, 40105, 1, "");
                // trendTypeString is not set here. getBodyRoundTrendData sets it from
                // lastBodyRoundType during the redraw.
                lastTrendType = TREND_BODY_ROUND;
                if (currentCheckId != v.getId()) {
                    currentCheckId = v.getId();
                    initBodyRoundTrendData();
                }
                break;
            case R.id.radio_xiong:
                StatisticsManager.statistics((ElneriaApplication) getContext().getApplicationContext(), 40000, 40128, 1, "");
                // Each body-measure button keeps the stored window and changes only the measure
                // type. currentBodyRoundCheckId blocks a redraw for the measure already shown. A
                // change reinflates the whole body-measure layout.
                lastBodyRoundType = BODY_ROUND_XIONG;
                trendTypeString = "chest_measure";
                if (currentBodyRoundCheckId != v.getId()) {
                    currentBodyRoundCheckId = v.getId();
                    refreshBodyRoundTrendContent(lastBodyRoundType, lastBodyRoundStartTime, lastBodyRoundEndTime);
                }
                break;
            case R.id.radio_yao:
                StatisticsManager.statistics((ElneriaApplication) getContext().getApplicationContext(), 40000, 40126, 1, "");
                trendTypeString = "waist_measure";
                lastBodyRoundType = BODY_ROUND_YAO;
                if (currentBodyRoundCheckId != v.getId()) {
                    currentBodyRoundCheckId = v.getId();
                    refreshBodyRoundTrendContent(lastBodyRoundType, lastBodyRoundStartTime, lastBodyRoundEndTime);
                }
                break;
            case R.id.radio_tun:
                StatisticsManager.statistics((ElneriaApplication) getContext().getApplicationContext(), 40000, 40127, 1, "");
                trendTypeString = "rump_measure";
                lastBodyRoundType = BODY_ROUND_TUN;
                if (currentBodyRoundCheckId != v.getId()) {
                    currentBodyRoundCheckId = v.getId();
                    refreshBodyRoundTrendContent(lastBodyRoundType, lastBodyRoundStartTime, lastBodyRoundEndTime);
                }
                break;
            case R.id.radio_tui:
                StatisticsManager.statistics((ElneriaApplication) getContext().getApplicationContext(), 40000, 40129, 1, "");
                lastBodyRoundType = BODY_ROUND_TUI;
                trendTypeString = "thigh_measure";
                if (currentBodyRoundCheckId != v.getId()) {
                    currentBodyRoundCheckId = v.getId();
                    refreshBodyRoundTrendContent(lastBodyRoundType, lastBodyRoundStartTime, lastBodyRoundEndTime);
                }
                break;
            case R.id.radio_shangbi:
                StatisticsManager.statistics((ElneriaApplication) getContext().getApplicationContext(), 40000, 40134, 1, "");
                lastBodyRoundType = BODY_ROUND_SHANGBI;
                trendTypeString = "arm_measure";
                if (currentBodyRoundCheckId != v.getId()) {
                    currentBodyRoundCheckId = v.getId();
                    refreshBodyRoundTrendContent(lastBodyRoundType, lastBodyRoundStartTime, lastBodyRoundEndTime);
                }
                break;

            case R.id.radio_xiaotui:
                StatisticsManager.statistics((ElneriaApplication) getContext().getApplicationContext(), 40000, 40135, 1, "");
                lastBodyRoundType = BODY_ROUND_XIAOTUI;
                trendTypeString = "leg_measure";
                if (currentBodyRoundCheckId != v.getId()) {
                    currentBodyRoundCheckId = v.getId();
                    refreshBodyRoundTrendContent(lastBodyRoundType, lastBodyRoundStartTime, lastBodyRoundEndTime);
                }
                break;

            // The arrow's visibility gates the date picker: refreshBodyRoundTrendContent hides it
            // when the selected measure has no data. Max/min markers are hidden before leaving,
            // and the picked window comes back in onActivityResult under DATE_SELECT.
            case R.id.trend_date_img:
            case R.id.trend_date_layout:
            case R.id.trend_date_text:
                if (mTrendDateImageView.isShown()) {
                    if (trendGroup.getLlMax() != null) {
                        trendGroup.getLlMax().setAlpha(0);
                    }
                    if (trendGroup.getLlMin() != null) {
                        trendGroup.getLlMin().setAlpha(0);
                    }
                    statisticsDateOrTrendPointClick(lastTrendType, true);
                    Intent trendSelect = new Intent(getActivity(), DateSelectActivity.class);
                    trendSelect.putExtra("parentType", "trend");
                    trendSelect.putExtra("type", trendTypeString);
                    startActivityForResult(trendSelect, DATE_SELECT);
                    getActivity().overridePendingTransition(R.anim.activity_zoom_in, R.anim.activity_zoom_out);
                }
                break;
            case R.id.analyze_help_img:
                statisticsExplainOrTimeslot(lastTrendType, true);
                WebViewUtils.jumpWeightTimeAct(getFinalActivity());
                break;
            // Opens the period popup only after a weight/fat/muscle chart has set daysPeriod.
            // trendMode.getTimePeriod() supplies the period named in the popup's info text.
            case R.id.data_time:
                if (null == daysPeriod) {
                    return;
                }
                showPopUp(v, trendMode.getTimePeriod());
                break;
            // Hides the markers and this button, then asks the chart to return to today. The chart
            // shows the button again through setToToday.
            case R.id.totoday:
                if (null != trendGroup) {
                    if (trendGroup.getLlMax() != null) {
                        trendGroup.getLlMax().setAlpha(0);
                    }
                    if (trendGroup.getLlMin() != null) {
                        trendGroup.getLlMin().setAlpha(0);
                    }
                    tvToToday.setVisibility(View.INVISIBLE);
                    trendGroup.goToToday();
                }
                break;
            // Opens the baby trend screen. The button exists only in the weight/fat/muscle layout
            // and is shown under the conditions set in refreshWeightFatMuscleTrendContent and
            // changeTimeByChartView.
            case R.id.bt_gotobaby:
                startActivity(new Intent(getFinalActivity(), BabyTrendActivity.class));

                StatisticsManager.statistics(app, 240000, 240004, 1, "");
                break;
        }
    }

    private void closeDialog() {
        // Dismisses only a dialog that is showing, then drops the reference either way, so
        // repeated calls do nothing further.
        if (dialogFactory != null && dialogFactory.isShowing()) {
            dialogFactory.dismiss();
        }
        dialogFactory = null;
    }

    private void statisticsDateOrTrendPointClick(int lastTrendType, boolean click) {
        // Chooses an event code by trend type, with click true for the date header and false for a
        // chart point tap from popWindow. For walk and unknown types the value stays 0, and that 0
        // is still sent.
        ElneriaApplication app = (ElneriaApplication) getContext().getApplicationContext();
        int value = 0;
        switch (lastTrendType) {
            case TREND_WEIGHT:
                if (click) {
                    value = 40106;
                } else {
                    value = 40108;
                }
                break;
            case TREND_FAT:
                if (click) {
                    value = 40110;
                } else {
                    value = 40112;
                }
                break;
            case TREND_MUSCLE:
                if (click) {
                    value = 40114;
                } else {
                    value = 40116;
                }
                break;
            case TREND_BODY_ROUND:
                if (click) {
                    value = 40122;
                } else {
                    value = 40124;
                }

                break;
        }
        StatisticsManager.statistics(app, 40000, value, 1, "");
    }

    private void statisticsExplainOrTimeslot(int lastTrendType, boolean explain) {
        // explain is true for the help icon and false when the period popup opens or a period is
        // picked. For body measure and walk the value stays 0 and is still sent.
        ElneriaApplication app = (ElneriaApplication) getContext().getApplicationContext();
        int value = 0;
        switch (lastTrendType) {
            case TREND_WEIGHT:
                if (explain) {
                    value = 40109;
                } else {
                    value = 40107;
                }
                break;
            case TREND_FAT:
                if (explain) {
                    value = 40113;
                } else {
                    value = 40111;
                }
                break;
            case TREND_MUSCLE:
                if (explain) {
                    value = 40117;
                } else {
                    value = 40115;
                }
                break;
        }
        StatisticsManager.statistics(app, 40000, value, 1, "");
    }

    /**
     * 释放图表
     */
    private void releaseChart() {
        // Releases each chart widget that exists. Callers run it before clearing or refilling the
        // container, so the old chart's release runs before its views are dropped.
        if (null != trendGroup) {
            trendGroup.release();
        }
        if (null != trendView) {
            trendView.release();
        }
    }

    /**
     * 刷新体重、体脂、肌肉折线图
     *
     * @param trendType
     * @param canUseOldPeriod
     */
    private void refreshWeightFatMuscleTrendContent(int trendType, boolean canUseOldPeriod) {
        // Draw path for weight, fat and muscle: fetch data, handle the just-deleted case, save
        // habits, clear the container, then either inflate the no-data layout or inflate
        // weight_tread_layout, bind its views and hand the data to trendGroup.
        deletePeriod = -1;
        // 修改背景颜色
        changeBackGroud(trendType);
        // 确定获取数据的类型
        TrendEntity trendData;
        // canUseOldPeriod true keeps the current window, where a startTime of 0 means the latest
        // range. false passes -1, so getTrendData fetches the type's default range.
        if (canUseOldPeriod) {
            trendData = getTrendData(trendType, startTime, endTime);
        } else {
            trendData = getTrendData(trendType, -1, -1);
        }
        // 删除数据后没有数据，显示无数据提醒
        if (trendData == null && flagDelete) {
            flagDelete = false;
            if (tvToToday != null) {
                tvToToday.setVisibility(View.INVISIBLE);
            }
            showNoDataView();
            return;
        }
        // 保存用户的习惯
        saveRoleTrendHabit(getActivity());
        releaseChart();
        mContainerLayout.removeAllViews();
        // 本地判空数据
        if (trendData == null) {
            hasData = false;
            refreshScreenNoData(trendType);
            return;
        }
        List<TrendValue> tredData = trendData.getTredData();
        if (tredData == null || tredData.isEmpty()) {
            hasData = false;
            refreshScreenNoData(trendType);
            return;
        } else {// 有数据
            hasData = true;
        }
        // The share state is updated only here, once hasData is known to be true.
        refreshShareButton();
        // 加载到基础布局
        View weightTrendFragment = LayoutInflater.from(getActivity()).inflate(R.layout.weight_tread_layout, null);
        // 初始化布局
        mTrendDateLayout = (RelativeLayout) weightTrendFragment.findViewById(R.id.trend_date_layout);
        mTrendDateTextView = (TextView) weightTrendFragment.findViewById(R.id.trend_date_text);
        mTrendDateImageView = (ImageView) weightTrendFragment.findViewById(R.id.trend_date_img);
        mDataTextView = (TextView) weightTrendFragment.findViewById(R.id.data_text);
        mHelpInfoImageView = (ImageView) weightTrendFragment.findViewById(R.id.analyze_help_img);
        mDataTimeTextView = (TextView) weightTrendFragment.findViewById(R.id.data_time);
        trendGroup = (TrendGroup) weightTrendFragment.findViewById(R.id.trendgroup);
        trendView = (TrendView) weightTrendFragment.findViewById(R.id.trendview);
        tvToToday = (TextView) weightTrendFragment.findViewById(R.id.totoday);
        td_kg = (RadioButton) weightTrendFragment.findViewById(R.id.td_kg);
        td_bai = (RadioButton) weightTrendFragment.findViewById(R.id.td_bai);
        llMax = (LinearLayout) weightTrendFragment.findViewById(R.id.max);
        llMin = (LinearLayout) weightTrendFragment.findViewById(R.id.min);
        rg_kg = (RadioGroup) weightTrendFragment.findViewById(R.id.rg_kg);
        bt_gotobaby = (TextView) weightTrendFragment.findViewById(R.id.bt_gotobaby);
        bt_gotobaby.setOnClickListener(this);
        // When the app-wide flag is set and the type is not weight, the chart starts in td_kg
        // mode. Weight charts never take it.
        if (app.isNewdata_fat && TREND_WEIGHT != trendType) {
            trendGroup.isNewData = true;
            td_kg.setChecked(true);
        }
        // td_kg's label follows NumUtils.getWeightUnit. The two known units are shown as they are,
        // and any other value shows lb.
        if ("斤".equals(NumUtils.getWeightUnit(getFinalActivity()))) {
            this.td_kg.setText("斤");
        } else if ("kg".equals(NumUtils.getWeightUnit(getFinalActivity()))) {
            this.td_kg.setText("kg");
        } else {
            this.td_kg.setText("lb");
        }

        // The baby-trend button shows only on weight charts with at most 7 points when the role
        // has baby data. For example, 8 points hide it. changeTimeByChartView toggles it again as
        // the chart moves.
        hasBabyData = BabyModel.hasBabyData(getFinalActivity(), mCurrentRole.getRole_id());
        if (tredData.size() <= 7 && lastTrendType == TREND_WEIGHT && hasBabyData) {
            if (bt_gotobaby.getVisibility() !=View.VISIBLE) {
                bt_gotobaby.setVisibility(View.VISIBLE);
            }
        } else {
            if (bt_gotobaby.getVisibility() != View.GONE) {
                bt_gotobaby.setVisibility(View.GONE);
            }

        }
        rg_kg.setOnCheckedChangeListener(onCheckedChangeListener);

        // 设置监听
        mTrendDateImageView.setOnClickListener(this);
        mTrendDateTextView.setOnClickListener(this);
        //
        if (!canUseOldPeriod) {
            startTime = trendData.getStartTime();
            endTime = trendData.getEndTime();
        }
        // The end date includes the year only when DateUtils.isExceedYear reports that the range
        // crosses a year. A single-instant range shows only the start date.
        String startDateString = DateUtils.getFormatTime(startTime);
        String endDateString = DateUtils.isExceedYear(startTime,endTime)?DateUtils.formatLongDate(endTime, "yyyy年M月d日"): DateUtils.formatLongDate(endTime, "M月d日");
        if (startTime == endTime) {
            mTrendDateTextView.setText(startDateString);
        } else {
            mTrendDateTextView.setText(startDateString + " - " + endDateString);
        }
        /** 初始化当前时间段显示 **/
        refreshTimeSlotText(mDataTimeTextView, R.string.measure_time, selectPeriod, false);
        changeDateImageView(mTrendDateImageView, mTrendDateTextView, trendType);
        // 头部输入
        mHelpInfoImageView.setOnClickListener(this);
        mDataTimeTextView.setOnClickListener(this);
        tvToToday.setOnClickListener(this);
        // The layout is added to the container before trendGroup is configured, so setDate and the
        // marker listener run on an attached view.
        mContainerLayout.addView(weightTrendFragment);
        trendGroup.setCallback(this);
        trendGroup.setFragment(this);
        trendGroup.setMaxMinViews(llMax, llMin);
        trendGroup.setMaxMinValues(trendMode, trendTypeString, selectPeriod);
        trendGroup.setDate(mCurrentRole, trendData, trendType, selectPeriod, trendView);
        trendGroup.setToToday(tvToToday);
        trendGroup.addShowMinAndMaxListenering();
        // 在选择界面使用到这变量，避免多次select
        daysPeriod = trendMode.getDefaultDaysPeriod();
        /** 显示引导 **/
        if (!GuideActivity.showed(getFinalActivity(), app.getRole_id(), 0) && isFirst) {
            // On its first chance, guide 0 is only marked as shown in the GuideID store, keyed by
            // role id, and not started. The branch still ends the checks for this instance through
            // isFirst.
            SharedPreferenceUtils.putValue(getFinalActivity(), "GuideID",
                    "GuideID" + app.getRole_id() + "_0", true);
            isFirst = false;
        } else if (trendMode.getFirstBodyIndexData(trendTypeString, selectPeriod) < tredData.get(0).getLocal_time_index() &&
                !GuideActivity.showed(getFinalActivity(), app.getRole_id(), 30)
                && isFirst) {
            // Guide 30 is chosen when trendMode.getFirstBodyIndexData for this key and period is
            // below the first charted point's local_time_index. Guide 1 is the fallback when guide
            // 30 is not due or was already shown.
            guide(30);
            isFirst = false;
        } else if (!GuideActivity.showed(getFinalActivity(), app.getRole_id(), 1) && isFirst) {
            guide(1);
            isFirst = false;
        }

    }

    /**
     * 根据类型 修改向右箭头显示颜色和时间段字体颜色
     *
     * @param mTrendDateImageView
     * @param mTrendDateTextView
     * @param trendType
     */
    private void changeDateImageView(ImageView mTrendDateImageView, TextView mTrendDateTextView, int trendType) {
        // Colours the date header per type and sets up the unit switch. Weight hides td_kg and
        // td_bai; fat and muscle show them with their own text-colour selector and backgrounds;
        // body measure changes only the arrow and text colour; other types change nothing.
        ColorStateList csl;
        switch (trendType) {
            case TREND_WEIGHT:
                mTrendDateImageView.setImageResource(R.drawable.icon_weight_date);
                mTrendDateTextView.setTextColor(getActivity().getResources().getColor(R.color.chart_weight_color));
                td_kg.setVisibility(View.INVISIBLE);
                td_bai.setVisibility(View.INVISIBLE);
                break;
            case TREND_FAT:
                mTrendDateImageView.setImageResource(R.drawable.icon_fat_date);
                mTrendDateTextView.setTextColor(getActivity().getResources().getColor(R.color.chart_fat_color));
                td_kg.setVisibility(View.VISIBLE);
                td_bai.setVisibility(View.VISIBLE);
                csl = getResources().getColorStateList(R.color.selector_kg_color);
                td_kg.setTextColor(csl);
                td_bai.setTextColor(csl);
                td_kg.setBackgroundResource(R.drawable.bg_selector_kg_right);
                td_bai.setBackgroundResource(R.drawable.bg_selector_kg_left);
                break;
            case TREND_MUSCLE:
                mTrendDateImageView.setImageResource(R.drawable.icon_muscle_date);
                mTrendDateTextView.setTextColor(getActivity().getResources().getColor(R.color.chart_muscle_color));
                td_kg.setVisibility(View.VISIBLE);
                td_bai.setVisibility(View.VISIBLE);
                csl = getResources().getColorStateList(R.color.selector_kg_color_blue);
                td_kg.setTextColor(csl);
                td_bai.setTextColor(csl);
                td_kg.setBackgroundResource(R.drawable.bg_selector_kg_right_blue);
                td_bai.setBackgroundResource(R.drawable.bg_selector_kg_left_blue);
                break;
            case TREND_BODY_ROUND:
                mTrendDateImageView.setImageResource(R.drawable.icon_body_round_date);
                mTrendDateTextView.setTextColor(getActivity().getResources().getColor(R.color.chart_body_round_color));
                break;
            default:
                break;
        }
    }

    /**
     * 显示没数据的页面
     */
    private void showNoDataView() {
        /** 显示无数据提醒 **/
        if (selectPeriod == 5 || selectPeriod == -1 || daysPeriod.size() == 1) {
            // A full no-data hint is shown when the period is 5 (popWindow treats 5 as the whole
            // day), unset, or the only period in the list. It also nulls daysPeriod, which
            // disables the period popup.
            SpannableString spannableMessage = new SpannableString(getString(R.string.notice115));
            /** 设置表情 * */
            Drawable drawable = getResources().getDrawable(R.drawable.icon_weight_date);
            int iconSize = (int) getResources().getDimension(R.dimen.iconsize);
            drawable.setBounds(0, 0, iconSize, iconSize);
            ImageSpan span = new ImageSpan(drawable, DynamicDrawableSpan.ALIGN_BOTTOM);
            // The icon replaces characters 3 to 7 of notice115, so that string must be at least 7
            // characters long or setSpan throws.
            spannableMessage.setSpan(span, 3, 7, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            ((TextView) trendGroup.findViewById(R.id.changedata)).setText(spannableMessage);
            trendGroup.findViewById(R.id.texticon).setVisibility(View.VISIBLE);
            trendGroup.findViewById(R.id.nodata).setVisibility(View.GONE);
            daysPeriod = null;
            mDataTimeTextView.setTextColor(getResources().getColor(R.color.discern_gray));
        } else {
            // Otherwise only the chosen period is empty. It is stored in deletePeriod, and the
            // same window is queried again with period 5 for the current type: if that is empty
            // too, the icon hint appears, else the nodata view is shown.
            deletePeriod = selectPeriod;

            // 检查全部时间段是否有数据
            String tempTrendTypeString = "weight";
            switch (lastTrendType) {
                case TREND_WEIGHT:
                    tempTrendTypeString = "weight";
                    break;
                case TREND_FAT:
                    tempTrendTypeString = "body_fat";
                    break;
                case TREND_MUSCLE:
                    tempTrendTypeString = "muscle_race";
                    break;
                default:
                    tempTrendTypeString = "weight";
                    break;
            }
            TrendEntity hasDatatrendData = trendMode.getTrendWeighOrFatOrMuscletData_avgDays_byTimeAnd(startTime, endTime,
                    tempTrendTypeString, 5);
            if (hasDatatrendData == null) {
                /** 显示无数据提醒 **/
                SpannableString spannableMessage = new SpannableString(getString(R.string.notice115));
                /** 设置表情 * */
                Drawable drawable = getResources().getDrawable(R.drawable.icon_weight_date);
                int iconSize = (int) getResources().getDimension(R.dimen.iconsize);
                drawable.setBounds(0, 0, iconSize, iconSize);
                ImageSpan span = new ImageSpan(drawable, DynamicDrawableSpan.ALIGN_BOTTOM);
                spannableMessage.setSpan(span, 3, 7, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                ((TextView) trendGroup.findViewById(R.id.changedata)).setText(spannableMessage);
                trendGroup.findViewById(R.id.texticon).setVisibility(View.VISIBLE);
                trendGroup.findViewById(R.id.nodata).setVisibility(View.GONE);
            } else {
                trendGroup.findViewById(R.id.texticon).setVisibility(View.GONE);
                trendGroup.findViewById(R.id.nodata).setVisibility(View.VISIBLE);
            }
        }
        // The chart is cleared in every branch, so no points from the previous data stay drawn
        // under the hint.
        trendGroup.clearData();
    }

    /**
     * 根据开始时间获取体重、体脂、肌肉的趋势数据
     *
     * @param trendType
     * @param startTime
     * @param endTime
     * @return
     */
    private TrendEntity getTrendData(int trendType, long startTime, long endTime) {
        // Sets lastTrendType and trendTypeString as side effects, so later popups and saves use
        // this type. startTime selects the mode: -1 fetches the type's default range, 0 the latest
        // range at the preferred period, and any other value the given window.
        lastTrendType = trendType;
        TrendEntity trendData;
        switch (lastTrendType) {
            case TREND_WEIGHT:
                trendTypeString = "weight";
                break;
            case TREND_FAT:
                trendTypeString = "body_fat";
                break;
            case TREND_MUSCLE:
                trendTypeString = "muscle_race";
                break;
            default:
                trendTypeString = "weight";
                break;
        }
        // 自动获取数据
        if (startTime == -1) {
            trendData = trendMode.getTrendWeighOrFatOrMuscletData(mCurrentRole.getRole_id(), trendTypeString);
        } else if (startTime == 0) {// 截取时间段
            /** 获取最新的时间段，因为可能有更新 **/
            getMostTimePeriod();
            if (null != app) {
                if (app.selectPeriod_weight_fat_muscle == -1) {
                    selectPeriod = mostPeriod;
                } else {
                    selectPeriod = app.selectPeriod_weight_fat_muscle;
                }
            }
            trendData = trendMode.getTrendWeighOrFatOrMuscletData(mCurrentRole.getRole_id(), trendTypeString,
                    selectPeriod);

            // If the preferred period has no data, this falls back to period 5 and the default
            // range. For example, with mostPeriod 2 and no records in that slot, selectPeriod
            // becomes 5 and the default fetch runs.
            if (trendData == null) {
                // 该时间段没有数据时取默认数据
                selectPeriod = 5;
                trendData = trendMode.getTrendWeighOrFatOrMuscletData(mCurrentRole.getRole_id(), trendTypeString);
            }
            if (trendData != null) {
                this.startTime = trendData.getStartTime();
                this.endTime = trendData.getEndTime();
            }
        } else {// 选择天数
            trendData = trendMode.getTrendWeighOrFatOrMuscletData_avgDays_byTimeAnd(startTime, endTime, trendTypeString,
                    selectPeriod);
            // flagDelete skips the fallback, so refreshWeightFatMuscleTrendContent can show the
            // no-data state in the same window instead of jumping to another range.
            if (trendData == null) {
                if (flagDelete) {// 刚删除就直接返回null
                    return null;
                }
                // 取默认数据
                selectPeriod = 5;
                trendData = trendMode.getTrendWeighOrFatOrMuscletData(mCurrentRole.getRole_id(), trendTypeString);
            }
            if (trendData != null) {
                this.startTime = trendData.getStartTime();
                this.endTime = trendData.getEndTime();
            }
        }
        return trendData;
    }

    /**
     * 获取单个围度的趋势数据
     *
     * @param startTime
     * @param endTime
     * @return
     */
    private TrendEntity getBodyRoundTrendData(int bodyRoundType, long startTime, long endTime) {
        // Same contract as getTrendData, for body measures. It maps the type to its key (unknown
        // types use chest_measure), sets lastTrendType to TREND_BODY_ROUND, and with a positive
        // start time queries that window, falling back to the measure's default data unless
        // flagDelete is set.
        TrendEntity trendData = null;
        lastBodyRoundType = bodyRoundType;
        lastTrendType = TREND_BODY_ROUND;
        switch (lastBodyRoundType) {
            case BODY_ROUND_XIONG:
                trendTypeString = "chest_measure";
                break;
            case BODY_ROUND_YAO:
                trendTypeString = "waist_measure";
                break;
            case BODY_ROUND_TUN:
                trendTypeString = "rump_measure";
                break;
            case BODY_ROUND_TUI:
                trendTypeString = "thigh_measure";
                break;
            case BODY_ROUND_SHANGBI:
                trendTypeString = "arm_measure";
                break;
            case BODY_ROUND_XIAOTUI:
                trendTypeString = "leg_measure";
                break;
            default:
                trendTypeString = "chest_measure";
                break;
        }
        if (startTime > 0) {
            trendData = trendMode.getMeasurDataByType(startTime, endTime, trendTypeString);
            if (trendData == null) {
                if (flagDelete) {// 刚删除就直接返回null
                    return null;
                }
                // 取默认数据
                trendData = trendMode.getDefultDataFromMeasur(mCurrentRole.getRole_id(), trendTypeString);
            }
        } else {
            trendData = trendMode.getDefultDataFromMeasur(mCurrentRole.getRole_id(), trendTypeString);

        }

        return trendData;
    }

    private List getBodyRoundTrendDataList(int bodyRoundType, long startTime, long endTime) {
        // Returns raw BodyMeasureEntity rows for one measure between the two times; popWindow uses
        // it to list one day's records. Like the other getters, it also updates lastBodyRoundType,
        // lastTrendType and trendTypeString.
        lastBodyRoundType = bodyRoundType;
        lastTrendType = TREND_BODY_ROUND;
        switch (lastBodyRoundType) {
            case BODY_ROUND_XIONG:
                trendTypeString = "chest_measure";
                break;
            case BODY_ROUND_YAO:
                trendTypeString = "waist_measure";
                break;
            case BODY_ROUND_TUN:
                trendTypeString = "rump_measure";
                break;
            case BODY_ROUND_TUI:
                trendTypeString = "thigh_measure";
                break;
            case BODY_ROUND_SHANGBI:
                trendTypeString = "arm_measure";
                break;
            case BODY_ROUND_XIAOTUI:
                trendTypeString = "leg_measure";
                break;
            default:
                trendTypeString = "chest_measure";
                break;
        }
        List<BodyMeasureEntity> measurDataValue = OperationDB_BodyMeasure.getMeasurDataValue(getActivity(), mCurrentRole.getRole_id(), startTime, endTime, trendTypeString);

        return measurDataValue;
    }

    /**
     * 判断是否没有围度的折线图
     *
     * @param startTime
     * @param endTime
     * @return
     */
    private boolean bodyRoundDataIsNull(long startTime, long endTime) {
        // Returns true only when getDefaultBodyRoundTrendEntity finds no default data for any of
        // the six measure keys, that is, when the role has no body measures at all.
        TrendEntity trendEntity = getDefaultBodyRoundTrendEntity();
        if (trendEntity == null) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 获取围度默认第一次有数据刷新的折线图
     *
     * @return
     */
    private TrendEntity getDefaultBodyRoundTrendEntity() {
        TrendEntity trendData = null;
        // Probes the keys in array order and stops at the first one with data. Callers use only
        // the null or non-null result.
        for (String str : array) {
            trendData = trendMode.getDefultDataFromMeasur(mCurrentRole.getRole_id(), str);
            if (trendData != null) {
                break;
            }
        }
        return trendData;
    }

    /**
     * The six measure keys in probe order for the two lookup loops. They are the same keys the
     * body-measure getters map their types to.
     */
    private String[] array = new String[]{"chest_measure", "waist_measure", "rump_measure", "thigh_measure", "arm_measure",
            "leg_measure"};

    /**
     * 根据开始和结束时间获取围度折线图，返回第一个有数据的围度
     *
     * @param startTime
     * @param endTime
     * @return
     */
    private TrendEntity getMeasurDataByType(long startTime, long endTime) {
        // Returns the entity of the first measure, in array order, that has data in the given
        // window, or null when none has.
        TrendEntity trendData = null;
        for (String str : array) {
            trendData = trendMode.getMeasurDataByType(startTime, endTime, str);
            if (trendData != null) {
                break;
            }
        }
        return trendData;
    }

    /**
     * walk 处理逻辑
     *
     * @param trendType 固定值
     * @param type
     */
    private void refreshWalkTrendContent(int trendType, int type) {
        // Habits are saved before WalkController is built, so a restart returns to walk. The
        // controller receives the container and builds the walk view itself; no reference to it is
        // kept here.
        deletePeriod = -1;
        releaseChart();
        // 修改BUTTON Backgroud
        changeBackGroud(trendType);
        // 保存用户的习惯
        saveRoleTrendHabit(getFinalActivity());
        // 网络数据都判断过了，直接进入
        new WalkController(getFinalActivity(), mContainerLayout, type, callback, 0);
    }

    /**
     * 刷新分享
     */
    private void refreshShareButton() {
        // Does nothing until setCallback has supplied a hook.
        if (callback != null) {
            callback.share(hasData, lastTrendType);
        }
    }

    @Override
    public void handlerWalkTopPopup(PedometerDataEntity pedometerDataEntity) {

    }

    /**
     * 没有上屏的处理逻辑区,这里主要是和前面的case对接
     *
     * @param trendType
     */
    private void refreshScreenNoData(int trendType) {
        // 刷新分享
        refreshShareButton();
        // Callers clear the container first, so the no-data layout added below becomes its only
        // child.
        if (trendType != TREND_WALK) {
            refreshScreenNoDataOthers(trendType);
        } else {
            refreshScreenNoDataWalk(trendType);
        }
    }

    private void refreshScreenNoDataWalk(int trendType) {
    }

    /**
     * 没有数据的，旧显示刷新
     */
    private void refreshScreenNoDataOthers(int trendType) {
        // 刷新分享
        refreshShareButton();
        //
        View weightTrendFragment = LayoutInflater.from(getActivity()).inflate(
                R.layout.tread_default_no_data_layout, null);
        // For body measures the no-data text is replaced with the body trend message and centred.
        // Weight, fat and muscle keep the layout's own text.
        if (trendType == TREND_BODY_ROUND) {
            Uri imageUri = Uri.parse("res:///" + R.drawable.body_round_trend_default_icon);
            Fresco.newDraweeControllerBuilder().setUri(imageUri).setAutoPlayAnimations(true)
                    .build();
            TextView noDataText = (TextView) weightTrendFragment.findViewById(R.id.no_data_text);
            noDataText.setText(R.string.body_trend_no_data);
            noDataText.setGravity(Gravity.CENTER);
        }
        // Added with MATCH_PARENT in both directions so the empty page fills the whole container.
        mContainerLayout.addView(weightTrendFragment, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    // 刷新无拉丁没数据页面
    private void refreshNoLatin(View weightTrendFragment) {
        // Shows the create button, whose click calls NoLatinTips.clickAddRoleFromTrend. The cast
        // requires the host to be MainTabActivity.
        TextView noDataText = (TextView) weightTrendFragment.findViewById(R.id.no_data_text);
        TextView tvCreate = (TextView) weightTrendFragment.findViewById(R.id.tv_create);
        tvCreate.setVisibility(View.VISIBLE);
        tvCreate.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                NoLatinTips.clickAddRoleFromTrend((MainTabActivity) getFinalActivity());
            }
        });
        CharSequence tips = app.getString(R.string.nolatin_trend_content);
        CharSequence tipsfront = app.getString(R.string.nolatin_trend_content_sub);
        // Colours the sub-string where it sits inside the full tip. If the sub-string is not
        // found, indexOf returns -1 and setSpan throws, so the two string resources must stay in
        // step.
        int start = tips.toString().indexOf(tipsfront.toString());
        SpannableString spnStr = new SpannableString(tips);
        spnStr.setSpan(new ForegroundColorSpan(Color.parseColor("#1BAFFA")),
                start, start + tipsfront.length(),
                Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        noDataText.setText(spnStr);
        noDataText.setGravity(Gravity.LEFT);
    }

    /**
     * 刷新围度折线图
     *
     * @param bodyRoundType
     * @param startTime
     * @param endTime
     */
    private void refreshBodyRoundTrendContent(int bodyRoundType, long startTime, long endTime) {
        // Draw path for body measures: pick the measure, fetch its data, save habits, then choose
        // among the no-measures page, the post-delete states, the per-measure empty page and the
        // full chart.
        deletePeriod = -1;
        // 修改背景颜色
        changeBackGroud(lastTrendType);
        // 0 is the field's initial value, meaning no measure has been chosen yet. In that case
        // BODY_ROUND_YAO is used and stored.
        if (bodyRoundType == 0) {
            bodyRoundType = BODY_ROUND_YAO;
            lastBodyRoundType = BODY_ROUND_YAO;
        }
        // Besides fetching, this sets lastTrendType, lastBodyRoundType and trendTypeString, which
        // saveRoleTrendHabit then records.
        TrendEntity trendData = getBodyRoundTrendData(bodyRoundType, startTime, endTime);
        // 保存用户的习惯
        saveRoleTrendHabit(getActivity());
        // The whole-feature check runs first. When no measure has any data, the generic no-data
        // layout replaces everything and the delete flag is dropped.
        if (bodyRoundDataIsNull(startTime, endTime)) {
            hasData = false;
            flagDelete = false;
            releaseChart();
            mContainerLayout.removeAllViews();
            refreshScreenNoData(TREND_BODY_ROUND);
            return;
        }
        // 用户删除数据，有数据就刷新，没数据就显示无数据页面
        if (trendData == null && flagDelete) {
            // A deletion left this window empty, so the current layout is kept. If the measure
            // still has data elsewhere, the in-chart hint and the arrow are shown; otherwise the
            // per-measure empty page is shown.
            if (trendMode.getDefultDataFromMeasur(mCurrentRole.getRole_id(), trendTypeString) != null) {
                mTrendDateImageView.setVisibility(View.VISIBLE);
                showDimensionNoDataView(startTime, endTime);
            } else {
                mTrendDateImageView.setVisibility(View.GONE);
                oneDimensionHasNotData(0, 0);
            }
            flagDelete = false;
            return;
        }
        // From here on a fresh body_round_tread_layout replaces the container's content, and every
        // header and button field is rebound to it.
        releaseChart();
        mContainerLayout.removeAllViews();
        // 加载到基础布局
        View bodyRoundTrendFragment = LayoutInflater.from(getActivity()).inflate(
                R.layout.body_round_tread_layout, null);
        // 头部控件
        mTrendDateLayout = (RelativeLayout) bodyRoundTrendFragment.findViewById(R.id.trend_date_layout);
        mTrendDateTextView = (TextView) bodyRoundTrendFragment.findViewById(R.id.trend_date_text);
        mTrendDateImageView = (ImageView) bodyRoundTrendFragment.findViewById(R.id.trend_date_img);
        mXiongRBtn = (RadioButton) bodyRoundTrendFragment.findViewById(R.id.radio_xiong);
        mYaoRBtn = (RadioButton) bodyRoundTrendFragment.findViewById(R.id.radio_yao);
        mTunRBtn = (RadioButton) bodyRoundTrendFragment.findViewById(R.id.radio_tun);
        mTuiRBtn = (RadioButton) bodyRoundTrendFragment.findViewById(R.id.radio_tui);
        mShangBiRBtn = (RadioButton) bodyRoundTrendFragment.findViewById(R.id.radio_shangbi);
        mXiaoTuiRBtn = (RadioButton) bodyRoundTrendFragment.findViewById(R.id.radio_xiaotui);
        mNoDataLayout = (LinearLayout) bodyRoundTrendFragment.findViewById(R.id.no_data_layout);
        mNoDataRemindTextView = (TextView) bodyRoundTrendFragment.findViewById(R.id.no_data_text);

        trendGroup = (TrendGroup) bodyRoundTrendFragment.findViewById(R.id.trendgroup);
        trendView = (TrendView) bodyRoundTrendFragment.findViewById(R.id.trendview);
        llMax = (LinearLayout) bodyRoundTrendFragment.findViewById(R.id.max);
        llMin = (LinearLayout) bodyRoundTrendFragment.findViewById(R.id.min);
        // Uses the cached sex field to pick the icon set. It must run after the six buttons are
        // bound.
        changeBodyRoundRadioButton();
        trendGroup.setCallback(this);
        // Also syncs currentBodyRoundCheckId, so a tap on the measure already shown does not
        // reinflate the layout.
        setBodyRoundRadionChecked(lastBodyRoundType);
        changeDateImageView(mTrendDateImageView, mTrendDateTextView, TREND_BODY_ROUND);

        mTrendDateLayout.setOnClickListener(this);
        mXiongRBtn.setOnClickListener(this);
        mYaoRBtn.setOnClickListener(this);
        mTunRBtn.setOnClickListener(this);
        mTuiRBtn.setOnClickListener(this);
        mShangBiRBtn.setOnClickListener(this);
        mXiaoTuiRBtn.setOnClickListener(this);
        mContainerLayout.addView(bodyRoundTrendFragment);
        // 单个围度没有数据
        if (trendData == null) {
            // A null entity here means this measure has no data at all. The arrow is hidden, so
            // the date picker cannot open, and the per-measure empty page is shown.
            mTrendDateImageView.setVisibility(View.GONE);
            oneDimensionHasNotData(0, 0);
            return;
        }

        List<TrendValue> tredData = trendData.getTredData();
        if (tredData == null || tredData.isEmpty()) {
            mTrendDateImageView.setVisibility(View.GONE);
            oneDimensionHasNotData(startTime, endTime);
            return;
        } else {// 有数据
            mTrendDateImageView.setVisibility(View.VISIBLE);
            hasData = true;
        }
        refreshShareButton();
        mTrendDateTextView.setVisibility(View.VISIBLE);
        mTrendDateImageView.setVisibility(View.VISIBLE);
        mNoDataLayout.setVisibility(View.GONE);
        mNoDataRemindTextView.setVisibility(View.GONE);
        trendGroup.setVisibility(View.VISIBLE);
        // The chart window is taken from the entity and stored as the body-measure window, so the
        // next save and the measure buttons reuse it.
        startTime = trendData.getStartTime();
        lastBodyRoundStartTime = startTime;
        endTime = trendData.getEndTime();
        lastBodyRoundEndTime = endTime;
        // 初始化时间文字
        String startDateString = DateUtils.getFormatTime(startTime);
        String endDateString = DateUtils.isExceedYear(startTime,endTime)?DateUtils.formatLongDate(endTime, "yyyy年M月d日"): DateUtils.formatLongDate(endTime, "M月d日");

        if (startTime == endTime) {
            mTrendDateTextView.setText(startDateString);
        } else {
            mTrendDateTextView.setText(startDateString + " - " + endDateString);
        }
        trendGroup.setMaxMinViews(llMax, llMin);
        trendGroup.setMaxMinValues(trendMode, trendTypeString, selectPeriod);
        trendGroup.setCallback(this);
        trendGroup.setFragment(this);
        trendGroup.setDate(mCurrentRole, trendData, bodyRoundType, -1, trendView);
        trendGroup.addShowMinAndMaxListenering();
        // Guide 30 is shown when the earliest stored measure for this key is before the first
        // charted point. Unlike the weight path, this check does not depend on isFirst.
        if (!GuideActivity.showed(getFinalActivity(), app.getRole_id(), 30) &&
                trendMode.getFirstMeasureData(trendTypeString) < tredData.get(0).getLocal_time_index()) {
            guide(30);
        }
    }

    /**
     * 单个围度在所选时间段没有数据时的显示
     *
     * @param startTime
     * @param endTime
     */
    private void showDimensionNoDataView(long startTime, long endTime) {
        // In-chart empty state for a window with no points. The date text is hidden when startTime
        // is 0, otherwise it shows the range; then the hint with the body-measure icon is set and
        // the chart is cleared.
        hasData = false;
        // 刷新分享
        refreshShareButton();
        // 开始时间为0时隐藏头部时间
        if (startTime == 0) {
            mTrendDateTextView.setVisibility(View.GONE);
        } else {
            mTrendDateTextView.setVisibility(View.VISIBLE);
            // 初始化时间文字
            String startDateString = DateUtils.getFormatTime(startTime);
            String endDateString = DateUtils.isExceedYear(startTime,endTime)?DateUtils.formatLongDate(endTime, "yyyy年M月d日"): DateUtils.formatLongDate(endTime, "M月d日");
            if (startTime == endTime) {
                mTrendDateTextView.setText(startDateString);
            } else {
                mTrendDateTextView.setText(startDateString + " - " + endDateString);
            }
        }
        /** 显示无数据提醒 **/
        SpannableString spannableMessage = new SpannableString(getString(R.string.notice115));
        /** 设置表情 * */
        Drawable drawable = getResources().getDrawable(R.drawable.icon_body_round_date);
        int iconSize = (int) getResources().getDimension(R.dimen.iconsize);
        drawable.setBounds(0, 0, iconSize, iconSize);
        ImageSpan span = new ImageSpan(drawable, DynamicDrawableSpan.ALIGN_BOTTOM);
        spannableMessage.setSpan(span, 3, 7, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        ((TextView) trendGroup.findViewById(R.id.changedata)).setText(spannableMessage);
        trendGroup.findViewById(R.id.texticon).setVisibility(View.VISIBLE);
        trendGroup.clearData();
    }

    /**
     * 单个围度没有数据时显示无数据页面
     *
     * @param startTime
     * @param endTime
     */
    private void oneDimensionHasNotData(long startTime, long endTime) {
        // Switches to the full empty page for the selected measure: the chart and date text are
        // hidden, and the empty layout shows the text from changeBodyRoundNoDataText.
        hasData = false;
        refreshShareButton();
        trendGroup.setVisibility(View.GONE);
        mNoDataLayout.setVisibility(View.VISIBLE);
        mNoDataRemindTextView.setVisibility(View.VISIBLE);
        changeBodyRoundNoDataText();
        mTrendDateTextView.setVisibility(View.GONE);
    }

    /**
     * 无数据页面动态设置所有数据
     */
    private void changeBodyRoundNoDataText() {
        // Puts the measure's name into body_round_trend_no_data and a figure above the text. An
        // unknown type leaves the name empty and keeps whatever image was there.
        String bodyRoundName = "";
        switch (lastBodyRoundType) {
            case BODY_ROUND_XIONG:
                bodyRoundName = getString(R.string.chest_round_str);
                // This method reads sex from the app's current role, not from the cached sex
                // field. 0 takes the woman image and any other value the man image.
                if (app.getCurrentRole().getSex() == 0) {
                    mNoDataRemindTextView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.xiong_woman_no_data,
                            0, 0);
                } else {
                    mNoDataRemindTextView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.xiong_man_no_data, 0,
                            0);
                }
                break;
            case BODY_ROUND_YAO:
                bodyRoundName = getString(R.string.waist_round_str);
                if (app.getCurrentRole().getSex() == 0) {
                    mNoDataRemindTextView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.yao_woman_no_data, 0,
                            0);
                } else {
                    mNoDataRemindTextView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.yao_man_no_data, 0, 0);
                }
                break;
            case BODY_ROUND_TUN:
                bodyRoundName = getString(R.string.hip_round_str);
                if (app.getCurrentRole().getSex() == 0) {
                    mNoDataRemindTextView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.tun_woman_no_data, 0,
                            0);
                } else {
                    mNoDataRemindTextView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.tun_man_no_data, 0, 0);
                }
                break;
            case BODY_ROUND_TUI:
                bodyRoundName = getString(R.string.leg_round_str);
                if (app.getCurrentRole().getSex() == 0) {
                    mNoDataRemindTextView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.tui_woman_no_data, 0,
                            0);
                } else {
                    mNoDataRemindTextView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.tui_man_no_data, 0, 0);
                }
                break;
            case BODY_ROUND_SHANGBI:
                bodyRoundName = getString(R.string.arm_round_str);
                if (app.getCurrentRole().getSex() == 0) {
                    mNoDataRemindTextView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.shangbi_woman_no_data, 0,
                            0);
                } else {
                    mNoDataRemindTextView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.shangbi_man_no_data, 0,
                            0);
                }
                break;
            case BODY_ROUND_XIAOTUI:
                bodyRoundName = getString(R.string.small_round_str);
                if (app.getCurrentRole().getSex() == 0) {
                    mNoDataRemindTextView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.xiaotui_woman_no_data,
                            0, 0);
                } else {
                    mNoDataRemindTextView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.xiaotui_man_no_data, 0,
                            0);
                }
                break;
            default:
                break;
        }
        mNoDataRemindTextView.setText(getString(R.string.body_round_trend_no_data, bodyRoundName));

    }

    /**
     * 选中围度
     *
     * @param bodyRoundType
     */
    private void setBodyRoundRadionChecked(int bodyRoundType) {
        // Checks the button for the type and records its id in currentBodyRoundCheckId. An unknown
        // type changes nothing.
        switch (bodyRoundType) {
            case BODY_ROUND_XIONG:
                mXiongRBtn.setChecked(true);
                currentBodyRoundCheckId = R.id.radio_xiong;
                break;
            case BODY_ROUND_YAO:
                mYaoRBtn.setChecked(true);
                currentBodyRoundCheckId = R.id.radio_yao;
                break;
            case BODY_ROUND_TUN:
                mTunRBtn.setChecked(true);
                currentBodyRoundCheckId = R.id.radio_tun;
                break;
            case BODY_ROUND_TUI:
                mTuiRBtn.setChecked(true);
                currentBodyRoundCheckId = R.id.radio_tui;
                break;
            case BODY_ROUND_SHANGBI:
                mShangBiRBtn.setChecked(true);
                currentBodyRoundCheckId = R.id.radio_shangbi;
                break;
            case BODY_ROUND_XIAOTUI:
                mXiaoTuiRBtn.setChecked(true);
                currentBodyRoundCheckId = R.id.radio_xiaotui;
                break;
            default:
                break;
        }
    }

    /**
     * 围度Radio图标修正
     */
    private void changeBodyRoundRadioButton() {
        Drawable xiong;
        Drawable yao;
        Drawable tun;
        Drawable tui;
        Drawable xiaotui;
        Drawable shangbi;
        // Bounds are square, using the minimum width for both sides. xiaotui and shangbi take
        // their size from the tui drawable, so those three icons share one size.
        if (sex == 0) {
            xiong = getResources().getDrawable(R.drawable.trend_body_round_woman_xiong);
            xiong.setBounds(0, 0, xiong.getMinimumWidth(), xiong.getMinimumWidth());
            yao = getResources().getDrawable(R.drawable.trend_body_round_woman_yao);
            yao.setBounds(0, 0, yao.getMinimumWidth(), yao.getMinimumWidth());

            tun = getResources().getDrawable(R.drawable.trend_body_round_woman_tun);
            tun.setBounds(0, 0, tun.getMinimumWidth(), tun.getMinimumWidth());

            tui = getResources().getDrawable(R.drawable.trend_body_round_woman_tui);
            tui.setBounds(0, 0, tui.getMinimumWidth(), tui.getMinimumWidth());

            xiaotui = getResources().getDrawable(R.drawable.trend_body_round_woman_xiaotui);
            // setCompoundDrawables below draws only within the bounds set here, so every icon
            // needs setBounds before it is assigned.
            xiaotui.setBounds(0, 0, tui.getMinimumWidth(), tui.getMinimumWidth());

            shangbi = getResources().getDrawable(R.drawable.trend_body_round_woman_shangbi);
            shangbi.setBounds(0, 0, tui.getMinimumWidth(), tui.getMinimumWidth());
        } else {
            xiong = getResources().getDrawable(R.drawable.trend_body_round_man_xiong);
            xiong.setBounds(0, 0, xiong.getMinimumWidth(), xiong.getMinimumWidth());
            yao = getResources().getDrawable(R.drawable.trend_body_round_man_yao);
            yao.setBounds(0, 0, yao.getMinimumWidth(), yao.getMinimumWidth());

            tun = getResources().getDrawable(R.drawable.trend_body_round_man_tun);
            tun.setBounds(0, 0, tun.getMinimumWidth(), tun.getMinimumWidth());

            tui = getResources().getDrawable(R.drawable.trend_body_round_man_tui);
            tui.setBounds(0, 0, tui.getMinimumWidth(), tui.getMinimumWidth());

            xiaotui = getResources().getDrawable(R.drawable.trend_body_round_man_xiaotui);
            xiaotui.setBounds(0, 0, tui.getMinimumWidth(), tui.getMinimumWidth());

            shangbi = getResources().getDrawable(R.drawable.trend_body_round_man_shangbi);
            shangbi.setBounds(0, 0, tui.getMinimumWidth(), tui.getMinimumWidth());
        }
        mXiongRBtn.setCompoundDrawables(null, xiong, null, null);
        mYaoRBtn.setCompoundDrawables(null, yao, null, null);
        mTunRBtn.setCompoundDrawables(null, tun, null, null);
        mTuiRBtn.setCompoundDrawables(null, tui, null, null);
        mShangBiRBtn.setCompoundDrawables(null, shangbi, null, null);
        mXiaoTuiRBtn.setCompoundDrawables(null, xiaotui, null, null);
    }

    /**
     * 根据类型刷新围度图标内部折线图
     *
     * @param refreshBodyRoundType
     * @param bodyRoundTrendKey
     */
    private void refreshBodyRoundChatViewData(int refreshBodyRoundType, String bodyRoundTrendKey) {

        // Updates the existing chart in place, without reinflating, for one measure over the
        // stored window. Habits are saved at the end whichever branch ran.
        if (bodyRoundDataIsNull(lastBodyRoundStartTime, lastBodyRoundEndTime)) {
            hasData = false;
            refreshScreenNoData(TREND_BODY_ROUND);
        } else {
            TrendEntity trendData = getBodyRoundTrendData(refreshBodyRoundType, lastBodyRoundStartTime, lastBodyRoundEndTime);
            // 单个围度没有数据
            if (trendData == null) {
                oneDimensionHasNotData(lastBodyRoundStartTime, lastBodyRoundEndTime);
            } else {
                List<TrendValue> tredData = trendData.getTredData();
                if (tredData == null || tredData.isEmpty()) {
                    oneDimensionHasNotData(lastBodyRoundStartTime, lastBodyRoundEndTime);
                } else {// 有数据
                    hasData = true;
                    mNoDataRemindTextView.setVisibility(View.GONE);
                    trendGroup.setVisibility(View.VISIBLE);
                    trendGroup.setFragment(this);
                    trendGroup.setMaxMinValues(trendMode, bodyRoundTrendKey, selectPeriod);
                    trendGroup.setDate(mCurrentRole, trendData, refreshBodyRoundType, -1, trendView);
                }
            }
        }
        saveRoleTrendHabit(getActivity());
    }

    /**
     * 展示时间段的pop
     *
     * @param resView
     * @param period
     */
    private void showPopUp(View resView, int period) {
        // Builds the period popup on first open and positions it near the tapped view. Each
        // opening sends the timeslot statistics event first.
        int[] location = new int[2];
        statisticsExplainOrTimeslot(lastTrendType, false);
        mHelpInfoImageView.getLocationOnScreen(location);
        int helpX = location[0];
        mDataTextView.getLocationOnScreen(location);
        int textX = location[0];
        resView.getLocationOnScreen(location);
        int resY = location[1];
        int heightFerry = getResources().getDimensionPixelOffset(
                R.dimen.popup_offset);
        int itemHeightFerry = getResources().getDimensionPixelOffset(
                R.dimen.timeslot_item_height);
        // The width spans from the data label's left edge to the help icon's right edge, minus
        // popup_offset, plus one item height. For example, helpX 900, textX 100, icon width 60,
        // offset 20 and item height 80 give 900 - 100 + 60 - 20 + 80 = 920.
        int width = helpX
                - textX
                + mHelpInfoImageView.getWidth() - heightFerry
                + itemHeightFerry;
        // The popup is built only when none exists. The dismiss listener nulls popupWindow, so
        // each opening after a dismiss rebuilds it with the current selectPeriod and daysPeriod.
        if (popupWindow == null) {
            LinearLayout pop = (LinearLayout) LayoutInflater.from(getActivity()).inflate(
                    R.layout.pop_time_frame_selector, null);
            pop.setBackgroundResource(R.drawable.trend_time_backgroud);
            pop.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != popupWindow && popupWindow.isShowing()) {
                        popupWindow.dismiss();
                    }
                }
            });
            RelativeLayout itemRjLayout = (RelativeLayout) pop.findViewById(R.id.rijun_layout);
            RadioButton itemRj = (RadioButton) pop.findViewById(R.id.item_rj);
            ImageView itemRjImage = (ImageView) pop.findViewById(R.id.item_rj_image);
            itemRjLayout.setVisibility(View.VISIBLE);
            // The whole-day row, period 5, sits outside the list and shows its check mark only
            // when it is the current period.
            if (selectPeriod == 5) {
                itemRj.setChecked(true);
                itemRjImage.setVisibility(View.VISIBLE);
            } else {
                itemRj.setChecked(false);
                itemRjImage.setVisibility(View.GONE);
            }
            itemRjLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != trendGroup.getLlMax()) {
                        trendGroup.getLlMax().setAlpha(0);
                    }
                    if (null != trendGroup.getLlMin()) {
                        trendGroup.getLlMin().setAlpha(0);
                    }
                    // Picking the current period just dismisses. Otherwise the new period is
                    // stored locally and app-wide, the same window is refetched and redrawn, the
                    // header text is updated and habits are saved.
                    if (selectPeriod == 5) {
                        trendGroup.setMovingFlag(true);
                        popupWindow.dismiss();
                    } else {
                        selectPeriod = 5;
                        app.selectPeriod_weight_fat_muscle = 5;
                        // 刷数据
                        TrendEntity trendData = trendMode.getTrendWeighOrFatOrMuscletData_avgDays_byTimeAnd(startTime, endTime,
                                trendTypeString, selectPeriod);
                        trendGroup.setMaxMinValues(trendMode, trendTypeString, selectPeriod);
                        trendGroup.setDate(mCurrentRole, trendData, lastTrendType, selectPeriod, trendView);
                        // 刷新头部界面
                        refreshTimeSlotText(mDataTimeTextView, R.string.measure_time, selectPeriod, false);
                        saveRoleTrendHabit(getActivity());
                        popupWindow.dismiss();
                    }
                }
            });
            refreshTimeSlotText((TextView) pop.findViewById(R.id.timeslot_info),
                    R.string.trend_timeslot_popup_bottom, period, true);
            ListView list = (ListView) pop.findViewById(R.id.listview);
            list.setAdapter(new TimeSlotdapter(getActivity(), daysPeriod, selectPeriod));
            list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    if (null != trendGroup.getLlMax()) {
                        trendGroup.getLlMax().setAlpha(0);
                    }
                    if (null != trendGroup.getLlMin()) {
                        trendGroup.getLlMin().setAlpha(0);
                    }
                    DaysCount daysCount = (DaysCount) parent.getItemAtPosition(position);
                    if (selectPeriod == daysCount.getTime_period()) {
                        trendGroup.setMovingFlag(true);
                        popupWindow.dismiss();
                    } else {
                        // 时间在几点到几点
                        selectPeriod = daysCount.getTime_period();
                        app.selectPeriod_weight_fat_muscle = daysCount.getTime_period();
                        statisticsExplainOrTimeslot(lastTrendType, false);
                        // 刷数据
                        TrendEntity trendData = trendMode.getTrendWeighOrFatOrMuscletData_avgDays_byTimeAnd(startTime, endTime,
                                trendTypeString, selectPeriod);
                        // 删除了数据，需要重新获取一下时间段列表
                        if (deletePeriod != -1) {
                            // After a deletion emptied a period, the cached period list may no
                            // longer match the data, so it is rebuilt before the redraw.
                            daysPeriod = trendMode.getDefaultDaysPeriod();
                        }
                        trendGroup.setMaxMinValues(trendMode, trendTypeString, selectPeriod);
                        trendGroup.setDate(mCurrentRole, trendData, lastTrendType, selectPeriod, trendView);
                        // 刷新头部界面
                        refreshTimeSlotText(mDataTimeTextView, R.string.measure_time, selectPeriod, false);
                        saveRoleTrendHabit(getActivity());
                        popupWindow.dismiss();
                    }
                }
            });
            // Focusable, with a background drawable and outside touch enabled, so a tap outside or
            // the back key dismisses it.
            popupWindow = new PopupWindow(pop, width, ViewGroup.LayoutParams.WRAP_CONTENT);
            popupWindow.setFocusable(true);
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            popupWindow.setOutsideTouchable(true);
            pop.measure(0, 0);
        }
        int[] screenSize = ScreenUtils.getScreenSize(getActivity());
        int offset_height;
        // 判断设备
        if (hasSmartBar()) {
            // 有smartbar时，再减去smartbar的高度
            getResources();
            // On devices that report a smart bar, the system action-bar height is subtracted as
            // well. Without it, the offset puts the popup's bottom at the tapped view's middle
            // plus popup_offset: for example, screen 1920, view top 1000, height 60 and offset 20
            // give 1920 - 1000 - 30 + 20 = 910 from the bottom.
            int actionBarHeight = Resources.getSystem().getDimensionPixelSize(
                    Resources.getSystem().getIdentifier("action_bar_default_height", "dimen",
                            "android"));
            offset_height = screenSize[1] - resY - actionBarHeight - resView.getHeight() / 2
                    + heightFerry;
        } else {
            offset_height = screenSize[1] - resY - resView.getHeight() / 2 + heightFerry;
        }
        try {
            // Anchored on mLinearLayout. A failure to show is only logged, and the popup stays
            // unshown.
            popupWindow.showAtLocation(mLinearLayout, Gravity.BOTTOM | Gravity.RIGHT,
                    heightFerry, offset_height);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Nulling the field on dismiss makes the next showPopUp build a fresh popup.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                popupWindow = null;
            }
        });
    }

    /**
     * 判断当前设备是否有smartbar
     *
     * @return
     */
    private boolean hasSmartBar() {
        // Looks up a static hasSmartBar method on android.os.Build by reflection. Where that
        // method does not exist, the exception is logged and false is returned.
        try {
            Method method = Class.forName("android.os.Build").getMethod("hasSmartBar");
            return ((Boolean) method.invoke(null)).booleanValue();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 更新头部显示的时间段
     */
    private void refreshTimeSlotText(TextView tv, int resId, int timeType, boolean isInfo) {
        // Maps periods 0 to 5 to the six timeslot strings and formats them into resId. Any other
        // value, such as -1, leaves msp null.
        SpannableString msp = null;
        switch (timeType) {
            case 0:
                msp = new SpannableString(getString(resId, getString(R.string.timeslot_str_1)));
                break;
            case 1:
                msp = new SpannableString(getString(resId, getString(R.string.timeslot_str_2)));
                break;
            case 2:
                msp = new SpannableString(getString(resId, getString(R.string.timeslot_str_3)));
                break;
            case 3:
                msp = new SpannableString(getString(resId, getString(R.string.timeslot_str_4)));
                break;
            case 4:
                msp = new SpannableString(getString(resId, getString(R.string.timeslot_str_5)));
                break;
            case 5:
                msp = new SpannableString(getString(resId, getString(R.string.timeslot_str_6)));
                break;
        }
        // Info mode colours characters 4 to 6 of the formatted text, so that text must be at least
        // 6 characters long.
        if (isInfo) {
            ForegroundColorSpan span = new ForegroundColorSpan(Color.parseColor("#CF9979"));
            msp.setSpan(span, 4, 6,
                    Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        }
        tv.setText(msp);
    }

    /**
     * 选择完天数以后返回的数据
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // DATE_SELECT with RESULT_OK redraws in the picked window. From detail screens,
        // RESULT_DELETE_WEIGHT_SUCCESS triggers the delete refresh and result code 5 the edit
        // refresh. Other codes change nothing here.
        if (requestCode == DATE_SELECT) {
            if (resultCode == Activity.RESULT_OK) {
                deletePeriod = -1;
                refreshTrendData(data);
            }
            // 详情页面返回
        } else if (requestCode == REQUEST_GO_WEIGHT_DETAIL) {
            // 删除成功
            if (resultCode == RESULT_DELETE_WEIGHT_SUCCESS) {
                // The returned data becomes the host Activity's Intent, so its deleteLast extra is
                // what initBodyRoundTrendData reads on the following body-measure redraw.
                getActivity().setIntent(data);
                deleteSuccessRefreshList(data);
                // 修改成功，处理数据
            } else if (resultCode == 5) {
                editSuccessRefreshlist(data);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void deleteSuccessRefreshList(Intent data) {
        /** 刷新pop的数据 **/
        list.remove(data.getIntExtra("position", 0));
        // The row at the returned position has already been removed from the popup's list. The
        // popup closes when the list is empty; otherwise its title is recomputed from what
        // remains.
        adapter.notifyDataSetChanged();
        if (list.isEmpty()) {
            popupWindowNewTrend.dismiss();
        } else {
            pu.setPopTitleValue(popupWindowNewTrend.getContentView(), list, lastTrendType, lastBodyRoundType, trendGroup.isNewData);
        }
        // 标记刚删除了数据，按上次的趋势类型重新刷新
        flagDelete = true;
        // flagDelete makes the data getters return null instead of falling back, so the redraw can
        // show the no-data state in the same window. The redraw paths clear it again.
        go2CacheTrend(lastTrendType, lastBodyRoundStartTime, lastBodyRoundEndTime);
    }

    private void editSuccessRefreshlist(Intent data) {
        // Copies all six measure values from the edited entity into the entity already in the list
        // at that position, so the popup's rows change without a reload.
        BodyMeasureEntity bodyMeasureEntity = (BodyMeasureEntity) data.getSerializableExtra("BodyMeasureEntity");
        int pos = data.getIntExtra("position", -1);
        // 防止数组越界
        if (list != null && pos != -1 && pos <= list.size() - 1) {
            BodyMeasureEntity oldBody = (BodyMeasureEntity) list.get(pos);
            oldBody.setChest_measure(bodyMeasureEntity.getChest_measure());
            oldBody.setWaist_measure(bodyMeasureEntity.getWaist_measure());
            oldBody.setThigh_measure(bodyMeasureEntity.getThigh_measure());
            oldBody.setRump_measure(bodyMeasureEntity.getRump_measure());
            oldBody.setArm_measure(bodyMeasureEntity.getArm_measure());
            oldBody.setLeg_measure(bodyMeasureEntity.getLeg_measure());
        }
        adapter.notifyDataSetChanged();

        // 当前围度的数据被清空时从列表移除
        BodyMeasureEntity measureEntity = (BodyMeasureEntity) list.get(pos);
        // A value of 0 for the measure being shown means it no longer has a reading, so the row
        // leaves this measure's list.
        if (0 == measureEntity.getMeasureData(lastBodyRoundType)) {
            list.remove(pos);
        }
        if (list.size() > 0) {
            pu.setPopTitleValue(popupWindowNewTrend.getContentView(), list, lastTrendType, lastBodyRoundType, trendGroup.isNewData);
        } else {
            popupWindowNewTrend.dismiss();
        }
        go2CacheTrend(lastTrendType, lastBodyRoundStartTime, lastBodyRoundEndTime);
    }

    /**
     * 处理日期选择页面返回的时间段
     *
     * @param data
     */
    private void refreshTrendData(Intent data) {
        // For weight/fat/muscle, the picked window is taken, period 5 is forced, the data is
        // refetched, and the header and period list are refreshed before a redraw or the no-data
        // view. Body measure does the same with its own window and no period change.
        if (null == data) {
            return;
        }
        switch (lastTrendType) {
            case TREND_WEIGHT:
            case TREND_FAT:
            case TREND_MUSCLE: {
                // 返回的起止时间
                startTime = data.getLongExtra("startTime", 0);
                endTime = data.getLongExtra("endTime", 0);
                // 刷数据
                selectPeriod = 5;
                app.selectPeriod_weight_fat_muscle = 5;
                TrendEntity trendData = trendMode.getTrendWeighOrFatOrMuscletData_avgDays_byTimeAnd(startTime, endTime,
                        trendTypeString, selectPeriod);
                // 刷新头部界面
                String startDateString = DateUtils.getFormatTime(startTime);
                String endDateString = DateUtils.isExceedYear(startTime,endTime)?DateUtils.formatLongDate(endTime, "yyyy年M月d日"): DateUtils.formatLongDate(endTime, "M月d日");
                if (startTime == endTime) {
                    mTrendDateTextView.setText(startDateString);
                } else {
                    mTrendDateTextView.setText(startDateString + " - " + endDateString);
                }
                // 每次刷新选择界面的
                daysPeriod = trendMode.getDefaultDaysPeriod();
                refreshTimeSlotText(mDataTimeTextView, R.string.measure_time, selectPeriod, false);
                trendGroup.setMaxMinValues(trendMode, trendTypeString, selectPeriod);
                if (trendData == null) {
                    showNoDataView();
                    break;
                }
                List<TrendValue> tredData = trendData.getTredData();
                // From 8 points upward, the chart is given type 10001 before setDate.
                if(tredData.size() >= 8){
                    trendGroup.setType(10001);
                }
                trendGroup.setDate(mCurrentRole, trendData, lastTrendType, selectPeriod, trendView);
                break;
            }
            // Uses the trendTypeString of the measure shown last and stores the picked window as
            // the body-measure window.
            case TREND_BODY_ROUND: {
                // 返回的起止时间
                lastBodyRoundStartTime = data.getLongExtra("startTime", 0);
                lastBodyRoundEndTime = data.getLongExtra("endTime", 0);
                TrendEntity body_eData = trendMode.getMeasurDataByType(lastBodyRoundStartTime, lastBodyRoundEndTime, trendTypeString);
                // 刷新头部界面
                String startDateString = DateUtils.getFormatTime(lastBodyRoundStartTime);
                String endDateString = DateUtils.isExceedYear(lastBodyRoundStartTime,lastBodyRoundEndTime)?DateUtils.formatLongDate(lastBodyRoundEndTime, "yyyy年M月d日"): DateUtils.formatLongDate(lastBodyRoundEndTime, "M月d日");
                if (lastBodyRoundStartTime == lastBodyRoundEndTime) {
                    mTrendDateTextView.setText(startDateString);
                } else {
                    mTrendDateTextView.setText(startDateString + " - " + endDateString);
                }
                trendGroup.setMaxMinValues(trendMode, trendTypeString, selectPeriod);
                if (body_eData == null) {
                    showDimensionNoDataView(lastBodyRoundStartTime, lastBodyRoundEndTime);
                    break;
                }
                List<TrendValue> temp = body_eData.getTredData();
                if(temp.size() >= 8){
                    trendGroup.setType(10001);
                }
                trendGroup.setDate(mCurrentRole, body_eData, lastBodyRoundType, -1, trendView);

                break;
            }
            default:
                break;
        }
        // Saved whichever branch ran, so the picked window survives a restart.
        saveRoleTrendHabit(getActivity());
    }

    @Override
    public void changeTimeByChartView(long startTime, long endTime, int moveType) {
        // Called by the chart as it moves. Habits are saved and data refetched only when
        // TrendGroup.ISMOVING is false. An unchanged weight/fat/muscle window returns early and
        // skips the header text and baby button updates.
        if (!TrendGroup.ISMOVING) { //只要不在手动移动 就保存一份数据
            // 保存用户的习惯
            saveRoleTrendHabit(getActivity());
        }

        switch (lastTrendType) {
            case TREND_WEIGHT:
            case TREND_FAT:
            case TREND_MUSCLE:
                // 没有移动就请求数据，并更新数据
                if (!TrendGroup.ISMOVING) {
                    // The period list is rebuilt only once movement stops, so the period popup
                    // reflects the window the chart settled on.
                    trendMode.getTrendWeighOrFatOrMuscletData_avgDays_byTimeAnd(startTime, endTime, trendTypeString, selectPeriod);
                    /** 获取时间段列表 **/
                    daysPeriod = trendMode.getDefaultDaysPeriod();
                }
                if (this.startTime == startTime && this.endTime == endTime) { //时间值一样，就不走了
                    return;
                }
                this.startTime = startTime;
                this.endTime = endTime;
                break;
            case TREND_BODY_ROUND:
                lastBodyRoundStartTime = startTime;
                lastBodyRoundEndTime = endTime;
                break;
        }
        String startDateString = DateUtils.getFormatTimeNew(startTime);
        String endDateString = DateUtils.isExceedYearNew(startTime, endTime) ? DateUtils.formatLongDateNew(endTime, 1) : DateUtils.formatLongDateNew(endTime, 2);
        // Header text uses the DateUtils *New formatters here. As elsewhere, a single instant
        // shows only the start date.
        if (startTime == endTime) {
            mTrendDateTextView.setText(startDateString);
        } else {
            mTrendDateTextView.setText(startDateString + " - " + endDateString);
        }

        // The baby-trend button shows for move type 0 on weight charts when the role has baby
        // data; any other case hides it.
        if (moveType == 0 && lastTrendType == TREND_WEIGHT && hasBabyData) {
            if (bt_gotobaby.getVisibility() != View.VISIBLE) {
                bt_gotobaby.setVisibility(View.VISIBLE);
            }
        } else if (bt_gotobaby != null) {
            if (bt_gotobaby.getVisibility() != View.GONE) {
                bt_gotobaby.setVisibility(View.GONE);
            }

        }

    }

    /**
     * 保存趋势习惯 开始时间，时间类型到SharedPreferenceUtils
     * <p>
     * Context上下文
     * <p>
     * startTime 开始时间 endTime 结束时间 selectPeriod 时间段
     */
    private void saveRoleTrendHabit(Context context) {
        // Writes every habit field under role_trend_habit, plus a timestamp under
        // role_analyze_habit that isNotRoleTrendHabit uses to count days. Callers save after each
        // draw or window change so a new fragment returns to the same chart.
        SharedPreferenceUtils.putValue(context, "role_trend_habit", "role_id",
                mCurrentRole.getRole_id(),
                true);
        SharedPreferenceUtils.putValue(context, "role_trend_habit", "last_trend_type",
                lastTrendType, true);
        SharedPreferenceUtils.putValue(context, "role_trend_habit", "start_time", startTime, true);
        SharedPreferenceUtils.putValue(context, "role_trend_habit", "end_time", endTime, true);
        SharedPreferenceUtils.putValue(context, "role_trend_habit", "select_period",
                selectPeriod, true);
        SharedPreferenceUtils.putValue(context, "role_trend_habit", "last_body_round_start_time",
                lastBodyRoundStartTime, true);
        SharedPreferenceUtils.putValue(context, "role_trend_habit", "last_body_round_end_time",
                lastBodyRoundEndTime, true);
        SharedPreferenceUtils.putValue(context, "role_trend_habit", "last_body_round_type",
                lastBodyRoundType, true);
        // This timestamp resets the one-day clock on each save, so the saved window is cleared
        // only after a full day without saves.
        SharedPreferenceUtils.putValue(context, "role_analyze_habit", "time",
                System.currentTimeMillis(), true);
    }

    @Override
    public void onDestroyView() {
        ElneriaLog.i("AAA", "trend onDestoryView");
        // 清空标记位
        app.setFromTool(false);
        super.onDestroyView();
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
            popupWindow = null;
        }


    }

    @Override
    protected void releaseImg() {
        if (null != mNoDataRemindTextView) {
            // Removes the no-data text view's background and detaches its drawable callback before
            // the view reference is dropped.
            BitmapDrawable bitDra = (BitmapDrawable) mNoDataRemindTextView.getBackground();
            mNoDataRemindTextView.setBackgroundResource(0);
            if (null != bitDra) {
                bitDra.setCallback(null);
                mNoDataRemindTextView.setBackgroundDrawable(null);
                if (null != bm) {
                    bm.recycle();
                    bm = null;
                }
            }
        }
        mNoDataRemindTextView = null;
        super.releaseImg();
    }

    @Override
    protected void releaseVariable() {
        // Drops views, controller messages, popup state and the observer registration. The whole
        // body is inside a try, so an exception part-way is only logged, and the steps after it do
        // not run.
        try {
            mContentView = null;
            app = null;
            mCurrentRole = null;
            ((TrendController) controller).clearMessage();
            controller = null;
            // 头部 Trad
            mWeightRBtn = null;
            mFatRBtn = null;
            mMuscleRBtn = null;
            mWalkRBtn = null;
            mBodyRoundRBtn = null;
            mTrendDateTextView = null;
            mTrendDateImageView = null;
            mHelpInfoImageView = null;
            mDataTimeTextView = null;
            mXiongRBtn = null;
            mYaoRBtn = null;
            mTunRBtn = null;
            mTuiRBtn = null;
            mShangBiRBtn = null;
            mXiaoTuiRBtn = null;
            currentCheckId = -1;
            sex = -1;
            mLinearLayout = null;
            trendView = null;
            trendMode = null;
            currentBodyRoundCheckId = -1;
            selectPeriod = -1;
            daysPeriod = null;
            startTime = 0l;
            endTime = 0l;
            lastTrendType = -1;
            lastBodyRoundType = -1;
            lastBodyRoundStartTime = 0l;
            lastBodyRoundEndTime = 0l;
            mNoDataRemindTextView = null;
            if (list != null && !list.isEmpty()) {
                list.clear();
            }
            list = null;
            if (adapter != null) {
                adapter.release();
            }
            adapter = null;
            popupWindowNewTrend = null;
            pu = null;
            deletePeriod = -1;
            closeDialog();
            dissMissLoading();
            // Pairs with addObserver in onCreateView, so a released fragment gets no more
            // data-change notices.
            DynamicDataChange.getInstance().deleteObserver(watcher);
            releaseChart();
            super.releaseVariable();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    RadioGroup.OnCheckedChangeListener onCheckedChangeListener = new RadioGroup.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(final RadioGroup group, int checkedId) {
            // td_bai and td_kg both refetch the current window and period and redraw. They differ
            // in the isNewData mode written to trendGroup and the app-wide flag. When no data
            // comes back, showNoDataView runs and no statistics event is sent.
            int type = 0;

            switch (checkedId) {
                case R.id.td_bai:
                    app.isNewdata_fat = false;
                    TrendEntity trendData = trendMode.getTrendWeighOrFatOrMuscletData_avgDays_byTimeAnd(startTime, endTime,
                            trendTypeString, selectPeriod);
                    // 每次刷新选择界面的
                    daysPeriod = trendMode.getDefaultDaysPeriod();
                    trendGroup.isNewData = false;
                    // For td_bai, the app-wide flag is already false at this point, so the mode
                    // choice sticks even when the window turns out empty.
                    if (trendData == null) {
                        showNoDataView();
                        return;
                    }

                    trendGroup.setMaxMinValues(trendMode, trendTypeString, selectPeriod);
                    trendGroup.setDate(mCurrentRole, trendData, lastTrendType, selectPeriod, trendView);
                    trendGroup.setMoving(true);
                    if(lastTrendType==TREND_FAT){
                        type = 40136;
                    }else{
                        type = 40138;
                    }
                    break;
                case R.id.td_kg:
                    TrendEntity trendData1 = trendMode.getTrendWeighOrFatOrMuscletData_avgDays_byTimeAnd(startTime, endTime,
                            trendTypeString, selectPeriod);
                    // 每次刷新选择界面的
                    daysPeriod = trendMode.getDefaultDaysPeriod();
                    trendGroup.isNewData = true;
                    app.isNewdata_fat = true;
                    if (trendData1 == null) {
                        showNoDataView();
                        return;
                    }
                    trendGroup.setMaxMinValues(trendMode, trendTypeString, selectPeriod);
                    trendGroup.setDate(mCurrentRole, trendData1, lastTrendType, selectPeriod, trendView);
                    trendGroup.setMoving(true);

                    if (lastTrendType == TREND_FAT) {
                        type = 40137;
                    } else {
                        type = 40139;
                    }
                    break;
            }
            StatisticsManager.statistics(app, 40000, type, 1, "");
        }
    };
    /**
     * Shown or hidden by refreshWeightFatMuscleTrendContent and changeTimeByChartView. Null until
     * the weight/fat/muscle layout has been inflated once.
     */
    private TextView bt_gotobaby;
    // 当前角色是否有宝宝数据
    private boolean hasBabyData = false;

    public void popWindow(int position) {

        // Opens the record list for a tapped chart point. The point's x text (yyyyMMdd) gives the
        // day, the current period narrows the hours, and the matching records are read from the DB
        // and passed to a new popup.
        if (mCurrentRole != null) {
            statisticsDateOrTrendPointClick(lastTrendType, false);
        }
        pu = new PopwindowUtils(getActivity());
        String xText = trendGroup.chart.getXText(position);
        String date = DateUtils.changeOldTimeStringToNewTimeString(
                xText, "yyyyMMdd", "M月d日");
        // 取数据
        String startDateString;
        String endDateString;
        // The period selects the hour slot and the label added to the title. For example, period 1
        // covers 04:00 to 11:59:59 of that day; period 5 or any other value covers the whole day
        // with no label.
        switch (selectPeriod) {
            case 0:
                date = date.concat(getActivity().getString(R.string.timeslot_str_1));
                startDateString = " 00:00";
                endDateString = " 03:59:59";
                break;
            case 1:
                date = date.concat(getActivity().getString(R.string.timeslot_str_2));
                startDateString = " 04:00";
                endDateString = " 11:59:59";
                break;
            case 2:
                date = date.concat(getActivity().getString(R.string.timeslot_str_3));
                startDateString = " 12:00";
                endDateString = " 15:59:59";
                break;
            case 3:
                date = date.concat(getActivity().getString(R.string.timeslot_str_4));
                startDateString = " 16:00";
                endDateString = " 19:59:59";
                break;
            case 4:
                date = date.concat(getActivity().getString(R.string.timeslot_str_5));
                startDateString = " 20:00";
                endDateString = " 23:59:59";
                break;
            default:
                startDateString = " 00:00";
                endDateString = " 23:59:59";
        }
        // Weight, fat and muscle read body-index rows in that slot. Body measure reads the whole
        // day whatever the period. For walk, list keeps its earlier contents.
        if (lastTrendType == TREND_WEIGHT || lastTrendType == TREND_FAT
                || lastTrendType == TREND_MUSCLE) {
            long startTime = DateUtils.getDateStringToLong("yyyyMMdd HH:mm",
                    xText.concat(startDateString));
            long endTime = DateUtils.getDateStringToLong("yyyyMMdd HH:mm:ss",
                    xText.concat(endDateString));

            list = OperationDB_BodyIndex
                    .selectBodyIndexBetweenStartTimeAndEndTimeAndRoleID(
                            getActivity(), lastTrendType, startTime, endTime,
                            mCurrentRole.getRole_id());
        } else if (lastTrendType == TREND_BODY_ROUND) {
            long startTime = DateUtils.getDateStringToLong("yyyyMMdd HH:mm",
                    xText.concat(" 00:00"));
            long endTime = DateUtils.getDateStringToLong("yyyyMMdd HH:mm:ss",
                    xText.concat(" 23:59:59"));
            list = getBodyRoundTrendDataList(lastBodyRoundType, startTime, endTime);
        }
        adapter = new AdapterNewTrendPopWindow(getActivity(), this, list, lastTrendType, lastBodyRoundType, trendGroup.isNewData);
        // The body-measure title is only the date, with no period label.
        if(lastTrendType == TREND_BODY_ROUND){
            popupWindowNewTrend = pu.initPopuptWindowNewTrend(adapter, DateUtils.changeOldTimeStringToNewTimeString(
                    xText, "yyyyMMdd", "M月d日"), list, lastTrendType, lastBodyRoundType, trendGroup.isNewData);
        }else{
            popupWindowNewTrend = pu.initPopuptWindowNewTrend(adapter, date, list, lastTrendType, lastBodyRoundType, trendGroup.isNewData);
        }

    }

    public void goBodyMeasureDetail(BodyMeasureEntity bodyMeasureEntity, int mposition,
                                    int position_second) {
        // The result returns to onActivityResult under REQUEST_GO_WEIGHT_DETAIL, and the position
        // extra is the index the delete and edit refreshes use on list.
        Intent detailsIntent = new Intent(getFinalActivity(), BodyMeasureDetails.class);
        detailsIntent.putExtra("position", mposition);
        detailsIntent.putExtra("BodyMeasureEntity", bodyMeasureEntity);
        if (position_second >= 0) {
            detailsIntent.putExtra("position_second", position_second);
        }
        // 标记是从趋势页面来的
        detailsIntent.putExtra(FROMNEWTREND, true);

        startActivityForResult(detailsIntent, REQUEST_GO_WEIGHT_DETAIL);
        getFinalActivity().overridePendingTransition(R.anim.zoom_enter, R.anim.activity_dwon);
    }

    public void goWeightingDetail(BodyIndexEntity bodyIndexEntity,
                                  int position, int position_second) {
        // Routing: no weight shows a toast; a manual entry opens WeightDetailsNoLatinActivity;
        // body fat with abnormal flag 1 opens WeightWaveActivity; other body-fat records open the
        // first or later details screen; no body fat opens WeightingErrorActivity. The wave and
        // error screens use REQUEST_WEIGHT_ERROR, the rest REQUEST_GO_WEIGHT_DETAIL.
        if (bodyIndexEntity.getWeight() > 0) {
            if (bodyIndexEntity.getByHand()) {// 手动测量
                Intent detailsIntent = new Intent(getFinalActivity(),
                        WeightDetailsNoLatinActivity.class);
                detailsIntent.putExtra("bodyIndexEntity", bodyIndexEntity);
                detailsIntent.putExtra("curentRole", app.getCurrentRole());
                detailsIntent.putExtra("position", position);
                detailsIntent.putExtra("bid", bodyIndexEntity.getId());
                detailsIntent.putExtra(
                        "isFirstItem",
                        (bodyIndexEntity.getId() == app.getTodayBody().getId()) ? true
                                : false);
                detailsIntent.putExtra("server_id", bodyIndexEntity.getId_in_server());
                if (position_second >= 0) {
                    detailsIntent.putExtra("position_second", position_second);
                }
                // 标记是从趋势页面来的
                detailsIntent.putExtra(FROMNEWTREND, true);

                startActivityForResult(detailsIntent,
                        REQUEST_GO_WEIGHT_DETAIL);
                getFinalActivity().overridePendingTransition(R.anim.zoom_enter,
                        R.anim.activity_dwon);
            } else {
                if (bodyIndexEntity.getBody_fat() > 0) {
                    if (bodyIndexEntity.getAbnormalFlag() == 1) {
                        Intent detailsIntent = new Intent(getFinalActivity(),
                                WeightWaveActivity.class);
                        detailsIntent
                                .putExtra(
                                        "isFirstItem",
                                        (bodyIndexEntity.getId() == app
                                                .getTodayBody().getId()) ? true
                                                : false);
                        detailsIntent.putExtra("currentBody", bodyIndexEntity);
                        detailsIntent.putExtra("position", position);
                        detailsIntent.putExtra("bid", bodyIndexEntity.getId());
                        detailsIntent.putExtra("type", 0);
                        startActivityForResult(detailsIntent,
                                REQUEST_WEIGHT_ERROR);
                    } else {
                        Intent detailsIntent = new Intent();
                        if (app.getCurrentRole() != null) {
                            // The first-details screen is chosen when the record falls within the
                            // day of the role's first normal body-index server time. That day's
                            // bounds come from getDayStartTimeAndEndTimeByTimestamp, where index 0
                            // is the start and index 1 the end.
                            if((bodyIndexEntity.getTime() >= DateUtils.getDayStartTimeAndEndTimeByTimestamp(OperationDB_BodyIndex.queryFirstBodyIndexServerTimeNormal(getFinalActivity(), app.getCurrentRole().getRole_id()))[0]) && (bodyIndexEntity.getTime() <= DateUtils.getDayStartTimeAndEndTimeByTimestamp(OperationDB_BodyIndex.queryFirstBodyIndexServerTimeNormal(getFinalActivity(), app.getCurrentRole().getRole_id()))[1])){
                                detailsIntent.setClass(getFinalActivity(),
                                        WeightFirstDetails.class);
                            }else {
                                detailsIntent.setClass(getFinalActivity(),
                                        WeightNoFirstDetails.class);
                            }

                        }
                        detailsIntent.putExtra("isFirstItem", (bodyIndexEntity.getId() == app.getTodayBody().getId()) ? true : false);
                        detailsIntent.putExtra("bodyIndexEntity", bodyIndexEntity);
                        detailsIntent.putExtra("curentRole", app.getCurrentRole());
                        detailsIntent.putExtra("position", position);
                        detailsIntent.putExtra("bid", bodyIndexEntity.getId());
                        detailsIntent.putExtra("server_id", bodyIndexEntity.getId_in_server());
                        if (position_second >= 0) {
                            detailsIntent.putExtra("position_second",
                                    position_second);
                        }
                        // 标记是从趋势页面来的
                        detailsIntent.putExtra(FROMNEWTREND, true);

                        startActivityForResult(detailsIntent,
                                REQUEST_GO_WEIGHT_DETAIL);
                        getFinalActivity().overridePendingTransition(
                                R.anim.zoom_enter, R.anim.activity_dwon);
                    }
                } else {
                    Intent detailsIntent = new Intent(getFinalActivity(),
                            WeightingErrorActivity.class);
                    detailsIntent
                            .putExtra(
                                    "isFirstItem",
                                    bodyIndexEntity.getId() == app.getTodayBody()
                                            .getId());
                    detailsIntent.putExtra("bodyIndexEntity", bodyIndexEntity);
                    detailsIntent.putExtra("position", position);
                    detailsIntent.putExtra("bid", bodyIndexEntity.getId());
                    detailsIntent.putExtra("type", 0);
                    detailsIntent.putExtra("server_id", bodyIndexEntity.getId_in_server());
                    detailsIntent.putExtra("key", 1);

                    startActivityForResult(detailsIntent, REQUEST_WEIGHT_ERROR);
                }
            }

        } else {
            ElneriaToast.showToast(getFinalActivity(), "快去称重吧！");
        }
    }

    // 观察者数据变化
    DynamicDataWatcher watcher = new DynamicDataWatcher() {
        @Override
        public void update(Observable observable, Object data) {
            super.update(observable, data);

            ElneriaLog.i("NewTrendFragment", "NewTrendFragment update ------");
            // Synchronized on the fragment so notices are handled one at a time. Only Integer 7
            // triggers a redraw: loading is hidden, then initWeightTrendData runs and checks the
            // download flags again.
            synchronized (NewTrendFragment.this) {
                if (getFinalActivity() == null || data == null) {
                    return;
                }
                if (app == null) {
                    // app may have been nulled by releaseVariable, so it is fetched again before
                    // use. If that still fails, the notice is dropped.
                    app = AppUtil.getApp(getFinalActivity());
                }
                if (app == null) {
                    return;
                }
                // 体重数据下载完成后刷新
                if (data instanceof Integer) {
                    if (Integer.parseInt(data.toString()) == 7) {
                        ElneriaLog.i("NewTrendFragment", "NewTrendFragment update OVERDOWNLOADBODAYINDEX ");
                        dissMissLoading();

                        initWeightTrendData(true);
                    }
                }
            }
        }
    };

    /**
     * Set in onCreateView and read only by isNotRoleTrendHabit to count the days since the last
     * habit save.
     */
    private long currentTime;

    /**
     * Every controller message, whatever its what value, hides loading and redraws the last trend
     * type without checking download state again.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            dissMissLoading();
            go2TrendHandlerHttp(lastTrendType, lastBodyRoundStartTime, lastBodyRoundEndTime);
            super.handleMessage(msg);
        }
    };

    private void changeBackGroud(int trendType) {
    }

}
