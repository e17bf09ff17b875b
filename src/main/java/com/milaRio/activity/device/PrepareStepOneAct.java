/*
 * First screen of a two-step device preparation flow. It reads the attend mode from its launching
 * intent, builds a title bar with no background and no bottom line, and offers two choices. The
 * next button carries the attend mode unchanged into PrepareStepTwoAct. The other text asks a
 * DeviceController to go back to the main screen. The controller is built once in onCreate with
 * this screen's handler and loading dialog, and is released together with the views; the back key
 * is kept from the base class.
 */
package com.milaRio.activity.device;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.milaRio.R;
import com.milaRio.activity.base.ElneriaActivity;
import com.milaRio.controller.BaseController;
import com.milaRio.controller.DeviceController;
import com.milaRio.utils.ModUtils;

public class PrepareStepOneAct extends ElneriaActivity implements OnClickListener {

    /** 返回主界面操作 */
    private BaseController controller;
    private TextView mTitleTextView;
    private TextView mGoToMainText;
    private Button mGoToNexteButton;
    private View mTitleBottomLine;

    /**
     * Defaults to 0 when the "attendMode" extra is missing, and is forwarded to the next step
     * exactly as received.
     */
    private int attendMode;

    /**
     * Handed to the controller as the handler it can post to; any message reaching it gets only
     * the default Handler handling.
     */
    private Handler handler = new Handler() {

        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.win_device_prepare_first);
        setTitle();
        initViews();
        initData();
        initController();
        // Runs last because it attaches listeners to the views found by initViews, and one of
        // those listeners uses the controller built just before.
        initEvents();
    }

    @Override
    protected void initViews() {
        mGoToNexteButton = (Button) findViewById(R.id.go_to_next_step);
        mGoToMainText = (TextView) findViewById(R.id.go_to_main);
    }

    @Override
    protected void setTitle() {
        RelativeLayout rl = (RelativeLayout)findViewById(R.id.title_layout);
        rl.setGravity(Gravity.BOTTOM);
        // Clearing the drawable here, together with the transparent colour set in onResume, leaves
        // the title bar see-through.
        rl.setBackgroundDrawable(null);
        mTitleTextView = ((TextView) findViewById(R.id.title_middle));
        mTitleTextView.setText(R.string.up_scales_first_title);
        ModUtils.setTypeface(PrepareStepOneAct.this, mTitleTextView, "Medium.otf");
        mTitleBottomLine = findViewById(R.id.title_bottom_line);
        mTitleBottomLine.setVisibility(View.GONE);
    }

    @Override
    protected void initEvents() {
        mGoToNexteButton.setOnClickListener(this);
        mGoToMainText.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        attendMode = getIntent().getIntExtra("attendMode",0);
    }

    @Override
    protected void initController() {
        controller = new DeviceController(this, handler, getElneriaLoading());
    }

    /**
     * 在View添加onClickListener的时候注意使用异步对话框防止重复点击，对于onClick % click sound
     * effect执行较多数据处理的操作，要自行处理点击异步响应
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.go_to_next_step:
            Intent intent2Next = new Intent(this, PrepareStepTwoAct.class);
            // Forwards the same mode so step two can pass it on to the main tab screen.
            intent2Next.putExtra("attendMode",attendMode);
            startActivity(intent2Next);
            break;
        case R.id.go_to_main:
            // Guards against a click arriving after releaseVariable has set the controller to
            // null.
            if(null != controller){
                ((DeviceController) controller).go2Main();
            }
            break;
        default:
            break;
        }
    }

    /**
     * 这个方法封装了对Back键的处理 
     * Back键不能监听OnClickListener,
     * 不要把KeyEvent.KEYCODE_BACK加到DeviceController的handleMessage中进行处理
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (KeyEvent.KEYCODE_BACK == keyCode) {
           // Returning false without calling super means the base Activity never receives the back
           // key press, so its own back handling does not start from this screen.
           return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    /** 释放次Activity的只Item变量方法 */
    @Override
    protected void releaseVariable() {
        super.releaseVariable();
        mTitleTextView = null;
        mGoToMainText = null;
        mTitleBottomLine = null;
        mGoToNexteButton = null;
        ((DeviceController)controller).clearMessage();
        // The controller is still referenced for clearMessage on the line above; once it is nulled
        // here, onClick's null check skips go2Main.
        controller = null;
    }

    /** 释放Activity图片资源 */
    @Override
    protected void releaseImg() {
        super.releaseImg();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reapplied on every resume, so the title bar is transparent each time the screen comes
        // back to the front.
        findViewById(R.id.title_layout).setBackgroundColor(getResources().getColor(R.color.transparent));
    }

}
