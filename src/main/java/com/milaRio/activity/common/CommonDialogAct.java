/*
 * Shows one of several full-screen dialog bodies inside a single activity, picking which to build
 * from the integer "type" intent extra. The dialogs are a measure-period help page, a third-party
 * info page, two body-type analysis screens with a VIP offer and a share button, an app update
 * prompt that downloads and installs an APK, and a baby-data agreement whose confirm button
 * unlocks after a countdown. onCreate reads every extra first and then runs setTitle, initViews
 * and initData in that order, so each later step can branch on type. One Handler, mhandler, serves
 * both the agreement countdown timer and the screenshot share thread, and it tells their messages
 * apart only by type. VIP state arrives through VipDataModel callbacks, the challenge popup and
 * onActivityResult, and each of these toggles the same offer and analysis layouts.
 */
package com.milaRio.activity.common;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.milaRio.R;
import com.milaRio.activity.baby.BabyBirthDayActivity;
import com.milaRio.activity.baby.BabyNickNameActivity;
import com.milaRio.activity.base.ElneriaActivity;
import com.milaRio.activity.share.ShareToImageAct;
import com.milaRio.activity.start.WelcomeActivity;
import com.milaRio.app.ElneriaApplication;
import com.milaRio.callback.ChallengeInterface;
import com.milaRio.commonlibrary.activity.NewPayActivity;
import com.milaRio.commonlibrary.entity.UserVipEntity;
import com.milaRio.commonlibrary.entity.VipGoodsInfo;
import com.milaRio.commonlibrary.internet.ElneriaCallBack;
import com.milaRio.commonlibrary.internet.core.ResponseEntity;
import com.milaRio.commonlibrary.log.ElneriaLog;
import com.milaRio.commonlibrary.pay.VipDataModel;
import com.milaRio.commonlibrary.pay.VipOrderEntity;
import com.milaRio.commonlibrary.util.DateUtils;
import com.milaRio.commonlibrary.util.ElneriaToast;
import com.milaRio.db.OperationDB;
import com.milaRio.db.OperationDB_Role;
import com.milaRio.db.OperationDB_User;
import com.milaRio.internet.core.AsyncMessageUtils;
import com.milaRio.model.dynamic.BodyTypeArray;
import com.milaRio.model.dynamic.ChallengeTaskModel;
import com.milaRio.model.dynamic.TimeLineEntity;
import com.milaRio.model.login.RoleEntity;
import com.milaRio.model.login.UserEntity;
import com.milaRio.model.weight.ContrastAnalyzeEntity;
import com.milaRio.observable.dynamic.DynamicDataChange;
import com.milaRio.special.shaped.dynamic.WaveEntity;
import com.milaRio.statistics.StatisticsManager;
import com.milaRio.utils.AppUtil;
import com.milaRio.utils.ModUtils;
import com.milaRio.utils.PhoneUitl;
import com.milaRio.utils.ElneriaFileUtils;
import com.milaRio.utils.SuperPropertiesUtils;
import com.milaRio.utils.WebViewUtils;
import com.milaRio.utils.elneriaShareThread;
import com.milaRio.widget.common.MtimerTask;
import com.milaRio.widget.dialog.PopwindowUtils;
import com.milaRio.widget.dynamic.BodyTypeNewItem;
import com.milaRio.widget.dynamic.BodyTypeNewOldItem;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.FileCallBack;

import java.io.File;
import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Request;

import org.json.JSONException;

/**
 * Implements View.OnClickListener for the shared title and confirm buttons. It also implements the
 * VipDataModel callbacks for goods, free-trial and order results, the challenge popup listener
 * (createChallengeMission, onBuyVip) and ChallengeInterface<String> for the reply to the add-task
 * request (Sucess, Faild).
 */
public class CommonDialogAct extends ElneriaActivity implements View.OnClickListener, VipDataModel.RequestCallback, PopwindowUtils.OnChallengeMissionListener,
        ChallengeInterface<String> {

    /**
     * Application instance taken in onCreate. It supplies the current user, the current and main
     * roles and the user id used by the network, database and statistics calls.
     */
    private ElneriaApplication app;
    /*------------------------具体dialog布局的类型------------------------*/
    /**
     * 关于账户更多操作的信息
     */
    public static final int USER_MORE = 1;
    /**
     * 测量时段统计
     */
    public static final int MEASURE_PERIOD = 2;
    /**
     * 第三方验证信息
     */
    public static final int THIRD_ACCOUNT = 3;
    /**
     * 体象分析
     */
    public static final int BODY_TYPE = 4;
    /**
     * 旧版体象分析
     */
    public static final int BODY_TYPE_OLD = 5;
    public static final int RANZHI_TIME = 6;
    /**
     * 更新提醒
     */
    public static final int UPDATE_REMIND = 7;
    /**
     * Selects the agreement dialog. Its right button stays inert until the countdown field reaches
     * zero, and it then opens the nickname or birthday page according to the "jumpType" extra.
     */
    public static final int BABY_PROTOCOL = 8;
    /*------------------------具体dialog布局的类型------------------------*/
    private LinearLayout globalLayout;
    /**
     * Dialog body returned by createViewByType and added to globalLayout. It stays null for
     * USER_MORE and RANZHI_TIME, because no case in createViewByType inflates anything for them.
     */
    private View view;
    private TextView middleTextView;
    private TextView titleImageRight;
    private TextView titleImageLeft;
    private ViewGroup share_bottom;
    private RelativeLayout share_top;
    /**
     * Seconds left before the agreement can be accepted. Each what==1 message decrements it while
     * the dialog is BABY_PROTOCOL: 9 becomes 8 on the first tick and 0 on the ninth. The right
     * button checks for exactly 0, and onResume restarts the timer only while it is above 0.
     */
    int countdown = 9;
    /*------------------------type = 7------------------------*/
    private TextView updateInfo;
    private TextView currentVersion;
    private TextView newVersion;
    private TextView versionDes;
    private Button updateButton;
    /*------------------------type = 4------------------------*/
    private LinearLayout bodyTypeVipLayout;
    private LinearLayout bodyTypeAnalyseLayout;
    private TextView bodyTypeFree;
    private TextView price;
    private TextView historyPrice;
    /*------------------------type = 5------------------------*/
    private LinearLayout bodyTypeVipLayoutOld;
    private LinearLayout bodyTypeAnalyseLayoutOld;
    private TextView bodyTypeFreeOld;
    private TextView oldPrice;
    private TextView oldHistoryPrice;
    /**
     * Title from the "title" extra. setTitle shows it only when it is non-empty, and the share
     * handler puts it back after a share when the record's day is today.
     */
    private String titleStr;
    /**
     * Download link read from the checkNewVersion reply. The update button does nothing while it
     * is empty, so a failed or unparsed version check leaves the button inert.
     */
    private String appUrl;
    /**
     * Set true by the first progress callback of the APK download and false again on error or
     * completion. While it is true, onClick does not start another download.
     */
    private boolean isDownload;
    private String bodyContent;
    /**
     * Body type index from the "bodyType" extra. It selects which item gets the highlighted icon
     * and the "you are here" marker; values not matched by the switch mark item 5 without changing
     * its icon.
     */
    private int bodyType;
    private int type;
    /**
     * Value of the "jumpType" extra: 1 leads to BabyNickNameActivity and 2 to BabyBirthDayActivity
     * once the agreement is accepted.
     */
    private int jumpBabyProtocolType;
    /**
     * Goods data from getVipGoodsSuccess. It stays null until that callback arrives, and it is
     * passed as is to the challenge popup and to NewPayActivity.
     */
    private VipGoodsInfo vipGoodsInfo;
    private VipDataModel vipDataModel;
    /**
     * Current user captured in onCreate. Its vip type (0, 4, 5, 6, 7 and so on) decides the
     * free-button text and click action, and the VIP success paths overwrite that type.
     */
    private UserEntity userEntity;
    private boolean lastGetVipInfoIsFail = false;
    // 是否按下了Home键
    private boolean isHome;
    private BroadcastReceiver mReceiver;
    private RoleEntity currentRole;
    /**
     * Analysis from the "doctor_entity" extra. When present, its doctorComment texts fill the
     * reason, advice and HTML comment views of both body-type layouts.
     */
    private ContrastAnalyzeEntity doctorEntity;

    private ChallengeTaskModel challengeTaskModel;
    private boolean isVip; //是否是会员
    private boolean selectSex;//是否选择性别click，默认false
    /**
     * From the "hasNew" extra, defaulting to its own initial false. For a user who is neither VIP
     * nor health VIP, false hides both the offer layout and the analysis layout.
     */
    private boolean hasNew;
    /**
     * Role passed through unchanged to the nickname or birthday page together with selectSex.
     */
    private RoleEntity cacheRole;
    private boolean isHealthVipData; //是否为医护会员



    /**
     * Configures the shared title bar before the body exists. It relies on type and titleStr
     * already being read from the intent in onCreate. By default the left text reads as cancel and
     * finishes the activity through onClick, and the right view routes to onClick, where its id
     * reaches only the default branch.
     */
    @Override
    protected void setTitle() {
        middleTextView = (TextView) findViewById(R.id.title_middle);
        middleTextView.setTextColor(getResources().getColor(R.color.title_text_color));
        if (!TextUtils.isEmpty(titleStr))
            middleTextView.setText(titleStr);
        ModUtils.setTypeface(this, middleTextView, "Medium.otf");
        titleImageLeft = (TextView) findViewById(R.id.title_left);
        titleImageLeft.setText(getString(R.string.quit_cancel));
        titleImageLeft.setTextColor(Color.parseColor("#6D747E"));
        titleImageLeft.setOnClickListener(this);
        titleImageRight = (TextView) findViewById(R.id.title_right);
        titleImageRight.setOnClickListener(this);
        switch (type) {
            case MEASURE_PERIOD:
            case RANZHI_TIME:
            case UPDATE_REMIND:
                break;
            // Body-type dialogs draw white title text on their own background and replace the
            // right button's listener with a share action. onResume skips the white title
            // background for these two types so the dark styling stays.
            case BODY_TYPE:
            case BODY_TYPE_OLD:
                titleImageLeft.setText(getString(R.string.button_close));
                titleImageLeft.setTextColor(Color.WHITE);
                middleTextView.setTextColor(Color.WHITE);
                titleImageRight.setBackgroundResource(R.drawable.icon_share_black);
                titleImageRight.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                // Ignores taps within 300 ms and disables the button until the
                                // handler finishes handling a posted share message or onResume
                                // re-enables it, so one share runs at a time. The share thread
                                // gets the handler and the loading dialog, and it is handed
                                // globalLayout together with the share header and footer views.
                                if (!ModUtils.isFastDoubleClick(300)) {
                                    titleImageRight.setClickable(false);
                                    elneriaShareThread personnalShare = new elneriaShareThread(
                                            CommonDialogAct.this,
                                            mhandler,
                                            getElneriaLoading());
                                    personnalShare.share(globalLayout,
                                            share_top, share_bottom);
                                }
                            }
                        }

                );
                break;
            case USER_MORE:
                break;
            case THIRD_ACCOUNT:
                break;
            // The agreement screen hides the title text and uses a back icon. It starts the
            // countdown timer here, before initViews has created babyProtocolRightText; messages
            // sent to mhandler are handled on the main looper only after onCreate returns, and by
            // then that view is set.
            case BABY_PROTOCOL:
                titleImageLeft.setText("");
                titleImageLeft.setBackgroundResource(R.drawable.icon_back_black_new);
                middleTextView.setText("");
                timtask = new MtimerTask(mhandler, 1000, true, 40);
                timtask.startTimer();
                break;
        }
    }

    /**
     * Handles what==1 messages only. For BABY_PROTOCOL they are countdown ticks. For every other
     * type, msg.obj is taken as the file path of the rendered share image, so the meaning depends
     * entirely on the dialog type and not on the sender.
     */
    private final Handler mhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                // Each tick decrements and relabels the right button with the seconds left. At
                // zero it stops the timer, clears isHome so onResume will not restart it, and
                // switches to the final label that matches the check in the right button's
                // listener.
                if (type == BABY_PROTOCOL) {
                    countdown--;
                    if (countdown == 0) {
                        timtask.stopTimer();
                        isHome = false;
                        babyProtocolRightText.setText(getString(R.string.baby_protocol_info9));
                    } else {
                        babyProtocolRightText.setText(getString(R.string.baby_protocol_info8, countdown + ""));
                    }
                } else {
                    // Opens ShareToImageAct with the image path. The content string differs when
                    // the current role is not the main role, and ISTODAY comes from the record
                    // time. It then closes the loading dialog and unlocks the share button that
                    // was locked in setTitle.
                    String path = (String) msg.obj;
                    Intent sintent = new Intent(CommonDialogAct.this, ShareToImageAct.class);
                    sintent.putExtra("shareType", "weightDetailsActShare");
                    sintent.putExtra("shareParentType", "dynamic");
                    sintent.putExtra("path", path);
                    sintent.putExtra("titel", getString(R.string.fenxiang_titel2));
                    sintent.putExtra("content", app.getRole_id() == app
                            .getMainRole().getRole_id() ? getString(R.string.fenxiang_weight_content2) : getString(R.string.fenxiang_weight_content2_role));
                    sintent.putExtra("color", 1);
                    sintent.putExtra(ShareToImageAct.SHARECATEGORY, 0);
                    sintent.putExtra(ShareToImageAct.ISTODAY,
                            DateUtils.isToday(time));
                    dissMissLoading();
                    startActivity(sintent);
                    overridePendingTransition(R.anim.dialog_enter, R.anim.activity_up);
                    titleImageLeft.setVisibility(View.VISIBLE);
                    titleImageRight.setClickable(true);
                    // Counts the days between now and the record time; a time of 0 is replaced by
                    // now, which gives a count of 0. For a zero count the original title is
                    // restored.
                    int oneday = (int) DateUtils.getHowManyDaysBetweenNewTimeStampAndOldTimeStamp(System.currentTimeMillis(), time == 0 ? System
                            .currentTimeMillis() : time);
                    if (oneday == 0) {
                        middleTextView.setText(titleStr);
                    }
                }
            }
            super.handleMessage(msg);
        }
    };
    /**
     * Countdown timer, created only for BABY_PROTOCOL in setTitle. The Home receiver and onResume
     * both check it for null, because other dialog types never create it.
     */
    MtimerTask timtask;


    /**
     * Record timestamp from the "time" extra, 0 when absent. It is used for the share header date,
     * the ISTODAY flag and the day check that restores the title.
     */
    protected long time;

    /**
     * Reads every extra before any setup, because setTitle, createViewByType and initData all
     * branch on type and the flags. The init calls then run in a fixed order: setTitle, then
     * initViews, which needs the role, then initData, which uses the views built by initViews.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.win_common_dialog_act);
        app = (ElneriaApplication) getApplication();
        userEntity = app.getCurrentUser();
        if (getIntent() != null) {
            type = getIntent().getIntExtra("type", 0);
            titleStr = getIntent().getStringExtra("title");
            bodyContent = getIntent().getStringExtra("bodyContent");
            bodyType = getIntent().getIntExtra("bodyType", 0);
            time = getIntent().getLongExtra("time", 0);
            jumpBabyProtocolType = getIntent().getIntExtra("jumpType", 0);
            cacheRole = (RoleEntity) getIntent().getSerializableExtra("cacheRole");
            selectSex = getIntent().getBooleanExtra("selectSex", false);
            doctorEntity = (ContrastAnalyzeEntity) getIntent().getSerializableExtra("doctor_entity");
            isVip = getIntent().getBooleanExtra("isVip", false);
            hasNew = getIntent().getBooleanExtra("hasNew", hasNew);
            isHealthVipData = getIntent().getBooleanExtra("isHealthVipData", false);
        }
        currentRole = app.getCurrentRole();
        setTitle();
        initViews();
        initData();
        initEvents();
        initController();
        // Listens for ACTION_CLOSE_SYSTEM_DIALOGS to detect the Home key. Only the "homekey"
        // reason pauses the agreement countdown; other reasons are ignored. The receiver is
        // registered for every dialog type and unregistered in onDestroy.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        mReceiver = new BroadcastReceiver() {
            static final String SYSTEM_HOME_KEY = "homekey";
            static final String SYSTEM_REASON = "reason";

            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if (TextUtils.equals(action, Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                    String reason = intent.getStringExtra(SYSTEM_REASON);
                    if (reason != null) {
                        if (reason.equals(SYSTEM_HOME_KEY)) {
                            isHome = true;
                            if (timtask != null)
                                timtask.stopTimer();
                        }

                    }
                }
            }
        };
        registerReceiver(mReceiver, intentFilter);

        // VIP users skip the goods request entirely, which leaves vipDataModel null; the
        // free-trial click handlers check for that before calling feelVip. For everyone else the
        // reply arrives in getVipGoodsSuccess or requestFail.
        if (!isVip) {
            vipDataModel = new VipDataModel(getApplicationContext(), this);
            vipDataModel.getVipGoodsDetail();
        }
    }

    /**
     * Label on the agreement's right button. It is assigned in createViewByType and rewritten on
     * every countdown tick.
     */
    private TextView babyProtocolRightText;

    /**
     * Adds the type-specific body under the title bar. It then fills the share header, which is
     * initialized for every type, not only the two body-type screens.
     */
    @Override
    protected void initViews() {
        globalLayout = (LinearLayout) findViewById(R.id.common_dialog_global_layout);
        view = createViewByType();
        globalLayout.addView(view);
        initShare();
    }

    /**
     * Fills the header and footer captured with the share image. The avatar and sex come from
     * currentRole, and the name is the remark name when the role has a positive remote user id,
     * otherwise its own name. The date is time formatted with the given pattern.
     */
    private void initShare() {
        share_top = (RelativeLayout) findViewById(R.id.share_top);
        share_bottom = (ViewGroup) findViewById(R.id.share_bottom);
        SimpleDraweeView headImg = (SimpleDraweeView) findViewById(R.id.share_headimg);
        ModUtils.initHeadImage(mApp, headImg, currentRole.getHead_portrait_url(), currentRole.getSex());
        TextView name = (TextView) findViewById(R.id.share_name);
        TextView time_body = (TextView) findViewById(R.id.share_time);
        TextView celiang = (TextView) findViewById(R.id.share_celiang);
        celiang.setText(getString(R.string.share_bg_bodytype));
        name.setText(currentRole.getRemote_user_id() > 0 ? currentRole
                .getRemark_name() : currentRole.getName());
        time_body.setText(DateUtils.changeTimeStampToFormatTime(time, "M月d日 HH:mm"));

    }


    /**
     * Runs on first show and after every return, for example from ShareToImageAct, the pay page or
     * a web page. It re-enables the share button and resumes the countdown only if the Home key
     * paused it and seconds remain.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (titleImageRight != null) {
            titleImageRight.setClickable(true);
            titleImageRight.setEnabled(true);
        }
        if (isHome && countdown > 0) {
            if (timtask != null)
                timtask.startTimer();
        }
        // Body-type screens keep the title layout's own background; all other types get a white
        // title bar.
        if (type == BODY_TYPE || type == BODY_TYPE_OLD) {
        } else {
            findViewById(R.id.title_layout).setBackgroundColor(getResources().getColor(R.color.white));
        }
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(mReceiver);
        super.onDestroy();
    }


    /**
     * Network callback for the version check started in initData. Any error only shows the
     * no-network toast and leaves the update fields as inflated.
     */
    private ElneriaCallBack callBack = new ElneriaCallBack() {

        @Override
        public void onErrorMessage(Call call, Exception e, ResponseEntity response, int id) {
            ElneriaLog.i("elneria22", "onErrorMessage=" + e.toString());
            ElneriaToast.showBlackToast(CommonDialogAct.this, getString(R.string.no_network));
        }

        @Override
        public void onBeforem(Request request, int id) {

        }

        @Override
        public void onAfterm(int id) {

        }

        @Override
        public void onResponseSuccess(ResponseEntity response, int id) {
            ElneriaLog.i("elneria22", "onResponse=" + response.toString());
            // Reacts only to the "user/checkNewVersion" method. JSONObject.getString throws
            // JSONException for a missing key, so a missing versionName or description skips every
            // later field, including appUrl.
            if (response.getMethod().equals("user/checkNewVersion")) {
                try {
                    String newVerion = response.getResp().getString("versionName");
                    if (!TextUtils.isEmpty(newVerion))
                        newVersion.setText(String.format(getString(R.string.new_version), newVerion));
                    String descriptionString = response.getResp().getString(
                            "description");
                    if (descriptionString != null) {
                        // Turns literal backslash-n sequences in the server text into real line
                        // breaks before display.
                        descriptionString = descriptionString.replace("\\n", "\n");
                        versionDes.setText(descriptionString);
                        appUrl = response.getResp().getString("app_url");
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

    };


    /**
     * Only UPDATE_REMIND loads data: it asks the server for the newest version with the current
     * user id and fills the views created in createViewByType when callBack receives the reply.
     */
    @Override
    protected void initData() {
        if (type == UPDATE_REMIND) {
            AsyncMessageUtils.checkNewVersion(CommonDialogAct.this, AppUtil.getApp(CommonDialogAct.this).getUser_id(), callBack);
        }
    }

    @Override
    protected void initEvents() {
    }

    @Override
    protected void initController() {
    }

    /**
     * Shared listener for the title left button, the measure-period confirm button and the update
     * button. Taps within 1000 ms of the previous one are ignored for all of them.
     */
    @Override
    public void onClick(View v) {
        if (ModUtils.isFastDoubleClick(1000)) {
            return;
        }
        switch (v.getId()) {
            case R.id.confirm_button:
            case R.id.title_left:
                finish();
                break;
            case R.id.update_confirm_button:
                // Starts a download only when a URL was received and no download is in progress.
                if (!TextUtils.isEmpty(appUrl) && !isDownload)
                    downloadFile(appUrl);
                break;
            default:
                break;
        }
    }

    /**
     * 下载文件
     *
     * @param url
     */
    public void downloadFile(String url) {
        // Saves the file as elneria.apk in an "elneria" folder under the SD path. Progress is
        // written onto the update button. When the download finishes, the activity schedules a
        // restart, opens the system installer for the file and closes itself.
        String path = ElneriaFileUtils.getSDPath() + "/elneria";
        ElneriaLog.i("elneria22", "path :==" + path + "---url=" + url);
        String fileName = "elneria.apk";
        OkHttpUtils.get().url(url).build().execute(new FileCallBack(path, fileName) {
            @Override
            public void inProgress(float progress, long total, int id) {
                // Marks the download as running and shows the percentage after the upload string:
                // a progress of 0.42 gives 42 because the fraction is multiplied by 100 and
                // truncated to int.
                isDownload = true;
                ElneriaLog.i("elneria22", "inProgress :" + progress);
                updateButton.setText(app.getString(R.string.upload) + (int) (progress * 100) + " %");

            }

            @Override
            public void onError(Call call, Exception e, int id) {
                ElneriaLog.i("elneria22", "onError :" + e.getMessage());

                // Resets the flag and the button label so the user can tap again.
                ElneriaToast.showBlackToast(app, app.getString(R.string.no_network));
                isDownload = false;
                updateButton.setText(app.getString(R.string.update));
            }

            @Override
            public void onBefore(Request request, int id) {

            }

            @Override
            public void onResponse(File response, int id) {
                isDownload = false;
                ElneriaLog.i("elneria22", "onResponse :" + response.getAbsolutePath());
                Intent intent = new Intent(CommonDialogAct.this, WelcomeActivity.class);
                intent.setAction("install_and_start");
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // Schedules WelcomeActivity with action "install_and_start" about 5000 ms from
                // now. FLAG_CANCEL_CURRENT replaces any earlier pending intent with request code
                // 0, so repeated downloads keep only one scheduled restart.
                PendingIntent restartIntent = PendingIntent.getActivity(app, 0,
                        intent, PendingIntent.FLAG_CANCEL_CURRENT);
                AlarmManager mgr = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
                mgr.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 5000,
                        restartIntent);

                // Opens the downloaded APK with the package-archive MIME type through a content
                // URI. The read-URI grant lets the installer read it, and the activity finishes
                // afterwards.
                Intent iintent = new Intent(Intent.ACTION_VIEW);
                iintent.setDataAndType(
                        com.hyphenate.helpdesk.easeui.util.ElneriaFileUtils.getUriForFile(CommonDialogAct.this, response),
                        "application/vnd.android.package-archive");
                iintent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivity(iintent);
                finish();
            }
        });
    }

    /**
     * 根据type类型创建不同的view
     *
     * @return
     */
    private View createViewByType() {
        // Builds the body for the current type and wires its listeners, storing in fields the
        // views that later callbacks update. USER_MORE and RANZHI_TIME fall through without
        // inflating, so the method returns null for them.
        View view = null;
        LayoutInflater inflater = LayoutInflater.from(this);
        switch (type) {
            case MEASURE_PERIOD:
                view = inflater.inflate(R.layout.dialog_analyze_help, null, false);
                view.findViewById(R.id.confirm_button).setOnClickListener(this);
                break;
            case THIRD_ACCOUNT:
                view = inflater.inflate(R.layout.dialog_thirdpart_info, null, false);
                break;
            // Older body-type screen: a five-item chart with the offer and analysis panels. Its
            // fields carry the Old suffix so that getVipGoodsSuccess, fellVipSuccess and the other
            // callbacks can update it separately from the nine-item screen.
            case BODY_TYPE_OLD: {
                view = inflater.inflate(R.layout.dialog_bodytype, null, false);
                bodyTypeVipLayoutOld = (LinearLayout) view.findViewById(R.id.body_type_vip_layout);
                bodyTypeAnalyseLayoutOld = (LinearLayout) view.findViewById(R.id.s_doctor_body_type_layout);
                bodyTypeFreeOld = (TextView) view.findViewById(R.id.body_type_vip_free);
                RelativeLayout bodyTypeBuy = (RelativeLayout) view.findViewById(R.id.body_type_buy);
                oldPrice = (TextView) view.findViewById(R.id.price);
                oldHistoryPrice = (TextView) view.findViewById(R.id.old_price);
                //添加删除线
                oldHistoryPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                ModUtils.setTypeface(app, (TextView) view.findViewById(R.id.price), "Medium.otf");
                ModUtils.setTypeface(app, (TextView) view.findViewById(R.id.old_price), "Regular.otf");
                // Visibility rules: health VIP or VIP shows the analysis. A non-VIP without new
                // data sees neither panel. A non-VIP with new data sees the offer, where vip type
                // 4 or 0 sets the free-button text, 5, 6 or 7 hides it, and any other type leaves
                // the layout's default.
                if(isHealthVipData){
                    bodyTypeVipLayoutOld.setVisibility(View.GONE);
                    bodyTypeAnalyseLayoutOld.setVisibility(View.VISIBLE);
                }else{
                    if(isVip){
                        bodyTypeVipLayoutOld.setVisibility(View.GONE);
                        bodyTypeAnalyseLayoutOld.setVisibility(View.VISIBLE);
                    }else {
                        if (!hasNew){
                            bodyTypeVipLayoutOld.setVisibility(View.GONE);
                            bodyTypeAnalyseLayoutOld.setVisibility(View.GONE);
                        }else{
                            bodyTypeVipLayoutOld.setVisibility(View.VISIBLE);
                            bodyTypeAnalyseLayoutOld.setVisibility(View.GONE);
                            if (userEntity.getVipType() == 4) {
                                bodyTypeFreeOld.setText(getString(R.string.weight_details_vip_free_again));
                            } else if(userEntity.getVipType() == 5){
                                bodyTypeFreeOld.setVisibility(View.GONE);
                            }else if(userEntity.getVipType() == 6){
                                bodyTypeFreeOld.setVisibility(View.GONE);
                            } else if (userEntity.getVipType() == 0) {
                                bodyTypeFreeOld.setText(getString(R.string.weight_details_vip_free));
                            }else if(userEntity.getVipType() == 7){
                                bodyTypeFreeOld.setVisibility(View.GONE);
                            }
                        }
                    }
                }

                // Only vip types 4 and 0 react: 4 records a statistics event and opens the
                // challenge popup with this activity as its listener, and 0 records an event and
                // requests the free trial, whose result comes back in fellVipSuccess or
                // requestFail.
                bodyTypeFreeOld.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if(userEntity.getVipType() == 4){
                            SuperPropertiesUtils.staticsVipxperience("第二次免费会员接受挑战按钮");
                            popupWindowUtil.getChallengeWindow(vipGoodsInfo,CommonDialogAct.this);
                        }else if(userEntity.getVipType() == 0){
                            SuperPropertiesUtils.staticsVipxperience("第一次免费会员按钮");
                            if (vipDataModel != null) {
                                showLoading();
                                vipDataModel.feelVip();
                            }
                        }
                    }
                });

                // Buying opens NewPayActivity for result 1201, which is handled in
                // onActivityResult.
                bodyTypeBuy.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        startBuyModule();
                    }
                });
                TextView bodyContentTv_old = (TextView) view.findViewById(R.id.tv_body_type);
                TextView b2Tv1_old = (TextView) view.findViewById(R.id.tv_body_content);
                TextView guessFoodTitle = (TextView) view.findViewById(R.id.guess_food_title);
                TextView guessFoodInfo = (TextView) view.findViewById(R.id.guess_food_info);
                TextView guessSportTitle = (TextView) view.findViewById(R.id.guess_sport_title);
                TextView guessSportInfo = (TextView) view.findViewById(R.id.guess_sport_info);
                TextView adviseFoodTitle = (TextView) view.findViewById(R.id.advise_food_title);
                TextView adviseFoodInfo = (TextView) view.findViewById(R.id.advise_food_info);
                TextView adviseSportTitle = (TextView) view.findViewById(R.id.advise_sport_title);
                TextView adviseSportInfo = (TextView) view.findViewById(R.id.advise_sport_info);
                TextView titleTv = (TextView) view.findViewById(R.id.body_type_vip_title);
                // Enlarges the characters at indices 2 to 5 of the title resource to 18 sp. The
                // resource must be at least 6 characters long, or setSpan throws
                // IndexOutOfBoundsException.
                String str = getString(R.string.weight_details_vip_title);
                SpannableString spString = new SpannableString(str);

                // The click handler is empty and no LinkMovementMethod is set on this TextView;
                // the span is used for its drawing. super colors it with the TextView's link
                // color, set to gold below, and the underline is turned off.
                ClickableSpan clickSpan = new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        super.updateDrawState(ds);
                        ds.setUnderlineText(false);
                    }
                };

                spString.setSpan(clickSpan, 2, 6, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                spString.setSpan(new AbsoluteSizeSpan(ModUtils.sp2px(CommonDialogAct.this, 18))
                        , 2, 6, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                titleTv.setText(spString);
                titleTv.setLinkTextColor(Color.parseColor("#E4C759"));
                // The analysis texts are filled only when an analysis entity was passed; otherwise
                // the views keep their inflated content. The comment field is parsed as HTML.
                if (doctorEntity != null) {
                    guessFoodTitle.setText(doctorEntity.doctorComment.dietReasonTitle);
                    guessFoodInfo.setText(doctorEntity.doctorComment.dietReasonContent);
                    guessSportTitle.setText(doctorEntity.doctorComment.exerciseReasonTitle);
                    guessSportInfo.setText(doctorEntity.doctorComment.exerciseReasonContent);
                    adviseFoodTitle.setText(doctorEntity.doctorComment.dietAdviseTitle);
                    adviseFoodInfo.setText(doctorEntity.doctorComment.dietAdviseContent);
                    adviseSportTitle.setText(doctorEntity.doctorComment.exerciseAdviseTitle);
                    adviseSportInfo.setText(doctorEntity.doctorComment.exerciseAdviseContent);
                    bodyContentTv_old.setText(Html.fromHtml(doctorEntity.doctorComment.comment));
                }
                // Only five of the nine body types appear in this layout. Each item gets its
                // normal icon and the text from BodyTypeArray for the current role's sex and age,
                // and the switch then marks the selected one.
                final BodyTypeNewOldItem bItem11 = (BodyTypeNewOldItem) view.findViewById(R.id.typeItem1);
                final BodyTypeNewOldItem bItem21 = (BodyTypeNewOldItem) view.findViewById(R.id.typeItem2);
                final BodyTypeNewOldItem bItem51 = (BodyTypeNewOldItem) view.findViewById(R.id.typeItem5);
                final BodyTypeNewOldItem bItem71 = (BodyTypeNewOldItem) view.findViewById(R.id.typeItem7);
                final BodyTypeNewOldItem bItem91 = (BodyTypeNewOldItem) view.findViewById(R.id.typeItem9);
                final BodyTypeNewOldItem BItems[] = {bItem11, bItem21, bItem51, bItem71, bItem91};
                // 获取当前的性别和年龄
                int sex = app.getCurrentRole().getSex();
                int age = app.getCurrentRole().getAge();
                // 设置每个item的图标和文字
                bItem11.setImgAndText(R.drawable.bodyitem_new1, BodyTypeArray.getBodyTypeStrInner(1, sex, age));
                bItem21.setImgAndText(R.drawable.bodyitem_new2, BodyTypeArray.getBodyTypeStrInner(2, sex, age));
                bItem51.setImgAndText(R.drawable.bodyitem_new5, BodyTypeArray.getBodyTypeStrInner(5, sex, age));
                bItem71.setImgAndText(R.drawable.bodyitem_new7, BodyTypeArray.getBodyTypeStrInner(7, sex, age));
                bItem91.setImgAndText(R.drawable.bodyitem_new9, BodyTypeArray.getBodyTypeStrInner(9, sex, age));

                // The selected item swaps to its highlighted icon and receives the whole array
                // through setYouHere. For example, bodyType 7 highlights bItem71, while bodyType
                // 3, which this layout lacks, falls to default.
                switch (bodyType) {
                    case 1:
                        bItem11.setImgAndText(R.drawable.bodyitem_new1_selected, BodyTypeArray.getBodyTypeStrInner(1, sex, age));
                        //设置我在哪里
                        bItem11.setYouHere(BItems);
                        break;
                    case 2:
                        bItem21.setImgAndText(R.drawable.bodyitem_new2_selected, BodyTypeArray.getBodyTypeStrInner(2, sex, age));
                        bItem21.setYouHere(BItems);
                        break;
                    case 5:
                        bItem51.setImgAndText(R.drawable.bodyitem_new5_selected, BodyTypeArray.getBodyTypeStrInner(5, sex, age));
                        bItem51.setYouHere(BItems);
                        break;
                    case 7:
                        bItem71.setImgAndText(R.drawable.bodyitem_new7_selected, BodyTypeArray.getBodyTypeStrInner(7, sex, age));
                        bItem71.setYouHere(BItems);
                        break;
                    case 9:
                        bItem91.setImgAndText(R.drawable.bodyitem_new9_selected, BodyTypeArray.getBodyTypeStrInner(9, sex, age));
                        bItem91.setYouHere(BItems);
                        break;
                    // Types that are not shown, and 0 when the extra is absent, put the marker on
                    // item 5 but keep its normal icon.
                    default:
                        bItem51.setYouHere(BItems);
                        break;
                }

                break;
            }
            // Nine-item body-type screen. It follows the same offer and analysis rules as the
            // older one, but it writes the un-suffixed fields used by the BODY_TYPE branches of
            // the callbacks.
            case BODY_TYPE: {
                view = inflater.inflate(R.layout.dialog_bodytype_new, null, false);
                bodyTypeVipLayout = (LinearLayout) view.findViewById(R.id.body_type_vip_layout);
                bodyTypeAnalyseLayout = (LinearLayout) view.findViewById(R.id.s_doctor_body_type_layout);
                bodyTypeFree = (TextView) view.findViewById(R.id.body_type_vip_free);
                RelativeLayout body_type_buy = (RelativeLayout) view.findViewById(R.id.body_type_buy);
                price = (TextView) view.findViewById(R.id.price);
                historyPrice = (TextView) view.findViewById(R.id.old_price);
                //添加删除线
                historyPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                ModUtils.setTypeface(app, price, "Medium.otf");
                ModUtils.setTypeface(app, historyPrice, "Regular.otf");
                if(isHealthVipData){
                    bodyTypeVipLayout.setVisibility(View.GONE);
                    bodyTypeAnalyseLayout.setVisibility(View.VISIBLE);
                }else{
                    if(isVip){
                        bodyTypeVipLayout.setVisibility(View.GONE);
                        bodyTypeAnalyseLayout.setVisibility(View.VISIBLE);
                    }else {
                        if (!hasNew){
                            bodyTypeVipLayout.setVisibility(View.GONE);
                            bodyTypeAnalyseLayout.setVisibility(View.GONE);
                        }else{
                            bodyTypeVipLayout.setVisibility(View.VISIBLE);
                            bodyTypeAnalyseLayout.setVisibility(View.GONE);
                            if (userEntity.getVipType() == 4) {
                                bodyTypeFree.setText(getString(R.string.weight_details_vip_free_again));
                            } else if(userEntity.getVipType() == 5){
                                bodyTypeFree.setVisibility(View.GONE);
                            }else if(userEntity.getVipType() == 6){
                                bodyTypeFree.setVisibility(View.GONE);
                            } else if (userEntity.getVipType() == 0) {
                                bodyTypeFree.setText(getString(R.string.weight_details_vip_free));
                            }else if(userEntity.getVipType() == 7){
                                bodyTypeFree.setVisibility(View.GONE);
                            }
                        }
                    }
                }

                // Same dispatch as the older screen, but without the statistics events: vip type 4
                // opens the challenge popup and 0 requests the free trial when vipDataModel
                // exists.
                bodyTypeFree.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if(userEntity.getVipType() == 4){
                            popupWindowUtil.getChallengeWindow(vipGoodsInfo,CommonDialogAct.this);
                        }else if(userEntity.getVipType() == 0){
                            if (vipDataModel != null) {
                                showLoading();
                                vipDataModel.feelVip();
                            }
                        }
                    }
                });

                body_type_buy.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                       startBuyModule();
                    }
                });

                TextView bodyContentTv = (TextView) view.findViewById(R.id.tv_body_type);
                TextView b2Tv1 = (TextView) view.findViewById(R.id.tv_body_content);

                TextView guessFoodTitle1 = (TextView) view.findViewById(R.id.guess_food_title);
                TextView guessFoodInfo1 = (TextView) view.findViewById(R.id.guess_food_info);
                TextView guessSportTitle1 = (TextView) view.findViewById(R.id.guess_sport_title);
                TextView guessSportInfo1 = (TextView) view.findViewById(R.id.guess_sport_info);

                TextView adviseFoodTitle1 = (TextView) view.findViewById(R.id.advise_food_title);
                TextView adviseFoodInfo1 = (TextView) view.findViewById(R.id.advise_food_info);
                TextView adviseSportTitle1 = (TextView) view.findViewById(R.id.advise_sport_title);
                TextView adviseSportInfo1 = (TextView) view.findViewById(R.id.advise_sport_info);

                TextView title_tv = (TextView) view.findViewById(R.id.body_type_vip_title);

                String strw = getString(R.string.weight_details_vip_title);
                SpannableString spannableString = new SpannableString(strw);

                ClickableSpan clickableSpan = new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {

                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        super.updateDrawState(ds);
                        ds.setUnderlineText(false);
                    }
                };

                // Same span setup as the older screen: the resource needs at least 6 characters,
                // and characters 2 to 5 are drawn at 18 sp in the gold link color without
                // underline.
                spannableString.setSpan(clickableSpan, 2, 6, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                spannableString.setSpan(new AbsoluteSizeSpan(ModUtils.sp2px(CommonDialogAct.this, 18))
                        , 2, 6, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                title_tv.setText(spannableString);
                title_tv.setLinkTextColor(Color.parseColor("#E4C759"));
                if (doctorEntity != null) {
                    guessFoodTitle1.setText(doctorEntity.doctorComment.dietReasonTitle);
                    guessFoodInfo1.setText(doctorEntity.doctorComment.dietReasonContent);
                    guessSportTitle1.setText(doctorEntity.doctorComment.exerciseReasonTitle);
                    guessSportInfo1.setText(doctorEntity.doctorComment.exerciseReasonContent);
                    adviseFoodTitle1.setText(doctorEntity.doctorComment.dietAdviseTitle);
                    adviseFoodInfo1.setText(doctorEntity.doctorComment.dietAdviseContent);
                    adviseSportTitle1.setText(doctorEntity.doctorComment.exerciseAdviseTitle);
                    adviseSportInfo1.setText(doctorEntity.doctorComment.exerciseAdviseContent);
                    bodyContentTv.setText(Html.fromHtml(doctorEntity.doctorComment.comment));
                }

                final BodyTypeNewItem bItem1 = (BodyTypeNewItem) view.findViewById(R.id.typeItem1);
                final BodyTypeNewItem bItem2 = (BodyTypeNewItem) view.findViewById(R.id.typeItem2);
                final BodyTypeNewItem bItem3 = (BodyTypeNewItem) view.findViewById(R.id.typeItem3);
                final BodyTypeNewItem bItem4 = (BodyTypeNewItem) view.findViewById(R.id.typeItem4);
                final BodyTypeNewItem bItem5 = (BodyTypeNewItem) view.findViewById(R.id.typeItem5);
                final BodyTypeNewItem bItem6 = (BodyTypeNewItem) view.findViewById(R.id.typeItem6);
                final BodyTypeNewItem bItem7 = (BodyTypeNewItem) view.findViewById(R.id.typeItem7);
                final BodyTypeNewItem bItem8 = (BodyTypeNewItem) view.findViewById(R.id.typeItem8);
                final BodyTypeNewItem bItem9 = (BodyTypeNewItem) view.findViewById(R.id.typeItem9);
                // The array order matches the body types 1 to 9. setYouHere receives all nine
                // items so the selected one can be placed relative to the rest.
                final BodyTypeNewItem BItems[] = {bItem1, bItem2, bItem3, bItem4, bItem5, bItem6, bItem7, bItem8, bItem9};

                // 获取当前的性别和年龄
                int sex = app.getCurrentRole().getSex();
                int age = app.getCurrentRole().getAge();
                // 设置每个item的图标和文字
                bItem1.setImgAndText(R.drawable.bodyitem_new1, BodyTypeArray.getBodyTypeStrInner(1, sex, age));
                bItem2.setImgAndText(R.drawable.bodyitem_new2, BodyTypeArray.getBodyTypeStrInner(2, sex, age));
                bItem3.setImgAndText(R.drawable.bodyitem_new3, BodyTypeArray.getBodyTypeStrInner(3, sex, age));
                bItem4.setImgAndText(R.drawable.bodyitem_new4, BodyTypeArray.getBodyTypeStrInner(4, sex, age));
                bItem5.setImgAndText(R.drawable.bodyitem_new5, BodyTypeArray.getBodyTypeStrInner(5, sex, age));
                bItem6.setImgAndText(R.drawable.bodyitem_new6, BodyTypeArray.getBodyTypeStrInner(6, sex, age));
                bItem7.setImgAndText(R.drawable.bodyitem_new7, BodyTypeArray.getBodyTypeStrInner(7, sex, age));
                bItem8.setImgAndText(R.drawable.bodyitem_new8, BodyTypeArray.getBodyTypeStrInner(8, sex, age));
                bItem9.setImgAndText(R.drawable.bodyitem_new9, BodyTypeArray.getBodyTypeStrInner(9, sex, age));

                // Every body type from 1 to 9 has its own highlighted icon here. Values outside
                // that range mark item 5 without highlighting it.
                switch (bodyType) {
                    case 1:
                        bItem1.setImgAndText(R.drawable.bodyitem_new1_selected, BodyTypeArray.getBodyTypeStrInner(1, sex, age));
                        //设置我在哪里
                        bItem1.setYouHere(BItems);
                        break;
                    case 2:
                        bItem2.setImgAndText(R.drawable.bodyitem_new2_selected, BodyTypeArray.getBodyTypeStrInner(2, sex, age));
                        bItem2.setYouHere(BItems);
                        break;
                    case 3:
                        bItem3.setImgAndText(R.drawable.bodyitem_new3_selected, BodyTypeArray.getBodyTypeStrInner(3, sex, age));
                        bItem3.setYouHere(BItems);
                        break;
                    case 4:
                        bItem4.setImgAndText(R.drawable.bodyitem_new4_selected, BodyTypeArray.getBodyTypeStrInner(4, sex, age));
                        bItem4.setYouHere(BItems);
                        break;
                    case 5:
                        bItem5.setImgAndText(R.drawable.bodyitem_new5_selected, BodyTypeArray.getBodyTypeStrInner(5, sex, age));
                        bItem5.setYouHere(BItems);
                        break;
                    case 6:
                        bItem6.setImgAndText(R.drawable.bodyitem_new6_selected, BodyTypeArray.getBodyTypeStrInner(6, sex, age));
                        bItem6.setYouHere(BItems);
                        break;
                    case 7:
                        bItem7.setImgAndText(R.drawable.bodyitem_new7_selected, BodyTypeArray.getBodyTypeStrInner(7, sex, age));
                        bItem7.setYouHere(BItems);
                        break;
                    case 8:
                        bItem8.setImgAndText(R.drawable.bodyitem_new8_selected, BodyTypeArray.getBodyTypeStrInner(8, sex, age));
                        bItem8.setYouHere(BItems);
                        break;
                    case 9:
                        bItem9.setImgAndText(R.drawable.bodyitem_new9_selected, BodyTypeArray.getBodyTypeStrInner(9, sex, age));
                        bItem9.setYouHere(BItems);
                        break;
                    default:
                        bItem5.setYouHere(BItems);
                        break;
                }
                break;
            }
            case USER_MORE:
                break;
            case RANZHI_TIME:
                break;
            // Shows the installed version from PhoneUitl at once. The new version and description
            // stay as inflated until the checkNewVersion reply arrives, and the update button
            // routes to onClick.
            case UPDATE_REMIND:
                view = inflater.inflate(R.layout.dialog_update_remind, null, false);
                updateInfo = (TextView) view.findViewById(R.id.update_title);
                currentVersion = (TextView) view.findViewById(R.id.current_version);
                currentVersion.setText(String.format(getString(R.string.current_version), PhoneUitl.getApkVersion(app)));
                newVersion = (TextView) view.findViewById(R.id.new_version);
                versionDes = (TextView) view.findViewById(R.id.version_description);
                updateButton = (Button) view.findViewById(R.id.update_confirm_button);
                updateButton.setOnClickListener(this);

                ModUtils.setTypeface(app, updateInfo, "Medium.otf");
                ModUtils.setTypeface(app, newVersion, "Medium.otf");
                ModUtils.setTypeface(app, currentVersion, "Medium.otf");
                ModUtils.setTypeface(app, versionDes, "Medium.otf");
                break;

            // Agreement screen: a text with a tappable agreement link, a left button that records
            // a statistics event and closes, and a right button gated by the countdown.
            case BABY_PROTOCOL:
                view = inflater.inflate(R.layout.baby_protocol_layout, null, false);
                LinearLayout leftLay = (LinearLayout) view.findViewById(R.id.baby_protocol_bottom_left_lay);
                LinearLayout rightLay = (LinearLayout) view.findViewById(R.id.baby_protocol_bottom_right_lay);

                TextView protocolTv = (TextView) view.findViewById(R.id.baby_protocol_info5);

                // Tapping the link records a statistics event and opens the agreement page. The
                // instanceof check limits it to clicks from a TextView. The underline is
                // suppressed and the color comes from the link color set below.
                ClickableSpan clicktext = new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        if (widget instanceof TextView) {
                            StatisticsManager.statistics(
                                    (ElneriaApplication) getApplication(), 230000,
                                    230013, 1, "");
                            WebViewUtils.jumpBabyProtocol(CommonDialogAct.this);
                        }
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        super.updateDrawState(ds);
                        ds.setUnderlineText(false);
                    }
                };

                String strpr = getString(R.string.baby_protocol_info5);
                SpannableString spannProtoc = new SpannableString(strpr);
                // The clickable and enlarged range covers characters 18 to 27 of the resource
                // string, so that string must be at least 28 characters long or setSpan throws.
                spannProtoc.setSpan(clicktext, 18, 28, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                spannProtoc.setSpan(new AbsoluteSizeSpan(ModUtils.sp2px(CommonDialogAct.this, 18))
                        , 18, 28, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                protocolTv.setText(spannProtoc);
                protocolTv.setLinkTextColor(Color.parseColor("#00BCD4"));
                // LinkMovementMethod routes touches on the TextView to its ClickableSpan; without
                // it the link would be drawn but never receive clicks.
                protocolTv.setMovementMethod(LinkMovementMethod
                        .getInstance());

                babyProtocolRightText = (TextView) view.findViewById(R.id.baby_protocol_bottom_right_text);

                leftLay.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        StatisticsManager.statistics((ElneriaApplication) getApplication(),
                                230000, 230011, 1, "");
                        finish();
                    }
                });

                rightLay.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Taps before the countdown ends do nothing. When the account already has
                        // two or more roles under the main role, a non-VIP gets the add_user_vip
                        // toast and vip types 2 and 3 get add_user_vip1, and in both cases no page
                        // opens.
                        if (countdown == 0) {
                            StatisticsManager.statistics(
                                    (ElneriaApplication) getApplication(), 230000,
                                    230012, 1, "");
                            if (OperationDB_Role.queryRoleNum(app,
                                    app.getUser_id(),
                                    app.getMainRole().getRole_id()) >= 2) {
                                if (!app.getCurrentUser().isVip()) {
                                    ElneriaToast
                                            .showBlackToast(
                                                    app,
                                                    (app.getString(R.string.add_user_vip)));
                                    return;
                                } else if (app.getCurrentUser().getVipType() == 2
                                        || app.getCurrentUser().getVipType() == 3) {
                                    ElneriaToast
                                            .showBlackToast(
                                                    app,
                                                    (app.getString(R.string.add_user_vip1)));
                                    return;
                                }

                            }
                            Intent intent1 = new Intent();
                            // The target page depends on jumpType: 1 opens the nickname page and 2
                            // the birthday page. cacheRole and selectSex are passed on, and this
                            // dialog stays open underneath.
                            if (jumpBabyProtocolType == 1) {
                                intent1.setClass(CommonDialogAct.this, BabyNickNameActivity.class);
                            } else if (jumpBabyProtocolType == 2) {
                                intent1.setClass(CommonDialogAct.this, BabyBirthDayActivity.class);
                            }
                            intent1.putExtra("cacheRole", cacheRole);
                            intent1.putExtra("selectSex", selectSex);
                            startActivity(intent1);
                        }
                    }
                });

                break;
        }
        return view;
    }


    /**
     * Any VIP request failure only closes the loading dialog; the offer views keep whatever text
     * they had.
     */
    @Override
    public void requestFail(String error) {
        dissMissLoading();
    }

    /**
     * Fills the offer once the goods arrive. Vip type 4 and 0 format their strings with the
     * experience and probation day counts, for example 7 days inserted into the format, and prices
     * are shown only for non-VIP users. Only the two body-type dialogs touch views here, because
     * no other type creates them.
     */
    @Override
    public void getVipGoodsSuccess(VipGoodsInfo vipGoodsInfo) {
        dissMissLoading();
        this.vipGoodsInfo = vipGoodsInfo;
        if(type == BODY_TYPE){
            if (userEntity.getVipType() == 4) {//第二次免费
                bodyTypeFree.setText(String.format(getString(R.string.weight_details_vip_free_again), String.valueOf(vipGoodsInfo.getExperienceDays())));
            } else if (userEntity.getVipType() == 0) {
                bodyTypeFree.setText(String.format(getString(R.string.weight_details_vip_free), String.valueOf(vipGoodsInfo.getProbationDays())));
            }

            if (!userEntity.isVip()) {
                price.setText(this.vipGoodsInfo.getPrice());
                historyPrice.setText(this.vipGoodsInfo.getOriginalCost());
            }
        }else if(type == BODY_TYPE_OLD){
            if (userEntity.getVipType() == 4) {//第二次免费
                bodyTypeFreeOld.setText(String.format(getString(R.string.weight_details_vip_free_again),String.valueOf(vipGoodsInfo.getExperienceDays())));
            } else if (userEntity.getVipType() == 0) {
                bodyTypeFreeOld.setText(String.format(getString(R.string.weight_details_vip_free),String.valueOf(vipGoodsInfo.getProbationDays())));
            }
            if (!userEntity.isVip()) {
                oldPrice.setText(this.vipGoodsInfo.getPrice());
                oldHistoryPrice.setText(this.vipGoodsInfo.getOriginalCost());
            }
        }

    }

    /**
     * Free-trial success: the local user is set to vip type 2 and saved. Timeline entries of type
     * 66 for the main role are deleted and observers are told through DynamicDataChange. The
     * returned URL is opened, and the offer panel is swapped for the analysis panel.
     */
    @Override
    public void fellVipSuccess(String url) {
        dissMissLoading();
        // Falls back to the application's current user if none was captured, and changes the vip
        // type only when a user exists.
        if(userEntity == null){
            userEntity = app.getCurrentUser();
        }
        if(userEntity != null){
            userEntity.setVipType(2);
        }
        OperationDB_User.updateUserDB(this,userEntity);
        WaveEntity waveEntity = new WaveEntity();
        TimeLineEntity entity = new TimeLineEntity();
        entity.setType(66);
        waveEntity.setDeleteEntity(entity);
        OperationDB.deleteTimeLineByRoleIdAndType(this, app.getMainRoleId(), 66);
        DynamicDataChange.getInstance().notifyDataChange(waveEntity);
        WebViewUtils.jumpVipFree(this, url);
        // Any type other than BODY_TYPE takes the Old fields. feelVip is called only from the free
        // buttons of the two body-type screens, so the other branch means BODY_TYPE_OLD.
        if(type == BODY_TYPE){
            bodyTypeVipLayout.setVisibility(View.GONE);
            bodyTypeAnalyseLayout.setVisibility(View.VISIBLE);
        }else{
            bodyTypeVipLayoutOld.setVisibility(View.GONE);
            bodyTypeAnalyseLayoutOld.setVisibility(View.VISIBLE);
        }
    }



    /**
     * Order lists and user VIP info are not used by this dialog; these callbacks are part of the
     * VipDataModel interface and do nothing.
     */
    @Override
    public void getOrderList(ArrayList<VipOrderEntity> orderList) {

    }

    @Override
    public void getUserVipInfoSuccess(UserVipEntity info) {

    }

    /**
     * Opens the pay page with the cached goods, which are null if the goods request has not
     * answered, and a fixed source label. Request code 1201 is what onActivityResult checks for.
     */
    private void startBuyModule() {
        Intent intent;
        intent = new Intent(CommonDialogAct.this, NewPayActivity.class);
        intent.putExtra("vipGoodsInfo", vipGoodsInfo);
        intent.putExtra("source", "S博士解读身体类型");
        startActivityForResult(intent, 1201);
        overridePendingTransition(R.anim.dialog_enter, R.anim.activity_up);
    }

    /**
     * Challenge popup callback. The task model is created on first use and reused afterwards. The
     * add-task request reports back to this activity through Sucess or Faild, both of which close
     * the loading dialog.
     */
    @Override
    public void createChallengeMission() {
        if(challengeTaskModel == null){
            challengeTaskModel = new ChallengeTaskModel(getApplicationContext());
        }
        showLoading();
        challengeTaskModel.requestAddTask(AppUtil.getUserId(this), this);
    }

    /**
     * Buying from the challenge popup ignores the goods it passes and uses the same pay flow as
     * the buy buttons, with the cached vipGoodsInfo.
     */
    @Override
    public void onBuyVip(VipGoodsInfo vipGoodsInfo) {
        startBuyModule();
    }

    /**
     * After a challenge task is created, the free button of the current body-type screen is hidden
     * and the task page is opened with the returned data.
     */
    @Override
    public void Sucess(String data) {
        dissMissLoading();
        if(type == BODY_TYPE){
            bodyTypeFree.setVisibility(View.GONE);
        }else{
            bodyTypeFreeOld.setVisibility(View.GONE);
        }
        WebViewUtils.jumpToChannalTaskPage(this,data);
    }

    @Override
    public void Faild(String error) {
        dissMissLoading();
        ElneriaToast.showBlackToast(this, error);
    }


    /**
     * Handles only request 1201 with a non-null intent. Result 1202 sets vip type 1, saves the
     * application's current user, deletes the type-66 timeline entries and notifies observers. It
     * then shows the analysis panel and opens resultUrl with location id 4. Result 1203 only opens
     * resultUrl, and other results are ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1201 && data != null ) {
            String resultUrlStr = data.getStringExtra("resultUrl");
            if (resultCode == 1202) {
                if(userEntity != null){
                    userEntity.setVipType(1);
                    OperationDB_User.updateUserDB(this,app.getCurrentUser());
                    WaveEntity waveEntity = new WaveEntity();
                    TimeLineEntity entity = new TimeLineEntity();
                    entity.setType(66);
                    waveEntity.setDeleteEntity(entity);
                    OperationDB.deleteTimeLineByRoleIdAndType(this, app.getMainRoleId(), 66);
                    DynamicDataChange.getInstance().notifyDataChange(waveEntity);
                }
                // Same layout choice as fellVipSuccess: BODY_TYPE uses the new fields and anything
                // else the Old ones. The pay page is started only from body-type screens.
                if(type == BODY_TYPE){
                    bodyTypeVipLayout.setVisibility(View.GONE);
                    bodyTypeAnalyseLayout.setVisibility(View.VISIBLE);
                }else{
                    bodyTypeVipLayoutOld.setVisibility(View.GONE);
                    bodyTypeAnalyseLayoutOld.setVisibility(View.VISIBLE);
                }
                WebViewUtils.jumpToWebViewAct(this, WebViewUtils.setLocationId(resultUrlStr, 4));
            } else if (resultCode == 1203) {
                WebViewUtils.jumpToWebViewAct(this, resultUrlStr);
            }
        }
    }
}
