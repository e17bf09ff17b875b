/*
 * Hosts the entry screen, which pages through four guide images with a row of indicator dots and
 * offers login and register buttons. onCreate records an open-time UserAction in the background,
 * then builds the pager, controller and dots in that order. It also registers a receiver so that
 * an ACTION_FINISHED broadcast closes the screen. Page changes flow from the pager through
 * MyPageListener to setCurDot, while dot taps go the other way through setCurView to the pager.
 * Both buttons start LoginAct for a result, and onDestroy stamps the close time and uploads the
 * activity log.
 */
package com.milaRio.activity.login;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.igexin.sdk.PushManager;
import com.milaRio.R;
import com.milaRio.activity.base.ElneriaActivity;
import com.milaRio.adapter.LoginOrRegisterPagerAdapter;
import com.milaRio.commonlibrary.log.ElneriaLog;
import com.milaRio.controller.BaseController;
import com.milaRio.controller.LoginController;
import com.milaRio.db.OperationDB_User;
import com.milaRio.model.login.UserAction;
import com.milaRio.utils.AppUtil;
import com.milaRio.utils.ModUtils;
import com.milaRio.utils.ThirdJump;
import com.milaRio.widget.common.MyViewPager;

public class LoginOrRegisterAct extends ElneriaActivity implements View.OnClickListener {
    public static int login_regist_requestCode = 1;
    /**
     * Request codes passed to startActivityForResult by onClick. onActivityResult matches the
     * returned result code against these same values.
     */
    public static int login_requestCode         = 1;
    public static int register_requestCode      = 2;
    public static final String ACTION_FINISHED = "com.elneria.v2.action_finished";

    /**
     * Guide images for the pager. Its length also sizes the dot array and bounds the positions
     * that setCurDot and setCurView accept.
     */
    private int[] images = {
            R.drawable.yindao1,
            R.drawable.yindao2,
            R.drawable.yindao3,
            R.drawable.yindao4
    };

    private MyViewPager viewPager;
    private LinearLayout dotsLayout;
    /**
     * Index of the dot that is currently enabled. setCurDot disables it when another position is
     * selected.
     */
    private int curIndex;
    private ImageView[] dots;
    private TextView loginTextView;
    private TextView registerTextView;

    private BaseController controller;
    /**
     * Account handed to LoginAct. It starts as the launching intent's "account" extra and is
     * replaced by the value LoginAct returns.
     */
    private String account;

    @SuppressLint("HandlerLeak")
    private final Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            final int what = msg.what;
            switch (what) {
                default:
                break;
            }
        }

    };

    // 点击小点切换引导页
    private View.OnClickListener dotsOnClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // The tag holds the dot's index, set in initDots.
            int position = (Integer) v.getTag();
            setCurView(position);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.win_login_or_regist);
        //初始化account
        account = getIntent().getStringExtra("account");
        // The open-time record uses user id 0, the same id onDestroy passes to updateUserAction
        // and uploadActive_log.
        UserAction action = new UserAction();
        action.setOpenTime(System.currentTimeMillis());
        action.setUser_id(0L);
        disposeAsyncTask(action);
        initViews();
        initEvents();
        initController();
        // initDots must follow initViews, because it adds the dots to dotsLayout, which initViews
        // looks up.
        initDots();

        ThirdJump.getInstance(LoginOrRegisterAct.this)
                .setLogin(true);

        IntentFilter intent_filter =  new  IntentFilter();
        intent_filter.addAction(ACTION_FINISHED);
        // onDestroy unregisters this receiver; until then any ACTION_FINISHED broadcast finishes
        // this screen.
        registerReceiver(mReceiver ,  intent_filter);

        AppUtil.getApp(this).addActivity(this);
    }

    private void disposeAsyncTask(final UserAction action) {
        try {
            // Push initialization and the database insert run off the UI thread. The surrounding
            // try catches only errors raised while creating or starting the task, not those thrown
            // inside doInBackground.
            new AsyncTask<Void, Void, Void>() {

                @Override
                protected Void doInBackground(Void... arg0) {
                    PushManager.getInstance().initialize(LoginOrRegisterAct.this);
                    OperationDB_User.insertUserAction(LoginOrRegisterAct.this, action);
                    return null;
                }

                @Override
                protected void onPostExecute(Void result) {
                }
            }.execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        ElneriaLog.i("elneria", "loginOrregisterResume");
    }




    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        ((LoginOrRegisterPagerAdapter)viewPager.getAdapter()).destroy();
        // This runs before super.onDestroy, while viewPager still holds the adapter being
        // released.
        unregisterReceiver(mReceiver);
        // Stores the close time against user id 0, the id used for the open-time record in
        // onCreate.
        OperationDB_User.updateUserAction(this, System.currentTimeMillis(), 0L);
        // The cast matches the LoginController built in initController. Any exception from the
        // upload is printed, so teardown still reaches super.onDestroy.
        try{
            ((LoginController)controller).uploadActive_log(0L);   //上报活跃日志
        }catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();

    }

    /**
     * 切换当前选中的小点
     */
    private void setCurDot(int positon) {
        // Out-of-range positions are ignored; with four images, only 0 to 3 pass.
        if (positon < 0 || positon > images.length - 1) {
            return;
        }
        dots[positon].setEnabled(true);
        dots[curIndex].setEnabled(false);
        curIndex = positon;
    }


    /**
     * 设置当前的引导页
     */
    private void setCurView(int position) {
        // Same bounds as setCurDot. The dot itself updates once the pager reports the new page
        // through MyPageListener.
        if (position < 0 || position >= images.length) {
            return;
        }
        viewPager.setCurrentItem(position);
    }

    /**
     * 每个页面的Point
     */
    private void initDots() {
        // One dot per guide image. Every dot starts disabled, and only the first is enabled at the
        // end.
        dots = new ImageView[images.length];
        int dot_width = getResources().getDimensionPixelSize(R.dimen.point_width);

        // 循环取得小点图片
        for (int i = 0; i < images.length; i++) {
            dots[i] = new ImageView(this);
            dots[i].setImageResource(R.drawable.dot_shape_logo);
            int dot_margin = getResources().getDimensionPixelSize(R.dimen.point_margin);
            dots[i].setEnabled(false);// 都设为未选中
            dots[i].setTag(i);// 设置位置tag，方便取出与当前位置对应

            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(dot_width, dot_width);
            // The last dot gets no right margin, so the row ends without a trailing gap.
            if (i == images.length - 1) {
                layoutParams.rightMargin = 0;
            } else {
                layoutParams.rightMargin = dot_margin;
            }
            dotsLayout.addView(dots[i], layoutParams);
        }

        curIndex = 0;
        dots[curIndex].setEnabled(true);// 设置为选中状态
    }

    /**
     * Only onPageSelected acts. It keeps the enabled dot in step with the page shown, whether that
     * page was reached by swiping or through setCurView.
     */
    class MyPageListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageSelected(int position) {
            setCurDot(position);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Either result code updates the remembered account from the returned intent, so the next
        // LoginAct launch receives it; any other result code leaves it unchanged.
        if(resultCode == login_requestCode) {
            account = intent.getStringExtra("account");
        } else if(resultCode == register_requestCode) {
            account = intent.getStringExtra("account");
        }
        super.onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    protected void releaseVariable() {
        super.releaseVariable();
        viewPager = null;
        if(dotsLayout != null) {
            dotsLayout.removeAllViews();
        }
        dotsLayout = null;
        for(ImageView dot : dots) {
        }
    }

    @Override
    protected void initViews() {
        loginTextView = (TextView) findViewById(R.id.login_text);
        registerTextView = (TextView) findViewById(R.id.register_text);
        viewPager = (MyViewPager) findViewById(R.id.viewpager);
        dotsLayout = (LinearLayout) findViewById(R.id.ll);
        viewPager.setHorizontalScrollBarEnabled(true); //设置横向滑动条显示
        MyPageListener listener = new MyPageListener();
        // Page changes reach setCurDot through this listener.
        viewPager.setOnPageChangeListener(listener);
        viewPager.setScrollable(true);
        // The adapter receives the same images array that sizes the dots, which keeps the number
        // of pages and dots equal.
        viewPager.setAdapter(new LoginOrRegisterPagerAdapter(this, images));
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initEvents() {
        loginTextView.setOnClickListener(this);
        registerTextView.setOnClickListener(this);
    }

    @SuppressWarnings("unused")
    @Override
    protected void initController() {
        // Uses the application context rather than the activity. onDestroy later casts controller
        // back to LoginController.
        controller = new LoginController(getApplicationContext(), handler, getElneriaLoading()
        );
    }

    @Override
    protected void setTitle() {
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.login_text:
                //登录
                if(!ModUtils.isFastDoubleClick()) {
                    Intent intent = new Intent(LoginOrRegisterAct.this, LoginAct.class);
                    intent.putExtra("imagID", viewPager.getCurrentItem());
                    intent.putExtra("isFrom", 0);
                    if(account != null) {
                        intent.putExtra("account", account);
                    }
                    startActivityForResult(intent, login_requestCode);
                    // Replaces the default opening transition with the dialog_enter animation.
                    overridePendingTransition(R.anim.dialog_enter, R.anim.activity_up);
                }
                break;
            case R.id.register_text:
                //注册
                if(!ModUtils.isFastDoubleClick()) {
                    Intent intent_ = new Intent(LoginOrRegisterAct.this, LoginAct.class);
                    intent_.putExtra("imagID", viewPager.getCurrentItem());
                    intent_.putExtra("isFrom", 1);
                    if(account != null) {
                        intent_.putExtra("account", account);
                    }
                    startActivityForResult(intent_, register_requestCode);
                    overridePendingTransition(R.anim.dialog_enter, R.anim.activity_up);
                }
                break;
        }
    }

    /**
     * Receives broadcasts matching the ACTION_FINISHED filter from onCreate and closes this
     * screen.
     */
    private BroadcastReceiver  mReceiver  =  new  BroadcastReceiver() {
        @SuppressWarnings("deprecation")
        @Override
        public  void  onReceive(Context context, Intent intent) {
            ElneriaLog.i("qianmo2","  loginOrregister-----    BroadcastReceiver");
            finish();
        }
    };
}
