/*
 * Shows a popup of swipeable share cards for the current role: milestone, big report, step goal
 * reached, step summary and body score. Choosing a share target turns the chosen card into an
 * image that is shared or saved. onCreate works out the statistics code, reads the intent, then
 * builds the views, pages, listeners and entry animation in that order. Each initShare* method
 * adds a page to mPagers and, at the same index, its card layout to mShareViews; startShare finds
 * the card by the pager's current index, so the two lists must stay aligned. Some pages also send
 * a request, and jsonHandler later fills their text from the reply.
 */
package com.milaRio.activity.share;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnticipateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.view.SimpleDraweeView;
import com.milaRio.R;
import com.milaRio.activity.base.ElneriaActivity;
import com.milaRio.app.ElneriaApplication;
import com.milaRio.commonlibrary.internet.core.RequestEntity;
import com.milaRio.commonlibrary.internet.core.ResponseEntity;
import com.milaRio.commonlibrary.log.ElneriaLog;
import com.milaRio.commonlibrary.util.DateUtils;
import com.milaRio.commonlibrary.util.PermissionUtil;
import com.milaRio.db.OperationDB_Sport;
import com.milaRio.internet.core.AsyncMessageUtils;
import com.milaRio.internet.core.HttpUtils;
import com.milaRio.internet.http.JsonHttpResponseHandler;
import com.milaRio.model.dynamic.BodyCompositionAnalysisModel;
import com.milaRio.model.dynamic.BodyIndexEntity;
import com.milaRio.model.dynamic.BodyShareModel;
import com.milaRio.model.dynamic.MilestoneEntity;
import com.milaRio.model.dynamic.PedometerDataEntity;
import com.milaRio.model.factory.BigTagFactory;
import com.milaRio.model.login.RoleEntity;
import com.milaRio.statistics.StatisticsManager;
import com.milaRio.thirdPart.ThirdPartLogin;
import com.milaRio.utils.ModUtils;
import com.milaRio.utils.SharedPreferenceUtils;
import com.milaRio.utils.SuperPropertiesUtils;
import com.milaRio.widget.common.ZhuZhuangTuView;
import com.milaRio.widget.dialog.DialogFactory;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The InflateParams suppression covers the page inflations with a null parent; the pager adapter
 * attaches those views later.
 */
@SuppressLint("InflateParams")
public class ShareAcivity extends ElneriaActivity implements View.OnClickListener {
	/**
	 * view is the content panel that the open and close animations scale; mask is the backdrop
	 * that fades with it and closes the popup when tapped.
	 */
	private View view;
	private View mask;
	/**
	 * One indicator per page, created only when there are two or more pages; otherwise it stays
	 * null.
	 */
	private View[] dots;
	private TextView share_text,share_name,share_time;
	private RelativeLayout share_top,share_dese,share_socre_rl,share_pode_rl,share_podedone_rl,share_bigtag_rl;
	private LinearLayout share_bottom,share_ll;
	private ImageView share_close,share_img;
	private TextView share_big_text;
	private TextView share_pode_text,share_podedone_text;
	private SimpleDraweeView share_ren;
	private SimpleDraweeView share_headimg;
	private Intent mIntent;
	/**
	 * mainRole is the account's main role and mCurrentRole the role being shown. Step pages and
	 * the pedometer query use the main role, while the name, avatar and requests use the current
	 * role.
	 */
	private RoleEntity mainRole, mCurrentRole;
	/**
	 * Keys of the intent extras this screen reads to decide which cards appear and what they show.
	 */
	public static String SCORE="score";
	public static String BIG_SHARE_CONTENT="big_share_content";
	public static String BIG_SHARE_HEAD="big_share_head";
	public static String BIG_SHARE_BG="big_share_bg";
	public static String BIG_SHARE_MESSAGE="big_share_message";
	public static String BIG_SHARE_LAYOUTMODEL="big_share_layoutmodel";
	public static String PEDOMETERENTITY="pedometerentity";
	public static String IS_PEDO_DONE="is_pedo_done";
	public static String IS_MILESTONE="is_milestone";
	public static String IS_MILE_AND_PINBAO="is_mile_and_pinbao";
	public static String MILESTONE_POSITION="milestone_position";
	public static String IS_BIG_PINBAO="is_big_pinbao";
	public static String MILESTONE_SERVERID="milestone_serverid";
	public static String BODYINDEX_ENTITY="bodyindex_entity";
	public static String ISSHOW_DIALOG="ISSHOW_DIALOG";
	public static String FROM_WHERE="from_where";
	/**
	 * Target codes that shareClick passes to startFenXiang.
	 */
	public static final int SINAKEY=0;
	public static final int WEIXINKEY=1;
	public static final int WEIXINCRILEKEY=2;
	public static final int QQZONEKEY=3;
	public static final int SAVEPHOTOKEY=4;
	public static final int RESULT_SHARE=0x27A8;
	public static final int SHAREPEDO=2;
	public static final int SHAREPEDODONE=1;
	public static final int MESSAGE  =5;
	/**
	 * Values of the FROM_WHERE extra, which initShareType maps to statistics codes.
	 */
	public static final int FROM_DYNAMIC =0x65;
	public static final int FROM_POPUP=0x66;
	public static final int FROM_WEIGHT_DETAIL=0x67;
	private ThirdPartLogin thirdPart;
	private View pager_share_score ;
	private View pager_share_pode;
	private View pager_share_pode_done;
	private View pager_share_bigtag;
	private ViewPager share_vp;
	/**
	 * Text sent with the image. It starts as the BIG_SHARE_CONTENT extra and startShare replaces
	 * it for each card.
	 */
	private String  mShareContent;
	private PedometerDataEntity mPedometer;
	private BodyIndexEntity mBodyIndexEntity;
	/**
	 * Time of the body index passed in, or 0 when there is none; setTime treats 0 as now.
	 */
	private long mBodytime;
	/**
	 * Pivot fraction shared by the open and close animations; time holds their duration in ms.
	 */
	private float dx;
	private boolean isShowGoodDialog;
	/**
	 * Maps each milestone card's gradient background object to its header color and share text, so
	 * startShare can get both back from the card's background.
	 */
	private HashMap<GradientDrawable, ShareBean> gradientHashMap;
	/**
	 * Holds the header color and share text of one milestone card.
	 */
	class ShareBean{
		public Integer foreColor;
		public String shareInfo;
		public ShareBean(Integer foreColor,String shareInfo) {
			this.foreColor=foreColor;
			this.shareInfo=shareInfo;
		}
	}
    /**
     * shareParentType is the statistics code of the screen that opened this popup;
     * shareContentIndex is the tag of the card being shared, sent with the share statistics.
     */
    private int shareParentType;
    private int shareContentIndex;
    private int time;
	/**
	 * The statistics code has to be known before it is handed to the share helper. mCurrentRole
	 * and the body index must be read before initData, which uses them. initViews must come before
	 * initData, which writes into the views it finds, and initAnim runs last because it animates
	 * them.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.win_share);
		thirdPart=new ThirdPartLogin(this);
		initShareType();
		thirdPart.setShareParentType(shareParentType);
		mIntent = getIntent();
		mCurrentRole = mApp.getCurrentRole();
		mBodyIndexEntity=(BodyIndexEntity) mIntent.getSerializableExtra(BODYINDEX_ENTITY);
		if(mBodyIndexEntity!=null) mBodytime = mBodyIndexEntity.getTime();
		initViews();
		initData();
		initEvents();
		initAnim();
	}

	/**
	 * 统计数据需要
	 */
	private void initShareType() {
		// A missing extra gives -1, which falls to the default, so an unknown source is counted as
		// the dynamic screen.
		int intExtra = getIntent().getIntExtra(FROM_WHERE, -1);
		switch (intExtra) {
		case FROM_DYNAMIC:
			shareParentType=30300;//动态界面分享
			break;
		case FROM_POPUP:
			shareParentType=30302;//弹窗分享
			break;
		case FROM_WEIGHT_DETAIL:
			shareParentType=30501;//体重详情分享
			break;

		default:
			shareParentType=30300;//动态界面分享
			break;
		}
	}

	private void initAnim() {
		time=250;
		dx=0.9f;
		// Scales from 0 to full size around a pivot at 90% of the width and 10% of the height, so
		// with dx at 0.9 the panel grows out of its top-right corner. The overshoot interpolator
		// makes it briefly pass full size.
		ScaleAnimation scaleAnimation=new ScaleAnimation(0, 1f, 0, 1f,Animation.RELATIVE_TO_SELF, dx,Animation.RELATIVE_TO_SELF, (1-dx));
		scaleAnimation.setDuration(time);
		scaleAnimation.setInterpolator(new OvershootInterpolator());
		view.startAnimation(scaleAnimation);
		AlphaAnimation alphaAnimation=new AlphaAnimation(0, 1f);
		alphaAnimation.setDuration(time);
		// setAnimation only attaches the fade, unlike startAnimation; the fade runs when the mask
		// is next drawn.
		mask.setAnimation(alphaAnimation);
	}

	@Override
	protected void initViews() {
		view = findViewById(R.id.share_content);
		mask=findViewById(R.id.mask);
		share_text = (TextView) findViewById(R.id.share_text);
		share_name = (TextView) findViewById(R.id.share_name);
		share_time = (TextView) findViewById(R.id.share_time);
		share_img= (ImageView) findViewById(R.id.share_img);
		share_close = (ImageView) findViewById(R.id.share_close);
		share_ll=(LinearLayout) findViewById(R.id.share_ll);
		share_vp = (ViewPager)findViewById(R.id.share_vp);
		share_headimg= (SimpleDraweeView) findViewById(R.id.share_headimg);
		share_bottom= (LinearLayout) findViewById(R.id.share_bottom);
		share_top = (RelativeLayout) findViewById(R.id.share_top);
		share_dese = (RelativeLayout) findViewById(R.id.share_dese);
		share_dese.setOnClickListener(this);
	}

	@Override
	protected void initEvents() {
		share_vp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// Keeps the indicator in step with swipes. A page change can only happen with two
				// or more pages, when dots has been created.
				selectDots(position);
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
		share_dese.setOnClickListener(this);
		share_vp.setOnClickListener(this);
		share_ll.setOnClickListener(this);
		mask.setOnClickListener(this);
		share_close.setOnClickListener(this);
	}

	@Override
	protected void initController() {
		  }

	@Override
	protected void initData() {
		// Both lists are created fresh here and filled by the initShare* calls below, before the
		// adapter is attached.
		mPagers= new ArrayList<View>();
		mShareViews=new ArrayList<RelativeLayout>();
		mainRole =mApp.getMainRole();
		ModUtils.initHeadImage(mApp, share_headimg, mCurrentRole.getHead_portrait_url(),
				mCurrentRole.getSex());
		// Shows the remark name for roles whose remote_user_id is above 0, and the role's own name
		// otherwise.
		share_name.setText(mCurrentRole.getRemote_user_id()>0 ? mCurrentRole.getRemark_name() : mCurrentRole.getName());
		// Today's date as an integer. It is the key for the pedometer query and the suffix of the
		// per-role, per-day preference keys below.
		Integer formatDate=Integer.valueOf(DateUtils.getFormatDate(System.currentTimeMillis()));
		// Step data passed in the intent wins; without it, today's record for the main role is
		// loaded from the database.
		mPedometer=(PedometerDataEntity) getIntent().getSerializableExtra(PEDOMETERENTITY);//炫耀弹窗的计步数据
		if (mPedometer == null) {// 分享计步详情
				mPedometer = OperationDB_Sport.getPedometerDataByRid(this, mainRole.getRole_id(),formatDate );
		}

		mShareContent=mIntent.getStringExtra(BIG_SHARE_CONTENT);
		long pinbaoServerId = getIntent().getLongExtra(MILESTONE_SERVERID,0);
		// Only the first matching flag is handled, in this order: milestone plus big report,
		// milestone only, step goal, big report, then the default mix. Every dedicated case hides
		// the share_dese row.
		if(mIntent.getBooleanExtra(IS_MILE_AND_PINBAO,false)){   //达成里程碑
			share_dese.setVisibility(View.INVISIBLE);
			initShareMileStone(pinbaoServerId);
			if(!TextUtils.isEmpty(mShareContent)){
				initShareBig();
				// Records when the big report was shown today for this role; the default branch
				// compares this time with the step-goal time to order the pages.
				SharedPreferenceUtils.putValue(this, "role_share", "big_pinbao_time"+mCurrentRole.getRole_id()+formatDate,System.currentTimeMillis());
			}
		}else if(mIntent.getBooleanExtra(IS_MILESTONE,false)){   //达成里程碑
			share_dese.setVisibility(View.INVISIBLE);
			initShareMileStone(pinbaoServerId);
		}else if(mIntent.getBooleanExtra(IS_PEDO_DONE,false)){   //计步达标
			share_dese.setVisibility(View.INVISIBLE);
			initSharePodeDone(false);
			SharedPreferenceUtils.putValue(this, "role_share", "pedo_done_time"+mainRole.getRole_id()+formatDate,System.currentTimeMillis());
		}else if(mIntent.getBooleanExtra(IS_BIG_PINBAO,false)){//频报
			share_dese.setVisibility(View.INVISIBLE);
			initShareBig();
			SharedPreferenceUtils.putValue(this, "role_share", "big_pinbao_time"+mCurrentRole.getRole_id()+formatDate,System.currentTimeMillis());
		}else{
			initShareMileStone(pinbaoServerId);

			// Both times come from the dedicated branches above, written on earlier openings
			// today.
			Long big_time=(Long) SharedPreferenceUtils.getValue(this, "role_share", "big_pinbao_time"+mCurrentRole.getRole_id()+formatDate,Long.class);
			Long pedo_time=(Long) SharedPreferenceUtils.getValue(this, "role_share", "pedo_done_time"+mainRole.getRole_id()+formatDate,Long.class);
			// True when the step-goal card was shown more recently than the big report;
			// initSharePodeDone then puts its page first. For example, step goal at 10:05 and big
			// report at 09:30 gives true.
			boolean position=pedo_time>big_time;
			//大图分享
			if(!TextUtils.isEmpty(mShareContent)){
				initShareBig();
			}
			// The step-goal card is added only if today's pedo_done flag is set, the shown role is
			// the main role and today's steps reach the goal.
			if( (Boolean)SharedPreferenceUtils.getValue(this, "role_share", "pedo_done"+mainRole.getRole_id()+formatDate,Boolean.class) &&(mainRole.getRole_id()==mCurrentRole.getRole_id()) && (mPedometer!=null&&mPedometer.getTotal_step()>=mPedometer.getGoal_step())){
				initSharePodeDone(position);
			}
			// The step summary needs isClosedStep to return true, the main role to be shown, and
			// at least one step today.
			if (SharedPreferenceUtils.isClosedStep(this)&& (mainRole.getRole_id()==mCurrentRole.getRole_id()&& (mPedometer!=null&&mPedometer.getTotal_step()>0))) {
				initSharePode();
			}
			// A score card appears only when a non-zero SCORE extra is passed.
			if(mIntent.getIntExtra(SCORE,0)!=0){
				initShareScore();
			}
		}
		// Dots are built only after all pages exist, because their number equals the page count.
		initDots();
		share_vp.setAdapter(mShareAdapter);
		// Requested start page. It is ignored when it is not below the page count; for example, 3
		// is ignored when there are 3 pages.
		int position = getIntent().getIntExtra(MILESTONE_POSITION, 0);
		if(position < mPagers.size()){
			// Posted with zero delay, so the jump runs after the current message, once the adapter
			// has been set, and without a scroll animation.
			share_vp.postDelayed(new Runnable() {
				@Override
				public void run() {
					share_vp.setCurrentItem(position,false);
				}
			},0);
		}
	}

	/**
	 * Formats a timestamp for the header. The hour of day (0–23) picks a period word: 5–10
	 * morning, 11–13 noon, 14–17 afternoon, anything else evening. A 12-hour clock follows the
	 * word. For 15:30, hour 15 picks the afternoon word and the clock part reads 3:30; a value of
	 * 0 means the current time.
	 */
	private void setTime(long time) {
		if (time==0) {
			time=System.currentTimeMillis();
		}
		String date="H";   
		SimpleDateFormat format=new SimpleDateFormat(date);
		int formatDate = Integer.parseInt(format.format(new Date(time)));
		String da="";
		if(formatDate>=5&&formatDate<11){
			da=getString(R.string.share_morning);
		}else if (formatDate>=11&&formatDate<14) {  
			da=getString(R.string.share_noon);
		}else if(formatDate>=14&&formatDate<18){
			da=getString(R.string.share_afternoon);
		}else{
			da=getString(R.string.share_evening);
		}
		// The period word goes into the pattern as literal text, just before h:mm.
		SimpleDateFormat ft=new SimpleDateFormat("M月d日 "+da+"h:mm");
		share_time.setText(ft.format(new Date(time)));

	}

	/**
	 * Builds one page per item of the milestone JSON stored in preferences under the server id. It
	 * returns without pages when the id is 0 or below or when nothing is stored. Any exception
	 * ends the loop, and pages added before it remain.
	 */
	private void initShareMileStone(long pinbaoServerId) {
		if(pinbaoServerId<=0){
			return;
		}
		try {
			String mileInfo=(String) SharedPreferenceUtils.getValue(this, "role_share","share_milestone"+pinbaoServerId, String.class);
			if(TextUtils.isEmpty(mileInfo)){
				return;
			}
			// The map is created only here, so it stays null when there are no milestone pages.
			// startShare reads it only for gradient backgrounds, and only these pages set one.
			gradientHashMap=new HashMap<GradientDrawable, ShareAcivity.ShareBean>();
			MilestoneEntity milestoneEntity=new MilestoneEntity(mileInfo);
			ArrayList<MilestoneEntity.MileItem> list = milestoneEntity.list;
			ElneriaLog.i("mile", mileInfo);
			for (int i = 0; i < list.size(); i++) {
				MilestoneEntity.MileItem mileItem = list.get(i);
				String emotionImage=mileItem.emotionImage;
				String image = mileItem.image;
				String word = mileItem.word;
				int emotion = mileItem.emotion;
				String background = mileItem.background;
				String foreground = mileItem.foreground;
				String shareInfo = mileItem.shareInfo;

				View pager_share_milestone = mInflater.inflate(R.layout.pager_share_milestone, null);
				SimpleDraweeView share_milestone_bg = (SimpleDraweeView)pager_share_milestone.findViewById(R.id.share_milestone_bg);
				SimpleDraweeView share_milestone_ren = (SimpleDraweeView)pager_share_milestone.findViewById(R.id.share_milestone_ren);
				TextView share_milestone_msg  = (TextView) pager_share_milestone.findViewById(R.id.share_milestone_msg);
				RelativeLayout share_milestone_rl = (RelativeLayout)pager_share_milestone.findViewById(R.id.share_milestone_rl);
				// Tag 7 marks a milestone card; shareClick sends the tag as shareContentIndex.
				pager_share_milestone.setTag(7);
				mPagers.add(pager_share_milestone);
				mShareViews.add(share_milestone_rl);
				GenericDraweeHierarchy share_milestone_bghierarchy = share_milestone_bg.getHierarchy();
				GenericDraweeHierarchy share_milestone_renhierarchy = share_milestone_ren.getHierarchy();
				// Emotion 0 picks the good placeholders and reads the ISSHOW_DIALOG extra; any
				// other value picks the bad placeholders.
				if(emotion==0){
					isShowGoodDialog();
					share_milestone_bghierarchy.setPlaceholderImage(R.drawable.mile_good_bg);
					share_milestone_renhierarchy.setPlaceholderImage(R.drawable.mile_good);
				}else{
					share_milestone_bghierarchy.setPlaceholderImage(R.drawable.mile_bad_bg);
					share_milestone_renhierarchy.setPlaceholderImage(R.drawable.mile_bad);
				}
				Uri imageEmotion=Uri.parse(emotionImage);
				Uri imageRen=Uri.parse(image);
				share_milestone_msg.setText(word);
				share_milestone_bg.setImageURI(imageEmotion);
				share_milestone_ren.setImageURI(imageRen);
				// Colors arrive as hex without the '#', and an empty value falls back to yellow.
				// The gradient runs from the foreground color at the top to the background color
				// at the bottom. The foreground color also colors the header of the shared image.
				int bg =	!TextUtils.isEmpty(background) ? Color.parseColor("#"+background) :Color.YELLOW;
				int fg = !TextUtils.isEmpty(foreground)?Color.parseColor("#"+foreground):Color.YELLOW;
				int[] colors={fg,bg};
				GradientDrawable.Orientation angle=GradientDrawable.Orientation.TOP_BOTTOM;
				GradientDrawable drawable=new GradientDrawable(angle, colors);
				ShareBean shareBean=new ShareBean(fg,shareInfo);
				// The key is the drawable object itself, which is the same object set as this
				// card's background just below.
				gradientHashMap.put(drawable,shareBean);
				share_milestone_rl.setBackgroundDrawable(drawable);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void isShowGoodDialog() {
		// Copies the ISSHOW_DIALOG extra; showGoodDialog returns it in the result when the popup
		// closes.
		isShowGoodDialog=getIntent().getBooleanExtra(ISSHOW_DIALOG, false);
	}
	/**
	 * Adds the body-score card (tag 2) with a bar chart of today's body index, the SCORE value and
	 * a first text. It then asks the server for a rank message, which jsonHandler puts into
	 * share_big_text when it arrives.
	 */
	private void initShareScore() {
		pager_share_score = mInflater.inflate(R.layout.pager_share_score, null);
		pager_share_score.setTag(2);
		mPagers.add(pager_share_score);

		share_socre_rl=(RelativeLayout) pager_share_score.findViewById(R.id.share_socre_rl);
		mShareViews.add(share_socre_rl);
		ZhuZhuangTuView share_zz = (ZhuZhuangTuView) pager_share_score.findViewById(R.id.share_zz);
		TextView share_score = (TextView) pager_share_score.findViewById(R.id.share_score);
		ModUtils.setTypeface(this, share_score, "Medium.otf");
		share_big_text = (TextView) pager_share_score.findViewById(R.id.share_pode_text);
		BodyIndexEntity nowBodyIndex = mApp.getTodayBody();
		//分享折线图
		if(nowBodyIndex!=null){
			BodyShareModel shareModel = new BodyShareModel(mApp.getCurrentRole(),nowBodyIndex);
			share_zz.setData(shareModel.GetScoreList());
			share_zz.setjgTextAnddbText(getString(R.string.share_jg),getString(R.string.share_db));
			int textColor = getResources().getColor(R.color.white);
			share_zz.setLineColor(textColor, textColor);
			share_zz.setColor(textColor, textColor);
			share_zz.setBottomTextColor(textColor);
			share_zz.setShowTbLine(true);
			share_zz.setShowJgLine(true);
			share_zz.setShowBottom(true);
			share_zz.setShowText(true);
			share_zz.setShowBottomLine(true);
			share_zz.setAlignParentBottom(false);
		}
		int intExtra=mIntent.getIntExtra(SCORE, 0);
		share_score.setText(intExtra+"");

		BodyCompositionAnalysisModel bodyCompositionAnalysisModel =new BodyCompositionAnalysisModel(this,mCurrentRole,nowBodyIndex,2);
		BodyShareModel shareModel = new BodyShareModel(mCurrentRole,nowBodyIndex);
		if(mCurrentRole.getSex()==0){
			// A first body score below 10 gets a fixed text. Otherwise the beat percentage is
			// bolded into a formatted string with the wording for the role's sex. Sex 0 takes the
			// girl texts and any other value the boy texts.
			if(bodyCompositionAnalysisModel.getBodyScore()[0]<10){
				share_big_text.setText(getString(R.string.beat_girl_info));
			}else{
				share_big_text.setText(Html.fromHtml(String.format(getString(R.string.weight_first_info),"<b>"+shareModel.getWeightBeatScale(mCurrentRole.getSex(), bodyCompositionAnalysisModel.getBodyScore()[0])+"</b>%",getString(R.string.beat_girl))));
			}
		}else{
			if(bodyCompositionAnalysisModel.getBodyScore()[0]<10){
				share_big_text.setText(getString(R.string.beat_boy_info));
			}else{
				share_big_text.setText(Html.fromHtml(String.format(getString(R.string.weight_first_info),"<b>"+shareModel.getWeightBeatScale(mCurrentRole.getSex(), bodyCompositionAnalysisModel.getBodyScore()[0])+"</b>%",getString(R.string.beat_boy))));
			}
		}

		RequestEntity requestEntity = new RequestEntity(
				HttpUtils.PWEIGHTSCORESHARE, RequestEntity.appver);
		requestEntity.addParam("userId", mCurrentRole.getUser_id());
		requestEntity.addParam("score", intExtra);
		requestEntity.addParam("sex", mCurrentRole.getSex());
		requestEntity.addParam("age", mCurrentRole.getAge());
		HttpUtils.getJavaJson(this, requestEntity, jsonHandler);
	}

	/**
	 * Adds the step summary card (tag 3) with steps, distance, time and calories. Its figure image
	 * and text can be replaced by the reply to the type 2 step request.
	 */
	private void initSharePode() {
		 //计步
		pager_share_pode = mInflater.inflate(R.layout.pager_share_pode, null);
		pager_share_pode.setTag(3);
		mPagers.add(pager_share_pode);
		share_pode_rl = (RelativeLayout) pager_share_pode.findViewById(R.id.share_pode_rl);
		TextView share_bu=(TextView) pager_share_pode.findViewById(R.id.share_bu);
		TextView share_pedo_km=(TextView) pager_share_pode.findViewById(R.id.share_pedo_km);
		TextView share_pedo_time=(TextView) pager_share_pode.findViewById(R.id.share_pedo_time);
		TextView share_pedo_fire=(TextView) pager_share_pode.findViewById(R.id.share_pedo_fire);
		ModUtils.setTypeface(this, share_bu, "Medium.otf");
		ModUtils.setTypeface(this, share_pedo_km, "Medium.otf");
		ModUtils.setTypeface(this, share_pedo_time, "Medium.otf");
		ModUtils.setTypeface(this, share_pedo_fire, "Medium.otf");
		share_pode_text = (TextView) pager_share_pode.findViewById(R.id.share_pode_text);
		TextView share_pedo_percent=(TextView) pager_share_pode.findViewById(R.id.share_pedo_percent);
		share_ren = (SimpleDraweeView) pager_share_pode.findViewById(R.id.share_ren);
		GenericDraweeHierarchy hierarchy = share_ren.getHierarchy();
		// Sex 1 takes the male placeholder and any other value the female one; the main role's sex
		// is used because the steps belong to that role.
		if(mainRole.getSex()==1){
			hierarchy.setPlaceholderImage(R.drawable.man_5);
		}else{
			hierarchy.setPlaceholderImage(R.drawable.female_5);
		}
		mShareViews.add(share_pode_rl);
		if (mPedometer != null) {
			int saveGoalStep=mPedometer.getGoal_step();
			// A goal of 0 is treated as 8000, both for the percentage and for the request.
			if(saveGoalStep==0){
				saveGoalStep=8000;
			}
			int total_calorie=(int) mPedometer.getTotal_calorie();
			float total_mileage=mPedometer.getTotal_mileage();
			int total_sport_time=(int) mPedometer.getTotal_sport_time();
			int total_step=mPedometer.getTotal_step();
			BigDecimal bd=   new   BigDecimal(total_mileage);  
			// Distance rounded half up to two decimals; for example, 3.456 becomes 3.46.
			float mil=bd.setScale(2,   BigDecimal.ROUND_HALF_UP).floatValue();	
			share_bu.setText(""+total_step);
			share_pedo_km.setText(""+mil);
			share_pedo_time.setText(""+total_sport_time);
			share_pedo_fire.setText(""+total_calorie);
			// Rounds to the nearest whole percent: 6500 steps of 8000 gives 81.25, plus 0.5 gives
			// 81.75, truncated to 81.
			int percentage=(int)(((float)total_step/saveGoalStep)*100+0.5f);
			// Below 100% the completion line is hidden, though its text is still set.
			if (percentage<100) {
				share_pedo_percent.setVisibility(View.GONE);
			}
			share_pedo_percent.setText(getString(R.string.share_wancheng)+percentage+"%!");
			RequestEntity requestEntity = new RequestEntity(
					HttpUtils.STEPSHARE, RequestEntity.appver);
			requestEntity.addParam("userId", mCurrentRole.getUser_id());
			requestEntity.addParam("roleId", mCurrentRole.getRole_id());
			requestEntity.addParam("goalStep", saveGoalStep);
			requestEntity.addParam("totalStep",  total_step);
			requestEntity.addParam("type",2);
			HttpUtils.getJavaJson(this, requestEntity, jsonHandler);
		}
	}

	/**
	 * Adds the step-goal card (tag 4); when postion is true it is inserted at index 0 of both
	 * lists, so it opens first. Without step data the page is inflated but never added, so the two
	 * lists stay aligned.
	 */
	private void initSharePodeDone(boolean postion) {
		this.pager_share_pode_done = mInflater.inflate(R.layout.pager_share_pode_done, null);
		this.pager_share_pode_done.setTag(4);
		TextView share_bu=(TextView) this.pager_share_pode_done.findViewById(R.id.share_bu);
		TextView share_pedo_msg=(TextView) this.pager_share_pode_done.findViewById(R.id.share_pedo_msg);
		ModUtils.setTypeface(this, share_bu, "Medium.otf");
		ModUtils.setTypeface(this, share_pedo_msg, "Medium.otf");
		this.share_podedone_text = (TextView) this.pager_share_pode_done.findViewById(R.id.share_pode_text);
		ImageView share_pedo_done=(ImageView) this.pager_share_pode_done.findViewById(R.id.share_pedo_done);
		if(mainRole.getSex()==1){
			share_pedo_done.setImageResource(R.drawable.share_done_man);
		}else{
			share_pedo_done.setImageResource(R.drawable.share_done);
		}
		if (mPedometer == null) {
			return ;
		}
		int total_step=mPedometer.getTotal_step();
		int saveGoalStep=mPedometer.getGoal_step();
		share_bu.setText(""+total_step);
		// For example, 9200 steps against a goal of 8000 gives 115, and the line reads 115% Of
		// 8000.
		int percentage=(int)(((float)total_step/saveGoalStep)*100+0.5f);
		share_pedo_msg.setText(percentage+"% Of "+saveGoalStep);
		share_podedone_rl = (RelativeLayout) this.pager_share_pode_done.findViewById(R.id.share_podedone_rl);
		if(postion){
			mPagers.add(0,this.pager_share_pode_done);
			mShareViews.add(0,share_podedone_rl);
		}else{
			mPagers.add(this.pager_share_pode_done);
			mShareViews.add(share_podedone_rl);
		}
		// Type 1 request; jsonHandler puts a reply with an empty shareCharacter into this card's
		// text.
		RequestEntity requestEntity = new RequestEntity(
				HttpUtils.STEPSHARE, RequestEntity.appver);
		requestEntity.addParam("userId", mCurrentRole.getUser_id());
		requestEntity.addParam("roleId", mCurrentRole.getRole_id());
		requestEntity.addParam("goalStep", saveGoalStep);
		requestEntity.addParam("totalStep",  total_step);
		requestEntity.addParam("type",1);
		HttpUtils.getJavaJson(this, requestEntity, jsonHandler);

	}
	/**
	 * Adds the big report card. Any layout other than LAYOUT_PINBAO gets a fixed solid color
	 * background, doctor placeholders and tag 1; LAYOUT_PINBAO gets tag 6 and a figure chosen by
	 * the current role's sex. startShare uses a solid color background as the header color.
	 */
	private void initShareBig() {
		this.pager_share_bigtag = mInflater.inflate(R.layout.pager_share_bigtag, null);
		SimpleDraweeView share_bg = (SimpleDraweeView) this.pager_share_bigtag.findViewById(R.id.share_bg);
		SimpleDraweeView share_ren = (SimpleDraweeView) this.pager_share_bigtag.findViewById(R.id.share_ren);
		TextView share_pinbao_msg = (TextView) this.pager_share_bigtag.findViewById(R.id.share_pinbao_msg);
		String  head = mIntent.getStringExtra(BIG_SHARE_HEAD);
		String  bg = mIntent.getStringExtra(BIG_SHARE_BG);
		String layoutModel = mIntent.getStringExtra(BIG_SHARE_LAYOUTMODEL);
		String  message = mIntent.getStringExtra(BIG_SHARE_MESSAGE);
		mIntent.getStringExtra(BIG_SHARE_CONTENT);
		mPagers.add(this.pager_share_bigtag);
		share_bigtag_rl = (RelativeLayout) this.pager_share_bigtag.findViewById(R.id.share_bigtag_rl);
		GenericDraweeHierarchy share_bg_hierarchy = share_bg.getHierarchy();
		GenericDraweeHierarchy share_ren_hierarchy = share_ren.getHierarchy();

		if(!BigTagFactory.LAYOUT_PINBAO.equals(layoutModel)){
			share_bigtag_rl.setBackgroundColor(Color.parseColor("#92B3DD"));
			share_bg_hierarchy.setPlaceholderImage(R.drawable.share_bg_doctor);
			share_ren_hierarchy.setPlaceholderImage(R.drawable.share_doctor);
			this.pager_share_bigtag.setTag(1);
		}else{
			this.pager_share_bigtag.setTag(6);
			share_bg_hierarchy.setPlaceholderImage(R.drawable.share_bg_pinbao);
			if(mCurrentRole.getSex()==1){
				share_ren_hierarchy.setPlaceholderImage(R.drawable.share_pinbao_nan);
			}else{
				share_ren_hierarchy.setPlaceholderImage(R.drawable.share_pinbao_nv);
			}
		}
		mShareViews.add(share_bigtag_rl);
		// The remote images and the message are applied only when both the head and background
		// URLs are given; otherwise the placeholders stay.
		if(!TextUtils.isEmpty(head)&&!TextUtils.isEmpty(bg)){
			share_pinbao_msg.setText(message);
			share_bg.setImageURI(Uri.parse(bg));
			share_ren.setImageURI(Uri.parse(head));
		}
	}
	/**
	 * Creates one 5dp indicator per page, each with a 7dp left margin. All start disabled except
	 * the first, matching the pager's first page; the enabled state marks the current page.
	 * Nothing is created for a single page.
	 */
	private void initDots(){
		int size = mPagers.size();
		if(size<=1){
			return ;
		}
		dots=new View[size];
		int width=ModUtils.dip2px(this,5);
		int margin=ModUtils.dip2px(this, 7);
		for (int i = 0; i < size; i++) {
			View view=new View(this);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, width);
			params.leftMargin=margin;
			view.setLayoutParams(params);
			view.setBackgroundResource(R.drawable.selector_dot_white);
			view.setEnabled(false);
			dots[i]=view;
			share_ll.addView(view);
		}
		dots[0].setEnabled(true);

	}
	private void selectDots(int index) {
		// Enables only the dot at index; an index outside the array leaves every dot disabled.
		int size = dots.length;
		for (int i = 0; i < size; i++) {
			if(i==index){
				dots[i].setEnabled(true);
			}else{
				dots[i].setEnabled(false);
			}
		}

	}

	/**
	 * Shared by every request on this screen; replies are told apart by their method name. Fields
	 * are null-checked because the page that owns them may not have been built.
	 */
	JsonHttpResponseHandler jsonHandler=new JsonHttpResponseHandler(){
		@Override
		public void onSuccess(int statusCode, JSONObject response) {
			ResponseEntity responseEntity = new ResponseEntity(response);
			String methodName = responseEntity.getMethod();
			JSONObject responseInfo = responseEntity.getResp();
			ElneriaLog.i("share", responseInfo.toString());
			if (HttpUtils.PWEIGHTSCORESHARE.equals(methodName)) {
				if (share_big_text != null) {
					try {
						String scoreInfo = responseInfo.getString("rankMsg");
						share_big_text.setText(Html.fromHtml(scoreInfo));
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			} else if (HttpUtils.STEPSHARE.equals(methodName)) {
				try {
					String shareCharacter = responseInfo.getString("shareCharacter");
					String shareContent = responseInfo.getString("shareContent");
					// Step replies are routed by their content, not by the type sent. An empty
					// shareCharacter updates the step-goal card's text; a non-empty one updates
					// the step summary card's text and figure image.
					if(TextUtils.isEmpty(shareCharacter)){
						if (share_podedone_text!=null) {
							share_podedone_text.setText(shareContent);
						}
					}else{
						if (share_pode_text!=null&&share_ren!=null) {
							share_pode_text.setText(shareContent);
							share_ren.setImageURI(Uri.parse(shareCharacter));
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

		}
		@Override
		public void onFailure(Throwable e, JSONObject errorResponse) {
			super.onFailure(e, errorResponse);
			// A failure is only logged, so the pages keep their first texts.
			ElneriaLog.i("share", errorResponse.toString());
		}

	};

	/**
	 * Serves pages directly from mPagers, with each view acting as its own key, so
	 * isViewFromObject compares by identity. Pages are built once and destroyItem only detaches
	 * them, so a page can be added again when the user swipes back to it.
	 */
	private PagerAdapter mShareAdapter = new PagerAdapter() {

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public int getCount() {
			return mPagers.size();
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View view = mPagers.get(position);
			container.addView(view);
			return view;
		}
		
	};
	/**
	 * Page views in display order; index i here matches index i in mShareViews.
	 */
	ArrayList<View> mPagers;
	/**
	 * Set by any tap on a share button; on close it decides which statistics event is sent.
	 */
	private boolean isShare=false;
	private ArrayList<RelativeLayout> mShareViews;//用于取得对应的View来生成bitmap
	
	/**
	 * Sets the flag before the 1000 ms double-tap check, so even a suppressed second tap counts as
	 * sharing. The bitmap is rendered before dispatch, and the current page's tag becomes
	 * shareContentIndex.
	 */
	public void shareClick(View v){
		isShare  = true;
		if(ModUtils.isFastDoubleClick(1000)){
			return;
		}
		View currentView =null;
		Bitmap shareBitmap = startShare();
		currentView=mPagers.get(share_vp.getCurrentItem());
		Object shareViewTag = currentView.getTag();
		shareContentIndex=(Integer) shareViewTag;
		switch (v.getId()) {
		case R.id.share_weixin:
			startFenXiang(WEIXINKEY,shareBitmap);
			 // The fourth argument of each statistics call names the target: 2, 6, 1, 3 and 4 in
			 // this switch.
			 StatisticsManager.statistics(mApp, shareParentType,2,1,"");
			break;
		case R.id.share_weifriend:
			startFenXiang(WEIXINCRILEKEY,shareBitmap);
			 StatisticsManager.statistics(mApp, shareParentType,6,1,"");
			break;
		case R.id.share_sina:
			startFenXiang(SINAKEY,shareBitmap);
		     StatisticsManager.statistics(mApp, shareParentType,1,1,"");
			break;
		case R.id.share_qq:
			startFenXiang(QQZONEKEY,shareBitmap);
		     StatisticsManager.statistics(mApp, shareParentType,3,1,"");
			break;
		case R.id.share_save:
			// Saving goes through the storage permission check; the other targets share straight
			// away.
			handlerPermission(SAVEPHOTOKEY,shareBitmap);
		     StatisticsManager.statistics(mApp, shareParentType,4,1,"");
			break;
		default:
			break;
		}
	}
	
	
	/**
	 * Records a share start with the target number (3, 1, 2, 4 or 5), passes the same number and
	 * shareContentIndex to the share helper, then shares. Only saving reports its outcome here:
	 * savePoto succeeding or throwing selects result "1" or "0".
	 */
	public void startFenXiang(int from,Bitmap bitmap){
		//策略与分析 分享统计
		switch (from) {
		case SINAKEY:
			SuperPropertiesUtils.staticsStartShare(3, shareContentIndex, false, false);
			thirdPart.setParams(false, false, shareContentIndex, 3);
			thirdPart.shareSina(this,bitmap,mShareContent);
			break;
		case WEIXINKEY:
			SuperPropertiesUtils.staticsStartShare(1, shareContentIndex, false, false);
			thirdPart.setParams(false, false, shareContentIndex, 1);
			thirdPart.weinxinNew2(this,bitmap,mShareContent);
			break;
		case WEIXINCRILEKEY:
			SuperPropertiesUtils.staticsStartShare(2, shareContentIndex, false, false);
			thirdPart.setParams(false, false, shareContentIndex, 2);
			thirdPart.weinxinCircle(this,bitmap,mShareContent);
			break;
		case QQZONEKEY:
			SuperPropertiesUtils.staticsStartShare(4, shareContentIndex, false, false);
			thirdPart.setParams(false, false, shareContentIndex, 4);
			// This target receives a fixed string instead of mShareContent.
			thirdPart.shareQQ(this,bitmap,"http://t.cn/R5JN7ee");
			break;
		case SAVEPHOTOKEY:
			DateUtils.getFormatDate(System.currentTimeMillis());
			SuperPropertiesUtils.staticsStartShare(5, shareContentIndex, false, false);
			try {
				ModUtils.savePoto(this,bitmap);
				StatisticsManager.statistics(mApp, shareParentType,4,1,"1");
				SuperPropertiesUtils.staticsResultOfShare(true, 5, shareContentIndex, false, false);
			} catch (Exception e) {
				StatisticsManager.statistics(mApp, shareParentType,4,1,"0");
			}
			break;

		default:
			break;
		}
	}
	

	/**
	 * Prepares the header and footer, then renders the current card. For the header color, a solid
	 * color background gives its own color, a milestone gradient gives its stored foreground
	 * color, and anything else gives white.
	 */
	private Bitmap startShare() {
		int currentItem = share_vp.getCurrentItem();
		RelativeLayout currentRelativeLayout = mShareViews.get(currentItem);
		Drawable background = currentRelativeLayout.getBackground();
		int textColor= Color.WHITE;
		if(background instanceof ColorDrawable){
			ColorDrawable colorDrawable = ((ColorDrawable)background);
			textColor = colorDrawable.getColor();
		}else if(background instanceof GradientDrawable){
			GradientDrawable gd = (GradientDrawable)background;
			textColor = gradientHashMap.get(gd).foreColor;
		}
		share_top.setBackgroundColor(textColor);
		share_bottom.setBackgroundColor(Color.WHITE);
		// The header first shows the body index time; the step cards then overwrite it with the
		// current time.
		setTime(mBodytime);
		// Each card is matched by reference against the fields saved when the pages were built.
		// Milestone cards match none of them, fall through to the gradient case and use their
		// stored share text.
		if(currentRelativeLayout.equals(share_bigtag_rl)){
			if(mCurrentRole.getRole_id() == mainRole.getRole_id()){
				mShareContent = "自己的体重变化，流着泪也要分享出来~";
			}else{
				mShareContent = "体重变化这么大，你妈妈还认识你吗？不要太感动~#请叫我雷锋#";
			}
		}else if(currentRelativeLayout.equals(share_podedone_rl)){
			mShareContent = "终于达标啦，又是活力慢慢的一天呦~";
			setTime(System.currentTimeMillis());
		}else if(currentRelativeLayout.equals(share_pode_rl)){
			mShareContent = "谁在南方的艳阳里健步如飞，谁在北方的严寒里快步紧追~";
			setTime(System.currentTimeMillis());
		}else if(currentRelativeLayout.equals(share_socre_rl)){
			if (mCurrentRole.getRole_id() == mainRole.getRole_id()) {
				mShareContent="快来看看，我的身体得分有木有让你深深折服！";
			}else{
				mShareContent="快来看看，是谁的身体得分让人深深折服~#请叫我雷锋#";
			}
		}else if(background instanceof GradientDrawable){
			GradientDrawable gd = (GradientDrawable)background;
			mShareContent =  gradientHashMap.get(gd).shareInfo;
		}else{
			mShareContent = "";
		}
		// getShareBitmap receives the card, header and footer together, after all three have been
		// colored and filled above.
		Bitmap shareBitmap=ModUtils.getShareBitmap(currentRelativeLayout ,share_top,share_bottom);
		return shareBitmap;
	}


	@Override
	public void onBackPressed() {
		// Ignores repeated presses within twice the animation time (500 ms), so the close
		// animation starts only once.
		if (ModUtils.isFastDoubleClick(time*2)) {
			return;
		}
		// Sends statistics event 7 if a share button was tapped during this visit, and 8
		// otherwise.
		if (isShare) {
			StatisticsManager.statistics(mApp, shareParentType,7,1,"");
		} else {
			StatisticsManager.statistics(mApp, shareParentType,8,1,"");
		}
		// Reverses the opening animation, shrinking toward the same pivot; fillAfter keeps the
		// panel and mask hidden until the activity finishes.
		final ScaleAnimation scaleAnimation = new ScaleAnimation(1f, 0f, 1f, 0f, ScaleAnimation.RELATIVE_TO_SELF, dx,ScaleAnimation.RELATIVE_TO_SELF, 1-dx);
		scaleAnimation.setDuration(time);
		scaleAnimation.setInterpolator(new AnticipateInterpolator());
		scaleAnimation.setFillAfter(true);
		view.startAnimation(scaleAnimation);
		AlphaAnimation alphaAnimation1 = new AlphaAnimation(1f, 0f);
		alphaAnimation1.setDuration(time);
		alphaAnimation1.setFillAfter(true);
		mask.setAnimation(alphaAnimation1);
		scaleAnimation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// The result has to be set before finish so that the caller receives it.
				showGoodDialog();
				ShareAcivity.this.finish();
				overridePendingTransition(-1, -1);
			}
		});
	}

	@Override
	protected void onDestroy() {
		// Both of these launch modes clear the application-wide isShowWindow flag when the
		// activity is destroyed.
		if (mIntent.getBooleanExtra(IS_PEDO_DONE,false)||mIntent.getBooleanExtra(IS_MILE_AND_PINBAO, false)) {
			ElneriaApplication.isShowWindow=false;
		}
		super.onDestroy();
	}

	@Override
	protected void setTitle() {
		
	}

	/**
	 * The close icon and the mask both take the animated close path; share_dese runs
	 * AsyncMessageUtils.copyDB.
	 */
	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.share_close:
		case R.id.mask:
			onBackPressed();
			break;
		case R.id.share_dese:
			AsyncMessageUtils.copyDB(this);
		default:
			break;
		}
	}
	/**
	 * Returns RESULT_OK with ISSHOW_DIALOG set to true only when a good-emotion milestone page
	 * read that extra as true; otherwise no result is set.
	 */
	private void showGoodDialog() {
		if(isShowGoodDialog){
			Intent intent=new Intent();
			intent.putExtra(ISSHOW_DIALOG, true);
			setResult(RESULT_OK, intent);
		}
	}
	/**
	 * From Android 6.0 on, saving runs only if storage write permission is already held. Otherwise
	 * the permission is requested with code 7 and this tap saves nothing. Older versions save
	 * directly.
	 */
	private void handlerPermission(int from,Bitmap shareBitmap) {
		if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.M) {
			String[] permissons=new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};
			boolean permissionsGranted = PermissionUtil.checkPermissions(this,permissons);
			if(!permissionsGranted){
				PermissionUtil.requestPermissions(this, permissons, 7);
			}else{
				startFenXiang(from, shareBitmap);
			}
		} else {
			startFenXiang(from, shareBitmap);
		}
	}
	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		switch (requestCode) {
		case 7: {
			if (grantResults.length > 0&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
			} else {
				if (!ActivityCompat.shouldShowRequestPermissionRationale(ShareAcivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
					DialogFactory.showPermissionDialog(this, getString(R.string.permission_storage), Manifest.permission.WRITE_EXTERNAL_STORAGE, 1, true);
				}
			}
		}
		break;

		default:
			break;
		}


	}

}
