/*
 * Shows a baby's growth trend chart (weight, height or head circumference) for the app's current
 * role, built from locally stored data. onCreateView registers a data watcher, wires three radio
 * buttons, creates a TrendController bound to mHandler and then loads weight data. If the network
 * is up and this role's download is not flagged complete, it shows loading and asks the controller
 * to download; otherwise it draws the chart. Any mHandler message, and a watcher notification
 * carrying 7, dismisses loading and reruns that same load path. releaseVariable later unregisters
 * the watcher and clears the controller's messages.
 */
package com.milaRio.fragment.baby;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.util.LongSparseArray;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.milaRio.R;
import com.milaRio.activity.base.ElneriaFragment;
import com.milaRio.activity.main.MainTabActivity;
import com.milaRio.app.ElneriaApplication;
import com.milaRio.callback.IShare;
import com.milaRio.callback.IUpdateDate;
import com.milaRio.commonlibrary.log.ElneriaLog;
import com.milaRio.controller.BaseController;
import com.milaRio.controller.TrendController;
import com.milaRio.db.OperationDB_BodyIndexNew;
import com.milaRio.model.baby.BabyModel;
import com.milaRio.model.dynamic.PedometerDataEntity;
import com.milaRio.model.login.RoleEntity;
import com.milaRio.observable.dynamic.DynamicDataChange;
import com.milaRio.observable.dynamic.DynamicDataWatcher;
import com.milaRio.special.shaped.dynamic.NoLatinTips;
import com.milaRio.statistics.StatisticsManager;
import com.milaRio.utils.AppUtil;
import com.milaRio.utils.NetWorkUtils;
import com.milaRio.utils.NumUtils;
import com.milaRio.utils.SharedPreferenceUtils;
import com.milaRio.utils.WebViewUtils;
import com.milaRio.widget.dialog.DialogFactory;
import com.milaRio.widget.dialog.PopwindowUtils;
import com.milaRio.widget.trend.AdapterNewTrendPopWindow;
import com.milaRio.widget.trend.NewTrendGroup;

import java.util.List;
import java.util.Observable;

public class BabyTrendFragment extends ElneriaFragment implements View.OnClickListener, IUpdateDate {
    private static final String TAG = "BabyTrendFragment";

    private View mContentView;
    private ElneriaApplication app;
    private TextView mDataTextView;
    private TextView data_time;
    private RoleEntity mCurrentRole;
    private BaseController controller;
    private RadioGroup mTreadRadioGroup;
    private RadioButton mWeightRBtn;
    private RadioButton mHeightRBtn;
    private RadioButton mHeadRBtn;
    private Bitmap bm;
    private TextView mNoDataRemindTextView;
    private LinearLayout mContainerLayout;
    private ImageView mHelpInfoImageView;
    /**
     * -1 means no button has been tapped yet, so the first tap on any button always redraws, even
     * on weight, which the initial load has already drawn without setting this field.
     */
    private int currentCheckId = -1;
    private Activity activity;
    private DialogFactory dialogFactory;
    private PopwindowUtils pu;
    /**
     * 设置趋势图数据的开始和结束时间
     */
    private long startTime, endTime;
    public static final int ANALYSIS = 0;
    public static final int DATE_SELECT = 18;

    public static final int REQUEST_GO_WEIGHT_DETAIL = 1;
    public static final int REQUEST_WEIGHT_ERROR = 2;
    public static final int RESULT_DELETE_WEIGHT_SUCCESS = 3;
    public static final String FROMNEWTREND = "fromNewTrend";

    private boolean isFirst;
    private long currentTime;
    /**
     * 男女数据
     */
    private int sex = -1;
    /**
     * 是否有数据
     */
    private boolean hasData = false;
    /**
     * Static, so it is shared by every instance of this fragment; it is recomputed in each
     * onCreateView from whether OperationDB_BodyIndexNew.selectStartTime returns a value above 0.
     */
    public static boolean hasWeight = true;
    private List listPop;
    private View trendDataLayout;
    private PopupWindow popupWindow;
    private AdapterNewTrendPopWindow antpw;
    private IShare callback;
    private PopupWindow popupWindowNewTrend;
    private NewTrendGroup trend_baby;
    private int trendType;

    /**
     * Falls back to the activity saved in onAttach when getActivity() returns null, so the watcher
     * callback can still reach a context while the fragment is not attached.
     */
    @Override
    public Activity getFinalActivity() {
        Activity activity = getActivity();
        if (activity == null) {
            activity = this.activity;
        }
        return activity;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    public void setCallback(IShare callback) {
        this.callback = callback;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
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
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        ElneriaLog.i("elneria", "trend onCreateView");
        // The root view is inflated once and reused across onCreateView calls, so it must first be
        // taken off its previous parent; Android refuses to add a view that already has a parent.
        if (mContentView == null) {
            mContentView = inflater.inflate(R.layout.baby_trend_fragment, container, false);
        }
        ViewGroup parent = (ViewGroup) mContentView.getParent();
        if (parent != null) {
            parent.removeView(mContentView);
        }

        app = AppUtil.getApp(getActivity());
        mCurrentRole = app.getCurrentRole();
        currentTime = System.currentTimeMillis();
        // Assumes the application always has a current role; a null role would fail here before
        // any view is set up.
        hasWeight = OperationDB_BodyIndexNew.selectStartTime(getFinalActivity(), mCurrentRole.getRole_id(), "weight", 5) > 0;
        sex = mCurrentRole.getSex();

        // Observable.addObserver ignores an observer that is already registered, so repeated
        // onCreateView calls add the watcher only once.
        DynamicDataChange.getInstance().addObserver(watcher);
        // Buttons must exist before listeners are attached, and the controller must exist before
        // initData; with a null controller, initWeightTrendData skips the download check and draws
        // local data straight away.
        initViews();
        initEvents();
        initController();
        initData(getActivity());

        return mContentView;
    }

    void record(int eventid) {
        // Reports one occurrence of the given event under group 240000, through the application
        // context.
        StatisticsManager.statistics(app, 240000, eventid, 1, "");
    }

    private void initViews() {
        mTreadRadioGroup = (RadioGroup) mContentView.findViewById(R.id.trend_radiogroup);
        mWeightRBtn = (RadioButton) mContentView.findViewById(R.id.rb_weight);
        mHeightRBtn = (RadioButton) mContentView.findViewById(R.id.rb_height);
        mHeadRBtn = (RadioButton) mContentView.findViewById(R.id.rb_head);
        mContainerLayout = (LinearLayout) mContentView.findViewById(R.id.container);
    }

    private void initController() {
        controller = new TrendController(getActivity(), mHandler);
    }

    private void initEvents() {
        mWeightRBtn.setOnClickListener(this);
        mHeightRBtn.setOnClickListener(this);
        mHeadRBtn.setOnClickListener(this);
    }

    private void initData(Context mContext) {
        initWeightTrendData();
    }

    /**
     * Reacts to any message the same way, whatever its what value: it hides loading and rechecks
     * the download state. If the flag is still not set and the network is up, another download
     * starts.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            dissMissLoading();
            initWeightTrendData();
            super.handleMessage(msg);
        }
    };

    /**
     * 网络可用且体重数据未下载完成时先下载，否则直接刷新体重趋势
     */
    private void initWeightTrendData() {
        // Without a network connection or a controller, the download checks are skipped and
        // whatever weight data is stored locally is drawn.
        boolean isConnected = NetWorkUtils.isNetworkConnected(getActivity());
        if (isConnected && controller != null) {
            ElneriaLog.i(TAG, "initWeightTrendData  ElneriaApplication.isDownLoadBodyIndex: " + ElneriaApplication.isDownLoadBodyIndex);
            // A body index download already running elsewhere only shows loading; the watcher's
            // notification with 7 reruns this method when it finishes.
            if (ElneriaApplication.isDownLoadBodyIndex) {
                showLoading();
                return;
            }
            // The completion flag is stored per role, under the role id as key, so each role is
            // downloaded separately.
            boolean complete = (Boolean) SharedPreferenceUtils.getValue(getActivity(), "is_download_complete", String.valueOf(app.getRole_id()), Boolean.class);
            ElneriaLog.i(TAG, "initWeightTrendData  complete: " + complete);
            if (!complete) {
                showLoading();
                ((TrendController) controller).downloadWeight(getActivity(), app.getUser_id(), app.getRole_id());
                return;
            }
        }
        // Always draws type 1 (weight), whichever button was tapped last.
        refreshWeightFatMuscleTrendContent(1);
    }

    @Override
    public void onClick(View v) {
        // Each button redraws only when it differs from the last tapped one, so repeated taps
        // neither redraw nor record a statistic; weight, height and head map to types 1, 2, 3 and
        // events 240001 to 240003.
        switch (v.getId()) {
            case R.id.rb_weight:
                if (currentCheckId != v.getId()) {
                    currentCheckId = v.getId();
                    refreshWeightFatMuscleTrendContent(1);
                    record(240001);
                }
                break;
            case R.id.rb_height:
                if (currentCheckId != v.getId()) {
                    currentCheckId = v.getId();
                    refreshWeightFatMuscleTrendContent(2);
                    record(240002);
                }
                break;
            case R.id.rb_head:
                if (currentCheckId != v.getId()) {
                    currentCheckId = v.getId();
                    refreshWeightFatMuscleTrendContent(3);
                    record(240003);
                }
                break;
            // The help icon, the date text and the message row, all inside the trend layout, open
            // the same baby message web page.
            case R.id.analyze_help_img:
            case R.id.data_time:
            case R.id.rl_message:
                WebViewUtils.jumpBabyMessage(getFinalActivity());
                break;
        }
    }

    private void closeDialog() {
        if (dialogFactory != null && dialogFactory.isShowing()) {
            dialogFactory.dismiss();
        }
        // The reference is cleared even when the dialog was not showing.
        dialogFactory = null;
    }


    /**
     * 刷新趋势图，type: 1 体重，2 身高，3 头围
     */
    private void refreshWeightFatMuscleTrendContent(int type) {
        trendType = type;
        if (mCurrentRole == null) return;
        // Points come keyed by a long and may be null or empty; the chart receives them unchanged
        // in that case.
        LongSparseArray<NewTrendGroup.Point> allDatas = BabyModel.getAllBabyDataByType(getFinalActivity(), mCurrentRole.getRole_id(), type);
        if (allDatas != null && allDatas.size() > 0) {
            for (int i = 0; i < allDatas.size(); i++) {
                NewTrendGroup.Point point = allDatas.valueAt(i);
                // Values are rounded to one decimal place in place, before the chart sees them.
                point.setValue(NumUtils.round(point.getValue(), 1));
                // The display string is rebuilt from getGvalue only when it is already non-empty,
                // so points without a string stay without one.
                if (!TextUtils.isEmpty(point.getValueStr())) {
                    point.setValueStr(String.valueOf(NumUtils.round(point.getGvalue(), 1)));
                }
            }
        }
        // Clears the container and re-adds the single cached layout, so the chart view is reused
        // between types rather than stacked.
        mContainerLayout.removeAllViews();
        // Set to true whether or not any points were found, so the share callback here always
        // receives true.
        hasData = true;
        refreshShareButton();
        // Inflated lazily on the first refresh; click listeners are bound only then, which is
        // enough because the same instance is reused afterwards.
        if (trendDataLayout == null) {
            trendDataLayout = LayoutInflater.from(getActivity()).inflate(R.layout.baby_weight_tread_layout, null);
            mDataTextView = (TextView) trendDataLayout.findViewById(R.id.data_text);
            data_time = (TextView) trendDataLayout.findViewById(R.id.data_time);
            mHelpInfoImageView = (ImageView) trendDataLayout.findViewById(R.id.analyze_help_img);
            trend_baby = (NewTrendGroup) trendDataLayout.findViewById(R.id.trend_baby);
            trendDataLayout.findViewById(R.id.rl_message).setOnClickListener(this);
            data_time.setOnClickListener(this);
            mHelpInfoImageView.setOnClickListener(this);
        }
        mContainerLayout.addView(trendDataLayout);

        trend_baby.initData(allDatas, mCurrentRole, type);
    }


    /**
     * 刷新分享按钮的显示状态
     */
    private void refreshShareButton() {
        // The callback is optional; without one, the share state is not reported anywhere.
        if (callback != null) {
            callback.share(hasData, trendType, true);
        }
    }

    private void refreshScreenNoData() {
        // refreshScreenNoDataOthers also calls refreshShareButton, so the callback runs twice on
        // this path.
        refreshShareButton();
        refreshScreenNoDataOthers();
    }

    private void refreshScreenNoDataOthers() {
        refreshShareButton();
        // A fresh no-data layout is inflated and appended on every call, filling the container,
        // without removing earlier children.
        View mNoDataLayout = LayoutInflater.from(getActivity()).inflate(R.layout.tread_default_no_data_layout, null);
        mContainerLayout.addView(mNoDataLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * 显示提示文案及添加角色入口
     */
    private void refreshNoLatin(View view) {
        TextView mReminderTextView = (TextView) view.findViewById(R.id.no_data_text);
        TextView mCreateTextView = (TextView) view.findViewById(R.id.tv_create);
        mCreateTextView.setVisibility(View.VISIBLE);
        mCreateTextView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The host activity must be a MainTabActivity, or this cast throws when the link
                // is tapped.
                NoLatinTips.clickAddRoleFromTrend((MainTabActivity) getFinalActivity());
            }
        });

        String content = app.getString(R.string.nolatin_trend_content);
        String sub = app.getString(R.string.nolatin_trend_content_sub);
        // The highlighted part must appear inside content; otherwise indexOf returns -1 and
        // setSpan throws for a negative start.
        int start = content.indexOf(sub);
        SpannableString span = new SpannableString(content);
        span.setSpan(new ForegroundColorSpan(Color.parseColor("#1BAFFA")), start, start + sub.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        mReminderTextView.setText(span);
        mReminderTextView.setGravity(Gravity.LEFT);
    }

    @Override
    public void onDestroyView() {
        ElneriaLog.i("AAA", "trend onDestoryView");
        // Resets the application's from-tool flag each time this view is destroyed.
        app.setFromTool(false);
        super.onDestroyView();
        // Dismissing the popup here keeps it from outliving the fragment's view.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
            popupWindow = null;
        }
    }

    private boolean flagDelete;

    @Override
    protected void releaseImg() {
        // 释放无数据背景图
        if (mNoDataRemindTextView != null) {
            // The background is detached and its callback cleared before the bitmap is recycled,
            // so the view no longer draws a recycled bitmap.
            BitmapDrawable bmpDraw =
                    (BitmapDrawable) mNoDataRemindTextView.getBackground();
            mNoDataRemindTextView.setBackgroundResource(0); // 解除
            if (bmpDraw != null) {
                bmpDraw.setCallback(null);
                mNoDataRemindTextView.setBackgroundDrawable(null);
                if (bm != null) {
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
        // Any exception is caught and printed, and every step after it is skipped; clearMessage
        // needs a non-null controller, so a null one ends the release early, before the watcher is
        // removed.
        try {
            mContentView = null;
            app = null;
            mCurrentRole = null;
            ((TrendController) controller).clearMessage();
            // The controller is dropped after its pending messages are cleared, so no queued
            // message reaches mHandler after release.
            controller = null;
            mWeightRBtn = null;
            mHeightRBtn = null;
            mHeadRBtn = null;
            mHelpInfoImageView = null;
            currentCheckId = -1;
            sex = -1;
            startTime = 0;
            endTime = 0;
            mNoDataRemindTextView = null;
            if (listPop != null && !listPop.isEmpty()) {
                listPop.clear();
            }
            listPop = null;
            if (antpw != null) {
                antpw.release();
            }
            antpw = null;
            popupWindowNewTrend = null;
            pu = null;
            closeDialog();
            dissMissLoading();
            // Unregistering stops update notifications from reaching this released fragment.
            DynamicDataChange.getInstance().deleteObserver(watcher);
            super.releaseVariable();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void changeTimeByChartView(long startT, long endT, int timeType) {
    }

    @Override
    public void handlerWalkTopPopup(PedometerDataEntity entity) {
    }

    DynamicDataWatcher watcher = new DynamicDataWatcher() {
        @Override
        public void update(Observable observable, Object data) {
            // Runs the DynamicDataWatcher base update before this fragment's own handling.
            super.update(observable, data);
            ElneriaLog.i(TAG, "NewTrendFragment update ------");
            // Synchronized on the fragment instance, so overlapping notifications run one at a
            // time.
            synchronized (BabyTrendFragment.this) {
                // Notifications without data, or arriving when no activity can be found, are
                // ignored.
                if (getFinalActivity() == null || data == null) {
                    return;
                }
                if (app == null) {
                    // app may have been nulled by releaseVariable, so it is fetched again from the
                    // activity before use.
                    app = AppUtil.getApp(getFinalActivity());
                }
                if (app == null) {
                    return;
                }
                // 体重数据下载完成
                if (data instanceof Integer && Integer.parseInt(data.toString()) == 7) {
                    ElneriaLog.i(TAG, "NewTrendFragment update OVERDOWNLOADBODAYINDEX ");
                    // Only an Integer payload of 7 gets here; every other notification is ignored.
                    dissMissLoading();
                    initWeightTrendData();
                }
            }
        }

    };

}
