/*
 * Collects a role's birthday, height and head picture, then creates a new role or updates an
 * existing one through WriteInfoController. The picker popup calls back into selectDate,
 * selectHeight, takePoto and selectFromPhone to fill the fields. initData and handlerNew seed
 * cacheRole, the shared RoleEntity that every submit path writes into and every success callback
 * persists. The btn_next click case runs goNext, which may upload a cropped head image first;
 * controller results arrive through MyHandler, and each success path ends in handle, which opens
 * the main tab screen or the QR scan screen. The isFrist flag chooses between create and update,
 * and between finishing and a logout dialog on back.
 */
package com.milaRio.activity.login;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.core.ImagePipeline;
import com.hyphenate.helpdesk.easeui.util.PicoocFileUtils;
import com.milaRio.R;
import com.milaRio.activity.base.ElneriaActivity;
import com.milaRio.activity.device.ScanQrcodeAct;
import com.milaRio.activity.device.WriteInformationAct;
import com.milaRio.activity.health.LoginActivity;
import com.milaRio.activity.main.MainTabActivity;
import com.milaRio.app.ElneriaApplication;
import com.milaRio.commonlibrary.log.ElneriaLog;
import com.milaRio.commonlibrary.util.DateUtils;
import com.milaRio.commonlibrary.util.PermissionUtil;
import com.milaRio.commonlibrary.util.ElneriaToast;
import com.milaRio.controller.BaseController;
import com.milaRio.controller.WriteInfoController;
import com.milaRio.db.DBHelper;
import com.milaRio.db.OperationDB_Role;
import com.milaRio.db.OperationDB_User;
import com.milaRio.internet.core.AsyncMessageUtils;
import com.milaRio.internet.core.HttpUtils;
import com.milaRio.model.login.RoleEntity;
import com.milaRio.model.login.UserEntity;
import com.milaRio.statistics.StatisticsManager;
import com.milaRio.utils.AppUtil;
import com.milaRio.utils.ModUtils;
import com.milaRio.utils.SharedPreferenceUtils;
import com.milaRio.utils.SuperPropertiesUtils;
import com.milaRio.widget.dialog.DialogFactory;
import com.milaRio.widget.dialog.PopwindowUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;

import java.io.File;
import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

public class WriteDetailsAct extends ElneriaActivity implements
		View.OnClickListener, PopwindowUtils.selectListener {
	/**
	 * MIME type set on the gallery pick intent so that only images are offered.
	 */
	public static final String IMAGE_UNSPECIFIED = "image/*";
	/**
	 * Result code checked in onActivityResult; it equals Activity.RESULT_CANCELED, so a cancelled
	 * camera, gallery or crop screen stops processing there.
	 */
	public static final int NONE = 0;
	/**
	 * Request code for camera capture into temp.jpg; onActivityResult sends that file on to
	 * cropping.
	 */
	public static final int PHOTOHRAPH = 1;
	/**
	 * Request code treated in onActivityResult as the finished crop, whose image is read from
	 * ModUtils.cacheHeadPath.
	 */
	public static final int PHOTORESOULT = 3;
	/**
	 * Request code for the gallery pick; the picked URI is sent on to cropping.
	 */
	public static final int PHOTOZOOM = 2;
	/**
	 * Request code for ScanQrcodeAct started by handle; its result decides whether this screen
	 * stays open in edit mode.
	 */
	public static final int WRITE_REQUEST_CODE = 19;
	private ElneriaApplication app;
	private DialogFactory dialogFactory;
	private TextView birthday, height, writeDetailsTv;
	private SimpleDraweeView headImg;
	/**
	 * Typed as BaseController but always built as WriteInfoController in initController, which is
	 * what the casts elsewhere rely on.
	 */
	private BaseController controller;
	/**
	 * Local path of a newly cropped head image; empty means no new picture, so goNext and the
	 * submit dialog skip the upload.
	 */
	private String headPath;
	private long userID;
	/**
	 * Nickname from the "nickName" extra; copied into cacheRole on every submit.
	 */
	private String nicName;
	/**
	 * From the "sex" extra, default 0; 1 selects the male default avatar, and goNext labels 0 with
	 * R.string.nv and any other value with R.string.nan.
	 */
	private int sex;
	private MyHandler mHandler;
	/**
	 * Role being created or edited; in edit mode handlerNew fills it with the stored values so
	 * goNext can detect changes against them.
	 */
	private RoleEntity cacheRole;
	/**
	 * Height in centimetres; stays 0 until picked or passed in the "height" extra.
	 */
	private float heightFloat;
	private PopwindowUtils popWindow;
	private Button confirmBtn;
	/**
	 * True while creating a role; handlerNew sets it from the "isFirst" extra and onActivityResult
	 * clears it when the scan screen returns fromeKey 1.
	 */
	private boolean isFrist = true;
	/**
	 * Birthday as yyyyMMdd digits, the form handlerCreateRoleSucceed parses as a long.
	 */
	private String birthdayString;
	/**
	 * Set only when the "profile_image_url" extra is neither empty nor the literal text "null".
	 */
	private String imageUrl = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.win_write_details);
		// Starts empty rather than null so the TextUtils.isEmpty and equals checks read it as "no
		// new picture".
		headPath = "";
		app = (ElneriaApplication) getApplicationContext();
		if (getIntent() != null) {
			nicName = getIntent().getStringExtra("nickName");
			sex = getIntent().getIntExtra("sex", 0);
		}
		popWindow = new PopwindowUtils(this);

		// The handler must exist before initController, which hands it to the controller;
		// popWindow is built before initEvents registers this activity as its listener.
		mHandler = new MyHandler(this);
		setTitle();
		initViews();
		initEvents();
		initController();
		initData();
		((ElneriaApplication) getApplication()).addActivity(this);
	}

	@Override
	protected void initViews() {
		writeDetailsTv = (TextView) findViewById(R.id.write_details_title);
		ModUtils.setTypeface(this, writeDetailsTv, "Bold.otf");
		headImg = (SimpleDraweeView) findViewById(R.id.head_img);
		birthday = (TextView) findViewById(R.id.birthday_text);
		height = (TextView) findViewById(R.id.height_text);
		confirmBtn = (Button) findViewById(R.id.btn_next);
		ModUtils.setTypeface(this, birthday, "Medium.otf");
		ModUtils.setTypeface(this, height, "Medium.otf");
	}

	/**
	 * Makes the title bar transparent (alpha 00 in "#00ffffff") and turns the left text view into
	 * a back button.
	 */
	protected void setTitle() {
		((RelativeLayout) findViewById(R.id.title))
				.setBackgroundColor(Color.parseColor("#00ffffff"));
		TextView leftTV = (TextView) findViewById(R.id.title_left);
		leftTV.setBackgroundResource(R.drawable.icon_back_black_new);
		leftTV.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (!ModUtils.isFastDoubleClick(1000)) {
					StatisticsManager.statistics(
							(ElneriaApplication) getApplicationContext(), 10200,
							70101, 1, "");
					// In edit mode leaving means logging out, so the user confirms first; in
					// create mode the screen just finishes.
					if (!isFrist) {
						handlerLogoutDialog();
					} else {
						finish();
					}
				}
			}
		});
		findViewById(R.id.title_bottom_line).setVisibility(View.GONE);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Mirrors the title back button; returning true consumes the key so the default back
		// handling does not also finish the activity.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (!isFrist) {
				handlerLogoutDialog();
			} else {
				finish();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Builds a new dialog on each call; the positive button logs out and the negative one only
	 * dismisses.
	 */
	private void handlerLogoutDialog() {
		dialogFactory = null;
		if (dialogFactory == null) {
			dialogFactory = new DialogFactory(this);
			String contentText = getString(R.string.quit_remind);
			String buttonNegText = getString(R.string.button_confirm);
			String buttonPosText = getString(R.string.button_cancel);
			dialogFactory.createModelOverTwoLineTextDialog(
					R.layout.dialog_model_over_two_line_text, contentText,
					buttonNegText, buttonPosText);
			dialogFactory
					.setPositiveButton(new DialogInterface.OnClickListener() {

						public void onClick(DialogInterface dialog, int which) {
							// Order: the "user-Info" preferences and app data are wiped and the
							// app's activities closed via exit, then LoginActivity is started with
							// FLAG_ACTIVITY_CLEAR_TOP and this screen finishes.
							SharedPreferenceUtils.clearFile(WriteDetailsAct.this,
									"user-Info");
							((ElneriaApplication) getApplication())
									.clearAllData();
							((ElneriaApplication) getApplication()).exit();
							SharedPreferenceUtils.saveIsFromQQ(
									WriteDetailsAct.this, false);
							Intent intent = new Intent(WriteDetailsAct.this,
									LoginActivity.class);
							intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							startActivity(intent);
							WriteDetailsAct.this.finish();
							dialog.dismiss();
						}
					});
			dialogFactory
					.setNegativeButton(new DialogInterface.OnClickListener() {

						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
		}
		dialogFactory.show();
	}

	@Override
	protected void initEvents() {
		headImg.setOnClickListener(this);
		birthday.setOnClickListener(this);
		height.setOnClickListener(this);
		// The popup reports choices back through this class's selectListener methods.
		popWindow.setOnSelectHeitListener(this);
	}

	@Override
	protected void initData() {
		Intent intent = this.getIntent();
		// A value of 0 means the extra is absent, so the application's current user id is used
		// instead.
		userID = intent.getLongExtra("userID", 0);
		if (userID == 0) {
			userID = app.getUser_id();
		}
		// QQ sign-in shows the stored QQ avatar, or the default by sex when none is stored; the
		// imageUrl block below runs afterwards and sets the picture again, so its result is what
		// stays visible.
		if (SharedPreferenceUtils.getIsFromQQ(this) == true) {
			String openid = SharedPreferenceUtils.getFrom_token_openid(this)
					.getString("from_qq_openid");
			SharedPreferenceUtils.getThirdPartqqNmae(this, openid);

			String touxiangUrl = SharedPreferenceUtils
					.getThirdPartqqTouXiangUrl(this, openid);
			if (!touxiangUrl.equals("")) {
				initImageView(true);
				headImg.setImageURI(Uri.parse(touxiangUrl));
			} else {
				initImageView(true);
				if (sex == 1) {
					headImg.setImageURI(Uri.parse(("res:///" + R.drawable.guide_head_man)));
				} else {
					headImg.setImageURI(Uri.parse(("res:///" + R.drawable.guide_head_woman)));
				}
			}
		}

		if (intent.getStringExtra("screen_name") != null
				&& !intent.getStringExtra("screen_name").equals("null")
				&& !intent.getStringExtra("screen_name").equals("")) {
		}
		// The literal text "null" is treated like a missing value.
		if (intent.getStringExtra("profile_image_url") != null
				&& !intent.getStringExtra("profile_image_url")
						.equals("null")
				&& !intent.getStringExtra("profile_image_url")
						.equals("")) {
			imageUrl = intent.getStringExtra("profile_image_url");
		}

		if (imageUrl != null) {
			initImageView(true);
			headImg.setImageURI(Uri.parse(imageUrl));
		} else {
			initImageView(true);
			if (sex == 1) {
				headImg.setImageURI(Uri.parse(("res:///" + R.drawable.guide_head_man)));
			} else {
				headImg.setImageURI(Uri.parse(("res:///" + R.drawable.guide_head_woman)));
			}
		}

		// A fresh role bound to this user; its head URL is the trimmed profile URL or "".
		cacheRole = new RoleEntity();
		cacheRole.setUser_id(userID);
		if (imageUrl != null) {
			cacheRole.setHead_portrait_url(imageUrl.trim());
		} else {
			cacheRole.setHead_portrait_url("");
		}
		// Must run after cacheRole exists, since in edit mode it writes the stored values into it.
		handlerNew();
	}

	/**
	 * Colours the formatted R.string.write_zhanghao text from character 7 to its end; setSpan
	 * throws IndexOutOfBoundsException if that text is shorter than 7 characters.
	 */
	private void handlerWelcomeDialog(String email) {
		dialogFactory = null;
		if (dialogFactory == null) {
			dialogFactory = new DialogFactory(this);
			String email1 = getString(R.string.write_zhanghao, email);
			String geXS = getString(R.string.jixu);
			String welcome_title = getString(R.string.welcome_title);
			SpannableString spannableString = new SpannableString(email1);
			ForegroundColorSpan colorCode = new ForegroundColorSpan(
					getResources().getColor(R.color.dialog_text_brown_color));
			spannableString.setSpan(colorCode, 7, email1.length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			dialogFactory.createModelTitleOneButton(
					R.layout.dialog_model_title_one_button, welcome_title,
					spannableString, geXS);
			dialogFactory
					.setPositiveButton(new DialogInterface.OnClickListener() {

						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
		}
		dialogFactory.show();
	}

	/**
	 * Reads the existing role's values from the intent; in create mode nothing further happens.
	 */
	private void handlerNew() {
		Intent intent = this.getIntent();
		isFrist = intent.getBooleanExtra("isFirst", true);
		long roleID = intent.getLongExtra("roleId", 0);
		String nickName = intent.getStringExtra("name");
		birthdayString = intent.getStringExtra("birthday");
		heightFloat = intent.getFloatExtra("height", 0);
		// Local copy with default -1 that shadows the field; -1 or 0 both show the female default
		// avatar. updateRoleMessageToServer later overwrites cacheRole's sex with the field value.
		int sex = intent.getIntExtra("sex", -1);
		String headurl = intent.getStringExtra("headurl");
		if (isFrist) {
		} else {
			if (!TextUtils.isEmpty(headurl)) {
				initImageView(true);
				headImg.setImageURI(Uri.parse(headurl));
			} else {
				initImageView(true);
				if (sex == 1) {
					headImg.setImageURI(Uri
							.parse(("res:///" + R.drawable.guide_head_man)));
				} else {
					headImg.setImageURI(Uri
							.parse(("res:///" + R.drawable.guide_head_woman)));
				}
			}
			cacheRole.setRole_id(roleID);
			cacheRole.setSex(sex);
			cacheRole.setName(nickName);
			cacheRole.setBirthday(birthdayString);
			cacheRole.setHeight(heightFloat);
			// May set null, replacing the URL chosen in initData.
			cacheRole.setHead_portrait_url(headurl);
			// For example, "19900115" is shown as "1990.01.15", and a height of 172.6f as "172 cm"
			// because the cast truncates.
			birthday.setText(DateUtils.changeOldTimeStringToNewTimeString(
					birthdayString, "yyyyMMdd", "yyyy.MM.dd"));
			height.setText((int) heightFloat + " cm");
		}
	}

	@Override
	protected void initController() {
		controller = new WriteInfoController(this, mHandler);
	}

	// 获取生日
	@Override
	public void selectDate(String birthdayStr) {
		// The picker sends text such as "1990年01月15日", which is converted twice: "1990.01.15" for
		// display and "19900115" for birthdayString.
		String newTimeString = DateUtils.changeOldTimeStringToNewTimeString(
				birthdayStr, "yyyy年MM月dd日", "yyyy.MM.dd");
		birthday.setText(newTimeString);
		birthdayString = DateUtils.changeOldTimeStringToNewTimeString(
				birthdayStr, "yyyy年MM月dd日", "yyyyMMdd");
		confirmBtn.setEnabled(true);
	}

	// 相机
	@Override
	public void takePoto() {
		// On API 23 and above the camera permission is checked at runtime; request code 3 is
		// matched in onRequestPermissionsResult, which starts the same capture when the permission
		// is granted.
		if (Build.VERSION.SDK_INT >= 23) { // 6.0以上
			boolean b = PermissionUtil.checkPermission(WriteDetailsAct.this,
					Manifest.permission.CAMERA);
			if (!b) {
				PermissionUtil.requestPermission(WriteDetailsAct.this,
						Manifest.permission.CAMERA,
						3);
				return;
			} else {
				Intent intentFromCapture = new Intent(
						MediaStore.ACTION_IMAGE_CAPTURE);
				// The photo is written to temp.jpg in the external storage root, and
				// onActivityResult reads it from that same path.
				File file = new File(
						Environment.getExternalStorageDirectory(), "temp.jpg");
				intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT,
						PicoocFileUtils.getUriForFile(WriteDetailsAct.this,file));
				startActivityForResult(intentFromCapture, PHOTOHRAPH);
				return;
			}
		} else { // 6.0以下
			Intent intentFromCapture = new Intent(
					MediaStore.ACTION_IMAGE_CAPTURE);
			File file = new File(Environment.getExternalStorageDirectory(),
					"temp.jpg");
			intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT,PicoocFileUtils.getUriForFile(WriteDetailsAct.this,file));
			startActivityForResult(intentFromCapture, PHOTOHRAPH);
		}
	}

	@Override
	public void selectFromPhone() {
		// Gated on the CAMERA permission with request code 4; on grant, case 4 in
		// onRequestPermissionsResult starts the same gallery pick.
		if (Build.VERSION.SDK_INT >= 23) { // 6.0以上
			boolean b = PermissionUtil.checkPermission(WriteDetailsAct.this,
					Manifest.permission.CAMERA);
			if (!b) {
				PermissionUtil.requestPermission(WriteDetailsAct.this,
						Manifest.permission.CAMERA,
						4);
				return;
			} else {
				Intent intentFormGallery = new Intent(Intent.ACTION_PICK, null);
				intentFormGallery.setDataAndType(
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
						IMAGE_UNSPECIFIED);
				startActivityForResult(intentFormGallery, PHOTOZOOM);
				return;
			}
		} else { // 6.0以下
			Intent intentFormGallery = new Intent(Intent.ACTION_PICK, null);
			intentFormGallery.setDataAndType(
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
					IMAGE_UNSPECIFIED);
			startActivityForResult(intentFormGallery, PHOTOZOOM);
		}
	}

	// 获取身高
	@Override
	public void selectHeight(String heightText) {
		height.setText(heightText + " cm");
		// A non-numeric string makes parseFloat throw NumberFormatException; for example "170"
		// gives 170.0f and the label "170 cm".
		heightFloat = Float.parseFloat(heightText);
		confirmBtn.setEnabled(true);
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	/**
	 * Activity中显示提示信息
	 * 
	 * @param toast
	 */
	public void showToast(String toast) {
		// Called by MyHandler for message 4113 with the text in msg.obj.
		ElneriaLog.i(WriteInformationAct.class.getSimpleName(), "请求失败提示");
		ElneriaToast.showToast(getApplication(), toast);
	}

	/**
	 * 上传头像成功
	 * 
	 * @param headUrl
	 *            头像地址
	 */
	public void handlerUploadHeadImageSucceed(String headUrl) {
		// In create mode the upload is the first step and role creation follows here with the new
		// URL. In edit mode the update is skipped only when birthday, height and nickname still
		// match and headPath equals the stored URL. Otherwise the whole role is sent through
		// updateRoleMessageToServer.
		ElneriaLog.i(WriteInformationAct.class.getSimpleName(), "上传头像成功");
		cacheRole.setHead_portrait_url(headUrl);
		if (isFrist) {
			((WriteInfoController) controller).createRole(cacheRole);
			return;
		} else {
			if (TextUtils.equals(birthdayString, cacheRole.getBirthday())
					&& heightFloat == cacheRole.getHeight()
					&& TextUtils.equals(nicName, cacheRole.getName())
					&& TextUtils.equals(headPath,
							cacheRole.getHead_portrait_url())) {
				handle();
			} else {
				updateRoleMessageToServer();
			}
		}
	}

	/**
	 * 创建角色成功 存到数据库
	 */
	public void handlerCreateRoleSucceed(long server_time, long role_id) {
		// Runs after the server created the role. It records the server id and time, reports a
		// CreateRole analytics event, saves the role locally and links it to the current user,
		// then navigates on.
		ElneriaLog.i(WriteInformationAct.class.getSimpleName(), "创建角色信息成功");
		cacheRole.setServer_time(server_time);
		cacheRole.setRole_id(role_id);
		app.setCurrentRole(cacheRole);
		try {
			JSONObject superob = new JSONObject();
			superob.put("is_first_create", true);
			superob.put("result", true);
			superob.put("error_code", 0);
			superob.put("reason_of_failure", "");
			superob.put("role_id", cacheRole.getRole_id());
			superob.put("role_nickname",
					cacheRole.getName());
			superob.put("role_sex", cacheRole.getSexEx());
			superob.put("role_race",
					SuperPropertiesUtils.getCurrentRoleRace(cacheRole));
			// Requires birthdayString to be yyyyMMdd digits, for example "19900115" becomes
			// 19900115L; a null or non-numeric value throws NumberFormatException, which the
			// JSONException catch does not handle.
			superob.put("role_birthday",
					Long.parseLong(birthdayString));
			superob.put("role_age", cacheRole.getAge());
			superob.put("role_height", cacheRole.getHeight());
			superob.put("age_characteristic",
					SuperPropertiesUtils.getAgeCharacteristic(cacheRole));
			SensorsDataAPI.sharedInstance().track(
					"CreateRole", superob);

			app.registerSuperProperties();
			SensorsDataAPI.sharedInstance().login(
					String.valueOf(cacheRole.getRole_id()));
			// The open database's version number is passed to DBHelper.updateSensorsdata.
			DBHelper dbHelper = DBHelper.getInstance(getApplicationContext());
			int version = dbHelper.openDatabase().getVersion();
			DBHelper.getInstance(getApplicationContext());
			DBHelper.updateSensorsdata(getApplicationContext(), version);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Set before insertRoleDB so the stored row carries these values.
		cacheRole.setMaximum_weighing_time(5);
		cacheRole.setRealBirthday(cacheRole.getBirthday());

		// 存入数据库
		OperationDB_Role.insertRoleDB(this, cacheRole);

		// 下载用户目标步数
		new AsyncMessageUtils(this, loadingDialog).downloadUserStepSteting();
		// 绑定
		UserEntity user = app.getCurrentUser();
		// With no current user, only the preference below records the new role id.
		if (user != null) {
			user.setRole_id(role_id);
			OperationDB_User.updateUserRoleId(this, user, role_id);
		}
		// Stored in the "user-Info" preference file, the same file the logout dialog clears.
		SharedPreferenceUtils.putValue(getApplicationContext(),
				"user-Info", "role_id", role_id);
		handle();
	}

	/**
	 * 更新角色成功
	 */
	public void handleUpdateRoleSucceed() {
		// cacheRole already holds the values sent in updateRoleMessageToServer, so the local
		// database and the app's current role receive exactly what the server accepted.
		ElneriaLog.i(WriteInformationAct.class.getSimpleName(), "更新角色信息成功");
		OperationDB_Role.updateRoleDB(this, cacheRole);
		AppUtil.getApp(getApplication()).setCurrentRole(cacheRole);
		handle();
	}

	@Override
	public void onClick(View v) {
		// Applies to every click, including opening the picture, height and date pickers.
		if (!HttpUtils.isNetworkConnected(this)) {
			ElneriaToast.showToast(this,
					getString(R.string.toast_no_network));
			return;
		}
		switch (v.getId()) {
		case R.id.btn_next:
			if (!ModUtils.isFastDoubleClick(1000)) {
				StatisticsManager.statistics(
						(ElneriaApplication) getApplicationContext(), 10200,
						70107, 1, "");
				goNext();
			}
			break;
		case R.id.height_text:
			if (!ModUtils.isFastDoubleClick(1000)) {
				StatisticsManager.statistics(
						(ElneriaApplication) getApplicationContext(), 10200,
						70106, 1, "");
				popWindow.getPopupWindowHeight(1, sex, null, null, heightFloat);
			}
			break;
		case R.id.head_img:
			if (!ModUtils.isFastDoubleClick(1000)) {
				StatisticsManager.statistics(
						(ElneriaApplication) getApplicationContext(), 10200,
						70102, 1, "");
				handlerPermission();
			}
			break;
		case R.id.birthday_text:
			if (!ModUtils.isFastDoubleClick(1000)) {
				StatisticsManager.statistics(
						(ElneriaApplication) getApplicationContext(), 10200,
						70105, 1, "");
				// Opens the date picker at the birthday edited here, else at the stored one.
				if (birthdayString != null && !birthdayString.equals("")) {
					popWindow.getDatePopupWindow(2, birthdayString);
				} else {
					popWindow.getDatePopupWindow(2, cacheRole.getBirthday());
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * WRITE_EXTERNAL_STORAGE must be granted before the photo source popup opens; request code 7
	 * resumes in onRequestPermissionsResult.
	 */
	private void handlerPermission() {
		if (Build.VERSION.SDK_INT >= 23) { // 6.0以上
			String permissions[] = { Manifest.permission.WRITE_EXTERNAL_STORAGE };
			boolean b = PermissionUtil.checkPermissions(WriteDetailsAct.this,
					permissions);
			if (!b) {
				PermissionUtil.requestPermissions(WriteDetailsAct.this,
						permissions, 7);
			} else {
				popWindow.getPopupWindowPhoto(1, null, null);
			}
		} else {
			popWindow.getPopupWindowPhoto(1, null, null);
		}
	}

	private void goNext() {
		// A field still showing its placeholder text counts as unset; for example, if the height
		// label still equals R.string.write_height, a toast asks for it and nothing is submitted.
		String heightTxt = height.getText().toString().trim();
		if (TextUtils.equals(getString(R.string.write_height), heightTxt)) {
			ElneriaToast.showToast(this,
					R.string.input_bodyheight);
			return;
		}
		String birthdayTxt = birthday.getText().toString().trim();
		if (TextUtils.equals(getString(R.string.write_details_birthday),
				birthdayTxt)) {
			ElneriaToast.showToast(this,
					R.string.input_birthday);
			return;
		}
		String sex = this.sex == 0 ? getString(R.string.nv)
				: getString(R.string.nan);
		// Create mode asks for confirmation first; edit mode with a new picture uploads it, and
		// the upload callback decides whether to update.
		if (isFrist) {
			handlerSubmitUserInfoDialog(sex);
		} else if (TextUtils.isEmpty(headPath) == false) {
			ElneriaLog.i(WriteInformationAct.class.getSimpleName(), "头像改变了");
			showLoading();
			File file = new File(headPath);
			((WriteInfoController) controller).uploadUserHeaderImg(userID, file);
		} else {
			// With nothing changed, no request is made and handle navigates straight on.
			if (TextUtils.equals(birthdayString, cacheRole.getBirthday())
					&& heightFloat == cacheRole.getHeight()
					&& TextUtils.equals(nicName, cacheRole.getName())) {
				ElneriaLog.i(WriteInformationAct.class.getSimpleName(),
						"信息没有变化不会更新用户信息");
				handle();
			} else {
				ElneriaLog.i(WriteInformationAct.class.getSimpleName(),
						"姓名或生日或者身高改变了");
				updateRoleMessageToServer();
			}
		}
	}

	/**
	 * Writes the current values into cacheRole before sending it, so the success callback saves
	 * the same object; the time is the current epoch milliseconds.
	 */
	private void updateRoleMessageToServer() {
		showLoading();
		cacheRole.setName(nicName);
		cacheRole.setSex(sex);
		cacheRole.setBirthday(birthdayString);
		cacheRole.setHeight(heightFloat);
		cacheRole.setTime(System.currentTimeMillis());
		cacheRole.setIs_athlete(false);
		((WriteInfoController) controller).updateRole(cacheRole);
	}

	/**
	 * Experience mode closes every tracked activity and opens the main tabs. Otherwise the role is
	 * marked download-complete under its id, and the scan screen is started for
	 * WRITE_REQUEST_CODE.
	 */
	private void handle() {
		Intent intent_code = getIntent();
		boolean isExperience = intent_code.getBooleanExtra("isExperience",
				false);
		if (isExperience) {
			Intent i = new Intent(this, MainTabActivity.class);
			app.closeAllActivity();
			startActivity(i);
		} else {

			SharedPreferenceUtils.putValue(this, "is_download_complete",
					String.valueOf(cacheRole.getRole_id()), true);
			Intent intent = new Intent(this, ScanQrcodeAct.class);
			intent.putExtra("type_code_from", "type_from_writedetail");
			startActivityForResult(intent, WRITE_REQUEST_CODE);
		}
	}

	/**
	 * The parameter is the sex label text and shadows the field, so the positive button reads the
	 * field as WriteDetailsAct.this.sex.
	 */
	private void handlerSubmitUserInfoDialog(String sex) {
		dialogFactory = null;
		if (dialogFactory == null) {
			dialogFactory = new DialogFactory(this);
			String contentText = getString(R.string.write_dialog_content, sex);
			SpannableString spannableString = new SpannableString(contentText);
			// Only the first character of the label is coloured, at its first index in the
			// content; if the label is absent, indexOf returns -1 and setSpan throws.
			int sexx = contentText.indexOf(sex);
			ForegroundColorSpan colorCode = new ForegroundColorSpan(
					getResources().getColor(R.color.dialog_text_brown_color));
			spannableString.setSpan(colorCode, sexx, sexx + 1,
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			String buttonPosText = getString(R.string.write_dialog_true);
			String buttonNegText = getString(R.string.write_dialog_false);
			dialogFactory.createModelMaxTwoLineTextDialog(
					R.layout.dialog_model_max_two_line_text, spannableString,
					buttonNegText, buttonPosText);
			dialogFactory
					.setNegativeButton(new DialogInterface.OnClickListener() {

						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});

			dialogFactory.setPositiveButton(new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					cacheRole.setName(nicName);
					cacheRole.setSex(WriteDetailsAct.this.sex);
					cacheRole.setBirthday(birthdayString);
					cacheRole.setHeight(heightFloat);
					cacheRole.setTime(System.currentTimeMillis());
					cacheRole.setIs_athlete(false);
					// Without a new picture the role is created directly; otherwise the picture is
					// uploaded and handlerUploadHeadImageSucceed creates the role with the
					// returned URL.
					if (headPath == null || "".equals(headPath)) {
						showLoading();
						((WriteInfoController) controller)
								.createRole(cacheRole);
					} else {
						showLoading();
						File file = new File(headPath);
						((WriteInfoController) controller).uploadUserHeaderImg(
								userID, file);
					}
				}
			});
		}
		dialogFactory.show();
	}

	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		// A return with fromeKey 1 keeps the screen open in edit mode and clears headPath so the
		// uploaded picture is not sent again; any other return finishes the screen. Processing
		// continues below in both cases.
		if (requestCode == WRITE_REQUEST_CODE) {
			if (intent != null
					&& intent.getIntExtra("fromeKey", 0) == 1) {
				isFrist = false;
				headPath = "";
			} else {
				finish();
			}
		}

		// RESULT_CANCELED from any started screen ends processing here.
		if (resultCode == NONE)
			return;
		// 拍照
		if (requestCode == PHOTOHRAPH) {
			// 拍照保存的文件
			File picture = new File(Environment.getExternalStorageDirectory()
					+ "/temp.jpg");
			// Handled before the null-intent check because a capture with EXTRA_OUTPUT may return
			// no result intent; the saved file is cropped at size 250.
			ModUtils.startPhotoZoom(this, PicoocFileUtils.getUriForFile(WriteDetailsAct.this, picture), 250);
		}

		if (intent == null)
			return;

		// 读取相册缩放图片
		if (requestCode == PHOTOZOOM) {
			// The picked image's URI is cropped at size 250.
			ModUtils.startPhotoZoom(this, intent.getData(), 250);
		}
		// 处理结果
		if (requestCode == PHOTORESOULT) {
			// The crop is always written to the same cacheHeadPath, so Fresco's cached copy for
			// that URI is evicted first; otherwise an earlier picture could be shown.
			initImageView(true);
			Uri uri = Uri.parse("file:///" + ModUtils.cacheHeadPath);
			clearHeadCache(uri);
			headImg.setImageURI(uri);
			headPath = ModUtils.cacheHeadPath;
		}
		super.onActivityResult(requestCode, resultCode, intent);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
			@NonNull String[] permissions, @NonNull int[] grantResults) {
		// Codes 3, 4 and 7 match the requests in takePoto, selectFromPhone and handlerPermission;
		// only the first grant result is checked. When the permission is denied and no rationale
		// should be shown, as after the user chose not to be asked again, a dialog explains the
		// permission.
		switch (requestCode) {
		case 3: {
			if (grantResults.length > 0
					&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				Intent intentFromCapture = new Intent(
						MediaStore.ACTION_IMAGE_CAPTURE);
				File file = new File(
						Environment.getExternalStorageDirectory(), "temp.jpg");
				intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT, PicoocFileUtils.getUriForFile(WriteDetailsAct.this, file));
				startActivityForResult(intentFromCapture, PHOTOHRAPH);
			} else {
				boolean shouldShowRequestPermissionRationale = ActivityCompat
						.shouldShowRequestPermissionRationale(
								WriteDetailsAct.this, Manifest.permission.CAMERA);
				if (!shouldShowRequestPermissionRationale) {// 不再提示
					// 提示权限
					DialogFactory.showPermissionDialog(WriteDetailsAct.this,
							getString(R.string.permission_take_photo),
							Manifest.permission.CAMERA,
							3, false);
				}
			}
			break;
		}
		case 4: {
			if (grantResults.length > 0
					&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				Intent intentFormGallery = new Intent(Intent.ACTION_PICK, null);
				intentFormGallery.setDataAndType(
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
						IMAGE_UNSPECIFIED);
				startActivityForResult(intentFormGallery, PHOTOZOOM);
			} else {
				boolean shouldShowRequestPermissionRationale = ActivityCompat
						.shouldShowRequestPermissionRationale(
								WriteDetailsAct.this, Manifest.permission.CAMERA);
				if (!shouldShowRequestPermissionRationale) {// 不再提示
					// 提示权限
					DialogFactory.showPermissionDialog(WriteDetailsAct.this,
							getString(R.string.permission_take_photo),
							Manifest.permission.CAMERA,
							4, false);
				}
			}
			break;
		}
		case 7: {
			if (grantResults.length > 0
					&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				popWindow.getPopupWindowPhoto(1, null, null);
			} else {
				boolean shouldShowRequestPermissionRationale = ActivityCompat
						.shouldShowRequestPermissionRationale(
								WriteDetailsAct.this,
								Manifest.permission.WRITE_EXTERNAL_STORAGE);
				if (!shouldShowRequestPermissionRationale) {// 不再提示
					// 提示权限
					DialogFactory.showPermissionDialog(WriteDetailsAct.this,
							getString(R.string.permission_storage),
							Manifest.permission.WRITE_EXTERNAL_STORAGE,
							1, true);
				}
			}
			break;
		}
		}
	};

	private void clearHeadCache(Uri uri) {
		// Both memory and disk entries go, so the next load reads the file again.
		ImagePipeline imagePipeline = Fresco.getImagePipeline();
		imagePipeline.evictFromMemoryCache(uri);
		imagePipeline.evictFromDiskCache(uri);
	}

	private void initImageView(boolean asCircle) {
		// Applied before each setImageURI so every head picture shows as a circle.
		RoundingParams params = new RoundingParams();
		params.setRoundAsCircle(asCircle);
		headImg.getHierarchy().setRoundingParams(params);
	}

	@Override
	protected void onDestroy() {
		// Clearing the controller's messages and the handler queue stops pending results from
		// reaching a destroyed activity.
		super.onDestroy();
		app.removeActivity(this);
		app = null;
		((WriteInfoController) controller).clearMessage();
		controller = null;
		mHandler.removeCallbacksAndMessages(null);
	}

	/**
	 * 自定义Handler内部类
	 */
	static class MyHandler extends Handler {
		/**
		 * Weak reference so that queued messages do not keep a finished activity in memory.
		 */
		WeakReference<WriteDetailsAct> reference;

		MyHandler(WriteDetailsAct activity) {
			reference = new WeakReference<WriteDetailsAct>(activity);
		}

		public void handleMessage(Message msg) {
			if (reference == null || reference.get() == null) {
				return;
			}
			// The loading indicator is dismissed for every message, including codes with no case.
			reference.get().dissMissLoading();
			Bundle b = null;
			switch (msg.what) {
			case 4108:
				b = msg.getData();
				// Message 4108 carries the uploaded picture URL, 4109 the new role's server time
				// and id, 4110 signals an update, and 4113 carries the failure text in obj.
				String headUrl = b.getString("head_url", "");
				reference.get().handlerUploadHeadImageSucceed(headUrl);
				break;
			case 4109:
				b = msg.getData();
				long server_time = b.getLong("server_time", 0L);
				long role_id = b.getLong("role_id", 0L);
				reference.get().handlerCreateRoleSucceed(server_time, role_id);
				break;
			case 4110:
				reference.get().handleUpdateRoleSucceed();
				break;
			case 4113:
				reference.get().showToast(msg.obj.toString());
				break;
			default:
				break;
			}
		}
	}
}
