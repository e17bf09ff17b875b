/*
 * Shows a fixed page of text with only a working back button in the title bar.
 */
package com.milaRio.activity.device;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.milaRio.R;
import com.milaRio.activity.base.ElneriaActivity;

/**
 * wifi 配网遇到问题：列出常见原因
 */
public class WifiDeviceConfigQuestionAct extends ElneriaActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.win_wifi_device_config_question);
        // Only the title needs setting up; the layout holds the rest, which is why the other init
        // hooks below are empty.
        setTitle();
    }

    @Override
    protected void setTitle() {
        TextView titleText = (TextView) findViewById(R.id.title_middle);
        titleText.setText(R.string.wifi_device_config_question_title);
        TextView backView = (TextView) findViewById(R.id.title_left);
        backView.setBackgroundResource(R.drawable.icon_back_black);
        backView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The back view is the only view given this listener.
        if (v.getId() == R.id.title_left) {
            finish();
        }
    }

    @Override
    protected void initViews() {
    }

    @Override
    protected void initEvents() {
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initController() {
    }
}
