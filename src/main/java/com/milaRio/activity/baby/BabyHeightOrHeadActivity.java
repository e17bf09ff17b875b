/*
 * Lets the user pick a baby's height (type 2) or head circumference (any other type) on a
 * horizontal number scale. It saves the value locally, folds it into the day's timeline entry of
 * type 64, and uploads it. onCreate reads the extras, builds the views and the controller, then
 * loads a starting value on a pool thread and hands it back through MyHandler to refreshNumber.
 * The scroll callbacks keep currentNumber current, and the bottom button runs updateData before
 * the controller upload. MyHandler then routes the upload result to uploadSuccess or uploadFail,
 * and both of them close the screen.
 */
package com.milaRio.activity.baby;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.milaRio.R;
import com.milaRio.ThreadPoolExecutor.PicThreadPoolExecutor;
import com.milaRio.ThreadPoolExecutor.PriorityRunnable;
import com.milaRio.activity.base.ElneriaActivity;
import com.milaRio.activity.dynamic.BabyRecordDetails;
import com.milaRio.app.ElneriaApplication;
import com.milaRio.commonlibrary.util.DateUtils;
import com.milaRio.commonlibrary.util.ElneriaToast;
import com.milaRio.controller.BabyController;
import com.milaRio.db.OperationDB;
import com.milaRio.db.OperationDB_BabyData;
import com.milaRio.db.OperationDB_Role;
import com.milaRio.model.baby.BabyDataModel;
import com.milaRio.model.baby.BabyModel;
import com.milaRio.model.dynamic.BabyNewDataEntity;
import com.milaRio.model.dynamic.DynBabyDataEntity;
import com.milaRio.model.dynamic.TimeLineEntity;
import com.milaRio.model.login.RoleEntity;
import com.milaRio.observable.dynamic.DynamicDataChange;
import com.milaRio.statistics.StatisticsManager;
import com.milaRio.utils.AppUtil;
import com.milaRio.utils.ModUtils;
import com.milaRio.utils.WebViewUtils;
import com.milaRio.widget.numberSelectView.HorizontalNumberSelectView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * @Description:添加宝宝身高、头围
 */
public class BabyHeightOrHeadActivity extends ElneriaActivity implements View.OnClickListener, HorizontalNumberSelectView.OnSelectListenner {

    /**
     * Extra key for the edit type; getIntentFilter writes it, and initData reads it with 2
     * (height) as the default.
     */
    public final static String INTENT_EXTRA_STRING = "type";

    private HorizontalNumberSelectView selectView;
    private BabyController controller;
    //2 代表编辑身高，否则编辑头围
    private int type;
    //1 时左上角显示关闭按钮
    private int isFrom;
    private TextView selectNumber;
    //页面当前数值和上次选择的数值，根据这两个判断是否可以添加数据
    private float currentNumber = -1;
    /**
     * Stays -1 until an upload fails, when uploadFail copies currentNumber into it; updateData
     * passes it to updateTimeLine as the earlier value to take back out of the average.
     */
    private float lastSelectedNumber = -1;
    //当前用户
    private RoleEntity currentRole;
    //新增或更新数据的model
    private BabyDataModel cacheBabyDataModel;
    /**
     * tips:
     * 1.如果是新增数据的话，取出当天【日常】的timeLineEntity并更新，不存在则新建并存入数据库
     * 2.如果是更新数据的话，用上次选择的数值修正当天的timeLineEntity
     */
    private TimeLineEntity timeLineEntity;

    /**
     * Builds the launch intent; from is stored under "isFrom", and only the value 1 turns the
     * title's left button into a close label.
     */
    public static Intent getIntentFilter(Activity context,int type,int from){
        Intent intent = new Intent(context, BabyHeightOrHeadActivity.class);
        intent.putExtra(INTENT_EXTRA_STRING,type);
        intent.putExtra("isFrom",from);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.win_baby_add_height_or_head);
        currentRole = AppUtil.getApp(this).getCurrentRole();
        // initData must run first: setTitle and initViews branch on type and isFrom,
        // initController passes the mHandler created there, and getToDayLastData posts to that
        // handler and finally sets selectView.
        initData();
        setTitle();
        initViews();
        initController();
        getToDayLastData();
    }

    @Override
    protected void initData() {
        type = getIntent().getIntExtra(INTENT_EXTRA_STRING,2);
        isFrom = getIntent().getIntExtra("isFrom",0);
        // The handler holds the activity only weakly, so a queued message doesn't keep a closed
        // screen reachable.
        mHandler = new MyHandler(this);
    }

    @Override
    protected void initViews() {
        ImageView imgNotify = (ImageView) findViewById(R.id.notify_img);

        View detailLayout = findViewById(R.id.detail_layout);
        detailLayout.setOnClickListener(this);

        TextView detailTitle = (TextView) findViewById(R.id.detail_title);

        TextView bottomNotifyTv = (TextView) findViewById(R.id.bottom_notify);

        Button bottomBtn = (Button) findViewById(R.id.bottom_btn);
        bottomBtn.setOnClickListener(this);

        selectNumber = (TextView) findViewById(R.id.number);

        selectView = (HorizontalNumberSelectView) findViewById(R.id.select_view);
        selectView.setSelectListenner(this);
        selectView.setIsUpdateWidth(true);

        // Scale bounds depend on the type: 40 to 110 for height, 30 to 55 for head circumference.
        if (type == 2){//height
            imgNotify.setBackgroundResource(R.drawable.baby_add_height_notify_img);
            detailTitle.setText(R.string.baby_add_height_detail_notify_title);
            bottomNotifyTv.setText(R.string.baby_add_height_bottom_notify_content);
            selectView.setMinAndMax(40,110);

        }else {//head
            imgNotify.setBackgroundResource(R.drawable.baby_add_head_circumference_notify_img);
            detailTitle.setText(R.string.baby_add_head_detail_notify_title);
            bottomNotifyTv.setText(R.string.baby_add_head_bottom_notify_content);
            selectView.setMinAndMax(30,55);
        }

        ModUtils.setTypeface(this, detailTitle, "Medium.otf");
        ModUtils.setTypeface(this, bottomNotifyTv, "Medium.otf");
        ModUtils.setTypeface(this, selectNumber , "Medium.otf");
        ModUtils.setTypeface(this, (TextView)findViewById(R.id.number_unit) , "Medium.otf");
        setButtonBg(bottomBtn);
    }

    @Override
    protected void initEvents() {

    }

    @Override
    protected void initController() {
        controller = new BabyController(mHandler);
    }


    @Override
    protected void setTitle() {
        TextView leftView = (TextView) findViewById(R.id.title_left);
        if (isFrom == 1){
            leftView.setText(getString(R.string.button_close));
        }else {
            leftView.setBackgroundResource(R.drawable.icon_back_white);
        }
        leftView.setOnClickListener(this);
        TextView tvTitle = (TextView) findViewById(R.id.title_middle);
        View tvRight = findViewById(R.id.title_right);
        tvRight.setVisibility(View.GONE);
        tvTitle.setText(type == 2 ? R.string.baby_add_height_title : R.string.baby_add_head_title);
        ModUtils.setTypeface(this, tvTitle, "Medium.otf");
    }

    @Override
    public void finish() {
        // The back button and both upload outcomes all end here, so each gets the same exit
        // animation.
        super.finish();
        overridePendingTransition(R.anim.activity_dwon, R.anim.dialog_exit);
    }

    private void getToDayLastData() {

        // Waits 100 ms on the main thread, then moves the database read to the picture thread pool
        // at priority 2 so it stays off the UI thread.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                PicThreadPoolExecutor.getThreadPooll().sumitTask(new PriorityRunnable(2) {
                    @Override
                    public void doSth() {
                        // Latest record for the current role with data type 2 for height or 3 for
                        // head circumference.
                        BabyDataModel model = OperationDB_BabyData.getLastBabyDataByType(BabyHeightOrHeadActivity.this, AppUtil.getRoleId(BabyHeightOrHeadActivity.this), type == 2 ? 2 : 3);
                        float defaultValue = 0;
                        //优先取当天最后一条记录
                        if (model != null && TextUtils.equals(model.getDate(), DateUtils.changeTimeStampToFormatTime(System.currentTimeMillis(),"yyyyMMdd"))) {
                            defaultValue = type == 2 ? model.getHeight() : model.getHeadCircumference();
                        } else {
                            // Otherwise the value starts from the reference for the baby's age in
                            // months and is raised to the latest older record if that is larger:
                            // reference 75 and last record 78 give 78, and with no record it stays
                            // 75.
                            int babyMonth = DateUtils.getBabyMonth(System.currentTimeMillis() , AppUtil.getApp(BabyHeightOrHeadActivity.this).getCurrentRole().getRealBirthday());
                            defaultValue = type == 2 ? BabyModel.getHeightReferValue(babyMonth , currentRole) :  BabyModel.getHeadReferValue(babyMonth , currentRole);
                            if (model != null){
                                defaultValue = Math.max(defaultValue,type == 2 ? model.getHeight() : model.getHeadCircumference());
                            }
                        }
                        // The value goes back as a boxed Float, so refreshNumber runs on the main
                        // thread, where selectView may be touched.
                        Message message = new Message();
                        message.obj = defaultValue;
                        message.what = MyHandler.WHAT_GET_REFERENCE_VALUE;
                        mHandler.sendMessage(message);
                    }
                });
            }
        }, 100);
    }

    private void refreshNumber(float defaultValue){
        // Only currentNumber changes; lastSelectedNumber stays -1, so a save is allowed even if
        // the user never scrolls.
        currentNumber = defaultValue;
        selectView.setCurrentValue(currentNumber);
    }


    private void uploadFail(String msg){
        // The database rows and the timeline written by updateData stay as they are; the screen
        // closes after showing the message.
        dissMissLoading();
        lastSelectedNumber = currentNumber;
        ElneriaToast.showToast(BabyHeightOrHeadActivity.this,msg);
        finish();
    }

    private void uploadSuccess(){
        dissMissLoading();
        // The result code tells the caller which kind of record was added.
        if (type == 2){
            setResult(BabyRecordDetails.RESULT_ADD_HEIGHT);
        }else {
            setResult(BabyRecordDetails.RESULT_ADD_HEAD);
        }
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.title_left:
                finish();
                break;
            case R.id.detail_layout:
                WebViewUtils.jumpToNormalWebView(this, type == 2?"https://h5.healthapp.example/app/platformtag/childHeight.html":"https://h5.healthapp.example/app/platformtag/childHead.html");
                break;
            case R.id.bottom_btn:
                // Before the default value has loaded both numbers are still -1, so there is
                // nothing to save yet.
                if (currentNumber == lastSelectedNumber) {
                    break;
                }
                showLoading();
                StatisticsManager.statistics((ElneriaApplication) getApplication(), 230000, (type == 2 ? 230006 : 230007), 1, "");
                // updateData runs synchronously before the upload, so cacheBabyDataModel is filled
                // and stored locally by the time uploadBabyData receives it.
                updateData();
                controller.uploadBabyData(this,cacheBabyDataModel);
                break;
            default:
                break;
        }
    }

    /**
     * 新增或者更新数据
     */
    private void updateData() {
        // A fresh insert looks up today's type-64 timeline entry by role and date (the date string
        // parsed as a long) and either adjusts it with 0 as the earlier value or creates one. When
        // the model was already stored, lastSelectedNumber is passed instead, so that value is
        // backed out of the average.
        if (insertOrUpdateBabyData()) {
            ArrayList<TimeLineEntity> queryList = OperationDB.queryTimeLineByTypeAndDate(this, cacheBabyDataModel.getRoleId(), 64, Long.valueOf(cacheBabyDataModel.getDate()));
            if (queryList != null && queryList.size() > 0) {
                timeLineEntity = queryList.get(0);
                updateTimeLine(0);
            } else {
                insertTimeLie();
            }
        } else {
            updateTimeLine(lastSelectedNumber);
        }
    }

    private void insertTimeLie() {
        // Creates the day's entry seeded with this single measurement at count 1, stores it, makes
        // it today's baby data in the application, and publishes it as a new entry rather than an
        // update.
        timeLineEntity = new TimeLineEntity();
        timeLineEntity.setType(64);
        timeLineEntity.setRole_id(cacheBabyDataModel.getRoleId());
        timeLineEntity.setLocal_time(cacheBabyDataModel.getLocalTime());
        timeLineEntity.setDate(cacheBabyDataModel.getDate());

        DynBabyDataEntity entity = new DynBabyDataEntity();
        if (type == 2){
            entity.setAverageHeight(cacheBabyDataModel.getHeight());
            entity.setHeightCount(1);
            //更新本地数据user身高
            RoleEntity roleEntity = AppUtil.getApp(this).getCurrentRole();
            // For height, the current role's height is also overwritten and saved.
            roleEntity.setHeight(cacheBabyDataModel.getHeight());
            OperationDB_Role.updateRoleDB(this,roleEntity);
        }else {
            entity.setAverageHeadCircumference(cacheBabyDataModel.getHeadCircumference());
            entity.setHeadCircumferenceCount(1);
        }
        timeLineEntity.setContent(entity.getJsonStr());
        timeLineEntity.setBabyDataEntity(entity);
        long oldId = OperationDB.insertTimeLineIndexDB(this, timeLineEntity);
        // The id returned by the insert is kept so updateTimeLine can later update the same row.
        timeLineEntity.setId(oldId);
        entity.setTime(timeLineEntity.getLocal_time());
        AppUtil.getApp(this).setTodayBabyData(entity);
        //发布更新
        BabyNewDataEntity dataEntity = new BabyNewDataEntity();
        dataEntity.setTimeLineEntity(timeLineEntity);
        dataEntity.setUpdate(false);
        dataEntity.setUpdateDataType(type);
        DynamicDataChange.getInstance().notifyDataChange(dataEntity);
    }

    private void updateTimeLine(float lastNumber) {
        DynBabyDataEntity babyDataEntity = timeLineEntity.getBabyDataEntity();
        float newValue = type == 2 ? cacheBabyDataModel.getHeight() : cacheBabyDataModel.getHeadCircumference();
        // Returning here skips the database write and the change notification as well.
        if (lastNumber == newValue){
            return;
        }
        if (type == 2){
            // A count of zero or less means the entry has no height yet, so the new value becomes
            // the average with count 1.
            if (babyDataEntity.getHeightCount() <= 0) {
                babyDataEntity.setAverageHeight(cacheBabyDataModel.getHeight());
                babyDataEntity.setHeightCount(1);
            } else {
                // Running average: the old total plus the new value minus lastNumber, divided by
                // count + 1. With average 70, count 2, new 74 and lastNumber 0: (140 + 74 - 0) / 3
                // ≈ 71.33, and the count becomes 3.
                float averageHeight = (babyDataEntity.getAverageHeight() * babyDataEntity.getHeightCount() + cacheBabyDataModel.getHeight() - lastNumber) / (babyDataEntity.getHeightCount() + 1);
                babyDataEntity.setAverageHeight(averageHeight);
                babyDataEntity.setHeightCount(babyDataEntity.getHeightCount() + 1);
            }
            //更新本地数据user身高
            RoleEntity roleEntity = AppUtil.getApp(this).getCurrentRole();
            roleEntity.setHeight(cacheBabyDataModel.getHeight());
            OperationDB_Role.updateRoleDB(this,roleEntity);
        }else {
            if (babyDataEntity.getHeadCircumferenceCount() <= 0) {
                babyDataEntity.setAverageHeadCircumference(cacheBabyDataModel.getHeadCircumference());
                babyDataEntity.setHeadCircumferenceCount(1);
            } else {
                // Same rule for head circumference: average 40, count 1, new 42 and lastNumber 0
                // give (40 + 42) / 2 = 41, and the count becomes 2.
                float averageHead = (babyDataEntity.getAverageHeadCircumference() * babyDataEntity.getHeadCircumferenceCount() + cacheBabyDataModel.getHeadCircumference() - lastNumber) / (babyDataEntity.getHeadCircumferenceCount() + 1);
                babyDataEntity.setAverageHeadCircumference(averageHead);
                babyDataEntity.setHeadCircumferenceCount(babyDataEntity.getHeadCircumferenceCount() + 1);
            }
        }

        // The JSON content is rebuilt from the entity before the row update, so the stored text
        // carries the new average and count.
        timeLineEntity.setContent(babyDataEntity.getJsonStr());
        OperationDB.updateTimeLineIndex(this, timeLineEntity.getId(), timeLineEntity);
        AppUtil.getApp(this).setTodayBabyData(babyDataEntity);
        //发布更新
        BabyNewDataEntity dataEntity = new BabyNewDataEntity();
        dataEntity.setTimeLineEntity(timeLineEntity);
        // Published as an update, unlike the insert path.
        dataEntity.setUpdate(true);
        dataEntity.setUpdateDataType(type);
        DynamicDataChange.getInstance().notifyDataChange(dataEntity);
    }

    private boolean insertOrUpdateBabyData() {
        // Writes nothing and reports "not inserted" when the value hasn't moved from
        // lastSelectedNumber.
        if (lastSelectedNumber == currentNumber) {
            return false;
        }

        // The first save creates the model; a later save on the same screen reuses it and takes
        // the update-by-id branch.
        boolean isInsert = cacheBabyDataModel == null;
        if (isInsert) {
            cacheBabyDataModel = new BabyDataModel();
            cacheBabyDataModel.setRoleId(AppUtil.getRoleId(this));
        }
        // Milliseconds are truncated to whole seconds: 1234567 becomes 1234000.
        cacheBabyDataModel.setLocalTime(System.currentTimeMillis()/1000*1000);
        if (type == 2){
            cacheBabyDataModel.setType(2);
            cacheBabyDataModel.setHeight(currentNumber);
        }else {
            cacheBabyDataModel.setType(3);
            cacheBabyDataModel.setHeadCircumference(currentNumber);
        }

        if (isInsert){
            long oldId = OperationDB_BabyData.insert(this, cacheBabyDataModel);
            // The inserted row id becomes the model's local id before any later save takes the
            // update branch.
            cacheBabyDataModel.setLocalId(oldId);
        }else {
            OperationDB_BabyData.updateBabyDataById(this, cacheBabyDataModel);
        }

        // true means a new row was inserted, which is how updateData chooses its timeline path.
        return isInsert;
    }

    @Override
    public void onScroll(float currentNumber) {
        // If the label isn't bound, the value is not tracked either.
        if (null == selectNumber) {
            return;
        }
        this.currentNumber = currentNumber;
        selectNumber.setText(String.valueOf(ModUtils.caclutSaveOnePoint(currentNumber)));
    }

    @Override
    public void onScrollEnd(float currentNumber) {
        if (null == selectNumber) {
            return;
        }
        // Repeats onScroll's update, so the value where the scale comes to rest is stored and
        // shown.
        this.currentNumber = currentNumber;
        selectNumber.setText(String.valueOf(ModUtils.caclutSaveOnePoint(currentNumber)));
    }

    private MyHandler mHandler;
    /**
     * Carries results to the main thread: what 1 brings the starting value, 2 an upload failure
     * with a String message, and 3 an upload success.
     */
    private static class MyHandler extends Handler {
        public final static int WHAT_GET_REFERENCE_VALUE = 1;
        private WeakReference<BabyHeightOrHeadActivity> reference;

        public MyHandler(BabyHeightOrHeadActivity activity) {
            reference = new WeakReference<BabyHeightOrHeadActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Messages that arrive after the activity has been collected are ignored.
            if (reference == null || reference.get() == null) {
                return;
            }
            switch (msg.what) {
                case WHAT_GET_REFERENCE_VALUE:
                    reference.get().refreshNumber((Float) msg.obj);
                    break;
                case 2:
                    reference.get().uploadFail((String) msg.obj);
                    break;
                case 3:
                    reference.get().uploadSuccess();
                    break;
                default:
                    break;
            }
        }
    }
}
