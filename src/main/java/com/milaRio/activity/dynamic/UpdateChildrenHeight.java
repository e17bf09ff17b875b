/*
 * A screen that lets the user view and change one role's height with a vertical number picker
 * limited to 50–220, then send the change through WriteInfoController. The role comes either as a
 * copy of the app's current role or from a database read on a pool thread, which posts
 * QUERY_ROLE_COMPLETE to MyHandler so the views are filled afterwards. Touch and scroll callbacks
 * keep selectNumber, hasTouoch and isScroll in step, and disposeConfirmButton enables confirm only
 * for a settled value that differs from the stored height. MyHandler also takes the controller's
 * replies, saving the role and finishing with a result.
 */
package com.milaRio.activity.dynamic;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.milaRio.R;
import com.milaRio.ThreadPoolExecutor.PicThreadPoolExecutor;
import com.milaRio.ThreadPoolExecutor.PriorityRunnable;
import com.milaRio.activity.base.ElneriaActivity;
import com.milaRio.app.ElneriaApplication;
import com.milaRio.commonlibrary.log.ElneriaLog;
import com.milaRio.commonlibrary.util.ElneriaToast;
import com.milaRio.controller.WriteInfoController;
import com.milaRio.db.OperationDB_Role;
import com.milaRio.model.login.RoleEntity;
import com.milaRio.statistics.StatisticsManager;
import com.milaRio.utils.AppUtil;
import com.milaRio.utils.ModUtils;
import com.milaRio.utils.SharedPreferenceUtils;
import com.milaRio.widget.numberSelectView.VerticalNumberSelectView;

public class UpdateChildrenHeight extends ElneriaActivity implements View.OnClickListener {
	
	private static final String TAG = "UpdateChildrenHeight";
	
	private ImageView childrenImage; 
	private TextView heightValue;
	private TextView heightUnit;
	private VerticalNumberSelectView selectView;
	private Button confirmBtn;

	/**
	 * Working copy of the role being edited; null until the background query returns when the role
	 * is not the current one.
	 */
	private RoleEntity cacheRole = null;
	
	/**
	 * Height chosen in the picker; held at 0 while a drag is still moving.
	 */
	private float selectNumber;
	/**
	 * Set by the first touch on the picker, so only user-driven scroll callbacks change the value.
	 */
	private boolean hasTouoch = false;
	/**
	 * Starts true, so confirm stays disabled until a touched scroll ends.
	 */
	private boolean isScroll = true;
	
	private MyHandler handler = new MyHandler();
	
	private WriteInfoController controller;
	
	private ElneriaApplication app;
	private static final int QUERY_ROLE_COMPLETE=0x0400;
	
	/**
	 * Only read from the intent for the current role; it hides the back button, blocks the back
	 * key and changes the exit animation.
	 */
	private boolean fromBabyThreeNotify = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.win_update_children_height);
		
		app = AppUtil.getApp(this);
		
		final long roleId = getIntent().getLongExtra("role_id", 0);
		ElneriaLog.e(TAG, "roleId: "+roleId);
		// The current role is copied, so edits touch the app's role only after a successful
		// update.
		if(roleId==app.getRole_id()){
			cacheRole= new RoleEntity(app.getCurrentRole());
			fromBabyThreeNotify = getIntent().getBooleanExtra("babyThreeNotify", false);
		}else{
			PicThreadPoolExecutor.getThreadPooll().sumitTask(new PriorityRunnable(2) {
				@Override
				public void doSth() {
					cacheRole = OperationDB_Role.selectRoleDB(UpdateChildrenHeight.this, roleId);
					handler.sendEmptyMessage(QUERY_ROLE_COMPLETE);
				}
			});
		}
		
		// the role may still be loading in the background
		if (cacheRole != null) {
			selectNumber = cacheRole.getHeight();
			if (fromBabyThreeNotify && selectNumber>=50){
				SharedPreferenceUtils.putValue(this, "baby_three_age_notify", "baby_three_age_notify"+cacheRole.getRole_id(), true);
			}
		}
		
		setTitle();
		initViews();
		initEvents();
		initController();
		
		// isScroll is still true here, so the button always starts disabled.
		disposeConfirmButton();
	}

	@Override
	protected void setTitle() {
		TextView title = (TextView) this.findViewById(R.id.title_middle);
		title.setText(this.getString(R.string.update_children_height_title));
		ModUtils.setTypeface(this, title, "Medium.otf");
		
		TextView leftBtn = (TextView) this.findViewById(R.id.title_left);
		if(fromBabyThreeNotify){
			leftBtn.setVisibility(View.INVISIBLE);
		}else{
			leftBtn.setBackgroundResource(R.drawable.icon_back_black);
			leftBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(!ModUtils.isFastDoubleClick(1000L)){
						StatisticsManager.statistics(app, 31300, 31301, 1, "");
						finish();
					}
				}
			});
		}
		
		TextView rightBtn = (TextView)findViewById(R.id.title_right);
		rightBtn.setVisibility(View.GONE);
	}
	
	@Override
	protected void initData() {

	}
	
	@Override
	protected void initViews() {
		confirmBtn = (Button)findViewById(R.id.confirm_button);
		
		TextView notifyContent = (TextView)findViewById(R.id.notify_content);
		ModUtils.setTypeface(this, notifyContent, "Medium.otf");
		
		childrenImage = (ImageView)findViewById(R.id.children_img);
		heightValue = (TextView) this.findViewById(R.id.height_value);
		ModUtils.setTypeface(this, heightValue, "Medium.otf");
		
		heightUnit = (TextView) this.findViewById(R.id.height_value_unit);
		ModUtils.setTypeface(this, heightUnit, "Medium.otf");
		 
		selectView = (VerticalNumberSelectView) this.findViewById(R.id.height_select_view);
		selectView.setTag(VerticalNumberSelectView.GRADIENT);
		selectView.setUintIsInteger(true,1);
		// Heights outside 50–220 are shown as 50 by setViewsValue.
		selectView.setMinAndMax(50, 220);
		selectView.setShowSelectLine(true);
		
		setViewsValue();
	}	
	
	private void setViewsValue() {
		// Called from initViews and again on QUERY_ROLE_COMPLETE; whichever call runs before the
		// role or views exist returns early.
		if (cacheRole == null || childrenImage == null || heightValue == null || selectView == null) {
			return ;
		}
		childrenImage.setImageResource(cacheRole.getSex() == 1 ? R.drawable.update_height_boy : R.drawable.update_height_girl);
		
		// A stored height of 35 fails this range, so the picker and label show 50 while
		// selectNumber stays 35.
		if (selectNumber >= 50 && selectNumber <= 220) {
			selectView.setCurrentValue(selectNumber);
			heightValue.setText(String.valueOf((int)selectNumber));
		} else {
			selectView.setCurrentValue(50);
			heightValue.setText(String.valueOf(50));
		}
		
		heightValue.invalidate();
	}

	@Override
	protected void initEvents() {
		confirmBtn.setOnClickListener(this);
		
		selectView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				hasTouoch = true;
				// Returning false lets the picker still handle the touch itself.
				return false;
			}
		});
		
		selectView.setSelectListener(new VerticalNumberSelectView.OnSelectListener() {
			@Override
			public void onScroll(float value) {
				isScroll = true;
				if(hasTouoch){
					// Zeroing keeps confirm disabled mid-drag, since isScroll is true as well.
					selectNumber = 0;
					changeSelectView(value);
					disposeConfirmButton();
				}
			}
			@Override
			public void onScrollEnd(float value) {
				isScroll = false;
				if(hasTouoch){
					selectNumber = value;
					changeSelectView(value);
					disposeConfirmButton();
				}
			}
		});	
	}
	
	@Override
	protected void initController() {
		controller = new WriteInfoController(this, handler);
	}

	private void changeSelectView(float value){
		heightValue.setText(String.valueOf((int)value));
		if(!selectView.isShowSelectLine()){
			selectView.setShowSelectLine(true);
			selectView.invalidate();
		}
	}
	
	/**
	 * 处理按钮的显示
	 */
	private void disposeConfirmButton(){
		// For a stored height of 110, a scroll ending at 112 gives isScroll false and 112 ≠ 110,
		// so the button turns on; ending back at 110 turns it off.
		if(isScroll || cacheRole == null || selectNumber == cacheRole.getHeight()){
			confirmBtn.setEnabled(false);
		}else{	
			confirmBtn.setEnabled(true);
		}
		setButtonBg(confirmBtn);
	}
	
	@Override
	public void onClick(View v) {
		// Confirm is only enabled once cacheRole is set, so the height write below has a role to
		// change.
		if(!ModUtils.isFastDoubleClick() && v.getId() == R.id.confirm_button && controller != null){
			showLoading();
			// The height is written into the copy before sending; the database and app role change
			// only when 4110 arrives.
			cacheRole.setHeight(selectNumber);
			controller.updateRole(cacheRole);
			StatisticsManager.statistics(app, 31300, 31302, 1, "");
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 屏蔽返回键
		if(KeyEvent.KEYCODE_BACK==keyCode && fromBabyThreeNotify){
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	class MyHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(app==null){
				return;
			}
			// Loading is dismissed for every message, including the role-query one.
			dissMissLoading();
			switch (msg.what) {
			// On 4110 the edited role is saved locally, pushed to the app if it is the current
			// role, and returned with result code 4110.
			case 4110:
				OperationDB_Role.updateRoleDB(UpdateChildrenHeight.this, cacheRole);
				
				if(cacheRole.getRole_id() == app.getCurrentRole().getRole_id()){
					app.setCurrentRole(cacheRole);
				}
				
				if (fromBabyThreeNotify) {
					SharedPreferenceUtils.putValue(UpdateChildrenHeight.this, "baby_three_age_notify", "baby_three_age_notify"+cacheRole.getRole_id(), true);
				}
				
				Intent intent = new Intent();
				// Tells the caller whether the edited role is the current one.
				intent.putExtra("is_current_role", cacheRole.getRole_id() == app.getCurrentRole().getRole_id());
				intent.putExtra("role_name", cacheRole.getName());
				UpdateChildrenHeight.this.setResult(4110, intent);
				
				finish();
				break;
			// On 4113 the screen stays open with the failure toast, so the user can retry.
			case 4113:
				ElneriaToast.showToast(UpdateChildrenHeight.this, R.string.update_children_height_fail);
				break;
			case QUERY_ROLE_COMPLETE://查询角色
				//获取角色信息之后。根据本地数据，更新UI
				if (cacheRole != null) {
					selectNumber = cacheRole.getHeight();
				}
				setViewsValue();
				break;
			}
		}
	}
	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The notify flow leaves with its own exit animation.
		if (fromBabyThreeNotify) {
			overridePendingTransition(R.anim.activity_dwon, R.anim.dialog_exit);
		}
	}
	
	@Override
	protected void releaseVariable() {
		super.releaseVariable();
		// Drops pending messages such as QUERY_ROLE_COMPLETE so none are handled after release.
		handler.removeCallbacksAndMessages(null);
		handler=null;
	}
	
	@Override
	protected void releaseImg() {
		super.releaseImg();
		childrenImage = null;
	}
}
