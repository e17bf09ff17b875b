package com.milaRio.fragment;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.milaRio.R;
import com.milaRio.activity.base.GuideActivity;
import com.milaRio.activity.base.ElneriaFragment;
import com.milaRio.activity.dynamic.CampGuideActivity;
import com.milaRio.activity.main.MainTabActivity;
import com.milaRio.activity.share.ShareAcivity;
import com.milaRio.app.ElneriaApplication;
import com.milaRio.commonlibrary.util.BaseSharedPreferenceUtils;
import com.milaRio.dataModel.ILable;
import com.milaRio.dataModel.LabelDataModel;
import com.milaRio.db.OperationDB_BodyIndex;
import com.milaRio.model.dynamic.BigTagModel;
import com.milaRio.model.dynamic.BodyIndexEntity;
import com.milaRio.model.dynamic.CheckInEntity;
import com.milaRio.model.dynamic.MilestoneEntity;
import com.milaRio.model.dynamic.PinBaoModel;
import com.milaRio.model.dynamic.TimeLineEntity;
import com.milaRio.model.dynamic.ToolBurnEntity;
import com.milaRio.model.theme.ThemeModel;
import com.milaRio.model.weightRecord.LabelEntity;
import com.milaRio.model.weightRecord.LabelReportDTO;
import com.milaRio.special.shaped.dynamic.NoLatinTips;
import com.milaRio.theme.ThemeManager;
import com.milaRio.utils.ModUtils;
import com.milaRio.utils.SharedPreferenceUtils;
import com.milaRio.widget.dialog.DialogFactory;
import com.milaRio.widget.dialog.WeightRecordDialog;
import com.milaRio.widget.dynamic.ToolBurnCircle;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * Home-feed fragment. It is the refresh and click listener and the label and weight-record dialog
 * callback. It draws the album, check-in, sport and food cards, and decides which popups follow a
 * weigh-in.
 */
public class DynamicFragment extends ElneriaFragment implements View.OnClickListener,
		SwipeRefreshLayout.OnRefreshListener, ILable, WeightRecordDialog.IColse {

	private Context mContext;
	private ArrayList<TimeLineEntity> list;
	
	//相册（工具，燃脂）
	private TextView tv_burn_content,tv_burn_time;
	private TextView tv_burn_num;
	
	//打卡与运动
	private ToolBurnCircle sportCircle;
	
	//吃货
	private TextView wanTv,wanCount,zaoTv,zaoCount,wuTv,wuCount;
	private ImageView wanImg,zaoImg,wuImg;
	private LinearLayout foodLayout;
	private LinearLayout noCheckLayout;
	private TextView noCheckTv;
	
	private int foodLayoutWidth,foodLayoutHeight;
	
	private TextView campUnreadCount;
	
	private SimpleDraweeView dyn_bigtip_bg;
	private RelativeLayout dyn_header;
	private TextView sportContent;
	private ImageView sportRightArrow;
	private ImageView sportTodayImg;
	private ImageView sportCircleBg;
	private ImageView sportCircleCover;
	
	private SimpleDraweeView topHeadSwitch;
	private boolean isShowGoodDialog;
	private DraweeController headSwitchDraweeController;
	private LinearLayout dyn_top;
	/** 获取主界面成长头像高度中点位置 */
	private int mdyn_score_ll_y;
	private SimpleDraweeView utilOrnament;
	private ElneriaApplication app;
	private SimpleDraweeView dynHeadSwitch;
	private DialogFactory dialog;
	private LabelDataModel labelDataModel;
	private BigTagModel bigTagModel;


	/**
	 * 刷新配色相关的UI
	 * @param keepBackground 为true时不重置默认主题的背景，头像框仍会刷新
	 */
	private void refreshOrnamentView(boolean keepBackground){
		//使用主题
		int bordorColor = 0;
		ThemeModel theme = ThemeManager.getInstance().getCurrentTheme();
		if (theme != null && theme.getVersion() > ThemeModel.DEFAULT_THEME_ID && theme.isCompleted()) {
			dyn_top .setBackgroundColor(Color.parseColor(theme.getBigTagWeightBackgroundColor()));
			bordorColor = Color.parseColor(theme.getBigTagWeightBackgroundColor());
            // 限定生效场景，保证当前ui中存在utilOrnament， dyn_header
            if(utilOrnament != null && dyn_header != null){
				utilOrnament.setVisibility(View.VISIBLE);
				utilOrnament.setImageBitmap(theme.getBigTagUtilOrnamentBitmap());
				dyn_header.setBackgroundDrawable(new BitmapDrawable(theme.getBigTagBackgroundBitmap()));
            }
			if(dyn_bigtip_bg!=null){
				dyn_bigtip_bg.setVisibility(View.INVISIBLE);
			}

		}	else {//切换回默认主题执行方法

			bordorColor = getResources().getColor(R.color.dynamic_top_bg);
            if(!keepBackground){
				dyn_top.setBackgroundResource(R.color.dynamic_top_bg);
				// 限定生效场景，保证当前ui中存在utilOrnament， dyn_header
				if(utilOrnament != null && dyn_header != null && dyn_bigtip_bg != null){
					utilOrnament.setVisibility(View.GONE);
					dyn_bigtip_bg.setVisibility(View.VISIBLE);
					dyn_header.setBackgroundResource(R.drawable.dyn_bg);
				}
            }
		}
		// bordorColor is set on both branches, so the border is rebuilt unless the resolved colour
		// int is 0. Fully transparent black is 0, for example. The hierarchy is rebuilt because
		// the border colour lives in RoundingParams. The controller is set again so the avatar
		// image stays attached.
		if(bordorColor != 0){
			RoundingParams mRoundingParams = new RoundingParams();
			mRoundingParams.setRoundAsCircle(true);
			mRoundingParams.setBorder(bordorColor, 6.0f);
			GenericDraweeHierarchy mGenericDraweeHierarchy = GenericDraweeHierarchyBuilder
					.newInstance(getResources()).setRoundingParams(mRoundingParams).build();
			topHeadSwitch.setHierarchy(mGenericDraweeHierarchy);
			topHeadSwitch.setController(headSwitchDraweeController);
			if(dynHeadSwitch != null) {
				dynHeadSwitch.setHierarchy(mGenericDraweeHierarchy);
				dynHeadSwitch.setController(headSwitchDraweeController);
			}
		}
		//去除NoLatin标志
		NoLatinTips.initNolatinTop(getView(), getContext());
	}


	/**
	 * 刷新相册卡片打开的界面
	 */
	private void refreshIsOpenCamp(ToolBurnEntity entity) {
		// The badge caps at 99 by writing back into the entity. Example: 150 shows as "99", and
		// the entity now holds 99. Zero or negative hides the badge.
		if (entity.mNum > 0) {
			if (entity.mNum > 99) {
				entity.mNum = 99;
			}
			if(tv_burn_num.getVisibility() != View.VISIBLE){
				tv_burn_num.setVisibility(View.VISIBLE);
			}
			tv_burn_num.setText(entity.mNum + "");
		} else {
			tv_burn_num.setVisibility(View.GONE);
		}
		
		// The name is put in front only when the content does not already contain it. This stops
		// text such as "Amy Amy joined" from appearing.
		if (!android.text.TextUtils.isEmpty(entity.mshowName) && !android.text.TextUtils.isEmpty(entity.mContent) && !entity.mContent.contains(entity.mshowName)) {
			String content = entity.mshowName + entity.mContent;
			tv_burn_content.setText(content);
		} else {
			String content = entity.mContent;
			tv_burn_content.setText(content);
		}
		tv_burn_time.setText(entity.mTime);
	}

	
	/**
	 * 刷新打卡与运动界面
	 * @param entity
	 */
	private void refreshIsCamp(ToolBurnEntity entity) {
		if (entity.ifCheckIn == 1) {//已打卡
			foodLayout.setClickable(true);//可点击观看吃货打卡
			noCheckLayout.setVisibility(View.GONE);
			noCheckTv.setVisibility(View.GONE);
			// Types 0, 1 and 2 map to the zao, wu and wan slots. Other types are ignored. A slot
			// missing from the list keeps its previous look. The count label shows only for counts
			// above 1, so a single check-in shows just the coloured icon.
			for (CheckInEntity checkInEntity : entity.list) {
				if (checkInEntity.type == 0) {
					if (checkInEntity.count > 0) {
						zaoImg.setImageResource(R.drawable.icon_zao);
						zaoTv.setTextColor(Color.parseColor("#96C95D"));
						if (checkInEntity.count > 1) {
							zaoCount.setText(String.format(mContext.getString(R.string.camp_check_count), String.valueOf(checkInEntity.count)));
						} else {
							zaoCount.setText("");
						}
					} else {
						zaoImg.setImageResource(R.drawable.icon_zao_default);
						zaoTv.setTextColor(Color.parseColor("#CED1CA"));
						zaoCount.setText("");
					}
				} else if (checkInEntity.type == 1) {
					if (checkInEntity.count > 0) {
						wuImg.setImageResource(R.drawable.icon_wu);
						wuTv.setTextColor(Color.parseColor("#44C4A5"));
						if (checkInEntity.count > 1) {
							wuCount.setText(String.format(mContext.getString(R.string.camp_check_count), String.valueOf(checkInEntity.count)));
						} else {
							wuCount.setText("");
						}
					} else {
						wuImg.setImageResource(R.drawable.icon_wu_default);
						wuTv.setTextColor(Color.parseColor("#CED1CA"));
						wuCount.setText("");
					}
				}  else if (checkInEntity.type == 2) {
					if (checkInEntity.count > 0) {
						wanImg.setImageResource(R.drawable.icon_wan);
						wanTv.setTextColor(Color.parseColor("#56BCE2"));
						if (checkInEntity.count > 1) {
							wanCount.setText(String.format(mContext.getString(R.string.camp_check_count), String.valueOf(checkInEntity.count)));
						} else {
							wanCount.setText("");
						}
					} else {
						wanImg.setImageResource(R.drawable.icon_wan_default);
						wanTv.setTextColor(Color.parseColor("#CED1CA"));
						wanCount.setText("");
					}
				}
			}
		} else {//未打卡
			foodLayout.setClickable(false);//不可点击观看吃货打卡
			noCheckLayout.setVisibility(View.VISIBLE);
			noCheckTv.setVisibility(View.VISIBLE);
			zaoImg.setImageResource(R.drawable.icon_zao_default);
			zaoTv.setTextColor(Color.parseColor("#CED1CA"));
			wuImg.setImageResource(R.drawable.icon_wu_default);
			wuTv.setTextColor(Color.parseColor("#CED1CA"));
			wanImg.setImageResource(R.drawable.icon_wan_default);
			wanTv.setTextColor(Color.parseColor("#CED1CA"));
			// The overlay is sized to the food layout minus 10dp. foodLayoutWidth and
			// foodLayoutHeight must already hold measured values, or the overlay collapses. The
			// cast assumes a FrameLayout parent.
			FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) noCheckLayout.getLayoutParams();
			params.width = foodLayoutWidth - ModUtils.dip2px(getFinalActivity(), 10.0f);
			params.height = foodLayoutHeight;
			noCheckLayout.setLayoutParams(params);
			noCheckLayout.requestLayout();
		}
		
		//未读数红点
		if (entity.mNum > 0) {
			campUnreadCount.setVisibility(View.VISIBLE);
			campUnreadCount.setText("" + entity.mNum);
		} else {
			campUnreadCount.setVisibility(View.GONE);
		}

		if(!android.text.TextUtils.isEmpty(entity.sportContent)){
			sportContent.setText(entity.sportContent);
		}
		//运动进度
		if(entity.sportType == 1){//运动进度圆环，不可点
			sportCircle.setVisibility(View.VISIBLE);
			sportCircleBg.setVisibility(View.VISIBLE);
			sportCircleCover.setVisibility(View.VISIBLE);
			sportTodayImg.setVisibility(View.GONE);
			sportRightArrow.setVisibility(View.GONE);
			sportCircle.setProgress(entity.sportPercent);
		}else if(entity.sportType == 2){//运动进度圆环，可点，右侧有箭头
			sportCircle.setVisibility( View.VISIBLE);
			sportCircleBg.setVisibility( View.VISIBLE);
			sportCircleCover.setVisibility( View.VISIBLE);
			sportRightArrow.setVisibility(View.VISIBLE);
			sportTodayImg.setVisibility(View.GONE);
			sportCircle.setProgress(entity.sportPercent);
		}else{
			sportTodayImg.setVisibility(View.VISIBLE);
			sportCircleBg.setVisibility(View.GONE);
			sportCircleCover.setVisibility(View.GONE);
			sportCircle.setVisibility( View.GONE);
			sportRightArrow.setVisibility(View.GONE);
		}
		//第一条记录时未绑定手机不弹出相机指南
		if(android.text.TextUtils.isEmpty(app.getCurrentUser().getPhone_no()) && app.getCurrentRole().getRole_id() == app.getMainRoleId() &&
				!(Boolean)SharedPreferenceUtils.getValue(getActivity(),"bind_phone_jump","bind_phone_jump",Boolean.class)) {
			return;
		}
		// The album guide shows only until the camp_guide flag becomes true. SINGLE_TOP stops a
		// second copy on top when a refresh repeats.
		if (!(Boolean) SharedPreferenceUtils.getValue(getActivity(), "camp_guide", "camp_guide",
				Boolean.class)) {
			Intent intent=new Intent(getActivity(),CampGuideActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(intent);
			getActivity().overridePendingTransition(R.anim.dialog_enter, R.anim.activity_up);
		}

	}
	private void startDynShare(BigTagModel returnModel) {
		// Only a model from a fresh weigh-in starts the milestone flow.
		if (!returnModel.isWeightNow()){
			return;
		}
		this.startMilestone(returnModel);
	}

	/**
	 * 弹出成长纪录弹窗
	 *
	 * @param bigModel
	 */
	private void openRecordDialog(BigTagModel bigModel) {
		// Both ids come from the same local record. The server id is looked up in the local
		// body-index table.
		if(bigModel==null)
			return;
        long bodyIndexId = OperationDB_BodyIndex.getBodyIndexServerID(getFinalActivity(), bigModel.getLoaclID());
		long localId = bigModel.getLoaclID();
		// popUp 1 means a repeat result. The user is asked whether to reuse the previous record's
		// labels. Any other value opens the full weight-record dialog.
		if(bigModel.getLabelReportDTO().popUp==1){
			dialog = new DialogFactory(getFinalActivity());
			labelDataModel = new LabelDataModel(getContext(), this);
			LabelReportDTO labelReportDTO = bigModel.getLabelReportDTO();
			labelDataModel.setLabelReportDTO(labelReportDTO);
			labelDataModel.setLocalId(localId);
			labelDataModel.setBodyIndexId(bodyIndexId);
			List<LabelEntity> showReports = labelReportDTO.showReports;
			List<LabelEntity> notShowReports = labelReportDTO.notShowReports;
			// Shown and hidden labels are merged, so the upload carries the complete label set.
			// Both lists must be non-null or addAll throws.
			List<LabelEntity> allReports = new ArrayList<>();
			allReports.addAll(showReports);
			allReports.addAll(notShowReports);
			JSONArray jsonArray = labelDataModel.createLabelJson(allReports);
			final String json = labelDataModel.createUploadLableJson(jsonArray, labelReportDTO.labelDefault.record);
            dialog.createModelMaxTwoLineTextDialog(R.layout.dialog_model_max_two_line_text,
					"\u4e24\u6b21\u79f0\u91cd\u7ed3\u679c\u76f8\u540c\uff0c\u662f\u5426\u9700\u8981\u540c\u6b65\u4e0a\u6b21\u8bb0\u5f55",
					"\u9700\u8981", "\u4e0d\u9700\u8981");
			dialog.setPositiveButton(new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
                    // The loading indicator is shown before the upload starts.
                    showLoading();
					labelDataModel.uploadLabels(json);
				}
			});
			dialog.setNegativeButton(new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			dialog.show();
		}else {
			WeightRecordDialog weightRecordDialog = new WeightRecordDialog(getFinalActivity(), R.style.bottom_dialog);
			weightRecordDialog.setLocalId(localId);
			weightRecordDialog.setCallback(this);
			weightRecordDialog.setBodyIndexId(bodyIndexId);
			weightRecordDialog.setLoadingDialog(getElneriaLoading());
			weightRecordDialog.setTop(mdyn_score_ll_y);
			weightRecordDialog.setShowGoodDialog(isShowGoodDialog);
			weightRecordDialog.setBigTagModel(bigModel);
			weightRecordDialog.createWeightRecordDialog();
		}
	}

	private void startMilestone(BigTagModel returnModel) {
		if(app.getCurrentRole().getRole_id() == app.getMainRoleId() && app.getCurrentRole().getVirtual() != 1
				&& returnModel.getMilestoneEntity().goodMileCount > 0){
			// Stored count is per main role. Key is the main role id as text. Each milestone
			// result adds its goodMileCount to the stored total, so repeat calls with the same
			// model count it again.
			int multiDeterminantCount = (Integer) BaseSharedPreferenceUtils.getValue(getFinalActivity(), "good_milestone", "" + app.getMainRoleId(), Integer.class);
			SharedPreferenceUtils.putValue(getFinalActivity(),"good_milestone", app.getMainRoleId() + "", multiDeterminantCount + returnModel.getMilestoneEntity().goodMileCount);
		}
		// The model is kept before the isWeightNow check, so even a model that shows nothing
		// becomes the latest one.
		this.bigTagModel=returnModel;
		if (!returnModel.isWeightNow()){
			return;
		}

		MilestoneEntity returnEntity = returnModel.getMilestoneEntity();
		BigTagModel hot = returnModel;
		int trigger = 0;
		Activity activity = getFinalActivity();
		if (activity == null) {
			return;
		}
		// Popups show only while MainTabActivity is on page index 1. On any other page the share
		// screen is skipped.
		if ((activity instanceof MainTabActivity) && (((MainTabActivity) activity).getCurrentItem() != 1)) {
			return;
		}

		//第一条记录时未绑定手机不弹出分享界面
		if(android.text.TextUtils.isEmpty(app.getCurrentUser().getPhone_no()) && app.getCurrentRole().getRole_id() == app.getMainRoleId() &&
				!(Boolean)SharedPreferenceUtils.getValue(getActivity(),"bind_phone_jump","bind_phone_jump",Boolean.class)) {
			return;
		}

		Intent intent = new Intent(activity, ShareAcivity.class);
		intent.putExtra(ShareAcivity.FROM_WHERE, 102);
		intent.putExtra(ShareAcivity.IS_MILE_AND_PINBAO, true);
		//没有的话，传过去的实例为null即可
		BodyIndexEntity bodyIndexEntity = getBodyIndexEntity();
		intent.putExtra(ShareAcivity.BODYINDEX_ENTITY, bodyIndexEntity);

		// Each branch adds to trigger. It can return 0 when nothing applies. isShowWindow blocks
		// both branches once a share window is open, so a second weigh-in cannot stack another
		// one.
		if (null != returnEntity && returnEntity.list != null) {//里程碑
			if(!ElneriaApplication.isShowWindow) {
			trigger += this.shareMilestone(intent, returnModel);
			}
		}
		if (hot instanceof PinBaoModel) {//品爆
			if(!ElneriaApplication.isShowWindow) {
			trigger += this.sharePinBao(intent, (PinBaoModel) hot);
			}
		}
		if (trigger > 0) {//有可触发的，跳转到弹框界面
			// Set before launching so later calls see the window as open. The flag is static, so
			// it is shared by all instances.
			ElneriaApplication.isShowWindow = true;
			this.startActivityForResult(intent, 102);
		} else {
			// With no share popup, the label flow runs only when the model carries a label report.
			// openRecordDialog reads it unchecked.
			if(returnModel.getLabelReportDTO() != null){
			startWeightRecordGudie(returnModel);
			}
		}
	}

	/**
	 * 量重打标签引导
	 */
	private void startWeightRecordGudie(BigTagModel returnModel){
		// Until the weight_record_click flag is true, the guide screen replaces the record dialog.
		// The dialog is not opened on that path.
		if (!(Boolean) SharedPreferenceUtils.getValue(getFinalActivity(), "weight_record", "weight_record_click",
				Boolean.class)) {
			Intent intent = new Intent(getFinalActivity(), GuideActivity.class);
			intent.putExtra("GuideID", 2);
			startActivityForResult(intent, 2);
			getFinalActivity().overridePendingTransition(R.anim.dialog_enter, -1);
		} else {
			openRecordDialog(returnModel);
		}
	}
}
