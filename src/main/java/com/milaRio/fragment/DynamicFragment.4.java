package com.milaRio.fragment;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import com.milaRio.R;
import com.milaRio.activity.base.ElneriaFragment;
import com.milaRio.activity.common.GuidanceExplainNewAct;
import com.milaRio.activity.device.DeviceUseExplainAct;
import com.milaRio.activity.dynamic.AccountGenerateS3Activity;
import com.milaRio.activity.dynamic.AccountGenerateSuccessActivity;
import com.milaRio.activity.dynamic.CommonIntelWebView;
import com.milaRio.activity.dynamic.CommonWebView;
import com.milaRio.activity.dynamic.LocalMatchHandlerActivity;
import com.milaRio.activity.dynamic.UpdateChildrenHeight;
import com.milaRio.activity.main.MainTabActivity;
import com.milaRio.activity.settings.GoalSettingAct;
import com.milaRio.activity.settings.ElneriaWebViewAct;
import com.milaRio.activity.settings.RegisterElneriaAccountAct;
import com.milaRio.app.ElneriaApplication;
import com.milaRio.commonlibrary.log.ElneriaLog;
import com.milaRio.commonlibrary.util.ElneriaToast;
import com.milaRio.dataModel.ILable;
import com.milaRio.db.OperationDB;
import com.milaRio.db.OperationDB_BodyIndex;
import com.milaRio.db.OperationDB_Role;
import com.milaRio.model.dynamic.DataClaimEntitiy;
import com.milaRio.model.dynamic.DataClaimRelationEntity;
import com.milaRio.model.dynamic.DynamicFragmentModel;
import com.milaRio.model.dynamic.S3ItemEntity;
import com.milaRio.model.dynamic.TimeLineEntity;
import com.milaRio.recyclerview.itemlistener.RecyclerViewItemListener;
import com.milaRio.special.shaped.dynamic.NoLatinTips;
import com.milaRio.statistics.StatisticsManager;
import com.milaRio.utils.AppUtil;
import com.milaRio.utils.ModUtils;
import com.milaRio.utils.NumUtils;
import com.milaRio.utils.SharedPreferenceUtils;
import com.milaRio.utils.StatUtils;
import com.milaRio.utils.SuperPropertiesUtils;
import com.milaRio.utils.WebViewUtils;
import com.milaRio.widget.dialog.DialogFactory;
import com.milaRio.widget.dialog.SClaimDialog;
import com.milaRio.widget.dialog.WeightRecordDialog;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class DynamicFragment extends ElneriaFragment implements View.OnClickListener,
        SwipeRefreshLayout.OnRefreshListener, ILable, WeightRecordDialog.IColse {
    private Activity activity;
    private Context mContext;
    private DynamicFragmentModel model;
    private ArrayList<TimeLineEntity> list;
    private DialogFactory dialog;
    private ElneriaApplication app;
    public  boolean isDelete;

    /**
     * Opens the screen for a tapped timeline card. The target depends only on the card's numeric
     * type, and types not listed here do nothing.
     */
    private RecyclerViewItemListener onItemListener = new RecyclerViewItemListener() {
        @Override
        public void onItemClick(View view, TimeLineEntity entity) {
            if (entity == null) return;
            StatUtils.handlerStatistiscsClick(entity.getType(), app);
            if (entity.getType() == 0) {
                goToWeightDetails(entity);
            } else if (entity.getType() == 64) {
                StatisticsManager.statistics(app, 230000, 230031, 1, "");
                goToBabyDetails(entity);
            } else if (entity.getType() == 5) {
                Intent intent = new Intent(getFinalActivity(), DeviceUseExplainAct.class);
                startActivity(intent);
            } else if (entity.getType() == 20){
                // A positive remote user id goes to the success screen. Zero or a negative id goes
                // to registration, with the card id and position.
                if(app.getCurrentRole().getRemote_user_id()>0) {
                    Intent intent = new Intent(getActivity(), AccountGenerateSuccessActivity.class);
                    String phoneNO = app.getCurrentRole().getEmail();
                    String email = app.getCurrentRole().getPhone_no();
                    // The value put under "phoneNo" is the phone_no field when it is non-empty,
                    // and the email field otherwise.
                    if(email!=null&&!email.equals("")) {
                        intent.putExtra("phoneNo", email);
                    }else{
                        intent.putExtra("phoneNo", phoneNO);
                    }
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(getFinalActivity(), RegisterElneriaAccountAct.class);
                    intent.putExtra("timeLineId", entity.getId());
                    intent.putExtra("position", entity.getPosition());
                    startActivity(intent);
                }
            } else if (entity.getType() == 21) {
                Intent intent = new Intent(getFinalActivity(), AccountGenerateS3Activity.class);
                intent.putExtra("deviceName", entity.getDeviceName());
                startActivity(intent);
            } else if (entity.getType() == 18) {
                Intent intent = new Intent();
                intent.putExtra("type", 18);
                // Without a MAC address, the plain web view opens. With one, the MAC is passed to
                // the device-aware web view.
                if(android.text.TextUtils.isEmpty(entity.getMac())) {
                    intent.setClass(getFinalActivity(), CommonWebView.class);
                }else{
                    intent.putExtra("mac", entity.getMac());
                    intent.setClass(getFinalActivity(), CommonIntelWebView.class);
                }
                startActivity(intent);
            }else if (entity.getType() == 17) {
                Intent intent = new Intent(getFinalActivity(), CommonWebView.class);
                intent.putExtra("timeLineId", entity.getId());
                intent.putExtra("position", entity.getPosition());
                intent.putExtra("type", 17);
                startActivity(intent);
            } else if (entity.getType() == 10) {
                Intent intent = new Intent(getFinalActivity(), CommonWebView.class);
                intent.putExtra("timeLineId", entity.getId());
                intent.putExtra("position", entity.getPosition());
                intent.putExtra("type", 10);
                startActivity(intent);
            } else if (entity.getType() == 8) {
                // A card that carries its own URL opens the remind tips page. Otherwise the web
                // view loads the card by its timeline id.
                if (!android.text.TextUtils.isEmpty(entity.getWebViewUrl())) {
                    jumpToRemindTipsAct(entity.getType(),entity.getWebViewUrl());
                } else {
                    Intent intent = new Intent(getFinalActivity(), CommonWebView.class);
                    intent.putExtra("timeLineId", entity.getId());
                    intent.putExtra("position", entity.getPosition());
                    intent.putExtra("type", 8);
                    startActivity(intent);
                }
            } else if (entity.getType() == 9) {
                if (!android.text.TextUtils.isEmpty(entity.getWebViewUrl())) {
                    jumpToRemindTipsAct(entity.getType(),entity.getWebViewUrl());
                } else {
                    Intent intent = new Intent(getFinalActivity(), CommonWebView.class);
                    intent.putExtra("timeLineId", entity.getId());
                    intent.putExtra("position", entity.getPosition());
                    intent.putExtra("type", 9);
                    startActivity(intent);
                }
            } else if (entity.getType() == 22) {
                Intent intent = new Intent(getFinalActivity(), GoalSettingAct.class);
                // The recommended goal weight is read from preferences with a key suffixed by the
                // current role id. It is passed on unchanged to the goal screen.
                float recomendWeight = (Float) SharedPreferenceUtils.getValue(getFinalActivity(), "user-Info", "goal_huashu_value" + AppUtil.getApp(mContext).getCurrentRole().getRole_id(), Float.class);
                intent.putExtra("shortcut", "bodySetting");
                intent.putExtra("recommend_weight_goal",recomendWeight);
                startActivity(intent);
            } else if (entity.getType() == 26) {
                Intent intent = new Intent(getFinalActivity(), UpdateChildrenHeight.class);
                intent.putExtra("role_id", entity.getChildrenRoleId());
                // The result for request code 291 comes back to this fragment after the child
                // height screen closes.
                startActivityForResult(intent, 291);
            } else if (entity.getType() == 27) {
                Intent intent = new Intent(getFinalActivity(), CommonIntelWebView.class);
                intent.putExtra("report_title", entity.getTitle());
                intent.putExtra("web_view_url", entity.getWebViewUrl());
                intent.putExtra("type", 27);
                startActivity(intent);
            }  else if (entity.getType() == 28) {
                // Role and balance names fill placeholders in the tips page. The plain web view
                // receives them as extras instead.
                if (!android.text.TextUtils.isEmpty(entity.getWebViewUrl())) {
                    HashMap<String, String> replace = new HashMap<>();
                    replace.put("roleName",entity.getMasterName());
                    replace.put("balanceName",entity.getLatinName());
                    WebViewUtils.jumpTipsActivity(getFinalActivity(), entity.getWebViewUrl(),entity.getType(), replace);
                } else {
                    Intent intent = new Intent(getFinalActivity(), CommonWebView.class);
                    intent.putExtra("timeLineId", entity.getId());
                    intent.putExtra("position", entity.getPosition());
                    intent.putExtra("masterName", entity.getMasterName());
                    intent.putExtra("latinName", entity.getLatinName());
                    intent.putExtra("type", 28);
                    startActivity(intent);
                }
            } else if (entity.getType() == 38) {
                // Only these two exact deep links are opened as implicit intents. Any other URL
                // goes to the tips page. The sport list also receives the card's local time.
                if (android.text.TextUtils.equals("healthapp://app.example/weightRecord", entity.getWebViewUrl())) {
                    Uri uri = Uri.parse(entity.getWebViewUrl());
                    Intent intent =new Intent();
                    intent.setData(uri);
                    startActivity(intent);
                } else if (android.text.TextUtils.equals("healthapp://app.example/sportRecommendList", entity.getWebViewUrl())) {
                    Uri uri = Uri.parse(entity.getWebViewUrl());
                    Intent intent =new Intent();
                    intent.putExtra("time", entity.getLocal_time());
                    intent.setData(uri);
                    startActivity(intent);
                } else {
                    WebViewUtils.jumpTipsActivity(getFinalActivity(), entity.getWebViewUrl(),entity.getType(), null);
                }
            } else if (entity.getType() == 62) {
                WebViewUtils.jumpTipsActivity(getFinalActivity(), entity.getWebViewUrl(),entity.getType(), null);
            } else if (entity.getType() == 39) {
                Intent intent = new Intent(getFinalActivity(), ElneriaWebViewAct.class);
                intent.putExtra("url", entity.getWebViewUrl());
                intent.putExtra("title", entity.getWebViewTitle());
                startActivity(intent);
            } else if (entity.getType() == 40) {
                Intent intent = new Intent(getFinalActivity(), ElneriaWebViewAct.class);
                intent.putExtra("url", entity.getWebViewUrl());
                intent.putExtra("title", entity.getWebViewTitle());
                startActivity(intent);
            } else if (entity.getType() == 42) {
                WebViewUtils.jumpHasNotDevice(getFinalActivity());
            } else if (entity.getType() == 49) {
                Intent intent = new Intent(getFinalActivity(), LocalMatchHandlerActivity.class);
                intent.putExtra("timelineId", entity.getId());
                intent.putExtra("position", entity.getPosition());
                intent.putExtra("localMatch",entity.getLocalMatchEntity());
                startActivity(intent);
            } else if (entity.getType() == 50) {
                // The event id depends on whether the card content equals the first guide tip
                // text.
                StatisticsManager.statistics((ElneriaApplication) getFinalActivity().getApplicationContext(),
                        30100,
                        android.text.TextUtils.equals(entity.getContent(), getString(R.string.active_guide_tips_one_content)) ?
                                30239 : 30242, 1, "");
                WebViewUtils.jumpTipsActivity(getFinalActivity(), entity.getWebViewUrl(),entity.getType(), null);
            } else if (entity.getType() == 52) {
                WebViewUtils.jumpTipsActivity(getFinalActivity(), entity.getWebViewUrl(),entity.getType(), null);
            } else if (entity.getType() == 53) {
                WebViewUtils.jumpTipsActivity(getFinalActivity(), entity.getWebViewUrl(),entity.getType(), null);
            } else if (entity.getType() == 51) {
                WebViewUtils.jumpTipsActivity(getFinalActivity(), entity.getWebViewUrl(),entity.getType(), null);
            } else if (entity.getType() == 54) {
                jumpToRemindTipsAct(entity.getType(),entity.getWebViewUrl());
            } else if (entity.getType() == 55) {
                jumpToRemindTipsAct(entity.getType(),entity.getWebViewUrl());
            } else if (entity.getType() == 56) {
                jumpToRemindTipsAct(entity.getType(),entity.getWebViewUrl());
            }  else if (entity.getType() == 66
                        || entity.getType() == 67 || entity.getType() == 69) {
                // Types 66, 67 and 69 log the membership tips event before the page opens.
                SuperPropertiesUtils.staticsVipxperience("免费会员Tips");
                jumpToRemindTipsAct(entity.getType(),entity.getWebViewUrl());
            } else if (entity.getType() == 57) {
                jumpToRemindTipsAct(entity.getType(),entity.getWebViewUrl());
            } else if (entity.getType() == 59) {
                jumpToRemindTipsAct(entity.getType(),entity.getWebViewUrl());
            } else if (entity.getType() == 60) {
                WebViewUtils.jumpTipsActivity(getFinalActivity(), entity.getWebViewUrl(), entity.getType(), null);
            } else if (entity.getType() == 61) {
                StatisticsManager.statistics(app, 30100, 30257, 1, String.valueOf(entity.getReportId()));
                WebViewUtils.jumpTipsActivity(getFinalActivity(), entity.getWebViewUrl(), entity.getType(), null);
            } else if (entity.getType() == 58) {
                Intent intent = new Intent(getFinalActivity(), GuidanceExplainNewAct.class);
                intent.putExtra("title", getString(R.string.body_index_guidance_title));
                intent.putExtra("type", 1);
                startActivity(intent);
            } else if (entity.getType() == 63) {
                // The cast assumes this fragment is hosted by MainTabActivity. Any other host
                // throws ClassCastException.
                NoLatinTips.clickAddRoleFromDyn((MainTabActivity) getFinalActivity());
            }
        }

        private void jumpToRemindTipsAct(int type, String url){
            // The remind flag is stored per tip type and per role under the "specialtips" file.
            // For example, type 54 and role 7 use the key "54_isChecked_7". The page receives it
            // as the "remind" replacement.
            int isChecked = (int) SharedPreferenceUtils.getValue(getActivity(), "specialtips", type + "_isChecked_" + app.getRole_id(), Integer.class);
            HashMap<String, String> replace = new HashMap<>();
            replace.put("remind", String.valueOf(isChecked));
            WebViewUtils.jumpTipsActivity(getFinalActivity(), url,type, replace);
        }

        @Override
        public void onItemRightClick(View view, int position, TimeLineEntity entity) {
            // Drops rapid repeat taps so a claim or delete action is not sent twice.
            if (ModUtils.isFastDoubleClick()) return;
            DataClaimEntitiy dataClaimEntitiy = OperationDB.selectDataClaimByLocalId(getFinalActivity(), app.getCurrentRole().getRole_id(), entity.getLocal_id());
            // A card needs a matching data-claim row for the current role. Types 41 and 61 are the
            // only ones that go on without one, and their branches below never read the claim.
            if (dataClaimEntitiy != null) {
                dataClaimEntitiy.setPosition(entity.getPosition());
            } else {
                // only these types are handled without a data claim record
                if (entity.getType() != 41
                        && entity.getType() != 61) {
                    return;
                }
            }
            // Checked after the claim lookup, so the row's position is already updated even if
            // nothing else happens.
            if (model == null) return;
            int entityType = entity.getType();
            switch (view.getId()) {
                case R.id.lingQu:
                    // Only types 32, 33, 36 and 37 open the role dialog with fourScale set to
                    // true. All other role-dialog types pass false.
                    boolean fourScale = false;
                    if (entityType == 7) {
                        S3ItemEntity s3ItemEntity = entity.getS3ItemEntity();
                        if (s3ItemEntity != null && s3ItemEntity.similar_roles != null) {
                            // Needs both a S3 item and its similar_roles. If either is null, or
                            // the lookup returns null, no dialog is shown.
                            ArrayList<DataClaimRelationEntity> dataClaimRelationEntityArrayList = OperationDB.selectDataClaimRelationEntityByRoleIdAndState(mContext, s3ItemEntity.similar_roles, dataClaimEntitiy.getUser_id(), dataClaimEntitiy.getRole_id());
                            if (dataClaimRelationEntityArrayList != null) {
                                SClaimDialog claimDialog = new SClaimDialog(getActivity());
                                claimDialog.createDialog(dataClaimRelationEntityArrayList, null);
                            }
                        }
                    } else if (entityType == 16
                            || entityType == 23
                            || entityType == 29
                            || entityType == 43
                            || entityType == 44
                            || entityType == 45) {
                        createRoleDialog(fourScale, dataClaimEntitiy, entity, model);
                    } else if (entityType == 32
                            || entityType == 33
                            || entityType == 36
                            || entityType == 37) {
                        fourScale = true;
                        createRoleDialog(fourScale, dataClaimEntitiy, entity, model);
                    } else if (entityType == 31) {
                        sendOtherRole(position, entity, dataClaimEntitiy);
                    }  else if (entityType == 34) {
                        addRole(position, entity, dataClaimEntitiy, entityType);
                    } else if (entityType == 46
                            || entityType == 47
                            || entityType == 48) {
                        final DialogFactory dialog = new DialogFactory(getFinalActivity());
                        // The card content must hold a weight that Float.parseFloat can read.
                        // Non-numeric text throws before any dialog appears. The same weight is
                        // formatted twice: once into the message and once as the highlighted text.
                        String mUploadWeight = JsonToString(entity.getContent());
                        dialog.createDialogTemplateOne(getFinalActivity().getString(R.string.S3delete,
                                NumUtils.changeWeightUnitFloat(mContext, Float.parseFloat(mUploadWeight), app.getUserId_2(),app.getRole_id())),
                                new String[]{ NumUtils.changeWeightUnitFloat(mContext, Float.parseFloat(mUploadWeight), app.getUserId_2(),app.getRole_id())},
                                getFinalActivity().getString(R.string.rolelist_cancel),
                                getFinalActivity().getString(R.string.quit_ok), new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        dialog.dismiss();
                                        showLoading();
                                        // Runs only when the user confirms. The claim, position
                                        // and id are taken from the enclosing call.
                                        model.deleteDataClaim(dataClaimEntitiy, position, entity.getId(), entity.getType());
                                    }
                                });
                    }
                    StatUtils.infoS3Note(entityType, app);
                    break;
                case R.id.item_yes:
                    // Type 41 is the phone-binding tip. The 102 extra tells the bind screen where
                    // the request came from.
                    if (entityType == 41) {
                        Intent intent = new Intent(getFinalActivity(), com.milaRio.activity.settings.BindPhoneAct.class);
                        intent.putExtra("keyFrom", 102);
                        startActivity(intent);
                    } else if (entityType == 7
                            || entityType == 15
                            || entityType == 16
                            || entityType == 23
                            || (entityType >= 29 && entityType <= 37)
                            || (entityType >= 43 && entityType <= 48)) {
                        // If the named package is installed, it is opened through its scheme.
                        // Otherwise the download page opens in a browser with an ACTION_VIEW
                        // intent.
                        String packageNameElneria = "com.elneria";
                        if (ModUtils.checkPackage(getFinalActivity(), packageNameElneria)) {
                            ModUtils.openAppByScheme(getFinalActivity());
                        } else {
                            Intent p_intent = new Intent("android.intent.action.VIEW", Uri.parse("https://www.app.example/app.html"));
                            startActivity(p_intent);
                        }
                    }
                    StatUtils.infoS3Yes(entityType, app);
                    break;
                case R.id.item_no:
                    if (entityType == 7
                            || entityType == 15
                            || entityType == 16
                            || entityType == 23
                            || (entityType >= 29 && entityType <= 37)) {
                        showLoading();
                        // The claim is read from the database again here, not taken from the copy
                        // loaded above, so the delete uses the stored row.
                        model.deleteDataClaim(OperationDB.selectDataClaimByLocalId(getFinalActivity(), app.getCurrentRole().getRole_id(), entity.getLocal_id()), position, entity.getId(), entity.getType());
                    } else if (entityType == 41) {
                        // Type 41 has no claim row, so its tip is only removed locally.
                        model.deleteLocalTips(entity.getType(), position,entity.getId());
                    }  else if (entityType == 43
                            || entityType == 44
                            || entityType == 45) {
                        // For 43 to 45, "no" asks for confirmation before deleting. For 46 to 48,
                        // "no" opens the role dialog instead, which is the reverse of the lingQu
                        // branch.
                        final DialogFactory dialog = new DialogFactory(getFinalActivity());
                        String mUploadWeight = JsonToString(entity.getContent());
                        dialog.createDialogTemplateOne(getFinalActivity().getString(R.string.S3delete,
                                NumUtils.changeWeightUnitFloat(mContext, Float.parseFloat(mUploadWeight),app.getUserId_2(), app.getRole_id())),
                                new String[]{NumUtils.changeWeightUnitFloat(mContext, Float.parseFloat(mUploadWeight), app.getUserId_2(), app.getRole_id())},
                                getFinalActivity().getString(R.string.rolelist_cancel),
                                getFinalActivity().getString(R.string.quit_ok), new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        dialog.dismiss();
                                        showLoading();
                                        model.deleteDataClaim(dataClaimEntitiy, position, entity.getId(), entity.getType());
                                    }
                                });
                    } else if (entityType == 46
                            || entityType == 47
                            || entityType == 48) {
                        createRoleDialog(false, dataClaimEntitiy, entity, model);
                    }
                    StatUtils.infoS3No(entityType, app);
                    break;
                case R.id.unavailable:
                    // These three buttons only matter for type 61. They log a separate event each,
                    // tagged with the report id.
                    if (entityType == 61) {
                        StatisticsManager.statistics(app, 30100, 30245, 1, String.valueOf(entity.getReportId()));
                    }
                    break;
                case R.id.available:
                    if (entityType == 61) {
                        StatisticsManager.statistics(app, 30100, 30244, 1, String.valueOf(entity.getReportId()));
                    }
                    break;
                case R.id.disincline:
                    if (entityType == 61) {
                        StatisticsManager.statistics(app, 30100, 30246, 1, String.valueOf(entity.getReportId()));
                        showLoading();
                        // Only "disincline" also removes the recommendation tip. The other two
                        // buttons just record the choice.
                        model.deleteRecommendTips(entity.getType(), position, entity.getId(), entity.getReportId());
                    }
                    break;
            }
        }

        private void addRole(int position, TimeLineEntity entity, DataClaimEntitiy dataClaimEntitiy, int entityType) {
            handlerAddRole(dataClaimEntitiy, entityType, entity.getId(), position, entity.getLocal_id());
        }

        private void sendMe(int position, TimeLineEntity entity, DataClaimEntitiy dataClaimEntitiy) {
            showLoading();
            model.updateDataClaim(dataClaimEntitiy, position, entity.getId(), entity.getType());
        }

        // Moves the claimed measurement to the role named in the S3 item. The role must still
        // exist locally; if not, a toast is shown and nothing is sent.
        private void sendOtherRole(int position, TimeLineEntity entity, DataClaimEntitiy dataClaimEntitiy) {
            S3ItemEntity s3ItemEntity = entity.getS3ItemEntity();
            if (s3ItemEntity == null) return;
            if (OperationDB_Role.selectRoleDB(getFinalActivity(), s3ItemEntity.role_id) == null) {
                ElneriaToast.showToast(getFinalActivity(), R.string.local_matching_role_is_not_exist);
                return;
            }
            // Changes the claim object in place before the update call, so the model receives the
            // new role id, the other-role flag and the name.
            dataClaimEntitiy.setRole_id(s3ItemEntity.role_id);
            dataClaimEntitiy.setToOtherRole(true);
            dataClaimEntitiy.setAssign_role_name(s3ItemEntity.assign_role_name);
            showLoading();
            model.updateDataClaim(dataClaimEntitiy, position, entity.getId(), entity.getType());
        }

        @Override
        public void onItemDelete(View mView, final int mPosition, final TimeLineEntity entity) {
            if (null == entity) return;
            ElneriaLog.i("yan", "dynFramment--删除item的回调2222222222");
            final int type = entity.getType();
            StatUtils.handlerStatistiscsDelete(type, app);
            // Set before any dialog appears. Each cancel or confirm path in the dialogs below sets
            // it back to false.
            isDelete = true;
            if (type == 0) {
                Activity activity = getFinalActivity();
                try {
                    JSONObject initObject = new JSONObject(entity.getContent());
                    // Only normal-flag records are guarded. Removing the last normal record is
                    // blocked with a notice, and abnormal records are deleted directly.
                    if (initObject.getInt("abnormalFlag") == 0) {
                        long count = OperationDB_BodyIndex.queryBodyIndexCountByRoleAndAbnormalFlag(activity, app.getRole_id(), true);
                        // A count of 0 or 1 means this is the only normal weight left for the
                        // role.
                        if (count <= 1) { // 只有一条数据是正当体重时, 对该体重删除弹出提醒
                            final DialogFactory dialog = new DialogFactory(activity);
                            dialog.createModelMaxTwoLineTextOneButtonDialog(R.layout.dialog_model_max_two_line_text_one_button, getResources().getString(R.string.notice24), getString(R.string.notice25));
                            dialog.setPositiveButton(new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    isDelete = false;
                                    dialog.dismiss();
                                }
                            });
                            dialog.show();
                        } else {
                            deleteWeightRecord(activity, mPosition, entity);
                        }
                    } else {
                        deleteWeightRecord(activity, mPosition, entity);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            } else {
                switch (type) {
                    case 7:
                    case 15:
                    case 16:
                    case 23:
                    case 29:
                    case 30:
                    case 31:
                    case 32:
                    case 33:
                    case 34:
                    case 35:
                    case 36:
                    case 37:
                    case 43:
                    case 44:
                    case 45:
                    case 46:
                    case 47:
                    case 48:
                    case 49: {
                        final DataClaimEntitiy dataClaimEntitiy = OperationDB.selectDataClaimByLocalId(getFinalActivity(), app.getCurrentRole().getRole_id(), entity.getLocal_id());
                        // Claim-based cards with no stored claim row are left as they are, with no
                        // prompt.
                        if (dataClaimEntitiy == null) return;
                        final DialogFactory dialog = new DialogFactory(getFinalActivity());
                        String mUploadWeight = JsonToString(entity.getContent());
                        dialog.createDialogTemplateOne(getFinalActivity().getString(R.string.S3delete,
                                NumUtils.changeWeightUnitFloat(mContext, Float.parseFloat(mUploadWeight), app.getUserId_2(), app.getRole_id())),
                                new String[]{NumUtils.changeWeightUnitFloat(mContext, Float.parseFloat(mUploadWeight), app.getUserId_2(), app.getRole_id())},
                                getFinalActivity().getString(R.string.rolelist_cancel),
                                getFinalActivity().getString(R.string.quit_ok), new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        isDelete = false;
                                        dialog.dismiss();
                                    }
                                }, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        isDelete = false;
                                        dialog.dismiss();
                                        showLoading();
                                        model.deleteDataClaim(dataClaimEntitiy, mPosition, entity.getId(), entity.getType());
                                    }
                                });
                        break;
                    }
                    case 27: {
                        final DialogFactory dialog = new DialogFactory(getFinalActivity());
                        dialog.createDialogTemplateOne(getFinalActivity().getString(R.string.deleteOtherTips), getFinalActivity().getString(R.string.rolelist_cancel), getFinalActivity().getString(R.string.quit_ok), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                isDelete = false;
                                dialog.dismiss();
                            }
                        }, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                isDelete = false;
                                dialog.dismiss();
                                showLoading();
                                // Health report tips are removed by report id as well as timeline
                                // id.
                                model.deleteHealthReportTips(mPosition,entity.getId(),entity.getReportId());
                            }
                        });
                        break;
                    }
                    case 38:
                    case 60:
                    case 61: {
                        final DialogFactory dialog = new DialogFactory(getFinalActivity());
                        dialog.createDialogTemplateOne(getFinalActivity().getString(R.string.deleteOtherTips), getFinalActivity().getString(R.string.rolelist_cancel), getFinalActivity().getString(R.string.quit_ok), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                isDelete = false;
                                dialog.dismiss();
                            }
                        }, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                isDelete = false;
                                dialog.dismiss();
                                showLoading();
                                // Recommendation tips also pass their type, because 38, 60 and 61
                                // share this path.
                                model.deleteRecommendTips(entity.getType(),mPosition,entity.getId(),entity.getReportId());
                            }
                        });
                        break;
                    }
                    case 5:
                    case 8:
                    case 9:
                    case 10:
                    case 17:
                    case 18:
                    case 20:
                    case 21:
                    case 22:
                    case 26:
                    case 28:
                    case 39:
                    case 40:
                    case 41:
                    case 42:
                    case 50:
                    case 51:
                    case 52:
                    case 53:
                    case 54:
                    case 55:
                    case 56:
                    case 57:
                    case 58:
                    case 59:
                    case 62:
                    case 63:
                    case 67:
                    case 69: {
                        final DialogFactory dialog = new DialogFactory(getFinalActivity());
                        dialog.createDialogTemplateOne(getFinalActivity().getString(R.string.deleteOtherTips), getFinalActivity().getString(R.string.rolelist_cancel), getFinalActivity().getString(R.string.quit_ok), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                isDelete = false;
                                dialog.dismiss();
                            }
                        }, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                isDelete = false;
                                dialog.dismiss();
                                // Local tips are removed without showing the loading view, unlike
                                // the server-backed deletes above.
                                model.deleteLocalTips(entity.getType(), mPosition,entity.getId());
                            }
                        });
                        break;
                    }
                    default:
                        break;
                }
            }
        }

    };
}
