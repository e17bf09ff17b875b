/*
 * Edits a saved body-measurement record: waist, rump, chest, arm, thigh and leg measures, each set
 * with its own horizontal number selector. onCreate reads the entity from the intent and the
 * current role's sex, then calls setTitle, initEvents, initViews and initController in that order.
 * initEvents must run before initViews because initViews hands the listener fields it builds to
 * the cancel labels and selectors. The parts share three pieces of state: selectMap (keys 0 to 5
 * say whether a part is active), the entity's six measures, and isScroll. After each change,
 * disposeAddButtonBg reads these to enable or disable the confirm button, and the controller's
 * reply arrives through mHandler.
 */
package com.milaRio.activity.dynamic;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.milaRio.R;
import com.milaRio.activity.base.ElneriaActivity;
import com.milaRio.app.ElneriaApplication;
import com.milaRio.commonlibrary.util.ElneriaToast;
import com.milaRio.controller.BaseController;
import com.milaRio.controller.BodyMeasureController;
import com.milaRio.db.OperationDB_BodyMeasure;
import com.milaRio.internet.core.HttpUtils;
import com.milaRio.model.dynamic.BodyMeasureEntity;
import com.milaRio.statistics.StatisticsManager;
import com.milaRio.utils.AppUtil;
import com.milaRio.utils.ModUtils;
import com.milaRio.widget.dialog.ElneriaAlertDialog;
import com.milaRio.widget.numberSelectView.HorizontalNumberSelectView;

import java.util.HashMap;
import java.util.Map;

/**
 * Implements View.OnClickListener so that the confirm button and the title's right button share
 * one onClick, which branches on the view id.
 */
public class BodyMeasureEdit extends ElneriaActivity implements View.OnClickListener {
	/**
	 * Typed as BaseController but always built as a BodyMeasureController in initController;
	 * releaseVariable and onClick cast it back to that type.
	 */
	private BaseController controller;
	private TextView confirmTextView,middleTextView,titleImageLeft,titleImageRight;
	private RelativeLayout yaoLayout, tunLayout, xiongLayout, tuiLayout, legLayout, armLayout, numLayYao, numLayTun, numLayXiong, numLayArm, numLayTui, numLayLeg, mTitleLayout;
	private ImageView yaoImg, tunImg, xiongImg, tuiImg, legImg, armImg;
	private TextView  yaoText, tunText, xiongText, tuiText, legText, armText;
	private TextView selectNumYao,selectNumTun,selectNumXiong,selectNumarm,selectNumTui,selectNumLeg;
	private HorizontalNumberSelectView yaoSelectView,tunSelectView,xiongSelectView,armSelectView,tuiSelectView,legSelectView;
	private TextView yaoCancel,tunCancel,xiongCancel,armCancel,tuiCancel,legCancel;
	private HorizontalNumberSelectView.OnSelectListenner onSelectListennerYao,onSelectListennerTun,onSelectListennerXiong,onSelectListennerArm,onSelectListennerTui,onSelectListennerLeg;
	private View.OnClickListener onClickListenerYao,onClickListenerTun,onClickListenerXiong,onClickListenerArm,onClickListenerTui,onClickListenerLeg;
	/**
	 * Part index to "active" flag: 0 waist, 1 rump, 2 chest, 3 arm, 4 thigh, 5 leg. The selector
	 * listeners only copy values into the entity while the flag is true, and they unbox it with no
	 * null check, so each key must be filled by its init method before any scroll event arrives.
	 */
	private Map<Integer,Boolean> selectMap = new HashMap<>();  
	/**
	 * The record being edited, taken from the intent and changed in place by the listeners; a
	 * measure of 0 means that part is unset.
	 */
	private BodyMeasureEntity currentBodyMeasure;
	private ElneriaApplication app;
	/**
	 * True while a selector is being dragged. It starts true, so the confirm button stays disabled
	 * until the first scroll ends.
	 */
	private boolean isScroll = true;
	/**
	 * Role sex; the value 1 selects the "_nan" drawables and the larger default measures, and any
	 * other value selects the other set.
	 */
	private int sex;
	
	/**
	 * Receives the controller's replies. Message 4103 ends the edit with the updated entity, and
	 * message 4102 shows msg.obj as a toast.
	 */
	Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case 4103:
					// Puts the edited entity back on the launching intent so the caller gets the
					// new values with result code 2.
					getIntent().putExtra("BodyMeasureEntity", currentBodyMeasure);
					OperationDB_BodyMeasure.updateBodyMeasure(BodyMeasureEdit.this, currentBodyMeasure);
					setResult(2, getIntent()); //返回更新后更新数据
					finish();
					break;
				case 4102:
					// msg.obj must be non-null here, because toString is called on it directly.
					ElneriaToast.showToast(BodyMeasureEdit.this,msg.obj.toString());
					break;
			}
		}
		
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.win_bodymeasure_edit);
		app = AppUtil.getApp(this);
		sex = app.getCurrentRole().getSex();
		// If the intent held no entity, currentBodyMeasure stays null and the init methods below
		// throw on their first getter, so callers must always pass "BodyMeasureEntity".
		if (getIntent() != null){
			currentBodyMeasure = (BodyMeasureEntity)getIntent().getSerializableExtra("BodyMeasureEntity");
		}
		// Order matters: initEvents creates the listener objects that initViews attaches;
		// reversed, the cancel labels and selectors would get null listeners.
		setTitle();
		initEvents();
		initViews();
		initController();
	}

	/**
	 * Drops pending controller messages; the cast relies on initController having created a
	 * BodyMeasureController.
	 */
	@Override
	protected void releaseVariable() {
		((BodyMeasureController) controller).clearMessage();
	}

	@Override
	protected void releaseImg() {
		super.releaseImg();
	}

	@Override
	protected void initViews() {
		confirmTextView= (TextView) findViewById(R.id.bodymeasure_edit);
		confirmTextView.setOnClickListener(this);
		yaoLayout = (RelativeLayout) findViewById(R.id.bodymeasure_waist);
		tunLayout = (RelativeLayout) findViewById(R.id.bodymeasure_rump);
		xiongLayout = (RelativeLayout) findViewById(R.id.bodymeasure_chest);
		tuiLayout = (RelativeLayout) findViewById(R.id.bodymeasure_thigh);
		legLayout = (RelativeLayout) findViewById(R.id.bodymeasure_leg);
		armLayout = (RelativeLayout) findViewById(R.id.bodymeasure_arm);

		// Each init call fills its selectMap key, picks the sex-specific image and default, sets
		// the selector range and shows either the saved value or the default.
		initYaoViews(yaoLayout);
		initTunViews(tunLayout);
		initXiongViews(xiongLayout);
		initArmViews(armLayout);
		initTuiViews(tuiLayout);
		initLegViews(legLayout);
		
		// First evaluation of the confirm button; because isScroll is still true, the button is
		// disabled at this point whatever the saved measures are.
		disposeAddButtonBg();
	}
	
	/**
	 * 腰部
	 */
	private void initYaoViews(RelativeLayout yaoLayout){
		// A saved measure above 0 marks the part active; the null checks keep any flag already in
		// the map instead of overwriting it.
		if(currentBodyMeasure.getWaist_measure() > 0.0f){
			if (selectMap.get(0) == null) {
				selectMap.put(0, true);
			}
		} else {
			if (selectMap.get(0) == null) {
				selectMap.put(0, false);
			}
		}
		numLayYao = (RelativeLayout) yaoLayout.findViewById(R.id.num_lay);
		yaoImg = (ImageView) yaoLayout.findViewById(R.id.bodymeasure_img);
		// Picks the waist image for the role's sex; changeYaoView later swaps it for the selected
		// variant.
		if(sex==1){
			yaoImg.setBackgroundResource(R.drawable.yao_default_nan);
		} else {
			yaoImg.setBackgroundResource(R.drawable.yao_default);
		}
		yaoText = (TextView) yaoLayout.findViewById(R.id.bodymeasure_text);
		yaoText.setText(getString(R.string.waist_round_str));
		selectNumYao = (TextView) yaoLayout.findViewById(R.id.selectNum);
		ModUtils.setTypeface(this, selectNumYao, "Medium.otf");
		// The unit view is looked up on the whole activity, not on this part's layout, so every
		// part's init styles the same first match.
		ModUtils.setTypeface(this, (TextView) findViewById(R.id.unit), "Medium.otf");
		yaoSelectView = (HorizontalNumberSelectView) yaoLayout.findViewById(R.id.bodymeasure_select_view);
		// Touching the selector activates the part so that the following scroll callbacks write
		// values; returning false lets the selector still handle the touch itself.
		yaoSelectView.setOnTouchListener(new  View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				selectMap.put(0, true);
				return false;
			}
		});
		yaoCancel = (TextView) yaoLayout.findViewById(R.id.bodymeasure_add_cancel);
		yaoCancel.setOnClickListener(onClickListenerYao);
		// With no saved waist value the number area is hidden and the cancel label removed, so the
		// part reads as unset until it is scrolled.
		if (!(currentBodyMeasure.getWaist_measure() > 0.0f)){
			numLayYao.setVisibility(View.INVISIBLE);
			yaoCancel.setVisibility(View.GONE);
		}
		float default_yao;
		if(sex == 1){
			default_yao = 80.0f;
		} else {
			default_yao = 70.0f;
		}
		selectNumYao.setText(default_yao+"");
		yaoSelectView.setTag("gradient");
		// The range is 0.6 to 2.3 times the default, for example 48 to 184 for the male default of
		// 80 and 42 to 161 for the female default of 70.
		yaoSelectView.setMinAndMax(0.6f * default_yao, 2.3f * default_yao);
		// A saved value is shown and drawn with the select line; otherwise the selector rests on
		// the default, with no line and the entity still at 0.
		if(currentBodyMeasure.getWaist_measure() > 0.0f){
			selectNumYao.setText(currentBodyMeasure.getWaist_measure()+"");
			yaoSelectView.setCurrentValue(currentBodyMeasure.getWaist_measure());
			yaoSelectView.setShowSelectLine(true);
		}else{
			selectNumYao.setText(default_yao+"");
			yaoSelectView.setCurrentValue(default_yao);
		}
		yaoSelectView.setSelectListenner(onSelectListennerYao);
	}
	
	/**
	 * 臀部
	 */
	private void initTunViews(RelativeLayout tunLayout){
		// Rump uses key 1; same pattern as the waist part.
		if(currentBodyMeasure.getRump_measure() > 0.0f){
			if (selectMap.get(1) == null) {
				selectMap.put(1, true);
			}
		} else {
			if (selectMap.get(1) == null) {
				selectMap.put(1, false);
			}
		}
		numLayTun = (RelativeLayout) tunLayout.findViewById(R.id.num_lay);
		tunImg = (ImageView) tunLayout.findViewById(R.id.bodymeasure_img);
		if(sex==1){
			tunImg.setBackgroundResource(R.drawable.tun_default_nan);
		} else {
			tunImg.setBackgroundResource(R.drawable.tun_default);
		}
		tunText = (TextView) tunLayout.findViewById(R.id.bodymeasure_text);
		tunText.setText(getString(R.string.hip_round_str));
		selectNumTun = (TextView) tunLayout.findViewById(R.id.selectNum);
		ModUtils.setTypeface(this, selectNumTun, "Medium.otf");
		ModUtils.setTypeface(this, (TextView) findViewById(R.id.unit), "Medium.otf");
		tunSelectView = (HorizontalNumberSelectView) tunLayout.findViewById(R.id.bodymeasure_select_view);
		tunSelectView.setOnTouchListener(new  View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				selectMap.put(1, true);
				return false;
			}
		});
		tunCancel = (TextView) tunLayout.findViewById(R.id.bodymeasure_add_cancel);
		tunCancel.setOnClickListener(onClickListenerTun);
		if (!(currentBodyMeasure.getRump_measure() > 0.0f)) {
			numLayTun.setVisibility(View.INVISIBLE);
			tunCancel.setVisibility(View.GONE);
		}
		float default_tun;
		if(sex == 1){
			default_tun = 100.0f;
		} else {
			default_tun = 90.0f;
		}
		tunSelectView.setTag("gradient");
		// Range for rump: 60 to 230 for the default of 100, or 54 to 207 for 90.
		tunSelectView.setMinAndMax(0.6f * default_tun, 2.3f * default_tun);
		if(currentBodyMeasure.getRump_measure() > 0.0f){
			selectNumTun.setText(currentBodyMeasure.getRump_measure()+"");
			tunSelectView.setCurrentValue(currentBodyMeasure.getRump_measure());
			tunSelectView.setShowSelectLine(true);
		}else{
			selectNumTun.setText(default_tun+"");
			tunSelectView.setCurrentValue(default_tun);
		}
		tunSelectView.setSelectListenner(onSelectListennerTun);
	}
	
	/**
	 * 胸部
	 * 
	 * @param xiongLayout
	 */
	private void initXiongViews(RelativeLayout xiongLayout){
		// Chest uses key 2.
		if(currentBodyMeasure.getChest_measure() > 0.0f){
			if (selectMap.get(2) == null) {
				selectMap.put(2, true);
			}
		} else {
			if (selectMap.get(2) == null) {
				selectMap.put(2, false);
			}
		}
		numLayXiong = (RelativeLayout) xiongLayout.findViewById(R.id.num_lay);
		xiongImg = (ImageView) xiongLayout.findViewById(R.id.bodymeasure_img);
		if(sex == 1){
			xiongImg.setBackgroundResource(R.drawable.xiong_default_nan);
		} else {
			xiongImg.setBackgroundResource(R.drawable.xiong_default);
		}
		xiongText = (TextView) xiongLayout.findViewById(R.id.bodymeasure_text);
		xiongText.setText(getString(R.string.chest_round_str));
		selectNumXiong = (TextView) xiongLayout.findViewById(R.id.selectNum);
		ModUtils.setTypeface(this, selectNumXiong, "Medium.otf");
		ModUtils.setTypeface(this, (TextView) findViewById(R.id.unit), "Medium.otf");
		xiongSelectView = (HorizontalNumberSelectView) xiongLayout.findViewById(R.id.bodymeasure_select_view);
		xiongSelectView.setOnTouchListener(new  View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				selectMap.put(2, true);
				return false;
			}
		});
		xiongCancel = (TextView) xiongLayout.findViewById(R.id.bodymeasure_add_cancel);
		xiongCancel.setOnClickListener(onClickListenerXiong);
		if (!(currentBodyMeasure.getChest_measure() > 0.0f)) {
			numLayXiong.setVisibility(View.INVISIBLE);
			xiongCancel.setVisibility(View.GONE);
		}

		float default_xiong;
		if (sex == 1) {
			default_xiong = 95.0f;
		} else {
			default_xiong = 85.0f;
		}
		xiongSelectView.setTag("gradient");
		// Range for chest: about 57 to 218.5 for the default of 95, or about 51 to 195.5 for 85.
		xiongSelectView.setMinAndMax(0.6f * default_xiong, 2.3f * default_xiong);
		if (currentBodyMeasure.getChest_measure() > 0.0f) {
			selectNumXiong.setText(currentBodyMeasure.getChest_measure()+"");
			xiongSelectView.setCurrentValue(currentBodyMeasure.getChest_measure());
			xiongSelectView.setShowSelectLine(true);
		}else{
			selectNumXiong.setText(default_xiong+"");
			xiongSelectView.setCurrentValue(default_xiong);
		}
		xiongSelectView.setSelectListenner(onSelectListennerXiong);
	}
	
	/**
	 * 手臂
	 * 
	 * @param armLayout
	 */
	private void initArmViews(RelativeLayout armLayout){
		// Arm uses key 3, although it is initialised fourth, after chest.
		if(currentBodyMeasure.getArm_measure() > 0.0f){
			if (selectMap.get(3) == null) {
				selectMap.put(3, true);
			}
		} else {
			if (selectMap.get(3) == null) {
				selectMap.put(3, false);
			}
		}
		numLayArm = (RelativeLayout) armLayout.findViewById(R.id.num_lay);
		armImg = (ImageView) armLayout.findViewById(R.id.bodymeasure_img);
		if(sex == 1){
			armImg.setBackgroundResource(R.drawable.arm_default_nan);
		} else {
			armImg.setBackgroundResource(R.drawable.arm_default);
		}
		armText = (TextView) armLayout.findViewById(R.id.bodymeasure_text);
		armText.setText(getString(R.string.arm_round_str));
		selectNumarm = (TextView) armLayout.findViewById(R.id.selectNum);
		ModUtils.setTypeface(this, selectNumarm, "Medium.otf");
		ModUtils.setTypeface(this, (TextView) findViewById(R.id.unit), "Medium.otf");
		armSelectView = (HorizontalNumberSelectView) armLayout.findViewById(R.id.bodymeasure_select_view);	
		armSelectView.setOnTouchListener(new  View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				selectMap.put(3, true);
				return false;
			}
		});
		armCancel = (TextView) armLayout.findViewById(R.id.bodymeasure_add_cancel);
		armCancel.setOnClickListener(onClickListenerArm);
		if (!(currentBodyMeasure.getArm_measure() > 0.0f)) {
			numLayArm.setVisibility(View.INVISIBLE);
			armCancel.setVisibility(View.GONE);
		}

		float default_arm;
		if(sex == 1){
			default_arm = 28.0f;
		} else {
			default_arm = 26.0f;
		}
		armSelectView.setTag("gradient");
		// Range for arm: about 16.8 to 64.4 for the default of 28, or about 15.6 to 59.8 for 26.
		armSelectView.setMinAndMax(0.6f * default_arm, 2.3f * default_arm);
		if(currentBodyMeasure.getArm_measure() > 0.0f){
			selectNumarm.setText(currentBodyMeasure.getArm_measure()+"");
			armSelectView.setCurrentValue(currentBodyMeasure.getArm_measure());
			armSelectView.setShowSelectLine(true);
		}else{
			selectNumarm.setText(default_arm+"");
			armSelectView.setCurrentValue(default_arm);
		}
		armSelectView.setSelectListenner(onSelectListennerArm);
	}
	
	/**
	 * 大腿
	 * 
	 * @param tuiLayout
	 */
	private void initTuiViews(RelativeLayout tuiLayout){
		// Thigh uses key 4.
		if(currentBodyMeasure.getThigh_measure() > 0.0f){
			if (selectMap.get(4) == null) {
				selectMap.put(4, true);
			}
		} else {
			if (selectMap.get(4) == null) {
				selectMap.put(4, false);
			}
		}
		numLayTui = (RelativeLayout) tuiLayout.findViewById(R.id.num_lay);
		tuiImg = (ImageView) tuiLayout.findViewById(R.id.bodymeasure_img);
		if(sex == 1){
			tuiImg.setBackgroundResource(R.drawable.tui_default_nan);
		} else {
			tuiImg.setBackgroundResource(R.drawable.tui_default);
		}
		tuiText = (TextView) tuiLayout.findViewById(R.id.bodymeasure_text);
		tuiText.setText(getString(R.string.leg_round_str));
		selectNumTui = (TextView) tuiLayout.findViewById(R.id.selectNum);
		ModUtils.setTypeface(this, selectNumTui, "Medium.otf");
		ModUtils.setTypeface(this, (TextView) findViewById(R.id.unit), "Medium.otf");
		tuiSelectView = (HorizontalNumberSelectView) tuiLayout.findViewById(R.id.bodymeasure_select_view);
		tuiSelectView.setOnTouchListener(new  View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				selectMap.put(4, true);
				return false;
			}
		});
		tuiCancel = (TextView) tuiLayout.findViewById(R.id.bodymeasure_add_cancel);
		tuiCancel.setOnClickListener(onClickListenerTui);
		if (!(currentBodyMeasure.getThigh_measure() > 0.0f)) {
			numLayTui.setVisibility(View.INVISIBLE);
			tuiCancel.setVisibility(View.GONE);
		}

		float default_tui;
		if(sex == 1){
			default_tui = 58.0f;
		} else {
			default_tui = 53.0f;
		}
		tuiSelectView.setTag("gradient");
		// Range for thigh: about 34.8 to 133.4 for the default of 58, or about 31.8 to 121.9 for
		// 53.
		tuiSelectView.setMinAndMax(0.6f * default_tui, 2.3f * default_tui);
		if(currentBodyMeasure.getThigh_measure() > 0.0f){
			selectNumTui.setText(currentBodyMeasure.getThigh_measure()+"");
			tuiSelectView.setCurrentValue(currentBodyMeasure.getThigh_measure());
			tuiSelectView.setShowSelectLine(true);
		}else{
			selectNumTui.setText(default_tui+"");
			tuiSelectView.setCurrentValue(default_tui);
		}
		tuiSelectView.setSelectListenner(onSelectListennerTui);
	}
	
	/**
	 * 小腿
	 * 
	 * @param legLayout
	 */ 
	private void initLegViews(RelativeLayout legLayout){
		// Leg uses key 5.
		if(currentBodyMeasure.getLeg_measure() > 0.0f){
			if (selectMap.get(5) == null) {
				selectMap.put(5, true);
			}
		} else {
			if (selectMap.get(5) == null) {
				selectMap.put(5, false);
			}
		}
		numLayLeg = (RelativeLayout) legLayout.findViewById(R.id.num_lay);
		legImg = (ImageView) legLayout.findViewById(R.id.bodymeasure_img);
		if(sex == 1){
			legImg.setBackgroundResource(R.drawable.leg_default_nan);
		} else {
			legImg.setBackgroundResource(R.drawable.leg_default);
		}
		legText = (TextView) legLayout.findViewById(R.id.bodymeasure_text);
		legText.setText(getString(R.string.small_round_str));
		selectNumLeg = (TextView) legLayout.findViewById(R.id.selectNum);
		ModUtils.setTypeface(this, selectNumLeg, "Medium.otf");
		ModUtils.setTypeface(this, (TextView) findViewById(R.id.unit), "Medium.otf");
		legSelectView = (HorizontalNumberSelectView) legLayout.findViewById(R.id.bodymeasure_select_view);
		legSelectView.setOnTouchListener(new  View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				selectMap.put(5, true);
				return false;
			}
		});
		legCancel = (TextView) legLayout.findViewById(R.id.bodymeasure_add_cancel);
		legCancel.setOnClickListener(onClickListenerLeg);
		if (!(currentBodyMeasure.getLeg_measure() > 0.0f)) {
			numLayLeg.setVisibility(View.INVISIBLE);
			legCancel.setVisibility(View.GONE);
		}

		float default_leg;
		if(sex == 1){
			default_leg = 38.0f;
		} else {
			default_leg = 30.0f;
		}
		legSelectView.setTag("gradient");
		// Range for leg: about 22.8 to 87.4 for the default of 38, or 18 to 69 for 30.
		legSelectView.setMinAndMax(0.6f * default_leg, 2.3f * default_leg);
		if(currentBodyMeasure.getLeg_measure() > 0.0f){
			selectNumLeg.setText(currentBodyMeasure.getLeg_measure()+"");
			legSelectView.setCurrentValue(currentBodyMeasure.getLeg_measure());
			legSelectView.setShowSelectLine(true);
		}else{
			selectNumLeg.setText(default_leg+"");
			legSelectView.setCurrentValue(default_leg);
		}
		legSelectView.setSelectListenner(onSelectListennerLeg);
	}
	
	@Override
	protected void setTitle() {
		mTitleLayout = (RelativeLayout)findViewById(R.id.bodymeasure_edit_titelayout);
		mTitleLayout.setBackgroundColor(getResources().getColor(R.color.white));
		
		middleTextView = (TextView) findViewById(R.id.title_middle);
		middleTextView.setTextColor(getResources().getColor(R.color.title_text_color));
		middleTextView.setText(getString(R.string.body_measure_edit_title));
		ModUtils.setTypeface(this,middleTextView, "Medium.otf");

		titleImageLeft = (TextView)findViewById(R.id.title_left);
		titleImageLeft.setText(getString(R.string.quit_cancel));
		titleImageLeft.setTextColor(Color.parseColor("#6D747E"));
		titleImageLeft.setOnClickListener(new View.OnClickListener() {  
			@Override
			public void onClick(View v) {
				// Clicks within 1000 ms of the previous one are ignored, so a double tap cannot
				// finish twice.
				if (!ModUtils.isFastDoubleClick(1000L)) {
					StatisticsManager.statistics((ElneriaApplication)getApplicationContext(), 30900, 30901, 1, "");
					// Result code 3 tells the caller nothing was saved; the entity on the intent
					// is not updated on this path.
					setResult(3);	// 返回状态(取消)
					finish();
				}
			}
		});
		
		titleImageRight = (TextView)findViewById(R.id.title_right);
		// The help icon goes through onClick, so it is also subject to that method's network check
		// and double-click guard.
		titleImageRight.setOnClickListener(this);
		titleImageRight.setBackgroundResource(R.drawable.bodymeasure_help_icon);
		
		// Hides the title's bottom line for this screen.
		findViewById(R.id.title_bottom_line).setVisibility(View.GONE);
	}
	@Override
	protected void initEvents() {
		// Each part gets one selector listener of the same shape: onScroll tracks the value live,
		// onScrollEnd commits it and lets the confirm button re-evaluate.
		onSelectListennerYao = new HorizontalNumberSelectView.OnSelectListenner(){
			@Override
			public void onScrollEnd( float value) {
				// Cleared before disposeAddButtonBg runs, so the button can turn green once
				// dragging stops.
				isScroll = false;
				// Inactive parts ignore the scroll, so a fling that was not started by touching
				// this selector leaves the entity's 0 alone.
				if(selectMap.get(0)){
					currentBodyMeasure.setWaist_measure(value);
					// The cancel label is hidden only while the part still looks unset, for
					// example after a touch with no onScroll, so this switches the view to its
					// selected state just once.
					if(!yaoCancel.isShown()){
						changeYaoView(value);
					}
				}
				// Runs even for an inactive part, because ending any scroll may be what re-enables
				// the button.
				disposeAddButtonBg();
			}

			@Override
			public void onScroll( float value) {
				// Set on every scroll step, so the confirm button stays disabled while the user is
				// still dragging.
				isScroll = true;
				if(selectMap.get(0)){
					// The view is updated before the entity, and the button is re-evaluated only
					// for active parts.
					changeYaoView(value);
					currentBodyMeasure.setWaist_measure(value);
					disposeAddButtonBg();
				}
			}
		};
		
		// Rump listener, key 1; same flow as the waist listener.
		onSelectListennerTun = new HorizontalNumberSelectView.OnSelectListenner(){
			@Override
			public void onScrollEnd( float value) {
				isScroll = false;
				if(selectMap.get(1)){
					currentBodyMeasure.setRump_measure(value);
					if(!tunCancel.isShown()){
						changeTunView(value);
					}
				}
				disposeAddButtonBg();
			}

			@Override
			public void onScroll( float value) {
				isScroll = true;
				if(selectMap.get(1)){
					changeTunView(value);
					currentBodyMeasure.setRump_measure(value);
					disposeAddButtonBg();
				}
			}
		};
		
		// Chest listener, key 2.
		onSelectListennerXiong = new HorizontalNumberSelectView.OnSelectListenner(){
			@Override
			public void onScrollEnd( float value) {
				isScroll = false;
				if(selectMap.get(2)){
					currentBodyMeasure.setChest_measure(value);
					if(!xiongCancel.isShown()){
						changeXiongView(value);
					}
				}
				disposeAddButtonBg();
			}

			@Override
			public void onScroll( float value) {
				isScroll = true;
				if(selectMap.get(2)){
					changeXiongView(value);
					currentBodyMeasure.setChest_measure(value);
					disposeAddButtonBg();
				}
			}
		};
		
		// Arm listener, key 3.
		onSelectListennerArm = new HorizontalNumberSelectView.OnSelectListenner(){
			@Override
			public void onScrollEnd( float value) {
				isScroll = false;
				if(selectMap.get(3)){
					currentBodyMeasure.setArm_measure(value);
					if(!armCancel.isShown()){
						changeArmView(value);
					}
				}
				disposeAddButtonBg();
			}

			@Override
			public void onScroll( float value) {
				isScroll = true;
				if(selectMap.get(3)){
					changeArmView(value);
					currentBodyMeasure.setArm_measure(value);
					disposeAddButtonBg();
				}
			}
		};
		
		// Thigh listener, key 4.
		onSelectListennerTui = new HorizontalNumberSelectView.OnSelectListenner(){
			@Override
			public void onScrollEnd( float value) {
				isScroll = false;
				if(selectMap.get(4)){
					currentBodyMeasure.setThigh_measure(value);
					if(!tuiCancel.isShown()){
						changeTuiView(value);
					}
				}
				disposeAddButtonBg();
			}

			@Override
			public void onScroll( float value) {
				isScroll = true;
				if(selectMap.get(4)){
					changeTuiView(value);
					currentBodyMeasure.setThigh_measure(value);
					disposeAddButtonBg();
				}
			}
		};
		
		// Leg listener, key 5.
		onSelectListennerLeg = new HorizontalNumberSelectView.OnSelectListenner(){
			@Override
			public void onScrollEnd( float value) {
				isScroll = false;
				if(selectMap.get(5)){
					currentBodyMeasure.setLeg_measure(value);
					if(!legCancel.isShown()){
						changeLegView(value);
					}
				}
				disposeAddButtonBg();
			}

			@Override
			public void onScroll( float value) {
				isScroll = true;
				if(selectMap.get(5)){
					changeLegView(value);
					currentBodyMeasure.setLeg_measure(value);
					disposeAddButtonBg();
				}
			}
		};
		
		// Cancel labels clear their part: they mark it inactive, zero its measure, move the
		// selector back to the default, drop the select line and restore the default image.
		onClickListenerYao = new View.OnClickListener(){
			@Override
			public void onClick( View view) {
				StatisticsManager.statistics((ElneriaApplication)getApplicationContext(), 30900, 30903, 1, "");
				numLayYao.setVisibility(View.INVISIBLE);
				// view is the cancel label itself; it becomes INVISIBLE here, whereas the init
				// methods use GONE for an unset part.
				view.setVisibility(View.INVISIBLE);
				// Deactivating first means the selector callbacks caused by the reset below no
				// longer write into the entity.
				selectMap.put(0, false);
				float default_yao = 0;
				if(sex == 1){
					default_yao = 80.0f;
				} else {
					default_yao = 70.0f;
				}
				// Only the selector moves back to the default, for example 80 for sex 1; the
				// stored waist becomes 0, which disposeAddButtonBg treats as unset.
				yaoSelectView.setCurrentValue(default_yao);
				currentBodyMeasure.setWaist_measure(0);
				if (yaoSelectView.isShowSelectLine()) {
					yaoSelectView.setShowSelectLine(false);
					// Redrawing is requested only when the line was actually showing.
					yaoSelectView.invalidate();
				}
				if(sex == 1){
					yaoImg.setBackgroundResource(R.drawable.yao_default_nan);
				} else {
					yaoImg.setBackgroundResource(R.drawable.yao_default);
				}
				// If this was the last part with a value, every measure is now 0 and the confirm
				// button turns gray.
				disposeAddButtonBg();
			}
		};
		
		// Rump cancel, key 1; same steps as the waist cancel, with the measure zeroed before the
		// label is hidden.
		onClickListenerTun = new View.OnClickListener(){
			@Override
			public void onClick( View view) {
				StatisticsManager.statistics((ElneriaApplication)getApplicationContext(), 30900, 30904, 1, "");
				numLayTun.setVisibility(View.INVISIBLE);
				currentBodyMeasure.setRump_measure(0);
				view.setVisibility(View.INVISIBLE);
				selectMap.put(1, false);
				float default_rump;
				if(sex == 1){
					default_rump = 100.0f;
				} else {
					default_rump = 90.0f;
				}
				tunSelectView.setCurrentValue(default_rump);
				if (tunSelectView.isShowSelectLine()) {
					tunSelectView.setShowSelectLine(false);
					tunSelectView.invalidate();
				}
				if(sex == 1){
					tunImg.setBackgroundResource(R.drawable.tun_default_nan);
				} else {
					tunImg.setBackgroundResource(R.drawable.tun_default);
				}
				disposeAddButtonBg();
			}
		};
		
		// Chest cancel, key 2.
		onClickListenerXiong = new View.OnClickListener(){
			@Override
			public void onClick( View view) {
				StatisticsManager.statistics((ElneriaApplication)getApplicationContext(), 30900, 30905, 1, "");
				numLayXiong.setVisibility(View.INVISIBLE);
				currentBodyMeasure.setChest_measure(0);
				view.setVisibility(View.INVISIBLE);
				selectMap.put(2, false);
				float default_chest;
				if(sex == 1){
					default_chest = 95.0f;
				} else {
					default_chest = 85.0f;
				}
				xiongSelectView.setCurrentValue(default_chest);
				if (xiongSelectView.isShowSelectLine()) {
					xiongSelectView.setShowSelectLine(false);
					xiongSelectView.invalidate();
				}
				if(sex == 1){
					xiongImg.setBackgroundResource(R.drawable.xiong_default_nan);
				} else {
					xiongImg.setBackgroundResource(R.drawable.xiong_default);
				}
				disposeAddButtonBg();
			}
		};
		
		// Arm cancel, key 3.
		onClickListenerArm = new View.OnClickListener(){
			@Override
			public void onClick( View view) {
				StatisticsManager.statistics((ElneriaApplication)getApplicationContext(), 30900, 30908, 1, "");
				numLayArm.setVisibility(View.INVISIBLE);
				currentBodyMeasure.setArm_measure(0);
				view.setVisibility(View.INVISIBLE);
				selectMap.put(3, false);
				float default_arm;
				if(sex == 1){
					default_arm = 28.0f;
				} else {
					default_arm = 26.0f;
				}
				armSelectView.setCurrentValue(default_arm);
				if (armSelectView.isShowSelectLine()) {
					armSelectView.setShowSelectLine(false);
					armSelectView.invalidate();
				}
				if(sex == 1){
					armImg.setBackgroundResource(R.drawable.arm_default_nan);
				} else {
					armImg.setBackgroundResource(R.drawable.arm_default);
				}
				disposeAddButtonBg();
			}
		};
		
		// Thigh cancel, key 4.
		onClickListenerTui = new View.OnClickListener(){
			@Override
			public void onClick( View view) {
				StatisticsManager.statistics((ElneriaApplication)getApplicationContext(), 30900, 30906, 1, "");
				numLayTui.setVisibility(View.INVISIBLE);
				currentBodyMeasure.setThigh_measure(0);
				view.setVisibility(View.INVISIBLE);
				selectMap.put(4, false);
				float default_thigh;
				if(sex == 1){
					default_thigh = 58.0f;
				} else {
					default_thigh = 53.0f;
				}
				tuiSelectView.setCurrentValue(default_thigh);
				if (tuiSelectView.isShowSelectLine()) {
					tuiSelectView.setShowSelectLine(false);
					tuiSelectView.invalidate();
				}
				if(sex == 1){
					tuiImg.setBackgroundResource(R.drawable.tui_default_nan);
				} else {
					tuiImg.setBackgroundResource(R.drawable.tui_default);
				}
				disposeAddButtonBg();
			}
		};
		
		// Leg cancel, key 5.
		onClickListenerLeg = new View.OnClickListener(){
			@Override
			public void onClick( View view) {
				StatisticsManager.statistics((ElneriaApplication)getApplicationContext(), 30900, 30909, 1, "");
				numLayLeg.setVisibility(View.INVISIBLE);
				currentBodyMeasure.setLeg_measure(0);
				view.setVisibility(View.INVISIBLE);
				selectMap.put(5, false);
				float default_leg;
				if(sex == 1){
					default_leg = 38.0f;
				} else {
					default_leg = 30.0f;
				}
				legSelectView.setCurrentValue(default_leg);
				if (legSelectView.isShowSelectLine()) {
					legSelectView.setShowSelectLine(false);
					legSelectView.invalidate();
				}
				if(sex == 1){
					legImg.setBackgroundResource(R.drawable.leg_default_nan);
				} else {
					legImg.setBackgroundResource(R.drawable.leg_default);
				}
				disposeAddButtonBg();
			}
		};
	}
	
	/**
	 * Puts a part in its selected state: shows the number and cancel label, prints the value with
	 * Java float formatting (80 prints as "80.0"), draws the select line and swaps in the selected
	 * image.
	 */
	private void changeYaoView(float value){
		numLayYao.setVisibility(View.VISIBLE);
		yaoCancel.setVisibility(View.VISIBLE);
		selectNumYao.setText(value+"");
		// Calls invalidate only when the line is being switched on, not on every scroll step.
		if(!yaoSelectView.isShowSelectLine()){
			yaoSelectView.setShowSelectLine(true);
			yaoSelectView.invalidate();
		}
		if(sex == 1){
			yaoImg.setBackgroundResource(R.drawable.yao_selected_nan);
		} else {
			yaoImg.setBackgroundResource(R.drawable.yao_selected);
		}
	};
	
	/**
	 * Selected state for rump; same steps as changeYaoView.
	 */
	private void changeTunView(float value){
		numLayTun.setVisibility(View.VISIBLE);
		tunCancel.setVisibility(View.VISIBLE);
		selectNumTun.setText(value+"");
		if(!tunSelectView.isShowSelectLine()){
			tunSelectView.setShowSelectLine(true);
			tunSelectView.invalidate();
		} 
		if(sex == 1){
			tunImg.setBackgroundResource(R.drawable.tun_selected_nan);
		} else {
			tunImg.setBackgroundResource(R.drawable.tun_selected);
		}
	};
	
	/**
	 * Selected state for chest.
	 */
	private void changeXiongView(float value){
		numLayXiong.setVisibility(View.VISIBLE);
		xiongCancel.setVisibility(View.VISIBLE);
		selectNumXiong.setText(value+"");
		if(!xiongSelectView.isShowSelectLine()){
			xiongSelectView.setShowSelectLine(true);
			xiongSelectView.invalidate();
		} 
		if(sex == 1){
			xiongImg.setBackgroundResource(R.drawable.xiong_selected_nan);
		} else {
			xiongImg.setBackgroundResource(R.drawable.xiong_selected);
		}
	};
	
	/**
	 * Selected state for arm.
	 */
	private void changeArmView(float value){
		numLayArm.setVisibility(View.VISIBLE);
		armCancel.setVisibility(View.VISIBLE);
		selectNumarm.setText(value+"");
		if(!armSelectView.isShowSelectLine()){
			armSelectView.setShowSelectLine(true);
			armSelectView.invalidate();
		} 
		if(sex == 1){
			armImg.setBackgroundResource(R.drawable.arm_selected_nan);
		} else {
			armImg.setBackgroundResource(R.drawable.arm_selected);
		}
	};
	
	/**
	 * Selected state for thigh.
	 */
	private void changeTuiView(float value){
		numLayTui.setVisibility(View.VISIBLE);
		tuiCancel.setVisibility(View.VISIBLE);
		selectNumTui.setText(value+"");
		if(!tuiSelectView.isShowSelectLine()){
			tuiSelectView.setShowSelectLine(true);
			tuiSelectView.invalidate();
		} 
		if(sex == 1){
			tuiImg.setBackgroundResource(R.drawable.tui_selected_nan);
		} else {
			tuiImg.setBackgroundResource(R.drawable.tui_selected);
		}
	};
	
	/**
	 * Selected state for leg.
	 */
	private void changeLegView(float value){
		numLayLeg.setVisibility(View.VISIBLE);
		legCancel.setVisibility(View.VISIBLE);
		selectNumLeg.setText(value+"");
		if(!legSelectView.isShowSelectLine()){
			legSelectView.setShowSelectLine(true);
			legSelectView.invalidate();
		} 
		if(sex == 1){
			legImg.setBackgroundResource(R.drawable.leg_selected_nan);
		} else {
			legImg.setBackgroundResource(R.drawable.leg_selected);
		}
	};
	
	/**
	 * The confirm button is disabled when all six measures are exactly 0 or a drag is in progress.
	 * For example, with waist 72 and the rest 0, it is disabled during onScroll and enabled after
	 * onScrollEnd; if the waist is then cancelled, it is disabled again.
	 */
	private void disposeAddButtonBg(){
		if((currentBodyMeasure.getWaist_measure() == 0  && 
				currentBodyMeasure.getRump_measure() == 0  &&
				currentBodyMeasure.getChest_measure() == 0 &&
				currentBodyMeasure.getThigh_measure() == 0 &&
				currentBodyMeasure.getArm_measure() == 0   &&
				currentBodyMeasure.getLeg_measure() == 0)
				|| isScroll){
			confirmTextView.setBackgroundResource(R.drawable.button_shape_gray);
			confirmTextView.setEnabled(false);
		}else{
			confirmTextView.setBackgroundResource(R.drawable.button_shape_green);
			confirmTextView.setEnabled(true);
		}
	}

	@Override
	protected void initController() {
		// Gives the controller this activity's handler and loading view; replies come back as the
		// 4103 or 4102 messages handled by mHandler.
		controller = new BodyMeasureController(this, mHandler, getElneriaLoading());
	}
	
	@Override
	public void onClick(View v) {
		// With no network, both the confirm and help clicks stop here and only a toast is shown.
		if (!HttpUtils.isNetworkConnected(this)) {
			ElneriaToast.showToast(this, getString(R.string.toast_no_network));
		} else {
			// Uses the default interval of isFastDoubleClick, unlike the explicit 1000 ms on the
			// title's cancel.
			if (!ModUtils.isFastDoubleClick()) {
				switch (v.getId()) {
					case R.id.bodymeasure_edit:
						StatisticsManager.statistics((ElneriaApplication)getApplicationContext(), 30900, 30907, 1, "");
						// Shows the loading view and sends the whole entity; parts cleared with
						// cancel go up as 0, and the screen closes only once mHandler gets message
						// 4103.
						showLoading();
						((BodyMeasureController) controller).updateBodyMeasure(this,currentBodyMeasure);
						break;
					case R.id.title_right:
						
						// The dialog is declared final so the inner listener can dismiss it; the
						// guide shown depends on sex.
						final ElneriaAlertDialog dialog = new ElneriaAlertDialog(this);
						dialog.createBodyMeasureGuideDialog(this, sex, new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								dialog.dismiss();
							}
						});
						break;
					default:
						break;
				}
			}
		}
	}
	@Override
	protected void initData() {
	}
}
