/*
 * Shows trend charts of a role's body circumference records, one body part at a time, and lets the
 * user move between parts, change the date range and open the records of a charted day.
 * onCreateView reads the current role, then initData either starts on the waist type with default
 * data or restores the last part and range saved under "role_trend_habit". The central step is
 * refreshBodyRoundTrendContent. It loads a TrendEntity, rebuilds the container as a chart layout
 * with six part buttons or as a no-data layout, and saves the habit again. The date picker returns
 * through onActivityResult code 18. Records on a tapped day are listed by popWindow and opened
 * through goBodyMeasureDetail (code 13). Edits or deletes there update the popup list and query
 * the database again through go2CacheTrend.
 */
package com.milaRio.activity.trend;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.milaRio.R;
import com.milaRio.activity.base.ElneriaFragment;
import com.milaRio.activity.dynamic.BodyMeasureDetails;
import com.milaRio.app.ElneriaApplication;
import com.milaRio.callback.IShare;
import com.milaRio.callback.IUpdateDate;
import com.milaRio.commonlibrary.log.ElneriaLog;
import com.milaRio.commonlibrary.util.DateUtils;
import com.milaRio.db.OperationDB_BodyIndex;
import com.milaRio.db.OperationDB_BodyIndexNew;
import com.milaRio.db.OperationDB_BodyMeasure;
import com.milaRio.model.dynamic.BodyMeasureEntity;
import com.milaRio.model.dynamic.PedometerDataEntity;
import com.milaRio.model.login.RoleEntity;
import com.milaRio.model.trend.TrendEntity;
import com.milaRio.model.trend.TrendModelNew;
import com.milaRio.model.trend.TrendValue;
import com.milaRio.statistics.StatisticsManager;
import com.milaRio.utils.AppUtil;
import com.milaRio.utils.SharedPreferenceUtils;
import com.milaRio.widget.common.CustomLinearLayout;
import com.milaRio.widget.dialog.DialogFactory;
import com.milaRio.widget.dialog.PopwindowUtils;
import com.milaRio.widget.trend.AdapterNewTrendPopWindow;
import com.milaRio.widget.trend.TrendGroup;
import com.milaRio.widget.trend.TrendView;

import java.util.List;

/**
 * The Class TrendBodyRoundFragment. 围度Fragment类
 *
 */
public class TrendBodyRoundFragment extends ElneriaFragment implements
        IUpdateDate, View.OnClickListener {
    /**
     * The app. ElneriaApplication
     */
    private ElneriaApplication app;
    /**
     * The current role entity. 当前角色
     */
    private RoleEntity mCurrentRole;
    /**
     * The trend date image view.
     */
    private ImageView mTrendDateImageView;

    /**
     * Root view inflated in onCreateView; its body_container child is the only view kept across
     * refreshes, everything else is re-inflated each time.
     */
    private View mContentView;

    /**
     * Adapter for the popup list of records on a tapped chart day; created in popWindow and
     * notified after a detail page edits or deletes a row.
     */
    private AdapterNewTrendPopWindow antpw;
    /**
     * Popup built by pu in popWindow; the delete and edit handlers dismiss it once listPop has no
     * rows left, otherwise they refresh its title.
     */
    private PopupWindow popupWindowNewTrend;
    private PopwindowUtils pu;
    /**
     * Rows shown in the popup. In body round mode they come from getBodyRoundTrendDataList as
     * BodyMeasureEntity objects, and the result handlers remove or update them by the "position"
     * index returned from the detail page.
     */
    private List listPop;
    /**
     * Built in onCreateView with the role id; the body round queries here always pass the part key
     * (trendTypeString) explicitly.
     */
    private TrendModelNew trendMode;
    private LinearLayout llMax;
    private LinearLayout llMin;
    /**
     * Each refresh either removes all children and adds a fresh chart or no-data layout, or, after
     * a delete, reuses the views it already holds.
     */
    private CustomLinearLayout mContainerLayout;
    /**
     * Re-bound every time refreshBodyRoundTrendContent inflates a chart layout, so it stays null
     * until the first layout with buttons has been shown.
     */
    private TrendGroup trendGroup;
    private TrendView trendView;
    /**
     * Taken once at view creation and compared with the saved "role_analyze_habit" time to tell
     * whether a day has passed since the habit was stored.
     */
    private long currentTime;

    /**
     * Static, so it is shared by all instances; set in onCreateView from whether the weight start
     * time lookup returns a positive value.
     */
    public static boolean hasWeight = true;

    private LinearLayout mNoDataLayout;

    private Bitmap bm;

    /**
     * Sent to the host through refreshShareButton; set to true only when the chart receives a
     * non-empty list of points.
     */
    private boolean hasData = false;

    /**
     * Order in which the six part keys are probed for any data; getDefaultBodyRoundTrendEntity and
     * getMeasurDataByType return the first non-null hit.
     */
    private String[] array = {"chest_measure", "waist_measure", "rump_measure", "thigh_measure", "arm_measure", "leg_measure"};
    /**
     * Set by deleteSuccessRefreshList just before the database is queried again. While true,
     * getBodyRoundTrendData returns null for an empty range instead of default data, so the
     * refresh shows an empty view for the current part rather than jumping to other dates. It is
     * cleared in the branch that handles that null.
     */
    private boolean flagDelete;


    //callback
    private IShare callback;
    /**
     * Host saved in onAttach so getFinalActivity still has a context when getActivity returns
     * null.
     */
    private Activity activity;

    /**
     * Prefers the live getActivity() value and falls back to the Activity captured in onAttach.
     * Receiver unregistration and detail navigation use it so they have a context outside the
     * attached window.
     */
    @Override
    public Activity getFinalActivity() {
        Activity tempActivity = getActivity();
        if (tempActivity == null) {
            return activity;
        } else {
            return tempActivity;
        }
    }

    /**
     * Only a TrendAct host is kept as the IShare callback. With any other host, callback stays
     * null and refreshShareButton does nothing.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
        if (activity instanceof TrendAct) {
            callback = (IShare) activity;
        }
    }

    /**
     * Order matters: the role must be read before TrendModelNew and sex are set up, and initViews
     * must find the container before initData adds chart views to it. The receiver registered at
     * the end is unregistered in onDestroyView.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ElneriaLog.i("AAA", "trend onCreateView");
        mContentView = inflater.inflate(R.layout.fragment_trend_layout, container, false);
        app = AppUtil.getApp(getActivity());
        mCurrentRole = app.getCurrentRole();
        trendMode = new TrendModelNew(getActivity(), mCurrentRole.getRole_id(), "weight");
        currentTime = System.currentTimeMillis();
        // Sets the static hasWeight flag from the weight start time query for this role; any
        // positive result counts as having weight data.
        hasWeight = OperationDB_BodyIndexNew.selectStartTime(getFinalActivity(), mCurrentRole.getRole_id(), "weight", 5) > 0 ? true : false;
        // Sex drives the icon sets: changeBodyRoundRadioButton picks the woman drawables for 0 and
        // the man drawables for any other value.
        sex = mCurrentRole.getSex();
        initViews();
        initData(getActivity());
        // The three setting broadcasts are delivered to mReceiver only between this call and the
        // unregister in onDestroyView.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.elneria.setting.change_goal_step");
        intentFilter.addAction("com.elneria.setting.change_goal_weight");
        intentFilter.addAction("com.elneria.setting.updateRoleMessage");
        getFinalActivity().registerReceiver(mReceiver, intentFilter);
        return mContentView;
    }

    /**
     * Inits the views.
     */
    private void initViews() {
        // Only the container is looked up here; the date views, radio buttons and chart are found
        // in each layout that refreshBodyRoundTrendContent inflates.
        mContainerLayout = (CustomLinearLayout) mContentView.findViewById(R.id.body_container);
    }

    /**
     * View id of the checked part button, or -1 before any layout is shown; onClick compares
     * against it to skip a reload when the checked button is tapped again.
     */
    private int currentBodyRoundCheckId = -1;

    /**
     * -1 until onCreateView copies the role's sex; releaseVariable puts it back to -1.
     */
    private int sex = -1;

    /**
     * 初始化数据.
     */
    private void initData(Context context) {
        if (isNotRoleTrendHabit(context)) {
            // Period 5 matches none of the time slots 0–4 in popWindow, so popup titles carry no
            // slot suffix.
            selectPeriod = 5;
            // Type 10 is the waist key. A start of -1 is not positive, so getBodyRoundTrendData
            // loads the default data for waist instead of a range.
            refreshBodyRoundTrendContent(10, -1, -1);
        } else {
            lastTrendType = 5;
            // Part type and range are read back exactly as saveRoleTrendHabit wrote them.
            lastBodyRoundType = (Integer) SharedPreferenceUtils.getValue(context, "role_trend_habit", "last_body_round_type", Integer.class);
            lastBodyRoundStartTime = (Long) SharedPreferenceUtils.getValue(context, "role_trend_habit", "last_body_round_start_time", Long.class);
            lastBodyRoundEndTime = (Long) SharedPreferenceUtils.getValue(context, "role_trend_habit", "last_body_round_end_time", Long.class);
            // lastTrendType was set to 5 on the line before, so go2CacheTrend always goes on to
            // refresh here.
            go2CacheTrend(lastTrendType, lastBodyRoundStartTime, lastBodyRoundEndTime);
        }

    }


    /**
     * Acts only for trend type 5, and refreshes with the lastBodyRoundType field rather than a
     * parameter. Any other type leaves the screen as it is.
     */
    private void go2CacheTrend(int tempTrendType, long startTime, long endTime) {
        // The delete and edit handlers rely on this to query the database again for the current
        // part and range.
        if (tempTrendType == 5) {
            refreshBodyRoundTrendContent(lastBodyRoundType, startTime, endTime);
        }
    }

    /**
     * Time slot index passed to trendGroup.setMaxMinValues and switched on in popWindow. Values
     * 0–4 select a slot with a title suffix, and any other value keeps the whole day.
     */
    private int selectPeriod = -1;

    /**
     * Checks whether the stored trend habit is missing or belongs to another role.
     *
     * @param context
     */
    private boolean isNotRoleTrendHabit(Context context) {
        long role_id = (Long) SharedPreferenceUtils.getValue(context, "role_trend_habit", "role_id", Long.class);
        if (role_id > 0) {
            //Have stored values, judge the user ID
            if (mCurrentRole.getRole_id() != role_id) {
                return true;
            } else {
                long time = (Long) SharedPreferenceUtils.getValue(context, "role_analyze_habit", "time", Long.class);
                long value = DateUtils.getHowManyDaysBetweenNewTimeStampAndOldTimeStamp(currentTime, time);
                if (value > 0) {
                    //Cross every day, to clean up all the habits records
                    resetData();
                    return false;
                }
                return false;
            }
        }
        return true;
    }

    /**
     * Writes 0 into the "start_time" and "end_time" entries of the "role_trend_habit" store.
     */
    private void resetData() {
        SharedPreferenceUtils.putValue(getActivity(), "role_trend_habit", "start_time", 0l);
        SharedPreferenceUtils.putValue(getActivity(), "role_trend_habit", "end_time", 0l);//结束时间
    }


    /**
     * The last trend type.
     */
    private int lastTrendType = 1;

    /**
     * The last body round type.
     */
    private int lastBodyRoundType = 0;


    /**
     * The last body round start time.
     */
    private long lastBodyRoundStartTime;

    /**
     * The last body round end time.
     */
    private long lastBodyRoundEndTime;

    /**
     * [Summary] onResume method.
     */
    @Override
    public void onResume() {
        // trendGroup is null until a chart layout has been inflated, for example when the role has
        // no circumference records at all.
        if (trendGroup != null) {
            trendGroup.setMovingFlag(true);
        }
        super.onResume();
    }

    /**
     * Handles the back-to-today button, the date bar and the six part buttons. The part buttons
     * map to type codes 9 chest, 10 waist, 11 rump, 12 thigh, 16 arm and 17 leg, each with a
     * matching key. Each also logs a statistics event, then reloads with the last saved range only
     * when a different button was tapped.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.totoday:// 回到今天
                // Hides the max and min labels by setting alpha to 0 before the chart scrolls back
                // to today, so stale extreme values are not left showing.
                if (trendGroup != null) {
                    if (trendGroup.getLlMax() != null) {
                        trendGroup.getLlMax().setAlpha(0);
                    }
                    if (trendGroup.getLlMin() != null) {
                        trendGroup.getLlMin().setAlpha(0);
                    }
                    tvToToday.setVisibility(View.GONE);
                    trendGroup.goToToday();
                }
                break;
            case R.id.trend_date_layout:// 切换日期
                // The date bar responds only while its icon is visible. The no-data states hide
                // that icon, so the picker cannot be opened without a chart.
                if (mTrendDateImageView.isShown()) {
                    if (trendGroup.getLlMax() != null) {
                        trendGroup.getLlMax().setAlpha(0);
                    }
                    if (trendGroup.getLlMin() != null) {
                        trendGroup.getLlMin().setAlpha(0);
                    }
                    StatisticsManager.statistics((ElneriaApplication) getContext()
                                    .getApplicationContext(), 40000,
                            40122, 1, "");
                    Intent intent = new Intent(getActivity(),
                            DateSelectActivity.class);
                    intent.putExtra("parentType", "trend");
                    // Passes the current part key so the picker can work on that part's records;
                    // the result comes back through onActivityResult with request code 18.
                    intent.putExtra("type", trendTypeString);
                    startActivityForResult(intent,
                            18);
                    getActivity().overridePendingTransition(
                            R.anim.activity_zoom_in,
                            R.anim.activity_zoom_out);
                }
                break;
            case R.id.radio_xiong:// 胸
                StatisticsManager.statistics((ElneriaApplication) getContext().getApplicationContext(), 40000, 40128, 1, "");
                lastBodyRoundType = 9;
                trendTypeString = "chest_measure";
                // A repeat tap on the checked button still updates the type and key above but
                // skips the database query and layout rebuild.
                if (currentBodyRoundCheckId != v.getId()) {
                    currentBodyRoundCheckId = v.getId();
                    refreshBodyRoundTrendContent(lastBodyRoundType, lastBodyRoundStartTime, lastBodyRoundEndTime);
                }
                break;
            case R.id.radio_yao:// 腰
                StatisticsManager.statistics((ElneriaApplication) getContext().getApplicationContext(), 40000, 40126, 1, "");
                trendTypeString = "waist_measure";
                lastBodyRoundType = 10;
                if (currentBodyRoundCheckId != v.getId()) {
                    currentBodyRoundCheckId = v.getId();
                    refreshBodyRoundTrendContent(lastBodyRoundType, lastBodyRoundStartTime, lastBodyRoundEndTime);
                }
                break;
            case R.id.radio_tun:// 臀
                StatisticsManager.statistics((ElneriaApplication) getContext().getApplicationContext(), 40000, 40127, 1, "");
                trendTypeString = "rump_measure";
                lastBodyRoundType = 11;
                if (currentBodyRoundCheckId != v.getId()) {
                    currentBodyRoundCheckId = v.getId();
                    refreshBodyRoundTrendContent(lastBodyRoundType, lastBodyRoundStartTime, lastBodyRoundEndTime);
                }
                break;
            case R.id.radio_tui:// 腿
                StatisticsManager.statistics((ElneriaApplication) getContext().getApplicationContext(), 40000, 40129, 1, "");
                lastBodyRoundType = 12;
                trendTypeString = "thigh_measure";
                if (currentBodyRoundCheckId != v.getId()) {
                    currentBodyRoundCheckId = v.getId();
                    refreshBodyRoundTrendContent(lastBodyRoundType, lastBodyRoundStartTime, lastBodyRoundEndTime);
                }
                break;
            case R.id.radio_shangbi:
                StatisticsManager.statistics((ElneriaApplication) getContext().getApplicationContext(), 40000, 40134, 1, "");
                lastBodyRoundType = 16;
                trendTypeString = "arm_measure";
                if (currentBodyRoundCheckId != v.getId()) {
                    currentBodyRoundCheckId = v.getId();
                    refreshBodyRoundTrendContent(lastBodyRoundType, lastBodyRoundStartTime, lastBodyRoundEndTime);
                }
                break;
            case R.id.radio_xiaotui:
                StatisticsManager.statistics((ElneriaApplication) getContext().getApplicationContext(), 40000, 40135, 1, "");
                lastBodyRoundType = 17;
                trendTypeString = "leg_measure";
                if (currentBodyRoundCheckId != v.getId()) {
                    currentBodyRoundCheckId = v.getId();
                    refreshBodyRoundTrendContent(lastBodyRoundType, lastBodyRoundStartTime, lastBodyRoundEndTime);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Dismisses the dialog only if it exists and is showing, and always drops the reference
     * afterwards.
     */
    private void closeDialog() {
        if (dialogFactory != null && dialogFactory.isShowing()) {
            dialogFactory.dismiss();
        }
        dialogFactory = null;
    }

    /**
     * Trend types 1, 2, 3 and 5 each pick a date icon and a text colour; this fragment only passes
     * 5. Any other value leaves both views unchanged.
     */
    private void changeDateImageView(ImageView mTrendDateImageView, TextView mTrendDateTextView, int trendType) {
        switch (trendType) {
            case 1:
                mTrendDateImageView.setImageResource(R.drawable.icon_weight_date);
                mTrendDateTextView.setTextColor(getContext().getResources().getColor(R.color.analyze_blue_color));
                break;
            case 2:
                mTrendDateImageView.setImageResource(R.drawable.icon_fat_date);
                mTrendDateTextView.setTextColor(getContext().getResources().getColor(R.color.chart_fat_color));
                break;
            case 3:
                mTrendDateImageView.setImageResource(R.drawable.icon_muscle_date);
                mTrendDateTextView.setTextColor(getContext().getResources().getColor(R.color.chart_muscle_color));
                break;
            case 5:
                mTrendDateImageView.setImageResource(R.drawable.icon_body_round_date);
                mTrendDateTextView.setTextColor(getContext().getResources().getColor(R.color.chart_body_round_color));
                break;
            default:
                break;
        }
    }

    /**
     * Loads the trend data of the given body round type.
     *
     * @param type
     * @param start
     * @param end
     * @return TrendEntity
     */
    private TrendEntity getBodyRoundTrendData(int type, long start, long end) {
        lastBodyRoundType = type;
        lastTrendType = 5;
        switch (type) {
            case 9:
                trendTypeString = "chest_measure";
                break;
            case 10:
                trendTypeString = "waist_measure";
                break;
            case 11:
                trendTypeString = "rump_measure";
                break;
            case 12:
                trendTypeString = "thigh_measure";
                break;
            case 16:
                trendTypeString = "arm_measure";
                break;
            case 17:
                trendTypeString = "leg_measure";
                break;
            default:
                trendTypeString = "chest_measure";
                break;
        }
        TrendEntity fatEntity = null;
        if (start > 0) {
            fatEntity = trendMode.getMeasurDataByType(start, end,
                    trendTypeString);
            if (fatEntity == null) {// 初次显示和无数据时用默认值替换
                if (flagDelete) return null;
                fatEntity = trendMode.getDefultDataFromMeasur(mCurrentRole.getRole_id(), trendTypeString);
            }
        } else {
            fatEntity = trendMode.getDefultDataFromMeasur(mCurrentRole.getRole_id(), trendTypeString);
        }
        return fatEntity;
    }

    /**
     * Uses the same type-to-key mapping as getBodyRoundTrendData, including its side effects on
     * lastBodyRoundType, lastTrendType and trendTypeString. It returns the raw measurement rows in
     * the range, and popWindow uses them as popup list items.
     */
    private List getBodyRoundTrendDataList(int type, long start, long end) {
        lastBodyRoundType = type;
        lastTrendType = 5;
        switch (type) {
            case 9:
                trendTypeString = "chest_measure";
                break;
            case 10:
                trendTypeString = "waist_measure";
                break;
            case 11:
                trendTypeString = "rump_measure";
                break;
            case 12:
                trendTypeString = "thigh_measure";
                break;
            case 16:
                trendTypeString = "arm_measure";
                break;
            case 17:
                trendTypeString = "leg_measure";
                break;
            default:
                trendTypeString = "chest_measure";
                break;
        }

        return OperationDB_BodyMeasure.getMeasurDataValue(getActivity(), mCurrentRole.getRole_id(), start, end, trendTypeString);
    }

    /**
     * True only when none of the six parts has default data. That sends the whole screen to the
     * generic no-data layout with no part buttons.
     */
    private boolean bodyRoundDataIsNull(long startTime, long endTime) {
        TrendEntity entity = getDefaultBodyRoundTrendEntity();
        return entity == null;
    }

    /**
     * Tries the keys in array order and stops at the first part with default data. It returns null
     * only after all six have returned null.
     */
    private TrendEntity getDefaultBodyRoundTrendEntity() {
        TrendEntity entity = null;
        for (String s : array) {
            entity = trendMode.getDefultDataFromMeasur(mCurrentRole.getRole_id(), s);
            if (entity != null)
                break;
        }
        return entity;
    }

    /**
     * Same probe as getDefaultBodyRoundTrendEntity but over a time range. The first part with data
     * in that range wins.
     */
    private TrendEntity getMeasurDataByType(long startTime, long endTime) {
        TrendEntity entity = null;
        for (String s : array) {
            entity = trendMode.getMeasurDataByType(startTime, endTime, s);
            if (entity != null)
                break;
        }
        return entity;
    }


    /**
     * Shows the no data view when no dimension has data.
     *
     * @param type
     */
    private void refreshScreenNoData(int type) {
        refreshScreenNoDataOthers(type);
    }


    /**
     * Reports the share state first, then fills the whole container with the generic no-data
     * layout. Callers clear the container beforehand so this layout is its only child.
     */
    private void refreshScreenNoDataOthers(int type) {
        refreshShareButton();
        LayoutInflater mInflater = LayoutInflater.from(getActivity());
        View view = null;
        view = mInflater.inflate(R.layout.tread_default_no_data_layout, null);
        ViewGroup.LayoutParams params1 = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mContainerLayout.addView(view, params1);
    }

    /**
     * describe:iShare callback
     */
    private void refreshShareButton() {
        if (callback != null) {
            callback.share(hasData, 5);
        }
    }


    private TextView mNoDataRemindTextView;

    /**
     * Central refresh. It loads the entity (which also sets trendTypeString, lastBodyRoundType and
     * lastTrendType) and saves the habit. It then takes one of three outcomes: a generic empty
     * screen when no part has any data, an in-place empty view after a delete, or a rebuilt chart
     * layout that shows the data or a per-part empty message.
     */
    private void refreshBodyRoundTrendContent(int type, long startTime, long endTime) {
        // A stored part type of 0 has no key of its own, so it is treated as waist (10), and
        // lastBodyRoundType is updated to match.
        if (type == 0) {
            type = 10;
            lastBodyRoundType = 10;
        }
        TrendEntity entity = getBodyRoundTrendData(type, startTime, endTime);//获取数据库数据->TrendEntity
        // Saved right after loading, so the type and key chosen inside getBodyRoundTrendData are
        // persisted even if a no-data view follows.
        saveRoleTrendHabit(getActivity());
        if (bodyRoundDataIsNull(startTime, endTime)) {//数据库数据为空
            hasData = false;
            mContainerLayout.removeAllViews();
            refreshScreenNoData(5);
        } else {//数据有显示值
            // Reached only after a delete left the range empty. This branch reuses the chart views
            // from the previous layout without inflating again, so it needs that layout to exist
            // already, which it does when the delete came from the chart's popup.
            if (entity == null && flagDelete) {//刪除的狀況下數據為空
                // Whether the part still has default data decides the view. If it does, the chart
                // layout stays with a notice and the date icon. If not, the part's empty message
                // is shown.
                if (trendMode.getDefultDataFromMeasur(mCurrentRole.getRole_id(), trendTypeString) != null) {//当前维度有默认数据时显示当前维度暂无数据页面
                    mTrendDateImageView.setVisibility(View.VISIBLE);
                    showDimensionNoDataView(startTime, endTime);
                } else {//当前维度没有数据时显示暂无数据页面
                    mTrendDateImageView.setVisibility(View.GONE);
                    oneDimensionHasNotData(0, 0);
                }
                flagDelete = false;
                return;
            }
            // From here the layout is rebuilt from scratch, so every view field below points into
            // the new layout.
            mContainerLayout.removeAllViews();
            LayoutInflater mInflater = LayoutInflater.from(getActivity());
            View view = mInflater.inflate(R.layout.body_round_tread_layout,
                    null);
            mTrendDateLayout = (RelativeLayout) view
                    .findViewById(R.id.trend_date_layout);
            mTrendDateTextView = (TextView) view
                    .findViewById(R.id.trend_date_text);
            mTrendDateImageView = (ImageView) view
                    .findViewById(R.id.trend_date_img);
            mXiongRBtn = (RadioButton) view.findViewById(R.id.radio_xiong);
            mYaoRBtn = (RadioButton) view.findViewById(R.id.radio_yao);
            mTunRBtn = (RadioButton) view.findViewById(R.id.radio_tun);
            mTuiRBtn = (RadioButton) view.findViewById(R.id.radio_tui);
            mShangBiRBtn = (RadioButton) view.findViewById(R.id.radio_shangbi);
            mXiaoTuiRBtn = (RadioButton) view.findViewById(R.id.radio_xiaotui);
            mNoDataLayout = (LinearLayout) view.findViewById(R.id.no_data_layout);
            mNoDataRemindTextView = (TextView) view.findViewById(R.id.no_data_text);
            trendGroup = (TrendGroup) view.findViewById(R.id.trendgroup);
            trendView = (TrendView) view.findViewById(R.id.trendview);
            llMax = (LinearLayout) view.findViewById(R.id.max);
            llMin = (LinearLayout) view.findViewById(R.id.min);

            // 控件初始化
            changeBodyRoundRadioButton();
            trendGroup.setCallback(this);
            setBodyRoundRadionChecked(lastBodyRoundType);
            changeDateImageView(mTrendDateImageView, mTrendDateTextView, 5);
            mTrendDateLayout.setOnClickListener(this);
            mXiongRBtn.setOnClickListener(this);
            mYaoRBtn.setOnClickListener(this);
            mTunRBtn.setOnClickListener(this);
            mTuiRBtn.setOnClickListener(this);
            mShangBiRBtn.setOnClickListener(this);
            mXiaoTuiRBtn.setOnClickListener(this);


            // The layout is added before its data is known, so the buttons stay usable in both the
            // chart case and the per-part empty case below.
            mContainerLayout.addView(view);//把整个趋势图view添加到mContainerLayout
            if (entity != null) {
                List<TrendValue> datas = entity.getTredData();
                // The chart is shown only for a non-empty point list. An entity with no points
                // takes the per-part empty view, as does a null entity below.
                if (datas != null && !datas.isEmpty()) {//数据库数据不为空

                    mTrendDateImageView.setVisibility(View.VISIBLE);
                    hasData = true;
                    refreshShareButton();

                    mTrendDateTextView.setVisibility(View.VISIBLE);
                    mTrendDateImageView.setVisibility(View.VISIBLE);
                    mNoDataLayout.setVisibility(View.GONE);
                    mNoDataRemindTextView.setVisibility(View.GONE);
                    trendGroup.setVisibility(View.VISIBLE);

                    // 起止时间取数据段的起始和结束时间
                    long startTimeTemp = entity.getStartTime();
                    // The range shown is the entity's own start and end, which may differ from the
                    // requested range. These bounds replace the saved range and are used by later
                    // reloads and the habit store.
                    lastBodyRoundStartTime = startTimeTemp;
                    long endTimeTemp = entity.getEndTime();
                    lastBodyRoundEndTime = endTimeTemp;
                    String startDateStr = DateUtils.getFormatTime(startTimeTemp);
                    String endDateStr = "";
                    // The end date carries the year only when the range crosses a year; a
                    // single-day range shows just the start date, and any other range reads "start
                    // - end".
                    if (DateUtils.isExceedYear(startTimeTemp, endTimeTemp)) {
                        String year = "yyyy年M月d日";
                        endDateStr = DateUtils.formatLongDate(endTimeTemp, year);
                    } else {
                        String moon = "M月d日";
                        endDateStr = DateUtils.formatLongDate(endTimeTemp, moon);
                    }
                    if (startTimeTemp == endTimeTemp) {
                        mTrendDateTextView.setText(startDateStr);
                    } else {
                        mTrendDateTextView.setText(startDateStr + " - " + endDateStr);
                    }

                    // TrendGroup is given the fragment, its max and min views and the extreme
                    // values before setDate binds the data, and the max/min listener is attached
                    // last. Type -1 and trendView go to setDate alongside the entity.
                    trendGroup.setFragment(this);
                    trendGroup.setMaxMinViews(llMax, llMin);
                    trendGroup.setMaxMinValues(trendMode, trendTypeString, selectPeriod);
                    trendGroup.setDate(mCurrentRole, entity, type, -1, trendView);
                    trendGroup.addShowMinAndMaxListenering();

                } else {
                    mTrendDateImageView.setVisibility(View.GONE);
                    oneDimensionHasNotData(startTime, endTime);
                }
            } else {
                mTrendDateImageView.setVisibility(View.GONE);
                oneDimensionHasNotData(0, 0);
            }


        }
    }

    /**
     * Keeps the chart layout, clears its data and shows a notice for the current part. The date
     * label is hidden when startTime is 0 and otherwise formatted like the chart header. Share
     * state is reported as empty.
     */
    private void showDimensionNoDataView(long startTime, long endTime) {
        hasData = false;
        refreshShareButton();
        if (startTime == 0) {
            mTrendDateTextView.setVisibility(View.GONE);
        } else {
            mTrendDateTextView.setVisibility(View.VISIBLE);
            String startDateStr = DateUtils.getFormatTime(startTime);
            String endDateStr = "";
            if (DateUtils.isExceedYear(startTime, endTime)) {
                String year = "yyyy年M月d日";
                endDateStr = DateUtils.formatLongDate(endTime, year);
            } else {
                String moon = "M月d日";
                endDateStr = DateUtils.formatLongDate(endTime, moon);
            }
            if (startTime == endTime) {
                mTrendDateTextView.setText(startDateStr);
            } else {
                mTrendDateTextView.setText(startDateStr + " - " + endDateStr);
            }
        }

        // The icon replaces characters 3 up to 7 of the notice115 string, so that resource must be
        // at least 7 characters long or setSpan throws. The icon is scaled to a square of the
        // iconsize dimension.
        SpannableString s = new SpannableString(getString(R.string.notice115));
        Drawable typeIcon = getResources().getDrawable(R.drawable.icon_body_round_date);
        int size = (int) getResources().getDimension(R.dimen.iconsize);
        typeIcon.setBounds(0, 0, size, size);
        s.setSpan(new ImageSpan(typeIcon, ImageSpan.ALIGN_BOTTOM),
                3, 7, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        TextView clickTime = (TextView) trendGroup.findViewById(R.id.changedata);
        clickTime.setText(s);
        trendGroup.findViewById(R.id.texticon).setVisibility(View.VISIBLE);
        trendGroup.clearData();

    }


    /**
     * Hides the chart and date label and shows the part-specific empty message under the part
     * buttons, reporting no data to the host.
     */
    private void oneDimensionHasNotData(long startTime, long endTime) {
        hasData = false;
        refreshShareButton();
        trendGroup.setVisibility(View.GONE);
        mNoDataLayout.setVisibility(View.VISIBLE);
        mNoDataRemindTextView.setVisibility(View.VISIBLE);
        changeBodyRoundNoDataText();
        mTrendDateTextView.setVisibility(View.GONE);
    }

    /**
     * Picks the part name and the empty-state image from lastBodyRoundType, using the woman image
     * when the role's sex is 0 and the man image otherwise. An unknown type leaves the name empty
     * and the image unchanged, and the message is still formatted with that empty name.
     */
    private void changeBodyRoundNoDataText() {//根据性别拿提示文字
        String partName = "";
        switch (lastBodyRoundType) {
            case 9:
                partName = getString(R.string.chest_round_str);
                if (app.getCurrentRole().getSex() == 0) {
                    mNoDataRemindTextView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.xiong_woman_no_data, 0, 0);
                } else {
                    mNoDataRemindTextView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.xiong_man_no_data, 0, 0);
                }
                break;
            case 10:
                partName = getString(R.string.waist_round_str);
                if (app.getCurrentRole().getSex() == 0) {
                    mNoDataRemindTextView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.yao_woman_no_data, 0, 0);
                } else {
                    mNoDataRemindTextView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.yao_man_no_data, 0, 0);
                }
                break;
            case 11:
                partName = getString(R.string.hip_round_str);
                if (app.getCurrentRole().getSex() == 0) {
                    mNoDataRemindTextView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.tun_woman_no_data, 0, 0);
                } else {
                    mNoDataRemindTextView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.tun_man_no_data, 0, 0);
                }
                break;
            case 12:
                partName = getString(R.string.leg_round_str);
                if (app.getCurrentRole().getSex() == 0) {
                    mNoDataRemindTextView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.tui_woman_no_data, 0, 0);
                } else {
                    mNoDataRemindTextView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.tui_man_no_data, 0, 0);
                }
                break;
            case 16:
                partName = getString(R.string.arm_round_str);
                if (app.getCurrentRole().getSex() == 0) {
                    mNoDataRemindTextView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.shangbi_woman_no_data, 0, 0);
                } else {
                    mNoDataRemindTextView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.shangbi_man_no_data, 0, 0);
                }
                break;
            case 17:
                partName = getString(R.string.small_round_str);
                if (app.getCurrentRole().getSex() == 0) {
                    mNoDataRemindTextView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.xiaotui_woman_no_data, 0, 0);
                } else {
                    mNoDataRemindTextView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.xiaotui_man_no_data, 0, 0);
                }
                break;
            default:
                break;
        }
        mNoDataRemindTextView.setText(getString(R.string.body_round_trend_no_data, partName));

    }

    /**
     * Checks the button for the type code and records its id for onClick's repeat-tap check. An
     * unknown code checks nothing and keeps the previous id.
     */
    private void setBodyRoundRadionChecked(int type) {
        switch (type) {
            case 9:
                mXiongRBtn.setChecked(true);
                currentBodyRoundCheckId = R.id.radio_xiong;
                break;
            case 10:
                mYaoRBtn.setChecked(true);
                currentBodyRoundCheckId = R.id.radio_yao;
                break;
            case 11:
                mTunRBtn.setChecked(true);
                currentBodyRoundCheckId = R.id.radio_tun;
                break;
            case 12:
                mTuiRBtn.setChecked(true);
                currentBodyRoundCheckId = R.id.radio_tui;
                break;
            case 16:
                mShangBiRBtn.setChecked(true);
                currentBodyRoundCheckId = R.id.radio_shangbi;
                break;
            case 17:
                mXiaoTuiRBtn.setChecked(true);
                currentBodyRoundCheckId = R.id.radio_xiaotui;
                break;
            default:
                break;
        }
    }

    /**
     * 体围图标根据性别改变
     */
    private void changeBodyRoundRadioButton() {
        Drawable xiong;
        Drawable yao;
        Drawable tun;
        Drawable tui;
        Drawable shangbi;
        Drawable xiaotui;
        if (sex == 0) {
            xiong = getResources().getDrawable(
                    R.drawable.trend_body_round_woman_xiong);
            xiong.setBounds(0, 0, xiong.getMinimumWidth(),
                    xiong.getMinimumWidth());
            yao = getResources().getDrawable(
                    R.drawable.trend_body_round_woman_yao);
            yao.setBounds(0, 0, yao.getMinimumWidth(),
                    yao.getMinimumWidth());
            tun = getResources().getDrawable(
                    R.drawable.trend_body_round_woman_tun);
            tun.setBounds(0, 0, tun.getMinimumWidth(),
                    tun.getMinimumWidth());
            tui = getResources().getDrawable(
                    R.drawable.trend_body_round_woman_tui);
            tui.setBounds(0, 0, tui.getMinimumWidth(),
                    tui.getMinimumWidth());
            xiaotui = getResources().getDrawable(
                    R.drawable.trend_body_round_woman_xiaotui);
            xiaotui.setBounds(0, 0, tui.getMinimumWidth(),
                    tui.getMinimumWidth());
            shangbi = getResources().getDrawable(
                    R.drawable.trend_body_round_woman_shangbi);
            shangbi.setBounds(0, 0, tui.getMinimumWidth(),
                    tui.getMinimumWidth());
        } else {
            xiong = getResources().getDrawable(
                    R.drawable.trend_body_round_man_xiong);
            xiong.setBounds(0, 0, xiong.getMinimumWidth(),
                    xiong.getMinimumWidth());
            yao = getResources().getDrawable(
                    R.drawable.trend_body_round_man_yao);
            yao.setBounds(0, 0, yao.getMinimumWidth(),
                    yao.getMinimumWidth());
            tun = getResources().getDrawable(
                    R.drawable.trend_body_round_man_tun);
            tun.setBounds(0, 0, tun.getMinimumWidth(),
                    tun.getMinimumWidth());
            tui = getResources().getDrawable(
                    R.drawable.trend_body_round_man_tui);
            tui.setBounds(0, 0, tui.getMinimumWidth(),
                    tui.getMinimumWidth());
            xiaotui = getResources().getDrawable(
                    R.drawable.trend_body_round_man_xiaotui);
            xiaotui.setBounds(0, 0, tui.getMinimumWidth(),
                    tui.getMinimumWidth());
            shangbi = getResources().getDrawable(
                    R.drawable.trend_body_round_man_shangbi);
            shangbi.setBounds(0, 0, tui.getMinimumWidth(),
                    tui.getMinimumWidth());
        }
        mXiongRBtn.setCompoundDrawables(null, xiong, null, null);
        mYaoRBtn.setCompoundDrawables(null, yao, null, null);
        mTunRBtn.setCompoundDrawables(null, tun, null, null);
        mTuiRBtn.setCompoundDrawables(null, tui, null, null);
        mShangBiRBtn.setCompoundDrawables(null, shangbi, null, null);
        mXiaoTuiRBtn.setCompoundDrawables(null, xiaotui, null, null);
    }


    private RelativeLayout mTrendDateLayout;

    /**
     * The trend date text view.
     */
    private TextView mTrendDateTextView;

    private RadioButton mXiongRBtn;

    private RadioButton mYaoRBtn;

    private RadioButton mTunRBtn;

    private RadioButton mTuiRBtn;

    private RadioButton mShangBiRBtn;

    private RadioButton mXiaoTuiRBtn;

    /**
     * Part key such as "waist_measure". It is passed to measurement queries, the date picker and
     * TrendGroup, and is set by onClick and by both type-mapping methods.
     */
    private String trendTypeString;


    private TextView tvToToday;
    private DialogFactory dialogFactory;

    /**
     * Request 18 is the date picker and counts only with RESULT_OK. Request 13 is the body measure
     * detail page, where result 15 means a delete and 5 means an edit, and both mark the data as
     * changed for isChange. Other codes pass straight to super.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 18) {
            if (resultCode == Activity.RESULT_OK) {
                refreshTrendData(data);
            }
        } else if (requestCode == 13) {
            if (resultCode == 15) {
                flagChange = true;
                deleteSuccessRefreshList(data);
            } else if (resultCode == 5) {
                flagChange = true;
                editSuccessRefreshlist(data);
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Removes the row at the returned "position" (0 if absent) and updates the adapter. It then
     * dismisses the popup once the list is empty or refreshes its title. flagDelete is set before
     * go2CacheTrend so that an emptied range shows an empty view instead of default data.
     */
    private void deleteSuccessRefreshList(Intent it) {
        int position = it.getIntExtra("position", 0);
        listPop.remove(position);
        antpw.notifyDataSetChanged();
        if (listPop == null || listPop.isEmpty()) {
            popupWindowNewTrend.dismiss();
        } else {
            pu.setPopTitleValue(popupWindowNewTrend.getContentView(), listPop, lastTrendType, lastBodyRoundType);
        }
        flagDelete = true;
        go2CacheTrend(lastTrendType, lastBodyRoundStartTime, lastBodyRoundEndTime);//重新数据库查询
    }

    /**
     * Copies all six measurements from the returned entity onto the row at "position", which is
     * the same object the adapter shows. The row is removed when the current part's value became
     * 0, since it no longer belongs to this part's list. No delete flag is set, so an emptied
     * range falls back to default data on the re-query.
     */
    private void editSuccessRefreshlist(Intent it) {
        BodyMeasureEntity entity = (BodyMeasureEntity) it.getSerializableExtra("BodyMeasureEntity");//获取编辑的可视化体围对象
        int position = it.getIntExtra("position", -1);
        if (listPop != null && position != -1 && position <= listPop.size() - 1) {
            BodyMeasureEntity itemEntity = (BodyMeasureEntity) listPop.get(position);
            itemEntity.setChest_measure(entity.getChest_measure());
            itemEntity.setWaist_measure(entity.getWaist_measure());
            itemEntity.setThigh_measure(entity.getThigh_measure());
            itemEntity.setRump_measure(entity.getRump_measure());
            itemEntity.setArm_measure(entity.getArm_measure());
            itemEntity.setLeg_measure(entity.getLeg_measure());
        }
        antpw.notifyDataSetChanged();
        if ((((BodyMeasureEntity) listPop.get(position)).getMeasureData(lastBodyRoundType) == 0)) {
            listPop.remove(position);
        }
        if (listPop.size() > 0) {
            pu.setPopTitleValue(popupWindowNewTrend.getContentView(), listPop, lastTrendType, lastBodyRoundType);
        } else {
            popupWindowNewTrend.dismiss();
        }
        go2CacheTrend(lastTrendType, lastBodyRoundStartTime, lastBodyRoundEndTime);
    }

    private boolean flagChange;

    /**
     * Reports whether any edit or delete came back from the detail page. Once set, the flag stays
     * true for the life of this fragment instance.
     */
    public boolean isChange() {
        return flagChange;
    }

    /***
     * The result of processing results.
     */
    private void refreshTrendData(Intent data) {
        if (data != null) {
            if (lastTrendType == 5) {
                lastBodyRoundStartTime = data.getLongExtra("startTime", 0);
                lastBodyRoundEndTime = data.getLongExtra("endTime", 0);
                TrendEntity entity = trendMode.getMeasurDataByType(lastBodyRoundStartTime, lastBodyRoundEndTime, trendTypeString);
                String startDateStr = DateUtils.getFormatTime(lastBodyRoundStartTime);
                String endDateStr = "";
                if (DateUtils.isExceedYear(lastBodyRoundStartTime, lastBodyRoundEndTime)) {
                    String year = "yyyy年M月d日";
                    endDateStr = DateUtils.formatLongDate(lastBodyRoundEndTime, year);
                } else {
                    String moon = "M月d日";
                    endDateStr = DateUtils.formatLongDate(lastBodyRoundEndTime, moon);
                }
                if (lastBodyRoundStartTime == lastBodyRoundEndTime) {
                    mTrendDateTextView.setText(startDateStr);
                } else {
                    mTrendDateTextView.setText(startDateStr + " - " + endDateStr);
                }
                trendGroup.setMaxMinValues(trendMode, trendTypeString, selectPeriod);
                // An empty range keeps the chart layout and shows the per-part notice instead of
                // reloading the whole screen.
                if (entity == null) {
                    showDimensionNoDataView(lastBodyRoundStartTime, lastBodyRoundEndTime);
                } else {
                    // At 8 or more points the group is switched to type 10001 before the data is
                    // bound; with fewer, the type it had is kept.
                    if (entity.getTredData().size() >= 8){
                        trendGroup.setType(10001);
                    }
                    trendGroup.setDate(mCurrentRole, entity, lastBodyRoundType, -1, trendView);
                }
            }
            saveRoleTrendHabit(getActivity());
        }
    }

    /**
     * Called by TrendGroup, which receives this fragment through setCallback, when the visible
     * range changes. The saved range is updated only for trend type 5, but the label is always
     * rewritten and the habit saved. For example, equal times show a single date, and a range
     * crossing a year gets a year on its end date.
     */
    @Override
    public void changeTimeByChartView(long time, long endTime, int type) {
        if (lastTrendType == 5) {
            lastBodyRoundStartTime = time;
            lastBodyRoundEndTime = endTime;
        }
        String startDateStr = DateUtils.getFormatTime(time);
        String endDateStr = "";
        if (DateUtils.isExceedYear(time, endTime)) {
            String year = "yyyy年M月d日";
            endDateStr = DateUtils.formatLongDate(endTime, year);
        } else {
            String moon = "M月d日";
            endDateStr = DateUtils.formatLongDate(endTime, moon);
        }
        if (time == endTime) {
            mTrendDateTextView.setText(startDateStr);
        } else {
            mTrendDateTextView.setText(startDateStr + " - " + endDateStr);
        }
        saveRoleTrendHabit(getActivity());

    }


    /**
     * @param context
     */
    private void saveRoleTrendHabit(Context context) {
        SharedPreferenceUtils.putValue(context, "role_trend_habit", "role_id", mCurrentRole.getRole_id());//角色id
        SharedPreferenceUtils.putValue(context, "role_trend_habit", "last_trend_type", lastTrendType);//最后一次选择的大类型：体重/体脂
        SharedPreferenceUtils.putValue(context, "role_trend_habit", "last_body_round_start_time", lastBodyRoundStartTime);//开始时间
        SharedPreferenceUtils.putValue(context, "role_trend_habit", "last_body_round_end_time", lastBodyRoundEndTime);//结束时间
        SharedPreferenceUtils.putValue(context, "role_trend_habit", "last_body_round_type", lastBodyRoundType);//最后一次选择的体围类型 胸腰臀腿
        SharedPreferenceUtils.putValue(context, "role_analyze_habit", "time", System.currentTimeMillis());//保存时间
    }

    /**
     * Unregisters the receiver registered in onCreateView, through getFinalActivity so the host is
     * still available.
     */
    @Override
    public void onDestroyView() {
        ElneriaLog.i("AAA", "trend onDestoryView");
        super.onDestroyView();
        getFinalActivity().unregisterReceiver(mReceiver);
    }

    /**
     * Detaches the empty-state text view's background drawable callback and recycles bm when both
     * exist. The view reference is then dropped before the base class releases its own images.
     */
    @Override
    protected void releaseImg() {
        if (mNoDataRemindTextView != null) {
            BitmapDrawable bd = (BitmapDrawable) mNoDataRemindTextView.getBackground();
            mNoDataRemindTextView.setBackgroundResource(0);
            if (bd != null) {
                bd.setCallback(null);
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

    /**
     * Drops view and model references and returns the state fields to their starting values (-1 or
     * 0). trendGroup, trendView and antpw get release() before being nulled. Any exception is
     * printed and swallowed, which also skips the steps after it, including super.releaseVariable.
     */
    @Override
    protected void releaseVariable() {
        try {
            mContentView = null;
            app = null;
            mCurrentRole = null;
            mTrendDateTextView = null;
            mTrendDateImageView = null;
            mXiongRBtn = null;
            mYaoRBtn = null;
            mTunRBtn = null;
            mTuiRBtn = null;
            mShangBiRBtn = null;
            mXiaoTuiRBtn = null;
            sex = -1;
            mContainerLayout = null;
            if (trendGroup != null) {
                trendGroup.release();
            }
            trendGroup = null;
            if (trendView != null) {
                trendView.release();
            }
            trendView = null;
            trendMode = null;
            currentBodyRoundCheckId = -1;
            selectPeriod = -1;
            lastTrendType = -1;
            lastBodyRoundType = -1;
            lastBodyRoundStartTime = 0;
            lastBodyRoundEndTime = 0;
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

            super.releaseVariable();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the popup for a chart point. The x label at index is a yyyyMMdd string, and the title
     * converts it to month and day and adds a slot suffix for periods 0–4. For example, period 1
     * limits the query to 04:00 through 11:59:59 of that day. Trend type 5 ignores the period and
     * lists the whole day from 00:00 to 23:59:59 under a title without a suffix.
     */
    public void popWindow(int index) {
        if (mCurrentRole != null) {
            // The statistics event is logged only when a role is loaded; the popup is built either
            // way.
            StatisticsManager.statistics((ElneriaApplication) getContext().getApplicationContext(), 40000, 40124, 1, "");
        }
        pu = new PopwindowUtils(getActivity());
        String lastDateString = trendGroup.chart.getXText(index);
        String tempDate = DateUtils.changeOldTimeStringToNewTimeString(lastDateString, "yyyyMMdd", "M月d日");
        String time1 = " 00:00";
        String time2 = " 23:59:59";
        String lastPeriodString = "";
        switch (selectPeriod) {
            case 0:
                time1 = " 00:00";
                time2 = " 03:59:59";
                lastPeriodString = getActivity().getString(R.string.timeslot_str_1);
                tempDate = tempDate + lastPeriodString;
                break;
            case 1:
                time1 = " 04:00";
                time2 = " 11:59:59";
                lastPeriodString = getActivity().getString(R.string.timeslot_str_2);
                tempDate = tempDate + lastPeriodString;
                break;
            case 2:
                time1 = " 12:00";
                time2 = " 15:59:59";
                lastPeriodString = getActivity().getString(R.string.timeslot_str_3);
                tempDate = tempDate + lastPeriodString;
                break;
            case 3:
                time1 = " 16:00";
                time2 = " 19:59:59";
                lastPeriodString = getActivity().getString(R.string.timeslot_str_4);
                tempDate = tempDate + lastPeriodString;
                break;
            case 4:
                time1 = " 20:00";
                time2 = " 23:59:59";
                lastPeriodString = getActivity().getString(R.string.timeslot_str_5);
                tempDate = tempDate + lastPeriodString;
                break;
            default:
                break;
        }

        switch (lastTrendType) {
            case 1:
            case 2:
            case 3:
                // Trend types 1 to 3 list body index rows for the slot bounds; 5 lists the current
                // part's rows; any other type keeps the previous listPop.
                listPop = OperationDB_BodyIndex.selectBodyIndexBetweenStartTimeAndEndTimeAndRoleID(getActivity(), lastTrendType, DateUtils.getDateStringToLong("yyyyMMdd HH:mm", lastDateString + time1), DateUtils.getDateStringToLong("yyyyMMdd HH:mm:ss", lastDateString + time2), mCurrentRole.getRole_id());
                break;
            case 5:
                listPop = getBodyRoundTrendDataList(lastBodyRoundType, DateUtils.getDateStringToLong("yyyyMMdd HH:mm", lastDateString + " 00:00"), DateUtils.getDateStringToLong("yyyyMMdd HH:mm:ss", lastDateString + " 23:59:59"));
                break;
            default:
                break;
        }

        // The adapter gets this fragment and the same list object that the result handlers later
        // edit in place.
        antpw = new AdapterNewTrendPopWindow(getActivity(), this, listPop, lastTrendType, lastBodyRoundType);
        if (lastTrendType == 5) {
            popupWindowNewTrend = pu.initPopuptWindowNewTrend(antpw, DateUtils.changeOldTimeStringToNewTimeString(lastDateString, "yyyyMMdd", "M月d日"), listPop, lastTrendType, lastBodyRoundType);
        } else {
            popupWindowNewTrend = pu.initPopuptWindowNewTrend(antpw, tempDate, listPop, lastTrendType, lastBodyRoundType);
        }

    }

    /**
     * Opens the detail page with request code 13, so its result returns to onActivityResult. The
     * result handlers read a "position" extra to find the row in listPop. position_second is added
     * only when it is 0 or more, and "fromNewTrend" is always true.
     */
    public void goBodyMeasureDetail(BodyMeasureEntity entity, int position, int position_second) {
        Intent intent = new Intent(getFinalActivity(), BodyMeasureDetails.class);
        intent.putExtra("position", position);
        intent.putExtra("BodyMeasureEntity", entity);
        if (position_second >= 0)
            intent.putExtra("position_second", position_second);
        intent.putExtra("fromNewTrend", true);
        startActivityForResult(intent, 13);//跳转体围详情页面
        getFinalActivity().overridePendingTransition(R.anim.zoom_enter, R.anim.activity_dwon);

    }


    // 广播接收器
    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(android.content.Context context, Intent intent) {
            String action = intent.getAction();
            if ("com.elneria.setting.change_goal_step".equals(action)) {

            } else if ("com.elneria.setting.change_goal_weight".equals(action)) {

            } else if ("com.elneria.setting.updateRoleMessage".equals(action)) {

            }
        }

    };

    /**
     * The body is empty, so a pedometer entity passed here leaves the fragment's state and views
     * unchanged.
     */
    @Override
    public void handlerWalkTopPopup(PedometerDataEntity entity) {

    }
}
