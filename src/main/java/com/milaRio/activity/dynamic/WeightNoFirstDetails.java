/*
 * Shows the body composition report for one saved weight record and the actions around it:
 * sharing, deleting, goal setting, labels and screenshot sharing. onCreate reads the role and the
 * record from the intent, builds the views, and fills the list with placeholder rows. isUploaded
 * then looks up the record's server id. A record without one is uploaded first; the upload reply
 * sets the id and cache name and then requests the analysis. An uploaded record is read from its
 * SharedPreferences cache when one exists, and fetched from the server otherwise. Either way the
 * JSON reaches handleSuccess, which turns it into report entities, a flat marker/entity list for
 * invitItem, and the BMI, comparison, doctor, sport, label and milestone sections. currentBody's
 * server id and cacheShfName link the upload, the request and the cache, so each is recomputed
 * whenever the id changes.
 */
package com.milaRio.activity.dynamic;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnticipateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.milaRio.R;
import com.milaRio.activity.base.ElneriaActivity;
import com.milaRio.activity.common.CommonDialogAct;
import com.milaRio.activity.common.GuidanceExplainNewAct;
import com.milaRio.activity.settings.GoalSettingAct;
import com.milaRio.activity.share.ShareToImageAct;
import com.milaRio.app.ElneriaApplication;
import com.milaRio.commonlibrary.internet.core.RequestEntity;
import com.milaRio.commonlibrary.internet.core.ResponseEntity;
import com.milaRio.commonlibrary.log.ElneriaLog;
import com.milaRio.commonlibrary.util.DateUtils;
import com.milaRio.commonlibrary.util.PermissionUtil;
import com.milaRio.commonlibrary.util.ElneriaToast;
import com.milaRio.dataModel.ILable;
import com.milaRio.dataModel.LabelDataModel;
import com.milaRio.db.OperationDB;
import com.milaRio.db.OperationDB_BodyIndex;
import com.milaRio.db.OperationDB_Role;
import com.milaRio.internet.core.HttpUtils;
import com.milaRio.internet.http.JsonHttpResponseHandler;
import com.milaRio.model.dynamic.BodyCompositionAnalysisModel;
import com.milaRio.model.dynamic.BodyIndexEntity;
import com.milaRio.model.dynamic.BodyTypeArray;
import com.milaRio.model.dynamic.ComponentBodyTypeEnum;
import com.milaRio.model.dynamic.DeleteBodyIndexEntity;
import com.milaRio.model.dynamic.LandmarkIconEntity;
import com.milaRio.model.dynamic.MilestoneModel;
import com.milaRio.model.dynamic.ReportEntity;
import com.milaRio.model.dynamic.TimeLineEntity;
import com.milaRio.model.login.RoleEntity;
import com.milaRio.model.login.UserEntity;
import com.milaRio.model.theme.ThemeModel;
import com.milaRio.model.weight.BodyCompositionSectionGlobal;
import com.milaRio.model.weight.ContrastAnalyzeEntity;
import com.milaRio.model.weightRecord.Label;
import com.milaRio.model.weightRecord.LabelReportDTO;
import com.milaRio.observable.dynamic.DynamicDataChange;
import com.milaRio.observable.dynamic.DynamicDataWatcher;
import com.milaRio.recyclerview.tools.ViewExpandAnimation;
import com.milaRio.special.shaped.dynamic.NoLatinTips;
import com.milaRio.statistics.StatisticsManager;
import com.milaRio.theme.ThemeManager;
import com.milaRio.utils.AppUtil;
import com.milaRio.utils.DrawableUtils;
import com.milaRio.utils.LabelParse;
import com.milaRio.utils.ModUtils;
import com.milaRio.utils.NetWorkUtils;
import com.milaRio.utils.NumUtils;
import com.milaRio.utils.ScreenShotListenManager;
import com.milaRio.utils.ScreenUtils;
import com.milaRio.utils.SharedPreferenceUtils;
import com.milaRio.utils.StatisticsUtils;
import com.milaRio.utils.StringUtils;
import com.milaRio.utils.SuperPropertiesUtils;
import com.milaRio.utils.ViewHolder;
import com.milaRio.utils.WeightDetailsUtils;
import com.milaRio.utils.elneriaShareThread;
import com.milaRio.widget.dialog.DialogFactory;
import com.milaRio.widget.dialog.PopwindowUtils;
import com.milaRio.widget.dynamic.HorzhiLine;
import com.milaRio.widget.dynamic.OnSizeChangedListener;
import com.milaRio.widget.dynamic.WeightDetailsScrollView;
import com.milaRio.widget.dynamic.WeightHengTiao;
import com.milaRio.widget.dynamic.widgetAddView;
import com.milaRio.widget.flowlayout.FlowLayout;
import com.milaRio.widget.flowlayout.TagAdapter;
import com.milaRio.widget.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Observable;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is tied to one record (currentBody) and one role (currentRole) for its whole life.
 * It implements ILable so that the LabelDataModel created in onCreate reports label requests back
 * through succeed and failed.
 */
public class WeightNoFirstDetails extends ElneriaActivity implements View.OnClickListener, OnSizeChangedListener,
        WeightDetailsScrollView.OnScrollListener
        ,ILable {
    private LinearLayout bmi_layout;
    private TextView bmi_value;
    private TextView bodyTypeTextView;
    /**
     * Flat list produced by BodyCompositionAnalysisModel. It mixes Integer markers with
     * ReportEntity rows: 1, 3 and 5 start a group header, while 2 and 4 are separator rows that
     * get hidden. invitItem reads it by index, so it must hold at least as many entries as rows
     * are built there.
     */
    ArrayList<Object> data;
    private ImageView delete;
    /**
     * Recreated for every row in invitItem. Each initX method uses it to append message lines to
     * the row currently being built, so it must be assigned before those methods run.
     */
    widgetAddView wigeht;
    /**
     * Holds the expandable panel of every row built in invitItem. miss walks this list to collapse
     * every panel except the one that was just tapped.
     */
    ArrayList<LinearLayout> listener=new ArrayList<LinearLayout>();
    private TextView middleTextView;
    /**
     * Record time as "MM月dd日 HH:mm". It is shown under the title and passed as the "time" extra to
     * the weight record screen.
     */
    private String timeStr;
    /**
     * Full "yyyy-MM-dd HH:mm:ss" timestamp of the record. It is sent with every report-load
     * statistic, whether the report came from the server or the cache.
     */
    private String dateStr;
    private LinearLayout weightDetailsList;
    private ViewGroup share_bottom;
    private RelativeLayout share_top;
    private PopwindowUtils pu;
    private LinearLayout globalLayout;
    private LinearLayout weight_no_first_global_lay;
    private RelativeLayout itemGlobalLayout;
    private int titleHeight;
    private LinearLayout goSettingGoalLayout;
    private TextView titleImageLeft;
    private TextView titleImageRight;
    // 三个单独阴影
    private LinearLayout weidabiaoLinearList,yajiankangLinearList,yidabiaoLinearList;
    /**
     * Set to true by initHead1 when invitItem reaches the first group header. Together with the
     * next two flags it decides which of the three group lists receives each following row.
     */
    private boolean weidabiao;    // 危险
    private boolean yajiankang;   // 需要关注
    private boolean yidabiao;    // 标准
    /**
     * Set by the header initializers when their group has zero items. invitItem uses these flags
     * afterwards to hide the divider of each empty group.
     */
    private boolean weidabiaoISGONE;
    private boolean yajiankangISGONE;
    private boolean yidabiaoISGONE;
    private int itemGlobalLayoutHeight;
    private int goSettingGoalLayoutHeight;
    private int scrollViewHeight;
    private TextView time;
    private BodyCompositionAnalysisModel model;
    private ReportEntity bmiEntity;
    private int maxWidth;
    private int radius;
    private RelativeLayout mTitleLayout;
    private WeightDetailsScrollView scrollView;

    private LayoutInflater screenInflater;
    private LinearLayout bodyAgeLayout;
    private RelativeLayout body_age_hanler;
    private ImageView body_age_arrow;
    private TextView body_age_value;
    private LinearLayout body_age_remind_layout;
    private ReportEntity bodyAgeEntity;
    private TextView bodyItemDesc;
    private RelativeLayout childrenNotifyTips;
    private RelativeLayout mosaicNotifyLayout;
    private ImageView closeNotify;
    private RelativeLayout requestFailLayout;
    private boolean showLabels;
    private boolean showSport;
    private String sportString;
    private RelativeLayout noNetWorkLayout;
    private TextView refreshTv;
    private ScreenShotListenManager manager;
    private PopupWindow screenShotPopWin;
    private LinearLayout screenShotTopLayout;
    private RelativeLayout screenShotBottomLayout;
    private String screenPath;
    /**
     * True when the record's timestamp is at most oneMinute older than enterTime, that is, the
     * record was opened almost right after it was measured.
     */
    private boolean isOneMinute;
    private long enterTime;
    /**
     * Value from DateUtils.calculateTime for the record time. It is only passed along with the
     * report statistics.
     */
    private long interval;
    /**
     * Recommended goal weight parsed in handleSuccess when "showSetGoal" is "T". It is passed to
     * the goal setting screen and stays 0 when the server gives no advice.
     */
    private float adviseWeight;
    /**
     * 60 seconds in milliseconds, the window used for isOneMinute.
     */
    private long oneMinute = 60000L;
    /**
     * 自定义屏幕尺寸大小
     */
    private int nowWidth = 480;
    /**
     * These defaults are replaced in onCreate with the real display size in pixels. invitGoneTop
     * measures panels against nowWidth, so it must not run before onCreate has read the metrics.
     */
    private int nowHeight = 800;
    /**
     * Display density, 0 until onCreate. invitGoneTop uses it to turn a 10dp inset into pixels.
     */
    private float mDensity = 0;
    /**
     * Recomputed in invitBmi as screen width minus 60dp, replacing this placeholder.
     */
    private int fatWight = 123;
    private SimpleDraweeView sportImage;
    private RelativeLayout sportLayout;
    private View sportLine;
    private TextView sportTitle;
    private TextView sportInfo;
    private TextView sportMovie;

    private View doctorLine;
    private RelativeLayout doctorLayout;
    private RelativeLayout sDoctorTabLayout;
    private RelativeLayout sRecordTabLayout;
    private RelativeLayout sDoctorContentLayout;
    private RelativeLayout sRecordContentLayout;
    private SimpleDraweeView sDoctorImgv;
    private TextView sDoctorTv;
    private TextView sRecordTv;
    private TextView sDoctorContentTv;
    private TextView sDoctorDetailTv;
    private TagFlowLayout labelLayout;
    private TextView labelDetailTv;
    private ImageView sRecordArrow;
    private TextView sRecordInfo;
    /**
     * Label names joined by setRecordTextInfo. The record tab shows a 14-character summary of it
     * while collapsed.
     */
    private StringBuffer labelString;
    private boolean isHealthVipData;
    private UserEntity userEntity;
    /**
     * Stays null until refreshView reads "T" or "F" from showBodyNewState. It is passed to the
     * body type dialog as the "hasNew" extra.
     */
    private Boolean hasNew;
    private TextView hasNewChange;
    private View ms_ll;
    private MilestoneModel milestoneModel;
    /**
     * Number of labels from the last refreshLabelLayout. When it is positive, the record tab
     * toggles open and closed; when it is zero, tapping the arrow fetches labels and opens the
     * record editor instead.
     */
    private int lablesSize;
    private LabelDataModel dataModel;
    private RelativeLayout childrenComapreLayout;
    private LinearLayout compareLayout;
    private TextView childrenChangeInfo;
    /**
     * True when the report shown was read from the SharedPreferences cache rather than fetched.
     * refreshView then keeps the "new body state" badge hidden.
     */
    private boolean hasCache;
    private ElneriaApplication app;//全局的app
    private RoleEntity currentRole;
    private BodyIndexEntity currentBody;
    /**
     * Body type code read from reports in handleSuccess. The body type click maps any value
     * outside 1..9 to 5 before passing it on.
     */
    private int bodyType;//体型
    private String bodyTypeContent;
    /**
     * Name used both as the SharedPreferences file and as the key for the cached analysis JSON. It
     * is built from role id, server id and record date, so it is rebuilt whenever the record
     * receives a server id.
     */
    private String cacheShfName;
    private SimpleDraweeView childrenChangeImage;
    private TextView childrenCompareTitle;
    /** 体重比较*/
    private TextView compareInfoTitle, compareWeight, compareWeightValue, compareFat, compareFatValue;
    private ImageView compareWeightArrow, compareFatArrow;
    /**
     * Comparison and doctor data. It is built only when the report is not a first-day report and
     * is passed to the body type dialog and the doctor detail screen; it stays null otherwise.
     */
    private ContrastAnalyzeEntity doctorEntity;
    /**
     * Statistics payload created in handlerRecord. Tab clicks set its "change" flag, and finish
     * sends it as a single event.
     */
    private JSONObject object;

    /**
     * Label request failed: show the server message and clear the loading state started by the
     * click that asked for labels.
     */
    @Override
    public void failed(String message) {
        ElneriaToast.showToast(getApplicationContext(), message);
        dissMissLoading();
    }

    /**
     * Label data arrived. Opens the weight record editor with request code 16; onActivityResult
     * takes the labels it returns and writes them into the cached analysis. The record's server id
     * and local id tell the editor which record to change.
     */
    @Override
    public void succeed(LabelReportDTO model) {
        dissMissLoading();
        Intent intent = new Intent(this, WeightRecordAct.class);
        intent.putExtra("time", timeStr);//显示时间
        intent.putExtra("bodyIndexId", currentBody.getId_in_server());//体重id
        intent.putExtra("model", model);
        intent.putExtra("localId", currentBody.getId());
        intent.putExtra("lablesSize", lablesSize);

        startActivityForResult(intent, 16);
    }

    //S医生和体重记录
    private void initDoctorComment() {
        // Looks up the doctor comment tab and the weight record (labels) tab, and routes their
        // clicks to onClick. handleSuccess later decides which of them to show.
        doctorLayout = (RelativeLayout) findViewById(R.id.s_doctor);
        sDoctorTabLayout = (RelativeLayout) findViewById(R.id.s_doctor_tab_layout);
        sDoctorImgv = (SimpleDraweeView) findViewById(R.id.s_doctor_img);
        sDoctorTv = (TextView) findViewById(R.id.s_doctor_text);
        sDoctorTv.setTypeface(com.milaRio.commonlibrary.util.TextUtils.getTypeFaceBlod(this, 1));
        doctorLine = findViewById(R.id.doctor_line);

        sRecordTabLayout = (RelativeLayout) findViewById(R.id.s_record_tab_layout);
        // The record tab starts collapsed. onClick and setRecordTextInfo compare the tag with the
        // literal "close", so other code must use the same strings.
        sRecordTabLayout.setTag("close");
        sRecordTv = (TextView) findViewById(R.id.s_record_text);
        sRecordTv.setTypeface(com.milaRio.commonlibrary.util.TextUtils.getTypeFaceBlod(this, 1));
        sRecordArrow = (ImageView) findViewById(R.id.record_arrow);
        sRecordArrow.setOnClickListener(this);
        sRecordInfo = (TextView) findViewById(R.id.s_record_text_info);

        sDoctorContentLayout = (RelativeLayout) findViewById(R.id.s_doctor_content_layout);
        sDoctorContentTv = (TextView) findViewById(R.id.doctor_content);
        sDoctorDetailTv = (TextView) findViewById(R.id.s_doctor_detail);
        sRecordContentLayout = (RelativeLayout) findViewById(R.id.record_content);
        labelLayout = (TagFlowLayout) findViewById(R.id.label_layout);
        labelDetailTv = (TextView) findViewById(R.id.label_detail);
        sDoctorTabLayout.setOnClickListener(this);
        sRecordTabLayout.setOnClickListener(this);
        sDoctorDetailTv.setOnClickListener(this);
        labelDetailTv.setOnClickListener(this);

    }

    /**
     * Looks up the comparison views that refreshView fills: weight and fat change rows for adults
     * and a separate change panel for children, plus the "new" badge next to the body type.
     */
    private void initResult() {
        compareLayout = (LinearLayout) findViewById(R.id.compare_layout);
        compareInfoTitle = (TextView) findViewById(R.id.compare_info_title);
        compareInfoTitle.setTypeface(com.milaRio.commonlibrary.util.TextUtils.getTypeFaceBlod(this, 1));
        compareWeight = (TextView) findViewById(R.id.compare_weight);
        compareWeight.setTypeface(com.milaRio.commonlibrary.util.TextUtils.getTypeFaceBlod(this, 1));
        compareWeightArrow = (ImageView) findViewById(R.id.compare_weight_arrow);
        compareWeightValue = (TextView) findViewById(R.id.compare_weight_value);
        compareWeightValue.setTypeface(com.milaRio.commonlibrary.util.TextUtils.getTypeFaceBlod(this, 1));
        compareFat = (TextView) findViewById(R.id.compare_fat);
        compareFat.setTypeface(com.milaRio.commonlibrary.util.TextUtils.getTypeFaceBlod(this, 1));
        compareFatArrow = (ImageView) findViewById(R.id.compare_fat_arrow);
        compareFatValue = (TextView) findViewById(R.id.compare_fat_value);
        compareFatValue.setTypeface(com.milaRio.commonlibrary.util.TextUtils.getTypeFaceBlod(this, 1));

        childrenComapreLayout = (RelativeLayout) findViewById(R.id.compare_children_layout);
        childrenChangeInfo = (TextView) findViewById(R.id.tv_nofirst_change);
        childrenChangeImage = (SimpleDraweeView) findViewById(R.id.weight_change_icon);
        childrenCompareTitle = (TextView) findViewById(R.id.weight_compare_title);
        childrenCompareTitle.setTypeface(com.milaRio.commonlibrary.util.TextUtils.getTypeFaceBlod(this, 1));
        hasNewChange = (TextView) findViewById(R.id.has_new_change);
    }

    /**
     * Looks up the coach recommendation section. refreshSportLayout fills it, and onClick opens
     * the recommended action list from it.
     */
    private void initSport() {
        sportLayout = (RelativeLayout) findViewById(R.id.sport_layout);
        sportImage = (SimpleDraweeView) findViewById(R.id.sport_img);
        sportTitle = (TextView) findViewById(R.id.sport_text);
        sportTitle.setTypeface(com.milaRio.commonlibrary.util.TextUtils.getTypeFaceBlod(this, 1));
        sportInfo = (TextView) findViewById(R.id.sport_text_info);
        sportMovie = (TextView) findViewById(R.id.sport_text_info1);
        sportMovie.setOnClickListener(this);
        sportLine = findViewById(R.id.sport_line);

    }

    /**
     * Asks the server for the analysis of currentBody. The record's server id must already be set,
     * either by isUploaded or by the upload reply. The reply goes to httpJavaHandler, which caches
     * it and renders it.
     */
    private void getBodyIndexAnalyze(){
        RequestEntity requestEntity = new RequestEntity (HttpUtils.BODYINDEXANALYZE, null);
        requestEntity.addParam("userId", app.getUser_id());
        requestEntity.addParam("roleId", currentRole.getRole_id());
        requestEntity.addParam("bodyIndexId", currentBody.getId_in_server());
        HttpUtils.getJavaJson(this, requestEntity, httpJavaHandler);
    }
    /**
     * A single handler serves both the upload call and the analysis call. It tells them apart by
     * the method name echoed in each reply, so one request can chain into the other: an upload
     * reply leads straight into getBodyIndexAnalyze.
     */
    private final JsonHttpResponseHandler httpJavaHandler = new JsonHttpResponseHandler() {
        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
            // releaseVariable sets app to null when the screen is torn down. Replies that arrive
            // after that are dropped here instead of touching released views.
            if (app==null){
                return;
            }
            super.onSuccess(statusCode, headers, response);
            String method = "";
            String result = "0";
            ResponseEntity responseEntity = null;
            // Logs the response in 1024-character slices. For a 2500-character body the loop logs
            // 0..1024 and 1024..2048, and the last call logs 2048..2500. For exactly 2048
            // characters the loop stops at i = 1024 and the last call logs 1024..2048.
            int i = 0;
            while (i + 1024 < response.toString().length()) {
                ElneriaLog.i("javahttp", "response index: " + i + "   " + response.toString().substring(i, i + 1024));
                i = i + 1024;
            }
            ElneriaLog.i("javahttp", "response index: " + i + "   " + response.toString().substring(i, response.toString().length()));
            // Some replies carry a "result" code and are wrapped in ResponseEntity; others carry
            // only "method". For the second kind, result stays "0", which sends them to the else
            // branch below. If "method" is missing too, method stays empty and nothing happens.
            if (response.has("result")) {
                responseEntity = new ResponseEntity(response);
                method = responseEntity.getMethod();// 接口返回方法名
                result = responseEntity.getResultCode();
            } else {
                try {
                    method = response.getString("method");
                } catch (JSONException e2) {
                    e2.printStackTrace();
                }
            }
            // Only result code "200" counts as success for the analysis. Any other code, including
            // the default "0", and every upload reply fall into the else branch below.
            if ("200".equals(result) && !method.equals(HttpUtils.UPLOADBODYINDEX)) {
                if (method.equals(HttpUtils.BODYINDEXANALYZE)) {

                    // The analysis JSON is stored under a file and key that are both cacheShfName.
                    // initViews and onActivityResult read it back with the same pair.
                    SharedPreferenceUtils.putValue(
                            WeightNoFirstDetails.this,
                            cacheShfName,
                            cacheShfName,
                            response.toString());

                    // Registers the cache file name in the "local_weight_analyze_files" index, so
                    // the per-record cache files can be found or removed by name; the JSON-error
                    // path in initViews removes this same key.
                    SharedPreferenceUtils.putValue(WeightNoFirstDetails.this,
                            "local_weight_analyze_files",
                            cacheShfName,
                            cacheShfName);
                    // The views are rendered before the loading indicator is dismissed. A
                    // JSONException here leaves the page partly filled, but the loading indicator
                    // is still dismissed.
                    try {
                        handleSuccess(response);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    dissMissLoading();
                    SuperPropertiesUtils.statiscGoToWeightReport(true,
                            "请求",
                            0,
                            "",
                            currentBody.getId_in_server(),
                            dateStr,
                            interval);
                }
            } else {
                if ("8064".equals(result)) {
                    if (responseEntity != null) {
                        String msg = responseEntity.getMessage();
                    }
                } else {
                    // Upload replies land here regardless of their result code, except "8064".
                    // Each returned entry holds the server id, local id, server time and role id
                    // of one uploaded record.
                    if (method.equals(HttpUtils.UPLOADBODYINDEX)) {
                        JSONArray bodyindexArray = null;
                        try {
                            // The "resp" object is taken from the wrapped entity when one was
                            // built, and from the raw response otherwise.
                            bodyindexArray = (responseEntity != null ? responseEntity.getResp() : response.getJSONObject("resp")).getJSONArray("body_indexs");
                            for (int j = 0; j < bodyindexArray.length(); j++) {
                                long idInServer = bodyindexArray.getJSONObject(j).getLong("id");
                                // Each entry overwrites currentBody's server id. The caller sends
                                // a single record, so one entry is expected.
                                if(currentBody != null) {
                                    currentBody.setId_in_server(idInServer);
                                }
                                long local_id = bodyindexArray.getJSONObject(j).getLong("local_id");
                                long server_time = bodyindexArray.getJSONObject(j).getLong("server_time");
                                long role_id = bodyindexArray.getJSONObject(j).getLong("role_id");

                                // A non-empty "landmarkIcon" is stored with the local record and
                                // broadcast through DynamicDataChange, so other screens observing
                                // it can update.
                                if(bodyindexArray.getJSONObject(j).has("landmarkIcon")){
                                    String milestone = bodyindexArray.getJSONObject(j).getString("landmarkIcon");
                                    if(WeightNoFirstDetails.this!=null&&!TextUtils.isEmpty(milestone)){
                                        OperationDB_BodyIndex.updateBodyIndexMilestone(WeightNoFirstDetails.this, local_id, role_id, milestone);
                                        DynamicDataChange.getInstance().notifyDataChange(new LandmarkIconEntity(local_id, milestone, role_id));
                                    }
                                }
                                // Records the server id and server time against the local row.
                                // After this, isUploaded returns true for the record the next time
                                // it is checked.
                                OperationDB_BodyIndex.updateBodyIndexAfterUploadToServer(WeightNoFirstDetails.this, idInServer, local_id, server_time, role_id);
                                // The cache name depends on the server id, so it is rebuilt from
                                // the new id before the analysis request it will store.
                                cacheShfName = SharedPreferenceUtils.getLocalWeightDetailCacheFile(currentRole.getRole_id(), idInServer, DateUtils.getFormatDate(currentBody.getTime()));
                            }
                            // Runs once after all entries are processed and chains the analysis
                            // request on the newly assigned server id.
                            getBodyIndexAnalyze();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }

        // Failure with a JSON error body. Upload code 9610 carries the server id the record
        // already has, so that case is treated like a successful upload: the local row is updated
        // and the analysis is requested. Every other case falls through to the string overload,
        // which shows the retry layout.
        @Override
        public void onFailure(Throwable e, JSONObject errorResponse) {
            if (app==null){
                return;
            }

            try {
                ResponseEntity responseEntity = new ResponseEntity(
                        errorResponse);
                String method = errorResponse.getString("method");
                int code = errorResponse.getInt("code");

                if (TextUtils.equals(method, HttpUtils.UPLOADBODYINDEX) && code == 9610) {
                    JSONObject bodyIndexServer = errorResponse.getJSONObject("resp");
                    long serverId = bodyIndexServer.getLong("server_id");
                    JSONArray bodyindexArray = bodyIndexServer.getJSONArray("body_indexs");
                    // Only the first entry is read; the upload sends one record.
                    JSONObject bodyindexObject = bodyindexArray.getJSONObject(0);
                    long local_id = bodyindexObject.getLong("local_id");
                    long serverTime = bodyindexObject.getLong("server_time");
                    long role_id = bodyindexObject.getLong("role_id");
                    OperationDB_BodyIndex.updateBodyIndexAfterUploadToServer(WeightNoFirstDetails.this, serverId, local_id, serverTime, role_id);
                    currentBody.setId_in_server(serverId);
                    // Rebuilt with the server id before the request, because the analysis reply is
                    // cached under this name.
                    cacheShfName = SharedPreferenceUtils.getLocalWeightDetailCacheFile(currentRole.getRole_id(), serverId, DateUtils.getFormatDate(currentBody.getTime()));
                    //跑一下自己
                    getBodyIndexAnalyze();
                    return;
                }

                // Only a failed analysis request is reported, with the server code and message, so
                // it can be matched against the success report sent from onSuccess.
                if (TextUtils.equals(HttpUtils.BODYINDEXANALYZE, method)) {
                    SuperPropertiesUtils.statiscGoToWeightReport(false,
                            "请求",
                            code,
                            responseEntity.getMessage(),
                            currentBody.getId_in_server(),
                            dateStr,
                            interval);
                }
            } catch (JSONException e1) {
                onFailure(e, errorResponse.toString());
            }
            // Every failure that is not the 9610 upload case ends in the string overload below,
            // which shows the retry layout.
            onFailure(e, errorResponse.toString());
        }

        // Final failure path. It hides the doctor, comparison and child comparison sections, shows
        // the retry layout (whose button calls onClick), and dismisses loading. Each view is
        // null-checked because releaseVariable may have cleared fields.
        @Override
        public void onFailure(Throwable e, String errorResponse) {
            if (app==null){
                return;
            }
            ElneriaLog.i("javahttp", errorResponse);
            if(doctorLayout!=null){
                doctorLayout.setVisibility(View.GONE);
            }
            if(compareLayout!=null){
                compareLayout.setVisibility(View.GONE);
            }
            if (noNetWorkLayout != null) {
                noNetWorkLayout.setVisibility(View.VISIBLE);
            }
            if (childrenComapreLayout != null) {
                childrenComapreLayout.setVisibility(View.GONE);
            }
            dissMissLoading();
        }
    };

    /**
     * Single-record convenience form: wraps the record in a list and delegates to the list
     * overload.
     */
    public void uploadBodyIndexDataByJava(Boolean needBigTag, Context mContext, BodyIndexEntity model, long user_id, long role_id, long remote_role_id, long remote_user_id) {
        ArrayList<BodyIndexEntity> modelArray = new ArrayList<>();
        modelArray.add(model);
        uploadBodyIndexDataByJava(needBigTag, mContext, modelArray, user_id, role_id, remote_user_id);

    }

    /**
     * Posts one or more records as a single upload request. The reply comes back through
     * httpJavaHandler, whose upload branch stores the server ids and then requests the analysis.
     */
    public void uploadBodyIndexDataByJava(Boolean needBigTag, Context mContext, ArrayList<BodyIndexEntity> models, long user_id, long role_id, long remote_user_id) {
        // Locks on the passed context, so concurrent calls that use the same context build and
        // send their requests one at a time.
        synchronized (mContext) {
            RequestEntity requestEntity = new RequestEntity(HttpUtils.UPLOADBODYINDEX, null);
            JSONArray bodyindexArray = new JSONArray();
            for (int i = 0; i < models.size(); i++) {
                BodyIndexEntity bodyIndexEntity = models.get(i);
                // Each record is serialized with the remote user id found for its own role, so a
                // list can mix records of different roles.
                bodyindexArray.put(bodyIndexEntity.toJsonObject(OperationDB_Role.selectRemote_user_id(mContext, bodyIndexEntity.getRole_id(), user_id)));
            }
            // The request nests the records, user id and needBigTag under "req"; user and role ids
            // are also sent as top-level params.
            HashMap<Object, Object> req_body = new HashMap<Object, Object>();
            req_body.put("body_indexs", bodyindexArray);
            req_body.put("user_id", user_id);
            req_body.put("needBigTag", needBigTag);
            requestEntity.addParam("req", new JSONObject(req_body));
            requestEntity.addParam("userId", user_id);
            requestEntity.addParam("roleId", role_id);
            if (httpJavaHandler != null) {
                HttpUtils.getJavaJsonPost(mContext, requestEntity, httpJavaHandler);
            } else {
                HttpUtils.getJavaJsonPost(mContext, requestEntity, httpJavaHandler);
            }
        }
    }

    /**
     * Sets up the screen for one record. The "bodyIndexEntity" extra is required because it is
     * dereferenced at once; the role falls back to the app's current role. Views are built in
     * initViews, which also starts the upload or the analysis load.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        enterTime = System.currentTimeMillis();
        setContentView(R.layout.win_weight_no_first_details);
        app = (ElneriaApplication) getApplication();
        userEntity = app.getCurrentUser();
        // Label requests answer through succeed and failed on this activity.
        dataModel = new LabelDataModel(getApplicationContext(),this);
        dataModel.setType(0);
        currentRole = (RoleEntity) getIntent().getSerializableExtra("curentRole");
        currentRole = currentRole == null ? app.getCurrentRole() : currentRole;
        // Listens for the -1 and -2 signals handled by watcher. releaseVariable removes the
        // observer again.
        DynamicDataChange.getInstance().addObserver(watcher);
        StatisticsUtils.putValue(this, app.getRole_id(), "new_weight_detail_act", "dynamic");
        currentBody = (BodyIndexEntity) getIntent().getSerializableExtra("bodyIndexEntity");
        // Example: entering at 1,000,000 ms for a record stamped 950,000 ms gives 50,000 ≤ 60,000,
        // so isOneMinute becomes true.
        if((enterTime-currentBody.getTime())<=oneMinute){
            isOneMinute = true;
        }
        /**
         * 获取屏幕的尺寸
         */
        DisplayMetrics dm2 = new DisplayMetrics();
        // Real pixel size and density; they replace the 480×800 defaults used by measuring and bar
        // width.
        getWindowManager().getDefaultDisplay().getMetrics(dm2);
        nowWidth = dm2.widthPixels;
        nowHeight = dm2.heightPixels;
        mDensity = dm2.density;
        // Converts the state-label padding from dp to pixels, overwriting the pixel defaults
        // declared with the fields.
        tatePading = ModUtils.dip2px(this, 5);
        tatePading_left = ModUtils.dip2px(this, 9);
        padingTop = ModUtils.dip2px(this, 1);
        padingBottom = ModUtils.dip2px(this, 1);
        radius = ModUtils.dip2px(getApplicationContext(), 5);

        // Widest a label chip may be: screen width minus 50dp.
        maxWidth = ScreenUtils.getScreenSize(getApplicationContext())[0] - ModUtils.dip2px(getApplicationContext(), 50);
        // setTitle must run before initViews, because initViews attaches the share listener to
        // titleImageRight, which setTitle looks up.
        setTitle();
        initController();
        initViews();
        // Created last. It is only used by the screenshot callback, which is registered in
        // onResume after onCreate has finished.
        pu = new PopwindowUtils(this);

    }
    /**
     * Paints the page header with the current theme's title color. When there is no theme, its
     * version is not positive, or it is incomplete, the default title color resource is used. A
     * theme color string that cannot be parsed makes Color.parseColor throw.
     */
    private void  setBackGround(){
        if(globalLayout==null){return;}
        ThemeModel model = ThemeManager.getInstance().getCurrentTheme();
        if(null == model || model.getVersion() <=0 || !model.isCompleted()){
            globalLayout.setBackgroundResource(R.color.title_background_color);
        }else{
            String titlecolor = model.getMainPageTitleBackground();
            globalLayout.setBackgroundColor(Color.parseColor(titlecolor));
        }
    }
    /**
     * Reacts to Integer signals on DynamicDataChange: -2 only clears loading, and -1 clears
     * loading and leaves through goBack. Any other value or type is ignored.
     */
    DynamicDataWatcher watcher = new DynamicDataWatcher() {
        @Override
        public void update(Observable o, Object arg) {
            super.update(o, arg);
            if (arg instanceof Integer) {
                switch ((Integer) arg) {
                    case -2:
                        dissMissLoading();
                        break;
                    case -1:
                        dissMissLoading();
                        goBack();
                        break;
                }
            }
        }
    };

    /**
     * Prepares the views used for sharing: inflates the top and bottom overlays for screenshot
     * sharing and fills the share header with the role's avatar, name and the record time.
     */
    private void initShare() {
        screenInflater = LayoutInflater.from(this);
        screenShotBottomLayout = (RelativeLayout) screenInflater.inflate(R.layout.screen_shot_bottom_layout, null);
        screenShotTopLayout = (LinearLayout) screenInflater.inflate(R.layout.screen_shot_top_layout, null);
        share_top = (RelativeLayout) findViewById(R.id.share_top);
        share_bottom = (ViewGroup) findViewById(R.id.share_bottom);
        SimpleDraweeView share_headimg = (SimpleDraweeView) findViewById(R.id.share_headimg);
        ModUtils.initHeadImage(mApp, share_headimg, currentRole.getHead_portrait_url(), currentRole.getSex());
        TextView share_name = (TextView) findViewById(R.id.share_name);
        TextView share_time = (TextView) findViewById(R.id.share_time);
        TextView celiang = (TextView) findViewById(R.id.share_celiang);
        celiang.setText(getString(R.string.share_bg_celiang));
        // Roles linked to another account (remote user id above 0) show their remark name; other
        // roles show their own name.
        share_name.setText(currentRole.getRemote_user_id() > 0 ? currentRole.getRemark_name() : currentRole.getName());
        share_time.setText(DateUtils.changeTimeStampToFormatTime(currentBody.getTime(), "M月d日 HH:mm"));
    }

    /**
     * Receives the result of the share threads with the generated image path in obj. Both message
     * codes open the share screen and then restore the title controls that the share flow hid or
     * disabled.
     */
    private final Handler mhandler = new Handler() {

        public void handleMessage(Message msg) {
            // 分享图片
            if (msg.what == 1) {
                String path = (String) msg.obj;// 图片的路径
                // The activity may have been released while the image was being generated; in that
                // case there is nothing to restore.
                if (currentBody == null
                        || app == null
                        || titleImageLeft == null
                        || titleImageRight == null
                        || middleTextView == null
                        || delete == null)
                    return;
                int dayInterval = (int) DateUtils
                        .getHowManyDaysBetweenNewTimeStampAndOldTimeStamp(
                                System.currentTimeMillis(), currentBody.getTime());

                Intent intent = new Intent(WeightNoFirstDetails.this,
                        ShareToImageAct.class);
                intent.putExtra("shareType", "weightDetailsActShare");
                intent.putExtra("shareParentType", "dynamic");
                intent.putExtra("path", path);
                intent.putExtra("titel", getString(R.string.fenxiang_titel2));
                // The only extra that differs from the 100001 branch below: it marks the share as
                // a screenshot.
                intent.putExtra("isScreenShot", true);
                intent.putExtra(
                        "content",
                        app.getRole_id() == app.getMainRole().getRole_id() ? getString(R.string.fenxiang_weight_content2)
                                : getString(R.string.fenxiang_weight_content2_role));
                intent.putExtra("color", 1);
                intent.putExtra(ShareToImageAct.SHARECATEGORY, 0);
                intent.putExtra(ShareToImageAct.ISTODAY, DateUtils.isToday(currentBody.getTime()));
                dissMissLoading();
                startActivity(intent);
                overridePendingTransition(R.anim.dialog_enter, R.anim.activity_up);
                // Makes the back button visible and the share button clickable again; the share
                // click disabled the share button before starting the thread.
                titleImageLeft.setVisibility(View.VISIBLE);
                titleImageRight.setClickable(true);

                // A record time of 0 is treated as now, so the title is reset to the default text
                // as if the record were from today.
                int dayInterval_ByBodyIndex = (int) DateUtils.getHowManyDaysBetweenNewTimeStampAndOldTimeStamp(System.currentTimeMillis(), (currentBody.getTime() == 0 ? System.currentTimeMillis() : currentBody.getTime()));
                if (dayInterval_ByBodyIndex == 0) {
                    middleTextView.setText(getString(R.string.weight_details_title));

                }

                // With a "key" extra of 1 or 2, delete and share stay hidden; any other value
                // shows them again.
                if (getIntent().getIntExtra("key", 0) == 2 || getIntent().getIntExtra("key", 0) == 1) {
                } else {
                    delete.setVisibility(View.VISIBLE);
                    titleImageRight.setVisibility(View.VISIBLE);
                }
            } else if (msg.what == 100001) {
                String path = (String) msg.obj;// 图片的路径
                if (currentBody == null
                        || app == null
                        || titleImageLeft == null
                        || titleImageRight == null
                        || middleTextView == null
                        || delete == null)
                    return;
                int dayInterval = (int) DateUtils
                        .getHowManyDaysBetweenNewTimeStampAndOldTimeStamp(
                                System.currentTimeMillis(), currentBody.getTime());

                Intent intent = new Intent(WeightNoFirstDetails.this,
                        ShareToImageAct.class);
                intent.putExtra("shareType", "weightDetailsActShare");
                intent.putExtra("shareParentType", "dynamic");
                intent.putExtra("path", path);
                intent.putExtra("titel", getString(R.string.fenxiang_titel2));
                intent.putExtra(
                        "content",
                        app.getRole_id() == app.getMainRole().getRole_id() ? getString(R.string.fenxiang_weight_content2)
                                : getString(R.string.fenxiang_weight_content2_role));
                intent.putExtra("color", 1);
                intent.putExtra(ShareToImageAct.SHARECATEGORY, 0);
                intent.putExtra(ShareToImageAct.ISTODAY, DateUtils.isToday(currentBody.getTime()));
                dissMissLoading();
                startActivity(intent);
                overridePendingTransition(R.anim.dialog_enter, R.anim.activity_up);
                titleImageLeft.setVisibility(View.VISIBLE);
                titleImageRight.setClickable(true);

                int dayInterval_ByBodyIndex = (int) DateUtils.getHowManyDaysBetweenNewTimeStampAndOldTimeStamp(System.currentTimeMillis(), (currentBody.getTime() == 0 ? System.currentTimeMillis() : currentBody.getTime()));
                if (dayInterval_ByBodyIndex == 0) {
                    middleTextView.setText(getString(R.string.weight_details_title));

                }

                if (getIntent().getIntExtra("key", 0) == 2 || getIntent().getIntExtra("key", 0) == 1) {
                } else {
                    delete.setVisibility(View.VISIBLE);
                    titleImageRight.setVisibility(View.VISIBLE);
                }
            }

            super.handleMessage(msg);
        }
    };

    /**
     * Popup button for a detected screenshot. It closes the popup and builds a share image from
     * the stored screenPath and the two inflated overlays; the result arrives through mhandler.
     */
    class ScreenShareClick implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            StatisticsManager.statistics(app, 31700, 31702, 4, "");
            screenShotPopWin.dismiss();
            new elneriaShareThread(WeightNoFirstDetails.this, mhandler, getElneriaLoading()).screenShotShare(screenPath, screenShotTopLayout,
                    screenShotBottomLayout);
        }

    }

    /**
     * Looks up the body age section, starts it collapsed, and hides it when offline. refreshView
     * shows it and creates bodyAgeEntity only when a positive body age is returned for an adult
     * role.
     */
    private void initBodyAge() {

        bodyAgeLayout = (LinearLayout) findViewById(R.id.body_age_layout);
        body_age_hanler = (RelativeLayout) findViewById(R.id.body_age_hanler);
        body_age_arrow = (ImageView) findViewById(R.id.body_age_arrow);
        body_age_value = (TextView) findViewById(R.id.body_age_value);
        body_age_remind_layout = (LinearLayout) findViewById(R.id.body_age_remind_layout);
        body_age_hanler.setOnClickListener(this);
        bodyAgeLayout.setTag("close");
        // The tag was just set to "close", so this always picks the down arrow; the check mirrors
        // the toggle code in onClick.
        if (bodyAgeLayout.getTag() != null && bodyAgeLayout.getTag().toString().equals("close")) {
            body_age_arrow.setImageResource(R.drawable.wight_detail_down);
        } else {
            body_age_arrow.setImageResource(R.drawable.wight_detail_up);
        }

        boolean networkConnected = HttpUtils.isNetworkConnected(WeightNoFirstDetails.this);
        if (!networkConnected) {
            bodyAgeLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Builds the page, puts placeholder rows in place, and starts loading: from the cache, from
     * the server, or by uploading first. It relies on setTitle having already created the title
     * views, and on currentBody and currentRole being set.
     */
    @Override
    protected void initViews() {
        NoLatinTips.initNolatinTip(this,getWindow().getDecorView(), 220006);
        globalLayout = (LinearLayout) findViewById(R.id.weight_no_first_details_lay);
        setBackGround();
        time = (TextView) findViewById(R.id.title_middle_down);
        // The same string is shown here and sent to the weight record editor.
        timeStr = DateUtils.changeTimeStampToFormatTime(currentBody.getTime(), "MM月dd日 HH:mm");
        time.setText(timeStr);
        time.setTypeface(com.milaRio.commonlibrary.util.TextUtils.getTypeFaceBlod(this, 2));
        // interval and dateStr are computed once and reused by every report-load statistic for
        // this record.
        interval = DateUtils.calculateTime(currentBody.getTime());
        dateStr = DateUtils.changeTimeStampToFormatTime(currentBody.getTime(), "yyyy-MM-dd HH:mm:ss");

        // 评分数
        scoreTextView = (TextView) findViewById(R.id.shuzhi);
        ModUtils.setTypeface(this, scoreTextView, "Medium.otf");
        scoreUnitTextView = (TextView) findViewById(R.id.unit);
        delete = (ImageView) findViewById(R.id.delete);
        delete.setOnClickListener(this);
        bodyItemDesc = (TextView) findViewById(R.id.body_item_desc_tv);
        bodyItemDesc.setOnClickListener(this);
        scrollView = (WeightDetailsScrollView) findViewById(R.id.weight_no_first_scroll);
        itemGlobalLayout = (RelativeLayout) findViewById(R.id.item_global_layout);
        childrenNotifyTips = (RelativeLayout) findViewById(R.id.children_notify);
        closeNotify = (ImageView) findViewById(R.id.notify_close);
        // Child roles see an explanation tip until it is closed with notify_close, which stores
        // the "children_notify" flag so that the tip does not come back.
        if(currentRole.isChildren()&&!(Boolean)SharedPreferenceUtils.getValue(this, "children_notify", "children_notify", Boolean.class)){
            childrenNotifyTips.setVisibility(View.VISIBLE);
            childrenNotifyTips.setOnClickListener(this);
            closeNotify.setOnClickListener(this);
            TextView notifyContent = (TextView) findViewById(R.id.notify_content);
            ModUtils.setTypeface(this, notifyContent, "Medium.otf");
            notifyContent.setText(getResources().getString(R.string.notify_children,
                    getResources().getString(R.string.notify_children_only_weight)));
        }

        // Each section is looked up before initRequestFailLayout runs, because that method hides
        // these views through their fields.
        initResult();
        initSport();
        initBodyAge();
        initDoctorComment();
        initNoNetworkLayout();
        initMosaicNotify();
        goSettingGoalLayout = (LinearLayout) findViewById(R.id.goSettingGoalLayout);
        goalAdvise = (TextView) findViewById(R.id.goal_advise);

        weidabiaoLinearList = (LinearLayout) findViewById(R.id.weight_first_weidabiaolinearList);
        weidabiaoDivider = findViewById(R.id.weidabiaolinearList_divider);
        yajiankangLinearList = (LinearLayout) findViewById(R.id.weight_first_yajiankanglinearList);
        yajiankangDivider = findViewById(R.id.yajiankanglinearList_divider);
        yidabiaoLinearList = (LinearLayout) findViewById(R.id.weight_first_yidabiaolinearList);
        yidabiaoDivider = findViewById(R.id.yidabiaolinearList_divider);
        weight_no_first_global_lay = (LinearLayout) findViewById(R.id.weight_no_first_global_lay);
        scrollView.setOnScrollListener(this);
        // Share button. It ignores taps within 300 ms, needs storage permission on Android 6.0 and
        // later, and skips sharing when the "key" extra is 1. A denied permission request is
        // answered in onRequestPermissionsResult with request code 7.
        titleImageRight.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (ModUtils.isFastDoubleClick(300)) {
                    return;
                }

                if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.M){
                    String permissions [] = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};
                    if (!PermissionUtil.checkPermissions(WeightNoFirstDetails.this,permissions)){
                        PermissionUtil.requestPermissions(WeightNoFirstDetails.this,permissions,7);
                        return;
                    }else {
                        StatisticsManager.statistics((ElneriaApplication) getApplicationContext(), 30400, 30402, 1, "");
                        if (getIntent().getIntExtra("key", 0) != 1) {
                            // Sharing also dismisses the mosaic hint for good, storing 1 for this
                            // role so that initMosaicNotify will not show it again.
                            if(mosaicNotifyLayout.getVisibility() == View.VISIBLE){
                                SharedPreferenceUtils.putValue(WeightNoFirstDetails.this, "weight_detail_mosaic_notify", String.valueOf(currentRole.getRole_id()), 1);
                                mosaicNotifyLayout.startAnimation(mosaicNotifyCloseAm);
                                StatisticsManager.statistics(mApp, 31600, 31606, 13, "");
                            }
                            // Blocks repeat taps while the image is built. mhandler or onResume
                            // makes the button clickable again.
                            titleImageRight.setClickable(false);// 设置无法点击
                            StatisticsUtils.putValue(WeightNoFirstDetails.this, app.getCurrentRole().getRole_id(), "weightDetailsActShare", "dynamic");
                            new elneriaShareThread(WeightNoFirstDetails.this, mhandler,
                                    getElneriaLoading()).share(weight_no_first_global_lay, share_top,
                                    share_bottom);

                        }
                    }


                }else {
                    StatisticsManager.statistics((ElneriaApplication) getApplicationContext(), 30400, 30402, 1, "");
                    if (getIntent().getIntExtra("key", 0) != 1) {
                        if(mosaicNotifyLayout.getVisibility() == View.VISIBLE){
                            SharedPreferenceUtils.putValue(WeightNoFirstDetails.this, "weight_detail_mosaic_notify", String.valueOf(currentRole.getRole_id()), 1);
                            mosaicNotifyLayout.startAnimation(mosaicNotifyCloseAm);
                            StatisticsManager.statistics(mApp, 31600, 31606, 13, "");
                        }
                        titleImageRight.setClickable(false);// 设置无法点击
                        StatisticsUtils.putValue(WeightNoFirstDetails.this, app.getCurrentRole().getRole_id(), "weightDetailsActShare", "dynamic");
                        new elneriaShareThread(WeightNoFirstDetails.this, mhandler,
                                getElneriaLoading()).share(weight_no_first_global_lay, share_top,
                                share_bottom);

                    }
                }


            }
        });

        bodyTypeTextView = (TextView) findViewById(R.id.weight_no_first_body_type_tv);
        bodyTypeTextView.setTypeface(com.milaRio.commonlibrary.util.TextUtils.getTypeFaceBlod(this, 1));
        bodyTypeTextView.setOnClickListener(this);
        initShare();
        RecyclerView ms_recycler = (RecyclerView)findViewById(R.id.ms_recycler);
        ms_ll = findViewById(R.id.ms_ll);
        ms_ll.setVisibility(View.GONE);
        // Milestones are keyed by the record's local id; handleSuccess passes them in later
        // through refreshMilestone.
        if(currentBody!=null){
            milestoneModel = new MilestoneModel(ms_ll, this, currentBody.getId());
        }

        // top三个
        requestFailLayout = (RelativeLayout) findViewById(R.id.item_global_request_fail_layout);

        // item三个分类
        weightDetailsList = (LinearLayout) findViewById(R.id.weight_first_details_list);
        // Shows placeholder rows and the failure layout while loading. invitItem swaps them for
        // the real list once a report is parsed.
        initRequestFailLayout();
        showLoading();

        // isUploaded also refreshes the server id and cacheShfName, so the cache lookup below uses
        // the current name.
        if (isUploaded()) {
            String jsonStr = (String) SharedPreferenceUtils.getValue(this, cacheShfName, cacheShfName, String.class);
            if(TextUtils.isEmpty(jsonStr)){
                hasCache = false;
                getBodyIndexAnalyze();
            }else {
                // The cached report is parsed after a 100 ms delay on the UI thread rather than
                // inside this method.
                mhandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            SuperPropertiesUtils.statiscGoToWeightReport(false,
                                    "缓存",
                                    0,
                                    "",
                                    currentBody.getId_in_server(),
                                    dateStr,
                                    interval);
                            // Set before rendering so that refreshView suppresses the "new" badge
                            // for cached data.
                            hasCache = true;
                            handleSuccess(new JSONObject(jsonStr));
                            dissMissLoading();
                        } catch (JSONException e) {
                            // A cache that cannot be parsed is refetched, and its file and index
                            // entry are removed so that the next load does not read it again.
                            e.printStackTrace();
                            getBodyIndexAnalyze();
                            //有异常就把这个文件删除
                            SharedPreferenceUtils.clearFile(WeightNoFirstDetails.this, cacheShfName);
                            SharedPreferenceUtils.removeKey(WeightNoFirstDetails.this, "local_weight_analyze_files", cacheShfName);
                        }
                    }
                },100);

            }
        } else {
            // Not on the server yet: upload the record first; the upload reply then requests the
            // analysis.
            uploadBodyIndexDataByJava(false, this, currentBody, app.getUser_id(), app.getCurrentRole().getRole_id(), app.getCurrentRole().getRemote_user_id(), app.getCurrentRole().getRole_id());
        }

        // A "key" extra of 2 hides the goal prompt, delete and share. Every other value shows
        // delete and re-evaluates the goal prompt.
        if (getIntent().getIntExtra("key", 0) == 2) {
            findViewById(R.id.goSettingGoalLayout).setVisibility(View.GONE);
            delete.setVisibility(View.GONE);
            titleImageRight.setVisibility(View.GONE);
        } else {
            delete.setVisibility(View.VISIBLE);
            refreshSettingGoalLayout();
            // Unless the screen was opened from the trend view, this stores true under
            // "force_to_setting_goal_weight" plus the role id.
            if (!getIntent().getBooleanExtra("fromNewTrend", false)) {
                SharedPreferenceUtils.putValue(
                        this,
                        "ELNERIA",
                        "force_to_setting_goal_weight" + app.getCurrentRole().getRole_id(),
                        true);
            }

        }

    }

    /**
     * Retry layout shown by the string onFailure; its text button retries through onClick.
     */
    private void initNoNetworkLayout() {
        noNetWorkLayout = (RelativeLayout) findViewById(R.id.request_failed_layout);
        refreshTv = (TextView) findViewById(R.id.no_network_tv);
        refreshTv.setOnClickListener(this);
    }

    private ScaleAnimation mosaicNotifyShowAm;
    private ScaleAnimation mosaicNotifyCloseAm;
    /**
     * Sets up the mosaic hint for roles that have not dismissed it. The stored per-role value 1
     * means dismissed; any other value sets up the animations and schedules the hint.
     */
    private void initMosaicNotify() {
        mosaicNotifyLayout = (RelativeLayout) findViewById(R.id.mosaic_notify_layout);
        mosaicNotifyLayout.setOnClickListener(this);

        int isClose = (int) SharedPreferenceUtils.getValue(this, "weight_detail_mosaic_notify", String.valueOf(currentRole.getRole_id()), Integer.class);
        if(isClose != 1 ){
            final ImageView closeBt = (ImageView) mosaicNotifyLayout.findViewById(R.id.close);
            closeBt.setOnClickListener(this);

            // Both scale animations pivot near the top-right corner of the hint (95% across, 15%
            // down) and last 300 ms, overshooting on show and anticipating on close.
            mosaicNotifyShowAm = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f, Animation.RELATIVE_TO_SELF, 0.95f, Animation.RELATIVE_TO_SELF, 0.15f);
            mosaicNotifyShowAm.setDuration(300);
            mosaicNotifyShowAm.setInterpolator(new OvershootInterpolator());
            mosaicNotifyCloseAm = new ScaleAnimation(1.0f, 0.0f, 1.0f, 0.0f, Animation.RELATIVE_TO_SELF, 0.95f, Animation.RELATIVE_TO_SELF, 0.15f);
            mosaicNotifyCloseAm.setDuration(300);
            mosaicNotifyCloseAm.setInterpolator(new AnticipateInterpolator());
            // fillAfter keeps the hint scaled to zero after closing, and the end listener also
            // hides it and disables its clicks. The share click starts this close animation only
            // while the hint is visible.
            mosaicNotifyCloseAm.setFillAfter(true);
            mosaicNotifyCloseAm.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    mosaicNotifyLayout.setVisibility(View.GONE);
                    mosaicNotifyLayout.setClickable(false);
                    closeBt.setClickable(false);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });



            // The hint appears 3 seconds after the screen is built, logged as a show event.
            mhandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    StatisticsManager.statistics(mApp, 31600, 31604, 13, "");
                    mosaicNotifyLayout.setVisibility(View.GONE);
                    mosaicNotifyLayout.startAnimation(mosaicNotifyShowAm);
                }
            }, 3000);

        }
    }

    /**
     * Placeholder state: hides every real section, shows the failure layout, and fills the list
     * with nine skeleton rows from WeightDetailsUtils.createBody, indexed 0 to 8 with their expand
     * parts hidden. invitItem clears this state by swapping which layout is visible.
     */
    private void initRequestFailLayout() {
        // 隐藏所有的子view,显示请求失败的view
        itemGlobalLayout.setVisibility(View.GONE);
        bodyAgeLayout.setVisibility(View.GONE);
        delete.setVisibility(View.VISIBLE);
        goSettingGoalLayout.setVisibility(View.GONE);
        requestFailLayout.setVisibility(View.VISIBLE);
        doctorLayout.setVisibility(View.GONE);
        compareLayout.setVisibility(View.GONE);
        childrenComapreLayout.setVisibility(View.GONE);
        for (int i = 0; i < 9; i++) {
            View view = LayoutInflater.from(this).inflate(R.layout.weight_first_body_data_item, null);
            ViewHolder holder = new ViewHolder();
            holder.liftImage = (ImageView) view.findViewById(R.id.liftImage);
            holder.tvTitle = (TextView) view.findViewById(R.id.textContent);
            holder.shuzhi = (TextView) view.findViewById(R.id.shuzhi);
            holder.shuzhi.setTypeface(com.milaRio.commonlibrary.util.TextUtils.getTypeFaceBlod(this, 0));
            holder.unit = (TextView) view.findViewById(R.id.unit);
            holder.horzhiLine = (HorzhiLine) view.findViewById(R.id.horzhiLine);
            holder.horzhiLine.setVisibility(View.VISIBLE);
            LinearLayout expandable = (LinearLayout) view.findViewById(R.id.expandable);
            expandable.setVisibility(View.GONE);
            TextView textStateone = (TextView) view.findViewById(R.id.textState);
            textStateone.setVisibility(View.GONE);
            ImageView ima = (ImageView) view.findViewById(R.id.liftImageOne);
            ima.setVisibility(View.GONE);
            WeightDetailsUtils.createBody(i, holder, currentBody);
            weightDetailsList.addView(view);
        }
    }

    /**
     * BMI row views, found again each time invitBmi runs.
     */
    private LinearLayout bmiExpandableLayout;
    private ImageView bmiArrow;
    private RelativeLayout bmiItemLayout;
    private WeightHengTiao hengtiao;
    /**
     * Goal advice text. handleSuccess fills the view it finds by id, not this field.
     */
    private TextView goalAdvise;// 温馨提示

    /**
     * Fills and shows the BMI row from the BMI report entity and the record's own BMI, and starts
     * it collapsed. It runs after invitItem in handleSuccess because it needs bmiEntity parsed
     * from the reply.
     */
    private void invitBmi(ReportEntity model) {

        // Available width for bars: screen width minus 60dp.
        fatWight = nowWidth - ModUtils.dip2px(this, 60);
        bmi_layout = (LinearLayout) findViewById(R.id.bmi_layout);
        bmiArrow = (ImageView) findViewById(R.id.bmi_arrow);
        bmiItemLayout = (RelativeLayout) findViewById(R.id.bmi_item_layout);
        bmiItemLayout.setOnClickListener(this);
        bmiExpandableLayout = (LinearLayout) findViewById(R.id.bmi_expandable);
        bmi_value = (TextView) findViewById(R.id.bmi_value);
        bmi_value.setTypeface(com.milaRio.commonlibrary.util.TextUtils.getTypeFaceBlod(this, 1));
        hengtiao = (WeightHengTiao) findViewById(R.id.bmi_hengtiao);
        hengtiao.setBmiArray(model);
        int[] fatSertionvalue = BodyCompositionSectionGlobal.BMI;
        // The displayed value comes from the record, rounded by NumUtils; the bar comes from the
        // server's BMI report.
        bmi_value.setText(NumUtils.roundValue(currentBody.getBmi()) + "");
        bmi_layout.setVisibility(View.VISIBLE);
        bmi_layout.setTag("close");
        if (bmi_layout.getTag() != null && bmi_layout.getTag().toString().equals("close")) {
            bmiArrow.setImageResource(R.drawable.wight_detail_down);
        } else {
            bmiArrow.setImageResource(R.drawable.wight_detail_up);
        }
    }


    /**
     * Opens the body age explanation and records the state in the tag that onClick checks.
     */
    private void openBodyAgeExpandingLayout() {
        bodyAgeLayout.setTag("open");
        body_age_remind_layout.setVisibility(View.VISIBLE);
    }

    private void closeBodyAgeExpandingLayout() {
        bodyAgeLayout.setTag("close");
        body_age_remind_layout.setVisibility(View.GONE);
    }

    /**
     * Single click dispatcher for most views on the page. Several branches need a network
     * connection, and several ignore repeat taps through ModUtils.isFastDoubleClick with the
     * window in milliseconds.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Delete needs a network connection and ignores taps within 1 s; delet_bodyindex_data
            // then decides whether deletion is allowed.
            case R.id.delete:
                if (!HttpUtils.isNetworkConnected(WeightNoFirstDetails.this)) {
                    ElneriaToast.showToast(WeightNoFirstDetails.this, getString(R.string.toast_no_network));
                } else {
                    if (ModUtils.isFastDoubleClick(1000)) {
                        return;
                    }

                    StatisticsManager.statistics((ElneriaApplication) getApplicationContext(), 30400, 30415, 1, "");
                    delet_bodyindex_data();

                }
                break;
            // Toggles the body age explanation. The first time it opens, a "see about index" event
            // is sent, and the entity's expand flag keeps that event from being sent again.
            case R.id.body_age_hanler:
                if (bodyAgeLayout.getTag() != null && bodyAgeLayout.getTag().toString().equals("close")) {
                    body_age_arrow.setImageResource(R.drawable.wight_detail_up);
                    bodyAgeLayout.setTag("open");
                    openBodyAgeExpandingLayout();
                    if (!bodyAgeEntity.isExpand()) {
                        bodyAgeEntity.setExpand(true);
                        SuperPropertiesUtils.statiscSeeAboutIndex(bodyAgeEntity);
                    }
                    StatisticsManager.statistics((ElneriaApplication) getApplicationContext(), 30400, 30412, 1, "");
                } else {
                    bodyAgeLayout.setTag("close");
                    body_age_arrow.setImageResource(R.drawable.wight_detail_down);
                    closeBodyAgeExpandingLayout();
                }
                break;
            // Toggles the BMI explanation with the same once-per-entity event as the other rows.
            case R.id.bmi_item_layout:// 展开bmi
                if (bmi_layout.getTag() != null && bmi_layout.getTag().toString().equals("close")) {
                    bmi_layout.setTag("open");
                    bmiArrow.setImageResource(R.drawable.wight_detail_up);
                    bmiExpandableLayout.setVisibility(View.VISIBLE);
                    if (!bmiEntity.isExpand()) {
                        bmiEntity.setExpand(true);
                        SuperPropertiesUtils.statiscSeeAboutIndex(bmiEntity);
                    }
                    StatisticsManager.statistics((ElneriaApplication) getApplicationContext(), 30400, 30421, 1, "");
                } else {
                    bmi_layout.setTag("close");
                    bmiArrow.setImageResource(R.drawable.wight_detail_down);
                    bmiExpandableLayout.setVisibility(View.GONE);
                }
                break;
            case R.id.body_item_desc_tv:
                StatisticsManager.statistics((ElneriaApplication) getApplicationContext(), 30400, 30418, 1, "");
                Intent intent = new Intent(WeightNoFirstDetails.this, GuidanceExplainNewAct.class);
                intent.putExtra("title", getString(R.string.body_index_guidance_title));
                intent.putExtra("type", 1);
                startActivity(intent);
                break;
            // Opens the body type dialog and hides the "new" badge.
            case R.id.weight_no_first_body_type_tv://体型详情提示
                boolean fastDoubleClick = ModUtils.isFastDoubleClick(1000);
                if (fastDoubleClick) {
                    return;
                }
                hasNewChange.setVisibility(View.GONE);
                StatisticsManager.statistics((ElneriaApplication) getApplicationContext(), 30400, 30403, 1, "");
                // Out-of-range types fall back to 5; a bodyType of 0 or 12 is sent as 5.
                if (bodyType > 9 || bodyType < 1) {
                    bodyType = 5;
                }
                // AppUtil.isOld selects dialog type 5 instead of 4; all other extras are the same.
                if(AppUtil.isOld(WeightNoFirstDetails.this)){
                    intent = new Intent(WeightNoFirstDetails.this, CommonDialogAct.class);
                    intent.putExtra("type", 5);
                    intent.putExtra("bodyType", bodyType);
                    intent.putExtra("bodyContent", bodyTypeContent);
                    intent.putExtra("title", getString(R.string.body_type_title));
                    intent.putExtra("time", currentBody.getTime());
                    intent.putExtra("isVip",userEntity.isVip());
                    intent.putExtra("hasNew", hasNew);
                    intent.putExtra("isHealthVipData", isHealthVipData);
                    intent.putExtra("doctor_entity",doctorEntity);

                    startActivity(intent);
                }else {
                    intent = new Intent(WeightNoFirstDetails.this, CommonDialogAct.class);
                    intent.putExtra("type", 4);
                    intent.putExtra("bodyType", bodyType);
                    intent.putExtra("bodyContent", bodyTypeContent);
                    intent.putExtra("title", getString(R.string.body_type_title));
                    intent.putExtra("time", currentBody.getTime());
                    intent.putExtra("isVip",userEntity.isVip());
                    intent.putExtra("hasNew", hasNew);
                    intent.putExtra("isHealthVipData", isHealthVipData);
                    intent.putExtra("doctor_entity",doctorEntity);
                    startActivity(intent);
                }

                break;
            // Goal setting uses request code 12300; onActivityResult then re-checks whether the
            // goal prompt should still show.
            case R.id.change_goal:// 去设置目标体重
                if (!HttpUtils.isNetworkConnected(this)) {
                    ElneriaToast.showToast(this, getString(R.string.toast_no_network));
                    return;
                }
                if (ModUtils.isFastDoubleClick(1000)) {
                    return;
                }
                StatisticsManager.statistics((ElneriaApplication) getApplicationContext(), 30400, 30414, 1, "");
                Intent goalSetting = new Intent(this, GoalSettingAct.class);
                goalSetting.putExtra("shortcut", "bodySetting");
                goalSetting.putExtra("recommend_weight_goal", adviseWeight);
                startActivityForResult(goalSetting, 12300);
                break;
            // Retry: isUploaded refreshes the server id, then the analysis is requested if the
            // record is on the server, or the upload is repeated if it is not.
            case R.id.no_network_tv:
                if (!HttpUtils.isNetworkConnected(WeightNoFirstDetails.this)) {
                    ElneriaToast.showToast(WeightNoFirstDetails.this, getString(R.string.toast_no_network));
                } else {
                    if (ModUtils.isFastDoubleClick(1000)) {
                        return;
                    }
                    if (isUploaded()) {
                        getBodyIndexAnalyze();
                    } else {
                        uploadBodyIndexDataByJava(false, this, currentBody, app.getUser_id(), app.getCurrentRole().getRole_id(), app.getCurrentRole().getRemote_user_id(), app.getCurrentRole().getRole_id());
                    }
                }
                break;
            case R.id.no_network_img:
                if (!HttpUtils.isNetworkConnected(WeightNoFirstDetails.this)) {
                    ElneriaToast.showToast(WeightNoFirstDetails.this, getString(R.string.toast_no_network));
                } else {
                    if (ModUtils.isFastDoubleClick(1000)) {
                        return;
                    }

                    getBodyIndexAnalyze();
                }
                break;
            // Closing the mosaic hint stores 1 for this role, so initMosaicNotify skips it next
            // time.
            case R.id.close:
                SharedPreferenceUtils.putValue(WeightNoFirstDetails.this, "weight_detail_mosaic_notify", String.valueOf(currentRole.getRole_id()), 1);
                mosaicNotifyLayout.startAnimation(mosaicNotifyCloseAm);
                break;
            case R.id.notify_close:
                if(childrenNotifyTips!=null){
                    childrenNotifyTips.setVisibility(View.GONE);
                    SharedPreferenceUtils.putValue(this, "children_notify", "children_notify", true);
                }
                break;
            // With labels present, the arrow toggles the record panel: open clears the summary,
            // closed shows the first 14 characters. With no labels, it fetches them, and succeed
            // opens the editor.
            case R.id.record_arrow:
                StatisticsManager.statistics((ElneriaApplication) getApplicationContext(), 30400, 30420, 1, "");
                if (lablesSize > 0) {

                    if (sRecordTabLayout.getTag() != null && sRecordTabLayout.getTag().toString().equals("close")) {
                        sRecordTabLayout.setTag("open");
                        sRecordArrow.setImageResource(R.drawable.arrow_up_gray);
                        sRecordContentLayout.setVisibility(View.VISIBLE);
                        if (sRecordInfo != null) sRecordInfo.setText("");
                    } else {
                        sRecordTabLayout.setTag("close");
                        sRecordArrow.setImageResource(R.drawable.arrow_down_gray);
                        sRecordContentLayout.setVisibility(View.GONE);
                        if (sRecordInfo != null&&!com.milaRio.commonlibrary.util.TextUtils.isEmpty(labelString.toString())){
                            sRecordInfo.setText(StringUtils.subStringForName(labelString.toString(),14));
                        }
                    }
                } else {
                    if (NetWorkUtils.isNetworkConnected(getApplicationContext())) {
                        showLoading();
                        dataModel.getLabels(currentBody.getId_in_server());
                    } else {
                        ElneriaToast.showToast(getApplicationContext(), R.string.network_fail);
                    }
                }
                break;
            // Same toggle as the arrow, but without fetching when there are no labels; it also
            // marks the statistics payload as changed.
            case R.id.s_record_tab_layout:
                StatisticsManager.statistics((ElneriaApplication) getApplicationContext(), 30400, 30420, 1, "");
                if (lablesSize > 0) {

                    if (sRecordTabLayout.getTag() != null && sRecordTabLayout.getTag().toString().equals("close")) {
                        sRecordTabLayout.setTag("open");
                        sRecordArrow.setImageResource(R.drawable.arrow_up_gray);
                        sRecordContentLayout.setVisibility(View.VISIBLE);
                        if (sRecordInfo != null) sRecordInfo.setText("");
                    } else {
                        sRecordTabLayout.setTag("close");
                        sRecordArrow.setImageResource(R.drawable.arrow_down_gray);
                        sRecordContentLayout.setVisibility(View.GONE);
                        if (sRecordInfo != null&&!com.milaRio.commonlibrary.util.TextUtils.isEmpty(labelString.toString())){
                            sRecordInfo.setText(StringUtils.subStringForName(labelString.toString(),14));
                        }
                    }
                }
                if(object!=null) {
                    try {
                        object.put("change", true);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                break;
            // The doctor tab only marks the statistics payload as changed.
            case R.id.s_doctor_tab_layout:
                if(object!=null) {
                    try {
                        object.put("change", true);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                break;
            case R.id.s_doctor_detail:
                StatisticsManager.statistics((ElneriaApplication) getApplicationContext(), 30400, 30413, 1, "");
                Intent sIntent = new Intent(WeightNoFirstDetails.this,
                        SDoctorDetailsAct.class);
                sIntent.putExtra("time",currentBody.getTime());
                sIntent.putExtra("role",currentRole);
                sIntent.putExtra("title",sDoctorDetailTv.getText().toString());
                sIntent.putExtra("doctor_entity",doctorEntity);
                startActivity(sIntent);
                break;

            // Always fetches labels and opens the editor through succeed, whether or not labels
            // are present.
            case R.id.label_detail:
                if (NetWorkUtils.isNetworkConnected(getApplicationContext())) {
                    showLoading();
                    dataModel.getLabels(currentBody.getId_in_server());
                } else {
                    ElneriaToast.showToast(getApplicationContext(), R.string.network_fail);
                }
                break;
            // The action list is passed as the JSON array string saved by refreshSportLayout, and
            // only when it is non-empty.
            case R.id.sport_text_info1:
                Intent i = new Intent(WeightNoFirstDetails.this, SportRecommendListAct.class);
                if (!com.milaRio.commonlibrary.util.TextUtils.isEmpty(sportString)) {
                    i.putExtra("actionList", sportString);
                }
                startActivity(i);
                break;
            default:
                break;
        }
    }

    /**
     * Decides whether deletion may proceed. For a record whose abnormal flag is 0, it counts the
     * role's records with the same check; at a count of 0 or 1 it shows a notice with one button
     * instead of deleting. Example: a role with a single normal record sees the notice. Otherwise
     * it asks for confirmation.
     */
    private void delet_bodyindex_data() {

        if (currentBody.getAbnormalFlag() == 0) {
            int mainRoleRecordCount = OperationDB_BodyIndex.queryBodyIndexCountByRoleAndAbnormalFlag(this, app.getRole_id(), true);
            if (mainRoleRecordCount <= 1) {
                DialogFactory dialog = new DialogFactory(this);
                dialog.createModelMaxTwoLineTextOneButtonDialog(R.layout.dialog_model_max_two_line_text_one_button, getResources().getString(R.string.notice24), getString(R.string.notice25));
                dialog.setPositiveButton(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                dialog.show();
            } else {
                deleteRecordConform();
            }
        } else {
            deleteRecordConform();
        }
    }

    /**
     * Asks for confirmation with the record's weight in the user's unit. On confirm, it shows
     * loading and posts a DeleteBodyIndexEntity to DynamicDataChange; it does not delete locally.
     * The watcher's -2 or -1 signal clears loading, and -1 closes the page.
     */
    private void deleteRecordConform() {
        String firstText = getResources().getString(R.string.notice26).concat(NumUtils.changeWeightUnitFloat(this, currentBody.getWeight(),app.getUserId_2(),app.getRole_id())).concat(getResources().getString(R.string.notice27));
        DialogFactory dialog = new DialogFactory(this);
        dialog.createModelMaxTwoLineTextDialog(R.layout.dialog_model_max_two_line_text, firstText, getString(R.string.button_confirm), getString(R.string.button_cancel));
        dialog.setNegativeButton(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        dialog.setPositiveButton(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (!HttpUtils.isNetworkConnected(WeightNoFirstDetails.this)) {
                    ElneriaToast.showToast(WeightNoFirstDetails.this, R.string.notice28);
                } else {
                    showLoading();
                    // Records opened from the trend view identify their timeline entry by looking
                    // up the "bid" local id in the database. Other records take the list position
                    // and "timLine_id" from the intent.
                    if (getIntent() != null && getIntent().getBooleanExtra("fromNewTrend",false)) {
                        DeleteBodyIndexEntity entity = new DeleteBodyIndexEntity();
                        entity.setDynType(getIntent().getIntExtra("type", -1));
                        // The long "bid" extra is narrowed to int; -1 is used when it is missing.
                        entity.setLocal_id((int) getIntent().getLongExtra(
                                "bid",
                                -1));
                        TimeLineEntity timeLineEntity = OperationDB.queryTimeLineDataByIDAndType(app, app.getCurrentRole().getRole_id(),
                                (int) getIntent().getLongExtra("bid", -1),
                                0);
                        if (timeLineEntity != null) {
                            entity.setTimLine_id(timeLineEntity.getId());
                        }

                        DynamicDataChange.getInstance().notifyDataChange(
                                entity);
                    } else {
                        DeleteBodyIndexEntity entity = new DeleteBodyIndexEntity();
                        entity.setDynType(getIntent().getIntExtra("type", -1));
                        entity.setPosition(getIntent().getIntExtra("position",
                                -1));
                        entity.setLocal_id((int) getIntent().getLongExtra(
                                "bid",
                                -1));
                        entity.setTimLine_id(getIntent().getLongExtra(
                                "timLine_id",
                                -1));
                        DynamicDataChange.getInstance().notifyDataChange(
                                entity);
                    }

                }
            }
        });
        dialog.show();
    }


    private TextView scoreTextView;
    private TextView scoreUnitTextView;
    /**
     * Pixel defaults that onCreate replaces with converted dp values before any row uses them.
     */
    private int tatePading = 15;
    private int tatePading_left = 20;
    private int padingTop = 5;
    private int padingBottom = 5;

    /**
     * Shows the goal prompt only for adult roles with no goal weight whose record for today has
     * both weight and body fat, and only when online. All other cases hide it.
     */
    private void refreshSettingGoalLayout() {
        // 未设置目标体重、今日有体重和体脂数据且非儿童时提醒设置目标体重
        if (app != null && app.getCurrentRole().getGoal_weight() <= 0
                && app.getTodayBody().getWeight() > 0
                && app.getTodayBody().getBody_fat() > 0
                && !app.getCurrentRole().isChildren()) {
            if (HttpUtils.isNetworkConnected(this)) {
                findViewById(R.id.goSettingGoalLayout).setVisibility(View.VISIBLE);
            }
        } else {
            LinearLayout goalLayout = (LinearLayout) findViewById(R.id.goSettingGoalLayout);
            if (goalLayout != null) {
                goalLayout.setVisibility(View.GONE);
            }
        }
    }


    /**
     * 所有要点击展开闭合的项的添加到集合--listener里
     * ---> 点击--->miss方法迭代所有添加的项 根据是否关闭插件大小
     * 来关闭文本图标，根据是否是当前点击的项的父view来关闭其他文本参数的布局
     */
    public void miss(LinearLayout alfa) {
        // Collapses every panel except alfa. A tag of 1 means open: its arrow flips down and the
        // tag becomes 2 (closed). Any panel still shown runs the expand animation to close.
        for (LinearLayout aLinearLayout : listener) {
            if (aLinearLayout != alfa) {
                ImageView arrow = null;
                if (aLinearLayout.getTag() != null) {
                    if (Integer.parseInt(aLinearLayout.getTag().toString()) == 1) {
                        arrow = (ImageView) ((LinearLayout) aLinearLayout.getParent()).findViewById(R.id.liftImageOne);
                        if (arrow != null) {
                            arrow.setImageResource(R.drawable.wight_detail_down);
                        }
                        aLinearLayout.setTag(2);
                    }
                }
                if (aLinearLayout.isShown()) {
                    dismissOrShowOne(aLinearLayout);
                }

            }
        }

    }

    /**
     * 根据传递的布局，执行消失和显示动画
     *
     * @param targetOne
     */
    public synchronized void dismissOrShowOne(View targetOne) {
        // Starts ViewExpandAnimation on the view; the same call both opens and closes a row.
        ViewExpandAnimation ani = new ViewExpandAnimation(targetOne);
        targetOne.startAnimation(ani);
    }

    /**
     * 传递监听集合里的所有项，添加到主布局，默认设置tag标志项来决定显示关闭文本
     */
    public void invit() {
        // Entry point used by handleSuccess to build the report rows.
        invitItem();
    }

    private View weidabiaoDivider, yajiankangDivider, yidabiaoDivider;
    /**
     * Reused for each row inside invitItem's loop.
     */
    private View view;

    /**
     * Builds the report rows from data and model. Each index gets a fresh row view; it is shaped
     * by its marker or entity type, given an expand toggle, and added to the list of the latest
     * header seen. Headers must arrive in the order 1, 3, 5: a row met before a type-1 header is
     * added to no list. It also swaps the placeholder for the real list.
     */
    public void invitItem() {
        itemGlobalLayout.setVisibility(View.VISIBLE);
        requestFailLayout.setVisibility(View.GONE);
        int constant = 0;
        int lineShow = 0;

        // Fourteen rows, or fifteen with a stored muscle level. The last index, lineShow, becomes
        // a hidden spacer and ends the loop, so data needs 13 or 14 entries.
        if (model.get_storeMuscleLevel() != null && model.get_storeMuscleLevel().getNum() > 0) {
            constant = 15;
            lineShow = 14;
        } else {
            constant = 14;
            lineShow = 13;
        }

        for (int i = 0; i < constant; i++) {
            view = LayoutInflater.from(this).inflate(R.layout.weight_first_body_data_item, null);
            final LinearLayout expandable = (LinearLayout) view.findViewById(R.id.expandable);
            final RelativeLayout expandable_toggle_button = (RelativeLayout) view.findViewById(R.id.expandable_toggle_button);
            ViewHolder holder = new ViewHolder();
            wigeht = new widgetAddView(this);
            holder.tvTitle = (TextView) view.findViewById(R.id.textContent);
            holder.shuzhi = (TextView) view.findViewById(R.id.shuzhi);
            holder.shuzhi.setTypeface(com.milaRio.commonlibrary.util.TextUtils.getTypeFaceBlod(this, 1));
            holder.verlline = (TextView) view.findViewById(R.id.verlline);
            holder.textState = (TextView) view.findViewById(R.id.textState);
            holder.bai_kuang = (LinearLayout) view.findViewById(R.id.bai_kuang);
            holder.hengtiaoRelative = (RelativeLayout) view.findViewById(R.id.hengtiaoRelative);
            holder.hengTiao = (WeightHengTiao) view.findViewById(R.id.hengtiao);
            holder.liftImage = (ImageView) view.findViewById(R.id.liftImage);
            holder.jingshiImage = (ImageView) view.findViewById(R.id.jingshiImage);
            holder.linear = (RelativeLayout) view.findViewById(R.id.expandable_toggle_button);
            holder.expandable = (LinearLayout) view.findViewById(R.id.expandable);
            holder.horzhiLine = (HorzhiLine) view.findViewById(R.id.horzhiLine);
            holder.tagLine = view.findViewById(R.id.tag_line);
            view.setTag(holder);
            holder.item = (RelativeLayout) view.findViewById(R.id.item);
            holder.LinearLayout  = (LinearLayout) view.findViewById(R.id.linetest);
            holder.liftImageOne = (ImageView) view.findViewById(R.id.liftImageOne);
            holder.unit = (TextView) view.findViewById(R.id.unit);

            // Hides the bottom line where a group ends. Example with danger 2, attention 3, safe
            // 5: lines at i = 2 and 5 are hidden, i = 7 (sum plus 2) is hidden, and i = 14 (all
            // three plus 4) is hidden.
            int dangerNum = model.getBodyDangerNum();
            if (i == dangerNum && model.getBodyDangerNum() !=0){
                holder.horzhiLine.setVisibility(View.GONE);
            }
            if (model.getBodyAttentionNum()+model.getBodyDangerNum() == i) {
                holder.horzhiLine.setVisibility(View.GONE);
            }
            if(model.getBodyAttentionNum() != 0 && model.getBodyDangerNum() == 0 && model.getBodyAttentionNum()+model.getBodyDangerNum()+2 == i){
                holder.horzhiLine.setVisibility(View.GONE);
            }
            if(model.getBodyAttentionNum() != 0 && model.getBodyDangerNum() != 0 && model.getBodyAttentionNum()+model.getBodyDangerNum()+2 == i){
                holder.horzhiLine.setVisibility(View.GONE);
            }
            if (i == model.getBodyAttentionNum()+model.getBodyDangerNum()+model.getBodySafeNum() + 4) {
                holder.horzhiLine.setVisibility(View.GONE);
            }

            // Trailing spacer: a gone row with a 35dp height added to the standard list. break
            // stops here, so indices past lineShow are never read.
            if (i == lineShow) {
                view.setVisibility(View.GONE);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ModUtils.dip2px(this, 35));
                view.setLayoutParams(params);
                yidabiaoLinearList.addView(view);
                break;
            }

            Log.i("elneria", "i==" + i + " value===" + data.get(i).toString());
            // Integer entries become headers or hidden separator rows; ReportEntity entries become
            // measurable rows.
            if (data.get(i) instanceof Integer) {//不是ReportEntity的实例
                if (((Integer) data.get(i)).intValue() == 1) {// 说明是某种类型的第一个
                    initHead1(holder, view);
                } else if (((Integer) data.get(i)).intValue() == 2) {
                    initLine(holder, view);
                } else if (((Integer) data.get(i)).intValue() == 3) {
                    initHead3(holder, view);
                } else if (((Integer) data.get(i)).intValue() == 4) {
                    initLineTwo(holder, view);
                } else if (((Integer) data.get(i)).intValue() == 5) {
                    initHead2(holder, view);
                }
            } else if (data.get(i) instanceof ReportEntity) {//是ReportEntity的实例
                ReportEntity bodyCompositionReportBaseEntity = (ReportEntity) data.get(i);
                // The toggle button carries its entity, so the click listener can send the
                // once-only "see about index" event.
                expandable_toggle_button.setTag(bodyCompositionReportBaseEntity);

                // Each body type has its own filler. An entity whose type matches no case keeps
                // the row's default layout.
                switch (ComponentBodyTypeEnum.getEmnuByIndex(bodyCompositionReportBaseEntity.GetBodyType())) {
                    case BMR://基础代谢率
                        initBMR(holder, bodyCompositionReportBaseEntity, view);
                        break;
                    case BONE://骨量
                        initBoneMass(holder, bodyCompositionReportBaseEntity, view);
                        break;
                    case FAT://体脂肪率
                        initBodyFat(holder, bodyCompositionReportBaseEntity, view);
                        break;
                    case INFAT://内脏脂肪
                        initInFat(holder, bodyCompositionReportBaseEntity, view);
                        break;
                    case MUSCLE://肌肉率
                        initMuscle(holder, bodyCompositionReportBaseEntity, view);
                        break;
                    case MUSCLEQUALITY://肌肉量
                        initMuscleMass(holder, bodyCompositionReportBaseEntity, view);
                        break;
                    case PROTEIN://蛋白质
                        initProtein(holder, bodyCompositionReportBaseEntity, view);
                        break;
                    case WATER://体水分
                        initWater(holder, bodyCompositionReportBaseEntity, view);
                        break;
                    case WEIGHT://体重
                        initWeight(holder, bodyCompositionReportBaseEntity, view);
                        break;

                }


            }
            // Row expand toggle. It ignores taps within 400 ms, collapses the other rows through
            // miss, flips this row's tag (null or 2 opens, 1 closes) and arrow, and sends the
            // once-per-entity event on first open. Header rows are disabled, so only entity rows
            // react.
            expandable_toggle_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (ModUtils.isFastDoubleClick(400)) {
                        return;
                    }
                    ViewGroup parent = (ViewGroup) v.getParent();

                    miss(expandable);
                    ImageView ordinaryImage = null;
                    ordinaryImage = (ImageView) parent.findViewById(R.id.liftImageOne);


                    ReportEntity entity = (ReportEntity) v.getTag();
                    if (expandable.getTag() != null) {
                        if (Integer.parseInt(expandable.getTag().toString()) == 1) {
                            ordinaryImage.setImageResource(R.drawable.wight_detail_down);
                            expandable.setTag(2);
                        } else {
                            expandable.setTag(1);
                            ordinaryImage.setImageResource(R.drawable.wight_detail_up);
                            if (!entity.isExpand()) {
                                entity.setExpand(true);
                                v.setTag(entity);
                                SuperPropertiesUtils.statiscSeeAboutIndex((ReportEntity) v.getTag());

                            }
                        }
                    } else {
                        ordinaryImage.setImageResource(R.drawable.wight_detail_up);
                        expandable.setTag(1);
                        if (!entity.isExpand()) {
                            entity.setExpand(true);
                            v.setTag(entity);
                            SuperPropertiesUtils.statiscSeeAboutIndex((ReportEntity) v.getTag());
                        }
                    }
                    dismissOrShowOne(expandable);
                }
            });
            listener.add(expandable);
            // Every panel starts collapsed; ViewExpandAnimation opens it on tap.
            invitGoneTop(expandable); // 一开始想全部隐藏,后来点击父布局,挨个展开
            // Routes by the header flags: only danger seen goes to the danger list, danger and
            // attention seen goes to the attention list, all three go to the standard list.
            if (weidabiao && !yajiankang && !yidabiao) {

                weidabiaoLinearList.addView(view);

            } else {
                if (weidabiao && yajiankang && !yidabiao) {
                    yajiankangLinearList.addView(view);
                } else {
                    if (weidabiao && yajiankang && yidabiao) {
                        yidabiaoLinearList.addView(view);
                    }
                }

            }

        }

        // Hides the divider of each group whose header was gone. Only the six cases with one or
        // two empty groups are handled; with none or all three empty, the dividers keep their
        // layout defaults.
        if (weidabiaoISGONE && !yajiankangISGONE && !yidabiaoISGONE) {
            weidabiaoDivider.setVisibility(View.GONE);
            yajiankangDivider.setVisibility(View.VISIBLE);
            yidabiaoDivider.setVisibility(View.VISIBLE);
        } else {
            if (yajiankangISGONE && !weidabiaoISGONE && !yidabiaoISGONE) {
                weidabiaoDivider.setVisibility(View.VISIBLE);
                yajiankangDivider.setVisibility(View.GONE);
                yidabiaoDivider.setVisibility(View.VISIBLE);
            } else {
                if (yidabiaoISGONE && !weidabiaoISGONE && !yajiankangISGONE) {
                    weidabiaoDivider.setVisibility(View.VISIBLE);
                    yajiankangDivider.setVisibility(View.VISIBLE);
                    yidabiaoDivider.setVisibility(View.GONE);
                } else {
                    if (weidabiaoISGONE && yajiankangISGONE && !yidabiaoISGONE) {
                        weidabiaoDivider.setVisibility(View.GONE);
                        yajiankangDivider.setVisibility(View.GONE);
                        yidabiaoDivider.setVisibility(View.VISIBLE);
                    } else {
                        if (weidabiaoISGONE && yidabiaoISGONE && !yajiankangISGONE) {
                            weidabiaoDivider.setVisibility(View.GONE);
                            yajiankangDivider.setVisibility(View.VISIBLE);
                            yidabiaoDivider.setVisibility(View.GONE);
                        } else {
                            if (yajiankangISGONE && yidabiaoISGONE && !weidabiaoISGONE) {
                                weidabiaoDivider.setVisibility(View.VISIBLE);
                                yajiankangDivider.setVisibility(View.GONE);
                                yidabiaoDivider.setVisibility(View.GONE);
                            }
                        }
                    }
                }

            }

        }

    }

    private void statisticsBodyIndex(int indexType) {
        switch (ComponentBodyTypeEnum.getEmnuByIndex(indexType)) {
            case BMR://基础代谢率
                StatisticsManager.statistics((ElneriaApplication) getApplicationContext(), 30400, 30407, 1, "");
                break;
            case BONE://骨量
                StatisticsManager.statistics((ElneriaApplication) getApplicationContext(), 30400, 30411, 1, "");
                break;
            case FAT://体脂肪率
                StatisticsManager.statistics((ElneriaApplication) getApplicationContext(), 30400, 30405, 1, "");
                break;
            case INFAT://内脏脂肪
                StatisticsManager.statistics((ElneriaApplication) getApplicationContext(), 30400, 30408, 1, "");
                break;
            case MUSCLE://肌肉率
                StatisticsManager.statistics((ElneriaApplication) getApplicationContext(), 30400, 30406, 1, "");
                break;
            case PROTEIN://蛋白质
                StatisticsManager.statistics((ElneriaApplication) getApplicationContext(), 30400, 30410, 1, "");
                break;
            case WATER://体水分
                StatisticsManager.statistics((ElneriaApplication) getApplicationContext(), 30400, 30409, 1, "");
                break;
            case WEIGHT://体重
                StatisticsManager.statistics((ElneriaApplication) getApplicationContext(), 30400, 30404, 1, "");
                break;
            default:
                break;
        }
    }

    /**
     * Collapses a panel before first use. It measures the panel at exactly nowWidth minus 10dp
     * with unbounded height and sets a negative bottom margin of that height before hiding it.
     * Example: width 1080 px at density 3 gives 1050 px. The panel's layout params must be
     * LinearLayout params.
     */
    public void invitGoneTop(View targetOne) {
        targetOne.measure(View.MeasureSpec.makeMeasureSpec((int) (nowWidth - mDensity * 10), View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
        int measuredHeight = targetOne.getMeasuredHeight();

        LinearLayout.LayoutParams para = (LinearLayout.LayoutParams) targetOne.getLayoutParams();
        para.bottomMargin = -measuredHeight;
        targetOne.setVisibility(View.GONE);
    }

    /**
     * 危险项的标题栏
     *
     * @param holder
     * @param view
     */
    @SuppressLint("NewApi")
    private void initHead1(ViewHolder holder, View view) {
        // Danger header. It sets the routing flag even when the group is empty; an empty group is
        // hidden and marked for divider handling, otherwise the row shows a title with the count
        // and no value, state, arrow or click.
        weidabiao = true;
        if (model.getBodyDangerNum() == 0) {
            weidabiaoISGONE = true;
            view.setVisibility(View.GONE);

        } else {
            view.setVisibility(View.VISIBLE);
            holder.verlline.setVisibility(View.GONE);
            holder.shuzhi.setVisibility(View.GONE);//检测描述类信息不显示
            holder.unit.setVisibility(View.GONE);
            holder.textState.setVisibility(View.GONE);
            holder.liftImageOne.setVisibility(View.GONE);
            holder.liftImage.setImageResource(R.drawable.wight_unstandard);
            holder.horzhiLine.setVisibility(View.GONE);
            holder.tagLine.setVisibility(View.GONE);
            holder.tagLine.setBackgroundColor(Color.parseColor("#50ff4f4f"));
            String formatStr = getString(R.string.weight_danger_title);
            // The danger count fills the format placeholder in weight_danger_title.
            String string = String.format(formatStr, model.getBodyDangerNum());
            holder.tvTitle.setText(string);
            holder.tvTitle.setTextColor(Color.parseColor("#6d747e"));
            holder.tvTitle.setTextSize(16);
            holder.linear.setClickable(false);
            holder.linear.setEnabled(false);
        }


    }

    /**
     * 需要关注项的标题栏
     *
     * @param holder
     * @param view
     */
    @SuppressLint("NewApi")
    private void initHead3(ViewHolder holder, View view) {
        // Attention header, built like the danger header: routing flag always set, hidden and
        // marked gone at zero items, otherwise titled with the attention count and not clickable.
        yajiankang = true;
        if (model.getBodyAttentionNum() == 0) {
            yajiankangISGONE = true;
            view.setVisibility(View.GONE);
        } else {
            view.setVisibility(View.VISIBLE);
            holder.verlline.setVisibility(View.GONE);
            holder.shuzhi.setVisibility(View.GONE);//检测描述类信息不显示
            holder.unit.setVisibility(View.GONE);
            holder.textState.setVisibility(View.GONE);
            holder.liftImageOne.setVisibility(View.GONE);
            holder.liftImage.setImageResource(R.drawable.wight_subhealth);
            holder.horzhiLine.setVisibility(View.GONE);
            holder.tagLine.setVisibility(View.GONE);
            holder.tagLine.setBackgroundColor(Color.parseColor("#50fcb840"));
            if (model.getBodyDangerNum() == 0) {
                String formatStr = getString(R.string.weight_attention_title);
                String string = String.format(formatStr, model.getBodyAttentionNum());
                holder.tvTitle.setText(string);



            } else {
                String formatStr = getString(R.string.weight_attention_title);
                String string = String.format(formatStr, model.getBodyAttentionNum());
                holder.tvTitle.setText(string);

            }
            holder.tvTitle.setTextColor(Color.parseColor("#6d747e"));
            holder.tvTitle.setTextSize(16);
            holder.linear.setClickable(false);
            holder.linear.setEnabled(false);
        }


    }

    /**
     * Standard header. It is always visible unless other groups exist and it has zero items. With
     * no danger and no attention, it uses weight_safe_title2; with attention items,
     * weight_safe_title; otherwise weight_safe_title1, each with the safe count.
     */
    @SuppressLint("NewApi")
    private void initHead2(ViewHolder holder, View view) {
        yidabiao = true;
        view.setVisibility(View.VISIBLE);
        holder.verlline.setVisibility(View.GONE);
        holder.linear.setEnabled(false);
        holder.shuzhi.setVisibility(View.GONE);
        holder.unit.setVisibility(View.GONE);
        holder.textState.setVisibility(View.GONE);
        holder.liftImageOne.setVisibility(View.GONE);
        holder.liftImage.setImageResource(R.drawable.wight_standard);
        holder.horzhiLine.setVisibility(View.GONE);
        holder.tagLine.setVisibility(View.GONE);
        holder.tagLine.setBackgroundColor(Color.parseColor("#503edd1e"));
        holder.tvTitle.setTextSize(16);
        holder.tvTitle.setTextColor(Color.parseColor("#6d747e"));
        if (model.getBodyDangerNum() == 0 && model.getBodyAttentionNum() == 0) {
            holder.tvTitle.setText(getResources().getString(R.string.weight_safe_title2, model.getBodySafeNum()));
        }else if(model.getBodySafeNum() == 0){
            yidabiaoISGONE = true;
            view.setVisibility(View.GONE);
        }else {
            if (model.getBodyAttentionNum() != 0) {
                String formatStr = getString(R.string.weight_safe_title);
                String string = String.format(formatStr, model.getBodySafeNum());
                holder.tvTitle.setText(string);
            } else {
                String formatStr = getString(R.string.weight_safe_title1);
                String string = String.format(formatStr, model.getBodySafeNum());
                holder.tvTitle.setText(string);
            }
        }
        holder.linear.setClickable(false);
        holder.textState.setPadding(tatePading_left, padingTop, tatePading, padingBottom);



    }

    /**
     * Separator marker: drops the row's background and hides it.
     */
    @SuppressLint("NewApi")
    private void initLine(ViewHolder holder, View view) {

        holder.bai_kuang.setBackgroundDrawable(null);
        view.setVisibility(View.GONE);

    }

    /**
     * Second separator marker, handled the same way as the first.
     */
    @SuppressLint("NewApi")
    private void initLineTwo(ViewHolder holder, View view) {

        holder.bai_kuang.setBackgroundDrawable(null);
        view.setVisibility(View.GONE);

    }

    private int getCode() {
        int key = 0;
        if (getIntent().getIntExtra("key", 0) == 1 || getIntent().getIntExtra("key", 0) == 2) {
            key = 3;

        } else {
            key = 1;

        }
        return key;
    }

    /**
     * Body fat row: bar colors and boundaries from the entity, icon and state label by standard
     * flag and state code, value rounded with a percent unit, and a clickable toggle. Messages go
     * through the fat-and-muscle view with type 2 and the model.
     */
    private void initBodyFat(ViewHolder holder, ReportEntity entity, View view) {
        view.setVisibility(View.VISIBLE);
        holder.hengtiaoRelative.setVisibility(View.VISIBLE);
        holder.shuzhi.setVisibility(View.VISIBLE);
        holder.textState.setVisibility(View.VISIBLE);

        holder.hengTiao.setColorAndBorderArray(entity);
        int imageResourceIndex = BodyCompositionSectionGlobal.getFatLeftImage(entity.GetIsStandard());
        holder.liftImage.setImageResource(imageResourceIndex);

        holder.tvTitle.setText(ComponentBodyTypeEnum.getEmnuByIndex(entity.GetBodyType()).getName());
        holder.textState.setText(BodyCompositionSectionGlobal.getFatStateName(this, entity.GetStateCode()));
        int stateImage = BodyCompositionSectionGlobal.getStateImage(entity.GetHazardLevel());
        holder.textState.setBackgroundResource(stateImage);
        holder.textState.setPadding(tatePading_left, padingTop, tatePading, padingBottom);

        int[] fatSertionvalue = BodyCompositionSectionGlobal.FAT;
        entity.GetRegionArray();
        holder.linear.setClickable(true);
        holder.linear.setEnabled(true);

        holder.shuzhi.setText("" + NumUtils.roundValue(entity.GetValue()));

        holder.unit.setText("%");
        // Message indices count down and skip blanks: messages ["a", "", "b"] give "a" index 2 and
        // "b" index 1, because only non-empty messages decrement.
        int i = entity.GetMessages().length;
        String[] messages = entity.GetMessages();

        for (String everyMessage : messages) {
            if (everyMessage != null && !everyMessage.equals("")) {
                wigeht.addFatAndMuscleView(holder.LinearLayout, everyMessage, 0, 0, --i, 2, model);
            }
        }

    }

    /**
     * Muscle rate row, like body fat but with muscle icons and state names and message type 1.
     */
    private void initMuscle(ViewHolder holder, ReportEntity entity, View view) {
        view.setVisibility(View.VISIBLE);
        holder.hengtiaoRelative.setVisibility(View.VISIBLE);
        holder.shuzhi.setVisibility(View.VISIBLE);
        holder.textState.setVisibility(View.VISIBLE);

        holder.hengTiao.setColorAndBorderArray(entity);
        int imageResourceIndex = BodyCompositionSectionGlobal.getMuscleLeftImage(entity.GetIsStandard());
        holder.liftImage.setImageResource(imageResourceIndex);

        holder.tvTitle.setText(ComponentBodyTypeEnum.getEmnuByIndex(entity.GetBodyType()).getName());
        holder.textState.setText(BodyCompositionSectionGlobal.getMuscleStateName(this, entity.GetStateCode()));
        int stateImage = BodyCompositionSectionGlobal.getStateImage(entity.GetHazardLevel());
        holder.textState.setBackgroundResource(stateImage);
        holder.textState.setPadding(tatePading_left, padingTop, tatePading, padingBottom);

        int[] fatSertionvalue = BodyCompositionSectionGlobal.MUSCLE;
        entity.GetRegionArray();
        holder.linear.setClickable(true);
        holder.linear.setEnabled(true);

        holder.shuzhi.setText("" + NumUtils.roundValue(entity.GetValue()));
        holder.unit.setText("%");

        int i = entity.GetMessages().length;
        String[] messages = entity.GetMessages();

        for (String every : messages) {
            if (every != null && !every.equals("")) {
                wigeht.addFatAndMuscleView(holder.LinearLayout, every, 0, 0,
                        --i, 1, model);
            }
        }

    }

    /**
     * Body water row: percent value; messages use the plain add view.
     */
    private void initWater(ViewHolder holder, ReportEntity entity, View view) {
        view.setVisibility(View.VISIBLE);
        holder.hengtiaoRelative.setVisibility(View.VISIBLE);
        holder.shuzhi.setVisibility(View.VISIBLE);
        holder.textState.setVisibility(View.VISIBLE);

        holder.hengTiao.setColorAndBorderArray(entity);
        int imageResourceIndex = BodyCompositionSectionGlobal.getWaterLeftImage(entity.GetIsStandard());
        holder.liftImage.setImageResource(imageResourceIndex);

        holder.tvTitle.setText(ComponentBodyTypeEnum.getEmnuByIndex(entity.GetBodyType()).getName());
        holder.textState.setText(BodyCompositionSectionGlobal.getWaterStateName(this, entity.GetStateCode()));
        int stateImage = BodyCompositionSectionGlobal.getStateImage(entity.GetHazardLevel());
        holder.textState.setBackgroundResource(stateImage);
        holder.textState.setPadding(tatePading_left, padingTop, tatePading, padingBottom);
        int[] fatSertionvalue = BodyCompositionSectionGlobal.WATER;
        entity.GetRegionArray();
        holder.linear.setClickable(true);
        holder.linear.setEnabled(true);

        holder.shuzhi.setText("" + NumUtils.roundValue(entity.GetValue()));
        holder.unit.setText("%");
        int i = entity.GetMessages().length;
        String[] messages = entity.GetMessages();

        for (String every : messages) {
            if (every != null && !every.equals("")) {
                wigeht.addview(holder.LinearLayout, every, 0, 0, --i);
            }
        }

    }

    /**
     * Visceral fat row: the value is rounded to an integer and shown without a unit.
     */
    private void initInFat(ViewHolder holder, ReportEntity entity, View view) {
        view.setVisibility(View.VISIBLE);
        holder.hengtiaoRelative.setVisibility(View.VISIBLE);
        holder.shuzhi.setVisibility(View.VISIBLE);
        holder.textState.setVisibility(View.VISIBLE);

        holder.hengTiao.setColorAndBorderArray(entity);
        int imageResourceIndex = BodyCompositionSectionGlobal.getInfatLeftImage(entity.GetIsStandard());
        holder.liftImage.setImageResource(imageResourceIndex);

        holder.tvTitle.setText(ComponentBodyTypeEnum.getEmnuByIndex(entity.GetBodyType()).getName());
        holder.textState.setText(BodyCompositionSectionGlobal.getInfatStateName(this, entity.GetStateCode()));
        int stateImage = BodyCompositionSectionGlobal.getStateImage(entity.GetHazardLevel());
        holder.textState.setBackgroundResource(stateImage);
        holder.textState.setPadding(tatePading_left, padingTop, tatePading, padingBottom);
        int[] fatSertionvalue = BodyCompositionSectionGlobal.INFAT;
        entity.GetRegionArray();
        holder.linear.setClickable(true);
        holder.linear.setEnabled(true);

        holder.shuzhi.setText("" + NumUtils.roundFloatToInt(entity.GetValue()));
        holder.unit.setVisibility(View.GONE);
        int i = entity.GetMessages().length;
        String[] messages = entity.GetMessages();

        for (String every : messages) {
            if (every != null && !every.equals("")) {
                wigeht.addview(holder.LinearLayout, every, 0, 0, --i);
            }
        }

    }

    /**
     * Muscle mass row: rounded value with no unit. It is the only filler that tolerates a null
     * message array.
     */
    private void initMuscleMass(ViewHolder holder, ReportEntity entity, View view) {
        view.setVisibility(View.VISIBLE);
        holder.hengtiaoRelative.setVisibility(View.VISIBLE);
        holder.shuzhi.setVisibility(View.VISIBLE);
        holder.textState.setVisibility(View.VISIBLE);

        holder.hengTiao.setColorAndBorderArray(entity);
        int imageResourceIndex = BodyCompositionSectionGlobal.getMuscleQualityLeftImage(entity.GetIsStandard());
        holder.liftImage.setImageResource(imageResourceIndex);

        holder.tvTitle.setText(ComponentBodyTypeEnum.getEmnuByIndex(entity.GetBodyType()).getName());
        holder.textState.setText(BodyCompositionSectionGlobal.getMuscleLevelStateName(this, entity.GetStateCode()));
        int stateImage = BodyCompositionSectionGlobal.getStateImage(entity.GetHazardLevel());
        holder.textState.setBackgroundResource(stateImage);
        holder.textState.setPadding(tatePading_left, padingTop, tatePading, padingBottom);
        int[] fatSertionvalue = BodyCompositionSectionGlobal.INFAT;
        entity.GetRegionArray();
        holder.linear.setClickable(true);
        holder.linear.setEnabled(true);

        holder.shuzhi.setText("" + NumUtils.roundValue(entity.GetValue()));
        holder.unit.setVisibility(View.GONE);

        if (entity.GetMessages() != null) {
            int i = entity.GetMessages().length;
            String[] messages = entity.GetMessages();
            for (String every : messages) {
                if (every != null && !every.equals("")) {
                    wigeht.addview(holder.LinearLayout, every, 0, 0, --i);
                }
            }
        }


    }

    /**
     * Protein row: rounded percent value with the plain message view.
     */
    private void initProtein(ViewHolder holder, ReportEntity entity, View view) {
        view.setVisibility(View.VISIBLE);
        holder.hengtiaoRelative.setVisibility(View.VISIBLE);
        holder.shuzhi.setVisibility(View.VISIBLE);
        holder.textState.setVisibility(View.VISIBLE);

        holder.hengTiao.setColorAndBorderArray(entity);
        int imageResourceIndex = BodyCompositionSectionGlobal.getProteinLeftImage(entity.GetIsStandard());
        holder.liftImage.setImageResource(imageResourceIndex);

        holder.tvTitle.setText(ComponentBodyTypeEnum.getEmnuByIndex(entity.GetBodyType()).getName());
        holder.textState.setText(BodyCompositionSectionGlobal.getProteinStateName(this, entity.GetStateCode()));
        int stateImage = BodyCompositionSectionGlobal.getStateImage(entity.GetHazardLevel());
        holder.textState.setBackgroundResource(stateImage);
        holder.textState.setPadding(tatePading_left, padingTop, tatePading, padingBottom);
        int[] fatSertionvalue = BodyCompositionSectionGlobal.PROTEIN;
        entity.GetRegionArray();
        holder.linear.setClickable(true);
        holder.linear.setEnabled(true);

        holder.shuzhi.setText("" + NumUtils.roundValue(entity.GetValue()));

        holder.unit.setText("%");

        int i = entity.GetMessages().length;
        String[] messages = entity.GetMessages();

        for (String every : messages) {
            if (every != null && !every.equals("")) {
                wigeht.addview(holder.LinearLayout, every, 0, 0, --i);
            }
        }

    }


    /**
     * Bone mass row: the value and unit are converted to the weight unit chosen for the user and
     * role.
     */
    private void initBoneMass(ViewHolder holder, ReportEntity entity, View view) {
        view.setVisibility(View.VISIBLE);
        holder.hengtiaoRelative.setVisibility(View.VISIBLE);
        holder.shuzhi.setVisibility(View.VISIBLE);
        holder.textState.setVisibility(View.VISIBLE);

        holder.hengTiao.setColorAndBorderArray(entity);
        int imageResourceIndex = BodyCompositionSectionGlobal.getBoneLeftImage(entity.GetIsStandard());

        holder.liftImage.setImageResource(imageResourceIndex);

        holder.tvTitle.setText(ComponentBodyTypeEnum.getEmnuByIndex(entity.GetBodyType()).getName());
        holder.textState.setText(BodyCompositionSectionGlobal.getBoneStateName(this, entity.GetStateCode()));
        int stateImage = BodyCompositionSectionGlobal.getStateImage(entity.GetHazardLevel());
        holder.textState.setBackgroundResource(stateImage);
        holder.textState.setPadding(tatePading_left, padingTop, tatePading, padingBottom);
        int[] fatSertionvalue = BodyCompositionSectionGlobal.BONE;
        entity.GetRegionArray();
        holder.linear.setClickable(true);
        holder.linear.setEnabled(true);

        holder.shuzhi.setText("" + NumUtils.changeWeightUnitFloatString(this, entity.GetValue(),app.getUserId_2(),app.getRole_id()));

        holder.unit.setText(NumUtils.getWeightUnit(this,app.getUserId_2(),app.getRole_id()));

        int i = entity.GetMessages().length;
        String[] messages = entity.GetMessages();

        for (String every : messages) {
            if (every != null && !every.equals("")) {
                wigeht.addview(holder.LinearLayout, every, 0, 0, --i);
            }
        }

    }


    /**
     * Weight row: the icon depends on the current role's sex, the value is in the user's weight
     * unit, and messages use the fat-and-muscle view with type 3.
     */
    private void initWeight(ViewHolder holder, ReportEntity entity, View view) {

        view.setVisibility(View.VISIBLE);
        holder.shuzhi.setVisibility(View.VISIBLE);
        holder.textState.setVisibility(View.VISIBLE);
        holder.hengtiaoRelative.setVisibility(View.VISIBLE);

        holder.hengTiao.setColorAndBorderArray(entity);

        int sex = ((ElneriaApplication)getApplicationContext()).getCurrentRole().getSex();


        int imageResourceIndex = BodyCompositionSectionGlobal.getWeightLeftImage(entity.GetIsStandard(),sex);
        holder.liftImage.setImageResource(imageResourceIndex);

        holder.tvTitle.setText(ComponentBodyTypeEnum.getEmnuByIndex(entity.GetBodyType()).getName());
        holder.textState.setText(BodyCompositionSectionGlobal.getWeightStateName(this, entity.GetStateCode()));
        int stateImage = BodyCompositionSectionGlobal.getStateImage(entity.GetHazardLevel());
        holder.textState.setBackgroundResource(stateImage);
        holder.textState.setPadding(tatePading_left, padingTop, tatePading, padingBottom);
        int[] fatSertionvalue = BodyCompositionSectionGlobal.WEIGHT;
        entity.GetRegionArray();
        holder.linear.setClickable(true);
        holder.linear.setEnabled(true);

        holder.shuzhi.setText("" + NumUtils.changeWeightUnitFloatString(this, entity.GetValue(),app.getUserId_2(),app.getRole_id()));


        holder.unit.setText(NumUtils.getWeightUnit(this,app.getUserId_2(),app.getRole_id()));
        int i = entity.GetMessages().length;
        String[] messages = entity.GetMessages();

        for (String every : messages) {
            if (every != null && !every.equals("")) {
                wigeht.addFatAndMuscleView(holder.LinearLayout, every, 0, 0, --i, 3, model);
            }
        }

    }

    /**
     * Basal metabolism row: value in Kcal, with number and unit shrunk to 90% of their size.
     */
    private void initBMR(ViewHolder holder, ReportEntity entity, View view) {
        view.setVisibility(View.VISIBLE);
        holder.hengtiaoRelative.setVisibility(View.VISIBLE);
        holder.textState.setVisibility(View.VISIBLE);
        holder.shuzhi.setVisibility(View.VISIBLE);
        holder.hengTiao.setColorAndBorderArray(entity);
        int imageResourceIndex = BodyCompositionSectionGlobal.getBmrLeftImage(entity.GetIsStandard());
        holder.liftImage.setImageResource(imageResourceIndex);
        holder.tvTitle.setText(ComponentBodyTypeEnum.getEmnuByIndex(entity.GetBodyType()).getName());
        holder.textState.setText(BodyCompositionSectionGlobal.getBmrStateName(this, entity.GetStateCode()));
        int stateImage = BodyCompositionSectionGlobal.getStateImage(entity.GetHazardLevel());
        holder.textState.setBackgroundResource(stateImage);
        holder.textState.setPadding(tatePading_left, padingTop, tatePading, padingBottom);

        holder.linear.setClickable(true);
        holder.linear.setEnabled(true);

        // The cast truncates rather than rounds: 1450.9 is shown as 1450.
        holder.shuzhi.setText("" + (int) entity.GetValue());
        // Scales the current size, so a fresh row view must be used; applying it twice would
        // shrink the text to 81%.
        holder.shuzhi.setTextSize(TypedValue.COMPLEX_UNIT_PX, holder.shuzhi.getTextSize() * 0.9f);

        holder.unit.setText("Kcal");
        holder.unit.setTextSize(TypedValue.COMPLEX_UNIT_PX, holder.unit.getTextSize() * 0.9f);

        int i = entity.GetMessages().length;
        String[] messages = entity.GetMessages();

        for (String every : messages) {
            if (every != null && !every.equals("")) {
                wigeht.addview(holder.LinearLayout, every, 0, 0, --i);
            }
        }

    }

    @Override
    public void onSizeChanged(int w) {

    }

    /**
     * Captures the list, title and goal prompt heights once they are laid out, each time the
     * window gains focus.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            itemGlobalLayoutHeight = itemGlobalLayout.getHeight();
            titleHeight = mTitleLayout.getHeight();
            goSettingGoalLayoutHeight = goSettingGoalLayout.getHeight();
        }
    }

    public int getScrollViewHeight() {
        int height = 0;
        for (int i = 0; i < scrollView.getChildCount(); i++) {
            height += scrollView.getChildAt(0).getMeasuredHeight();
        }
        return height;
    }

    /**
     * Re-enables the share button in case a share left it disabled, and starts screenshot
     * listening; onPause stops it.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (titleImageRight != null) {
            titleImageRight.setClickable(true);
            titleImageRight.setEnabled(true);
        }
        initScreenListen();
    }

    @Override
    public void onPause() {
        super.onPause();
        manager.stopListen();
    }

    // 监听截屏,弹出截图分享
    public void initScreenListen() {
        // Each resume creates a new listener. A detected screenshot replaces any open popup,
        // stores the image path, and offers sharing through ScreenShareClick.
        manager = ScreenShotListenManager.newInstance(this);
        manager.setListener(new ScreenShotListenManager.OnScreenShotListener() {
            @Override
            public void onShot(String imagePath) {
                StatisticsManager.statistics(app, 31700, 31701, 4, "");
                if (screenShotPopWin != null) {
                    screenShotPopWin.dismiss();
                }
                ElneriaLog.i("screen_shot", imagePath);
                screenPath = imagePath;
                screenShotPopWin = pu.initPopuptWindowScreenShot(new ScreenShareClick());
            }
        });
        manager.startListen();
    }

    @Override
    public void onScroll(int scrollY) {

    }


    /**
     * Code 12300 (goal setting) re-checks the goal prompt. Code 16 (weight record editor) with
     * RESULT_OK writes the returned labels into the cached analysis; with no cache there is
     * nothing to update.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (requestCode == 12300) {
            refreshSettingGoalLayout();
        } else if (requestCode == 16 && resultCode == RESULT_OK) {
            if (null != data) {
                String labels = data.getStringExtra("labels");
                String record = data.getStringExtra("record");
                String cache = (String) SharedPreferenceUtils.getValue(this, cacheShfName, cacheShfName,String.class);
                if(TextUtils.isEmpty(cache)){
                    return;
                }
                String cacheJson = cache.toString();
                updateJson(cacheJson, labels, record);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * Patches the cached analysis with the edited labels. "showLabels" becomes true and "labels"
     * is replaced only when those keys already exist; the label views are refreshed and the cache
     * and index entry rewritten. Invalid JSON leaves the cache unchanged.
     */
    private void updateJson(String cacheJson, String labels, String record) {
        JSONArray labelsArray = null;//json array 标签
        JSONObject resp = null;
        try {
            labelsArray = new JSONArray(labels);
            JSONObject cache = new JSONObject(cacheJson);
            resp = cache.getJSONObject("resp");
            if (resp.has("showLabels")) {
                resp.put("showLabels", true);
            }
            if (resp.has("labels")) {
                resp.put("labels", labelsArray);
                refreshLabelLayout(LabelParse.praseLabel(labelsArray));
            }
            SharedPreferenceUtils.putValue(this, cacheShfName, cacheShfName, cache.toString());
            SharedPreferenceUtils.putValue(this,
                    "local_weight_analyze_files",
                    cacheShfName,
                    cacheShfName);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Renders one analysis reply, from the server or the cache. The order matters: the show flags
     * are read before the sport and doctor sections use them, and model and data are built before
     * invit and invitBmi. Missing required keys such as "analyze", "reports" or "firstDay" throw
     * JSONException to the caller.
     */
    private void handleSuccess(JSONObject response) throws JSONException {
        if (data != null && data.size() > 0) {
            data.clear();
        }
        JSONObject resp = response.getJSONObject("resp");// 服务器返回数据

        JSONObject analyze = resp.getJSONObject("analyze");

        // A key that is absent leaves the previous flag value, which starts as false.
        if (resp.has("showLabels")) {
            showLabels = resp.getBoolean("showLabels");
        }
        if (resp.has("showActions")) {
            showSport = resp.getBoolean("showActions");
        }

        if (resp.has("coachRecommendation") && !resp.isNull("coachRecommendation")) {
            JSONObject coachRecommendation = resp.getJSONObject("coachRecommendation");
            refreshSportLayout(coachRecommendation);
        } else {
            sportLayout.setVisibility(View.GONE);
        }

        if(noNetWorkLayout!=null){
            noNetWorkLayout.setVisibility(View.GONE);
        }

        // Decides doctor and record tab visibility, and starts the statistics payload when labels
        // are shown.
        handlerSDoctor(showLabels);

        if (resp.has("labels")) {
            JSONArray labels = resp.getJSONArray("labels");//json array 标签
            refreshLabelLayout(LabelParse.praseLabel(labels));
        }


        // A first-day report has no comparison, so the doctor entity and refreshView are skipped.
        if (!resp.getBoolean("firstDay")) {
            doctorEntity  = new ContrastAnalyzeEntity(analyze,
                    resp.getInt("bodyAge"),
                    resp.getJSONObject("doctorComment"));
            refreshView(doctorEntity);
        } else {
            if (data != null && data.size() > 0) {
                return;
            }
        }

        // "T" sets the goal advice text and the recommended weight; a non-numeric "adviseWeight"
        // throws NumberFormatException.
        if (analyze.getString("showSetGoal").equals("T")) {
            TextView goalAdvise = (TextView) findViewById(R.id.goal_advise);
            if (goalAdvise != null) {
                goalAdvise.setText(analyze.getString("bodyGoalAdvise"));
            }
            adviseWeight = Float.parseFloat(analyze.getString("adviseWeight"));
        }

        String landMark = "";
        // 里程碑
        if(resp.has("landmark")) {

            // Milestones are saved under "share_milestone" plus the server id for sharing. A
            // single milestone also passes its word as the one to highlight; with several, an
            // empty string is passed.
            JSONArray landMarkArray = resp.getJSONArray("landmark");
            ElneriaLog.i("mile", "返回里程碑" + landMarkArray.toString());
            if(currentBody!=null&&landMarkArray.length()>0){
                SharedPreferenceUtils.putValue(this, "role_share", "share_milestone" + currentBody.getId_in_server(),landMarkArray.toString());
                landMark = landMarkArray.getJSONObject(0).getString("word");
            }
            if(landMarkArray.length()>0) {
                refreshMilestone(landMarkArray, landMarkArray.length()==1 ? landMark : "");
                ms_ll.setVisibility(View.VISIBLE);
            }

        }else {
            ElneriaLog.i("mile", "没有返回里程碑");
        }

        // Body type, icon text and score come from "reports". The body type label also depends on
        // the role's sex and age.
        JSONObject reports = resp.getJSONObject("reports");
        bodyType = reports.getInt("bodyType");

        bodyTypeContent = reports.getString("iconString");

        bodyTypeTextView.setText(BodyTypeArray.getBodyTypeStrInner(bodyType, currentRole.getSex(), currentRole.getAge()));
        scoreTextView.setText(reports.getString("score"));
        scoreUnitTextView.setText(getString(R.string.weight_score_unit));

        // Reports are tagged by level: good 3, middle 2, bad 1; the BMI report below gets 4.
        ArrayList<ReportEntity> reportEntities = new ArrayList<ReportEntity>();
        JSONArray goodReports = reports.getJSONArray("goodReports");
        for(int index = 0; index < goodReports.length(); index++){
            JSONObject jsonReport = goodReports.getJSONObject(index);
            ReportEntity reportEntity = WeightDetailsUtils.parseReport(jsonReport, bodyType);
            reportEntity.setLevel(3);
            reportEntities.add(reportEntity);
        }
        JSONArray middleReports = reports.getJSONArray("middleReports");
        for(int index = 0; index < middleReports.length(); index++){
            JSONObject jsonReport = middleReports.getJSONObject(index);
            ReportEntity reportEntity = WeightDetailsUtils.parseReport(jsonReport, bodyType);
            reportEntity.setLevel(2);
            reportEntities.add(reportEntity);
        }
        JSONArray badReports = reports.getJSONArray("badReports");
        for(int index = 0; index < badReports.length(); index++){
            JSONObject jsonReport = badReports.getJSONObject(index);
            ReportEntity reportEntity = WeightDetailsUtils.parseReport(jsonReport, bodyType);
            reportEntity.setLevel(1);
            reportEntities.add(reportEntity);
        }

        // The model groups the entities and produces the marker/entity list that invitItem walks.
        model = new BodyCompositionAnalysisModel(reportEntities);
        data = model.getBodyCompositionData();

        invit();
        bmiEntity = WeightDetailsUtils.parseReport(reports.getJSONObject("bmiReport"), bodyType);
        bmiEntity.setLevel(4);
        invitBmi(bmiEntity);
        // When the flag is present and false, the sport section, record tab and doctor divider are
        // hidden.
        if(resp.has("isHealthVipData")){
            isHealthVipData = resp.getBoolean("isHealthVipData");
            if(!isHealthVipData){
                sportLayout.setVisibility(View.GONE);
                sRecordTabLayout.setVisibility(View.GONE);
                doctorLine.setVisibility(View.GONE);

            }
        }

    }

    /**
     * Hides the doctor section only for child roles without labels. Child roles never see the
     * doctor tab or content, so only the record tab can show.
     */
    private void handlerSDoctor(boolean showLabels) {
        if(!showLabels&&currentRole.isChildren()){
            doctorLayout.setVisibility(View.GONE);
        }else {
            doctorLayout.setVisibility(View.VISIBLE);
        }
        if (currentRole.isChildren()) {
            sDoctorTabLayout.setVisibility(View.GONE);
            sDoctorContentLayout.setVisibility(View.GONE);
        } else {
            sDoctorTabLayout.setVisibility(View.VISIBLE);
            sDoctorContentLayout.setVisibility(View.VISIBLE);
        }
        handlerRecord(showLabels);
    }

    /**
     * With labels, shows the record tab, starts the statistics payload with "SDoctor" as the shown
     * tab, and adds 10dp above the doctor text. Without labels, tags the tab "gone" and hides it.
     */
    private void handlerRecord(boolean showLabels) {
        if (showLabels) {
            sRecordTabLayout.setVisibility(View.VISIBLE);
            object = new JSONObject();
            try {
                object.put("currentShowTab","SDoctor");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            sRecordTv.setTextColor(Color.parseColor("#6D747E"));
            RelativeLayout.LayoutParams sDoctorContentTvLayoutParams = (RelativeLayout.LayoutParams) sDoctorContentTv.getLayoutParams();
            sDoctorContentTvLayoutParams.topMargin = ModUtils.dip2px(getApplicationContext(),10);
            sDoctorContentTv.setLayoutParams(sDoctorContentTvLayoutParams);

        } else {
            sRecordTabLayout.setTag("gone");
            sRecordTabLayout.setVisibility(View.GONE);
        }
    }

    // 测量后一分钟内默认展示体重记录页签
    private void handlerOneMinute(boolean showLabels) {
        if (!currentRole.isChildren() && showLabels && isOneMinute) {
            if (object != null) {
                try {
                    object.put("currentShowTab","weightRecord");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            sRecordTv.setTextColor(Color.parseColor("#FFFFFF"));
            sRecordContentLayout.setVisibility(View.VISIBLE);
            sDoctorTv.setTextColor(Color.parseColor("#80FFFFFF"));
            sDoctorImgv.setAlpha(0.5f);
            sDoctorContentLayout.setVisibility(View.GONE);
        }
    }


    /**
     * Updates lablesSize, which switches onClick between toggling and fetching. Labels show chips,
     * the detail link and the summary; no labels hide them and turn the arrow into an add icon.
     */
    private void refreshLabelLayout(List<Label> labelArray) {
        lablesSize = labelArray.size();
        if (labelArray.size() > 0) {
            labelLayout.setVisibility(View.VISIBLE);
            labelDetailTv.setVisibility(View.VISIBLE);
            sRecordArrow.setImageResource(R.drawable.arrow_down_gray);
            setRecordTextInfo(labelArray);
            initTabFlowLayout(labelArray);
        } else {
            labelLayout.setVisibility(View.GONE);
            labelDetailTv.setVisibility(View.GONE);
            sRecordArrow.setImageResource(R.drawable.add_record_icon);
        }
    }

    /**
     * Fills the coach section only when showSport is set; each field is applied only when its key
     * exists. An empty "jumpTalk" hides the link. "actionList" is kept as a JSON string for the
     * action list screen.
     */
    private void refreshSportLayout(JSONObject coachRecommendation) {
        try{
            if(showSport){
                if(!showLabels){
                    sportLine.setVisibility(View.GONE);
                }
                if(coachRecommendation.has("coachTitle")){
                    sportTitle.setText(coachRecommendation.getString("coachTitle"));
                }
                if(coachRecommendation.has("recommendation")){
                    sportInfo.setText(Html.fromHtml(coachRecommendation.getString("recommendation")));
                }
                if(coachRecommendation.has("headPhoto")){
                    sportImage.setImageURI(Uri.parse(coachRecommendation.getString("headPhoto")));
                }
                if(coachRecommendation.has("jumpTalk")){
                    if(!com.milaRio.commonlibrary.util.TextUtils.isEmpty(coachRecommendation.getString("jumpTalk"))){
                        sportMovie.setText(coachRecommendation.getString("jumpTalk"));
                    }else {
                        sportMovie.setVisibility(View.GONE);
                    }

                }
                if(coachRecommendation.has("actionList")){
                    sportString = coachRecommendation.getJSONArray("actionList").toString();

                }

            }else {
                sportLayout.setVisibility(View.GONE);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Joins names with two trailing spaces each: ["A", "B"] gives "A  B  ". The summary is the
     * first 14 characters while collapsed and empty while open.
     */
    private void setRecordTextInfo(List<Label> labelArray) {
        labelString = new StringBuffer();
        for(Label demo : labelArray){
            labelString.append(demo.name+"  ");
        }
        if(sRecordInfo!=null) {
            // 收起状态下显示标签摘要,展开时清空
            if (sRecordTabLayout.getTag() != null && sRecordTabLayout.getTag().toString().equals("close")) {
                sRecordInfo.setText(StringUtils.subStringForName(labelString.toString(), 14));
            } else {
                sRecordInfo.setText("");
            }
        }
    }

    /**
     * Each label becomes a chip inflated from R.layout.tv, colored from the label's word and
     * background colors, capped at maxWidth, with a 5dp rounded border.
     */
    private void initTabFlowLayout(List<Label> demos) {
        labelLayout.setAdapter(new TagAdapter<Label>(demos) {
            @Override
            public View getView(FlowLayout parent, int position, Label demo) {
                TextView tv = (TextView) WeightNoFirstDetails.this.mInflater.inflate(R.layout.tv, labelLayout, false);
                tv.setText(demo.name);
                tv.setTextColor(Color.parseColor(demo.wordColor));
                tv.setMaxWidth(maxWidth);
                tv.setBackgroundDrawable(DrawableUtils.createGradientDrawable(radius, demo.backgroundColor, demo.wordColor, 1));

                return tv;
            }

        });
    }

    /**
     * Passes milestones to the model created in initViews; there is none when currentBody was null
     * there.
     */
    private void refreshMilestone(JSONArray milestone, String identifyMilestone) {
            if (milestoneModel != null) {
                milestoneModel.setWeightDetailMilestone(milestone, identifyMilestone);
            }
    }

    /**
     * Fills the comparison and doctor sections from a non-first-day report. Adult roles with a
     * positive body age get the body age row and adult comparison; others get the children panel.
     * An empty changeInfo hides the adult comparison. The method ends by re-checking the goal
     * prompt.
     */
    protected void refreshView(ContrastAnalyzeEntity entity) {

        if(!showSport&&!showLabels){
            doctorLine.setVisibility(View.GONE);
        }
        if (currentBody != null) {

            // "T" marks a new body state, and the badge shows only for fresh server data; "F"
            // clears it; other values leave hasNew as it was.
            if ("T".equals(entity.showBodyNewState)) {
                    hasNew = true;
                    if (hasCache) {
                        hasNewChange.setVisibility(View.GONE);
                    } else {
                        hasNewChange.setVisibility(View.VISIBLE);
                    }
            } else if ("F".equals(entity.showBodyNewState)) {
                hasNew = false;
                hasNewChange.setVisibility(View.GONE);
            }

        }


        if(compareLayout!=null){
            compareLayout.setVisibility(View.VISIBLE);
        }
        if(childrenComapreLayout!=null) {
            childrenComapreLayout.setVisibility(View.VISIBLE);
        }
        // Creates the entity that the body age toggle uses for its once-only event.
        if(entity.bodyAge > 0 && !currentRole.isChildren()) {
            bodyAgeEntity = new ReportEntity();
            bodyAgeEntity.setExpand(false);
            bodyAgeEntity.setReport_type(101);
            bodyAgeEntity.SetName("身体年龄");
            bodyAgeEntity.SetStatecode(0);
            bodyAgeEntity.SetState("");
            bodyAgeEntity.setLevel(4);
            bodyAgeLayout.setVisibility(View.VISIBLE);
            compareLayout.setVisibility(View.VISIBLE);
            childrenComapreLayout.setVisibility(View.GONE);
            body_age_value.setText(String.valueOf(entity.bodyAge));
            body_age_value.setTypeface(com.milaRio.commonlibrary.util.TextUtils.getTypeFaceBlod(this, 1));
        }else {
            compareLayout.setVisibility(View.GONE);
            doctorLine.setVisibility(View.GONE);
            childrenComapreLayout.setVisibility(View.VISIBLE);
        }
        if(sDoctorContentTv!=null){
            sDoctorContentTv.setText(Html.fromHtml(entity.doctorGuide).toString());
        }
        if(sDoctorImgv!=null){
            sDoctorImgv.setImageURI(Uri.parse(entity.doctorImgUrl));
        }
        if (!com.milaRio.commonlibrary.util.TextUtils.isEmpty(entity.changeInfo)) {
            compareInfoTitle.setText(entity.changeInfo);
        } else {
            compareLayout.setVisibility(View.GONE);
        }
        if(!com.milaRio.commonlibrary.util.TextUtils.isEmpty(entity.contrastChange)){
            childrenChangeInfo.setText(Html.fromHtml(entity.contrastChange).toString());
        }
        if(childrenChangeImage!=null){
            childrenChangeImage.setImageURI(Uri.parse(entity.pinbaoImgUrl));
        }
        /**
         *
         此部分需要根据数据里的不同判断来取出数据
         */
        if (!com.milaRio.commonlibrary.util.TextUtils.isEmpty(entity.weightType)
                && !com.milaRio.commonlibrary.util.TextUtils.isEmpty(entity.weightTitle)
                && !com.milaRio.commonlibrary.util.TextUtils.isEmpty(entity.weightUnit)) {
            // Weight change needs type, title and unit. Type "0" shows the title with a fixed "no
            // change" note and hides the arrow and value; "1" shows an up arrow and "2" a down
            // arrow, each with value plus unit.
            if (entity.weightType.equals("0")) {
                compareWeight.setText(Html.fromHtml(entity.weightTitle.concat(" ").concat("<font color=\"#0db5ff\">无变化</font>")));
                compareWeightArrow.setVisibility(View.GONE);
                compareWeightValue.setVisibility(View.GONE);
            } else if (entity.weightType.equals("1")) {
                compareWeight.setText(entity.weightTitle);
                compareWeightArrow.setImageResource(R.drawable.compare_arrow_up);
                compareWeightValue.setText(entity.weightValue.concat(entity.weightUnit));
            } else if (entity.weightType.equals("2")) {
                compareWeight.setText(entity.weightTitle);
                compareWeightArrow.setImageResource(R.drawable.compare_arrow_down);
                compareWeightValue.setText(entity.weightValue.concat(entity.weightUnit));
            }
        }

        // Body fat change follows the same rules as weight change: "0" no change, "1" up, "2"
        // down.
        if (!com.milaRio.commonlibrary.util.TextUtils.isEmpty(entity.fatType)
                && !com.milaRio.commonlibrary.util.TextUtils.isEmpty(entity.fatTitle)
                && !com.milaRio.commonlibrary.util.TextUtils.isEmpty(entity.fatUnit)) {
            if (entity.fatType.equals("0")) {
                compareFat.setText(Html.fromHtml(entity.fatTitle.concat(" ").concat("<font color=\"#0db5ff\">无变化</font>")));
                compareFatArrow.setVisibility(View.GONE);
                compareFatValue.setVisibility(View.GONE);
            }
            else if (entity.fatType.equals("1")) {
                compareFat.setText(entity.fatTitle);
                compareFatArrow.setImageResource(R.drawable.compare_arrow_up);
                compareFatValue.setText(entity.fatValue.concat(entity.fatUnit));
            }
            else if (entity.fatType.equals("2")) {
                compareFat.setText(entity.fatTitle);
                compareFatArrow.setImageResource(R.drawable.compare_arrow_down);
                compareFatValue.setText(entity.fatValue.concat(entity.fatUnit));
            }
        }
        refreshSettingGoalLayout();
    }




    /**
     * When opened from the trend view, returns the original intent with result code 15 before
     * closing.
     */
    private void goBack() {
        if (getIntent() != null && getIntent().getBooleanExtra("fromNewTrend",false)) {
            setResult(15, getIntent());
        }

        finish();
    }

    /**
     * Sends the tab statistics payload, if one was created, after finishing, then picks the exit
     * animation: slide down for key 2, zoom out for the trend view.
     */
    @Override
    public void finish() {
        super.finish();
        if (object != null) {
            StatisticsManager.statistics(AppUtil.getApp(getApplicationContext()), 260000, 260007, 1, object.toString());
        }
        if (getIntent().getIntExtra("key", 0) == 2) {
            overridePendingTransition(R.anim.activity_dwon, R.anim.dialog_exit);
        } else if (getIntent() != null && getIntent().getBooleanExtra("fromNewTrend", false)) {
            overridePendingTransition(0, R.anim.zoom_out);
        }
    }

    /**
     * Reports time on the page in whole seconds: entering at 1,000,000 ms and leaving at 1,095,400
     * ms sends "95".
     */
    @Override
    protected void releaseImg() {
        super.releaseImg();
        long currentTimeMillis = System.currentTimeMillis();
        // 页面停留时长(秒)
        StatisticsManager.statistics(AppUtil.getApp(getApplicationContext()), 30400, 30419, 1,
                String.valueOf((currentTimeMillis - enterTime) / 1000));
    }

    /**
     * Stops screenshot listening, unregisters the data watcher, and drops view and data
     * references. Setting app to null makes late HTTP callbacks return early.
     */
    @Override
    protected void releaseVariable() {
        manager.stopListen();
        app = null;
        DynamicDataChange.getInstance().deleteObserver(watcher);
        if (bmi_layout != null) {
            bmi_layout.removeAllViews();
        }
        bmi_layout = null;
        bmi_value = null;
        bodyTypeTextView = null;
        currentRole = null;
        currentBody = null;
        if (data != null) {
            data.clear();
        }
        data = null;
        delete = null;
        if (globalLayout != null) {
            globalLayout.removeAllViews();
        }
        globalLayout = null;
        if (goSettingGoalLayout != null) {
            goSettingGoalLayout.removeAllViews();
        }
        goSettingGoalLayout = null;
        if (itemGlobalLayout != null) {
            itemGlobalLayout.removeAllViews();
        }
        itemGlobalLayout = null;
        if (listener != null) {
            listener.clear();
        }
        listener = null;
        if (model != null) {
            model.release();
        }
        model = null;
        scoreTextView = null;
        scoreUnitTextView = null;
        wigeht = null;
        childrenNotifyTips = null;
        closeNotify = null;
    }

    public boolean viewIsShow(View view) {
        if (view == null) {
            return false;
        }
        int[] location = new int[2];
        view.getLocationInWindow(location);
        view.getMeasuredHeight();
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int heightPixels = dm.heightPixels;
        return location[1] < heightPixels;
    }

    @Override
    protected void initController() {
    }


    @Override
    protected void initData() {
    }

    @Override
    protected void initEvents() {
    }

    /**
     * Sets up the title bar. The back button ignores taps within 1 s and finishes; the share
     * button gets its icon here and its click listener in initViews.
     */
    @Override
    protected void setTitle() {
        mTitleLayout = (RelativeLayout) findViewById(R.id.title_layout);
        middleTextView = (TextView) findViewById(R.id.title_middle_up);
        middleTextView.setText(getString(R.string.weight_details_title));
        ModUtils.setTypeface(this,middleTextView,"Medium.otf");
        titleImageLeft = (TextView) findViewById(R.id.title_left);
        titleImageLeft.setBackgroundResource(R.drawable.icon_back_black);
        titleImageLeft.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (ModUtils.isFastDoubleClick(1000)) {
                    return;
                }
                StatisticsManager.statistics((ElneriaApplication) getApplicationContext(), 30400, 30401, 1, "");
                finish();
            }
        });

        titleImageRight = (TextView) findViewById(R.id.title_right);
        titleImageRight.setBackgroundResource(R.drawable.icon_share_black);

    }

    /*
     * 查询服务器id并更新缓存文件名,返回是否已上传到服务器
     */
    private boolean isUploaded() {
        // Side effects: writes the database server id for the "bid" extra into currentBody and
        // rebuilds cacheShfName from it. Returns true only for a positive id, so a record not yet
        // uploaded returns false.
        int idInServer = OperationDB_BodyIndex.getBodyIndexServerID(this, (int) getIntent().getLongExtra("bid", -1));
        currentBody.setId_in_server(idInServer);
        cacheShfName = SharedPreferenceUtils.getLocalWeightDetailCacheFile(currentRole.getRole_id(), currentBody.getId_in_server(), DateUtils.getFormatDate(currentBody.getTime()));
        return currentBody.getId_in_server() > 0;
    }

    /**
     * For the storage request (code 7), when it was denied and the system will not show the
     * rationale again, shows a dialog explaining the storage permission. A grant result of 0 is
     * PackageManager.PERMISSION_GRANTED.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // 存储权限被拒绝且不再提示时弹出权限说明
        if (requestCode == 7 && (grantResults.length <= 0 || grantResults[0] != 0)
                && !ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            DialogFactory.showPermissionDialog(this, getString(R.string.permission_storage),
                    Manifest.permission.WRITE_EXTERNAL_STORAGE, 1, true);
        }
    }
}
