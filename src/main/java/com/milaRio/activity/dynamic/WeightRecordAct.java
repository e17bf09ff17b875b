/*
 * Lets the user pick labels and type a note of up to 30 characters for a weight record, uploads
 * them, and hands the selection back to the caller. Intent extras loaded in initData feed the
 * title, the adapter and a LabelDataModel; saving builds JSON through that model, which reports
 * back through succeed or failed. selectJson is the state they share: it is set on save, cleared
 * on empty input, no network, failure or clear, and returned as the "labels" result on back only
 * when non-empty. For VIP types 4 and 5 who have not opted out, a delayed goods request drives a
 * buy-VIP notice whose buy and challenge paths lead to payment (request code 1201).
 */
package com.milaRio.activity.dynamic;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.milaRio.R;
import com.milaRio.activity.base.ElneriaActivity;
import com.milaRio.adapter.LabelAdapter;
import com.milaRio.app.ElneriaApplication;
import com.milaRio.callback.ChallengeInterface;
import com.milaRio.commonlibrary.activity.NewPayActivity;
import com.milaRio.commonlibrary.entity.UserVipEntity;
import com.milaRio.commonlibrary.entity.VipGoodsInfo;
import com.milaRio.commonlibrary.pay.VipDataModel;
import com.milaRio.commonlibrary.pay.VipOrderEntity;
import com.milaRio.commonlibrary.util.BaseSharedPreferenceUtils;
import com.milaRio.commonlibrary.util.ElneriaToast;
import com.milaRio.commonlibrary.util.PopWindowUtil;
import com.milaRio.dataModel.ILable;
import com.milaRio.dataModel.LabelDataModel;
import com.milaRio.db.OperationDB;
import com.milaRio.db.OperationDB_User;
import com.milaRio.model.dynamic.ChallengeTaskModel;
import com.milaRio.model.dynamic.TimeLineEntity;
import com.milaRio.model.weightRecord.LabelEntity;
import com.milaRio.model.weightRecord.LabelReportDTO;
import com.milaRio.model.weightRecord.LabelTips;
import com.milaRio.observable.dynamic.DynamicDataChange;
import com.milaRio.special.shaped.dynamic.WaveEntity;
import com.milaRio.statistics.StatisticsManager;
import com.milaRio.utils.AppUtil;
import com.milaRio.utils.ModUtils;
import com.milaRio.utils.NetWorkUtils;
import com.milaRio.utils.WebViewUtils;
import com.milaRio.widget.SoftHideKeyBoardUtil;
import com.milaRio.widget.common.SpacesItemDecoration;
import com.milaRio.widget.dialog.DialogFactory;
import com.milaRio.widget.dialog.PopwindowUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * 标签页
 */
public class WeightRecordAct extends ElneriaActivity implements View.OnClickListener, ILable,
        TextWatcher, VipDataModel.RequestCallback, PopWindowUtil.BuyVipNotifyListener, PopwindowUtils.OnChallengeMissionListener, ChallengeInterface<String> {

    /**
     * Used in onActivityResult to update and persist the current user after a successful purchase.
     */
    private ElneriaApplication app;
    //title
    private TextView mTitleLeft, mTitleMiddle, mTitleTime;

    //view
    private RecyclerView mRecyclerView;
    private ImageView mClearImgv;
    private EditText mRecordEt;
    private TextView mSizeTv;
    private Button mSaveBtn;

    /**
     * Parcelable from the "model" extra; its showReports list also serves as the adapter data,
     * because createLabel returns that same list with notShowReports appended.
     */
    private LabelReportDTO model;
    private LabelAdapter mAdapter;

    /**
     * Pixel values derived in initData from 5dp and 1dp, passed to the adapter through initConfig.
     */
    private int radius;
    private int strokeWidth;

    private LabelDataModel dataModel;
    private String time;
    /**
     * Both default to 0 when the extra is absent and are forwarded to dataModel.
     */
    private long localId, bodyIndexId;
    /**
     * Decides the operate type sent with an upload: any value above 0 means an existing record is
     * being updated.
     */
    private int lablesSize;

    private DialogFactory factory;
    /**
     * An empty value means there is nothing to return, so onBackPressed sets no result.
     */
    private String selectJson;//标签选择json

    private PopWindowUtil popWindowUtil;
    private VipDataModel vipDataModel;
    private ChallengeTaskModel challengeTaskModel;
    private int userVipType;//用户vip版本
    private VipGoodsInfo vipGoodsInfo;
    /**
     * Once true, a later goods success opens purchase or the challenge window instead of the top
     * notice, and further failures only show a toast.
     */
    private boolean lastGetVipInfoIsFail = false;//上次请求vip接口是否失败
    /**
     * Set to true by buyVip and to false by experience, so a retried goods request knows which
     * path to resume.
     */
    private boolean isClickBuyBtn = false;//是否是点击购买按钮
    public static final int WEIGHT_RECORD = 0x10;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.win_weight_record);
        app = AppUtil.getApp(this);
        // Order matters: initData must fill time, model, radius and strokeWidth before setTitle
        // and initViews read them.
        initData();
        setTitle();
        initViews();
        initEvents();
        initController();
        SoftHideKeyBoardUtil.assistActivity(this, mSaveBtn);
        popWindowUtil = new PopWindowUtil(this);
        //获取用户vip信息
        userVipType = AppUtil.getApp(this).getCurrentUser().getVipType();
        boolean shareRemind = (Boolean) BaseSharedPreferenceUtils.getValue(getApplicationContext(), "notremindvip", mApp.getUserId_2() + "weightRecordNotRemind", Boolean.class);
        // Only VIP types 4 and 5 get the notice, and only while the per-user "not remind" flag is
        // unset.
        if (!shareRemind && (userVipType == 4 || userVipType == 5)) {
            vipDataModel = new VipDataModel(getApplicationContext(), this);
            // The goods request is deferred 100 ms on the main looper; its result arrives in
            // getVipGoodsSuccess or requestFail.
            new Handler(getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    vipDataModel.getVipGoodsDetail();
                }
            }, 100);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the VIP request model and drops the reference when the screen is destroyed.
        if (vipDataModel != null) {
            vipDataModel.release();
            vipDataModel = null;
        }
    }

    @Override
    protected void initController() {

    }

    @Override
    protected void initViews() {
        mRecyclerView = findViewById(R.id.recyclerView);
        mClearImgv = findViewById(R.id.clear_img);
        mRecordEt = findViewById(R.id.record_edit);
        mSizeTv = findViewById(R.id.size_text);
        mSaveBtn = findViewById(R.id.btn_save);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        // Items are laid out from the bottom of the list.
        layoutManager.setStackFromEnd(true);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        SpacesItemDecoration itemDecoration = new SpacesItemDecoration(ModUtils.dip2px(getApplicationContext(), 10f));
        mRecyclerView.addItemDecoration(itemDecoration);
        // createLabel merges shown and hidden labels into one list for display.
        mAdapter = new LabelAdapter(this, createLabel(model));
        mAdapter.initConfig(radius, strokeWidth);
        mRecyclerView.setAdapter(mAdapter);
        // Hard limit of 30 characters, matching the counter check in afterTextChanged.
        mRecordEt.setFilters(new InputFilter[]{new InputFilter.LengthFilter(30)});
        mRecordEt.addTextChangedListener(this);
        //设置视图
        if (!TextUtils.isEmpty(model.labelDefault.record) && !TextUtils.equals("null", model.labelDefault.record)) {
            mRecordEt.setText(model.labelDefault.record);
        } else {
            mSizeTv.setText(getResources().getString(R.string.other_label_content_size, 0));
        }
        setButtonBg(mSaveBtn);
    }

    @Override
    protected void setTitle() {
        mTitleLeft = findViewById(R.id.title_left);
        findViewById(R.id.title_right).setVisibility(View.GONE);
        mTitleMiddle = findViewById(R.id.title_middle_up);
        mTitleTime = findViewById(R.id.title_middle_down);
        mTitleMiddle.setText(R.string.weight_record_detail_title);
        mTitleTime.setText(time);
        mTitleLeft.setBackgroundResource(R.drawable.icon_back_black);
        mTitleTime.setTypeface(com.milaRio.commonlibrary.util.TextUtils.getTypeFaceBlod(this, 2));
    }

    @Override
    protected void initEvents() {
        mTitleLeft.setOnClickListener(this);
        mClearImgv.setOnClickListener(this);
        mSaveBtn.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        model = getIntent().getParcelableExtra("model");
        time = getIntent().getStringExtra("time");
        localId = getIntent().getLongExtra("localId", 0);
        bodyIndexId = getIntent().getLongExtra("bodyIndexId", 0);
        lablesSize = getIntent().getIntExtra("lablesSize", 0);

        radius = ModUtils.dip2px(getApplicationContext(), 5);
        strokeWidth = ModUtils.dip2px(getApplicationContext(), 1);
        dataModel = new LabelDataModel(getApplicationContext(), this);
        dataModel.setLocalId(localId);
        dataModel.setBodyIndexId(bodyIndexId);
        dataModel.setLabelReportDTO(model);
        factory = new DialogFactory(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left:
                // Logs an exit without saving before leaving.
                dataModel.statiscRecoding(false, 0, "", false, false, "不保存");
                onBackPressed();
                break;
            case R.id.clear_img:
                factory.createModelMaxTwoLineTextDialog(R.layout.dialog_model_max_two_line_text, getString(R.string.dialog_clear_label), getString(R.string.button_confirm), getString(R.string.button_cancel));
                factory.setPositiveButton(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        clearData();
                        dialog.dismiss();
                    }
                });
                factory.setNegativeButton(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                factory.show();
                break;
            case R.id.btn_save:
                uploadLabel();
                break;
            default:
                break;
        }
    }

    /**
     * 监听点击返回按钮
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Logs an exit without saving; the key event still goes to super, so normal back
                // handling runs.
                dataModel.statiscRecoding(false, 0, "", false, false, "不保存");
                break;
            case KeyEvent.KEYCODE_HOME:
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1201 is the request code used by startBuyModule. 1202 marks the user as VIP type 1,
        // saves it, removes timeline entries of type 66 and broadcasts the removal, then opens the
        // returned URL with location id 4; 1203 opens the URL unchanged.
        if (requestCode == 1201 && data != null) {
            String webviewUrl = data.getStringExtra("resultUrl");
            if (resultCode == 1202) {
                if (app.getCurrentUser() != null) {
                    app.getCurrentUser().setVipType(1);
                    OperationDB_User.updateUserDB(this, app.getCurrentUser());
                    WaveEntity waveEntity = new WaveEntity();
                    TimeLineEntity timeLineEntity = new TimeLineEntity();
                    timeLineEntity.setType(66);
                    waveEntity.setDeleteEntity(timeLineEntity);
                    OperationDB.deleteTimeLineByRoleIdAndType(this, app.getMainRoleId(), 66);
                    DynamicDataChange.getInstance().notifyDataChange(waveEntity);
                }
                //打开webview
                WebViewUtils.jumpToWebViewAct(this, WebViewUtils.setLocationId(webviewUrl, 4));
            } else if (resultCode == 1203) {
                //打开webview
                WebViewUtils.jumpToWebViewAct(this, webviewUrl);
            }
        }
    }

    /**
     * 初始化标签
     */
    private List<LabelEntity> createLabel(LabelReportDTO model) {
        // Returns model.showReports itself, not a copy, so the model's shown list grows by the
        // hidden labels; returns null when model is null.
        if (model != null) {
            List<LabelEntity> allLabels = model.showReports;
            allLabels.addAll(model.notShowReports);
            return allLabels;
        }
        return null;
    }

    /**
     * 上传标签
     */
    private void uploadLabel() {
        if (mAdapter == null) return;
        // The adapter data holds the current selection state of every label.
        List<LabelEntity> alllabels = mAdapter.getData();
        String labelStr = mRecordEt.getText().toString().trim();
        //上传标签参数
        JSONArray labels = dataModel.createLabelJson(alllabels);
        String param = dataModel.createUploadLableJson(labels, labelStr);
        // selectJson is built before validation, so each failure path below has to clear it again.
        selectJson = dataModel.createSelectJson(alllabels, labelStr);
        // Nothing chosen and no text: show a toast and upload nothing.
        if (TextUtils.isEmpty(labelStr) && labels.length() == 0) {
            selectJson = "";
            ElneriaToast.showToast(getApplicationContext(), getString(R.string.label_empty_remind));
        } else {
            if (NetWorkUtils.isNetworkConnected(getApplicationContext())) {
                if (loadingDialog != null) loadingDialog.show();
                // Flags are set on dataModel before the upload, e.g. text "abc" with no labels
                // chosen gives isInput true and isChoose false.
                dataModel.setType(1);
                dataModel.isInput(!TextUtils.isEmpty(labelStr) ? true : false);
                dataModel.isChoose(labels.length() != 0 ? true : false);
                dataModel.setOperateType(getOperateType());
                // The result comes back through succeed or failed.
                dataModel.uploadLabels(param);
            } else {
                selectJson = "";
                ElneriaToast.showToast(getApplicationContext(), getString(R.string.network_fail));
            }
        }
    }

    /**
     * 拿到新增还是修改记录的状态
     */
    private String getOperateType() {
        // For example, lablesSize 3 yields "更新记录" and 0 yields "新增记录".
        if (lablesSize > 0) {
            return "更新记录";
        } else {
            return "新增记录";
        }
    }

    //上传失败
    @Override
    public void failed(String err) {
        // Clearing the selection means that backing out after a failed upload returns no result.
        selectJson = "";
        ElneriaToast.showToast(getApplicationContext(), err);
        dissMissLoading();
    }

    //上传成功
    @Override
    public void succeed(LabelReportDTO reportDTO) {
        dissMissLoading();
        // Records the save statistics event, then leaves through onBackPressed, which returns
        // selectJson.
        StatisticsManager.statistics(AppUtil.getApp(
                        getApplicationContext()), 260000,
                260006, 1, "");
        onBackPressed();
    }

    /**
     * 清空已选标签和输入内容
     */
    private void clearData() {
        if (model == null) return;
        List<LabelEntity> showLabelEntities = model.showReports;
        List<LabelEntity> notShowEntities = model.notShowReports;
        // Resets both selection keys and every tip's choose flag in the shown labels, then does
        // the same for the hidden ones.
        for (LabelEntity labelEntity : showLabelEntities) {
            labelEntity.oneLevelSelectedKey = "";
            labelEntity.twoLevelSelectedKey = "";
            List<LabelTips> list = labelEntity.labelTips;
            for (LabelTips label : list) {
                label.choose = false;
            }
        }
        for (LabelEntity labelEntity : notShowEntities) {
            labelEntity.oneLevelSelectedKey = "";
            labelEntity.twoLevelSelectedKey = "";
            List<LabelTips> list = labelEntity.labelTips;
            for (LabelTips label : list) {
                label.choose = false;
            }
        }
        // This reuses the model's showReports list as the adapter data; createLabel already merged
        // the not-shown labels into it, so they are only appended when missing.
        if (!showLabelEntities.containsAll(notShowEntities)) {
            showLabelEntities.addAll(notShowEntities);
        }
        // The selection is empty again, so leaving now sets no result; setText("") fires
        // afterTextChanged, which resets the counter to 0.
        selectJson = "";
        mAdapter.clear(showLabelEntities);
        mRecordEt.setText("");
    }

    @Override
    public void onBackPressed() {
        // The caller receives "labels" with RESULT_OK only after a save has left a non-empty
        // selectJson.
        if (!TextUtils.isEmpty(selectJson)) {
            Intent it = new Intent();
            it.putExtra("labels", selectJson);
            setResult(RESULT_OK, it);
        }
        super.onBackPressed();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        String content = s.toString();
        int length = content.length();
        // Updates the counter only for lengths up to 30, the same limit the input filter enforces.
        if (length <= 30) {
            mSizeTv.setText(getResources().getString(R.string.other_label_content_size, length));
        }
    }

    @Override
    public void getVipGoodsSuccess(VipGoodsInfo vipInfo) {
        dissMissLoading();
        // Cached so that later buy or challenge actions skip the network request.
        this.vipGoodsInfo = vipInfo;
        // After an earlier failure this success answers a retry from buyVip or experience, so the
        // user's choice is resumed instead of showing the notice again.
        if (lastGetVipInfoIsFail) {
            if (isClickBuyBtn) {
                startBuyModule();
            } else {
                popupWindowUtil.getChallengeWindow(vipGoodsInfo, this);
            }
        } else {
            // Passes whether the user is VIP type 4, along with the price and original cost.
            popWindowUtil.showTopBuyVipNotify(getString(R.string.buy_vip_top_notify_title_sport), vipInfo.getPrice(), vipInfo.getOriginalCost(), userVipType == 4, this);
        }
    }

    @Override
    public void getUserVipInfoSuccess(UserVipEntity userVipEntity) {

    }

    @Override
    public void getOrderList(ArrayList<VipOrderEntity> orderEntities) {

    }


    @Override
    public void requestFail(String msg) {
        dissMissLoading();
        // The first failure still shows the notice, without prices, and sets the flag; every later
        // failure only shows a toast.
        if (lastGetVipInfoIsFail) {
            ElneriaToast.showBlackToast(this, msg);
        } else {
            lastGetVipInfoIsFail = true;
            popWindowUtil.showTopBuyVipNotify(getString(R.string.buy_vip_top_notify_title_sport), null, null, userVipType == 4, this);
        }
    }

    @Override
    public void fellVipSuccess(String msg) {

    }

    @Override
    public void onBuyVip(VipGoodsInfo vipGoodsInfo) {
        // Uses the cached vipGoodsInfo rather than the argument.
        startBuyModule();
    }

    @Override
    public void experience() {
        isClickBuyBtn = false;
        // The challenge task model is created on first use here; createChallengeMission relies on
        // it.
        if (challengeTaskModel == null) {
            challengeTaskModel = new ChallengeTaskModel(getApplicationContext());
        }
        // Without cached goods info, the info is fetched first and getVipGoodsSuccess opens the
        // challenge window.
        if (vipGoodsInfo == null) {
            showLoading();
            vipDataModel.getVipGoodsDetail();
        } else {
            popupWindowUtil.getChallengeWindow(vipGoodsInfo, this);
        }
    }

    @Override
    public void buyVip() {
        isClickBuyBtn = true;
        // Without cached goods info, the info is fetched first and getVipGoodsSuccess starts
        // payment because isClickBuyBtn is true.
        if (vipGoodsInfo != null) {
            startBuyModule();
        } else {
            showLoading();
            vipDataModel.getVipGoodsDetail();
        }
    }

    @Override
    public void noMoreReminder() {
        //不再提醒
        BaseSharedPreferenceUtils.putValue(getApplicationContext(), "notremindvip", mApp.getUserId_2() + "weightRecordNotRemind", true);
    }

    /**
     * 去支付
     */
    private void startBuyModule() {
        Intent intent = new Intent(this, NewPayActivity.class);
        intent.putExtra("vipGoodsInfo", vipGoodsInfo);
        intent.putExtra("source", "记录详情");
        // The payment result arrives in onActivityResult under request code 1201.
        startActivityForResult(intent, 1201);
        overridePendingTransition(R.anim.dialog_enter, R.anim.activity_up);
    }

    @Override
    public void Sucess(String url) {
        dissMissLoading();
        WebViewUtils.jumpToWebViewAct(this, url);
    }

    @Override
    public void Faild(String err) {
        // Challenge task failed: show the error as a toast.
        dissMissLoading();
        ElneriaToast.showBlackToast(this, err);
    }

    @Override
    public void createChallengeMission() {
        showLoading();
        // Sends the add-task request for the current user; Sucess or Faild handles the reply.
        challengeTaskModel.requestAddTask(AppUtil.getUserId(this), this);
    }
}
