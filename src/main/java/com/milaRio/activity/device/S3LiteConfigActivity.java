/*
 * Runs one Wi-Fi provisioning attempt with the Espressif ESPTouch library and then shows a
 * connecting, succeeded or failed screen. On create, the progress animation starts and
 * startSmartLink launches EsptouchAsyncTask3 together with a TIME_OUT message that the handler
 * turns into failure. A successful result cancels the timeout and asks DeviceController for
 * details by MAC. Message 4116 then parses them into device and shows success, and the complete
 * button either returns to the detail screen or binds the device through the controller. The
 * handler, the async task and the delayed runnables all share the status flags, which
 * statisticsConfig reports on every outcome.
 */
package com.milaRio.activity.device;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.espressif.iot.esptouch.EsptouchTask;
import com.espressif.iot.esptouch.IEsptouchResult;
import com.espressif.iot.esptouch.IEsptouchTask;
import com.facebook.drawee.view.SimpleDraweeView;
import com.milaRio.R;
import com.milaRio.activity.base.ElneriaActivity;
import com.milaRio.activity.settings.ElneriaWebViewAct;
import com.milaRio.app.ElneriaApplication;
import com.milaRio.commonlibrary.log.ElneriaLog;
import com.milaRio.commonlibrary.util.ElneriaToast;
import com.milaRio.commonlibrary.util.PermissionUtil;
import com.milaRio.constants.PermissionRequestConstants;
import com.milaRio.controller.BaseController;
import com.milaRio.controller.DeviceController;
import com.milaRio.db.OperationDB_Latin_record;
import com.milaRio.internet.core.HttpUtils;
import com.milaRio.model.device.DeviceDetail;
import com.milaRio.statistics.StatisticsManager;
import com.milaRio.utils.DeviceUtils;
import com.milaRio.utils.ModUtils;
import com.milaRio.utils.NetWorkUtils;
import com.milaRio.utils.PhoneUitl;
import com.milaRio.widget.common.ProgressCircle;
import com.milaRio.widget.dialog.DialogFactory;

import java.util.List;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

public class S3LiteConfigActivity extends ElneriaActivity implements View.OnClickListener {
  
    private final static String TAG = S3LiteConfigActivity.class.getSimpleName();
    private ElneriaApplication app;
    private String fromString;
    private BaseController controller;
    private RelativeLayout mConnectionLayout;
    private TextView mTitelText,mBackImageView;
   	private ProgressCircle progressCircle;
    private Button mCompleteBtn;
    private RelativeLayout mFailedLayout;
    private DialogFactory dialogFactory;
    private DeviceDetail device;
    private TextView mConnectionTitleText, mConditionText, mErrorFirstText, mErrorSecondText, mErrorSecondHeadText;
    /**
     * Handler message code for the provisioning deadline; handleMessage treats it as failure, and
     * posts of it are removed on success, on an explicit failure and in releaseVariable.
     */
    private static final int TIME_OUT = 0X7C;
    /**
     * Timeout delay in milliseconds: 62 * 1000 = 62000, used by startConnectionTimer.
     */
    private int time = 62 * 1000;
    /**
     * Animation length in seconds; handlerProgressAnim passes 14 * 1000 = 14000 to the progress
     * circle along with progress.
     */
    private int count = 14;
    private int progress = 92;
    /**
     * Set from the "edit" extra; when true, success also needs the found MAC to match
     * selectDeviceMac, and the complete button returns to DeviceDetailAct instead of binding.
     */
    private boolean flag;
    private RelativeLayout mSucceedLayout;
    private SimpleDraweeView mDeviceImageView;
    private TextView mDeviceText;
    /**
     * Taken in onPreExecute and sent as startTime in the statistics JSON.
     */
    private long startTime;
    /**
     * This flag and the next four are only reported through statisticsConfig; they do not change
     * the flow.
     */
    private boolean isEnterSmartLink;//是否进入smartlink
    private boolean isSmartLinkFailed;//时候smartlink失败
    private boolean isTimeOut;//是否为超时
    private boolean isRetry = false;//是否为重试
    private boolean isRefreshProgressEnd;
    /**
     * Colon-separated, upper-case MAC of the device found by ESPTouch; used for the duplicate
     * check, for binding and for the edit-mode match.
     */
    private String deviceMac;
    /**
     * Kept so cancleSmartLink can cancel the running attempt.
     */
    private EsptouchAsyncTask3 task;
    private IEsptouchTask mEsptouchTask;
    /**
     * MAC the caller passed as "deviceMac"; compared with deviceMac only in edit mode.
     */
    private String selectDeviceMac;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.s3_lite_config);
        ElneriaLog.i(TAG, "onCreate");
        // initData must run first, because initController reads fromString and startSmartLink
        // reads app.
        initData();
        setTitle();
        initViews();
        initEvents();
        initController();
        // Comes last because it uses progressCircle from initViews and starts provisioning
        // straight away.
        handlerProgressAnim();
    }

    @Override
    protected void initViews() {
        mConnectionLayout = (RelativeLayout) findViewById(R.id.wifi_connection_layout);
        mFailedLayout = (RelativeLayout) findViewById(R.id.wifi_connection_failed_layout);
        progressCircle = (ProgressCircle) findViewById(R.id.progress_circle);
        mConnectionTitleText = (TextView) findViewById(R.id.connection_title);
        mConditionText = (TextView) findViewById(R.id.condition_text);
        mErrorFirstText = (TextView) findViewById(R.id.error_first);
        mErrorSecondText = (TextView) findViewById(R.id.error_second);
        mErrorSecondHeadText = (TextView) findViewById(R.id.error_second_head);
        ModUtils.setTypeface(getApplication(), mConnectionTitleText, "Bold.otf");
        ModUtils.setTypeface(getApplication(), mErrorFirstText, "Regular.otf");
        ModUtils.setTypeface(getApplication(), mErrorSecondHeadText, "Regular.otf");
        ModUtils.setTypeface(getApplication(), mErrorSecondText, "Regular.otf");
        String errorFirstString = getString(R.string.wifi_device_config_failed_remind);
        // Only the last three characters of the message become the clickable retry link; for a
        // 20-character string the span covers indices 17 to 20.
        int errorFirstStr = errorFirstString.length();
        SpannableString errorFirstSpannableString = new SpannableString(errorFirstString);
        errorFirstSpannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
            	handlerAgainConfig();
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(Color.parseColor("#D19D7E"));
                ds.setUnderlineText(false);
            }
        }, errorFirstStr - 3, errorFirstStr, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        mErrorFirstText.setText(errorFirstSpannableString);
        // A transparent highlight stops the link from flashing a background colour when tapped.
        mErrorFirstText.setHighlightColor(getResources().getColor(R.color.transparent));
        // Without LinkMovementMethod the ClickableSpan would draw but never receive taps.
        mErrorFirstText.setMovementMethod(LinkMovementMethod.getInstance());

        mSucceedLayout = (RelativeLayout) findViewById(R.id.wifi_connection_succeed_layout);
        mDeviceImageView = (SimpleDraweeView) findViewById(R.id.device_image);
        mDeviceText = (TextView) findViewById(R.id.device_text);
        mCompleteBtn = (Button) findViewById(R.id.complete_btn);
        setButtonBg(mCompleteBtn);
    }

    @Override
    protected void setTitle() {
        mTitelText = (TextView) findViewById(R.id.title_middle);
        mTitelText.setText(R.string.wifi_device_config_wifi_title);
        ModUtils.setTypeface(this, mTitelText, "Medium.otf");
        mBackImageView = (TextView) findViewById(R.id.title_left);
        mBackImageView.setBackgroundResource(R.drawable.icon_back_black);
        // The back arrow is hidden and onKeyDown swallows the back key, so the user cannot leave
        // this screen by going back.
        mBackImageView.setVisibility(View.GONE);
    }

    @Override
    protected void initEvents() {
        mBackImageView.setOnClickListener(this);
        mCompleteBtn.setOnClickListener(this);
    }

    @Override
    protected void initData() {

        app =(ElneriaApplication) getApplication();
        fromString = getIntent().getStringExtra("from");
        flag = getIntent().getBooleanExtra("edit", false);
        selectDeviceMac = getIntent().getStringExtra("deviceMac");
        isRetry = getIntent().getBooleanExtra("isRetry",false);
    }

    @Override
    protected void initController() {
    	controller = new DeviceController(this, handler, getElneriaLoading());
    	((DeviceController) controller).setFromString(fromString);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
       	case R.id.complete_btn:
       		 // Edit mode: the device is already known, so the button only returns to the existing
       		 // detail screen, CLEAR_TOP with SINGLE_TOP reusing it.
       		 if (flag) {
                 Intent intent = new Intent(this, DeviceDetailAct.class);
                 intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                 intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                 startActivity(intent);
             } else {


                 // Checks the local record table for this MAC under the current user before any
                 // server call.
                 boolean isSave = OperationDB_Latin_record
                         .isSave_mac(this, deviceMac,
                                 app.getUser_id());
                 if (isSave) {
                     ElneriaToast.showToast(getApplicationContext(), R.string.device_is_added);
                     // For an already saved device, a broadcast is sent for other screens
                     // listening for it, the user is routed to the device list, and this screen
                     // closes.
                     sendBroadcast(new Intent("com.elneria.close.activity"));
                     go2DeviceManager();
                     finish();
                 } else {
                     bindDevice();
                 }

             }
			break;
        }
    }
    /**
     * 返回设备管理界面
     */
    private void go2DeviceManager() {
        Intent intent = new Intent(this, DeviceManagerAct.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
    }
    /**
     * 重新配置WiFi
     */
    private void handlerAgainConfig() {
        // Restarts the configuration screen with the same extras this screen received, with
        // isRetry forced to true; initData reads that key, so a failure shown after a retry offers
        // the phone-support link instead of the help page.
        Intent intent = new Intent(this, WifiDeviceConfigAct.class);
        intent.putExtra("from", getIntent().getStringExtra("from"));
        intent.putExtra("deviceMac", getIntent().getStringExtra("deviceMac"));
        intent.putExtra("edit", getIntent().getBooleanExtra("edit", false));
        intent.putExtra("isRetry",true);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * 绑定设备接口
     */
    private void bindDevice(){
        // Requires device to be set, which only happens when message 4116 arrives; the network
        // check comes first so no loading indicator is left showing offline.
        if (HttpUtils.isNetworkConnected(getApplicationContext())) {
            showLoading();
            if(controller!=null){
                ((DeviceController) controller).bindNewDevice(device.getModelId(), deviceMac);
            }
        } else {
            ElneriaToast.showToast(getApplicationContext(), getString(R.string.network_fail));
        }
    }
    /**
     * 处理进度条动画
     */
    private void handlerProgressAnim(){
    	   // Animates the circle toward 92 over 14000 ms; only the success path later sets 100, so
    	   // a stalled attempt sits below full.
    	   progressCircle.setProgress(progress, count * 1000);
        // Provisioning starts in the same call, so the animation and the attempt begin together.
        startSmartLink();
    }
    /**
     * 开始倒计时
     */
    private void startConnectionTimer(){
        ElneriaLog.i(TAG,"startConnectionTimer");
    	// The timeout is sent as a delayed message rather than a timer, so
    	// removeMessages(TIME_OUT) is enough to cancel it.
    	handler.sendEmptyMessageDelayed(TIME_OUT, time);
    }
    /**
     * 停止smartLink
     */
    private void cancleSmartLink(){
        ElneriaLog.i(TAG,"cancleSmartLink");
        // Both guards let this run from any path, whether timeout, failure, success or teardown,
        // even when no attempt started or it already ended.
        if(task != null && !task.isCancelled()){
            task.cancel(true);
        }
        if(mEsptouchTask != null && !mEsptouchTask.isCancelled()){
            mEsptouchTask.interrupt();
        }
    }
    /**
     * 开启smartLink配网
     */
    public void startSmartLink() {
        ElneriaLog.i(TAG,"startSmartLink");
        String apSsid =  app.ssid;
        String apBssid =  app.bssid;
        String mEdtApPassword =  app.pwd;
        // With no stored SSID there is nothing to provision, but the timer still starts so the
        // screen reaches the failed state after 62000 ms instead of waiting forever.
        if(apSsid==null||"".equals(apSsid)){
            startConnectionTimer();
            return;
        }
        // A missing BSSID, or one not shaped as six colon-separated hex pairs, is replaced with
        // the fixed all-zero address string before it reaches EsptouchTask.
        if(apBssid==null){
            apBssid ="00:00:00:00:00:00";
        }else{
            if(!apBssid.matches("^[\\da-fA-f]{2}(:[\\da-fA-f]{2}){5}$")){
                apBssid ="00:00:00:00:00:00";
            }
        }

        ElneriaLog.i(TAG,"mBtnConfirm is clicked, mEdtApSsid = " + apSsid);

        task = new EsptouchAsyncTask3() ;

        // The parameters are positional: SSID, BSSID, password, the "YES" flag and the result
        // count "1", read back by index in doInBackground.
        task.executeOnExecutor(Executors.newSingleThreadExecutor(), apSsid, apBssid, mEdtApPassword, "YES", "1");
    }
    /**
     * Runs one ESPTouch session off the main thread; onPreExecute and onPostExecute run on the
     * main thread, where they change the activity's views and flags.
     */
    private class EsptouchAsyncTask3 extends AsyncTask<String, Void, List<IEsptouchResult>> {
        private final Object mLock = new Object();

        @Override
        protected void onPreExecute() {
            // The timeout starts here, before background work, so the 62000 ms deadline covers the
            // whole session.
            startTime = System.currentTimeMillis();
            startConnectionTimer();
            ElneriaLog.i(TAG, "onPreExecute" +toString());
        }
        @Override
        protected List<IEsptouchResult> doInBackground(String... params) {
            ElneriaLog.i(TAG, "doInBackground" +toString());
            isEnterSmartLink =true;
            int taskResultCount;
            synchronized (mLock) {
                String apSsid = params[0];
                String apBssid = params[1];
                String apPassword = params[2];
                String apBroadcast = params[3];
                String taskResultCountStr = params[4];
                // "YES" compares equal here, so isSsidHiddenBoolean is true for every call from
                // startSmartLink.
                boolean isSsidHiddenBoolean = apBroadcast.equals("YES");
                // "1" parses to 1, so executeForResults waits for one device.
                taskResultCount = Integer.parseInt(taskResultCountStr);
                // Assigned to the field so cancleSmartLink can interrupt this session from the
                // main thread.
                mEsptouchTask = new EsptouchTask(apSsid, apBssid, apPassword, isSsidHiddenBoolean, S3LiteConfigActivity.this);
            }
            return mEsptouchTask.executeForResults(taskResultCount);
        }

        @Override
        protected void onPostExecute(List<IEsptouchResult> result) {
            ElneriaLog.i(TAG, "onPostExecute" +toString());
            // Only the first result decides the outcome; a cancelled first result (for example
            // after cancleSmartLink) leaves the screen alone, since the timeout or teardown
            // already handled it.
            IEsptouchResult firstResult = result.get(0);
            if (!firstResult.isCancelled()) {
                if (firstResult.isSuc()) {
                    StringBuilder sb = new StringBuilder();
                    int count = 0;
                    int maxDisplayCount = 5;
                    // Walks at most five results; deviceMac ends up as the formatted BSSID of the
                    // last one visited, which with a result count of 1 is the only one.
                    for (IEsptouchResult resultInList : result) {
                        sb.append("smartLink 成功了\n bssid（wifi的mac地址） = "
                                + resultInList.getBssid()
                                + ",\nInetAddress(ip地址) = "
                                + resultInList.getInetAddress()
                                .getHostAddress() + "\n");
                        deviceMac = formatMac(resultInList.getBssid());
                        count++;
                        if (count >= maxDisplayCount) {
                            break;
                        }
                    }
                    if (count < result.size()) {
                        sb.append("\n" + "还有 " + (result.size() - count)
                                + " 个结果没有显示出来\n");
                    }
                    smartlinkSucceed(deviceMac);
                } else {
                    isSmartLinkFailed =true;
                    // The explicit failure removes the pending timeout first, so the failure
                    // screen and its statistics are not produced twice.
                    handler.removeMessages(TIME_OUT);
                    handleConnectionFailed();
                    cancleSmartLink();
                }
            }
            ElneriaLog.i(TAG, "deviceMac = " + deviceMac);
        }
    }
    /**
     * smartLink成功回调
     */
    private void smartlinkSucceed(String deviceMac){
        // The timeout is dropped as soon as ESPTouch reports a device, so the detail lookup has no
        // deadline from this screen.
        handler.removeMessages(TIME_OUT);
    	if(controller!=null){
    		((DeviceController)controller).getDeviceDetailByMAC(deviceMac);
    	}
    }
    /**
     * 以：分割的mac地址
     */
    private String formatMac(String macAdress) {
        // Expects a 12-character hex string without separators. Inserting from the highest index
        // down keeps the lower indices valid, so "aabbccddeeff" becomes "AA:BB:CC:DD:EE:FF".
        StringBuilder formatRs = new StringBuilder(macAdress);
        formatRs.insert(10, ":");
        formatRs.insert(8, ":");
        formatRs.insert(6, ":");
        formatRs.insert(4, ":");
        formatRs.insert(2, ":");
        return formatRs.toString().toUpperCase();
    }

    /**
     * 配网成功
     */
    private void handleConnectionSucceed(){
        // Marks the progress stage as finished for statistics, before any check below.
        isRefreshProgressEnd = true;
        // In edit mode, a device whose MAC differs from the one being edited counts as a failure;
        // for example, a selected "AA:BB:CC:DD:EE:01" against a found "AA:BB:CC:DD:EE:02" shows
        // the failed screen.
        if(flag && !TextUtils.equals(selectDeviceMac,deviceMac)){
            handleConnectionFailed();
            return;
        }

        if(mConnectionLayout!=null){
            mConnectionLayout.setVisibility(View.VISIBLE);
        }
        if(mFailedLayout!=null){
            mFailedLayout.setVisibility(View.GONE);
        }
        statisticsConfig(true);
    	// Stops the running animation before jumping to 100 so it does not keep drawing toward 92.
    	progressCircle.stopAnim();
        handler.removeMessages(TIME_OUT);
    	progressCircle.setProgress(100);
        mConnectionTitleText.setVisibility(View.GONE);
        mConditionText.setVisibility(View.GONE);
        // The success panel appears 1000 ms later, so the full circle is visible first.
        mSucceedLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The runnable can fire after releaseVariable has cleared view fields, so it
                // checks before touching views.
                if(mSucceedLayout==null){
                    return;
                }
                if(mConnectionLayout!=null){
                    mConnectionLayout.setVisibility(View.GONE);
                }
                mSucceedLayout.setVisibility(View.VISIBLE);
                mTitelText.setText(R.string.wifi_device_config_wifi_succeed);
                // The button label follows the route onClick will take: edit mode, a "Setting"
                // origin, or anything else.
                if (flag) {
                    mCompleteBtn.setText(R.string.wifi_device_config_wifi_compiled);
                } else {
                    if (TextUtils.equals("Setting", fromString)) {
                        mCompleteBtn.setText(R.string.add_device);
                    } else {
                        mCompleteBtn.setText(R.string.wifi_device_config_wifi_go_to_celiang);
                    }
                }
                initFindDeviceNameAndImage();
            }
        }, 1000);


    }
    /**
     * 根据机型初始化图片和名称
     */
    private void initFindDeviceNameAndImage() {
        // Only attend modes 3 and 4 fill the name and image; any other mode leaves both views as
        // laid out.
        if (device.getAttendMode() == 3) { 
            mDeviceText.setText(String.format(getString(R.string.wifi_connect_success), device.getDisplayName()));           
            mDeviceImageView.setImageURI(Uri.parse(device.getFrontFiveViewUrl()));
        } else if (device.getAttendMode() == 4) { 
            mDeviceText.setText(String.format(getString(R.string.wifi_connect_success), device.getDisplayName()));
            mDeviceImageView.setImageURI(Uri.parse(device.getFrontFiveViewUrl()));
        }
    }
    /**
     * 配网情况统计
     * @param isSuccessed
     */
    private void statisticsConfig(boolean isSuccessed){
        try {
            // Only failures with a known device also call DeviceUtils.handlerStatistics with 0;
            // successes skip that call.
            if(!isSuccessed){
                if(device!=null){
                    DeviceUtils.handlerStatistics(device.getModelId(),0);
                }
            }
            long currentTime = System.currentTimeMillis();
            JSONObject obj = new JSONObject();
            obj.put("startTime",startTime);
            obj.put("endTime",currentTime);
            obj.put("systemVersion", PhoneUitl.phoneSystem());
            obj.put("phoneVersion", PhoneUitl.phoneType());
            obj.put("isSuccessed",isSuccessed);
            obj.put("ssid",app.ssid);
            obj.put("bssid",app.bssid);
            obj.put("isEnterSmartLink",isEnterSmartLink);
            obj.put("isTimeOut",isTimeOut);
            obj.put("isSmartLinkFailed",isSmartLinkFailed);
            // Records how far the circle had got, which tells whether the outcome came before or
            // after the animation finished.
            obj.put("progress",progressCircle.getProgress());
            obj.put("isNetWorkAil", NetWorkUtils.isNetworkConnected(getApplication()));
            obj.put("currentBssid",NetWorkUtils.getWifiMac(getApplication()));
            obj.put("currentSsid",NetWorkUtils.getWifiName(getApplication()));
            obj.put("isRefreshProgressEnd",isRefreshProgressEnd);
            StatisticsManager.statistics((ElneriaApplication) getApplicationContext(), 100000,
                    100002, 1, obj.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
   }
    
    /**
     * 配网失败
     */
    private void handleConnectionFailed(){
        // Every failure route calls this method (timeout, ESPTouch failure, edit-mode MAC
        // mismatch), and views are null-checked since a late timeout can arrive after views are
        // cleared.
        isRefreshProgressEnd = true;
        if(mConnectionLayout!=null){
            mConnectionLayout.setVisibility(View.GONE);
        }
        if(mSucceedLayout!=null){
            mSucceedLayout.setVisibility(View.GONE);
        }
        if(mFailedLayout!=null){
            mFailedLayout.setVisibility(View.VISIBLE);
        }
        if(mTitelText!=null){
            mTitelText.setText(R.string.wifi_device_config_wifi_failed);
        }
        if( mConnectionTitleText!=null) {
            mConnectionTitleText.setText(getString(R.string.wifi_device_config_failed));
        }
        statisticsConfig(false);

    	// After a retry, the second hint links to the support phone dialog instead of the help
    	// page.
    	if(isRetry){
    		String errorSecond = getString(0, R.string.wifi_device_config_failed_remind6);
            SpannableString errorSecondSpannableString = new SpannableString(errorSecond);
            errorSecondSpannableString.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                	 handlerCallOutDialog();
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setColor(Color.parseColor("#CF9979"));
                    ds.setUnderlineText(false);
                }
            }, errorSecond.length() - 19, errorSecond.length() - 6, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            mErrorSecondText.setText(errorSecondSpannableString);
            mErrorSecondText.setHighlightColor(getResources().getColor(R.color.transparent));
            mErrorSecondText.setMovementMethod(LinkMovementMethod.getInstance());
            // Drawables are removed and the text is left-aligned for the retry wording.
            mErrorSecondText.setCompoundDrawables(null,null,null,null);
            mErrorSecondText.setGravity(Gravity.LEFT);
    	}else{
          String errorSecondString = getString(R.string.wifi_device_config_failed_remind2);
            int errorSecondStr = errorSecondString.length();

            SpannableString errorSecondSpannableString = new SpannableString(errorSecondString);
            errorSecondSpannableString.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                	go2PinbaoAct();
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setColor(Color.parseColor("#D19D7E"));
                    ds.setUnderlineText(false);
                }
            }, errorSecondStr - 4, errorSecondStr, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            mErrorSecondText.setText(errorSecondSpannableString);
            mErrorSecondText.setHighlightColor(getResources().getColor(R.color.transparent));
            mErrorSecondText.setMovementMethod(LinkMovementMethod.getInstance());
    	}
      
    }

     /**
     * 跳转到pinbao的详情
     */
    private void go2PinbaoAct() {
        // Opens the in-app web view with a title and the fixed help page address as extras.
        Intent intent = new Intent(this,ElneriaWebViewAct.class);
        intent.putExtra("title", getString(R.string.device_question_title));
        intent.putExtra("url", "https://help.example/app/s3lite/linkProblem.html");
        startActivity(intent);
    }
     /**
     * 电话客服
     */
    private void handlerCallOutDialog(){
       // The dialog is built once and reused on later taps; closeDialog sets it back to null after
       // dismissing it.
       if (dialogFactory == null) {
           dialogFactory = new DialogFactory(this);
           dialogFactory.createModelMaxTwoLineTextDialog(R.layout.dialog_model_max_two_line_text, getString(0, R.string.about_app_service_number), getString(R.string.call_out), getString(R.string.call_cancel));
           dialogFactory.setNegativeButton(new DialogInterface.OnClickListener() {
               @Override
               public void onClick(DialogInterface dialog, int which) {
                   dialog.dismiss();
               }
           });
           dialogFactory.setPositiveButton(new DialogInterface.OnClickListener() {
               @Override
               public void onClick(DialogInterface dialog, int which) {
                   // Dashes are removed from the number before it is put into the tel: URI.
                   String callTele = getString(0, R.string.call_number).replaceAll("-", "");
                   // Without CALL_PHONE, ACTION_CALL throws; the permission is asked for instead,
                   // and a later tap dials.
                   if (PermissionUtil.checkPermission(S3LiteConfigActivity.this, Manifest.permission.CALL_PHONE)) {
                       Intent intent = new Intent(Intent.ACTION_CALL);
                       intent.setData(Uri.parse("tel: " + callTele));
                       startActivity(intent);
                   } else {
                       // Only asks for the permission here; this method places no call after it is
                       // granted, so the user has to tap again.
                       PermissionUtil.requestPermission(S3LiteConfigActivity.this, Manifest.permission.CALL_PHONE, PermissionRequestConstants.CALL_PHONE);
                   }
                   dialog.dismiss();
               }
           });
       }
       dialogFactory.show();
    }
   private void closeDialog() {
		// Only a showing dialog is dismissed and dropped; a hidden one keeps its reference.
		if (dialogFactory != null && dialogFactory.isShowing()) {
			dialogFactory.dismiss();
			dialogFactory = null;
		}
	}
    @Override
    protected void releaseVariable() {
        super.releaseVariable();
        ElneriaLog.i(TAG,"releaseVariable");
        // Teardown order: close the dialog, stop provisioning and animation, then drop all pending
        // messages so a queued TIME_OUT or controller reply cannot reach cleared views.
        closeDialog();
        cancleSmartLink();
        progressCircle.stopAnim();
        ((DeviceController) controller).clearMessage();
        // A null token removes every pending message and posted runnable of this handler, TIME_OUT
        // included.
        handler.removeCallbacksAndMessages(null);
        controller = null;
        mTitelText = null;
        mConnectionLayout = null;
        progressCircle = null;
        mConnectionTitleText = null;
        mConditionText = null;
        mCompleteBtn = null;
        mFailedLayout = null;
    }
    @Override
    protected void releaseImg() {
        super.releaseImg();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode){
            case KeyEvent.KEYCODE_BACK:
                // Returning true consumes the back key, so the user cannot leave in the middle of
                // provisioning.
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Main-thread handler shared by the timer and DeviceController, which receives it in
     * initController.
     */
    private Handler handler = new Handler() {
        @Override
        @SuppressLint("NewApi")
        public void handleMessage(Message msg) {
        	  JSONObject jObject = null;
            switch (msg.what) {
                case TIME_OUT:
                    ElneriaLog.i(TAG,"TIME_OUT");
                    // Sets both flags before cancelling, so the statistics sent from
                    // handleConnectionFailed report the timeout.
                    isTimeOut =true;
                    isRefreshProgressEnd = true;
                	cancleSmartLink();
                	handleConnectionFailed();
                    break;
                case 4116:
                	// Expects a JSONObject in msg.obj; it is turned into a DeviceDetail with
                	// fastjson before the success screen reads device.
                	jObject=(JSONObject) msg.obj;
                	device = JSON.parseObject(jObject.toString(), DeviceDetail.class);
                	handleConnectionSucceed();
                	// Cancelling after success stops any ESPTouch work still running once the
                	// device is found.
                	cancleSmartLink();
                	break;
                case 4108:
                    dissMissLoading();
                    Bundle b = msg.getData();
                    // Both timestamps default to 0 when the bundle lacks them and are passed
                    // through unchanged to upLoadonSuccess.
                    long bindServerTime = b.getLong("bind_server_time", 0);
                    long bindClientTime = b.getLong("bind_client_time", 0);
                    if(controller!=null){
                        ((DeviceController)controller).upLoadonSuccess(device,device.getModelId(),deviceMac,bindServerTime,bindClientTime);
                    }
                    break;
                case 4107:
                case 4111:
                    dissMissLoading();
                    // Both codes take the same path: the loading indicator closes and msg.obj's
                    // text is shown as a toast.
                    String msgError = msg.obj.toString();
                    ElneriaToast.showToast(getApplication(), msgError);
                    break;
            }
        }
    };
}
