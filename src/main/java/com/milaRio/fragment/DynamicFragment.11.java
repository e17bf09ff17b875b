package com.milaRio.fragment;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.facebook.drawee.view.SimpleDraweeView;
import com.milaRio.R;
import com.milaRio.activity.base.ElneriaFragment;
import com.milaRio.activity.dynamic.LocalMatchNotifyActivity;
import com.milaRio.activity.main.MainTabActivity;
import com.milaRio.activity.share.ShareAcivity;
import com.milaRio.activity.weight.WeightingActivity;
import com.milaRio.app.ElneriaApplication;
import com.milaRio.commonlibrary.log.ElneriaLog;
import com.milaRio.commonlibrary.util.DateUtils;
import com.milaRio.commonlibrary.util.ElneriaToast;
import com.milaRio.dataModel.ILable;
import com.milaRio.db.OperationDB_BodyIndex;
import com.milaRio.db.OperationDB_Latin_record;
import com.milaRio.db.OperationDB_Role;
import com.milaRio.db.OperationDB_Sport;
import com.milaRio.model.dynamic.BigTagModel;
import com.milaRio.model.dynamic.DynamicFragmentModel;
import com.milaRio.model.dynamic.PedometerDataEntity;
import com.milaRio.model.dynamic.PinBaoModel;
import com.milaRio.model.login.RoleEntity;
import com.milaRio.statistics.StatisticsManager;
import com.milaRio.utils.ScreenShotListenManager;
import com.milaRio.utils.SharedPreferenceUtils;
import com.milaRio.widget.common.PedometerCircle;
import com.milaRio.widget.dialog.ElneriaRoleAlertDialog;
import com.milaRio.widget.dialog.WeightRecordDialog;
import com.milaRio.widget.dynamic.ShakeListener;
import com.sensorsdata.analytics.android.runtime.FragmentAspectj;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.json.JSONException;
import org.json.JSONObject;

public class DynamicFragment extends ElneriaFragment implements View.OnClickListener,
        SwipeRefreshLayout.OnRefreshListener, ILable, WeightRecordDialog.IColse {


    private ViewPager dyn_viewpager;
    private SimpleDraweeView dyn_headimg;
    private DynamicFragmentModel model;
    private RecyclerView recyclerView;
    private BluetoothAdapter mBtAdapter;

    private ShakeListener mShakeListener = null;

    private BigTagModel bigTagModel;
    private ElneriaApplication app;
    private ElneriaRoleAlertDialog mRoleListAlertDialog;
    private ScreenShotListenManager manager;
    private int stepAnalyzeType;
    private String toolAnalyseInfo, toolAnalyseTitleStr;
    private TextView toolAnalyseTitle, toolCurrentStep, toolGoalStep;
    private PedometerCircle toolPedometerCircle;



    private RelativeLayout dyn_header;
    private static final JoinPoint.StaticPart ajc$tjp_2 = null;

    private Toast localMatchNotifyToast;
    /**
     * 是否显示本地对战分配通知
     */
    private boolean showingLocalMatchNotify;

    @Override
    public void onResume() {
        try {
            JoinPoint point = Factory.makeJP(ajc$tjp_2, this, this);
            // The lifecycle work runs inside this try so the analytics resume hook below still
            // fires on every exit path, including the early return when another tab is showing.
            try {
                super.onResume();
                ElneriaLog.i("shake", "开始了onResume 地址==" + this);
                Activity a = getFinalActivity();
                if (a instanceof MainTabActivity) {
                    int current = ((MainTabActivity) a).getCurrentItem();
                    // The screenshot listener is only registered while the main tab's current page
                    // is index 1. On any other page the method returns before the shake, notify
                    // and burn refreshes, so those run only for this tab.
                    if (current == 1)
                        initScreenListen();

                    if (current != 1)
                        return;

                }
                refreshShakeStatus();
                showLocalMatchNotify();
                getForceBindPhoneTag();
                // VIP type 6 is the only type that fetches the calorie-burn figure.
                if (app.getCurrentUser().getVipType() == 6) {//vip类型为6时获取热量消耗
                    getToolBurn();
                }
            } finally {
                FragmentAspectj.aspectOf().onResumeMethod(point);
            }
        } catch (Throwable thrown) {
            // Any throwable, checked or not, is passed through rethrow$ so onResume can keep the
            // platform signature without declaring it.
            throw DynamicFragment.rethrow$(thrown);
        }
    }

    /**
     * Shake-to-weigh runs only when the user has at least one device and the current role is not a
     * baby; otherwise the listener is stopped. Errors from start are logged and swallowed so a
     * shake failure never breaks resume.
     */
    private void refreshShakeStatus() {
        if (mShakeListener != null) {
            if (app.getCurrentUser().getHas_device() > 0
                    && !app.getCurrentRole().isBaby()) {
                try {
                    mShakeListener.start(sakeListener, getFinalActivity());
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else
                mShakeListener.stop();
        }
    }

    /**
     * 处理本地对战分配通知
     */
    private void showLocalMatchNotify() {
        // The notify type is stored per role id: 1 means open the new-binding screen, 2 means show
        // the inline fade-and-toast notice, anything else does nothing. Each case writes a new
        // value before acting (0 after type 1, -1 after type 2), so the same notice is not shown
        // again on the next resume.
        int showType = (int) SharedPreferenceUtils.getValue(getActivity(),
                "local_match_assign_notify_type",
                String.valueOf(app.getCurrentRole().getRole_id()), Integer.class);
        // The assigned role id is shared across roles under the single key "assignRole".
        long assignRoleId = (long) SharedPreferenceUtils.getValue(getActivity(),
                "local_match_assign_notify_role", "assignRole",
                Long.class);
        switch (showType) {
            case 1:
                //弹出新绑定档案通知
                showingLocalMatchNotify = true;
                SharedPreferenceUtils.putValue(getActivity(), "local_match_assign_notify_type",
                        String.valueOf(app.getCurrentRole().getRole_id()), 0);
                // Scrolling to the top first keeps the header avatar in view when the notice
                // appears.
                recyclerView.smoothScrollToPosition(0);
                Intent intent = new Intent(getActivity(), LocalMatchNotifyActivity.class);
                intent.putExtra("roleId", assignRoleId);
                startActivity(intent);
                break;
            case 2:
                showingLocalMatchNotify = true;
                SharedPreferenceUtils.putValue(getActivity(), "local_match_assign_notify_type",
                        String.valueOf(app.getCurrentRole().getRole_id()), -1);
                //弹出通知
                recyclerView.smoothScrollToPosition(0);
                RoleEntity assignRole = OperationDB_Role.selectRoleDB(getActivity(), assignRoleId);
                // If the assigned role is not in the local database, the current role is used
                // instead so the notice still has a name.
                if (assignRole == null) {
                    //数据库中没有该档案时使用当前档案
                    assignRole = app.getCurrentRole();
                }
                // Roles with a remote user id above 0 are shown by their remark name, all others
                // by their own name.
                startLocalMatchHeadFadeAnimator(assignRole.getRemote_user_id() > 0 ? assignRole
                        .getRemark_name() : assignRole.getName());
                break;
        }
        // The flag stays true for only 500 ms after a notice is shown, then the posted runnable
        // clears it.
        if (showingLocalMatchNotify) {
            //500ms后重置通知标记
            mhandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    showingLocalMatchNotify = false;
                }
            }, 500);
        }
    }

    /**
     * 启动头像淡入淡出动画并显示本地对战分配通知
     */
    private void startLocalMatchHeadFadeAnimator(String assignRoleName) {
        /**
         * 以alpha值的变化来展现View的淡入淡出效果
         */
        // 定义alpha的起始状态与结束状态
        PropertyValuesHolder alphaFadInPV = PropertyValuesHolder.ofFloat("alpha", 0.3f, 1f);
        // 通过ofPropertyValuesHolder来启动alpha的动画
        final ObjectAnimator fadeInAnimator = ObjectAnimator.ofPropertyValuesHolder(dyn_headimg, alphaFadInPV);
        fadeInAnimator.setDuration(500);
        // 定义alpha的起始状态与结束状态
        PropertyValuesHolder alphaFadOutPV = PropertyValuesHolder.ofFloat("alpha", 1f, 0.3f);
        // 通过ofPropertyValuesHolder来启动alpha的动画
        final ObjectAnimator fadeOutAnimator = ObjectAnimator.ofPropertyValuesHolder(dyn_headimg, alphaFadOutPV);
        fadeOutAnimator.setDuration(500);
        fadeInAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                dyn_header.clearAnimation();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        fadeOutAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                fadeInAnimator.start();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        // Only the fade-out is started here; its end listener starts the fade-in, which gives the
        // two-step order.
        fadeOutAnimator.start();
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.toast_local_match_notify, null);
        TextView content = (TextView) view.findViewById(R.id.notify_content);
        content.setText(getResources().getString(R.string.local_match_save_notify_one, assignRoleName));
        localMatchNotifyToast = new Toast(getActivity());
        localMatchNotifyToast.setView(view);
        localMatchNotifyToast.setDuration(Toast.LENGTH_SHORT);
        localMatchNotifyToast.setGravity(Gravity.TOP | Gravity.FILL_HORIZONTAL, 0, 0);
        localMatchNotifyToast.show();
    }

    @Override
    public void onPause() {
        super.onPause();
        ElneriaLog.i("shake", "停止了onPause");
        if (mShakeListener != null)
            mShakeListener.stop();

        // The toast is cancelled so it does not stay on screen after the fragment leaves.
        if (localMatchNotifyToast != null) {
            localMatchNotifyToast.cancel();
        }
        if (null != manager) {
            manager.stopListen();
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Request 3 is the Bluetooth enable prompt from goWeigh. Shake listening restarts
            // under the same device and role rule whether or not the user turned Bluetooth on.
            case 3: // 打开蓝牙请求返回
                if (resultCode == Activity.RESULT_OK) {
                    ElneriaLog.i("shake", "打开了蓝牙");
                    if (mShakeListener != null) {
                        if (app.getCurrentUser().getHas_device() > 0
                                && !app.getCurrentRole().isBaby())
                            mShakeListener.start(sakeListener, getFinalActivity());
                    }
                } else {
                    ElneriaLog.i("shake", "没打开蓝牙");
                    if (mShakeListener != null) {
                        if (app.getCurrentUser().getHas_device() > 0
                                && !app.getCurrentRole().isBaby())
                            mShakeListener.start(sakeListener, getFinalActivity());
                    }
                }

                break;
            case 2:
                openRecordDialog(bigTagModel);
                break;
            case 102:
                if (resultCode == Activity.RESULT_OK && data != null) {
                    isShowGoodDialog = data.getBooleanExtra(ShareAcivity.ISSHOW_DIALOG, false);
                }
                // This reads bigTagModel without a null check, so request 102 needs bigTagModel to
                // be set before the share screen was opened.
                if (bigTagModel.getLabelReportDTO() != null) {
                    startWeightRecordGudie(bigTagModel);
                } else {
                    showGoodDialog();
                }
                break;
            case 291: // 修改身高结果返回
                // 4110 is the result code the height editor sends on success. The extras are read
                // only in that case.
                if (resultCode == 4110) {
                    ElneriaToast.showToast(getFinalActivity(),
                            data.getBooleanExtra("is_current_role", true) ? getFinalActivity().getResources().
                                    getString(R.string.update_children_height_success_for_current) : getFinalActivity().getResources().
                                    getString(R.string.update_children_height_success, data.getStringExtra("role_name")));
                }
                break;
            default:
                break;
        }
    }

    private boolean isShowGoodDialog;

    /**
     * Returns 1 when share extras were added to the intent, else 0. Extras are added only for a
     * weighing made now whose streak text holds either the gain or the loss phrase.
     */
    private int sharePinBao(Intent it, final PinBaoModel pinBaoModel) {
        boolean isWeight = pinBaoModel.isWeightNow();
        if (!isWeight)
            return 0;

        String lianxu = pinBaoModel.getLianxu();
        if (TextUtils.isEmpty(lianxu)) {
            return 0;
        }

        if (!lianxu.contains(app.getString(R.string.share_lianpang)) && !lianxu.contains(app.getString(R.string.share_lianshou)))
            return 0;

        Activity context = getFinalActivity();
        RoleEntity mRole = app.getCurrentRole();
        // The date is read as a number from DateUtils' format and is used only as part of the
        // preference key.
        Integer rDate = Integer.valueOf(DateUtils.getFormatDate(System.currentTimeMillis()));
        long bodyId = OperationDB_BodyIndex.selectBodyIndexServerIdByLocalId(context, pinBaoModel.getLoaclID(), pinBaoModel.getRoleID());
        int periods = DateUtils.getWeightPeriodsByTimeStamp(System.currentTimeMillis());
        // Two marks stop repeats: one per role, day and weighing period, and one per body-index
        // server id. The extras are added only when neither mark is set, and then both are set.
        Boolean isShareOther = (Boolean) SharedPreferenceUtils.getValue(context, "role_share",
                "big_pinbao" + mRole.getRole_id() + rDate + periods, Boolean.class);
        Boolean isShareMe = (Boolean) SharedPreferenceUtils.getValue(getFinalActivity(), "role_share", "is_share_pinbao" + bodyId, Boolean.class);

        if (!isShareOther && !isShareMe) {
            it.putExtra(ShareAcivity.BIG_SHARE_CONTENT, pinBaoModel.getShareContent());
            it.putExtra(ShareAcivity.BIG_SHARE_HEAD, pinBaoModel.getShareCharacter());
            it.putExtra(ShareAcivity.BIG_SHARE_BG, pinBaoModel.getShareBackground());
            it.putExtra(ShareAcivity.BIG_SHARE_LAYOUTMODEL, pinBaoModel.getLayoutModel());
            it.putExtra(ShareAcivity.BIG_SHARE_MESSAGE, pinBaoModel.getMessage());
            SharedPreferenceUtils.putValue(context, "role_share",
                    "big_pinbao" + mRole.getRole_id() + rDate + periods, true);
            SharedPreferenceUtils.putValue(getFinalActivity(), "role_share", "is_share_pinbao" + bodyId, true);
            return 1;
        }
        return 0;
    }

    /**
     * Users whose scales are only S3 Lite go straight to weighing. Any other mix needs Bluetooth
     * on; if it is off, shaking stops and the enable prompt returns through request 3.
     */
    private void goWeigh() {
        boolean isHasS3Lite = OperationDB_Latin_record.isHasS3Lite(getContext(), 3, app.getUser_id());
        boolean isHasNotS3Lite = OperationDB_Latin_record.isHasNotS3Lite(getContext(), 3, app.getUser_id());
        if (isHasS3Lite && !isHasNotS3Lite) {
            handlerShake2Weigh();

        } else {
            if (mBtAdapter != null && mBtAdapter.isEnabled()) {
                handlerShake2Weigh();
            } else {
                mShakeListener.stop();
                Intent enableBtIntent = new Intent(
                        BluetoothAdapter.ACTION_REQUEST_ENABLE);
                startActivityForResult(enableBtIntent, 3);
            }
        }

    }

    private void handlerShake2Weigh() {
        // Weighing is not started while the role-choice dialog is open.
        if (mRoleListAlertDialog != null && mRoleListAlertDialog.isShowing())
            return;
        mShakeListener.stop();
        Intent weightingIntent = new Intent(getFinalActivity(),
                WeightingActivity.class);
        startActivity(weightingIntent);
        if (app != null) {
            StatisticsManager.statistics(app, 30100, 30141,
                    12, "");
        }
    }

    /**
     * Returns "0" when the JSON cannot be parsed or has no "weight" field.
     */
    private String JsonToString(String BsJsonStr) {
        String weight = "0";
        try {
            JSONObject mJsonObject = new JSONObject(BsJsonStr);
            weight = mJsonObject.getString("weight");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return weight;

    }

    public void selectFirstPager() {
        if (dyn_viewpager != null && dyn_viewpager.getCurrentItem() != 0)
            dyn_viewpager.setCurrentItem(0, false);

    }


    /**
     * Fills the pedometer tool from local data for the main role. A stored goal of 0 is treated as
     * 8000 steps. The model's entity is preferred, and today's database row is used if it is
     * missing.
     */
    public void refreshPedometerToolFail() {
        stepAnalyzeType = 1;
        if (app != null && app.getMainRole() != null && getFinalActivity() != null) {
            int goalStep = OperationDB_Role.selectRoleGoalStep(getFinalActivity(), app.getMainRole().getRole_id());
            if (goalStep == 0)
                goalStep = 8000;

            PedometerDataEntity mPedometerDataEntity = null;
            if (model != null && model.getPedometerEntity() != null) {
                mPedometerDataEntity = model.getPedometerEntity();
            } else {//查询今日
                int now_Date = Integer.parseInt(DateUtils.changeTimeStampToFormatTime(
                        System.currentTimeMillis(), "yyyyMMdd"));
                mPedometerDataEntity = OperationDB_Sport.getPedometerDataByRid(getFinalActivity(), app.getMainRole().getRole_id(), now_Date);
            }
            if (mPedometerDataEntity != null) {
                if (toolCurrentStep != null)
                    toolCurrentStep.setText(String.valueOf(mPedometerDataEntity.getTotal_step()));
                if (toolGoalStep != null)
                    toolGoalStep.setText(String.valueOf(goalStep));
                if (mPedometerDataEntity.getTotal_step() >= goalStep) {
                    if (toolAnalyseTitle != null) {
                        toolAnalyseTitle.setText(app.getString(R.string.pedometer_analyse_info1));
                        toolAnalyseTitleStr = app.getString(R.string.pedometer_analyse_info1);
                    }
                } else {
                    if (toolAnalyseTitle != null) {
                        toolAnalyseTitle.setText(app.getString(R.string.pedometer_analyse_info));
                        toolAnalyseTitleStr = app.getString(R.string.pedometer_analyse_info);
                    }
                }
                toolAnalyseInfo = "";
                if (toolPedometerCircle != null)
                    toolPedometerCircle.setProgress((float) mPedometerDataEntity.getTotal_step() / (float) goalStep);

            }
        }
    }

}
