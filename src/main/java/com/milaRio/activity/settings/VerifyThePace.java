/*
 * Tests whether the phone's accelerometer keeps delivering readings while the screen is off, which
 * decides whether step counting can run in the background. Screen-off and screen-on broadcasts
 * drive the test: screen off resets a callback counter and registers this activity as the
 * accelerometer listener, and screen on unregisters it, works out callbacks per second over the
 * dark interval, shows a pass or fail panel and uploads the result with the battery level. The
 * "key" intent extra sets the entry mode, which decides the back button, the guide overlay, the
 * back key and where each result button leads. Choices are saved in shared preferences under
 * "ELNERIA".
 */
package com.milaRio.activity.settings;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.milaRio.R;
import com.milaRio.activity.base.ElneriaActivity;
import com.milaRio.app.ElneriaApplication;
import com.milaRio.commonlibrary.internet.core.RequestEntity;
import com.milaRio.commonlibrary.internet.core.ResponseEntity;
import com.milaRio.commonlibrary.log.ElneriaLog;
import com.milaRio.db.OperationDB_Sport;
import com.milaRio.internet.core.HttpUtils;
import com.milaRio.internet.http.JsonHttpResponseHandler;
import com.milaRio.utils.AppUtil;
import com.milaRio.utils.ModUtils;
import com.milaRio.utils.PhoneUitl;
import com.milaRio.utils.SharedPreferenceUtils;
import com.milaRio.widget.dialog.DialogFactory;

import org.json.JSONObject;

/**
 * Acts as its own sensor listener, so the same instance is registered and unregistered in
 * mReceiver, and as the click listener for the title and result buttons.
 */
public class VerifyThePace extends ElneriaActivity implements
        SensorEventListener, View.OnClickListener {
    private ElneriaApplication app;
    private View imageView0;
    private RelativeLayout liner1, liner2, liner3;
    private TextView remind1, remind2, remind3, remind4, remind5, remind6;
    private DialogFactory dialogFactory;
    private TextView titleText, imageLeft;
    private Button nextButton;
    private SensorManager mSensorManager;// 声明一个管理SensorManager
    /**
     * count holds accelerometer callbacks counted during one screen-off window; rawlevel holds the
     * battery level from the first battery broadcast, stays 0 until one arrives, and is -1 if the
     * intent lacks "level".
     */
    private int count = 0, rawlevel = 0;
    /** 加速度传感器采样周期（微秒） */
    public static final int G_SENSER_SAMPLING_RATE = 12500;
    /**
     * Wall-clock milliseconds at screen off and screen on; their difference is the dark interval
     * used for the callback rate.
     */
    private long screenOnTime = 0, screenOffTime = 0;
    /** 0：未检测，1：已黑屏检测中，2：检测完成 */
    private int flag = 0;
    /**
     * Unregisters itself on its first delivery, so the level is read once; ACTION_BATTERY_CHANGED
     * is sticky, so this normally fires right after registration with the current state.
     */
    BroadcastReceiver batteryLevelReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            context.unregisterReceiver(this);
            // The raw "level" extra is stored without dividing by "scale", so it is uploaded as
            // delivered.
            rawlevel = intent.getIntExtra("level", -1);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.win_verify_the_pace);
        initData();
        // setTitle must run before initViews, which sets the visibility of imageLeft found here.
        setTitle();
        initViews();
        initEvents();
        initController();
    }

    @Override
    protected void initData() {
        app = (ElneriaApplication) getApplicationContext();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_SCREEN_ON);
        // Screen on/off broadcasts are only delivered to receivers registered at runtime, which is
        // why this is done in code; onDestroy unregisters it.
        registerReceiver(mReceiver, filter);
        // The accelerometer listener is not registered yet; that waits for the screen-off
        // broadcast.
        mSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE); // 获得SensorManager对象
        // 动态注册广播接收器
        IntentFilter batteryLevelFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        registerReceiver(batteryLevelReceiver, batteryLevelFilter);
    }

    @Override
    protected void setTitle() {
        titleText = (TextView) findViewById(R.id.title_middle);
        titleText.setText(R.string.setting_step);
        ModUtils.setTypeface(this, titleText, "Regular.otf");
        imageLeft = (TextView) findViewById(R.id.title_left);
        imageLeft.setBackgroundResource(R.drawable.icon_back_black);
    }

    @Override
    protected void initViews() {
        imageView0 = findViewById(R.id.imageView0);
        liner1 = (RelativeLayout) findViewById(R.id.liner1);
        liner2 = (RelativeLayout) findViewById(R.id.liner2);
        liner3 = (RelativeLayout) findViewById(R.id.liner3);
        remind1 = (TextView) findViewById(R.id.remind_1);
        remind2 = (TextView) findViewById(R.id.remind_2);
        remind3 = (TextView) findViewById(R.id.remind_3);
        remind4 = (TextView) findViewById(R.id.remind_4);
        remind5 = (TextView) findViewById(R.id.remind_5);
        remind6 = (TextView) findViewById(R.id.remind_6);
        ModUtils.setTypeface(this, remind1, "Medium.otf");
        ModUtils.setTypeface(this, remind3, "Medium.otf");
        ModUtils.setTypeface(this, remind5, "Medium.otf");
        ModUtils.setTypeface(this, remind2, "Regular.otf");
        ModUtils.setTypeface(this, remind4, "Regular.otf");
        ModUtils.setTypeface(this, remind6, "Regular.otf");
        nextButton = (Button) findViewById(R.id.nextButton);
        // Mode 2 shows the back button and others hide it, then modes 3 and 4 show it again, so
        // only modes other than 2, 3 and 4 end up without it.
        if (getIntent().getIntExtra("key", -1) == 2) {
            imageLeft.setVisibility(View.VISIBLE);
        } else {
            imageLeft.setVisibility(View.GONE);
        }

        if (getIntent().getIntExtra("key", -1) == 3 || getIntent().getIntExtra("key", -1) == 4) {
            imageLeft.setVisibility(View.VISIBLE);
        }

        // Mode 1 shows the overlay for 3 seconds or until it is tapped, whichever comes first.
        if (getIntent().getIntExtra("key", -1) == 1) {
            imageView0.setVisibility(View.VISIBLE);
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    imageView0.setVisibility(View.GONE);
                }
            }, 3000);
        } else {
            imageView0.setVisibility(View.GONE);
        }

        imageView0.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                imageView0.setVisibility(View.GONE);
            }
        });
    }

    @Override
    protected void initEvents() {
        imageLeft.setOnClickListener(this);
    }

    @Override
    protected void initController() {
    }

    /**
     * 上传设备信息
     */

    public void uploadPhoneInfor(int status) {
        // Reports a test result: status 0 for a failed test and 1 for a passed one, along with
        // user id, phone model and system, and the stored battery level.
        RequestEntity requestEntity = new RequestEntity(
                HttpUtils.pandroid_lock_pedometer_log, "1.0");
        requestEntity.addParam("user_id", app.getCurrentUser().getUser_id());
        requestEntity.addParam("phone_type", PhoneUitl.phoneType());
        requestEntity.addParam("phone_system", PhoneUitl.phoneSystem());
        requestEntity.addParam("pedometer_status", status);
        requestEntity.addParam("power_num", rawlevel);
        HttpUtils.getJson(this, requestEntity, httpHandler);
    }

    /**
     * Only a failure carrying a JSON body is logged; the response never changes what the screen
     * shows.
     */
    private JsonHttpResponseHandler httpHandler = new JsonHttpResponseHandler() {
        @Override
        public void onSuccess(int statusCode, JSONObject response) {
            ResponseEntity reponseEntity = new ResponseEntity(response);
            if (reponseEntity.getMethod().equals(
                    HttpUtils.pandroid_lock_pedometer_log)) {
            }
        }

        @Override
        public void onFailure(Throwable error, String content) {
        }

        @Override
        public void onFailure(Throwable error, JSONObject result) {
            ElneriaLog.i("http", "失败了:" + result);
        }
    };

    @Override
    public void finish() {
        super.finish();
        // Applied after super.finish so it affects this closing transition; mode 2 keeps the
        // default animation.
        if (getIntent().getIntExtra("key", -1) != 2) {
            this.overridePendingTransition(-1, -1);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Clears the callback counter when the activity leaves the foreground; a screen-off
        // broadcast resets it again when a test starts.
        count = 0;
    }

    /**
     * Asks the user to confirm skipping the test; confirming records the pace as verified with
     * choice 0 and closes the screen, cancelling only dismisses.
     */
    private void handlerDialog() {
        dialogFactory = null;
        String title = getString(R.string.step_test_dialog_title);
        String content = getString(R.string.step_test_dialog_content);
        SpannableString spanableInfo = new SpannableString(title + "\n"
                + content);
        // Bolds only the title: with a 5-character title the span covers 0 to 5, leaving the
        // newline and content plain.
        spanableInfo.setSpan(new StyleSpan(Typeface.BOLD), 0,
                getString(R.string.step_test_dialog_title).length(),
                Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        if (dialogFactory == null) {
            dialogFactory = new DialogFactory(this);
            dialogFactory.createModelMaxTwoLineTextDialog(
                    R.layout.dialog_model_over_two_line_text, spanableInfo, getString(R.string.button_skip), getString(R.string.button_cancel));
            dialogFactory.setNegativeButton(new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });

            dialogFactory.setPositiveButton(new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    SharedPreferenceUtils.putValue(VerifyThePace.this, "ELNERIA", "is_verifyThePace", true);
                    SharedPreferenceUtils.putValue(VerifyThePace.this, "ELNERIA", "is_verifyThePace_new_add", 0);
                    dialog.dismiss();
                    finish();
                }
            });
        }
        dialogFactory.show();
    }

    @Override
    public void onClick(View view) {
        // Button ids map to stored choices: nextButton2 saves choice 1 and reports the
        // "pedometer_kaishi" action, nextButton3 saves choice 2, and both mark the pace as
        // verified.
        switch (view.getId()) {
            case R.id.nextButton:
                // In mode 2 nextButton just closes; in other modes it asks for confirmation first.
                if (getIntent().getIntExtra("key", -1) == 2) {
                    finish();
                } else {
                    handlerDialog();
                }
                break;
            case R.id.nextButton2:
                SharedPreferenceUtils.putValue(VerifyThePace.this, "ELNERIA", "is_verifyThePace", true);
                SharedPreferenceUtils.putValue(VerifyThePace.this, "ELNERIA", "is_verifyThePace_new_add", 1);
                HttpUtils.updateUserAction2Server(VerifyThePace.this,
                        "pedometer_kaishi", 1,
                        new JsonHttpResponseHandler() {
                        });
                // Mode 3 goes on to the step-goal check, mode 4 returns "backVule" true to the
                // caller, and other modes just close.
                if (getIntent().getIntExtra("key", -1) == 3) {
                    nextStep();
                } else if (getIntent().getIntExtra("key", -1) == 4) {
                    Intent it = new Intent();
                    it.putExtra("backVule", true);
                    // StepSettingAct.REQUESTCODE is passed as the result code, so the caller must
                    // check it as resultCode rather than requestCode.
                    setResult(StepSettingAct.REQUESTCODE, it);
                    finish();
                } else {
                    finish();
                }
                break;
            case R.id.nextButton3:
                SharedPreferenceUtils.putValue(VerifyThePace.this, "ELNERIA", "is_verifyThePace", true);
                SharedPreferenceUtils.putValue(VerifyThePace.this, "ELNERIA", "is_verifyThePace_new_add", 2);
                if (getIntent().getIntExtra("key", -1) == 3) {
                    finish();
                } else if (getIntent().getIntExtra("key", -1) == 4) {
                    Intent it = new Intent();
                    // Mode 4 returns "backVule" false for this button, so the caller can tell the
                    // two buttons apart.
                    it.putExtra("backVule", false);
                    setResult(StepSettingAct.REQUESTCODE, it);
                    finish();
                } else {
                    finish();
                }
                break;
            case R.id.title_left:
                finish();
                break;
        }
    }

    /**
     * Finds the highest step count across all stored pedometer data for the current role; zero or
     * less means no steps have been recorded, so the user is offered goal setting, otherwise the
     * screen just closes.
     */
    private void nextStep() {
        int step_goal = OperationDB_Sport.queryMaxStepInAllPedometerData(VerifyThePace.this, AppUtil.getApp(VerifyThePace.this).getRole_id());
        if (step_goal <= 0) {
            handlerDialogNext();
        } else {
            finish();
        }
    }

    /**
     * Either choice closes this screen; the positive one first opens GoalSettingAct with shortcut
     * "walkSetting".
     */
    private void handlerDialogNext() {
        dialogFactory = null;
        if (dialogFactory == null) {
            dialogFactory = new DialogFactory(this);
            dialogFactory.createModelTitleTwoButton(
                    R.layout.dialog_model_title_two_button, getString(R.string.latin_prompt_tishi), getString(R.string.latin_prompt_dakaijibu), getString(R.string.latin_prompt_xianzai), getString(R.string.latin_prompt_yihoushuo));
            dialogFactory.setNegativeButton(new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    finish();
                }
            });

            dialogFactory.setPositiveButton(new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Intent intent = new Intent(VerifyThePace.this, GoalSettingAct.class);
                    intent.putExtra("shortcut", "walkSetting");
                    startActivity(intent);
                    finish();
                }
            });
        }
        dialogFactory.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    /**
     * 监视返回键
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Mode 4 swallows every key, including back, so the user must leave with a result button;
        // the default of 0 here cannot match 4.
        if (getIntent() != null && getIntent().getIntExtra("key", 0) == 4) {
            return true;
        }
        // Returns false for back without calling super, skipping the activity's default back
        // handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only the screen receiver is unregistered here, because the battery receiver unregisters
        // itself.
        unregisterReceiver(mReceiver);
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // Only counts callbacks; the sensor values are ignored, since the test measures delivery
        // rate, not motion.
        count++;
    }

    /**
     * 监听亮屏/黑屏广播，黑屏期间统计传感器回调次数以判断计步是否可用
     */
    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @SuppressLint("Wakelock")
        @Override
        public void onReceive(final Context context, final Intent intent) {
            if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
                screenOffTime = System.currentTimeMillis();
                count = 0;
                flag = 1;
                // Requests a 12500 µs sampling period, about 80 callbacks per second, which leaves
                // plenty of margin above the 10 per second pass threshold.
                mSensorManager.registerListener(VerifyThePace.this, mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), G_SENSER_SAMPLING_RATE);
                ElneriaLog.i("sport", "检测到黑屏广播了" + " count = " + count + "   screenOffTime = " + screenOffTime + "   flag = " + flag);
            } else if (Intent.ACTION_SCREEN_ON.equals(intent.getAction())) {
                ElneriaLog.i("sport", "检测到亮屏广播了" + " count = " + count);
                // Drops 15 callbacks from the count, never going below zero: 40 becomes 25 and 12
                // becomes 0.
                count = count - 15 > 0 ? count - 15 : 0;
                // Unregistering before the rate check stops callbacks from changing count while it
                // is evaluated.
                mSensorManager.unregisterListener(VerifyThePace.this);
                screenOnTime = System.currentTimeMillis();
                ElneriaLog.i("sport", "检测到亮屏广播了" + " count = " + count + "    screenOffTime = " + screenOffTime + "    screenOnTime = " + screenOnTime + "   canStep = ");
                if (flag == 1) {
                    // Fails when the times are equal, which would make the divisor zero, when no
                    // callbacks remain, or when the rate is under 10 per second. Example: 30 000
                    // ms dark gives 30.0 s; count 250 gives about 8.3 per second and fails, while
                    // count 600 gives 20 per second and passes.
                    if (screenOffTime == screenOnTime || count == 0 || ((count / ((screenOnTime - screenOffTime) / 1000.0)) < 10)) {
                        // liner3 is the panel shown for a failed test and liner2 for a passed one;
                        // liner1 is hidden in both cases.
                        liner1.setVisibility(View.GONE);
                        liner2.setVisibility(View.GONE);
                        liner3.setVisibility(View.VISIBLE);
                        uploadPhoneInfor(0);
                    } else {
                        liner1.setVisibility(View.GONE);
                        liner2.setVisibility(View.VISIBLE);
                        liner3.setVisibility(View.GONE);
                        uploadPhoneInfor(1);
                    }
                    // Marks the test done and clears the counter, so further screen-on broadcasts
                    // are ignored until the next screen off sets flag back to 1.
                    flag = 2;
                    count = 0;
                }
            }
        }
    };

    /**
     * Dismisses the dialog only if it is showing, then drops the reference, so it does nothing
     * when no dialog was ever created.
     */
    private void closeDialog() {
        if (dialogFactory != null) {
            if (dialogFactory.isShowing()) {
                dialogFactory.dismiss();
            }
            dialogFactory = null;
        }
    }

    @Override
    protected void releaseVariable() {
        super.releaseVariable();
        app = null;
        imageView0 = null;
        liner1 = null;
        liner2 = null;
        liner3 = null;
        remind1 = null;
        remind2 = null;
        remind3 = null;
        remind4 = null;
        remind5 = null;
        remind6 = null;
        mSensorManager = null;
        titleText = null;
        imageLeft = null;
        nextButton = null;
        closeDialog();
    }

    @Override
    protected void releaseImg() {
        // Adds nothing beyond the base class behaviour.
        super.releaseImg();
    }
}
