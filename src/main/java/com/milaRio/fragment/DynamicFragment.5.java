package com.milaRio.fragment;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.milaRio.R;
import com.milaRio.activity.base.ElneriaFragment;
import com.milaRio.activity.share.ShareAcivity;
import com.milaRio.activity.share.ShareToImageAct;
import com.milaRio.app.ElneriaApplication;
import com.milaRio.commonlibrary.internet.core.ResponseEntity;
import com.milaRio.commonlibrary.log.ElneriaLog;
import com.milaRio.commonlibrary.util.DateUtils;
import com.milaRio.controller.BaseController;
import com.milaRio.controller.DeviceController;
import com.milaRio.dataModel.ILable;
import com.milaRio.db.OperationDB_Role;
import com.milaRio.db.OperationDB_Sport;
import com.milaRio.db.OperationDB_User;
import com.milaRio.internet.http.JsonHttpResponseHandler;
import com.milaRio.model.dynamic.BodyMeasureEntity;
import com.milaRio.model.dynamic.DynamicFragmentModel;
import com.milaRio.model.dynamic.PedometerDataEntity;
import com.milaRio.model.dynamic.TimeLineEntity;
import com.milaRio.model.login.RoleEntity;
import com.milaRio.model.login.UserAction;
import com.milaRio.model.weightRecord.LabelReportDTO;
import com.milaRio.sport.SamsungSynPedometerService;
import com.milaRio.statistics.StatisticsManager;
import com.milaRio.utils.AppUtil;
import com.milaRio.utils.CheckUpdateApp;
import com.milaRio.utils.ModUtils;
import com.milaRio.utils.NetWorkUtils;
import com.milaRio.utils.ScreenShotListenManager;
import com.milaRio.utils.SharedPreferenceUtils;
import com.milaRio.widget.dialog.DialogFactory;
import com.milaRio.widget.dialog.PopwindowUtils;
import com.milaRio.widget.dialog.WeightRecordDialog;
import com.milaRio.widget.dynamic.ShakeListener;
import com.sensorsdata.analytics.android.runtime.FragmentAspectj;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.json.JSONObject;

public class DynamicFragment extends ElneriaFragment implements View.OnClickListener,SwipeRefreshLayout.OnRefreshListener,ILable,WeightRecordDialog.IColse{
	private static JoinPoint.StaticPart ajc$tjp_0;
	private static JoinPoint.StaticPart ajc$tjp_1;
	private static JoinPoint.StaticPart ajc$tjp_2;

	private ElneriaApplication app;
	private BaseController controller;
	private ArrayList<TimeLineEntity> list;
	private DynamicFragmentModel model;
	private DraweeController headSwitchDraweeController;
	private ViewGroup v;
	private ViewPager dyn_viewpager;

	// -------------------------
	private boolean isShowGoodDialog;

	// ------------------
	private BluetoothAdapter mBtAdapter;
	// 搖一摇 --------------------
	private ShakeListener mShakeListener;
	private DialogFactory dialog;
	// -----------------------------
	private MyHandler handler;
	// ------------------
	private View tool_body;
	private BodyMeasureEntity mCurrentMeasureEntity;
	public static final int redcolor=0xffff687d;
	public static final int blackcolor=0xff6d747e;
	//------------------------------
	private ArrayList<View> mToolViews;
	public PopwindowUtils popwindowUtils;
	private Context mContext;
	static class MyHandler extends Handler {

		WeakReference<DynamicFragment> ref;

		MyHandler(DynamicFragment fragment) {
			ref = new WeakReference<DynamicFragment>(fragment);
		}
		@Override
		public void handleMessage(Message msg) {
			// The fragment is held weakly so a message still queued after the fragment is gone
			// does nothing; the loading indicator is dismissed before every case, including
			// unknown codes.
			if(ref==null || ref.get()==null)return;
			ref.get().dissMissLoading();
			switch (msg.what) {

				// 4118 means the device list is available, so weighing starts; 4119 means fetching
				// it failed.
				case 4118:
					ref.get().goWeigh();
					break;
				case 4119:
					ref.get().showGetDeviceListFailedDialog();
					break;

			}
		}
	}

	private ViewPager.OnPageChangeListener mPageListener = new ViewPager.OnPageChangeListener() {
		@Override
		public void onPageSelected(int position) {
			ElneriaLog.i("test", "切换了viewpager" + position);
			setDots(position);
			int currentItem = dyn_viewpager.getCurrentItem();
			// The tool view is looked up by the pager's current item, so mToolViews must stay in
			// the same order as the pager pages.
			View view = mToolViews.get(currentItem);
			// The body measure page loads its content only when it is selected, using the last
			// stored measure entity.
			if (view.equals(tool_body)) {
				getBodyMeasureContent(mCurrentMeasureEntity);
			}
			StatisticsManager.statistics(app, 30100, 30104, 4, getCurrentItemValue(view));
		}

		@Override
		public void onPageScrollStateChanged(int state) {
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}
	};


	@Override
	public void failed(String msg) {
		dissMissLoading();
		if(dialog != null){
			dialog.dismiss();
		}

	}


	@Override
	public void succeed(LabelReportDTO labelReportDTO) {
		dissMissLoading();
		if(dialog != null){
			dialog.dismiss();
		}
		// The praise dialog follows a successful label report only when isShowGoodDialog is set.
		if(isShowGoodDialog){
			showGoodDialog();
		}

	}

	@Override
	public void weightRecordDismiss(boolean yes) {
		if(yes){
			showGoodDialog();
		}
	}

	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ElneriaLog.i("elneria","Dynamic--onCreate");
		list = new ArrayList<TimeLineEntity>();
		handler = new MyHandler(this);
		mContext = getActivity();
		controller = new DeviceController(mContext, handler,null);
		app = AppUtil.getApp(mContext);
		popwindowUtils = new PopwindowUtils(getActivity());
		UserAction userAction = new UserAction();
		userAction.setOpenTime(System.currentTimeMillis());
		userAction.setUser_id(app.getUser_id());
		OperationDB_User.insertUserAction(getFinalActivity(),userAction);
		// 初始化 搖一搖监听事件
		mShakeListener = new ShakeListener();
		mShakeListener.setOnShakeListener(sakeListener);
		if(app != null){
			// Shake-to-weigh is disabled for baby roles and for users for whom
			// getCurrentUserHasLatin is false.
			if(!app.getCurrentUserHasLatin() || app.getCurrentRole().isBaby()){
				mShakeListener.stop();
			}
		}

		CheckUpdateApp checkUpdateApp = new CheckUpdateApp(getFinalActivity(),false);
		checkUpdateApp.checkVerson();

		// BluetoothManager is available from API 18. Older devices fall back to the default
		// adapter.
		if(Build.VERSION.SDK_INT >= 18){
			final BluetoothManager bluetoothManager = (BluetoothManager) getFinalActivity().getSystemService(Context.BLUETOOTH_SERVICE);
			mBtAdapter = bluetoothManager.getAdapter();
		}else{
			mBtAdapter = BluetoothAdapter.getDefaultAdapter();
		}

		model = new DynamicFragmentModel(
				getFinalActivity().getApplicationContext(), onDataChangeListener,getElneriaLoading());


		// 首次进入时为其他角色下载体重数据，只做一次
		boolean b =  (Boolean) SharedPreferenceUtils.getValue(mContext, "intelligent_match_has_ready", "intelligent_match_has_ready"+ app.getUser_id(), Boolean.class);
		// Runs once per user: after the loop the flag is stored under a key that ends in the user
		// id, so a later launch skips the downloads. If the role list is null or empty, the flag
		// is not set and the check repeats on the next launch.
		if(!b){
			ArrayList<RoleEntity> roleEntities = OperationDB_Role.selectAllRoleByUserId(mContext,this.app.getUser_id());
			if(null != roleEntities && roleEntities.size() > 0){

					for(RoleEntity roleEntity: roleEntities){
						// Only the role that is both current and main is skipped; every other role
						// gets its last 30 records downloaded and is marked as downloading under a
						// key that ends in its role id.
						if(roleEntity.getRole_id() ==  this.app.getRole_id() && roleEntity.getRole_id() == this.app.getMainRole().getRole_id()){

						}else{
							model.downloadWeight(mContext,roleEntity.getUser_id(), roleEntity.getRole_id(), 30);
							SharedPreferenceUtils.putValue(mContext, "intelligent_match_in_downloading", "intelligent_match_in_downloading"+roleEntity.getRole_id(), true);
						}
					}
				SharedPreferenceUtils.putValue(mContext, "intelligent_match_has_ready", "intelligent_match_has_ready"+ app.getUser_id(), true);
				}
		}
		// 切换头像
		headSwitchDraweeController = Fresco
				.newDraweeControllerBuilder()
				.setUri(
						Uri.parse("res:///2131231213"))
				.build();
		screenInflater = LayoutInflater.from(getFinalActivity());
		screenShotLayout = (RelativeLayout) screenInflater.inflate(R.layout.screen_shot_bottom_layout, null);
		screenShotTopLayout = (LinearLayout) screenInflater.inflate(R.layout.screen_shot_top_layout, null);

	}

	private PopupWindow screenShotPopWin;
	private RelativeLayout screenShotLayout;
	private SwipeRefreshLayout swipeRefreshLayout;
	public boolean isDelete;

	public boolean isDelete() {
		return isDelete;
	}

	public void setDelete(boolean isDelete) {
		this.isDelete = isDelete;
	}

	public ScreenShotListenManager getManager() {
		return manager;
	}

	private ScreenShotListenManager manager;
	public void initScreenListen() {
		manager = ScreenShotListenManager.newInstance(getFinalActivity());
		manager.setListener(new ScreenShotListenManager.OnScreenShotListener() {
			@Override
			public void onShot(String imagePath) {
				// While isDelete is set, screenshots are ignored. Otherwise any open share popup
				// is replaced by a new one for the latest image path.
				if(!isDelete){
					StatisticsManager.statistics(app, 31700, 31701, 4, "");
					if(screenShotPopWin != null){
						screenShotPopWin.dismiss();
					}
					ElneriaLog.i("devuser", imagePath);
					screenPath = imagePath;
					screenShotPopWin = popwindowUtils.initPopuptWindowScreenShot(new ScreenShareClick());
				}
			}
		});
		// 开启监听模式
		manager.startListen();
	}
	private LayoutInflater screenInflater;
	private LinearLayout screenShotTopLayout;
	private String screenPath;
	private void startService() {
		// The S Health step sync service starts only when step counting is enabled, ModUtils.check
		// passes and the S Health step authorization equals 1. If either of the first two
		// conditions fails, the service is stopped.
		if(SharedPreferenceUtils.isClosedStep(getFinalActivity()) && ModUtils.check(getFinalActivity())){
			StatisticsManager.statistics(app, 20200, 20207, 11, "");
			if (ModUtils.check(getFinalActivity())) {
				if(SharedPreferenceUtils.getS_healthAuth(getFinalActivity(), "samsung_shealth_step_count_key") == 1){
					Intent intent = new Intent(getFinalActivity(),SamsungSynPedometerService.class);
					getFinalActivity().startService(intent);
				}
			}
		}else{
			StatisticsManager.statistics(app, 20200, 20208, 11, "");
			Intent intent = new Intent(getFinalActivity(),SamsungSynPedometerService.class);
			getFinalActivity().stopService(intent);

		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The real view creation is in onCreateView_aroundBody0. This wrapper sends it through the
		// FragmentAspectj advice, and any Throwable from the advice is rethrown unchanged.
		try {
			JoinPoint makeJP = Factory.makeJP(ajc$tjp_0, this, this, new Object[] { inflater, container, savedInstanceState });
			return (View) FragmentAspectj.aspectOf().fragmentOnCreateViewMethod(new DynamicFragment$AjcClosure1(new Object[] { this, inflater, container, savedInstanceState, makeJP}).linkClosureAndJoinPoint(69648));
		} catch (Throwable th) {
			throw rethrow$(th);
		}
	}
	static final View onCreateView_aroundBody0(DynamicFragment dynamicFragment, LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState, JoinPoint joinPoint) {
		ElneriaLog.i("elneria", "Dynamic--onCreateView");

		// The inflated view is cached across view recreation, so it must be detached from any
		// previous parent before it is returned, or adding it to the new container would fail
		// because it already has a parent.
		if (dynamicFragment.v == null) {
			dynamicFragment.v = (ViewGroup) inflater.inflate(R.layout.fragment_dynamic,
					container, false);
		}
		ViewGroup parent = (ViewGroup) dynamicFragment.v.getParent();
		if (parent != null) {
			parent.removeView(dynamicFragment.v);
		}
		dynamicFragment.sharePedo();
		dynamicFragment.disposeFeelConflict();

		dynamicFragment.disposeLongTimeWeigh(dynamicFragment.getFinalActivity(),
				dynamicFragment.app.getCurrentRole().getRole_id());
		return dynamicFragment.v;
	}

	/**
	 * 主角色当天步数达标时打开分享页面
	 */
	private void sharePedo() {
		//检测是否没绑定手机号
		if (android.text.TextUtils.isEmpty(app.getCurrentUser().getPhone_no()) && app.getCurrentRole().getRole_id() == app.getMainRoleId()) {
			Object isJump = SharedPreferenceUtils.getValue(getActivity(), "bind_phone_jump", "bind_phone_jump", Boolean.class);
			boolean isJum = (Boolean) isJump;
			// A main-role user with no phone number sees the step share only when the
			// bind_phone_jump preference is true.
			if (!isJum) {
				return;
			}
		}
		// Today's date as an integer, used both to look up today's pedometer row and as part of
		// the once-per-day share flag key.
		Integer dateToday = Integer.valueOf(DateUtils.getFormatDate(System.currentTimeMillis()));

		Activity activity = getFinalActivity();
		if (activity == null) {
			return;
		}
		if (app == null) {
			return;
		}
		RoleEntity mainRole = app.getMainRole();
		RoleEntity currentRole = app.getCurrentRole();
		if (mainRole == null || currentRole == null) {
			return;
		}
		PedometerDataEntity pedometerEntity = OperationDB_Sport
				.getPedometerDataByRid(activity, mainRole.getRole_id(), dateToday);
		if(pedometerEntity == null ) return;
		long goalStep = pedometerEntity.getGoal_step();
		// A goal of zero or less means no goal is set, so the step count is never compared and the
		// share page never opens.
		if (goalStep <= 0) {
			return;
		}
		boolean isPedoDone = (Boolean) SharedPreferenceUtils
				.getValue(activity, "role_share",
						"pedo_done"
								+ mainRole.getRole_id() + dateToday, Boolean.class);
		// The share page opens at most once per main role per day, because the flag key combines
		// role id and date. It opens only while the main role is current and total steps have
		// reached the goal. The static isShowWindow flag also stops a second popup while one is
		// already shown.
		if (!isPedoDone && SharedPreferenceUtils.isClosedStep(activity)
				&& currentRole.getRole_id() == mainRole.getRole_id()
				&& pedometerEntity.getTotal_step() >= pedometerEntity.getGoal_step() && !ElneriaApplication.isShowWindow) {
			Intent intent = new Intent(activity, ShareAcivity.class);
			intent.putExtra(ShareAcivity.IS_PEDO_DONE, true);
			startActivity(intent);
			SharedPreferenceUtils.putValue(activity, "role_share",
					"pedo_done"
							+ mainRole.getRole_id() + dateToday, true);
			ElneriaApplication.isShowWindow = true;
		}
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		ElneriaLog.i("elneria", "Dynamic--onViewCreate");
		super.onViewCreated(view, savedInstanceState);
		initView(view);
		// The baby-age notice is checked 200 ms after the view is created, on the main looper.
		new Handler(getActivity().getMainLooper()).postDelayed(new Runnable() {
			@Override
			public void run() {
				judgeShowBabyAgeThreeNotify();
			}
		}, 200);
	}

	private RelativeLayout healthReportGuide;
	private void initView(View view) {
		initTopView(view);
		initRecyclerView(view);
		initSwipeRefreshLayout(view);
		// The guide view is looked up in the activity, not in the fragment view, and is given a
		// translucent black background with alpha 120 out of 255.
		healthReportGuide = (RelativeLayout) getActivity().findViewById(R.id.health_report_guide);
		healthReportGuide.setBackgroundColor(Color.BLACK);
		healthReportGuide.getBackground().setAlpha(120);
		refreshOrnamentView(true);


	}

	ShakeListener.OnShakeListener sakeListener = new ShakeListener.OnShakeListener() {
		@Override
		public void onShake() {
			//1秒内不能重复摇一摇
            if(ModUtils.isFastDoubleClick(1000L)){
                return;
            }
            synchronized(this){
                boolean isDownloadDL = SharedPreferenceUtils.getDownloadDeviceListSwitch(mContext);
                // If the device list has been downloaded before, weighing starts at once.
                // Otherwise the list is fetched first, and the result comes back through MyHandler
                // as 4118 or 4119. With no network, the failure dialog is shown directly.
                if(isDownloadDL){
                    goWeigh();
                }else{//还没有获取过设备列表
                    if(NetWorkUtils.isNetworkConnected(mContext)){
                        if(controller != null){
                            showLoading();
                            ((DeviceController)controller).getDeviceList(app.getUser_id());
                        }
                    }else{
                        showGetDeviceListFailedDialog();
                    }
                }
            }
		}
	};

	//------------------------------
	Handler mhandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case 1:
					dissMissLoading();
					break;
				case 100001:
					String path = (String) msg.obj;
					Intent intent = new Intent(getFinalActivity(),ShareToImageAct.class);
					intent.putExtra("shareType", "weightDetailsActShare");
					intent.putExtra("shareParentType", "dynamic");
					intent.putExtra("path", path);
					intent.putExtra("titel", getString(R.string.fenxiang_titel2));
					intent.putExtra("isScreenShot", true);
					intent.putExtra("content", "");
					intent.putExtra("color", 1);
					intent.putExtra(ShareToImageAct.SHARECATEGORY, 0);
					dissMissLoading();

					startActivity(intent);
					break;
				//服务器传回退出用户信息
				case 2:
					StatisticsManager.statistics(app, 20200, 20211, 11, "");
					stopService();
					ElneriaApplication pApp = (ElneriaApplication) getFinalActivity().getApplication();
					// The account name is the phone number, or the email if the phone is empty, or
					// an empty string if both are empty; it selects the config file to clear.
					String userName = pApp.getCurrentUser().getPhone_no().equals("") ? (pApp.getCurrentUser().getEmail().equals("") ? "" : pApp.getCurrentUser().getEmail()) : pApp.getCurrentUser().getPhone_no();
					clearConfigFile(userName);
					break;
				case 1024:
					// Message 1024 ends the pull-to-refresh animation.
					swipeRefreshLayout.setRefreshing(false);
					break;
				//退出用户处理事件
				case 3:
				// Messages 3 and 4 both lead to logout.
				case 4:
					loginOut();
					break;
			}
		}
	};

	private final JsonHttpResponseHandler httpHandler = new JsonHttpResponseHandler() {
		@Override
		public void onFailure(Throwable e, JSONObject response) {
			ElneriaLog.i("http", "失败了:" + response);
			ResponseEntity responseEntity = new ResponseEntity(response);
			Message msg = new Message();
			msg.what = 1;
			// The result code is parsed as an integer, so a non-numeric code throws here. For code
			// 9750, the whole response is sent instead of the message text, unless the message is
			// null.
			msg.arg2 = Integer.parseInt(responseEntity.getResultCode());
			if(msg.arg2 == 9750){
				msg.obj = (responseEntity.getMessage() == null)?"":responseEntity.getResp().toString();
			}else{
				msg.obj = (responseEntity.getMessage() == null)?"":responseEntity.getMessage();
			}
			mhandler.sendMessage(msg);
		}

		@Override
		public void onFailure(Throwable e, String result) {
			ElneriaLog.i("http", "失败了:" + result);
			Message msg = new Message();
			msg.what = 1;
			msg.obj = result;
			mhandler.sendMessage(msg);
		}

		@Override
		public void onSuccess(int statusCode, JSONObject response) {
			ResponseEntity responseEntity = new ResponseEntity(response);
			String method = responseEntity.getMethod();
			ElneriaLog.i("http", "成功:" + responseEntity.toString());
			// Only logout responses are acted on; success replies for any other method are logged
			// and dropped.
			if ("user_logout".equals(method)) {
				Message msg = new Message();
				msg.obj = responseEntity.getMessage();
				msg.what = 2;
				mhandler.sendMessage(msg);
			}
		}
	};

	static {
		ajc$preClinit();
	}

	private static void ajc$preClinit() {
		Factory factory = new Factory("DynamicFragment.java", DynamicFragment.class);
		// These static join points describe onCreateView, onClick and onResume for the aspect
		// runtime. They are built once when the class loads.
		ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onCreateView", "com.milaRio.fragment.DynamicFragment", "android.view.LayoutInflater:android.view.ViewGroup:android.os.Bundle", "inflater:container:savedInstanceState", "", "android.view.View"), 656);
		ajc$tjp_1 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.milaRio.fragment.DynamicFragment", "android.view.View", "v", "", "void"), 3980);
		ajc$tjp_2 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onResume", "com.milaRio.fragment.DynamicFragment", "", "", "", "void"), 4770);
	}
}
