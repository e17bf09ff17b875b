package com.milaRio.fragment;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.milaRio.R;
import com.milaRio.activity.base.ElneriaFragment;
import com.milaRio.activity.dynamic.BabyRecordDetails;
import com.milaRio.activity.dynamic.WeightFirstDetails;
import com.milaRio.activity.dynamic.WeightNoFirstDetails;
import com.milaRio.activity.main.MainTabActivity;
import com.milaRio.activity.share.ShareAcivity;
import com.milaRio.activity.weight.WeightWaveActivity;
import com.milaRio.activity.weight.WeightingErrorActivity;
import com.milaRio.app.ElneriaApplication;
import com.milaRio.commonlibrary.log.ElneriaLog;
import com.milaRio.commonlibrary.util.DateUtils;
import com.milaRio.commonlibrary.util.ElneriaToast;
import com.milaRio.dataModel.ILable;
import com.milaRio.db.OperationDB_BodyIndex;
import com.milaRio.db.OperationDB_Sport;
import com.milaRio.model.dynamic.BigTagModel;
import com.milaRio.model.dynamic.BodyIndexEntity;
import com.milaRio.model.dynamic.BodyMeasureEntity;
import com.milaRio.model.dynamic.DynamicFragmentModel;
import com.milaRio.model.dynamic.PedometerDataEntity;
import com.milaRio.model.dynamic.TimeLineEntity;
import com.milaRio.model.dynamic.WeightMeasuredDataBin;
import com.milaRio.model.login.RoleEntity;
import com.milaRio.recyclerview.adapter.DynRecyclerViewAdapter;
import com.milaRio.special.shaped.dynamic.NoLatinTips;
import com.milaRio.utils.ModUtils;
import com.milaRio.utils.ScreenShotListenManager;
import com.milaRio.utils.SharedPreferenceUtils;
import com.milaRio.widget.dialog.ElneriaRoleAlertDialog;
import com.milaRio.widget.dialog.WeightRecordDialog;
import com.milaRio.widget.dynamic.ShakeListener;
import java.util.ArrayList;
import org.json.JSONObject;

public class DynamicFragment extends ElneriaFragment implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener,ILable, WeightRecordDialog.IColse {
    private ElneriaApplication app;
    private Context mContext;
    private ImageView tool_body_load;
    private TextView body_content;
    private LinearLayout body_ll;
    private TextView body_tiwei;
    private TextView tool_datuiwei;
    private TextView tool_xiaotuiwei;
    private TextView tool_yaowei;
    private TextView tool_xiongwei;
    private TextView tool_shangbiwei;
    private TextView tool_tunwei;
    private View rl_footevirtual;
    private ImageView mFooter_load;
    private TextView mFooter_text;
    private LinearLayout dyn_top;
    private TextView dyn_kg;
    private RecyclerView recyclerView;
    private DynamicFragmentModel model;
    private BigTagModel mBigTagModel;

    private WeightMeasuredDataBin mNewHeight;
    private TextView dyn_lianpang_content;
    private DynRecyclerViewAdapter dynAdapter;
    private Activity activity;
    private boolean isToTop;
    private String bodyMeasureContent;
    private ElneriaRoleAlertDialog mRoleListAlertDialog;
    private ArrayList<TimeLineEntity> list;
    private ShakeListener mShakeListener;
    private ScreenShotListenManager manager;

    /**
     * Builds one share screen from several optional cards. imagePicCount counts the cards that get
     * attached, and the screen opens only when at least one was found.
     */
    private void startShare() {
        int imagePicCount = 0;
        Activity finalActivity = getFinalActivity();
        Intent intent = new Intent(getFinalActivity(), ShareAcivity.class);
        // The check on app comes after the Intent is built but before any card is read, because
        // every later step reads roles or today's body data from app.
        if (app == null) return;

        //------------------------------------------------------------------取出需要分享的数据
        BodyIndexEntity bodyIndexEntity = getBodyIndexEntity();
        intent.putExtra(ShareAcivity.BODYINDEX_ENTITY, bodyIndexEntity);
        intent.putExtra(ShareAcivity.FROM_WHERE, 101);
        // The score card needs weight, score and fat all non-zero and an abnormal flag of 0 or -1.
        // Any other flag value leaves the score out.
        if (mNewHeight != null && mNewHeight.getWeight() != 0 && mNewHeight.getScore() != 0 && mNewHeight.getFat() != 0
                && (mNewHeight.getAbnormal() == 0 || mNewHeight.getAbnormal() == -1)) {
            imagePicCount++;
            intent.putExtra(ShareAcivity.SCORE, mNewHeight.getScore());
        }
        // Layout model "3" never gets a big-tag card, even when the abnormal flag is 0.
        if (mBigTagModel != null && mBigTagModel.getAbnormalFlag() == 0 && !mBigTagModel.getLayoutModel().equals("3")) {
            imagePicCount++;
            intent.putExtra(ShareAcivity.BIG_SHARE_CONTENT, mBigTagModel.getShareContent());
            intent.putExtra(ShareAcivity.BIG_SHARE_HEAD, mBigTagModel.getShareCharacter());
            intent.putExtra(ShareAcivity.BIG_SHARE_BG, mBigTagModel.getShareBackground());
            intent.putExtra(ShareAcivity.BIG_SHARE_LAYOUTMODEL, mBigTagModel.getLayoutModel());
            // The message is the text currently shown on screen, so it depends on what the view
            // last rendered.
            intent.putExtra(ShareAcivity.BIG_SHARE_MESSAGE, dyn_lianpang_content.getText());
        }
        RoleEntity mainRole = app.getMainRole();
        // Today's date as an integer. It forms part of the pedometer lookup and of the "pedo_done"
        // preference key.
        Integer integer = Integer.valueOf(DateUtils.getFormatDate(System.currentTimeMillis()));
        PedometerDataEntity pedometerEntity = model.getPedometerEntity();
        // Falls back to the database for the main role's record for today when the model holds no
        // pedometer data.
        if (pedometerEntity == null) {
            pedometerEntity = OperationDB_Sport.getPedometerDataByRid(finalActivity, mainRole.getRole_id(), integer);
        }
        // The key joins "pedo_done", the main role id and today's integer date, so the flag
        // applies to a single role on a single day.
        Boolean pedo_done = (Boolean) SharedPreferenceUtils.getValue(getFinalActivity(), "user-Info", "pedo_done" + mainRole.getRole_id() + integer, Boolean.class);
        if (pedo_done) {
            imagePicCount++;
            intent.putExtra(ShareAcivity.PEDOMETERENTITY, pedometerEntity);
        }
        RoleEntity currentRole = app.getCurrentRole();
        // In this branch the card is added only when the current role is the main role and at
        // least one step was recorded. It puts the same extra as the pedo_done branch and
        // increments the count again.
        if (SharedPreferenceUtils.isClosedStep(finalActivity)) {
            if (mainRole.getRole_id() == currentRole.getRole_id() && pedometerEntity != null && pedometerEntity.getTotal_step() > 0) {
                imagePicCount++;
                intent.putExtra(ShareAcivity.PEDOMETERENTITY, pedometerEntity);
            }
        }
        if (bodyIndexEntity != null) {
            long id_in_server = bodyIndexEntity.getId_in_server();
            ElneriaLog.i("mile", "右上角分享了" + id_in_server);
            // Milestone cards are skipped for records from the first weighing day. Otherwise they
            // are added only when a non-empty "share_milestone" preference is stored for this
            // server id.
            if(!isFirstMile(bodyIndexEntity.getTime())){
                String share_milestone = (String) SharedPreferenceUtils.getValue(getFinalActivity(), "role_share", "share_milestone" + id_in_server, String.class);
                if (!android.text.TextUtils.isEmpty(share_milestone)) {
                    imagePicCount++;
                    intent.putExtra(ShareAcivity.MILESTONE_SERVERID, id_in_server);
                }
            }
        }
        if (imagePicCount != 0) {
            startActivity(intent);
        } else {
            ElneriaToast.showBlackToast(finalActivity, getFinalActivity().getString(R.string.share_no));
        }
    }

    /**
     * 获取分享的身体脂肪数据
     */
    private BodyIndexEntity getBodyIndexEntity() {
        BodyIndexEntity bodyIndexEntity = null;
        if (list != null && app != null) {
            BodyIndexEntity todayBody = app.getTodayBody();
            long id = todayBody.getId();
            for (TimeLineEntity temps : list) {
                if (temps.getLocal_id() == id && temps.getType() == 0) {
                    bodyIndexEntity = OperationDB_BodyIndex.getBodyIndexByID(getFinalActivity(), temps.getLocal_id());
                    break;
                }
            }
        }
        if (bodyIndexEntity == null) {
            bodyIndexEntity = new BodyIndexEntity();
        }
        return bodyIndexEntity;
    }

    /**
     * 是不是第一天
     */
    private boolean isFirstMile(long time) {
        boolean isFirstMile = false;
        // The download flag is stored per role, with the current role id as the key.
        boolean isDownLoadComplete = (boolean) SharedPreferenceUtils.getValue(mContext, "is_download_complete", app.getCurrentRole().getRole_id() + "", Boolean.class);
        if (isDownLoadComplete) {//已经是下载完后体重数据了。
            //计算服务端体重第一天
            long serverTime = OperationDB_BodyIndex.queryFirstBodyIndexServerTimeNormal(getFinalActivity(),app.getCurrentRole().getRole_id());
            long[] dayStartTimeAndEndTimeByTimestamp = DateUtils.getDayStartTimeAndEndTimeByTimestamp(serverTime);
            if(time >= dayStartTimeAndEndTimeByTimestamp[0] && time <= dayStartTimeAndEndTimeByTimestamp[1]){
                isFirstMile = true;
            }else{
                isFirstMile = false;

            }
        }else{//没有下载完后体重数据前
            if(time > TimeLineEntity.firstday_start && time < TimeLineEntity.firstday_stop){
                isFirstMile = true;
            }else{
                isFirstMile = false;
            }
        }
        return isFirstMile;
    }

    private void goToBabyDetails(TimeLineEntity entity){
        Intent babyRecordIntent = new Intent(getFinalActivity(), BabyRecordDetails.class);
        babyRecordIntent.putExtra("localTime", entity.getLocal_time());
        babyRecordIntent.putExtra("longDate", entity.getDate());
        babyRecordIntent.putExtra("position", entity.getPosition());
        babyRecordIntent.putExtra("timelineId", entity.getId());
        startActivity(babyRecordIntent);
    }

    /**
     * 根据体重记录进入不同的页面
     * @param entity
     */
    private void goToWeightDetails(TimeLineEntity entity){
        try {
            JSONObject jsonObject = new JSONObject(entity.getContent());
            if (jsonObject.getInt("bodyFat") <= 0) {
                //再次测量页面（超时或异常）
                Intent intent = new Intent(getFinalActivity(), WeightingErrorActivity.class);
                intent.putExtra("bid", entity.getLocal_id());
                intent.putExtra("position", entity.getPosition());
                intent.putExtra("server_id", jsonObject.getLong("server_id"));
                intent.putExtra("type", entity.getType());
                intent.putExtra("timLine_id", entity.getId());
                startActivityForResult(intent, 701);
            } else {
                int aflag = jsonObject.getInt("abnormalFlag");
                if (aflag == 1) {
                    Intent fat_question = new Intent(getFinalActivity(), WeightWaveActivity.class);
                    fat_question.putExtra("weight", jsonObject.getDouble("weight"));
                    fat_question.putExtra("position", entity.getPosition());
                    fat_question.putExtra("server_id", jsonObject.getLong("server_id"));
                    fat_question.putExtra("byHand", jsonObject.getBoolean("byHand"));
                    fat_question.putExtra("bid", entity.getLocal_id());
                    fat_question.putExtra("type", entity.getType());
                    fat_question.putExtra("bodyFat", jsonObject.getDouble("bodyFat"));
                    fat_question.putExtra("timLine_id", entity.getId());
                    // landmark_icon is optional, so it is only passed when present.
                    if (jsonObject.has("landmark_icon")) {
                        fat_question.putExtra("landmark_icon", jsonObject.getString("landmark_icon"));
                    }
                    startActivityForResult(fat_question, 701);
                } else {
                    //体重记录详情页
                    BodyIndexEntity bIndexEntity = null;
                    bIndexEntity = OperationDB_BodyIndex.getBodyIndexByID(getFinalActivity(), entity.getLocal_id());
                    // When no local record exists for the id, nothing is opened.
                    if (bIndexEntity != null) {
                        Intent intent=null;
                        boolean isDownLoadComplete = (boolean) SharedPreferenceUtils.getValue(mContext, "is_download_complete", app.getCurrentRole().getRole_id() + "", Boolean.class);
                        if (isDownLoadComplete) {//已经是下载完后体重数据了。
                            //计算服务端体重第一天
                            long serverTime = OperationDB_BodyIndex.queryFirstBodyIndexServerTimeNormal(getFinalActivity(),app.getCurrentRole().getRole_id());
                            long[] dayStartTimeAndEndTimeByTimestamp = DateUtils.getDayStartTimeAndEndTimeByTimestamp(serverTime);
                            if(bIndexEntity.getTime() >= dayStartTimeAndEndTimeByTimestamp[0] && bIndexEntity.getTime() <= dayStartTimeAndEndTimeByTimestamp[1]){
                                intent = new Intent(getFinalActivity(), WeightFirstDetails.class);
                            }else{
                                intent = new Intent(getFinalActivity(), WeightNoFirstDetails.class);
                            }
                        }else{//没有下载完后体重数据前
                            // Before the download completes, an is_first_day value of 1 in the
                            // content decides at once. Without it, the same first-server-day check
                            // used after the download applies.
                            if(jsonObject.has("is_first_day") && jsonObject.getInt("is_first_day") == 1){
                                intent = new Intent(getFinalActivity(), WeightFirstDetails.class);
                            } else{
                                //计算服务端体重第一天
                                long serverTime = OperationDB_BodyIndex.queryFirstBodyIndexServerTimeNormal(getFinalActivity(),app.getCurrentRole().getRole_id());
                                long[] dayStartTimeAndEndTimeByTimestamp = DateUtils.getDayStartTimeAndEndTimeByTimestamp(serverTime);
                                if(bIndexEntity.getTime() >= dayStartTimeAndEndTimeByTimestamp[0] && bIndexEntity.getTime() <= dayStartTimeAndEndTimeByTimestamp[1]){
                                    intent = new Intent(getFinalActivity(), WeightFirstDetails.class);
                                }else{
                                    intent = new Intent(getFinalActivity(), WeightNoFirstDetails.class);
                                }
                            }
                        }

                        boolean isFirstItem = false;
                        // Marks the record as today's entry, so the details screen knows it is
                        // showing the latest one.
                        if (bIndexEntity.getId() == app.getTodayBody().getId()) {
                            isFirstItem = true;
                        }
                        intent.putExtra("isFirstItem", isFirstItem);
                        intent.putExtra("bodyIndexEntity", bIndexEntity);
                        intent.putExtra("curentRole", app.getCurrentRole());
                        intent.putExtra("position", entity.getPosition());
                        intent.putExtra("bid", bIndexEntity.getId());
                        intent.putExtra("type", entity.getType());
                        intent.putExtra("server_id", bIndexEntity.getId_in_server());
                        intent.putExtra("timLine_id", entity.getId());
                        startActivityForResult(intent, 101);
                    }

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Scroll offset tracked for the list. It is reset to 0 whenever the list is moved back to the
     * top.
     */
    int mdy = 0;

    @Override
    public Activity getFinalActivity() {
        Activity activity = getActivity();
        if (activity == null) {
            activity = this.activity;
        }
        return activity;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    @Override
    public void onDestroy() {
        if (mShakeListener != null) mShakeListener.release();
        manager.stopListen();
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        model.clearData();
        super.onDestroyView();
    }

    @Override
    protected void releaseVariable() {
        super.releaseVariable();
    }

    @Override
    protected void releaseImg() {
        super.releaseImg();
    }


    /**
     * With true, switches the main tab to index 1 if it is not already selected, then resets the
     * list to the top and hides the header. With false, it only shows the weight label again.
     */
    public void goWeight(boolean isWeight) {
        if (isWeight) {
            FragmentActivity activity = getActivity();
            if (activity instanceof MainTabActivity) {
                MainTabActivity mainTabActivity = (MainTabActivity) activity;
                int currentItem = mainTabActivity.getCurrentItem();
                if (currentItem != 1) {
                    isToTop = true;            //点进来后应该执行scrollToPosition
                        mainTabActivity.setCurrentFragment(1);
                    // The scroll and hide are repeated 1000 ms later, so that they still apply
                    // after the tab switch has finished laying out the list.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (recyclerView != null) {
                                recyclerView.scrollToPosition(0);
                                mdy = 0;
                                ElneriaLog.i("test", "recyclerView不为空 mdy=" + mdy);
                            } else {
                                ElneriaLog.i("test", "recyclerView为空");
                            }
                            if (dyn_kg != null) {
                                dyn_kg.setVisibility(View.INVISIBLE);
                                ElneriaLog.i("test", "隐藏了dyn_kg");
                            }
                        }
                    }, 1000);
                    ElneriaLog.i("test", "isToTop=" + isToTop);
                }
            }
            if (dyn_top != null) {
                dyn_top.setAlpha(0);
            }
            if (dyn_kg != null) {
                dyn_kg.setVisibility(View.INVISIBLE);
            }
            if (recyclerView != null) {
                recyclerView.scrollToPosition(0);
            }
            mdy = 0;
        } else {
            if (dyn_kg != null) {
                dyn_kg.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 刷新测量数据
     * @param bodyMeasureEntity
     */
    private void getBodyMeasureContent(BodyMeasureEntity bodyMeasureEntity){
        if (bodyMeasureEntity != null && DateUtils.getHowManyDaysBetweenNewTimeStampAndOldTimeStamp(System.currentTimeMillis(), bodyMeasureEntity.getLocal_time()) < 30){
            refreshBodyMeasureData(bodyMeasureEntity);
        }else{
            if(android.text.TextUtils.isEmpty(bodyMeasureContent)){
                refreshBodyMeasure(0);
                model.downLoadGirthMssage();
            }else{
                refreshBodyMeasureMsg(bodyMeasureContent);
            }
        }
    }


    /**
     * 刷新测量显示
     * 0加载中 1显示提示文字 其他显示围度数据
     */
    private void refreshBodyMeasure(int type){
        if (type == 0){
            body_content.setVisibility(View.INVISIBLE);
            body_ll.setVisibility(View.INVISIBLE);
            tool_body_load.setVisibility(View.VISIBLE);
            AnimationDrawable animationImage = (AnimationDrawable) tool_body_load.getBackground();
            animationImage.start();
        }else if (type == 1){
            body_content.setVisibility(View.VISIBLE);
            body_ll.setVisibility(View.INVISIBLE);
            tool_body_load.setVisibility(View.INVISIBLE);
            AnimationDrawable animationImage = (AnimationDrawable) tool_body_load.getBackground();
            if(animationImage.isRunning()){
                animationImage.stop();
            }
        }else{
            body_content.setVisibility(View.INVISIBLE);
            body_ll.setVisibility(View.VISIBLE);
            tool_body_load.setVisibility(View.INVISIBLE);
            AnimationDrawable animationImage = (AnimationDrawable) tool_body_load.getBackground();
            if(animationImage.isRunning()){
                animationImage.stop();
            }
        }
    }

    public void refreshBodyMeasureMsg(String content){
        refreshBodyMeasure(1);
        body_tiwei.setText(app.getString(R.string.tool_bodytext));
        body_content.setText(content);
    }

    public void refreshBodyMeasureData(BodyMeasureEntity bodyMeasureEntity){
        refreshBodyMeasure(2);
        long localTime = bodyMeasureEntity.getTime();
        // Whole days since the measurement. 0, 1 and 2 get named labels. For example, 5 is shown
        // as "5" followed by the tool_day text.
        int days = (int) DateUtils.getHowManyDaysBetweenNewTimeStampAndOldTimeStamp(System.currentTimeMillis(), localTime);
        String showTime = "";
        switch (days){
            case 0:
                showTime = app.getString(R.string.tool_today);
                break;
            case 1:
                showTime = app.getString(R.string.tool_yesterday);
                break;
            case 2:
                showTime = app.getString(R.string.tool_qiantian);
                break;
            default:
                showTime = days + app.getString(R.string.tool_day);
                break;
        }

        body_tiwei.setText(showTime);
        setNum(tool_datuiwei, bodyMeasureEntity.getThigh_measure());
        setNum(tool_yaowei, bodyMeasureEntity.getWaist_measure());
        setNum(tool_tunwei, bodyMeasureEntity.getRump_measure());
        setNum(tool_xiongwei, bodyMeasureEntity.getChest_measure());
        setNum(tool_shangbiwei, bodyMeasureEntity.getArm_measure());
        setNum(tool_xiaotuiwei, bodyMeasureEntity.getLeg_measure());

    }

    private void setNum(TextView textView, float num) {
        // A value of 0 means not measured, so it is shown as " --" instead of "0.0".
        if (num != 0) {
            // The number is rendered with two text sizes, 18 and 14.
            textView.setText(ModUtils.setNumberSize(app,Float.toString(num), 18, 14));
        } else {
            textView.setText(" --");
        }
    }

    /**
     * 刷新控制刷新图标和文字
     */
    private void refreshUpLoading(boolean mFooterLoadIsShow,String showText) {
        // The footer views may not exist yet, so the call is ignored until both are bound.
        if (mFooter_text==null||mFooter_load==null)return;
        if (mFooterLoadIsShow) {//如果在刷新
            mFooter_text.setVisibility(View.INVISIBLE);
            rl_footevirtual.setVisibility(View.GONE);
            mFooter_load.setVisibility(View.VISIBLE);
            AnimationDrawable load_iamgeDrawable = (AnimationDrawable) mFooter_load.getDrawable();
            if (!load_iamgeDrawable.isRunning()) {
                load_iamgeDrawable.start();
            }
        } else {
            // When NoLatinTips decides, from the item count, that the no-data placeholder applies,
            // the placeholder replaces the footer text.
            if(NoLatinTips.isShowNoDataPinBao(app, dynAdapter.getItemCount())){
               rl_footevirtual.setVisibility(View.VISIBLE);
                mFooter_text.setVisibility(View.INVISIBLE);
            }else{
                rl_footevirtual.setVisibility(View.GONE);
                // An empty showText falls back to the default "no more" string.
                if (!showText.equals("")) {
                    mFooter_text.setText(showText);
                } else {
                    mFooter_text.setText(getFinalActivity().getString(R.string.list_nomore));
                }
                mFooter_text.setVisibility(View.VISIBLE);
            }
            mFooter_load.setVisibility(View.INVISIBLE);
            AnimationDrawable load_iamgeDrawable = (AnimationDrawable) mFooter_load.getDrawable();
            // The null check here guards against a footer image with no drawable before stop() is
            // called.
            if (load_iamgeDrawable != null) {
                if (load_iamgeDrawable.isRunning()) {
                    load_iamgeDrawable.stop();
                }
            }
        }
    }

    /**
     * 关闭角色列表对话框
     */
    public void dismissmRoleListAlertDialog() {
        // Dismisses only a dialog that is currently showing, so calling this repeatedly has no
        // further effect.
        if (mRoleListAlertDialog != null && mRoleListAlertDialog.isShowing()) {
            mRoleListAlertDialog.dismiss();
        }
    }
}
