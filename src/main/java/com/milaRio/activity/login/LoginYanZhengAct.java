/*
 * Runs the SMS code screen for the phone number passed in the intent: login when isFrom is 0,
 * registration otherwise. A countdown driven through the shared handler decides when the resend
 * button appears. Resending first asks the server for a captcha page URL, goes through
 * LoginWebCodeActivity when one is usable, and then requests a new SMS. Submitting the code sends
 * a login request, and its reply, handled in the same handler, either rebuilds local user, role
 * and measurement data and opens MainTabActivity, or stores a new user and opens WriteNameAct.
 * Finishing also sends broadcasts, and an ACTION_FINISHED broadcast received here closes this
 * screen.
 */
package com.milaRio.activity.login;

import android.annotation.SuppressLint;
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
import com.milaRio.db.OperationDB_BodyIndex;
import com.milaRio.db.OperationDB_BodyMeasure;
import com.milaRio.db.OperationDB_Role;
import com.milaRio.db.OperationDB_User;
import com.milaRio.internet.core.AsyncMessageUtils;
import com.milaRio.internet.core.HttpUtils;
import com.milaRio.model.login.UserEntity;
import com.milaRio.statistics.StatisticsManager;
import com.milaRio.utils.AppUtil;
import com.milaRio.utils.ModUtils;
import com.milaRio.utils.PhoneUitl;
import com.milaRio.utils.SharedPreferenceUtils;
import com.milaRio.utils.TokenSharedPreferenceUtils;
import com.milaRio.widget.common.MtimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 验证码界面:用于注册和登录
 */
public class LoginYanZhengAct extends ElneriaActivity implements View.OnClickListener {
    /**
     * Application object used for the activity list and for the push token read in startLogin.
     */
    private ElneriaApplication app;
    private TextView tvYanzheng,yanzhengPwdTitle;
    private TextView btnNext;
    EditText mCode;
    TextView btn_regist, btn_registText;
    /**
     * Read from the "isFrom" extra with default 0. Value 0 takes the login branch of the 4103
     * reply and any other value the registration branch; it is also sent as the SMS "type" and
     * appended to the timestamp preference key.
     */
    private int isFrom;
    /**
     * When true, lastTime holds the seconds already used from an earlier countdown, and onCreate
     * subtracts them from 60.
     */
    private boolean isStartTimer;
    private int lastTime;
    /**
     * Seconds left before the resend button reappears. Case 1 of the handler counts it down, and a
     * successful send (4104) resets it to 60.
     */
    int countdownSeconds = 60;
    private BaseController controller;
    private UserEntity mUser = null;
    /**
     * Role and user ids of the account being logged in, set in startLogin and written to the
     * "user-Info" preferences.
     */
    private long ddddRole_id = 0;
    private long ddddUser_id = 0;
    private InputMethodManager imm;
    /**
     * Message code 112, whose handling only dismisses the loading dialog; the failure paths and
     * goInputMessage remove any queued copy.
     */
    private static final int hasNoTimeOutFLAG = 112;
    MtimerTask timtask;
    /**
     * Captcha ticket returned by LoginWebCodeActivity. It stays empty until a result arrives, and
     * gotoVerifyActivity sends whatever value it holds.
     */
    private String ticket = "";
    public static final String ACTION_FINISHED = "com.elneria.v2.register_finished";
    /**
     * On ACTION_FINISHED it relays "com.elneria.v2.action_finished" and closes this screen. The
     * registration branch sends ACTION_FINISHED itself, so this receiver also catches this
     * screen's own broadcast.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            ElneriaLog.i("qianmo2", "  RegisterAct-----    BroadcastReceiver");
            sendBroadcast(new Intent("com.elneria.v2.action_finished"));
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.win_login_yanzheng);
        app = (ElneriaApplication) getApplicationContext();
        // Extras default to 0 / false / 0 when absent, which means login mode with a full
        // 60-second countdown.
        if (null != getIntent()) {
            isFrom = getIntent().getIntExtra("isFrom", 0);
            isStartTimer = getIntent().getBooleanExtra("isStartTimer", false);
            lastTime = getIntent().getIntExtra("lastTime", 0);
        }
        IntentFilter intent = new IntentFilter();
        intent.addAction(ACTION_FINISHED);
        registerReceiver(mReceiver, intent);
        setTitle();
        initViews();
        initEvents();
        initController();
        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        ((ElneriaApplication) getApplication()).addActivity(this);

        // Resumes a countdown begun elsewhere: isStartTimer true with lastTime 15 gives 45 seconds
        // left.
        if (isStartTimer) {
            countdownSeconds = 60 - lastTime;
        } else {
            countdownSeconds = 60;
            // A fresh countdown records the send time under the key phone + isFrom, so phone P in
            // mode 1 is stored under "P1". The 4104 case writes the same key again.
            SharedPreferenceUtils.putValue(this, "yanzhengma_time", getIntent().getStringExtra("phone") + isFrom, System.currentTimeMillis());
        }

        // The timer takes the shared handler and starts only after countdownSeconds is set,
        // because case 1 of the handler decrements that field.
        timtask = new MtimerTask(handler, 1000, true, 40);
        timtask.startTimer();
        app.addActivity(this);
    }


    @Override
    protected void initViews() {
        yanzhengPwdTitle = findViewById(R.id.yanzheng_pwd_title);
        ModUtils.setTypeface(this,yanzhengPwdTitle,"Bold.otf");
        tvYanzheng = (TextView) findViewById(R.id.tv_yanzheng);
        // Shows the target phone number from the "phone" extra; the same extra is sent with every
        // SMS and login request below.
        tvYanzheng.setText(getIntent().getStringExtra("phone"));
        ModUtils.setTypeface(this,tvYanzheng,"Medium.otf");
        btn_registText = (TextView) findViewById(R.id.btn_registText);
        btn_regist = (TextView) findViewById(R.id.btn_regist);
        mCode = (EditText) findViewById(R.id.sms_code);
        mCode.addTextChangedListener(verifyWatcher);
        btnNext = findViewById(R.id.btn_next);
        // The next button starts disabled; verifyWatcher enables it once the code field has any
        // text.
        btnNext.setEnabled(false);
        // Builds the resend label by putting the "again" text, wrapped in a colored font tag, into
        // the yanzhenghuoqu format string and parsing the result as HTML.
        btn_regist.setText(Html.fromHtml(String.format(getString(R.string.yanzhenghuoqu), "<font color=\"#4FC1FC\">" + getString(R.string.verify_code_again_code) + "</font>")));
    }


    @Override
    protected void setTitle() {
        RelativeLayout layout = findViewById(R.id.title);
        // Alpha 00 makes the title bar fully transparent.
        layout.setBackgroundColor(Color.parseColor("#00ffffff"));

        TextView tv = (TextView) findViewById(R.id.title_left);
        tv.setBackgroundResource(R.drawable.icon_close_black);

        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignores a second tap within 1000 ms, so one gesture cannot close the screen
                // twice.
                if (ModUtils.isFastDoubleClick(1000)) {
                    return;
                }
                finish();
            }
        });

        View lineView = findViewById(R.id.title_bottom_line);
        lineView.setVisibility(View.GONE);
    }


    @Override
    protected void initData() {

    }

    @Override
    protected void initEvents() {

    }

    @Override
    protected void initController() {
        // The controller is given this activity's handler and loading dialog; the 4113, 4104 and
        // 4103 cases below handle the replies to its requests.
        controller = new LoginController(this, handler, getElneriaLoading());
    }

    /**
     * Single dispatch point for timer ticks and server replies. Every case runs on the thread that
     * created the handler, so it can touch views directly.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Reply to getJsUrl. It continues only when both "url" and "code" are non-null. A
                // non-numeric code makes parseInt throw NumberFormatException, which this catch
                // does not handle.
                case 4113: //获取图片验证码的Url
                    ResponseEntity responseEntityUrl = (ResponseEntity) msg.obj;
                    try {
                        if (!responseEntityUrl.getResp().isNull("url") && !responseEntityUrl.getResp().isNull("code")) {
                            gotoVerifyActivity(responseEntityUrl.getResp().getString("url"), Integer.parseInt(responseEntityUrl.getResp().getString("code")));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                // One countdown step. When the count goes from 1 to 0, the timer stops and the
                // resend button replaces the countdown text; at any other value the text shows the
                // new count.
                case 1:
                    countdownSeconds--;
                    if (countdownSeconds == 0) {
                        timtask.stopTimer();
                        btn_regist.setVisibility(View.VISIBLE);
                        btn_registText.setVisibility(View.GONE);
                    } else {
                        btn_registText.setText(getString(R.string.yanzheng_jieshou, countdownSeconds + ""));
                    }
                    break;
                case hasNoTimeOutFLAG:
                    dissMissLoading();
                    break;
                // The SMS was sent. The view swap, reset to 60, new timestamp and timer restart
                // mirror what case 1 undoes when the count reaches zero.
                case 4104://发验证码成功
                    JSONObject obj = (JSONObject) msg.obj;
                    try {
                        btn_regist.setVisibility(View.GONE);
                        btn_registText.setVisibility(View.VISIBLE);
                        countdownSeconds = 60;
                        SharedPreferenceUtils.putValue(LoginYanZhengAct.this, "yanzhengma_time", getIntent().getStringExtra("phone") + isFrom, System.currentTimeMillis());
                        timtask.startTimer();
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.e("RegistYanZhengAct", e.getMessage(), e);

                    }
                    break;
                // Reply to submit's code login. Any exception in either branch, including a
                // JSONException thrown by startLogin when it is called directly, lands in the
                // catch at the end of this case.
                case 4103://验证码登录
                    ResponseEntity responseEntity = (ResponseEntity) msg.obj;
                    try {
                        // The return leaves handleMessage entirely, without showing the failure
                        // message.
                        if (controller == null)
                            return;

                        // Login branch. parseUser fills mUser, which startLogin needs: startLogin
                        // returns at once when mUser is null.
                        if (isFrom == 0) {
                            mUser = ((LoginController) controller).parseUser(LoginYanZhengAct.this, responseEntity);
                            // Read before the local data is cleared, so the id survives
                            // DBHelper.clearDb and can still be passed to startLogin.
                            final long user_id = mUser.getUser_id();
                            // The reset below runs only when the local database already holds body
                            // index records for the returned role. With none, login proceeds at
                            // once.
                            int cou = OperationDB_BodyIndex.getBodyIndexCount(LoginYanZhengAct.this, mUser.getRole_id());
                            if (cou > 0) {
                                long firstTime = OperationDB_BodyIndex.queryFistBodyIndexTime(LoginYanZhengAct.this, mUser.getRole_id());
                                if (null != mApp)
                                    StatisticsManager.statistics(mApp, 10100, 10107,
                                            1, cou + "-" + firstTime);
                                // Preferences, tokens, the saved password, the QQ flag and the
                                // database are cleared off the main thread. onPostExecute runs
                                // only after doInBackground returns, so startLogin writes to
                                // storage that has already been emptied.
                                AsyncTask<Void, Void, String> task = new AsyncTask<Void, Void, String>() {
                                    @Override
                                    protected String doInBackground(Void... params) {
                                        SharedPreferenceUtils.clearFile(LoginYanZhengAct.this, "user-Info");
                                        SharedPreferenceUtils.clearFile(LoginYanZhengAct.this, "NEW_WEIGHTING_RECORD");
                                        SharedPreferenceUtils.clearFile(LoginYanZhengAct.this, "is_download_complete");
                                        SharedPreferenceUtils.clearFile(LoginYanZhengAct.this, "is_download_step");
                                        SharedPreferenceUtils.clearFile(LoginYanZhengAct.this, "main_fragment");
                                        TokenSharedPreferenceUtils.clearBaidu(LoginYanZhengAct.this);
                                        SharedPreferenceUtils.savePsd(LoginYanZhengAct.this, "");
                                        SharedPreferenceUtils.saveIsFromQQ(LoginYanZhengAct.this, false);
                                        DBHelper.clearDb(LoginYanZhengAct.this);
                                        return null;
                                    }

                                    @Override
                                    protected void onPostExecute(String result) {
                                        // startLogin's JSONException is caught here, because this
                                        // callback runs outside the handler's try block; the
                                        // recovery is the same as the handler's catch.
                                        try {
                                            startLogin(responseEntity, user_id);
                                        } catch (JSONException e) {
                                            SharedPreferenceUtils.clearFile(LoginYanZhengAct.this, "user-Info");
                                            dissMissLoading();
                                            handler.removeMessages(hasNoTimeOutFLAG);
                                            ElneriaToast.showToast(LoginYanZhengAct.this, getString(R.string.login_failure));
                                            e.printStackTrace();
                                        }
                                    }
                                };
                                task.execute();
                            } else {
                                startLogin(responseEntity, user_id);
                            }
                        } else {
                            // Registration branch. The new user exists only as a server id, so a
                            // local UserEntity is built from that id and the phone, with no
                            // password and has_device -1.
                            final long userId = responseEntity.getResp().getLong("user_id");
                            UserEntity ue = new UserEntity(userId, "", 0, 0, "", "", "", getIntent().getStringExtra("phone"), "");
                            ue.setHas_password(false);
                            ue.setJd_id("");
                            ue.setLy_id("");
                            ue.setWechat_id("");
                            ue.setTime(System.currentTimeMillis());
                            ue.setHas_device(-1);
                            SharedPreferenceUtils.saveHuanYingboolen(LoginYanZhengAct.this, "" + userId);
                            // Nothing further happens unless the insert reports a positive result.
                            // On success the id is saved, WriteNameAct opens with the isExperience
                            // flag passed through, and this screen finishes.
                            if (OperationDB_User.insertUserDB(LoginYanZhengAct.this, ue) > 0) {
                                SharedPreferenceUtils.putValue(LoginYanZhengAct.this, "user-Info", "user_id", userId);
                                Intent intent = new Intent(LoginYanZhengAct.this, WriteNameAct.class);
                                intent.putExtra("userID", userId);
                                intent.putExtra("isExperience", getIntent().getBooleanExtra("isExperience", false));
                                startActivity(intent);
                                ElneriaLog.i("qianmo2", "setResult(RegisterAct.Register_requestCode);");
                                // Also received by mReceiver on this screen, which relays
                                // action_finished and calls finish; the finish call below is a
                                // second request to close.
                                sendBroadcast(new Intent(ACTION_FINISHED));
                                // For the new user id U, sets the keys U + "data_macth_push1" to
                                // "…push3" in the "push_status_off" file to 1.
                                SharedPreferenceUtils.putValue(LoginYanZhengAct.this, "push_status_off", userId + "data_macth_push1", 1);
                                SharedPreferenceUtils.putValue(LoginYanZhengAct.this, "push_status_off", userId + "data_macth_push2", 1);
                                SharedPreferenceUtils.putValue(LoginYanZhengAct.this, "push_status_off", userId + "data_macth_push3", 1);
                                finish();
                            }
                        }
                    } catch (Exception e) {
                        // Common failure path: drops partial "user-Info" data, hides loading,
                        // cancels any pending 112 message and shows the login failure message.
                        SharedPreferenceUtils.clearFile(LoginYanZhengAct.this, "user-Info");
                        dissMissLoading();
                        handler.removeMessages(hasNoTimeOutFLAG);
                        ElneriaToast.showToast(LoginYanZhengAct.this, getString(R.string.login_failure));
                        e.printStackTrace();
                    }
                    break;
            }
        }

        ;
    };

    /**
     * An empty URL or a non-zero code skips the captcha page and requests the SMS with the current
     * ticket. Otherwise the page opens with request code 1, whose result onActivityResult handles.
     */
    private void gotoVerifyActivity(String url, int code) {
        if (TextUtils.isEmpty(url) || code != 0) {
            showLoading();
            RequestEntity entity = new RequestEntity("account/sendSmsLogin", "5.1");
            entity.addParam("phone", getIntent().getStringExtra("phone"));
            entity.addParam("type", isFrom);
            entity.addParam("ticket", ticket);
            ((LoginController) controller).sendSmsLogin(entity);
        } else {
            Intent intent = new Intent(this, LoginWebCodeActivity.class);
            intent.putExtra("jsurl", url);
            startActivityForResult(intent, 1);
        }
    }

    /**
     * Handles only a successful result for request code 1, the captcha page. The SMS is requested
     * again only when both ticket and randstr are non-empty, but loading is shown in either case.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && resultCode == RESULT_OK) {
            String ticketRandStr = data.getStringExtra("randstr"); // randstr
            ticket = data.getStringExtra("ticket");
            showLoading();
            if (!TextUtils.isEmpty(ticket) && !TextUtils.isEmpty(ticketRandStr)) {
                RequestEntity entity = new RequestEntity("account/sendSmsLogin", "5.1");
                entity.addParam("phone", getIntent().getStringExtra("phone"));
                entity.addParam("type", isFrom);
                entity.addParam("ticket", ticket);
                ((LoginController) controller).sendSmsLogin(entity);
            }
        }
    }

    /**
     * Finishes a code login from the 4103 reply. A user with a role gets roles, measurements and
     * pedometer settings restored and then MainTabActivity. A user without a role is saved and
     * sent to WriteNameAct. JSON errors propagate to the caller.
     */
    private void startLogin(ResponseEntity r, final long user_id) throws JSONException {
        if (mUser == null)
            return;
        // 空值保护,防止app或推送token为空
        if (app != null && app.getPushToken() != null) {
            // Sends the current push token under the logged-in user id, but only when both the
            // application and its token exist.
            AsyncMessageUtils asyncMessageUtils = new AsyncMessageUtils(LoginYanZhengAct.this, null);
            asyncMessageUtils.updatePushToken(app, user_id, app.getPushToken());
        }
        this.ddddUser_id = user_id;
        // Clears the cached user, and below the cached role, on the application object.
        AppUtil.getApp(LoginYanZhengAct.this).setUser(null);
        if (mUser.getRole_id() > 0) {
            this.ddddRole_id = mUser.getRole_id();
            AppUtil.getApp(LoginYanZhengAct.this).setCurrentRole(null);
        } else {
            // A user without a role is inserted or updated locally and sent to WriteNameAct. The
            // stored user name is still written after this block, but the role-restoring block
            // below is skipped.
            UserEntity userDB = OperationDB_User.selectUserByUserIdDB(LoginYanZhengAct.this, user_id);
            if (userDB == null) {
                OperationDB_User.insertUserDB(LoginYanZhengAct.this, mUser);
            } else {
                OperationDB_User.updateUserDB(LoginYanZhengAct.this, mUser);
            }
            SharedPreferenceUtils.putValue(LoginYanZhengAct.this, "user-Info", "user_id", user_id);
            goInputMessage(this.ddddUser_id);
        }

        String u = "";
        // The user name stored is the phone number if it passes isMobileNO, otherwise the email if
        // it passes isEmail, otherwise an empty string.
        if (mUser.getPhone_no() != null && ModUtils.isMobileNO(mUser.getPhone_no())) {
            u = mUser.getPhone_no();
        } else if (mUser.getEmail() != null && ModUtils.isEmail(mUser.getEmail())) {
            u = mUser.getEmail();
        }

        SharedPreferenceUtils.putValue(LoginYanZhengAct.this, "userName", "userName", u);
        if (mUser.getRole_id() > 0) {
            // Roles from the reply are written first. If that fails, "user-Info" is cleared and a
            // failure message is shown.
            boolean boo = OperationDB_Role.updateAllRolesAndRoleInfos(LoginYanZhengAct.this, r.getResp(), mUser.getUser_id());
            if (boo) {
                UserEntity userDB = OperationDB_User.selectUserByUserIdDB(LoginYanZhengAct.this, this.ddddUser_id);
                // Inserts the user when no local row exists for this id, otherwise updates it.
                // Either way, a non-positive result leads to the failure message in the else
                // branch.
                long values = userDB == null ? OperationDB_User.insertUserDB(LoginYanZhengAct.this, mUser) : OperationDB_User.updateUserDB(LoginYanZhengAct.this, mUser);

                if (values > 0) {
                    SharedPreferenceUtils.putValue(LoginYanZhengAct.this, "user-Info", "user_id", this.ddddUser_id);
                    SharedPreferenceUtils.putValue(LoginYanZhengAct.this, "user-Info", "role_id", this.ddddRole_id);
                    //下载计步
                    AsyncMessageUtils asyncMessageUtils = new AsyncMessageUtils(LoginYanZhengAct.this, loadingDialog);
                    // Starts the step download with the loading dialog, so that dialog is shared
                    // with this request.
                    asyncMessageUtils.downloadPedometer_step(this.ddddUser_id, mUser.getRole_id());
                    // Each optional section of the reply is parsed only when its key is present
                    // and non-null, so an older or partial response skips that section instead of
                    // failing.
                    if (mUser.getUser_id() > 0) {
                        ((LoginController) controller).parseDeviceList(r);
                    }
                    if (!r.getResp().isNull("last_body_measure")) {
                        ((LoginController) controller).parseLastBodyMeasure(r.getResp().getJSONObject("last_body_measure"));
                    }
                    if (!r.getResp().isNull("end_body_index")) {
                        ((LoginController) controller).parseLastBodyIndex(r.getResp().getJSONObject("end_body_index"));
                    }
                    if (!r.getResp().isNull("otherBabyInfo")) {
                        ((LoginController) controller).parseOtherBabyInfo(r.getResp().getJSONObject("otherBabyInfo"));
                    }
                    if (!r.getResp().isNull("pedometer_data")) {
                        ((LoginController) controller).parseLastPedometer(r.getResp().getJSONObject("pedometer_data"));
                    }
                    // Marks that a body index download is running, then requests records starting
                    // from the local_time of the last entry in the reply.
                    if (!r.getResp().isNull("end_body_index")) {
                        ElneriaApplication.isDownLoadBodyIndex = true;
                        // The local_time string must parse as a long; a non-numeric value throws
                        // NumberFormatException, which the JSONException handler in onPostExecute
                        // does not catch.
                        long last_local_time = Long.parseLong(r.getResp().getJSONObject("end_body_index").getString("local_time"));
                        ((LoginController) controller).downloadBodyIndex(mUser.getUser_id(), mUser.getRole_id(), last_local_time, 200);
                    }
                    // Extra body index and body measure lists are bulk-inserted only when the
                    // arrays are non-empty.
                    if (!r.getResp().isNull("otherBodyIndexList")) {
                        JSONArray array = r.getResp().getJSONArray("otherBodyIndexList");
                        if (array.length() > 0) {
                            OperationDB_BodyIndex.bulkinsertBodyIndexAfterDownloadFromServerNew(this, array, true);
                        }
                    }
                    if (!r.getResp().isNull("otherBodyMeasureList")) {
                        JSONArray array = r.getResp().getJSONArray("otherBodyMeasureList");
                        if (array.length() > 0) {
                            OperationDB_BodyMeasure.bulkInsertBodyMeasureAfterDownloadFromServer(this, array);
                        }
                    }
                    // The restored data must produce a main role; without one the saved login is
                    // dropped and the user stays on this screen.
                    if (null == AppUtil.getApp(this).getMainRole()) {
                        SharedPreferenceUtils.clearFile(this, "user-Info");
                        ElneriaToast.showToast(this, getString(R.string.get_userinfo_failure));
                        dissMissLoading();
                        return;
                    }
                    //有延迟发动跳转
                    Intent intent = new Intent(this, MainTabActivity.class);
                    // The pedometer fields are read first: a missing key throws into the
                    // caller's login-failure path before the main screen is queued below.
                    int status = r.getResp().getInt("pedometer_status");
                    long time = r.getResp().getLong("pedometer_status_update_time");
                    int oneministeLatestUpdateTime = r.getResp().getInt("pedometer_latest_time");
                    ElneriaLog.i("elneria", "status==" + status);
                    // A status of exactly 1 marks step counting as closed; any other value leaves
                    // it open.
                    SharedPreferenceUtils.setClosedStep(this,status == 1 ? true : false);
                    // The update time is multiplied by 1000 as a long, so 5 becomes 5000, and is
                    // stored per user id.
                    SharedPreferenceUtils.setAndGetClosedStepTime(this,false, time * 1000l,mUser.getUser_id());
                    SharedPreferenceUtils.setAndGetOneMinuteLatestTime(this,false, oneministeLatestUpdateTime,mUser.getUser_id());
                    // The main screen opens after 1000 ms.
                    delayStartActvity(intent, 1000);
                } else {
                    // The role write succeeded but the user row did not, so "user-Info" is kept
                    // here, unlike the outer failure path.
                    ElneriaToast.showToast(this, getString(R.string.get_userinfo_failure));
                    dissMissLoading();
                }
            } else {
                SharedPreferenceUtils.clearFile(this, "user-Info");
                ElneriaToast.showToast(this, getString(R.string.get_userinfo_failure));
                dissMissLoading();
            }
        }
    }
    /**
     * Opens WriteNameAct for the given id, hides loading and cancels any pending 112 message. It
     * does not finish this screen.
     */
    private void goInputMessage(long UserID) {
        Intent intent = new Intent(this, WriteNameAct.class);
        intent.putExtra("userID", UserID);
        startActivity(intent);
        dissMissLoading();
        handler.removeMessages(hasNoTimeOutFLAG);
    }

    /**
     * Keeps the next button in step with the code field: any text enables it with the blue
     * background, an empty field disables it with the gray one.
     */
    private TextWatcher verifyWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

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
    };

    /**
     * Network is checked before either button is handled, so without a connection neither a login
     * nor a resend request is made.
     */
    @Override
    public void onClick(View v) {
        if (!HttpUtils.isNetworkConnected(this)) {
            ElneriaToast.showToast(this, getString(R.string.toast_no_network));
            return;
        }
        switch (v.getId()) {
            case R.id.btn_next:
                submit();
                break;
            case R.id.btn_regist:
                // Ignores a repeated resend tap within 1000 ms, so one gesture cannot send two
                // captcha URL requests.
                if (ModUtils.isFastDoubleClick(1000)) {
                    return;
                }
                getJsUrl();
                break;
        }
    }

    /**
     * Starts the resend flow; the reply comes back as case 4113 and continues in
     * gotoVerifyActivity.
     */
    private void getJsUrl() {
        RequestEntity entity = new RequestEntity("captcha/getTencentUrlForSms", "2.0");
        ((LoginController) controller).getJsUrl(entity);
    }

    /**
     * Sends the typed code with phone and device details; the reply is case 4103. An empty code
     * only shows a prompt.
     */
    public void submit() {
        if (!mCode.getText().toString().equals("")) {
            showLoading();
            RequestEntity entity = new RequestEntity("account/backSmsLogin", "5.1");
            entity.addParam("phone", getIntent().getStringExtra("phone"));
            entity.addParam("code", mCode.getText().toString());
            entity.addParam("app_channel", PhoneUitl.appChannel(LoginYanZhengAct.this));
            entity.addParam("app_version", PhoneUitl.getApkVersion(LoginYanZhengAct.this));
            entity.addParam("phone_system", PhoneUitl.phoneSystem());
            entity.addParam("phone_type", PhoneUitl.phoneType());
            ((LoginController) controller).smsLogin(entity);
        } else {
            ElneriaToast.showToast(this, getString(R.string.yanzheng_write));
        }
    }

    /**
     * 延迟启动activity
     *
     * @param intent
     * @param time
     */
    private void delayStartActvity(final Intent intent, int time) {
        // Posts to the main looper, so it runs on the UI thread after the delay. It broadcasts
        // action_finished, starts the target screen, then finishes this screen.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new Runnable() {
            public void run() {
                sendBroadcast(new Intent("com.elneria.v2.action_finished"));
                startActivity(intent);
                finish();
            }
        }, time);
    }
}
