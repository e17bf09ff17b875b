/*
 * Hands the result of an outside app's authorization or weighing request back to that app as a
 * view-intent URI, and moves between the auth, auth-error and weighing screens.
 * returnThirdpartyAuthInfo and returnThirdpartyWeightInfo each build a query-string URI through
 * createAuthUrl or createWeightUrl. They ask isVaildScheme whether any activity can open it and
 * launch it only if one can. Either way they clear ThirdPartyModel.instance, finish the activity
 * and call app.exit(). createWeightUrl reads the client scheme and the space-separated scope from
 * the shared ThirdPartyModel singleton, so it must run before that instance is cleared. The file
 * also holds the result codes, a Bluetooth reminder check and a statistics dispatcher keyed by an
 * operation number.
 */
package com.milaRio.utils;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.TextView;

import com.elneria.v2.arithmetic.ReportDirect;
import com.milaRio.activity.auth.AuthAct;
import com.milaRio.activity.auth.AuthErrorAct;
import com.milaRio.activity.weight.WeightingToThirdpartyActivity;
import com.milaRio.app.ElneriaApplication;
import com.milaRio.commonlibrary.log.ElneriaLog;
import com.milaRio.db.OperationDB_Latin_record;
import com.milaRio.model.ThirdPartyModel;
import com.milaRio.model.dynamic.BodyIndexEntity;
import com.milaRio.model.dynamic.BodyTypeArray;
import com.milaRio.model.login.RoleEntity;
import com.milaRio.statistics.StatisticsManager;

import java.util.List;

public class AuthWeightUtils {
    /**
     * Codes are strings because they are appended verbatim as errorCode values; of these, only
     * CANCEL, WEIGHT_NOT_FAT and SUCCEED are written by code in this class.
     */
    public static final String USER_OTHER_BIND = "1001";// 当前用户不是本人，其他用户的账号已经关联了第三方应用
    public static final String AUTH_NOT_LOGIN = "1003";// 账户登录过期
    public static final String USER_NOT_MATCH = "1002";// 用户不匹配（需要切换用户）
    public static final String NO_ROLE = "401";
    public static final String SUCCEED = "200";
    public static final String CANCEL = "201";
    public static final String ERROR = "202";
    public static final String NO_OPEN_BLE = "402";
    public static final String WEIGHT_NOT_FAT = "400";// 称重没有脂肪值
    public static final String NOT_DEVICE = "403";
    public static final String NOT_DEVICE_LIST = "404";
    public static final String ACCOUNT_DELETED = "6995";
    public static final String TOKEN_NO_ACCESS = "6996";
    public static final String TOKEN_LOSE = "6997";// token失效
    public static final String TOKEN_USER_NOT_MATCH = "6998";// 用户不匹配
    public static final String TOKEN_ERROR = "6999"; // token错误



	/**
	 * 返回给第三方授权信息
	 * @param activity
	 * @param schema
	 * @param errorCode
	 * @param msg
	 * @param accessToken
	 * @param refreshToken
	 * @param tokenType
	 * @param expiresIn
	 */
	public static void returnThirdpartyAuthInfo(Activity activity, String schema, String errorCode, String msg, String accessToken,
			String refreshToken, String tokenType, long expiresIn) {
		// schema becomes everything before '?', so it must already carry the client's scheme and
		// path.
		Uri uri = Uri.parse(createAuthUrl(schema, errorCode, msg, accessToken, refreshToken, tokenType, expiresIn));
		ElneriaApplication app = AppUtil.getApp(activity);
		// Today's body data is dropped whether or not the URI can be opened.
		app.setTodyBody(null);
		// The cached app data is cleared and the intent launched only when an app can receive the
		// URI; both branches still finish this screen and exit the app.
		if (isVaildScheme(activity, uri)) {
			Intent thirdpartyIntent = new Intent(Intent.ACTION_VIEW, uri);
			app.clearAllData();
			app.clearFriendData();
			app.clearDynamicFragment();
			thirdpartyIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			activity.startActivity(thirdpartyIntent);
			ThirdPartyModel.instance = null;
			activity.finish();
			app.exit();
		} else {
			ThirdPartyModel.instance = null;
			activity.finish();
			app.exit();
		}

	}

	/**
	 * 返回给第三方称重信息
	 * @param activity
	 * @param bodyIndex
	 */
	public static void returnThirdpartyWeightInfo(Activity activity, BodyIndexEntity bodyIndex) {
		ElneriaApplication app = AppUtil.getApp(activity);
		// The main role, not the role that was weighed, supplies the child flag, sex and age used
		// for body age, score and body type.
		Uri uri = Uri.parse(createWeightUrl(app.getMainRole(), bodyIndex));
		app.setTodyBody(null);
		if (isVaildScheme(activity, uri)) {
			// Clearing the singleton here is fine because the URI was already built from it above.
			ThirdPartyModel.instance = null;
			Intent thirdpartyIntent = new Intent(Intent.ACTION_VIEW, uri);
			app.clearAllData();
			app.clearFriendData();
			app.clearDynamicFragment();
			thirdpartyIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			activity.startActivity(thirdpartyIntent);
			activity.finish();
			app.exit();
		} else {
			ThirdPartyModel.instance = null;
			activity.finish();
			app.exit();
		}
	}

	/**
	 * 确认是否有Activity能接收所传递的 scheme
	 * @param context
	 * @param targetUri
	 * @return
	 */
	private static boolean isVaildScheme(Context context, Uri targetUri) {
		Intent intent = new Intent(Intent.ACTION_VIEW, targetUri);
		PackageManager pm = context.getPackageManager();
		// 确保接收Intent的Activity存在
		List apps = pm.queryIntentActivities(intent, 0);
		return !apps.isEmpty();
	}

	private static String createAuthUrl(String clientId, String errorCode, String msg, String accessToken,
			String refreshToken, String tokenType, long expiresIn) {
		StringBuffer urlBuffer = new StringBuffer("");
		urlBuffer.append(clientId).append("?").append("type=").append("auth").append("&")
				.append("errorCode=").append(Uri.encode(errorCode)).append("&").append("msg=").append(Uri.encode(msg)).append("&")
				.append("accessToken=").append(Uri.encode(accessToken)).append("&").append("refreshToken=").append(Uri.encode(refreshToken))
				.append("&").append("tokenType=").append(Uri.encode(tokenType)).append("&").append("expiresIn=").append(expiresIn);
		return urlBuffer.toString();
	}

	private static String createWeightUrl(RoleEntity role, BodyIndexEntity bodyEntity) {
		ThirdPartyModel partyEntity = ThirdPartyModel.getInstance();
		StringBuffer urlBuffer = new StringBuffer("");
		urlBuffer.append(partyEntity.getClientSchema());
		urlBuffer.append("?");
		urlBuffer.append("type=");
		urlBuffer.append("weight");
		urlBuffer.append("&");
		String scope = partyEntity.getScope();
		// With no scope the result ends as "scheme?type=weight&", with no errorCode, even if the
		// weighing was cancelled.
		if (TextUtils.isEmpty(scope)) {
			return urlBuffer.toString();
		}
		String[] scopeArray = scope.split(" ");

		// A null body means the user cancelled: only errorCode and msg follow, with no trailing
		// separator and no time or data fields.
		if (bodyEntity == null) {
			urlBuffer.append("errorCode=");
			urlBuffer.append(CANCEL);
			urlBuffer.append("&");
			urlBuffer.append("msg=");
			urlBuffer.append("取消称重");
		} else {
			// A fat value of exactly zero marks a failed weighing, but time and every requested
			// field are still appended after it.
			if (bodyEntity.getBody_fat() == 0.0f) {
				urlBuffer.append("errorCode=");
				urlBuffer.append(WEIGHT_NOT_FAT);
				urlBuffer.append("&");
				urlBuffer.append("msg=");
				urlBuffer.append("错误称重");
				urlBuffer.append("&");
			} else {
				urlBuffer.append("errorCode=");
				urlBuffer.append(SUCCEED);
				urlBuffer.append("&");
				urlBuffer.append("msg=");
				urlBuffer.append("称重成功");
				urlBuffer.append("&");
			}

			urlBuffer.append("time=");
			urlBuffer.append(bodyEntity.getTime());
			urlBuffer.append("&");

			// Each scope token adds at most one key=value pair. An unknown or empty token adds
			// nothing but still gets its separator, so the scope "w1 x w2" yields
			// "weight=…&&body_fat_race=…".
			for (int i = 0; i < scopeArray.length; i++) {
				String dataCodeStr = scopeArray[i];

				switch (dataCodeStr) {
				case "w1": // 体重
					urlBuffer.append("weight=" + ModUtils.caclutSaveOnePoint(bodyEntity.getWeight()));

					break;
				case "w2": // 脂肪率
					urlBuffer.append("body_fat_race=" + ModUtils.caclutSaveOnePoint(bodyEntity.getBody_fat()));
					break;
				case "w9": // bmi
					urlBuffer.append("bmi=" + ModUtils.caclutSaveOnePoint(bodyEntity.getBmi()));
					break;
				case "w10": // 身体年龄
					// Children always get body_age -1 instead of the measured value.
					urlBuffer.append("body_age="
							+ (role.isChildren() ? -1 : WeighUtils.formatValue(bodyEntity.getBody_age())));

					break;
				case "w3": // 内脏脂肪
					urlBuffer.append("viseral_fat_level=" + WeighUtils.formatValue(bodyEntity.getInfat()));
					break;
				case "w5": // 肌肉率
					urlBuffer.append("muscle_rate=" + ModUtils.caclutSaveOnePoint(bodyEntity.getMuscle_race()));
					break;
				case "w13": // 得分
					// The score is taken only when fat is above zero, as the first element of
					// getScoreList truncated to int; otherwise it is 0.
					urlBuffer.append("body_score="
							+ (bodyEntity.getBody_fat() > 0 ? (int) ReportDirect.getScoreList(role, bodyEntity)[0] : 0));
					break;
				case "w6": // 水分
					urlBuffer.append("water_rate=" + ModUtils.caclutSaveOnePoint(bodyEntity.getWater_race()));
					break;
				case "w14": // 身体类型
					// The body type label needs a fat reading; without one the value is an empty
					// string.
					String bodyType = bodyEntity.getBody_fat() > 0
							? BodyTypeArray.getBodyTypeStrInner(ReportDirect.JudgeBodyType(role, bodyEntity),
									role.getSex(), role.getAge())
							: "";
					urlBuffer.append("body_type=" + bodyType);
					break;
				case "w8": // 骨骼重量
					urlBuffer.append("bone_mass=" + ModUtils.caclutSaveOnePoint(bodyEntity.getBone_mass()));
					break;
				case "w11": // 肌肉量
					urlBuffer.append(
							"muscle_mass=" + ModUtils.caclutSaveOnePoint(bodyEntity.getWeight() * bodyEntity.getMuscle_race() / 100));
					break;
				case "w12": // 脂肪量
					urlBuffer.append(
							"fat_mass=" + ModUtils.caclutSaveOnePoint(bodyEntity.getWeight() * bodyEntity.getBody_fat() / 100));
					break;
				case "w7": // 蛋白质
					urlBuffer.append("protein_race=" + ModUtils.caclutSaveOnePoint(bodyEntity.getProtein_race()));
					break;
				case "w4": // 基础代谢
					urlBuffer.append("bmr=" + WeighUtils.formatValue(bodyEntity.getBmr()));
					break;

				default:
					break;
				}
				// Separators go between entries only, so the URI does not end with '&' when the
				// scope is non-empty.
				if (i < scopeArray.length - 1) {
					urlBuffer.append("&");
				}
			}

		}
		return urlBuffer.toString();

	}

    /**
     * Each navigation helper finishes the current activity, so Back does not return to it.
     */
    public static void go2AuthAct(Activity activity) {
        Intent auth = new Intent(activity, AuthAct.class);
        activity.startActivity(auth);
        activity.finish();
    }

    public static void go2AuthErrorAct(Activity activity, int errorType) {
        Intent authError = new Intent(activity, AuthErrorAct.class);
        // The error screen reads the reason from the int extra "errorType".
        authError.putExtra("errorType", errorType);
        activity.startActivity(authError);
        activity.finish();
    }

    public static void go2WeightingAct(Activity activity) {
        Intent weighting = new Intent(activity, WeightingToThirdpartyActivity.class);
        activity.startActivity(weighting);
        activity.finish();
    }

    /**
     * backPrompt is a format string whose placeholder receives name; an empty or null name shows
     * backHome unchanged.
     */
    public static void setBackThirdpartyName(String backPrompt, String name, TextView textView, String backHome) {
        ElneriaLog.i("TAG", "clientName = " + name);
        if (TextUtils.isEmpty(name)) {
            textView.setText(backHome);
        } else {
            textView.setText(String.format(backPrompt, name));
        }
    }


    /**
     * 授权时是否提醒打开蓝牙
     * @param context
     * @return
     */
    public static boolean isRemindBluetoothOpen(Context context){
        ElneriaApplication app = AppUtil.getApp(context);
        int sourceId = 3;
        // Both device checks use the same fixed source id and the current user id.
        boolean isBindS3Lite = OperationDB_Latin_record.isHasS3Lite(context, sourceId, app.getUser_id());
        boolean isBindNotS3Lite = OperationDB_Latin_record.isHasNotS3Lite(context, sourceId, app.getUser_id());
        // The reminder is skipped only when the user has an S3Lite binding and no other kind;
        // otherwise it depends on the adapter.
        if (isBindS3Lite && !isBindNotS3Lite)
            return false;

        BluetoothAdapter blueadapter = BluetoothAdapter.getDefaultAdapter();
        // A device with no Bluetooth adapter gets the reminder, as does one with Bluetooth
        // switched off.
        return (blueadapter == null || !blueadapter.isEnabled());
    }

	public static void statistics(Context context, long userId, long role_id, String type, int operate) {
		// operate picks the event pair that is logged, each with count 1 and an empty extra
		// string; values outside 0–8 log nothing.
		switch (operate) {
			case 0:
				// For operate 0 the event group follows the request type; any type other than
				// "auth" or "weight" logs nothing.
				if (TextUtils.equals("auth", type)) {
					StatisticsManager.statistics(context, userId, role_id, 190000,
							190003, 1, "");
				} else if (TextUtils.equals("weight", type)) {
					StatisticsManager.statistics(context, userId, role_id, 200000,
							200003, 1, "");
				}
				break;
			case 1:
				StatisticsManager.statistics(context, userId, role_id, 190000,
						190006, 1, "");
				break;
			case 2:
				StatisticsManager.statistics(context, userId, role_id, 190000,
						190007, 1, "");
				break;
			case 3:
				StatisticsManager.statistics(context, userId, role_id, 200000,
						20009, 1, "");
				break;
			case 4:
				StatisticsManager.statistics(context, userId, role_id, 200000,
						200005, 1, "");
				break;
			case 5:
				StatisticsManager.statistics(context, userId, role_id, 200000,
						200011, 1, "");
				break;
			case 6:
				StatisticsManager.statistics(context, userId, role_id, 200000,
						200008, 1, "");
				break;
			case 7:
				StatisticsManager.statistics(context, userId, role_id, 200000,
						200012, 1, "");
				break;
			case 8:
				StatisticsManager.statistics(context, userId, role_id, 200000,
						200004, 1, "");
				break;

			default:
				break;
		}
	}

}
