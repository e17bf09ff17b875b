/*
 * Lets the user choose a goal body weight on a horizontal number scroller and saves it for the
 * current role. onCreate loads the latest normal body record, a working copy of the role and the
 * weight unit. onViewCreated judges that weight into a ReportEntity, wires the button and
 * scroller, sets the scroller range and start value, and asks GoalController for advice text.
 * Scrolling updates mCurrentKedu and the shown number, and the button converts that value to
 * kilograms, writes it into cacheRole and sends it through GoalController. Replies arrive on
 * handler, which shows the advice, or on success stores the role, replaces the app's current role
 * and notifies other screens.
 */
package com.milaRio.activity.settings;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elneria.v2.arithmetic.ReportDirect;
import com.milaRio.R;
import com.milaRio.activity.base.ElneriaFragment;
import com.milaRio.app.ElneriaApplication;
import com.milaRio.commonlibrary.log.ElneriaLog;
import com.milaRio.commonlibrary.util.ElneriaToast;
import com.milaRio.controller.BaseController;
import com.milaRio.controller.GoalController;
import com.milaRio.db.OperationDB;
import com.milaRio.db.OperationDB_BodyIndex;
import com.milaRio.db.OperationDB_Role;
import com.milaRio.model.dynamic.BodyIndexEntity;
import com.milaRio.model.dynamic.DeleteEntity;
import com.milaRio.model.dynamic.ReportEntity;
import com.milaRio.model.login.RoleEntity;
import com.milaRio.model.login.UserEntity;
import com.milaRio.model.settings.GoalModel;
import com.milaRio.observable.dynamic.DynamicDataChange;
import com.milaRio.statistics.StatisticsManager;
import com.milaRio.utils.AppUtil;
import com.milaRio.utils.ModUtils;
import com.milaRio.utils.NetWorkUtils;
import com.milaRio.utils.NumUtils;
import com.milaRio.utils.SharedPreferenceUtils;
import com.milaRio.widget.numberSelectView.HorizontalNumberSelectView;
import com.milaRio.widget.settings.BodyScoreLine;
import com.sensorsdata.analytics.android.runtime.FragmentAspectj;
import com.sensorsdata.analytics.android.runtime.ViewOnClickListenerAspectj;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class BodySettingFragment extends ElneriaFragment implements View.OnClickListener {

    private String afterSetWord;
    private BaseController controller;
    /**
     * Set only in onCreate when no body record exists, so it stays 0 whenever a real weight is
     * available; the no-weight branches of onViewCreated and initSelectView rely on it.
     */
    private float calculateIdealWeight;
    private ElneriaApplication app;
    private GoalModel mModel;
    private Button mWeightGoalButton;
    private TextView mWeightGoalText;
    private TextView mWeightGoalUnitText;
	private boolean hasLatin;
	/**
	 * Weight unit for display: the baby weight unit for baby roles, otherwise the user's unit;
	 * startUpload and onClick use it to turn mCurrentKedu back into kilograms.
	 */
	private int unit;
    private float max;
    private float min;
	private BodyScoreLine bodyScoreLine;
	/**
	 * Latest body record before now that is not abnormal, or an empty entity when there is none,
	 * so code checks getWeight() > 0 rather than null.
	 */
	private BodyIndexEntity curentBody;
    /**
     * Filled by ReportDirect.JudgeWeight in onViewCreated; initSelectView reads its region array
     * as the healthy band drawn on bodyScoreLine.
     */
    private ReportEntity r;
    /**
     * Starts at -1 and becomes 1 only when the stored goal's body type is 1.
     */
    private int addOrReduceOrState = -1;
    /**
     * True when the model reports a goal weight was already set; it picks the upload path in
     * onClick and how initKedu fills cacheRole, and becomes true after a successful save.
     */
    private boolean isChangeWeight = false;
    /**
     * Last value reported by the scroller, in the display unit; -100 until the first scroll
     * callback stores a value.
     */
    private float mCurrentKedu = -100;
    /**
     * Cleared by the first onScrollEnd; until then onScroll ignores events and the button stays
     * disabled unless isFromOther is set.
     */
    private boolean isFirst = true;
    /**
     * Set when the fragment has arguments, so the first onScrollEnd enables the button at once for
     * a recommended goal.
     */
    private boolean isFromOther = false;
    /**
     * Working copy of the app's current role; goal edits go here and reach the app only after the
     * server confirms with message 4111.
     */
    private RoleEntity cacheRole;
    private HorizontalNumberSelectView mSelectView;
    /**
     * Tells handler whether an error reply belongs to the first request, whose failure only hides
     * the advice, or to a later one, which gets a toast.
     */
    private boolean isFirstHttpRequest = true;
    private RelativeLayout mSuggestLayout;
    private TextView mSuggestText;
    private RelativeLayout mSDoctorLayout;
    private TextView mSDoctorText;
    /**
     * Always set to FROM_GOALFRAGMENT in onCreate.
     */
    public int from;
    public static final int FROM_GOALFRAGMENT = 13301;

    // Join points handed to the analytics aspects
    private static JoinPoint.StaticPart onCreateViewPart = null;
    private static JoinPoint.StaticPart onClickPart = null;

    static {
        initJoinPoints();
    }

    /**
     * Builds the static join point descriptions of onCreateView and onClick in the static
     * initializer, so both exist before any instance calls those methods and passes them to the
     * analytics aspects.
     */
    private static void initJoinPoints() {
        Factory factory = new Factory("BodySettingFragment.java", BodySettingFragment.class);
        onCreateViewPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onCreateView", "com.milaRio.activity.settings.BodySettingFragment",
                "android.view.LayoutInflater:android.view.ViewGroup:android.os.Bundle",
                "inflater:container:savedInstanceState", "", "android.view.View"), 229);
        onClickPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick", "com.milaRio.activity.settings.BodySettingFragment",
                "android.view.View", "v", "", "void"), 536);
    }

    /**
     * Loads everything the view setup needs before a view exists; the role is copied so that
     * scrolling and failed uploads never touch app.getCurrentRole().
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        app = AppUtil.getApp(getActivity());
        cacheRole = new RoleEntity(app.getCurrentRole());
        // Uses the current time as the cut-off, so the newest record up to now is taken.
        curentBody = OperationDB_BodyIndex.selectBodyindexBeforeTimestampNoAbnormal(getActivity(), app.getRole_id(), System.currentTimeMillis());
        if (curentBody == null) {
            curentBody = new BodyIndexEntity();
            calculateIdealWeight= ReportDirect.CalculateIdealWeight(app.getCurrentRole());
        }
        hasLatin = app.getCurrentUserHasLatin();
        mModel = new GoalModel(getActivity(), cacheRole, curentBody, hasLatin);
        isChangeWeight = mModel.getIsGoalWeightSetting();
        controller = new GoalController(getContext(), handler);
        from = BodySettingFragment.FROM_GOALFRAGMENT;
        UserEntity mUserEntity = app.getCurrentUser();
        if (cacheRole.isBaby()) {
            unit = cacheRole.getBabyWeightUnit();
        } else {
            unit = mUserEntity.getWeightUnit();
        }
    }

    /**
     * Does the real inflation for onCreateView; attachToRoot is false because the fragment manager
     * attaches the returned view.
     */
    static final View createFragmentView(BodySettingFragment fragment, LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState, JoinPoint point) {
        return inflater.inflate(R.layout.fragment_setting_body, container, false);
    }

    /**
     * Hands inflation to FragmentAspectj as a closure so the aspect wraps the call; the closure
     * calls createFragmentView with the saved arguments, and rethrow passes any throwable on
     * unchanged.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        try {
            JoinPoint point = Factory.makeJP(onCreateViewPart, this, this, new Object[]{inflater, container, savedInstanceState});
            Object[] state = {this, inflater, container, savedInstanceState, point};
            return (View) FragmentAspectj.aspectOf().fragmentOnCreateViewMethod(
                    new BodySettingFragmentCreateViewClosure(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    /**
     * The steps run in order: views are bound, the weight is judged into r, and only then can
     * initSelectView read r's healthy region; the listener is set before initSelectView sets the
     * start value.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mSuggestLayout =  view.findViewById(R.id.suggest_layout);
        mSuggestText =  view.findViewById(R.id.suggest_text);
        ModUtils.setTypeface(getContext(),mSuggestText,"Medium.otf");
        bodyScoreLine = view.findViewById(R.id.score_line);
        mWeightGoalText =  view.findViewById(R.id.weight_goal_text);
        mWeightGoalUnitText = view.findViewById(R.id.weight_goal_unit_text);
        mSDoctorLayout =  view.findViewById(R.id.s_doctor_layout);
        mSDoctorText = view.findViewById(R.id.goal_s_doctor_text);
        mWeightGoalButton =  view.findViewById(R.id.goal_weight_button);
        mSelectView =  view.findViewById(R.id.weight_select_view);

        ModUtils.setTypeface(getActivity(),mWeightGoalText,"Medium.otf");
        ModUtils.setTypeface(getActivity(),mWeightGoalUnitText,"Medium.otf");
        mWeightGoalUnitText.setText(NumUtils.getWeightUnit(getFinalActivity(), app.getUserId_2(), app.getRole_id()));
        setButtonBg(mWeightGoalButton);
        r = new ReportEntity();
        // With no recorded weight, the ideal weight from onCreate is judged instead, so r still
        // holds a healthy region.
        if (curentBody.getWeight() > 0) {
            ReportDirect.JudgeWeight(cacheRole, curentBody, r);
        }else {
            BodyIndexEntity body = new BodyIndexEntity();
            body.setWeight(calculateIdealWeight);
            ReportDirect.JudgeWeight(cacheRole, body, r);
        }

        initEvents();
        initSelectView();
        initData();
    }

    /**
     * Offline, the advice block is hidden right away; online, the reply arrives on handler as 4110
     * or as an error message.
     */
    private void initData() {
        if (NetWorkUtils.isNetworkConnected(getContext())) {
            if (controller != null) {
                ((GoalController) controller).getGoalBodyRemind(app.getUser_id(), app.getRole_id());
            }
        }else {
            initNetWorkFailed();
        }
    }

    /**
     * Hides the advice and moves the score line up by the failed-state margin; also used when the
     * server sends an empty advice text.
     */
    private void initNetWorkFailed() {
        mSuggestLayout.setVisibility(View.GONE);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) bodyScoreLine.getLayoutParams();
        params.topMargin = getResources().getDimensionPixelOffset(R.dimen.body_goal_line_margin_top_failed);
        bodyScoreLine.setLayoutParams(params);
    }

    /**
     * Returns a scroller range {min, max} in kilograms around an ideal weight I. Example: I = 60
     * and weight 70 (not above 90) give min 30 and max 95. Weight 100 (above 90) gives min 45 and
     * max 105. A weight below min lowers min to it.
     */
    public float[] getWeightModifyArray(float weight) {
        float[] array = new float[2];
        double mCalculateIdealWeight = ReportDirect.CalculateIdealWeight(app.getCurrentRole());
        float wm = 0;
        float wx = 0;
        if (weight <= 1.5 * mCalculateIdealWeight) {
            wm = (float) (0.5 * mCalculateIdealWeight);
            wx = (float) (mCalculateIdealWeight * 1.5 + 5);
        } else {
            wm = (float) (0.75 * mCalculateIdealWeight);
            wx = weight + 5;
        }
        if (weight < wm) {
            wm = weight;
        }
        // Min is cut to a whole number toward zero, and max is raised to the next whole number
        // when it has a fraction: with I = 61.3, wx = 96.95 becomes 96 and then 97.
        array[0] = (int) (wm);
        array[1] = (int) (wx);
        if (array[1] < wx) {
            array[1] += 1;
        }
        return array;
    }

    /**
     * Sets the scroller range, start value and score line from one of three sources: a recommended
     * goal passed in arguments, the stored goal or current weight when a weight exists, or the
     * role's goal or ideal weight when none exists. Every range is widened to contain its start
     * value and then widened to whole numbers by correctionValue.
     */
    private void initSelectView() {
        float[] weights;
        if (getArguments() != null) {
            isFromOther = true;
            // The recommended goal arrives in kilograms; the range is computed in kilograms and
            // converted to the display unit afterwards.
            float data = getArguments().getFloat("recommend_weight_goal");
            float targetWeight = NumUtils.changeWeightUnitFloatString(getFinalActivity(), data, app.getUserId_2(), app.getRole_id());
            weights = getWeightModifyArray(data);
            weights = correctionValue(NumUtils.changeWeightUnitFloatString(getFinalActivity(), weights[0], app.getUserId_2(), app.getRole_id()),
                    NumUtils.changeWeightUnitFloatString(getFinalActivity(), weights[1], app.getUserId_2(), app.getRole_id()));
            min = weights[0];
            max = weights[1];
            mSelectView.setMinAndMax(weights[0], weights[1]);
            mSelectView.setCurrentValue(targetWeight);
            initKedu(targetWeight);
            float[] healthRegion = r.GetRegionArray();
            String healthMinString = NumUtils.roundValue(NumUtils.changeWeightUnitFloatString(getFinalActivity(), healthRegion[0], app.getUserId_2(), app.getRole_id()));
            String healthMaxString = NumUtils.roundValue(NumUtils.changeWeightUnitFloatString(getFinalActivity(), healthRegion[1], app.getUserId_2(), app.getRole_id()));
            bodyScoreLine.initData(min, max, Float.valueOf(healthMinString), Float.valueOf(healthMaxString), NumUtils.changeWeightUnitFloatString(getFinalActivity(), curentBody.getWeight(), app.getUserId_2(), app.getRole_id()));
        }else {
            if (curentBody.getWeight() > 0) {//当前体重有数据
                if (isChangeWeight) {//用户最近设置过体重
                    Object modifyArray = mModel.getWeightModifyArray();
                    // The early returns here and below leave the scroller and score line without
                    // data.
                    if (modifyArray == null) {
                        return;
                    }
                    // A String result from the model skips the range setup, but the score line
                    // below is still drawn.
                    if (!(modifyArray instanceof String)) {
                        float[] data = (float[]) modifyArray;
                        if (data[0] == 0 && data[1] == 0) {
                            return;
                        }
                        float modifyMin = ModUtils.caclutSaveOnePoint(NumUtils.changeWeightUnitFloatString(getFinalActivity(), data[0], app.getUserId_2(), app.getRole_id()));
                        float modifyMax = ModUtils.caclutSaveOnePoint(NumUtils.changeWeightUnitFloatString(getFinalActivity(), data[1], app.getUserId_2(), app.getRole_id()));
                        // The range is widened so the stored goal itself can always be selected.
                        min = Math.min(modifyMin, NumUtils.changeWeightUnitFloatString(getFinalActivity(), mModel.getGoalWeight(), app.getUserId_2(), app.getRole_id()));
                        max = Math.max(modifyMax, NumUtils.changeWeightUnitFloatString(getFinalActivity(), mModel.getGoalWeight(), app.getUserId_2(), app.getRole_id()));
                        float[] roundValue = correctionValue(min, max);
                        min = roundValue[0];
                        max = roundValue[1];
                        mSelectView.setMinAndMax(min, max);
                        float weightFloatString = NumUtils.changeWeightUnitFloatString(getFinalActivity(), mModel.getGoalWeight(), app.getUserId_2(), app.getRole_id());
                        mSelectView.setCurrentValue(weightFloatString);
                        initKedu(NumUtils.changeWeightUnitFloatString(getFinalActivity(), mModel.getGoalWeight(), app.getUserId_2(), app.getRole_id()));
                    }
                    if (mModel.getBodyType() == 1) {
                        addOrReduceOrState = 1;
                    }
                }else {//否则
                    // Without a stored goal the scroller starts at the current weight, inside a
                    // range computed from it.
                    weights = getWeightModifyArray(curentBody.getWeight());
                    min = Math.min(NumUtils.changeWeightUnitFloatString(getFinalActivity(), weights[0], app.getUserId_2(), app.getRole_id()),
                            NumUtils.changeWeightUnitFloatString(getFinalActivity(), curentBody.getWeight(), app.getUserId_2(), app.getRole_id()));
                    max = Math.max(NumUtils.changeWeightUnitFloatString(getFinalActivity(), weights[1], app.getUserId_2(), app.getRole_id()),
                            NumUtils.changeWeightUnitFloatString(getFinalActivity(), curentBody.getWeight(), app.getUserId_2(), app.getRole_id()));
                    float[] roundValue = correctionValue(min, max);
                    min = roundValue[0];
                    max = roundValue[1];
                    mSelectView.setMinAndMax(min, max);
                    float currentWeight = NumUtils.changeWeightUnitFloatString(getFinalActivity(), curentBody.getWeight(), app.getUserId_2(), app.getRole_id());
                    mSelectView.setCurrentValue(currentWeight);
                    initKedu(NumUtils.changeWeightUnitFloatString(getFinalActivity(), curentBody.getWeight(), app.getUserId_2(), app.getRole_id()));
                }
                float[] healthRegion = r.GetRegionArray();
                String healthMinString = NumUtils.roundValue(NumUtils.changeWeightUnitFloatString(getFinalActivity(), healthRegion[0], app.getUserId_2(), app.getRole_id()));
                String healthMaxString = NumUtils.roundValue(NumUtils.changeWeightUnitFloatString(getFinalActivity(), healthRegion[1], app.getUserId_2(), app.getRole_id()));
                bodyScoreLine.initData(min, max, Float.valueOf(healthMinString), Float.valueOf(healthMaxString), NumUtils.changeWeightUnitFloatString(getFinalActivity(), curentBody.getWeight(), app.getUserId_2(), app.getRole_id()));
            } else {
                float[] modifyArray = getWeightModifyArray(calculateIdealWeight);
                float idealWeight = 0;
                // A goal weight on the role takes precedence over the computed ideal weight as the
                // start value.
                if (cacheRole.getGoal_weight() > 0) {
                    idealWeight = NumUtils.changeWeightUnitFloatString(getFinalActivity(), cacheRole.getGoal_weight(), app.getUserId_2(), app.getRole_id());
                } else {
                    idealWeight = NumUtils.changeWeightUnitFloatString(getFinalActivity(), calculateIdealWeight, app.getUserId_2(), app.getRole_id());
                }
                min = Math.min(NumUtils.changeWeightUnitFloatString(getFinalActivity(), modifyArray[0], app.getUserId_2(), app.getRole_id()), idealWeight);
                max = Math.max(NumUtils.changeWeightUnitFloatString(getFinalActivity(), modifyArray[1], app.getUserId_2(), app.getRole_id()), idealWeight);
                float[] roundValue = correctionValue(min, max);
                min = roundValue[0];
                max = roundValue[1];
                mSelectView.setMinAndMax(min, max);
                float currentWeight = idealWeight;
                mSelectView.setCurrentValue(currentWeight);
                initKedu(currentWeight);
                float[] healthRegion = r.GetRegionArray();
                String healthMinString = NumUtils.roundValue(NumUtils.changeWeightUnitFloatString(getFinalActivity(), healthRegion[0], app.getUserId_2(), app.getRole_id()));
                String healthMaxString = NumUtils.roundValue(NumUtils.changeWeightUnitFloatString(getFinalActivity(), healthRegion[1], app.getUserId_2(), app.getRole_id()));
                // The current weight passed here is not positive in this branch, because no weight
                // was recorded.
                bodyScoreLine.initData(min, max, Float.valueOf(healthMinString), Float.valueOf(healthMaxString), NumUtils.changeWeightUnitFloatString(getFinalActivity(), curentBody.getWeight(), app.getUserId_2(), app.getRole_id()));
            }
        }
    }

    /**
     * Widens a range to whole numbers: min 54.3 and max 88.1 become 54 and 89.
     */
    private float[] correctionValue(float min, float max) {
        float modifyMin = (float) Math.floor(min);
        float modifyMax = (float) Math.ceil(max);
        return new float[]{modifyMin, modifyMax};
    }
    
    /**
     * Shows the start value and prepares cacheRole to match it; with a stored goal, the change
     * target is the value minus the current weight, otherwise it is set to -10000, and goal fat is
     * cleared in both cases.
     */
    private void initKedu(float data) {
        mWeightGoalText.setText(String.valueOf(ModUtils.caclutSaveOnePoint((double) data)));
        if (isChangeWeight) {
            cacheRole.setGoal_weight(ModUtils.caclutSaveOnePoint((double) data));
            cacheRole.setWeight_change_target(ModUtils.caclutSaveOnePoint(data - curentBody.getWeight()));
            cacheRole.setGoal_fat(0);
        }else {
            cacheRole.setWeight_change_target(-10000);
            cacheRole.setGoal_fat(0);
        }
    }

    /**
     * Returns false and shows the model's message whenever isUserEffectArray returns an array;
     * both branches show the same text.
     */
    private boolean checkEffect(int unit, float data) {
        String[] effectArray = mModel.isUserEffectArray(unit, data);
        if (effectArray != null) {
            if ("0".equals(effectArray[0])) {
                ElneriaToast.showToast(getActivity(), effectArray[1]);
            }else {
                ElneriaToast.showToast(getActivity(), effectArray[1]);
            }
            return false;
        }
        return true;
    }

    /**************************************************************************/
/*                        公开相关接口        ↓                       *
/****************************************************************************/
    //供本类、或者上层调用传递进来的方法

    public void startUpload() {
        // Used when a goal already exists. The lower bound is 80% of the first entry of the
        // model's weight array. Without a stored goal, an upload is dropped when current weight
        // plus the selected value falls below that bound.
        float[] weightArray = mModel.getWeightArray();
        float data = weightArray[0] * 0.8f; //体重最小值
        // mCurrentKedu is in the display unit; everything stored on the role is in kilograms.
        float kedu = NumUtils.changeWeightToKgFloat(unit, mCurrentKedu);
        if (!isChangeWeight) {
            if (mModel.getcurWeight() + kedu < data) {
                return;
            }
            cacheRole.setGoal_weight(kedu);
        }else {
            // A change target cannot be measured without a weight, so -10000 is stored instead.
            if (curentBody.getWeight() == 0) {
                cacheRole.setWeight_change_target(-10000);
            }else {
                cacheRole.setWeight_change_target(kedu- curentBody.getWeight());
            }
            cacheRole.setGoal_weight(kedu);
            cacheRole.setGoal_fat(mModel.getRefreshIdealFat(cacheRole, curentBody));
        }
        cacheRole.setChange_goal_weight_time(System.currentTimeMillis());
        RoleEntity currentRole = app.getCurrentRole();

        // When the change target changes sign, for example from -3 to 2 or from 2 to 0, the
        // starting weight and fat are reset to the current body record.
        if (cacheRole.getRole_id() == currentRole.getRole_id()) {
            boolean goal = (currentRole.getWeight_change_target() <= 0) && (cacheRole.getWeight_change_target() > 0);
            boolean loss = (currentRole.getWeight_change_target() > 0) && (cacheRole.getWeight_change_target() <= 0);
            if (goal || loss) {
                cacheRole.setFirst_weight(curentBody.getWeight());
                cacheRole.setFirst_fat(curentBody.getBody_fat());
            }
        }

        handlerUpdateGoalWeight(cacheRole);
    }

    /**
     * The button and the scroller are the only inputs.
     */
    private void initEvents() {
        mWeightGoalButton.setOnClickListener(this);
        mSelectView.setSelectListenner(selectListenner);
    }

    /**
     * 点击btn后的后续动作
     * @param v
     */
    @Override
    public void onClick(View v) {
        try {
            JoinPoint point = Factory.makeJP(onClickPart, this, this, v);
            try {
                int id = v.getId();
                if (ModUtils.isFastDoubleClick()) {return;}
                switch (id) {
                    case R.id.goal_weight_button:
                        if (ModUtils.isFastDoubleClick()) {
                            return;
                        }
                        StatisticsManager.statistics((ElneriaApplication) getContext().getApplicationContext(), 70200, 70204, 1, "");
                        // A first goal skips startUpload's range check and fat calculation: the
                        // weight goes up with change target -10000 and goal fat 0.
                        if (isChangeWeight) {//设置过，不需要提示
                            startUpload();
                        }else {//第一次设置体重
                            cacheRole.setChange_goal_weight_time(System.currentTimeMillis());
                            float kg = NumUtils.changeWeightToKgFloat(unit, mCurrentKedu);
                            cacheRole.setGoal_weight(kg);
                            cacheRole.setWeight_change_target(-10000);
                            cacheRole.setGoal_fat(0);
                            handlerUpdateGoalWeight(cacheRole);
                        }
                        break;
                    default:
                        break;
                }
            } finally {
                ViewOnClickListenerAspectj.aspectOf().onViewClickAOP(point);
            }
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    /**
     * Shows loading only when a request is sent; handler dismisses it on any reply. Offline, only
     * a toast is shown and cacheRole keeps its edits.
     */
    private void handlerUpdateGoalWeight(RoleEntity role) {
        //设置体重目标值
        if (NetWorkUtils.isNetworkConnected(getContext())) {
            showLoading();
            if (controller != null) {
                ((GoalController) controller).updateRoleGoalWeight(role);
            }
        } else {
            ElneriaToast.showToast(getActivity(), R.string.network_fail);
        }
    }

    /**
     * Values come in the display unit. Each scroll end enables the button and resets its label, so
     * a value scrolled after a successful save can be saved again.
     */
    final private HorizontalNumberSelectView.OnSelectListenner selectListenner = new HorizontalNumberSelectView.OnSelectListenner() {
        @Override
        public void onScrollEnd(float c) {
            if (mWeightGoalText == null) {
                return;
            }
            // NaN, infinite, negative or near-zero readings are stored as 0, so no invalid value
            // reaches mCurrentKedu.
            if (Float.isNaN(c) || Float.isInfinite(c) || c < 0.00000000000001) {
                c = 0;
            }
            ElneriaLog.i("TAG","onScrollEnd");
            mCurrentKedu = c;
            if (isFirst) {
                isFirst = false;
                if (isFromOther) {
                    mWeightGoalButton.setEnabled(true);
                    isFromOther = false;
                }else {
                    mWeightGoalButton.setEnabled(false);
                }
            } else {
                mWeightGoalButton.setEnabled(true);
            }
            mSDoctorLayout.setVisibility(View.GONE);
            mWeightGoalButton.setText(R.string.goal_button_body);
            mWeightGoalText.setText(String.valueOf(ModUtils.caclutSaveOnePoint(c)));
        }

        @Override
        public void onScroll(float c) {
            // Intermediate scrolls are ignored until the first scroll end has happened.
            if (mWeightGoalText == null || isFirst ){
                return;
            }
            mCurrentKedu = c;
            mWeightGoalText.setText(String.valueOf(ModUtils.caclutSaveOnePoint(c)));
        }
    };

    /**
     * Every reply first dismisses loading; replies that arrive after releaseVariable has cleared
     * the views are then dropped by the null checks.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            dissMissLoading();
            if (app == null || mSuggestLayout == null || mSuggestText == null || bodyScoreLine == null ||
                    mWeightGoalButton == null || cacheRole == null || mSDoctorLayout == null ||
                    mSDoctorText == null) {
                return;
            }

            switch (msg.what) {
                case 4110:
                    // 4110 carries the advice text shown now and, in afterSetWord, the text shown
                    // after a later successful save.
                    isFirstHttpRequest = false;
                    Bundle data = msg.getData();
                    String adviseWord = data.getString("adviseWord");
                    afterSetWord = data.getString("afterSetWord");
                    if (TextUtils.isEmpty(adviseWord)) {
                        initNetWorkFailed();
                    }else {
                        mSuggestLayout.setVisibility(View.VISIBLE);
                        mSuggestText.setText(adviseWord);
                    }
                    break;
                case 4107:
                case 4108:
                    // An error on the first request only hides the advice; later errors, such as a
                    // failed save, are shown as a toast of msg.obj.
                    if (isFirstHttpRequest == false) {
                        ElneriaToast.showToast(getActivity(), msg.obj.toString());
                    }else {
                        mSuggestLayout.setVisibility(View.GONE);
                    }
                    isFirstHttpRequest = false;
                    break;
                case 4111:
                    isFirstHttpRequest = false;
                    mWeightGoalButton.setEnabled(false);
                    mWeightGoalButton.setText(R.string.goal_button_settign_succeed);
                    // Compared with app.getCurrentRole() before setCurrentRole replaces it; doing
                    // this later would compare cacheRole with itself.
                    if (cacheRole.getGoal_fat() > 0) {
                        if (cacheRole.getGoal_weight() != app.getCurrentRole().getGoal_weight()) {
                            OperationDB_Role.insertToRoleInfos(getContext(), cacheRole);
                        }
                    }
                    OperationDB_Role.updateRoleDB(getActivity(), cacheRole);
                    isChangeWeight = true;
                    // The app gets a copy, so later scrolling edits to cacheRole do not change the
                    // app's current role until the next successful save.
                    RoleEntity updateGoalWeight = new RoleEntity(cacheRole);
                    app.setCurrentRole(updateGoalWeight);
                    if (!TextUtils.isEmpty(afterSetWord)) {
                        mSDoctorLayout.setVisibility(View.VISIBLE);
                        mSDoctorText.setText(afterSetWord);
                    }else {
                        mSDoctorLayout.setVisibility(View.GONE);
                    }
                    // Other screens learn of the change through this broadcast, the cleared
                    // preference flag, the deleted type-22 timeline entries and the two
                    // DynamicDataChange notices.
                    Intent intent = new Intent();
                    intent.putExtra("goalWeightChange", true);
                    intent.putExtra("CURRENT_ROLE_ID", cacheRole.getRole_id());
                    intent.setAction("com.elneria.setting.change_goal_weight");
                    getActivity().sendBroadcast(intent);
                    ElneriaToast.showBlackToast(getActivity(), getString(R.string.setting_succeed));
                    SharedPreferenceUtils.putValue(getActivity(), "ELNERIA", "force_to_setting_goal_weight" + app.getCurrentRole().getRole_id(), false);
                    OperationDB.deleteTimeLineByRoleIdAndType(getActivity(), app.getCurrentRole().getRole_id(), 22);
                    DeleteEntity deleteEntity = new DeleteEntity();
                    deleteEntity.setDynType(22);
                    DynamicDataChange.getInstance().notifyDataChange(deleteEntity);
                    DynamicDataChange.getInstance().notifyDataChange(Integer.valueOf(39));
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Clearing the views makes late handler replies return early; clearing the controller's
     * messages and then the controller itself makes initData and handlerUpdateGoalWeight send no
     * more requests.
     */
    @Override
    protected void releaseVariable() {
        super.releaseVariable();
        mSuggestLayout = null;
        mSuggestText = null;
        mWeightGoalText = null;
        mWeightGoalUnitText = null;
        mSelectView = null;
        mSDoctorLayout = null;
        mSDoctorText = null;
        mWeightGoalButton = null;
        ((GoalController)controller).clearMessage();
        controller = null;
    }

    @Override
    protected void releaseImg() {
        super.releaseImg();
    }

    // Rethrows any throwable without having to declare it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
