/*
 * Shows the weight details of one body-index measurement passed in the launching Intent: a title
 * bar, a BMI bar, a weight row built from body-composition data, a goal-setting prompt, and share
 * and delete actions. onCreate reads the role and measurement, builds the two models and scales
 * padding to the screen, then calls setTitle and initViews. initViews defers the data-dependent
 * building by 50 ms; when online, it also requests the first-measure analysis, whose success reply
 * sets the goal advice and re-evaluates the prompt. Deleting only broadcasts a
 * DeleteBodyIndexEntity through DynamicDataChange, and the registered watcher ends loading or
 * leaves the screen when an Integer -2 or -1 comes back. The Intent extra "key" (1, 2 or other)
 * decides whether delete, share and the goal prompt appear, and also selects the model code.
 */
package com.milaRio.activity.dynamic;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.elneria.v2.arithmetic.ReportDirect;
import com.milaRio.R;
import com.milaRio.activity.base.ElneriaActivity;
import com.milaRio.activity.discovery.DiscoveryWebView;
import com.milaRio.activity.settings.GoalSettingAct;
import com.milaRio.activity.share.ShareToImageAct;
import com.milaRio.animation.AnimationUtils;
import com.milaRio.app.ElneriaApplication;
import com.milaRio.commonlibrary.internet.core.RequestEntity;
import com.milaRio.commonlibrary.internet.core.ResponseEntity;
import com.milaRio.commonlibrary.log.ElneriaLog;
import com.milaRio.commonlibrary.util.DateUtils;
import com.milaRio.commonlibrary.util.ElneriaToast;
import com.milaRio.commonlibrary.util.TextUtils;
import com.milaRio.db.OperationDB_BodyIndex;
import com.milaRio.internet.core.HttpUtils;
import com.milaRio.internet.http.JsonHttpResponseHandler;
import com.milaRio.model.dynamic.BodyCompositionAnalysisModel;
import com.milaRio.model.dynamic.BodyIndexEntity;
import com.milaRio.model.dynamic.BodyShareModel;
import com.milaRio.model.dynamic.ComponentBodyTypeEnum;
import com.milaRio.model.dynamic.DeleteBodyIndexEntity;
import com.milaRio.model.dynamic.ReportEntity;
import com.milaRio.model.login.RoleEntity;
import com.milaRio.model.weight.BodyCompositionSectionGlobal;
import com.milaRio.observable.dynamic.DynamicDataChange;
import com.milaRio.observable.dynamic.DynamicDataWatcher;
import com.milaRio.special.shaped.dynamic.NoLatinTips;
import com.milaRio.statistics.StatisticsManager;
import com.milaRio.utils.ModUtils;
import com.milaRio.utils.NumUtils;
import com.milaRio.utils.SharedPreferenceUtils;
import com.milaRio.utils.StatisticsUtils;
import com.milaRio.utils.WebViewUtils;
import com.milaRio.utils.elneriaShareThread;
import com.milaRio.widget.dialog.DialogFactory;
import com.milaRio.widget.dynamic.HorzhiLine;
import com.milaRio.widget.dynamic.WeightHengTiao;
import com.milaRio.widget.dynamic.widgetAddView;

import java.util.ArrayList;
import java.util.Observable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the click listener for learn-more, the description text, the goal button and delete;
 * the back and share title buttons get their own anonymous listeners in setTitle and initViews.
 */
@SuppressWarnings("deprecation")
public class WeightDetailsNoLatinActivity extends ElneriaActivity implements View.OnClickListener {
    private RelativeLayout mTitleLayout;
    private TextView middleTextView;
    private TextView titleImageLeft;
    private TextView titleImageRight;
    private View view;
    /**
     * Recommended weight from the analysis reply, set only when showSetGoal is T; otherwise it
     * stays 0 and is still sent to GoalSettingAct as recommend_weight_goal.
     */
    private float adviseWeight;
    /**
     * Created anew for each weight row in invitItem and used by initWeight to append message
     * lines, so it must exist before initWeight runs.
     */
    widgetAddView wigeht;
    /**
     * Collects the drawer layout of each added row; in this class it is only appended to and
     * cleared on release.
     */
    ArrayList<LinearLayout> listener = new ArrayList<LinearLayout>();
    private ElneriaApplication app;
    /**
     * Filled from model.getBodyCompositionData() inside the delayed runnable; invitItem reads
     * indexes 0 to 12, so it must hold at least 13 entries by then.
     */
    ArrayList<Object> data;
    /**
     * Measurement from the bodyIndexEntity extra; its time, BMI, weight, server id and abnormal
     * flag feed the title, BMI bar, share footer, analysis request and delete checks.
     */
    private BodyIndexEntity currentBody;

    private BodyCompositionAnalysisModel model;

    /**
     * Filled by ReportDirect.JudgeBMI in invitBmi and handed to the BMI bar.
     */
    ReportEntity r;

    private WeightHengTiao hengtiao;

    /**
     * Role from the curentRole extra, replaced by the application's current role when the extra is
     * absent.
     */
    private RoleEntity currentRole;

    private LinearLayout dataGlobalLayout;
    private LinearLayout bmi_layout;
    private TextView bmi_value;
    private ImageView delete;//删除按钮

    private LinearLayout weight_first_global_lay;//整体图片

    private RelativeLayout share_top;//顶部view
    private LinearLayout share_bottom;//底部view
    private BodyShareModel shareModel;//分享实体

    /**
     * Description page opened from the description text; onCreate picks it by app version tag, and
     * the click passes it through WebViewUtils.createUrl with the current time in seconds.
     */
    private String url;
    private TextView bodyItemDesc;
    private TextView time;

    /**
     * Receives the elneriaShareThread result on the main thread; a message with what == 1 carries
     * the saved image path in obj and opens the share screen.
     */
    private final Handler mhandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                String path = (String) msg.obj;
                DateUtils.getHowManyDaysBetweenNewTimeStampAndOldTimeStamp(System.currentTimeMillis(),
                        currentBody.getTime());
                Intent intent = new Intent(WeightDetailsNoLatinActivity.this, ShareToImageAct.class);
                intent.putExtra("shareType", "newWeightDetailsActShare");
                intent.putExtra("shareParentType", "dynamic");
                intent.putExtra("path", path);
                intent.putExtra("titel", getString(R.string.fenxiang_titel2));
                // Share text differs depending on whether the viewed role is the application's
                // main role or another role.
                intent.putExtra(
                        "content",
                        (app.getRole_id() == app.getMainRole().getRole_id() ? getString(R.string.fenxiang_weight_content2)
                                : getString(R.string.fenxiang_weight_content2_role)));
                intent.putExtra("color", 1);
                intent.putExtra(ShareToImageAct.SHARECATEGORY, 0);
                intent.putExtra(ShareToImageAct.ISTODAY,DateUtils.isToday(currentBody.getTime()));
                // Restores the title controls after the capture: back becomes visible and share
                // becomes clickable again, because the share click set it unclickable.
                dissMissLoading();
                WeightDetailsNoLatinActivity.this.startActivity(intent);
                WeightDetailsNoLatinActivity.this.overridePendingTransition(R.anim.dialog_enter, R.anim.activity_up);
                titleImageLeft.setVisibility(View.VISIBLE);
                titleImageRight.setClickable(true);
                // A stored time of 0 is replaced by now so the day gap is 0; any measurement whose
                // gap computes to 0 days gets the today title.
                long distancetime = DateUtils.getHowManyDaysBetweenNewTimeStampAndOldTimeStamp(
                        System.currentTimeMillis(), currentBody.getTime() == 0 ? System.currentTimeMillis() : currentBody
                                .getTime());
                if ((int) distancetime == 0) {
                    middleTextView.setText(getString(R.string.newjintian));
                }
                // Delete and share are shown again only when key is neither 1 nor 2; the key 2
                // branch in initViews hides them.
                if (getIntent().getIntExtra("key", 0) != 2 && getIntent().getIntExtra("key", 0) != 1) {
                    delete.setVisibility(View.VISIBLE);
                    titleImageRight.setVisibility(View.VISIBLE);
                }

            }
            super.handleMessage(msg);
        }
    };
    /**
     * Defaults only: onCreate overwrites the four paddings with dp conversions of 10, 15, 3 and 2,
     * and nowWidth and nowHeight with the real screen size.
     */
    private int tatePading = 20;
    private int tatePading_left = 25;
    private int padingTop = 5;
    private int padingBottom = 5;// textState
    /**
     * Bar width, recomputed in invitBmi as screen width minus dip2px(60) and then in the runnable
     * as width minus dip2px(50) minus 31, so the later value is the one kept.
     */
    private int fatWight = 123;// hengtiao
    private int nowWidth = 480;// hengtiao
    private int nowHeight = 800;

    /**
     * Screen density from the DisplayMetrics read in onCreate.
     */
    private float mDensity = 0f;

    /**
     * 体重实体
     */
    private ReportEntity weightEntity;

    /**
     * Handles the first-measure analysis reply; each callback returns at once when releaseVariable
     * has already nulled app, so a reply that arrives after teardown touches no views.
     */
    private final JsonHttpResponseHandler httpJavaHandler = new JsonHttpResponseHandler() {

        @Override
        public void onFailure(Throwable error, JSONObject errorResponse) {
            if (app == null) {
                return;
            }
            // Calls the String overload first, which hides the goal prompt, then logs and
            // dismisses the loading view.
            onFailure(error, errorResponse.toString());
            ElneriaLog.i("http", "失败了:" + errorResponse);
            dissMissLoading();
            if (errorResponse.has("result")) {
                ResponseEntity responseEntity = new ResponseEntity(errorResponse);
                Integer.parseInt(responseEntity.getResultCode());

            } else {

                try {
                    errorResponse.getInt("code");

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        }

        @Override
        public void onFailure(Throwable error, String content) {
            if (app == null) {
                return;
            }
            // Any failure hides the goal prompt, so it never stays shown from an earlier state.
            findViewById(R.id.goSettingGoalLayout).setVisibility(View.GONE);

        }

        @Override
        public void onSuccess(int statusCode, JSONObject response) {
            if (app == null) {
                return;
            }
            String method = "";
            ElneriaLog.i("javahttp", "成功了:" + response.toString());
            // The method name comes from ResponseEntity when the body has a result field,
            // otherwise from a top-level method field; if neither gives it, method stays empty and
            // no branch below runs.
            if (response.has("result")) {
                ResponseEntity responseEntity = new ResponseEntity(response);
                method = responseEntity.getMethod();
            } else {

                try {
                    method = response.getString("method");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            if (method.equals(HttpUtils.FIRSTMEASUREANALYZE)) {
                try {
                    JSONObject json = response.getJSONObject("resp");

                    // Advice text and recommended weight are taken only when showSetGoal equals T;
                    // a missing key makes getJSONObject or getString throw JSONException, which
                    // skips refreshView.
                    if (json.getString("showSetGoal").equals("T")) {

                        ((TextView) findViewById(R.id.goal_advise)).setText(json.getString("bodyGoalAdvise"));
                        adviseWeight = Float.parseFloat(json.getString("adviseWeight"));
                    }
                    // Re-evaluates the prompt with the application's current goal and today data,
                    // whatever showSetGoal was.
                    refreshView();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.win_weight_no_latin_details);
        // globalLayout is declared further down but must be bound here, because releaseVariable
        // empties it.
        globalLayout = (LinearLayout) findViewById(R.id.weight_first_details_lay);
        weight_first_global_lay = (LinearLayout) findViewById(R.id.weight_first_global_lay);
        app = (ElneriaApplication) getApplication();
        // One build tag selects the first description page and any other tag selects the second.
        if (RequestEntity.appver.equals("h100")) {
            url = "http://pm.scale-app.example:9989/app/platformtag/targetDescription.html";
        } else {
            url = "https://a.scale-app.example/app/platformtag/targetDescription.html";
        }
        currentRole = (RoleEntity) getIntent().getSerializableExtra("curentRole");
        currentRole = currentRole == null ? app.getCurrentRole() : currentRole;
        // Registers the watcher that receives delete results; releaseVariable removes it again.
        DynamicDataChange.getInstance().addObserver(watcher);
        StatisticsUtils.putValue(this, app.getRole_id(), "new_weight_detail_act", "dynamic");
        currentBody = (BodyIndexEntity) getIntent().getSerializableExtra("bodyIndexEntity");
        shareModel = new BodyShareModel(currentRole, currentBody);
        // Both models need the role and body before any view is filled; getCode supplies 3 when
        // key is 1 or 2, and 1 otherwise.
        model = new BodyCompositionAnalysisModel(this, currentRole, currentBody, getCode());
        DisplayMetrics dm = new DisplayMetrics();
        // Screen size and density are read once here and used later for bar widths and for the
        // share capture layout.
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        nowWidth = dm.widthPixels;
        nowHeight=dm.heightPixels;
        mDensity = dm.density;
        // Label padding converted from dp; initWeight applies it to the state label as left, top,
        // right, bottom.
        tatePading = ModUtils.dip2px(this, 10.0f);
        tatePading_left = ModUtils.dip2px(this, 15.0f);
        padingTop = ModUtils.dip2px(this, 3.0f);
        padingBottom = ModUtils.dip2px(this, 2.0f);
        // setTitle must run before initViews, because initViews attaches the share listener to
        // titleImageRight.
        setTitle();
        initViews();


    }

    @Override
    protected void onResume() {
        super.onResume();
        // Coming back from the share screen re-enables share, since its click left it unclickable.
        if (titleImageRight != null) {//防止重复点击
            titleImageRight.setClickable(true);
            titleImageRight.setEnabled(true);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 12300 is the request code used to start GoalSettingAct; on return the prompt is
        // re-checked against the possibly new goal weight, whatever the result code.
        if (requestCode == 12300) {
            refreshSettingGoalLayout();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void finish() {

        // Transition chosen after super.finish: key 2 slides down, an entry from the new trend
        // view zooms out, and any other entry keeps the default animation.
        super.finish();
        if (getIntent().getIntExtra("key", 0) == 2) {
            overridePendingTransition(R.anim.activity_dwon, R.anim.dialog_exit);
        } else if (getIntent() != null && getIntent().getBooleanExtra("fromNewTrend", false) == true) {
            overridePendingTransition(0, R.anim.zoom_out);
        }
    }

    @Override
    protected void releaseImg() {
        super.releaseImg();
    }

    /**
     * 释放参数
     */
    @Override
    protected void releaseVariable() {
        // Unregisters first so no later delete result reaches the emptied views, then drops
        // references and empties the containers.
        DynamicDataChange.getInstance().deleteObserver(watcher);
        view = null;
        wigeht = null;
        if (data != null) {
            data.clear();
        }
        data = null;
        if (listener != null) {
            listener.clear();
        }
        listener = null;

        // Nulling app makes every HTTP callback return early from now on.
        app = null;
        currentRole = null;
        currentBody = null;
        if (model != null) {
            model.release();

        }
        if (shareModel != null) {
            shareModel = null;
        }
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
        if (r != null) {
            r = null;
        }

    }


    /**
     * 初始化显示数据
     */
    public void invit() {
        // Only the per-item pass exists; it needs data already loaded.
        invitItem();


    }


    public void invitItem() {
        // Scans indexes 0 to 12 and builds a row only for the weight item; items of other body
        // types and non-ReportEntity entries are skipped.
        for (int i = 0; i < 13; i++) {
            if (data.get(i) instanceof ReportEntity) {
                ReportEntity dataItem = (ReportEntity) data.get(i);
                if (ComponentBodyTypeEnum.WEIGHT.getIndex() == dataItem.GetBodyType()) {

                    // Inflated without a parent; weightDetialsLinear receives it at the end of
                    // this block.
                    view = LayoutInflater.from(this).inflate(R.layout.weight_first_body_data_item, null);
                    LinearLayout drawerLl = (LinearLayout) view.findViewById(R.id.expandable);
                    // The holder gathers the row's child views and is also set as the view's tag.
                    final ViewHolder holder = new ViewHolder();
                    wigeht = new widgetAddView(this);
                    holder.tvTitle = (TextView) view.findViewById(R.id.textContent);
                    holder.shuzhi = (TextView) view.findViewById(R.id.shuzhi);
                    holder.shuzhi.setTypeface(TextUtils.getTypeFaceBlod(this, 0));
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
                    holder.liftImageOne.setVisibility(View.GONE);
                    holder.unit = (TextView) view.findViewById(R.id.unit);
                    // initWeight must follow the holder setup and the wigeht creation, because it
                    // uses both.
                    initWeight(holder, dataItem, view);
                    statisticsBodyIndex(dataItem.GetBodyType());
                    listener.add(drawerLl);
                    drawerLl.setVisibility(View.VISIBLE);// 默认显示医学术语
                    weightDetialsLinear.addView(view);
                }
            }
        }
    }

    /**
     * Records one open event per body type; a type not listed in the switch records nothing.
     */
    private void statisticsBodyIndex(int bodyTypeIndex) {
        ComponentBodyTypeEnum bodyTypeEnum = ComponentBodyTypeEnum.getEmnuByIndex(bodyTypeIndex);
        switch (bodyTypeEnum) {
            case BMR:
                StatisticsUtils.putValue(this, app.getRole_id(), "bmr_index_open", "new_weight_detail_act");
                break;
            case PROTEIN:
                StatisticsUtils.putValue(this, app.getRole_id(), "protein_index_open", "new_weight_detail_act");
                break;
            case BONE:
                StatisticsUtils.putValue(this, app.getRole_id(), "bone_index_open", "new_weight_detail_act");
                break;
            case WEIGHT:
                StatisticsUtils.putValue(this, app.getRole_id(), "weight_index_open", "new_weight_detail_act");
                break;
            case FAT:
                StatisticsUtils.putValue(this, app.getRole_id(), "fat_index_open", "new_weight_detail_act");
                break;
            case MUSCLE:
                StatisticsUtils.putValue(this, app.getRole_id(), "muscle_index_open", "new_weight_detail_act");
                break;
            case WATER:
                StatisticsUtils.putValue(this, app.getRole_id(), "water_index_open", "new_weight_detail_act");
                break;
            case INFAT:
                StatisticsUtils.putValue(this, app.getRole_id(), "visceral_index_open", "new_weight_detail_act");
                break;
        }
    }

    /**
     * 初始化体重布局
     *
     * @param dataItem
     * @param view
     */
    private void initWeight(ViewHolder holder, ReportEntity dataItem, View view) {
        // Kept so the learn-more click can send this item's value and state code.
        weightEntity = dataItem;
        view.setVisibility(View.VISIBLE);
        holder.shuzhi.setVisibility(View.VISIBLE);
        holder.textState.setVisibility(View.VISIBLE);
        holder.hengtiaoRelative.setVisibility(View.VISIBLE);

        holder.hengTiao.setColorAndBorderArray(dataItem);
        // Left image chosen from the standard flag and the sex of the application's current role.
        holder.liftImage.setImageResource(BodyCompositionSectionGlobal.getWeightLeftImage(
                dataItem.GetIsStandard(), ((ElneriaApplication) getApplicationContext()).getCurrentRole()
                        .getSex()));

        // 描述标题
        holder.tvTitle.setText(ComponentBodyTypeEnum.getEmnuByIndex(dataItem.GetBodyType()).getName());
        // 文字状态（偏多等）
        holder.textState.setText(BodyCompositionSectionGlobal.getWeightStateName(this,
                dataItem.GetStateCode()));
        // State label text comes from the state code and its background from the hazard level.
        holder.textState.setBackgroundResource(BodyCompositionSectionGlobal.getStateImage(dataItem
                .GetHazardLevel()));

        holder.textState.setPadding(tatePading_left, padingTop, tatePading, padingBottom);
        int[] is = BodyCompositionSectionGlobal.WEIGHT;
        dataItem.GetRegionArray();
        holder.linear.setClickable(true);
        holder.linear.setEnabled(true);

        // Value rounded by NumUtils.roundValue; the unit is always kg.
        holder.shuzhi.setText(NumUtils.roundValue(dataItem.GetValue()) + "");
        holder.unit.setText("kg");
        // i starts at the message count and is decremented once before each non-empty message, so
        // three non-empty messages are added with 2, 1, 0; null or empty messages are skipped
        // without a decrement.
        int i = dataItem.GetMessages().length;
        for (String sting : dataItem.GetMessages()) {
            if (sting != null && !sting.equals("")) {
                wigeht.addview(holder.LinearLayout, sting, 0, 0, --i);
            }
        }
    }

    /**
     * Returns 3 when key is 1 or 2 and 1 otherwise; the value goes to
     * BodyCompositionAnalysisModel.
     */
    private int getCode() {
        int code = 1;
        if (getIntent().getIntExtra("key", 0) == 1 || getIntent().getIntExtra("key", 0) == 2) {
            return 3;
        }
        return code;
    }

    /**
     * Holds the child views of one inflated weight row for initWeight.
     */
    static final class ViewHolder {
        TextView tvTitle;
        TextView viewline;
        TextView verlline;
        TextView unit;
        TextView shuzhi;
        TextView textState;
        LinearLayout bai_kuang;
        ImageView liftImage;
        HorzhiLine horzhiLine;
        ImageView translateImage;
        RelativeLayout linear;
        LinearLayout LinearLayout;
        LinearLayout expandable;
        RelativeLayout item;
        TextView tvLetter;
        ImageView jingshiImage;
        WeightHengTiao hengTiao;
        RelativeLayout hengtiaoRelative;
        View tagLine;
        ImageView liftImageOne;
    }

    /**
     * Judges BMI for the role and body into a new ReportEntity, gives it to the BMI bar, shows the
     * rounded BMI from currentBody and reveals the section.
     */
    private void invitBmi() {
        fatWight = nowWidth - ModUtils.dip2px(this, 60f);
        bmi_layout = (LinearLayout) findViewById(R.id.bmi_layout);
        bmi_value = (TextView) findViewById(R.id.bmi_value);
        bmi_value.setTypeface(TextUtils.getTypeFaceBlod(this, 0));
        hengtiao = (WeightHengTiao) findViewById(R.id.bmi_hengtiao);
        r = new ReportEntity();
        ReportDirect.JudgeBMI(currentRole, currentBody, r);
        hengtiao.setBmiArray(r);
        int[] is = BodyCompositionSectionGlobal.BMI;
        r.GetRegionArray();

        bmi_value.setText(NumUtils.roundValue(currentBody.getBmi()) + "");

        ElneriaLog.i("qianmo2", "bmi_distance==" + r.GetStatePersent());

        bmi_layout.setVisibility(View.VISIBLE);
    }

    private LinearLayout globalLayout;

    private Button goalBtn;

    private LinearLayout weightDetialsLinear;

    /**
     * The prompt is shown only when the application's current role has no goal weight (0 or less),
     * today's record has both weight and body fat above 0, and the role is not a child. Offline,
     * nothing changes; in every other case it is hidden.
     */
    private void refreshSettingGoalLayout() {

        if (app.getCurrentRole().getGoal_weight() <= 0 && app.getTodayBody().getWeight() > 0
                && app.getTodayBody().getBody_fat() > 0 && !app.getCurrentRole().isChildren()) {

            if (HttpUtils.isNetworkConnected(this)) {
                AnimationUtils.showAnima(findViewById(R.id.goSettingGoalLayout), 400);
            }

        } else {
            findViewById(R.id.goSettingGoalLayout).setVisibility(View.GONE);
        }

    }

    @Override
    public void onClick(View v) {
        // Offline, every click here only shows a toast, including delete and learn more.
        if (!HttpUtils.isNetworkConnected(this)) {
            ElneriaToast.showToast(this, getString(R.string.toast_no_network));
        } else {
            switch (v.getId()) {
                case R.id.body_item_desc_tv:
                    StatisticsManager.statistics((ElneriaApplication) getApplicationContext(), 30400, 30418, 1, "");
                    Intent i = new Intent();
                    i.setClass(WeightDetailsNoLatinActivity.this, DiscoveryWebView.class);
                    i.putExtra("url", WebViewUtils.createUrl(app, url, System.currentTimeMillis() / 1000));
                    startActivity(i);
                    break;
                case R.id.learn_more:
                    Intent mIntent = new Intent(this, MoreLatinActivity.class);
                    // weightEntity is set only by initWeight, so learn more depends on the weight
                    // row already having been built.
                    mIntent.putExtra(MoreLatinActivity.intent_weight, weightEntity.GetValue());
                    mIntent.putExtra(MoreLatinActivity.intent_height, app.getCurrentRole().getHeight());
                    mIntent.putExtra(MoreLatinActivity.intent_state_code, weightEntity.GetStateCode());
                    startActivity(mIntent);
                    break;
                case R.id.change_goal:
                    // Debounced at 1000 ms so a double tap opens the goal screen only once.
                    if (ModUtils.isFastDoubleClick(1000))
                        return;
                    StatisticsUtils.putValue(this, app.getRole_id(), "set_weight_goal_button_click", "new_weight_detail_act");
                    i = new Intent(WeightDetailsNoLatinActivity.this, GoalSettingAct.class);
                    i.putExtra("shortcut", "bodySetting");
                    i.putExtra("recommend_weight_goal", adviseWeight);
                    // Request code 12300 matches the check in onActivityResult.
                    startActivityForResult(i, 12300);
                    break;

                case R.id.delete:
                    StatisticsUtils.putValue(WeightDetailsNoLatinActivity.this, app.getRole_id(), "trend_to_details_delete", "trend");
                    delet_bodyindex_data();
                    break;
            }
        }
    }

    /**
     * 点击后删除BodyIndex数据
     */
    private void delet_bodyindex_data() {
        // A normal record (flag 0) moves on to confirmation only when the role has more than one
        // normal record; with 1 or 0 a single-button notice is shown instead. Any other flag goes
        // straight to confirmation.
        if (currentBody.getAbnormalFlag() == 0) {
            long normalNum = OperationDB_BodyIndex.queryBodyIndexCountByRoleAndAbnormalFlag(this, app.getRole_id(), true);
            if (normalNum <= 1) {
                String notice3 = getResources().getString(R.string.notice25);
                DialogFactory dialogFactory = new DialogFactory(this);
                dialogFactory.createModelMaxTwoLineTextOneButtonDialog(R.layout.dialog_model_max_two_line_text_one_button,
                        getResources().getString(R.string.notice24), notice3);
                dialogFactory.setPositiveButton(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                dialogFactory.show();
            } else {
                deleteRecordConform();
            }
        } else {
            deleteRecordConform();
        }
    }

    /**
     * 获取后台结果
     */
    private void getFirstMeasureAnalyze() {
        // The request carries the user, the role and the server id of the body; the reply goes to
        // httpJavaHandler.
        RequestEntity entity = new RequestEntity(HttpUtils.FIRSTMEASUREANALYZE, null);
        entity.addParam("userId", app.getUser_id());
        entity.addParam("roleId", currentRole.getRole_id());
        entity.addParam("bodyIndexId", currentBody.getId_in_server());
        HttpUtils.getJavaJson(this, entity, httpJavaHandler);

    }

    /**
     * 刷新界面
     */
    private void refreshView() {

        refreshSettingGoalLayout();
    }

    private void goBack() {

        // Sets result code 15 with the launching Intent only when the screen was opened from the
        // new trend view, then finishes through the overridden finish.
        if (getIntent() != null && getIntent().getBooleanExtra("fromNewTrend", false) == true) {
            setResult(15, getIntent());
        }
        this.finish();

    }

    private void deleteRecordConform() {
        String Notice26 = getResources().getString(R.string.notice26);
        String Notice27 = getResources().getString(R.string.notice27);
        // The message is notice26, then the weight with kg appended, then notice27; a weight of
        // 62.5 gives notice26 + "62.5kg" + notice27.
        String msg = Notice26.concat("" + currentBody.getWeight() + "kg" + Notice27);
        DialogFactory dialogFactory = new DialogFactory(this);
        dialogFactory
                .createModelMaxTwoLineTextDialog(R.layout.dialog_model_max_two_line_text, msg, getString(R.string.button_confirm),
                        getString(R.string.button_cancel));

        dialogFactory.setNegativeButton(new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

                dialog.dismiss();
            }
        });
        dialogFactory.setPositiveButton(new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Network is checked again, because it may have dropped while the dialog was open.
                if (!HttpUtils.isNetworkConnected(WeightDetailsNoLatinActivity.this)) {
                    ElneriaToast.showToast(WeightDetailsNoLatinActivity.this, R.string.notice28);
                } else {
                    showLoading();
                    // The deletion is described from launch extras (type, position, bid cast to
                    // int, timLine_id, each -1 when absent) and broadcast; loading stays up until
                    // the watcher receives -1 or -2.
                    DeleteBodyIndexEntity deleteBodyIndexEntity = new DeleteBodyIndexEntity();
                    deleteBodyIndexEntity.setDynType(getIntent().getIntExtra("type", -1));
                    deleteBodyIndexEntity.setPosition(getIntent().getIntExtra("position", -1));
                    deleteBodyIndexEntity.setLocal_id((int) (getIntent().getLongExtra("bid", -1)));
                    deleteBodyIndexEntity.setTimLine_id(getIntent().getLongExtra("timLine_id", -1));
                    DynamicDataChange.getInstance().notifyDataChange(deleteBodyIndexEntity);
                }
            }
        });

        dialogFactory.show();
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initViews() {
        // Installs the tip overlay on the whole window with the code this screen passes.
        NoLatinTips.initNolatinTip(this, getWindow().getDecorView(), 220006);
        findViewById(R.id.learn_more).setOnClickListener(this);
        time = (TextView) findViewById(R.id.weight_first_time);
        // Shows the measurement time in month-day hour:minute form.
        time.setText(DateUtils.changeTimeStampToFormatTime(currentBody.getTime(), "MM月dd日 HH:mm"));
        delete = (ImageView) findViewById(R.id.delete);
        delete.setOnClickListener(this);
        bodyItemDesc = (TextView) findViewById(R.id.body_item_desc_tv);
        goalBtn = (Button) findViewById(R.id.change_goal);
        setButtonBg(goalBtn);
        goalBtn.setOnClickListener(this);
        bodyItemDesc.setOnClickListener(WeightDetailsNoLatinActivity.this);
        weightDetialsLinear = (LinearLayout) findViewById(R.id.weight_first_weight);
        dataGlobalLayout = (LinearLayout) findViewById(R.id.data_global_layout);
        // Builds the data-dependent sections 50 ms later on the main thread; the share listener
        // and initShare below run first.
        new Handler().postDelayed(new Runnable() {
            public void run() {

                // Key 2 hides the goal prompt, delete and share; other entries re-check the
                // prompt.
                if (getIntent().getIntExtra("key", 0) == 2) {
                    findViewById(R.id.goSettingGoalLayout).setVisibility(View.GONE);
                    delete.setVisibility(View.GONE);
                    titleImageRight.setVisibility(View.GONE);
                } else {
                    refreshSettingGoalLayout();
                    // Entries that do not come from the new trend view set a per-role preference
                    // flag keyed by the role id.
                    if (getIntent().getBooleanExtra("fromNewTrend", false) != true) {
                        SharedPreferenceUtils.putValue(WeightDetailsNoLatinActivity.this, "ELNERIA", "force_to_setting_goal_weight" + app.getCurrentRole().getRole_id(), true);

                    }
                }
                AnimationUtils.showAnima(dataGlobalLayout, 400);// 默认显示动画
                // Order matters: the BMI section first, then data loading, then invit, which reads
                // data.
                invitBmi();
                data = model.getBodyCompositionData();
                fatWight = nowWidth - ModUtils.dip2px(WeightDetailsNoLatinActivity.this, 50f)
                        - 31;
                invit();
                // Offline, the analysis is skipped, and the prompt keeps whatever
                // refreshSettingGoalLayout decided above.
                if (HttpUtils.isNetworkConnected(WeightDetailsNoLatinActivity.this)) {
                    getFirstMeasureAnalyze();
                }
            }
        }, 50);
        // Key 1 never shares. Otherwise the button is made unclickable until the handler's what ==
        // 1 message or onResume restores it, and the thread captures the global layout with the
        // share header and footer.
        titleImageRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ModUtils.isFastDoubleClick(300))//防止重复点击
                {
                    if (getIntent().getIntExtra("key", 0) != 1) {
                        titleImageRight.setClickable(false);
                        new elneriaShareThread(WeightDetailsNoLatinActivity.this,mhandler, getElneriaLoading()).share(
                                weight_first_global_lay, share_top, share_bottom);
                        StatisticsUtils.putValue(WeightDetailsNoLatinActivity.this, app.getCurrentRole().getRole_id(),
                                "newWeightDetailsActShare", "dynamic");

                    }
                }
            }
        });
        // initShare binds share_top and share_bottom synchronously, so they are set before any
        // share tap.
        initShare();

    }

    /**
     * 初始化底部分享
     */
    private void initShare() {
        share_top = (RelativeLayout) findViewById(R.id.share_top);
        share_bottom = (LinearLayout) findViewById(R.id.share_bottom);
        SimpleDraweeView head = (SimpleDraweeView) findViewById(R.id.share_headimg);
        ModUtils.initHeadImage(mApp, head, currentRole.getHead_portrait_url(), currentRole.getSex());
        TextView name = (TextView) findViewById(R.id.share_name);
        TextView time = (TextView) findViewById(R.id.share_time);
        TextView content = (TextView) findViewById(R.id.share_celiang);
        // A role linked to a remote user shows its remark name instead of its own name.
        name.setText(currentRole.getRemote_user_id() > 0 ? currentRole.getRemark_name() : currentRole.getName());
        // The footer time uses unpadded month and day, unlike the header's two-digit format.
        time.setText(DateUtils.changeTimeStampToFormatTime(currentBody.getTime(), "M月d日 HH:mm"));
        content.setText(getString(R.string.share_bg_celiang));

    }

    @Override
    protected void initEvents() {

    }

    @Override
    protected void setTitle() {
        mTitleLayout = (RelativeLayout) findViewById(R.id.weight_first_titelayout);
        mTitleLayout.setBackgroundResource(R.color.title_background_color);
        middleTextView = (TextView) findViewById(R.id.title_middle);
        middleTextView.setText(getString(R.string.weight_details_title));
        ModUtils.setTypeface(this, middleTextView, "Medium.otf");
        titleImageLeft = (TextView) findViewById(R.id.title_left);
        titleImageLeft.setBackgroundResource(R.drawable.icon_back_black);
        // Back is debounced at 1000 ms and goes through the overridden finish, so the exit
        // transition still applies.
        titleImageLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (!ModUtils.isFastDoubleClick(1000)) {
                    WeightDetailsNoLatinActivity.this.finish();
                }
            }
        });
        titleImageRight = (TextView) findViewById(R.id.title_right);
        titleImageRight.setBackgroundResource(R.drawable.icon_share_black);

    }

    @Override
    protected void initController() {

    }

    /**
     * 数据改变数据监听类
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
                    default:
                        break;
                }
            }
        }
    };

}
