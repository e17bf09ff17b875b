/*
 * Shows the screen for a failed Wi-Fi device setup, with a support text in which part of the
 * string is a tappable span. A tap on the span opens a call dialog, which is built once and then
 * reused. Confirming the dialog dials the support number if CALL_PHONE is granted, and otherwise
 * asks for that permission. The back button finishes the screen, and releaseVariable closes the
 * dialog if it is showing.
 */
package com.milaRio.activity.device;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.milaRio.R;
import com.milaRio.activity.base.ElneriaActivity;
import com.milaRio.commonlibrary.util.PermissionUtil;
import com.milaRio.constants.PermissionRequestConstants;
import com.milaRio.utils.ModUtils;
import com.milaRio.widget.dialog.DialogFactory;

/**
 * Wifi配置失败
 */
public class WifiConfigFailedAct extends ElneriaActivity implements View.OnClickListener {

    private TextView mBackImageView;
    private TextView mText;
    private TextView mTitelText;
    private TextView mPhoneText;
    //打电话
    private DialogFactory dialogFactory;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.win_wifi_config_failed);
        initData();
        setTitle();
        initViews();
        initEvents();
        initController();
    }

    /**
     * This screen uses no controller.
     */
    @Override
    protected void initController() {
    }

    /**
     * This screen reads no Intent data.
     */
    @Override
    protected void initData() {
    }

    @Override
    protected void initViews() {
        mText = (TextView) findViewById(R.id.text);
        mPhoneText = (TextView) findViewById(R.id.phone);
        //客服电话
        mPhoneText.setText(getString(0, R.string.wifi_device_config_failed_remind4));
        ModUtils.setTypeface(getApplication(), mText, "Regular.otf");
        ModUtils.setTypeface(getApplication(), mPhoneText, "Regular.otf");
        String phone = getString(0, R.string.wifi_device_config_failed_remind4);
        // The clickable span runs from 19 characters before the end to 6 before the end, so the
        // string must be at least 19 characters long or setSpan throws.
        SpannableString spannableString = new SpannableString(phone);
        // The span's onClick opens the call dialog. updateDrawState gives the span its own color
        // and removes the default link underline.
        ClickableSpan clickableSpan = new ClickableSpan() {

            @Override
            public void onClick(View widget) {
                handlerCallOutDialog();
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(Color.parseColor("#CF9979"));
                ds.setUnderlineText(false);
            }

        };
        //设置电话号码部分可点击
        spannableString.setSpan(clickableSpan, phone.length() - 19, phone.length() - 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mPhoneText.setText(spannableString);
        //设置可以链接
        mPhoneText.setHighlightColor(getResources().getColor(R.color.transparent));
        // Without LinkMovementMethod, the TextView does not pass taps to the ClickableSpan.
        mPhoneText.setMovementMethod(LinkMovementMethod.getInstance());
    }

    private void handlerCallOutDialog() {
        // The dialog is built only on the first tap and reused afterwards. closeDialog clears the
        // field, so the next tap builds it again.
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
                    // Hyphens are removed from the number before it is put into the tel URI.
                    String phone = getString(0, R.string.call_number).replaceAll("-", "");
                    // ACTION_CALL dials straight away and needs the CALL_PHONE permission; without
                    // it the permission is asked for instead, and a later tap dials.
                    if (PermissionUtil.checkPermission(WifiConfigFailedAct.this, Manifest.permission.CALL_PHONE)) {
                        Intent intent = new Intent(Intent.ACTION_CALL);
                        intent.setData(Uri.parse(("tel: " + phone)));
                        startActivity(intent);
                    } else {
                        PermissionUtil.requestPermission(WifiConfigFailedAct.this, Manifest.permission.CALL_PHONE, PermissionRequestConstants.CALL_PHONE);
                    }
                    // The dialog is dismissed on both branches, so after a permission request the
                    // user must tap the span again.
                    dialog.dismiss();
                }
            });
        }
        dialogFactory.show();
    }


    @Override
    protected void setTitle() {
        mTitelText = (TextView) findViewById(R.id.title_middle);
        mTitelText.setText(R.string.wifi_device_config_wifi_failed);
        mBackImageView = (TextView) findViewById(R.id.title_left);
        mBackImageView.setBackgroundResource(R.drawable.icon_back_black);
    }

    @Override
    protected void initEvents() {
        mBackImageView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.title_left:
                //返回
                finish();
                break;

            default:
                break;
        }
    }

    private void closeDialog() {
        // A dialog that exists but is not showing is kept, so it can still be reused.
        if (dialogFactory != null && dialogFactory.isShowing()) {
            dialogFactory.dismiss();
            dialogFactory = null;
        }
    }

    @Override
    protected void releaseVariable() {
        super.releaseVariable();
        closeDialog();
    }

    @Override
    protected void releaseImg() {
        // Adds nothing to the base class's image release.
        super.releaseImg();
    }

}
