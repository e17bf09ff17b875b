/*
 * An activity that lists recommended exercises and can also offer a VIP purchase. The list comes
 * either from a JSON string passed in the intent, which the controller parses, or from a
 * controller request keyed by a timestamp in seconds. The controller posts its results to
 * MyHandler, which calls back into the parse, fail, advertisement and raw-JSON methods here. If
 * the user has not opted out, has VIP type 4 or 5 and is on the main role, a delayed goods request
 * starts the upsell flow. That flow then moves between the top notify popup, the challenge window
 * and the pay screen. The pay screen's answer comes back through onActivityResult with request
 * code 1201.
 */
package com.milaRio.activity.dynamic;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.util.SparseArray;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.milaRio.R;
import com.milaRio.app.ElneriaApplication;
import com.milaRio.burncamp.recyclerview.RecyclerViewItemListener;
import com.milaRio.burncamp.recyclerview.adapter.SportRecommendListAdapter;
import com.milaRio.burncamp.sportrecommend.ActionDescriptionModel;
import com.milaRio.burncamp.sportrecommend.SportRecommendController;
import com.milaRio.burncamp.sportrecommend.SportRecommendDetailAct;
import com.milaRio.callback.ChallengeInterface;
import com.milaRio.commonlibrary.activity.NewPayActivity;
import com.milaRio.commonlibrary.activity.ElneriaActivity;
import com.milaRio.commonlibrary.entity.UserVipEntity;
import com.milaRio.commonlibrary.entity.VipGoodsInfo;
import com.milaRio.commonlibrary.pay.VipDataModel;
import com.milaRio.commonlibrary.pay.VipOrderEntity;
import com.milaRio.commonlibrary.util.BaseModUtils;
import com.milaRio.commonlibrary.util.BaseSharedPreferenceUtils;
import com.milaRio.commonlibrary.util.ElneriaToast;
import com.milaRio.commonlibrary.util.PopWindowUtil;
import com.milaRio.commonlibrary.util.TextUtils;
import com.milaRio.model.dynamic.ChallengeTaskModel;
import com.milaRio.player.model.ActionEntity;
import com.milaRio.player.util.StatisticsUtils;
import com.milaRio.statistics.StatisticsManager;
import com.milaRio.utils.AppUtil;
import com.milaRio.utils.WebViewUtils;
import com.milaRio.widget.dialog.DialogFactory;
import com.milaRio.widget.dialog.PopwindowUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * The activity is itself the listener for list taps, VIP data results, the top notify popup, the
 * challenge popup and the challenge task request, so every one of those paths ends in a method of
 * this class.
 */
public class SportRecommendListAct extends ElneriaActivity implements View.OnClickListener, RecyclerViewItemListener, VipDataModel.RequestCallback, PopWindowUtil.BuyVipNotifyListener, PopwindowUtils.OnChallengeMissionListener, ChallengeInterface<String> {
    private TextView titleLeft;

    private ScrollView contentLayout;
    private RelativeLayout noNetworkLayout;
    private TextView noNetworkBtn;
    private SimpleDraweeView advertisement;
    private RecyclerView sportList;
    private SportRecommendListAdapter adapter;

    private String linkUrl;
    private String imgUrl;
    private ElneriaApplication app;
    /**
     * The adapter receives this array when it is created. parseListSuccess swaps in the parsed
     * array, which refreshAdvertisement then checks for entries.
     */
    private SparseArray<ActionEntity> data;
    /**
     * Seconds since the epoch. It stays 0 when the list came from the intent, so a retry then
     * falls back to the current time.
     */
    private long tipTimestamp;
    /**
     * Raw list JSON, taken from the intent or from handler message 4. It is passed unchanged to
     * the detail screen on every item tap.
     */
    private String jsonStr;
    private MyHandler handler;
    private SportRecommendController controller;

    private VipDataModel vipDataModel;
    /**
     * Set on the first failed goods request. After that, later failures show a toast instead of
     * the popup, and later successes skip the top notify and act on the user's last choice.
     */
    private boolean lastGetVipInfoIsFail = false;
    private int userVipType;
    private VipGoodsInfo vipGoodsInfo;
    /**
     * Records whether the last popup action was buy (true) or experience (false).
     * getVipGoodsSuccess uses it to choose between the pay screen and the challenge window after a
     * retry.
     */
    private boolean isClickBuyBtn = false;
    private PopwindowUtils popwindowUtils;
    private ChallengeTaskModel challengeTaskModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_sport_recommend_list);
        app = AppUtil.getApp(this);
        // The data array and the handler must exist before initViews and initController. The
        // adapter is built around the data, the controller posts to the handler, and initData
        // needs the controller.
        data = new SparseArray<>();
        handler = new MyHandler(this);
        popwindowUtils = new PopwindowUtils(this);
        setTitle();
        initViews();
        initController();
        initData();
        StatisticsManager.statistics(app, 290000, 290008, 13, "");
        userVipType = app.getCurrentUser().getVipType();

        // The preference key is the user id plus a fixed suffix, so the opt-out written by
        // noMoreReminder applies to this user only.
        boolean noRemindVip = (boolean) BaseSharedPreferenceUtils.getValue(getApplicationContext(), "notremindvip", app.getUserId_2() + "sportRecommendNotRemind", Boolean.class);
        if (!noRemindVip) {
            // The upsell runs only for VIP types 4 and 5, and only while the current role is the
            // main role.
            if (userVipType == 4 || userVipType == 5) {
                if (app.getCurrentRole().getRole_id() == app.getMainRoleId()) {
                    vipDataModel = new VipDataModel(getApplicationContext(), this);
                    // The null check inside the runnable matters because onDestroy may release and
                    // null vipDataModel before the 100 ms delay ends. The request is then skipped.
                    new Handler(getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (vipDataModel != null) {
                                vipDataModel.getVipGoodsDetail();
                            }
                        }
                    }, 100);
                }
            }
        }
        StatisticsUtils.statisticsGoToTodayTrainingPage();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Nulling the field here stops the delayed goods request from running on a released model.
        if (vipDataModel != null) {
            vipDataModel.release();
            vipDataModel = null;
        }
    }

    @Override
    protected void setTitle() {
        RelativeLayout titleLayout = (RelativeLayout) findViewById(R.id.title_layout);
        titleLayout.setBackgroundResource(R.color.sport_recommend_bg);

        titleLeft = (TextView) findViewById(R.id.title_left);
        titleLeft.setBackgroundResource(R.drawable.icon_back_white);
        titleLeft.setOnClickListener(this);
        TextView titleMiddle = (TextView) findViewById(R.id.title_middle);
        TextUtils.setTypeface(this, titleMiddle, "Medium.otf");
        titleMiddle.setText(R.string.sport_recommend_title);
        findViewById(R.id.title_right).setVisibility(View.GONE);
    }

    @Override
    protected void initViews() {
        contentLayout = (ScrollView) findViewById(R.id.content_layout);
        noNetworkLayout = (RelativeLayout) findViewById(R.id.no_network_layout);
        noNetworkBtn = (TextView) findViewById(R.id.no_network_btn);
        noNetworkBtn.setOnClickListener(this);
        advertisement = (SimpleDraweeView) findViewById(R.id.advertisement);
        // A 5 dp corner radius is converted to pixels and applied to all four corners of the
        // banner. FIT_XY stretches the image to fill the rounded view.
        float roundingRadius = BaseModUtils.dip2px(this, 5);
        GenericDraweeHierarchy hierarchy = GenericDraweeHierarchyBuilder
                .newInstance(getResources()).setRoundingParams(RoundingParams.fromCornersRadii(roundingRadius, roundingRadius, roundingRadius, roundingRadius))
                .setActualImageScaleType(ScalingUtils.ScaleType.FIT_XY)
                .build();
        advertisement.setHierarchy(hierarchy);
        advertisement.setOnClickListener(this);

        initRecyclerView();
    }

    private void initRecyclerView() {
        sportList = (RecyclerView) findViewById(R.id.sport_list);
        sportList.setLayoutManager(new LinearLayoutManager(this));
        adapter = new SportRecommendListAdapter(this, data, this);
        sportList.setAdapter(adapter);
    }

    @Override
    protected void initEvents() {
    }

    @Override
    protected void initData() {
        jsonStr = getIntent().getStringExtra("actionList");

        // With no "actionList" extra, the list is fetched for the "time" extra, which defaults to
        // the current time in seconds. Otherwise the given JSON is parsed locally, and no
        // timestamp is stored.
        showLoading();
        if (TextUtils.isEmpty(jsonStr)) {
            tipTimestamp = getIntent().getLongExtra("time", System.currentTimeMillis() / 1000);
            controller.getActionList(tipTimestamp);
        } else {
            controller.parserList(jsonStr);
        }

    }

    @Override
    protected void initController() {
        controller = new SportRecommendController(handler, getApplicationContext());
    }

    @Override
    public void onClick(View v) {
        if (v == titleLeft) {
            finish();
        } else if (v == advertisement) {
            WebViewUtils.jumpToWebViewAct(this, linkUrl);
            StatisticsManager.statistics(app, 290000, 290010, 1, "");
        } else if (v == noNetworkBtn) {
            showLoading();
            // A retry from the no-network view reuses the original timestamp when there is one, so
            // it asks for the same day's list.
            controller.getActionList(tipTimestamp > 0 ? tipTimestamp : (System.currentTimeMillis() / 1000));
        }
    }

    /**
     * Static and weakly referenced, so that queued controller messages do not keep a finished
     * activity alive. Messages that arrive after the activity has been collected are dropped.
     */
    public static class MyHandler extends Handler {
        private WeakReference<SportRecommendListAct> reference;

        public MyHandler(SportRecommendListAct act) {
            reference = new WeakReference<>(act);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (reference != null && reference.get() != null) {
                // 1: parsed list, 2: loading failed, 3: advertisement, 4: raw list json
                switch (msg.what) {
                    case 4:
                        reference.get().getActionListSuccess((String) msg.obj);
                        break;
                    case 1:
                        reference.get().parseListSuccess((SparseArray<ActionEntity>) msg.obj);
                        break;
                    case 2:
                        reference.get().getActionListFail();
                        break;
                    case 3:
                        reference.get().getAdvertisement(msg.getData());
                        break;
                    default:
                        break;
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 1201 matches startBuyModule. Result 1202 closes the notify popup and opens the web
        // view with "&3". Result 1203 opens the URL the pay screen returned.
        if (requestCode == 1201 && data != null) {
            String resultUrl = data.getStringExtra("resultUrl");
            if (resultCode == 1202) {
                popWindowUtil.dismissBuyVipNotifyPop();
                WebViewUtils.jumpToWebViewAct(this, "&" + 3);
            } else if (resultCode == 1203) {
                // 回到浏览器
                WebViewUtils.jumpToWebViewAct(this, resultUrl);
            }
        }
    }

    public void parseListSuccess(SparseArray<ActionEntity> data) {
        dissMissLoading();
        contentLayout.setVisibility(View.VISIBLE);
        noNetworkLayout.setVisibility(View.GONE);
        // The field is replaced as well as the adapter data. This lets refreshAdvertisement, which
        // runs next, see the new entry count.
        this.data = data;
        adapter.updateData(data);
        refreshAdvertisement();
    }

    public void getAdvertisement(Bundle bundle) {
        linkUrl = bundle.getString("link");
        imgUrl = bundle.getString("imageUrl");
        refreshAdvertisement();
    }

    /**
     * The banner appears only when both the link and the image URL are non-empty, neither is the
     * literal text "null", and the list has at least one entry. Both the list path and the
     * advertisement path call this, so the banner shows whichever arrives second. Nothing here
     * hides it again.
     */
    private void refreshAdvertisement() {
        if (android.text.TextUtils.isEmpty(linkUrl) || android.text.TextUtils.equals(linkUrl, "null") ||
                android.text.TextUtils.isEmpty(imgUrl) || android.text.TextUtils.equals(imgUrl, "null")) {
            return;
        }
        if (data != null && data.size() > 0) {
            advertisement.setVisibility(View.VISIBLE);
            advertisement.setImageURI(Uri.parse(imgUrl));
        }
    }

    /**
     * Message 4 only stores the JSON for the detail screen. The visible list changes only through
     * message 1.
     */
    public void getActionListSuccess(String jsonString) {
        this.jsonStr = jsonString;
    }

    /**
     * This is the only path to the no-network view. It hides the content and leaves the retry
     * button as the way back.
     */
    public void getActionListFail() {
        dissMissLoading();
        contentLayout.setVisibility(View.GONE);
        noNetworkLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onItemClick(View v, int position, ActionEntity action) {
        // The tapped entity fills the description. The position and the full JSON go along so the
        // detail screen can rebuild the list and start at that item.
        ActionDescriptionModel model = new ActionDescriptionModel();
        model.setActionName(action.name);
        model.setPurpose(action.purpose);
        model.setRemark(action.remark);
        model.setPoints(action.points);

        Intent intent = new Intent(this, SportRecommendDetailAct.class);
        intent.putExtra("currentIndex", position);
        intent.putExtra("description", model);
        intent.putExtra("actionList", jsonStr);
        startActivity(intent);
    }

    @Override
    public void requestFail(String msgCode) {
        dissMissLoading();
        // The first failure still shows the top notify, with null prices. Any later failure just
        // shows msgCode as a toast.
        if (lastGetVipInfoIsFail) {
            ElneriaToast.showBlackToast(this, msgCode);
        } else {
            lastGetVipInfoIsFail = true;
            popWindowUtil.showTopBuyVipNotify(getString(R.string.buy_vip_top_notify_title_sport), null, null, userVipType == 4, this);
        }
    }

    @Override
    public void getVipGoodsSuccess(VipGoodsInfo vipGoodsInfo) {
        dissMissLoading();
        this.vipGoodsInfo = vipGoodsInfo;
        // After a success on the first request, the notify is shown with price and original cost.
        // After an earlier failure, the retried request came from a popup button, and
        // isClickBuyBtn sends it to the pay screen or the challenge window.
        if (lastGetVipInfoIsFail) {
            if (isClickBuyBtn) {
                startBuyModule();
            } else {
                popwindowUtils.getChallengeWindow(this.vipGoodsInfo, this);
            }
        } else {
            popWindowUtil.showTopBuyVipNotify(getString(R.string.buy_vip_top_notify_title_sport), vipGoodsInfo.getPrice(), vipGoodsInfo.getOriginalCost(), userVipType == 4, this);
        }
    }

    @Override
    public void getUserVipInfoSuccess(UserVipEntity vipEntity) {

    }

    @Override
    public void getOrderList(ArrayList<VipOrderEntity> orderList) {

    }

    @Override
    public void fellVipSuccess(String vipName) {
    }

    @Override
    public void experience() {
        isClickBuyBtn = false;
        // challengeTaskModel is created lazily here. createChallengeMission depends on this step
        // having run first.
        if (challengeTaskModel == null) {
            challengeTaskModel = new ChallengeTaskModel(getApplicationContext());
        }
        // vipGoodsInfo is still null only when the earlier goods request failed. In that case the
        // goods are requested again, and getVipGoodsSuccess opens the challenge window.
        if (vipGoodsInfo == null) {
            showLoading();
            vipDataModel.getVipGoodsDetail();
        } else {
            popwindowUtils.getChallengeWindow(vipGoodsInfo, this);
        }
    }

    @Override
    public void buyVip() {
        isClickBuyBtn = true;
        // With goods already loaded, the pay screen opens at once. Otherwise the request is
        // retried, and isClickBuyBtn routes the success to the pay screen.
        if (vipGoodsInfo != null) {
            startBuyModule();
        } else {
            showLoading();
            vipDataModel.getVipGoodsDetail();
        }
    }

    @Override
    public void noMoreReminder() {
        disposeNoRemindDialog();
        // Writes true under the same per-user key that onCreate reads, so the upsell is skipped on
        // later launches.
        BaseSharedPreferenceUtils.putValue(getApplicationContext(), "notremindvip", app.getUserId_2() + "sportRecommendNotRemind", true);
    }

    public void disposeNoRemindDialog() {
        // The dialog has one positive button, which only dismisses it. The two spannable strings
        // are the body lines.
        DialogFactory dialogFactory = new DialogFactory(this);
        dialogFactory.setPositiveButton(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogFactory.dismiss();
            }
        });
        dialogFactory.createDialogTemplateSeven(null, new SpannableString(getString(R.string.no_remind_info)), new SpannableString(getString(R.string.no_remind_info1)), getString(R.string.nolatin_button));
        dialogFactory.show();
    }

    private void startBuyModule() {
        Intent goPayIntent = new Intent(this, NewPayActivity.class);
        goPayIntent.putExtra("vipGoodsInfo", vipGoodsInfo);
        // The goods info and a fixed source label go to the pay activity. Request code 1201 links
        // its result back to onActivityResult.
        goPayIntent.putExtra("source", "本日推荐训练");
        startActivityForResult(goPayIntent, 1201);
        overridePendingTransition(R.anim.dialog_enter, R.anim.activity_up);
    }

    @Override
    public void createChallengeMission() {
        showLoading();
        // Loading stays up until the task request answers through Sucess or Faild.
        challengeTaskModel.requestAddTask(AppUtil.getUserId(this), this);
    }

    @Override
    public void onBuyVip(VipGoodsInfo vipGoodsInfo) {
        startBuyModule();
    }

    @Override
    public void Sucess(String url) {
        dissMissLoading();
        popWindowUtil.dismissExperienceBtn();
        WebViewUtils.jumpToWebViewAct(this, url);
    }

    @Override
    public void Faild(String error) {
        dissMissLoading();
        ElneriaToast.showBlackToast(this, error);
    }
}
