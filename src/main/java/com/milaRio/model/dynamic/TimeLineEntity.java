/*
 * Holds one timeline entry: ids, a numeric type, timestamps and a raw content string, and turns
 * that content into display fields. Callers set type and content, then call initDynData, which
 * switches on type and parses content as JSON. Depending on type, the result fills plain fields
 * (text, image and page URLs, title, colours, ids) or attached view models (DynWeightEntity,
 * DynBabyDataEntity, S3ItemEntity, LocalMatchEntity). Three setLocalTime…Item helpers build
 * entries from formatted date strings and derive local_time, date and dateTime through
 * setLocalTimeAndDateAndDateTimeByTimeStamp. The static first-day window is shared by every
 * instance and read by the type 0 branch, and all localized text comes from the application
 * context.
 */
package com.milaRio.model.dynamic;

import android.content.Context;
import android.net.Uri;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;

import com.milaRio.R;
import com.milaRio.app.ElneriaApplication;
import com.milaRio.commonlibrary.log.ElneriaLog;
import com.milaRio.commonlibrary.util.DateUtils;
import com.milaRio.model.weight.LocalMatchEntity;
import com.milaRio.statistics.StatisticsManager;
import com.milaRio.utils.AppUtil;
import com.milaRio.utils.ModUtils;
import com.milaRio.utils.NumUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TimeLineEntity {
	/**
	 * JSON keys read by the type 0 branch of initDynData: LABELMARK yields an int marker and
	 * LARKMARK_ICON a URI string for the weight item.
	 */
	public static final String LABELMARK = "label_marker";
	public static final String LARKMARK_ICON = "landmark_icon";
	public static final String LARKMARKICON = "landmarkIcon";

	private long id;
	private long role_id;
	private long childrenRoleId;
	private String titleColor;
	private long local_id;
	/**
	 * Selects the branch taken in initDynData. The day and month helpers below set types 1 and 25,
	 * which that switch has no case for, so their fields are never reparsed.
	 */
	private int type;
	/**
	 * Timestamp the entry is placed at. setLocalTimeAndDateAndDateTimeByTimeStamp keeps date and
	 * dateTime in step with it, and the type 0 branch compares it against the static first-day
	 * window.
	 */
	private long local_time;
	/**
	 * Clock text in HH:mm form, except after the body-index helper, which stores the caller's full
	 * date-time string here instead.
	 */
	private String dateTime;
	/**
	 * Day stored as the number read from yyyyMMdd digits, so ordering these longs numerically
	 * matches calendar order.
	 */
	private long date;
	/**
	 * Raw JSON payload until initDynData runs; many branches replace it with a single display
	 * string, after which it no longer holds the original JSON.
	 */
	private String content;
	private String mac;
	private String masterName;
	private String latinName;
	private String deviceName;
	private int position;
	private String url = "res:///" + R.drawable.timeline_default_img;
	/**
	 * Label for the settings button; the constructor fills it from resources and type 63 replaces
	 * it.
	 */
	private String settingText;
	/**
	 * Public fields that also have getters and setters. initDynData fills them according to type:
	 * type 0 and type 49 set weightEntity, type 64 babyDataEntity, and the weight-card and
	 * local-matching types s3ItemEntity.
	 */
	public DynWeightEntity weightEntity;
	public DynBabyDataEntity babyDataEntity;
	public S3ItemEntity s3ItemEntity;
	/**
	 * Built by type 49 only while still null, so repeated initDynData calls or a value set through
	 * setLocalMatchEntity is kept.
	 */
	private LocalMatchEntity localMatchEntity;
	private long orderId;

	private String webViewUrl;
	private String webViewTitle;
	private String title;
	/**
	 * Shared id slot: type 27 stores reportId, 38 tipsId, 60 activityId and 61 articleId here.
	 */
	private long reportId;
	private String contentColor;
	private String iconUrl;
	private String actionText;

	/**
	 * Static, so one window applies to all instances. With both left at zero, no local_time can
	 * satisfy local_time > 0 && local_time < 0, so every type 0 entry whose payload carries an
	 * icon keeps it.
	 */
	public static long firstday_start;
	public static long firstday_stop;

	private boolean isDelete;// 是否有删除功能

	/**
	 * Fills the default settings label only when an application context exists; otherwise
	 * settingText stays null. Entries start deletable, and within initDynData only types 66, 67
	 * and 69 touch that flag.
	 */
	public TimeLineEntity() {
		Context mcontext = ElneriaApplication.getContext();
		if (mcontext != null)
			settingText = mcontext.getString(
					R.string.dyn_item_btn_go_setting);
		isDelete = true;
	}

	public String getSettingText() {
		return settingText;
	}

	public void setSettingText(String settingText) {
		this.settingText = settingText;
	}

	public DynWeightEntity getWeightEntity() {
		return weightEntity;
	}

	public void setWeightEntity(DynWeightEntity weightEntity) {
		this.weightEntity = weightEntity;
	}

	public DynBabyDataEntity getBabyDataEntity() {
		return babyDataEntity;
	}

	public void setBabyDataEntity(DynBabyDataEntity babyDataEntity) {
		this.babyDataEntity = babyDataEntity;
	}

	public S3ItemEntity getS3ItemEntity() {
		return s3ItemEntity;
	}

	public void setS3ItemEntity(S3ItemEntity s3ItemEntity) {
		this.s3ItemEntity = s3ItemEntity;
	}

	public String getDeviceName() {
		return deviceName;
	}

	public void setDeviceName(String deviceName) {
		this.deviceName = deviceName;
	}

	public String getDateTime() {
		return dateTime;
	}

	public void setDateTime(String dateTime) {
		this.dateTime = dateTime;
	}

	public String getUrl() {

		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getWebViewUrl() {
		return webViewUrl;
	}

	public void setWebViewUrl(String webViewUrl) {
		this.webViewUrl = webViewUrl;
	}

	public String getWebViewTitle() {
		return webViewTitle;
	}

	public void setWebViewTitle(String webViewTitle) {
		this.webViewTitle = webViewTitle;
	}

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public long getDate() {
		return date;
	}

	public void setDate(long date) {
		this.date = date;
	}

	/**
	 * Uses Long.parseLong, so null or non-numeric text throws NumberFormatException and date keeps
	 * its previous value.
	 */
	public void setDate(String date) {
		this.date = Long.parseLong(date);
	}

	public String getContent() {

		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTitleColor() {
		return titleColor;
	}

	public void setTitleColor(String titleColor) {
		this.titleColor = titleColor;
	}

	public boolean isDelete() {
		return isDelete;
	}

	public void setDelete(boolean isDelete) {
		this.isDelete = isDelete;
	}

	/**
	 * Turns type and content into display fields. Returns before changing anything when there is
	 * no application context. Each case parses content as a JSON object; JSONException is caught
	 * and printed, so fields read before a missing key are set and later ones keep their old
	 * values. In cases that overwrite content, a second call reparses the display text; JSONObject
	 * rejects text that is not a JSON object, so those fields keep what the first call set.
	 */
	public void initDynData() {
		String weight = "";
		Context mcontext = ElneriaApplication.getContext();
		if (mcontext == null) {
			return;
		}
		String newmsg = mcontext.getString(R.string.s3_new_title);
		SpannableStringBuilder sb = new SpannableStringBuilder(newmsg);

		switch (type) {
		// Weight record: weight and bodyFat pass through ModUtils.caclutSaveOnePoint and are
		// stored as strings. The new DynWeightEntity is attached only after every required key has
		// been read, so a missing abnormalFlag leaves weightEntity unchanged.
		case 0:
			try {
				DynWeightEntity dynitem = new DynWeightEntity();
				JSONObject tobj = new JSONObject(content);
				String weight_caclute = ModUtils.caclutSaveOnePoint(tobj
						.getDouble("weight"))
						+ "";
				dynitem.setWeight(weight_caclute);
				String bodyFat_caclute = ModUtils.caclutSaveOnePoint(tobj
						.getDouble("bodyFat"))
						+ "";
				dynitem.setBodyFat(bodyFat_caclute);

				// Reports each raw value next to its processed form, e.g. "weight = <raw>,
				// <processed> and bodyFat = <raw>, <processed>", and writes the same text to the
				// log.
				StringBuilder sb_statist = new StringBuilder();
				sb_statist.append("weight = "+tobj.getDouble("weight")+", "+ ModUtils.caclutSaveOnePoint(tobj.getDouble("weight")));
				sb_statist.append(" and ");
				sb_statist.append("bodyFat = "+tobj.getDouble("bodyFat")+", "+ ModUtils.caclutSaveOnePoint(tobj.getDouble("bodyFat")));
				StatisticsManager.statistics((ElneriaApplication)ElneriaApplication.getContext(), 180000, 180002, 1, sb_statist.toString());
				ElneriaLog.i("yjx", "timelineentity sb = "+sb_statist.toString());

				int flag = tobj.getInt("abnormalFlag");
				dynitem.setAbnormalFlag(flag);
				// byHand is optional and defaults to false; abnormalFlag above is required.
				dynitem.setByHand(tobj.optBoolean("byHand", false));
				if (tobj.has(LARKMARK_ICON)) {
					// The icon is skipped only when local_time lies strictly inside the window; a
					// time equal to either bound still gets it.
					if (!(local_time > firstday_start && local_time < firstday_stop)) {
						Uri uri = Uri.parse(tobj.getString(LARKMARK_ICON));
						dynitem.ms_icon = uri;
					}
				}
				if (tobj.has(LABELMARK)) {
					dynitem.labelMarker = tobj.getInt(LABELMARK);
				}
				setWeightEntity(dynitem);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		// Weight card: formats the s3_text resource with the weight converted by
		// NumUtils.changeWeightUnitFloat for the app's current user id and role id. deviceName is
		// stored as it is read. The payload must carry a weight string that Float.parseFloat
		// accepts, because the parse sits after the catch.
		case 7:
			try {
				JSONObject obj = new JSONObject(content);
				weight = obj.getString("weight");
				deviceName = obj.getString("deviceName");
				JSONArray jsonArray = null;
				if (obj.has("similar_roles")) {
					jsonArray = obj.getJSONArray("similar_roles");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			float weightFloat = Float.parseFloat(weight);
			S3ItemEntity s3Item = new S3ItemEntity();
			SpannableStringBuilder sb1 = new SpannableStringBuilder(String.format(
					mcontext.getString(R.string.s3_text),
					NumUtils.changeWeightUnitFloat(AppUtil.getApp(mcontext),
							weightFloat, AppUtil.getApp(mcontext).getUserId_2(),
							AppUtil.getApp(mcontext).getRole_id())));

			s3Item.contentBuilder1 = sb1;
			setS3ItemEntity(s3Item);
			break;
		// These types share one parser. Description is read after title, so when both exist
		// description wins: a payload with title A and description B leaves content as B. pageUrl,
		// when present, becomes the web view target.
		case 8:
		case 9:
		case 52:
		case 53:
		case 54:
		case 55:
		case 56:
		case 57:
		case 59:
			if (content != null) {
				try {
					JSONObject obj = new JSONObject(content);
					if (obj.has("title")) {
						content = obj.getString("title");
					}
					if (obj.has("description")) {
						content = obj.getString("description");
					}
					if (obj.has("imgUrl")) {
						String imgUrl = obj.getString("imgUrl");
						// local resource urls keep the default image
						if (!TextUtils.isEmpty(imgUrl) && !imgUrl.contains("res:///")) {
							url = imgUrl;
						}
					}
					if (obj.has("pageUrl")) {
						webViewUrl = obj.getString("pageUrl");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			break;
		// Same weight card as type 7, built from weight and deviceName.
		case 15:
			try {
				JSONObject obj = new JSONObject(content);
				weight = obj.getString("weight");
				deviceName = obj.getString("deviceName");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			float weightFloat15 = Float.parseFloat(weight);
			S3ItemEntity s3Item15 = new S3ItemEntity();
			s3Item15.contentBuilder1 = new SpannableStringBuilder(String.format(
					mcontext.getString(R.string.s3_text),
					NumUtils.changeWeightUnitFloat(AppUtil.getApp(mcontext),
							weightFloat15, AppUtil.getApp(mcontext).getUserId_2(),
							AppUtil.getApp(mcontext).getRole_id())));
			setS3ItemEntity(s3Item15);
			break;
		// Same weight card as type 7.
		case 16:
			try {
				JSONObject obj = new JSONObject(content);
				weight = obj.getString("weight");
				deviceName = obj.getString("deviceName");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			float weightFloat16 = Float.parseFloat(weight);
			S3ItemEntity s3Item16 = new S3ItemEntity();
			s3Item16.contentBuilder1 = new SpannableStringBuilder(String.format(
					mcontext.getString(R.string.s3_text),
					NumUtils.changeWeightUnitFloat(AppUtil.getApp(mcontext),
							weightFloat16, AppUtil.getApp(mcontext).getUserId_2(),
							AppUtil.getApp(mcontext).getRole_id())));
			setS3ItemEntity(s3Item16);
			break;
		// Builds a notice from latin_name and the role_name array. Exactly one name uses notice80
		// with the role and latin name; any other count uses notice62 with the first two names.
		// setStringBold2 receives the same strings, and only the plain text of its result is kept
		// through toString.
		case 17:
			if (content != null) {
				try {
					JSONObject obj = new JSONObject(content);
					String latin = obj.getString("latin_name");
					JSONArray roleArray = obj.getJSONArray("role_name");
					// Copies the JSON array into a plain array so the format calls below can index
					// the names directly.
					String[] roleNames = new String[roleArray.length()];
					for (int j = 0; j < roleArray.length(); j++) {
						roleNames[j] = roleArray.getString(j);
					}
					// one role or two roles share the device
					if (roleNames.length == 1) {
						String msg = String.format(ElneriaApplication.getContext().getString(R.string.notice80),
								roleNames[0], latin);
						setContent(ModUtils.setStringBold2(ElneriaApplication.getContext(), msg,
								new String[] { roleNames[0], latin }).toString());
					} else {
						String msg = String.format(ElneriaApplication.getContext().getString(R.string.notice62),
								roleNames[0], roleNames[1], latin);
						setContent(ModUtils.setStringBold2(ElneriaApplication.getContext(), msg,
								new String[] { roleNames[0], roleNames[1], latin }).toString());
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			break;
		// mac and description are both required; a missing description leaves mac set and content
		// unchanged.
		case 18:
			if (content != null) {
				try {
					JSONObject obj = new JSONObject(content);
					mac = obj.getString("mac");
					content = obj.getString("description");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			break;
		// Requires description and deviceName; content is replaced first.
		case 21:
			if (content != null) {
				try {
					JSONObject obj = new JSONObject(content);
					content = obj.getString("description");
					deviceName = obj.getString("deviceName");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			break;
		// Same weight card as type 7.
		case 23:
			try {
				JSONObject obj = new JSONObject(content);
				weight = obj.getString("weight");
				deviceName = obj.getString("deviceName");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			float weightFloat23 = Float.parseFloat(weight);
			S3ItemEntity s3Item23 = new S3ItemEntity();
			s3Item23.contentBuilder1 = new SpannableStringBuilder(String.format(
					mcontext.getString(R.string.s3_text),
					NumUtils.changeWeightUnitFloat(AppUtil.getApp(mcontext),
							weightFloat23, AppUtil.getApp(mcontext).getUserId_2(),
							AppUtil.getApp(mcontext).getRole_id())));
			setS3ItemEntity(s3Item23);
			break;
		// Keeps the referenced role id in childrenRoleId, separate from this entry's own role_id.
		case 26:
			if (content != null) {
				try {
					JSONObject obj = new JSONObject(content);
					childrenRoleId = obj.getLong("roleId");
					content = obj.getString("description");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			break;
		// content becomes the fixed dyn_item_monthly_report_detail_one text, the payload
		// description becomes title, and the image falls back to the month-report drawable when
		// newImgUrl is absent. titleColorNew overrides titleColor only when present.
		case 27:
			if (content != null) {
				try {
					JSONObject obj = new JSONObject(content);
					content = mcontext.getString(R.string.dyn_item_monthly_report_detail_one);
					reportId = obj.getLong("reportId");
					if(obj.has("newImgUrl")){
						url = obj.getString("newImgUrl");
					}else{
						url = "res:///" + R.drawable.month_report_default_img;
					}
					webViewUrl = obj.getString("pageUrl");
					title = obj.getString("description");
					if (obj.has("titleColorNew")) {
						titleColor = obj.getString("titleColorNew");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			break;
		// All five keys are required; masterName, content, latinName, mac and webViewUrl are
		// filled in that order until one is missing.
		case 28:
			if (content != null) {
				try {
					JSONObject obj = new JSONObject(content);
					masterName = obj.getString("masterName");
					content = obj.getString("description");
					latinName = obj.getString("latinName");
					mac = obj.getString("mac");
					webViewUrl =obj.getString("pageUrl");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			break;
		// Same weight card as type 7; the formatted s3_time string built from local_time is not
		// placed on the card.
		case 29:
			try {
				JSONObject obj = new JSONObject(content);
				weight = obj.getString("weight");
				deviceName = obj.getString("deviceName");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			float weightFloat29 = Float.parseFloat(weight);
			S3ItemEntity s3Item29 = new S3ItemEntity();
			String s3Time = DateUtils.changeTimeStampToFormatTime(
					getLocal_time(), mcontext.getString(R.string.s3_time));
			s3Item29.contentBuilder1 = new SpannableStringBuilder(String.format(
					mcontext.getString(R.string.s3_text),
					NumUtils.changeWeightUnitFloat(AppUtil.getApp(mcontext),
							weightFloat29, AppUtil.getApp(mcontext).getUserId_2(),
							AppUtil.getApp(mcontext).getRole_id())));
			setS3ItemEntity(s3Item29);

			break;
		// Like type 7 but reads no deviceName, so deviceName keeps whatever it already held.
		case 30:
			try {
				JSONObject obj = new JSONObject(content);
				weight = obj.getString("weight");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			float weightFloat30 = Float.parseFloat(weight);
			S3ItemEntity s3Item30 = new S3ItemEntity();
			s3Item30.contentBuilder1 = new SpannableStringBuilder(String.format(
					mcontext.getString(R.string.s3_text),
					NumUtils.changeWeightUnitFloat(AppUtil.getApp(mcontext),
							weightFloat30, AppUtil.getApp(mcontext).getUserId_2(),
							AppUtil.getApp(mcontext).getRole_id())));
			setS3ItemEntity(s3Item30);
			break;
		// Same weight card as type 7, built from weight and deviceName.
		case 31:
			try {
				JSONObject obj = new JSONObject(content);
				weight = obj.getString("weight");
				deviceName = obj.getString("deviceName");
				if (obj.has("assign_role_name")) {
					obj.getString("assign_role_name");
				}
				if (obj.has("ta")) {
					obj.getString("ta");
				}
				if (obj.has("role_id")) {
					obj.getLong("role_id");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			float weightFloat31 = Float.parseFloat(weight);
			S3ItemEntity s3Item31 = new S3ItemEntity();
			s3Item31.contentBuilder1 = new SpannableStringBuilder(String.format(
					mcontext.getString(R.string.s3_text),
					NumUtils.changeWeightUnitFloat(AppUtil.getApp(mcontext),
							weightFloat31, AppUtil.getApp(mcontext).getUserId_2(),
							AppUtil.getApp(mcontext).getRole_id())));
			setS3ItemEntity(s3Item31);
			break;
		// Same weight card as type 7.
		case 32:
			try {
				JSONObject obj = new JSONObject(content);
				weight = obj.getString("weight");
				deviceName = obj.getString("deviceName");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			float weightFloat32 = Float.parseFloat(weight);
			S3ItemEntity s3Item32 = new S3ItemEntity();
			s3Item32.contentBuilder1 = new SpannableStringBuilder(String.format(
					mcontext.getString(R.string.s3_text),
					NumUtils.changeWeightUnitFloat(AppUtil.getApp(mcontext),
							weightFloat32, AppUtil.getApp(mcontext).getUserId_2(),
							AppUtil.getApp(mcontext).getRole_id())));
			setS3ItemEntity(s3Item32);
			break;
		// Same weight card as type 7, built from weight and deviceName.
		case 33:
			try {
				JSONObject obj = new JSONObject(content);
				weight = obj.getString("weight");
				deviceName = obj.getString("deviceName");
				if (obj.has("assign_role_name")) {
					obj.getString("assign_role_name");
				}
				if (obj.has("role_id")) {
					obj.getLong("role_id");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			float weightFloat33 = Float.parseFloat(weight);
			S3ItemEntity s3Item33 = new S3ItemEntity();
			s3Item33.contentBuilder1 = new SpannableStringBuilder(String.format(
					mcontext.getString(R.string.s3_text),
					NumUtils.changeWeightUnitFloat(AppUtil.getApp(mcontext),
							weightFloat33, AppUtil.getApp(mcontext).getUserId_2(),
							AppUtil.getApp(mcontext).getRole_id())));
			setS3ItemEntity(s3Item33);
			break;
		// Same weight card as type 7.
		case 34:
			try {
				JSONObject obj = new JSONObject(content);
				weight = obj.getString("weight");
				deviceName = obj.getString("deviceName");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			float weightFloat34 = Float.parseFloat(weight);
			S3ItemEntity s3Item34 = new S3ItemEntity();
			s3Item34.contentBuilder1 = new SpannableStringBuilder(String.format(
					mcontext.getString(R.string.s3_text),
					NumUtils.changeWeightUnitFloat(AppUtil.getApp(mcontext),
							weightFloat34, AppUtil.getApp(mcontext).getUserId_2(),
							AppUtil.getApp(mcontext).getRole_id())));
			setS3ItemEntity(s3Item34);
			break;
		// Like type 30, only weight feeds the card and deviceName is left as it was.
		case 35:
			try {
				JSONObject obj = new JSONObject(content);
				weight = obj.getString("weight");
				if (obj.has("assign_time")) {
					obj.getLong("assign_time");
				}
				if (obj.has("assign_role_name")) {
					obj.getString("assign_role_name");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			float weightFloat35 = Float.parseFloat(weight);
			S3ItemEntity s3Item35 = new S3ItemEntity();
			s3Item35.contentBuilder1 = new SpannableStringBuilder(String.format(
					mcontext.getString(R.string.s3_text),
					NumUtils.changeWeightUnitFloat(AppUtil.getApp(mcontext),
							weightFloat35, AppUtil.getApp(mcontext).getUserId_2(),
							AppUtil.getApp(mcontext).getRole_id())));
			setS3ItemEntity( s3Item35);
			break;
		// Same weight card as type 7.
		case 36:
			try {
				JSONObject obj = new JSONObject(content);
				weight = obj.getString("weight");
				deviceName = obj.getString("deviceName");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			float weightFloat36 = Float.parseFloat(weight);
			S3ItemEntity s3Item36 = new S3ItemEntity();
			s3Item36.contentBuilder1 = new SpannableStringBuilder(String.format(
					mcontext.getString(R.string.s3_text),
					NumUtils.changeWeightUnitFloat(AppUtil.getApp(mcontext),
							weightFloat36, AppUtil.getApp(mcontext).getUserId_2(),
							AppUtil.getApp(mcontext).getRole_id())));
			setS3ItemEntity(s3Item36);
			break;
		// Same weight card as type 7.
		case 37:
			try {
				JSONObject obj = new JSONObject(content);
				weight = obj.getString("weight");
				deviceName = obj.getString("deviceName");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			float weightFloat37 = Float.parseFloat(weight);
			S3ItemEntity s3Item37 = new S3ItemEntity();
			s3Item37.contentBuilder1 = new SpannableStringBuilder(String.format(
					mcontext.getString(R.string.s3_text),
					NumUtils.changeWeightUnitFloat(AppUtil.getApp(mcontext),
							weightFloat37, AppUtil.getApp(mcontext).getUserId_2(),
							AppUtil.getApp(mcontext).getRole_id())));
			setS3ItemEntity(s3Item37);
			break;
		case 38:
			if (content != null) {
				try {
					JSONObject obj = new JSONObject(content);
					content = obj.getString("description");
					webViewUrl = obj.getString("pageUrl");
					String urlName = obj.getString("imgUrl");
					if (!TextUtils.isEmpty(urlName)) {
						url = urlName;
					}
					reportId = obj.getLong("tipsId");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			break;
		// Fills the web view target and its page title from the payload; description becomes
		// content.
		case 39:
			if (content != null) {
				try {
					JSONObject obj = new JSONObject(content);
					content = obj.getString("description");
					webViewUrl = obj.getString("pageUrl");
					webViewTitle = obj.getString("pageTitle");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			break;
		// Same fields as type 39.
		case 40:
			if (content != null) {
				try {
					JSONObject obj = new JSONObject(content);
					content = obj.getString("description");
					webViewUrl = obj.getString("pageUrl");
					webViewTitle = obj.getString("pageTitle");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			break;
		// Splits the payload into content (description) and title.
		case 41:
			if (content != null) {
				try {
					JSONObject obj = new JSONObject(content);
					content = obj.getString("description");
					title = obj.getString("title");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			break;
		// Local-matching prompt: the converted weight is formatted into local_matching_two_title
		// and computed again as the span setStringBold2 should bold. contentBuilder2 is cleared,
		// and the explanation and yes/no labels come from resources.
		case 43:
			try {
				JSONObject obj = new JSONObject(content);
				weight = obj.getString("weight");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			float weight_caclute = Float.parseFloat(weight);
			S3ItemEntity s3Item43 = new S3ItemEntity();
			s3Item43.contentBuilder1 = ModUtils.setStringBold2(
					mcontext,
					String.format(
							mcontext.getString(R.string.local_matching_two_title),
							NumUtils.changeWeightUnitFloat(
									AppUtil.getApp(mcontext),
									weight_caclute,
									AppUtil.getApp(mcontext).getUserId_2(),
									AppUtil.getApp(mcontext).getRole_id())),
					new String[] { NumUtils.changeWeightUnitFloat(mcontext, weight_caclute,
							AppUtil.getApp(mcontext).getUserId_2(), AppUtil
									.getApp(mcontext).getRole_id()) });
			s3Item43.contentBuilder2 = null;
			s3Item43.contentBuilder3 = mcontext
					.getString(R.string.local_matching_exegesis);
			s3Item43.yesButton = mcontext
					.getString(R.string.local_matching_button_yes);
			s3Item43.noButton = mcontext
					.getString(R.string.local_matching_button_no);
			setS3ItemEntity(s3Item43);
			break;
		// Like type 43 but the title takes a second argument, the similar role name. When the
		// optional keys are absent the name stays empty and the id 0, and both values are also
		// stored on the item.
		case 44:
			long similarRoleId = 0;
			String similarRoleName = "";
			try {
				JSONObject obj = new JSONObject(content);
				weight = obj.getString("weight");
				if (obj.has("local_similar_role_name")) {
					similarRoleName = obj.getString("local_similar_role_name");
				}
				if (obj.has("local_similar_role_id")) {
					similarRoleId = obj.getLong("local_similar_role_id");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			float weight_caclute1 = Float.parseFloat(weight);
			S3ItemEntity s3Item44 = new S3ItemEntity();
			s3Item44.contentBuilder1 = ModUtils.setStringBold2(mcontext,
					String.format(mcontext
							.getString(R.string.local_matching_three_title),
							NumUtils.changeWeightUnitFloat(AppUtil
									.getApp(mcontext), weight_caclute1, AppUtil
									.getApp(mcontext).getUserId_2(), AppUtil
									.getApp(mcontext).getRole_id()), similarRoleName),
					new String[] { NumUtils.changeWeightUnitFloat(mcontext, weight_caclute1,
							AppUtil.getApp(mcontext).getUserId_2(), AppUtil
									.getApp(mcontext).getRole_id()), similarRoleName });
			s3Item44.contentBuilder2 = null;
			s3Item44.contentBuilder3 = mcontext
					.getString(R.string.local_matching_exegesis);
			s3Item44.yesButton = mcontext
					.getString(R.string.local_matching_button_yes);
			s3Item44.noButton = mcontext
					.getString(R.string.local_matching_button_no);
			s3Item44.role_id = similarRoleId;
			s3Item44.assign_role_name = similarRoleName;
			setS3ItemEntity(s3Item44);
			break;
		// Same layout as type 43 with local_matching_four_title.
		case 45:
			try {
				JSONObject obj = new JSONObject(content);
				weight = obj.getString("weight");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			float weight_caclute2 = Float.parseFloat(weight);
			S3ItemEntity s3Item45 = new S3ItemEntity();
			s3Item45.contentBuilder1 = ModUtils.setStringBold2(
					mcontext,
					String.format(
							mcontext.getString(R.string.local_matching_four_title),
							NumUtils.changeWeightUnitFloat(
									AppUtil.getApp(mcontext),
									weight_caclute2,
									AppUtil.getApp(mcontext).getUserId_2(),
									AppUtil.getApp(mcontext).getRole_id())),
					new String[] { NumUtils.changeWeightUnitFloat(mcontext, weight_caclute2,
							AppUtil.getApp(mcontext).getUserId_2(), AppUtil
									.getApp(mcontext).getRole_id()) });
			s3Item45.contentBuilder2 = null;
			s3Item45.contentBuilder3 = mcontext
					.getString(R.string.local_matching_exegesis);
			s3Item45.yesButton = mcontext
					.getString(R.string.local_matching_button_yes);
			s3Item45.noButton = mcontext
					.getString(R.string.local_matching_button_no);
			setS3ItemEntity(s3Item45);
			break;
		// Same layout as type 43 with local_matching_five_title, but the explanation is
		// local_matching_delete and the second button uses local_matching_button_exegesis_other.
		case 46:
			try {
				JSONObject obj = new JSONObject(content);
				weight = obj.getString("weight");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			float weight_caclute3 = Float.parseFloat(weight);
			S3ItemEntity s3Item46 = new S3ItemEntity();
			s3Item46.contentBuilder1 = ModUtils.setStringBold2(
					mcontext,
					String.format(
							mcontext.getString(R.string.local_matching_five_title),
							NumUtils.changeWeightUnitFloat(
									AppUtil.getApp(mcontext),
									weight_caclute3,
									AppUtil.getApp(mcontext).getUserId_2(),
									AppUtil.getApp(mcontext).getRole_id())),
					new String[] { NumUtils.changeWeightUnitFloat(mcontext, weight_caclute3,
							AppUtil.getApp(mcontext).getUserId_2(), AppUtil
									.getApp(mcontext).getRole_id()) });
			s3Item46.contentBuilder2 = null;
			s3Item46.contentBuilder3 = mcontext
					.getString(R.string.local_matching_delete);
			s3Item46.yesButton = mcontext
					.getString(R.string.local_matching_button_yes);
			s3Item46.noButton = mcontext
					.getString(R.string.local_matching_button_exegesis_other);
			setS3ItemEntity( s3Item46);
			break;
		case 47:
			// A switch shares one scope, so these locals from case 44 are visible here, but their
			// initializers do not run when control jumps straight to case 47; they must be
			// assigned before use.
			similarRoleId = 0;
			similarRoleName = "";
			try {
				JSONObject obj = new JSONObject(content);
				weight = obj.getString("weight");
				if (obj.has("local_similar_role_name")) {
					similarRoleName = obj.getString("local_similar_role_name");
				}
				if (obj.has("local_similar_role_id")) {
					similarRoleId = obj.getLong("local_similar_role_id");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			float weight_caclute7 = Float.parseFloat(weight);
			S3ItemEntity s3Item47 = new S3ItemEntity();
			s3Item47.contentBuilder1 = ModUtils.setStringBold2(mcontext,
					String.format(mcontext
							.getString(R.string.local_matching_six_title),
							NumUtils.changeWeightUnitFloat(AppUtil
									.getApp(mcontext), weight_caclute7, AppUtil
									.getApp(mcontext).getUserId_2(), AppUtil
									.getApp(mcontext).getRole_id()), similarRoleName),
					new String[] { NumUtils.changeWeightUnitFloat(mcontext, weight_caclute7,
							AppUtil.getApp(mcontext).getUserId_2(), AppUtil
									.getApp(mcontext).getRole_id()), similarRoleName });
			s3Item47.contentBuilder2 = null;
			s3Item47.contentBuilder3 = mcontext
					.getString(R.string.local_matching_delete);
			s3Item47.yesButton = mcontext
					.getString(R.string.local_matching_button_yes);
			s3Item47.noButton = mcontext
					.getString(R.string.local_matching_button_exegesis_other);
			s3Item47.role_id = similarRoleId;
			s3Item47.assign_role_name = similarRoleName;
			setS3ItemEntity(s3Item47);
			break;
		// Same layout as type 46 with local_matching_seven_title.
		case 48:
			try {
				JSONObject obj = new JSONObject(content);
				weight = obj.getString("weight");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			float weight_caclute8 = Float.parseFloat(weight);
			S3ItemEntity s3Item48 = new S3ItemEntity();
			s3Item48.contentBuilder1 = ModUtils.setStringBold2(
					mcontext,
					String.format(
							mcontext.getString(R.string.local_matching_seven_title),
							NumUtils.changeWeightUnitFloat(
									AppUtil.getApp(mcontext),
									weight_caclute8,
									AppUtil.getApp(mcontext).getUserId_2(),
									AppUtil.getApp(mcontext).getRole_id())),
					new String[] { NumUtils.changeWeightUnitFloat(mcontext, weight_caclute8,
							AppUtil.getApp(mcontext).getUserId_2(), AppUtil
									.getApp(mcontext).getRole_id()) });
			s3Item48.contentBuilder2 = null;
			s3Item48.contentBuilder3 = mcontext
					.getString(R.string.local_matching_delete);
			s3Item48.yesButton = mcontext
					.getString(R.string.local_matching_button_yes);
			s3Item48.noButton = mcontext
					.getString(R.string.local_matching_button_exegesis_other);
			setS3ItemEntity(s3Item48);
			break;
		// Fills a weight item and, if none exists yet, a LocalMatchEntity whose current body holds
		// the processed weight, this entry's role_id, the electric resistance and local_time.
		// weightEntity is attached before the match data is read, so a missing electricResistance
		// still leaves the weight item set.
		case 49:
			try {
				DynWeightEntity dynItem = new DynWeightEntity();
				JSONObject obj = new JSONObject(content);
				float weight_format = ModUtils.caclutSaveOnePoint(obj.getDouble("weight"));

				dynItem.setWeight(String.valueOf(weight_format));
				int flag = obj.getInt("abnormalFlag");
				dynItem.setAbnormalFlag(flag);
				setWeightEntity(dynItem);

				if (localMatchEntity == null) {
					localMatchEntity = new LocalMatchEntity();
					int resistance = obj.getInt("electricResistance");
					BodyIndexEntity current = new BodyIndexEntity();
					current.setWeight(weight_format);
					current.setRole_id(role_id);
					current.setElectric_resistance(resistance);
					current.setTime(local_time);
					localMatchEntity.setCurrentBody(current);

					// matchRoles arrives as a string that itself holds a JSON array, so it is
					// parsed a second time.
					JSONArray array = new JSONArray(obj.getString("matchRoles"));

					ArrayList<BodyIndexEntity> roles = new ArrayList<BodyIndexEntity>();
					for (int k1 = 0; k1 < array.length(); k1++) {
						// Each element is cast to Integer, and each becomes a BodyIndexEntity
						// carrying only that role id.
						int k = (Integer) array.get(k1);
						BodyIndexEntity role = new BodyIndexEntity();
						role.setRole_id(k);
						roles.add(role);
					}

					localMatchEntity.setMatchBodys(roles);
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		// All four keys are required, and imgUrl replaces url even when empty.
		case 50:
			if (content != null) {
				try {
					JSONObject obj = new JSONObject(content);
					url = obj.getString("imgUrl");
					webViewUrl = obj.getString("pageUrl");
					content = obj.getString("description");
					title = obj.getString("title");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			break;
		// Keeps orderId alongside the description and page URL.
		case 51:
			if (content != null) {
				try {
					JSONObject obj = new JSONObject(content);
					content = obj.getString("description");
					webViewUrl = obj.getString("pageUrl");
					orderId = obj.getLong("orderId");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			break;
		// Activity card: activityId goes into reportId, an empty imageUrl falls back to the
		// month-report drawable, and title and description colours are stored as given.
		case 60:
			if (content != null) {
				try {
					JSONObject obj = new JSONObject(content);
					reportId = obj.getLong("activityId");
					url = obj.getString("imageUrl");
					if(TextUtils.isEmpty(url)){
						url = "res:///" + R.drawable.month_report_default_img;
					}
					webViewUrl= obj.getString("pageUrl");
					title = obj.getString("title");
					titleColor = obj.getString("titleColor");
					content = obj.getString("description");
					contentColor = obj.getString("descriptionColor");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			break;
		// Article card: articleId goes into reportId; image, page, title, description, icon and
		// action text are all required.
		case 61:
			if (content != null) {
				try {
					JSONObject obj = new JSONObject(content);
					reportId = obj.getLong("articleId");
					url = obj.getString("imageUrl");
					webViewUrl= obj.getString("pageUrl");
					title = obj.getString("title");
					content = obj.getString("description");
					iconUrl = obj.getString("iconUrl");
					actionText = obj.getString("actionText");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			break;
		// imgUrl replaces the default image only when non-empty; description and pageUrl are
		// required.
		case 62:
			if (content != null) {
				try {
					JSONObject obj = new JSONObject(content);
					content = obj.getString("description");
					webViewUrl = obj.getString("pageUrl");
					String imgUrl = obj.getString("imgUrl");
					if (!TextUtils.isEmpty(imgUrl)) {
						url = imgUrl;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			break;
		// Needs no payload: content and the settings button label come straight from resources.
		case 63:
			content = mcontext.getString(R.string.nolatin_content);
			settingText = mcontext.getString(R.string.nolatin_button);
			break;
		// Baby averages: weight, height and head circumference are narrowed from double to float
		// and paired with their counts, with time taken from local_time. The entity is attached
		// only if every key parsed.
		case 64:
			try {
				DynBabyDataEntity dynBabyDataEntity = new DynBabyDataEntity();
				JSONObject jsonObject = new JSONObject(content);
				dynBabyDataEntity.setAverageWeight((float)jsonObject.getDouble("weight"));
				dynBabyDataEntity.setWeightCount(jsonObject.getInt("weightCount"));
				dynBabyDataEntity.setAverageHeight((float)jsonObject.getDouble("height"));
				dynBabyDataEntity.setHeightCount(jsonObject.getInt("heightCount"));
				dynBabyDataEntity.setAverageHeadCircumference((float)jsonObject.getDouble("headCircumference"));
				dynBabyDataEntity.setHeadCircumferenceCount(jsonObject.getInt("headCircumferenceCount"));
				dynBabyDataEntity.setTime(local_time);
				setBabyDataEntity(dynBabyDataEntity);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		// content becomes the title and webViewUrl the pageUrl. The delete flag is set after the
		// try, so it applies even when parsing fails: false for 66, true for 67 and 69.
		case 66:
		case 67:
		case 69:
			if (content != null) {
				try {
					JSONObject obj = new JSONObject(content);
					content = obj.getString("title");
					webViewUrl =  obj.getString("pageUrl");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			if(type == 66){
				setDelete(false);
			}else{
				setDelete(true);
			}

			break;
		// Unlisted types, including 1 and 25 from the helpers below, leave every field as it was.
		default:
			break;
		}
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public long getRole_id() {
		return role_id;
	}

	public void setRole_id(long role_id) {
		this.role_id = role_id;
	}

	public long getChildrenRoleId() {
		return childrenRoleId;
	}

	public void setChildrenRoleId(long childrenRoleId) {
		this.childrenRoleId = childrenRoleId;
	}

	public long getLocal_id() {
		return local_id;
	}

	public void setLocal_id(long local_id) {
		this.local_id = local_id;
	}

	public long getReportId() {
		return reportId;
	}

	public void setReportId(long reportId) {
		this.reportId = reportId;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public long getLocal_time() {
		return local_time;
	}

	public void setLocal_time(long local_time) {
		this.local_time = local_time;
	}

	public String getMac() {
		return mac;
	}

	public void setMac(String mac) {
		this.mac = mac;
	}

	public String getMasterName() {
		return masterName;
	}

	public void setMasterName(String masterName) {
		this.masterName = masterName;
	}

	public String getLatinName() {
		return latinName;
	}

	public void setLatinName(String latinName) {
		this.latinName = latinName;
	}

	/**
	 * Derives date and dateTime from one timestamp so the three fields agree; dateTime becomes
	 * clock text such as "09:05", and the yyyyMMdd digits parse into an eight-digit long for date.
	 */
	public void setLocalTimeAndDateAndDateTimeByTimeStamp(long time) {
		this.local_time = time;
		this.date = Long.parseLong(DateUtils.changeTimeStampToFormatTime(time,
				"yyyyMMdd"));
		this.dateTime = DateUtils.changeTimeStampToFormatTime(time, "HH:mm");

	}

	public LocalMatchEntity getLocalMatchEntity() {
		return localMatchEntity;
	}

	public void setLocalMatchEntity(LocalMatchEntity localMatchEntity) {
		this.localMatchEntity = localMatchEntity;
	}

	/**
	 * Builds a type 0 entry from a formatted date-time plus measurements. The content JSON uses
	 * the weight, bodyFat and abnormalFlag keys that the type 0 branch of initDynData reads, with
	 * values passed through NumUtils.roundValue, plus server_id. The timestamp helper overwrites
	 * dateTime with HH:mm, so the input string is written back afterwards; swapping those two
	 * steps would leave only the clock text.
	 */
	public void setLocalTimeAndDateAndDateTimeByFormatDateTimeForBodyIndexItem(
			String dateTime, float weight, float bodyfat, int abnormalFlag,
			long server_id) {
		// The input is expected in this pattern, with literal 年, 月 and 日 separators and a time of
		// day.
		long time = DateUtils.changeFormatTimeToTimeStamp(dateTime,
				"yyyy年MM月dd日 HH:mm:ss");
		this.local_time = time;

		JSONObject object = new JSONObject();
		try {
			object.put("weight", NumUtils.roundValue(weight));
			object.put("bodyFat", NumUtils.roundValue(bodyfat));
			object.put("abnormalFlag", abnormalFlag);
			object.put("server_id", server_id);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		this.content = object.toString();

		this.type = 0;

		setLocalTimeAndDateAndDateTimeByTimeStamp(time);

		this.dateTime = dateTime;
	}

	/**
	 * Builds a type 25 month entry: the year-month text becomes a timestamp, adjusted by
	 * DateUtils.getMothStartTimeAndEndTimeByTimestamp, and content holds the month in pattern M,
	 * so a third month reads "3" rather than "03".
	 */
	public void setLocalTimeAndDateAndDateTimeByFormatDateTimeForMonthItem(
			String dateTime) {
		long time = DateUtils.changeFormatTimeToTimeStamp(dateTime,
				"yyyy年MM月");
		time = DateUtils.getMothStartTimeAndEndTimeByTimestamp(time);
		this.local_time = time;
		this.type = 25;
		this.content = DateUtils.changeTimeStampToFormatTime(time, "M");

		setLocalTimeAndDateAndDateTimeByTimeStamp(time);
	}

	/**
	 * Builds a type 1 day entry: the parsed day is replaced by element 1 of the array from
	 * DateUtils.getDayStartTimeAndEndTimeByTimestamp, and content is that time reformatted in the
	 * same yyyy年MM月dd日 pattern.
	 */
	public void setLocalTimeAndDateAndDateTimeByFormatDateTimeForDateTimeItem(
			String dateTime) {
		long time = DateUtils.changeFormatTimeToTimeStamp(dateTime,
				"yyyy年MM月dd日");
		time = DateUtils.getDayStartTimeAndEndTimeByTimestamp(time)[1];
		this.local_time = time;
		this.type = 1;
		this.content = DateUtils.changeTimeStampToFormatTime(time,
				"yyyy年MM月dd日");

		setLocalTimeAndDateAndDateTimeByTimeStamp(time);
	}

	public long getOrderId() {
		return orderId;
	}

	public void setOrderId(long orderId) {
		this.orderId = orderId;
	}

	public String getContentColor() {
		return contentColor;
	}

	public void setContentColor(String contentColor) {
		this.contentColor = contentColor;
	}

	public String getIconUrl() {
		return iconUrl;
	}

	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}

	public String getActionText() {
		return actionText;
	}

	public void setActionText(String actionText) {
		this.actionText = actionText;
	}

	/**
	 * Lists only ids, type, times and content; parsed display fields and attached entities are
	 * left out.
	 */
	@Override
	public String toString() {
		return "TimeLineEntity [id=" + id + ", role_id=" + role_id
				+ ", local_id=" + local_id + ", type=" + type
				+ ", local_time=" + local_time + ", date=" + date
				+ ", content=" + content + "]";
	}
}
