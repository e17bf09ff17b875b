/*
 * Prepares the user to start device setup, then hands them on to the setup screen or a help
 * screen. initData reads the intent extras first, because setTitle uses deviceName to fill the
 * formatted title. initViews colors parts of two instruction strings, plays a GIF from a fixed
 * path on external storage, and ties the start button's enabled state to the checkbox. On click,
 * the start button forwards from, deviceMac, edit and isRetry to S3LiteConfigActivity. The "other"
 * link forwards those same four extras, plus deviceName, to WifiDeviceConfigQuestionAct.
 */
package com.milaRio.activity.device;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.milaRio.R;
import com.milaRio.activity.base.ElneriaActivity;
import com.milaRio.commonlibrary.util.TextUtils;
import com.milaRio.utils.ModUtils;

/**
 * Description :S3lite蓝牙连网前的入口页面
 */
public class VerifyConfigAct extends ElneriaActivity implements View.OnClickListener {
    private TextView mBackImageView;
    private TextView mTitelText;

    private Button mEditConnectionBtn;
    private TextView mOtherText;
    private TextView mEditRemindText;
    private TextView mOtherBottomText;
    private SimpleDraweeView editWifiDiscernImage;
    private String from;
    private String deviceMac;
    private boolean edit;
    private boolean isRetry;
    private static final String TAG = VerifyConfigAct.class.getSimpleName();
    private CheckBox wifiConfigCheckbox;
    private String deviceName;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.win_verify_config);
        initData();
        setTitle();
        initViews();
        initEvents();
        initController();
    }

    @Override
    protected void initViews() {
        SpannableString ss = new SpannableString(getString(R.string.discern_device_remind6));
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#D19D7E"));
        // Characters 5 to 7 (the end index 8 is exclusive) are colored, so the string must be at
        // least 8 characters long, or setSpan throws.
        ss.setSpan(colorSpan, 5, 8, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        mEditRemindText = (TextView) findViewById(R.id.edit_wifi_remind);
        mOtherBottomText = (TextView) findViewById(R.id.edit_bottom_text);
        mOtherText = (TextView) findViewById(R.id.other_text);
        mEditConnectionBtn = (Button) findViewById(R.id.eidt_wifi_start_scan_btn);

        mEditRemindText.setTypeface(TextUtils.getTypeFaceBlod(getApplication(), 1), 1);
        String s1 = getString(R.string.s3lite_edit_wifi_remind1);
        int wifiConfigRemind1Lenght = s1.length();


        SpannableString spanString = new SpannableString(s1);
        // Two spans share one color: characters 3 to 5, and a range counted from the end. For
        // example, with a length of 40 the second span covers 25 to 37, so the string needs at
        // least 15 characters.
        spanString.setSpan(new ForegroundColorSpan(Color.parseColor("#CF9979")), 3, 6, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanString.setSpan(new ForegroundColorSpan(Color.parseColor("#CF9979")), wifiConfigRemind1Lenght - 15, wifiConfigRemind1Lenght - 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        mEditRemindText.setText(spanString);
        mOtherBottomText.setText(ss);

        editWifiDiscernImage = findViewById(R.id.edit_wifi_discern_image);


        // The GIF is read through a file URI under the external storage root and starts playing as
        // soon as it loads.
        Uri uri = Uri.parse("file://" + Environment.getExternalStorageDirectory() + "/elneria_healthy/device/device.gif");
        AbstractDraweeController gifController = Fresco.newDraweeControllerBuilder()
                .setUri(uri)
                .setAutoPlayAnimations(true)
                .build();
        editWifiDiscernImage.setController(gifController);




        ModUtils.setTypeface(getApplication(), mEditRemindText, "Medium.otf");
        ModUtils.setTypeface(getApplication(), mOtherBottomText, "Medium.otf");
        ModUtils.setTypeface(getApplication(), mOtherText, "Regular.otf");
        ModUtils.setTypeface(getApplication(), mEditConnectionBtn, "Regular.otf");

        wifiConfigCheckbox = (CheckBox) findViewById(R.id.wifi_checkbox);
        // The start button mirrors the checkbox: it is enabled only while the box is checked.
        wifiConfigCheckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    mEditConnectionBtn.setEnabled(true);
                } else {
                    mEditConnectionBtn.setEnabled(false);
                }
            }

        });
        setButtonBg(mEditConnectionBtn);
    }

    @Override
    protected void setTitle() {
        mTitelText = (TextView) findViewById(R.id.title_middle);
        ModUtils.setTypeface(getApplication(), mTitelText, "Medium.otf");

        // If no deviceName extra was given, the title keeps its layout text.
        if (!android.text.TextUtils.isEmpty(deviceName)){
            mTitelText.setText(String.format(getString(R.string.wifi_device_how_config_s3_lite), deviceName));
        }

        mBackImageView = (TextView) findViewById(R.id.title_left);
        mBackImageView.setBackgroundResource(R.drawable.icon_back_black);
    }

    @Override
    protected void initEvents() {
        mBackImageView.setOnClickListener(this);
        mEditConnectionBtn.setOnClickListener(this);
        mOtherText.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        from = getIntent().getStringExtra("from");
        deviceMac = getIntent().getStringExtra("deviceMac");
        edit = getIntent().getBooleanExtra("edit",false);
        isRetry = getIntent().getBooleanExtra("isRetry",false);
        deviceName = getIntent().getStringExtra("deviceName");
    }

    /**
     * There is no controller: this screen only shows content and starts other activities.
     */
    @Override
    protected void initController() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left:
                // The back button only finishes; no result is set for the caller.
                finish();
                break;
            case R.id.eidt_wifi_start_scan_btn:
                // The device MAC, the edit flag (false unless given) and isRetry are passed on
                // unchanged from this screen's own intent.
                Intent i = new Intent(this, S3LiteConfigActivity.class);
                i.putExtra("from", from);
                i.putExtra("deviceMac", deviceMac);
                i.putExtra("edit",edit);  // 是否是编辑wifi 默认是false
                i.putExtra("isRetry",isRetry);
                startActivity(i);
                break;

            case R.id.other_text:
                Intent intent = new Intent(this, WifiDeviceConfigQuestionAct.class);
                intent.putExtra("from", from);
                intent.putExtra("deviceMac", deviceMac);
                intent.putExtra("edit", edit);  // 是否是编辑wifi 默认是false
                intent.putExtra("isRetry", isRetry);
                // Only this route also gets deviceName.
                intent.putExtra("deviceName", deviceName);

                startActivity(intent);
                break;

        }
    }

    @Override
    protected void releaseVariable() {
        super.releaseVariable();
        mBackImageView = null;
        mTitelText = null;

    }

    @Override
    protected void releaseImg() {
        super.releaseImg();
    }
}
