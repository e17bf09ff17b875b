/*
 * Shows one day of pedometer data in a BridgeWebView page loaded from bundled HTML assets: today's
 * page when the intent's key is 1, otherwise a history page for the date carried by the intent's
 * PedometerDataEntity. onCreate reads the extras and roles, builds the title bar and share header,
 * then creates the controller and configures the web view. The data is rendered either straight
 * away from the local database or after the controller's download reports back through the
 * handler. Each render path fills the JSON fields from curTime and the entity, loads the page, and
 * pushes each object to a same-named JavaScript handler.
 */
package com.milaRio.activity.dynamic;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.github.lzyzsd.jsbridge.BridgeHandler;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.github.lzyzsd.jsbridge.DefaultHandler;
import com.milaRio.R;
import com.milaRio.activity.base.ElneriaActivity;
import com.milaRio.activity.trend.TrendAct;
import com.milaRio.app.ElneriaApplication;
import com.milaRio.commonlibrary.log.ElneriaLog;
import com.milaRio.commonlibrary.util.DateUtils;
import com.milaRio.commonlibrary.util.ElneriaToast;
import com.milaRio.controller.BaseController;
import com.milaRio.controller.DynamicController;
import com.milaRio.db.OperationDB_Role;
import com.milaRio.db.OperationDB_Sport;
import com.milaRio.internet.core.HttpUtils;
import com.milaRio.model.dynamic.BodyIndexEntity;
import com.milaRio.model.dynamic.FatBurnItemEntity;
import com.milaRio.model.dynamic.PedometerDataEntity;
import com.milaRio.model.dynamic.ShareEntity;
import com.milaRio.model.dynamic.SportDataEntity;
import com.milaRio.model.login.RoleEntity;
import com.milaRio.model.pedometer.StepHistoryActModel;
import com.milaRio.model.pedometer.TodayDetailsActModel;
import com.milaRio.statistics.StatisticsManager;
import com.milaRio.utils.AppUtil;
import com.milaRio.utils.ModUtils;
import com.milaRio.utils.NetWorkUtils;
import com.milaRio.utils.NumUtils;
import com.milaRio.utils.SharedPreferenceUtils;
import com.milaRio.utils.elneriaShareThread;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 计步详情，详情包括今天详情和历史详情
 */
public class PedometerDetails extends ElneriaActivity implements View.OnClickListener{

	/**
	 * Footer view handed to elneriaShareThread together with the web view and share_top, so the
	 * shared image has a header and footer around the page content.
	 */
	private ViewGroup share_bottom;
	private RelativeLayout share_top;
	private TextView middleTextView;  //标题栏的文字
	private TextView titleImageLeft; //左边图标
	private TextView titleImageRight;
	private RelativeLayout mTitleLayout;  //标题栏
	private BridgeWebView webView;
	private StepHistoryActModel historyModel; //历史详情
	private TodayDetailsActModel todayModel;
	
	private BaseController controller;
	
	private String doctorAnalyseInfo,doctorAnalyseTitle; //医生的建议和标题
	private int key; //1：今日计步，其他：历史记录
	
	/**
	 * The day's step summary from the intent; getLocal_date() is an int in yyyyMMdd form and is
	 * read by the title, the share header, the share button and every data builder.
	 */
	private PedometerDataEntity entity;
	
	int RESULT_CODE = 0;
	
	private RoleEntity role;
	private BodyIndexEntity body;
	/**
	 * For today it is the current time, set in initData; for history it is the start of the
	 * entity's day, set in initHistroryData, so every range query is derived from it.
	 */
	private long curTime; //计算用的时间戳
	
	/**
	 * Each object is built by an init method and sent to the page handler of the matching name
	 * (stepToday, stepTime, stepAmount, doctor).
	 */
	private JSONObject dataStepToday,dataStepTime,dataStepAmount,doctorInfo;
	
	/**
	 * Count of sport segments found for the shown day; the history builder reuses it despite the
	 * name.
	 */
	private int fatburnCountToday;
	private ArrayList<FatBurnItemEntity> fatburnList;
	
	private RelativeLayout noNetworkLayout;
	private TextView reloadBtn;
	
	private ElneriaApplication app;
	
	
	/**
	 * Message 4096 from the controller means the step download finished. It loads the today view
	 * or the history view according to the key.
	 */
	@SuppressLint("HandlerLeak")
	private final Handler handler = new Handler(){ //下载完成后加载数据
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Only this message value triggers rendering; any other value is ignored.
			case 4096:
				if(key==1){
					initData();
				}else{
					initHistroryData();
				}
				break;
			}
		};
	};
	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.win_pedometer_details);
		
		app = AppUtil.getApp(this);
		
		// A missing extra gives 0, which selects the history path everywhere key is tested.
		key = getIntent().getIntExtra("key", 0);
		
		role = app.getMainRole();
		body = app.getTodayBody();
		
		if(getIntent()!=null){
			doctorAnalyseInfo = getIntent().getStringExtra("analyseInfo");
			doctorAnalyseTitle = getIntent().getStringExtra("analyseTitle");
			entity = (PedometerDataEntity)getIntent().getSerializableExtra("entity");
		}
		
		// Runs after the extras are read because the history title and the share button both
		// format entity's local_date.
		setTitle();
		
		
		// The controller must exist before initViews, which may start the download on it.
		initController();
		initViews();
	}
	
	@Override
	protected void setTitle() {
		mTitleLayout = (RelativeLayout) findViewById(R.id.pedometer_details_titelayout);
		mTitleLayout.setBackgroundResource(R.color.title_background_color);
		
		middleTextView = (TextView) findViewById(R.id.title_middle);
		ModUtils.setTypeface(PedometerDetails.this,middleTextView, "Medium.otf");
		
		// The history title parses local_date as yyyyMMdd into a timestamp and reformats it as
		// month and day for the string resource's placeholder.
		if(getIntent().getIntExtra("key", 0)==1){
			middleTextView.setText(getString(R.string.pedometer_details_title));
		}else{
			middleTextView.setText(String.format(getString(R.string.pedometer_history_title), DateUtils.changeTimeStampToFormatTime(DateUtils.changeFormatTimeToTimeStamp(String.valueOf(entity.getLocal_date()), "yyyyMMdd"), "MM月dd日")));
		}
		
		titleImageLeft = (TextView) findViewById(R.id.title_left);
		titleImageLeft.setBackgroundResource(R.drawable.icon_back_black);
		titleImageLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Only taps that ModUtils.isFastDoubleClick(1000) lets through log the statistics
				// event and close the screen.
				if (!ModUtils.isFastDoubleClick(1000)) {
					StatisticsManager.statistics((ElneriaApplication)getApplicationContext(), 30600, 30601, 1, "");
					finish();
				}
			}
		});
		
		titleImageRight = (TextView) findViewById(R.id.title_right);
		titleImageRight.setBackgroundResource(R.drawable.icon_share_black);
		titleImageRight.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				StatisticsManager.statistics((ElneriaApplication)getApplicationContext(), 30600, 30602, 1, "");
				
				// The share flags whether the shown day is today, and captures the web view
				// between share_top and share_bottom on the given background colour.
				long shareTime = DateUtils.getDateStringToLong("yyyyMMdd", Integer.toString(entity.getLocal_date()));
				ShareEntity shareEntity = new ShareEntity("","",2,DateUtils.isToday(shareTime));
				new elneriaShareThread(PedometerDetails.this,shareEntity,getElneriaLoading()).shareNotOnThread((View)webView,share_top,share_bottom,Color.parseColor("#2f2f57"));
			}
		});
	}

	/**
	 * Latest upload callback that the page passes to openFileChooser.
	 */
	ValueCallback<Uri> mUploadMessage;
	@Override
	protected void initViews() {
		
		noNetworkLayout = (RelativeLayout) findViewById(R.id.no_network_layout);
		noNetworkLayout.setOnClickListener(PedometerDetails.this);
		reloadBtn = (TextView) findViewById(R.id.no_network_btn);
		reloadBtn.setOnClickListener(PedometerDetails.this);
		
		webView = (BridgeWebView) findViewById(R.id.pedometer_details_webview);
		WebSettings websettings  = webView.getSettings();
		websettings.setJavaScriptEnabled(true);//设置js可以访问
		websettings.setJavaScriptCanOpenWindowsAutomatically(true);
		websettings.setBlockNetworkImage(false);//解决图片不显示  
        websettings.setUseWideViewPort(true);//设置此属性，可任意比例缩放。
        websettings.setLoadWithOverviewMode(true);
        websettings.setSupportZoom(true); //支持缩放
        websettings.setBuiltInZoomControls(true); //设置内置的缩放控件。
		// The default bridge handler receives page messages that name no registered handler.
		webView.setDefaultHandler(new DefaultHandler()); 
		
		websettings.setCacheMode(WebSettings.LOAD_DEFAULT);// 设置加载模式  
        websettings.setDomStorageEnabled(true);  
        websettings.setRenderPriority(WebSettings.RenderPriority.HIGH); //提高渲染优先级
        
        String appCacheDir = this.getApplicationContext().getCacheDir().getAbsolutePath(); 
		// 1024*1024*8 = 8,388,608 bytes of application cache, stored in the app's cache directory.
		websettings.setAppCacheMaxSize(1024*1024*8);
		websettings.setAppCachePath(appCacheDir);
		websettings.setAllowFileAccess(true); //设置可以访问文件
		websettings.setAppCacheEnabled(true); //设置启用应用程序缓存API
		
        webView.setDefaultHandler(new DefaultHandler()); 
        // The two- and three-argument openFileChooser forms both delegate to the one-argument
        // form, which only stores the callback.
        webView.setWebChromeClient(new WebChromeClient(){        
        	//浏览器上传按钮的方法
           public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {  
               openFileChooser(uploadMsg);  
           }  
           public void openFileChooser(ValueCallback<Uri> uploadMsg,  
                   String acceptType, String capture) {  
               openFileChooser(uploadMsg);  
           }
            public void openFileChooser(ValueCallback<Uri> uploadMsg) {  
            	mUploadMessage = uploadMsg;
           }
        });
        // Page-triggered handler: logs a statistics event, opens TrendAct with trendType 4, then
        // echoes the received data back to the page.
        webView.registerHandler("gotoStepTrendView", new BridgeHandler(){

			@Override
			public void handler(String data, CallBackFunction function) {
				StatisticsManager.statistics((ElneriaApplication)getApplicationContext(),
						30600, 30603, 1,"");
				Intent trendIntent = new Intent(PedometerDetails.this,TrendAct.class); // 进到趋势图
				trendIntent.putExtra("trendType", 4);
				startActivity(trendIntent);
				function.onCallBack(data);
			}
        });

        // Runs before the network check so the share header is filled even when offline.
        initShare();
        
        // When offline, the page is hidden behind the no-network layout; its reload button repeats
        // the choice below in onClick.
        if(!NetWorkUtils.isNetworkConnected(this)){
			webView.setVisibility(View.GONE);
			noNetworkLayout.setVisibility(View.VISIBLE);
		}else{
			// The step and sport data is downloaded once per role, tracked by the
			// "is_download_step" preference keyed by role id. Until then the controller downloads
			// first and the handler renders the view when it is done; afterwards the view renders
			// straight from the local database.
			if((boolean)SharedPreferenceUtils.getValue(PedometerDetails.this,"is_download_step","" + app.getCurrentRole().getRole_id(),Boolean.class) != true){
				((DynamicController)controller).downloadStepSport(PedometerDetails.this);
			}else{
				if(getIntent().getIntExtra("key", 0)==1){
					initData();
				}else{
					initHistroryData();
				}
			}
		}
        
        
	}
	
	private void initShare(){
		share_top = (RelativeLayout) findViewById(R.id.share_top);
		share_bottom = (ViewGroup) findViewById(R.id.share_bottom);
		SimpleDraweeView share_headimg = (SimpleDraweeView) findViewById(R.id.share_headimg);
		// This local role is the current role from mApp, used only for the share header; the role
		// field holds the main role.
		RoleEntity role = mApp.getCurrentRole();
		
		ModUtils.initHeadImage(mApp,share_headimg,role.getHead_portrait_url(),role.getSex());
		
		TextView share_name = (TextView) findViewById(R.id.share_name);
		TextView share_time = (TextView) findViewById(R.id.share_time);
		TextView share_celiang = (TextView) findViewById(R.id.share_celiang);
		// A role with remote_user_id above 0 shows its remark name; otherwise it shows its own
		// name.
		share_name.setText(role.getRemote_user_id() > 0 ? role.getRemark_name() : role.getName());
		
		long shareTime = DateUtils.getDateStringToLong("yyyyMMdd", Integer.toString(entity.getLocal_date()));
		
		// Today's share time includes hours and minutes of now; a history share shows only the
		// day.
		if(key == 1){
			share_time.setText(DateUtils.changeTimeStampToFormatTime(System.currentTimeMillis(),"M月d日 HH:mm"));
		}else{
			share_time.setText(DateUtils.changeTimeStampToFormatTime(shareTime,"M月d日"));
		}
		
		share_celiang.setText(getString(R.string.share_bg_buxing));
	}
	
	@Override
	protected void releaseImg() {
		
	}

	@Override
	protected void initData() {
		
		// todayModel must be built before initStepTimeData, which reads its burn-time string, and
		// curTime before all builders.
		todayModel = new TodayDetailsActModel(this,role,body,entity);
		curTime = System.currentTimeMillis();
		initDoctorInfo();
		initStepTodayData();
		initStepTimeData();
		initStepAmountData();
		
		// Hides the loading indicator, which the controller received in initController.
		dissMissLoading();
		
		// All four payloads are built before the page loads, so each callHandler sends finished
		// JSON; the callbacks only log.
		webView.loadUrl("file:///android_asset/stepindex.html");
		webView.callHandler("stepToday", dataStepToday.toString(),new CallBackFunction(){

			@Override
			public void onCallBack(String data) {
				ElneriaLog.i("elneria","--->>>>datadata");
			}
		 });
		
		webView.callHandler("stepTime", dataStepTime.toString(),new CallBackFunction(){

			@Override
			public void onCallBack(String data) {
				ElneriaLog.i("elneria","--->>>>datadata");
			}
		 });
		
		webView.callHandler("stepAmount", dataStepAmount.toString(),new CallBackFunction(){

			@Override
			public void onCallBack(String data) {
				ElneriaLog.i("elneria","--->>>>datadata");
			}
		 });
		
		webView.callHandler("doctor", doctorInfo.toString(),new CallBackFunction(){

			@Override
			public void onCallBack(String data) {
				ElneriaLog.i("elneria","--->>>>datadata");
			}
		 });
		
		
	}
	
	/**
	 * The history page gets only the summary and segment payloads; doctor advice and weekly
	 * amounts are not built here.
	 */
	protected void initHistroryData(){
		
		historyModel = new StepHistoryActModel(this,role,DateUtils.changeFormatTimeToTimeStamp(String.valueOf(entity.getLocal_date()), "yyyyMMdd"));
		// Parsing the yyyyMMdd date gives the start of that day, so the segment query covers the
		// whole day.
		curTime = DateUtils.changeFormatTimeToTimeStamp(String.valueOf(entity.getLocal_date()), "yyyyMMdd");
		initStepHistroyData();
		initStepTimeHistoryData();
		
		webView.loadUrl("file:///android_asset/stephistory.html");
		webView.callHandler("stepToday", dataStepToday.toString(),new CallBackFunction(){

			@Override
			public void onCallBack(String data) {
				ElneriaLog.i("elneria","--->>>>datadata");
			}
		 });
		
		webView.callHandler("stepTime", dataStepTime.toString(),new CallBackFunction(){

			@Override
			public void onCallBack(String data) {
				ElneriaLog.i("elneria","--->>>>datadata");
			}
		 });
	}
	
	/**
	 * Works like initStepTodayData, but the goal is the entity's stored goal when positive, else
	 * the role's goal; the fixed 8000 applies only when the role's goal is not positive.
	 */
	private void initStepHistroyData(){
		int cDate = Integer.parseInt(DateUtils.changeTimeStampToFormatTime(curTime, "yyyyMMdd"));	
		
		try {
			dataStepToday = new JSONObject();

			if(entity!=null){
				ElneriaLog.i("qianmo2", "initStepTodyData---total_step=" + entity.getTotal_step());
				
				dataStepToday.put("nowstep", entity.getTotal_step());
				
				if(role.getGoal_step()>0) {
					// Percent is steps over goal times 100, rounded half up, with no cap: 5,333
					// steps of 8,000 gives 66.66 and yields 67, while 12,000 of 8,000 yields 150.
					dataStepToday.put("stepPercent", new BigDecimal(((float)entity.getTotal_step()/(entity.getGoal_step()>0?entity.getGoal_step():role.getGoal_step())) * 100f).setScale(0, BigDecimal.ROUND_HALF_UP).intValue());
                                dataStepToday.put("stepTotal",  (entity.getGoal_step()>0?entity.getGoal_step():role.getGoal_step()));
				} else {
					dataStepToday.put("stepPercent", new BigDecimal(((float)entity.getTotal_step() / 8000) * 100f).setScale(0, BigDecimal.ROUND_HALF_UP).intValue());
					dataStepToday.put("stepTotal", 8000);
				}
				dataStepToday.put("stepMin", "" + NumUtils.roundFloatToInt(entity.getTotal_sport_time()));
				dataStepToday.put("stepKm", ModUtils.toFloat(entity.getTotal_mileage()));
				dataStepToday.put("stepKcal", "" + NumUtils.roundFloatToInt(entity.getTotal_calorie()));
				
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Returns 1 when o1 ends no later than o2, so segments that end later sort first and the list
	 * shows the most recent activity at the top.
	 */
	public final Comparator<SportDataEntity> GOODS_BY_INDATE = new Comparator<SportDataEntity>() {
		@Override
		public int compare(SportDataEntity o1, SportDataEntity o2) {
			int flag = -1;
			try {
				flag = o1.getEnd_time()<=o2.getEnd_time() ? 1 : -1;
			} catch (Exception e) {
				e.printStackTrace();
			}
			return flag;
		}
	};
	
	@Override
	protected void releaseVariable() {
		((DynamicController)controller).clearMessage();
	}

	@Override
	protected void initEvents() {
		
	}

	@Override
	protected void initController() {
		// The controller gets this screen's handler, so a finished download posts back here and
		// triggers rendering.
		controller = new DynamicController(this, handler, getElneriaLoading());
	}

	/**
	 * Without both analysis extras the doctor payload stays an empty object; when present, status
	 * 1 or 3 reflects connectivity at build time.
	 */
	private void initDoctorInfo(){
		doctorInfo = new JSONObject();
		
		try {
			if(doctorAnalyseInfo!=null&&doctorAnalyseTitle!=null){
				if(!HttpUtils.isNetworkConnected(this)){
					doctorInfo.put("status", 1); //无网络
				}else{
					doctorInfo.put("status", 3); //有信息
				}
				doctorInfo.put("title", doctorAnalyseTitle);
				doctorInfo.put("info", doctorAnalyseInfo);
			}
		} catch (JSONException e) {

		}
		
	}
	
	private void initStepTodayData(){
		int cDate = Integer.parseInt(DateUtils.changeTimeStampToFormatTime(curTime, "yyyyMMdd"));	
		// The goal is read from the database for the main role; a value of 0 or less falls back to
		// 8000, e.g. 4,000 steps gives stepPercent 50 and stepTotal 8000.
		int goal = OperationDB_Role.selectRoleGoalStep(PedometerDetails.this, app.getMainRole().getRole_id());

		
		try {
			dataStepToday = new JSONObject();

			// With a null entity the page receives an empty object.
			if(entity!=null){
				ElneriaLog.i("qianmo2", "initStepTodyData---total_step=" + entity.getTotal_step());
				
				dataStepToday.put("nowstep", entity.getTotal_step());
				
				if(goal>0) {
					dataStepToday.put("stepPercent", new BigDecimal(((float)entity.getTotal_step()/goal) * 100f).setScale(0, BigDecimal.ROUND_HALF_UP).intValue());
					dataStepToday.put("stepTotal", goal);
				} else {
					dataStepToday.put("stepPercent", new BigDecimal(((float)entity.getTotal_step() / 8000) * 100f).setScale(0, BigDecimal.ROUND_HALF_UP).intValue());
					dataStepToday.put("stepTotal", 8000);
				}
				dataStepToday.put("stepMin", "" + NumUtils.roundFloatToInt(entity.getTotal_sport_time()));
				dataStepToday.put("stepKm", ModUtils.toFloat(entity.getTotal_mileage()));
				dataStepToday.put("stepKcal", "" + NumUtils.roundFloatToInt(entity.getTotal_calorie()));
				
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		
	}
	
	private void initStepTimeData(){
		
		JSONArray list = null;
		
		List<JSONObject> jsonList = new ArrayList<JSONObject>();
		fatburnList = new ArrayList<FatBurnItemEntity>();
		
		long calculateTime[] = DateUtils.getDayStartTimeAndEndTimeByTimestamp(curTime);
		// Today's segments run from the start of the day only up to curTime, unlike the history
		// builder, which uses the whole day.
		ArrayList<SportDataEntity> fatBurnListToday = OperationDB_Sport.getFatBurnListDuringPeriod(this, role.getRole_id(),calculateTime[0],curTime);
		
		System.setProperty("java.util.Arrays.useLegacyMergeSort", "true");
		Collections.sort(fatBurnListToday,GOODS_BY_INDATE); // 按时间排序
		
		fatburnCountToday = fatBurnListToday.size();
		
		try {
		
		 if(fatburnCountToday>0){
			 JSONObject o;
			 JSONObject dataObj;
			 for(int i=0;i<fatburnCountToday;i++){
				 o = new JSONObject();
				 dataObj = fatBurnListToday.get(i).getDataJsonObject();
		    	    
		    	String start = DateUtils.getLongTimeToDateTime(fatBurnListToday.get(i).getStart_time());
		    	String end = DateUtils.getLongTimeToDateTime(fatBurnListToday.get(i).getEnd_time());
		    	
		    	// motion_type 1 maps to status 1 with walk time, 2 to status 2 with run time, 4 to
		    	// status 3 with both; any other type gets no status or durations but still gets
		    	// the common fields below.
		    	switch(dataObj.getInt("motion_type")){
				 case 1:
					 o.put("status", 1);
					 o.put("stepTimeLength", dataObj.getInt("walk_time"));
					 break;
				 case 2:
					 o.put("status", 2);
					 o.put("runTimeLength", dataObj.getInt("run_time"));
					 break;
				 case 4:
					 o.put("status", 3);
					 o.put("stepTimeLength", dataObj.getInt("walk_time"));
					 o.put("runTimeLength", dataObj.getInt("run_time"));
					 break;
				 default:
					break;
				}
		    	o.put("stepTimeMin", start + " - " +end);
    	    	o.put("stepTimeStep", dataObj.getInt("sport_step"));
    	    	// Distance comes from the record's millage value as formatted by
    	    	// ModUtils.caclutSaveOnePoint and is sent as a string.
    	    	o.put("stepTimeKm", "" + ModUtils.caclutSaveOnePoint(dataObj.getDouble("millage")));
    	    	o.put("stepTimeKcal", dataObj.getInt("calorie"));
    	    	
    	    	jsonList.add(o);
			 } 
			 
		    	list = new JSONArray(jsonList); 
		    	dataStepTime = new JSONObject();
		    	dataStepTime.put("stepTime", list);
		    	dataStepTime.put("stepTimeTotal",fatburnCountToday);
		    	dataStepTime.put("stepTimeStr",todayModel.getBurnTimeString()[0]);
		 }else{
			 list = new JSONArray(jsonList); 
		    	dataStepTime = new JSONObject();
		    	dataStepTime.put("stepTime", list);
		 }
		
		} catch (Exception e) {
			e.printStackTrace();
		}
	
	}
	
	private void initStepTimeHistoryData(){
		
		JSONArray list = null;
		
		List<JSONObject> jsonList = new ArrayList<JSONObject>();
		fatburnList = new ArrayList<FatBurnItemEntity>();
    	
		long calculateTime[] = DateUtils.getDayStartTimeAndEndTimeByTimestamp(curTime);
		// Queries the whole day, from its start to its end, for the history date.
		ArrayList<SportDataEntity> fatBurnListDay = OperationDB_Sport.getFatBurnListDuringPeriod(this, role.getRole_id(),calculateTime[0],calculateTime[1]);
		
		System.setProperty("java.util.Arrays.useLegacyMergeSort", "true");
		Collections.sort(fatBurnListDay,GOODS_BY_INDATE); // 按时间排序
		
		fatburnCountToday = fatBurnListDay.size();
		
		try {
			
			 if(fatburnCountToday>0){
				 JSONObject o;
				 JSONObject dataObj;
				 for(int i=0;i<fatburnCountToday;i++){
					 o = new JSONObject();
					 dataObj = fatBurnListDay.get(i).getDataJsonObject();
			    	    
			    	String start = DateUtils.getLongTimeToDateTime(fatBurnListDay.get(i).getStart_time());
			    	String end = DateUtils.getLongTimeToDateTime(fatBurnListDay.get(i).getEnd_time());
			    	
			    	switch(dataObj.getInt("motion_type")){
					 case 1:
						 o.put("status", 1);
						 o.put("stepTimeLength", dataObj.getInt("walk_time"));
						 break;
					 case 2:
						 o.put("status", 2);
						 o.put("runTimeLength", dataObj.getInt("run_time"));
						 break;
					 case 4:
						 o.put("status", 3);
						 o.put("stepTimeLength", dataObj.getInt("walk_time"));
						 o.put("runTimeLength", dataObj.getInt("run_time"));
						 break;
					 default:
						break;
					}
			    	o.put("stepTimeMin", start + " - " +end);
	    	    	o.put("stepTimeStep", dataObj.getInt("sport_step"));
	    	    	o.put("stepTimeKm", "" + ModUtils.caclutSaveOnePoint(dataObj.getDouble("millage")));
	    	    	o.put("stepTimeKcal", dataObj.getInt("calorie"));
	    	    	
	    	    	jsonList.add(o);
				 } 
				 
			    	list = new JSONArray(jsonList); 
			    	dataStepTime = new JSONObject();
			    	dataStepTime.put("stepTime", list);
			    	dataStepTime.put("stepTimeTotal",fatburnCountToday);
			    	dataStepTime.put("stepTimeStr",historyModel.getBurnFatTimeString());
			 } else {
				 list = new JSONArray(jsonList); 
			    	dataStepTime = new JSONObject();
			    	dataStepTime.put("stepTime", list);
			    	dataStepTime.put("stepTimeTotal",0);
			 }
		
		} catch (Exception e) {
			e.printStackTrace();
		}
	
	}
	
	private void initStepAmountData(){
		
		// Starts at the first day of curTime's week and walks seven days, adding one step value
		// per day to the list.
		long calculateTime[] = DateUtils.getWeekStartTimeAndEndTimeByTimeStamp(curTime);
		try {
			JSONArray list = new JSONArray();
			int cDate;
			
			PedometerDataEntity data;
			for(int i=0;i<7;i++){ //每周七天
				cDate = Integer.parseInt(DateUtils.changeTimeStampToFormatTime(calculateTime[0], "yyyyMMdd"));
				// Recomputes the day range for the current date; only index 0 is advanced
				// afterwards, so the walk moves one day per iteration.
				calculateTime = DateUtils.getDayStartTimeAndEndTimeByTimestamp(calculateTime[0]);
				data = OperationDB_Sport.getPedometerDataByRid(this, role.getRole_id(), cDate);
				// A day with no record sends 0 if it is before the entity's date and -1 on or
				// after it, e.g. with the entity on a Wednesday an empty Monday gives 0 and an
				// empty Friday gives -1.
				if (data == null) 
					list.put(cDate < entity.getLocal_date() ? 0 : -1);
				else
					list.put(cDate != entity.getLocal_date() ? data.getTotal_step() : entity.getTotal_step());
				
				calculateTime[0] = DateUtils.getTheSecondDayDate(calculateTime[0]);
			}
			dataStepAmount = new JSONObject();
			dataStepAmount.put("step", list);
			
			// The target is the role's goal when positive, else 8000, and is omitted when role is
			// null.
			if(role!=null){
				if(role.getGoal_step() > 0){
					dataStepAmount.put("target", role.getGoal_step());
				} else{
					dataStepAmount.put("target", 8000);
				}
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
	}

	@Override
	public void onClick(View v) {
		// Rapid repeat taps are dropped before any view is handled.
		if (ModUtils.isFastDoubleClick())
			return;
		switch (v.getId()) {
		case R.id.no_network_btn:
			// Retry shows a toast while still offline; once online it restores the web view and
			// repeats the render-or-download choice made in initViews.
			if (!HttpUtils.isNetworkConnected(this)) {
				ElneriaToast.showToast(this, R.string.toast_no_network);
			}else{
				webView.setVisibility(View.VISIBLE);
				noNetworkLayout.setVisibility(View.GONE);
				if((boolean)SharedPreferenceUtils.getValue(PedometerDetails.this,"is_download_step","" + app.getCurrentRole().getRole_id(),Boolean.class) == true){
					if(getIntent().getIntExtra("key", 0)==1){
						initData();
					}else{
						initHistroryData();
					}
				}else{
					((DynamicController)controller).downloadStepSport(PedometerDetails.this);
				}
			}
			break;
	}
	}

}
