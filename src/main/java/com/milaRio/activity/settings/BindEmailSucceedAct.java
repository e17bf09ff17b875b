/*
 * Confirmation screen shown after an email is bound. It displays the address from the emailAddress
 * extra. The title back view, the OK button and the hardware back key all lead to
 * AccountManagerAct instead of returning to the binding form.
 */
package com.milaRio.activity.settings;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.milaRio.R;
import com.milaRio.activity.base.ElneriaActivity;
import com.milaRio.utils.ModUtils;

/**
 * 绑定邮箱成功页面
 */
public class BindEmailSucceedAct extends ElneriaActivity implements View.OnClickListener {

    private TextView backImgv, titleTv;
    private TextView accountTv; //账号名称
    private Button okBtn; //确定按钮
    private String emailAddressStr; //账号名称

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.win_bind_email_succeed);
        // initData must run before initViews, which puts the extra's address into accountTv; a
        // missing extra leaves that text empty.
        this.initData();
        this.setTitle();
        this.initViews();
        this.initEvents();
        this.initController();
    }

    /* (non-Javadoc)
     * @see com.milaRio.activity.base.ElneriaActivity#initViews()
     */
    @Override
    protected void initViews() {
        accountTv = (TextView) findViewById(R.id.account_name);
        okBtn = (Button) findViewById(R.id.ok_btn);

        ModUtils.setTypeface(this.getApplicationContext(), accountTv, "Medium.otf");

        accountTv.setText(emailAddressStr);
        setButtonBg(okBtn);
    }

    /* (non-Javadoc)
     * @see com.milaRio.activity.base.ElneriaActivity#setTitle()
     */
    @Override
    protected void setTitle() {
        backImgv = (TextView) findViewById(R.id.title_left);
        backImgv.setBackgroundResource(R.drawable.icon_back_black);

        titleTv = (TextView) findViewById(R.id.title_middle);
        titleTv.setText(this.getString(R.string.bund_email));

        ModUtils.setTypeface(this.getApplicationContext(), titleTv, "Regular.otf");
    }

    /* (non-Javadoc)
     * @see com.milaRio.activity.base.ElneriaActivity#initEvents()
     */
    @Override
    protected void initEvents() {
        backImgv.setOnClickListener(this);
        okBtn.setOnClickListener(this);
    }

    /* (non-Javadoc)
     * @see com.milaRio.activity.base.ElneriaActivity#initData()
     */
    @Override
    protected void initData() {
        emailAddressStr = getIntent().getStringExtra("emailAddress");
    }

    /* (non-Javadoc)
     * @see com.milaRio.activity.base.ElneriaActivity#initController()
     */
    @Override
    protected void initController() {
    }

    /**
     * 页面点击事件响应
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public void onClick(View v) {
        switch (v.getId())
        {
            case R.id.title_left:
                go2AccountManagerAct();
                break;

            case R.id.ok_btn:
                go2AccountManagerAct();
                break;
            default:
                break;
        }
    }

    // 返回键直接回到账户管理页面
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back key and skips the default finish, so the user cannot
        // step back into the bind form.
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            go2AccountManagerAct();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void go2AccountManagerAct() {
        Intent intent = new Intent(BindEmailSucceedAct.this, AccountManagerAct.class);
        // With CLEAR_TOP, if AccountManagerAct is already in the task, every activity above it,
        // including this screen and the bind screen, is finished and the account screen is shown
        // again instead of a new copy being stacked on top.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }
}
