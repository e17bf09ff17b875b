/*
 * Drives the SMS code step of binding a phone number: the user asks for a code, may first pass a
 * web captcha, then types the code and submits it. After that the screen opens the name entry
 * screen, updates the stored user, or finishes. Clicks and the text watcher call into a
 * LoginController that is given this screen's handler. The handler branches on the message code,
 * on isFrom from the launching intent, and on step, which submit sets to COMMIT. The handler also
 * counts down the resend timer and runs the login path for code 4103, which wipes local data when
 * needed before startLogin runs.
 */
package com.milaRio.activity.login;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.milaRio.R;
import com.milaRio.activity.base.ElneriaActivity;
import com.milaRio.activity.main.MainTabActivity;
import com.milaRio.app.ElneriaApplication;
import com.milaRio.commonlibrary.internet.core.RequestEntity;
import com.milaRio.commonlibrary.internet.core.ResponseEntity;
import com.milaRio.commonlibrary.log.ElneriaLog;
import com.milaRio.commonlibrary.util.ElneriaToast;
import com.milaRio.controller.BaseController;
import com.milaRio.controller.LoginController;
import com.milaRio.db.DBHelper;
import com.milaRio.db.OperationDB;
import com.milaRio.db.OperationDB_BodyIndex;
import com.milaRio.db.OperationDB_BodyMeasure;
import com.milaRio.db.OperationDB_Role;
import com.milaRio.db.OperationDB_User;
import com.milaRio.internet.core.AsyncMessageUtils;
import com.milaRio.internet.core.HttpUtils;
import com.milaRio.model.dynamic.TimeLineEntity;
import com.milaRio.model.login.UserEntity;
import com.milaRio.observable.dynamic.DynamicDataChange;
import com.milaRio.special.shaped.dynamic.WaveEntity;
import com.milaRio.statistics.StatisticsManager;
import com.milaRio.utils.AppUtil;
import com.milaRio.utils.ModUtils;
import com.milaRio.utils.SharedPreferenceUtils;
import com.milaRio.utils.TokenSharedPreferenceUtils;
import com.milaRio.widget.common.MtimerTask;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 验证短信
 */
public class BindYanZhengAct extends ElneriaActivity implements View.OnClickListener {
    EditText mCode;
    /**
     * Starts at 61 so the first decrement in the handler's case 1 shows 60. Later restarts set it
     * to 60, so those show 59 first.
     */
    int countdown = 61;
    /**
     * Created and started in onCreate with the field handler, restarted after each successful code
     * request, and stopped when countdown reaches 0.
     */
    MtimerTask timtask;
    private InputMethodManager imm;
    private TextView tvYanzheng;
    TextView btn_regist;
    TextView btn_registText;
    private TextView yanzhengPwdTitle;

    /**
     * Sent by this screen when a path completes. mReceiver listens for it, so every open instance,
     * this one included, finishes when it arrives.
     */
    public static final String ACTION_FINISHED = "com.elneria.v2.register_finished";

    private ElneriaApplication app;
    private BaseController controller;

    /**
     * Message code whose handler case only dismisses the loading dialog. The failure paths remove
     * pending messages of this code from the field handler.
     */
    private static final int hasNoTimeOutFLAG = 112;

    public static final int GET = 100;//获取验证码
    public static final int COMMIT = 101;//提交验证码
    /**
     * Read from the intent extra isFrom, default 0. In case 4103, 0 parses a full login and any
     * other value builds a bare user. In case 4099, 1, 2 and every other value each pick a
     * different commit branch.
     */
    private int isFrom;
    private TextView btnNext;
    private UserEntity mUser = null;
    /**
     * User and role ids kept by startLogin and written to the user-Info preferences once the user
     * row has been stored.
     */
    private long ddddRole_id = 0, ddddUser_id = 0;
    /**
     * Tells case 4099 whether a reply answers a code request (GET) or a submitted code (COMMIT).
     * submit switches it to COMMIT, and nothing in this class sets it back to GET.
     */
    private int step = GET;
    /**
     * Stays empty until the captcha screen returns a value, so any bind request made before that
     * passes an empty ticket.
     */
    private String ticket = "";//人机验证返回的ticket

    /**
     * Registers the finish receiver before building the views, then starts the countdown timer at
     * once, so the resend countdown runs from the moment the screen opens.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.win_login_yanzheng);
        app = (ElneriaApplication) getApplicationContext();
        if (getIntent() != null)
            isFrom = getIntent().getIntExtra("isFrom", 0);
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_FINISHED);
        registerReceiver(mReceiver, filter);

        setTitle();
        initViews();
        initEvents();
        initController();

        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        ((ElneriaApplication) getApplication()).addActivity(this);

        timtask = new MtimerTask(handler, 1000, true, 40);
        timtask.startTimer();
        app.addActivity(this);
    }

    @Override
    protected void setTitle() {
        RelativeLayout ly = (RelativeLayout) findViewById(R.id.title);
        // #00ffffff has zero alpha, so the title bar background is fully transparent.
        ly.setBackgroundColor(Color.parseColor("#00ffffff"));
        TextView tilteLeftView = (TextView) findViewById(R.id.title_left);
        tilteLeftView.setBackgroundResource(R.drawable.icon_close_black);
        tilteLeftView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignores a second tap within 1000 ms, so one close gesture finishes the screen
                // once.
                if (!ModUtils.isFastDoubleClick(1000))
                    finish();
            }
        });
        findViewById(R.id.title_bottom_line).setVisibility(View.GONE);
    }

    @Override
    protected void initViews() {
        yanzhengPwdTitle = (TextView) findViewById(R.id.yanzheng_pwd_title);
        ModUtils.setTypeface(BindYanZhengAct.this, yanzhengPwdTitle, "Bold.otf");
        tvYanzheng = (TextView) findViewById(R.id.tv_yanzheng);
        // The phone shown here comes from the intent extra phone, the same value later sent when
        // binding and saved on the user.
        tvYanzheng.setText(getIntent().getStringExtra("phone"));
        ModUtils.setTypeface(BindYanZhengAct.this, tvYanzheng, "Medium.otf");
        btn_registText = (TextView) findViewById(R.id.btn_registText);
        btn_regist = (TextView) findViewById(R.id.btn_regist);
        mCode = (EditText) findViewById(R.id.sms_code);
        mCode.addTextChangedListener(verifyWatcher);
        btnNext = (TextView) findViewById(R.id.btn_next);
        // Next stays disabled until verifyWatcher sees at least one character in the code field.
        btnNext.setEnabled(false);
        // Fills the yanzhenghuoqu format string with the again-code label wrapped in a blue font
        // tag. Html.fromHtml turns that tag into coloured text.
        btn_regist.setText(Html.fromHtml(String.format(getString(R.string.yanzhenghuoqu), "<font color=\"#4FC1FC\">" + getString(R.string.verify_code_again_code) + "</font>")));
    }

    @Override
    protected void initController() {
        // Every later cast of controller to LoginController relies on this assignment. The
        // controller receives this activity's handler, whose cases follow below.
        controller = new LoginController(this, handler, getElneriaLoading());
    }

    @Override
    protected void initEvents() {
    }

    @Override
    protected void initData() {
    }

    /**
     * Deletes the last element of the main role's type 41 timeline query from the database. It
     * publishes a delete event only when the current role is the main role. It does nothing when
     * app is null or the query returns nothing.
     */
    private void removeOldUserRemindTips() {
        if (app != null) {
            ArrayList<TimeLineEntity> list = OperationDB.queryTimeLineByType(BindYanZhengAct.this, app.getMainRole().getRole_id(), 41);
            if (list != null && list.size() > 0) {
                TimeLineEntity d = list.get(list.size() - 1);
                OperationDB.deleteTimeLineIndexDataByLocalId(BindYanZhengAct.this, d.getId());
                WaveEntity timeLine = new WaveEntity();
                timeLine.setDeleteEntity(d);
                if (app.getCurrentRole() != null && app.getCurrentRole().getRole_id() == app.getMainRole().getRole_id()) {
                    DynamicDataChange.getInstance().notifyDataChange(timeLine);//发布一发删除通知
                }
            }
        }
    }

    /**
     * Created on the main thread together with the activity, so every case may touch views
     * directly.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Both url and code must be present. code arrives as a string and is parsed to int
                // before gotoVerifyActivity chooses between the captcha page and a direct bind
                // request.
                case 4113:
                    ResponseEntity js = (ResponseEntity) msg.obj;
                    try {
                        if (!js.getResp().isNull("url") && !js.getResp().isNull("code")) {
                            gotoVerifyActivity(js.getResp().getString("url"), Integer.parseInt(js.getResp().getString("code")));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                // Any exception thrown in this case, such as a JSON error or a failed parse,
                // clears user-Info, hides the loading dialog, cancels the timeout message and
                // shows the login failure toast.
                case 4103:
                    ResponseEntity rsq = (ResponseEntity) msg.obj;
                    try {
                        if (controller == null)
                            return;
                        if (isFrom == 0) {
                            mUser = ((LoginController) controller).parseUser(BindYanZhengAct.this, rsq);
                            final long user_id = mUser.getUser_id();
                            int bodyIndexCount = OperationDB_BodyIndex.getBodyIndexCount(BindYanZhengAct.this, mUser.getRole_id());
                            // When the local database already holds body index rows for the parsed
                            // role, a statistic records the count and first time as count-time.
                            // Preferences and the database are then cleared on a background
                            // thread, and startLogin runs back on the main thread in
                            // onPostExecute. With no rows, startLogin runs at once.
                            if (bodyIndexCount > 0) {
                                long time = OperationDB_BodyIndex.queryFistBodyIndexTime(BindYanZhengAct.this, mUser.getRole_id());
                                if (mApp != null)
                                    StatisticsManager.statistics(mApp, 10100, 10107, 1, bodyIndexCount + "-" + time);
                                new AsyncTask<Void, Void, String>() {
                                    @Override
                                    protected String doInBackground(Void... params) {
                                        // Clears the stored user, weighing record, download flags,
                                        // main fragment file, token preferences, saved password
                                        // and QQ flag, then the whole database, so the incoming
                                        // account starts from empty local data.
                                        SharedPreferenceUtils.clearFile(BindYanZhengAct.this, "user-Info");
                                        SharedPreferenceUtils.clearFile(BindYanZhengAct.this, "NEW_WEIGHTING_RECORD");
                                        SharedPreferenceUtils.clearFile(BindYanZhengAct.this, "is_download_complete");

                                        SharedPreferenceUtils.clearFile(BindYanZhengAct.this, "is_download_step");
                                        SharedPreferenceUtils.clearFile(BindYanZhengAct.this, "main_fragment");
                                        TokenSharedPreferenceUtils.clearBaidu(BindYanZhengAct.this);
                                        SharedPreferenceUtils.savePsd(BindYanZhengAct.this, "");
                                        SharedPreferenceUtils.saveIsFromQQ(BindYanZhengAct.this, false);
                                        DBHelper.clearDb(BindYanZhengAct.this);
                                        return null;
                                    }

                                    @Override
                                    protected void onPostExecute(String result) {
                                        // onPostExecute runs after handleMessage has returned, so
                                        // the outer catch cannot see a JSON error from startLogin.
                                        // The same failure steps are repeated here.
                                        try {
                                            startLogin(rsq, user_id);
                                        } catch (JSONException e) {
                                            SharedPreferenceUtils.clearFile(BindYanZhengAct.this, "user-Info");
                                            dissMissLoading();
                                            handler.removeMessages(hasNoTimeOutFLAG);
                                            ElneriaToast.showToast(BindYanZhengAct.this, getString(R.string.login_failure));
                                            e.printStackTrace();
                                        }
                                    }
                                }.execute();
                            } else {
                                startLogin(rsq, user_id);
                            }
                        } else {
                            // Callers other than login get only a user_id back. A local user is
                            // built with the phone from the intent, no password, empty third-party
                            // ids, has_device set to -1 and the current time.
                            long user_id = rsq.getResp().getLong("user_id");
                            UserEntity userEntity = new UserEntity(user_id, "", 0, 0, "", "", "", getIntent().getStringExtra("phone"), "");
                            userEntity.setHas_password(false);
                            userEntity.setJd_id("");
                            userEntity.setLy_id("");
                            userEntity.setWechat_id("");
                            userEntity.setTime(System.currentTimeMillis());
                            userEntity.setHas_device(-1);
                            SharedPreferenceUtils.saveHuanYingboolen(BindYanZhengAct.this, user_id + "");
                            // The flow moves on only after a successful insert. The id goes into
                            // user-Info, the name screen opens, ACTION_FINISHED closes this and
                            // sibling screens, and the three push keys for this user are set to 1.
                            if (OperationDB_User.insertUserDB(BindYanZhengAct.this, userEntity) > 0) {
                                SharedPreferenceUtils.putValue(BindYanZhengAct.this, "user-Info", "user_id", user_id);
                                Intent registCommitAct = new Intent(BindYanZhengAct.this, WriteNameAct.class);
                                registCommitAct.putExtra("userID", user_id);
                                startActivity(registCommitAct);
                                ElneriaLog.i("qianmo2", "setResult(RegisterAct.Register_requestCode);");
                                sendBroadcast(new Intent(ACTION_FINISHED));
                                SharedPreferenceUtils.putValue(BindYanZhengAct.this, "push_status_off", user_id + "data_macth_push1", 1);
                                SharedPreferenceUtils.putValue(BindYanZhengAct.this, "push_status_off", user_id + "data_macth_push2", 1);
                                SharedPreferenceUtils.putValue(BindYanZhengAct.this, "push_status_off", user_id + "data_macth_push3", 1);
                                finish();
                            }
                        }
                    } catch (Exception e) {
                        SharedPreferenceUtils.clearFile(BindYanZhengAct.this, "user-Info");
                        dissMissLoading();
                        handler.removeMessages(hasNoTimeOutFLAG);
                        ElneriaToast.showToast(BindYanZhengAct.this, getString(R.string.login_failure));
                        e.printStackTrace();
                    }

                    break;
                // The same message code answers both the code request and the code submission, and
                // step tells them apart in each isFrom branch.
                case 4099://获取或提交验证码
                    try {
                        if (isFrom == 1) {
                            // On commit, this branch records a statistic and opens the name screen
                            // with the id and experience flag from the intent. It also saves the
                            // new phone on the current user, sets the three push keys and closes
                            // the flow.
                            if (step == COMMIT) {
                                StatisticsManager.statistics((ElneriaApplication) getApplication(), 10200, 10209, 1, "");
                                Intent writeNameAct = new Intent(BindYanZhengAct.this, WriteNameAct.class);
                                writeNameAct.putExtra("userID", getIntent().getLongExtra("userID", 0));
                                writeNameAct.putExtra("isExperience", getIntent().getBooleanExtra("isExperience", false));
                                startActivity(writeNameAct);
                                app.getCurrentUser().setPhone_no(getIntent().getStringExtra("phone"));
                                OperationDB_User.updateUserDB(BindYanZhengAct.this, app.getCurrentUser());//更新当前用户的手机号码
                                ElneriaLog.i("qianmo2", "setResult(RegisterAct.Register_requestCode);");
                                SharedPreferenceUtils.putValue(BindYanZhengAct.this, "push_status_off", getIntent().getLongExtra("userID", 0) + "data_macth_push1", 1);
                                SharedPreferenceUtils.putValue(BindYanZhengAct.this, "push_status_off", getIntent().getLongExtra("userID", 0) + "data_macth_push2", 1);
                                SharedPreferenceUtils.putValue(BindYanZhengAct.this, "push_status_off", getIntent().getLongExtra("userID", 0) + "data_macth_push3", 1);
                                sendBroadcast(new Intent(ACTION_FINISHED));
                                finish();
                            } else {
                                // A code was sent: the resend link is swapped for the countdown
                                // text, and the countdown restarts from 60.
                                btn_regist.setVisibility(View.GONE);
                                btn_registText.setVisibility(View.VISIBLE);
                                countdown = 60;
                                timtask.startTimer();
                            }
                        } else if (isFrom == 2) {
                            // Same as the isFrom 1 commit, except that screen name, avatar url and
                            // user name are also forwarded to the name screen, and no push keys
                            // are set.
                            if (step == COMMIT) {
                                StatisticsManager.statistics((ElneriaApplication) getApplication(), 10200, 10208, 1, "");
                                Intent writeNameAct = new Intent(BindYanZhengAct.this, WriteNameAct.class);
                                writeNameAct.putExtra("userID", getIntent().getLongExtra("userID", 0));
                                writeNameAct.putExtra("screen_name", getIntent().getStringExtra("screen_name"));
                                writeNameAct.putExtra("profile_image_url", getIntent().getStringExtra("profile_image_url"));
                                writeNameAct.putExtra("username", getIntent().getStringExtra("username"));
                                writeNameAct.putExtra("isExperience", getIntent().getBooleanExtra("isExperience", false));
                                startActivity(writeNameAct);
                                app.getCurrentUser().setPhone_no(getIntent().getStringExtra("phone"));
                                OperationDB_User.updateUserDB(BindYanZhengAct.this, app.getCurrentUser());//更新当前用户的手机号码
                                sendBroadcast(new Intent(ACTION_FINISHED));
                                finish();
                            } else {
                                btn_regist.setVisibility(View.GONE);
                                btn_registText.setVisibility(View.VISIBLE);
                                countdown = 60;
                                timtask.startTimer();
                            }
                        } else {
                            // Any other caller marks bind_phone_jump and saves the phone. When the
                            // user row update succeeds, it removes the old reminder tip and
                            // finishes. The broadcast and finish below run either way.
                            if (step == COMMIT) {
                                StatisticsManager.statistics(app, 30100, 30233, 1, "");
                                SharedPreferenceUtils.putValue(BindYanZhengAct.this, "bind_phone_jump", "bind_phone_jump", true, true);
                                app.getCurrentUser().setPhone_no(getIntent().getStringExtra("phone"));
                                if (OperationDB_User.updateUserDB(BindYanZhengAct.this, app.getCurrentUser()) > 0) {//更新当前用户的手机号码
                                    removeOldUserRemindTips();
                                    finish();
                                }
                                sendBroadcast(new Intent(ACTION_FINISHED));
                                finish();
                            } else {
                                btn_regist.setVisibility(View.GONE);
                                btn_registText.setVisibility(View.VISIBLE);
                                countdown = 60;
                                timtask.startTimer();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.e("RegistYanZhengAct", e.getMessage(), e);
                    }

                    break;
                case hasNoTimeOutFLAG:
                    dissMissLoading();
                    break;
                // Each tick lowers countdown by one and shows it. At 0 the timer stops and the
                // resend link returns. Starting from 61, that takes 61 ticks, with the text
                // running from 60 down to 1.
                case 1://重新获取验证码的倒计时
                    countdown--;
                    if (countdown == 0) {
                        timtask.stopTimer();
                        btn_regist.setVisibility(View.VISIBLE);
                        btn_registText.setVisibility(View.GONE);
                    } else {
                        btn_registText.setText(getString(R.string.yanzheng_jieshou, countdown + ""));
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * A non-empty url with code 0 opens the captcha page for request code 1. Any other combination
     * skips the captcha and asks the controller to bind the phone with the current ticket, which
     * is still empty if no captcha has completed.
     */
    private void gotoVerifyActivity(String url, int code) {
        if (!TextUtils.isEmpty(url) && code == 0) {
            Intent veriActivityIntent = new Intent(this, LoginWebCodeActivity.class);
            veriActivityIntent.putExtra("jsurl", url);
            startActivityForResult(veriActivityIntent, 1);
        } else {
            showLoading();
            ((LoginController) controller).bindPhone(getIntent().getLongExtra("userID", 0), getIntent().getStringExtra("phone"), ticket);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // bindPhone runs only for a successful result on request 1 with both ticket and randstr
        // non-empty. Otherwise the ticket field still keeps whatever came back, which may be null.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            String randStr = data.getStringExtra("randstr");
            ticket = data.getStringExtra("ticket");
            if (!TextUtils.isEmpty(ticket) && !TextUtils.isEmpty(randStr)) {//验证成功
                showLoading();
                ((LoginController) controller).bindPhone(getIntent().getLongExtra("userID", 0), getIntent().getStringExtra("phone"), ticket);
            }
        }
    }

    /**
     * Completes a login for mUser and returns early when it is null. A positive role id means the
     * account is complete: roles are written, the user row is inserted or updated, ids are saved,
     * server data is parsed, and the main tab opens after a delay. A role id of 0 or less sends
     * the user to the name screen instead. JSONException reaches the caller.
     */
    private void startLogin(ResponseEntity rsq, final long user_id) throws JSONException {
        if (mUser == null)
            return;
        if (app != null && app.getPushToken() != null) {
            AsyncMessageUtils utils = new AsyncMessageUtils(this, null);
            utils.updatePushToken(app, user_id, app.getPushToken());
        }

        ddddUser_id = user_id;

        AppUtil.getApp(BindYanZhengAct.this).setUser(null);
        if (mUser.getRole_id() > 0) {
            ddddRole_id = mUser.getRole_id();
            AppUtil.getApp(BindYanZhengAct.this).setCurrentRole(null);

        } else {
            // Without a role, the account still needs a name, so the row is written and
            // WriteNameAct opens. The rest of this method still runs but skips the role-only
            // block.
            if (OperationDB_User.selectUserByUserIdDB(this, user_id) == null)
                OperationDB_User.insertUserDB(this, mUser);
            else
                OperationDB_User.updateUserDB(this, mUser);
            SharedPreferenceUtils.putValue(this, "user-Info", "user_id", user_id);
            goInputMessage(user_id);
        }
        // The saved login name is the phone when it passes the mobile check, otherwise a valid
        // email, otherwise an empty string.
        String pno = "";
        if (mUser.getPhone_no() != null && ModUtils.isMobileNO(mUser.getPhone_no())) {
            pno = mUser.getPhone_no();
        } else if (mUser.getEmail() != null && ModUtils.isEmail(mUser.getEmail())) {
            pno = mUser.getEmail();
        }
        SharedPreferenceUtils.putValue(this, "userName", "userName", pno);
        if (mUser.getRole_id() > 0) {
            // A failed role write clears user-Info and reports failure. A failed user row write
            // reports failure without clearing.
            if (OperationDB_Role.updateAllRolesAndRoleInfos(this, rsq.getResp(), mUser.getUser_id())) {
                if ((OperationDB_User.selectUserByUserIdDB(this, user_id) == null ? OperationDB_User.insertUserDB(this, mUser) : OperationDB_User.updateUserDB(this, mUser)) > 0) {
                    SharedPreferenceUtils.putValue(this, "user-Info", "user_id", ddddUser_id);
                    SharedPreferenceUtils.putValue(this, "user-Info", "role_id", ddddRole_id);
                    AsyncMessageUtils asyncMessage = new AsyncMessageUtils(this, loadingDialog);
                    asyncMessage.downloadPedometer_step(user_id, mUser.getRole_id());

                    // Each optional block below is parsed only when its key is present and
                    // non-null, so a reply missing some of them still completes.
                    if (mUser.getUser_id() > 0) {
                        // 用户基本信息保存完成后，保存传回的设备列表
                        ((LoginController) controller).parseDeviceList(rsq);
                    }

                    if (!rsq.getResp().isNull("last_body_measure")) {// 体重数据
                        ((LoginController) controller).parseLastBodyMeasure(rsq.getResp().getJSONObject("last_body_measure"));
                    }
                    if (!rsq.getResp().isNull("end_body_index")) {// 体脂数据
                        ((LoginController) controller).parseLastBodyIndex(rsq.getResp().getJSONObject("end_body_index"));
                    }
                    if (!rsq.getResp().isNull("otherBabyInfo")) {
                        ((LoginController) controller).parseOtherBabyInfo(rsq.getResp().getJSONObject("otherBabyInfo"));
                    }
                    if (!rsq.getResp().isNull("pedometer_data")) {// 计步
                        ((LoginController) controller).parseLastPedometer(rsq.getResp().getJSONObject("pedometer_data"));
                    }
                    // local_time is stored as a string and parsed with Long.parseLong, so a
                    // non-numeric value throws NumberFormatException into the handler's catch.
                    if (!rsq.getResp().isNull("end_body_index")) {
                        ElneriaApplication.isDownLoadBodyIndex = true;
                        long lastTime = Long.parseLong(rsq.getResp().getJSONObject("end_body_index").getString("local_time"));
                        ((LoginController) controller).downloadBodyIndex(mUser.getUser_id(), mUser.getRole_id(), lastTime, 200);
                    }
                    // The other body index and body measure lists are bulk-inserted only when they
                    // are non-empty.
                    if (!rsq.getResp().isNull("otherBodyIndexList")) {
                        JSONArray array = rsq.getResp().getJSONArray("otherBodyIndexList");
                        if (array.length() > 0)
                            OperationDB_BodyIndex.bulkinsertBodyIndexAfterDownloadFromServerNew(this, array, true);
                    }
                    if (!rsq.getResp().isNull("otherBodyMeasureList")) {
                        JSONArray array = rsq.getResp().getJSONArray("otherBodyMeasureList");
                        if (array.length() > 0)
                            OperationDB_BodyMeasure.bulkInsertBodyMeasureAfterDownloadFromServer(this, array);
                    }

                    // The role write should leave a main role on the app. If it does not, the
                    // stored ids are cleared and the login stops before any screen opens.
                    if (AppUtil.getApp(BindYanZhengAct.this).getMainRole() == null) {
                        SharedPreferenceUtils.clearFile(this, "user-Info");
                        ElneriaToast.showToast(BindYanZhengAct.this, getString(R.string.get_userinfo_failure));
                        dissMissLoading();
                        return;
                    }
                    Intent intent = new Intent(this, MainTabActivity.class);
                    // These three pedometer keys are read with getInt and getLong, so a missing
                    // key throws JSONException into the login failure before the main tab is
                    // scheduled below. The server time is in seconds and is multiplied by 1000
                    // for milliseconds, for example 1500000000 becomes 1500000000000.
                    int status = rsq.getResp().getInt("pedometer_status");
                    long time = rsq.getResp().getLong("pedometer_status_update_time");
                    int minute_time = rsq.getResp().getInt("pedometer_latest_time");
                    ElneriaLog.i("elneria", "status==" + status);
                    SharedPreferenceUtils.setClosedStep(this, status == 1);
                    SharedPreferenceUtils.setAndGetClosedStepTime(this, false, time * 1000, mUser.getUser_id());
                    SharedPreferenceUtils.setAndGetOneMinuteLatestTime(this, false, minute_time, mUser.getUser_id());
                    delayStartActvity(intent, 1000);
                } else {
                    ElneriaToast.showToast(BindYanZhengAct.this, getString(R.string.get_userinfo_failure));
                    dissMissLoading();
                }

            } else {
                SharedPreferenceUtils.clearFile(this, "user-Info");
                ElneriaToast.showToast(BindYanZhengAct.this, getString(R.string.get_userinfo_failure));
                dissMissLoading();
            }
        }
    }

    /**
     * Opens the name screen for the given user, hides loading and cancels any pending timeout
     * dismissal. It does not finish this activity.
     */
    private void goInputMessage(long ddddUser_id) {
        Intent intent = new Intent(BindYanZhengAct.this, WriteNameAct.class);
        intent.putExtra("userID", ddddUser_id);
        startActivity(intent);
        dissMissLoading();
        handler.removeMessages(hasNoTimeOutFLAG);
    }

    @Override
    public void onClick(View v) {
        // Without a network, neither button sends a request. Resend is debounced at 1000 ms; Next
        // is not debounced, but submit shows a loading dialog.
        if (!HttpUtils.isNetworkConnected(BindYanZhengAct.this)) {
            ElneriaToast.showToast(BindYanZhengAct.this, getString(R.string.toast_no_network));
            return;
        }
        switch (v.getId()) {
            case R.id.btn_regist:
                if (!ModUtils.isFastDoubleClick(1000))
                    getJsUrl();
                break;
            case R.id.btn_next:
                submit();
                break;
            default:
                break;
        }
    }

    private void getJsUrl() {
        // Asks the server for the captcha page URL, using API version 2.0, for this SMS flow.
        RequestEntity js = new RequestEntity("captcha/getTencentUrlForSms", "2.0");
        ((LoginController) controller).getJsUrl(js);
    }

    /**
     * Empty input only shows a toast. Otherwise step is set to COMMIT before the request, so the
     * 4099 reply takes the commit branch. The code is sent with type 2, the phone and id from the
     * intent, and the captcha ticket.
     */
    public void submit() {
        if (!mCode.getText().toString().equals("")) {
            showLoading();
            step = COMMIT;
            ((LoginController) controller).bindPhoneNumber(getIntent().getLongExtra("userID", 0), getIntent().getStringExtra("phone"), "2", mCode.getText().toString(), ticket);
        } else {
            ElneriaToast.showToast(BindYanZhengAct.this, getString(R.string.yanzheng_write));
        }
    }

    /**
     * 验证码输入监听，控制下一步按钮是否可用
     */
    private TextWatcher verifyWatcher = new TextWatcher() {
        @Override
        public void afterTextChanged(Editable s) {
            if (s.length() > 0) {
                btnNext.setEnabled(true);
                btnNext.setBackgroundResource(R.drawable.button_shape_blue);
            } else {
                btnNext.setEnabled(false);
                btnNext.setBackgroundResource(R.drawable.button_shape_gray);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }
    };

    /**
     * Any ACTION_FINISHED, including one this screen sends itself, rebroadcasts the general finish
     * action and closes this screen.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            ElneriaLog.i("qianmo2", "  RegisterAct-----    BroadcastReceiver");
            sendBroadcast(new Intent("com.elneria.v2.action_finished"));
            finish();
        }
    };

    /**
     * Uses its own main-looper handler rather than the field, so removeMessages on the field
     * handler cannot cancel the pending start. After the delay it broadcasts the finish action,
     * opens the intent and finishes. With the 1000 ms passed by startLogin, the main tab opens one
     * second after the data is saved.
     */
    private void delayStartActvity(final Intent intent, int delayMillis) {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                sendBroadcast(new Intent("com.elneria.v2.action_finished"));
                startActivity(intent);
                finish();
            }
        }, delayMillis);
    }

}
