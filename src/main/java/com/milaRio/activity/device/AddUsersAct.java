/*
 * Runs the screen that adds a new role (a person profile) under the signed-in account. The user
 * enters a nickname, sex, birthday, height and an optional avatar, and the popup pickers report
 * their choices back through the selectListener callbacks. All these values build up in cacheRole
 * and a few fields. Confirming first uploads the avatar if one was cropped, and only then sends
 * the role; the upload_role response inserts the role locally, notifies observers and finishes
 * with CREATEROLESUCCESS. A birthday under three years old leaves this form and goes to a separate
 * baby-creation popup and protocol screen. When the screen was opened from S3 and a matching data
 * claim exists, finishing waits for the claim to be reassigned, which reports back through
 * mHandler.
 */
package com.milaRio.activity.device;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.core.ImagePipeline;
import com.hyphenate.helpdesk.easeui.util.PicoocFileUtils;
import com.milaRio.R;
import com.milaRio.activity.base.ElneriaActivity;
import com.milaRio.activity.common.CommonDialogAct;
import com.milaRio.activity.main.MainTabActivity;
import com.milaRio.app.ElneriaApplication;
import com.milaRio.commonlibrary.internet.core.RequestEntity;
import com.milaRio.commonlibrary.internet.core.ResponseEntity;
import com.milaRio.commonlibrary.log.ElneriaLog;
import com.milaRio.commonlibrary.util.DateUtils;
import com.milaRio.commonlibrary.util.PermissionUtil;
import com.milaRio.commonlibrary.util.ElneriaToast;
import com.milaRio.controller.DynamicController;
import com.milaRio.db.OperationDB;
import com.milaRio.db.OperationDB_Latin_record;
import com.milaRio.db.OperationDB_Role;
import com.milaRio.internet.core.HttpUtils;
import com.milaRio.internet.http.JsonHttpResponseHandler;
import com.milaRio.model.dynamic.ChangeRoleEntity;
import com.milaRio.model.dynamic.DataClaimEntitiy;
import com.milaRio.model.dynamic.TimeLineEntity;
import com.milaRio.model.login.RoleEntity;
import com.milaRio.model.login.UserEntity;
import com.milaRio.observable.dynamic.DynamicDataChange;
import com.milaRio.statistics.StatisticsManager;
import com.milaRio.utils.AppUtil;
import com.milaRio.utils.DynTipUtils;
import com.milaRio.utils.ModUtils;
import com.milaRio.utils.SharedPreferenceUtils;
import com.milaRio.utils.SuperPropertiesUtils;
import com.milaRio.widget.dialog.DialogFactory;
import com.milaRio.widget.dialog.PopwindowUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ResourceAsColor")
public class AddUsersAct extends ElneriaActivity implements
		PopwindowUtils.selectListener, View.OnClickListener {
	/**
	 * MIME type given to ACTION_PICK with the external images URI, so the picker offers images of
	 * any format.
	 */
	public static final String IMAGE_UNSPECIFIED = "image/*";
	private ImageView maskView;
	private EditText nick_name;
	private RadioGroup sexGroup;
	private TextView birthday, height;
	private Button confirmBtn;
	private TextView title_left;
	// 照相、相册、剪切常数
	public static final int NONE = 0;
	/**
	 * Request code for the camera intent; onActivityResult then reads the photo from temp.jpg in
	 * the external storage root.
	 */
	public static final int PHOTOHRAPH = 1;// 拍照
	/**
	 * Result code given to setResult on every successful creation path, including OverClaim.
	 */
	public static final int CREATEROLESUCCESS = 1010;
	/**
	 * Request code for the gallery pick, whose result URI is sent on to cropping.
	 */
	public static final int PHOTOZOOM = 2; // 缩放相册
	/**
	 * Request code onActivityResult uses for the crop result, which is read from
	 * ModUtils.cacheHeadPath rather than from the returned intent.
	 */
	public static final int PHOTORESOULT = 3;// 结果

	private PopwindowUtils popWindow;

	private ElneriaApplication app;
	private InputMethodManager imm;
	private UserEntity userEntity;

	// 头像
	private SimpleDraweeView user_header_image;
	public static final String ISFROMS3 = "isfroms3";
	public static final String DYN_TYPE = "dynType"; //动态类型
	public static final String IS_FROM_LOCAL_MATCH = "isFromLocalMatch"; //是否来自于本地匹配提醒(用于分配角色)
	public static final String CAN_CREATE_BABY = "canCreateBaby";

	/**
	 * Filled in invit with the names of the account's existing roles.
	 */
	private List<String> roleNames;

	/**
	 * Read from the DYN_TYPE extra, default 0, and forwarded unchanged to updateDataClaim.
	 */
	private int dyn_type;

	private String nicStr;
	/**
	 * Stays empty until a crop result arrives; an empty value makes the confirm step skip the file
	 * upload and send the role directly.
	 */
	private String headPath = "";
	private boolean isFromS3;
	private boolean isFromLocalMatch;
	/**
	 * Height in centimetres as picked, for example 170.0; updateRoleMessageToServer divides it by
	 * 100 before sending.
	 */
	private float heightFloat;
	/**
	 * Local id of the data claim record that is looked up after a successful upload when the
	 * screen came from S3.
	 */
	private long local_id;
	private long timeLine_id;
	private int position;
	/**
	 * -1 until a sex is checked, then 1 for sex_male and 0 otherwise; it is passed to the height
	 * picker and sent as the "sex" parameter.
	 */
	private int checksexID = -1;
	/**
	 * Set from the upload_file response; it stays an empty string when no avatar was uploaded and
	 * is sent that way.
	 */
	private String headurl = "";
	private DialogFactory dialogFactory;
	public static final String cacheHeadPath = Environment.getExternalStorageDirectory()
			.getPath() + "/health/cacheHead.png";
	/**
	 * Accumulates the role being created: the user id is set in invit, the birthday in selectDate,
	 * and the rest on confirm or in the baby flow.
	 */
	private RoleEntity cacheRole;
	/**
	 * Defaults to true when the extra is missing and chooses date picker mode 1 (true) or 2
	 * (false).
	 */
	private boolean canCreateBaby;
	private View mBody;
	/**
	 * Birthday in yyyyMMdd form, written only by selectDate, so it is null until a date has been
	 * picked.
	 */
	private String birthdayString;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.win_adduser);
		((ElneriaApplication) getApplication()).addActivity(this);
		app = (ElneriaApplication) getApplication();
		userEntity = app.getCurrentUser();
		// When the extras are missing, the ids default to 0, the flags to false, and canCreateBaby
		// to true.
		if (getIntent() != null) {
			timeLine_id = getIntent().getLongExtra("timeLine_id", 0);
			position = getIntent().getIntExtra("position", 0);
			local_id = getIntent().getLongExtra("local_id", 0);
			isFromS3 = getIntent().getBooleanExtra(ISFROMS3, false);
			dyn_type = getIntent().getIntExtra(DYN_TYPE,0); //动态类型
			isFromLocalMatch = getIntent().getBooleanExtra(IS_FROM_LOCAL_MATCH, false); //来自本地匹配提醒分配角色
			canCreateBaby = getIntent().getBooleanExtra(CAN_CREATE_BABY,true);
		}
		// Runs after app and userEntity are set, because invit reads the current role and the user
		// id from app.
		invit();
	}

	private boolean checkString(String mTestString) {
		String pattern = "/^[\\u4e00-\\u9fa5A-Za-z0-9\\-\\_]*$/";
		return mTestString.matches(pattern);
	}

	/**
	 * 控制
	 */
	public void invit() {
		popWindow = new PopwindowUtils(this);
		// Makes this activity the picker's listener, so photo, date and height choices come back
		// through takePoto, selectFromPhone, selectDate and selectHeight.
		popWindow.setOnSelectHeitListener(this);
		TextView txt_title = (TextView) findViewById(R.id.title_middle);
		txt_title.setText(R.string.add_shiyongzhe);
		ModUtils.setTypeface(this, txt_title, "Medium.otf");
		title_left = (TextView) findViewById(R.id.title_left);
		title_left.setBackgroundResource(R.drawable.icon_close_white);
		nick_name = (EditText) findViewById(R.id.nick_name);

		sexGroup = (RadioGroup) findViewById(R.id.sexGroup);
		birthday = (TextView) findViewById(R.id.birthday_text);
		height = (TextView) findViewById(R.id.height_text);
		confirmBtn = (Button) findViewById(R.id.confirm_button);
		setButtonBg(confirmBtn);

		user_header_image = (SimpleDraweeView) findViewById(R.id.user_header_image);
		user_header_image.setOnClickListener(this);
		sexGroup.setOnClickListener(this);
		birthday.setOnClickListener(this);
		height.setOnClickListener(this);
		confirmBtn.setOnClickListener(this);
		title_left.setOnClickListener(this);
		List<RoleEntity> roles = OperationDB_Role.selectAllRoleByUserId(this,
				app.getCurrentRole().getUser_id());
		roleNames = new ArrayList<String>();
		for (RoleEntity roleName : roles) {
			roleNames.add(roleName.getName());
		}
		cacheRole = new RoleEntity();
		cacheRole.setUser_id(app.getUser_id());
		imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		// Logs event 70103 under page 30100 when opened from S3, otherwise under 30200; every case
		// in onClick follows the same pattern.
		sexGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (isFromS3)
					StatisticsManager.statistics(
							(ElneriaApplication) getApplicationContext(),
							30100, 70103, 1, "");
				else
					StatisticsManager.statistics(
							(ElneriaApplication) getApplicationContext(),
							30200, 70103, 1, "");
				nick_name.clearFocus();
				dismissKeyboard();
				// Any id other than sex_male, including -1 when the group is cleared, gives 0.
				if (checkedId == R.id.sex_male) {
					checksexID = 1;
				} else {
					checksexID = 0;
				}
			}
		});

		// Its drawing cache is passed to the photo popup in handlerPermission and after permission
		// code 7.
		mBody = findViewById(R.id.body_layout);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		((ElneriaApplication) getApplication()).removeActivity(this);
		// Lets ModUtils release references the input method manager holds to this activity.
		ModUtils.fixInputMethodManagerLeak(this);
	}

	@Override
	protected void initData() {
	}

	@Override
	protected void initViews() {
	}

	@Override
	protected void initEvents() {

	}

	@Override
	protected void initController() {

	}

	@Override
	protected void setTitle() {

	}

	private void releaseResource() {

	}

	/**
	 * Each case logs a statistics event first, with page 30100 for S3 and 30200 otherwise, and
	 * then hides the keyboard before opening its picker.
	 */
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.title_left:
				if (isFromS3)
					StatisticsManager.statistics(
							(ElneriaApplication) getApplicationContext(),
							30100, 70101, 1, "");
				else
					StatisticsManager.statistics(
							(ElneriaApplication) getApplicationContext(),
							30200, 70101, 1, "");

				// The overridden finish already applies the slide-down transition, so the call
				// that follows applies the same animation again.
				finish();
				overridePendingTransition(R.anim.activity_dwon,
						R.anim.dialog_exit);
				break;
			case R.id.user_header_image:
				if (isFromS3)
					StatisticsManager.statistics(
							(ElneriaApplication) getApplicationContext(),
							30100, 70102, 1, "");
				else
					StatisticsManager.statistics(
							(ElneriaApplication) getApplicationContext(),
							30200, 70102, 1, "");
				dismissKeyboard();
				nick_name.clearFocus();
				handlerPermission();
				break;
			case R.id.birthday_text:
				if (isFromS3)
					StatisticsManager.statistics(
							(ElneriaApplication) getApplicationContext(),
							30100, 70105, 1, "");
				else
					StatisticsManager.statistics(
							(ElneriaApplication) getApplicationContext(),
							30200, 70105, 1, "");
				nick_name.clearFocus();
				dismissKeyboard();
				// Seeds the picker with the last picked date; before any pick it falls back to
				// cacheRole's birthday.
				if (birthdayString == null || birthdayString.equals("")) {
					popWindow.getDatePopupWindow(canCreateBaby ? 1 : 2, cacheRole.getBirthday());
				}else {
					popWindow.getDatePopupWindow(canCreateBaby ? 1 : 2, birthdayString);
				}
				break;
			case R.id.height_text:
				if (isFromS3)
					StatisticsManager.statistics(
							(ElneriaApplication) getApplicationContext(),
							30100, 70106, 1, "");
				else
					StatisticsManager.statistics(
							(ElneriaApplication) getApplicationContext(),
							30200, 70106, 1, "");
				dismissKeyboard();
				nick_name.clearFocus();
				// Gives the height picker the current sex (-1 if none yet) and the last height so
				// it can open at that value.
				popWindow.getPopupWindowHeight(1, checksexID,
						null, null, heightFloat);
				break;
			case R.id.confirm_button:
				if (isFromS3)
					StatisticsManager.statistics(
							(ElneriaApplication) getApplicationContext(),
							30100, 70107, 1, "");
				else
					StatisticsManager.statistics(
							(ElneriaApplication) getApplicationContext(),
							30200, 70107, 1, "");
				dismissKeyboard();
				nick_name.clearFocus();
				// Validation and everything after it, dialog or baby popup, start from here.
				isNull();
				break;
			default:
				break;
		}
	}

	/**
	 * 处理取照片权限
	 */
	private void handlerPermission() {
		// Runtime permissions exist only from API 23, so older devices open the photo popup
		// directly; a request with code 7 resumes in onRequestPermissionsResult.
		if (Build.VERSION.SDK_INT >= 23) {
			String permissions[] = { Manifest.permission.WRITE_EXTERNAL_STORAGE };
			if (!PermissionUtil.checkPermissions(this, permissions)) {
				PermissionUtil.requestPermissions(this, permissions, 7);
				return;
			} else {
				popWindow.getPopupWindowPhoto(1,
						mBody.getDrawingCache(), maskView);
			}
		} else {
			popWindow.getPopupWindowPhoto(1,
					mBody.getDrawingCache(), maskView);
		}
	}

	/**
	 * 判断输入框不能有空值
	 */
	@SuppressLint("ResourceType")
	private void isNull() {
		// Checks run in this order: network, non-empty nickname, sex, nickname format, birthday,
		// height. The first failure shows its toast and ends the submission.
		if (!HttpUtils.isNetworkConnected(this)) {
			ElneriaToast.showToast(this,
					R.string.no_internet);
			return;
		}
		nicStr = nick_name.getText().toString().trim();
		// Because the text is trimmed first, a nickname of only whitespace counts as empty.
		if (nicStr == null || "".equals(nicStr)) {
			ElneriaToast.showToast(this, R.string.input_nickname);
		} else if (sexGroup.getCheckedRadioButtonId() <= 0) {
			ElneriaToast.showToast(this, R.string.sex_err);
		} else if (!ModUtils.isNickName(nicStr)) {
			ElneriaToast.showToast(this, R.string.nickname_err);
		} else {
			String birthdayString = birthday.getText().toString().trim();
			// The label still showing its placeholder means no date was ever picked; the same
			// check follows for height.
			if (TextUtils.equals(getString(R.string.write_birthday),
					birthdayString)) {
				ElneriaToast.showToast(this, R.string.input_birthday);
				return;
			}
			String heightString = height.getText().toString().trim();
			if (TextUtils.equals(getString(R.string.write_height), heightString)) {
				ElneriaToast.showToast(this, R.string.input_bodyheight);
				return;
			}
			// A localized sex word that is shown and highlighted in the confirmation dialog.
			String sex = this.getString(sexGroup.getCheckedRadioButtonId() == R.id.sex_male ? R.string.nan
					: R.string.nv);
			// Uses the field birthdayString from selectDate, not the local variable of the same
			// name. For example, a birthday one year ago gives age 1, which shows the baby popup,
			// or the not-allowed toast when the account cannot create babies, instead of the
			// normal dialog.
			if (DateUtils.getAge(this.birthdayString,"yyyyMMdd") < 3){
				if(!userEntity.isBabyCreate()) {
					ElneriaToast.showBlackToast(this, getString(R.string.baby_create_notvip_info));
				}else{
					popupWindowUtil.createBadyPopupWindow(getString(R.string.create_baby_title),
							DateUtils.changeOldTimeStringToNewTimeString(this.birthdayString,"yyyyMMdd","yyyy年MM月dd日"),
							new BabyPopwinConfirm(),new BabyPopwinCancel());
				}
			}else {
			handlerSubmitUserInfoDialog(sex);
			}
		}

	}

	/**
	 * 选择拍照
	 */
	@Override
	public void takePoto() {
		// Writes the camera output to temp.jpg through a content URI from getUriForFile;
		// onActivityResult reads the same path under PHOTOHRAPH.
		if (Build.VERSION.SDK_INT >= 23) {
			if (!PermissionUtil.checkPermission(this, Manifest.permission.CAMERA)) {
				PermissionUtil.requestPermission(this, Manifest.permission.CAMERA, 3);
				return;
			} else {
				Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
				intent.putExtra(MediaStore.EXTRA_OUTPUT, PicoocFileUtils.getUriForFile(this, new File(Environment.getExternalStorageDirectory(), "temp.jpg")));
				startActivityForResult(intent, PHOTOHRAPH);
			}
		} else {
			Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
			intent.putExtra(MediaStore.EXTRA_OUTPUT, PicoocFileUtils.getUriForFile(this, new File(Environment.getExternalStorageDirectory(), "temp.jpg")));
			startActivityForResult(intent, PHOTOHRAPH);
		}

	}

	/**
	 * 选择相册 获取相片
	 */
	@Override
	public void selectFromPhone() {
		// Storage permission uses request code 4, whose grant in onRequestPermissionsResult opens
		// the same gallery pick.
		if (Build.VERSION.SDK_INT >= 23) {
			if (!PermissionUtil.checkPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
				PermissionUtil.requestPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE, 4);
				return;
			} else {
				Intent intent = new Intent(Intent.ACTION_PICK, null);
				intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
						IMAGE_UNSPECIFIED);
				startActivityForResult(intent, PHOTOZOOM);
			}
		} else {
			Intent intent = new Intent(Intent.ACTION_PICK, null);
			intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
					IMAGE_UNSPECIFIED);
			startActivityForResult(intent, PHOTOZOOM);
		}
	}

	/**
	 * 选择生日
	 */

	@Override
	public void selectDate(String datetime) {
		// Converts the picker's date twice; for example 2020年03月05日 shows as 2020.03.05 and is
		// stored as 20200305.
		String dateTime = DateUtils.changeOldTimeStringToNewTimeString(datetime,"yyyy年MM月dd日","yyyy.MM.dd");
		birthday.setText(dateTime);
		birthdayString = DateUtils.changeOldTimeStringToNewTimeString(datetime,"yyyy年MM月dd日","yyyyMMdd");
		cacheRole.setBirthday(birthdayString);
		confirmBtn.setEnabled(true);
		// A date under three years old opens the baby popup right away, besides the same check
		// made again on confirm.
		if (DateUtils.getAge(birthdayString,"yyyyMMdd") < 3){
			if(!userEntity.isBabyCreate()) {
				ElneriaToast.showBlackToast(this, getString(R.string.baby_create_notvip_info));
			}else {
				StatisticsManager.statistics((ElneriaApplication) getApplication()  ,
						230000, 230008,1,"");
				popupWindowUtil.createBadyPopupWindow(getString(R.string.create_baby_title), datetime,new BabyPopwinConfirm(), new BabyPopwinCancel());
			}
		}
	}

	/**
	 * 选择身高
	 */
	@Override
	public void selectHeight(String heitht) {
		// For example "170" shows as "170 cm" and sets heightFloat to 170.0; parseFloat throws if
		// the picker sends text that is not a number.
		height.setText(heitht + " " + "cm");
		heightFloat = Float.parseFloat(heitht);
		confirmBtn.setEnabled(true);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Returning false while the baby popup is showing stops touches from reaching the screen's
		// views.
		if(popupWindowUtil.getPopupWindowCreateBady() != null && popupWindowUtil.getPopupWindowCreateBady().isShowing()){
			return false;
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Without a network it only shows a toast and falls back to default key handling; with a
		// network, back is swallowed while the baby popup is visible.
		if (!HttpUtils.isNetworkConnected(this)) {
			ElneriaToast.showToast(this,
					getString(R.string.toast_no_network));
			return super.onKeyDown(keyCode, event);
		} else {
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				if (popupWindowUtil.getPopupWindowCreateBady() != null && popupWindowUtil.getPopupWindowCreateBady().isShowing()) {
					return true;
				}else {
					return super.onKeyDown(keyCode, event);
				}
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Shows msg.obj as a toast for what == 1 and ignores every other message.
	 */
	private class myHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 1:
					ElneriaToast.showToast(AddUsersAct.this, msg.obj.toString());
					break;

				default:
					break;
			}
		}
	}

	/**
	 * 弹出确认对框
	 * @param sex
	 */
	private void handlerSubmitUserInfoDialog(String sex) {
		dialogFactory = null;
		if (dialogFactory == null) {
			dialogFactory = new DialogFactory(this);
		}
		// The localized sex word is placed into the message, and its first occurrence is coloured
		// brown; for example, a word at index 5 of length 1 gets a span from 5 to 6.
		String message = getString(R.string.write_dialog_content, sex);
		SpannableString sb = new SpannableString(message);
		int start = message.indexOf(sex);
		int end = start + sex.length();
		sb.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.dialog_text_brown_color)), start, end,
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		String negative = getString(R.string.write_dialog_true);
		String positive = getString(R.string.write_dialog_false);
		dialogFactory
				.createModelMaxTwoLineTextDialog(R.layout.dialog_model_max_two_line_text, sb, positive, negative);
		// The negative button only closes the dialog and leaves the form as it was.
		dialogFactory.setNegativeButton(new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		// Copies the validated form into cacheRole. With a cropped avatar it uploads the file
		// first, and httpHandler's upload_file branch then calls updateRoleMessageToServer;
		// without one it sends the role directly.
		dialogFactory.setPositiveButton(new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				cacheRole.setName(nicStr);
				cacheRole.setSex(sexGroup.getCheckedRadioButtonId() ==  R.id.sex_male ? 1 : 0);

				cacheRole.setBirthday(birthdayString);
				cacheRole.setHeight(heightFloat);
				cacheRole.setTime(System.currentTimeMillis());
				cacheRole.setIs_athlete(false);
				if (!TextUtils.isEmpty(headPath)) {
					showLoading();
					File fileName = new File(headPath);
					HttpUtils.uploadFile(AddUsersAct.this, app
							.getCurrentUser().getUser_id(), fileName, httpHandler);
				} else {
					updateRoleMessageToServer();
				}

			}
		});
		dialogFactory.show();
	}
	/**
	 * 关闭
	 */
	private void closeDialog(){
		if (dialogFactory != null && dialogFactory.isShowing()) {
			dialogFactory.dismiss();
			dialogFactory = null;
		}

	}

	/**
	 * 写入服务器角色信息
	 */
	private void updateRoleMessageToServer() {
		// Sends the role fields as request "upload_role" (version 3.0), and the reply comes back
		// to httpHandler's upload_role branch. The name is read again from the text field, not
		// from nicStr.
		showLoading();
		RequestEntity entity = new RequestEntity("upload_role", "3.0");
		entity.setMethodJava("role/uploadRole");
		entity.addParam("user_id", app.getUser_id());
		entity.addParam("role_name", nick_name.getText().toString());
		// Converts centimetres to metres, so 170 becomes 1.7.
		entity.addParam("height", heightFloat / 100f);
		entity.addParam("sex", checksexID);
		entity.addParam("birthday", cacheRole.getBirthday());
		entity.addParam("head_portrait_url", headurl);
		entity.addParam("is_athlete", 0);
		entity.addParam("goal_fat", 0);
		entity.addParam("goal_weight", 0);
		entity.addParam("virtualRole", cacheRole.getVirtual());
		// A role whose virtual value is 2 sends its own baby weight unit; any other role sends the
		// account's weight unit.
		if (cacheRole.getVirtual() == 2) {
			entity.addParam("babyWeightUnit", cacheRole.getBabyWeightUnit());
		} else {
			entity.addParam("babyWeightUnit", AppUtil.getApp(this).getCurrentUser().getWeightUnit());
		}
		HttpUtils.getJson(this, entity, httpHandler);
	}

	/**
	 * Finishes after the data claim has been reassigned. For a local-match launch it first saves
	 * the new role id under "assignRole", and value 1 keyed by that id, in shared preferences.
	 */
	private void OverClaim() {
		if(isFromLocalMatch) {
			SharedPreferenceUtils.putValue(this, "local_match_assign_notify_role", "assignRole", cacheRole.getRole_id());
			SharedPreferenceUtils.putValue(this, "local_match_assign_notify_type", String.valueOf(cacheRole.getRole_id()), 1);
		}
		setResult(CREATEROLESUCCESS,new Intent());
		finish();
		overridePendingTransition(R.anim.activity_dwon,
				R.anim.dialog_exit);
		ChangeRoleEntity changeRole = new ChangeRoleEntity();
		changeRole.setRole(cacheRole);
		DynamicDataChange.getInstance().notifyDataChange(changeRole);
		dissMissLoading();
	}

	@SuppressLint("HandlerLeak")
	protected Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
				case 33:
				case -1:
					OverClaim();
					break;
				case -2:
					OverClaim();
					break;
				case -3:
					break;

			}

		};
	};

	/**
	 * Closes the baby popup and reopens the date picker at the current birthday, so the user can
	 * choose an older date instead.
	 */
	class BabyPopwinCancel implements View.OnClickListener{
		@Override
		public void onClick(View view) {
			StatisticsManager.statistics((ElneriaApplication) getApplication()  ,
					230000, 230010,1,"");
			popupWindowUtil.dismissCreateBabyPopwin();
			if (birthdayString == null || birthdayString.equals("")) {
				popWindow.getDatePopupWindow(canCreateBaby ? 1 : 2, cacheRole.getBirthday());
			}else {
				popWindow.getDatePopupWindow(canCreateBaby ? 1 : 2, birthdayString);
			}
		}
	}

	/**
	 * Needs a network. It then opens CommonDialogAct with type 8 and passes cacheRole with the
	 * trimmed name; the sex and the selectSex flag are set only when a sex is checked.
	 */
	class BabyPopwinConfirm implements View.OnClickListener{
		@Override
		public void onClick(View view) {
			if (!HttpUtils.isNetworkConnected(AddUsersAct.this)) {
				ElneriaToast.showToast(AddUsersAct.this,
						getString(R.string.toast_no_network));
			} else {
				StatisticsManager.statistics((ElneriaApplication) getApplication()  ,
						230000, 230009,1,"");
				cacheRole.setName(nick_name.getText().toString().trim());
				Intent intent = new Intent(AddUsersAct.this, CommonDialogAct.class);
				intent.putExtra("type", 8);
				intent.putExtra("title", getString(R.string.baby_protocol_title));
				intent.putExtra("jumpType", 1);
				if(sexGroup.getCheckedRadioButtonId() > 0){
					cacheRole.setSex(sexGroup.getCheckedRadioButtonId() ==  R.id.sex_male ? 1 : 0);
					intent.putExtra("selectSex",true);
				}
				intent.putExtra("cacheRole", cacheRole);
				startActivity(intent);
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Returns early when the user cancels, before any branch runs.
		if (resultCode == NONE)
			return;
		// The camera result carries no data intent, since the photo was written to temp.jpg, so
		// this branch must run before the null-data return below.
		if (requestCode == PHOTOHRAPH) {
			// 设置文件保存路径这里放在跟目录下
			File picture = new File(Environment.getExternalStorageDirectory()
					+ "/temp.jpg");
			ModUtils.startPhotoZoom(this, PicoocFileUtils.getUriForFile(this, picture), 250);
		}

		if (data == null) {
			return;
		}

		// The gallery URI is sent to cropping at size 250, like the camera photo.
		if (requestCode == PHOTOZOOM) {
			Uri uri = data.getData();
			ModUtils.startPhotoZoom(this, uri,250);
		}

		// Each crop writes to the same file URI, so Fresco's memory and disk copies are evicted
		// first; otherwise the old avatar would still be shown.
		if (requestCode == PHOTORESOULT) {
			Uri uri = Uri.parse("file:///" + ModUtils.cacheHeadPath);
			clearHeadCache(uri);
			user_header_image.setImageURI(uri);
			// A non-empty headPath makes the confirm step upload this file before the role.
			headPath = ModUtils.cacheHeadPath;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		// Codes 4, 3 and 7 resume the gallery pick, the camera and the photo popup. On denial, a
		// settings dialog is shown only when the system would not show a rationale, which after a
		// denial means the user chose not to be asked again.
		switch (requestCode) {
		// 相册权限
			case 4:
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					Intent intent = new Intent(Intent.ACTION_PICK, null);
					intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,IMAGE_UNSPECIFIED);
					startActivityForResult(intent,PHOTOZOOM);
				} else {
					if (!ActivityCompat.shouldShowRequestPermissionRationale(AddUsersAct.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
						DialogFactory.showPermissionDialog(AddUsersAct.this, getString(R.string.permission_storage),
								Manifest.permission.WRITE_EXTERNAL_STORAGE,4,false);
					}
				}
				break;
		// 拍照权限
			case 3:
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
					intent.putExtra(MediaStore.EXTRA_OUTPUT, PicoocFileUtils.getUriForFile(this, new File(Environment.getExternalStorageDirectory(), "temp.jpg")));
					startActivityForResult(intent, PHOTOHRAPH);
				} else {
					if (!ActivityCompat.shouldShowRequestPermissionRationale(AddUsersAct.this, Manifest.permission.CAMERA)) {
						DialogFactory.showPermissionDialog(AddUsersAct.this,getString(R.string.permission_take_photo),Manifest.permission.CAMERA,3,false);
					}
				}
				break;
			case 7:
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					popWindow.getPopupWindowPhoto(1,mBody.getDrawingCache(),maskView);
				} else {
					if (!ActivityCompat.shouldShowRequestPermissionRationale(AddUsersAct.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
						DialogFactory.showPermissionDialog(AddUsersAct.this, getString(R.string.permission_storage), Manifest.permission.WRITE_EXTERNAL_STORAGE,1,true);
					}
				}
				break;
			default:
				break;
		}
	}

	/**
	 * 清理头像缓存
	 */
	private void clearHeadCache(Uri uri) {
		// Removes the entry for this URI from both Fresco caches, so the next load reads the file
		// again.
		ImagePipeline imagePipeline = Fresco.getImagePipeline();
		imagePipeline.evictFromMemoryCache(uri);
		imagePipeline.evictFromDiskCache(uri);
	}

	/**
	 * 网络请求回调
	 */
	private JsonHttpResponseHandler httpHandler = new JsonHttpResponseHandler() {
		// Posts to the main looper with a 1 ms delay so that dismissing the loader and the toast
		// run on the UI thread; any exception there is ignored.
		public void onFailure(Throwable arg0, String arg1) {
			ElneriaLog.i("add", "失败了2:" + arg1);
			new Handler(getMainLooper()).postDelayed(new Runnable() {
				public void run() {
					try {
						dissMissLoading();
						ElneriaToast.showToast(AddUsersAct.this, arg1);
					} catch (Exception e) {
					}
				}
			}, 1);
		}

		// Shows the server's message and records a failed CreateRole analytics event with the role
		// fields zeroed or empty.
		public void onFailure(Throwable arg0, JSONObject arg1) {
			ElneriaLog.i("add", "失败了1:" + arg1);
			try {
				dissMissLoading();
				ResponseEntity entity = new ResponseEntity(arg1);
				ElneriaToast.showToast(AddUsersAct.this, entity.getMessage());
				JSONObject jsonObject = new JSONObject();
				jsonObject.put("is_first_create", false);
				jsonObject.put("result", false);
				jsonObject.put("error_code", entity.getResultCodeInt());
				jsonObject.put("reason_of_failure", entity.getMessage());
				jsonObject.put("role_id", 0);
				jsonObject.put("role_nickname","");
				jsonObject.put("role_sex", "");
				jsonObject.put("role_race", "");
				jsonObject.put("role_birthday", 0);
				jsonObject.put("role_age", 0);
				jsonObject.put("role_height", 0);
				jsonObject.put("age_characteristic", 0);
				SensorsDataAPI.sharedInstance().track("CreateRole", jsonObject);
			} catch (Exception e) {
			}
		}

		// Branches on the request's method name, since the avatar upload and the role upload share
		// this handler.
		public void onSuccess(int statusCode, JSONObject response) {
			ResponseEntity entity = new ResponseEntity(response);
			ElneriaLog.i("add", "成功了:" + entity.toString());
			String method = entity.getMethod();
			if (method.equals("upload_file")) {
				try {
					// If parsing fails, the loader is dismissed but the role upload below still
					// runs, with headurl unchanged.
					headurl = entity.getResp().getString("file_url");
					// 存储头像地址
					cacheRole.setHead_portrait_url(headurl.trim());
				} catch (JSONException e) {
					e.printStackTrace();
					dissMissLoading();
				}
				updateRoleMessageToServer();
			}

			if (method.equals("upload_role")) {
				try {
					ElneriaToast.showBlackToast(AddUsersAct.this, "添加成功");
					JSONObject json = entity.getResp();
					// The role id and server time come from the response; the role is then
					// inserted locally, and only a positive row id continues the flow.
					cacheRole.setRole_id(json.getLong("role_id"));
					cacheRole.setServer_time(json.getLong("server_time"));
					cacheRole.setMaximum_weighing_time(5);
					cacheRole.setRealBirthday(cacheRole.getBirthday());
					long Roleid = OperationDB_Role.insertRoleDB(AddUsersAct.this,
							cacheRole);

					if (Roleid > 0) {

						MainTabActivity.setS3OrS3LiteNotify(getApplicationContext(),
								app.getUser_id());
						// Fetches type-7 tips only when the account has a Wi-Fi record.
						if (OperationDB_Latin_record.hasWifi(AddUsersAct.this,
								app.getUser_id())) {
							DynTipUtils.getInstance().getTips(AddUsersAct.this,7);
						}
						// 判断是否s3跳过来的新增，
						if (getIntent().getBooleanExtra(ISFROMS3, false)) {
							DataClaimEntitiy entitiy = OperationDB
									.selectDataClaimByLocalId(AddUsersAct.this, app
											.getCurrentRole().getRole_id(),
											local_id);
							if (entitiy == null) {
								setResult(CREATEROLESUCCESS);
								finish();
								overridePendingTransition(R.anim.activity_dwon,
										R.anim.dialog_exit);
								return;
							}
							// Moves the claim to the new role; the controller's reply comes to
							// mHandler, which calls OverClaim, so the loader stays up until then.
							entitiy.setRole_id(Roleid);
							entitiy.setTimeLineId(timeLine_id);
							DynamicController controller = new DynamicController(
									AddUsersAct.this, mHandler, null);
							entitiy.setToOtherRole(true);
							controller.updateDataClaim(entitiy, -3,
									timeLine_id, dyn_type,true);
						} else {
							dissMissLoading();
							// 注册新增角色通知
							ChangeRoleEntity changeRole = new ChangeRoleEntity();
							changeRole.setRole(cacheRole);
							DynamicDataChange.getInstance().notifyDataChange(
									changeRole);
							setResult(CREATEROLESUCCESS);
							finish();
							overridePendingTransition(R.anim.activity_dwon,
									R.anim.dialog_exit);
						}

						// The success event runs after either path; role_birthday becomes a
						// number, so 20200305 is sent as 20200305.
						JSONObject jsonObject = new JSONObject();
						jsonObject.put("is_first_create", false);
						jsonObject.put("result", true);
						jsonObject.put("error_code", 0);
						jsonObject.put("reason_of_failure", "");
						jsonObject.put("role_id", cacheRole.getRole_id());
						jsonObject.put("role_nickname",cacheRole.getName());
						jsonObject.put("role_sex", cacheRole.getSexEx());
						jsonObject.put("role_race", SuperPropertiesUtils.getCurrentRoleRace(cacheRole));
						jsonObject.put("role_birthday", Long.parseLong(birthdayString));
						jsonObject.put("role_age", cacheRole.getAge());
						jsonObject.put("role_height", cacheRole.getHeight());
						jsonObject.put("age_characteristic", SuperPropertiesUtils.getAgeCharacteristic(cacheRole));
						SensorsDataAPI.sharedInstance().track("CreateRole", jsonObject);
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	};
	/**
	 * Replaces the current role's type-5 timeline entry: it deletes the existing ones and builds
	 * an entry dated today in yyyyMMdd. It then updates if any type-5 row is still counted, and
	 * inserts otherwise.
	 */
	private void addTips() {
		OperationDB.deleteTimeLineByRoleIdAndType(this, app
				.getCurrentRole().getRole_id(), 5);
		TimeLineEntity lineEntity = new TimeLineEntity();
		lineEntity.setRole_id(app.getCurrentRole().getRole_id());
		long currentTime = System.currentTimeMillis();
		lineEntity.setLocal_time(currentTime);
		lineEntity.setDate(DateUtils.changeTimeStampToFormatTime(
				currentTime, "yyyyMMdd"));
		lineEntity.setType(5);
		if (OperationDB.getTimeLineCountByType(this, lineEntity.getRole_id(),
				5) > 0) {
			OperationDB.updateTimeLineIndex(this, lineEntity);
		} else {
			OperationDB.insertTimeLineIndexDB(this, lineEntity);
		}
	}
	/**
	 * Hides the keyboard only when the window's softInputMode is 0 and a view has focus; flag 2 is
	 * HIDE_NOT_ALWAYS, and any exception is ignored.
	 */
	public void dismissKeyboard() {
		try {
			if ((getWindow().getAttributes().softInputMode == 0)
					&& (getCurrentFocus() != null))
				this.imm.hideSoftInputFromWindow(
						getCurrentFocus().getApplicationWindowToken(), 2);
		} catch (Exception e) {
		}
	}
	@Override
	public void finish() {
		super.finish();
		this.overridePendingTransition(R.anim.activity_dwon,
				R.anim.dialog_exit);
	}
}
