/*
 * Shows the detailed body-composition report for one measurement of a role and lets the user
 * expand items, share the report as an image or delete the record. On start the activity checks
 * whether the record already has a server id; if not it uploads the record first, and the upload
 * reply then triggers the analysis request, while an uploaded record is drawn from a cached
 * analysis reply or fetched fresh. Every server reply arrives in one JSON handler that routes by
 * method name into handleSuccess, refreshView, the milestone list and the local cache, sharing
 * fields such as currentBody, cacheShfName, model and data. The analysis becomes a list of header,
 * divider and item rows sorted into three section lists, each item an accordion panel toggled by
 * ViewExpandAnimation. Deletion and closing are coordinated through DynamicDataChange
 * notifications seen by watcher, and releaseVariable nulls app so that late network or share
 * callbacks return early.
 */
package com.milaRio.activity.dynamic;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.milaRio.R;
import com.milaRio.activity.base.ElneriaActivity;
import com.milaRio.activity.common.CommonDialogAct;
import com.milaRio.activity.discovery.DiscoveryWebView;
import com.milaRio.activity.settings.GoalSettingAct;
import com.milaRio.activity.share.ShareToImageAct;
import com.milaRio.app.ElneriaApplication;
import com.milaRio.commonlibrary.internet.core.RequestEntity;
import com.milaRio.commonlibrary.internet.core.ResponseEntity;
import com.milaRio.commonlibrary.log.ElneriaLog;
import com.milaRio.commonlibrary.util.DateUtils;
import com.milaRio.commonlibrary.util.ElneriaToast;
import com.milaRio.controller.BaseController;
import com.milaRio.controller.DynamicController;
import com.milaRio.db.OperationDB;
import com.milaRio.db.OperationDB_BodyIndex;
import com.milaRio.db.OperationDB_Role;
import com.milaRio.db.OperationDB_User;
import com.milaRio.internet.core.HttpUtils;
import com.milaRio.internet.http.JsonHttpResponseHandler;
import com.milaRio.model.dynamic.BodyCompositionAnalysisModel;
import com.milaRio.model.dynamic.BodyIndexEntity;
import com.milaRio.model.dynamic.BodyTypeArray;
import com.milaRio.model.dynamic.ComponentBodyTypeEnum;
import com.milaRio.model.dynamic.DeleteBodyIndexEntity;
import com.milaRio.model.dynamic.LandmarkIconEntity;
import com.milaRio.model.dynamic.MilestoneModel;
import com.milaRio.model.dynamic.ReportEntity;
import com.milaRio.model.dynamic.TimeLineEntity;
import com.milaRio.model.login.RoleEntity;
import com.milaRio.model.login.UpgradeVersionInfo;
import com.milaRio.model.login.UserEntity;
import com.milaRio.model.theme.ThemeModel;
import com.milaRio.model.weight.BodyCompositionSectionGlobal;
import com.milaRio.model.weight.ContrastAnalyzeEntity;
import com.milaRio.observable.dynamic.DynamicDataChange;
import com.milaRio.observable.dynamic.DynamicDataWatcher;
import com.milaRio.recyclerview.tools.ViewExpandAnimation;
import com.milaRio.statistics.StatisticsManager;
import com.milaRio.theme.ThemeManager;
import com.milaRio.utils.AppUtil;
import com.milaRio.utils.ModUtils;
import com.milaRio.utils.NumUtils;
import com.milaRio.utils.SharedPreferenceUtils;
import com.milaRio.utils.StatisticsUtils;
import com.milaRio.utils.SuperPropertiesUtils;
import com.milaRio.utils.WebViewUtils;
import com.milaRio.utils.elneriaShareThread;
import com.milaRio.widget.dialog.DialogFactory;
import com.milaRio.widget.dynamic.HorzhiLine;
import com.milaRio.widget.dynamic.OnSizeChangedListener;
import com.milaRio.widget.dynamic.WeightDetailsScrollView;
import com.milaRio.widget.dynamic.WeightHengTiao;
import com.milaRio.widget.dynamic.widgetAddView;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Observable;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity for one measurement record. It listens to its own clicks, to size changes of the
 * expanding doctor-comment block (onSizeChanged) and to scroll offsets of the custom scroll view
 * (onScroll), which drive the fading top bar.
 */
public class WeightClaimNoFirstDetails extends ElneriaActivity implements OnClickListener, 
				OnSizeChangedListener, WeightDetailsScrollView.OnScrollListener{
	
	/**
	 * Application object; set in onCreate and nulled in releaseVariable. The network handler and
	 * the share handler both return at once while it is null, so this doubles as an "activity
	 * still alive" flag.
	 */
	private ElneriaApplication app;
	//屏幕宽度
	private int nowWidth=480;
	//屏幕高度
	private int nowHeight=800;
	//dip  与像素换算 
	private float mDensity = 0;
	//弹出报告或者详情的布局
	private LinearLayout weightDetailsList;
	/**
	 * Bar widget of the BMI row, bound in invitBmi and filled from the BMI report.
	 */
	private WeightHengTiao hengtiao;
	//六个层次的数据
	ArrayList<Object> data;
	//各层次参差不齐的几个布局
	private LinearLayout globalLayout,weidabiaoLinearList,yajiankangLinearList,yidabiaoLinearList;
	//全局layout
	private LinearLayout weight_no_first_global_lay;
	/**
	 * Helper that appends message lines under an item; a new instance is made for each inflated
	 * row in invitItem and in invitMuscleMassReport.
	 */
	widgetAddView wigeht;
	//删除按钮
	private ImageView delete;
	//身体成分项总布局
	private RelativeLayout itemGlobalLayout;
	/**
	 * bodyAgeLayout carries a "open"/"close" string tag that onClick reads to decide whether the
	 * body-age remark is shown.
	 */
	private LinearLayout bodyAgeLayout, body_age_remind_layout;
	private RelativeLayout body_age_hanler;
	private ImageView body_age_arrow;
	private TextView body_age_value;
	private ReportEntity bodyAgeEntity;
	//load fail view
	private RelativeLayout requestFailLayout, noNetworkCompareLayout, noNetworkCommentLayout;
	//时间
	private TextView time;
	//身材级别
	private TextView bodyTypeTextView;
	//身材级别图
	private ImageView bodyTypeImg;
	//评分
	private TextView scoreTextView, scoreUnitTextView;
	//身体成分简介
	private TextView bodyItemDesc;
	/**
	 * Body shape level from the "reports" object; onClick resets anything outside 1..9 to 5 before
	 * passing it to the dialog.
	 */
	private int bodyType;
	private String bodyTypeContent;
	
	private RelativeLayout compareLayout;
	/**
	 * Created in initController with the share handler and loading view; it is not read again in
	 * this class.
	 */
	private BaseController controller;
	
	//简介页面
	private String url;
	//两个折叠项
	private ImageView arrow;
	/**
	 * Collapsible doctor-comment body; its tag is "open" or "close" and is flipped together with
	 * the arrow icon.
	 */
	private LinearLayout doctorCommentLayout;
	private LinearLayout goSettingGoalLayout;
	/**
	 * Cached in onWindowFocusChanged together with the other heights below; all of them stay 0
	 * until the window first gains focus after layout.
	 */
	private int goSettingGoalLayoutHeight;
	//比对结果里面的一段文字
	private TextView tv_nofirst_change;
	private TextView tv_doctor_info1;
	private TextView weight_compare_title;
	private View weight_nofirst_devision_line;
	private TextView doctor_info;
	private SimpleDraweeView weight_change_icon;
	//医生的图像
	private SimpleDraweeView doctor_compare_comment;
	/**
	 * Two loading images whose backgrounds are AnimationDrawables, started when a retry begins and
	 * stopped in refreshView.
	 */
	private ImageView weight_compare_progressbar, weight_comment_progressbar;	
	/**加载图片**/
	private AnimationDrawable animationDrawableCompare;
	private AnimationDrawable animationDrawableComment;
	
	/**
	 * Heights captured when the window gains focus; reading them earlier yields 0.
	 */
	private int compareHeight;
	private int itemGlobalLayoutHeight;
	private int titleHeight;
	private int doctorGlobalHeight;
	
	private RelativeLayout doctor_comment_title_layout, doctorCommentDetails, childrenNotifyTips;
	private RelativeLayout doctorCommentGlobalLayout;
	
	private RelativeLayout mTitleLayout;
	private WeightDetailsScrollView scrollView;
	/**
	 * Last height reported by the expanding block through onSizeChanged; the open and close
	 * animations slide the doctor comment by this many pixels.
	 */
	private int mExpandedHeight;
	private ImageView closeNotify;
	
	/**
	 * Measurement shown on this screen, passed in by the caller; its server id is refreshed by
	 * isUploaded and by upload replies.
	 */
	private BodyIndexEntity currentBody;
	/**
	 * Role that owns the measurement; taken from the intent or, if absent, loaded from the
	 * database by the record's role id.
	 */
	private RoleEntity currentRole;

	// 医生评论
	private ImageView iv_guess_food_img, iv_guess_sport_img, iv_advise_food_img,
		iv_advise_sport_img, iv_nofirst_doctorimg;
	private TextView tv_guess_food_title, tv_guess_sport_title, tv_advise_food_title,
		tv_advise_sport_title,tv_guess_sport_info,
	    tv_guess_food_info, tv_advise_food_info, tv_advise_sport_info;
	private TextView noNetworkCommentTv, no_network_tv;
	private TextView commentTip;
	private TextView goalAdvise;
	/**
	 * Suggested goal weight parsed from the analysis reply when "showSetGoal" is "T", handed to
	 * the goal screen from the change_goal button.
	 */
	private float adviseWeight;
	/**
	 * Analysis model built from the parsed reports; supplies the danger, attention and safe counts
	 * that decide row layout in invitItem.
	 */
	private BodyCompositionAnalysisModel model;
	/**
	 * Preference file name for the cached analysis reply of this record, derived from role id,
	 * server id and record date; recomputed whenever the server id changes.
	 */
	private String cacheShfName;
	private String dateStr;
	/**
	 * Value from DateUtils.calculateTime for the record time, sent with dateStr in every
	 * report-open statistic.
	 */
	private long interval;
	
	private RelativeLayout newChangeTipsLay;
	private ImageView newImg;
	private TextView topInfo, bottomInfo;
	private TextView bottomShare;
	
	private ImageView weightClaimClose, weightClaimCloseAlpha;
	private SimpleDraweeView headImgTop, headImgAlpha;
	private TextView roleName, roleNameAlpha;
	
	private RelativeLayout weightclaim_details_top_lay, weightclaim_alpha_top_lay, weightclaim_details_bottom;
	/**
	 * Height of the top header, captured once after first layout; onScroll only starts fading in
	 * the compact bar after scrolling past it.
	 */
	private int weightclaim_details_top_lay_height;
	/**
	 * Height of the compact top bar, used as the divisor that turns extra scroll distance into an
	 * alpha value.
	 */
	private float weightclaim_alpha_top_lay_height;
	
	private TextView middleTextView;
	private TextView titleImageLeft;
	private TextView titleImageRight;
	
	private ViewGroup share_bottom;
	private RelativeLayout share_top;
	/**
	 * Set true by initHead1, initHead3 and initHead2 as the matching header markers are met in the
	 * data list; together they decide which section list receives each row in invitItem.
	 */
	private boolean weidabiao ,yajiankang,yidabiao;
	/**
	 * Set true when a section has zero entries and its header is hidden; after the rows are built
	 * these choose which list gets the bottom background and which top margins are removed.
	 */
	private boolean weidabiaoISGONE,yajiankangISGONE,yidabiaoISGONE ;
	private View view;
	private ReportEntity bmiEntity;
	private LinearLayout bmi_layout;
	private TextView bmi_value;
	/**
	 * Padding of the state label, replaced with dp-based pixel values in onCreate; the initial
	 * numbers only apply before that.
	 */
	private int tatePading=20;
	private int tatePading_left=25;
	private int padingTop=5,padingBottom=5;
	/**
	 * Set in invitBmi to screen width minus 60dp.
	 */
	private int fatWight=123;
	/**
	 * Every expandable panel created by invitItem, in row order; miss walks it to collapse all
	 * panels except the one being tapped, giving accordion behaviour.
	 */
	ArrayList<LinearLayout> listener=new ArrayList<LinearLayout>();//保存所有menu的数组
	private MilestoneModel milestoneModel;
	private View ms_ll;

	/**
	 * Receives the share thread's result. Message 1 carries the path of the rendered report image
	 * and opens the share screen with it.
	 */
	private final Handler mhandler = new Handler(){

		@SuppressWarnings("deprecation")
		@Override
		public void handleMessage(Message msg) {
			// Only message 1 is handled; anything else is passed on to the superclass unchanged.
			if (msg.what == 1) {

				String path = (String) msg.obj;
				// After releaseVariable these fields are null, so a share result arriving after
				// the screen was torn down is dropped here.
				if (currentBody == null || app == null || titleImageLeft == null ||
						titleImageRight == null || middleTextView == null || delete == null) {
					return;
				}
				DateUtils.getHowManyDaysBetweenNewTimeStampAndOldTimeStamp(System.currentTimeMillis(), currentBody.getTime());
				Intent intent = new Intent(WeightClaimNoFirstDetails.this,ShareToImageAct.class);
				//分享原Activity传递过去分享页参数
				intent.putExtra("type", 1);
				intent.putExtra("shareType",  "weightDetailsActShare");
				intent.putExtra("shareParentType",  "dynamic");
				intent.putExtra("path", path);
				intent.putExtra("titel",getString(R.string.fenxiang_titel2));
				// The share text differs depending on whether the measured role is the account's
				// main role or another family role.
				intent.putExtra("content",currentRole.getRole_id() == app.getMainRole().getRole_id() ? getString(R.string.fenxiang_weight_content2) :  getString(R.string.fenxiang_weight_content2_role));
				intent.putExtra("color",1);
				intent.putExtra(ShareToImageAct.SHARECATEGORY, 0);
				// The share screen is told whether the record was taken today, from the record
				// timestamp.
				intent.putExtra(ShareToImageAct.ISTODAY, DateUtils.isToday(currentBody.getTime()));
				
				// The loading view shown by the share thread is closed before the new screen
				// starts.
				dissMissLoading();

				startActivity(intent);
				overridePendingTransition(R.anim.dialog_enter,R.anim.activity_up);
				
				titleImageLeft.setVisibility(View.VISIBLE);
				titleImageRight.setClickable(true);
				
				// A missing timestamp (0) is replaced by now, so such a record counts as 0 days
				// old and shows the "today" title.
				int howManyDays = (int)DateUtils.getHowManyDaysBetweenNewTimeStampAndOldTimeStamp(System.currentTimeMillis(), currentBody.getTime() == 0 ? System.currentTimeMillis() : currentBody.getTime());
				
				if (howManyDays == 0) {
					middleTextView.setText(getString(R.string.newjintian));
				}
				// Key 1 and key 2 callers never show delete and share, so they are only restored
				// for other entry points.
				if (getIntent().getIntExtra("key", 0) != 2 && getIntent().getIntExtra("key", 0) != 1) {
					delete.setVisibility(View.VISIBLE);
					titleImageRight.setVisibility(View.VISIBLE);
				}
			}
			super.handleMessage(msg);
		}

	};
	
	/**
	 * Reads the record and role from the intent, registers the data watcher, records screen
	 * metrics and then builds the views. setTitle must run before initViews, because initViews
	 * attaches a listener to titleImageRight, which setTitle binds.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.win_weightclaim_no_first_details);
		app = (ElneriaApplication) getApplication();
		// The intro page address is chosen by the application version tag: "h100" selects the test
		// server, anything else the production one.
		if(RequestEntity.appver.equals("h100")){//测试
			 url = "http://pm.scaleapp.example:9989/app/platformtag/targetDescription.html";
		 }else{//正式
			 url = "https://a.scaleapp.example/app/platformtag/targetDescription.html";
		 }
		currentBody = (BodyIndexEntity) getIntent().getSerializableExtra("bodyIndexEntity");
		currentRole = (RoleEntity) getIntent().getSerializableExtra("curentRole");
		if (currentRole == null) {
			// Fallback when the caller passes no role: the role is loaded from the database by the
			// record's role id, so currentBody must not be null here.
			currentRole = OperationDB_Role.selectRoleDB(this, currentBody.getRole_id());
		}
		// Registered here and removed in releaseVariable; the watcher reacts to delete results.
		DynamicDataChange.getInstance().addObserver(watcher);
		StatisticsUtils.putValue(this, currentRole.getRole_id(), "new_weight_detail_act", "dynamic");
		
		/***********************屏幕像素******************************/
		DisplayMetrics dm= new DisplayMetrics();
		// Screen width and density feed invitGoneTop's measure width and invitBmi's bar width.
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		nowWidth=dm.widthPixels;
		nowHeight=dm.heightPixels;
		mDensity = dm.density;
		// The four paddings are converted from dp so the state label looks the same on every
		// density; at density 2.0 the 10dp right padding becomes 20 px.
		tatePading=ModUtils.dip2px(this, 10);
		tatePading_left=ModUtils.dip2px(this, 15);
		padingTop=ModUtils.dip2px(this, 3);
		padingBottom=ModUtils.dip2px(this, 2);
		/***********************屏幕像素******************************/
		
		setTitle();
		initController();
		initViews();
	}
	/**
	 * Expands the doctor comment for users who registered before the current app version was
	 * installed, and clears its "new" badge; users who registered later keep it collapsed.
	 * refreshView calls it only the first time a user opens this screen.
	 */
	private void openDoctorCommentIfOldUser() {
		// 获取用户信息
		UserEntity userEntity = OperationDB_User.selectUserByUserIdDB(this, app.getUser_id());
		if(userEntity == null){
			return;
		}
		// 获取版本信息
		int versionCode;
		// A missing package info falls back to version 0, which only changes which upgrade row is
		// looked up.
		try{
			versionCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
		} catch(PackageManager.NameNotFoundException e1){
			e1.printStackTrace();
			versionCode = 0;
		}
		// With no upgrade row for this version the upgrade time stays 0, so no registration time
		// can be earlier and the comment stays collapsed.
		long upgradeTime = 0;
		UpgradeVersionInfo upgradeVersionInfo = OperationDB.queryUpgradeVersionInfoByUserIdAndVersionAndPlatform(this, userEntity.getUser_id(), versionCode, "android");
		if(null != upgradeVersionInfo){
			upgradeTime = upgradeVersionInfo.getUpgrade_time_server();
		}
		// 注册时间比升级时间早的旧用户需要把展示电子医生评论，其他新用户则不展示
		if(userEntity.getTime() < upgradeTime){
			if(null != arrow){
				arrow.setImageResource(R.drawable.wight_detail_up);
			}
			if(null != doctorCommentLayout){
				doctorCommentLayout.setTag("open");
				doctorCommentLayout.setVisibility(View.VISIBLE);
			}
			if(newImg != null){
				newImg.setVisibility(View.GONE);
			}
			if(currentBody != null){
				// Marks this record's "new" badge as seen so it is not shown again for the same
				// server id.
				SharedPreferenceUtils.putValue(this, "is_show_new_img", String.valueOf(currentBody.getId_in_server()), false);
			}
		}
	}
	/**
	 * Binds the doctor-comment views and wires the retry text of the comment's no-network panel to
	 * this activity's click handler.
	 */
	private void initDoctorComment(){
		
		noNetworkCommentLayout = (RelativeLayout) findViewById(R.id.weight_comment_no_network_layout);
		noNetworkCommentTv = (TextView) noNetworkCommentLayout.findViewById(R.id.no_network_info);
		noNetworkCommentTv.setTextColor(Color.parseColor("#474747"));

		// no_network_tv is reassigned in initResult as well; both retry texts share the id and end
		// up in the same onClick case.
		no_network_tv = (TextView) noNetworkCommentLayout.findViewById(R.id.no_network_tv);
		no_network_tv.setOnClickListener(this);
		commentTip = (TextView) findViewById(R.id.comment_tips);
		newImg = (ImageView) findViewById(R.id.weight_new_img);

		doctor_comment_title_layout = (RelativeLayout) findViewById(R.id.doctor_comment_title_layout);
		doctor_comment_title_layout.setOnClickListener(this);
		doctorCommentDetails = (RelativeLayout) findViewById(R.id.doctor_comment_details);
		iv_guess_food_img = (ImageView) findViewById(R.id.guess_food_img);
		tv_guess_food_title = (TextView) findViewById(R.id.guess_food_title);
		tv_guess_food_info = (TextView) findViewById(R.id.guess_food_info);
		iv_guess_sport_img = (ImageView) findViewById(R.id.guess_sport_img);
		tv_guess_sport_title = (TextView) findViewById(R.id.guess_sport_title);
		tv_guess_sport_info = (TextView) findViewById(R.id.guess_sport_info);
		iv_advise_food_img = (ImageView) findViewById(R.id.advise_food_img);
		tv_advise_food_title = (TextView) findViewById(R.id.advise_food_title);
		tv_advise_food_info = (TextView) findViewById(R.id.advise_food_info);
		iv_advise_sport_img = (ImageView) findViewById(R.id.advise_sport_img);
		tv_advise_sport_title = (TextView) findViewById(R.id.advise_sport_title);
		tv_advise_sport_info = (TextView) findViewById(R.id.advise_sport_info);
		
		weight_comment_progressbar = (ImageView) findViewById(R.id.weight_comment_progressbar);

	}
	
	/**
	 * Switches the comparison panel to its no-network state, but only when the device is offline;
	 * when online it leaves the panel as it is.
	 */
	private void disposeCompareNetwork(){
		if (!HttpUtils.isNetworkConnected(this)) {
			tv_nofirst_change.setVisibility(View.GONE);
			weight_compare_progressbar.setVisibility(View.GONE);
			doctor_compare_comment.setVisibility(View.GONE);
			noNetworkCompareLayout.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Same offline-only switch for the doctor-comment panel.
	 */
	private void disposeCommentNetwork(){
		if (!HttpUtils.isNetworkConnected(this)) {
			commentTip.setVisibility(View.GONE);
			doctorCommentDetails.setVisibility(View.GONE);
			weight_comment_progressbar.setVisibility(View.GONE);
			noNetworkCommentLayout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Binds the comparison panel. Child roles never show the doctor guide text.
	 */
	private void initResult() {
		noNetworkCompareLayout = (RelativeLayout) findViewById(R.id.weight_compare_no_network_layout);
		TextView noNetworkCompareTv = (TextView) noNetworkCompareLayout.findViewById(R.id.no_network_info);
		noNetworkCompareTv.setTextColor(getResources().getColor(R.color.weight_detail_top_text_color));

		no_network_tv = (TextView) noNetworkCompareLayout.findViewById(R.id.no_network_tv);
		no_network_tv.setOnClickListener(this);
		tv_nofirst_change = (TextView) findViewById(R.id.tv_nofirst_change);
		
		tv_doctor_info1 = (TextView) findViewById(R.id.doctor_info1);
		tv_doctor_info1.setVisibility(currentRole.isChildren() ? View.GONE : View.VISIBLE);
		doctor_compare_comment = (SimpleDraweeView) findViewById(R.id.doctor_compare_comment);
		weight_change_icon =  (SimpleDraweeView) findViewById(R.id.weight_change_icon);
		weight_compare_progressbar = (ImageView) findViewById(R.id.weight_compare_progressbar);
		weight_compare_title = (TextView) findViewById(R.id.weight_compare_title);
		weight_nofirst_devision_line = findViewById(R.id.weight_nofirst_devision_line);
		doctor_info = (TextView) findViewById(R.id.doctor_info);
	}

	/**
	 * Requests the first-measure comparison for this record; the reply is routed by method name in
	 * httpJavaHandler to the PMEASURECONTRASTANALYZE branch.
	 */
	protected void getFirstMeasureAnalyze(){
		RequestEntity jsonReqEntity = new RequestEntity(HttpUtils.PMEASURECONTRASTANALYZE,null);
		jsonReqEntity.addParam("userId",app.getUser_id());
		jsonReqEntity.addParam("roleId",currentRole.getRole_id());
		jsonReqEntity.addParam("bodyIndexId",currentBody.getId_in_server());
		HttpUtils.getJavaJson(this, jsonReqEntity,httpJavaHandler);
	}

	/**
	 * Requests the full analysis for this record's server id; the reply lands in the
	 * BODYINDEXANALYZE branch, which caches it and calls handleSuccess. currentBody must already
	 * carry a server id.
	 */
	private void getBodyIndexAnalyze(){
		RequestEntity jsonReqEntity = new RequestEntity(HttpUtils.BODYINDEXANALYZE,null);
		jsonReqEntity.addParam("userId",app.getUser_id());
		jsonReqEntity.addParam("roleId",currentRole.getRole_id());
		jsonReqEntity.addParam("bodyIndexId",currentBody.getId_in_server());
		HttpUtils.getJavaJson(this, jsonReqEntity,httpJavaHandler);
	}
	
  /**
   * Wraps one record in a single-element list and delegates to the list overload; the remote user
   * id for each record is looked up again per role inside that overload.
   */
  public void uploadBodyIndexDataByJava(Boolean needBigTag,Context context,BodyIndexEntity bodyIndexEntity,long userId,long roleId,long remote_userId,long role_id){

    	ArrayList<BodyIndexEntity> bodyIndexEntitys = new ArrayList<BodyIndexEntity>();
        bodyIndexEntitys.add(bodyIndexEntity);
        uploadBodyIndexDataByJava(needBigTag,context,bodyIndexEntitys,userId,roleId,role_id);
    
  }

  /**
   * Posts records to the upload method. Each entry is serialised with the remote user id of its
   * role, and the batch goes as a "req" object holding body_indexs, user_id and needBigTag. The
   * reply arrives in httpJavaHandler, which stores the server ids and then asks for the analysis.
   */
  public void uploadBodyIndexDataByJava(Boolean needBigTag,Context context,ArrayList<BodyIndexEntity> bodyIndexEntitys,long userId,long roleId,long role_id){

    // Locks on the passed context, so two uploads built for the same context object never assemble
    // their payloads at the same time.
    synchronized (context) {
    	RequestEntity jsonReqEntity = new RequestEntity(HttpUtils.UPLOADBODYINDEX,null);
    	JSONArray bodyIndexArray = new JSONArray();
    	for (int i = 0; i < bodyIndexEntitys.size(); i++) {
    		BodyIndexEntity bodyIndexEntity = bodyIndexEntitys.get(i);
    		// The remote user id is queried per record, so a batch may mix roles of different
    		// accounts.
    		bodyIndexArray.put(bodyIndexEntity.toJsonObject(OperationDB_Role.selectRemote_user_id(context, bodyIndexEntity.getRole_id(), userId)));
    	}
    	HashMap<String, Object> map = new HashMap<String, Object>();
    	map.put("body_indexs", bodyIndexArray);
    	map.put("user_id", userId);
    	map.put("needBigTag", needBigTag);
    	jsonReqEntity.addParam("req", new JSONObject(map));
    	jsonReqEntity.addParam("userId", userId);
    	jsonReqEntity.addParam("roleId", roleId);
    	if (httpJavaHandler != null) {
    		HttpUtils.getJavaJsonPost(context, jsonReqEntity, httpJavaHandler);
    	} else {
    		HttpUtils.getJavaJsonPost(context, jsonReqEntity, httpJavaHandler);
    	}
    }
    
  }
	/**
	 * Single reply handler for every request this screen makes; it tells replies apart by the
	 * method name inside the JSON, not by which call sent them.
	 */
	private final JsonHttpResponseHandler httpJavaHandler = new JsonHttpResponseHandler() {
		@Override
		public void onSuccess(int statusCode, Header[] headers,
							  JSONObject response) {
			// app is nulled in releaseVariable, so a reply arriving after teardown is ignored.
			if (app == null) {
				return;
			}
			super.onSuccess(statusCode, headers, response);
			String str  = response.toString();
			// Logs the body in 1024-character chunks. For a 2500-character reply the loop logs
			// 0-1024 and 1024-2048, stops because 2048+1024 is not below 2500, and the final call
			// logs 2048-2500.
			int index = 0;
			while (index + 1024 < str.length()) {
				ElneriaLog.i("javahttp", "response index: " + index + "   " + str.substring(index, index+ 1024));
				index = index + 1024;
			}
			ElneriaLog.i("javahttp", "response index: " + index + "   " + str.substring(index,
				str.length()));
			
			// Replies without a "result" field keep resultCode "0", so they can only match the
			// upload branch at the end, never the 200 or 8064 branches.
			String method = "";
			String resultCode = "0";
			ResponseEntity responseEntity = null;
			if (response.has("result")) {
				responseEntity = new ResponseEntity(response);
				method = responseEntity.getMethod();
				resultCode = responseEntity.getResultCode();
			} else {
				try {
					method = response.getString("method");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			// Successful non-upload replies are handled here; successful upload replies fall
			// through to the last branch below.
			if ("200".equals(resultCode) && !method.equals(HttpUtils.UPLOADBODYINDEX)){
				if (method.equals(HttpUtils.PMEASURECONTRASTANALYZE)){
					//每天第一条测量数据的返回处理
					try{
						// When the server suggests setting a goal, the advice text is shown and
						// the suggested weight kept for the goal screen.
						if (response.getJSONObject("resp").getString("showSetGoal").equals("T")){
							TextView goal_advise = (TextView) findViewById(R.id.goal_advise);
							if (goal_advise != null) {
								goal_advise.setText(response.getJSONObject("resp").getString("bodyGoalAdvise"));
							}
							adviseWeight = Float.parseFloat(response.getJSONObject("resp").getString("adviseWeight"));
						}

						// Child roles get no doctor picture; the comparison icon is set for
						// everyone. The early return stops if the views were already released.
						final ContrastAnalyzeEntity contrastAnalyzeEntity = new ContrastAnalyzeEntity(response.getJSONObject("resp"));
						if(null == doctor_compare_comment){
							return;
						}
						if (!currentRole.isChildren()){
						    doctor_compare_comment.setImageURI(Uri.parse(contrastAnalyzeEntity.doctorImgUrl));
						}
						if(null != weight_change_icon){
						    weight_change_icon.setImageURI(Uri.parse(contrastAnalyzeEntity.pinbaoImgUrl));
						}
						// 刷新界面
						refreshView(contrastAnalyzeEntity);

						String milestone = "";
						// Milestones are cached under the record's server id so a later share can
						// include them; the first entry's "word" is kept as the greeting.
						if (response.getJSONObject("resp").has("landmark")) {
							JSONArray milestoneArray = response.getJSONObject("resp").getJSONArray("landmark");
							ElneriaLog.i("mile", "返回里程碑"+milestoneArray.toString());
							if (WeightClaimNoFirstDetails.this != null && currentBody != null && milestoneArray.length() > 0) {
								//当服务器返回里程碑，缓存下里程碑，分享的时候分享出去
								SharedPreferenceUtils.putValue(WeightClaimNoFirstDetails.this, 
										"role_share", "share_milestone" + currentBody.getId_in_server(),
										milestoneArray.toString());
								milestone = milestoneArray.getJSONObject(0).getString("word");
							}
							if (milestoneArray.length() > 0 ) {
								// The greeting is only shown when exactly one milestone came back;
								// with two or more it is set to an empty string.
								String word = milestoneArray.length() == 1? milestone : ""; //不设置寄语
								//refresh view
								refreshMilestone(milestoneArray, word);
								ms_ll.setVisibility(View.VISIBLE);
							}
						} else {
							ElneriaLog.i("mile", "没有返回里程碑");
						}
					}catch (JSONException e){
						e.printStackTrace();
					}
				} else if (method.equals(HttpUtils.BODYINDEXANALYZE)){
					// The raw analysis reply is saved in a file named after the record, and the
					// file name is also listed in "local_weight_analyze_files" so initViews can
					// find and, on a parse failure, remove it.
					SharedPreferenceUtils.putValue(WeightClaimNoFirstDetails.this, 
							cacheShfName, cacheShfName, response.toString());
					SharedPreferenceUtils.putValue(WeightClaimNoFirstDetails.this, 
							"local_weight_analyze_files", cacheShfName, cacheShfName);
					
					try {
						// Parsing failures are only printed; the loading view is still closed
						// below.
						handleSuccess(response);
					} catch (JSONException e1) {
						e1.printStackTrace();
					}
					dissMissLoading();
					//统计成功率
					boolean islocal = true;
					String errorType = "请求";
					int responseCode = 0;
					String note = "";
					// Records a successful report open from the network, with response code 0 and
					// an empty note.
					SuperPropertiesUtils.statiscGoToWeightReport(islocal, errorType, responseCode, note, currentBody.getId_in_server(), dateStr, interval);
				}
			} else if ("8064".equals(resultCode)) {
				// Result 8064 carries a server message that replaces the comparison text, the
				// doctor guide and the comment tip.
				if (responseEntity != null){
					String msg = responseEntity.getMessage();

					if (tv_nofirst_change != null) {
						tv_nofirst_change.setText(msg);
					}
					if (tv_doctor_info1 != null) {
						tv_doctor_info1.setText(msg);
					}
					if (commentTip != null) {
						commentTip.setText(msg);
					}
				}
				
			} else if (method.equals(HttpUtils.UPLOADBODYINDEX)) {
				// Upload reply: the server may return a wrapped or a bare "resp". For each record
				// it stores the server id, time and role locally, saves a milestone icon when one
				// is sent and broadcasts it, and recomputes the cache file name. With several
				// entries currentBody ends up with the last server id.
				try {
					JSONObject uploadResp = responseEntity != null ? responseEntity.getResp() : response.getJSONObject("resp");
					JSONArray body_indexs = uploadResp.getJSONArray("body_indexs");
					for (int i = 0; i < body_indexs.length(); i++) {
						long server_id = body_indexs.getJSONObject(i).getLong("id");
						if (currentBody != null) {
							currentBody.setId_in_server(server_id);
						}
						long local_id = body_indexs.getJSONObject(i).getLong("local_id");
						long server_time = body_indexs.getJSONObject(i).getLong("server_time");
						long role_id = body_indexs.getJSONObject(i).getLong("role_id");
						if(body_indexs.getJSONObject(i).has("landmarkIcon")){
							String icon = body_indexs.getJSONObject(i).getString("landmarkIcon");
							if (WeightClaimNoFirstDetails.this != null && !TextUtils.isEmpty(icon)) {
								OperationDB_BodyIndex.updateBodyIndexMilestone(WeightClaimNoFirstDetails.this, local_id, role_id ,icon);
								DynamicDataChange.getInstance().notifyDataChange(new LandmarkIconEntity(local_id, icon, role_id));
							}
						}
						OperationDB_BodyIndex.updateBodyIndexAfterUploadToServer(WeightClaimNoFirstDetails.this, server_id, local_id, server_time, role_id);
						cacheShfName = SharedPreferenceUtils.getLocalWeightDetailCacheFile(currentRole.getRole_id(), server_id,DateUtils.getFormatDate(currentBody.getTime()));
					}
					
					// Once the server id is known, the analysis for it can be requested.
					getBodyIndexAnalyze();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		
		// JSON failure path. Upload code 9610 carries a server id in the reply; that id is stored
		// as if the upload had succeeded and the analysis is requested. A failed analysis request
		// is recorded with its code and message; all other cases go on to the string failure
		// handler, which shows the no-network state.
		@Override
		public void onFailure(Throwable e, JSONObject errorResponse) {
			if(app == null){
				return;
			}
			// Any missing field in the error body throws and is handled by passing the raw body to
			// the string handler.
			try {
				ResponseEntity responseEntity = new ResponseEntity(errorResponse);
				String method = errorResponse.getString("method");
				int code = errorResponse.getInt("code");
				if (TextUtils.equals(method, HttpUtils.UPLOADBODYINDEX) && code == 9610){
					JSONObject resp = errorResponse.getJSONObject("resp");
					long server_id = resp.getLong("server_id");
					JSONObject jsonObject = resp.getJSONArray("body_indexs").getJSONObject(0);
					long local_id = jsonObject.getLong("local_id");
					long server_time = jsonObject.getLong("server_time");
					long role_id = jsonObject.getLong("role_id");
					OperationDB_BodyIndex.updateBodyIndexAfterUploadToServer(WeightClaimNoFirstDetails.this, server_id, local_id, server_time, role_id);
					currentBody.setId_in_server(server_id);
					cacheShfName = SharedPreferenceUtils.getLocalWeightDetailCacheFile(currentRole.getRole_id(), server_id,DateUtils.getFormatDate(currentBody.getTime()));
					getBodyIndexAnalyze();
					return;
				} else if (TextUtils.equals(HttpUtils.BODYINDEXANALYZE, method)) {
					//统计成功率
					String errorType = "请求";
					SuperPropertiesUtils.statiscGoToWeightReport(
							false, errorType, code, responseEntity.getMessage(), currentBody.getId_in_server(),
							dateStr, interval);
				}
			} catch (JSONException e1) {
				onFailure(e, errorResponse.toString());
			}
			onFailure(e, errorResponse.toString());
		}
		
		// Final failure handler: hides both loading images and the result texts and shows the
		// no-network panels for the comparison and the comment, each guarded against views already
		// released.
		@Override
		public void onFailure(Throwable e, String response) {
			if(app == null){
				return;
			}
			ElneriaLog.i("javahttp",response);
			if (commentTip != null) {
				commentTip.setVisibility(View.GONE);
			}
			if (doctorCommentDetails != null) {
				doctorCommentDetails.setVisibility(View.GONE);
			}
			if (noNetworkCommentLayout != null) {
				noNetworkCommentLayout.setVisibility(View.VISIBLE);
			}
			if (tv_nofirst_change != null) {
				tv_nofirst_change.setVisibility(View.GONE);
			}
			if (weight_compare_progressbar != null) {
				weight_compare_progressbar.setVisibility(View.GONE);
			}
			if (weight_comment_progressbar != null) {
				weight_comment_progressbar.setVisibility(View.GONE);
			}
			if (doctor_compare_comment != null) {
				doctor_compare_comment.setVisibility(View.GONE);
			}
			dissMissLoading();
			if (noNetworkCompareLayout != null) {
				noNetworkCompareLayout.setVisibility(View.VISIBLE);
			}
		}
	};

	
	/**
	 * Entry point used by handleSuccess to build the component rows.
	 */
	public void invit(){
		invitItem();
	}
	
	/**
	 * Builds the component rows from data, which mixes Integer markers (1, 3, 5 section headers;
	 * 2, 4 divider lines) with ReportEntity items in display order. Each row is inflated, filled
	 * by the matching init method, given an accordion click handler and added to one of three
	 * section lists. Afterwards one list gets the bottom background and some top margins are
	 * cleared, depending on which sections are empty.
	 */
	public void invitItem(){
		// doNumber is the index of the last loop pass, which becomes a hidden 35dp spacer instead
		// of a data row.
		int allCount=0,doNumber=13;
		itemGlobalLayout.setVisibility(view.VISIBLE);
		requestFailLayout.setVisibility(view.GONE);
		// A muscle-level value above zero adds one row. Then allCount is 15 and doNumber 14, so
		// indexes 0..13 are built and 14 is the spacer; otherwise allCount is 14, indexes 0..12
		// are built and 13 is the spacer. Since doNumber is always allCount - 1, the loop ends at
		// the break.
		if (model.get_storeMuscleLevel() != null && model.get_storeMuscleLevel().getNum() > 0) {
			allCount = 15;
			doNumber=14;
		 } else {
			 allCount = 14;
		 }
		for (int i = 0; i < allCount; i++) {
			view = LayoutInflater.from(this).inflate(
					R.layout.weight_claim_data_item, null);
			final LinearLayout expandView = (LinearLayout) view.findViewById(R.id.expandable);
			final RelativeLayout layout=(RelativeLayout) view.findViewById(R.id.expandable_toggle_button);
			ViewHolder holder = new ViewHolder();
			wigeht=new widgetAddView(this);

			holder.tvTitle = (TextView) view.findViewById(R.id.textContent);//---项目
			holder.shuzhi = (TextView) view.findViewById(R.id.shuzhi);//---数字
			holder.shuzhi.setTypeface(com.milaRio.commonlibrary.util.TextUtils.getTypeFaceBlod(this, 0));
			holder.verlline = (TextView) view.findViewById(R.id.verlline);//---竖线
			holder.textState =(TextView) view.findViewById(R.id.textState); // 命中状态

		
			holder.bai_kuang=(LinearLayout) view.findViewById(R.id.bai_kuang);//--白框
			holder.hengtiaoRelative=(RelativeLayout) view.findViewById(R.id.hengtiaoRelative);//横条布局
			holder.hengTiao = (WeightHengTiao) view.findViewById(R.id.hengtiao);//横条
			holder.liftImage = (ImageView)view.findViewById(R.id.liftImage);//小框框图标
			holder.jingshiImage = (ImageView) view.findViewById(R.id.jingshiImage); //警示

			holder.linear = (RelativeLayout)view.findViewById(R.id.expandable_toggle_button);//整个布局
			holder.expandable = (LinearLayout)view.findViewById(R.id.expandable);//灰色总布局
			holder.horzhiLine = (HorzhiLine) view.findViewById(R.id.horzhiLine); //--身体成分线布局线 
			holder.tagLine = view.findViewById(R.id.tag_line);     //--标记行
			view.setTag(holder);
			holder.item = (RelativeLayout) view.findViewById(R.id.item);
			holder.LinearLayout=(LinearLayout) view.findViewById(R.id.linetest);
			holder.liftImageOne=(ImageView) view.findViewById(R.id.liftImageOne);//---向下箭头
			holder.unit=(TextView) view.findViewById(R.id.unit);
			
			// The divider under the last row of each section is hidden. With 2 danger, 3 attention
			// and 4 safe items, the dividers at indexes 2, 5, 7 (2 + 3 + 2, used only when both
			// danger and attention are non-zero) and 13 (2 + 3 + 4 + 4) are hidden.
			if (i == model.getBodyDangerNum() && model.getBodyDangerNum() != 0) {   //危险数量
				holder.horzhiLine.setVisibility(View.GONE);
			}
			if ((model.getBodyAttentionNum() + model.getBodyDangerNum()) == i) { //亚健康数
				holder.horzhiLine.setVisibility(View.GONE);
			}
			if (model.getBodyAttentionNum() !=0 && model.getBodyDangerNum() != 0 && (model.getBodyAttentionNum() + model.getBodyDangerNum() + 2) == i) {  //标记行
				holder.horzhiLine.setVisibility(View.GONE);
			}
			if (i == model.getBodyAttentionNum() + model.getBodyDangerNum() + model.getBodySafeNum() + 4) { //标记行
				holder.horzhiLine.setVisibility(View.GONE);
			}
			
			// The spacer row is always added to the third list, whatever the section flags say,
			// and ends the loop.
			if(i==doNumber){
				view.setVisibility(View.GONE);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT, ModUtils.dip2px(this, 35));
				
				view.setLayoutParams(params);
				yidabiaoLinearList.addView(view);
				break;
			}
			
			Log.i("scaleapp", "i==" + i + " value===" + data.get(i).toString());
			// Integer markers pick a header or a divider; the header methods also set the section
			// flags that decide where later rows go.
			if (data.get(i) instanceof Integer) {
				if (((Integer) data.get(i)) == 1) {
					initHead1(holder, view);
				} else if (((Integer) data.get(i)) == 2) {
					initLine(holder, view);
				} else if (((Integer) data.get(i)) == 3) {
					initHead3(holder, view);
				} else if (((Integer) data.get(i)) == 4) {
					initLineTwo(holder, view);
				} else if (((Integer) data.get(i)) == 5) {
					initHead2(holder, view);
				}

			} else if (data.get(i) instanceof ReportEntity) {
				ReportEntity report = (ReportEntity) data.get(i);		
				layout.setTag(report);
				// Each report is drawn by the method for its component type; unknown types leave
				// the inflated row unfilled.
				switch (ComponentBodyTypeEnum.getEmnuByIndex(report.GetBodyType())) {
				case BMR:
					initBMR(holder, (ReportEntity) data.get(i), view);
					break;
				case PROTEIN:
					initProtein(holder, (ReportEntity) data.get(i), view);
					break;
				case BONE:
					initBoneMass(holder, (ReportEntity) data.get(i), view);
					break;
				case WEIGHT:
					initWeight(holder, (ReportEntity) data.get(i), view);
					break;
				case FAT:
					initBodyFat(holder, (ReportEntity) data.get(i), view);
					break;
				case MUSCLE:
					initMuscle(holder, (ReportEntity) data.get(i), view);
					break;
				case WATER:
					initWater(holder, (ReportEntity) data.get(i), view);
					break;
				case INFAT:
					initInFat(holder, (ReportEntity) data.get(i), view);
					break;
				case MUSCLEQUALITY:
					initMuscleMass(holder, (ReportEntity) data.get(i), view);
					break;
				default:
					break;
				}
			}

			// Accordion toggle. Header rows are disabled by their init methods, so this only fires
			// for report rows, whose tag was set to their ReportEntity above.
			layout.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
				  // Taps closer than 400 ms are ignored so the expand animation is not started
				  // twice.
				  if(!ModUtils.isFastDoubleClick(400)){
					ViewGroup par =(ViewGroup) v.getParent();
					// Collapses every other open panel before toggling this one.
					miss(expandView);
					ImageView liftImageOne	=(ImageView) par.findViewById(R.id.liftImageOne);
					ReportEntity reportEntity = (ReportEntity) v.getTag();
					// The panel tag tracks its state: null means never opened, 1 open, 2 closed. A
					// null or 2 tag opens the panel and sets 1; a 1 tag closes it and sets 2.
					if( expandView.getTag()!=null){
						if(Integer.parseInt(expandView.getTag().toString())==1){
							liftImageOne.setImageResource(R.drawable.wight_detail_down);
							expandView.setTag(2);
						}else{
							expandView.setTag(1);
							liftImageOne.setImageResource(R.drawable.wight_detail_up);

							// The "viewed" statistic is sent only on the first expansion of each
							// report; isExpand keeps it from repeating.
							if (!reportEntity.isExpand()) {
								reportEntity.setExpand(true);
								v.setTag(reportEntity);
								SuperPropertiesUtils.statiscSeeAboutIndex((ReportEntity) v.getTag());
							}
						}
					}else{
						liftImageOne.setImageResource(R.drawable.wight_detail_up);
						expandView.setTag(1);
						if (!reportEntity.isExpand()) {
							reportEntity.setExpand(true);
							v.setTag(reportEntity);
							SuperPropertiesUtils.statiscSeeAboutIndex((ReportEntity) v.getTag());
						}
					}
					// The animation flips the panel between shown and hidden whichever branch ran
					// above.
					dismissOrShowOne(expandView);
				  }
				}
			});
			// Registers the panel for miss and starts it collapsed.
			listener.add(expandView);
			invitGoneTop(expandView);
			
			// The row goes to the list of the latest section header met: after header 1 only, the
			// first list; after headers 1 and 3, the second; after all three, the third. Rows met
			// before header 1 are not added.
			if (weidabiao && !yajiankang && !yidabiao) {
				weidabiaoLinearList.addView(view);
			}else if(weidabiao && yajiankang && !yidabiao){
				yajiankangLinearList.addView(view);
			}else if (weidabiao && yajiankang && yidabiao){
				yidabiaoLinearList.addView(view);			
			} 
		  
			
		}
		// Picks the list that gets the rounded bottom background and drops top margins next to
		// empty sections. For example, when only the danger section is empty, the attention list
		// gets the background and its top margin becomes 0.
		if (weidabiaoISGONE && !yajiankangISGONE && !yidabiaoISGONE) {
			yajiankangLinearList.setBackgroundResource(R.drawable.weight_bottom_background);
			((LinearLayout.LayoutParams)yajiankangLinearList.getLayoutParams()).topMargin = 0;
		} else if (yajiankangISGONE && !weidabiaoISGONE && !yidabiaoISGONE) {
			weidabiaoLinearList.setBackgroundResource(R.drawable.weight_bottom_background);
			((LinearLayout.LayoutParams)yajiankangLinearList.getLayoutParams()).topMargin = 0;
		} else if (yidabiaoISGONE && !weidabiaoISGONE && !yajiankangISGONE) {
			weidabiaoLinearList.setBackgroundResource(R.drawable.weight_bottom_background);
			((LinearLayout.LayoutParams)yidabiaoLinearList.getLayoutParams()).topMargin = 0;
		} else if (weidabiaoISGONE && yajiankangISGONE && !yidabiaoISGONE) {
			yidabiaoLinearList.setBackgroundResource(R.drawable.weight_bottom_background);
			((LinearLayout.LayoutParams)yajiankangLinearList.getLayoutParams()).topMargin = 0;
			((LinearLayout.LayoutParams)yidabiaoLinearList.getLayoutParams()).topMargin = 0;
		} else if (weidabiaoISGONE && yidabiaoISGONE && !yajiankangISGONE) {
			yajiankangLinearList.setBackgroundResource(R.drawable.weight_bottom_background);
			((LinearLayout.LayoutParams)yidabiaoLinearList.getLayoutParams()).topMargin = 0;
		} else if (yajiankangISGONE && yidabiaoISGONE && !weidabiaoISGONE) {
			weidabiaoLinearList.setBackgroundResource(R.drawable.weight_bottom_background);
			((LinearLayout.LayoutParams)yajiankangLinearList.getLayoutParams()).topMargin = 0;
			((LinearLayout.LayoutParams)yidabiaoLinearList.getLayoutParams()).topMargin = 0;
		} else {
			weidabiaoLinearList.setBackgroundResource(R.drawable.weight_bottom_background);
		}
	   
	}
	
	/**
	 * Sends the statistics code of the given component type; types without a code, such as muscle
	 * quality, send nothing.
	 */
	private void statisticsBodyIndex(int index) {
		
		switch (ComponentBodyTypeEnum.getEmnuByIndex(index)) {
		case BMR:
			StatisticsManager.statistics(
					(ElneriaApplication) getApplicationContext(),
					30400,
					30407,
					1, "");
			break;
		case PROTEIN:
			StatisticsManager.statistics(
					(ElneriaApplication) getApplicationContext(),
					30400,
					30410,
					1, "");
			break;
		case BONE:
			StatisticsManager.statistics(
					(ElneriaApplication) getApplicationContext(),
					30400,
					30411,
					1, "");
			break;
		case WEIGHT:
			StatisticsManager.statistics(
					(ElneriaApplication) getApplicationContext(),
					30400,
					30404,
					1, "");
			break;
		case FAT:
			StatisticsManager.statistics(
					(ElneriaApplication) getApplicationContext(),
					30400,
					30405,
					1, "");
			break;
		case MUSCLE:
			StatisticsManager.statistics(
					(ElneriaApplication) getApplicationContext(),
					30400,
					30406,
					1, "");
			break;
		case WATER:
			StatisticsManager.statistics(
					(ElneriaApplication) getApplicationContext(),
					30400,
					30409,
					1, "");
			break;
		case INFAT:
			StatisticsManager.statistics(
					(ElneriaApplication) getApplicationContext(),
					30400,
					30408,
					1, "");
			break;
		default:
			break;
		}
	}
	
	/**
	 * Starts an expandable panel collapsed: it is measured at the content width, given a negative
	 * bottom margin equal to its own height and hidden, so the expand animation has a known height
	 * to work from.
	 */
	public void invitGoneTop(View view) {
		// The height spec of 0 equals MeasureSpec.UNSPECIFIED, so the panel reports its full
		// natural height. On a 1080 px screen at density 3 the width is 1080 - 30 = 1050 px.
		view.measure(View.MeasureSpec.makeMeasureSpec((int) (nowWidth - 10 * mDensity), View.MeasureSpec.EXACTLY), 0);
		LinearLayout.LayoutParams layout = (android.widget.LinearLayout.LayoutParams) view.getLayoutParams();
		// Assumes the panel already has LinearLayout parameters, which holds for panels taken from
		// an inflated item layout.
		layout.bottomMargin = -view.getMeasuredHeight();
		view.setVisibility(View.GONE);
	}
	
	/**
	 * Closes every registered panel except the given one: an open panel (tag 1) gets a down arrow
	 * and tag 2, and any panel still shown is animated closed.
	 */
	public void miss(LinearLayout view) {
		for (LinearLayout l : listener) {
			if (l != view) {
				// Panels that were never opened have a null tag and are left untouched apart from
				// the visibility check below.
				if(l.getTag()!=null && Integer.parseInt(l.getTag().toString())==1){
					LinearLayout	par =(LinearLayout) l.getParent();
					ImageView liftImageOne	=(ImageView) par.findViewById(R.id.liftImageOne);
					if(liftImageOne!=null){
					liftImageOne.setImageResource(R.drawable.wight_detail_down);
					}
					l.setTag(2);
				}
				if(l.isShown()){
				dismissOrShowOne(l);
				}
			}
		}
	}
	
	/**
	 * Synchronized on the activity; each call starts a new ViewExpandAnimation, which toggles the
	 * panel from its current state.
	 */
	public synchronized void dismissOrShowOne(View view) {
		view.startAnimation(new ViewExpandAnimation(view));
	}
	
	/**
	 * Danger section header (marker 1). It always marks the section as reached, but hides itself
	 * and marks the section empty when the danger count is 0.
	 */
	@SuppressLint("NewApi")
	 private void initHead1(ViewHolder holder,View view){//危险数量
			weidabiao=true;
	    	// A hidden header still sets weidabiao, so the rows after it keep going to the first
	    	// list even when it shows nothing.
	    	if(model.getBodyDangerNum()==0){
	    		weidabiaoISGONE=true;
	    		view.setVisibility(View.GONE);
			}else{
	    		view.setVisibility(view.VISIBLE);
	    	holder.verlline.setVisibility(view.GONE);
			holder.shuzhi.setVisibility(view.GONE);
			holder.unit.setVisibility(view.GONE);
			holder.textState.setVisibility(view.GONE);
			holder.liftImageOne.setVisibility(view.GONE);
			holder.liftImage.setImageResource(R.drawable.wight_unstandard);
			holder.horzhiLine.setVisibility(View.GONE);
			holder.tagLine.setVisibility(View.GONE);
			holder.tagLine.setBackgroundColor(Color.parseColor("#50ff4f4f"));
			// The title template takes the danger count, for example 3 for three failing items.
			String string = String.format(getString(R.string.weight_danger_title),model.getBodyDangerNum());
			holder.tvTitle.setText(string);
			holder.tvTitle.setTextColor(Color.parseColor("#6d747e"));
			holder.tvTitle.setTextSize(16);
			// Disabling the header row keeps the accordion handler attached in invitItem from
			// firing on it.
			holder.linear.setClickable(false);
			holder.linear.setEnabled(false);
			}
		}
	 /**
	  * Attention section header (marker 3), built the same way as the danger header; hidden and
	  * marked empty when the attention count is 0.
	  */
	 @SuppressLint("NewApi")
	 private void initHead3(ViewHolder holder,View view){//亚健康数量
		 yajiankang=true;
		 if(model.getBodyAttentionNum()==0){
		    yajiankangISGONE=true;
		    view.setVisibility(View.GONE);
		 }else{
			view.setVisibility(view.VISIBLE);
			holder.verlline.setVisibility(view.GONE);
			holder.shuzhi.setVisibility(view.GONE);
			holder.unit.setVisibility(view.GONE);
			holder.textState.setVisibility(view.GONE);
			holder.liftImageOne.setVisibility(view.GONE);
			holder.liftImage.setImageResource(R.drawable.wight_subhealth);
			holder.horzhiLine.setVisibility(View.GONE);
			holder.tagLine.setVisibility(View.GONE);
			holder.tagLine.setBackgroundColor(Color.parseColor("#50fcb840"));
			// Both branches format the same attention title with the attention count.
			if(model.getBodyDangerNum()==0){
			String string = String.format(getString(R.string.weight_attention_title),model.getBodyAttentionNum());
			holder.tvTitle.setText(string);
			}else{
				String string = String.format(getString(R.string.weight_attention_title),model.getBodyAttentionNum());
	    	    holder.tvTitle.setText(string);
			}
			holder.tvTitle.setTextColor(Color.parseColor("#6d747e"));
			holder.tvTitle.setTextSize(16);
			holder.linear.setClickable(false);
			holder.linear.setEnabled(false);
		}	
	 }
	 
	 /**
	  * Safe section header (marker 5). It shows a title chosen by which other sections are empty,
	  * or hides itself when the safe count is 0.
	  */
	 @SuppressLint("NewApi")
	 private void initHead2(final ViewHolder holder, View view) {//达标数量
			yidabiao=true;
			view.setVisibility(view.VISIBLE);
			holder.verlline.setVisibility(view.GONE);	
			holder.linear.setEnabled(false);
			holder.shuzhi.setVisibility(view.GONE);
			
			holder.unit.setVisibility(view.GONE);
			holder.textState.setVisibility(view.GONE);
			holder.liftImageOne.setVisibility(view.GONE);
			holder.liftImage.setImageResource(R.drawable.wight_standard);
			holder.horzhiLine.setVisibility(View.GONE);
			holder.tagLine.setVisibility(View.GONE);
			holder.tagLine.setBackgroundColor(Color.parseColor("#503edd1e"));
			holder.tvTitle.setTextSize(16);
			holder.tvTitle.setTextColor(Color.parseColor("#6d747e"));
			
			// Title choice: only safe items gives the "all safe" wording; no safe items hides the
			// header; any attention items gives the general wording; otherwise (danger but no
			// attention) the third wording.
			if(model.getBodyDangerNum()==0&&model.getBodyAttentionNum()==0){
				String a = getResources().getString(R.string.weight_safe_title2,model.getBodySafeNum());
			    holder.tvTitle.setText(a);
		    }else if(model.getBodySafeNum()==0){
		    	// Marks the safe section empty for the background and margin choice after the
		    	// loop.
		    	yidabiaoISGONE=true;
				view.setVisibility(View.GONE);	
			}else if(model.getBodyAttentionNum()!=0){
				String string = String.format(getString(R.string.weight_safe_title),model.getBodySafeNum());
	    	    holder.tvTitle.setText(string);
			}else{
				String string = String.format(getString(R.string.weight_safe_title1),model.getBodySafeNum());
	    	    holder.tvTitle.setText(string);
			}
			holder.linear.setClickable(false);
			holder.textState.setPadding(tatePading_left, padingTop, tatePading, padingBottom);
	  }
	
	/**
	 * Divider row for the safe block (marker 2); it is drawn with no background and kept hidden.
	 */
	@SuppressLint("NewApi")
	 private void initLine(final ViewHolder holder, View view) {//达标区分线
		holder.bai_kuang.setBackgroundDrawable(null);
		view.setVisibility(View.GONE);
	}
	
	/**
	 * Divider row for the unsafe block (marker 4); hidden the same way as marker 2.
	 */
	@SuppressLint("NewApi")
	 private void initLineTwo(final ViewHolder holder, View view) {//非达标区分线
		holder.bai_kuang.setBackgroundDrawable(null);
		view.setVisibility(View.GONE);
	}
	
	 /**
	  * Returns 3 for callers that passed key 1 or 2 and 1 for all others.
	  */
	 private int getCode() {
			if (getIntent().getIntExtra("key", 0) == 1 || getIntent().getIntExtra("key", 0) == 2) {
				return 3;
			} else {
				return 1;
			}
		}

	 /**
	  * Fills a body fat row: bar colours, state icon and label from the report, value rounded with
	  * NumUtils.roundValue and a "%" unit, then one message line per non-empty message.
	  */
	 private void initBodyFat(ViewHolder holder, ReportEntity entity,View view) {//脂肪
		    view.setVisibility(view.VISIBLE);
		    holder.hengtiaoRelative.setVisibility(View.VISIBLE);
		    holder.shuzhi.setVisibility(View.VISIBLE);
		    holder.textState.setVisibility(View.VISIBLE);
		    // The bar widget draws its colour bands and markers from the report's region data.
		    holder.hengTiao.setColorAndBorderArray(entity);
			holder.liftImage.setImageResource(BodyCompositionSectionGlobal.getFatLeftImage(entity.GetIsStandard()));	
			holder.tvTitle.setText(ComponentBodyTypeEnum.getEmnuByIndex(entity.GetBodyType()).getName());
			holder.textState.setText(BodyCompositionSectionGlobal.getFatStateName(this, entity.GetStateCode()));
			holder.textState.setBackgroundResource(BodyCompositionSectionGlobal.getStateImage(entity.GetHazardLevel()));
			holder.textState.setPadding(tatePading_left, padingTop, tatePading, padingBottom);
			int[] arrayFat = BodyCompositionSectionGlobal.FAT;
			entity.GetRegionArray();
			holder.linear.setClickable(true);
			holder.linear.setEnabled(true);
			
			holder.shuzhi.setText(NumUtils.roundValue(entity.GetValue())+"");
			holder.unit.setText("%");
			
			// Message ids count down from the array length and are only used by non-empty
			// messages. With three messages where the second is empty, the first gets id 2 and the
			// third id 1.
			int formatId = entity.GetMessages().length;
			for (String s : entity.GetMessages()) {
				if (s == null || s.equals("")) {
					continue;
				}
				// The fat, muscle and weight rows use the variant that also takes a kind code (2
				// here) and the model; other rows use addview.
				wigeht.addFatAndMuscleView(holder.LinearLayout, s, 0, 0, --formatId,2,model);
			}
	}
		 
	 /**
	  * Fills a muscle rate row the same way as body fat, using the muscle icons and state names
	  * and kind code 1.
	  */
	 private void initMuscle(ViewHolder holder, ReportEntity entity, View view) {//肌肉
			view.setVisibility(View.VISIBLE);
			holder.hengtiaoRelative.setVisibility(View.VISIBLE);
			holder.shuzhi.setVisibility(View.VISIBLE);
			holder.textState.setVisibility(View.VISIBLE);
			holder.hengTiao.setColorAndBorderArray(entity);
			holder.liftImage.setImageResource(BodyCompositionSectionGlobal.getMuscleLeftImage(entity.GetIsStandard()));
			holder.tvTitle.setText(ComponentBodyTypeEnum.getEmnuByIndex(entity.GetBodyType()).getName());
			holder.textState.setText(BodyCompositionSectionGlobal.getMuscleStateName(this, entity.GetStateCode()));	
			holder.textState.setBackgroundResource(BodyCompositionSectionGlobal.getStateImage(entity.GetHazardLevel()));
			holder.textState.setPadding(tatePading_left, padingTop, tatePading, padingBottom);
			int[] arrayMuscle = BodyCompositionSectionGlobal.MUSCLE;
			entity.GetRegionArray();
			holder.linear.setClickable(true);
			holder.linear.setEnabled(true);
			
			holder.shuzhi.setText(NumUtils.roundValue(entity.GetValue())+"");
			holder.unit.setText("%");

			int formatId = entity.GetMessages().length;
			for (String s : entity.GetMessages()) {
				if (s == null || s.equals("")) {
					continue;
				}
				wigeht.addFatAndMuscleView(holder.LinearLayout, s, 0, 0, --formatId,1,model);
			}
	}

	 /**
	  * Fills a water rate row; message lines use the plain addview variant.
	  */
	 private void initWater(ViewHolder holder, ReportEntity entity, View view) {//水分
		view.setVisibility(View.VISIBLE);
		holder.hengtiaoRelative.setVisibility(View.VISIBLE);
		holder.shuzhi.setVisibility(View.VISIBLE);
		holder.textState.setVisibility(View.VISIBLE);
		holder.hengTiao.setColorAndBorderArray(entity);
		
		holder.liftImage.setImageResource(BodyCompositionSectionGlobal.getWaterLeftImage(entity.GetIsStandard()));
		
		holder.tvTitle.setText(ComponentBodyTypeEnum.getEmnuByIndex(entity.GetBodyType()).getName());
		holder.textState.setText(BodyCompositionSectionGlobal.getWaterStateName(this, entity.GetStateCode()));
		holder.textState.setBackgroundResource(BodyCompositionSectionGlobal.getStateImage(entity.GetHazardLevel()));
		holder.textState.setPadding(tatePading_left, padingTop, tatePading, padingBottom);
		int[] arrayWater = BodyCompositionSectionGlobal.WATER;
		entity.GetRegionArray();
		holder.linear.setClickable(true);
		holder.linear.setEnabled(true);
		
		holder.shuzhi.setText(NumUtils.roundValue(entity.GetValue())+"");
		holder.unit.setText("%");

		int formatId = entity.GetMessages().length;
		for (String s : entity.GetMessages()) {
			if (s == null || s.equals("")) {
				continue;
			}
			wigeht.addview(holder.LinearLayout, s, 0, 0, --formatId);
		}
}
	 /**
	  * Fills a visceral fat row. The value is rounded to a whole number and the unit is hidden.
	  */
	 private void initInFat(ViewHolder holder, ReportEntity entity, View view) {//内脏
			view.setVisibility(View.VISIBLE);
			holder.hengtiaoRelative.setVisibility(View.VISIBLE);
			holder.shuzhi.setVisibility(View.VISIBLE);
			holder.textState.setVisibility(View.VISIBLE);
			holder.hengTiao.setColorAndBorderArray(entity);
			
			holder.liftImage.setImageResource(BodyCompositionSectionGlobal.getInfatLeftImage(entity.GetIsStandard()));
			
			holder.tvTitle.setText(ComponentBodyTypeEnum.getEmnuByIndex(entity.GetBodyType()).getName());
			holder.textState.setText(BodyCompositionSectionGlobal.getInfatStateName(this, entity.GetStateCode()));
			holder.textState.setBackgroundResource(BodyCompositionSectionGlobal.getStateImage(entity.GetHazardLevel()));
			holder.textState.setPadding(tatePading_left, padingTop, tatePading, padingBottom);			
			int[] arrayInFat = BodyCompositionSectionGlobal.INFAT;			
			entity.GetRegionArray();
			holder.linear.setClickable(true);
			holder.linear.setEnabled(true);
			
			holder.shuzhi.setText(NumUtils.roundFloatToInt(entity.GetValue())+"");
			holder.unit.setVisibility(View.GONE);
			
			int formatId = entity.GetMessages().length;
			for (String s : entity.GetMessages()) {
				if (s == null || s.equals("")) {
					continue;
			}
			wigeht.addview(holder.LinearLayout, s, 0, 0, --formatId);
		}
	}
	 
	 
	 /**
	  * Fills a protein rate row with a rounded value and "%" unit.
	  */
	 private void initProtein(ViewHolder holder, ReportEntity entity, View view) {//蛋白质
			view.setVisibility(view.VISIBLE);
			holder.hengtiaoRelative.setVisibility(View.VISIBLE);
			holder.shuzhi.setVisibility(View.VISIBLE);
			holder.textState.setVisibility(View.VISIBLE);
			holder.hengTiao.setColorAndBorderArray(entity);
			
			holder.liftImage.setImageResource(BodyCompositionSectionGlobal.getProteinLeftImage(entity.GetIsStandard()));
			
			holder.tvTitle.setText(ComponentBodyTypeEnum.getEmnuByIndex(entity.GetBodyType()).getName());
			holder.textState.setText(BodyCompositionSectionGlobal.getProteinStateName(this, entity.GetStateCode()));
			holder.textState.setBackgroundResource(BodyCompositionSectionGlobal.getStateImage(entity.GetHazardLevel()));
			holder.textState.setPadding(tatePading_left, padingTop, tatePading, padingBottom);		
			
			int[] arrayProtei = BodyCompositionSectionGlobal.PROTEIN;			
			entity.GetRegionArray();
			holder.linear.setClickable(true);
			holder.linear.setEnabled(true);
			
			holder.shuzhi.setText(NumUtils.roundValue(entity.GetValue())+"");
			holder.unit.setText("%");

			int formatId = entity.GetMessages().length;
			for (String s : entity.GetMessages()) {
				if (s == null || s.equals("")) {
					continue;
				}
				wigeht.addview(holder.LinearLayout, s, 0, 0, --formatId);
			}
	}
	 /**
	  * Fills a bone mass row. Value and unit are converted to the weight unit chosen for the
	  * current user and role, so they follow the app's unit setting rather than always kg.
	  */
	 private void initBoneMass(final ViewHolder holder, ReportEntity entity, View view) {//骨质
			view.setVisibility(view.VISIBLE);
			holder.hengtiaoRelative.setVisibility(View.VISIBLE);
			holder.shuzhi.setVisibility(View.VISIBLE);
			holder.textState.setVisibility(View.VISIBLE);
			
			holder.hengTiao.setColorAndBorderArray(entity);
			holder.liftImage.setImageResource(BodyCompositionSectionGlobal.getBoneLeftImage(entity.GetIsStandard()));
			
			holder.tvTitle.setText(ComponentBodyTypeEnum.getEmnuByIndex(entity.GetBodyType()).getName());
			holder.textState.setText(BodyCompositionSectionGlobal.getBoneStateName(this, entity.GetStateCode()));
			holder.textState.setBackgroundResource(BodyCompositionSectionGlobal.getStateImage(entity.GetHazardLevel()));
			holder.textState.setPadding(tatePading_left, padingTop, tatePading, padingBottom);		
			holder.linear.setClickable(true);
			holder.linear.setEnabled(true);
			
			// The conversion uses the app's current role id, not the id of the role being shown.
			holder.shuzhi.setText(""+NumUtils.changeWeightUnitFloatString(this, entity.GetValue(), app.getUserId_2(), app.getRole_id()));
			holder.unit.setText(NumUtils.getWeightUnit(this, app.getUserId_2(), app.getRole_id()));
		
			int formatId = entity.GetMessages().length;
			for (String s : entity.GetMessages()) {
				if (s == null || s.equals("")) {
					continue;
				}
				wigeht.addview(holder.LinearLayout, s, 0, 0, --formatId);
			}
	}
	
	 /**
	  * Fills the weight row. Its state icon also depends on the role's sex, and the value is shown
	  * in the user's chosen weight unit.
	  */
	 private void initWeight(final ViewHolder holder, ReportEntity entity, View view) {//体重
			view.setVisibility(view.VISIBLE);
			holder.shuzhi.setVisibility(View.VISIBLE);
			holder.textState.setVisibility(View.VISIBLE);
			holder.hengtiaoRelative.setVisibility(View.VISIBLE);
			holder.hengTiao.setColorAndBorderArray(entity);
			
			// The weight icon is picked from both the standard flag and currentRole.getSex().
			holder.liftImage.setImageResource(BodyCompositionSectionGlobal.getWeightLeftImage(entity.GetIsStandard(), currentRole.getSex()));	
			
			holder.tvTitle.setText(ComponentBodyTypeEnum.getEmnuByIndex(entity.GetBodyType()).getName());
			holder.textState.setText(BodyCompositionSectionGlobal.getWeightStateName(this, entity.GetStateCode()));
			holder.textState.setBackgroundResource(BodyCompositionSectionGlobal.getStateImage(entity.GetHazardLevel()));
			holder.textState.setPadding(tatePading_left, padingTop, tatePading, padingBottom);			

			holder.linear.setClickable(true);
			holder.linear.setEnabled(true);
			
			holder.shuzhi.setText(""+NumUtils.changeWeightUnitFloatString(this, entity.GetValue(), app.getUserId_2(), app.getRole_id()));
			holder.unit.setText(NumUtils.getWeightUnit(this, app.getUserId_2(), app.getRole_id()));

			int formatId = entity.GetMessages().length;
			for (String s : entity.GetMessages()) {
				if (s == null || s.equals("")) {
					continue;
				}
				wigeht.addFatAndMuscleView(holder.LinearLayout, s, 0, 0, --formatId,3,model);
			}
	}
	
	/**
	 * 基础代谢
	 */
	private void initBMR(final ViewHolder holder, ReportEntity entity, View view) {
		// Fills the basal metabolism row: the value is truncated to whole kilocalories, and both
		// number and unit text are shrunk to 90% of their current size to fit the longer figure.
		view.setVisibility(view.VISIBLE);
		holder.hengtiaoRelative.setVisibility(View.VISIBLE);
		holder.textState.setVisibility(View.VISIBLE);
		holder.shuzhi.setVisibility(View.VISIBLE);
		holder.hengTiao.setColorAndBorderArray(entity);
		
		holder.liftImage.setImageResource(BodyCompositionSectionGlobal.getBmrLeftImage(entity.GetIsStandard()));
		
		holder.tvTitle.setText(ComponentBodyTypeEnum.getEmnuByIndex(entity.GetBodyType()).getName());
		holder.textState.setText(BodyCompositionSectionGlobal.getBmrStateName(this, entity.GetStateCode()));
		holder.textState.setBackgroundResource(BodyCompositionSectionGlobal.getStateImage(entity.GetHazardLevel()));
		holder.textState.setPadding(tatePading_left, padingTop, tatePading, padingBottom);		

		holder.linear.setClickable(true);
		holder.linear.setEnabled(true);
		
		holder.shuzhi.setText(((int)entity.GetValue())+"");
		// The scale is applied to the current size, so it is only correct once per freshly
		// inflated row.
		holder.shuzhi.setTextSize(TypedValue.COMPLEX_UNIT_PX, holder.shuzhi.getTextSize() * 0.9f);

		holder.unit.setText("Kcal");
		holder.unit.setTextSize(TypedValue.COMPLEX_UNIT_PX, holder.unit.getTextSize() * 0.9f);
		
		int formatId = entity.GetMessages().length;
		for (String s : entity.GetMessages()) {
			if (s == null || s.equals("")) {
				continue;
			}
			wigeht.addview(holder.LinearLayout, s, 0, 0, --formatId);
		}
	}
	
	/**
	 * Shows the separate BMI block: its bar is set from the BMI report, while the number comes
	 * from the stored record's BMI, not from the report.
	 */
	private void invitBmi(ReportEntity entity){
		// Bar width is the screen width minus 60dp; on a 1080 px screen at density 3 that gives
		// 900 px.
		fatWight=nowWidth-ModUtils.dip2px(this, 60);
		bmi_layout=(LinearLayout) findViewById(R.id.bmi_layout);
		bmi_value=(TextView) findViewById(R.id.bmi_value);
		bmi_value.setTypeface(com.milaRio.commonlibrary.util.TextUtils.getTypeFaceBlod(this,0));
		hengtiao=(WeightHengTiao) findViewById(R.id.bmi_hengtiao);

		hengtiao.setBmiArray(entity);
		int[] arrayBMI = BodyCompositionSectionGlobal.BMI;
	
		bmi_value.setText(NumUtils.roundValue(currentBody.getBmi())+"");
		
		bmi_layout.setVisibility(view.VISIBLE);
	}
	
	/**
	 * Places a text label inside a RelativeLayout at the given offset plus 11dp to the left and
	 * 2dp below.
	 */
	public void setLaoutPam(TextView mTextView,float left,float top,int angby){
	 	RelativeLayout.LayoutParams laoutpam=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
	 	laoutpam.setMargins((int)left+ModUtils.dip2px(this, 11), (int)top, 0, ModUtils.dip2px(this, 2));
	 	mTextView.setLayoutParams(laoutpam);
	}
	
	public void setLaoutPamBotton(TextView mTextView,float left,float top,int angby){
	 	 }
	
	/**
	 * Places an image at the given left offset minus 25 px plus 19dp, with the angby value used as
	 * its bottom margin.
	 */
	public void setLaoutPam(ImageView mTextView,float left,int top,int angby){
	 	RelativeLayout.LayoutParams laoutpam=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
	 	laoutpam.setMargins((int)left-25+ModUtils.dip2px(this, 19), top, 0, angby);
	 	mTextView.setLayoutParams(laoutpam);
	}
	

	/**
	 * Opens the body-age remark; the tag keeps the handler in onClick in step with what is shown.
	 */
	private void openBodyAgeExpandingLayout() {
		bodyAgeLayout.setTag("open");
		body_age_remind_layout.setVisibility(View.VISIBLE);
	}

	private void closeBodyAgeExpandingLayout() {
		bodyAgeLayout.setTag("close");
		body_age_remind_layout.setVisibility(View.GONE);
	}

	/**
	 * Binds the body-age row and starts it collapsed with a down arrow; the row is hidden entirely
	 * when offline, and refreshView shows it only when an age is available.
	 */
	private void initBodyAge() {
		bodyAgeLayout = (LinearLayout) findViewById(R.id.body_age_layout);
		body_age_hanler = (RelativeLayout) findViewById(R.id.body_age_hanler);
		body_age_arrow = (ImageView) findViewById(R.id.body_age_arrow);
		body_age_value = (TextView) findViewById(R.id.body_age_value);
		body_age_remind_layout = (LinearLayout) findViewById(R.id.body_age_remind_layout);

		body_age_hanler.setOnClickListener(this);

		// Setting the tag to "close" first means the check below always chooses the down arrow.
		bodyAgeLayout.setTag("close");
		if (bodyAgeLayout.getTag() != null && bodyAgeLayout.getTag().toString().equals("close")) {
			body_age_arrow.setImageResource(R.drawable.wight_detail_down);
		} else {
			body_age_arrow.setImageResource(R.drawable.wight_detail_up);
		}
		if (!HttpUtils.isNetworkConnected(this)) {
			bodyAgeLayout.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Central click handler for all views that registered this activity. Most network actions are
	 * ignored when offline (with a toast) or when tapped again within one second.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.body_type_img:
		case R.id.weight_no_first_body_type_tv:
		    if (ModUtils.isFastDoubleClick(1000)) {
				return;
			}
			StatisticsManager.statistics((ElneriaApplication) getApplicationContext(),
					30400,
					30403, 1, "");
			// The dialog only has pictures for levels 1..9, so an unknown level shows level 5.
			if (bodyType > 9 || bodyType < 1) {
				bodyType = 5;
			}
			
			// Older users get dialog type 5 and others type 4; both receive the level, its text
			// and the same title.
			if (AppUtil.isOld(this)) {
				Intent intent = new Intent(this, CommonDialogAct.class);
				intent.putExtra("type", 5);
				intent.putExtra("bodyType", bodyType);
				intent.putExtra("bodyContent",
						bodyTypeContent);
				intent.putExtra("title",
						getString(R.string.body_type_title));
				startActivity(intent);
			} else {
				Intent intent = new Intent(this, CommonDialogAct.class);
				intent.putExtra("type", 4);
				intent.putExtra("bodyType", bodyType);
				intent.putExtra("bodyContent",
						bodyTypeContent);
				intent.putExtra("title",
						getString(R.string.body_type_title));
				startActivity(intent);
			}
			break;
		// Opens the intro web page, with the current time in seconds passed to
		// WebViewUtils.createUrl.
		case R.id.body_item_desc_tv:
			StatisticsManager.statistics((ElneriaApplication) getApplicationContext(),
					30400,
					30418,
					1, "");
			Intent intentTargetContent = new Intent();
			intentTargetContent.setClass(this, DiscoveryWebView.class);
			intentTargetContent.putExtra("url", WebViewUtils.createUrl(this.app, url, System.currentTimeMillis()/1000));
			startActivity(intentTargetContent);
			break;
		// Toggles the body-age remark by its tag; opening sends the one-time "viewed" statistic
		// and a click statistic, closing only hides it.
		case R.id.body_age_hanler:
			if (bodyAgeLayout.getTag() != null && bodyAgeLayout.getTag().toString().equals("close")) {
				body_age_arrow.setImageResource(R.drawable.wight_detail_up);
				bodyAgeLayout.setTag("open");
				openBodyAgeExpandingLayout();
				if (!bodyAgeEntity.isExpand()) {
					bodyAgeEntity.setExpand(true);
					SuperPropertiesUtils.statiscSeeAboutIndex(bodyAgeEntity);
				}
				StatisticsManager.statistics((ElneriaApplication) getApplicationContext(),
						30400,
						30412,
						1, "");
			} else {
				bodyAgeLayout.setTag("close");
				body_age_arrow
						.setImageResource(R.drawable.wight_detail_down);
				closeBodyAgeExpandingLayout();
			}
			break;
		// Delete needs a connection and is debounced for one second before the last-record check
		// in delet_bodyindex_data.
		case R.id.delete:
			if (!HttpUtils.isNetworkConnected(this)) {
				ElneriaToast.showToast(this, getString(R.string.toast_no_network));
				return;
			}
			if (ModUtils.isFastDoubleClick(1000)) {
				return;
			}
			StatisticsManager.statistics((ElneriaApplication) getApplicationContext(),
					30400,
					30415,
					1, "");
			
			delet_bodyindex_data();
			break;

		// Hides the children notice and remembers the dismissal in preferences.
		case R.id.notify_close:
			if (childrenNotifyTips != null) {
				childrenNotifyTips.setVisibility(View.GONE);
				SharedPreferenceUtils.putValue(this, "children_notify", 
						"children_notify", true);
			}
			break;
		// Retry. A record that still has no server id is uploaded first, and the upload reply then
		// requests the analysis; otherwise the loading images restart and the analysis is
		// requested at once.
		case R.id.no_network_tv:
			if (!HttpUtils.isNetworkConnected(this)) {
				ElneriaToast.showToast(this, getString(R.string.toast_no_network));
				return;
			}
			if (ModUtils.isFastDoubleClick(1000)) {
				return;
			}
			if (!isUploaded()) {
				uploadBodyIndexDataByJava(false,this,currentBody, app.getUser_id(),
						currentRole.getRole_id(),currentRole.getRemote_user_id(),currentRole.getRole_id());
				return;
			}

			// The background of each loading image must be an AnimationDrawable, as the casts
			// below require.
			noNetworkCompareLayout.setVisibility(View.GONE);
			weight_compare_progressbar.setVisibility(View.VISIBLE);
			weight_comment_progressbar.setVisibility(View.VISIBLE);
			animationDrawableCompare = (AnimationDrawable) weight_compare_progressbar.getBackground();
			animationDrawableCompare.start();
			animationDrawableComment = (AnimationDrawable) weight_comment_progressbar.getBackground();
			animationDrawableComment.start();
			getBodyIndexAnalyze();
			break;
		// Retry from the image: hides both no-network panels, restarts both loading animations and
		// requests the first-measure comparison instead of the full analysis.
		case R.id.no_network_img:
			if (!HttpUtils.isNetworkConnected(this)) {
				ElneriaToast.showToast(this, getString(R.string.toast_no_network));
				return;
			}
			if (ModUtils.isFastDoubleClick(1000)) {
				return;
			}
			noNetworkCommentLayout.setVisibility(View.GONE);
			noNetworkCompareLayout.setVisibility(View.GONE);
			weight_compare_progressbar.setVisibility(View.VISIBLE);
			weight_comment_progressbar.setVisibility(View.VISIBLE);
			animationDrawableCompare = (AnimationDrawable) weight_compare_progressbar.getBackground();
			animationDrawableCompare.start();
			animationDrawableComment = (AnimationDrawable) weight_comment_progressbar.getBackground();
			animationDrawableComment.start();
			getFirstMeasureAnalyze();
			break;
		// Tapping the comment header clears the record's "new" badge for good and toggles the
		// comment with the slide animation, sending a statistic only when opening.
		case R.id.doctor_comment_title_layout:
			newImg.setVisibility(View.GONE);
			SharedPreferenceUtils.putValue(this, "is_show_new_img", 
					String.valueOf(currentBody.getId_in_server()), false);
			if (doctorCommentLayout.getTag() != null && doctorCommentLayout.getTag().toString().equals("close")) {
				arrow.setImageResource(R.drawable.wight_detail_up);
				doctorCommentLayout.setTag("open");
				openExpandingLayout();
				StatisticsManager.statistics(
						(ElneriaApplication) getApplicationContext(),
						30400,
						30413,
						1, "");
			} else {
				doctorCommentLayout.setTag("close");
				arrow.setImageResource(R.drawable.wight_detail_down);
				closeExpandingLayout();
			}
			break;
		// The "new change" tip opens the doctor comment, scrolls it into view and clears both the
		// badge and tip flags for this record.
		case R.id.new_change_tips:
			if (ModUtils.isFastDoubleClick(1000)) {
				return;
			}
			newImg.setVisibility(View.GONE);
			arrow.setImageResource(R.drawable.wight_detail_up);
			doctorCommentLayout.setTag("open");
			openExpandingLayout();
			// Scrolls so the comment block's top sits at the top of the scroll view, using its y
			// position in its parent.
			scrollView.scrollTo(0, (int) doctorCommentGlobalLayout.getY());
			SharedPreferenceUtils.putValue(this, "is_show_new_img", 
					String.valueOf(currentBody.getId_in_server()), false);
			SharedPreferenceUtils.putValue(this, "is_show_new_state", 
					String.valueOf(currentBody.getId_in_server()), false);
			break;
		// Opens goal setting with the suggested weight; request code 12300 is matched in
		// onActivityResult.
		case R.id.change_goal:
			if (!HttpUtils.isNetworkConnected(this)) {
				ElneriaToast.showToast(this, getString(R.string.toast_no_network));
				return;
			}
			if (ModUtils.isFastDoubleClick(1000)) {
				return;
			}
			StatisticsManager.statistics((ElneriaApplication) getApplicationContext(),
					30400,
					30414,
					1, "");
			Intent intent2 = new Intent(this, GoalSettingAct.class);
			intent2.putExtra("shortcut", "bodySetting");
			intent2.putExtra("recommend_weight_goal", adviseWeight);
			startActivityForResult(intent2, 12300);
			break;
		// Tapping the compact top bar scrolls back to the top, where the bar fades out again in
		// onScroll.
		case R.id.weightclaim_alpha_top_lay:
			scrollView.scrollTo(0, 0);
			break;
		case R.id.weightclaim_close:
			finish();
			break;
		case R.id.weightclaim_close_alpha:
			finish();
			break;
		case R.id.bottom_share:
			// The share statistic code depends on whether the caller passed a positive list
			// position.
			StatisticsManager.statistics(app,
					31500,
					getIntent().getIntExtra("position", -1) > 0 ? 31502 : 31501, 1, "");
			// The share thread renders the main layout between the share header and footer and
			// reports back to mhandler with the image path.
			elneriaShareThread Thread = new elneriaShareThread(this, mhandler, getElneriaLoading());
			Thread.share(weight_no_first_global_lay,share_top,share_bottom);
			break;
		default:
			break;
		}
	}
	/**
	 * Back goes through this class's finish override, so the notification bookkeeping and exit
	 * animations there also run on back.
	 */
	@Override
	public void onBackPressed() {
		finish();
	}
	
	/**
	 * Refuses to delete the role's only normal record: when this record is normal (abnormal flag
	 * 0) and the role has at most one normal record, a one-button notice is shown instead.
	 * Abnormal records and roles with more normal records go straight to confirmation.
	 */
	private void delet_bodyindex_data() {
		if (currentBody.getAbnormalFlag() == 0) {
			if (OperationDB_BodyIndex.queryBodyIndexCountByRoleAndAbnormalFlag(this, currentRole.getRole_id(), true) <= 1) {
				DialogFactory dialogFactory = new DialogFactory(this);
				dialogFactory.createModelMaxTwoLineTextOneButtonDialog(R.layout.dialog_model_max_two_line_text_one_button, 
						getResources().getString(R.string.notice24), getString(R.string.notice25));
				dialogFactory.setPositiveButton(new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				dialogFactory.show();
				return;
			} else {
				deleteRecordConform();
			}
		} else {
			deleteRecordConform();
		}
	}
	
	private void deleteRecordConform() {
		// The prompt quotes the stored weight followed by a literal "kg", whatever unit the rows
		// show.
		String message = getResources().getString(R.string.notice26)
				.concat(currentBody.getWeight() + "").concat("kg").concat(getResources().getString(R.string.notice27));
		DialogFactory dialogFactory = new DialogFactory(this);
		dialogFactory.createModelMaxTwoLineTextDialog(R.layout.dialog_model_max_two_line_text, 
				message, getString(R.string.button_confirm), getString(R.string.button_cancel));
		dialogFactory.setNegativeButton(new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		// On confirm the connection is checked again, because time may have passed since the
		// dialog opened, then loading is shown and the delete request is broadcast; the watcher
		// closes loading and leaves the screen when -1 comes back.
		dialogFactory.setPositiveButton(new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				if (!HttpUtils.isNetworkConnected(WeightClaimNoFirstDetails.this)) {
					ElneriaToast.showToast(WeightClaimNoFirstDetails.this, R.string.notice28);
					return;
				}
				showLoading();
				// Callers from the trend screen pass only the local id, so the timeline id is
				// looked up in the database; other callers pass the list position and timeline id
				// themselves.
				if(getIntent() != null && getIntent().getBooleanExtra("fromNewTrend", false)){
					DeleteBodyIndexEntity entity2 = new DeleteBodyIndexEntity();
					entity2.setDynType(getIntent().getIntExtra("type", -1));
					entity2.setLocal_id((int)getIntent().getLongExtra("bid", -1));
					TimeLineEntity timeLineEntity = OperationDB.queryTimeLineDataByIDAndType(app, currentRole.getRole_id(), (int)getIntent().getLongExtra("bid", -1)
							, 0);
					if(timeLineEntity != null){
						entity2.setTimLine_id(timeLineEntity.getId());
					}
					DynamicDataChange.getInstance().notifyDataChange(entity2);
				} else {
					DeleteBodyIndexEntity entity1 = new DeleteBodyIndexEntity();
					entity1.setDynType(getIntent().getIntExtra("type", -1));
					entity1.setPosition(getIntent().getIntExtra("position", -1));
					entity1.setLocal_id((int)getIntent().getLongExtra("bid", -1));
					entity1.setTimLine_id(getIntent().getLongExtra("timLine_id", -1));
					// Both paths identify the record by the "bid" extra narrowed to int.
					DynamicDataChange.getInstance().notifyDataChange(entity1);
				}
			}
		});
		dialogFactory.show();
	}
	
	/**
	 * Turns an analysis reply into the screen: comparison and doctor texts for later days, goal
	 * advice, milestones, the body type and score, then the component reports sorted good, middle,
	 * bad into the model, the rows and the BMI block. It is used both for fresh replies and for
	 * the cached reply replayed by initViews.
	 */
	private void handleSuccess(JSONObject response) throws JSONException {
		// Old rows' data is dropped so a second reply rebuilds the list from scratch.
		if (data != null && data.size() > 0) {
			(data).clear();
		}

		JSONObject respInfo = response.getJSONObject("resp");
		JSONObject report = respInfo.getJSONObject("analyze");
		ContrastAnalyzeEntity contrastAnalyzeEntity = null;

		// Days after the first carry a comparison and a doctor comment; the first day shows the
		// comparison's no-network panel and hides the comment panel instead.
		if (!respInfo.getBoolean("firstDay")) {
			contrastAnalyzeEntity = new ContrastAnalyzeEntity(report,
					respInfo.getInt("bodyAge"), respInfo.getJSONObject("doctorComment"));
			// Views already released mean the screen is gone, so nothing more is parsed.
			if(null == doctor_compare_comment){
				return;
			}
			if (!currentRole.isChildren()){
			    doctor_compare_comment.setImageURI(Uri.parse(contrastAnalyzeEntity.doctorImgUrl));
			}
			if(null != weight_change_icon){
			    weight_change_icon.setImageURI(Uri.parse(contrastAnalyzeEntity.pinbaoImgUrl));
			}
			// 刷新界面
			refreshView(contrastAnalyzeEntity);
		} else {
			weight_compare_progressbar.setVisibility(View.GONE);
			noNetworkCompareLayout.setVisibility(View.VISIBLE);
			weight_comment_progressbar.setVisibility(View.GONE);
			noNetworkCommentLayout.setVisibility(View.GONE);
			if (data != null && data.size() > 0) {
				return;
			}
		}
		// Here the goal advice is read from the "analyze" object, whereas the first-measure reply
		// carries it directly in "resp".
		if (report.getString("showSetGoal").equals("T")){
			TextView goal_advise = (TextView) findViewById(R.id.goal_advise);
			if (goal_advise != null) {
				goal_advise.setText(report.getString("bodyGoalAdvise"));
			}
			
			this.adviseWeight = Float.parseFloat(report.getString("adviseWeight"));
		}
		
		String milestone = "";
		if (respInfo.has("landmark")) {
			JSONArray milestoneArray = respInfo.getJSONArray("landmark");
			ElneriaLog.i("mile", "返回里程碑"+milestoneArray.toString());
			// Same milestone handling as the first-measure reply: cached for sharing under the
			// server id, with a greeting only when there is exactly one milestone.
			if (currentBody != null && milestoneArray.length() > 0) {
				//当服务器返回里程碑，缓存下里程碑，分享的时候分享出去
				SharedPreferenceUtils.putValue(this, 
						"role_share", "share_milestone" + currentBody.getId_in_server(), 
						milestoneArray.toString());
				milestone = milestoneArray.getJSONObject(0).getString("word");
			}
			
			if (milestoneArray.length() > 0) {
				String word = milestoneArray.length() == 1? milestone : ""; //不设置寄语
				refreshMilestone(milestoneArray, word);
				ms_ll.setVisibility(View.VISIBLE);
			}
		} else {
			ElneriaLog.i("mile", "没有返回里程碑");
		}

		// Body type text depends on level, sex and age; the score is shown with its unit text.
		JSONObject reports = respInfo.getJSONObject("reports");
		bodyType = reports.getInt("bodyType");
		bodyTypeContent = reports.getString("iconString");
		bodyTypeTextView.setText(BodyTypeArray.getBodyTypeStrInner(bodyType,currentRole.getSex(),currentRole.getAge()));
		scoreTextView.setText(reports.getString("score"));
		scoreUnitTextView.setText(getString(R.string.weight_score_unit));
		// Reports are tagged by group: good reports level 3, middle level 2, bad level 1, in that
		// order.
		ArrayList<ReportEntity> arrayList = new ArrayList<ReportEntity>();
		JSONArray goodReportsJSONArray = reports.getJSONArray("goodReports");
		for (int g = 0; g < goodReportsJSONArray.length(); g++) {
			JSONObject eachReport = goodReportsJSONArray.getJSONObject(g);
			ReportEntity reportEntity = parseReport(eachReport);
			reportEntity.setLevel(3);
			arrayList.add(reportEntity);
		}
			
		JSONArray middleReportsJSONArray = reports.getJSONArray("middleReports");
		for (int m = 0; m < middleReportsJSONArray.length(); m++) {
			JSONObject eachReport = middleReportsJSONArray.getJSONObject(m);
			ReportEntity reportEntity = parseReport(eachReport);
			reportEntity.setLevel(2);
			arrayList.add(reportEntity);
		}
			
		JSONArray badReportsJSONArray = reports.getJSONArray("badReports");
		for (int b = 0; b < badReportsJSONArray.length(); b++) {
			JSONObject eachReport = badReportsJSONArray .getJSONObject(b);
			ReportEntity reportEntity = parseReport(eachReport);
			reportEntity.setLevel(1);
			arrayList.add(reportEntity);
		}
		// The model turns the tagged reports into the marker-and-report list that invitItem walks.
		model = new BodyCompositionAnalysisModel(arrayList);
		data = model.getBodyCompositionData();
			
		invit();			
		// BMI is parsed from its own object, tagged level 4 and shown outside the component list.
		bmiEntity = parseReport(reports.getJSONObject("bmiReport"));
		bmiEntity.setLevel(4);
		invitBmi(bmiEntity);
	}
	
	// 肌肉品质
	private LinearLayout muscleMassLayout;
	/**
	 * Expandable body of the muscle-quality block, shown or hidden by the open and close methods
	 * below.
	 */
	private LinearLayout muscleExpandableLayout;
	
	/**
	 * Builds the separate muscle-quality block from its report when the value is above zero;
	 * otherwise the whole block is hidden. Its expand state lives in the block's "open"/"close"
	 * tag rather than the numeric tags of invitItem.
	 */
	private void invitMuscleMassReport(ReportEntity entity) {
		muscleMassLayout = (LinearLayout) findViewById(R.id.muscle_mass_report_layout);
		if (entity.getNum() > 0) {
			findViewById(R.id.muscle_mass_global_layout).setVisibility(View.VISIBLE);

			muscleExpandableLayout = (LinearLayout) this.muscleMassLayout.findViewById(R.id.expandable);
			// Starts collapsed so the tap handler's first run opens it.
			muscleMassLayout.setTag("close");
			muscleExpandableLayout.setVisibility(View.GONE);
			final RelativeLayout layout = (RelativeLayout) muscleMassLayout.findViewById(R.id.expandable_toggle_button);
			final ViewHolder viewHolder = new ViewHolder();
			wigeht=new widgetAddView(this);
			
			viewHolder.tvTitle = (TextView) muscleMassLayout.findViewById(R.id.textContent);//---项目
			viewHolder.shuzhi = (TextView) muscleMassLayout.findViewById(R.id.shuzhi);//---数字
			viewHolder.shuzhi.setTypeface(com.milaRio.commonlibrary.util.TextUtils.getTypeFaceBlod(this, 0));
			viewHolder.verlline = (TextView) muscleMassLayout.findViewById(R.id.verlline);//---竖线
			viewHolder.textState =(TextView) muscleMassLayout.findViewById(R.id.textState); // 命中状态
			
			viewHolder.bai_kuang=(LinearLayout) muscleMassLayout.findViewById(R.id.bai_kuang);//--白框
			viewHolder.hengtiaoRelative=(RelativeLayout) muscleMassLayout.findViewById(R.id.hengtiaoRelative);//横条布局
			viewHolder.hengTiao = (WeightHengTiao) muscleMassLayout.findViewById(R.id.hengtiao);//横条
			viewHolder.liftImage = (ImageView)muscleMassLayout.findViewById(R.id.liftImage);//小框框图标
			viewHolder.jingshiImage = (ImageView) muscleMassLayout.findViewById(R.id.jingshiImage); //警示

			viewHolder.linear = (RelativeLayout)muscleMassLayout.findViewById(R.id.expandable_toggle_button);//整个布局
			viewHolder.expandable = (LinearLayout)muscleMassLayout.findViewById(R.id.expandable);//灰色总布局
			viewHolder.horzhiLine = (HorzhiLine) muscleMassLayout.findViewById(R.id.horzhiLine); //--身体成分线布局线 
			viewHolder.tagLine = muscleMassLayout.findViewById(R.id.tag_line);     //--标记行
			viewHolder.item = (RelativeLayout) muscleMassLayout.findViewById(R.id.item);
			viewHolder.LinearLayout=(LinearLayout) muscleMassLayout.findViewById(R.id.linetest);
			viewHolder.liftImageOne=(ImageView) muscleMassLayout.findViewById(R.id.liftImageOne);//---向下箭头
			viewHolder.unit=(TextView) muscleMassLayout.findViewById(R.id.unit);
			
			// The toggle row is tagged with the body type number; its click handler reads the
			// block tag, not this one.
			layout.setTag(entity.GetBodyType());
			initMuscleMass(viewHolder, entity, muscleMassLayout);
			
			layout.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
				  // Debounced like the other panels; toggles the arrow and the expandable body
				  // together.
				  if(!ModUtils.isFastDoubleClick(400)){  
					if (muscleMassLayout.getTag() != null 
							&& muscleMassLayout.getTag().toString().equals("close")) {
						viewHolder.liftImageOne.setImageResource(R.drawable.wight_detail_up);
						muscleMassLayout.setTag("open");
						WeightClaimNoFirstDetails.this.openMuscleMassExpandingLayout();
					} else {
						muscleMassLayout.setTag("close");
						viewHolder.liftImageOne.setImageResource(R.drawable.wight_detail_down);
						WeightClaimNoFirstDetails.this.closeMuscleMassExpandingLayout();
					}
				  }
				}
			});
		} else {
			findViewById(R.id.muscle_mass_global_layout).setVisibility(View.GONE);
		}
	}

	/**
	 * Keeps the tag and the body visibility in step; also called from the tap handler after it has
	 * set the same tag.
	 */
	private void openMuscleMassExpandingLayout() {
		muscleMassLayout.setTag("open");
		muscleExpandableLayout.setVisibility(View.VISIBLE);
	}
	
	private void closeMuscleMassExpandingLayout() {
		muscleMassLayout.setTag("close");
		muscleExpandableLayout.setVisibility(View.GONE);
	}	
	
	/**
	 * Holds the views of one inflated component row so the init methods can fill them without
	 * repeated lookups.
	 */
	static final class ViewHolder {
		public  RelativeLayout       item;
		public	RelativeLayout       hengtiaoRelative;//横条-----
		public  RelativeLayout       linear;
		public	LinearLayout         expandable;//---灰色布局
		public	LinearLayout		 LinearLayout;
		public  LinearLayout         linearitem;
		public  LinearLayout         bai_kuang;//-白框
		public  View    			 tagLine;
		public  TextView             tvTitle;
		public  WeightHengTiao       hengTiao;
		public  TextView             tvLetter;
		public  TextView             shuzhi;
		public	TextView		     textState;//命中状态
		public  ImageView            translateImage;
		public  TextView             verlline;
		public  TextView             viewline;
		public  ImageView            jingshiImage;
		public	ImageView            liftImage;
		public	ImageView			 liftImageOne;
		public  HorzhiLine	         horzhiLine;
		public	TextView			 unit;
	}
	
	/**
	 * Fills the muscle-quality row; unlike the other report rows it tolerates a null message
	 * array.
	 */
	private void initMuscleMass(ViewHolder holder,  ReportEntity entity,View view) {//骨骼肌指数
			view.setVisibility(View.VISIBLE);
			holder.hengtiaoRelative.setVisibility(View.VISIBLE);
			holder.shuzhi.setVisibility(View.VISIBLE);
			holder.textState.setVisibility(View.VISIBLE);
			holder.hengTiao.setColorAndBorderArray(entity);
			
			holder.liftImage.setImageResource(BodyCompositionSectionGlobal.getMuscleQualityLeftImage(entity.GetIsStandard()));
	
			holder.tvTitle.setText(ComponentBodyTypeEnum.getEmnuByIndex(entity.GetBodyType()).getName());
			holder.textState.setText(BodyCompositionSectionGlobal.getMuscleLevelStateName(this, entity.GetStateCode()));
			holder.textState.setBackgroundResource(BodyCompositionSectionGlobal.getStateImage(entity.GetHazardLevel()));
			holder.textState.setPadding(tatePading_left, padingTop, tatePading, padingBottom);			
			int[] arrayInFat = BodyCompositionSectionGlobal.INFAT;			
			entity.GetRegionArray();
			holder.linear.setClickable(true);
			holder.linear.setEnabled(true);
			
			holder.shuzhi.setText(NumUtils.roundValue(entity.GetValue())+"");
			holder.unit.setVisibility(View.GONE);
			
			if (entity.GetMessages() != null) {
				int formatId = entity.GetMessages().length;
				for (String s : entity.GetMessages()) {
					if (s == null || s.equals("")) {
						continue;
					}
					wigeht.addview(holder.LinearLayout, s, 0, 0, --formatId);
				}
			}
	}
	
	/**
	 * Passes milestones to the list model, which only exists when currentBody was known in
	 * initViews.
	 */
	private void refreshMilestone(JSONArray milestoneArray,  String word) {
		if (milestoneModel != null) {
			milestoneModel.setWeightDetailMilestone(milestoneArray, word);
		}
	}
	
	/**
	 * Shows a comparison result. It decides the "new" badge, shows body age for adults, ends the
	 * loading state, fills the comparison and doctor-comment texts with markup removed, and on a
	 * user's first visit to this screen opens the comment for older users.
	 */
	protected void refreshView(ContrastAnalyzeEntity contrastAnalyzeEntity) {
		if (currentBody != null) {
			// "T" asks for the new-state badge, "F" hides both the badge and the change tip; any
			// other value leaves them alone.
			if ("T".equals(contrastAnalyzeEntity.showBodyNewState)) {
				// Callers with key 2 always see the badge. Others see it only when this record is
				// the role's latest normal record before now and its badge has not been cleared.
				if (getIntent().getIntExtra("key", 0) != 2) {					
					// Assumes the role has at least one normal record, since the lookup result is
					// used without a null check.
					long firstBodyindex = OperationDB_BodyIndex.selectBodyIndexBeforeTimeAndNotAbnormal(WeightClaimNoFirstDetails.this, currentRole.getRole_id(), System.currentTimeMillis()).getId_in_server();
					if (currentBody.getId_in_server() == firstBodyindex) {  // 当前记录是最近一条正常记录
						boolean showFirst = SharedPreferenceUtils.getISShowNewImg(this, 
								String.valueOf(currentBody.getId_in_server()));
						if (showFirst) {
							if (newImg != null) {
								newImg.setVisibility(View.VISIBLE);
							}
						} else {
							if (newImg != null) {
								newImg.setVisibility(View.GONE);
							}
						}
						SharedPreferenceUtils.getISShowNewState(this, 
								String.valueOf(currentBody.getId_in_server()));
					} else {
						if (newImg != null) {
							newImg.setVisibility(View.GONE);
						}
					}
				} else {
					if (newImg != null) {
						newImg.setVisibility(View.VISIBLE);
					}
				}
				
			} else if ("F".equals(contrastAnalyzeEntity.showBodyNewState)) {
				if (newImg != null) {
					newImg.setVisibility(View.GONE);
				}
				if (newChangeTipsLay != null) {
					newChangeTipsLay.setVisibility(View.GONE);
				}
			}
		}
		//身体年龄
		if (contrastAnalyzeEntity.bodyAge > 0 && !currentRole.isChildren()){
			bodyAgeEntity = new ReportEntity();
			bodyAgeEntity.setExpand(false);
			bodyAgeEntity.setReport_type(101);
			bodyAgeEntity.SetName("身体年龄");
			bodyAgeEntity.SetStatecode(0);
			bodyAgeEntity.SetState("");
			bodyAgeEntity.setLevel(4);
			bodyAgeLayout.setVisibility(View.VISIBLE);
			body_age_value.setText(String.valueOf(contrastAnalyzeEntity.bodyAge));
			body_age_value.setTypeface(com.milaRio.commonlibrary.util.TextUtils.getTypeFaceBlod(this, 0));
		}
		
		// From here on the loading state is replaced by the results, with each view checked for
		// null in case the screen was already released.
		if (commentTip != null) {
			commentTip.setVisibility(View.VISIBLE);
		}
		if (weight_comment_progressbar != null) {
			weight_comment_progressbar.setVisibility(View.GONE);
		}
		
		if (weight_compare_progressbar != null) {
			weight_compare_progressbar.setVisibility(View.GONE);
		}
		
		if (animationDrawableCompare != null) {
			animationDrawableCompare.stop();
		}
		
		if (animationDrawableComment != null) {
			animationDrawableComment.stop();
		}
		
		if (noNetworkCompareLayout != null) {
			noNetworkCompareLayout.setVisibility(View.GONE);
		}
		if (tv_nofirst_change != null) {
			tv_nofirst_change.setVisibility(View.VISIBLE);
		}
		
		if (weight_compare_title != null) {
			weight_compare_title.setVisibility(View.VISIBLE);
		}
		
		if (weight_nofirst_devision_line != null) {
			weight_nofirst_devision_line.setVisibility(currentRole.isChildren() ? View.GONE : View.VISIBLE);
		}
		
		if (doctor_info != null) {
			doctor_info.setVisibility(currentRole.isChildren() ? View.GONE : View.VISIBLE);
		}
		if (doctor_compare_comment != null) {
			doctor_compare_comment.setVisibility(currentRole.isChildren() ? View.GONE : View.VISIBLE);
		}
		
		if (doctorCommentDetails != null) {
			doctorCommentDetails.setVisibility(View.VISIBLE);
		}
		if (doctorCommentLayout != null) {
			doctorCommentLayout.setVisibility(View.GONE);
		}

		// Html.fromHtml(...).toString() removes the server's markup and keeps plain text.
		if (tv_nofirst_change != null) {
			tv_nofirst_change.setText(Html.fromHtml(contrastAnalyzeEntity.contrastChange).toString());
		}
		if (tv_doctor_info1 != null) {
			tv_doctor_info1.setText(Html.fromHtml(contrastAnalyzeEntity.doctorGuide).toString());
		}
		
		// 评论
		if (commentTip != null) {
			commentTip.setText(Html.fromHtml(contrastAnalyzeEntity.doctorComment.comment).toString());
		}
		if (tv_guess_food_title != null) {
			tv_guess_food_title.setText(contrastAnalyzeEntity.doctorComment.dietReasonTitle);
		}
		
		if (tv_guess_food_info != null) {
			tv_guess_food_info.setText(Html.fromHtml(contrastAnalyzeEntity.doctorComment.dietReasonContent).toString());
		}
		
		if (tv_guess_sport_title != null) {
			tv_guess_sport_title.setText(contrastAnalyzeEntity.doctorComment.exerciseReasonTitle);
		}
		
		if (tv_guess_sport_info != null) {
			tv_guess_sport_info.setText(Html.fromHtml(contrastAnalyzeEntity.doctorComment.exerciseReasonContent).toString());
		}
		if (tv_advise_food_title != null) {
			tv_advise_food_title.setText(contrastAnalyzeEntity.doctorComment.dietAdviseTitle);
		}
		
		if (tv_advise_food_info != null) {
			tv_advise_food_info.setText(Html.fromHtml(contrastAnalyzeEntity.doctorComment.dietAdviseContent).toString());
		}
		
		if (tv_advise_sport_title != null) {
			tv_advise_sport_title.setText(contrastAnalyzeEntity.doctorComment.exerciseAdviseTitle);
		}
		
		if (tv_advise_sport_info != null) {
			tv_advise_sport_info.setText(Html.fromHtml(contrastAnalyzeEntity.doctorComment.exerciseAdviseContent).toString());
		}
		
		if (doctorCommentGlobalLayout != null) {
			doctorCommentGlobalLayout.setVisibility(currentRole.isChildren() ? View.GONE : View.VISIBLE);
		}
		if (noNetworkCommentLayout != null) {
			noNetworkCommentLayout.setVisibility(View.GONE);
		}
		// The first visit per user is tracked with a key built from the user id; only then is the
		// old-user check run.
		if (app != null) {
			Boolean isEnter = (Boolean) SharedPreferenceUtils.getValue(this, "is_enter_nofirstdetails", 
				app.getUser_id() + "is_enter_nofirstdetails", Boolean.class);
			if(!isEnter){
				openDoctorCommentIfOldUser();
				SharedPreferenceUtils.putValue(this, "is_enter_nofirstdetails",
					app.getUser_id() + "is_enter_nofirstdetails", true);
			}
		}
		refreshSettingGoalLayout();
	}

	/**
	 * Callers from the trend screen get result code 15 with the original intent before the screen
	 * closes.
	 */
	private void goBack() {
		if (getIntent() != null && getIntent().getBooleanExtra("fromNewTrend", false)) {
			this.setResult(15, getIntent());
		} 
		finish();
	}
	
	/**
	 * Stores the measured height of the expanding block for the slide animations.
	 */
	@Override
	public void onSizeChanged(int expandedHeight) {
		mExpandedHeight = expandedHeight;
	}
	
	/**
	 * Collapses the doctor comment by sliding it up by mExpandedHeight and fading it out over 500
	 * ms, then hiding it.
	 */
	private void closeExpandingLayout() {
		doctorCommentLayout.setTag("close");
		// 收起动画：上移并淡出，结束后隐藏
		final ViewTreeObserver observer2 = doctorCommentLayout.getViewTreeObserver();
		// The animation is started from a one-time pre-draw callback so it runs against the
		// laid-out view; the listener removes itself first so it fires once.
		observer2.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
			@Override
			public boolean onPreDraw() {
				observer2.removeOnPreDrawListener(this);
				ArrayList<Animator> animations2 = new ArrayList<Animator>();
				animations2.add(ObjectAnimator.ofFloat(doctorCommentLayout,
						View.TRANSLATION_Y, 0, -mExpandedHeight));
				animations2.add(ObjectAnimator.ofFloat(doctorCommentLayout,
						View.ALPHA, 1, 0));
				AnimatorSet animatorSet2 = new AnimatorSet();
				animatorSet2.playTogether(animations2);
				animatorSet2.setDuration(500);
				animatorSet2.start();
				// Hiding happens only when the animation ends, so the view stays visible while it
				// fades.
				animatorSet2.addListener(new AnimatorListenerAdapter() {
					@Override
					public void onAnimationEnd(Animator animation) {
						doctorCommentLayout
								.setVisibility(View.GONE);
					}
				});
				return true;
			}
		});
	}
	
	/**
	 * Heights are only known after layout; they are read each time the window gains focus.
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if (hasFocus) {
			compareHeight = compareLayout.getHeight();
			itemGlobalLayoutHeight = itemGlobalLayout.getHeight();
			titleHeight = mTitleLayout.getHeight();
			doctorGlobalHeight = doctorCommentGlobalLayout.getHeight();
			goSettingGoalLayoutHeight = goSettingGoalLayout.getHeight();
		}
	}
	/**
	 * Adds up the measured height of the first child once per child; before layout it returns 0.
	 */
	public int getScrollViewHeight(){
		int totalHeight = 0;
		for (int i = 0; i < scrollView.getChildCount(); i++) {
			View listItem = scrollView.getChildAt(0);
			totalHeight += listItem.getMeasuredHeight();
		}
		return totalHeight;
	}

	/**
	 * Re-enables the share button, which the share tap disables until the share screen has been
	 * opened.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		
		if (titleImageRight != null) {
			titleImageRight.setClickable(true);
			titleImageRight.setEnabled(true);
		}
	}

	/**
	 * Result of the goal screen started with request code 12300.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 12300) {
			refreshSettingGoalLayout();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Before closing, unless the caller set "uiType", advances the assignment-notice state stored
	 * under the app's current role: 0 becomes 1 and -1 becomes 2, other values stay; the shown
	 * role is saved as the assigned role either way.
	 */
	@Override
	public void finish() {
		if (!getIntent().getBooleanExtra("uiType", false)) {
			// Reads an Integer from preferences and unboxes it, so the stored value must be
			// present as an Integer.
			int notifyType = (Integer) SharedPreferenceUtils.getValue(this, "local_match_assign_notify_type",
					String.valueOf(app.getCurrentRole().getRole_id()), Integer.class);
			SharedPreferenceUtils.putValue(this, "local_match_assign_notify_role", "assignRole",
					currentRole.getRole_id());
			if (notifyType == 0) {
				SharedPreferenceUtils.putValue(this, "local_match_assign_notify_type",
						String.valueOf(app.getCurrentRole().getRole_id()), 1);
			} else if (notifyType == -1) {
				SharedPreferenceUtils.putValue(this, "local_match_assign_notify_type",
						String.valueOf(app.getCurrentRole().getRole_id()), 2);
			}
		}
		// Exit animations are set after super.finish: key 2 slides down, trend callers zoom out,
		// others use the default.
		super.finish();
		if (getIntent().getIntExtra("key", 0) == 2) {
			overridePendingTransition(R.anim.activity_dwon, R.anim.dialog_exit);
		} else if (getIntent() != null && getIntent().getBooleanExtra("fromNewTrend", false)) {
			overridePendingTransition(0, R.anim.zoom_out);
		}
	}
	
	private void refreshSettingGoalLayout() {
	}
	
	/**
	 * On each scroll, hides the "new change" tip once the doctor comment has come on screen, and
	 * fades the compact top bar in once the header has scrolled away.
	 */
	@Override
    public void onScroll(int scrollY) {
        if(viewIsShow((View) doctorCommentGlobalLayout)){
        	newChangeTipsLay.setVisibility(View.GONE);
        	SharedPreferenceUtils.putValue(this, "is_show_new_state", 
        			String.valueOf(currentBody.getId_in_server()), false);        	
        }
		if (scrollY - weightclaim_details_top_lay_height > 0) {
			// Alpha is the scroll distance past the header divided by the compact bar height. With
			// a 300 px header, a 150 px bar and scrollY 375, alpha is 75 / 150 = 0.5.
			weightclaim_alpha_top_lay.setAlpha(ModUtils.caclutSaveOnePoint((float)(scrollY - weightclaim_details_top_lay_height) / weightclaim_alpha_top_lay_height));
			ElneriaLog.i("devuser", ModUtils.caclutSaveOnePoint((float)(scrollY - weightclaim_details_top_lay_height) / weightclaim_alpha_top_lay_height) + "");
			weightclaim_alpha_top_lay.setClickable(true);
		} else {
			// At or above the header the compact bar is invisible and not clickable, so taps reach
			// the header beneath it.
			weightclaim_alpha_top_lay.setAlpha(0);
			weightclaim_alpha_top_lay.setClickable(false);
		}
    }
	
	/**
	 * Treats a view as shown when its top edge is above the bottom of the screen; a null view is
	 * never shown. It stays true after the view has scrolled off the top.
	 */
	public boolean viewIsShow(View contentView) {
		if(contentView == null)
			return false;
		int heightViewCom[] = new int[2];
		contentView.getLocationInWindow(heightViewCom);
		contentView.getMeasuredHeight();
		DisplayMetrics displayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		int screenHeight = displayMetrics.heightPixels;
		return heightViewCom[1] < screenHeight;
	}
	/**
	 * Binds the views, builds the placeholder rows, then either replays a cached analysis,
	 * requests a new one, or uploads the record first. It also hides delete, share and goal
	 * setting for key 2 callers and applies the theme.
	 */
	@Override
	protected void initViews() {
		globalLayout = (LinearLayout) findViewById(R.id.weight_no_first_details_lay);
		time = (TextView) findViewById(R.id.weight_no_first_time);
		// The header time uses the "MM月dd日 HH:mm" pattern; the full date string and interval are
		// kept for report-open statistics.
		time.setText(DateUtils.changeTimeStampToFormatTime(currentBody.getTime(), "MM月dd日 HH:mm"));
		time.setTypeface(com.milaRio.commonlibrary.util.TextUtils.getTypeFaceBlod(this, 2));
		
		interval = DateUtils.calculateTime(currentBody.getTime());
		dateStr = DateUtils.changeTimeStampToFormatTime(currentBody.getTime(), "yyyy-MM-dd HH:mm:ss");
		
		scoreTextView = (TextView) findViewById(R.id.shuzhi);
		scoreUnitTextView = (TextView) findViewById(R.id.unit);
		
		//我的删除	
		delete=(ImageView) findViewById(R.id.delete);
		delete.setOnClickListener(this);
		bodyItemDesc = (TextView) findViewById(R.id.body_item_desc_tv);
		bodyItemDesc.setOnClickListener(this);
		iv_nofirst_doctorimg = (ImageView) findViewById(R.id.iv_nofirst_doctorimg);

		scrollView = (WeightDetailsScrollView) findViewById(R.id.weight_no_first_scroll);
		compareLayout = (RelativeLayout) findViewById(R.id.weight_no_first_top_layout);
		itemGlobalLayout = (RelativeLayout) findViewById(R.id.item_global_layout);
		newChangeTipsLay = (RelativeLayout) findViewById(R.id.new_change_tips);
		
		// These three must run before initRequestFailLayout, which changes the visibility of the
		// views they bind.
		initResult();
		initBodyAge();
		initDoctorComment();
		
		initWeightClaimTop();
		initWeightClaimBottom();
		initWeightClaimTopAlpha();
		
		newChangeTipsLay.setOnClickListener(this);
		
		// Child roles never see the doctor-comment block.
		doctorCommentGlobalLayout = (RelativeLayout) findViewById(R.id.doctor_comment_global_layout);
		doctorCommentGlobalLayout.setVisibility(currentRole.isChildren() ? View.GONE : View.VISIBLE);
		goSettingGoalLayout = (LinearLayout) findViewById(R.id.goSettingGoalLayout);
		goalAdvise = (TextView) findViewById(R.id.goal_advise);
		
		weidabiaoLinearList=(LinearLayout) findViewById(R.id.weight_first_weidabiaolinearList);
		yajiankangLinearList=(LinearLayout) findViewById(R.id.weight_first_yajiankanglinearList);
		yidabiaoLinearList=(LinearLayout) findViewById(R.id.weight_first_yidabiaolinearList);
		doctorCommentLayout = (LinearLayout) findViewById(R.id.docotor_comment_layout);
		weight_no_first_global_lay = (LinearLayout) findViewById(R.id.weight_no_first_global_lay);

		// The comment starts closed, so the arrow check below always picks the down arrow.
		doctorCommentLayout.setTag("close");
		arrow = (ImageView) findViewById(R.id.body_new_arrow);
		if (doctorCommentLayout.getTag() != null && doctorCommentLayout.getTag().toString().equals("close")) {
			arrow.setImageResource(R.drawable.wight_detail_down);
		} else {
			arrow.setImageResource(R.drawable.wight_detail_up);
		}
		bodyTypeImg = (ImageView) findViewById(R.id.body_type_img);
		
		scrollView.setOnScrollListener(this);
		bodyTypeImg.setOnClickListener(this);
		
		// Share from the title bar: callers with key 1 cannot share; for others the button is
		// disabled until mhandler or onResume enables it again, which blocks a second share while
		// the image is rendered.
		titleImageRight.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (ModUtils.isFastDoubleClick(300)) {
					return;
				}
				StatisticsManager.statistics((ElneriaApplication) getApplicationContext(),
						30400, 30402, 1,
						"");
				if (getIntent().getIntExtra("key", 0) != 1) {
					titleImageRight.setClickable(false);
					StatisticsUtils.putValue(WeightClaimNoFirstDetails.this, currentRole.getRole_id(), 
							"weightDetailsActShare", "dynamic");
					elneriaShareThread Thread = new elneriaShareThread(WeightClaimNoFirstDetails.this, mhandler, getElneriaLoading());
					Thread.share(weight_no_first_global_lay, share_top, share_bottom);
				} 
			}
		});
		
		bodyTypeTextView = (TextView) findViewById(R.id.weight_no_first_body_type_tv);
		
		initShare();
		
		//里程碑
		RecyclerView recyclerView = (RecyclerView) findViewById(R.id.ms_recycler);
		ms_ll = findViewById(R.id.ms_ll);
		ms_ll.setVisibility(View.GONE);
		// The milestone list is tied to the local record id; without a record there is no model
		// and refreshMilestone does nothing.
		if (currentBody != null) {
			milestoneModel = new MilestoneModel(ms_ll, WeightClaimNoFirstDetails.this, 
						currentBody.getId(), 1);
			milestoneModel.setDivider();
		}
		
		requestFailLayout = (RelativeLayout) findViewById(R.id.item_global_request_fail_layout);
		weightDetailsList = (LinearLayout) findViewById(R.id.weight_first_details_list);
		// Shows nine placeholder rows from the stored record while the analysis loads or if it
		// fails.
		initRequestFailLayout();
		showLoading();
		// isUploaded also refreshes the server id and cacheShfName, so the cache lookup below uses
		// the current name.
		if (isUploaded()) {
			String resultStr = (String) SharedPreferenceUtils.getValue(this, cacheShfName, cacheShfName, String.class);
			if (TextUtils.isEmpty(resultStr)) {
				getBodyIndexAnalyze();
			} else {
				final String tmpStr = resultStr;
				// A cached reply is replayed after 100 ms on the main thread, letting the screen
				// draw its loading state first.
				mhandler.postDelayed(new Runnable() {

					@Override
					public void run() {
						try {
							SuperPropertiesUtils.statiscGoToWeightReport(true, "缓存", 0,
									"", currentBody.getId_in_server(), dateStr, interval);
							handleSuccess(new JSONObject(tmpStr));
							dissMissLoading();
						} catch (JSONException e) {
							// An unreadable cache is replaced: the analysis is requested again and
							// both the cache file and its index entry are removed.
							e.printStackTrace();
							getBodyIndexAnalyze();
							SharedPreferenceUtils.clearFile(WeightClaimNoFirstDetails.this, cacheShfName);
							SharedPreferenceUtils.removeKey(WeightClaimNoFirstDetails.this, 
									"local_weight_analyze_files", cacheShfName);
						}
					}
				}, 100);
			}
		} else {
			// Not uploaded yet: the upload reply stores the server id and then asks for the
			// analysis.
			uploadBodyIndexDataByJava(false, this, currentBody, app.getUser_id(),
					currentRole.getRole_id(),currentRole.getRemote_user_id(),currentRole.getRole_id());
		}
		if (getIntent().getIntExtra("key", 0) == 2) {
			findViewById(R.id.goSettingGoalLayout).setVisibility(View.GONE);
			delete.setVisibility(View.GONE);
			titleImageRight.setVisibility(View.GONE);
		} else {
			delete.setVisibility(View.VISIBLE);
			refreshSettingGoalLayout();
			// Unless the caller came from the trend screen, this role is flagged in preferences to
			// be sent to goal setting.
			if (!getIntent().getBooleanExtra("fromNewTrend", false)) {
				SharedPreferenceUtils.putValue(this, "ELNERIA", 
						"force_to_setting_goal_weight" + currentRole.getRole_id(), true);
			}
		}
		refreshViewByTheme();
	}
	
	/**
	 * Colours the header and main layout from the current theme only for a logged-in user with a
	 * completed theme of a positive version.
	 */
	private void refreshViewByTheme() {
		ThemeModel theme = ThemeManager.getInstance().getCurrentTheme();
		if (mApp.getUser_id() > 0 && theme != null && theme.getVersion() > 0 && theme.isCompleted()) {
			weightclaim_details_top_lay.setBackgroundColor(Color.parseColor(theme.getMainPageTitleBackground()));
			RelativeLayout mainLayout = (RelativeLayout) findViewById(R.id.main_layout);
			mainLayout.setBackgroundColor(Color.parseColor(theme.getMainPageTitleBackground()));
		}
	}

	/**
	 * Binds the large header and records its height once after first layout, for the fade logic in
	 * onScroll.
	 */
	private void initWeightClaimTop() {
		weightclaim_details_top_lay = (RelativeLayout) findViewById(R.id.weightclaim_details_top_lay);
		weightclaim_details_top_lay.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			
			@Override
			public void onGlobalLayout() {
				weightclaim_details_top_lay.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				weightclaim_details_top_lay_height = weightclaim_details_top_lay.getHeight();
			}
		});
		weightClaimClose = (ImageView) findViewById(R.id.weightclaim_close);
		weightClaimClose.setOnClickListener(this);
		headImgTop = (SimpleDraweeView) findViewById(R.id.headimg_top);
		// An empty head image address falls back to the bundled male or female default, chosen by
		// sex code 1.
		String headImgUrl = currentRole.getHead_portrait_url();
		
		if (!TextUtils.isEmpty(headImgUrl)) {
			initImageView(true);
			headImgTop.setImageURI(Uri.parse(headImgUrl));
		} else {
			initImageView(true);
			if (currentRole.getSex() == 1) {
				headImgTop.setImageURI(Uri.parse("res:///" + R.drawable.head_default_male));
			} else {
				headImgTop.setImageURI(Uri.parse("res:///" + R.drawable.head_default_female));
			}
		}
		
		roleName = (TextView) findViewById(R.id.roleName);
		// Roles linked to a remote user show the remark name; local roles show their own name.
		if (currentRole.getRemote_user_id() > 0) {
			roleName.setText(currentRole.getRemark_name());
		} else {
			roleName.setText(currentRole.getName());
		}
		
		topInfo = (TextView) findViewById(R.id.top_info);
		topInfo.setText(String.format(getString(R.string.top_info), roleName.getText()));
		// Callers that set "uiType" hide the top info line.
		if (getIntent().getBooleanExtra("uiType", false)) {
			topInfo.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Binds the share footer text and button, naming the role the same way as the header.
	 */
	private void initWeightClaimBottom() {
		weightclaim_details_bottom = (RelativeLayout) findViewById(R.id.weightclaim_details_bottom);
		String name = currentRole.getRemote_user_id() > 0 ? currentRole.getRemark_name() : currentRole.getName();
		bottomInfo = (TextView) findViewById(R.id.measure_report_share_info);
		bottomShare = (TextView) findViewById(R.id.bottom_share);
		bottomShare.setOnClickListener(this);
		bottomInfo.setText(String.format(getString(R.string.bottom_info), name));
	}
	
	/**
	 * Binds the compact top bar that fades in while scrolling, records its height once after
	 * layout, and fills its avatar and title like the header.
	 */
	private void initWeightClaimTopAlpha() {
		weightclaim_alpha_top_lay = (RelativeLayout) findViewById(R.id.weightclaim_alpha_top_lay);
		weightclaim_alpha_top_lay.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			
			@Override
			public void onGlobalLayout() {
				weightclaim_alpha_top_lay.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				weightclaim_alpha_top_lay_height = weightclaim_alpha_top_lay.getHeight();
			}
		});
		weightclaim_alpha_top_lay.setOnClickListener(this);
		weightClaimCloseAlpha = (ImageView) findViewById(R.id.weightclaim_close_alpha);
		weightClaimCloseAlpha.setOnClickListener(this);
		headImgAlpha = (SimpleDraweeView) findViewById(R.id.headimg_top_alpha);
		String headImgUrl = currentRole.getHead_portrait_url();
		if (!TextUtils.isEmpty(headImgUrl)) {
			initImageViewAlpha(true);
			headImgAlpha.setImageURI(Uri.parse(headImgUrl));
		} else {
			initImageViewAlpha(true);
			if (currentRole.getSex() == 1) {
				headImgAlpha.setImageURI(Uri.parse("res:///" + R.drawable.head_default_male));
			} else {
				headImgAlpha.setImageURI(Uri.parse("res:///" + R.drawable.head_default_female));
			}
		}
		
		roleNameAlpha = (TextView) findViewById(R.id.roleName_alpha);
		if (currentRole.getRemote_user_id() > 0) {
			roleNameAlpha.setText(getString(R.string.local_match_weight_detail_title, currentRole.getRemark_name()));
		} else {
			roleNameAlpha.setText(getString(R.string.local_match_weight_detail_title, currentRole.getName()));
		}
	}
	
	/**
	 * Makes the header avatar circular when asked; the same is done for the compact bar's avatar
	 * below.
	 */
	private void initImageView(boolean isRound) {
		RoundingParams rp = new RoundingParams();
		rp.setRoundAsCircle(isRound);
		headImgTop.getHierarchy().setRoundingParams(rp);
	}
	
	private void initImageViewAlpha(boolean isRound) {
		RoundingParams rp = new RoundingParams();
		rp.setRoundAsCircle(isRound);
		headImgAlpha.getHierarchy().setRoundingParams(rp);
	}
	
	/**
	 * Puts the screen into its waiting state: the real component list, body age, goal setting and
	 * muscle quality are hidden, the comparison shows its loading image and the comment its
	 * no-network panel. Nine rows built from the stored record are shown meanwhile.
	 */
	private void initRequestFailLayout() {
		itemGlobalLayout.setVisibility(View.GONE);
		bodyAgeLayout.setVisibility(View.GONE);
		
		delete.setVisibility(View.VISIBLE);
		goSettingGoalLayout.setVisibility(View.GONE);
		requestFailLayout.setVisibility(View.VISIBLE);
		commentTip.setVisibility(View.GONE);
		doctorCommentDetails.setVisibility(View.GONE);
		noNetworkCommentLayout.setVisibility(View.VISIBLE);
		weight_comment_progressbar.setVisibility(View.GONE);
		tv_nofirst_change.setVisibility(View.GONE);
		weight_compare_progressbar.setVisibility(View.VISIBLE);
		doctor_compare_comment.setVisibility(View.GONE);
		noNetworkCompareLayout.setVisibility(View.GONE);
		findViewById(R.id.muscle_mass_global_layout).setVisibility(View.GONE);
		
		// Rows 0 to 8 are basal metabolism, protein, bone mass, weight, body fat, muscle, water,
		// visceral fat and BMI; the expand panel, state label and arrow of each are hidden.
		for (int i = 0; i < 9; i ++) {
			View view = LayoutInflater.from(this).inflate(R.layout.weight_first_body_data_item, null);
			ViewHolder viewHolder = new ViewHolder();

			viewHolder.liftImage = (ImageView) view.findViewById(R.id.liftImage);
			viewHolder.tvTitle = (TextView) view.findViewById(R.id.textContent);
			viewHolder.shuzhi = (TextView) view.findViewById(R.id.shuzhi);
			viewHolder.shuzhi.setTypeface(com.milaRio.commonlibrary.util.TextUtils.getTypeFaceBlod(this, 0));
			viewHolder.unit = (TextView) view.findViewById(R.id.unit);
			viewHolder.horzhiLine = (HorzhiLine) view.findViewById(R.id.horzhiLine);
			viewHolder.horzhiLine.setVisibility(View.VISIBLE);			
			LinearLayout expandable = (LinearLayout) view.findViewById(R.id.expandable);
			expandable.setVisibility(View.GONE);
			
			TextView textState = (TextView) view.findViewById(R.id.textState);
			textState.setVisibility(View.GONE);
			
			ImageView liftImageOne = (ImageView) view.findViewById(R.id.liftImageOne);
			liftImageOne.setVisibility(View.GONE);
			
			switch (i) {
			case 0:
				initBaseBMR(viewHolder);
				break;
			case 1:
				initBaseProtein(viewHolder);
				break;
			case 2:
				initBaseBoneMass(viewHolder);
				break;
			case 3:
				initBaseWeight(viewHolder);
				break;
			case 4:
				initBaseBodyFat(viewHolder);
				break;
			case 5:
				initBaseMuscle(viewHolder);
				break;
			case 6:
				initBaseWater(viewHolder);
				break;
			case 7:
				initBaseInFat(viewHolder);
				break;
			case 8:
				initBaseBMI(viewHolder);
				break;
			}
			
			weightDetailsList.addView(view);
		}
	}
	
	private void initBaseBMR(ViewHolder holder) {
		holder.liftImage.setImageResource(R.drawable.weight_leftimage_daixie);
		holder.tvTitle.setText(ComponentBodyTypeEnum.BMR.getName());
		// Basal metabolism is truncated to whole kilocalories and shown 10% smaller, as in the
		// analysed row.
		holder.shuzhi.setText(String.valueOf((int) currentBody.getBmr()));
		holder.shuzhi.setTextSize(TypedValue.COMPLEX_UNIT_PX, holder.shuzhi.getTextSize() * 0.9f);

		holder.unit.setText("Kcal");
		holder.unit.setTextSize(TypedValue.COMPLEX_UNIT_PX, holder.unit.getTextSize() * 0.9f);
	}
	
	private void initBaseProtein(ViewHolder holder) {
		holder.liftImage.setImageResource(R.drawable.weight_leftimage_danbaizhi);
		holder.tvTitle.setText(ComponentBodyTypeEnum.PROTEIN.getName());
		// Stored rates are rounded half-up to one decimal through BigDecimal; 18.26 shows as 18.3.
		holder.shuzhi.setText(String.valueOf((new BigDecimal((currentBody.getProtein_race()))).setScale(1, BigDecimal.ROUND_HALF_UP).floatValue()));
		holder.unit.setText("%");
	}
	
	private void initBaseBoneMass(ViewHolder holder) {
		holder.liftImage.setImageResource(R.drawable.weight_leftimage_guliang);
		holder.tvTitle.setText(ComponentBodyTypeEnum.BONE.getName());
		holder.shuzhi.setText(String.valueOf( (new BigDecimal(currentBody.getBone_mass())).setScale(1, BigDecimal.ROUND_HALF_UP).floatValue()));
		holder.unit.setText("kg");
	}
	
	private void initBaseWeight(ViewHolder holder) {
		holder.liftImage.setImageResource(R.drawable.weight_leftimage_tizhong);
		holder.tvTitle.setText(ComponentBodyTypeEnum.WEIGHT.getName());
		// Weight and bone mass here always show "kg", unlike the analysed rows, which follow the
		// user's unit.
		holder.shuzhi.setText(String.valueOf(currentBody.getWeight()));
		holder.unit.setText("kg");
	}
	
	private void initBaseBodyFat(ViewHolder holder) {
		holder.liftImage.setImageResource(R.drawable.weight_leftimage_zhifang);
		holder.tvTitle.setText(ComponentBodyTypeEnum.FAT.getName());
		holder.shuzhi.setText(String.valueOf((new BigDecimal((currentBody.getBody_fat()))).setScale(1, BigDecimal.ROUND_HALF_UP).floatValue()));
		holder.unit.setText("%");
	}
	
	private void initBaseMuscle(ViewHolder holder) {
		holder.liftImage.setImageResource(R.drawable.weight_leftimage_jirou);
		holder.tvTitle.setText(ComponentBodyTypeEnum.MUSCLE.getName());
		holder.shuzhi.setText(String.valueOf(( new BigDecimal(currentBody.getMuscle_race())).setScale(1, BigDecimal.ROUND_HALF_UP).floatValue()));
		holder.unit.setText("%");
	}
	
	private void initBaseWater(ViewHolder holder) {
		holder.liftImage.setImageResource(R.drawable.weight_leftimage_shuifen);
		holder.tvTitle.setText(ComponentBodyTypeEnum.WATER.getName());
		holder.shuzhi.setText(String.valueOf(( new BigDecimal(currentBody.getWater_race())).setScale(1, BigDecimal.ROUND_HALF_UP).floatValue()));
		holder.unit.setText("%");
	}
	
	private void initBaseInFat(ViewHolder holder) {
		holder.liftImage.setImageResource(R.drawable.weight_leftimage_neizhang);
		holder.tvTitle.setText(ComponentBodyTypeEnum.INFAT.getName());
		// Visceral fat is truncated to an integer and shown without a unit.
		holder.shuzhi.setText(String.valueOf((int)currentBody.getInfat()));
		holder.unit.setVisibility(View.GONE);
	}
	
	/**
	 * The BMI row uses a 10% larger title and is the last row, so its divider is hidden.
	 */
	private void initBaseBMI(ViewHolder holder) {
		holder.liftImage.setImageResource(R.drawable.bmi);
		holder.tvTitle.setText("BMI");
		holder.tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, holder.tvTitle.getTextSize() * 1.1f);
		holder.shuzhi.setText(String.valueOf((NumUtils.roundValue(currentBody.getBmi()))));
		holder.unit.setVisibility(View.GONE);
		holder.horzhiLine.setVisibility(View.GONE);
	}
	
	/**
	 * Fills the header and footer that the share thread adds around the rendered report: avatar,
	 * role name, the "share" caption and the record time.
	 */
	private void initShare() {
		share_top=(RelativeLayout) findViewById(R.id.share_top);
		share_bottom=(ViewGroup) findViewById(R.id.share_bottom);
		SimpleDraweeView head = (SimpleDraweeView) findViewById(R.id.share_headimg);
		String headurl = currentRole.getHead_portrait_url();
		ModUtils.initHeadImage(mApp, head, headurl, currentRole.getSex());
		
		TextView roleName = (TextView) findViewById(R.id.share_name);
		TextView shareTime = (TextView) findViewById(R.id.share_time);
		TextView lastFirstTextView = (TextView) findViewById(R.id.share_celiang);
		lastFirstTextView.setText(getString(R.string.share_bg_celiang));
		
		if (currentRole.getRemote_user_id() > 0) {
			roleName.setText(currentRole.getRemark_name());
		} else {
			roleName.setText(currentRole.getName());
		}
		shareTime.setText(DateUtils.changeTimeStampToFormatTime(currentBody.getTime(), "M月d日 HH:mm"));
	}
	
	@Override
	protected void initData() {}
	@Override
	protected void initEvents() {}
	/**
	 * Builds the title bar; back is debounced for one second and sends a statistic before closing.
	 * The share icon's handler is attached later in initViews.
	 */
	@Override
	protected void setTitle() {
		mTitleLayout = (RelativeLayout) findViewById(R.id.weight_no_first_titelayout);
		mTitleLayout.setBackgroundResource(R.color.title_background_color);
		middleTextView = (TextView) findViewById(R.id.title_middle);
		middleTextView.setText(getString(R.string.weight_details_title));
		ModUtils.setTypeface(this, middleTextView, "Medium.otf");
		titleImageLeft = (TextView) findViewById(R.id.title_left);
		titleImageLeft.setBackgroundResource(R.drawable.icon_back_black);
		titleImageLeft.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
			  if(!ModUtils.isFastDoubleClick(1000)){	
				StatisticsManager.statistics((ElneriaApplication) getApplicationContext(),
						30400, 30401, 1,
						"");
				finish();
			  }
			}
		});
		titleImageRight = (TextView) findViewById(R.id.title_right);
		titleImageRight.setBackgroundResource(R.drawable.icon_share_black);
	}
	/**
	 * Creates the controller with this screen's share handler and loading view.
	 */
	@Override
	protected void initController() {
		controller = new DynamicController(this, mhandler, getElneriaLoading());
	}
	
	/**
	 * Looks up the server id stored for the local record given by the "bid" extra, copies it into
	 * currentBody, recomputes the cache file name from it, and reports whether it is above zero.
	 * Callers rely on these side effects before any cache or analysis call.
	 */
	private boolean isUploaded() {
		int currentBodyId  = OperationDB_BodyIndex.getBodyIndexServerID(this, (int) getIntent().getLongExtra("bid", -1));
		currentBody.setId_in_server(currentBodyId);
		cacheShfName = SharedPreferenceUtils.getLocalWeightDetailCacheFile(
				currentRole.getRole_id(), currentBody.getId_in_server(), DateUtils.getFormatDate(currentBody.getTime()));
		return currentBodyId > 0;
	}
	
	/**
	 * Reads one report object into a ReportEntity. Required fields throw if absent; idealHeat,
	 * mass, region and messages are optional. num, num2 and state_persent are rounded half-up to
	 * one decimal.
	 */
	private ReportEntity parseReport(JSONObject eachReport) throws JSONException {
		ReportEntity reportEntity = new ReportEntity();
		
		reportEntity.SetBodyType(eachReport.getInt("report_type"));
		if (eachReport.has("idealHeat")) {
			reportEntity.setIdealHeat(eachReport.getString("idealHeat"));
		}
		if (!eachReport.isNull("mass")) {
			reportEntity.setMass(eachReport.getDouble("mass"));
		}
		// Rounding goes through BigDecimal of the double, so 12.25 (exact in binary) becomes 12.3.
		reportEntity.SetNum(new BigDecimal(eachReport.getDouble("num")).setScale(1, BigDecimal.ROUND_HALF_UP).floatValue());
		reportEntity.SetNum2(new BigDecimal(eachReport.getDouble("num2")).setScale(1, BigDecimal.ROUND_HALF_UP).floatValue());
		reportEntity.SetState(eachReport.getString("state"));
		reportEntity.SetStatecode(eachReport.getInt("state_code"));
		reportEntity.SetIsStandard(eachReport.getBoolean("standardOrNot"));
		// A missing or empty region array leaves the entity without region data.
		if (eachReport.has("region")) {
			JSONArray regionArray = eachReport.getJSONArray("region");
			if (regionArray.length() > 0) {
				float[] floatArray = new float[regionArray.length()];
				for (int t = 0; t < regionArray.length(); t++) {
				   floatArray[t] = (float) regionArray.getDouble(t);
				}
				reportEntity.SetRegionArray(floatArray, floatArray.length);
			}
		}
		
		
		// Messages are read only when msglen is positive; the array length, not msglen, sets how
		// many are kept.
		if (eachReport.getInt("msglen") > 0) {
			JSONArray message = eachReport.getJSONArray("messages");
			String[] messageString = new String[message.length()];
			for (int k = 0; k < message.length(); k++) {
				messageString[k] = message.getString(k);
			}
			reportEntity.SetMessages(messageString,messageString.length);
		}
		reportEntity.SetHazardLever(eachReport.getInt("hazard_level"));
		reportEntity.SetLineImageFlag(eachReport.getInt("line_image_flag"));
		reportEntity.SetStatePersent(new BigDecimal(eachReport.getDouble("state_persent")).setScale(1, BigDecimal.ROUND_HALF_UP).floatValue());
		reportEntity.SetAncherImageFlag(eachReport.getInt("ancher_image_flag"));
		reportEntity.SetIsSubHealth(eachReport.getBoolean("subHealth"));
		
		return reportEntity;
	}

	/**
	 * Reacts to integer notifications from DynamicDataChange: -2 only closes loading, -1 closes
	 * loading and leaves the screen through goBack. Other values and non-integer data are ignored
	 * here.
	 */
	DynamicDataWatcher watcher = new DynamicDataWatcher(){
		@Override
		public void update(Observable observable, Object data) {
			super.update(observable, data);
			if(data instanceof Integer){
				switch((Integer) data){
				case -2: 
					dissMissLoading();
					break;
				case -1: 
					dissMissLoading();
					goBack();
					break;
				}
			}
		}
	};
	
	/**
	 * Detaches the body-type image's drawable and drops the view reference.
	 */
	@Override
	protected void releaseImg() {
		super.releaseImg();
		BitmapDrawable  bitmapDrawable =  (BitmapDrawable) bodyTypeImg.getDrawable(); 
		bodyTypeImg.setBackgroundResource(0);
		if (bitmapDrawable != null) {
			bitmapDrawable.setCallback(null);
			bodyTypeImg.setImageDrawable(null);
		}
		bodyTypeImg = null;
	}
	
	/**
	 * Clears the screen's references when it is torn down. Nulling app first makes the network and
	 * share handlers ignore late replies, and the watcher is unregistered so delete notifications
	 * no longer reach this screen.
	 */
	@Override
	protected void releaseVariable() {
		app = null;
		DynamicDataChange.getInstance().deleteObserver(watcher);
		if (animationDrawableComment != null) {
			animationDrawableComment.stop();
		}
		animationDrawableComment = null;
		if (animationDrawableCompare != null) {
			animationDrawableCompare.stop();
		}
		animationDrawableCompare = null;
		arrow = null;
		if (bmi_layout != null) {
			bmi_layout.removeAllViews();
		}
		bmi_layout = null;
		bmi_value = null;
		bodyTypeTextView = null;
		commentTip = null;		
		if (compareLayout != null) {
			compareLayout.removeAllViews();
		}
		compareLayout = null;
		currentRole = null;
		currentBody = null;
		if (data != null) {
			(data).clear();
		}
		data = null;
		delete = null;
		
		if (doctor_comment_title_layout != null) {
			doctor_comment_title_layout.removeAllViews();
		}
		doctor_comment_title_layout = null;
		doctor_compare_comment = null;
		if (doctorCommentDetails != null) {
			doctorCommentDetails.removeAllViews();
		}
		doctorCommentDetails = null;
		if (doctorCommentGlobalLayout != null) {
			doctorCommentGlobalLayout.removeAllViews();
		}
		doctorCommentGlobalLayout = null;

		if (doctorCommentLayout != null) {
			doctorCommentLayout.removeAllViews();
		}
		doctorCommentLayout = null;
		if (globalLayout != null) {
			globalLayout.removeAllViews();
		}
		globalLayout = null;
		if (goSettingGoalLayout != null) {
			goSettingGoalLayout.removeAllViews();
		}
		goSettingGoalLayout = null;
		if (itemGlobalLayout != null) {
			itemGlobalLayout.removeAllViews();
		}
		itemGlobalLayout = null;
		iv_advise_food_img = null;
		iv_advise_sport_img = null;
		iv_guess_food_img = null;
		iv_guess_sport_img = null;
		if (weight_compare_title != null) {
			weight_compare_title = null;
		}
		if (weight_nofirst_devision_line != null) {
			weight_nofirst_devision_line = null;
		}
		if (doctor_info != null) {
			doctor_info = null;
		}
		if (listener != null) {
			listener.clear();
		}
		listener = null;
		if (model != null) {
			model.release();
		}
		model = null;
		if (newChangeTipsLay != null) {
			newChangeTipsLay.removeAllViews();
		}
		newChangeTipsLay = null;
		newImg = null;
		if (noNetworkCommentLayout != null) {
			noNetworkCommentLayout.removeAllViews();
		}
		noNetworkCommentLayout = null;
		if (noNetworkCompareLayout != null) {
			noNetworkCompareLayout.removeAllViews();
		}
		noNetworkCompareLayout = null;

		scoreTextView = null;
		scoreUnitTextView = null;
		tv_advise_food_info = null;
		tv_advise_food_title = null;

		tv_advise_sport_info = null;
		tv_advise_sport_title = null;
		tv_doctor_info1 = null;
		tv_guess_food_info = null;
		tv_guess_food_title = null;
		tv_guess_sport_info = null;
		tv_guess_sport_title = null;
		tv_nofirst_change = null;
		weight_change_icon = null;
		weight_comment_progressbar = null;
		weight_compare_progressbar = null;
		wigeht = null;
		
		childrenNotifyTips = null;
		closeNotify = null;
	}
	
	/**
	 * Opens the doctor comment: it is made visible at alpha 0 so it does not flash, then on the
	 * next pre-draw slides down from mExpandedHeight above its place while fading in over 500 ms.
	 */
	private void openExpandingLayout() {
		doctorCommentLayout.setTag("open");
		// 展开动画：自上方移入并淡入
		doctorCommentLayout.setAlpha(0);
		doctorCommentLayout.setVisibility(View.VISIBLE);
		final ViewTreeObserver observer2 = doctorCommentLayout
				.getViewTreeObserver();
		observer2.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
			@Override
			public boolean onPreDraw() {
				observer2.removeOnPreDrawListener(this);
				ArrayList<Animator> animations2 = new ArrayList<Animator>();
				animations2.add(ObjectAnimator.ofFloat(doctorCommentLayout,
						View.TRANSLATION_Y, -mExpandedHeight, 0));
				animations2.add(ObjectAnimator.ofFloat(doctorCommentLayout,
						View.ALPHA, 0, 1));
				AnimatorSet animatorSet2 = new AnimatorSet();
				animatorSet2.playTogether(animations2);
				animatorSet2.setDuration(500);
				animatorSet2.start();
				return true;
			}
		});
	}
}
