/*
 * Hosts the message and notification tabs, swapping a MessageFragment or NotifyFragment into the
 * content container and managing each tab's red dot. onCreate reads the starting tab and dot flags
 * from the Intent, builds the views, themes the title bar and selects the tab; isFirst is true
 * only during that first selection. While alive it observes ConfigDeviceObservable.
 * RefreshMsgNotity shows a tab's dot and refreshes the visible fragment, while RefreshMsgNotifyRed
 * only sets a dot. Clicks pass through a click analytics aspect, and on destroy the activity
 * unregisters and returns RESULT_OK.
 */
package com.milaRio.activity.messages;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.milaRio.R;
import com.milaRio.activity.base.ElneriaFragmentActivity;
import com.milaRio.activity.device.ConfigDeviceObservable;
import com.milaRio.app.ElneriaApplication;
import com.milaRio.commonlibrary.notify.NotifyUtils;
import com.milaRio.model.msgnotify.RefreshMsgNotifyRed;
import com.milaRio.model.msgnotify.RefreshMsgNotity;
import com.milaRio.model.theme.ThemeModel;
import com.milaRio.statistics.StatisticsManager;
import com.milaRio.theme.ThemeManager;
import com.sensorsdata.analytics.android.runtime.ViewOnClickListenerAspectj;

import java.util.Observable;
import java.util.Observer;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class MsgNotificationAct extends ElneriaFragmentActivity implements View.OnClickListener, Observer {
    /**
     * Static description of onClick; each click builds its join point from it.
     */
    private static JoinPoint.StaticPart onClickStaticPart;
    private TextView msgText;
    private TextView notifyText;
    private FragmentManager fm;
    private ImageView backImgV;
    private boolean isShowMsgRed;
    private boolean isShowNotifyRed;
    private View msgRed;
    private View notifyRed;
    /**
     * 0 selects the message tab and any other value the notification tab. It comes from the intent
     * extra type, default 0.
     */
    private int type = 0;
    /**
     * Stays true until onCreate's first refreshChecked returns, so a message dot passed in the
     * intent survives the initial display.
     */
    private boolean isFirst = true;
    private long themeId;

    static {
        initJoinPoints();
    }

    // Join point describing onClick for the click analytics aspect
    private static void initJoinPoints() {
        Factory factory = new Factory("MsgNotificationAct.java", MsgNotificationAct.class);
        onClickStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick", "com.milaRio.activity.messages.MsgNotificationAct",
                        "android.view.View", "v", "", "void"), 121);
    }

    /**
     * The order matters. initData fills the flags and type before initViews reads them. setTitle
     * must find backImgV before initEvents attaches listeners, and setThemeTitle needs the dot
     * views from initViews.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.win_msg_notify);
        initData();
        setTitle();
        initViews();
        setThemeTitle();
        initEvents();
        refreshChecked(type);
        isFirst = false;
    }

    @Override
    protected void initViews() {
        msgText = findViewById(R.id.tab_msg);
        notifyText = findViewById(R.id.tab_notify);
        msgRed = findViewById(R.id.tab_msg_red);
        notifyRed = findViewById(R.id.tab_notify_red);
        msgRed.setVisibility(isShowMsgRed ? View.VISIBLE : View.GONE);
        notifyRed.setVisibility(isShowNotifyRed ? View.VISIBLE : View.GONE);

    }

    @Override
    protected void initController() {

    }

    @Override
    protected void setTitle() {
        backImgV = (ImageView) findViewById(R.id.title_left);

    }

    @Override
    protected void initEvents() {
        backImgV.setOnClickListener(this);
        msgText.setOnClickListener(this);
        notifyText.setOnClickListener(this);

    }

    @Override
    protected void initData() {
        fm = getSupportFragmentManager();
        Intent intent = getIntent();
        isShowMsgRed = intent.getBooleanExtra("isShowMsgRed", false);
        isShowNotifyRed = intent.getBooleanExtra("isShowNotifyRed", false);
        type = intent.getIntExtra("type", 0);
        // Paired with deleteObserver in onDestroy.
        ConfigDeviceObservable.getInstance().addObserver(this);
    }

    /**
     * Keeps the default title color unless a theme exists whose version is above 0 and which is
     * completed. The title color string must be one Color.parseColor accepts, or it throws
     * IllegalArgumentException.
     */
    @Override
    protected void setThemeTitle() {
        RelativeLayout mRelativeLayout = findViewById(R.id.title_layout);
        if (mRelativeLayout == null) {
            return;
        }
        ThemeModel currentTheme = ThemeManager.getInstance().getCurrentTheme();
        if (currentTheme == null || currentTheme.getVersion() <= 0 || !currentTheme.isCompleted()) {
            mRelativeLayout.setBackgroundResource(R.color.title_background_color);
            return;
        }
        themeId = currentTheme.getThemeId();
        mRelativeLayout.setBackgroundColor(Color.parseColor(currentTheme.getMainPageTitleBackground()));
        // Only theme id 1 switches both dots to the white drawable.
        if (themeId == 1) {
            msgRed.setBackgroundResource(R.drawable.shape_point_white);
            notifyRed.setBackgroundResource(R.drawable.shape_point_white);
        }
    }

    /**
     * Tab clicks record a statistics event (160001 or 160002 under 160000) and then select the
     * tab, and the back arrow finishes. The finally block runs the click aspect even when a branch
     * throws, and any Throwable is rethrown unchanged.
     */
    @Override
    public void onClick(View view) {
        try {
            JoinPoint joinPoint = Factory.makeJP(onClickStaticPart, this, this, view);
            try {
                switch (view.getId()) {
                    case R.id.tab_msg:
                        StatisticsManager.statistics((ElneriaApplication) getApplication(), 160000, 160001, 1, "");
                        refreshChecked(0);
                        break;
                    case R.id.tab_notify:
                        StatisticsManager.statistics((ElneriaApplication) getApplication(), 160000, 160002, 1, "");
                        refreshChecked(1);
                        break;
                    case R.id.title_left:
                        finish();
                        break;
                }
            } finally {
                // Click analytics runs after every click
                ViewOnClickListenerAspectj.aspectOf().onViewClickAOP(joinPoint);
            }
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }

    }

    /**
     * A fragment already registered under this tag is reused as it is. Only a new instance gets
     * arguments, carrying the current isShowMsgRed.
     */
    private void initMessageFragement() {
        MessageFragment messageFragment = (MessageFragment) fm.findFragmentByTag(MessageFragment.class.getSimpleName());
        FragmentTransaction tansaction = fm.beginTransaction();
        if (messageFragment == null) {
            messageFragment = new MessageFragment();
            Bundle bundle = new Bundle();
            bundle.putBoolean("isShowMsgRed", isShowMsgRed);
            messageFragment.setArguments(bundle);
        }
        tansaction.replace(R.id.content, messageFragment, MessageFragment.class.getSimpleName());
        tansaction.commit();

    }

    /**
     * Reuses a fragment found by tag, else creates one without arguments.
     */
    private void initNotifyFragment() {
        NotifyFragment notityfragment = (NotifyFragment) fm.findFragmentByTag(NotifyFragment.class.getSimpleName());
        FragmentTransaction tansaction = fm.beginTransaction();
        if (notityfragment == null) {
            notityfragment = new NotifyFragment();
        }
        tansaction.replace(R.id.content, notityfragment, NotifyFragment.class.getSimpleName());
        tansaction.commit();
    }

    /**
     * The message dot is hidden on selection except during onCreate, so a dot passed in the intent
     * stays visible at launch. The notify dot is hidden every time its tab is selected, including
     * a launch with type 1.
     */
    private void refreshChecked(int id) {
        if (id == 0) {
            //1.修改当前tab
            msgText.setTextColor(getResources().getColor(R.color.msg_notify_title_checked));
            notifyText.setTextColor(getResources().getColor(R.color.msg_notify_title_unChecked));
            msgText.setTypeface(Typeface.DEFAULT_BOLD);
            notifyText.setTypeface(Typeface.DEFAULT);
            //2.初始化 或者 显示新的fragment
            initMessageFragement();
            if (!isFirst) {
                msgRed.setVisibility(View.GONE);
            }

        } else {
            msgText.setTextColor(getResources().getColor(R.color.msg_notify_title_unChecked));
            notifyText.setTextColor(getResources().getColor(R.color.msg_notify_title_checked));
            msgText.setTypeface(Typeface.DEFAULT);
            notifyText.setTypeface(Typeface.DEFAULT_BOLD);
            initNotifyFragment();
            notifyRed.setVisibility(View.GONE);
        }
    }

    @Override
    public void update(Observable observable, Object o) {
        if (o instanceof RefreshMsgNotity) {
            RefreshMsgNotity message = (RefreshMsgNotity) o;
            int type = message.type;
            showRed(type, true);
            refreshData(type);
        } else if (o instanceof RefreshMsgNotifyRed) {
            RefreshMsgNotifyRed refresh = (RefreshMsgNotifyRed) o;
            showRed(refresh.type, refresh.isShow);
        }
    }

    /**
     * 消息红点和通知红点
     *
     * @param type
     */
    private void showRed(int type, boolean isShowRed) {
        // 0 is the message dot; every other value targets the notify dot.
        if (type == 0) {
            msgRed.setVisibility(isShowRed ? View.VISIBLE : View.GONE);
        } else {
            notifyRed.setVisibility(isShowRed ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * 消息列表和通知列表的刷新机制
     *
     * @param type
     */
    private void refreshData(int type) {
        // Refreshes only a fragment that is found by tag and whose getUserVisibleHint is true. For
        // messages it first sets the fragment's dot flag again, so a later handlerRed clears it
        // once more.
        if (type == 0) {
            MessageFragment message = (MessageFragment) fm.findFragmentByTag(MessageFragment.class.getSimpleName());
            if (message != null && message.getUserVisibleHint()) {
                message.setIsShowMsgRed(true);
                message.getMessageList();
            }
        } else {
            NotifyFragment notiyf = (NotifyFragment) fm.findFragmentByTag(NotifyFragment.class.getSimpleName());
            if (notiyf != null && notiyf.getUserVisibleHint()) {
                notiyf.getNotifyList();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ConfigDeviceObservable.getInstance().deleteObserver(this);
        NotifyUtils.getDefault().notifyDataChange(-10000);
        setResult(RESULT_OK);
    }

    /**
     * Rethrows any Throwable unchanged, checked or not, through the unchecked cast to T.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
