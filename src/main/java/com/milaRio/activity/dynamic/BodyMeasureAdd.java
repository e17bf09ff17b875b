/*
 * Lets the user record six body circumference readings (waist, hip, chest, arm, thigh and calf)
 * and saves them locally and to a server. Each section pairs a horizontal ruler with a number
 * label, an image and a cancel control. Touching a ruler marks its section active in selectMap.
 * Scroll callbacks then copy the value into currentBodyMeasure and refresh the section.
 * disposeAddButtonBg enables saving only when some reading is nonzero and no scroll is running.
 * onCreate must run initEvents before initViews, because initViews hands the listener fields to
 * the views. Saving inserts a local row, uploads through the controller, and handles the reply in
 * mHandler, which stores the server id and time and returns the entity to the caller.
 */
package com.milaRio.activity.dynamic;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.milaRio.R;
import com.milaRio.activity.base.ElneriaActivity;
import com.milaRio.app.ElneriaApplication;
import com.milaRio.commonlibrary.internet.core.ResponseEntity;
import com.milaRio.commonlibrary.util.ElneriaToast;
import com.milaRio.controller.BaseController;
import com.milaRio.controller.BodyMeasureController;
import com.milaRio.db.OperationDB_BodyMeasure;
import com.milaRio.internet.core.HttpUtils;
import com.milaRio.model.dynamic.BodyMeasureEntity;
import com.milaRio.statistics.StatisticsManager;
import com.milaRio.utils.AppUtil;
import com.milaRio.utils.ModUtils;
import com.milaRio.utils.SharedPreferenceUtils;
import com.milaRio.widget.dialog.DialogFactory;
import com.milaRio.widget.dialog.ElneriaAlertDialog;
import com.milaRio.widget.numberSelectView.HorizontalNumberSelectView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the click listener for the add button and the help icon itself; the per-section cancel
 * buttons and the left title text use their own listeners.
 */
public class BodyMeasureAdd extends ElneriaActivity implements
		View.OnClickListener {
	
	
	/**
	 * Keys 0 to 5 stand for waist, hip, chest, arm, thigh and calf; a key is true once the user
	 * has touched that ruler. The init methods seed every key with false before any callback can
	 * run, since the callbacks unbox the stored Boolean directly.
	 */
	private Map<Integer, Boolean> selectMap = new HashMap<Integer, Boolean>();
	/**
	 * Starts true, so saving stays disabled until the first onScrollEnd. Every onScroll of any
	 * section sets it true and every onScrollEnd sets it false.
	 */
	private boolean isScroll = true;	//是否滑动中
	private ElneriaApplication app;
	/**
	 * Accumulates the readings; a field at 0 counts as not entered, which is what
	 * disposeAddButtonBg tests and what every cancel button writes back.
	 */
	private BodyMeasureEntity currentBodyMeasure;
	
	//腰
	private RelativeLayout yaoLayout;
	private RelativeLayout numLayYao;
	private ImageView yaoImg;
	private TextView yaoText;
	private TextView selectNumYao;
	private HorizontalNumberSelectView yaoSelectView;
	private TextView yaoCancel;
	private HorizontalNumberSelectView.OnSelectListenner onSelectListennerYao;
	private View.OnClickListener onClickListenerYao;
	
	//臀
	private RelativeLayout tunLayout;
	private RelativeLayout numLayTun;
	private ImageView tunImg;
	private TextView tunText;
	private TextView selectNumTun;
	private HorizontalNumberSelectView tunSelectView;
	private TextView tunCancel;
	private HorizontalNumberSelectView.OnSelectListenner onSelectListennerTun;
	private View.OnClickListener onClickListenerTun;
	
	//胸
	private RelativeLayout xiongLayout;
	private RelativeLayout numLayXiong;
	private ImageView xiongImg;
	private TextView xiongText;
	private TextView selectNumXiong;
	private HorizontalNumberSelectView xiongSelectView;
	private TextView xiongCancel;
	private HorizontalNumberSelectView.OnSelectListenner onSelectListennerXiong;
	private View.OnClickListener onClickListenerXiong;
	
	//臂
	private RelativeLayout armLayout;
	private RelativeLayout numLayArm;
	private ImageView armImg;
	private TextView armText;
	private TextView selectNumarm;
	private HorizontalNumberSelectView armSelectView;
	private TextView armCancel;
	private HorizontalNumberSelectView.OnSelectListenner onSelectListennerArm;
	private View.OnClickListener onClickListenerArm;

	//腿
	private RelativeLayout tuiLayout;
	private RelativeLayout numLayTui;
	private ImageView tuiImg;
	private TextView tuiText;
	private TextView selectNumTui;
	private HorizontalNumberSelectView tuiSelectView;
	private TextView tuiCancel;
	private HorizontalNumberSelectView.OnSelectListenner onSelectListennerTui;
	private View.OnClickListener onClickListenerTui;
	
	//小腿
	private RelativeLayout legLayout;
	private RelativeLayout numLayLeg;
	private ImageView legImg;
	private TextView legText;
	private TextView selectNumLeg;
	private HorizontalNumberSelectView legSelectView;
	private TextView legCancel;
	private HorizontalNumberSelectView.OnSelectListenner onSelectListennerLeg;
	private View.OnClickListener onClickListenerLeg;
	
	/**
	 * Save control; disposeAddButtonBg keeps its enabled state and its clicks reach onClick under
	 * R.id.bodymeasure_add.
	 */
	private Button addTextView;
	/**
	 * Compared only against 1: a value of 1 selects the _MAN defaults and the *_nan images, every
	 * other value the woman defaults and the other images.
	 */
	private int sex;	//性别
	/**
	 * Starting ruler values; each init method also sets the ruler range to 0.6 to 2.3 times this
	 * value, e.g. 80 gives about 48 to 184.
	 */
	public static final int YAO_DEFAULT_VALUE_FOR_MAN = 80;
	public static final int YAO_DEFAULT_VALUE_FOR_WOMAN = 70;
	public static final int TUN_DEFAULT_VALUE_FOR_MAN = 100;
	public static final int TUN_DEFAULT_VALUE_FOR_WOMAN = 90;
	public static final int XIONG_DEFAULT_VALUE_FOR_MAN = 95;
	public static final int XIONG_DEFAULT_VALUE_FOR_WOMAN = 85;
	public static final int SHANGBI_DEFAULT_VALUE_FOR_MAN = 28;
	public static final int SHANGBI_DEFAULT_VALUE_FOR_WOMAN = 26;
	public static final int TUI_DEFAULT_VALUE_FOR_MAN = 58;
	public static final int TUI_DEFAULT_VALUE_FOR_WOMAN = 53;
	public static final int XIAOTUI_DEFAULT_VALUE_FOR_MAN = 38;
	public static final int XIAOTUI_DEFAULT_VALUE_FOR_WOMAN = 30;
	/**
	 * Holds the most recently created guide dialog so bodyHelpCancel can dismiss it.
	 */
	private ElneriaAlertDialog dialog;
	
	
	private TextView titleImageLeft;
	private TextView titleImageRight;
	private RelativeLayout mTitleLayout;
	private TextView middleTextView;
	/**
	 * Created in initController and cast to BodyMeasureController for uploading and for clearing
	 * messages.
	 */
	private BaseController controller;
	/**
	 * Row id returned by the local insert in startUpload; mHandler uses it to attach the server id
	 * and time to that same row.
	 */
	private long localId;
	
	@Override
	protected void initData() {
		
	}
	/**
	 * 初始化界面事件消息响应
	 */
	@SuppressLint("HandlerLeak")
	@Override
	protected void initEvents() {
		// Waist ruler callbacks (key 0). The five sets below follow the same pattern with their
		// own key and entity setter.
		onSelectListennerYao = new HorizontalNumberSelectView.OnSelectListenner() {
			@Override
			public void onScrollEnd(float value) {
				// Clearing the flag before disposeAddButtonBg lets saving come back on once the
				// ruler stops.
				isScroll = false;
				// Callbacks arriving before the user has touched this ruler leave the entity at 0
				// and the section unselected.
				if(selectMap.get(0)){			//若已选中
					currentBodyMeasure.setWaist_measure(value);
					// The cancel button becomes visible in changeYaoView, so this branch runs only
					// when no onScroll has yet switched the section to its selected state, e.g. a
					// touch that ends without any scroll step.
					if(!yaoCancel.isShown()){// 未显示
						changeYaoView(value);
					}
				}
				// Runs even for untouched sections, because isScroll has just changed for all of
				// them.
				disposeAddButtonBg();
			}
			@Override
			public void onScroll(float value) {
				// While true, disposeAddButtonBg keeps saving disabled, so an upload cannot start
				// with a value still changing under the finger.
				isScroll = true;
				if(selectMap.get(0)){			//若已选中
					// Label, cancel button, select line and image follow the value live during the
					// drag.
					changeYaoView(value);
					currentBodyMeasure.setWaist_measure(value);
					disposeAddButtonBg();
				}
			}
		};
		// Hip ruler, key 1; same flow as the waist callbacks, writing rump_measure.
		onSelectListennerTun = new HorizontalNumberSelectView.OnSelectListenner() {
			@Override
			public void onScrollEnd(float value) {
				isScroll = false;
				if(selectMap.get(1)){			//若已选中
					currentBodyMeasure.setRump_measure(value);
					if(!tunCancel.isShown()){// 未显示
						changeTunView(value);
					}
				}
				disposeAddButtonBg();
			}
			@Override
			public void onScroll(float value) {
				isScroll = true;
				if(selectMap.get(1)){			//若已选中
					changeTunView(value);
					currentBodyMeasure.setRump_measure(value);
					disposeAddButtonBg();
				}
			}
		};
		// Chest ruler, key 2, writing chest_measure.
		onSelectListennerXiong = new HorizontalNumberSelectView.OnSelectListenner() {
			@Override
			public void onScrollEnd(float value) {
				isScroll = false;
				if(selectMap.get(2)){			//若已选中
					currentBodyMeasure.setChest_measure(value);
					if(!xiongCancel.isShown()){// 未显示
						changeXiongView(value);
					}
				}
				disposeAddButtonBg();
			}
			@Override
			public void onScroll(float value) {
				isScroll = true;
				if(selectMap.get(2)){			//若已选中
					changeXiongView(value);
					currentBodyMeasure.setChest_measure(value);
					disposeAddButtonBg();
				}
			}
		};
		// Arm ruler, key 3, writing arm_measure.
		onSelectListennerArm = new HorizontalNumberSelectView.OnSelectListenner() {
			@Override
			public void onScrollEnd(float value) {
				isScroll = false;
				if(selectMap.get(3)){			//若已选中
					currentBodyMeasure.setArm_measure(value);
					if(!armCancel.isShown()){//未显示
						changeArmView(value);
					}
				}
				disposeAddButtonBg();
			}
			@Override
			public void onScroll(float value) {
				isScroll = true;
				if(selectMap.get(3)){			//已选中
					changeArmView(value);
					currentBodyMeasure.setArm_measure(value);
					disposeAddButtonBg();
				}
			}
		};
		// Thigh ruler, key 4, writing thigh_measure.
		onSelectListennerTui = new HorizontalNumberSelectView.OnSelectListenner() {
			@Override
			public void onScrollEnd(float value) {
				isScroll = false;
				if(selectMap.get(4)){			//已选中
					currentBodyMeasure.setThigh_measure(value);	
					if(!tuiCancel.isShown()){//未显示
						changeTuiView(value);
					}
				}
				disposeAddButtonBg();
			}
			@Override
			public void onScroll(float value) {
				isScroll = true;
				if(selectMap.get(4)){			//已选中
					changeTuiView(value);
					currentBodyMeasure.setThigh_measure(value);
					disposeAddButtonBg();
				}
			}
		};
		// Calf ruler, key 5, writing leg_measure.
		onSelectListennerLeg = new HorizontalNumberSelectView.OnSelectListenner() {
			@Override
			public void onScrollEnd(float value) {
				isScroll = false;
				if(selectMap.get(5)){			//已选中
					currentBodyMeasure.setLeg_measure(value);	
					if(!legCancel.isShown()){//未显示
						changeLegView(value);
					}
				}
				disposeAddButtonBg();
			}
			@Override
			public void onScroll(float value) {
				isScroll = true;
				if(selectMap.get(5)){			//已选中
					changeLegView(value);			
					currentBodyMeasure.setLeg_measure(value);
					disposeAddButtonBg();
				}
			}
		};
		
		// Waist cancel returns the section to its untouched state. With the key back at false,
		// scroll callbacks are ignored until the ruler is touched again.
		onClickListenerYao = new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Records a statistics event for this cancel before the reset.
				StatisticsManager.statistics((ElneriaApplication)getApplicationContext(), 30900, 30903, 1,"");
				numLayYao.setVisibility(View.INVISIBLE);
				// v is the cancel button itself; changeYaoView shows it again on the next
				// selection.
				v.setVisibility(View.INVISIBLE);
				
				selectMap.put(0, false);
				// The ruler goes back to the sex-based default (80 or 70) while the stored value
				// becomes 0, so the ruler position is no longer counted as a reading.
				yaoSelectView.setCurrentValue(sex==1 ? YAO_DEFAULT_VALUE_FOR_MAN : YAO_DEFAULT_VALUE_FOR_WOMAN);
				currentBodyMeasure.setWaist_measure(0);
				// Redraws only when the select line was on, so the ruler is drawn without it.
				if(yaoSelectView.isShowSelectLine()){
					yaoSelectView.setShowSelectLine(false);
					yaoSelectView.invalidate();
				}
				if(sex==1){
					yaoImg.setBackgroundResource(R.drawable.yao_default_nan);
				}else{
					yaoImg.setBackgroundResource(R.drawable.yao_default);
				}
				// If this was the only nonzero reading, the recheck disables saving.
				disposeAddButtonBg();
			}
		};
		// Hip cancel, key 1; same reset with the hip defaults 100 or 90.
		onClickListenerTun = new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				StatisticsManager.statistics((ElneriaApplication)getApplicationContext(), 30900, 30904, 1,"");
				numLayTun.setVisibility(View.INVISIBLE);
				v.setVisibility(View.INVISIBLE);

				selectMap.put(1, false);
				tunSelectView.setCurrentValue(sex==1?TUN_DEFAULT_VALUE_FOR_MAN:TUN_DEFAULT_VALUE_FOR_WOMAN);
				currentBodyMeasure.setRump_measure(0);
				if(tunSelectView.isShowSelectLine()){
					tunSelectView.setShowSelectLine(false);
					tunSelectView.invalidate();
				}
				if(sex==1){
					tunImg.setBackgroundResource(R.drawable.tun_default_nan);
				}else{
					tunImg.setBackgroundResource(R.drawable.tun_default);
				}
				disposeAddButtonBg();
			}
		};
		// Chest cancel, key 2; defaults 95 or 85.
		onClickListenerXiong = new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				StatisticsManager.statistics((ElneriaApplication)getApplicationContext(), 30900, 30905, 1,"");
				numLayXiong.setVisibility(View.INVISIBLE);
				v.setVisibility(View.INVISIBLE);

				selectMap.put(2, false);
				xiongSelectView.setCurrentValue(sex==1?XIONG_DEFAULT_VALUE_FOR_MAN:XIONG_DEFAULT_VALUE_FOR_WOMAN);
				currentBodyMeasure.setChest_measure(0);
				if(xiongSelectView.isShowSelectLine()){
					xiongSelectView.setShowSelectLine(false);
					xiongSelectView.invalidate();
				}
				if(sex==1){
					xiongImg.setBackgroundResource(R.drawable.xiong_default_nan);
				}else{
					xiongImg.setBackgroundResource(R.drawable.xiong_default);
				}
				
				disposeAddButtonBg();
			}
		};
		// Arm cancel, key 3; defaults 28 or 26.
		onClickListenerArm = new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				StatisticsManager.statistics((ElneriaApplication)getApplicationContext(), 30900, 30908, 1,"");
				numLayArm.setVisibility(View.INVISIBLE);
				v.setVisibility(View.INVISIBLE);
				
				selectMap.put(3, false);
				armSelectView.setCurrentValue(sex==1?SHANGBI_DEFAULT_VALUE_FOR_MAN:SHANGBI_DEFAULT_VALUE_FOR_WOMAN);
				currentBodyMeasure.setArm_measure(0);
				if(armSelectView.isShowSelectLine()){
					armSelectView.setShowSelectLine(false);
					armSelectView.invalidate();
				}
				if(sex==1){
					armImg.setBackgroundResource(R.drawable.arm_default_nan);
				}else{
					armImg.setBackgroundResource(R.drawable.arm_default);
				}
				disposeAddButtonBg();
			}
		};
		// Thigh cancel, key 4; defaults 58 or 53.
		onClickListenerTui = new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				StatisticsManager.statistics((ElneriaApplication)getApplicationContext(), 30900, 30906, 1,"");
				numLayTui.setVisibility(View.INVISIBLE);
				v.setVisibility(View.INVISIBLE);
				
				selectMap.put(4, false);
				tuiSelectView.setCurrentValue(sex==1?TUI_DEFAULT_VALUE_FOR_MAN:TUI_DEFAULT_VALUE_FOR_WOMAN);
				currentBodyMeasure.setThigh_measure(0);
				if(tuiSelectView.isShowSelectLine()){
					tuiSelectView.setShowSelectLine(false);
					tuiSelectView.invalidate();
				}
				if(sex==1){
					tuiImg.setBackgroundResource(R.drawable.tui_default_nan);
				}else{
					tuiImg.setBackgroundResource(R.drawable.tui_default);
				}
				disposeAddButtonBg();
			}
		};
		// Calf cancel, key 5; defaults 38 or 30.
		onClickListenerLeg = new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				StatisticsManager.statistics((ElneriaApplication)getApplicationContext(), 30900, 30909, 1,"");
				numLayLeg.setVisibility(View.INVISIBLE);
				v.setVisibility(View.INVISIBLE);
				
				selectMap.put(5, false);
				legSelectView.setCurrentValue(sex==1?XIAOTUI_DEFAULT_VALUE_FOR_MAN:XIAOTUI_DEFAULT_VALUE_FOR_WOMAN);
				currentBodyMeasure.setLeg_measure(0);
				if(legSelectView.isShowSelectLine()){
					legSelectView.setShowSelectLine(false);
					legSelectView.invalidate();
				}
				if(sex==1){
					legImg.setBackgroundResource(R.drawable.leg_default_nan);
				}else{
					legImg.setBackgroundResource(R.drawable.leg_default);
				}
				disposeAddButtonBg();
			}
		};
	}
	/**
	 * 修改腰部界面
	 */
	private void changeYaoView(float value){
		// Shows the number block and the cancel button, which were hidden at init or by cancel.
		// The now-visible cancel is the marker that onScrollEnd checks.
		numLayYao.setVisibility(View.VISIBLE);
		yaoCancel.setVisibility(View.VISIBLE);
		// Concatenating a float always keeps a decimal part, e.g. 80 shows as 80.0 and 80.5 as
		// 80.5.
		selectNumYao.setText(""+value);
		// The check avoids a redraw on every scroll step once the line is already on.
		if(!yaoSelectView.isShowSelectLine()){
			yaoSelectView.setShowSelectLine(true);
			yaoSelectView.invalidate();
		}
		if (sex==1) {
			yaoImg.setBackgroundResource(R.drawable.yao_selected_nan);
		} else {
			yaoImg.setBackgroundResource(R.drawable.yao_selected);
		}
		
	}
	
	/**
	 * 修改臀部界面
	 */
	private void changeTunView(float value){
		// Hip counterpart of changeYaoView; the chest, arm, thigh and calf versions below differ
		// only in their views and images.
		numLayTun.setVisibility(View.VISIBLE);
		tunCancel.setVisibility(View.VISIBLE);
		selectNumTun.setText(""+value);
		if(!tunSelectView.isShowSelectLine()){
			tunSelectView.setShowSelectLine(true);
			tunSelectView.invalidate();
		}
		if(sex==1){
			tunImg.setBackgroundResource(R.drawable.tun_selected_nan);
		}else{
			tunImg.setBackgroundResource(R.drawable.tun_selected);
		}
	}
	
	/**
	 * 修改胸部界面
	 */
	private void changeXiongView(float value){
		numLayXiong.setVisibility(View.VISIBLE);
		xiongCancel.setVisibility(View.VISIBLE);
		selectNumXiong.setText(""+value);
		if(!xiongSelectView.isShowSelectLine()){
			xiongSelectView.setShowSelectLine(true);
			xiongSelectView.invalidate();
		}
		if(sex==1){
			xiongImg.setBackgroundResource(R.drawable.xiong_selected_nan);
		}else{
			xiongImg.setBackgroundResource(R.drawable.xiong_selected);
		}
	}
	
	/**
	 * 修改臂部界面
	 */
	private void changeArmView(float value){
		numLayArm.setVisibility(View.VISIBLE);
		armCancel.setVisibility(View.VISIBLE);
		selectNumarm.setText(""+value);
		if(!armSelectView.isShowSelectLine()){
			armSelectView.setShowSelectLine(true);
			armSelectView.invalidate();
		}
		if (sex==1) {
			armImg.setBackgroundResource(R.drawable.arm_selected_nan);
		} else {
			armImg.setBackgroundResource(R.drawable.arm_selected);
		}
	}
	
	/**
	 * 修改腿部界面
	 */
	private void changeTuiView(float value){
		numLayTui.setVisibility(View.VISIBLE);
		tuiCancel.setVisibility(View.VISIBLE);
		selectNumTui.setText(""+value);
		if(!tuiSelectView.isShowSelectLine()){
			tuiSelectView.setShowSelectLine(true);
			tuiSelectView.invalidate();
		}
		if(sex==1){
			tuiImg.setBackgroundResource(R.drawable.tui_selected_nan);
		}else{
			tuiImg.setBackgroundResource(R.drawable.tui_selected);
		}
	}
	
	/**
	 * 修改小腿界面
	 */
	private void changeLegView(float value){
		
		numLayLeg.setVisibility(View.VISIBLE);
		legCancel.setVisibility(View.VISIBLE);
		selectNumLeg.setText(""+value);
		if(!legSelectView.isShowSelectLine()){
			legSelectView.setShowSelectLine(true);
			legSelectView.invalidate();
		}
		if(sex==1){
			legImg.setBackgroundResource(R.drawable.leg_selected_nan);
		}else{
			legImg.setBackgroundResource(R.drawable.leg_selected);
		}
		
	}
	
	/**
	 * 显示添加按钮，根据是否写入数据，有写则添加按钮可点,无写不可点
	 */
	private boolean disposeAddButtonBg() {
		boolean isEnable;
		// Disabled when all six readings are 0 or a scroll is in progress. For example, waist 80.5
		// with the rest at 0 and isScroll false gives enabled.
		if ((currentBodyMeasure.getWaist_measure() == 0
				&& currentBodyMeasure.getRump_measure() == 0
				&& currentBodyMeasure.getChest_measure() == 0
				&& currentBodyMeasure.getThigh_measure() == 0
				&& currentBodyMeasure.getArm_measure() == 0 
				&& currentBodyMeasure.getLeg_measure() == 0)||isScroll) {
			isEnable = false;
		} else {
			isEnable =true;
		}
		if(isEnable){
			addTextView.setEnabled(true);
		}else{
			addTextView.setEnabled(false);
		}
		// The back key and the title cancel use the return value to decide whether to ask about
		// saving.
		return isEnable;
	}
	
	/**
	 * 初始化数据视图
	 */
	@Override
	protected void initViews() {
		addTextView = (Button)findViewById(R.id.bodymeasure_add);
		addTextView.setOnClickListener(this);
		
		yaoLayout = (RelativeLayout)findViewById(R.id.bodymeasure_waist);
		tunLayout = (RelativeLayout)findViewById(R.id.bodymeasure_rump);
		xiongLayout = (RelativeLayout)findViewById(R.id.bodymeasure_chest);
		tuiLayout = (RelativeLayout)findViewById(R.id.bodymeasure_thigh);
		legLayout = (RelativeLayout)findViewById(R.id.bodymeasure_leg);
		armLayout = (RelativeLayout)findViewById(R.id.bodymeasure_arm);
		
		// Each section layout reuses the same child ids (num_lay, selectNum, bodymeasure_img and
		// so on), so each init method looks its views up inside the layout it is given.
		initYaoViews(yaoLayout);
		initTunViews(tunLayout);
		initXiongViews(xiongLayout);
		initArmViews(armLayout);
		initTuiViews(tuiLayout);
		initLegViews(legLayout);
		
		// All readings are still 0 and isScroll is still true here, so saving starts disabled.
		disposeAddButtonBg();
		// The guide dialog opens on its own until bodyHelpCancel stores true under this key for
		// the current user id.
		Boolean isShow = (Boolean) SharedPreferenceUtils.getValue(this, "bodyMeasureHelpShow", app.getUser_id()+"", Boolean.class);
		if(!isShow){
			dialog = new ElneriaAlertDialog(this);
			dialog.createBodyMeasureGuideDialog(this,sex,bodyHelpCancel);
		}
	}
	
	/**
	 * 腰部
	 */
	private void initYaoViews(View layout) {
		// Seeds the key only when it is absent, so an existing selection state is kept.
		if(selectMap.get(0)==null){
			selectMap.put(0, false);
		}
		numLayYao = (RelativeLayout)layout.findViewById(R.id.num_lay);
		yaoImg = (ImageView)layout.findViewById(R.id.bodymeasure_img);
		if(sex==1){
			yaoImg.setBackgroundResource(R.drawable.yao_default_nan);
		}else{
			yaoImg.setBackgroundResource(R.drawable.yao_default);
		}
		yaoText = (TextView)layout.findViewById(R.id.bodymeasure_text);
		yaoText.setText(getString(R.string.waist_round_str));
		selectNumYao = (TextView)layout.findViewById(R.id.selectNum);
		ModUtils.setTypeface(this, selectNumYao,"Medium.otf");
		ModUtils.setTypeface(this, (TextView) findViewById(R.id.unit),"Medium.otf");
		yaoSelectView = (HorizontalNumberSelectView)layout.findViewById(R.id.bodymeasure_select_view);
		// Any touch marks the section active; returning false leaves the event to the ruler so it
		// still scrolls.
		yaoSelectView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				selectMap.put(0, true);
				return false;
			}
		});
		yaoCancel = (TextView)layout.findViewById(R.id.bodymeasure_add_cancel);
		yaoCancel.setOnClickListener(onClickListenerYao);
		// Starts unselected, with number block and cancel hidden to match the false key.
		numLayYao.setVisibility(View.INVISIBLE);
		// GONE here and INVISIBLE in the cancel listener both make isShown false for the
		// onScrollEnd check.
		yaoCancel.setVisibility(View.GONE);
		
		//设置初始刻度值
		float defultValue = sex ==1 ? YAO_DEFAULT_VALUE_FOR_MAN
				: YAO_DEFAULT_VALUE_FOR_WOMAN;
		// The label is preset with the default even though its block is hidden, e.g. 80.0 for a
		// man.
		selectNumYao.setText(""+defultValue);
		yaoSelectView.setTag(HorizontalNumberSelectView.GRADIENT);
		// The range scales with the default: 70 for a woman gives about 42 to 161.
		yaoSelectView.setMinAndMax(0.6f * defultValue, 2.3f * defultValue);
		yaoSelectView.setCurrentValue(defultValue);
		// Relies on initEvents having created onSelectListennerYao already; otherwise null would
		// be set.
		yaoSelectView.setSelectListenner(onSelectListennerYao);
	}
	
	/**
	 * 臀部
	 */
	private void initTunViews(View layout) {
		// Hip section, key 1; same setup with defaults 100 or 90, so a man's ruler spans about 60
		// to 230.
		if(selectMap.get(1)==null){
			selectMap.put(1, false);
		}
		numLayTun = (RelativeLayout)layout.findViewById(R.id.num_lay);
		tunImg = (ImageView)layout.findViewById(R.id.bodymeasure_img);
		if(sex==1){
			tunImg.setBackgroundResource(R.drawable.tun_default_nan);
		}else{
			tunImg.setBackgroundResource(R.drawable.tun_default);
		}
		tunText = (TextView)layout.findViewById(R.id.bodymeasure_text);
		tunText.setText(getString(R.string.hip_round_str));
		selectNumTun = (TextView)layout.findViewById(R.id.selectNum);
		ModUtils.setTypeface(this, selectNumTun,"Medium.otf");
		ModUtils.setTypeface(this, (TextView) findViewById(R.id.unit),"Medium.otf");
		tunSelectView = (HorizontalNumberSelectView)layout.findViewById(R.id.bodymeasure_select_view);
		tunSelectView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				selectMap.put(1, true);
				return false;
			}
		});
		tunCancel = (TextView)layout.findViewById(R.id.bodymeasure_add_cancel);
		tunCancel.setOnClickListener(onClickListenerTun);
		numLayTun.setVisibility(View.INVISIBLE);
		tunCancel.setVisibility(View.GONE);
		
		//设置初始刻度值
		float defultValue = sex ==1 ? TUN_DEFAULT_VALUE_FOR_MAN
				: TUN_DEFAULT_VALUE_FOR_WOMAN;
		selectNumTun.setText(""+defultValue);
		tunSelectView.setTag(HorizontalNumberSelectView.GRADIENT);
		tunSelectView.setMinAndMax(0.6f * defultValue, 2.3f * defultValue);
		tunSelectView.setCurrentValue(defultValue);
		tunSelectView.setSelectListenner(onSelectListennerTun);
	}

	/**
	 * 胸部
	 */
	private void initXiongViews(View layout) {
		// Chest section, key 2; defaults 95 or 85, so a man's ruler spans about 57 to 218.5.
		if(selectMap.get(2)==null){
			selectMap.put(2, false);
		}
		numLayXiong = (RelativeLayout)layout.findViewById(R.id.num_lay);
		xiongImg = (ImageView)layout.findViewById(R.id.bodymeasure_img);
		if(sex==1){
			xiongImg.setBackgroundResource(R.drawable.xiong_default_nan);
		}else{
			xiongImg.setBackgroundResource(R.drawable.xiong_default);
		}
		xiongText = (TextView)layout.findViewById(R.id.bodymeasure_text);
		xiongText.setText(getString(R.string.chest_round_str));
		selectNumXiong = (TextView)layout.findViewById(R.id.selectNum);
		ModUtils.setTypeface(this, selectNumXiong,"Medium.otf");
		ModUtils.setTypeface(this, (TextView) findViewById(R.id.unit),"Medium.otf");
		xiongSelectView = (HorizontalNumberSelectView)layout.findViewById(R.id.bodymeasure_select_view);
		xiongSelectView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				selectMap.put(2, true);
				return false;
			}
		});
		xiongCancel = (TextView)layout.findViewById(R.id.bodymeasure_add_cancel);
		xiongCancel.setOnClickListener(onClickListenerXiong);
		numLayXiong.setVisibility(View.INVISIBLE);
		xiongCancel.setVisibility(View.GONE);
		
		//设置初始刻度值
		float defultValue = sex ==1 ? XIONG_DEFAULT_VALUE_FOR_MAN
				: XIONG_DEFAULT_VALUE_FOR_WOMAN;
		selectNumXiong.setText(""+defultValue);
		xiongSelectView.setTag(HorizontalNumberSelectView.GRADIENT);
		xiongSelectView.setMinAndMax(0.6f * defultValue, 2.3f * defultValue);
		xiongSelectView.setCurrentValue(defultValue);
		xiongSelectView.setSelectListenner(onSelectListennerXiong);
	}

	/**
	 * 臂
	 */
	private void initArmViews(View layout) {
		// Arm section, key 3; defaults 28 or 26, so a woman's ruler spans about 15.6 to 59.8.
		if(selectMap.get(3)==null){
			selectMap.put(3, false);
		}
		numLayArm = (RelativeLayout)layout.findViewById(R.id.num_lay);
		armImg = (ImageView)layout.findViewById(R.id.bodymeasure_img);
		if(sex==1){
			armImg.setBackgroundResource(R.drawable.arm_default_nan);
		}else{
			armImg.setBackgroundResource(R.drawable.arm_default);
		}
		armText = (TextView)layout.findViewById(R.id.bodymeasure_text);
		armText.setText(getString(R.string.arm_round_str));
		selectNumarm = (TextView)layout.findViewById(R.id.selectNum);
		ModUtils.setTypeface(this, selectNumarm,"Medium.otf");
		ModUtils.setTypeface(this, (TextView) findViewById(R.id.unit),"Medium.otf");
		armSelectView = (HorizontalNumberSelectView)layout.findViewById(R.id.bodymeasure_select_view);
		armSelectView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				selectMap.put(3, true);
				return false;
			}
		});
		armCancel = (TextView)layout.findViewById(R.id.bodymeasure_add_cancel);
		armCancel.setOnClickListener(onClickListenerArm);
		numLayArm.setVisibility(View.INVISIBLE);
		armCancel.setVisibility(View.GONE);
		
		//设置初始刻度值
		float defultValue = sex ==1 ? SHANGBI_DEFAULT_VALUE_FOR_MAN
				: SHANGBI_DEFAULT_VALUE_FOR_WOMAN;
		selectNumarm.setText(""+defultValue);
		armSelectView.setTag(HorizontalNumberSelectView.GRADIENT);
		armSelectView.setMinAndMax(0.6f * defultValue, 2.3f * defultValue);
		armSelectView.setCurrentValue(defultValue);
		armSelectView.setSelectListenner(onSelectListennerArm);
	}

	/**
	 * 腿
	 */
	private void initTuiViews(View layout) {
		// Thigh section, key 4; defaults 58 or 53, so a man's ruler spans about 34.8 to 133.4.
		if(selectMap.get(4)==null){
			selectMap.put(4, false);
		}
		numLayTui = (RelativeLayout)layout.findViewById(R.id.num_lay);
		tuiImg = (ImageView)layout.findViewById(R.id.bodymeasure_img);
		if(sex==1){
			tuiImg.setBackgroundResource(R.drawable.tui_default_nan);
		}else{
			tuiImg.setBackgroundResource(R.drawable.tui_default);
		}
		tuiText = (TextView)layout.findViewById(R.id.bodymeasure_text);
		tuiText.setText(getString(R.string.leg_round_str));
		selectNumTui = (TextView)layout.findViewById(R.id.selectNum);
		ModUtils.setTypeface(this, selectNumTui,"Medium.otf");
		ModUtils.setTypeface(this, (TextView) findViewById(R.id.unit),"Medium.otf");
		tuiSelectView = (HorizontalNumberSelectView)layout.findViewById(R.id.bodymeasure_select_view);
		tuiSelectView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				selectMap.put(4, true);
				return false;
			}
		});
		tuiCancel = (TextView)layout.findViewById(R.id.bodymeasure_add_cancel);
		tuiCancel.setOnClickListener(onClickListenerTui);
		numLayTui.setVisibility(View.INVISIBLE);
		tuiCancel.setVisibility(View.GONE);
		
		//设置初始刻度值
		float defultValue = sex ==1 ? TUI_DEFAULT_VALUE_FOR_MAN
				: TUI_DEFAULT_VALUE_FOR_WOMAN;
		selectNumTui.setText(""+defultValue);
		tuiSelectView.setTag(HorizontalNumberSelectView.GRADIENT);
		tuiSelectView.setMinAndMax(0.6f * defultValue, 2.3f * defultValue);
		
		tuiSelectView.setCurrentValue(defultValue);
		tuiSelectView.setSelectListenner(onSelectListennerTui);
	}

	/**
	 * 小腿
	 */
	private void initLegViews(View layout) {
		// Calf section, key 5; defaults 38 or 30, so a woman's ruler spans about 18 to 69.
		if(selectMap.get(5)==null){
			selectMap.put(5, false);
		}
		numLayLeg = (RelativeLayout)layout.findViewById(R.id.num_lay);
		legImg = (ImageView)layout.findViewById(R.id.bodymeasure_img);
		if(sex==1){
			legImg.setBackgroundResource(R.drawable.leg_default_nan);
		}else{
			legImg.setBackgroundResource(R.drawable.leg_default);
		}
		legText = (TextView)layout.findViewById(R.id.bodymeasure_text);
		legText.setText(getString(R.string.small_round_str));
		selectNumLeg = (TextView)layout.findViewById(R.id.selectNum);
		ModUtils.setTypeface(this, selectNumLeg,"Medium.otf");
		ModUtils.setTypeface(this, (TextView) findViewById(R.id.unit),"Medium.otf");
		legSelectView = (HorizontalNumberSelectView)layout.findViewById(R.id.bodymeasure_select_view);
		legSelectView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				selectMap.put(5, true);
				return false;
			}
		});
		legCancel = (TextView)layout.findViewById(R.id.bodymeasure_add_cancel);
		legCancel.setOnClickListener(onClickListenerLeg);
		numLayLeg.setVisibility(View.INVISIBLE);
		legCancel.setVisibility(View.GONE);
		
		//设置初始刻度值
		float defultValue = sex ==1 ? XIAOTUI_DEFAULT_VALUE_FOR_MAN
				: XIAOTUI_DEFAULT_VALUE_FOR_WOMAN;
		selectNumLeg.setText(""+defultValue);
		legSelectView.setTag(HorizontalNumberSelectView.GRADIENT);
		legSelectView.setMinAndMax(0.6f * defultValue, 2.3f * defultValue);
		legSelectView.setCurrentValue(defultValue);
		legSelectView.setSelectListenner(onSelectListennerLeg);
	}
	@Override
	protected void initController() {
		// mHandler is a field initialised when the instance is built, so it already exists here;
		// the controller's replies come back to it as messages 4100 and 4101.
		controller = new BodyMeasureController(this, mHandler, getElneriaLoading());
	}
	
	
	
	/**
	 * 设置界面顶部view属性
	 */
	@Override
	protected void setTitle() {
		// Builds the title bar: white background, the title text, a cancel text on the left and
		// the help icon on the right.
		mTitleLayout = (RelativeLayout)findViewById(R.id.bodymeasure_add_titelayout);
		mTitleLayout.setBackgroundColor(getResources().getColor(R.color.white));
		middleTextView = (TextView)findViewById(R.id.title_middle);
		middleTextView.setTextColor(getResources().getColor(R.color.title_text_color));
		middleTextView.setText(getString(R.string.body_measure_add_title));
		ModUtils.setTypeface(BodyMeasureAdd.this, middleTextView,"Medium.otf");
		
		titleImageLeft = (TextView)findViewById(R.id.title_left);
		titleImageLeft.setText(getString(R.string.quit_cancel));
		titleImageLeft.setTextColor(Color.parseColor("#6D747E"));
		titleImageLeft.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Repeated taps within the interval given to isFastDoubleClick are dropped.
				if(!ModUtils.isFastDoubleClick(1000)){
					// With at least one reading and no scroll running, asks whether to save;
					// otherwise leaves at once.
					if(disposeAddButtonBg()){
						DialogFactory dialogFactory = new DialogFactory(BodyMeasureAdd.this);
						dialogFactory.createModelMaxTwoLineTextDialog(R.layout.dialog_model_max_two_line_text, getString(R.string.body_measure_add_info), getString(R.string.save_bodymeasure), getString(R.string.giveup_bodymeasure));
						
						dialogFactory.setNegativeButton( new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								// Giving up records the same statistics event as the no-data exit
								// below, then closes without saving.
								StatisticsManager.statistics((ElneriaApplication)getApplicationContext(), 30900, 30901, 1,"");
								finish();
							}
						});
						dialogFactory.setPositiveButton(new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								// The save statistics event is recorded only when a network is
								// connected, but startUpload runs either way.
								if(HttpUtils.isNetworkConnected(BodyMeasureAdd.this)){
									StatisticsManager.statistics((ElneriaApplication)getApplicationContext(), 30900, 30907, 1,"");
								}
								startUpload();
							}
						});
						dialogFactory.show();
					}else{
						StatisticsManager.statistics((ElneriaApplication)getApplicationContext(), 30900, 30901, 1,"");
						finish();
					}
				}
			}
		});
		
		titleImageRight = (TextView)findViewById(R.id.title_right);
		// The right title view shows the help icon and routes its clicks to onClick under
		// R.id.title_right.
		titleImageRight.setBackgroundResource(R.drawable.bodymeasure_help_icon);
		titleImageRight.setOnClickListener(this);
		
		View view = findViewById(R.id.title_bottom_line);
		view.setVisibility(View.GONE);
	}

	/**
	 * 点击事件
	 */
	@Override
	public void onClick(View v) {
		// Any click while offline shows the no-network toast first. The switch still runs
		// afterwards, so the guide still opens and saving still starts.
		if(!HttpUtils.isNetworkConnected(this))
			ElneriaToast.showToast(this,getString(R.string.toast_no_network));
		switch (v.getId()) {
		case R.id.title_right:
			StatisticsManager.statistics((ElneriaApplication)getApplicationContext(), 30900, 30902, 1,"");
			// A new dialog replaces the field each time, so bodyHelpCancel dismisses the latest
			// one.
			dialog = new ElneriaAlertDialog(this);
			dialog.createBodyMeasureGuideDialog(this,sex,bodyHelpCancel);
			break;
		case R.id.bodymeasure_add:
			if(HttpUtils.isNetworkConnected(this)){
				StatisticsManager.statistics((ElneriaApplication)getApplicationContext(), 30900, 30907, 1,"");
			}
			// This control can be clicked only while disposeAddButtonBg has it enabled.
			startUpload();
			break;

		default:
			break;
		}
	}
	
	  /**
	   * Close action of the guide dialog. Stores true under bodyMeasureHelpShow for the current
	   * user so initViews stops opening the guide on its own.
	   */
	  private View.OnClickListener bodyHelpCancel =new View.OnClickListener() {
	    	@Override
			public void onClick(View v) {
	    		SharedPreferenceUtils.putValue(BodyMeasureAdd.this, "bodyMeasureHelpShow", app.getUser_id()+"", true);
				dialog.dismiss();
			}
		};
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.win_bodymeasure_add);
			// app and sex must be set before setTitle and the init methods, which read sex for
			// defaults and images and app for the user id.
			app = AppUtil.getApp(this);
			sex = app.getCurrentRole().getSex();
			currentBodyMeasure = new BodyMeasureEntity();
			setTitle();
			// initEvents runs first because initViews passes the listener fields to the views and
			// would otherwise pass null.
			initEvents();
			initViews();
			// The controller is needed only once startUpload runs.
			initController();
	}

	/**
	 * 处理后退事件
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Follows the same rule as the title cancel, but records no statistics events.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if(disposeAddButtonBg()){
				DialogFactory dialogFactory = new DialogFactory(BodyMeasureAdd.this);
				dialogFactory.createModelMaxTwoLineTextDialog(R.layout.dialog_model_max_two_line_text, getString(R.string.body_measure_add_info), getString(R.string.save_bodymeasure), getString(R.string.giveup_bodymeasure));
				
				dialogFactory.setNegativeButton( new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						finish();
					}
				});
				dialogFactory.setPositiveButton(new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						startUpload();
					}
				});
				dialogFactory.show();
			}else{
				finish();
			}
			
			// The back key is not handed to super.onKeyDown, so the screen closes only through the
			// finish calls above.
			return false;
		}

		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * 准备上传数据
	 */
	public void startUpload(){
		// Drops calls that arrive too soon after a previous one, which guards against both dialog
		// buttons and the add button reaching this method in quick succession.
		if(ModUtils.isFastDoubleClick()){
			return;
		}
		// mHandler dismisses the loading indicator when 4100 or 4101 arrives.
		showLoading();
		// Role and local time in milliseconds are stamped before the insert, so the local row and
		// the upload carry the same values.
		currentBodyMeasure.setRole_id(app.getCurrentRole().getRole_id());
		long currentTime = System.currentTimeMillis();
		currentBodyMeasure.setTime(currentTime);
		// The local row is written first and its id kept in localId so the server id can be
		// attached when the reply comes. The row stays even if no reply arrives.
		localId = OperationDB_BodyMeasure.insertBodyMeasuteDB(this, currentBodyMeasure);
		((BodyMeasureController)controller).uploadBodyMeasure(this,currentBodyMeasure);
	}

	@SuppressLint("HandlerLeak")
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// 4100 shows the text carried in msg.obj, then returns the entity without server id or
			// time and closes.
			case 4100:
				ElneriaToast.showToast(BodyMeasureAdd.this, msg.obj.toString());
				dissMissLoading();
				getIntent().putExtra("BodyMeasureEntity", currentBodyMeasure);
				setResult(4,getIntent());
				finish();
				break;
			
			// In 4101, msg.obj is a ResponseEntity whose response holds measure_data; only element
			// 0 is read.
			case 4101:		//保存服务器返回的id和时间
				dissMissLoading();
				try {
					ResponseEntity resDriver = (ResponseEntity)msg.obj;
					JSONObject jsonObj = resDriver.getResp();
					JSONArray jsonArray = jsonObj.getJSONArray("measure_data");
					JSONObject json = jsonArray.getJSONObject(0);
					currentBodyMeasure.setServer_id(json.getLong("server_id"));
					// server_time is scaled by 1000, e.g. 1500 becomes 1500000, the same scale as
					// the System.currentTimeMillis value stored by setTime.
					currentBodyMeasure.setServer_time(json.getLong("server_time")*1000);
					// Updates the row inserted in startUpload, found by localId.
					OperationDB_BodyMeasure.updateBodyMeasureServer_id(BodyMeasureAdd.this, localId,json.getLong("server_time")*1000, json.getLong("server_id"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Both message branches hand the entity back under the extra BodyMeasureEntity on
				// the launching intent, with result code 4.
				getIntent().putExtra("BodyMeasureEntity", currentBodyMeasure);
				setResult(4,getIntent());
				finish();
				break;
			default:
				break;
			}
		}

	};
	
	@Override
	protected void releaseImg() {
		super.releaseImg();
	}
	
	/**
	 * On release, asks the controller to clear its pending messages.
	 */
	@Override
	protected void releaseVariable() {
		((BodyMeasureController)controller).clearMessage();
	}

}
