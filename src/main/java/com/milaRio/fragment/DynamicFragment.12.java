package com.milaRio.fragment;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import com.elneria.v2.arithmetic.ReportDirect;
import com.milaRio.R;
import com.milaRio.activity.base.ElneriaFragment;
import com.milaRio.app.ElneriaApplication;
import com.milaRio.dataModel.ILable;
import com.milaRio.model.dynamic.BodyIndexEntity;
import com.milaRio.model.dynamic.DynWeightEntity;
import com.milaRio.model.dynamic.DynamicFragmentModel;
import com.milaRio.model.dynamic.TimeLineEntity;
import com.milaRio.model.dynamic.UpLoadMixData;
import com.milaRio.statistics.StatisticsManager;
import com.milaRio.utils.NumUtils;
import com.milaRio.utils.SharedPreferenceUtils;
import com.milaRio.utils.ThirdJump;
import com.milaRio.widget.dialog.DialogFactory;
import com.milaRio.widget.dialog.WeightRecordDialog;

public class DynamicFragment extends ElneriaFragment implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener, ILable, WeightRecordDialog.IColse {
	private ElneriaApplication app;
	public boolean isDelete;
	private Context mContext;
	private DynamicFragmentModel model;

	public void deleteWeightRecord(final Activity activity, final int position, final TimeLineEntity entity) {
		boolean noShowAgain = (Boolean) SharedPreferenceUtils.getValue(activity, "user-Info", "unshow_delete_dialog", Boolean.class);
		if (noShowAgain) {
			showLoading();
			model.setLocation("首页");
			model.deleteBdoyInexTips(entity.getLocal_id(), entity.getType(), position, entity.getId(), false);
		} else {
			final DynWeightEntity data = entity.getWeightEntity();
			String str1 = activity.getString(R.string.S3delete, NumUtils.changeWeightUnitFloat(mContext, Float.parseFloat(data.getWeight()), app.getUserId_2(), app.getRole_id()));
			String str2 = activity.getString(R.string.weight_delete_msg);
			String str3 = activity.getString(R.string.weight_delete_no);
			String str4 = activity.getString(R.string.weight_delete_msg_str);
			String str5 = activity.getString(R.string.weight_delete_cancel);
			String str6 = activity.getString(R.string.weight_delete_delete);
			NumUtils.getWeightUnit(activity, app.getUserId_2(), app.getRole_id());
			final DialogFactory dialogFactory = new DialogFactory(activity);
			dialogFactory.createDialogTemplateTen(str1, new String[]{NumUtils.changeWeightUnitFloat(mContext, Float.parseFloat(data.getWeight()), app.getUserId_2(), app.getRole_id())}, str2, new String[]{str4}, str3, str5, str6, new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					isDelete = false;
					dialogFactory.dismiss();
				}
			}, new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					isDelete = false;
					dialogFactory.dismiss();
					showLoading();
					model.setLocation("首页");
					model.deleteBdoyInexTips(entity.getLocal_id(), entity.getType(), position, entity.getId(), false);
				}
			});
		}
	}


	public void disposeFeelConflict() {
		if (ThirdJump.getInstance(getFinalActivity()).getOpenId() != null
				&& !ThirdJump.getInstance(getFinalActivity()).getOpenId().equals("")
				&& ThirdJump.getInstance(getFinalActivity()).getType() != null
				&& !ThirdJump.getInstance(getFinalActivity()).getType().equals("")) {
			if (!ThirdJump.getInstance(getFinalActivity()).getOpenId().equals(String.valueOf(app.getUser_id()))
					&& !ThirdJump.getInstance(getFinalActivity()).isLogin()
					&& !ThirdJump.getInstance(getFinalActivity()).isConflict()) {
				ThirdJump.getInstance(getFinalActivity()).setConflict(true);
				DialogFactory customDialog = new DialogFactory(getFinalActivity());
				customDialog.createModelMaxTwoLineTextDialog(R.layout.dialog_model_max_two_line_text, getString(R.string.feel_dialog_conflict_info), getString(R.string.feel_conflict_confirm), getString(R.string.feel_conflict_cancel));
				customDialog.setNegativeButton(new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialogs, int w) {
						dialogs.dismiss();
						UpLoadMixData uploadMixData = new UpLoadMixData(app, null);
						uploadMixData.start(app.getMainRole().getRole_id(), app.getUser_id());
						app.clearAllData();
						app.clearFriendData();
						app.clearDynamicFragment();
						app.exit();
					}
				});
				customDialog.setPositiveButton(new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialogs, int w) {
						dialogs.dismiss();
						handlerLoginOut();
					}
				});
				customDialog.show();
			}
		}
	}

	public void disposeThirdWeightDialog(final BodyIndexEntity data) {
		if (!android.text.TextUtils.isEmpty(ThirdJump.getInstance(getFinalActivity()).getType())) {
			if (ThirdJump.getInstance(getFinalActivity()).isJump()) {
				if (!android.text.TextUtils.isEmpty(ThirdJump.getInstance(getFinalActivity()).getOpenId())) {
					if (app.getCurrentRole().getRole_id() == app.getMainRole().getRole_id() &&
							data.getAbnormalFlag() == 0 &&
							ThirdJump.getInstance(getFinalActivity()).getOpenId().equals(String.valueOf(app.getUser_id()))
							&& !ThirdJump.getInstance(getFinalActivity()).isConfirm()) {
						ThirdJump.getInstance(getFinalActivity()).setConfirm(true);
						DialogFactory customDialog = new DialogFactory(getFinalActivity());
						customDialog.createModelMaxTwoLineTextDialog(R.layout.dialog_model_max_two_line_text, getString(R.string.feel_dialog_info), String.format(getString(R.string.feel_dialog_confirm), "Feel"), getString(R.string.feel_dialog_cancel));
						customDialog.setNegativeButton(new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialogs, int w) {
								StatisticsManager.statistics((ElneriaApplication) getFinalActivity().getApplicationContext(), 90000, 90005, 1, "");
								dialogs.dismiss();
							}
						});
						customDialog.setPositiveButton(new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialogs, int w) {
								StatisticsManager.statistics((ElneriaApplication) getFinalActivity().getApplicationContext(), 90000, 90002, 1, "");
								Intent intent = new Intent("com.elneria.weight.success");
								Bundle bundle = new Bundle();
								bundle.putFloat("weight", data.getWeight());
								bundle.putFloat("body_fat_race", data.getBody_fat());
								bundle.putFloat("muscle_rate", data.getMuscle_race());
								bundle.putFloat("water_rate", data.getWater_race());
								bundle.putFloat("protein_race", data.getProtein_race());
								bundle.putFloat("bone_mass", data.getBone_mass());
								bundle.putInt("bmr", (int) data.getBmr());
								bundle.putFloat("bmi", data.getBmi());
								bundle.putInt("viseral_fat_level", (int) data.getInfat());
								bundle.putInt("body_score", (int) ReportDirect.getScoreList(app.getCurrentRole(), data)[0]);
								bundle.putLong("timestamp", data.getTime());
								intent.putExtras(bundle);
								getFinalActivity().sendBroadcast(intent);
								UpLoadMixData uploadMixData = new UpLoadMixData(app, null);
								uploadMixData.start(app.getMainRole().getRole_id(), app.getUser_id());
								app.clearAllData();
								app.clearFriendData();
								app.clearDynamicFragment();
								app.exit();
							}
						});
						customDialog.show();
					}
				} else {
					if (app.getCurrentRole().getRole_id() == app.getMainRole().getRole_id() &&
							data.getAbnormalFlag() == 0 &&
							!ThirdJump.getInstance(getFinalActivity()).isConfirm()) {
						ThirdJump.getInstance(getFinalActivity()).setConfirm(true);
						DialogFactory customDialog = new DialogFactory(getFinalActivity());
						customDialog.createModelMaxTwoLineTextDialog(R.layout.dialog_model_max_two_line_text, getString(R.string.feel_dialog_info), String.format(getString(R.string.feel_dialog_confirm), ThirdJump.getInstance(getFinalActivity()).getType()), getString(R.string.feel_dialog_cancel));
						customDialog.setNegativeButton(new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialogs, int w) {
								StatisticsManager.statistics((ElneriaApplication) getFinalActivity().getApplicationContext(), 90000, 90005, 1, "");
								dialogs.dismiss();
							}
						});
						customDialog.setPositiveButton(new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialogs, int w) {
								StatisticsManager.statistics((ElneriaApplication) getFinalActivity().getApplicationContext(), 90000, 90004, 1, "");
								// 应用退出之前：上传数据，并跳转到第三方应用
								Uri uri = Uri.parse(createThirdUri(ThirdJump.getInstance(getFinalActivity()).getJsonArray(), data));
								Intent intent = new Intent(Intent.ACTION_VIEW, uri);
								UpLoadMixData uploadMixData = new UpLoadMixData(app, null);
								uploadMixData.start(app.getMainRole().getRole_id(), app.getUser_id());
								app.clearAllData();
								app.clearFriendData();
								app.clearDynamicFragment();
								startActivity(intent);
								app.exit();
							}
						});
						customDialog.show();
					}
				}
			}
		}
	}
}
