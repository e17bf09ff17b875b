/*
 * Shows and edits the daily walking step goal for the current role. onCreate loads the role, body
 * index and last sport info, and builds a GoalController that replies through the handler.
 * onViewCreated binds the views, fills the selector with a default range, then asks the server for
 * an advised goal, whose reply resets the range. Scrolling updates the preview texts and the face
 * image. The button sends the selected value via updateGoalStep, and a success reply writes it to
 * the local database and to the application's current role.
 */
package com.milaRio.activity.settings;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.elneria.v2.arithmetic.ReportDirect;
import com.milaRio.R;
import com.milaRio.activity.base.ElneriaFragment;
import com.milaRio.app.ElneriaApplication;
import com.milaRio.commonlibrary.log.ElneriaLog;
import com.milaRio.commonlibrary.util.DateUtils;
import com.milaRio.commonlibrary.util.ElneriaToast;
import com.milaRio.controller.BaseController;
import com.milaRio.controller.GoalController;
import com.milaRio.db.OperationDB_BodyIndex;
import com.milaRio.db.OperationDB_Role;
import com.milaRio.db.OperationDB_Sport;
import com.milaRio.model.dynamic.BodyIndexEntity;
import com.milaRio.model.dynamic.PedometerDataEntity;
import com.milaRio.model.dynamic.RoleSportInfosEntity;
import com.milaRio.model.login.RoleEntity;
import com.milaRio.model.settings.GoalStepModel;
import com.milaRio.observable.dynamic.DynamicDataChange;
import com.milaRio.statistics.StatisticsManager;
import com.milaRio.utils.AppUtil;
import com.milaRio.utils.ModUtils;
import com.milaRio.utils.NetWorkUtils;
import com.milaRio.utils.SharedPreferenceUtils;
import com.milaRio.widget.numberSelectView.HorizontalNumberSelectView;
import com.sensorsdata.analytics.android.runtime.FragmentAspectj;
import com.sensorsdata.analytics.android.runtime.ViewOnClickListenerAspectj;

import java.util.Arrays;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WalkSettingFragment extends ElneriaFragment implements View.OnClickListener {

    private static final String TAG = WalkSettingFragment.class.getSimpleName();

    // Join points used by the analytics aspects around onCreateView and onClick
    private static final JoinPoint.StaticPart onCreateViewStaticPart;
    private static final JoinPoint.StaticPart onClickStaticPart;

    static {
        Factory factory = new Factory("WalkSettingFragment.java", WalkSettingFragment.class);
        onCreateViewStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onCreateView", "com.milaRio.activity.settings.WalkSettingFragment",
                "android.view.LayoutInflater:android.view.ViewGroup:android.os.Bundle",
                "inflater:container:savedInstanceState", "", "android.view.View"), 184);
        onClickStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick", "com.milaRio.activity.settings.WalkSettingFragment",
                "android.view.View", "v", "", "void"), 349);
    }

    private TextView mRecommendWalkGoalText;
    private TextView mRecommendWalkGoalTextFirst;
    private TextView mWalkGoalText;

    private ImageView mWalkGoalImage;

    /**
     * Last value reported by the number selector, read by updateGoalStep when the button is
     * pressed.
     */
    private float mCurrentKedu;
    private TextView mStepLikeWalkText;

    private TextView mStepLikeRunText;
    private TextView mStepLikeRunUnitText;
    private TextView mStepLikeWalkUnitText;

    private Button mWalkGoalButton;
    private HorizontalNumberSelectView mSelectView;

    private ElneriaApplication app;
    private RoleEntity newRoleEntity;
    private BodyIndexEntity todayBodyIndex;
    private RoleSportInfosEntity roleSportInfosEntity;
    private BaseController controller;

    /**
     * Drawable id of the face image now shown, kept so onScrollEnd only swaps the image when the
     * id changes.
     */
    private int state_icon_image_id;
    private boolean isFirst = true;

    private boolean isFromOther=false;
    /**
     * Used as the goal when the role has none, and as the advised goal until the server reply
     * replaces it.
     */
    private  int defaultGoal =8000;
    /**
     * Read from the "fromDynamic" argument; when true, a successful update also sends an extra
     * statistics event.
     */
    private boolean isFromDynamic = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        app = AppUtil.getApp(getActivity());
        // Works on a copy built from the application's current role, so edits reach the
        // application only through setCurrentRole after a successful database write.
        newRoleEntity = new RoleEntity(app.getCurrentRole());
        todayBodyIndex = OperationDB_BodyIndex
                .selectBodyindexBeforeTimestampNoAbnormal(getActivity(), app.getRole_id(), System.currentTimeMillis());
        // When no earlier body index exists, a blank entity with the role's ideal weight is used,
        // so the step equivalents can still be computed.
        if (todayBodyIndex == null) {
            todayBodyIndex = new BodyIndexEntity();
            float ideal_width = ReportDirect.CalculateIdealWeight(app.getCurrentRole());
            todayBodyIndex.setWeight(ideal_width);
        }
        roleSportInfosEntity = OperationDB_Role.queryLastRoleSportInfosEntity(getActivity(), newRoleEntity.getRole_id());
        // With no stored sport info for this role, a new entity tagged with the role id is used
        // and later filled by setupData.
        if(roleSportInfosEntity==null){
            roleSportInfosEntity = new RoleSportInfosEntity();
            roleSportInfosEntity.setRoleId(newRoleEntity.getRole_id());
        }
        // The controller is handed the handler, so every network reply arrives in handleMessage on
        // this fragment.
        controller =new GoalController(getContext(),handler);

    }

    /**
     * Body of onCreateView, run through OnCreateViewClosure inside the analytics aspect. It
     * inflates with attachToRoot false because the fragment framework attaches the returned view
     * itself.
     */
    static final View createWalkSettingView(WalkSettingFragment fragment, LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState, JoinPoint joinPoint) {
        return inflater.inflate(R.layout.fragment_setting_walk, container, false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        try {
            JoinPoint joinPoint = Factory.makeJP(onCreateViewStaticPart, this, this,
                    new Object[]{inflater, container, savedInstanceState});
            // The order fragment, inflater, container, saved state, join point must match the
            // casts in OnCreateViewClosure.run.
            Object[] closureState = {this, inflater, container, savedInstanceState, joinPoint};
            return (View) FragmentAspectj.aspectOf().fragmentOnCreateViewMethod(new OnCreateViewClosure(closureState)
                    .linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            // rethrow passes the throwable on unchanged, including checked ones, without wrapping
            // it.
            throw rethrow(throwable);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mRecommendWalkGoalText = (TextView) view.findViewById(R.id.recommend_walk_goal_text);
        mRecommendWalkGoalTextFirst = (TextView) view.findViewById(R.id.recommend_walk_goal_text_first);
        mWalkGoalText = (TextView) view.findViewById(R.id.walk_goal_text);
        mWalkGoalImage = (ImageView) view.findViewById(R.id.walk_goal_image);
        mStepLikeWalkText = (TextView) view.findViewById(R.id.step_like_walk);
        mStepLikeRunText = (TextView) view.findViewById(R.id.step_like_run);
        mStepLikeRunUnitText = (TextView) view.findViewById(R.id.step_like_run_unit);
        mStepLikeWalkUnitText = (TextView) view.findViewById(R.id.step_like_walk_unit);
        mWalkGoalButton = (Button) view.findViewById(R.id.goal_walk_button);
        mSelectView = (HorizontalNumberSelectView) view.findViewById(R.id.walk_select_view);

        ModUtils.setTypeface(getActivity(), mWalkGoalText, "Medium.otf");
        ModUtils.setTypeface(getActivity(), mRecommendWalkGoalText, "Medium.otf");
        ModUtils.setTypeface(getActivity(), mRecommendWalkGoalTextFirst, "Medium.otf");
        ModUtils.setTypeface(getActivity(), mStepLikeWalkText, "Medium.otf");
        ModUtils.setTypeface(getActivity(), mStepLikeRunText, "Medium.otf");
        ModUtils.setTypeface(getActivity(), mStepLikeRunUnitText, "Regular.otf");
        ModUtils.setTypeface(getActivity(), mStepLikeWalkUnitText, "Regular.otf");
        //设置图片
        state_icon_image_id = GoalStepModel.getFaceImageID(roleSportInfosEntity.getAdviseStep(), roleSportInfosEntity.getGoalStep());
        mWalkGoalImage.setImageResource(state_icon_image_id);
        setButtonBg(mWalkGoalButton);
        // setupData sets the selector's range and value before initEvents registers the listener,
        // and the advise request goes out last so its reply can replace that range.
        setupData();
        initEvents();
        initAdviseGoalStep();
    }

    private void initEvents() {
        mWalkGoalButton.setOnClickListener(this);
        mSelectView.setSelectListenner(selectListenner);
    }


    private void setupData() {
        // When the role has no goal yet (zero or less), it falls back to 8000, and that value is
        // written to both the role and the sport info.
        int goal_step = newRoleEntity.getGoal_step();
        // Any argument bundle marks the fragment as opened from elsewhere.
        if(getArguments()!=null){
            isFromOther=true;
            isFromDynamic = getArguments().getBoolean("fromDynamic");
        }
        int adviseGoal =defaultGoal;
        if (goal_step <= 0) {
            goal_step = defaultGoal;
            newRoleEntity.setGoal_step(goal_step);
            roleSportInfosEntity.setAdviseStep(adviseGoal);
            roleSportInfosEntity.setGoalStep(goal_step);
        }else {
            roleSportInfosEntity.setGoalStep(goal_step);
            roleSportInfosEntity.setAdviseStep(adviseGoal);
        }
        mRecommendWalkGoalText.setText(getString(R.string.goal_walk_suggest_bushu, adviseGoal + ""));

        int[] tempInt = GoalStepModel.getStepArea(adviseGoal);
        if (goal_step <=0) {
            goal_step = adviseGoal;
        }
        // The range from getStepArea is widened to contain the current goal. For example, if the
        // area ends below a goal of 15000, the maximum becomes 15000, so the current value always
        // lies inside the range.
        int temp_min = Math.min(tempInt[0], goal_step);
        int temp_max = Math.max(tempInt[1], goal_step);
        mSelectView.setUintIsInteger(true);
        mSelectView.setMinAndMax(temp_min, temp_max);
        mSelectView.setCurrentValue(goal_step);

        // The returned array is read at index 1 for the running equivalent and index 2 for the
        // walking equivalent. NaN and non-positive entries become 0 first.
        double[] arrayInt = exceptNan(GoalStepModel.modifyGoalStepArray(newRoleEntity, todayBodyIndex));
        mStepLikeRunText.setText(getString(R.string.goal_step_like_run, ModUtils.toFloat(arrayInt[1])));
        mStepLikeWalkText.setText(getString(R.string.goal_step_like_walk, (int) arrayInt[2] + ""));
        
    }

    private void initAdviseGoalStep(){
        // Offline, no request is sent and the locally built default range stays.
        if(NetWorkUtils.isNetworkConnected(getContext())){
            if(controller !=null){
                ((GoalController) controller).getAdviseGoalStep(app.getUser_id(),app.getRole_id(),app.getCurrentUserHasLatin());
            }
        }
    }

    private final HorizontalNumberSelectView.OnSelectListenner selectListenner = new HorizontalNumberSelectView.OnSelectListenner() {

        @Override
        public void onScroll(float curSelectedKedu) {
            if (mWalkGoalText == null) return;
            // Negative values are ignored here, so only the large goal text follows the scroll.
            if (curSelectedKedu < 0) return;
            mCurrentKedu = curSelectedKedu;
            mWalkGoalText.setText((int) curSelectedKedu + "");
        }

        @Override
        public void onScrollEnd(float curSelectedKedu) {
            if ((mWalkGoalText == null)) return;
            mCurrentKedu = curSelectedKedu;
            // The first onScrollEnd call leaves the button disabled, and each later one enables
            // it. The button text is reset to the set-goal label, replacing any success text.
            if(isFirst){
                isFirst=false;
                mWalkGoalButton.setEnabled(false);
            }else {
                mWalkGoalButton.setEnabled(true);
            }
            mWalkGoalButton.setText(R.string.goal_button_walk);
            mWalkGoalText.setText((int) curSelectedKedu + "");
            // The role's goal is updated before modifyGoalStepArray so the equivalents reflect the
            // newly selected value.
            newRoleEntity.setGoal_step((int) curSelectedKedu);
            int goal_step = (int) curSelectedKedu;
            double[] arrayInt = exceptNan(GoalStepModel.modifyGoalStepArray(newRoleEntity, todayBodyIndex));
            mStepLikeRunText.setText(getString(R.string.goal_step_like_run, ModUtils.toFloat(arrayInt[1])));
            mStepLikeWalkText.setText(getString(R.string.goal_step_like_walk, (int) arrayInt[2] + ""));
            int temp_icon_image_id = GoalStepModel.getFaceImageID(roleSportInfosEntity.getAdviseStep(), goal_step);
            if (temp_icon_image_id != state_icon_image_id) {
                mWalkGoalImage.setImageResource(temp_icon_image_id);
                state_icon_image_id = temp_icon_image_id;
            }
        }
    };

    private Handler handler = new Handler() {
        @Override
        @SuppressLint("UseValueOf")
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The loading dialog is dismissed for every message, before the guard that drops
            // replies arriving after releaseVariable has cleared the fields.
            dissMissLoading();
            int what = msg.what;
            if(app==null || mWalkGoalButton==null){
                return;
            }
            switch (what) {
                // advise goal step loaded
                case 4112:
                    DynamicDataChange.getInstance().notifyDataChange(38);
                    try {
                        JSONObject object = (JSONObject) msg.obj;
                        ElneriaLog.i(TAG,"REQUEST_GET_ADVISE_GOAL_STEP_SUCCEED object: "+object);
                        // adviseStepArray is read as [advised step, range minimum, range maximum].
                        // A missing key or element skips the rest of this case, leaving the
                        // earlier range.
                        JSONArray array = object.getJSONArray("adviseStepArray");
                        int adviseStep =array.getInt(0);
                        roleSportInfosEntity.setAdviseStep(adviseStep);
                        try {
                            mRecommendWalkGoalTextFirst.setText(object.getString("adviseWord1"));
                            mRecommendWalkGoalText.setText(object.getString("adviseWord2"));
                        }catch (JSONException e){
                            e.printStackTrace();
                            mRecommendWalkGoalText.setText(getString(R.string.goal_walk_suggest_bushu, adviseStep + ""));
                        }
                        int goalStep = adviseStep;
                        // A positive goal already chosen is kept. Only an unset goal takes the
                        // advised value. For example, advice [10000, 6000, 12000] with goal 15000
                        // gives range 6000..15000 with 15000 selected.
                        if(roleSportInfosEntity.getGoalStep()>0){
                             goalStep =roleSportInfosEntity.getGoalStep();
                        }
                        int temp_min = Math.min(array.getInt(1), goalStep);
                        int temp_max = Math.max(array.getInt(2), goalStep);
                        mSelectView.setMinAndMax(temp_min, temp_max);
                        mSelectView.setCurrentValue(goalStep);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    break;
                // request failed
                case 4107:
                case 4108:
                    // The reply object is shown as a toast through its toString.
                    ElneriaToast.showToast(getActivity(), msg.obj.toString());
                    break;
                // goal step updated
                case 4109:

                    if(isFromDynamic){
                        StatisticsManager.statistics((ElneriaApplication) getContext().getApplicationContext(), 70200, 70206,
                                11, "");
                    }
                    // The button stays disabled after success until the next scroll end enables it
                    // again.
                    mWalkGoalButton.setEnabled(false);
                    mWalkGoalButton.setText(R.string.goal_button_settign_succeed);
                    // When the current day maps to 7 in DateUtils, the time of this change is
                    // stored under a key tied to the main role.
                    if(DateUtils.getWeekendByTimestamp(System.currentTimeMillis())==7){
                        SharedPreferenceUtils.putValue(getContext(),"has_modify_step_goal",
                                "stepGoalKey_" + app.getMainRole().getRole_id(),System.currentTimeMillis());
                    }
                    // The returned count decides below whether the change is confirmed to the user
                    // and to the application.
                    int temp = OperationDB_Role.upRoleState1AndState2GolaStep(getContext(), newRoleEntity);
                    OperationDB_Role.insertRoleSportInfosData(getContext(),roleSportInfosEntity);
                    String format = "yyyyMMdd";
                    // Today's date is turned into an eight-digit yyyyMMdd integer to find today's
                    // pedometer record. If a record exists, its goal is updated too.
                    int date = Integer.parseInt(DateUtils.changeTimeStampToFormatTime(System.currentTimeMillis(),format));
                    PedometerDataEntity entity = OperationDB_Sport.getPedometerDataByRid(getContext(), newRoleEntity.getRole_id(), date);
                    if (entity != null ) {
                        OperationDB_Sport.updateGoalStepBy27(getContext(), entity.getId(),
                                newRoleEntity.getGoal_step());
                    }
                    if (temp > 0) {
                        ElneriaToast.showToast(getContext(),getString(R.string.setting_succeed));
                        // A fresh copy is given to the application, so later edits to
                        // newRoleEntity don't change the application's role until the next
                        // success.
                        RoleEntity newRole = new RoleEntity(newRoleEntity);
                        app.setCurrentRole(newRole);
                        DynamicDataChange.getInstance().notifyDataChange(41);
                    }
                        break;
                default:
                    break;
            }
        }
    };


    /**
     * Works in place and returns the same array. Any value not above 0.00001 (NaN, zero or
     * negative) becomes 0. For example, [NaN, 2.5, -1] becomes [0, 2.5, 0].
     */
    private double[] exceptNan(double[] array) {
        ElneriaLog.i(TAG, "array string = " + Arrays.toString(array));
        for (int i = 0; i < array.length; i++) {
            double value = array[i];
            if (value > 0.00001) {
                array[i] = value;
            } else {
                array[i] = 0;
            }
        }
        return array;
    }

    @Override
    public void onClick(View v) {
        try {
            JoinPoint joinPoint = Factory.makeJP(onClickStaticPart, this, this, v);
            try {
                switch (v.getId()) {
                    case R.id.goal_walk_button:
                        // Rapid repeated taps are filtered, so a single update request and
                        // statistics event go out per click.
                        if (!ModUtils.isFastDoubleClick()) {
                            StatisticsManager.statistics((ElneriaApplication) getContext().getApplicationContext(), 70200, 70205,
                                    1, "");
                            updateGoalStep();
                        }
                        break;
                }
            } finally {
                // The click aspect receives the join point even when handling the click throws.
                ViewOnClickListenerAspectj.aspectOf().onViewClickAOP(joinPoint);
            }
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }
    //修改目标
    private void updateGoalStep(){

        // Offline, only a toast is shown and neither entity is changed.
        if (NetWorkUtils.isNetworkConnected(getContext())) {
            showLoading();
            // Both entities take the selector's last reported value, truncated to an int.
            newRoleEntity.setGoal_step((int) mCurrentKedu);
            roleSportInfosEntity.setGoalStep((int) mCurrentKedu);
            long time = System.currentTimeMillis();
            roleSportInfosEntity.setStateChangeTime(time);
            // Goal and advise change times are stamped only when the goal differs from the
            // application's current role. For example, going from 8000 to 10000 sets them, while
            // resending 8000 only updates the state and local times.
            if (app.getCurrentRole().getGoal_step()!=roleSportInfosEntity.getGoalStep()){
                roleSportInfosEntity.setGoalStepChangeTime(time);
                roleSportInfosEntity.setAdviseStepChangeTime(time);
            }
            roleSportInfosEntity.setLocal_time(time);
            if(controller!=null){
                ((GoalController) controller).updateRoleGoalStep(newRoleEntity,roleSportInfosEntity);
            }
        }else {
            ElneriaToast.showToast(getActivity(),getString(R.string.network_fail));
        }
    }


    @Override
    protected void releaseVariable() {
        super.releaseVariable();
        // Clearing app and mWalkGoalButton is what makes handleMessage ignore replies arriving
        // afterwards.
        mRecommendWalkGoalText=null;
        mRecommendWalkGoalTextFirst=null;
        mWalkGoalText=null;
        mWalkGoalImage=null;
        mStepLikeWalkText=null;
        mStepLikeRunText=null;
        mSelectView=null;
        mWalkGoalButton=null;
        app=null;
        newRoleEntity=null;
        todayBodyIndex=null;
        roleSportInfosEntity=null;
        ((GoalController)controller).clearMessage();
        controller=null;
    }


    @Override
    protected void releaseImg() {
        super.releaseImg();
    }

    // Rethrows any throwable unchecked
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
