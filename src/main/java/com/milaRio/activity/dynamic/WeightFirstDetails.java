/*
 * Shows the body-composition analysis of one weight measurement, passed in the intent as a
 * BodyIndexEntity, and lets the user share, delete or set a goal from it. onCreate builds a local
 * model, the title bar and the views, with placeholder rows from the raw measurement. It then
 * either replays an analysis JSON cached in SharedPreferences, or requests the analysis from the
 * server, uploading the measurement first when it has no server id yet. Every network reply lands
 * in httpJavaHandler; a successful analysis goes through handleSuccess, which rebuilds the model
 * and lays out grouped rows through invitItem. Share results come back as messages on mhandler,
 * and delete results come back as Integer events on watcher.
 */
package com.milaRio.activity.dynamic;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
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
import com.elneria.v2.arithmetic.ReportDirect;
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
import com.milaRio.commonlibrary.util.ElneriaToast;
import com.milaRio.db.OperationDB;
import com.milaRio.db.OperationDB_BodyIndex;
import com.milaRio.db.OperationDB_Role;
import com.milaRio.internet.core.HttpUtils;
import com.milaRio.internet.http.JsonHttpResponseHandler;
import com.milaRio.model.dynamic.BodyCompositionAnalysisModel;
import com.milaRio.model.dynamic.BodyIndexEntity;
import com.milaRio.model.dynamic.BodyShareModel;
import com.milaRio.model.dynamic.BodyTypeArray;
import com.milaRio.model.dynamic.ComponentBodyTypeEnum;
import com.milaRio.model.dynamic.DeleteBodyIndexEntity;
import com.milaRio.model.dynamic.LandmarkIconEntity;
import com.milaRio.model.dynamic.ReportEntity;
import com.milaRio.model.dynamic.TimeLineEntity;
import com.milaRio.model.login.RoleEntity;
import com.milaRio.model.login.UserEntity;
import com.milaRio.model.theme.ThemeModel;
import com.milaRio.model.weight.BodyCompositionSectionGlobal;
import com.milaRio.model.weight.ContrastAnalyzeEntity;
import com.milaRio.observable.dynamic.DynamicDataChange;
import com.milaRio.observable.dynamic.DynamicDataWatcher;
import com.milaRio.recyclerview.tools.ViewExpandAnimation;
import com.milaRio.special.shaped.dynamic.NoLatinTips;
import com.milaRio.statistics.StatisticsManager;
import com.milaRio.theme.ThemeManager;
import com.milaRio.utils.AppUtil;
import com.milaRio.utils.ModUtils;
import com.milaRio.utils.NumUtils;
import com.milaRio.utils.ScreenShotListenManager;
import com.milaRio.utils.SharedPreferenceUtils;
import com.milaRio.utils.StatisticsUtils;
import com.milaRio.utils.SuperPropertiesUtils;
import com.milaRio.utils.ViewHolder;
import com.milaRio.utils.WeightDetailsUtils;
import com.milaRio.utils.elneriaShareThread;
import com.milaRio.widget.dialog.DialogFactory;
import com.milaRio.widget.dialog.PopwindowUtils;
import com.milaRio.widget.dynamic.HorzhiLine;
import com.milaRio.widget.dynamic.WeightHengTiao;
import com.milaRio.widget.dynamic.widgetAddView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Observable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 体重详情
 *
 */
public class WeightFirstDetails extends ElneriaActivity implements View.OnClickListener {
    /**
     * Holds the row most recently inflated by invitItem; each loop pass reassigns it, so after the
     * loop it refers to the last row built.
     */
    private View view;
    /**
     * Recreated for every row in invitItem and then used by the init* fillers to append message
     * lines into that row's holder.LinearLayout, so a filler must only run after the loop has set
     * it for the current row.
     */
    widgetAddView wigeht;
    private TextView scoreTextView, bodyTypeTextView, time;
    private ImageView bodyTypeImageView, delete;
    private LinearLayout bodyTypeLayout;
    private LinearLayout globalLayout;
    private LinearLayout bmi_layout;
    private RelativeLayout bmiItemLayout;
    private LinearLayout bmiExpandableLayout;
    private ImageView bmiArrow;
    private LinearLayout dataGlobalLayout;
    private TextView bmi_value;
    /**
     * Row descriptors from model.getBodyCompositionData(), read by position in invitItem; each
     * entry is either an Integer marker for a header or line row or a ReportEntity for a data row.
     * Null until handleSuccess fills it.
     */
    ArrayList<Object> data;
    /**
     * Expandable sections of all non-spacer rows built by invitItem; miss() walks it to collapse
     * every section except the one being opened. Cleared and set to null in releaseVariable.
     */
    ArrayList<LinearLayout> listener = new ArrayList<LinearLayout>();
    private WeightHengTiao hengtiao;

    private ImageView closeNotify;

    /**
     * First built in onCreate from role, body and getCode() so initViews can show a score before
     * any server reply; handleSuccess replaces it with a model built from the parsed reports,
     * whose danger, attention and safe counts drive the grouping in invitItem.
     */
    private BodyCompositionAnalysisModel model;

    private RelativeLayout childrenNotifyTips;
    private RelativeLayout mosaicNotifyLayout;//马赛克提示
    /**
     * Built only in initMosaicNotify when the tip has not been dismissed for the current role;
     * otherwise both stay null.
     */
    private ScaleAnimation mosaicNotifyShowAm, mosaicNotifyCloseAm;//马赛克提示气泡显示和隐藏动画
    /**
     * Set in handleSuccess from the "bmiReport" object; the bmi_item_layout click reads its expand
     * flag, so that click relies on a successful analysis having arrived.
     */
    private ReportEntity bmiEntity;
    private ElneriaApplication app;
    private UserEntity userEntity;
    private BodyShareModel shareModel;
    private RoleEntity currentRole;
    private BodyIndexEntity currentBody;
    /**
     * Starts as the locally judged type from initResult and is overwritten with the server's
     * "bodyType"; the body-type click handlers force any value outside 1..9 to 5 before opening
     * the dialog.
     */
    private int bodyType;
    /**
     * Parsed from analyze "adviseWeight" only when "showSetGoal" is "T"; otherwise it keeps 0 and
     * that is what GoalSettingAct receives as the recommended goal.
     */
    private float adviseWeight;// 急速设定目标体重建议值
    private String dateStr;//测量日期
    /**
     * enterTime is taken at the start of onCreate and used by releaseImg for the stay duration;
     * interval comes from DateUtils.calculateTime on the measurement time and is sent with every
     * report statistic.
     */
    private long interval, enterTime; //埋点统计
    private String bodyTypeContent;//查看体型分享内容
    /**
     * Name of both the SharedPreferences file and the key holding the cached analysis JSON; it
     * embeds the server id, so it is rebuilt each time the id changes (isUploaded, upload success,
     * and the upload failure that returns a server id).
     */
    private String cacheShfName;
    /**
     * Only assigned when the response has an "isHealthVipData" key; otherwise it keeps its
     * previous value, false at start, and is passed on to the body-type dialog.
     */
    private boolean isHealthVipData;

    private PopwindowUtils pu;
    private ScreenShotListenManager manager;
    private String screenPath;//截屏路径
    private LayoutInflater screenInflater;
    private PopupWindow screenShotPopWin;
    private RelativeLayout share_top;
    private ViewGroup share_bottom;
    private RelativeLayout screenShotLayout;
    private LinearLayout screenShotTopLayout;

    /**
     * Defaults only; onCreate replaces these with 5, 9, 1 and 1 dp in pixels. tatePading is used
     * as the right padding of the state label and tatePading_left as its left padding.
     */
    private int tatePading = 15;
    private int tatePading_left = 20;
    private int padingTop = 5;
    private int padingBottom = 5;
    private LinearLayout goSettingGoalLayout;
    private TextView middleTextView;
    private TextView titleImageLeft;
    private TextView titleImageRight;
    /**
     * Screen width in pixels and density, both from display metrics in onCreate; invitGoneTop
     * measures sections at nowWidth minus 10 dp.
     */
    private int nowWidth = 480;
    private float mDensity = 0;

    private LinearLayout bodyAgeLayout;
    private RelativeLayout body_age_hanler;
    private ImageView body_age_arrow;
    private TextView body_age_value;
    private LinearLayout body_age_remind_layout;
    private TextView bodyItemDesc;
    private ReportEntity bodyAgeEntity;//身体年龄bodyIndex

    private TextView sDoctorSay;// s医生建议
    private TextView sDoctorDetailTv;// s医生建议详情
    private RelativeLayout sDoctor;
    private SimpleDraweeView sDoctorImgv;
    private TextView sDoctorCotentTv;
    private ContrastAnalyzeEntity doctorEntity;//医生点评

    /**
     * 未达标、亚健康、已达标分组的出现与隐藏标记
     */
    private boolean weidabiao;
    private boolean yidabiao;
    private boolean yajiankang;
    /**
     * Set when a group header finds its count is zero and hides itself; after the row loop,
     * invitItem uses these three flags to decide which group dividers to hide.
     */
    private boolean weidabiaoISGONE;
    private boolean yidabiaoISGONE;
    private boolean yajiankangISGONE;

    /**
     * Containers for the three groups; invitItem appends each row to the container of the most
     * recent header seen.
     */
    private LinearLayout yajiankangLinearList;
    private LinearLayout yidabiaoLinearList;
    private LinearLayout weidabiaoLinearList;

    private View weidabiaoDivider;
    private View yajiankangDivider;
    private View yidabiaoDivider;

    private LinearLayout weight_first_global_lay;
    private LinearLayout weightDetailsList;
    private TextView refreshTv;
    private RelativeLayout noNetWorkLayout;
    private RelativeLayout requestFailLayout;

    /**
     * 截屏分享点击处理
     */
    class ScreenShareClick implements View.OnClickListener{
        @Override
        public void onClick(View v) {
            StatisticsManager.statistics(app,31700, 31702, 4,"");
            screenShotPopWin.dismiss();
            new elneriaShareThread(WeightFirstDetails.this,mhandler,getElneriaLoading()).screenShotShare(screenPath, screenShotTopLayout,screenShotLayout);
        }
    }

    /**
     * Main-thread handler that receives share results; msg.obj carries the image path. Both
     * message codes open ShareToImageAct and restore the title bar; they differ in shareType, and
     * only code 1 sets isScreenShot.
     */
    private final Handler mhandler = new Handler() {
        public void handleMessage(Message msg) {

            if (msg.what == 1) {
                String imgPath = (String) msg.obj;
                // Days between now and the measurement; a measurement time of 0 is replaced by the
                // current time, which makes the result 0, and a result of 0 resets the title text
                // below.
                int shareDays = (int) DateUtils.getHowManyDaysBetweenNewTimeStampAndOldTimeStamp(System.currentTimeMillis(), currentBody.getTime() == 0 ? System.currentTimeMillis() : currentBody.getTime());
                Intent intent = new Intent(WeightFirstDetails.this, ShareToImageAct.class);
                intent.putExtra("shareType", "newWeightDetailsActShare");
                intent.putExtra("shareParentType", "dynamic");
                intent.putExtra("path", imgPath);
                intent.putExtra("titel", getString(R.string.fenxiang_titel2));
                intent.putExtra("isScreenShot", true);
                // Picks the owner wording when the app's current role id equals the main role id,
                // and the other-role wording otherwise.
                intent.putExtra("content", (app.getRole_id() == app.getMainRole().getRole_id() ? getString(R.string.fenxiang_weight_content2) : getString(R.string.fenxiang_weight_content2_role)));
                intent.putExtra("color", 1);
                intent.putExtra(ShareToImageAct.SHARECATEGORY, 0);
                intent.putExtra(ShareToImageAct.ISTODAY, DateUtils.isToday(currentBody.getTime()));
                dissMissLoading();
                startActivity(intent);
                overridePendingTransition(R.anim.dialog_enter, R.anim.activity_up);
                titleImageLeft.setVisibility(View.VISIBLE);
                titleImageRight.setClickable(true);
                if (shareDays == 0) {
                    middleTextView.setText(getString(R.string.weight_details_title));
                }
                // Intent key 1 or 2 keeps the delete and share buttons hidden; any other key value
                // makes them visible again after sharing.
                if (getIntent().getIntExtra("key", 0) != 2 && getIntent().getIntExtra("key", 0) != 1) {
                    delete.setVisibility(View.VISIBLE);
                    titleImageRight.setVisibility(View.VISIBLE);
                }

            } else if (msg.what == 100001) {
                String imgPath = (String) msg.obj;
                // Returns early when any field used below has already been nulled, as
                // releaseVariable does for app, currentBody and delete.
                if(null == currentBody || null ==app ||null == titleImageLeft || null ==titleImageRight||null ==middleTextView ||null ==delete)return;
                int shareDays = (int) DateUtils.getHowManyDaysBetweenNewTimeStampAndOldTimeStamp(System.currentTimeMillis(), currentBody.getTime() == 0 ? System.currentTimeMillis() : currentBody.getTime());
                Intent intent = new Intent(WeightFirstDetails.this, ShareToImageAct.class);
                intent.putExtra("shareType", "weightDetailsActShare");
                intent.putExtra("shareParentType", "dynamic");
                intent.putExtra("path", imgPath);
                intent.putExtra("titel", getString(R.string.fenxiang_titel2));
                intent.putExtra("content", (app.getRole_id() == app.getMainRole().getRole_id() ? getString(R.string.fenxiang_weight_content2) : getString(R.string.fenxiang_weight_content2_role)));
                intent.putExtra("color", 1);
                intent.putExtra(ShareToImageAct.SHARECATEGORY, 0);
                intent.putExtra(ShareToImageAct.ISTODAY, DateUtils.isToday(currentBody.getTime()));
                dissMissLoading();
                startActivity(intent);
                overridePendingTransition(R.anim.dialog_enter, R.anim.activity_up);
                titleImageLeft.setVisibility(View.VISIBLE);
                titleImageRight.setClickable(true);
                if (shareDays == 0) {
                    middleTextView.setText(getString(R.string.weight_details_title));
                }
                if (getIntent().getIntExtra("key", 0) != 2 && getIntent().getIntExtra("key", 0) != 1) {
                    delete.setVisibility(View.VISIBLE);
                    titleImageRight.setVisibility(View.VISIBLE);
                }

            }
            super.handleMessage(msg);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Taken before any setup so the stay duration reported in releaseImg covers the whole page
        // lifetime.
        enterTime = System.currentTimeMillis();
        setContentView(R.layout.win_weight_first_details);
        globalLayout = (LinearLayout) findViewById(R.id.weight_first_details_lay);
        weight_first_global_lay = (LinearLayout) findViewById(R.id.weight_first_global_lay);
        app = (ElneriaApplication) getApplication();
        userEntity = app.getCurrentUser();
        // The intent extra "curentRole" wins; otherwise the app's current role is used.
        currentRole = (RoleEntity) getIntent().getSerializableExtra("curentRole");
        currentRole = (currentRole == null) ? app.getCurrentRole() : currentRole;
        // Registered here and removed in releaseVariable; delete results arrive through this
        // observer.
        DynamicDataChange.getInstance().addObserver(watcher);
        StatisticsUtils.putValue(this, app.getRole_id(), "new_weight_detail_act", "dynamic");
        // Must be present in the intent: isUploaded, initViews and the cache-name line below
        // dereference it without checks.
        currentBody = (BodyIndexEntity) getIntent().getSerializableExtra("bodyIndexEntity");
        shareModel = new BodyShareModel(currentRole, currentBody);
        // getCode() gives 3 when intent key is 1 or 2 and 1 otherwise; this model only supplies
        // the initial score until handleSuccess replaces it.
        model = new BodyCompositionAnalysisModel(this, currentRole, currentBody, getCode());
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        nowWidth = dm.widthPixels;
        mDensity = dm.density;
        // Converts the state-label paddings from dp to pixels for this screen, replacing the field
        // defaults.
        tatePading = ModUtils.dip2px(this, 5);
        tatePading_left = ModUtils.dip2px(this, 9);
        padingTop = ModUtils.dip2px(this, 1);
        padingBottom = ModUtils.dip2px(this, 1);
        //初始化缓存文件名
        cacheShfName = SharedPreferenceUtils.getLocalWeightDetailCacheFile(currentRole.getRole_id(), currentBody.getId_in_server(), DateUtils.getFormatDate(currentBody.getTime()));
        // setTitle must run before initViews, because initViews attaches the share listener to
        // titleImageRight, which setTitle looks up.
        setTitle();
        initViews();
        // pu must exist before listening starts, since every screenshot callback builds its popup
        // through it.
        pu = new PopwindowUtils(this);
        manager = ScreenShotListenManager.newInstance(this);
        // For each screenshot it dismisses any earlier popup, stores the image path for
        // ScreenShareClick and shows a new share popup; listening stops in releaseVariable.
        manager.setListener(new ScreenShotListenManager.OnScreenShotListener() {
            @Override
            public void onShot(String imagePath) {
                StatisticsManager.statistics(app, 31700, 31701, 4, "");
                if (screenShotPopWin != null) {
                    screenShotPopWin.dismiss();
                }
                ElneriaLog.i("screenshot", imagePath);
                screenPath = imagePath;
                screenShotPopWin = pu.initPopuptWindowScreenShot(new ScreenShareClick());

            }
        });
        manager.startListen();
    }

    /**
     * Uses the title background colour of the current theme only when a theme exists with version
     * above 0 and marked completed; otherwise it falls back to the default colour resource.
     */
    private void setBackGround() {
        if (null == globalLayout) {
            return;
        }
        ThemeModel currTheme = ThemeManager.getInstance().getCurrentTheme();
        if (null != currTheme && currTheme.getVersion() > 0 && currTheme.isCompleted()) {
            globalLayout.setBackgroundColor(Color.parseColor(currTheme.getMainPageTitleBackground()));
        } else {
            globalLayout.setBackgroundResource(R.color.title_background_color);
        }
    }


    private void initResult() {
        // Judges the body type locally from role and measurement so the label and image have a
        // value before the server's bodyType replaces it in handleSuccess.
        bodyType = ReportDirect.JudgeBodyType(currentRole, currentBody);
        bodyTypeLayout = (LinearLayout) findViewById(R.id.body_type_layout);
        bodyTypeTextView = (TextView) findViewById(R.id.weight_first_body_type_tv);
        bodyTypeTextView.setOnClickListener(this);

        bodyTypeImageView = (ImageView) findViewById(R.id.body_type_imageview);
        bodyTypeImageView.setOnClickListener(this);
        bodyTypeTextView.setText(BodyTypeArray.getBodyTypeStrInner(bodyType, currentRole.getSex(), currentRole.getAge()));
        // In this mode only types 1, 2, 5, 7 and 9 have their own image; every other value,
        // including types 3, 4, 6 and 8, shows the type-5 image.
        if(AppUtil.isOld(this)) {
            switch (bodyType) {
                case 1:
                    bodyTypeImageView.setImageResource(R.drawable.bodyitem_new1_white);
                    break;
                case 2:
                    bodyTypeImageView.setImageResource(R.drawable.bodyitem_new2_white);
                    break;
                case 5:
                    bodyTypeImageView.setImageResource(R.drawable.bodyitem_new5_white);
                    break;
                case 7:
                    bodyTypeImageView.setImageResource(R.drawable.bodyitem_new7_white);
                    break;
                case 9:
                    bodyTypeImageView.setImageResource(R.drawable.bodyitem_new9_white);
                    break;
                default:
                    bodyTypeImageView.setImageResource(R.drawable.bodyitem_new5_white);
                    break;
            }

        }else {
            // Types 1 to 9 each get their own image; any value outside that range shows the type-5
            // image.
            switch (bodyType) {
                case 1:
                    bodyTypeImageView.setImageResource(R.drawable.bodyitem_new1_white);
                    break;
                case 2:
                    bodyTypeImageView.setImageResource(R.drawable.bodyitem_new2_white);
                    break;
                case 3:
                    bodyTypeImageView.setImageResource(R.drawable.bodyitem_new3_white);
                    break;
                case 4:
                    bodyTypeImageView.setImageResource(R.drawable.bodyitem_new4_white);
                    break;
                case 5:
                    bodyTypeImageView.setImageResource(R.drawable.bodyitem_new5_white);
                    break;
                case 6:
                    bodyTypeImageView.setImageResource(R.drawable.bodyitem_new6_white);
                    break;
                case 7:
                    bodyTypeImageView.setImageResource(R.drawable.bodyitem_new7_white);
                    break;
                case 8:
                    bodyTypeImageView.setImageResource(R.drawable.bodyitem_new8_white);
                    break;
                case 9:
                    bodyTypeImageView.setImageResource(R.drawable.bodyitem_new9_white);
                    break;
                default:
                    bodyTypeImageView.setImageResource(R.drawable.bodyitem_new5_white);
                    break;
            }
        }
    }

    /**
     * Looks up the doctor-comment views; their content is filled in handleSuccess and the detail
     * link opens SDoctorDetailsAct from onClick.
     */
    private void initDoctorComment() {
        sDoctor = (RelativeLayout) findViewById(R.id.s_doctor);
        sDoctorImgv = (SimpleDraweeView) findViewById(R.id.s_doctor_img);

        sDoctorSay = (TextView) findViewById(R.id.s_doctor_say);
        sDoctorSay.setTypeface(com.milaRio.commonlibrary.util.TextUtils.getTypeFaceBlod(this, Typeface.BOLD));

        sDoctorDetailTv = (TextView) findViewById(R.id.s_doctor_detail);
        sDoctorCotentTv = (TextView) findViewById(R.id.doctor_content);
        sDoctorDetailTv.setOnClickListener(this);

    }

    /**
     * Re-enables the share button, which the share click disables until mhandler handles the
     * result.
     */
    protected void onResume() {
        super.onResume();
        if (titleImageRight != null) {
            titleImageRight.setClickable(true);
            titleImageRight.setEnabled(true);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 12300 is the request code used when opening GoalSettingAct; the goal prompt is
        // re-evaluated whatever the result code is.
        if (requestCode == 12300) {
            refreshSettingGoalLayout();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void finish() {
        super.finish();
        // The transition is set after super.finish(); key 2 and the fromNewTrend flag each get
        // their own exit animation, and any other entry keeps the default.
        if (getIntent().getIntExtra("key", 0) == 2) {
            overridePendingTransition(R.anim.activity_dwon, R.anim.dialog_exit);
        } else if (null != getIntent() && getIntent().getBooleanExtra("fromNewTrend", false)) {
            overridePendingTransition(0, R.anim.zoom_out);
        }
    }

    @Override
    protected void releaseImg() {
        super.releaseImg();
        // 统计页面停留时长（秒）
        long exitTime = System.currentTimeMillis();
        // Stay time is reported in whole seconds by integer division; for example 95,400 ms gives
        // 95.
        StatisticsManager.statistics(AppUtil.getApp(getApplicationContext()), 30400, 30419, 1, String.valueOf((exitTime - enterTime) / 1000));

    }

    @Override
    protected void releaseVariable() {
        manager.stopListen();
        this.app = null;
        DynamicDataChange.getInstance().deleteObserver(watcher);
        view = null;
        wigeht = null;
        if (data != null)
            data.clear();
        data = null;
        if (listener != null)
            listener.clear();
        listener = null;
        currentRole = null;
        currentBody = null;
        if (model != null) {
            model.release();
        }
        if (shareModel != null) {
            shareModel = null;
        }
        bodyTypeTextView = null;
        delete = null;
        if (bmi_layout != null) {
            bmi_layout.removeAllViews();
        }
        bmi_layout = null;
        if (dataGlobalLayout != null) {
            dataGlobalLayout.removeAllViews();
        }
        dataGlobalLayout = null;
        if (globalLayout != null) {
            globalLayout.removeAllViews();
        }
        globalLayout = null;
        bmi_value = null;
        childrenNotifyTips = null;
        closeNotify = null;
        if (goSettingGoalLayout != null) {
            goSettingGoalLayout.removeAllViews();
        }
        goSettingGoalLayout = null;
    }

    public void invit() {
        invitItem();
    }

    /**
     * Replaces the placeholder list with the analysed rows: shows dataGlobalLayout, hides the
     * request-fail layout and builds one row per descriptor in data.
     */
    public void invitItem() {
        dataGlobalLayout.setVisibility(View.VISIBLE);
        requestFailLayout.setVisibility(View.GONE);
        // 14 rows with the spacer at index 13 by default; when the model has a muscle level with a
        // number above 0, one more row is built and the spacer moves to 14. data must hold at
        // least spacerIndex entries.
        int rowCount = 14;
        int spacerIndex = 13;
        if (null != model.get_storeMuscleLevel() && model.get_storeMuscleLevel().getNum() > 0) {
            rowCount = 15;
            spacerIndex = 14;
        }
        // The loop ends at spacerIndex through the break below, so rows 0 to spacerIndex-1 are
        // real rows and the spacer row is the last one added.
        for (int i = 0; i < rowCount; i++) {
            view = LayoutInflater.from(this).inflate(R.layout.weight_first_body_data_item, null);
            final LinearLayout expandView = (LinearLayout) view.findViewById(R.id.expandable);
            final RelativeLayout layout1 = (RelativeLayout) view.findViewById(R.id.expandable_toggle_button);
            ViewHolder holder = new ViewHolder();
            wigeht = new widgetAddView(this);
            holder.tvTitle = (TextView) view.findViewById(R.id.textContent);
            holder.shuzhi = (TextView) view.findViewById(R.id.shuzhi);
            holder.shuzhi.setTypeface(com.milaRio.commonlibrary.util.TextUtils.getTypeFaceBlod(this, Typeface.BOLD));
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
            holder.LinearLayout = (LinearLayout) view.findViewById(R.id.linetest);
            holder.liftImageOne = (ImageView) view.findViewById(R.id.liftImageOne);
            holder.unit = (TextView) view.findViewById(R.id.unit);
            // Hides the bottom line of chosen rows: at the danger count when it is non-zero, at
            // danger+attention, at danger+attention+2 when attention is non-zero, and at the total
            // count+4. Example: danger 2, attention 3, safe 4 hides lines at rows 2, 5, 7 and 13.
            if (i == model.getBodyDangerNum() && model.getBodyDangerNum() != 0) {
                holder.horzhiLine.setVisibility(View.GONE);
            }
            if (model.getBodyAttentionNum() + model.getBodyDangerNum() == i) {
                holder.horzhiLine.setVisibility(View.GONE);
            }
            // Together with the next block this covers attention non-zero whatever the danger
            // count is.
            if (model.getBodyAttentionNum() != 0 && model.getBodyDangerNum() == 0) {
                if (model.getBodyAttentionNum() + model.getBodyDangerNum() + 2 == i) {
                    holder.horzhiLine.setVisibility(View.GONE);
                }
            }
            if (model.getBodyAttentionNum() != 0 && model.getBodyDangerNum() != 0) {
                if (model.getBodyAttentionNum() + model.getBodyDangerNum() + 2 == i) {
                    holder.horzhiLine.setVisibility(View.GONE);
                }
            }
            if (i == model.getBodyAttentionNum() + model.getBodyDangerNum() + model.getBodySafeNum() + 4) {
                holder.horzhiLine.setVisibility(View.GONE);
            }
            // Every row except the spacer is filled, wired for expansion and placed into a group
            // list.
            if (i != spacerIndex) {
                ElneriaLog.i("elneria", "i==" + i + " value===" + data.get(i).toString());
                // Integer markers pick a row kind: 1 to initHead1, 3 to initHead3, 5 to initHead2,
                // and 2 or 4 to a hidden line row. Any other Integer leaves the row with its
                // layout defaults.
                if (data.get(i) instanceof Integer) {
                    if (((Integer) data.get(i)) == 1) {
                        initHead1(holder, view);

                    } else if (((Integer) data.get(i)) == 2) {
                        initLine(holder, view);

                    } else if (((Integer) data.get(i)) == 3) {
                        initHead3(holder, view);

                    } else if (((Integer) data.get(i)) == 4) {
                        initLineTwo(holder, view);

                    } else if (((Integer) data.get(i)) == 5) {
                        initHead2(holder, view);

                    }
                } else if (data.get(i) instanceof ReportEntity) {
                    // A data row is filled by a body-type-specific filler; a body type not listed
                    // in the switch leaves the inflated row unfilled.
                    ReportEntity entity = (ReportEntity) data.get(i);
                    // The entity is stored on the toggle so the click listener can read and update
                    // its expand flag.
                    layout1.setTag(entity);
                    switch (ComponentBodyTypeEnum.getEmnuByIndex(entity.GetBodyType())) {
                        case BMR:
                            initBMR(holder, entity, view);
                            break;
                        case PROTEIN:
                            initProtein(holder, entity, view);
                            break;
                        case BONE:
                            initBoneMass(holder, entity, view);
                            break;
                        case WEIGHT:
                            initWeight(holder, entity, view);
                            break;
                        case FAT:
                            initBodyFat(holder, entity, view);
                            break;
                        case MUSCLE:
                            initMuscle(holder, entity, view);
                            break;
                        case WATER:
                            initWater(holder, entity, view);
                            break;
                        case INFAT:
                            initInFat(holder, entity, view);
                            break;
                        case MUSCLEQUALITY:
                            initMuscleMass(holder, entity, view);
                            break;
                    }
                }

                // Each toggle collapses every other open section, flips this section's tag between
                // 1 (open) and 2 (closed), with a null tag treated as closed, and then runs the
                // expand or collapse animation.
                layout1.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                         // Clicks within 400 ms of the previous one are ignored, so an animation
                         // already running is not restarted.
                         if(!ModUtils.isFastDoubleClick(400)){
                            ViewGroup viewGroup = (ViewGroup) v.getParent();
                            miss(expandView);
                            ImageView liftView = (ImageView) viewGroup.findViewById(R.id.liftImageOne);
                            ReportEntity entity = (ReportEntity)v.getTag();
                            if (expandView.getTag() != null) {
                                if (Integer.parseInt(expandView.getTag().toString()) == 1) {
                                    liftView.setImageResource(R.drawable.wight_detail_down);
                                    expandView.setTag(2);
                                } else {
                                    expandView.setTag(1);
                                    liftView.setImageResource(R.drawable.wight_detail_up);
                                    // The expand flag makes the see-index statistic fire only on
                                    // the first opening of each entity, not on later reopenings.
                                    if (!entity.isExpand()) {
                                        entity.setExpand(true);
                                        v.setTag(entity);
                                        SuperPropertiesUtils.statiscSeeAboutIndex((ReportEntity) v.getTag());
                                    }
                                }
                            } else {
                                liftView.setImageResource(R.drawable.wight_detail_up);
                                expandView.setTag(1);
                                if (!entity.isExpand()) {
                                    entity.setExpand(true);
                                    v.setTag(entity);
                                    SuperPropertiesUtils.statiscSeeAboutIndex((ReportEntity) v.getTag());
                                }
                            }
                            dismissOrShowOne(expandView);
                        }
                    }
                });

                // Registering the section lets miss() collapse it later; invitGoneTop then starts
                // it collapsed with a negative bottom margin.
                listener.add(expandView);
                invitGoneTop(expandView);
                // Routes the row by which headers have run so far: only danger goes to the danger
                // list, danger plus attention to the attention list, all three to the standard
                // list. Rows seen before initHead1 has run, or under any other flag combination,
                // are not added.
                if (weidabiao && !yajiankang && !yidabiao) {
                    weidabiaoLinearList.addView(view);
                } else if (weidabiao && yajiankang && !yidabiao) {
                    yajiankangLinearList.addView(view);
                } else if (weidabiao && yajiankang && yidabiao) {
                    yidabiaoLinearList.addView(view);
                }
            } else {
                // The spacer row is hidden but given a 35 dp height and placed at the end of the
                // standard list.
                view.setVisibility(View.GONE);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, ModUtils.dip2px(this, 35));
                view.setLayoutParams(lp);
                yidabiaoLinearList.addView(view);
                break;
            }

        }
        // Each branch covers exactly one or two hidden groups; when no group or all three are
        // hidden, none matches and the dividers keep their current visibility. Example: danger
        // count 0 alone hides only the first divider.
        if (weidabiaoISGONE && !yajiankangISGONE && !yidabiaoISGONE) {
            weidabiaoDivider.setVisibility(View.GONE);

            yajiankangDivider.setVisibility(View.VISIBLE);
            yidabiaoDivider.setVisibility(View.VISIBLE);
        } else if (yajiankangISGONE && !weidabiaoISGONE && !yidabiaoISGONE) {

            weidabiaoDivider.setVisibility(View.VISIBLE);

            yajiankangDivider.setVisibility(View.GONE);
            yidabiaoDivider.setVisibility(View.VISIBLE);
        } else if (yidabiaoISGONE && !weidabiaoISGONE && !yajiankangISGONE) {

            weidabiaoDivider.setVisibility(View.VISIBLE);
            yajiankangDivider.setVisibility(View.VISIBLE);

            yidabiaoDivider.setVisibility(View.GONE);
        } else if (weidabiaoISGONE && yajiankangISGONE && !yidabiaoISGONE) {

            weidabiaoDivider.setVisibility(View.GONE);
            yajiankangDivider.setVisibility(View.GONE);

            yidabiaoDivider.setVisibility(View.VISIBLE);
        } else if (weidabiaoISGONE && yidabiaoISGONE && !yajiankangISGONE) {

            weidabiaoDivider.setVisibility(View.GONE);
            yajiankangDivider.setVisibility(View.VISIBLE);
            yidabiaoDivider.setVisibility(View.GONE);
        } else if (yajiankangISGONE && yidabiaoISGONE && !weidabiaoISGONE) {

            weidabiaoDivider.setVisibility(View.VISIBLE);

            yajiankangDivider.setVisibility(View.GONE);
            yidabiaoDivider.setVisibility(View.GONE);
        }
    }
    private void statisticsBodyIndex(int value){
        switch (ComponentBodyTypeEnum.getEmnuByIndex(value)) {
            case BMR:
                //统计 基础代谢点击
                StatisticsManager.statistics(((ElneriaApplication) getApplicationContext()),30400, 30407, 1, "");
                break;
            case PROTEIN:
                //统计 蛋白质点击
                StatisticsManager.statistics(((ElneriaApplication) getApplicationContext()),30400, 30410, 1, "");
                break;
            case BONE:
                //统计 骨量点击
                StatisticsManager.statistics(((ElneriaApplication) getApplicationContext()),30400, 30411, 1, "");
                break;
            case WEIGHT:
                //统计 体重点击
                StatisticsManager.statistics(((ElneriaApplication) getApplicationContext()),30400, 30404, 1, "");
                break;
            case FAT:
                //统计 体脂率点击
                StatisticsManager.statistics(((ElneriaApplication) getApplicationContext()),30400, 30405, 1, "");
                break;
            case MUSCLE:
                //统计 肌肉率点击
                StatisticsManager.statistics(((ElneriaApplication) getApplicationContext()),30400, 30406, 1, "");
                break;
            case WATER:
                //统计 水分率点击
                StatisticsManager.statistics(((ElneriaApplication) getApplicationContext()),30400, 30409, 1, "");
                break;
            case INFAT:
                //统计 内脏脂肪点击
                StatisticsManager.statistics(((ElneriaApplication) getApplicationContext()),30400, 30408, 1, "");
                break;
        }
    }
    /**
     * Measures the section at an exact width of nowWidth minus 10 dp, for example 1080 - 3*10 =
     * 1050 px at density 3, with an unspecified height, so the measured height is its natural full
     * height.
     */
    public void invitGoneTop(View view) {
        // 重新测量
        view.measure(View.MeasureSpec.makeMeasureSpec((int) (nowWidth - mDensity * 10), View.MeasureSpec.EXACTLY), 0);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view.getLayoutParams();
        // A bottom margin of minus the full height is the collapsed state that ViewExpandAnimation
        // starts from. The cast requires the section's parent in the row layout to be a
        // LinearLayout.
        params.bottomMargin = -view.getMeasuredHeight();
        view.setVisibility(View.GONE);
    }


    /**
     * Collapses every registered section except showLiner: an open tag (1) is switched to 2 with a
     * down arrow, and any section still shown on screen gets the toggle animation.
     */
    public void miss(LinearLayout showLiner) {
        for (LinearLayout view : listener) {

            if (view != showLiner) {
                // The arrow is looked up in the section's parent row, which this cast requires to
                // be a LinearLayout.
                if (view.getTag() != null && Integer.parseInt(view.getTag().toString()) == 1) {
                    LinearLayout viewGroup = (LinearLayout) view.getParent();
                    ImageView imgeView = (ImageView) viewGroup.findViewById(R.id.liftImageOne);
                    if (imgeView != null) {
                        imgeView.setImageResource(R.drawable.wight_detail_down);
                    }
                    view.setTag(2);
                }
                // The animation is chosen by whether the view is shown, not by its tag, so a
                // section still on screen is collapsed even if its tag was already 2.
                if (view.isShown()) {
                    dismissOrShowOne(view);
                }
            }

        }
    }

    /**
     * ViewExpandAnimation receives only the view, so one call toggles the section; the method is
     * synchronized on the activity.
     */
    public synchronized void dismissOrShowOne(View view) {
        ViewExpandAnimation animation = new ViewExpandAnimation(view);
        view.startAnimation(animation);
    }

    /**
     * 蛋白质
     */
    private void initProtein(ViewHolder holder, ReportEntity entity, View view) {
        // 控制 ViewHolder的刷新而已
        view.setVisibility(View.VISIBLE);
        // Made visible here because the inflated row may be hidden by other code paths; the bar,
        // value and state label are shown for every data row.
        holder.hengtiaoRelative.setVisibility(View.VISIBLE);
        holder.shuzhi.setVisibility(View.VISIBLE);
        holder.textState.setVisibility(View.VISIBLE);
        holder.hengTiao.setColorAndBorderArray(entity);
        holder.liftImage.setImageResource(BodyCompositionSectionGlobal.getProteinLeftImage(entity.GetIsStandard()));
        holder.tvTitle.setText(ComponentBodyTypeEnum.getEmnuByIndex(entity.GetBodyType()).getName());
        holder.textState.setText(BodyCompositionSectionGlobal.getProteinStateName(this, entity.GetStateCode()));
        // 状态背景
        holder.textState.setBackgroundResource(BodyCompositionSectionGlobal.getStateImage(entity.GetHazardLevel()));
        // Padding is set after the background, because setting a background drawable can replace
        // the view's padding.
        holder.textState.setPadding(tatePading_left, padingTop, tatePading, padingBottom);

        int[] RegionArray = BodyCompositionSectionGlobal.PROTEIN;
        entity.GetRegionArray();
        holder.linear.setClickable(true);
        holder.linear.setEnabled(true);
        holder.shuzhi.setText("" + NumUtils.roundValue(entity.GetValue()));
        holder.unit.setText("%");
        // 状态描述信息
        int lenght = entity.GetMessages().length;
        // The counter starts at the message count and is decremented only for non-empty messages;
        // for ["a", "", "b"] the calls receive 2 and then 1. A null messages array is not allowed
        // here.
        for (String s : entity.GetMessages()) {
            if (s != null && !s.equals("")) {
                wigeht.addview(holder.LinearLayout, s, 0, 0, --lenght);
            }
        }
    }

    /**
     * Same layout as protein, but the value and unit label are converted to the user's weight unit
     * using the app's userId_2 and role id.
     */
    private void initBoneMass(ViewHolder holder, ReportEntity entity, View view) {
        // 控制 ViewHolder的刷新而已
        view.setVisibility(View.VISIBLE);
        holder.hengtiaoRelative.setVisibility(View.VISIBLE);
        holder.shuzhi.setVisibility(View.VISIBLE);
        holder.textState.setVisibility(View.VISIBLE);
        holder.hengTiao.setColorAndBorderArray(entity);
        holder.liftImage.setImageResource(BodyCompositionSectionGlobal.getBoneLeftImage(entity.GetIsStandard()));
        holder.tvTitle.setText(ComponentBodyTypeEnum.getEmnuByIndex(entity.GetBodyType()).getName());
        holder.textState.setText(BodyCompositionSectionGlobal.getBoneStateName(this, entity.GetStateCode()));
        // 状态背景
        holder.textState.setBackgroundResource(BodyCompositionSectionGlobal.getStateImage(entity.GetHazardLevel()));
        holder.textState.setPadding(tatePading_left, padingTop, tatePading, padingBottom);
        int[] RegionArray = BodyCompositionSectionGlobal.BONE;
        entity.GetRegionArray();
        holder.linear.setClickable(true);
        holder.linear.setEnabled(true);
        // The conversion depends on the app's current role id, not on currentRole.
        holder.shuzhi.setText("" + NumUtils.changeWeightUnitFloatString(this, entity.GetValue(), app.getUserId_2(), app.getRole_id()));
        holder.unit.setText(NumUtils.getWeightUnit(this, app.getUserId_2(), app.getRole_id()));

        // 状态描述信息
        int lenght = entity.GetMessages().length;
        for (String s : entity.GetMessages()) {
            if (s != null && !s.equals("")) {
                wigeht.addview(holder.LinearLayout, s, 0, 0, --lenght);
            }
        }
    }

    /**
     * The weight row also converts to the user's weight unit; its left image depends on the sex of
     * the app's current role.
     */
    private void initWeight(ViewHolder holder, ReportEntity entity, View view) {
        // 控制 ViewHolder的刷新而已
        view.setVisibility(View.VISIBLE);
        holder.shuzhi.setVisibility(View.VISIBLE);
        holder.textState.setVisibility(View.VISIBLE);
        holder.hengtiaoRelative.setVisibility(View.VISIBLE);
        holder.hengTiao.setColorAndBorderArray(entity);
        // Reads the sex from the application's current role rather than from currentRole, which
        // can differ when the page was opened for another role.
        holder.liftImage.setImageResource(BodyCompositionSectionGlobal.getWeightLeftImage(entity.GetIsStandard(), ((ElneriaApplication) getApplicationContext()).getCurrentRole().getSex()));
        holder.tvTitle.setText(ComponentBodyTypeEnum.getEmnuByIndex(entity.GetBodyType()).getName());
        holder.textState.setText(BodyCompositionSectionGlobal.getWeightStateName(this, entity.GetStateCode()));
        // 状态背景
        holder.textState.setBackgroundResource(BodyCompositionSectionGlobal.getStateImage(entity.GetHazardLevel()));
        holder.textState.setPadding(tatePading_left, padingTop, tatePading, padingBottom);

        int[] RegionArray = BodyCompositionSectionGlobal.WEIGHT;
        entity.GetRegionArray();
        holder.linear.setClickable(true);
        holder.linear.setEnabled(true);
        holder.shuzhi.setText("" + NumUtils.changeWeightUnitFloatString(this, entity.GetValue(), app.getUserId_2(), app.getRole_id()));
        holder.unit.setText(NumUtils.getWeightUnit(this, app.getUserId_2(), app.getRole_id()));

        // 状态描述信息
        int lenght = entity.GetMessages().length;
        for (String s : entity.GetMessages()) {
            if (s != null && !s.equals("")) {
                // Weight messages use addFatAndMuscleView with kind 3 and the model, unlike the
                // plain addview used by protein and bone.
                wigeht.addFatAndMuscleView(holder.LinearLayout, s, 0, 0, --lenght, 3, model);
            }
        }
    }

    /**
     * Body-fat row: rounded percentage, and messages go through addFatAndMuscleView with kind 2.
     */
    private void initBodyFat(ViewHolder holder, ReportEntity entity, View view) {
        // 控制 ViewHolder的刷新而已
        view.setVisibility(View.VISIBLE);
        holder.hengtiaoRelative.setVisibility(View.VISIBLE);
        holder.shuzhi.setVisibility(View.VISIBLE);
        holder.textState.setVisibility(View.VISIBLE);
        holder.hengTiao.setColorAndBorderArray(entity);
        holder.liftImage.setImageResource(BodyCompositionSectionGlobal.getFatLeftImage(entity.GetIsStandard()));
        holder.tvTitle.setText(ComponentBodyTypeEnum.getEmnuByIndex(entity.GetBodyType()).getName());
        holder.textState.setText(BodyCompositionSectionGlobal.getFatStateName(this, entity.GetStateCode()));
        // 状态背景
        holder.textState.setBackgroundResource(BodyCompositionSectionGlobal.getStateImage(entity.GetHazardLevel()));
        holder.textState.setPadding(tatePading_left, padingTop, tatePading, padingBottom);
        int[] RegionArray = BodyCompositionSectionGlobal.FAT;
        entity.GetRegionArray();
        holder.linear.setClickable(true);
        holder.linear.setEnabled(true);
        holder.shuzhi.setText("" + NumUtils.roundValue(entity.GetValue()));
        holder.unit.setText("%");

        // 状态描述信息
        int lenght = entity.GetMessages().length;
        for (String s : entity.GetMessages()) {
            if (s != null && !s.equals("")) {
                // Kind 2 together with the model lets the helper add extra content to fat
                // messages.
                wigeht.addFatAndMuscleView(holder.LinearLayout, s, 0, 0, --lenght, 2, model);
            }
        }
    }

    /**
     * Muscle row: rounded percentage, and messages go through addFatAndMuscleView with kind 1.
     */
    private void initMuscle(ViewHolder holder, ReportEntity entity, View view) {
        // 控制 ViewHolder的刷新而已
        view.setVisibility(View.VISIBLE);
        holder.hengtiaoRelative.setVisibility(View.VISIBLE);
        holder.shuzhi.setVisibility(View.VISIBLE);
        holder.textState.setVisibility(View.VISIBLE);
        holder.hengTiao.setColorAndBorderArray(entity);
        holder.liftImage.setImageResource(BodyCompositionSectionGlobal.getMuscleLeftImage(entity.GetIsStandard()));
        holder.tvTitle.setText(ComponentBodyTypeEnum.getEmnuByIndex(entity.GetBodyType()).getName());
        holder.textState.setText(BodyCompositionSectionGlobal.getMuscleStateName(this, entity.GetStateCode()));
        // 状态背景
        holder.textState.setBackgroundResource(BodyCompositionSectionGlobal.getStateImage(entity.GetHazardLevel()));
        holder.textState.setPadding(tatePading_left, padingTop, tatePading, padingBottom);

        int[] RegionArray = BodyCompositionSectionGlobal.MUSCLE;
        entity.GetRegionArray();
        holder.linear.setClickable(true);
        holder.linear.setEnabled(true);
        holder.shuzhi.setText("" + NumUtils.roundValue(entity.GetValue()));
        holder.unit.setText("%");

        // 状态描述信息
        int lenght = entity.GetMessages().length;
        for (String s : entity.GetMessages()) {
            if (s != null && !s.equals("")) {
                wigeht.addFatAndMuscleView(holder.LinearLayout, s, 0, 0, --lenght, 1, model);
            }
        }
    }

    /**
     * Water row: rounded percentage with plain message lines.
     */
    private void initWater(ViewHolder holder, ReportEntity entity, View view) {
        // 控制 ViewHolder的刷新而已
        view.setVisibility(View.VISIBLE);
        holder.hengtiaoRelative.setVisibility(View.VISIBLE);
        holder.shuzhi.setVisibility(View.VISIBLE);
        holder.textState.setVisibility(View.VISIBLE);
        holder.hengTiao.setColorAndBorderArray(entity);
        holder.liftImage.setImageResource(BodyCompositionSectionGlobal.getWaterLeftImage(entity.GetIsStandard()));
        holder.tvTitle.setText(ComponentBodyTypeEnum.getEmnuByIndex(entity.GetBodyType()).getName());
        holder.textState.setText(BodyCompositionSectionGlobal.getWaterStateName(this, entity.GetStateCode()));
        // 状态背景
        holder.textState.setBackgroundResource(BodyCompositionSectionGlobal.getStateImage(entity.GetHazardLevel()));
        holder.textState.setPadding(tatePading_left, padingTop, tatePading, padingBottom);

        int[] RegionArray = BodyCompositionSectionGlobal.WATER;
        entity.GetRegionArray();
        holder.linear.setClickable(true);
        holder.linear.setEnabled(true);
        holder.shuzhi.setText("" + NumUtils.roundValue(entity.GetValue()));
        holder.unit.setText("%");

        // 状态描述信息
        int lenght = entity.GetMessages().length;
        for (String s : entity.GetMessages()) {
            if (s != null && !s.equals("")) {
                wigeht.addview(holder.LinearLayout, s, 0, 0, --lenght);
            }
        }

    }

    /**
     * Visceral-fat row: the value is rounded to an integer and the unit label is hidden.
     */
    private void initInFat(ViewHolder holder, ReportEntity entity, View view) {
        // 控制 ViewHolder的刷新而已
        view.setVisibility(View.VISIBLE);
        holder.hengtiaoRelative.setVisibility(View.VISIBLE);
        holder.shuzhi.setVisibility(View.VISIBLE);
        holder.textState.setVisibility(View.VISIBLE);
        holder.hengTiao.setColorAndBorderArray(entity);
        holder.liftImage.setImageResource(BodyCompositionSectionGlobal.getInfatLeftImage(entity.GetIsStandard()));
        holder.tvTitle.setText(ComponentBodyTypeEnum.getEmnuByIndex(entity.GetBodyType()).getName());
        holder.textState.setText(BodyCompositionSectionGlobal.getInfatStateName(this, entity.GetStateCode()));
        // 状态背景
        holder.textState.setBackgroundResource(BodyCompositionSectionGlobal.getStateImage(entity.GetHazardLevel()));
        holder.textState.setPadding(tatePading_left, padingTop, tatePading, padingBottom);

        int[] RegionArray = BodyCompositionSectionGlobal.INFAT;
        entity.GetRegionArray();
        holder.linear.setClickable(true);
        holder.linear.setEnabled(true);
        // Shown as a whole number through roundFloatToInt, unlike the decimal rounding used by the
        // percentage rows.
        holder.shuzhi.setText("" + NumUtils.roundFloatToInt(entity.GetValue()));
        holder.unit.setVisibility(View.GONE);

        // 状态描述信息
        int lenght = entity.GetMessages().length;
        for (String s : entity.GetMessages()) {
            if (s != null && !s.equals("")) {
                wigeht.addview(holder.LinearLayout, s, 0, 0, --lenght);
            }
        }
    }

    /**
     * Muscle-quality row: rounded value with the unit hidden. It is the only filler that tolerates
     * a null messages array.
     */
    private void initMuscleMass(ViewHolder holder, ReportEntity entity, View view) {
        // 控制 ViewHolder的刷新而已
        view.setVisibility(View.VISIBLE);
        holder.hengtiaoRelative.setVisibility(View.VISIBLE);
        holder.shuzhi.setVisibility(View.VISIBLE);
        holder.textState.setVisibility(View.VISIBLE);

        holder.hengTiao.setColorAndBorderArray(entity);
        holder.liftImage.setImageResource(BodyCompositionSectionGlobal.getMuscleQualityLeftImage(entity.GetIsStandard()));
        holder.tvTitle.setText(ComponentBodyTypeEnum.getEmnuByIndex(entity.GetBodyType()).getName());
        holder.textState.setText(BodyCompositionSectionGlobal.getMuscleLevelStateName(this, entity.GetStateCode()));
        // 状态背景
        holder.textState.setBackgroundResource(BodyCompositionSectionGlobal.getStateImage(entity.GetHazardLevel()));
        holder.textState.setPadding(tatePading_left, padingTop, tatePading, padingBottom);

        int[] RegionArray = BodyCompositionSectionGlobal.INFAT;
        entity.GetRegionArray();
        holder.linear.setClickable(true);
        holder.linear.setEnabled(true);
        holder.shuzhi.setText("" + NumUtils.roundValue(entity.GetValue()));
        holder.unit.setVisibility(View.GONE);

        // 状态描述信息
        int lenght = 0;
        // Returns with no message lines when the entity has no messages; the rest of the row is
        // already filled.
        if (entity.GetMessages() == null) {
            return;
        } else {
            lenght = entity.GetMessages().length;
        }
        for (String s : entity.GetMessages()) {
            if (s != null && !s.equals("")) {
                wigeht.addview(holder.LinearLayout, s, 0, 0, --lenght);
            }
        }
    }

    /**
     * BMR row: the value is shown as an integer in kcal, with value and unit text scaled down.
     */
    private void initBMR(ViewHolder holder, ReportEntity entity, View view) {
        // 控制 ViewHolder的刷新而已
        view.setVisibility(View.VISIBLE);
        holder.hengtiaoRelative.setVisibility(View.VISIBLE);
        holder.textState.setVisibility(View.VISIBLE);
        holder.shuzhi.setVisibility(View.VISIBLE);
        holder.hengTiao.setColorAndBorderArray(entity);
        holder.liftImage.setImageResource(BodyCompositionSectionGlobal.getBmrLeftImage(entity.GetIsStandard()));
        holder.tvTitle.setText(ComponentBodyTypeEnum.getEmnuByIndex(entity.GetBodyType()).getName());
        holder.textState.setText(BodyCompositionSectionGlobal.getBmrStateName(this, entity.GetStateCode()));
        // 状态背景
        holder.textState.setBackgroundResource(BodyCompositionSectionGlobal.getStateImage(entity.GetHazardLevel()));
        holder.textState.setPadding(tatePading_left, padingTop, tatePading, padingBottom);
        holder.linear.setClickable(true);
        holder.linear.setEnabled(true);
        // The cast truncates toward zero; 1523.8 is shown as 1523.
        holder.shuzhi.setText(((int) entity.GetValue()) + "");
        // Scales to 90% of the current size, so calling this twice on the same view would shrink
        // it twice; each row here is freshly inflated.
        holder.shuzhi.setTextSize(TypedValue.COMPLEX_UNIT_PX, holder.shuzhi.getTextSize() * 0.9f);
        holder.unit.setText("Kcal");
        holder.unit.setTextSize(TypedValue.COMPLEX_UNIT_PX, holder.unit.getTextSize() * 0.9f);

        // 状态描述信息
        int lenght = entity.GetMessages().length;
        for (String s : entity.GetMessages()) {
            if (s != null && !s.equals("")) {
                wigeht.addview(holder.LinearLayout, s, 0, 0, --lenght);
            }
        }
    }

    /**
     * Line rows carry no content: the white frame background is cleared and the row is hidden.
     */
    @SuppressLint("NewApi")
    private void initLine(ViewHolder holder, View view) {
        holder.bai_kuang.setBackgroundDrawable(null);
        view.setVisibility(View.GONE);
    }

    @SuppressLint("NewApi")
    private void initLineTwo(ViewHolder holder, View view) {
        holder.bai_kuang.setBackgroundDrawable(null);
        view.setVisibility(View.GONE);
    }

    /**
     * Attention-group header: marks the group as started for routing, and hides itself and sets
     * its ISGONE flag when the attention count is 0.
     */
    @SuppressLint("NewApi")
    private void initHead3(ViewHolder holder, View view) {
        yajiankang = true;
        if (model.getBodyAttentionNum() == 0) {
            yajiankangISGONE = true;
            view.setVisibility(View.GONE);
        } else {
            view.setVisibility(View.VISIBLE);
            holder.verlline.setVisibility(View.GONE);
            holder.shuzhi.setVisibility(View.GONE);
            holder.unit.setVisibility(View.GONE);
            holder.textState.setVisibility(View.GONE);
            holder.liftImageOne.setVisibility(View.GONE);
            holder.liftImage.setImageResource(R.drawable.wight_subhealth);
            holder.horzhiLine.setVisibility(View.GONE);
            holder.tagLine.setVisibility(View.GONE);
            holder.tagLine.setBackgroundColor(Color.parseColor("#50fcb840"));
            // Both branches format the same title with the attention count, so the danger count
            // has no effect on the text.
            if (model.getBodyDangerNum() == 0) {
                String str = String.format(getString(R.string.weight_attention_title), (model.getBodyAttentionNum()));
                holder.tvTitle.setText(str);
            } else {
                String str = String.format(getString(R.string.weight_attention_title), (model.getBodyAttentionNum()));
                holder.tvTitle.setText(str);
            }

            holder.tvTitle.setTextColor(Color.parseColor("#6d747e"));
            holder.tvTitle.setTextSize(16);
            holder.linear.setClickable(false);
            holder.linear.setEnabled(false);
        }
    }

    /**
     * Standard-group header: marks the group as started and picks its title by the other groups'
     * counts.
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

        // When both other groups are empty, weight_safe_title2 is used with the safe count and the
        // header stays visible even at 0.
        if (model.getBodyDangerNum() == 0 && (model.getBodyAttentionNum() == 0)) {
            holder.tvTitle.setText(getResources().getString(R.string.weight_safe_title2, (model.getBodySafeNum())));
        } else {
            // Otherwise a safe count of 0 hides the header and sets its ISGONE flag; a non-zero
            // count uses weight_safe_title when attention rows exist and weight_safe_title1 when
            // they do not.
            if (model.getBodySafeNum() == 0) {
                yidabiaoISGONE = true;
                view.setVisibility(View.GONE);
            } else {
                if (model.getBodyAttentionNum() != 0) {
                    String str = String.format(getString(R.string.weight_safe_title), (model.getBodySafeNum()));
                    holder.tvTitle.setText(str);
                } else {
                    String str = String.format(getString(R.string.weight_safe_title1), (model.getBodySafeNum()));
                    holder.tvTitle.setText(str);
                }
            }
        }
        holder.linear.setClickable(false);
        holder.textState.setPadding(tatePading_left, padingTop, tatePading, padingBottom);
    }

    /**
     * Danger-group header: marks the group as started, and hides itself and sets its ISGONE flag
     * when the danger count is 0.
     */
    @SuppressLint("NewApi")
    private void initHead1(ViewHolder holder, View view) {
        weidabiao = true;
        if (model.getBodyDangerNum() == 0) {
            weidabiaoISGONE = true;
            view.setVisibility(View.GONE);
        } else {
            // 控制 ViewHolder的刷新而已
            view.setVisibility(View.VISIBLE);
            holder.verlline.setVisibility(View.GONE);
            holder.shuzhi.setVisibility(View.GONE);
            holder.unit.setVisibility(View.GONE);
            holder.textState.setVisibility(View.GONE);
            holder.liftImageOne.setVisibility(View.GONE);
            holder.liftImage.setImageResource(R.drawable.wight_unstandard);
            holder.horzhiLine.setVisibility(View.GONE);
            holder.tagLine.setVisibility(View.GONE);
            holder.tagLine.setBackgroundColor(Color.parseColor("#50ff4f4f"));
            String str = String.format(getString(R.string.weight_danger_title), (model.getBodyDangerNum()));
            holder.tvTitle.setText(str);
            holder.tvTitle.setTextColor(Color.parseColor("#6d747e"));
            holder.tvTitle.setTextSize(16);
            holder.linear.setClickable(false);
            holder.linear.setEnabled(false);
        }
    }

    /**
     * Code passed to BodyCompositionAnalysisModel: 3 when the intent key is 1 or 2, and 1 for any
     * other or missing key.
     */
    private int getCode() {
        // 定义从哪里进入该页面
        int code;
        if (getIntent().getIntExtra("key", 0) == 1 || getIntent().getIntExtra("key", 0) == 2) {
            code = 3;
        } else {
            code = 1;
        }
        return code;
    }

    /**
     * 身体指数
     *
     * @param entity
     */
    private void invitBmi(ReportEntity entity) {
        // Looks up the BMI views, feeds the bar from the report entity and shows the measurement's
        // own BMI value in the collapsed state.
        bmi_layout = (LinearLayout) findViewById(R.id.bmi_layout);
        bmiArrow = (ImageView) findViewById(R.id.bmi_arrow);
        bmiItemLayout = (RelativeLayout) findViewById(R.id.bmi_item_layout);
        bmiItemLayout.setOnClickListener(this);
        bmiExpandableLayout = (LinearLayout) findViewById(R.id.bmi_expandable);
        bmi_value = (TextView) findViewById(R.id.bmi_value);
        bmi_value.setTypeface(com.milaRio.commonlibrary.util.TextUtils.getTypeFaceBlod(this, Typeface.BOLD));
        hengtiao = (WeightHengTiao) findViewById(R.id.bmi_hengtiao);
        // The bar takes its ranges from the server entity, while the number below comes from
        // currentBody.getBmi().
        hengtiao.setBmiArray(entity);
        int[] RegionArray = BodyCompositionSectionGlobal.BMI;
        bmi_value.setText("" + NumUtils.roundValue(currentBody.getBmi()));
        bmi_layout.setVisibility(View.VISIBLE);
        // The tag is set to "close" just before the check, so the arrow here is always the down
        // arrow; onClick switches it afterwards.
        bmi_layout.setTag("close");
        if (bmi_layout.getTag() != null && bmi_layout.getTag().toString().equals("close")) {
            bmiArrow.setImageResource(R.drawable.wight_detail_down);
        } else {
            bmiArrow.setImageResource(R.drawable.wight_detail_up);
        }
    }

    private void refreshSettingGoalLayout() {
        // The goal prompt is shown only with a live app, a current role whose goal weight is not
        // above 0, today's weight and body fat both above 0, and a role that is not a child; the
        // network must also be connected.
        if (null != app && app.getCurrentRole().getGoal_weight() <= 0 && app.getTodayBody().getWeight() > 0 && app.getTodayBody().getBody_fat() > 0 && !app.getCurrentRole().isChildren()) {
            // When every condition holds but the device is offline, neither branch changes
            // visibility, so the prompt keeps its previous state.
            if (HttpUtils.isNetworkConnected(this)) {
                findViewById(R.id.goSettingGoalLayout).setVisibility(View.VISIBLE);
            }
        } else {
            findViewById(R.id.goSettingGoalLayout).setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            // Opens the guidance page for body indexes with type 1.
            case R.id.body_item_desc_tv:
                StatisticsManager.statistics(((ElneriaApplication) getApplicationContext()),30400, 30418, 1, "");
                intent = new Intent(WeightFirstDetails.this, GuidanceExplainNewAct.class);
                intent.putExtra("title", getString(R.string.body_index_guidance_title));
                intent.putExtra("type",1);
                startActivity(intent);
                break;
            // A 1 s double-click guard, then the same body-type dialog as the label: type 5 in
            // isOld mode and type 4 otherwise, with the server content and doctor comment.
            case R.id.body_type_imageview:
                if (ModUtils.isFastDoubleClick(1000))
                    break;
                StatisticsManager.statistics(((ElneriaApplication) getApplicationContext()),30400, 30403, 1, "");
                // Out-of-range types, including the default 0 before any judgement, are shown as
                // type 5.
                if (bodyType > 9 || bodyType < 1) {
                    bodyType = 5;
                }
                if(AppUtil.isOld(this)){
                    intent = new Intent(WeightFirstDetails.this, CommonDialogAct.class);
                    intent.putExtra("type",5);//体型
                    intent.putExtra("bodyType", bodyType);
                    intent.putExtra("bodyContent", bodyTypeContent);
                    intent.putExtra("title", getString(R.string.body_type_title));
                    intent.putExtra("time", currentBody.getTime());
                    intent.putExtra("isVip", userEntity.isVip());
                    intent.putExtra("isHealthVipData", isHealthVipData);
                    intent.putExtra("doctor_entity", doctorEntity);
                    startActivity(intent);
                }else {
                    intent = new Intent(WeightFirstDetails.this, CommonDialogAct.class);
                    intent.putExtra("type",4);//体型
                    intent.putExtra("bodyType", bodyType);
                    intent.putExtra("bodyContent", bodyTypeContent);
                    intent.putExtra("title", getString(R.string.body_type_title));
                    intent.putExtra("time", currentBody.getTime());
                    intent.putExtra("isVip", userEntity.isVip());
                    intent.putExtra("isHealthVipData", isHealthVipData);
                    intent.putExtra("doctor_entity", doctorEntity);
                    startActivity(intent);
                }
                break;
            // Retry from the failure layout: an uploaded record asks for the analysis again, while
            // a record without a server id is uploaded first and the analysis follows from the
            // upload reply.
            case R.id.no_network_tv:
                if (!HttpUtils.isNetworkConnected(this)) {
                    ElneriaToast.showToast(this, getString(R.string.toast_no_network));
                    break;
                }
                if(ModUtils.isFastDoubleClick(1000))
                    break;
                if (isUploaded()) {
                    getBodyIndexAnalyze();
                } else {
                    uploadBodyIndexDataByJava(false, this, currentBody, app.getUser_id(), app.getCurrentRole().getRole_id(), app.getCurrentRole().getRemote_user_id(), app.getCurrentRole().getRole_id());
                }
                break;
            // Unlike the text retry, this one requests the analysis directly without checking
            // whether the record was uploaded.
            case R.id.no_network_img:
                if (!HttpUtils.isNetworkConnected(this)) {
                    ElneriaToast.showToast(this, getString(R.string.toast_no_network));
                    break;
                }
                getBodyIndexAnalyze();
                break;
            // The tag on bmi_layout records the state ("close" or "open"); opening shows the
            // expandable part and reports the see-index statistic once per entity.
            case R.id.bmi_item_layout:
                if (bmi_layout.getTag() != null && bmi_layout.getTag().toString().equals("close")) {
                    bmi_layout.setTag("open");
                    bmiArrow.setImageResource(R.drawable.wight_detail_up);
                    bmiExpandableLayout.setVisibility(View.VISIBLE);
                    if (!bmiEntity.isExpand()) {
                        bmiEntity.setExpand(true);
                        SuperPropertiesUtils.statiscSeeAboutIndex(bmiEntity);
                    }
                } else {
                    bmi_layout.setTag("close");
                    bmiArrow.setImageResource(R.drawable.wight_detail_down);
                    bmiExpandableLayout.setVisibility(View.GONE);
                }
                break;
            // Same open/close pattern for body age; bodyAgeEntity is created in handleSuccess only
            // when that method makes this layout visible.
            case R.id.body_age_hanler:
                if (bodyAgeLayout.getTag() != null && bodyAgeLayout.getTag().toString().equals("close")) {
                    body_age_arrow.setImageResource(R.drawable.wight_detail_up);
                    bodyAgeLayout.setTag("open");
                    openBodyAgeExpandingLayout();
                    if (!bodyAgeEntity.isExpand()) {
                        bodyAgeEntity.setExpand(true);
                        SuperPropertiesUtils.statiscSeeAboutIndex(bodyAgeEntity);
                    }

                    StatisticsManager.statistics(((ElneriaApplication) getApplicationContext()),30400, 30412, 1, "");

                } else {
                    bodyAgeLayout.setTag("close");
                    body_age_arrow.setImageResource(R.drawable.wight_detail_down);
                    closeBodyAgeExpandingLayout();
                }
                break;
            // The label and this image share the handler with a 1 s double-click guard, and the
            // dialog type follows the isOld mode.
            case R.id.body_type_img:
            case R.id.weight_first_body_type_tv:
                if (ModUtils.isFastDoubleClick(1000))
                    break;
                StatisticsManager.statistics(((ElneriaApplication) getApplicationContext()),30400, 30403, 1, "");
                if (bodyType > 9 || bodyType < 1) {
                    bodyType = 5;
                }
                if(AppUtil.isOld(this)) {
                    intent = new Intent(WeightFirstDetails.this, CommonDialogAct.class);
                    intent.putExtra("type", 5);//体型
                    intent.putExtra("bodyType", bodyType);
                    intent.putExtra("bodyContent", bodyTypeContent);
                    intent.putExtra("title", getString(R.string.body_type_title));
                    intent.putExtra("time", currentBody.getTime());
                    intent.putExtra("isVip", userEntity.isVip());
                    intent.putExtra("isHealthVipData", isHealthVipData);
                    intent.putExtra("doctor_entity", doctorEntity);
                    startActivity(intent);

                }else {
                    intent = new Intent(WeightFirstDetails.this, CommonDialogAct.class);
                    intent.putExtra("type", 4);//体型
                    intent.putExtra("bodyType", bodyType);
                    intent.putExtra("bodyContent", bodyTypeContent);
                    intent.putExtra("title", getString(R.string.body_type_title));
                    intent.putExtra("time", currentBody.getTime());
                    intent.putExtra("isVip", userEntity.isVip());
                    intent.putExtra("isHealthVipData", isHealthVipData);
                    intent.putExtra("doctor_entity", doctorEntity);
                    startActivity(intent);
                }
                break;
            // Requires a connection; the result returns under request code 12300, which
            // onActivityResult uses to refresh the goal prompt.
            case R.id.change_goal:
                if (!HttpUtils.isNetworkConnected(this)) {
                    ElneriaToast.showToast(this, getString(R.string.toast_no_network));
                    break;
                }
                if(ModUtils.isFastDoubleClick(1000))
                    break;
                StatisticsManager.statistics(((ElneriaApplication) getApplicationContext()),30400, 30414, 1, "");
                Intent toGoalSettingAct = new Intent(this, GoalSettingAct.class);
                toGoalSettingAct.putExtra("shortcut", "bodySetting");
                toGoalSettingAct.putExtra("recommend_weight_goal", adviseWeight);
                startActivityForResult(toGoalSettingAct, 12300);
                break;
            // Requires a connection and passes a 1 s double-click guard before the delete checks
            // in delet_bodyindex_data run.
            case R.id.delete:
                if (!HttpUtils.isNetworkConnected(this)) {
                    ElneriaToast.showToast(this, getString(R.string.toast_no_network));
                    break;
                }
                if(ModUtils.isFastDoubleClick(1000))
                    break;
                StatisticsManager.statistics(((ElneriaApplication) getApplicationContext()),30400, 30415, 1, "");
                delet_bodyindex_data();
                break;
            // The stored flag stops initViews from showing the children tip again on later visits.
            case R.id.notify_close:
                if (childrenNotifyTips != null) {
                    childrenNotifyTips.setVisibility(View.GONE);
                    SharedPreferenceUtils.putValue(this, "children_notify", "children_notify", true);
                }
                break;
            // Passes the measurement time, the role, the first-visit flag, the link text as title
            // and the parsed doctor comment.
            case R.id.s_doctor_detail:
                intent = new Intent(this, SDoctorDetailsAct.class);
                intent.putExtra("time", currentBody.getTime());
                intent.putExtra("role", currentRole);
                intent.putExtra("isFirst", true);
                intent.putExtra("title", sDoctorDetailTv.getText().toString());
                intent.putExtra("doctor_entity", doctorEntity);
                startActivity(intent);
                break;
            // Storing 1 for this role makes initMosaicNotify skip the tip from now on; the close
            // animation hides the layout when it ends.
            case R.id.close:
                SharedPreferenceUtils.putValue(this,"weight_detail_mosaic_notify",String.valueOf(currentRole.getRole_id()),1);
                mosaicNotifyLayout.startAnimation(mosaicNotifyCloseAm);
                break;
        }
    }

    /**
     * 删除数据
     */
    private void delet_bodyindex_data() {
        // For a record whose abnormal flag is 0, when the database holds at most one such record
        // for the role, only a one-button notice is shown and nothing is deleted; every other case
        // goes to the delete confirmation.
        if (currentBody.getAbnormalFlag() == 0) {
            if (OperationDB_BodyIndex.queryBodyIndexCountByRoleAndAbnormalFlag(this, app.getRole_id(), true) <= 1) {
                DialogFactory factory = new DialogFactory(this);
                factory.createModelMaxTwoLineTextOneButtonDialog(R.layout.dialog_model_max_two_line_text_one_button, getResources().getString(R.string.notice24), getString(R.string.notice25));
                DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                };
                factory.setPositiveButton(listener);
                factory.show();

            } else {
                deleteRecordConform();
            }

        } else {
            deleteRecordConform();
        }
    }

    /**
     * 请求体重诊断结果
     */
    private void getBodyIndexAnalyze() {
        // Asks for the analysis of the record by user id, role id and server id; the reply reaches
        // httpJavaHandler with method BODYINDEXANALYZE.
        RequestEntity request = new RequestEntity(HttpUtils.BODYINDEXANALYZE, null);
        request.addParam("userId", app.getUser_id());
        request.addParam("roleId", currentRole.getRole_id());
        request.addParam("bodyIndexId", currentBody.getId_in_server());
        HttpUtils.getJavaJson(this, request, httpJavaHandler);
    }

    /**
     * 只上传一条
     *
     * @param context
     * @param bodyindex
     */
    public void uploadBodyIndexDataByJava(Boolean bigtag, Context context, BodyIndexEntity bodyindex, long user_id, long role_id, long remoteUserId, final long remoteRoleId) {
        // Wraps the single record in a one-element list and forwards it to the list overload.
        ArrayList<BodyIndexEntity> list = new ArrayList<BodyIndexEntity>();
        list.add(bodyindex);
        uploadBodyIndexDataByJava(bigtag, context, list, user_id, role_id, remoteRoleId);
    }

    /**
     * 循环上传
     */
    public void uploadBodyIndexDataByJava(Boolean bigtag, Context context, ArrayList<BodyIndexEntity> bodyIndexList, long user_id, long role_id, final long remoteUserId) {
        // Serialises the uploads on the context object; each record becomes JSON with the remote
        // user id looked up for its role and the user.
        synchronized (context) {
            RequestEntity request = new RequestEntity(HttpUtils.UPLOADBODYINDEX, null);
            JSONArray array = new JSONArray();
            BodyIndexEntity bodyIndex;
            int bodyIndexLeng = bodyIndexList.size();
            for (int i = 0; i < bodyIndexLeng; i++) {
                bodyIndex = bodyIndexList.get(i);
                array.put(bodyIndex.toJsonObject(OperationDB_Role.selectRemote_user_id(context, bodyIndex.getRole_id(), user_id)));
            }

            // The request body is one "req" JSON object holding the array, the user id and the
            // needBigTag flag, plus separate userId and roleId parameters.
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("body_indexs", array);
            map.put("user_id", user_id);
            map.put("needBigTag", bigtag);
            request.addParam("req", new JSONObject(map));
            request.addParam("userId", user_id);
            request.addParam("roleId", role_id);
            if (null != httpJavaHandler) {
                HttpUtils.getJavaJsonPost(context, request, httpJavaHandler);
            } else {
                HttpUtils.getJavaJsonPost(context, request, httpJavaHandler);
            }
            return;
        }
    }

    private final JsonHttpResponseHandler httpJavaHandler = new JsonHttpResponseHandler() {

        // Failure without a usable JSON body: hides the goal prompt, doctor comment and top
        // section, shows the no-network layout and stops the loading indicator.
        @Override
        public void onFailure(Throwable arg0, String arg1) {
            // app is null only after releaseVariable, so replies arriving after release change
            // nothing.
            if (app == null) {
                return;
            }
            if (null != findViewById(R.id.goSettingGoalLayout)) {
                findViewById(R.id.goSettingGoalLayout).setVisibility(View.GONE);
            }

            if (null != sDoctor) {
                sDoctor.setVisibility(View.GONE);
            }
            if(null != findViewById(R.id.weight_first_top_layout)) {
                findViewById(R.id.weight_first_top_layout).setVisibility(View.GONE);
            }
            if (noNetWorkLayout != null) {
                noNetWorkLayout.setVisibility(View.VISIBLE);
            }
            dissMissLoading();
        }

        // A failure with a JSON body; one upload error code is handled as a partial success, and
        // every other case ends in the plain failure handling of the string overload.
        @Override
        public void onFailure(Throwable arg0, JSONObject jsonObject) {
            ElneriaLog.i("http", "失败了:" + jsonObject);
            if (app == null) {
                return;
            }
            try {
                ResponseEntity ee = new ResponseEntity(jsonObject);
                String method = jsonObject.getString("method");
                int code = jsonObject.getInt("code");
                // For upload error 9610 the reply still carries a server id and the first record's
                // ids and times; they are written to the database and currentBody, the cache name
                // is rebuilt and the analysis is requested, returning before the failure layout is
                // shown.
                if (TextUtils.equals(method, HttpUtils.UPLOADBODYINDEX) && code == 9610) {

                    JSONObject resp = jsonObject.getJSONObject("resp");
                    long id_in_server = resp.getLong("server_id");
                    JSONObject bodyJson = resp.getJSONArray("body_indexs").getJSONObject(0);
                    long local_id = bodyJson.getLong("local_id");
                    long server_time = bodyJson.getLong("server_time");
                    long role_id = bodyJson.getLong("role_id");
                    OperationDB_BodyIndex.updateBodyIndexAfterUploadToServer(WeightFirstDetails.this, id_in_server, local_id, server_time, role_id);
                    currentBody.setId_in_server(id_in_server);
                    cacheShfName = SharedPreferenceUtils.getLocalWeightDetailCacheFile(currentRole.getRole_id(), id_in_server, DateUtils.getFormatDate(currentBody.getTime()));
                    getBodyIndexAnalyze();
                    return;
                } else if (TextUtils.equals(HttpUtils.BODYINDEXANALYZE, method)) {//上传体重统计
                    // An analysis failure is recorded with the response code and message before
                    // the failure layout is shown.
                    SuperPropertiesUtils.statiscGoToWeightReport(false, "请求", code, ee.getMessage(), currentBody.getId_in_server(), dateStr, interval);
                }
            } catch (JSONException e) {
                onFailure(arg0, jsonObject.toString());
            }
            onFailure(arg0, jsonObject.toString());
            dissMissLoading();

        }

        // Success handler for both the upload and the analysis requests, told apart by the method
        // name in the reply.
        @Override
        public void onSuccess(int statusCode, JSONObject jsonObject) {
            if (app == null) {
                return;
            }
            // The method comes from ResponseEntity when the JSON has "result", otherwise from a
            // top-level "method" key; if neither is there it stays empty and neither branch below
            // runs.
            String method = "";
            ResponseEntity ee = null;
            int index = 0;
            // Logs the reply in 1024-character chunks; for a 2500-character reply the loop logs
            // the chunks at 0 and 1024, and the line after it logs characters 2048 to 2500.
            while ((index + 1024) < jsonObject.toString().length()) {
                ElneriaLog.i("javahttp", "response index: " + index + "   " + jsonObject.toString().substring(index, index + 1024));
                index += 1024;
            }
            ElneriaLog.i("javahttp", "response index: " + index + "   " + jsonObject.toString().substring(index, jsonObject.toString().length()));
            if (jsonObject.has("result")) {
                ee = new ResponseEntity(jsonObject);
                method = ee.getMethod();
            } else {
                try {
                    method = jsonObject.getString("method");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // When the JSON has no "result" key, ee stays null and the upload's "resp" is read
            // from the JSON itself.
            if (method.equals(HttpUtils.UPLOADBODYINDEX)) {
                try {
                    JSONObject jo1 = ee != null ? ee.getResp() : jsonObject.getJSONObject("resp");
                    JSONArray ja = jo1.getJSONArray("body_indexs");
                    int lenth = ja.length();
                    // For each uploaded record the server id is stored on currentBody and in the
                    // database, and the cache name is rebuilt; the analysis request after the loop
                    // then uses the last id received.
                    for (int i = 0; i < lenth; i++) {
                        long id_in_server = ja.getJSONObject(i).getLong("id");
                        if (null != currentBody) {
                            currentBody.setId_in_server(id_in_server);
                        }
                        long local_id = ja.getJSONObject(i).getLong("local_id");
                        long server_time = ja.getJSONObject(i).getLong("server_time");
                        long role_id = ja.getJSONObject(i).getLong("role_id");
                        // A non-empty milestone icon is saved on the local record and announced to
                        // observers as a LandmarkIconEntity.
                        if (ja.getJSONObject(i).has("landmarkIcon")) {
                            String landmarkIcon = ja.getJSONObject(i).getString("landmarkIcon");
                            if (WeightFirstDetails.this != null && !TextUtils.isEmpty(landmarkIcon)) {
                                OperationDB_BodyIndex.updateBodyIndexMilestone(WeightFirstDetails.this, local_id, role_id, landmarkIcon);
                                DynamicDataChange.getInstance().notifyDataChange(new LandmarkIconEntity(local_id, landmarkIcon, role_id));
                            }
                        }
                        OperationDB_BodyIndex.updateBodyIndexAfterUploadToServer(WeightFirstDetails.this, id_in_server, local_id, server_time, role_id);
                        cacheShfName = SharedPreferenceUtils.getLocalWeightDetailCacheFile(currentRole.getRole_id(), id_in_server, DateUtils.getFormatDate(currentBody.getTime()));
                    }
                    getBodyIndexAnalyze();
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            } else if (method.equals(HttpUtils.BODYINDEXANALYZE)) {
                //体重解读结果本地缓存
                SharedPreferenceUtils.putValue(WeightFirstDetails.this,cacheShfName,cacheShfName,jsonObject.toString());//存xml
                // The full reply is stored under cacheShfName in its own file, and the name is
                // also recorded in the "local_weight_analyze_files" index so the cache entry can
                // be found and cleared.
                SharedPreferenceUtils.putValue(WeightFirstDetails.this,"local_weight_analyze_files",cacheShfName,cacheShfName);//索引

                // A reply with missing keys stops rendering partway through; the loading indicator
                // is still dismissed and the success statistic still sent.
                try {
                    handleSuccess(jsonObject);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                dissMissLoading();
                SuperPropertiesUtils.statiscGoToWeightReport(true, "请求", 0, "", currentBody.getId_in_server(), dateStr, interval);
            }

        }
    };

    /**
     * Renders an analysis reply, from the network or the cache. resp must contain reports,
     * analyze, bodyAge and doctorComment, otherwise a JSONException propagates to the caller.
     */
    private void handleSuccess(JSONObject jsonObject) throws JSONException {
        // Drops the previous row descriptors before a new model supplies new ones.
        if (null != data && data.size() > 0) {
            data.clear();
        }
        if (null != noNetWorkLayout) {
            noNetWorkLayout.setVisibility(View.GONE);
        }
        // The doctor comment is shown for every role except children.
        sDoctor.setVisibility(currentRole.isChildren()?View.GONE:View.VISIBLE);

        JSONObject resp = jsonObject.getJSONObject("resp");
        JSONObject reports = resp.getJSONObject("reports");
        JSONObject analyze = resp.getJSONObject("analyze");
        // The server's body type and icon content replace the locally judged ones and feed the
        // body-type dialog.
        bodyType = reports.getInt("bodyType");
        bodyTypeContent = reports.getString("iconString");
        bodyTypeTextView.setText(BodyTypeArray.getBodyTypeStrInner(bodyType, currentRole.getSex(), currentRole.getAge()));
        // The server score replaces the initial score from the local model.
        scoreTextView.setText(reports.getString("score"));

        // 身体年龄
        int bodyAge = resp.getInt("bodyAge");
        // Body age is shown only when it is positive and the role is not a child; the entity
        // created here carries level 4 for the see-index statistic.
        if (bodyAge > 0 && !currentRole.isChildren()) {
            bodyAgeEntity = new ReportEntity();
            bodyAgeEntity.setExpand(false);
            bodyAgeEntity.setReport_type(101);
            bodyAgeEntity.SetName("身体年龄");
            bodyAgeEntity.SetStatecode(0);
            bodyAgeEntity.SetState("");
            bodyAgeEntity.setLevel(4);
            bodyAgeLayout.setVisibility(View.VISIBLE);
            body_age_value.setText(String.valueOf(bodyAge));
            body_age_value.setTypeface(com.milaRio.commonlibrary.util.TextUtils.getTypeFaceBlod(this, Typeface.BOLD));

        }

        // T 表示展示身体目标建议
        if (analyze.getString("showSetGoal").equals("T")) {
            // The advice text is optional in the layout, but "adviseWeight" must parse as a float
            // whenever "showSetGoal" is "T".
            TextView bodyGoal = (TextView) findViewById(R.id.goal_advise);
            if (bodyGoal != null) {
                bodyGoal.setText(analyze.getString("bodyGoalAdvise"));
            }

            // Kept for the change-goal click, which passes it to GoalSettingAct as the recommended
            // weight.
            adviseWeight = Float.parseFloat(analyze.getString("adviseWeight"));
        }
        //医生点评
        JSONObject doctorComment = resp.getJSONObject("doctorComment");
        // The parsed comment is kept for the doctor detail page and the body-type dialog.
        doctorEntity = new ContrastAnalyzeEntity();
        doctorEntity.putDoctorComment(doctorComment);
        // 加载头像
        sDoctorImgv.setImageURI(Uri.parse(""));
        // The comment is parsed as HTML and then turned back into a String, so only its plain text
        // is shown.
        sDoctorCotentTv.setText(Html.fromHtml(doctorEntity.doctorComment.comment).toString());

        // Makes the body-type and top sections visible and re-checks the goal prompt before the
        // rows are built.
        refreshView();
        // Reports are collected as good (level 3), then middle (level 2), then bad (level 1), and
        // the new model derives the row order and group counts from them.
        ArrayList<ReportEntity> g = new ArrayList<ReportEntity>();
        JSONArray goodReports = reports.getJSONArray("goodReports");
        for (int i = 0, length = goodReports.length(); i < length; i++) {
            // 正常
            ReportEntity report = WeightDetailsUtils.parseReport(goodReports.getJSONObject(i), bodyType);
            report.setLevel(3);
            g.add(report);
        }
        JSONArray middleReports = reports.getJSONArray("middleReports");
        for (int i = 0, length = middleReports.length(); i < length; i++) {
            // 亚健康
            ReportEntity report = WeightDetailsUtils.parseReport(middleReports.getJSONObject(i), bodyType);
            report.setLevel(2);
            g.add(report);
        }
        JSONArray badReports = reports.getJSONArray("badReports");
        for (int i = 0, length = badReports.length(); i < length; i++) {
            // 较差
            ReportEntity report = WeightDetailsUtils.parseReport(badReports.getJSONObject(i), bodyType);
            report.setLevel(1);
            g.add(report);
        }
        model = new BodyCompositionAnalysisModel(g);
        // data and model must be replaced before invit, because invitItem reads both.
        data = model.getBodyCompositionData();
        invit();
        // The BMI report is parsed apart from the three lists and shown in its own block at level
        // 4.
        bmiEntity = WeightDetailsUtils.parseReport(reports.getJSONObject("bmiReport"), bodyType);
        bmiEntity.setLevel(4); // 设置BMi维度 默认标准
        invitBmi(bmiEntity);
        // Only set when present, so an older cached reply keeps the previous value.
        if (resp.has("isHealthVipData")) {
            isHealthVipData = resp.getBoolean("isHealthVipData");
        }
    }

    /**
     * Shows the sections that initRequestFailLayout hid and re-checks whether the goal prompt
     * applies.
     */
    private void refreshView() {
        if(null != bodyTypeLayout)bodyTypeLayout.setVisibility(View.VISIBLE);
        if(null != findViewById(R.id.weight_first_top_layout))findViewById(R.id.weight_first_top_layout).setVisibility(View.VISIBLE);
        refreshSettingGoalLayout();
    }

    /**
     * 删除成功后返回
     */
    private void goBack() {
        // Result code 15 with the original intent tells the trend page which record was deleted;
        // other callers get no result.
        if (null != getIntent() && getIntent().getBooleanExtra("fromNewTrend", false)) {
            setResult(15, getIntent());
        }
        finish();
    }


    /**
     * The confirmation text wraps the record's weight, converted to the user's weight unit,
     * between two string resources.
     */
    private void deleteRecordConform() {

        String context = getResources().getString(R.string.notice26) + NumUtils.changeWeightUnitFloat(this, currentBody.getWeight(), app.getUserId_2(), app.getRole_id())
                + getResources().getString(R.string.notice27);
        DialogFactory factory = new DialogFactory(this);
        factory.createModelMaxTwoLineTextDialog(R.layout.dialog_model_max_two_line_text, context,getString(R.string.button_confirm), getString(R.string.button_cancel));

        // Cancel only closes the dialog.
        DialogInterface.OnClickListener nListener = new DialogInterface.OnClickListener(){

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }

        };
        factory.setNegativeButton(nListener);
        // Confirm closes the dialog, shows a toast when offline and otherwise starts loading and
        // publishes a delete request to the data observers.
        DialogInterface.OnClickListener plistener = new DialogInterface.OnClickListener(){

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (!HttpUtils.isNetworkConnected(WeightFirstDetails.this)) {
                    ElneriaToast.showToast(WeightFirstDetails.this, R.string.notice28);
                } else {
                    // The loading indicator stays until the watcher receives -1 or -2.
                    showLoading();
                    // 调删除
                    if(null != getIntent() && getIntent().getBooleanExtra("fromNewTrend", false)){
                        // From the trend page the timeline id is looked up in the database by the
                        // record id with type 0; the intent's "bid" long is cast to int for that
                        // lookup.
                        DeleteBodyIndexEntity deleteBodyIndexEntity = new DeleteBodyIndexEntity();
                        deleteBodyIndexEntity.setDynType(getIntent().getIntExtra("type", -1));
                        deleteBodyIndexEntity.setLocal_id((int) getIntent().getLongExtra("bid", -1));
                        TimeLineEntity e = OperationDB.queryTimeLineDataByIDAndType(app, app.getCurrentRole().getRole_id(),
                                (int) getIntent().getLongExtra("bid",-1), 0);
                        if(null != e){
                            deleteBodyIndexEntity.setTimLine_id(e.getId());
                        }

                        DynamicDataChange.getInstance().notifyDataChange(deleteBodyIndexEntity);
                    }else {
                        // From other pages the position and the timeline id come straight from
                        // intent extras, with -1 when missing.
                        DeleteBodyIndexEntity deleteBodyIndexEntity = new DeleteBodyIndexEntity();
                        deleteBodyIndexEntity.setDynType(getIntent().getIntExtra("type", -1));
                        deleteBodyIndexEntity.setPosition(getIntent().getIntExtra("position", -1));
                        deleteBodyIndexEntity.setLocal_id((int) getIntent().getLongExtra("bid", -1));
                        deleteBodyIndexEntity.setTimLine_id(getIntent().getLongExtra("timLine_id", -1));
                        DynamicDataChange.getInstance().notifyDataChange(deleteBodyIndexEntity);
                    }
                }
            }
        };
        factory.setPositiveButton(plistener);
        factory.show();

    }

    /**
     * Builds the page in a fixed order: title fields, score, tips, sections, group lists, share,
     * placeholder rows, then the cache or network load. Later steps use views earlier steps looked
     * up.
     */
    @Override
    protected void initViews() {
        NoLatinTips.initNolatinTip(this, getWindow().getDecorView(), 220006);
        setBackGround();
        time = (TextView) findViewById(R.id.title_middle_down);
        // The title shows the measurement as month, day and time; the full date string and the
        // interval are kept for statistics.
        time.setText(DateUtils.changeTimeStampToFormatTime(currentBody.getTime(), "MM月dd日 HH:mm"));
        time.setTypeface(com.milaRio.commonlibrary.util.TextUtils.getTypeFaceBlod(this, 2));
        interval = DateUtils.calculateTime(currentBody.getTime());
        dateStr = DateUtils.changeTimeStampToFormatTime(currentBody.getTime(), "yyyy-MM-dd HH:mm:ss");

        delete = (ImageView) findViewById(R.id.delete);
        delete.setOnClickListener(this);

        bodyItemDesc = (TextView) findViewById(R.id.body_item_desc_tv);
        bodyItemDesc.setOnClickListener(this);
        scoreTextView = (TextView) findViewById(R.id.shuzhi);
        // Shows the integer part of the first score from the local model until the server score
        // replaces it.
        scoreTextView.setText(String.valueOf((int) model.getBodyScore()[0]));
        scoreTextView.setTypeface(com.milaRio.commonlibrary.util.TextUtils.getTypeFaceBlod(this, Typeface.BOLD));

        // 儿童关注提示
        childrenNotifyTips = (RelativeLayout) findViewById(R.id.children_notify);
        closeNotify = (ImageView) findViewById(R.id.notify_close);
        // The children tip appears for child roles until its close button stores the flag.
        if (currentRole.isChildren() && !(Boolean) SharedPreferenceUtils.getValue(this, "children_notify", "children_notify", Boolean.class)) {
            childrenNotifyTips.setVisibility(View.VISIBLE);
            childrenNotifyTips.setOnClickListener(this);
            closeNotify.setOnClickListener(this);
            TextView handTips = (TextView) findViewById(R.id.notify_content);
            ModUtils.setTypeface(this,handTips,"Medium.otf");
            handTips.setText(getResources().getString(R.string.notify_children,getResources().getString(R.string.notify_children_only_weight)));

        }
        //初始化人体成分
        initResult();
        // initBodyAge and initDoctorComment must run before initRequestFailLayout, which hides
        // bodyAgeLayout and sDoctor.
        initBodyAge();
        initDoctorComment();
        initNoNetworkLayout();
        initMosaicNotify();
        // The group lists and dividers must be found before any analysis reply reaches invitItem.
        weidabiaoLinearList = (LinearLayout) findViewById(R.id.weight_first_weidabiaolinearList);
        weidabiaoDivider = findViewById(R.id.weidabiaolinearList_divider);

        yajiankangLinearList = (LinearLayout) findViewById(R.id.weight_first_yajiankanglinearList);

        yajiankangDivider = findViewById(R.id.yajiankanglinearList_divider);
        yidabiaoLinearList = (LinearLayout) findViewById(R.id.weight_first_yidabiaolinearList);

        yidabiaoDivider = findViewById(R.id.yidabiaolinearList_divider);

        dataGlobalLayout = (LinearLayout) findViewById(R.id.data_global_layout);

        goSettingGoalLayout = (LinearLayout) findViewById(R.id.goSettingGoalLayout);

        // Share button: a 300 ms guard and a statistic, then sharing is skipped for intent key 1.
        titleImageRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ModUtils.isFastDoubleClick(300)) {
                    StatisticsManager.statistics(((ElneriaApplication) getApplicationContext()), 30400, 30402, 1, "");
                    if (getIntent().getIntExtra("key", 0) == 1)
                        return;
                    // Sharing while the tip is visible dismisses it for this role, the same way
                    // the tip's close button does.
                    if(mosaicNotifyLayout.getVisibility() == View.VISIBLE){
                        SharedPreferenceUtils.putValue(WeightFirstDetails.this,"weight_detail_mosaic_notify",String.valueOf(currentRole.getRole_id()),1);
                        mosaicNotifyLayout.startAnimation(mosaicNotifyCloseAm);
                        StatisticsManager.statistics(mApp, 31600, 31606, 13,"");
                    }
                    // Blocks further share taps until mhandler or onResume re-enables the button;
                    // the share thread captures the main layout between the share header and
                    // footer.
                    titleImageRight.setClickable(false);
                    new elneriaShareThread(WeightFirstDetails.this, mhandler, getElneriaLoading()).share(weight_first_global_lay, share_top, share_bottom);
                }
            }
        });
        initShare();
        requestFailLayout = (RelativeLayout) findViewById(R.id.item_global_request_fail_layout);
        weightDetailsList = (LinearLayout)findViewById(R.id.weight_first_details_list);
        // Shows placeholder rows built from the raw measurement until an analysis reply replaces
        // them.
        initRequestFailLayout();

        // The loading indicator is dismissed by handleSuccess's callers or by the failure handler.
        showLoading();
        // 判断缓存
        if (isUploaded()) {
            // An uploaded record with a cached reply skips the network; with no cache the analysis
            // is requested.
            String jsonStr = (String) SharedPreferenceUtils.getValue(this,cacheShfName,cacheShfName,String.class);
            if (TextUtils.isEmpty(jsonStr)) {//无缓存，请求网络
                getBodyIndexAnalyze();
            } else {
                // The cached reply is rendered 100 ms later through mhandler rather than inside
                // onCreate.
                mhandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        //埋点 缓存读取
                        SuperPropertiesUtils.statiscGoToWeightReport(true,"缓存",0,"",currentBody.getId_in_server(),dateStr,interval);
                        try {
                            handleSuccess(new JSONObject(jsonStr));
                            dissMissLoading();
                        } catch (JSONException e) {
                            // An unreadable cache is replaced: the analysis is requested again,
                            // and both the cache file and its index entry are removed.
                            e.printStackTrace();
                            getBodyIndexAnalyze();//解读失败，请求
                            SharedPreferenceUtils.clearFile(WeightFirstDetails.this,cacheShfName);//清除脏数据
                            SharedPreferenceUtils.removeKey(WeightFirstDetails.this,"local_weight_analyze_files",cacheShfName);
                        }
                    }
                }, 100);
            }
        } else {
            // A record without a server id is uploaded first; the upload reply then triggers the
            // analysis request.
            uploadBodyIndexDataByJava(false, this, currentBody, app.getUser_id(), app.getCurrentRole().getRole_id(), app.getCurrentRole().getRemote_user_id(), app.getCurrentRole().getRole_id());
        }

        // Intent key 2 hides the goal prompt, delete and share; other entries show delete and
        // re-check the goal prompt.
        if (getIntent().getIntExtra("key", 0) == 2) {
            findViewById(R.id.goSettingGoalLayout).setVisibility(View.GONE);
            delete.setVisibility(View.GONE);
            titleImageRight.setVisibility(View.GONE);
        } else {
            delete.setVisibility(View.VISIBLE);
            refreshSettingGoalLayout();

            // Unless opened from the trend page, a per-role flag is stored under
            // force_to_setting_goal_weight plus the role id.
            if (!getIntent().getBooleanExtra("fromNewTrend", false)) {
                SharedPreferenceUtils.putValue(this, "ELNERIA", "force_to_setting_goal_weight" + app.getCurrentRole().getRole_id(), true);
            }
        }
    }

    /**
     * The retry text in the no-network layout routes to onClick.
     */
    private void initNoNetworkLayout(){
        noNetWorkLayout = (RelativeLayout) findViewById(R.id.request_failed_layout);
        refreshTv = (TextView) findViewById(R.id.no_network_tv);
        refreshTv.setOnClickListener(this);
    }

    private void initMosaicNotify() {
        mosaicNotifyLayout = (RelativeLayout) findViewById(R.id.mosaic_notify_layout);
        mosaicNotifyLayout.setOnClickListener(this);
        // A stored 1 for this role means the tip was dismissed, so no animations are built and the
        // tip stays hidden.
        int notifyShow = (Integer)SharedPreferenceUtils.getValue(this,"weight_detail_mosaic_notify",String.valueOf(currentRole.getRole_id()),Integer.class);
        if(notifyShow == 1 ){
            return;
        }
        ImageView closeBt = (ImageView)mosaicNotifyLayout.findViewById(R.id.close);
        closeBt.setOnClickListener(this);
        // Both animations scale around a point at 95% of the width and 15% of the height and last
        // 300 ms; showing overshoots and closing anticipates.
        mosaicNotifyShowAm = new ScaleAnimation(0,1,0,1,Animation.RELATIVE_TO_SELF,0.95f,Animation.RELATIVE_TO_SELF,0.15f);
        mosaicNotifyShowAm.setDuration(300);
        mosaicNotifyShowAm.setInterpolator(new OvershootInterpolator());
        mosaicNotifyCloseAm = new ScaleAnimation(1,0,1,0,Animation.RELATIVE_TO_SELF,0.95f,Animation.RELATIVE_TO_SELF,0.15f);
        mosaicNotifyCloseAm.setDuration(300);
        mosaicNotifyCloseAm.setInterpolator(new AnticipateInterpolator());
        // fillAfter keeps the tip at scale 0 until the end callback hides it and turns off its
        // clicks.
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
        // The tip appears 3 s after setup, and a statistic is recorded when it is shown.
        mhandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                StatisticsManager.statistics(mApp, 31600, 31604, 13,"");
                mosaicNotifyLayout.setVisibility(View.VISIBLE);
                mosaicNotifyLayout.startAnimation(mosaicNotifyShowAm);
            }
        }, 3000);
    }

    /**
     * Initial state before analysis: data, body age, goal prompt, doctor comment and top section
     * hidden, delete shown, and the failure layout visible with placeholder rows.
     */
    private void initRequestFailLayout(){

        dataGlobalLayout.setVisibility(View.GONE);
        bodyAgeLayout.setVisibility(View.GONE);
        delete.setVisibility(View.VISIBLE);
        goSettingGoalLayout.setVisibility(View.GONE);
        requestFailLayout.setVisibility(View.VISIBLE);
        sDoctor.setVisibility(View.GONE);
        if(null != findViewById(R.id.weight_first_top_layout))findViewById(R.id.weight_first_top_layout).setVisibility(View.GONE);
        int i = 0 ;
        // Builds 9 placeholder rows; WeightDetailsUtils.createBody fills row i from the raw
        // measurement, with no state label, arrow or expandable part.
        while(i<9){
            View view = LayoutInflater.from(this).inflate(R.layout.weight_first_body_data_item, null);
            ViewHolder holder = new ViewHolder();
            holder.liftImage = (ImageView) view.findViewById(R.id.liftImage);
            holder.tvTitle = (TextView) view.findViewById(R.id.textContent);
            holder.shuzhi = (TextView) view.findViewById(R.id.shuzhi);
            holder.shuzhi.setTypeface(com.milaRio.commonlibrary.util.TextUtils.getTypeFaceBlod(this,Typeface.NORMAL));
            holder.unit = (TextView) view.findViewById(R.id.unit);
            holder.horzhiLine = (HorzhiLine) view.findViewById(R.id.horzhiLine);
            holder.horzhiLine.setVisibility(View.VISIBLE);
            LinearLayout linearLayout = (LinearLayout)view.findViewById(R.id.expandable);
            linearLayout.setVisibility(View.GONE);
            TextView textState = (TextView)view.findViewById(R.id.textState);
            textState.setVisibility(View.GONE);
            ImageView jiantouImage = (ImageView)view.findViewById(R.id.liftImageOne);
            jiantouImage.setVisibility(View.GONE);
            WeightDetailsUtils.createBody(i,holder,currentBody);
            weightDetailsList.addView(view);
            i++;
        }

    }

    /**
     * Body age starts closed with a down arrow and is hidden when offline; handleSuccess shows it
     * when the server returns a positive body age.
     */
    private void initBodyAge() {
        bodyAgeLayout = (LinearLayout) findViewById(R.id.body_age_layout);
        body_age_hanler = (RelativeLayout) findViewById(R.id.body_age_hanler);
        body_age_arrow = (ImageView) findViewById(R.id.body_age_arrow);
        body_age_value = (TextView) findViewById(R.id.body_age_value);
        body_age_remind_layout = (LinearLayout) findViewById(R.id.body_age_remind_layout);

        body_age_hanler.setOnClickListener(this);
        // The tag is set to "close" just before the check, so the arrow set here is always the
        // down arrow.
        bodyAgeLayout.setTag("close");
        if (bodyAgeLayout.getTag() != null && bodyAgeLayout.getTag().toString().equals("close")) {
            body_age_arrow.setImageResource(R.drawable.wight_detail_down);
        } else {
            body_age_arrow.setImageResource(R.drawable.wight_detail_up);
        }
        if(!HttpUtils.isNetworkConnected(this)){
            bodyAgeLayout.setVisibility(View.GONE);
        }
    }

    /**
     * The tag on bodyAgeLayout is the state that the body_age_hanler click reads.
     */
    private void openBodyAgeExpandingLayout() {
        bodyAgeLayout.setTag("open");
        body_age_remind_layout.setVisibility(View.VISIBLE);
    }

    private void closeBodyAgeExpandingLayout() {
        bodyAgeLayout.setTag("close");
        body_age_remind_layout.setVisibility(View.GONE);
    }

    private LinearLayout muscleMassLayout;
    private LinearLayout muscleExpandableLayout;

    private void openMuscleMassExpandingLayout() {
        muscleMassLayout.setTag("open");
        muscleExpandableLayout.setVisibility(View.VISIBLE);
    }

    private void closeMuscleMassExpandingLayout() {
        muscleMassLayout.setTag("close");
        muscleExpandableLayout.setVisibility(View.GONE);
    }

    /**
     * Prepares both the screenshot share layouts used by ScreenShareClick and the share header
     * filled with the role's avatar, name and measurement time.
     */
    private void initShare() {
        screenInflater = LayoutInflater.from(this);
        // Inflated without a parent; the share thread receives them for composing the screenshot
        // image.
        screenShotLayout = (RelativeLayout) screenInflater.inflate(R.layout.screen_shot_bottom_layout, null);
        screenShotTopLayout = (LinearLayout) screenInflater.inflate(R.layout.screen_shot_top_layout, null);
        share_top = (RelativeLayout) findViewById(R.id.share_top);
        share_bottom = (ViewGroup) findViewById(R.id.share_bottom);
        SimpleDraweeView share_headimg = (SimpleDraweeView) findViewById(R.id.share_headimg);
        ModUtils.initHeadImage(mApp, share_headimg, currentRole.getHead_portrait_url(), currentRole.getSex());
        TextView share_name = (TextView) findViewById(R.id.share_name);
        TextView share_time = (TextView) findViewById(R.id.share_time);
        TextView share_celiang = (TextView) findViewById(R.id.share_celiang);
        // A role linked to a remote user (remote user id above 0) shows its remark name, any other
        // role its own name.
        share_name.setText((currentRole.getRemote_user_id() > 0 ? currentRole.getRemark_name() : currentRole.getName()));
        share_time.setText(DateUtils.changeTimeStampToFormatTime(currentBody.getTime(), "M月d日 HH:mm"));
        share_celiang.setText(getString(R.string.share_bg_celiang));
    }

    @Override
    protected void initEvents() {

    }

    @Override
    protected void initController() {

    }

    @Override
    protected void initData() {

    }

    /**
     * Looks up the title views; the back button finishes the page with a 1 s guard, and the right
     * button gets the share icon and its listener later in initViews.
     */
    @Override
    protected void setTitle() {
        middleTextView = (TextView) findViewById(R.id.title_middle_up);
        middleTextView.setText(getString(R.string.weight_details_title));
        ModUtils.setTypeface(this,middleTextView,"Medium.otf");

        titleImageLeft = (TextView) findViewById(R.id.title_left);
        titleImageLeft.setBackgroundResource(R.drawable.icon_back_black);
        titleImageLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!ModUtils.isFastDoubleClick(1000)){
                    StatisticsManager.statistics(((ElneriaApplication) getApplicationContext()), 30400, 30401, 1, "");
                    finish();
                }
            }
        });

        titleImageRight = (TextView) findViewById(R.id.title_right);
        titleImageRight.setBackgroundResource(R.drawable.icon_share_black);
    }

    /**
     * 判断当前body index是否上传了
     *
     * @return
     */
    private boolean isUploaded() {
        // Reads the server id of the local record given by the intent's "bid" (cast to int) and
        // writes it into currentBody.
        int id_in_server = OperationDB_BodyIndex.getBodyIndexServerID(this,(int) getIntent().getLongExtra("bid", -1));
        // Side effect: the server id and cache name are refreshed on each call, so every later
        // request and cache access uses the current id.
        currentBody.setId_in_server(id_in_server);
        cacheShfName = SharedPreferenceUtils.getLocalWeightDetailCacheFile(currentRole.getRole_id(), currentBody.getId_in_server(), DateUtils.getFormatDate(currentBody.getTime()));
        // A server id above 0 counts as uploaded; 0 or a negative value means the record still has
        // to be uploaded.
        if (id_in_server > 0) {
            return true;
        } else {
            return false;
        }
    }

    // 接收删除操作所产生的事件
    DynamicDataWatcher watcher = new DynamicDataWatcher() {
        // Receives delete results as Integer events: -2 only stops loading, -1 stops loading and
        // leaves through goBack, and other values or types are ignored.
        @Override
        public void update(Observable observable, Object data) {
            super.update(observable, data);
            if(data instanceof Integer){
                switch ((Integer)data) {
                    case -2://删除异常
                        dissMissLoading();
                        break;
                    case -1://删除成功返回
                        dissMissLoading();
                        goBack();
                        break;
                }
            }
        }
    };

}
