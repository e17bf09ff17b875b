/*
 * Requests a guidance description through GuidanceExplainController and shows it as swipeable
 * pages with a page counter, a title and purchase buttons styled from the reply. onCreate creates
 * the handler, wires views and listeners, builds the controller around that handler, starts the
 * request and then registers a connectivity receiver. The controller's result comes back as a
 * message to MyHandler, which passes it to handleRequestSucceed. A missing network at request
 * time, or a disconnect reported by broadcast, switches to the no-network layout, whose refresh
 * button repeats the request. The isFromRegister extra picks between a trial-and-buy pair and a
 * single image button, and releaseVariable removes the listener, pending messages and receiver.
 */
package com.milaRio.activity.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.GradientDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.milaRio.R;
import com.milaRio.activity.base.ElneriaActivity;
import com.milaRio.activity.settings.ElneriaWebViewAct;
import com.milaRio.adapter.GuidanceExplainPagerAdapter;
import com.milaRio.app.ElneriaApplication;
import com.milaRio.controller.BaseController;
import com.milaRio.controller.GuidanceExplainController;
import com.milaRio.model.device.GuidanceExplainPacket;
import com.milaRio.statistics.StatisticsManager;
import com.milaRio.utils.ModUtils;
import com.milaRio.utils.NetWorkUtils;

import java.lang.ref.WeakReference;

public class GuidanceExplainAct extends ElneriaActivity implements View.OnClickListener {
    private TextView leftTv;
    private ViewPager viewPager;
    private LinearLayout bottomLayout;
    private TextView positionText;
    private TextView titleTv;
    private SimpleDraweeView buttonImage;
    private ImageView loadingImg;
    private RelativeLayout noNetworkLayout;
    private TextView refreshTv;
    private RelativeLayout buttonLayout;
    private TextView buttonText;
    private LinearLayout experienceLayout;
    private TextView experienceBtn;
    private TextView buyBtn;
    private ElneriaApplication app;
    private BaseController controller;
    /**
     * Read from the "uiType" extra, defaulting to 1, and passed unchanged to the request.
     */
    private int uiType;
    /**
     * Chooses which bottom buttons handleRequestSucceed shows.
     */
    private boolean isFromRegister = false;
    private GuidanceExplainPagerAdapter adapter;
    private MyHandler handler;
    private GuidanceExplainPacket packet;
    private MyPageChangeListener listener;
    /**
     * Window passed to ModUtils.isFastDoubleClick; onClick ignores any tap for which that check
     * returns true.
     */
    private int timeOut = 1000;

    /**
     * 广播监听网络变化
     */
    private BroadcastReceiver mReciver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Only a missing network-info extra or a DISCONNECTED state changes the screen; a
            // reconnect does nothing here, so reloading needs the refresh button.
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
                ConnectivityManager conMan = (ConnectivityManager) context
                        .getSystemService(Context.CONNECTIVITY_SERVICE);
                conMan.getNetworkInfo(0);
                conMan.getNetworkInfo(1);
                NetworkInfo info = intent.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
                if (info != null) {
                    NetworkInfo.State state = info.getState();
                    if (NetworkInfo.State.DISCONNECTED == state) {
                        handleRequestFailed();
                    }
                } else {
                    handleRequestFailed();
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.win_guidance_explain);
        // Order matters: initData creates the handler that initController gives to the controller,
        // setTitle finds titleTv and leftTv before initEvents uses them, and the request needs the
        // controller or it falls to the failure screen.
        initData();
        setTitle();
        initViews();
        initEvents();
        initController();
        requestGuidanceExplain();
        initBroadcastReceiver();
    }

    @Override
    protected void initViews() {
        findViewById(R.id.guidance_layout).setBackgroundColor(getResources().getColor(R.color.white));
        loadingImg = (ImageView) findViewById(R.id.loading_img);
        noNetworkLayout = (RelativeLayout) findViewById(R.id.no_network_layout);
        noNetworkLayout.setBackgroundColor(getResources().getColor(R.color.background_ui));
        refreshTv = (TextView) findViewById(R.id.no_network_btn);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        listener = new MyPageChangeListener();
        bottomLayout = (LinearLayout) findViewById(R.id.bottom_layout);
        positionText = (TextView) findViewById(R.id.position_text);
        buttonLayout = (RelativeLayout) findViewById(R.id.button_layout);
        buttonImage = (SimpleDraweeView) findViewById(R.id.button_image);
        buttonText = (TextView) findViewById(R.id.button_text);
        experienceLayout = (LinearLayout) findViewById(R.id.experience_layout);
        experienceBtn = (TextView) findViewById(R.id.bottom_experience);
        buyBtn = (TextView) findViewById(R.id.bottom_buy);
        ModUtils.setTypeface(getApplicationContext(), positionText, "Regular.otf");
    }

    @Override
    protected void setTitle() {
        findViewById(R.id.title_layout).setBackgroundColor(getResources().getColor(R.color.title_background_color));
        titleTv = (TextView) findViewById(R.id.title_middle);
        leftTv = (TextView) findViewById(R.id.title_left);
        leftTv.setBackgroundResource(R.drawable.icon_back_black);
        ModUtils.setTypeface(getApplicationContext(), titleTv, "Medium.otf");
    }

    @Override
    protected void initEvents() {
        leftTv.setOnClickListener(this);
        refreshTv.setOnClickListener(this);
        buttonLayout.setOnClickListener(this);
        viewPager.addOnPageChangeListener(listener);
        experienceBtn.setOnClickListener(this);
        buyBtn.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        uiType = intent.getIntExtra("uiType", 1);
        isFromRegister = intent.getBooleanExtra("isFromRegister", false);
        app = (ElneriaApplication) getApplication();
        handler = new MyHandler(this);
    }

    @Override
    protected void initController() {
        controller = new GuidanceExplainController(this, handler);
    }

    @Override
    public void onClick(View v) {
        // The button_layout and bottom_buy cases share the same statistics call and web page.
        if (!ModUtils.isFastDoubleClick(timeOut)) {
            switch (v.getId()) {
                case R.id.title_left:// 返回
                    StatisticsManager.statistics((ElneriaApplication) getApplicationContext(), 130000, 130002, 1, "");
                    finish();
                    break;
                case R.id.button_layout:
                case R.id.bottom_buy:// 立即购买
                    StatisticsManager.statistics((ElneriaApplication) getApplicationContext(), 130000, 130003, 1, "");
                    go2WebView();
                    break;
                case R.id.no_network_btn:// 无网页面，重新刷新
                    requestGuidanceExplain();
                    break;
                case R.id.bottom_experience://体验
                    // Returns RESULT_OK so the calling activity can tell the trial choice apart
                    // from a plain back press.
                    setResult(RESULT_OK);
                    finish();
                    break;
            }
        }
    }

    /**
     * Reached from the connectivity broadcast, from a request made without network or controller,
     * and from a reply carrying no packet.
     */
    public void handleRequestFailed() {
        loadingImg.setVisibility(View.GONE);
        noNetworkLayout.setVisibility(View.VISIBLE);
        titleTv.setText(R.string.no_network_title);
    }

    public void handleRequestSucceed(Message msg) {
        loadingImg.setVisibility(View.GONE);
        noNetworkLayout.setVisibility(View.GONE);
        // A reply without a "packet" parcel is shown as the failure screen.
        packet = msg.getData().getParcelable("packet");
        if (this.packet == null) {
            handleRequestFailed();
            return;
        }
        titleTv.setText(packet.title);
        // The counter starts at page one of the list size, for example arguments 1 and 4 for a
        // four-page list.
        adapter = new GuidanceExplainPagerAdapter(this, packet.list);
        viewPager.setAdapter(adapter);
        bottomLayout.setVisibility(View.VISIBLE);
        positionText.setText(getString(R.string.page_index, 1, packet.list.size()));
        // Coming from registration, the single button is hidden, and the trial and buy pair
        // appears only when the reply has a button.
        if (isFromRegister) {
            buttonLayout.setVisibility(View.GONE);
            if (packet.button != null) {
                experienceLayout.setVisibility(View.VISIBLE);
                setButtonBackground(packet.button.color, experienceBtn);
                setButtonBackground(packet.button.color, buyBtn);
            }
        } else {
            if (packet.button != null) {
                setButtonBackground(packet.button.color, buttonLayout);
                buttonText.setText(packet.button.text);
                buttonImage.setImageURI(Uri.parse(packet.button.image));
            } else {
                // With no button, the bottom layout gets a 30dp bottom margin in place of the
                // hidden button.
                buttonLayout.setVisibility(View.GONE);
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) bottomLayout.getLayoutParams();
                layoutParams.bottomMargin = ModUtils.dip2px(getApplicationContext(), 30);
                bottomLayout.setLayoutParams(layoutParams);
            }
        }
    }

    /**
     * Fills the view's background with a rounded rectangle in the given colour, using the
     * button_radius dimension as the corner radius.
     */
    private void setButtonBackground(String color, View view) {
        int radius = getResources().getDimensionPixelOffset(R.dimen.button_radius);
        String colorStr = color;
        // Adds a missing leading '#', so "FF6600" becomes "#FF6600"; Color.parseColor throws
        // IllegalArgumentException for text it cannot read as a colour.
        if(!colorStr.startsWith("#")){
            colorStr = new StringBuilder(colorStr).insert(0,"#").toString();
        }
        int gradientColor = Color.parseColor(colorStr);
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(gradientColor);
        drawable.setCornerRadius(radius);
        view.setBackgroundDrawable(drawable);
    }

    /**
     * Checks the network first and the controller second, showing the failure layout if either is
     * missing; otherwise it hides that layout, starts the loading animation and sends the request
     * with the user id, role id and uiType.
     */
    private void requestGuidanceExplain() {
        if (!NetWorkUtils.isNetworkConnected(getApplicationContext())) {// 无网络
            handleRequestFailed();
        } else {
            if (controller != null) {
                noNetworkLayout.setVisibility(View.GONE);
                loadingImg.setVisibility(View.VISIBLE);
                // The loading image's background must be an AnimationDrawable or this cast fails.
                AnimationDrawable animation = (AnimationDrawable) loadingImg
                        .getBackground();
                animation.start();
                ((GuidanceExplainController) controller).getGuidanceExplainInfo(app.getUser_id(), app.getRole_id(), uiType);
            } else {
                handleRequestFailed();
            }
        }
    }

    /**
     * Reads packet.button, so it assumes a reply that included a button.
     */
    private void go2WebView() {
        Intent intent = new Intent(this, ElneriaWebViewAct.class);
        intent.putExtra("url", "https://store.example");
        intent.putExtra("title", packet.button.webTitle);
        startActivity(intent);
    }

    private void initBroadcastReceiver() {
        IntentFilter mFilter = new IntentFilter();
        mFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        // Registration also runs on every onCreate, and a broadcast can report a disconnect at any
        // time after this point until releaseVariable unregisters it.
        registerReceiver(mReciver, mFilter);
    }

    /**
     * Page positions are zero-based, so position 2 of 5 passes 3 and 5 to the page_index format.
     */
    private void refreshIndex(int position, int count) {
        positionText.setText(getString(R.string.page_index, (position + 1), count));
    }

    class MyPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int i, float v, int i1) {

        }

        @Override
        public void onPageSelected(int i) {
            // The adapter is set in handleRequestSucceed before any page can be selected, so it is
            // not null here.
            refreshIndex(i, adapter.getCount());
        }

        @Override
        public void onPageScrollStateChanged(int i) {

        }
    }

    /**
     * Keeps only a weak reference so a queued message does not hold a closed activity in memory;
     * once the activity is gone, messages are dropped.
     */
    static class MyHandler extends Handler {
        WeakReference<GuidanceExplainAct> reference;

        MyHandler(GuidanceExplainAct guidanceExplainAct) {
            reference = new WeakReference<>(guidanceExplainAct);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (reference != null && reference.get() != null) {
                // Codes 4107 and 4108 both go to handleRequestSucceed, which shows the failure
                // screen itself when the message carries no packet.
                switch (msg.what) {
                    case 4107:
                        // 直播引导页查询成功
                        reference.get().handleRequestSucceed(msg);
                        break;
                    case 4108:
                        // 直播引导页查询失败
                        reference.get().handleRequestSucceed(msg);
                        break;
                }
            }
        }
    }

    @Override
    protected void releaseVariable() {
        super.releaseVariable();
        viewPager.removeOnPageChangeListener(listener);
        // A null token clears every pending message, so no result reaches the activity after
        // release.
        handler.removeCallbacksAndMessages(null);
        unregisterReceiver(mReciver);
    }

}
