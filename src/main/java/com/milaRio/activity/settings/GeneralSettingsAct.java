/*
 * Runs the general settings screen, where the user opens account, notification, step-display and
 * weight-unit sub-screens, clears the video cache and logs out. onCreate builds the weak-reference
 * handler first, then the VIP data model and the DeviceController that reports to that handler,
 * and only then the views, because showNotifyLayout may already call the controller. Logout flows
 * from handlerLoginOut through a confirm dialog and UpLoadMixData into mhandler, then through
 * loginOut's request and httpHandler back into mhandler, and ends in clearConfigFile.
 * clearConfigFile wipes preferences and the database and then opens LoginActivity. Both
 * sub-screens launched for a result share one request code, and on return both status labels are
 * refreshed.
 */
package com.milaRio.activity.settings;

import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.RequiresApi;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.milaRio.R;
import com.milaRio.activity.base.ElneriaActivity;
import com.milaRio.activity.health.LoginActivity;
import com.milaRio.app.ElneriaApplication;
import com.milaRio.commonlibrary.entity.UserVipEntity;
import com.milaRio.commonlibrary.entity.VipGoodsInfo;
import com.milaRio.commonlibrary.internet.core.RequestEntity;
import com.milaRio.commonlibrary.internet.core.ResponseEntity;
import com.milaRio.commonlibrary.log.ElneriaLog;
import com.milaRio.commonlibrary.pay.VipDataModel;
import com.milaRio.commonlibrary.pay.VipOrderEntity;
import com.milaRio.commonlibrary.util.PhoneUtil;
import com.milaRio.commonlibrary.util.ElneriaToast;
import com.milaRio.controller.BaseController;
import com.milaRio.controller.DeviceController;
import com.milaRio.db.DBHelper;
import com.milaRio.db.OperationDB_Latin_record;
import com.milaRio.huanxin.DemoHelperNew;
import com.milaRio.internet.core.HttpUtils;
import com.milaRio.internet.http.JsonHttpResponseHandler;
import com.milaRio.model.dynamic.UpLoadMixData;
import com.milaRio.observable.dynamic.DynamicDataChange;
import com.milaRio.player.extractor.download.FilePath;
import com.milaRio.sport.SamsungSynPedometerService;
import com.milaRio.statistics.StatisticsManager;
import com.milaRio.theme.ThemeManager;
import com.milaRio.utils.AppUtil;
import com.milaRio.utils.ModUtils;
import com.milaRio.utils.NetWorkUtils;
import com.milaRio.utils.SharedPreferenceUtils;
import com.milaRio.utils.TokenSharedPreferenceUtils;
import com.milaRio.widget.dialog.DialogFactory;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 通用设置
 */
public class GeneralSettingsAct extends ElneriaActivity implements View.OnClickListener, VipDataModel.RequestCallback{
    //初始界面中控件

    private RelativeLayout accountSafeLayout;// 账户安全


    /**
     * Notification entry. It is shown or hidden by showNotifyLayout and refreshNotifyLayout, and
     * hidden when the device list can't be loaded offline.
     */
    private RelativeLayout notifyLayout;

    private RelativeLayout weightUnitLayout;

    /**
     * Opens StepSettingAct for a result. healthStateText reflects the setting it changes.
     */
    private RelativeLayout healthPedometerLayout;//锁屏显示计步

    private RelativeLayout clearCacheLayout;//清除缓存

    /**
     * Shows the open or close string chosen in refrashHealth from
     * SharedPreferenceUtils.isClosedStep.
     */
    private TextView healthStateText;

    private TextView logoutButton;
    private TextView titleText;//body 标题
    private TextView backImageView;//左btn 返回健
    private BaseController controller;
    /**
     * Request code used for both StepSettingAct and WeightUnitActivity. onActivityResult refreshes
     * both labels for it, whichever screen returned.
     */
    public static final int SETTINGWEIGHTUNIT = 3003;

    //信息管理界面的数据传递
    private MyHandler handler;
    private TextView weightUnitText;//体重单位显示的标签
    /**
     * Created in initData with this activity as callback, so results arrive in requestFail,
     * getVipGoodsSuccess and the other RequestCallback methods.
     */
    private VipDataModel dataModel;
    /**
     * Logout confirmation dialog, built lazily once and reused. The clear-cache dialog is a
     * separate local object and never touches this field.
     */
    private DialogFactory dialogFactory;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.win_general_settings);
        // The handler must exist before initController, since DeviceController is constructed with
        // it and posts device-list results to it.
        handler = new MyHandler(this);//信息管理的handler
        initData();//数据初始化
        initController();
        setTitle();//界面布局
        // Runs after initController because showNotifyLayout, called from initViews, uses
        // controller to fetch the device list.
        initViews();//控件初始化
        initEvents();//控件事件

    }

    /**
     * 控件初始化
     */
    @Override
    protected void initViews() {
        accountSafeLayout = (RelativeLayout) findViewById(R.id.account_safe_layout);
        notifyLayout = (RelativeLayout) findViewById(R.id.notify_layout);
        healthPedometerLayout = (RelativeLayout) findViewById(R.id.health_pedometer_layout);
        weightUnitLayout = (RelativeLayout) findViewById(R.id.weight_unit_layout);
        clearCacheLayout = (RelativeLayout) findViewById(R.id.clear_cache_layout);
        healthStateText = (TextView) findViewById(R.id.health_state_text);
        logoutButton = (TextView) findViewById(R.id.login_out_button);
        weightUnitText = (TextView) findViewById(R.id.weight_unit_state_text);
        // Reads mApp.getCurrentUser(), so a current user must already be set when the screen
        // opens.
        refreshWeightUnit();
        // Fills the cache-size label at start. The clear-cache confirm handler calls it again
        // after deleting.
        getFileSize();
        showNotifyLayout();

        refrashHealth();
    }

    private void getFileSize() {
        // Two integer divisions truncate to whole megabytes. For example, 5,767,168 bytes becomes
        // 5632 KB and then 5 MB. Anything under 1 MB shows as 0MB.
        long count = PhoneUtil.getFileSize(FilePath.getVideoPath(getApplicationContext())) / 1024 / 1024;
        TextView  cacheCountText = (TextView) findViewById(R.id.cache_count_text);
        ModUtils.setTypeface(getApplicationContext(),cacheCountText, "Regular.otf");
        cacheCountText.setText(count +"MB");
    }

    @Override
    protected void setTitle() {
        titleText = (TextView) findViewById(R.id.title_middle);
        titleText.setText(R.string.general_settings_title);
        ModUtils.setTypeface(getApplicationContext(),titleText, "Regular.otf");
        backImageView = (TextView) findViewById(R.id.title_left);
        backImageView.setBackgroundResource(R.drawable.icon_back_black);
    }

    @Override
    protected void initEvents() {
        backImageView.setOnClickListener(this);
        accountSafeLayout.setOnClickListener(this);
        notifyLayout.setOnClickListener(this);
        healthPedometerLayout.setOnClickListener(this);
        logoutButton.setOnClickListener(this);
        clearCacheLayout.setOnClickListener(this);
        weightUnitLayout.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        dataModel = new VipDataModel(getApplicationContext(), this);
    }

    @Override
    protected void initController() {
        // The third constructor argument is null. getDeviceList results come back through
        // MyHandler, where what 4118 refreshes the notification entry.
        controller = new DeviceController(this, handler, null);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left:
                // Each branch logs a statistics event with a group id of 150000 and its own item
                // id before acting.
                StatisticsManager.statistics(mApp, 150000, 150015, 1, "");
                this.finish();
                break;
            case R.id.account_safe_layout:
                StatisticsManager.statistics(mApp, 150000, 150016, 1, "");
                handleAccount();
                break;
            case R.id.notify_layout:
                StatisticsManager.statistics((ElneriaApplication)getApplication(), 150000, 150017, 1, "");
                startActivity(new Intent(this, InformationManagerActivity.class));
                break;
            case R.id.health_pedometer_layout:
                // Reuses SETTINGWEIGHTUNIT, so returning from step settings also refreshes the
                // step label in onActivityResult.
                startActivityForResult(new Intent(this, StepSettingAct.class), SETTINGWEIGHTUNIT);
                break;
            case R.id.login_out_button:
                StatisticsManager.statistics((ElneriaApplication)getApplication(), 150000, 150021, 1, "");
                handlerLoginOut();
                break;
            case R.id.clear_cache_layout:
                String text = getString(R.string.v_clear_content);
                String cancel = getString(R.string.v_clear_cancel);
                String confirm = getString(R.string.v_clear_confirm);
                // Local and final so the anonymous listeners can dismiss it. It shadows the
                // dialogFactory field, which is kept for the logout dialog.
                final DialogFactory dialogFactory = new DialogFactory(this);
                dialogFactory.createDialogTemplateOne(text, cancel, confirm, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialogFactory.dismiss();

                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Deletes the video directory contents, then recomputes the size, so the
                        // label normally drops to 0MB before the dialog closes.
                        PhoneUtil.clearFile(FilePath.getVideoPath(getApplicationContext()));
                        getFileSize();
                        dialogFactory.dismiss();

                    }
                });
                break;
            case R.id.weight_unit_layout:
                Intent intentStep = new Intent(this, WeightUnitActivity.class);
                // Passes the current user's weight unit under "select" so the chooser can mark it.
                intentStep.putExtra("select", mApp.getCurrentUser().getWeightUnit());
                startActivityForResult(intentStep, SETTINGWEIGHTUNIT);
                break;
        }
    }

    /**
     * 处理账号点击事件
     */
    private void handleAccount() {
        // Passes null, so AccountManagerAct gets no goods info here. Only getVipGoodsSuccess
        // passes a real entity.
        go2AccountManager(null);
    }

    /**
     * 进入账号管理
     */
    private void go2AccountManager(VipGoodsInfo entity) {

        Intent intent = new Intent(this, AccountManagerAct.class);
        intent.putExtra("vip_goods_info", entity);
        startActivity(intent);
    }


    /**
     * 处理退出登录点击事件
     */
    private void handlerLoginOut() {
        // 删除本地的缓存文件
        SharedPreferenceUtils.clearFile(getApplicationContext(), "role_analyze_habit");
        SharedPreferenceUtils.clearFile(getApplicationContext(), "role_trend_habit");
        // The file name includes the user id, so only this user's pedometer timestamp file is
        // removed.
        SharedPreferenceUtils.clearFile(getApplicationContext(), "pedometer_detail_last_time" + AppUtil.getApp(this).getUser_id());
        SharedPreferenceUtils.clearFile(getApplicationContext(), "intelligent_match_has_ready");
        SharedPreferenceUtils.clearFile(getApplicationContext(), "intelligent_match_in_downloading");
        //清空本地体重详情缓存
        SharedPreferenceUtils.clearLocalWeightDetailCacheFiles(getApplicationContext());
        //清除图片通知
        SharedPreferenceUtils.clearFile(getApplicationContext(), "weight_detail_mosaic_notify");
        SharedPreferenceUtils.clearFile(getApplicationContext(), "img_share_mosaic_notify");
        //清除小贴士
        SharedPreferenceUtils.clearFile(getApplicationContext(), "specialtips");
        //清除创建挑战赛的特权
        SharedPreferenceUtils.putValue(this, "vip_member", "create_challenge_item" + AppUtil.getUserId(this), false);


        // When the app or either role is missing, logout is done locally, with no confirmation
        // dialog and no server request.
        if (mApp == null || mApp.getCurrentRole() == null || mApp.getMainRole() == null) {
            stopService();
            String account = "";
            // Config is cleared only if a current role exists. The remembered account is the phone
            // number if non-empty, else the email, else an empty string.
            if (mApp!=null&&mApp.getCurrentRole() != null)
            {
                if (!mApp.getCurrentUser().getPhone_no().equals(""))
                    account = mApp.getCurrentUser().getPhone_no();
                else if (!mApp.getCurrentUser().getEmail().equals(""))
                    account = mApp.getCurrentUser().getEmail();
                clearConfigFile(account);
            }
        } else {
            // With both roles present, cached data is dropped and observers are notified with code
            // 46 before any confirmation.
            mApp.clearMapData();
            mApp.clearData();
            DynamicDataChange.getInstance().notifyDataChange(Integer.valueOf(46));
            // The dialog is offered only when the current role equals the main role. For any other
            // role the method ends after clearing in-memory data.
            if (mApp.getCurrentRole().getRole_id() == mApp.getMainRole().getRole_id()) {
                handlerLoginOutDialog();
            }
        }
    }

    private void handlerLoginOutDialog() {
        // Built and wired only on the first call. Later calls just show the same dialog with the
        // same listeners.
        if (dialogFactory == null) {
            dialogFactory = new DialogFactory(this);
            dialogFactory.createModelMaxTwoLineTextDialog(R.layout.dialog_model_max_two_line_text,
                    getString(R.string.accept_loginOut),
                    getString(R.string.button_exit),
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
                    // When offline, only a toast is shown and the user stays logged in. When
                    // online, the loading indicator stays up until mhandler reports.
                    if (!HttpUtils.isNetworkConnected(getApplicationContext())) {
                        ElneriaToast.showToast(getApplicationContext(), getString(R.string.network_fail));
                    } else {
                        showLoading();
                        // Uploads pending data for the main role. UpLoadMixData reports through
                        // mhandler, whose codes 3 and 4 continue to the server logout.
                        new UpLoadMixData(mApp, mhandler).start(mApp.getMainRole().getRole_id(), mApp.getUser_id());
                    }
                }
            });
        }
        dialogFactory.show();

    }

    /**
     * Handler of Health Account
     */
    Handler mhandler = new Handler() {
        // Code 1 only hides loading, and its obj and arg2 are not read. Codes 3 and 4 send the
        // logout request. Code 2 is posted by httpHandler after a successful user_logout response
        // and finishes the local wipe.
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:// 失败
                    dissMissLoading();
                    break;
                case 4:
                    loginOut();
                    break;
                case 2:// 成功
                    // Without a current user the success case does nothing, and the loading
                    // indicator stays up.
                    if (mApp == null || mApp.getCurrentUser() == null)
                        break;
                    StatisticsManager.statistics(mApp, 20200, 20211, 11, "");
                    stopService();
                    String account = "";
                    // The chosen account is saved back as the remembered user name inside
                    // clearConfigFile.
                    if (!mApp.getCurrentUser().getPhone_no().equals(""))
                        account = mApp.getCurrentUser().getPhone_no();
                    else if (!mApp.getCurrentUser().getEmail().equals(""))
                        account = mApp.getCurrentUser().getEmail();
                    clearConfigFile(account);
                    // The cached theme package and the chat session are cleared only on this
                    // server-confirmed path, not on the local-only path in handlerLoginOut.
                    ThemeManager.getInstance().clearLocalCacheTheme();//清除本地缓存的主题包
                    DemoHelperNew.getInstance().logout(false, null);
                    break;

                case 3:
                    loginOut();
                    break;
            }
        }
    };

    /**
     * 退出登陆
     */
    public void loginOut() {
        // The method name "user_logout" must match the check in httpHandler.onSuccess, or no
        // success message is posted.
        RequestEntity requestEntity = new RequestEntity("user_logout", "5.1");
        requestEntity.setMethodJava("account/logout");
        // Fills mApp from AppUtil if it was cleared, because the user id is read next.
        if (mApp == null) {
            mApp = AppUtil.getApp(GeneralSettingsAct.this);
        }
        requestEntity.addParam("user_id", mApp.getUser_id());
        HttpUtils.getJson(mApp, requestEntity, httpHandler);
    }

    /**
     * 退出登陆
     */
    private final JsonHttpResponseHandler httpHandler = new JsonHttpResponseHandler() {

        @Override
        public void onFailure(Throwable arg0, JSONObject result) {
            ElneriaLog.i("http", "失败了:" + result);
            ResponseEntity entity = new ResponseEntity(result);
            Message msg = new Message();
            msg.what = 1;
            // The result code must be numeric text, since parseInt throws otherwise. For code 9750
            // the whole response text is sent as obj instead of the message.
            msg.arg2 = Integer.parseInt(entity.getResultCode());// errorcode
            if (msg.arg2 == 9750)
                msg.obj = entity.getMessage() == null ? "" : entity.getResp().toString();
            else
                msg.obj = entity.getMessage() == null ? "" : entity.getMessage();
            mhandler.sendMessage(msg);
        }

        @Override
        public void onFailure(Throwable arg0, String result) {
            ElneriaLog.i("http", "失败了:" + result);
            Message msg = new Message();
            msg.what = 1;
            // The raw failure text becomes obj for code 1, which mhandler answers only by hiding
            // loading.
            msg.obj = result;
            mhandler.sendMessage(msg);
        }

        @Override
        public void onSuccess(int statusCode, JSONObject result) {
            ResponseEntity entity = new ResponseEntity(result);
            String method = entity.getMethod();
            ElneriaLog.i("http", "成功:" + entity.toString());
            // Responses for any other method post nothing to mhandler.
            if ("user_logout".equals(method)) {// 退出
                Message msg = new Message();
                String message = entity.getMessage();
                msg.obj = message;
                msg.what = 2;
                mhandler.sendMessage(msg);
            }
        }

        ;
    };

    /**
     * 清除配置文件
     *
     * @param account
     */
    private void clearConfigFile(String account) {
        // Removes login info, records, download flags and phone-binding flags. Then it writes the
        // remembered account after these clears, so the name survives the wipe.
        SharedPreferenceUtils.clearFile(getApplicationContext(), "user-Info");
        SharedPreferenceUtils.clearFile(getApplicationContext(), "NEW_WEIGHTING_RECORD");
        SharedPreferenceUtils.clearFile(getApplicationContext(), "is_download_complete");
        SharedPreferenceUtils.clearFile(getApplicationContext(), "is_download_step");
        SharedPreferenceUtils.clearFile(getApplicationContext(), "main_fragment");
        SharedPreferenceUtils.clearFile(getApplicationContext(), "local_match_assign_notify_type");
        //----------清理绑定值
        SharedPreferenceUtils.clearFile(getApplicationContext(), "bind_phone_jump");
        SharedPreferenceUtils.clearFile(getApplicationContext(), "bind_phone_jump_settings");
        SharedPreferenceUtils.clearFile(getApplicationContext(), "bind_phone_jump_time");
        SharedPreferenceUtils.clearFile(getApplicationContext(), "force_bind_phone");
        SharedPreferenceUtils.clearFile(getApplicationContext(), "is_bangding");
        //----------------------//
        //清除百度账户
        TokenSharedPreferenceUtils.clearBaidu(getApplicationContext());
        SharedPreferenceUtils.putValue(getApplicationContext(), "userName", "userName", account);
        // Blanks the saved password, turns off fingerprint login, sets the password type to 0 and
        // clears the QQ flag.
        SharedPreferenceUtils.savePsd(getApplicationContext(), "");

        SharedPreferenceUtils.setFinger(getApplicationContext(), false);
        SharedPreferenceUtils.setPsdType(getApplicationContext(), 0);

        SharedPreferenceUtils.saveIsFromQQ(getApplicationContext(), false);

        // In-memory app state is reset on the main thread before the database is cleared in the
        // background.
        mApp.reset();

        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {

                // The database is cleared off the main thread. onPostExecute runs on the main
                // thread afterwards, so LoginActivity opens only after the clear finishes.
                DBHelper.clearDb(mApp);
                return null;
            }

            @Override
            protected void onPostExecute(String result) {
                dissMissLoading();
                Intent in = new Intent(GeneralSettingsAct.this, LoginActivity.class);
                startActivity(in);
                finish();
                // Runs after finish(), once LoginActivity has been started.
                mApp.exit();

            }
        }.execute();
    }


    private void stopService() {
        // Stops the pedometer service and cancels every notification this app has posted.
        stopService(new Intent(this, SamsungSynPedometerService.class));
        NotificationManager close = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        close.cancelAll();
    }


    @Override
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both checks test the same request code and ignore resultCode. Returning from either
        // child screen, even after cancelling, refreshes both labels.
        if (requestCode == SETTINGWEIGHTUNIT) {
            refreshWeightUnit();
        }
        if (requestCode == SETTINGWEIGHTUNIT) {
            refrashHealth();
        }
    }

    private void refrashHealth() {
        // isClosedStep true selects the "open" string, and false selects the "close" string.
        if (SharedPreferenceUtils.isClosedStep(this)) {
            healthStateText.setText(R.string.general_settings_password_open);
        } else {
            healthStateText.setText(R.string.general_settings_password_close);
        }
    }

    private void refreshWeightUnit() {
        // 获取体重单位并做相应的显示操作
        ModUtils.refreshUnitText(getApplicationContext(), weightUnitText, mApp.getCurrentUser().getWeightUnit());
    }

    @Override
    protected void releaseVariable() {
        super.releaseVariable();
        //释放Dialog
        closeDialog();
    }

    private void closeDialog() {
        // The dialog is dismissed and the field nulled only while showing. A built but hidden
        // dialog keeps its reference.
        if (dialogFactory != null && dialogFactory.isShowing()) {
            dialogFactory.dismiss();
            dialogFactory = null;
        }
    }

    @Override
    protected void releaseImg() {
        super.releaseImg();
    }

    /**
     * Static with a weak reference so queued controller messages don't keep the finished activity
     * alive.
     */
    static class MyHandler extends Handler {
        /*持有弱引用，GC回收时会被回收掉.*/
        WeakReference<GeneralSettingsAct> ref;

        MyHandler(GeneralSettingsAct act) {
            ref = new WeakReference<>(act);
        }

        @Override
        public void handleMessage(Message msg) {

            // Drops the message once the activity has been collected.
            if (ref == null || ref.get() == null) {
                return;
            }
            // Any message hides loading. Only what 4118 also re-evaluates the notification entry.
            ref.get().dissMissLoading();
            switch (msg.what) {
                case 4118:
                    ref.get().refreshNotifyLayout();
                    break;
            }
        }
    }

    /**
     * 展示通知
     */
    private void showNotifyLayout() {
        // Applies only when the current role is the main role. Otherwise the entry keeps its
        // layout-defined visibility.
        if (mApp.getMainRole().getRole_id() == mApp.getRole_id()) {
            // With the switch set, local records decide at once. Otherwise an online fetch shows
            // loading and waits for MyHandler. Offline, the entry is hidden.
            if (SharedPreferenceUtils.getDownloadDeviceListSwitch(getApplicationContext())) {
                refreshNotifyLayout();
            } else if (NetWorkUtils.isNetworkConnected(getApplicationContext())) {
                if (controller != null) {
                    showLoading();
                    ((DeviceController) controller).getDeviceList(mApp.getUser_id());
                }
            } else {
                if (notifyLayout != null) {
                    notifyLayout.setVisibility(View.GONE);
                }
            }
        }

    }

    private void refreshNotifyLayout() {
        // A return value of 1 shows the entry, and any other value hides it.
        if (OperationDB_Latin_record.isSaveLatin_macByAttendMode(getApplicationContext(), mApp.getUser_id(), 4, 3) == 1) {
            if (notifyLayout != null) {
                notifyLayout.setVisibility(View.VISIBLE);
            }
        } else {
            if (notifyLayout != null) {
                notifyLayout.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void requestFail(String message) {
        // Shows the model's failure message as a toast after hiding loading.
        dissMissLoading();
        ElneriaToast.showToast(getApplicationContext(), message);
    }

    @Override
    public void getUserVipInfoSuccess(UserVipEntity entity) {

    }

    @Override
    public void getVipGoodsSuccess(VipGoodsInfo entity) {
        // Opens account management carrying the loaded goods info, unlike handleAccount, which
        // passes null.
        dissMissLoading();
        go2AccountManager(entity);
    }

    @Override
    public void fellVipSuccess(String packageName) {

    }

    @Override
    public void getOrderList(ArrayList<VipOrderEntity> orderList) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
