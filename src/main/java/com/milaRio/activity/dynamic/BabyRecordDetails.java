/*
 * Shows one day's baby weight, height and head-circumference records for the current role, with a
 * doctor card, an average, report bar and messages per measure, and lets the user delete a record,
 * add one, or share the screen. onCreate reads the day, timeline id and list position from the
 * Intent, builds the views, then initData starts UpLoadMixData with mHandler. mHandler's cases
 * either parse the returned JSON into the three sections or fall back to requestFailure, which
 * rebuilds them from the local database. A confirmed row delete goes through DynamicController;
 * its reply runs deleteBabyDataAndNotifyDynamicRefresh, which updates local data, notifies
 * DynamicDataChange, and then reloads or closes the screen. The adapters, lists and message
 * layouts are shared state, so callers clear them before each reload.
 */
package com.milaRio.activity.dynamic;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.core.ImagePipeline;
import com.milaRio.R;
import com.milaRio.activity.baby.BabyHeightOrHeadActivity;
import com.milaRio.activity.base.ElneriaActivity;
import com.milaRio.activity.share.ShareToImageAct;
import com.milaRio.activity.weight.NoLatinWeightingActivity;
import com.milaRio.adapter.BabyAddAdapter;
import com.milaRio.adapter.BabyDetailsAdapter;
import com.milaRio.app.ElneriaApplication;
import com.milaRio.commonlibrary.util.DateUtils;
import com.milaRio.commonlibrary.util.ElneriaToast;
import com.milaRio.controller.BaseController;
import com.milaRio.controller.DynamicController;
import com.milaRio.db.OperationDB;
import com.milaRio.db.OperationDB_BabyData;
import com.milaRio.internet.core.HttpUtils;
import com.milaRio.model.baby.BabyDataModel;
import com.milaRio.model.baby.BabyModel;
import com.milaRio.model.baby.BabySomeTypeDayData;
import com.milaRio.model.dynamic.DeleteEntity;
import com.milaRio.model.dynamic.DynBabyDataEntity;
import com.milaRio.model.dynamic.RefreshTips;
import com.milaRio.model.dynamic.ReportEntity;
import com.milaRio.model.dynamic.TimeLineEntity;
import com.milaRio.model.dynamic.UpLoadMixData;
import com.milaRio.model.login.RoleEntity;
import com.milaRio.model.theme.ThemeModel;
import com.milaRio.observable.dynamic.DynamicDataChange;
import com.milaRio.special.shaped.dynamic.NoLatinTips;
import com.milaRio.statistics.StatisticsManager;
import com.milaRio.theme.ThemeManager;
import com.milaRio.utils.DrawableUtils;
import com.milaRio.utils.ModUtils;
import com.milaRio.utils.NumUtils;
import com.milaRio.utils.ScreenUtils;
import com.milaRio.utils.elneriaShareThread;
import com.milaRio.widget.common.LinearDividerItemDecoration;
import com.milaRio.widget.dialog.PopwindowUtils;
import com.milaRio.widget.dynamic.WeightHengTiao;
import com.milaRio.widget.dynamic.widgetAddView;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the click listener for the title buttons, the refresh text and the add-record link,
 * and as the row listener for all three BabyDetailsAdapter instances, whose row taps start the
 * delete flow in onItemClick.
 */
public class BabyRecordDetails extends ElneriaActivity implements View.OnClickListener, BabyDetailsAdapter.OnItemClickListener {

    private RelativeLayout headRelativeLayout;
    private RelativeLayout weightRelativeLayout;
    private RelativeLayout heightRelativeLayout;
    private RecyclerView weightRecyclerView;
    private RecyclerView heightRecyclerView;
    private RecyclerView headRecyclerView;
    private RecyclerView babyAddRecyclerView;
    private TextView middleUp;
    private TextView middleDown;
    private TextView titleLeft;
    private TextView titleRight;
    private TextView addRecordInfo;
    private RelativeLayout share_top;
    private ViewGroup share_bottom;
    private widgetAddView wigeht;
    private BaseController controller;
    private ElneriaApplication app;
    private RoleEntity currentRole;
    /**
     * Timestamp from the Intent (0 if absent); it feeds the share time text, the subtitle section
     * text and every DateUtils.isToday check that picks wording.
     */
    private long localTime;
    /**
     * Day key from the Intent. setTitle compares it as a yyyyMMdd number, it is sent to
     * startBabyDetails and getBabyAnalyze, and its string form selects rows in the local database
     * queries.
     */
    private long longDate;
    private RelativeLayout weightAverageLayout;
    private RelativeLayout heightAverageLayout;
    private RelativeLayout headAverageLayout;
    private ImageView weightAverageArrowImg;
    private ImageView heightAverageArrowImg;
    private ImageView headAverageArrowImg;
    private RelativeLayout weightExpandableLayout;
    private RelativeLayout heightExpandableLayout;
    private RelativeLayout headExpandableLayout;
    private WeightOnClickListener weightOnClickListener;
    private HeightOnClickListener heightOnClickListener;
    private HeadOnClickListener headOnClickListener;
    private SimpleDraweeView weightAverageImg;
    private TextView weightAverageTitle;
    private TextView weightAverageShuzhi;
    private TextView weightAverageUnit;
    private SimpleDraweeView heightAverageImg;
    private TextView heightAverageTitle;
    private TextView heightAverageShuzhi;
    private TextView heightAverageUnit;
    private SimpleDraweeView headAverageImg;
    private TextView headAverageTitle;
    private TextView headAverageShuzhi;
    private TextView headAverageUnit;
    private WeightHengTiao weightHengTiao;// 各种状态的提示横条

    private WeightHengTiao heightHengTiao;// 各种状态的提示横条
    private WeightHengTiao headHengTiao;
    private List<BabyDataModel> weightList;
    private List<BabyDataModel> heightList;
    private List<BabyDataModel> headList;
    private BabyDetailsAdapter weightAdapter;
    private BabyDetailsAdapter heightAdapter;
    private BabyDetailsAdapter headAdapter;
    private ReportEntity weightReportEntity;// 体重报告实体
    private ReportEntity heightReportEntity;
    private ReportEntity headReportEntity;
    private PopwindowUtils popwindowUtils;
    private LinearLayout weightMsgLay;
    private LinearLayout heightMsgLay;
    private LinearLayout headMsgLay;
    private LinearLayout babyRecordDetailsGlobleLayout;
    private SimpleDraweeView sDoctorImg;
    private TextView sDoctorTitle;
    private TextView sDoctorInfo;
    private RelativeLayout sDoctorLayout;
    private RelativeLayout doctorLayout;
    private BabyAddAdapter babyAddAdapter;
    /**
     * List index from the Intent (default -1); it is copied into the TimeLineEntity, DeleteEntity
     * and RefreshTips so DynamicDataChange listeners can find the entry this screen came from.
     */
    private int position;
    /**
     * Id of the timeline row looked up after a delete (default -1); when no row matches, only the
     * local baby record is removed.
     */
    private long timelineId;
    private PopupWindow babyAddRecordPopupWindow;

    private TextView refreshTextView;
    private LinearLayout noNetworkLayout;
    /**
     * Text for addRecordInfo, read from the doctor JSON "describe" key; it keeps its last value
     * across reloads when that key is absent.
     */
    private String addRecordDescribe;
    /**
     * Count from the doctor JSON; above zero it makes addRecordInfo visible, and case 1 of
     * mHandler consults it again to restore that link after a share.
     */
    private int addCount;
    /**
     * Entries for the add-record popup, sized to addCount and filled from "showList"; initData
     * drops it before each reload.
     */
    private int[] addRecordArray;

    /**
     * Request codes for startActivityForResult; onActivityResult reloads the day only for the
     * three add codes, so returning from the share screen does not trigger a reload.
     */
    public static int REQUEST_SHARE = 4;
    public static int REQUEST_ADD_HEIGHT = 1;
    public static int REQUEST_ADD_WEIGHT = 2;
    public static int REQUEST_ADD_HEAD = 3;
    public static int RESULT_ADD_HEIGHT = 5;//身高；
    public static int RESULT_ADD_HEAD = 6;//头围
    public static int RESULT_ADD_WEIGHT = 7;// 体重;

    /**
     * Set by calculatePopWindowPos and read right after it by initBabyDetailsAddRecordPopupWindow
     * to nudge the popup up or down; being static, its value is shared by every instance.
     */
    public static boolean isNeedShowUp;// 是否需要上移动

    /**
     * Record the user confirmed for deletion, stored before the controller call so the later
     * delete reply knows which local row and averages to update; while null, the local update does
     * nothing and reports true.
     */
    private BabyDataModel deleteBabyDataModel = null;


    /**
     * The order matters: app and currentRole are read first because setTitle and initShare
     * (reached through initViews) use them, and initController runs before initData so controller
     * exists when mHandler later calls it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.baby_record_layout);
        app = (ElneriaApplication) getApplication();
        currentRole = app.getCurrentRole();
        Intent intent = getIntent();
        if (intent != null) {
            // Missing extras fall back to 0 for the times, and -1 for timelineId and position.
            localTime = intent.getLongExtra("localTime", 0);
            longDate = intent.getLongExtra("longDate", 0);
            timelineId = intent.getLongExtra("timelineId", -1);
            position = intent.getIntExtra("position", -1);
        }
        // Built here, before any row can be tapped, because onItemClick shows its delete popup
        // through it.
        popwindowUtils = new PopwindowUtils(this);
        setTitle();
        initViews();
        initEvents();
        initController();
        initData();
    }

    /**
     * Reloads after any of the three add requests regardless of resultCode, since the added record
     * lives on the server and in local data, not in this screen's lists.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 添加记录返回后刷新数据
        if (requestCode == REQUEST_ADD_HEIGHT ||
                requestCode == REQUEST_ADD_HEAD ||
                requestCode == REQUEST_ADD_WEIGHT) {
            // Each RecyclerView and adapter is emptied before initData because the parse methods
            // add rows to the existing adapters with addDataSource; the popup's view and adapter
            // exist only once the popup has been opened, hence the null checks.
            weightRecyclerView.removeAllViews();
            weightAdapter.clearDataSource();
            heightRecyclerView.removeAllViews();
            headAdapter.clearDataSource();
            headRecyclerView.removeAllViews();
            heightAdapter.clearDataSource();
            if (babyAddRecyclerView != null) {
                babyAddRecyclerView.removeAllViews();
            }
            if (babyAddAdapter != null) {
                babyAddAdapter.clearDataSource();
            }
            // For the weight request the returned Intent is also passed to
            // BabyModel.showWifiWeightDialog before the reload starts.
            if (requestCode == REQUEST_ADD_WEIGHT) {
                BabyModel.showWifiWeightDialog(this, data);
            }
            initData();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    //设置医生卡片背景
    private void setBackGround() {
        // Guard for a call before initViews has found the card.
        if(doctorLayout == null){
            return;
        }
        ThemeModel cT = ThemeManager.getInstance().getCurrentTheme();
        // A theme is used only when its version is above zero and it reports completion; otherwise
        // the card gets the bundled background resource.
        if (cT != null && cT.getVersion() > 0 && cT.isCompleted()) {
            // The 5dp corner radius is converted to pixels, and the theme's title color is used
            // for both gradient colors, so the card shows a single flat color with rounded
            // corners.
            int radio = ModUtils.dip2px(getApplicationContext(), 5f);
            int color = Color.parseColor(cT.getMainPageTitleBackground());

            GradientDrawable gradientDrawable = DrawableUtils.createGradientDrawableForColorInt(radio, color, color, 0);
            doctorLayout.setBackgroundDrawable(gradientDrawable);

        } else {
            doctorLayout.setBackgroundResource(R.drawable.baby_weight_details_top_bg);
        }
    }

    @Override
    protected void initViews() {
        // The three measure sections are inflated from the same child layout, so every child
        // lookup below goes through that section's own parent; a global findViewById would return
        // the first section's child for all three.
        doctorLayout = (RelativeLayout) findViewById(R.id.s_doctor_layout);
        babyRecordDetailsGlobleLayout = (LinearLayout) findViewById(R.id.baby_record_detail_global_lay);
        sDoctorImg = (SimpleDraweeView) findViewById(R.id.s_doctor_img);
        sDoctorTitle = (TextView) findViewById(R.id.s_doctor_title);
        sDoctorInfo = (TextView) findViewById(R.id.s_doctor_info);
        noNetworkLayout = (LinearLayout) findViewById(R.id.baby_record_detail_no_network_lay);
        sDoctorLayout = (RelativeLayout) findViewById(R.id.baby_record_detail_s_doctor_lay);
        refreshTextView = (TextView) findViewById(R.id.refresh_textview);
        refreshTextView.setOnClickListener(this);
        addRecordInfo = (TextView) findViewById(R.id.add_record_info);
        addRecordInfo.setOnClickListener(this);

        weightRelativeLayout = (RelativeLayout) findViewById(R.id.baby_record_weight_layout);
        weightHengTiao = (WeightHengTiao) weightRelativeLayout.findViewById(R.id.hengtiao); //提示条
        weightRecyclerView = (RecyclerView) weightRelativeLayout.findViewById(R.id.recyclerView); //recyclerView
        initWeightRecyclerViewConfig();
        // The adapter starts with no data; rows are added later by the parse methods or
        // requestFailure.
        weightAdapter = new BabyDetailsAdapter(this, null);
        weightRecyclerView.setAdapter(weightAdapter);
        weightAverageLayout = (RelativeLayout) weightRelativeLayout.findViewById(R.id.baby_record_detail_average_lay);
        // The "close" tag is the collapsed state that WeightOnClickListener reads; any tag other
        // than "close" counts as open.
        weightAverageLayout.setTag("close");
        weightExpandableLayout = (RelativeLayout) weightRelativeLayout.findViewById(R.id.expandable_lay);
        weightMsgLay = (LinearLayout) weightRelativeLayout.findViewById(R.id.baby_record_msg_lay);
        weightAverageImg = (SimpleDraweeView) weightRelativeLayout.findViewById(R.id.average_img);
        weightAverageTitle = (TextView) weightRelativeLayout.findViewById(R.id.average_title);
        weightAverageShuzhi = (TextView) weightRelativeLayout.findViewById(R.id.shuzhi);
        // The average number is drawn with the Medium.otf typeface through ModUtils, the same for
        // all three sections.
        ModUtils.setTypeface(this, weightAverageShuzhi, "Medium.otf");
        weightAverageUnit = (TextView) weightRelativeLayout.findViewById(R.id.unit);
        weightAverageArrowImg = (ImageView) weightRelativeLayout.findViewById(R.id.arrow_img);
        // Row taps in this section go to onItemClick, which tells the sections apart by the
        // record's type.
        weightAdapter.setOnItemClickListener(this);


        heightRelativeLayout = (RelativeLayout) findViewById(R.id.baby_record_height_layout);
        heightHengTiao = (WeightHengTiao) heightRelativeLayout.findViewById(R.id.hengtiao); //提示条
        heightRecyclerView = (RecyclerView) heightRelativeLayout.findViewById(R.id.recyclerView); //recyclerView
        initHeightRecyclerViewConfig();
        heightAdapter = new BabyDetailsAdapter(this, null);
        heightRecyclerView.setAdapter(heightAdapter);
        heightAverageLayout = (RelativeLayout) heightRelativeLayout.findViewById(R.id.baby_record_detail_average_lay);
        heightAverageLayout.setTag("close");
        heightExpandableLayout = (RelativeLayout) heightRelativeLayout.findViewById(R.id.expandable_lay);
        heightMsgLay = (LinearLayout) heightRelativeLayout.findViewById(R.id.baby_record_msg_lay);
        heightAverageImg = (SimpleDraweeView) heightRelativeLayout.findViewById(R.id.average_img);
        heightAverageTitle = (TextView) heightRelativeLayout.findViewById(R.id.average_title);
        heightAverageShuzhi = (TextView) heightRelativeLayout.findViewById(R.id.shuzhi);
        ModUtils.setTypeface(this, heightAverageShuzhi, "Medium.otf");
        heightAverageUnit = (TextView) heightRelativeLayout.findViewById(R.id.unit);
        heightAverageArrowImg = (ImageView) heightRelativeLayout.findViewById(R.id.arrow_img);
        heightAdapter.setOnItemClickListener(this);


        headRelativeLayout = (RelativeLayout) findViewById(R.id.baby_record_head_layout);
        headHengTiao = (WeightHengTiao) headRelativeLayout.findViewById(R.id.hengtiao); //提示条
        headRecyclerView = (RecyclerView) headRelativeLayout.findViewById(R.id.recyclerView); //recyclerView
        initHeadRecyclerViewConfig();
        headAdapter = new BabyDetailsAdapter(this, null);
        headRecyclerView.setAdapter(headAdapter);
        headAverageLayout = (RelativeLayout) headRelativeLayout.findViewById(R.id.baby_record_detail_average_lay);
        headAverageLayout.setTag("close");
        headExpandableLayout = (RelativeLayout) headRelativeLayout.findViewById(R.id.expandable_lay);
        headMsgLay = (LinearLayout) headRelativeLayout.findViewById(R.id.baby_record_msg_lay);
        headAverageImg = (SimpleDraweeView) headRelativeLayout.findViewById(R.id.average_img);
        headAverageTitle = (TextView) headRelativeLayout.findViewById(R.id.average_title);
        headAverageShuzhi = (TextView) headRelativeLayout.findViewById(R.id.shuzhi);
        ModUtils.setTypeface(this, headAverageShuzhi, "Medium.otf");
        headAverageUnit = (TextView) headRelativeLayout.findViewById(R.id.unit);
        headAverageArrowImg = (ImageView) headRelativeLayout.findViewById(R.id.arrow_img);
        headAdapter.setOnItemClickListener(this);
        // Runs after the three sections because it only sets up the share header and footer views.
        initShare();

    }

    /**
     * 初始化分享
     */
    private void initShare() {
        // share_top and share_bottom are kept as fields because onClick hands them, with
        // babyRecordDetailsGlobleLayout, to elneriaShareThread.share.
        share_top = (RelativeLayout) findViewById(R.id.share_top);
        share_bottom = (ViewGroup) findViewById(R.id.share_bottom);
        SimpleDraweeView headImg = (SimpleDraweeView) findViewById(R.id.share_headimg);
        ModUtils.initHeadImage(app, headImg, currentRole.getHead_portrait_url(), currentRole.getSex());
        TextView nameTv = (TextView) findViewById(R.id.share_name);
        TextView timeTv = (TextView) findViewById(R.id.share_time);
        TextView celiang = (TextView) findViewById(R.id.share_celiang);
        celiang.setText(getString(R.string.share_bg_celiang));
        // Shows the remark name when the role has a remote user id above zero, otherwise the
        // role's own name.
        nameTv.setText(currentRole.getRemote_user_id() > 0 ? currentRole.getRemark_name() : currentRole.getName());
        // The share time comes from localTime in the month-day-time pattern given here.
        timeTv.setText(DateUtils.changeTimeStampToFormatTime(localTime, "M月d日 HH:mm"));
    }


    @Override
    protected void setTitle() {
        // Binds the back button, the two-line title and the share button; all clicks come back to
        // this activity's onClick.
        titleLeft = (TextView) findViewById(R.id.title_left);
        titleLeft.setBackgroundResource(R.drawable.icon_back_black);
        titleLeft.setOnClickListener(this);
        middleUp = (TextView) findViewById(R.id.title_middle_up);
        middleUp.setText(R.string.baby_record_detail_title);
        middleDown = (TextView) findViewById(R.id.title_middle_down);
        middleDown.setVisibility(View.VISIBLE);
        // now is today's date as a yyyyMMdd number; integer division by 10000 drops the month and
        // day digits, so dyn_date_format is chosen only when longDate falls in the current year
        // and dyn_date_format2 otherwise.
        long now = Long.parseLong(DateUtils.changeTimeStampToFormatTime(System.currentTimeMillis(), "yyyyMMdd"));
        String dateFormat = getString(
                longDate / 10000 == now / 10000 ? R.string.dyn_date_format : R.string.dyn_date_format2);
        // The chosen format is filled by DateUtils.getBabyDateTypeSection from localTime and the
        // role's real birthday.
        String formatTime = DateUtils.getBabyDateTypeSection(app.getApplicationContext(), localTime, dateFormat, app.getCurrentRole().getRealBirthday());
        middleDown.setText(formatTime);
        titleRight = (TextView) findViewById(R.id.title_right);
        titleRight.setBackgroundResource(R.drawable.icon_share_black);
        titleRight.setOnClickListener(this);
    }


    @Override
    protected void initEvents() {
        // Each section gets its own listener bound to its own average layout, because the three
        // layouts share one view id and a single listener could not tell them apart by id.
        weightOnClickListener = new WeightOnClickListener();
        heightOnClickListener = new HeightOnClickListener();
        headOnClickListener = new HeadOnClickListener();
        weightAverageLayout.setOnClickListener(weightOnClickListener);
        heightAverageLayout.setOnClickListener(heightOnClickListener);
        headAverageLayout.setOnClickListener(headOnClickListener);
    }

    /**
     * 每个item的点击事件
     */
    @Override
    public void onItemClick(final BabyDataModel entity, int index) {
        String msg = null;
        if (entity.getType() == 1) {
            // The list holds a header row at index 0 followed by the records, so a size above 2
            // means two or more records. With a header and one record (size 2) the delete removes
            // the last entry of that measure for the day, so the prompt changes, with separate
            // text for today and other days.
            if (weightList.size() > 2) {
                msg = getString(R.string.baby_record_delete);
            } else {
                if (DateUtils.isToday(localTime)) {
                    msg = String.format(getString(R.string.baby_record_delete1), getString(R.string.baby_record_weight));
                } else {
                    msg = String.format(getString(R.string.baby_record_delete2), getString(R.string.baby_record_weight));
                }
            }
        } else if (entity.getType() == 2) {
            if (heightList.size() > 2) {
                msg = getString(R.string.baby_record_delete);
            } else {
                if (DateUtils.isToday(localTime)) {
                    msg = String.format(getString(R.string.baby_record_delete1), getString(R.string.baby_record_height));
                } else {
                    msg = String.format(getString(R.string.baby_record_delete2), getString(R.string.baby_record_height));
                }
            }
        } else if (entity.getType() == 3) {
            if (headList.size() > 2) {
                msg = getString(R.string.baby_record_delete);
            } else {
                if (DateUtils.isToday(localTime)) {
                    msg = String.format(getString(R.string.baby_record_delete1), getString(R.string.baby_record_head));
                } else {
                    msg = String.format(getString(R.string.baby_record_delete2), getString(R.string.baby_record_head));
                }
            }
        }

        // Grey prompt text, a red delete button and a cancel button in the local match text color;
        // only confirm acts.
        popwindowUtils.initBottomPopupWindow(msg, Color.parseColor("#a3a3a3"),
                getResources().getString(R.string.button_delete), Color.parseColor("#FF6881"),
                getResources().getString(R.string.button_cancel), getResources().getColor(R.color.local_match_text_color), new PopwindowUtils.HandlerListenerExpand() {

                    @Override
                    public void confirm() {
                        // The entity is stored before the request so the delete reply can update
                        // local data for this record; the statistics event below depends on the
                        // type, then DynamicController.deleteBabyData is called with the record's
                        // server id.
                        deleteBabyDataModel = entity;
                        // Types 1 and 2 each log their own event, and any other type logs the
                        // third one.
                        if (entity.getType() == 1) {
                            StatisticsManager.statistics((ElneriaApplication) getApplication(), 230000, 230035, 1, "");
                        } else if (entity.getType() == 2) {
                            StatisticsManager.statistics((ElneriaApplication) getApplication(), 230000, 230036, 1, "");
                        } else {
                            StatisticsManager.statistics((ElneriaApplication) getApplication(), 230000, 230037, 1, "");
                        }
                        ((DynamicController) controller).deleteBabyData(entity.getServerId());
                    }

                    // Cancel and the top area take no action here.
                    @Override
                    public void cancel() {

                    }

                    @Override
                    public void topClick() {

                    }

                });
    }

    /**
     * setBackGround runs on every resume so a theme changed on another screen is applied when the
     * user returns.
     */
    @Override
    protected void onResume() {
        super.onResume();
        setBackGround();
    }

    @Override
    protected void initData() {
        if (weightList != null && weightList.size() > 0) {
            weightList.clear();
            weightList = null;
        }
        if (heightList != null && heightList.size() > 0) {
            heightList.clear();
            heightList = null;
        }
        if (headList != null && headList.size() > 0) {
            headList.clear();
            headList = null;
        }
        if (addRecordArray != null && addRecordArray.length > 0) {
            addRecordArray = null;
        }
        // The message layouts are emptied because each parse appends message views through
        // wigeht.addview.
        if (weightMsgLay != null) {
            weightMsgLay.removeAllViews();
        }
        if (heightMsgLay != null) {
            heightMsgLay.removeAllViews();
        }
        if (headMsgLay != null) {
            headMsgLay.removeAllViews();
        }
        // The loading view is dismissed in the mHandler cases that handle the reply.
        showLoading();
        // UpLoadMixData receives mHandler, so its results arrive as messages handled below.
        UpLoadMixData mixData = new UpLoadMixData(this, mHandler);
        mixData.startBabyDetails(currentRole.getRole_id(), app.getUser_id(), longDate);
    }

    @Override
    protected void initController() {
        // One DynamicController serves deleteBabyData and getBabyAnalyze; each use casts the
        // BaseController field back to DynamicController.
        controller = new DynamicController(this, mHandler, getElneriaLoading());
    }


    //点击handler事件处理
    private Handler mHandler = new Handler() {
        // The Handler is created while the activity is being built, so it runs on the main thread
        // and may touch views; msg.what picks the case and cases not listed are ignored.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // msg.obj holds a file path that is handed, with title, content and flags, to
                // ShareToImageAct for a result with REQUEST_SHARE.
                case 1:
                    dissMissLoading();
                    String filepath = (String) msg.obj;
                    Intent intent = new Intent(BabyRecordDetails.this, ShareToImageAct.class);
                    intent.putExtra("shareType", "weightDetailsActShare");
                    intent.putExtra("shareParentType", "dynamic");
                    intent.putExtra("path", filepath);
                    intent.putExtra("titel", getString(R.string.fenxiang_titel2));
                    // The content text differs when the current role is the app's main role.
                    String content = app.getRole_id() == app.getMainRole().getRole_id() ? getString(R.string.fenxiang_weight_content2) : getString(R.string.fenxiang_weight_content2_role);
                    intent.putExtra("content", content);
                    intent.putExtra("color", 1);
                    intent.putExtra(ShareToImageAct.SHARECATEGORY, 0);
                    intent.putExtra(ShareToImageAct.ISTODAY, DateUtils.isToday(localTime));
                    dissMissLoading();
                    BabyRecordDetails.this.startActivityForResult(intent, REQUEST_SHARE);
                    overridePendingTransition(R.anim.dialog_enter, R.anim.activity_up);
                    // Restores what the title_right click changed: addRecordInfo returns only when
                    // addCount is above zero, the same rule parseSDoctorData applies.
                    titleLeft.setVisibility(View.VISIBLE);
                    if (addCount > 0) {
                        addRecordInfo.setVisibility(View.VISIBLE);
                    } else {
                        addRecordInfo.setVisibility(View.GONE);
                    }
                    // Re-enables the share button that onClick disabled before sharing.
                    titleRight.setClickable(true);
                    break;
                // Asks the controller for the analysis of longDate.
                case 3:
                    ((DynamicController) controller).getBabyAnalyze(longDate);
                    break;
                // Shows msg.obj's text, then rebuilds the screen from local data.
                case 63:
                    dissMissLoading();
                    ElneriaToast.showBlackToast(BabyRecordDetails.this, msg.obj.toString());
                    requestFailure();
                    break;
                // Parses the doctor card first, then weight, height and head. A missing DTO key
                // makes getJSONObject throw, which skips every section after it, while errors
                // inside a parse method are caught there and do not stop the following sections.
                case 64:
                    try {
                        dissMissLoading();
                        JSONObject jsonObject = (JSONObject) msg.obj;
                        parseSDoctorData(jsonObject.getJSONObject("doctorDTO"));
                        parseWeightData(jsonObject.getJSONObject("weightDTO"));
                        parseHeightData(jsonObject.getJSONObject("heightDTO"));
                        parseHeadData(jsonObject.getJSONObject("headDTO"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case 65:
                    dissMissLoading();
                    requestFailure();
                    ElneriaToast.showBlackToast(BabyRecordDetails.this, msg.obj.toString());
                    break;
                // Treats the message as a completed server delete. A true result clears both
                // adapters and views and reloads the day; false means the day's timeline entry was
                // removed, so the screen closes.
                case 66:
                    dissMissLoading();
                    boolean isExitActivity = deleteBabyDataAndNotifyDynamicRefresh();
                    if (isExitActivity) {
                        weightRecyclerView.removeAllViews();
                        weightAdapter.clearDataSource();
                        heightRecyclerView.removeAllViews();
                        headAdapter.clearDataSource();
                        headRecyclerView.removeAllViews();
                        heightAdapter.clearDataSource();
                        if (babyAddRecyclerView != null) {
                            babyAddRecyclerView.removeAllViews();
                        }
                        if (babyAddAdapter != null) {
                            babyAddAdapter.clearDataSource();
                        }
                        initData();
                    } else {
                        BabyRecordDetails.this.finish();
                    }
                    break;
                // Same local fallback as case 63 but without a toast.
                case 4:
                    dissMissLoading();
                    requestFailure();
                    break;
            }
        }
    };

    /**
     * Removes the deleted record locally, updates the day's timeline entry and notifies
     * DynamicDataChange. It returns true when the screen should reload: no stored record, no
     * matching timeline row, or records still remaining. It returns false when the last record of
     * the day was removed.
     */
    private boolean deleteBabyDataAndNotifyDynamicRefresh() {
        if (deleteBabyDataModel == null) {
            return true;
        }
        // The local baby row goes first, by server id, even when no timeline row is found
        // afterwards.
        OperationDB_BabyData.deleteBabyDataByServerId(BabyRecordDetails.this, deleteBabyDataModel.getServerId());
        TimeLineEntity timeLineEntity = OperationDB.queryTimeLineDataById(BabyRecordDetails.this, timelineId);//这里可能为null
        if (timeLineEntity != null) {
            // The position from the Intent is copied in so the notifications refer to the same
            // list entry.
            timeLineEntity.setPosition(position);
        }
        if (deleteBabyDataModel != null && timeLineEntity != null) {
            DynBabyDataEntity dynBabyDataEntity = timeLineEntity.getBabyDataEntity();
            // Type 1 updates the weight totals, type 2 the height totals, and every other type the
            // head-circumference totals.
            switch (deleteBabyDataModel.getType()) {
                case 1:
                    // The new average is computed before the count is decremented because
                    // calculateNewAvg needs the count that still includes the deleted record; a
                    // count already at zero is left as it is.
                    if (dynBabyDataEntity.getWeightCount() >= 1) {
                        dynBabyDataEntity.setAverageWeight(calculateNewAvg(dynBabyDataEntity.getWeightCount(), dynBabyDataEntity.getAverageWeight(), deleteBabyDataModel.getWeight()));
                        dynBabyDataEntity.setWeightCount(dynBabyDataEntity.getWeightCount() - 1);
                    }
                    break;
                case 2:
                    if (dynBabyDataEntity.getHeightCount() >= 1) {
                        dynBabyDataEntity.setAverageHeight(calculateNewAvg(dynBabyDataEntity.getHeightCount(), dynBabyDataEntity.getAverageHeight(), deleteBabyDataModel.getHeight()));
                        dynBabyDataEntity.setHeightCount(dynBabyDataEntity.getHeightCount() - 1);
                    }
                    break;
                default:
                    if (dynBabyDataEntity.getHeadCircumferenceCount() >= 1) {
                        dynBabyDataEntity.setAverageHeadCircumference(calculateNewAvg(dynBabyDataEntity.getHeadCircumferenceCount(), dynBabyDataEntity.getAverageHeadCircumference(), deleteBabyDataModel.getHeadCircumference()));
                        dynBabyDataEntity.setHeadCircumferenceCount(dynBabyDataEntity.getHeadCircumferenceCount() - 1);
                    }
                    break;
            }

            // The updated entity is serialized back into the timeline content so the stored row
            // and the notification carry the new averages and counts.
            String content = dynBabyDataEntity.getJsonStr();
            timeLineEntity.setContent(content);


            // When all three counts reach zero, the day has no records left: the timeline row for
            // this role, type and date is deleted and a DeleteEntity is broadcast.
            if (dynBabyDataEntity.getWeightCount() == 0 && dynBabyDataEntity.getHeightCount() == 0 && dynBabyDataEntity.getHeadCircumferenceCount() == 0) {
                OperationDB.deleteTimeLineByRoleIdAndTypeAndDate(this, timeLineEntity.getRole_id(), timeLineEntity.getType(), timeLineEntity.getDate());
                DeleteEntity deleteEntity = new DeleteEntity();
                deleteEntity.setPosition(position);
                // refreshTrend is false only when the record's date equals the date of the app's
                // today baby data, compared as numbers.
                deleteEntity.setRefreshTrend(Long.parseLong(app.getTodayBabyData().getDate()) == Long.parseLong(dynBabyDataEntity.getDate()) ? false : true);
                DynamicDataChange.getInstance().notifyDataChange(deleteEntity);
                return false;
            } else {
                // Otherwise the timeline row is rewritten and a RefreshTips with the new content
                // is broadcast; only a weight delete asks for a trend refresh.
                OperationDB.updateTimeLineIndex(this, timeLineEntity.getId(), timeLineEntity);
                RefreshTips tips = new RefreshTips();
                tips.setPosition(position);
                tips.setType(timeLineEntity.getType());
                tips.setDate(timeLineEntity.getDate());
                tips.setTimeLineContent(timeLineEntity.getContent());
                tips.setRefreshTrend(deleteBabyDataModel.getType() == 1 ? true : false);
                DynamicDataChange.getInstance().notifyDataChange(tips);
                return true;
            }
        }
        return true;
    }

    /**
     * 解析 悦糖专家报告
     */
    private void parseSDoctorData(JSONObject jsonObject) {
        try {
            // The doctor image is drawn as a circle, and its URI is evicted from Fresco's caches
            // right after being set, so the picture is fetched again rather than taken from the
            // caches.
            if (jsonObject.has("url")) {
                RoundingParams roundingParams = new RoundingParams();
                roundingParams.setRoundAsCircle(true);
                sDoctorImg.getHierarchy().setRoundingParams(roundingParams);
                Uri uri;
                sDoctorImg.setImageURI(uri = Uri.parse(jsonObject.getString("url")));
                clearHeadCache(uri);
            }
            if (jsonObject.has("title")) {
                sDoctorTitle.setText(jsonObject.getString("title"));
            }
            if (jsonObject.has("doctorAnalysis")) {
                sDoctorInfo.setText(jsonObject.getString("doctorAnalysis"));
            }
            // describe must be read before count, because a positive count copies
            // addRecordDescribe into addRecordInfo in the next block.
            if (jsonObject.has("describe")) {
                addRecordDescribe = jsonObject.getString("describe");
            }
            if (jsonObject.has("count")) {
                addCount = jsonObject.getInt("count");
                if (addCount > 0) {
                    addRecordInfo.setVisibility(View.VISIBLE);
                    addRecordInfo.setText(addRecordDescribe);
                    // The array is sized by count and filled in showList order; for example count
                    // 2 with showList [1, 3] gives {1, 3}. Without showList the array stays all
                    // zeros.
                    addRecordArray = new int[addCount];
                    if (jsonObject.has("showList")) {
                        JSONArray addRecordJsonArray = jsonObject.getJSONArray("showList");
                        for (int i = 0; i < addRecordJsonArray.length(); i++) {
                            addRecordArray[i] = addRecordJsonArray.getInt(i);
                        }
                    }
                } else {
                    // A count of zero hides the link; when "count" is absent, both addCount and
                    // the link's visibility keep their previous state.
                    addRecordInfo.setVisibility(View.GONE);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 解析 体重报告
     */
    private void parseWeightData(JSONObject jsonObject) {
        // meanValue is required (getDouble throws and the catch skips the whole section). The
        // section is shown only when ModUtils.caclutSaveOnePoint of the mean is above zero;
        // otherwise it is hidden and no rows are added.
        try {
            double averageWeight = jsonObject.getDouble("meanValue");
            if (ModUtils.caclutSaveOnePoint(averageWeight) > 0) {
                weightRelativeLayout.setVisibility(View.VISIBLE);
                // Unit text and the displayed mean both go through NumUtils with the user id and
                // role, so weight follows the user's chosen unit while height and head stay in cm.
                weightAverageUnit.setText(NumUtils.getWeightUnit(this, app.getUserId_2(), currentRole.getRole_id()));
                // A new widgetAddView per section; it only adds this section's message views to
                // weightMsgLay.
                wigeht = new widgetAddView(this);// 这个是每条item往item容器中添加内容类
                // When headPortraitUrl is present, the circle shows the bundled average-weight
                // drawable and its cache entry is evicted.
                if (jsonObject.has("headPortraitUrl")) {
                    RoundingParams roundingParams = new RoundingParams();
                    roundingParams.setRoundAsCircle(true);
                    weightAverageImg.getHierarchy().setRoundingParams(roundingParams);
                    Uri uri;
                    weightAverageImg.setImageURI(uri = Uri.parse("res:///" + R.drawable.baby_average_weight));
                    clearHeadCache(uri);
                }
                weightAverageShuzhi.setText(String.valueOf(NumUtils.changeWeightUnitFloatString(this, (float) jsonObject.getDouble("meanValue"), app.getUserId_2(), currentRole.getRole_id())));


                // Reset first so a report from an earlier load cannot remain when this response
                // has no "report" key.
                weightReportEntity = null;
                if (jsonObject.has("report")) {
                    JSONObject reportJson = jsonObject.getJSONObject("report");
                    weightReportEntity = parseReport(reportJson);
                }
                if (weightReportEntity != null) {
                    String[] messages = weightReportEntity.GetMessages();
                    // index counts down from the array length once per non-empty message, so with
                    // messages "a", "", "b" the views get indexes 2 and 1; empty or null entries
                    // are skipped and do not use up an index.
                    int index = messages.length;
                    for (String msg : messages) {
                        if (msg == null || msg.equals("")) {
                            continue;
                        }
                        index--;
                        wigeht.addview(weightMsgLay, msg, 0, 0, index);
                    }

                    // The bar is drawn from the report and shown; without a report it is hidden.
                    weightHengTiao.setColorAndBorderArray(weightReportEntity);
                    weightHengTiao.setVisibility(View.VISIBLE);
                    weightHengTiao.invalidate();
                } else {
                    weightHengTiao.setVisibility(View.GONE);
                }

                // When babyInfo has entries, a header row holding only the column titles goes
                // first, and the title reads "average" only with two or more entries.
                weightList = new ArrayList<>();
                JSONArray jsonArray = jsonObject.getJSONArray("babyInfo");
                if (jsonArray.length() > 0) {
                    BabyDataModel babyDataModel = new BabyDataModel();
                    babyDataModel.setDetailsTimeTitle(getString(R.string.baby_record_time));
                    babyDataModel.setDetailsTypeTitle(getString(R.string.baby_record_weight));
                    weightList.add(babyDataModel);
                    if (jsonArray.length() > 1) {
                        weightAverageTitle.setText(getString(R.string.baby_record_average_weight));
                    } else {
                        weightAverageTitle.setText(getString(R.string.baby_record_weight));
                    }
                }
                for (int i = 0; i < jsonArray.length(); i++) {
                    BabyDataModel babyDataModel = new BabyDataModel();
                    JSONObject babyInfoObject = (JSONObject) jsonArray.get(i);
                    // localTime in each entry is in seconds, so it is multiplied by 1000 before
                    // being formatted as HH:mm.
                    babyDataModel.setRecordTime(DateUtils.changeTimeStampToFormatTime(babyInfoObject.getLong("localTime") * 1000, "HH:mm"));
                    // The server id stored here is what onItemClick later sends to deleteBabyData,
                    // and the type decides which list and totals a delete affects.
                    babyDataModel.setWeight(ModUtils.caclutSaveOnePoint(babyInfoObject.getDouble("value")));//保留一位小数点
                    babyDataModel.setType(babyInfoObject.getInt("type"));
                    babyDataModel.setServerId(babyInfoObject.getInt("id"));
                    babyDataModel.setRecordUnit(NumUtils.getWeightUnit(this, app.getUserId_2(), currentRole.getRole_id()));
                    babyDataModel.setRequestState(true);
                    weightList.add(babyDataModel);
                }
                // The header and record rows reach the adapter in one call, in the order built
                // above.
                weightAdapter.addDataSource(weightList);
            } else {
                weightRelativeLayout.setVisibility(View.GONE);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 解析 身高报告
     */
    private void parseHeightData(JSONObject jsonObject) {
        try {
            // Same flow as parseWeightData, but the unit is fixed to cm and the mean is shown
            // without unit conversion.
            double averageHeight = jsonObject.getDouble("meanValue");
            if (ModUtils.caclutSaveOnePoint(averageHeight) > 0) {
                heightRelativeLayout.setVisibility(View.VISIBLE);
                heightAverageUnit.setText("cm");
                // A fresh widgetAddView that only adds height message views to heightMsgLay.
                wigeht = new widgetAddView(this);// 这个是每条item往item容器中添加内容类
                if (jsonObject.has("headPortraitUrl")) {
                    RoundingParams roundingParams = new RoundingParams();
                    roundingParams.setRoundAsCircle(true);
                    heightAverageImg.getHierarchy().setRoundingParams(roundingParams);
                    Uri uri;
                    heightAverageImg.setImageURI(uri = Uri.parse("res:///" + R.drawable.baby_average_height));
                    clearHeadCache(uri);
                }
                if (jsonObject.has("meanValue")) {
                    heightAverageShuzhi.setText(String.valueOf(ModUtils.caclutSaveOnePoint(jsonObject.getDouble("meanValue"))));
                }


                // Cleared so a previous load's report is not reused when "report" is missing.
                heightReportEntity = null;
                if (jsonObject.has("report")) {
                    JSONObject reportJson = jsonObject.getJSONObject("report");
                    heightReportEntity = parseReport(reportJson);
                }
                if (heightReportEntity != null) {
                    String[] messages = heightReportEntity.GetMessages();
                    // Same countdown as weight: each non-empty message is added with the next
                    // lower index, starting at length minus one.
                    int index = messages.length;
                    for (String msg : messages) {
                        if (msg == null || msg.equals("")) {
                            continue;
                        }
                        index--;
                        wigeht.addview(heightMsgLay, msg, 0, 0, index);
                    }

                    heightHengTiao.setColorAndBorderArray(heightReportEntity);
                    heightHengTiao.setVisibility(View.VISIBLE);
                    heightHengTiao.invalidate();
                } else {
                    heightHengTiao.setVisibility(View.GONE);
                }

                // Header row first when there are entries; the title switches to "average" only
                // for two or more entries.
                heightList = new ArrayList<>();
                JSONArray jsonArray = jsonObject.getJSONArray("babyInfo");
                if (jsonArray.length() > 0) {
                    BabyDataModel babyDataModel = new BabyDataModel();
                    babyDataModel.setDetailsTimeTitle(getString(R.string.baby_record_time));
                    babyDataModel.setDetailsTypeTitle(getString(R.string.baby_record_height));
                    heightList.add(babyDataModel);
                    if (jsonArray.length() > 1) {
                        heightAverageTitle.setText(getString(R.string.baby_record_average_height));
                    } else {
                        heightAverageTitle.setText(getString(R.string.baby_record_height));
                    }
                }
                for (int i = 0; i < jsonArray.length(); i++) {
                    BabyDataModel babyDataModel = new BabyDataModel();
                    JSONObject babyInfoObject = (JSONObject) jsonArray.get(i);
                    // Seconds to milliseconds before HH:mm formatting; the value is kept to one
                    // decimal by caclutSaveOnePoint.
                    babyDataModel.setRecordTime(DateUtils.changeTimeStampToFormatTime(babyInfoObject.getLong("localTime") * 1000, "HH:mm"));
                    babyDataModel.setHeight(ModUtils.caclutSaveOnePoint(babyInfoObject.getDouble("value")));//保留一位小数点
                    babyDataModel.setType(babyInfoObject.getInt("type"));
                    babyDataModel.setServerId(babyInfoObject.getInt("id"));
                    babyDataModel.setRecordUnit("cm");
                    babyDataModel.setRequestState(true);
                    heightList.add(babyDataModel);
                }
                heightAdapter.addDataSource(heightList);
            } else {
                heightRelativeLayout.setVisibility(View.GONE);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 解析 头围报告
     */
    private void parseHeadData(JSONObject jsonObject) {
        try {
            // Same flow as the height section, for head circumference in cm.
            double averageHead = jsonObject.getDouble("meanValue");
            if (ModUtils.caclutSaveOnePoint(averageHead) > 0) {
                headRelativeLayout.setVisibility(View.VISIBLE);
                // This title is replaced further down by the single or average text once the entry
                // count is known.
                headAverageTitle.setText(getString(R.string.baby_record_average_head));
                headAverageUnit.setText("cm");
                wigeht = new widgetAddView(this);// 这个是每条item往item容器中添加内容类
                if (jsonObject.has("headPortraitUrl")) {
                    RoundingParams roundingParams = new RoundingParams();
                    roundingParams.setRoundAsCircle(true);
                    headAverageImg.getHierarchy().setRoundingParams(roundingParams);
                    Uri uri;
                    headAverageImg.setImageURI(uri = Uri.parse("res:///" + R.drawable.baby_average_head));
                    clearHeadCache(uri);
                }
                if (jsonObject.has("meanValue")) {
                    headAverageShuzhi.setText(String.valueOf(ModUtils.caclutSaveOnePoint(jsonObject.getDouble("meanValue"))));
                }


                // Cleared before parsing so the bar reflects only this response.
                headReportEntity = null;
                if (jsonObject.has("report")) {
                    JSONObject reportJson = jsonObject.getJSONObject("report");
                    headReportEntity = parseReport(reportJson);
                }
                if (headReportEntity != null) {
                    String[] messages = headReportEntity.GetMessages();
                    // Countdown indexing as in the other two sections.
                    int index = messages.length;
                    for (String msg : messages) {
                        if (msg == null || msg.equals("")) {
                            continue;
                        }
                        index--;
                        wigeht.addview(headMsgLay, msg, 0, 0, index);
                    }

                    headHengTiao.setColorAndBorderArray(headReportEntity);
                    headHengTiao.setVisibility(View.VISIBLE);
                    headHengTiao.invalidate();
                } else {
                    headHengTiao.setVisibility(View.GONE);
                }

                // Header row first when babyInfo has entries, then one row per entry.
                headList = new ArrayList<>();
                JSONArray jsonArray = jsonObject.getJSONArray("babyInfo");
                if (jsonArray.length() > 0) {
                    BabyDataModel babyDataModel = new BabyDataModel();
                    babyDataModel.setDetailsTimeTitle(getString(R.string.baby_record_time));
                    babyDataModel.setDetailsTypeTitle(getString(R.string.baby_record_head));
                    headList.add(babyDataModel);
                    if (jsonArray.length() > 1) {
                        headAverageTitle.setText(getString(R.string.baby_record_average_head));
                    } else {
                        headAverageTitle.setText(getString(R.string.baby_record_head));
                    }
                }
                for (int i = 0; i < jsonArray.length(); i++) {
                    BabyDataModel babyDataModel = new BabyDataModel();
                    JSONObject babyInfoObject = (JSONObject) jsonArray.get(i);
                    // Seconds to milliseconds, formatted as HH:mm; the value is stored as head
                    // circumference with one decimal.
                    babyDataModel.setRecordTime(DateUtils.changeTimeStampToFormatTime(babyInfoObject.getLong("localTime") * 1000, "HH:mm"));
                    babyDataModel.setHeadCircumference(ModUtils.caclutSaveOnePoint(babyInfoObject.getDouble("value")));//保留一位小数点
                    babyDataModel.setType(babyInfoObject.getInt("type"));
                    babyDataModel.setServerId(babyInfoObject.getInt("id"));
                    babyDataModel.setRecordUnit("cm");
                    babyDataModel.setRequestState(true);
                    headList.add(babyDataModel);
                }
                headAdapter.addDataSource(headList);
            } else {
                headRelativeLayout.setVisibility(View.GONE);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * @param jsonObject 报告实体数据解析
     */
    private ReportEntity parseReport(JSONObject jsonObject) throws JSONException {
        // report_type, num, num2, msglen, hazard_level, line_image_flag, state_persent,
        // ancher_image_flag and subHealth are required: a missing one throws JSONException to the
        // calling parse method, whose catch stops that section's parse, so its rows are not added.
        ReportEntity items = new ReportEntity();
        items.SetBodyType(jsonObject.getInt("report_type"));
        if (jsonObject.has("idealHeat")) {
            items.setIdealHeat(jsonObject.getString("idealHeat"));
        }
        // isNull is true for both a missing key and a JSON null, so either case leaves mass unset.
        if (!jsonObject.isNull("mass")) {
            items.setMass(jsonObject.getDouble("mass"));
        }
        // num and num2 are stored with one decimal via caclutSaveOnePoint.
        items.SetNum(ModUtils.caclutSaveOnePoint(jsonObject.getDouble("num")));
        items.SetNum2(ModUtils.caclutSaveOnePoint(jsonObject.getDouble("num2")));
        if (jsonObject.has("state")) {
            items.SetState(jsonObject.getString("state"));
        }
        if (jsonObject.has("state_code")) {
            items.SetStatecode(jsonObject.getInt("state_code"));
        }
        if (jsonObject.has("standardOrNot")) {
            items.SetIsStandard(jsonObject.getBoolean("standardOrNot"));
        }
        if (jsonObject.has("region")) {
            JSONArray regionArray = jsonObject.getJSONArray("region");
            if (regionArray.length() > 0) {
                // Region bounds are copied to floats and stored with their count; an empty or
                // missing array stores nothing.
                float[] rangeArray = new float[regionArray.length()];
                for (int j = 0; j < regionArray.length(); j++) {
                    rangeArray[j] = (float) regionArray.getDouble(j);
                }
                items.SetRegionArray(rangeArray, rangeArray.length);
            }
        }
        // Messages are read only when msglen is above zero, and the stored length comes from the
        // messages array, not from msglen; msglen 2 with three entries stores all three.
        int msglen = jsonObject.getInt("msglen");
        if (msglen > 0) {
            JSONArray messageArray = jsonObject.getJSONArray("messages");
            String[] advicesStrs = new String[messageArray.length()];
            for (int j = 0; j < messageArray.length(); j++) {
                advicesStrs[j] = messageArray.getString(j);
            }
            items.SetMessages(advicesStrs, advicesStrs.length);
        }

        items.SetHazardLever(jsonObject.getInt("hazard_level"));

        items.SetLineImageFlag(jsonObject.getInt("line_image_flag"));

        // Rounded to one decimal with HALF_UP on the BigDecimal of the double, so 12.25 becomes
        // 12.3.
        items.SetStatePersent(new BigDecimal(jsonObject.getDouble("state_persent")).setScale(1, BigDecimal.ROUND_HALF_UP).floatValue());

        items.SetAncherImageFlag(jsonObject.getInt("ancher_image_flag"));

        items.SetIsSubHealth(jsonObject.getBoolean("subHealth"));

        return items;

    }

    /**
     * 清除缓存图片
     */
    private void clearHeadCache(Uri uri) {
        // Evicting from both the memory and disk caches makes the next load of this URI fetch it
        // again instead of showing a cached copy.
        ImagePipeline imagePipeline = Fresco.getImagePipeline();
        imagePipeline.evictFromMemoryCache(uri);
        imagePipeline.evictFromDiskCache(uri);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left:
                finish();
                break;
            case R.id.refresh_textview:
                // With a network, the views that requestFailure hid are shown again, the
                // no-network layout is hidden, the adapters are emptied, and the day is reloaded;
                // without one, only a toast is shown.
                if (HttpUtils.isNetworkConnected(this)) {
                    weightRelativeLayout.setVisibility(View.VISIBLE);
                    heightRelativeLayout.setVisibility(View.VISIBLE);
                    headRelativeLayout.setVisibility(View.VISIBLE);
                    sDoctorLayout.setVisibility(View.VISIBLE);
                    weightMsgLay.setVisibility(View.VISIBLE);
                    heightMsgLay.setVisibility(View.VISIBLE);
                    headMsgLay.setVisibility(View.VISIBLE);
                    addRecordInfo.setVisibility(View.VISIBLE);
                    noNetworkLayout.setVisibility(View.GONE);
                    weightRecyclerView.removeAllViews();
                    weightAdapter.clearDataSource();
                    heightRecyclerView.removeAllViews();
                    headAdapter.clearDataSource();
                    headRecyclerView.removeAllViews();
                    heightAdapter.clearDataSource();
                    if (babyAddRecyclerView != null) {
                        babyAddRecyclerView.removeAllViews();
                    }
                    if (babyAddAdapter != null) {
                        babyAddAdapter.clearDataSource();
                    }
                    initData();
                } else {
                    ElneriaToast.showToast(this, getString(R.string
                            .toast_no_network));
                }
                break;
            case R.id.add_record_info:
                initBabyDetailsAddRecordPopupWindow();
                break;
            case R.id.title_right:
                // Disabled so repeated taps cannot start several shares, and the add link is
                // hidden while the share runs; case 1 of mHandler restores both.
                titleRight.setClickable(false);//为了防止多次点击分享
                addRecordInfo.setVisibility(View.GONE);
                elneriaShareThread share = new elneriaShareThread(this, mHandler, getElneriaLoading());
                share.share(babyRecordDetailsGlobleLayout, share_top, share_bottom);
                break;

        }
    }

    /**
     * 弹出添加记录列表
     */
    public void initBabyDetailsAddRecordPopupWindow() {
        // Builds a new popup, list and adapter on every tap, filled from addRecordArray, anchored
        // to addRecordInfo.
        View addRecordPopwView = LayoutInflater.from(BabyRecordDetails.this).inflate(
                R.layout.baby_add_record_popwin, null, false);
        // 3,关联recycleView和处理特效
        babyAddRecyclerView = (RecyclerView) addRecordPopwView.findViewById(R.id.recyclerView); //recyclerView
        initAddRecordRecyclerViewConfig();
        babyAddAdapter = new BabyAddAdapter(BabyRecordDetails.this, null);
        babyAddRecyclerView.setAdapter(babyAddAdapter);
        babyAddAdapter.addDataSource(addRecordArray);


        // 2，设置数据和点击
        babyAddAdapter.setOnItemClickListener(new BabyAddAdapter.OnItemClickListener() {

            @Override
            public void onItemClick(View view, int position) {
                // The popup is dismissed before any navigation so it does not stay on screen when
                // the activity returns.
                babyAddRecordPopupWindow.dismiss();
                // Position 1 opens height entry and 3 opens head entry, both for a result so
                // onActivityResult reloads; position 2 goes to weighing, and neither weighing
                // route calls startActivityForResult in this method.
                if (position == 1) {
                    StatisticsManager.statistics((ElneriaApplication) getApplication(), 230000, 230033, 1, "");
                    startActivityForResult(BabyHeightOrHeadActivity.getIntentFilter(BabyRecordDetails.this, 2, 2), REQUEST_ADD_HEIGHT);
                    overridePendingTransition(R.anim.dialog_enter, R.anim.activity_up);

                } else if (position == 2) {
                    if (NoLatinTips.isNoLatinUser(BabyRecordDetails.this)) {//非拉美转跳到NoLatinWeightingActivity;
                        startActivity(new Intent(BabyRecordDetails.this, NoLatinWeightingActivity.class));
                    } else {
                        StatisticsManager.statistics((ElneriaApplication) getApplication(), 230000, 230032, 1, "");
                        BabyModel.goWeighting(BabyRecordDetails.this);
                    }
                } else if (position == 3) {
                    StatisticsManager.statistics((ElneriaApplication) getApplication(), 230000, 230034, 1, "");
                    startActivityForResult(BabyHeightOrHeadActivity.getIntentFilter(BabyRecordDetails.this, 3, 2), REQUEST_ADD_HEAD);
                    overridePendingTransition(R.anim.dialog_enter, R.anim.activity_up);
                }
            }
        });


        // 1,创建popupwindow
        babyAddRecordPopupWindow = new PopupWindow(addRecordPopwView, LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT, true);
        // Focusable, so the popup takes input focus, with a BitmapDrawable background and outside
        // touches turned off.
        babyAddRecordPopupWindow.setFocusable(true);
        babyAddRecordPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        babyAddRecordPopupWindow.setOutsideTouchable(false);
        babyAddRecordPopupWindow.update();
        // The computed position is moved 42 pixels left, then 6dp further from the anchor: up when
        // the popup opens above it, down when below.
        int[] posArray = calculatePopWindowPos(addRecordInfo, addRecordPopwView);
        posArray[0] = posArray[0] - 42;
        if (isNeedShowUp) {
            posArray[1] = posArray[1] - ModUtils.dip2px(BabyRecordDetails.this, 6);
        } else {
            posArray[1] = posArray[1] + ModUtils.dip2px(BabyRecordDetails.this, 6);
        }
        // START | TOP makes the offsets count from the window's top-left corner, matching the
        // screen coordinates from calculatePopWindowPos.
        babyAddRecordPopupWindow.showAtLocation(addRecordInfo, Gravity.START | Gravity.TOP, posArray[0], posArray[1]);
        babyAddRecordPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {

            }
        });
    }

    /**
     * Places the content below the anchor when it fits between the anchor's bottom and the screen
     * bottom, otherwise above it, always flush with the right edge of the screen, and records the
     * choice in isNeedShowUp.
     */
    public static int[] calculatePopWindowPos(final View anchorView, final View contentView) {
        final int[] windowPos = new int[2];
        final int[] anchorLoc = new int[2];
        anchorView.getLocationOnScreen(anchorLoc);
        final int anchorHeight = anchorView.getHeight();
        final int screenWidth = ScreenUtils.getScreenSize(anchorView.getContext())[0];
        final int screenHeight = ScreenUtils.getScreenSize(anchorView.getContext())[1];
        // The content is measured with UNSPECIFIED specs before it is shown, so its natural size
        // is known.
        contentView.measure(View.MeasureSpec.UNSPECIFIED,
                View.MeasureSpec.UNSPECIFIED);
        final int windowHeight = contentView.getMeasuredHeight();
        final int windowWidth = contentView.getMeasuredWidth();
        // Example: screen height 1920, anchor top 1700, anchor height 60 and popup height 300
        // leave 160 pixels below, less than 300, so the popup goes above at y = 1700 - 300 = 1400;
        // with screen width 1080 and popup width 400, x = 680.
        isNeedShowUp = (screenHeight - anchorLoc[1] - anchorHeight < windowHeight);
        if (isNeedShowUp) {
            windowPos[0] = screenWidth - windowWidth;
            windowPos[1] = anchorLoc[1] - windowHeight;
        } else {
            windowPos[0] = screenWidth - windowWidth;
            windowPos[1] = anchorLoc[1] + anchorHeight;
        }
        return windowPos;
    }

    /**
     * Vertical list with the default animator and a thin #F0F4F7 divider whose size comes from
     * setting_line_height; nested scrolling is off so the list scrolls with its parent rather than
     * by itself.
     */
    private void initWeightRecyclerViewConfig() {
        weightRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        weightRecyclerView.setItemAnimator(new DefaultItemAnimator());
        LinearDividerItemDecoration decoration = new LinearDividerItemDecoration(this, LinearLayoutManager.HORIZONTAL);
        decoration.setColor(Color.parseColor("#F0F4F7"));
        decoration.setWidth(this.getResources().getDimensionPixelOffset(R.dimen.setting_line_height));
        weightRecyclerView.addItemDecoration(decoration);
        weightRecyclerView.setNestedScrollingEnabled(false);
    }

    /**
     * Same list setup as the weight section, for the height rows.
     */
    private void initHeightRecyclerViewConfig() {
        heightRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        heightRecyclerView.setItemAnimator(new DefaultItemAnimator());
        LinearDividerItemDecoration decoration = new LinearDividerItemDecoration(this, LinearLayoutManager.HORIZONTAL);
        decoration.setColor(Color.parseColor("#F0F4F7"));
        decoration.setWidth(this.getResources().getDimensionPixelOffset(R.dimen.setting_line_height));
        heightRecyclerView.addItemDecoration(decoration);
        heightRecyclerView.setNestedScrollingEnabled(false);
    }

    /**
     * Same list setup as the weight section, for the head rows.
     */
    private void initHeadRecyclerViewConfig() {
        headRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        headRecyclerView.setItemAnimator(new DefaultItemAnimator());
        LinearDividerItemDecoration decoration = new LinearDividerItemDecoration(this, LinearLayoutManager.HORIZONTAL);
        decoration.setColor(Color.parseColor("#F0F4F7"));
        decoration.setWidth(this.getResources().getDimensionPixelOffset(R.dimen.setting_line_height));
        headRecyclerView.addItemDecoration(decoration);
        headRecyclerView.setNestedScrollingEnabled(false);
    }

    /**
     * Same list setup, for the popup's add-record list.
     */
    private void initAddRecordRecyclerViewConfig() {
        babyAddRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        babyAddRecyclerView.setItemAnimator(new DefaultItemAnimator());
        LinearDividerItemDecoration decoration = new LinearDividerItemDecoration(this, LinearLayoutManager.HORIZONTAL);
        decoration.setColor(Color.parseColor("#F0F4F7"));
        decoration.setWidth(this.getResources().getDimensionPixelOffset(R.dimen.setting_line_height));
        babyAddRecyclerView.addItemDecoration(decoration);
        babyAddRecyclerView.setNestedScrollingEnabled(false);
    }

    /**
     * 无网络情况，就显示使用本地数据 这时候，宝宝卡片不会显示
     */
    private void requestFailure() {
        // Reads the day's average and count, plus the record lists, for types 1, 2 and 3 of the
        // current role from the local database, using longDate's string form.
        BabySomeTypeDayData weightDayData = OperationDB_BabyData.getDaySomeTypeData(BabyRecordDetails.this, currentRole.getRole_id(), 1, String.valueOf(longDate));
        BabySomeTypeDayData heightDayData = OperationDB_BabyData.getDaySomeTypeData(BabyRecordDetails.this, currentRole.getRole_id(), 2, String.valueOf(longDate));
        BabySomeTypeDayData headDayData = OperationDB_BabyData.getDaySomeTypeData(BabyRecordDetails.this, currentRole.getRole_id(), 3, String.valueOf(longDate));
        weightList = OperationDB_BabyData.getBabyListDataByTypeAndDate(BabyRecordDetails.this, currentRole.getRole_id(), 1, String.valueOf(longDate));
        heightList = OperationDB_BabyData.getBabyListDataByTypeAndDate(BabyRecordDetails.this, currentRole.getRole_id(), 2, String.valueOf(longDate));
        headList = OperationDB_BabyData.getBabyListDataByTypeAndDate(BabyRecordDetails.this, currentRole.getRole_id(), 3, String.valueOf(longDate));
        // The doctor card and add link are hidden and the no-network layout with its refresh text
        // is shown; onClick reverses this when refresh succeeds.
        sDoctorLayout.setVisibility(View.GONE);
        addRecordInfo.setVisibility(View.GONE);
        noNetworkLayout.setVisibility(View.VISIBLE);
        // A section is shown only when its local average is above zero; report messages and the
        // bar are hidden because local data carries no report.
        if (weightDayData.getAverageValue() > 0) {
            weightMsgLay.setVisibility(View.GONE);
            weightHengTiao.setVisibility(View.GONE);
            weightRelativeLayout.setVisibility(View.VISIBLE);
            RoundingParams roundingParams = new RoundingParams();
            roundingParams.setRoundAsCircle(true);
            weightAverageImg.getHierarchy().setRoundingParams(roundingParams);
            Uri uri;
            weightAverageImg.setImageURI(uri = Uri.parse("res:///" + R.drawable.baby_average_weight));
            clearHeadCache(uri);
            if (weightDayData.getCount() > 1) {
                weightAverageTitle.setText(getString(R.string.baby_record_average_weight));
            } else {
                weightAverageTitle.setText(getString(R.string.baby_record_weight));
            }
            // Weight is converted to the user's unit as in parseWeightData, while height and head
            // below are shown in cm with one decimal.
            weightAverageShuzhi.setText(String.valueOf(NumUtils.changeWeightUnitFloatString(this, weightDayData.getAverageValue(), app.getUserId_2(), currentRole.getRole_id())));
            weightAverageUnit.setText(NumUtils.getWeightUnit(this, app.getUserId_2(), currentRole.getRole_id()));
            BabyDataModel babyDataModel = new BabyDataModel();
            babyDataModel.setDetailsTimeTitle(getString(R.string.baby_record_time));
            babyDataModel.setDetailsTypeTitle(getString(R.string.baby_record_weight));
            // A header row is inserted at index 0, keeping the same layout as the server path and
            // the size rule in onItemClick.
            weightList.add(0, babyDataModel);
            weightAdapter.addDataSource(weightList);
        } else {
            weightRelativeLayout.setVisibility(View.GONE);
        }
        if (heightDayData.getAverageValue() > 0) {
            heightMsgLay.setVisibility(View.GONE);
            heightHengTiao.setVisibility(View.GONE);
            heightRelativeLayout.setVisibility(View.VISIBLE);
            RoundingParams roundingParams = new RoundingParams();
            roundingParams.setRoundAsCircle(true);
            heightAverageImg.getHierarchy().setRoundingParams(roundingParams);
            Uri uri;
            heightAverageImg.setImageURI(uri = Uri.parse("res:///" + R.drawable.baby_average_height));
            clearHeadCache(uri);
            // The title reads "average" only when the local count is above one.
            if (heightDayData.getCount() > 1) {
                heightAverageTitle.setText(getString(R.string.baby_record_average_height));
            } else {
                heightAverageTitle.setText(getString(R.string.baby_record_height));
            }

            heightAverageShuzhi.setText(String.valueOf(ModUtils.caclutSaveOnePoint(heightDayData.getAverageValue())));
            heightAverageUnit.setText("cm");
            BabyDataModel babyDataModel = new BabyDataModel();
            babyDataModel.setDetailsTimeTitle(getString(R.string.baby_record_time));
            babyDataModel.setDetailsTypeTitle(getString(R.string.baby_record_height));
            heightList.add(0, babyDataModel);
            heightAdapter.addDataSource(heightList);
        } else {
            heightRelativeLayout.setVisibility(View.GONE);
        }
        if (headDayData.getAverageValue() > 0) {
            headMsgLay.setVisibility(View.GONE);
            headHengTiao.setVisibility(View.GONE);
            headRelativeLayout.setVisibility(View.VISIBLE);
            RoundingParams roundingParams = new RoundingParams();
            roundingParams.setRoundAsCircle(true);
            headAverageImg.getHierarchy().setRoundingParams(roundingParams);
            Uri uri;
            headAverageImg.setImageURI(uri = Uri.parse("res:///" + R.drawable.baby_average_head));
            clearHeadCache(uri);
            // Same single or average title rule for head circumference.
            if (headDayData.getCount() > 1) {
                headAverageTitle.setText(getString(R.string.baby_record_average_head));
            } else {
                headAverageTitle.setText(getString(R.string.baby_record_head));
            }

            headAverageShuzhi.setText(String.valueOf(ModUtils.caclutSaveOnePoint(headDayData.getAverageValue())));
            headAverageUnit.setText("cm");
            BabyDataModel babyDataModel = new BabyDataModel();
            babyDataModel.setDetailsTimeTitle(getString(R.string.baby_record_time));
            babyDataModel.setDetailsTypeTitle(getString(R.string.baby_record_head));
            headList.add(0, babyDataModel);
            headAdapter.addDataSource(headList);
        } else {
            headRelativeLayout.setVisibility(View.GONE);
        }
    }

    class WeightOnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            // Acts only for the average layout and ignores taps that
            // ModUtils.isFastDoubleClick(400) reports as too quick.
            if (view.getId() == R.id.baby_record_detail_average_lay &&
                    !ModUtils.isFastDoubleClick(400)) {
                // The tag holds the state: "close" expands the details and flips the arrow up; any
                // other tag collapses and sets it back to "close".
                if (weightAverageLayout.getTag() != null && weightAverageLayout.getTag().toString().equals("close")) {
                    weightAverageArrowImg.setImageResource(R.drawable.wight_detail_up);
                    weightAverageLayout.setTag("open");
                    weightExpandableLayout.setVisibility(View.VISIBLE);
                } else {
                    weightAverageLayout.setTag("close");
                    weightAverageArrowImg.setImageResource(R.drawable.wight_detail_down);
                    weightExpandableLayout.setVisibility(View.GONE);
                }

            }


        }
    }

    class HeightOnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            // Same toggle as the weight listener, applied to the height section's views.
            if (view.getId() == R.id.baby_record_detail_average_lay && !ModUtils.isFastDoubleClick(400)) {
                if (heightAverageLayout.getTag() != null && heightAverageLayout.getTag().toString().equals("close")) {
                    heightAverageArrowImg.setImageResource(R.drawable.wight_detail_up);
                    heightAverageLayout.setTag("open");
                    heightExpandableLayout.setVisibility(View.VISIBLE);
                } else {
                    heightAverageLayout.setTag("close");
                    heightAverageArrowImg.setImageResource(R.drawable.wight_detail_down);
                    heightExpandableLayout.setVisibility(View.GONE);
                }

            }


        }
    }

    class HeadOnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            // Same toggle as the weight listener, applied to the head section's views.
            if (view.getId() == R.id.baby_record_detail_average_lay && !ModUtils.isFastDoubleClick(400)) {
                if (headAverageLayout.getTag() != null && headAverageLayout.getTag().toString().equals("close")) {
                    headAverageArrowImg.setImageResource(R.drawable.wight_detail_up);
                    headAverageLayout.setTag("open");
                    headExpandableLayout.setVisibility(View.VISIBLE);
                } else {
                    headAverageLayout.setTag("close");
                    headAverageArrowImg.setImageResource(R.drawable.wight_detail_down);
                    headExpandableLayout.setVisibility(View.GONE);
                }

            }


        }
    }

    /**
     * 删除一条记录后重新计算平均值
     */
    private float calculateNewAvg(int count, float avg, float deleteBabyValue) {
        // Removes one value from an average: with count 3, average 5.0 and deleted value 6.0 the
        // result is (15.0 - 6.0) / 2 = 4.5; with a count of 1 or less the result is 0, so no
        // division by zero occurs.
        return count > 1 ? (avg * count - deleteBabyValue) / (count - 1) : 0;
    }

}
