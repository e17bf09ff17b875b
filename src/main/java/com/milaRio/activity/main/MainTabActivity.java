/*
 * Main screen of the app. It hosts five tab fragments in one container and switches between them
 * through a RadioGroup wired up by FragmentTabAdapter. The central weigh button is routed to the
 * right weighing, baby-record or purchase screen based on the current role, stored scale records,
 * VIP state, and Bluetooth and location state. onCreate must fill the fragment list before
 * initView hands it to the adapter, then registers a home-key receiver and a NotifyUtils observer
 * that onDestroy removes again. Red dots on the discovery and settings tabs are mirrored in fields
 * and in "user-Info" SharedPreferences keys, driven by update() events and cleared when the tab is
 * selected. Two handlers carry controller results back: the anonymous handler for
 * WelcomeController and SettingsController, and DeviceHandler for DeviceController.
 */
package com.milaRio.activity.main;

import android.Manifest;
import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PersistableBundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTabHost;
import android.text.SpannableString;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewStub;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.milaRio.R;
import com.milaRio.ThreadPoolExecutor.PicThreadPoolExecutor;
import com.milaRio.ThreadPoolExecutor.PriorityRunnable;
import com.milaRio.activity.baby.BabyHeightOrHeadActivity;
import com.milaRio.activity.base.ElneriaFragmentActivity;
import com.milaRio.activity.discovery.DiscoveryWebView;
import com.milaRio.activity.dynamic.BabyRecordDetails;
import com.milaRio.activity.flutter.BaseFlutterActivity;
import com.milaRio.activity.flutter.WeightScaleActivity;
import com.milaRio.activity.messages.MsgNotificationAct;
import com.milaRio.activity.permission.PermissionRemindActivity;
import com.milaRio.activity.weight.BroadCastWeightingActivity;
import com.milaRio.activity.weight.NoLatinWeightingActivity;
import com.milaRio.activity.weight.VirtualRoleWeightingActivity;
import com.milaRio.activity.weight.WeightingActivity;
import com.milaRio.adapter.FragmentTabAdapter;
import com.milaRio.app.ElneriaApplication;
import com.milaRio.burncamp.data.source.CacheUtil;
import com.milaRio.burncamp.display.PlayActivity;
import com.milaRio.burncamp.display.PlayService;
import com.milaRio.commonlibrary.activity.NewPayActivity;
import com.milaRio.commonlibrary.entity.UserVipEntity;
import com.milaRio.commonlibrary.entity.VipGoodsInfo;
import com.milaRio.commonlibrary.internet.core.RequestEntity;
import com.milaRio.commonlibrary.internet.core.ResponseEntity;
import com.milaRio.commonlibrary.log.ElneriaLog;
import com.milaRio.commonlibrary.notify.NotifyEvent;
import com.milaRio.commonlibrary.notify.NotifyUtils;
import com.milaRio.commonlibrary.pay.VipDataModel;
import com.milaRio.commonlibrary.pay.VipOrderEntity;
import com.milaRio.commonlibrary.util.DateUtils;
import com.milaRio.commonlibrary.util.MD5Util;
import com.milaRio.commonlibrary.util.PermissionUtil;
import com.milaRio.commonlibrary.util.ElneriaToast;
import com.milaRio.controller.BaseController;
import com.milaRio.controller.DeviceController;
import com.milaRio.controller.SettingsController;
import com.milaRio.controller.WelcomeController;
import com.milaRio.db.OperationDB;
import com.milaRio.db.OperationDB_BodyIndex;
import com.milaRio.db.OperationDB_Latin_record;
import com.milaRio.db.OperationDB_Role;
import com.milaRio.db.OperationDB_User;
import com.milaRio.fragment.DiscoveryFriendFragment;
import com.milaRio.fragment.DynamicFragment;
import com.milaRio.fragment.SettingsFragment;
import com.milaRio.fragment.TrendAnalyseFragment;
import com.milaRio.fragment.WeightFragment;
import com.milaRio.gettui.FriendsPushJump;
import com.milaRio.huanxin.DemoHelperNew;
import com.milaRio.internet.core.AliYunUploadFiles;
import com.milaRio.internet.core.AsyncMessageUtils;
import com.milaRio.internet.core.HttpUtils;
import com.milaRio.internet.core.ElneriaAliYunUploadCallBack;
import com.milaRio.internet.http.JsonHttpResponseHandler;
import com.milaRio.model.baby.BabyModel;
import com.milaRio.model.dynamic.ChangeRoleEntity;
import com.milaRio.model.dynamic.TimeLineEntity;
import com.milaRio.model.dynamic.UpLoadMixData;
import com.milaRio.model.login.RoleEntity;
import com.milaRio.model.login.UpgradeVersionInfo;
import com.milaRio.model.settings.Latin_mac_record_entity;
import com.milaRio.model.theme.MainTabModel;
import com.milaRio.model.theme.ThemeModel;
import com.milaRio.observable.dynamic.DynamicDataChange;
import com.milaRio.sHealth.SHWeightHelper;
import com.milaRio.sHealth.isSamsungHealthy;
import com.milaRio.special.shaped.dynamic.NoLatinTips;
import com.milaRio.special.shaped.dynamic.WaveEntity;
import com.milaRio.sport.SamsungSynPedometerService;
import com.milaRio.statistics.StatisticsManager;
import com.milaRio.theme.ThemeManager;
import com.milaRio.utils.AppUtil;
import com.milaRio.utils.DynTipUtils;
import com.milaRio.utils.ModUtils;
import com.milaRio.utils.NetWorkUtils;
import com.milaRio.utils.PhoneUitl;
import com.milaRio.utils.ElneriaFileUtils;
import com.milaRio.utils.SharedPreferenceUtils;
import com.milaRio.utils.ThirdJump;
import com.milaRio.utils.WebViewUtils;
import com.milaRio.widget.dialog.DialogFactory;
import com.samsung.android.sdk.healthdata.HealthDataStore;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;

import java.io.File;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

import org.json.JSONException;
import org.json.JSONObject;

public class MainTabActivity extends ElneriaFragmentActivity implements View.OnClickListener, isSamsungHealthy.s_healthListener, Observer, View.OnTouchListener, VipDataModel.RequestCallback {
    private static final String TAG = "MainTabActivity";
    /**
     * Request code used when handlerWeigh asks the system to turn Bluetooth on; onActivityResult
     * has no branch of its own for it, so no weighing screen is opened from that result.
     */
    public static final int REQUEST_ENABLE_BT = 3;
    public static final String ISFROMPREPARE = "isfromprepare";
    /**
     * Threshold compared with the version code of the stored upgrade info in setIsNewRegister: a
     * stored code below 57 marks every role as not newly registered.
     */
    public static final int V3_1_VERSION_CODE = 57;
    /**
     * Request code for BabyHeightOrHeadActivity; when it returns, onActivityResult switches back
     * to the dynamic tab.
     */
    private static final int TYPE_BABYADD = 852;
    /**
     * Tab numbers are 1-based while the fragments list and the RadioGroup children are 0-based, so
     * code converts with CONST - 1 or index + 1, e.g. DETECTION 4 maps to fragments.get(3).
     */
    public static final int DYNAMIC = 1;//动态页
    public static final int TREND = 2;//趋势分析页
    public static final int WEIGHT = 3;//称重页
    public static final int DETECTION = 4;//发现页
    public static final int SETTING = 5;//设置页
    /**
     * Static flag read in onPause: when it is true and ThirdJump.instance exists, the pending jump
     * is confirmed there.
     */
    public static boolean isHome = false;//点击了手机的home键，启动服务不走UserJustWeightActivity那里
    public final static int MESSAGE_WHAT_LOADING_START = 1024; // 开始加载提示
    public static String SHOWTOAST = "showToast";
    /**
     * Set true in onCreate and by the home-key receiver; onResume consumes it once to request the
     * skin red point, so that request runs on first resume and after each return from the home
     * screen.
     */
    public static boolean ISCLICKHOME = true;
    FragmentTabAdapter tabAdapter;
    private Class mFragmentArray[] = {DynamicFragment.class, TrendAnalyseFragment.class, WeightFragment.class,
            DiscoveryFriendFragment.class, SettingsFragment.class};
    private int[] mImageArray = new int[]{R.drawable.tab_dynamic_btn,
            R.drawable.tab_trend_btn, R.drawable.tab_weight_btn,
            R.drawable.tab_discovery_btn, R.drawable.tab_settings_btn};
    /**
     * The length of this array (five) drives every loop over rgs children, so the RadioGroup must
     * hold the five tab RadioButtons as its first children, in tab order, or the casts fail.
     */
    private int[] mTextArray = new int[]{R.string.maintab_dynamic
            , R.string.maintab_trend, R.string.maintab_weight,
            R.string.maintab_friend, R.string.maintab_settings};
    /**
     * Back-press guard: true for 2000 ms after the first back press, during which a second press
     * exits the app.
     */
    private Boolean isExit = false;
    /**
     * These two fields mirror whether the settings and discovery tab dots are showing; the tab
     * listener only clears the stored prefs when they are true.
     */
    private boolean mShowSettingRed = false;
    private boolean mShowDiscoveryRed = false;
    private FragmentTabHost mTabHost;//tab根布局
    private View maintab_titlelayout;
    private RadioGroup rgs;
    private RadioButton tab_rb_a;
    private RadioButton tab_rb_trend;
    private RadioButton tab_rb_discovery;
    private RadioButton tab_rb_setting;
    private RadioButton weightRadioButton;
    private View setting_red;
    private View discovery_red;
    private View main_rl;
    private ImageView weightImg;
    private LinearLayout liner_redPoint;
    private LayoutInflater mLayoutInflater;
    private BaseController controller;
    private SettingsController settingsController;
    private ElneriaApplication app;
    private DialogFactory dialog;
    private boolean isfromprepare;
    private int attendMode;
    private DeviceController deviceController;
    /**
     * Must exist before initController runs, because DeviceController is built with this handler.
     */
    private DeviceHandler deviceHandler;
    /**
     * Filled in onCreate before initView; the order must match both the RadioGroup order and the
     * DYNAMIC..SETTING constants, since code reads fragments.get(CONST - 1) and casts the result.
     */
    public List<Fragment> fragments = new ArrayList<>();
    private isSamsungHealthy isSam;
    /**
     * Becomes true after the first failed VIP goods request. From then on the buy button
     * re-requests the goods, a success goes straight to purchase, and a further failure shows the
     * error toast.
     */
    private boolean lastGetVipInfoIsFail = false;

    private RelativeLayout babyRecordGuide;
    private ImageView babyRecordImg;
    private RelativeLayout babyAddDataLayout;
    private LinearLayout babyAddWeight, babyAddHeight, babyAddHeadCircumference;
    private ImageView babyCenterImg;
    private Animation weightItemInAnimation, heightItemInAnimation, headItemInAnimation;
    private Animation weightItemOutAnimation, heightItemOutAnimation, headItemOutAnimation;
    private Animation itemLargeAnimation, itemSmallAnimation;
    private Animation centerImgRotateAnimation, centerImgRotateOutAnimation;
    private AlphaAnimation showAlphaAnimation, alphaAnimation;


    private RelativeLayout buyBtn;
    private TextView remindView;
    private TextView priceView;
    private TextView oldPriceView;
    private VipGoodsInfo vipGoodsInfo;
    private VipDataModel vipDataModel;
    private TextView notifyContentView;
    private LinearLayout notifyTitleView;
    private BroadcastReceiver mReceiver;
    private LocationManager lm; // 位置管理器
    private String qq_open_id = "";
    private BluetoothAdapter mBtAdapter;
    /**
     * Set false only when openBle switched the adapter on itself; onDestroy then turns Bluetooth
     * off again, leaving a user-enabled adapter alone.
     */
    private boolean BLUETOOTH_IS_ENABLE_BEFORE = true;
    /**
     * Server base chosen in handlerNotify; getMethodStr strips exactly this many characters from
     * the push URL, so it must be set before createUrl runs.
     */
    private String URL = "";
    /**
     * Seconds since the epoch, set in handlerNotify; createUrl uses the same value both as the
     * timestamp parameter and inside the signature, so the two always agree.
     */
    private long timestamp;
    /**
     * Upload callback for the Bluetooth log. Success deletes the local bluetooth.txt; failure
     * leaves the file in place, so the next onDestroy uploads it again.
     */
    private ElneriaAliYunUploadCallBack elneriaCallBack = new ElneriaAliYunUploadCallBack() {
        @Override
        public void onSuccess(PutObjectRequest request, PutObjectResult result, String bucket, String objKey) {
            //上传成功，删除本地的log
            String bluetoothPath = ElneriaFileUtils.getSDPath() + "/elneria/bluetooth/";
            File file = new File(bluetoothPath + "bluetooth.txt");
            if (file.exists()) {
                file.delete();
            }
        }

        @Override
        public void onFailured(PutObjectRequest request, ClientException clientException, ServiceException serviceException, String bucket) {
        }
    };
    /**
     * Receives results from WelcomeController and SettingsController, which initController gives
     * this handler. Every message is dropped while app is still null.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (app == null) {
                return;
            }
            switch (msg.what) {
                // Both codes recompute the per-role new-register flags on the thread pool for the
                // current user.
                case 4098:
                case 4101:
                    setIsNewRegister(app, app.getUser_id());
                    break;
                // Refreshes the weigh-tab icon and may switch Bluetooth on, the same work done
                // directly when the device-list switch is on.
                case 4104:
                    refreshBottomIconAndBle();
                    break;
                // msg.obj must be a JSONObject with count, myFatBurnUrl and orderId. A count above
                // zero builds a type-51 timeline entry for the main role. A missing key throws
                // JSONException, which is swallowed, so nothing is stored or notified.
                case 4116:
                    try {
                        JSONObject reobj = (JSONObject) msg.obj;
                        if(reobj.getInt("count")>0){
                                //需要刷新
                            JSONObject result = new JSONObject();
                            result.put("description", getResources().getString(R.string.burn_fat_activation_item_content));
                            result.put("pageUrl", reobj.getString("myFatBurnUrl"));
                            long orderid=reobj.getLong("orderId");
                            result.put("orderId",orderid);
                            TimeLineEntity entity = new TimeLineEntity();
                            entity.setLocal_time(System.currentTimeMillis());
                            entity.setDate(DateUtils.changeTimeStampToFormatTime(System.currentTimeMillis(), "yyyyMMdd"));
                            entity.setType(51);//燃脂营详情页面
                            entity.setContent(result.toString());
                            entity.setRole_id(app.getMainRole().getRole_id());
                            WaveEntity waveEntity = new WaveEntity();
                            // At most one type-51 entry per main role is kept. With none stored,
                            // the new entry is inserted and given to waveEntity as new. With one
                            // stored under a different orderId, it is updated in place and keeps
                            // its id. With the same orderId, waveEntity stays empty but the notify
                            // below still fires.
                            TimeLineEntity oldEntity =  OperationDB.queryTimeLineDataByType(MainTabActivity.this,app.getMainRole().getRole_id(),51);
                            if (oldEntity == null) {
                                //如果没有
                                // 插入数据库时加入此数据
                                long id = OperationDB.insertTimeLineIndexDB(MainTabActivity.this, entity);
                                waveEntity.setTimeLineEntity(entity);
                                entity.setId(id);
                            }else {
                                //如果有，判断是不是最新的订单
                                    if(oldEntity.getOrderId()!=orderid){
                                        //如果不一致，更新数据库中的这条timeline
                                        OperationDB.updateTimeLineIndex(MainTabActivity.this, oldEntity.getId(), entity);
                                        waveEntity.setUpdateEntity(entity);
                                        entity.setId(oldEntity.getId());
                                    }

                            }
                            // Runs after the id is assigned on either path, so the entry passed
                            // through waveEntity carries its database id.
                            entity.initDynData();
                                // The entry belongs to the main role, so the feed is only told
                                // when the role being viewed is the main role.
                                if (app.getCurrentRole() != null&&app.getCurrentRole().getRole_id() == app.getMainRole().getRole_id()) {
                                    DynamicDataChange.getInstance().notifyDataChange(waveEntity);
                                }
                        }
                    }catch (JSONException e){

                    }
                    break;
            }
        }
    };

    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The steps below are order-dependent: the handlers and controllers, the fragment list,
        // the Bluetooth adapter and then the views are each needed by the step that follows.
        ElneriaLog.i("ABC", "onCreate");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.win_maintab);
        // Ensures the first onResume fetches the skin red point.
        ISCLICKHOME = true;
        // Offers to resume video playback if a position was cached; this is done before any tab UI
        // is built.
        continueVideo();
        // Created before initController so DeviceController receives a live handler.
        deviceHandler = new DeviceHandler(this);
        app = AppUtil.getApp(this);
        this.app.addActivity(this);
        initController();
        app.registerSuperProperties();
        AsyncMessageUtils.getFisrtWeightTime(app);
        //获取设备升级信息，保存进数据库
        AsyncMessageUtils.getDeviceUpdateInfo(getApplicationContext(), app.getUser_id());
        // Read before initView, which starts a weighing activity right away when this extra is
        // true.
        isfromprepare = this.getIntent().getBooleanExtra(ISFROMPREPARE, false);
        attendMode = getIntent().getIntExtra("attendMode", 0);
        // 初始化页面控件

        fragments.add(new DynamicFragment());//动态页
        fragments.add(new TrendAnalyseFragment());//趋势分析页
        fragments.add(new WeightFragment());//称重页
        fragments.add(new DiscoveryFriendFragment());//发现页
        fragments.add(new SettingsFragment());//设置页
        // Must run before initView: initView reaches openBle through handlerDeviceToBleAndUi, and
        // openBle needs mBtAdapter.
        initBle();
        initView();
        initEvents();
        // 广播过滤器
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        mReceiver = new BroadcastReceiver() {
            final static String SYSTEM_REASON = "reason";
            final static String SYSTEM_HOME_KEY = "homekey"; // home key
            final static String SYSTEM_RECENT_APPS = "recentapps"; // long press
            // home key



            @Override
            public void onReceive(Context context, Intent intent) {
                // Broadcasts without a reason extra are ignored; the recent-apps reason is
                // recognised but does nothing.
                String reason = intent.getStringExtra(SYSTEM_REASON);
                if (reason != null) {
                    if (reason.equals(SYSTEM_HOME_KEY)) {
                        ISCLICKHOME = true;
                        ElneriaLog.i("elneria44", "home");
                    } else if (reason.equals(SYSTEM_RECENT_APPS)) {
                       /*long press home key or "Recent
                       apps" button*/
                    }
                }
            }
        };
        // Paired with unregisterReceiver in onDestroy.
        registerReceiver(mReceiver, filter);
        // Registers this activity as an Observer; events arrive in update() until onDestroy
        // unregisters it.
        NotifyUtils.getDefault().register(this);
        // Samsung Health authorisation runs only when ModUtils.check passes and the per-user flag
        // is still true; the flag is then saved as false, so it runs once per user. Results come
        // back through the is_s_health_* callbacks.
        if (ModUtils.check(this) && SharedPreferenceUtils.getS_healthAuth_byUser(this.getApplicationContext(), String.valueOf(app.getUser_id()))) {
            isSam = new isSamsungHealthy(this);
            isSam.setS_healthListener(this);
            isSam.isS_health(SharedPreferenceUtils.isClosedStep(this.getApplicationContext()));
            SharedPreferenceUtils.saveS_healthAuth_byUser(this.getApplicationContext(), String.valueOf(AppUtil.getApp(this).getUser_id()), false);//记录已打开过一次
        }
        if (app != null) {
            AsyncMessageUtils def = new AsyncMessageUtils(this, loadingDialog);
            def.uploadActive_log(this, app.getUser_id());
        }
        isFromQQ();
        StatisticsManager.statistics((ElneriaApplication) getApplicationContext(), 20100,
                20101, 1, "");
        // Runs on the thread pool and only asks the server when no upgrade info is stored locally.
        getUpgradeMsgAndUpdateNotify(this, app.getUser_id());
        // The launch intent goes through the same push and friend handling that onNewIntent
        // applies to later intents.
        handlerNotify(this.getIntent());
        DemoHelperNew.getInstance().checkForRegOrLogin(this, app.getUser_id(), app.getUser_id());

        NoLatinTips.statistics(220001);
        OpenFriend(getIntent());
    }

    /**
     * On API 18 and above the adapter comes from BluetoothManager, otherwise from the default
     * adapter. Either can be null on hardware without Bluetooth, which is why openBle and
     * handlerWeigh check it for null.
     */
    private void initBle() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            final BluetoothManager bluetoothManager =
                    (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
            mBtAdapter = bluetoothManager.getAdapter();
        } else {
            mBtAdapter = BluetoothAdapter.getDefaultAdapter();
        }

        // A failing DemoHelperNew init is logged and swallowed, so onCreate continues.
        try {
            DemoHelperNew.getInstance().init(this);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * A cached index above zero means a saved playback position. Cancel clears it; continue starts
     * PlayService with flag 6, then PlayActivity.
     */
    private void continueVideo() {
        int index = CacheUtil.getIndex(MainTabActivity.this);
        if (index > 0) {
            final DialogFactory dialogFactory = new DialogFactory(this);
            dialogFactory.createDialogTemplateOne(getString(R.string.v_continue_content), getString(R.string.v_a_cancel), getString(R.string.v_continue), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CacheUtil.clearIndex(app);
                    dialogFactory.dismiss();
                }
            }, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(MainTabActivity.this, PlayService.class);
                    intent.putExtra("flag", 6);
                    startService(intent);

                    Intent i = new Intent(MainTabActivity.this, PlayActivity.class);
                    startActivity(i);
                    dialogFactory.dismiss();
                }
            });

        }
    }


    /**
     * Binds views, shows stored red dots, may jump straight to weighing, wires the tab adapter and
     * its change listener, and finally applies the theme.
     */
    private void initView() {
        main_rl = findViewById(R.id.main_rl);
        weightImg = (ImageView) findViewById(R.id.weight_img);
        // 获取底部菜单子控件
        tab_rb_a = (RadioButton) findViewById(R.id.tab_rb_a);
        tab_rb_trend = (RadioButton) findViewById(R.id.tab_rb_b);
        tab_rb_discovery = (RadioButton) findViewById(R.id.tab_rb_d);
        tab_rb_setting = (RadioButton) findViewById(R.id.tab_rb_e);
        weightRadioButton = (RadioButton) findViewById(R.id.tab_rb_c);
        liner_redPoint = (LinearLayout) findViewById(R.id.liner_redPoint);
        discovery_red = findViewById(R.id.discovery_red);
        setting_red = findViewById(R.id.setting_red);
        RoleEntity role = app.getCurrentRole();
        RoleEntity mainRole = app.getMainRole();
        // The baby overlay is inflated only for a baby role; for other roles babyAddDataLayout
        // stays null until initBabyLayout is called, and showBabyAddDataLayout then does nothing.
        if (role != null && role.isBaby()) {
            initBabyLayout();
        }
        // The discovery dot needs both the tab-level flag and the inner discover flag to be true;
        // these are the same prefs that the tab listener and update() write.
        Boolean isInTab = (Boolean) SharedPreferenceUtils.getValue(this, "user-Info", "red_tab_discover", Boolean.class);
        Boolean isInDiscover = (Boolean) SharedPreferenceUtils.getValue(this, "user-Info", "red_discover", Boolean.class);
        if (isInTab && isInDiscover) {
            showDiscoveryReddot();
        }
        // The friend and settings dots only apply when the current role is the main role.
        if (role != null && mainRole != null && role.getRole_id() == mainRole.getRole_id()) {
            Boolean isInTabLook = (Boolean) SharedPreferenceUtils.getValue(this, "user-Info", "red_tab_discover", Boolean.class);
            Boolean isInDiscoverLook = (Boolean) SharedPreferenceUtils.getValue(this, "user-Info", "red_friend", Boolean.class);
            if (isInTabLook && isInDiscoverLook) {
                showDiscoveryReddot();
            }
            Boolean isInTabSetting = (Boolean) SharedPreferenceUtils.getValue(this, "user-Info", "red_tab_setting", Boolean.class);
            if (isInTabSetting) {
                showSettingReddot();
            }
        }

        if (isfromprepare) {
            Intent intent;
            // attendMode 5 opens BroadCastWeightingActivity; any other value, including the
            // default 0, opens WeightingActivity.
            if (attendMode == 5) {
                intent = new Intent(MainTabActivity.this,
                        BroadCastWeightingActivity.class);
            } else {
                intent = new Intent(MainTabActivity.this,
                        WeightingActivity.class);
            }
            intent.putExtra(ISFROMPREPARE, true);
            startActivity(intent);
            overridePendingTransition(-1, -1);
        }

        rgs = (RadioGroup) findViewById(R.id.tabs_rg);

        // Binds rgs to the fragment container; this listener's index is the 0-based fragment
        // position.
        tabAdapter = new FragmentTabAdapter(this, fragments, R.id.realtabcontent, rgs);
        //-------------------------初始化文字背景颜色--------------start--------
        for (int i = 0; i < mTextArray.length; i++) {
            RadioButton rb = (RadioButton) rgs.getChildAt(i);
            if (i == 0) {
                rb.setTextColor(getResources().getColor(R.color.tab_item_text_sel));
            } else {
                rb.setTextColor(getResources().getColor(R.color.tab_item_text_nor));
            }
        }
        //-------------------------初始化文字背景颜色--------------finish-------
        tabAdapter.setOnRgsExtraCheckedChangedListener(new FragmentTabAdapter.OnRgsExtraCheckedChangedListener() {
            @Override
            public void OnRgsExtraCheckedChanged(RadioGroup radioGroup, int checkedId, int index) {
                // tabStatics expects the 1-based constants, hence index + 1.
                tabStatics(index + 1);
                System.out.println("Extra---- " + index + " checked!!! ");
                ElneriaLog.i("test", "index" + index);
                callbackDynFragment(index);
                app.clickFragment = index;
                disposeTabStatistics(index);
                ThemeModel currentTheme = ThemeManager.getInstance().getCurrentTheme();
                // Falls back to default colours when there is no theme, it is the default version,
                // or it has not finished loading.
                boolean isDefault = currentTheme == null || currentTheme.getVersion() == ThemeModel.DEFAULT_THEME_ID || !currentTheme.isCompleted();
                if (!isDefault) {
                    rgs.setBackgroundDrawable(new BitmapDrawable(currentTheme.getTabBg()));
                }
                for (int i = 0; i < mTextArray.length; i++) {
                    RadioButton rb = (RadioButton) radioGroup.getChildAt(i);
                    if (index == i) {
                        if (isDefault) {
                            rb.setTextColor(getResources().getColor(R.color.tab_item_text_sel));
                        } else {
                            refreshTab(i + 1, true, currentTheme);
                        }
                        // Selecting the discovery tab (index 3) or the settings tab (index 4)
                        // hides its dot and writes the pref false, so the dot stays hidden after a
                        // restart.
                        if (mShowDiscoveryRed && index == DETECTION - 1) {
                            mShowDiscoveryRed = false;
                            dissmissDiscoveryReddot();
                            SharedPreferenceUtils.putValue(MainTabActivity.this, "user-Info", "red_tab_discover", false);
                        }
                        if (mShowSettingRed && index == SETTING - 1) {
                            mShowSettingRed = false;
                            dissMissSettingReddot();
                            SharedPreferenceUtils.putValue(MainTabActivity.this, "user-Info", "red_tab_setting", false);
                        }
                    } else {
                        if (isDefault) {
                            rb.setTextColor(getResources().getColor(R.color.tab_item_text_nor));
                        } else {
                            refreshTab(i + 1, false, currentTheme);
                        }
                    }
                }
            }

            private void callbackDynFragment(int index) {
                getDynamicFragment();
            }
        });
        //------------------------------------------
        babyRecordGuide = (RelativeLayout) findViewById(R.id.baby_create_success_layout);
        babyRecordImg = (ImageView) findViewById(R.id.baby_record_img);
        babyRecordGuide.setOnClickListener(this);
        babyRecordImg.setOnClickListener(this);
        handlerDeviceToBleAndUi();
        // Passing true means that under the default theme nothing is redrawn and the fragment
        // titles are not refreshed; only a custom theme restyles the tabs here.
        initTabBg(true);
    }

    /**
     * 切换tab时候统计
     *
     * @param index
     */
    private void tabStatics(int index) {
        // Each 1-based tab constant maps to one analytics event name; any other value sends
        // nothing.
        if (index == DYNAMIC) {
            SensorsDataAPI.sharedInstance().track("ClickTabHomePage");
        } else if (index == TREND) {
            SensorsDataAPI.sharedInstance().track("ClickTabTrend");
        } else if (index == WEIGHT) {
            SensorsDataAPI.sharedInstance().track("ClickTabWeight");
        } else if (index == DETECTION) {
            SensorsDataAPI.sharedInstance().track("ClickTabFeatured");
        } else if (index == SETTING) {
            SensorsDataAPI.sharedInstance().track("ClickTabMine");
        }
    }

    /**
     * Shows the baby-record guide overlay and switches to the dynamic tab behind it.
     */
    public void initBabyRecordGuide() {
        babyRecordGuide.setVisibility(View.VISIBLE);
        setCurrentFragment(DYNAMIC);
    }

    /**
     * Idempotent through the null check, which matters because a ViewStub can only be inflated
     * once; a second inflate would find no stub.
     */
    public void initBabyLayout() {
        if (babyAddDataLayout != null) {
            return;
        }
        babyAddDataLayout = (RelativeLayout) ((ViewStub) findViewById(R.id.baby_add_data_layout)).inflate();
        babyAddDataLayout.setVisibility(View.GONE);
        babyAddDataLayout.setOnClickListener(this);
        babyAddWeight = (LinearLayout) babyAddDataLayout.findViewById(R.id.baby_weight_layout);
        babyAddHeight = (LinearLayout) babyAddDataLayout.findViewById(R.id.baby_height_layout);
        babyAddHeadCircumference = (LinearLayout) findViewById(R.id.baby_head_circumference_layout);
        babyCenterImg = (ImageView) findViewById(R.id.baby_center_img);

        findViewById(R.id.baby_center_layout).setOnClickListener(this);
        babyAddWeight.setOnTouchListener(this);
        babyAddHeight.setOnTouchListener(this);
        babyAddHeadCircumference.setOnTouchListener(this);
        babyAddWeight.setOnClickListener(this);
        babyAddHeight.setOnClickListener(this);
        babyAddHeadCircumference.setOnClickListener(this);

        buyBtn = (RelativeLayout) findViewById(R.id.buy_btn);
        remindView = (TextView) findViewById(R.id.remind_text);
        priceView = (TextView) findViewById(R.id.price);
        oldPriceView = (TextView) findViewById(R.id.old_price);
        // Adds strike-through to the original price while keeping anti-aliasing.
        oldPriceView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        notifyContentView = (TextView) findViewById(R.id.buy_notify_content);
        notifyTitleView = (LinearLayout) findViewById(R.id.buy_notify_title);
        buyBtn.setOnClickListener(this);

        // Each item gets its own Animation instance, so the staggered starts in
        // showBabyAddDataLayout and dismissBabyAddDataLayout do not share one animation's timing.
        weightItemInAnimation = AnimationUtils.loadAnimation(this, R.anim.baby_add_data_item_in);
        heightItemInAnimation = AnimationUtils.loadAnimation(this, R.anim.baby_add_data_item_in);
        headItemInAnimation = AnimationUtils.loadAnimation(this, R.anim.baby_add_data_item_in);
        weightItemOutAnimation = AnimationUtils.loadAnimation(this, R.anim.baby_add_data_item_out);
        heightItemOutAnimation = AnimationUtils.loadAnimation(this, R.anim.baby_add_data_item_out);
        headItemOutAnimation = AnimationUtils.loadAnimation(this, R.anim.baby_add_data_item_out);
        itemLargeAnimation = AnimationUtils.loadAnimation(this, R.anim.baby_add_data_item_large);
        itemSmallAnimation = AnimationUtils.loadAnimation(this, R.anim.baby_add_data_item_small);
        centerImgRotateAnimation = AnimationUtils.loadAnimation(this, R.anim.baby_center_img_rotate);
        centerImgRotateOutAnimation = AnimationUtils.loadAnimation(this, R.anim.baby_center_img_rotate_out);
        // Fade-in goes from 0 to 1 over 200 ms; fade-out goes from 0.7 to 0 over 90 ms.
        showAlphaAnimation = new AlphaAnimation(0f, 1f);
        showAlphaAnimation.setDuration(200);
        alphaAnimation = new AlphaAnimation(.7f, 0f);
        alphaAnimation.setDuration(90);

        alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The overlay is only removed from layout after the fade-out ends, so the fade is
                // visible.
                babyAddDataLayout.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        // Chains the close sequence: when the centre image finishes rotating out, the overlay
        // fades, and that fade's end hides it.
        centerImgRotateOutAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                babyAddDataLayout.startAnimation(alphaAnimation);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }


    /**
     * With the device-list switch pref on, the icon and Bluetooth state are refreshed immediately.
     * Otherwise, only when online, WelcomeController is asked for the device list. Offline,
     * nothing happens.
     */
    private void handlerDeviceToBleAndUi() {
        if (SharedPreferenceUtils.getDownloadDeviceListSwitch(getApplicationContext())) {
            refreshBottomIconAndBle();
        } else {
            if (NetWorkUtils.isNetworkConnected(getApplicationContext())) {
                if (controller != null)
                    ((WelcomeController) controller).getDeviceList(app.getUser_id());
            }
        }
    }

    private void refreshBottomIconAndBle() {
        disposeTabWeightIcon(getApplicationContext(), app.getUser_id());
        openBle();
    }

    /**
     * 需要时开启蓝牙
     */
    private void openBle() {
        boolean isS3AndLatin = OperationDB_Latin_record.isHasS3Lite(getApplication(), 3, app.getUser_id());
        boolean isS1S2 = OperationDB_Latin_record.isHasNotS3Lite(getApplication(), 3, app.getUser_id());
        if (!isS3AndLatin || isS1S2) {
            //开了蓝牙才能称重
            if (mBtAdapter != null && !mBtAdapter.isEnabled()) {
                mBtAdapter.enable();
                BLUETOOTH_IS_ENABLE_BEFORE = false;
            } else {
                BLUETOOTH_IS_ENABLE_BEFORE = true;
            }
        }
    }

    /**
     * Picks the weigh icon from the theme bitmaps or from built-in drawables. A baby role gets the
     * baby icon; other roles get the Wi-Fi icon when hasOnlyWifi is true. The label becomes
     * baby_record for babies. Requires a non-null current role.
     */
    public void disposeTabWeightIcon(Context context, long userId) {
        final ThemeModel currentTheme = ThemeManager.getInstance().getCurrentTheme();
        boolean isDefault = currentTheme == null || currentTheme.getVersion() <= ThemeModel.DEFAULT_THEME_ID || !currentTheme.isCompleted();
        if (!isDefault) {
            if (app.getCurrentRole().isBaby()) {
                weightImg.setImageBitmap(currentTheme.getWeightTab().getBabyWeightBitmap());
            } else {
                weightImg.setImageBitmap(OperationDB_Latin_record.hasOnlyWifi(context, userId) ? currentTheme.getWeightTab().getTabNormalTwoBitmap() : currentTheme.getWeightTab().getTabNormalBitmap());
            }
        } else {
            if (app.getCurrentRole().isBaby()) {
                weightImg.setImageResource(R.drawable.icon_baby_weight);
            } else {
                weightImg.setImageResource(OperationDB_Latin_record.hasOnlyWifi(context, userId) ? R.drawable.icon_weight_wifi : R.drawable.icon_weight);
            }
        }
        weightRadioButton.setText(getString(app.getCurrentRole().isBaby() ? R.string.baby_record : R.string.maintab_weight));
    }

    /**
     * 底部导航栏统计
     *
     * @param index
     */
    protected void disposeTabStatistics(int index) {
        switch (index) {
            case 0:
                StatisticsManager.statistics((ElneriaApplication) getApplicationContext(), 20100,
                        20101, 1, "");
                break;
            case 1:
                StatisticsManager.statistics((ElneriaApplication) getApplicationContext(), 20100,
                        20102, 1, "");
                break;
            case 3:
                StatisticsManager.statistics((ElneriaApplication) getApplicationContext(), 20100,
                        20104, 1, "");
                break;
            case 4:
                StatisticsManager.statistics((ElneriaApplication) getApplicationContext(), 20100,
                        20105, 1, "");
                break;
        }
    }

    @Override
    protected void initEvents() {
        // The weigh image, not its RadioButton, carries the weigh click handled in onClick.
        weightImg.setOnClickListener(this);
    }

    /**
     * Builds a tab indicator from item_maintab with the icon and label at the given 0-based index.
     */
    private View getTabItemView(int index) {
        View view = mLayoutInflater.inflate(R.layout.item_maintab, null);

        ImageView imgv = (ImageView) view.findViewById(R.id.maintab_item_imgv);
        imgv.setImageResource(mImageArray[index]);

        TextView textv = (TextView) view.findViewById(R.id.maintab_item_textv);
        textv.setText(mTextArray[index]);

        return view;
    }

    @Override
    public Resources getResources() { // 资源使用默认配置
        // On every call, resets the configuration to defaults and pushes it into the Resources
        // object before returning it, so lookups resolve against the default configuration rather
        // than the device's settings.
        Resources res = super.getResources();
        try {
            Configuration newConfig = new Configuration();
            newConfig.setToDefaults();//设置默认
            res.updateConfiguration(newConfig, res.getDisplayMetrics());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return res;
    }

    @Override
    protected void setTitle() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.weight_img://称重
                //防抖动
                if (ModUtils.isFastDoubleClick(1000L)) {
                    return;
                }
                // From API 23, Bluetooth scanning requires location, so GPS must be on and coarse
                // location granted. PermissionRemindActivity opens with isFrom 1 when the location
                // service is off and 2 when the permission is missing.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // 获取位置管理服务
                    lm = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);
                    if (lm.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                        if (PermissionUtil.checkPermission(
                                this, Manifest.permission.ACCESS_COARSE_LOCATION)) {// 已打开了位置权限
                            goWeightClick();
                        } else {
                            Intent intent = new Intent();
                            intent.setClass(this, PermissionRemindActivity.class);
                            intent.putExtra("isFrom", 2);
                            startActivity(intent);
                        }
                    } else {//位置服务未打开
                        Intent intent = new Intent();
                        intent.setClass(this, PermissionRemindActivity.class);
                        intent.putExtra("isFrom", 1);
                        startActivity(intent);
                    }
                } else {// android 6.0以下版本
                    goWeightClick();
                }
                break;
            // Tapping the centre runs the animated close sequence.
            case R.id.baby_center_layout:
                StatisticsManager.statistics((ElneriaApplication) getApplication(), 230000,
                        230002, 1, "");
                dismissBabyAddDataLayout();
                break;
            // Hides the overlay without animation. Users with no scale go to
            // NoLatinWeightingActivity; everyone else goes through BabyModel.goWeighting.
            case R.id.baby_weight_layout:
                StatisticsManager.statistics((ElneriaApplication) getApplication(), 230000,
                        230003, 1, "");
                babyAddDataLayout.setVisibility(View.GONE);
                if (NoLatinTips.isNoLatinUser(this)) {
                    startActivity(new Intent(this, NoLatinWeightingActivity.class));
                    overridePendingTransition(-1, -1);
                } else {
                    BabyModel.goWeighting(this);
                }
                break;
            case R.id.baby_height_layout:
                StatisticsManager.statistics((ElneriaApplication) getApplication(), 230000,
                        230004, 1, "");
                // Type 2 opens height entry and type 3 opens head-circumference entry in
                // BabyHeightOrHeadActivity.
                goAddBabyData(2);
                break;
            case R.id.baby_head_circumference_layout:
                StatisticsManager.statistics((ElneriaApplication) getApplication(), 230000,
                        230005, 1, "");
                goAddBabyData(3);
                break;
            // The guide image closes the guide and opens the add-data overlay in one tap.
            case R.id.baby_record_img:
                babyRecordGuide.setVisibility(View.GONE);
                showBabyAddDataLayout();
                break;
            case R.id.baby_create_success_layout:
                babyRecordGuide.setVisibility(View.GONE);
                break;
            case R.id.buy_btn:
                // After a failed goods fetch, the button fetches again, and getVipGoodsSuccess
                // then opens purchase directly. Otherwise purchase opens with the cached
                // vipGoodsInfo.
                if (lastGetVipInfoIsFail) {
                    showLoading();
                    vipDataModel.getVipGoodsDetail();
                } else {
                    startBuyModule();
                }
                break;
            default:
                break;
        }

    }

    private void goWeightClick() {
        // Sends the weigh-tab analytics event, since this click bypasses the RadioGroup listener.
        tabStatics(3);
        if (app.getCurrentRole().isBaby()) { // 婴儿版
            StatisticsManager.statistics((ElneriaApplication) getApplication(), 230000,
                    230001, 1, "");
            // VIP users get the overlay with the purchase prompt hidden. Non-VIP users see the
            // prompt, and the items are made unclickable; onTouch also swallows their touches.
            if (app.getCurrentUser().isVip()) {
                buyBtn.setVisibility(View.GONE);
                notifyContentView.setVisibility(View.GONE);
                notifyTitleView.setVisibility(View.GONE);
                showBabyAddDataLayout();
            } else {
                // 请求购买信息
                buyBtn.setVisibility(View.VISIBLE);
                notifyContentView.setVisibility(View.VISIBLE);
                notifyTitleView.setVisibility(View.VISIBLE);
                // vipType 0 selects the normal notice text; any other type selects the alternate
                // one.
                if (app.getCurrentUser().getVipType() == 0) {
                    notifyContentView.setText(getString(R.string.buy_vip_notify_for_baby_normal));
                } else {
                    notifyContentView.setText(getString(R.string.buy_vip_notify_for_baby));
                }

                babyAddWeight.setClickable(false);
                babyAddHeight.setClickable(false);
                babyAddHeadCircumference.setClickable(false);
                // VipDataModel is created lazily with this activity as its callback. Goods are
                // fetched once and cached; the overlay then opens from getVipGoodsSuccess or
                // requestFail.
                if (vipDataModel == null) {
                    vipDataModel = new VipDataModel(getApplicationContext(), this);
                }
                if (vipGoodsInfo == null) {
                    showLoading();
                    vipDataModel.getVipGoodsDetail();
                } else {
                    showBabyAddDataLayout();
                }
            }
        } else {
            // Users with no scale, including virtual roles, never reach the device-list path.
            if (NoLatinTips.isNoLatinUser(this)) {
                if (NoLatinTips.isVirtualRole(this)) {
                    startActivity(new Intent(this, VirtualRoleWeightingActivity.class));
                    overridePendingTransition(-1, -1);
                } else {
                    startActivity(new Intent(this, NoLatinWeightingActivity.class));
                    overridePendingTransition(-1, -1);
                }
                //进入无Latin页（包括虚拟角色）
                return;
            }
            // With zero bound scale records, the no-scale weighing page opens; otherwise the
            // device list decides which weighing page opens.
            int m_count = OperationDB_Latin_record.
                    selectLatin_mac_recordCount(this, app.getUser_id());
            if (m_count <= 0) {
                startActivity(new Intent(this, NoLatinWeightingActivity.class));
                overridePendingTransition(-1, -1);
                //没有Latin绑定记录的话也进入无Latin页（虚拟角色除外）
            } else {
                handlerClickGoWeigh();//有Latin绑定记录 跳转Latin相关页面
            }
        }
    }

    /**
     * 添加婴儿数据
     *
     * @param type
     */
    private void goAddBabyData(int type) {
        // The TYPE_BABYADD result makes onActivityResult return to the dynamic tab; the overlay is
        // hidden as the new screen opens.
        startActivityForResult(BabyHeightOrHeadActivity.getIntentFilter(this, type, 1), TYPE_BABYADD);
        overridePendingTransition(R.anim.dialog_enter, R.anim.activity_up);
        babyAddDataLayout.setVisibility(View.GONE);
    }

    /**
     * 显示添加婴儿数据的动画
     */
    private void showBabyAddDataLayout() {
        // Items enter 0, 40 and 80 ms apart. The later two are set INVISIBLE first so they do not
        // flash before their own animation starts. Does nothing until initBabyLayout has run.
        if (babyAddDataLayout != null) {
            babyAddDataLayout.setVisibility(View.VISIBLE);
            babyAddDataLayout.startAnimation(showAlphaAnimation);
            babyAddWeight.startAnimation(weightItemInAnimation);
            babyAddHeight.setVisibility(View.INVISIBLE);
            babyAddHeight.postDelayed(new Runnable() {
                @Override
                public void run() {
                    babyAddHeight.setVisibility(View.VISIBLE);
                    babyAddHeight.startAnimation(heightItemInAnimation);
                }
            }, 40);
            babyAddHeadCircumference.setVisibility(View.INVISIBLE);
            babyAddHeadCircumference.postDelayed(new Runnable() {
                @Override
                public void run() {
                    babyAddHeadCircumference.setVisibility(View.VISIBLE);
                    babyAddHeadCircumference.startAnimation(headItemInAnimation);
                }
            }, 80);
            babyCenterImg.startAnimation(centerImgRotateAnimation);
        }
    }

    /**
     * 隐藏添加婴儿数据的动画
     */
    private void dismissBabyAddDataLayout() {
        // Reverses the entry order: head at 0 ms, height at 40 ms, weight at 80 ms. The centre
        // image's rotate-out listener then fades and hides the layout. Requires initBabyLayout to
        // have run, since every field used here is set there.
        buyBtn.setVisibility(View.GONE);
        notifyContentView.setVisibility(View.GONE);
        notifyTitleView.setVisibility(View.GONE);
        babyAddHeadCircumference.startAnimation(headItemOutAnimation);
        babyAddHeight.postDelayed(new Runnable() {
            @Override
            public void run() {
                babyAddHeight.startAnimation(heightItemOutAnimation);
            }
        }, 40);
        babyAddWeight.postDelayed(new Runnable() {
            @Override
            public void run() {
                babyAddWeight.startAnimation(weightItemOutAnimation);
            }
        }, 80);
        babyCenterImg.startAnimation(centerImgRotateOutAnimation);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // While the dynamic tab is showing its baby-three-age popup, every touch is consumed here,
        // so nothing beneath the popup responds.
        if (getCurrentItem() == 1) {
            DynamicFragment dyn = (DynamicFragment) fragments.get(0);
            if (dyn != null) {
                if (dyn.popwindowUtils != null) {
                    if (dyn.popwindowUtils.getBabyThreeAgePopupWindow() != null && dyn.popwindowUtils.getBabyThreeAgePopupWindow().isShowing()) {
                        return true;
                    }
                }
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Non-VIP users get true, which consumes the touch so the item's click never fires. VIP
        // users see the item scale up on press and back down on release or cancel, with the
        // animation cleared after 150 ms; false lets the click through.
        if (!app.getCurrentUser().isVip()) {
            return true;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                v.startAnimation(itemSmallAnimation);
                v.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        v.clearAnimation();
                    }
                }, 150);
                break;
            case MotionEvent.ACTION_DOWN:
                v.startAnimation(itemLargeAnimation);
                break;
        }
        return false;
    }

    /**
     * With the switch pref on, it decides immediately. Online, it shows loading and asks
     * DeviceController for the device list; DeviceHandler then dismisses loading and either runs
     * handlerWeigh (4118) or shows the failure dialog (4119). Offline, only the failure dialog is
     * shown.
     */
    private void handlerClickGoWeigh() {
        if (SharedPreferenceUtils.getDownloadDeviceListSwitch(getApplicationContext())) {
            //开关打开
            handlerWeigh();
        } else {
            if (NetWorkUtils.isNetworkConnected(getApplicationContext())) {
                //执行正常流程
                if (deviceController != null) {
                    showLoading();
                }
                deviceController.getDeviceList(app.getUser_id());
            } else {
                showGetDeviceListFailedDialog();
            }
        }
    }

    /**
     * For attend mode 3, isHasS3Lite true with isHasNotS3Lite false opens WeightingActivity
     * without any Bluetooth check. Every other case needs an enabled adapter, or else asks the
     * system to enable it. With Bluetooth on, mode-5 records (read under getUserId_2) decide
     * between broadcast weighing, the Flutter scale picker, or WeightingActivity.
     */
    private void handlerWeigh() {
        boolean isS3AndLatin = OperationDB_Latin_record.isHasS3Lite(getApplication(), 3, app.getUser_id());
        boolean isS1S2 = OperationDB_Latin_record.isHasNotS3Lite(getApplication(), 3, app.getUser_id());
        if (isS3AndLatin &&
                !isS1S2) {
            //普通模式称重
            startActivity(new Intent(this, WeightingActivity.class));
            overridePendingTransition(-1, -1);
        } else {
            boolean isHasOtherAttend = OperationDB_Latin_record.isHasDeviceByAttendMode(getApplication(), 5, app.getUserId_2());
            boolean isS1S2Attend = OperationDB_Latin_record.isHasNotS3Lite(getApplication(), 5, app.getUserId_2());
            //开了蓝牙才能称重
            if (mBtAdapter != null && mBtAdapter.isEnabled()) {
                if (isHasOtherAttend &&
                        !isS1S2Attend) {
                    //只有普通旁观模式称重
                    startActivity(new Intent(this, BroadCastWeightingActivity.class));
                    overridePendingTransition(-1, -1);
                } else if (isHasOtherAttend && isS1S2Attend) {
                    //有同时存在的普通模式和旁观模式称重
                    List<Latin_mac_record_entity> list = OperationDB_Latin_record.selectLatin_mac_record(this, app.getUser_id());
                    // Hour of day from 0 to 23 in the default time zone; for example, 21:30 gives
                    // 21.
                    int h = Integer.parseInt(new SimpleDateFormat("H").format(new Date(System.currentTimeMillis())));
                    // Arguments for the Flutter page: current role name, sex, avatar url and hour,
                    // plus a scales list with url, name and attendMode for every scale record of
                    // the user, whatever its attend mode.
                    Map map = new HashMap();
                    map.put("name", app.getCurrentRole().getName());
                    map.put("sex", app.getCurrentRole().getSex());
                    map.put("url", app.getCurrentRole().getHead_portrait_url());
                    map.put("hour", h);
                    List scalesList = new ArrayList();

                    for (Latin_mac_record_entity entity : list) {
                        Map scaleMap = new HashMap();
                        scaleMap.put("url", entity.getFrontViewUrl());
                        scaleMap.put("name", entity.getName());
                        scaleMap.put("attendMode", entity.getAttendMode());
                        scalesList.add(scaleMap);
                    }
                    map.put("scales", scalesList);
                    BaseFlutterActivity.toPage(this, WeightScaleActivity.class, map, 0);
                } else {
                    //其他
                    startActivity(new Intent(this, WeightingActivity.class));
                    overridePendingTransition(-1, -1);
                }
            } else {
                startActivityForResult(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), REQUEST_ENABLE_BT);
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // The first press shows the toast and returns without calling super, so the
                // activity stays; isExit resets after 2000 ms. A second press within that window
                // runs the exit steps, then falls through to super.
                if (!isExit) {
                    isExit = true;
                    ElneriaToast.showToast(this, getString(R.string.exit_app));

                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            isExit = false;
                        }
                    }, 2000);

                    return false;

                } else {
                    if (ThirdJump.instance != null) {
                        ThirdJump.instance = null;
                    }
                    // With steps closed, the feed is notified with Integer 47; otherwise mixed
                    // data for the main role is uploaded before the caches are cleared.
                    if(SharedPreferenceUtils.isClosedStep(this))
                        DynamicDataChange.getInstance().notifyDataChange(new Integer(47));
                    else
                        new UpLoadMixData(this, null).start(app.getMainRole().getRole_id(), app.getUser_id());
                    // 退出主页 所有数据清除
                    (( ElneriaApplication ) getApplication()).clearMapData();
                    (( ElneriaApplication ) getApplication()).clearAllData();
                    (( ElneriaApplication ) getApplication()).clearFriendData();
                    (( ElneriaApplication ) getApplication()).clearDynamicFragment();
                    ((ElneriaApplication) getApplication()).exit();
                }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 获取动态页对象
     *
     * @return
     */
    public DynamicFragment getDynamicFragment() {
        // Returns the first fragment attached to the FragmentManager if it is a DynamicFragment,
        // otherwise null, including before any fragment is attached.
        List<Fragment> list = getSupportFragmentManager().getFragments();
        if (list != null && list.size() > 0) {
            Fragment cur = list.get(0);
            if (cur instanceof DynamicFragment) {
                return (DynamicFragment) cur;
            }
        }
        return null;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Nothing is written to outState and super is not called, so a recreated activity receives
        // no saved fragment state and rebuilds its tabs in onCreate.
        ElneriaLog.i("test", "maintab- onSaveInstanceState");
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {

        super.onRestoreInstanceState(savedInstanceState);
    }

    // 设置当前的tab页

    public void setCurrentFragment(int index) {
        // Checking a RadioButton triggers the RadioGroup's checked-change handling, which performs
        // the switch. Null checks allow calls before initView; an unknown index falls back to the
        // dynamic tab.
        switch (index) {
            case DYNAMIC:
                if (tab_rb_a != null) {
                    tab_rb_a.setChecked(true);
                }
                break;
            case TREND:
                if (tab_rb_trend != null)
                    tab_rb_trend.setChecked(true);
                break;
            case WEIGHT:
                if (weightRadioButton != null)
                    weightRadioButton.setChecked(true);
                break;
            case DETECTION:
                if (tab_rb_discovery != null) {
                    tab_rb_discovery.setChecked(true);
                }
                break;
            case SETTING:
                if (tab_rb_setting != null)
                    tab_rb_setting.setChecked(true);
                break;
            default:
                if (tab_rb_a != null)
                    tab_rb_a.setChecked(true);
                break;
        }
    }

    public void refreshTab(int index, boolean isPressed, ThemeModel currentTheme) {
        // Takes a 1-based index. The weigh case always uses the normal text colour and only swaps
        // the weigh image, leaving tabModel null so the drawable step is skipped. currentTheme
        // must not be null.
        RadioButton rb = (RadioButton) rgs.getChildAt(index - 1);
        MainTabModel tabModel = null;
        switch (index) {
            case DYNAMIC:
                tabModel = currentTheme.getDynamicTab();
                break;
            case TREND:
                tabModel = currentTheme.getTrendTab();
                break;
            case WEIGHT:
                MainTabModel weightTab = currentTheme.getWeightTab();
                rb.setTextColor(Color.parseColor(weightTab.getTextNormalColor()));
                if (app.getCurrentRole().isBaby()) {
                    weightImg.setImageBitmap(weightTab.getBabyWeightBitmap());
                } else {
                    if (OperationDB_Latin_record.hasOnlyWifi(this, app.getUser_id())) {
                        weightImg.setImageBitmap(weightTab.getTabNormalTwoBitmap());
                    } else {
                        weightImg.setImageBitmap(weightTab.getTabNormalBitmap());
                    }
                }
                break;
            case DETECTION:
                tabModel = currentTheme.getDiscoverTab();
                break;
            case SETTING:
                tabModel = currentTheme.getPersonTab();
                break;
        }
        if (tabModel != null) {
            if (isPressed) {
                rb.setTextColor(Color.parseColor(tabModel.getTextPressedColor()));
                ModUtils.setDrawable(this, rb, tabModel.getTabPressedBitmap(), 1);
            } else {
                rb.setTextColor(Color.parseColor(tabModel.getTextNormalColor()));
                ModUtils.setDrawable(this, rb, tabModel.getTabNormalBitmap(), 1);
            }
        }
    }

    public void initTabBg(boolean forceRefreshWeightIcon) {
        // A completed custom theme restyles every tab, pressed when its number matches
        // getCurrentItem. Under the default theme, only a false argument resets built-in
        // drawables, colours and the background; the weigh label always gets the normal colour.
        // Fragment title refreshes also run only for false.
        ThemeModel currentTheme = ThemeManager.getInstance().getCurrentTheme();
        if (currentTheme != null && currentTheme.getVersion() > ThemeModel.DEFAULT_THEME_ID && currentTheme.isCompleted()) {
            refreshTab(DYNAMIC, DYNAMIC == getCurrentItem(), currentTheme);
            refreshTab(TREND, TREND == getCurrentItem(), currentTheme);
            refreshTab(WEIGHT, WEIGHT == getCurrentItem(), currentTheme);
            refreshTab(DETECTION, DETECTION == getCurrentItem(), currentTheme);
            refreshTab(SETTING, SETTING == getCurrentItem(), currentTheme);
            rgs.setBackgroundDrawable(new BitmapDrawable(currentTheme.getTabBg()));
        } else {
            if (!forceRefreshWeightIcon) {
                ModUtils.setDrawable(this, tab_rb_a, R.drawable.tab_dynamic_btn, 1);
                ModUtils.setDrawable(this, tab_rb_trend, R.drawable.tab_trend_btn, 1);
                ModUtils.setDrawable(this, tab_rb_discovery, R.drawable.tab_discovery_btn, 1);
                ModUtils.setDrawable(this, tab_rb_setting, R.drawable.tab_settings_btn, 1);
                if (app.getCurrentRole().isBaby()) {
                    weightImg.setImageResource(R.drawable.icon_baby_weight);
                } else {
                    weightImg.setImageResource(OperationDB_Latin_record.hasOnlyWifi(this, app.getUser_id()) ? R.drawable.icon_weight_wifi : R.drawable.icon_weight);
                }
                tab_rb_a.setTextColor(getResources().getColor(getCurrentItem() == DYNAMIC ? R.color.tab_item_text_sel : R.color.tab_item_text_nor));
                tab_rb_trend.setTextColor(getResources().getColor(getCurrentItem() == TREND ? R.color.tab_item_text_sel : R.color.tab_item_text_nor));
                weightRadioButton.setTextColor(getResources().getColor(R.color.tab_item_text_nor));
                tab_rb_discovery.setTextColor(getResources().getColor(getCurrentItem() == DETECTION ? R.color.tab_item_text_sel : R.color.tab_item_text_nor));
                tab_rb_setting.setTextColor(getResources().getColor(getCurrentItem() != SETTING ? R.color.tab_item_text_nor : R.color.tab_item_text_sel));
                rgs.setBackgroundResource(R.drawable.main_tabbar_bg);
            }
        }
        if (!forceRefreshWeightIcon) {
            Fragment trendFragment = fragments.get(TREND - 1);
            if (trendFragment instanceof TrendAnalyseFragment) {
                ((TrendAnalyseFragment) trendFragment).refreshTitleBackground();
            }
            Fragment discoverFragment = fragments.get(DETECTION - 1);
            if (discoverFragment instanceof DiscoveryFriendFragment) {
                ((DiscoveryFriendFragment) discoverFragment).refreshTitleBackground();
                ((DiscoveryFriendFragment) discoverFragment).refreshRedDot();
            }
            Fragment settingFragment = fragments.get(SETTING - 1);
            if (settingFragment instanceof SettingsFragment) {
                ((SettingsFragment) settingFragment).refreshTitleBackground();
            }
        }
    }

    /**
     * 跳转到趋势页
     */
    public void setCurrentNewFragment() {
        // Selects the trend tab by checking its button.
        if (tab_rb_trend != null) {
            tab_rb_trend.setChecked(true);
        }
    }

    /**
     * 打开发现页面
     */
    public void changeToDiscoverFragment() {
        // The adapter performs the switch itself rather than going through setCurrentFragment.
        tabAdapter.changeToDiscoverFragment();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1201 is the purchase result from startBuyModule. With resultCode 1202 the baby items are
        // unlocked, the prompt is hidden, and the returned URL opens with location id 7. With 1203
        // the URL opens unchanged. The early return skips every later branch.
        if (requestCode == 1201) {
            if (data != null) {
                String resultUrl = data.getStringExtra("resultUrl");
                if (resultCode == 1202) {
                    babyAddWeight.setClickable(true);
                    babyAddHeight.setClickable(true);
                    babyAddHeadCircumference.setClickable(true);
                    buyBtn.setVisibility(View.GONE);
                    notifyContentView.setVisibility(View.GONE);
                    notifyTitleView.setVisibility(View.GONE);
                    String url = WebViewUtils.setLocationId(resultUrl, 7);
                    WebViewUtils.jumpToWebViewAct(this, url);
                } else if (resultCode == 1203) {
                    WebViewUtils.jumpToWebViewAct(this, resultUrl);
                }
            }
            return;
        }
        // resultCode 1010 closes the dynamic fragment's role-list dialog, whatever the request
        // code.
        if (1010 == resultCode) { // dialog消失
            DynamicFragment dyn = getDynamicFragment();
            if (dyn != null) {
                dyn.dismissmRoleListAlertDialog();
            }
        }

        if (requestCode == TYPE_BABYADD || requestCode == BabyRecordDetails.REQUEST_ADD_WEIGHT) {
            setCurrentFragment(DYNAMIC);
        }
        // For request 2005, the main role with vipType 0 is shown tip type 10, unless the per-user
        // create_challenge_item flag says it has already been shown.
        if (requestCode == 2005) {
            if (app.getCurrentRole().getRole_id() == app.getMainRole().getRole_id()) {
                if (this.app.getCurrentUser().getVipType() == 0) {
                    boolean isShow = (Boolean) SharedPreferenceUtils.getValue(this, "vip_member", "create_challenge_item" + AppUtil.getUserId(this), Boolean.class);
                    if (!isShow) {
                        DynTipUtils.getInstance().getTips(this, 10);
                    }
                }
            }
        }
        // Runs for every result that reaches this point, including a null data intent.
        BabyModel.showWifiWeightDialog(this, data);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void onStart() {
        super.onStart();
        ElneriaLog.i("ABC", "onStart");
    }

    @Override
    protected void onResume() {
        super.onResume();
        ElneriaLog.i("ABC", "onResume");

        // The password and fingerprint checks run on every resume while their application flags
        // are set.
        if (ElneriaApplication.isShowLocalPassword) {
            ((ElneriaApplication) getApplication()).startPwdCheckActivity(this);
        }
        if (ElneriaApplication.isShowFingerPassword) {
            ((ElneriaApplication) getApplication()).startFingerCheckActivity(this);
        }
        // Consumes ISCLICKHOME so the skin red-point request runs once per launch or return from
        // home.
        if (app != null && app.getCurrentUser() != null && ISCLICKHOME) {
            ISCLICKHOME = false;
            AsyncMessageUtils.getPiFuRedPoint(this, app.getCurrentUser());
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Confirms a pending ThirdJump only when isHome is set.
        if (ThirdJump.instance != null && isHome) {
            // 判断是否是点击了手机的home键，启动服务不走UserJustWeightActivity那里
            ThirdJump.instance.setConfirm(true);
        }
        ElneriaLog.i("ABC", "onPause");
    }

    @Override
    protected void onStop() {
        super.onStop();
        ElneriaLog.i("ABC", "onStop");
    }

    @Override
    protected void onDestroy() {

        super.onDestroy();
        ElneriaLog.i("ABC", "onDestroy");
        // Turns Bluetooth back off only if openBle switched it on.
        if (!BLUETOOTH_IS_ENABLE_BEFORE) {
            mBtAdapter.disable();
        }
        //蓝牙数据上传
        if (ElneriaFileUtils.getIsSaveBluetoothLog()) {
            String bluetoothPath = ElneriaFileUtils.getSDPath() + "/elneria/bluetooth";
            bluetoothPath = bluetoothPath + "/bluetooth.txt";
            File file = new File(bluetoothPath);
            if (file.exists()) {
                // Uploads the saved Bluetooth log on destroy when logging is on; elneriaCallBack
                // deletes the file once the upload succeeds.
                AliYunUploadFiles client = new AliYunUploadFiles(this, "picoocheadportrait", elneriaCallBack, null);
                client.asyncUploadLocalBluetoothFielToAliYun(bluetoothPath, "0");
            }
        }
        // Stores the current time as the user's last action time.
        if (app != null && app.getCurrentUser() != null) {
            OperationDB_User.updateUserAction(this, System.currentTimeMillis(), app.getCurrentUser().getUser_id());
        }

        // Undoes the receiver and observer registrations made in onCreate, and releases the
        // DynamicDataChange singleton's hold.
        unregisterReceiver(mReceiver);
        DynamicDataChange.getInstance().releaseMySelf();
        NotifyUtils.getDefault().unregister(this);
    }

    /**
     * Maps the checked button id to the 1-based tab constant; returns -1 before initView or when
     * no button is checked.
     */
    public int getCurrentItem() {
        if (rgs == null) {
            return -1;
        }
        int checkedRadioButtonId = rgs.getCheckedRadioButtonId();
        int index = -1;
        switch (checkedRadioButtonId) {
            case R.id.tab_rb_a:
                index = 1;
                break;
            case R.id.tab_rb_b:
                index = 2;
                break;
            case R.id.tab_rb_c:
                index = 3;
                break;
            case R.id.tab_rb_d:
                index = 4;
                break;
            case R.id.tab_rb_e:
                index = 5;
                break;
        }
        return index;
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void initController() {
        // WelcomeController and SettingsController post to handler, and DeviceController posts to
        // deviceHandler. controller is typed as BaseController and cast back to WelcomeController
        // wherever it is used.
        controller = new WelcomeController(this.getApplicationContext(), handler, null);
        settingsController = new SettingsController(this, handler);
        deviceController = new DeviceController(this, deviceHandler, null);
    }

    @Override
    public void update(Observable o, Object arg) {
        if (arg instanceof NotifyEvent.RedPointEvent) {//包括feedback及discover的红点
            NotifyEvent.RedPointEvent event = (NotifyEvent.RedPointEvent) arg;
            RoleEntity role = app.getCurrentRole();
            RoleEntity mainRole = app.getMainRole();
            ElneriaLog.i("redpoint", event.toString());
            // 显示发现红点
            if (event.showDiscover) {
                // While on the discovery tab, the tab flag is cleared. If the inner fragment is on
                // page 1, the discover flag is cleared too; otherwise the inner dot is shown. Away
                // from the tab, the tab dot is shown.
                if (getCurrentItem() == DETECTION) { // 当前页面在发现页，把发现tab的红点置为false
                    SharedPreferenceUtils.putValue(this, "user-Info", "red_tab_discover", false);
                    Fragment fr = fragments.get(DETECTION - 1);
                    if (fr instanceof DiscoveryFriendFragment) {
                        DiscoveryFriendFragment fd = (DiscoveryFriendFragment) fr;
                        if (fd.getCurrentfragment() == 1) {
                            SharedPreferenceUtils.putValue(this, "user-Info", "red_discover", false);
                        } else {
                            fd.showRedDiscovery();
                        }
                    }
                } else {// 当前不在发现页面
                    showDiscoveryReddot();
                }
            }
            //显示的是我的关注红点
            if (event.showFriend && role.getRole_id() == mainRole.getRole_id()) {// 关注 主角色
                if (getCurrentItem() == DETECTION) { // 当前页面在发现页，把发现tab的红点置为false
                    SharedPreferenceUtils.putValue(this, "user-Info", "red_tab_discover", false);
                    Fragment fr = fragments.get(DETECTION - 1);
                    if (fr instanceof DiscoveryFriendFragment) {
                        DiscoveryFriendFragment fd = (DiscoveryFriendFragment) fr;
                        if (fd.getCurrentfragment() == 0) {
                            SharedPreferenceUtils.putValue(this, "user-Info", "red_friend", false);
                        } else {
                            fd.showRedFriend();
                        }
                    }
                } else {// 当前不在发现页面
                    showDiscoveryReddot();
                }
            }
            //显示反馈红点和系统通知红点
            if (event.showFeedback && role.getRole_id() == mainRole.getRole_id()) {
                // On the settings tab, letFeedBackShow false hides the item dot, and true clears
                // the tab flag but keeps the item dot. Away from the tab, false hides the tab dot
                // and true shows it.
                if (getCurrentItem() == SETTING) { // 当前页面在设置页，把设置tab的红点置为false
                    if (!event.letFeedBackShow) {
                        Fragment fr = fragments.get(SETTING - 1);
                        if (fr instanceof SettingsFragment) {
                            ((SettingsFragment) fr).dismissItemReddot();
                        }
                    } else {
                        SharedPreferenceUtils.putValue(this, "user-Info", "red_tab_setting", false);
                        // 维持设置item红点
                        Fragment fr = fragments.get(SETTING - 1);
                        if (fr instanceof SettingsFragment) {
                            ((SettingsFragment) fr).showItemReddot();
                        }
                    }
                } else if (!event.letFeedBackShow) { // 当前不在设置页面
                    dissMissSettingReddot();
                } else {
                    showSettingReddot();
                }
            }
        } else if (arg instanceof Integer) {//退出app 或者 重新从服务器拉数据
            Integer data = (Integer) arg;
            // -100 exits the app, and -10000 refreshes the unread counts; other values are
            // ignored.
            if (data.intValue() == -100) {
                AppUtil.getApp(this).exit();
            } else if (data.intValue() == -10000) {//messageNotify信息
                AsyncMessageUtils.getMsgAndNotifyUnReadNum(getApplicationContext(), app.getUser_id());
            }
        } else if (arg instanceof NotifyEvent.MsgNotifyUnRead) { //点完消息通知 更新未读数接口
            RoleEntity role = app.getCurrentRole();
            RoleEntity mainRole = app.getMainRole();
            int num = ((NotifyEvent.MsgNotifyUnRead) arg).num;
            if (role.getRole_id() == mainRole.getRole_id()) {// 关注 主角色
                if (getCurrentItem() == SETTING) { // 当前页面在设置页
                    Fragment fr = fragments.get(SETTING - 1);
                    if (fr instanceof SettingsFragment) {
                        ((SettingsFragment) fr).showUnReadCount(num);
                    }
                } else { // 当前不在设置页面
                    // Away from settings, a count above zero shows the dot. A zero count hides it
                    // only when mShowSettingRed is already false, so a dot raised by another event
                    // is kept.
                    if (num > 0) {
                        showSettingReddot();
                    } else if (!mShowSettingRed) {
                        dissMissSettingReddot();
                    }
                }
            }
        } else if (arg instanceof NotifyEvent.OtaUpdateNotify) {//设备ota信息提示
            ElneriaLog.i("elneria", "设备ota信息更新");
            RoleEntity role = app.getCurrentRole();
            RoleEntity mainRole = app.getMainRole();
            // OTA notices only affect the main role: the device-manager dot is shown inside
            // settings, or the tab dot is shown elsewhere.
            if (role.getRole_id() == mainRole.getRole_id()) {// 关注 主角色
                if (getCurrentItem() == SETTING) { // 当前页面在设置页
                    Fragment fr = fragments.get(SETTING - 1);
                    if (fr instanceof SettingsFragment) {
                        ((SettingsFragment) fr).showDeviceManagerRedPoint();
                    }
                } else {
                    showSettingReddot();
                }
            }
        }
        // Checked separately from the chain above, so a skin event is always handled; it can only
        // show the settings dot, never hide it.
        if (arg instanceof NotifyEvent.SkinRedPoint) {
            boolean show = ((NotifyEvent.SkinRedPoint) arg).isShowRedPoint;
            if (show) {
                showSettingReddot();
            }
        }

    }


    //显示发现红点
    private void showDiscoveryReddot() {
        // The flag is set even when the view is missing, so the tab listener can still clear the
        // stored pref later.
        mShowDiscoveryRed = true;
        if (discovery_red != null) {
            discovery_red.setVisibility(View.VISIBLE);
        }
    }

    //去除发现红点
    private void dissmissDiscoveryReddot() {
        // Unlike the other dot helpers, the flag is only reset when the view exists.
        if (discovery_red != null) {
            mShowDiscoveryRed = false;
            discovery_red.setVisibility(View.GONE);
        }
    }

    //显示设置红点
    private void showSettingReddot() {
        mShowSettingRed = true;
        if (setting_red != null) {
            setting_red.setVisibility(View.VISIBLE);
        }
    }

    //去除设置红点
    private void dissMissSettingReddot() {
        mShowSettingRed = false;
        if (setting_red != null) {
            setting_red.setVisibility(View.GONE);
        }
    }

    /**
     * 更新红点
     */
    public void refreshReddot() {
        // Returns early for a null app, null roles or a role id of 0. The main role gets its
        // settings and discovery dots back from the prefs. Any other role loses the settings dot,
        // and loses the discovery dot unless red_discover is true.
        if (app == null)
            return;
        RoleEntity role = app.getCurrentRole();
        RoleEntity mainRole = app.getMainRole();
        if (role == null || mainRole == null)
            return;
        long roleUserid = role.getRole_id();
        long mainUserid = mainRole.getRole_id();
        if (role.getRole_id() == 0 || mainRole.getRole_id() == 0) {//主角色或者当前角色为空
            return;
        } else {
            if (mainUserid == roleUserid) {    //关注和系统通知
                Boolean isInTabSetting = (Boolean) SharedPreferenceUtils.getValue(this, "user-Info", "red_tab_setting", Boolean.class);
                if (isInTabSetting) { // true时才更新
                    showSettingReddot();
                }
                Boolean isInDiscover = (Boolean) SharedPreferenceUtils.getValue(this, "user-Info", "red_tab_discover", Boolean.class);
                if (isInDiscover) {
                    showDiscoveryReddot();
                }
            } else {
                if (mShowSettingRed) {
                    mShowSettingRed = false;
                    dissMissSettingReddot();
                }
                Boolean isInTab = (Boolean) SharedPreferenceUtils.getValue(this, "user-Info", "red_discover", Boolean.class);
                if (mShowDiscoveryRed && !isInTab) {
                    mShowDiscoveryRed = false;
                    dissmissDiscoveryReddot();
                }
            }
        }
    }

    // 判断是否从QQ登陆
    public void isFromQQ() {
        // After a QQ login, compares the stored QQ id with the login's open id. A different
        // existing id asks before switching; the same id re-sends the binding after 1000 ms and
        // shows a notice; no id (null, empty or "0") asks to bind. Each request is
        // update_user_message 1.0 with login type 3.
        dialog = new DialogFactory(this);
        ElneriaLog.i("qianmo2", "----------MainActivity--isfromQQ--" + SharedPreferenceUtils.getIsFromQQ(this));
        if (SharedPreferenceUtils.getIsFromQQ(this)) {// qq登陆
            final Bundle bundle = SharedPreferenceUtils
                    .getFrom_token_openid(this);
            // Kept in a field because httpHandler's onSuccess saves this exact id to the user and
            // the database.
            qq_open_id = bundle.getString("from_qq_openid");
            if (app.getCurrentUser().getQQ_id() != null
                    && !app.getCurrentUser().getQQ_id().equals("")
                    && !app.getCurrentUser().getQQ_id().equals("0")) {// 已经有qq_open_id 用户
                if (!app.getCurrentUser().getQQ_id().equals(qq_open_id)) {// 与当前不同,切换
                    dialog.createModelOverTwoLineTextDialog(R.layout.dialog_model_over_two_line_text,
                            getString(R.string.maintab_qq, app.getCurentUserName(app.getCurrentUser().getUser_id())), getString(R.string.change), getString(R.string.call_cancel));
                    dialog.setPositiveButton(new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            RequestEntity requestEntity = new RequestEntity(
                                    "update_user_message", "1.0");
                            requestEntity.addParam("thirdparty_id", qq_open_id);
                            requestEntity.addParam("thirdparty_login_type", 3);
                            requestEntity.addParam("user_id",
                                    app.getCurrentUser().getUser_id());
                            requestEntity.addParam("access_token",
                                    bundle.getString("from_qq_token"));
                            HttpUtils.getJson(MainTabActivity.this,
                                    requestEntity, httpHandler);
                        }
                    });
                    dialog.setNegativeButton(new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // Declining clears the application's come-from-QQ flag.
                            app.setComeFromQQ(false);
                        }
                    });
                    dialog.show();
                } else {
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            RequestEntity requestEntity = new RequestEntity(
                                    "update_user_message", "1.0");
                            requestEntity.addParam("thirdparty_id", qq_open_id);
                            requestEntity.addParam("thirdparty_login_type", 3);
                            requestEntity.addParam("user_id",
                                    app.getCurrentUser().getUser_id());
                            requestEntity.addParam("access_token",
                                    bundle.getString("from_qq_token"));
                            HttpUtils.getJson(MainTabActivity.this,
                                    requestEntity, httpHandler);
                            dialog.createModelMaxTwoLineTextOneButtonDialog(R.layout.dialog_model_max_two_line_text_one_button,
                                    getString(R.string.maintab_qqtongbu, app.getCurentUserName(app.getCurrentUser().getUser_id())),
                                    MainTabActivity.this.getString(R.string.i_know));
                            dialog.setPositiveButton(new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(
                                        DialogInterface dialog,
                                        int which) {
                                    dialog.dismiss();
                                }
                            });
                            dialog.show();
                        }
                    }, 1000);
                }
            } else {// 没有qq_open_id的用户第一次绑定qq_open_id
                dialog.createModelOverTwoLineTextDialog(R.layout.dialog_model_over_two_line_text,
                        getString(R.string.maintab_qqbangding, app.getCurentUserName(app.getCurrentUser().getUser_id()), SharedPreferenceUtils.getThirdPartqqNmae(this, qq_open_id)), getString(R.string.account_manager_bind), getString(R.string.call_cancel));
                dialog.setPositiveButton(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        RequestEntity requestEntity = new RequestEntity(
                                "update_user_message", "1.0");
                        requestEntity.addParam("thirdparty_id", qq_open_id);
                        requestEntity.addParam("thirdparty_login_type", 3);
                        requestEntity.addParam("user_id", app.getCurrentUser()
                                .getUser_id());
                        requestEntity.addParam("access_token",
                                bundle.getString("from_qq_token"));
                        HttpUtils.getJson(MainTabActivity.this, requestEntity,
                                httpHandler);
                    }
                });
                dialog.setNegativeButton(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        app.setComeFromQQ(false);
                    }
                });
                dialog.show();

            }
        }
    }

    // 绑定qq请求网络回调
    private final JsonHttpResponseHandler httpHandler = new JsonHttpResponseHandler() {
        // Handles the update_user_message reply. On success the open id is written to the
        // in-memory user and the qq_id column, and the display name stored for that open id is
        // copied under the user id. Both failure paths show the bind-failure toast; the JSON one
        // only does so when the method matches.
        @Override
        public void onFailure(Throwable error, JSONObject errorResponse) {
            ElneriaLog.i("http", "失败了:" + errorResponse);
            ResponseEntity responseEntity = new ResponseEntity(errorResponse);
            if (responseEntity.getMethod().equals("update_user_message"))
                ElneriaToast.showToast(MainTabActivity.this, MainTabActivity.this.getString(R.string.bund_fail));
        }

        @Override
        public void onFailure(Throwable error, String content) {
            ElneriaToast.showToast(MainTabActivity.this, MainTabActivity.this.getString(R.string.bund_fail));
        }

        @Override
        public void onSuccess(int statusCode, JSONObject response) {
            ResponseEntity responseEntity = new ResponseEntity(response);
            ElneriaLog.i("http", "成功了:" + responseEntity.toString());
            if (responseEntity.getMethod().equals("update_user_message")) {
                app.getCurrentUser().setQQ_id(qq_open_id);
                OperationDB_User.updateUserThirdPartID(MainTabActivity.this,
                        "qq_id", app.getCurrentUser().getUser_id() + "",
                        qq_open_id);
                SharedPreferenceUtils.saveThirdPartqqName(
                        MainTabActivity.this, app.getCurrentUser().getUser_id()
                                + "",
                        SharedPreferenceUtils.getThirdPartqqNmae(
                                MainTabActivity.this, qq_open_id + ""));
            }
        }
    };

    @Override
    public void is_s_health_result(boolean whether, int count, HealthDataStore mStore) {
        //nothing to do
    }

    @Override
    public void is_s_health_write(boolean whether, HealthDataStore mStore) {
        //写权限
        if (whether) {
            new SHWeightHelper(this, mStore).insertHistoryBodyIndexToShealth();//写权限时同步历史记录
            SharedPreferenceUtils.saveS_healthAuth(this, "s_health_weight", 1);
        } else {
            SharedPreferenceUtils.saveS_healthAuth(this, "s_health_weight", 0);
        }
    }

    @Override
    public void is_s_health_read(boolean whether, int count, HealthDataStore mStore) {
        //读权限
        if (count == 2) {
            SharedPreferenceUtils.saveS_healthAuth(this, "samsung_shealth_step_count_key", whether ? 1 : 0);
            SharedPreferenceUtils.saveS_healthAuth(this, "samsung_shealth_daily_step_count_key", whether ? 1 : 0);
            handlerSamsungService(whether);
        }
    }

    private void handlerSamsungService(boolean whether) {
        //启动服务
        Intent intent = new Intent(this, SamsungSynPedometerService.class);
        // When access is denied, the closed-step flag is saved as false, the feed removes its
        // pedometer tools, and the sync service is stopped.
        if (whether) {
            startService(intent);
        } else {
            SharedPreferenceUtils.setClosedStep(getApplicationContext(), false);
            if (getDynamicFragment() != null) {
                getDynamicFragment().remotePedometerTools();
            }
            stopService(intent);
        }
    }

    /**
     * 本地没有升级信息时从服务器拉取
     *
     * @param context
     * @param userId
     */
    private void getUpgradeMsgAndUpdateNotify(final Context context, final long userId) {
        // Checks the local database on the thread pool at priority 2, and asks the server only
        // when no upgrade info is stored for this user.
        PicThreadPoolExecutor.getThreadPooll().sumitTask(new PriorityRunnable(2) {
            @Override
            public void doSth() {
                UpgradeVersionInfo newVersionInfo = OperationDB.queryFirstUpgradeVersionInfoByUserId(context, userId);
                if (newVersionInfo == null) {
                    // 服务器拉取升级消息
                    ((WelcomeController) controller).checkNewVersionMsg(userId);
                }
            }
        });
    }


    public static void setS3OrS3LiteNotify(final Context context, final long userId) {
        PicThreadPoolExecutor.getThreadPooll().sumitTask(new PriorityRunnable(2) {
            @Override
            public void doSth() {
            }
        });
    }

    /**
     * Writes "new_register_user" into the "s3_s3lite_notify"+roleId prefs for each role. With no
     * stored upgrade info, a role is new only if it has no body-index records (0 records gives
     * true, 3 gives false). With stored info, hasBodyIndex stays false, so code 56 gives false for
     * every role and 57 gives true.
     */
    public static void setIsNewRegister(final Context context, final long userId) {
        PicThreadPoolExecutor.getThreadPooll().sumitTask(new PriorityRunnable(2) {
            @Override
            public void doSth() {
                List<RoleEntity> roleEntityList = OperationDB_Role.selectRole_id(context, userId);
                // A user with no roles writes nothing.
                if (roleEntityList == null || roleEntityList.size() <= 0)
                    return;
                UpgradeVersionInfo newVersionInfo = OperationDB.queryFirstUpgradeVersionInfoByUserId(context, userId);

                boolean postVersionFlag = true;
                if (newVersionInfo != null) {
                    postVersionFlag = newVersionInfo.getVersion_code() < V3_1_VERSION_CODE ? false : true;
                }
                for (int i = 0; i < roleEntityList.size(); i++) {
                    boolean newVersion = false;
                    long roleId = roleEntityList.get(i).getRole_id();
                    boolean hasBodyIndex = false;
                    if (newVersionInfo == null) {
                        //检测是否有身体指标记录
                        hasBodyIndex = OperationDB_BodyIndex.getBodyIndexCount(context, roleId) > 0;
                    }
                    ElneriaLog.i(TAG, "2 roleId: " + roleId + "   hasBodyIndex: " + hasBodyIndex);
                    if (postVersionFlag && !hasBodyIndex) {
                        newVersion = true;
                    }
                    //如果是新用户，如果是大于3.1版本的话，为true，其他形式为false
                    SharedPreferenceUtils.putValue(context, "s3_s3lite_notify" + roleId, "new_register_user", newVersion);
                }
            }
        });
    }


    @Override
    protected void onNewIntent(Intent intent) {
        // Applies the same friend and push handling as onCreate to the new intent, then may show
        // the delete-virtual-role dialog, which switches to the dynamic tab when shown.
        super.onNewIntent(intent);
        ElneriaLog.i(MainTabActivity.class.getSimpleName(), "onNewIntent()");
        OpenFriend(intent);
        handlerNotify(intent);
        NoLatinTips.showDeleteVirtualRoleDialog(intent, this, false, new NoLatinTips.IOnShowDialogListener() {
            @Override
            public void onShow() {
                setCurrentFragment(DYNAMIC);
            }
        });
    }



    private void OpenFriend(Intent intent) {
        // With the ISTOFRIEND extra set, the feed is first switched to the main role if another
        // role is current. Then the friend page opens inside the discovery fragment if it is
        // already showing, or the discovery tab is selected.
        if (intent != null) {
            boolean isToFriend = intent.getBooleanExtra(FriendsPushJump.ISTOFRIEND, false);
            // 判断是否有跳到关注页面
            if (isToFriend) {

                if (app.getCurrentRole().getRole_id() != app.getMainRole().getRole_id()) {
                    ChangeRoleEntity role = new ChangeRoleEntity();
                    role.setRole(app.getMainRole());
                    DynamicDataChange.getInstance().notifyDataChange(role);
                }
                if (tabAdapter != null) {
                    if (tabAdapter.getCurrentFragment() instanceof DiscoveryFriendFragment) {
                        ((DiscoveryFriendFragment) tabAdapter.getCurrentFragment()).openFriend();
                    } else {
                        setCurrentFragment(DETECTION);
                    }
                }
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        ElneriaLog.i("elneria34", "onSaveInstanceState");
        super.onSaveInstanceState(outState, outPersistentState);
    }

    private void handlerNotify(Intent intent) {
        // For an openDiscover push, the stored push URL opens in DiscoveryWebView with signed
        // parameters and the pref file is cleared, so each push opens once; an empty stored URL
        // does nothing. For openMsgNotify, the unread counts under userId_0 and userId_1 become
        // booleans for MsgNotificationAct.
        if (intent.getBooleanExtra("openDiscover", false)) { // 看这条push是否从发现那边来的
            timestamp = System.currentTimeMillis() / 1000;
            // The base chosen here must prefix the stored push URL, because getMethodStr cuts off
            // exactly its length.
            if (RequestEntity.appver.equals("h100")) {// 测试和正式
                URL = "https://test.health-app.example:445/";
            } else {
                URL = "https://api.health-app.example/";
            }
            String url = (String) SharedPreferenceUtils.getValue(app, "push_open_url_address", "push_open_url_address", String.class);
            if (!url.equals("")) {
                Intent intent1 = new Intent();
                intent1.setClass(app, DiscoveryWebView.class);
                intent1.putExtra("url", createUrl(url));
                intent1.putExtra("push_tag", app.getCurrentRole().getRole_id() + "");
                this.startActivityForResult(intent1, 0);
                SharedPreferenceUtils.clearFile(app, "push_open_url_address");
            }
        } else if (intent.getBooleanExtra("openMsgNotify", false)) {// 判断是否带有消息通知提醒
            // 打开消息通知界面
            int msgUnRead = (Integer) SharedPreferenceUtils.getValue(getApplicationContext(), "user-Info", app.getUser_id() + "_0", Integer.class);
            int notUnRead = (Integer) SharedPreferenceUtils.getValue(getApplicationContext(), "user-Info", app.getUser_id() + "_1", Integer.class);
            Intent it = new Intent(this, MsgNotificationAct.class);
            it.putExtra("isShowMsgRed", msgUnRead > 0);
            it.putExtra("isShowNotifyRed", notUnRead > 0);
            it.putExtra("type", intent.getIntExtra("type", 0));
            this.startActivity(it);
        }
    }

    private String createUrl(String url) {
        String all = null;
        try {
            StringBuffer sb = new StringBuffer(url);
            String sign;
            // Adds "&" when the URL already has a query and "?" otherwise, then appends the fixed
            // parameter set, ending with webver=6 and no trailing separator.
            sb.append(url.contains("?") ? "&" : "?");
            sb.append("version=" + PhoneUitl.getApkVersion(app.getApplicationContext()) + "&");
            sb.append("userId=" + app.getUser_id() + "&");
            sb.append("roleId=" + app.getCurrentRole().getRole_id() + "&");
            sb.append("appver=" + RequestEntity.appver + "&");
            sb.append("timestamp=" + timestamp + "&");
            sb.append("os=android&");
            sb.append("lang=" + PhoneUitl.getLanguage() + "&");
            sb.append("method=" + getMethodStr(url) + "&");
            sb.append("timeZone=" + PhoneUitl.getTimeZone() + "&");
            // sign = upper(MD5(device_id + upper(MD5(timestamp + upper(MD5(method)) +
            // upper(MD5(appver)))))), so the server can rebuild it from the same parameters sent
            // alongside.
            sign = MD5Util.getMD5String(timestamp + MD5Util.getMD5String(getMethodStr(url)).toUpperCase() + MD5Util.getMD5String(RequestEntity.appver).toUpperCase()).toUpperCase();
            String device_id = PhoneUitl.getDeviceId(app);
            sign = MD5Util.getMD5String(device_id + sign).toUpperCase();
            sb.append("sign=" + sign + "&");
            sb.append("device_id=" + device_id + "&");
            sb.append("pushToken=" + "android::" + device_id + "&");
            sb.append("webver=" + 6);
            all = sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return all;
    }
    private String getMethodStr(String url) {
        // Takes the first path segment after the base: base + "topic/list?x=1" gives "topic". A
        // URL shorter than the base throws, and createUrl's catch turns that into null.
        String t_url = url.substring(URL.length());
        if (t_url.contains("/")) {
            return t_url.substring(0, t_url.indexOf("/"));
        }
        return t_url;
    }
    /**
     * Casts fragments[3] directly, so the list must hold a DiscoveryFriendFragment at that
     * position.
     */
    public void disposeDiscoveryCache() {
        ((DiscoveryFriendFragment) fragments.get(DETECTION - 1)).disposeChangeRole();
    }

    /**
     * Static, with a weak reference, so queued device-list replies do not keep a finished activity
     * alive. Loading is dismissed on every message; 4118 refreshes the icon and Bluetooth state
     * and then runs handlerWeigh, and 4119 shows the failure dialog.
     */
    static class DeviceHandler extends Handler {
        WeakReference<MainTabActivity> ref;

        DeviceHandler(MainTabActivity activity) {
            ref = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            if (ref == null || ref.get() == null) {
                return;
            }
            ref.get().dissMissLoading();
            switch (msg.what) {
                case 4118:
                    ref.get().refreshBottomIconAndBle();
                    ref.get().handlerWeigh();
                    break;
                case 4119:
                    ref.get().showGetDeviceListFailedDialog();
                    break;
                default:
                    break;
            }
        }
    }

    private void showGetDeviceListFailedDialog() {
        // Each call builds a new DialogFactory and replaces the shared dialog field, using an
        // empty message body under the title.
        SpannableString message = new SpannableString("");
        dialog = new DialogFactory(this);
        dialog.createModelTitleOneButton(R.layout.dialog_model_title_one_button, getString(R.string.get_device_list_remind), message, getString(R.string.i_know));
        dialog.setPositiveButton(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    @Override
    public void requestFail(String msg) {
        dissMissLoading();
        if (lastGetVipInfoIsFail) {
            ElneriaToast.showBlackToast(this, msg);
        } else {
            //还没有获取到商品的详细信息时
            lastGetVipInfoIsFail = true;
            showBabyAddDataLayout();
        }
    }

    @Override
    public void fellVipSuccess(String msg) {

    }

    @Override
    public void getUserVipInfoSuccess(UserVipEntity vipInfo) {

    }

    @Override
    public void getVipGoodsSuccess(VipGoodsInfo vipGoodsInfo) {
        dissMissLoading();
        this.vipGoodsInfo = vipGoodsInfo;
        if (lastGetVipInfoIsFail) {
            startBuyModule();
        } else {
            remindView.setVisibility(View.VISIBLE);
            priceView.setText(vipGoodsInfo.getPrice());
            oldPriceView.setText(vipGoodsInfo.getOriginalCost());
            showBabyAddDataLayout();
        }
    }

    @Override
    public void getOrderList(ArrayList<VipOrderEntity> orderEntity) {

    }

    private void startBuyModule() {
        // Result code 1201 is handled at the top of onActivityResult, which unlocks the baby items
        // after a successful purchase.
        Intent intent = new Intent(this, NewPayActivity.class);
        intent.putExtra("vipGoodsInfo", vipGoodsInfo);
        intent.putExtra("source", "婴儿称重");
        startActivityForResult(intent, 1201);
        overridePendingTransition(R.anim.dialog_enter, R.anim.activity_up);
    }


    /**
     * Recolours the FragmentTabHost tab labels: the current tab gets the selected colour and the
     * rest get the normal colour, across the first mCount tabs.
     */
    class TabHostListener implements TabHost.OnTabChangeListener, Runnable {

        private MainTabActivity mContext;
        private FragmentTabHost mTabHost;
        private Handler mHandler;
        private int mCount;

        public TabHostListener(MainTabActivity context, FragmentTabHost tabhost, int count) {
            mContext = context;
            mTabHost = tabhost;
            mHandler = new Handler();
            mCount = count;
        }

        @Override
        public void onTabChanged(String tabId) {
            //delay ,for the ui update later
            mHandler.postDelayed(this, 0);
        }

        @Override
        public void run() {
            // switch text color
            for (int i = 0; i < mCount; i++) {
                // Each tab view must contain maintab_item_textv, as built by getTabItemView.
                View tabView = mTabHost.getTabWidget().getChildAt(i);
                TextView textv = (TextView) tabView.findViewById(R.id.maintab_item_textv);
                if (mTabHost.getCurrentTab() == i) {
                    textv.setTextColor(mContext.getResources().getColor(R.color.tab_item_text_sel));
                } else {
                    textv.setTextColor(mContext.getResources().getColor(R.color.tab_item_text_nor));
                }
            }
        }

    }

}
