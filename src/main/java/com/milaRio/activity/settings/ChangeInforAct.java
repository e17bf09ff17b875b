/*
 * Lets the user view and edit the current role's profile: avatar, nickname, birthday and height.
 * Edits go into cacheRole, which is built from the application's current role, and are sent
 * through WriteInfoController. The controller's replies arrive as messages on MyHandler, and only
 * the success message writes cacheRole to the database and makes it the current role. A new avatar
 * goes from the camera or gallery through ModUtils.startPhotoZoom to an upload whose callback
 * stores the returned URL on cacheRole and then starts the same server update. On Android 6.0 and
 * later, runtime permission requests gate the photo popup, the camera and the gallery.
 */
package com.milaRio.activity.settings;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.core.ImagePipeline;
import com.hyphenate.helpdesk.easeui.util.PicoocFileUtils;
import com.elneria.v2.arithmetic.ReportDirect;
import com.milaRio.R;
import com.milaRio.activity.base.ElneriaActivity;
import com.milaRio.app.ElneriaApplication;
import com.milaRio.commonlibrary.log.ElneriaLog;
import com.milaRio.commonlibrary.util.DateUtils;
import com.milaRio.commonlibrary.util.PermissionUtil;
import com.milaRio.commonlibrary.util.ElneriaToast;
import com.milaRio.controller.BaseController;
import com.milaRio.controller.WriteInfoController;
import com.milaRio.db.OperationDB_Role;
import com.milaRio.internet.core.AliYunUploadFiles;
import com.milaRio.internet.core.ElneriaAliYunUploadCallBack;
import com.milaRio.model.login.RoleEntity;
import com.milaRio.observable.dynamic.DynamicDataChange;
import com.milaRio.statistics.StatisticsManager;
import com.milaRio.utils.ModUtils;
import com.milaRio.utils.SharedPreferenceUtils;
import com.milaRio.widget.dialog.DialogFactory;
import com.milaRio.widget.dialog.PopwindowUtils;

import java.io.File;
import java.lang.ref.WeakReference;

/**
 * Also serves as the popup's selection listener, so photo, date and height choices made in
 * PopwindowUtils come back through takePoto, selectFromPhone, selectDate and selectHeight.
 */
public class ChangeInforAct extends ElneriaActivity implements PopwindowUtils.selectListener, View.OnClickListener {
	private TextView backImageView;
	private TextView titleText;
	private SimpleDraweeView imageView = null;
	private TextView accountTextView;
	private TextView nicName;
	private TextView birthday;
	private TextView height;
	private TextView phone;
	private TextView sexText;
	/**
	 * NONE equals the platform's cancelled result code 0, so a cancelled screen makes
	 * onActivityResult return early. The other three are request codes: PHOTOHRAPH for a camera
	 * shot, PHOTOZOOM for a gallery pick that then goes to cropping, and PHOTORESOULT for the
	 * cropped result.
	 */
	public static final int NONE = 0;
	public static final int PHOTOHRAPH = 1;// 拍照
	public static final int PHOTOZOOM = 2; // 缩放
	public static final int PHOTORESOULT = 3;// 结果
	public static final String IMAGE_UNSPECIFIED = "image/*";
	/**
	 * 头部图片路径
	 */
	private String headPath = "";
	/**
	 * Working role that every edit changes first. It replaces the application's current role only
	 * after the server confirms, so comparing it with app.getCurrentRole() shows which fields
	 * changed.
	 */
	private RoleEntity cacheRole;
	private ElneriaApplication app;
	private MyHandler handler;
	private BaseController controller;
	/**
	 * The Aliyn upload.
	 */
	private AliYunUploadFiles aliYun;
	private PopwindowUtils popWindow;
	/**
	 * Set by the upload callback. A non-null value means the avatar changed on this screen, which
	 * makes updateRoleSucceed set result 3001.
	 */
	private String headUrlBack = null;
	private RelativeLayout nickLayout;
	private RelativeLayout birthdayLayout;
	private RelativeLayout heightLayout;
	private RelativeLayout phoneLayout;
	private RelativeLayout head_layout;
	//虚线的添加
	private View dateLine;
	private View babyDateLine;
	private DialogFactory dialogFactory;
	
	/**
	 * A successful upload goes straight into the profile update, so the loading dialog shown
	 * before the upload stays up until MyHandler dismisses it. A failure has to dismiss the dialog
	 * here, because no controller message will follow.
	 */
	private ElneriaAliYunUploadCallBack elneriaCallBack = new ElneriaAliYunUploadCallBack() {

		public void onSuccess(PutObjectRequest request, PutObjectResult result,
		                      String requestId, final String callBack) {
			headUrlBack = callBack;
			cacheRole.setHead_portrait_url(headUrlBack);
			updateRoleMessageToServer();//更新用户信息
			Log.i("elneriaCallBack","reqestid="+requestId+"----backUrl="+callBack);
		}

		public void onFailured(PutObjectRequest request,
		                       ClientException clientException,
		                       ServiceException serviceException, String requestId) {
			// Logs the client error message if there is one, otherwise the service error message
			// after a dash prefix.
			ElneriaLog.i("elneriaError", clientException != null ? clientException.getMessage() : "-----" + (serviceException != null ? serviceException.getMessage() : ""));
			ElneriaToast.showToast(ChangeInforAct.this, getString(R.string.request_failed));
			// 图片上传失败，关闭加载框
			dissMissLoading();
		}
	};

	/**
	 * Holds the activity weakly, so a message delivered after the activity is gone is dropped
	 * instead of reaching a destroyed screen.
	 */
	private static class MyHandler extends Handler {
		WeakReference<ChangeInforAct> ref;

		MyHandler(ChangeInforAct act) {
			ref = new WeakReference<ChangeInforAct>(act);
		}

		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (ref == null || ref.get() == null) {
				return;
			}
			ref.get().dissMissLoading();
			// Every message closes the loading dialog first, whatever its code. Codes 4107 and
			// 4113 show the text in msg.obj, and only 4110 commits the edit through
			// updateRoleSucceed.
			switch (msg.what) {
				case 4107:
					ref.get().showMessage(msg.obj.toString());
					break;
				case 4110:
					ref.get().updateRoleSucceed();
					break;
				case 4113:
					ref.get().showMessage(msg.obj.toString());
					break;
				default:
					break;
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.win_change_infor);
		// The order matters: initData must run first because initViews reads cacheRole and app,
		// and initEvents registers the listener on popWindow.
		initData();
		setTitle();
		initViews();
		initEvents();
		initController();
	}

	@Override
	protected void initData() {
		app = (ElneriaApplication) getApplication();
		handler = new MyHandler(this);
		// Results of every avatar upload go to elneriaCallBack.
		aliYun = new AliYunUploadFiles(this, "picoocheadportrait", elneriaCallBack, null);

		// Later code compares cacheRole with app.getCurrentRole() to detect changes, which relies
		// on the two being distinct objects.
		cacheRole = new RoleEntity(app.getCurrentRole());

		popWindow = new PopwindowUtils(this);
	}

	@Override
	protected void setTitle() {
		titleText = (TextView) findViewById(R.id.title_middle);
		titleText.setText(R.string.change_info_title);
		ModUtils.setTypeface(this, titleText, "Regular.otf");
		backImageView = (TextView) findViewById(R.id.title_left);
		backImageView.setBackgroundResource(R.drawable.icon_back_black);
	}

	@Override
	protected void initViews() {
		this.accountTextView = (TextView) findViewById(R.id.account_text);

		this.nicName = (TextView) findViewById(R.id.nick_name);
		this.birthday = (TextView) findViewById(R.id.birthday_text);
		this.height = (TextView) findViewById(R.id.height_text);
		this.phone = (TextView) findViewById(R.id.phone_text1);
		this.sexText = (TextView) findViewById(R.id.sex_name);

		ModUtils.setTypeface(this, nicName,"Medium.otf");
		ModUtils.setTypeface(this, birthday,"Medium.otf");
		ModUtils.setTypeface(this, height,"Medium.otf");
		ModUtils.setTypeface(this, phone,"Medium.otf");

		this.nickLayout = (RelativeLayout) findViewById(R.id.nickname_layout);
		this.birthdayLayout = (RelativeLayout) findViewById(R.id.birthday_layout);
		this.heightLayout = (RelativeLayout) findViewById(R.id.height_layout);
		this.phoneLayout = (RelativeLayout) findViewById(R.id.phone_layout);
		this.head_layout = (RelativeLayout) findViewById(R.id.head_layout);
		head_layout.setOnClickListener(this);
		// A positive remote user id shows the remark name, the account line and the phone row; the
		// phone text is set only when non-empty. Otherwise the role's own name is shown.
		if (cacheRole.getRemote_user_id() > 0) {
			this.nicName.setText(cacheRole.getRemark_name());
			this.accountTextView.setVisibility(View.VISIBLE);
			this.phoneLayout.setVisibility(View.VISIBLE);
			if (!TextUtils.isEmpty(cacheRole.getPhone_no())) {
				this.phone.setText(cacheRole.getPhone_no());
			}
		} else {
			this.nicName.setText(cacheRole.getName());
		}
		imageView = (SimpleDraweeView) findViewById(R.id.user_header_image);

		ElneriaLog.i("userhead2","--------------getHead_portrait_url=="+app.getCurrentRole().getHead_portrait_url());

		String head_photo = app.getCurrentRole().getHead_portrait_url();

		if (!TextUtils.isEmpty(head_photo)) {
			initImageView(true);
			imageView.setImageURI(Uri.parse(head_photo));
		} else {
			initImageView(true);
			if (app.getCurrentRole().getSex() == 1){
				imageView.setImageURI(Uri.parse(
						"res:///" + R.drawable.male_default_headportrait));
			}else {
				imageView.setImageURI(Uri.parse(
						"res:///" + R.drawable.female_default_headportrait));
			}
		}
		if (cacheRole.getSex() == 1){
			sexText.setText(R.string.nan);
		}else{
			sexText.setText(R.string.nv);
		}
		// For example, 19900102 becomes 1990.01.02 on the first try. A stored 1990-01-02 makes the
		// first parse return an empty string, which triggers the second format.
		String afterTime =DateUtils.changeOldTimeStringToNewTimeString(cacheRole.getBirthday(), "yyyyMMdd", "yyyy.MM.dd");
		if("".equals(afterTime)){//生日可能是另一种格式，在此做兼容处理
			afterTime =DateUtils.changeOldTimeStringToNewTimeString(cacheRole.getBirthday(), "yyyy-MM-dd", "yyyy.MM.dd");
		}
		birthday.setText(afterTime);
		// The (int) cast drops any fraction before the cm suffix is added.
		height.setText((int) cacheRole.getHeight() + "cm");
		//关注信息
		if (cacheRole.getRemote_user_id() > 0 && cacheRole.getRole_id() != app.getCurrentUser().getRole_id()) {
			findViewById(R.id.user_attion).setVisibility(View.VISIBLE);
		}
		dateLine = findViewById(R.id.date_line);
		babyDateLine = findViewById(R.id.baby_date_line);
		disposeRoleShow();
	}

	/**
	 * 宝宝账号的时候
	 * 界面的显示隐藏控制
	 */
	private void disposeRoleShow() {

		// Baby roles swap the divider line and hide the height row; onClick also ignores birthday
		// taps for them.
		if (cacheRole.isBaby()){
			dateLine.setVisibility(View.GONE);
			babyDateLine.setVisibility(View.VISIBLE);
			heightLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Every caller passes true, making the avatar a circle. It is reapplied before each new image
	 * is set.
	 */
	private void initImageView(boolean isRound) {
		RoundingParams roundingParams = new RoundingParams();
		roundingParams.setRoundAsCircle(isRound);
		imageView.getHierarchy().setRoundingParams(roundingParams);
	}

	@Override
	protected void initEvents() {
		backImageView.setOnClickListener(this);
		imageView.setOnClickListener(this);
		popWindow.setOnSelectHeitListener(this);
		this.nickLayout.setOnClickListener(this);
		this.birthdayLayout.setOnClickListener(this);
		this.heightLayout.setOnClickListener(this);
	}

	@Override
	protected void initController() {
		controller = new WriteInfoController(this, handler);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		((ElneriaApplication) getApplication()).removeActivity(this);
		ModUtils.fixInputMethodManagerLeak(this);
	}

	@Override
	public void onClick(View v) {
		// Rapid repeat taps are dropped before any branch runs.
		if (ModUtils.isFastDoubleClick()) {
			return;
		}
		switch (v.getId()) {
			case R.id.title_left:
				StatisticsManager.statistics(
						(ElneriaApplication) getApplicationContext(),
						70100, 70101, 1, "");
				onBackPressed();
				break;
			case R.id.head_layout:
			case R.id.user_header_image:
				StatisticsManager.statistics(
						(ElneriaApplication) getApplicationContext(),
						70100, 70102, 1, "");
				// A tap on the avatar goes through the storage permission check before the photo
				// popup opens.
				handlerPermission();
				break;
			case R.id.nickname_layout:
				Intent intent = new Intent(this, ModifyNickNameActivity.class);
				intent.putExtra("nickname", nicName.getText().toString());
				// Request code 101 returns the edited nickname, which onActivityResult handles.
				startActivityForResult(intent, 101);
				break;
			case R.id.birthday_layout:
				StatisticsManager.statistics(
						(ElneriaApplication) getApplicationContext(),
						70100, 70105, 1, "");
				// Baby roles cannot edit the birthday. This return comes after the statistics
				// event has already been recorded.
				if (cacheRole.isBaby()){
					return;
				}
				// The picker type depends on age: age 2 selects type 3, while age 30 keeps type 2.
				int type = 2;
				if (cacheRole.getAge() < 3 ){
					//年月日
					type = 3;
				}
				popWindow.getDatePopupWindow(type,cacheRole.getBirthday());
				break;
			case R.id.height_layout:
			case R.id.height_text:
				StatisticsManager.statistics(
						(ElneriaApplication) getApplicationContext(),
						70100, 70106, 1, "");
				// Sex comes from the current role, and the starting height comes from cacheRole.
				popWindow.getPopupWindowHeight(1, app.getCurrentRole().getSex(),null, null, cacheRole.getHeight());
				break;
			default:
				break;
		}
	}

	private void showMessage(String text) {
		ElneriaToast.showToast(getApplicationContext(), text);
	}

	/**
	 * 更新用户信息成功
	 */
	private void updateRoleSucceed() {
		// Role info rows are inserted only when a fat goal exists and height, birthday or goal
		// weight differ from the current role. This comparison must run before setCurrentRole
		// below replaces that role.
		if (cacheRole.getGoal_fat() > 0) {

			if (cacheRole.getHeight() != app.getCurrentRole().getHeight()
					|| !cacheRole.getBirthday().equals(app.getCurrentRole().getBirthday())
					|| cacheRole.getGoal_weight() != app.getCurrentRole().getGoal_weight()) {
				OperationDB_Role.insertToRoleInfos(this, cacheRole);
			}
		}
		OperationDB_Role.updateRoleDB(this, cacheRole);
		// A changed birthday clears the local weight detail cache files. The check still compares
		// against the old current role.
		if(!cacheRole.getBirthday().equals(app.getCurrentRole().getBirthday())){
			SharedPreferenceUtils.clearLocalWeightDetailCacheFiles(this);
		}
		height.setText((int) cacheRole.getHeight() + "cm");
		String afterTime =DateUtils.changeOldTimeStringToNewTimeString(cacheRole.getBirthday(), "yyyyMMdd", "yyyy.MM.dd");
		if("".equals(afterTime)){//生日可能是另一种格式，在此做兼容处理
			afterTime =DateUtils.changeOldTimeStringToNewTimeString(cacheRole.getBirthday(), "yyyy-MM-dd", "yyyy.MM.dd");
		}
		birthday.setText(afterTime);
		// cacheRole becomes the current role only here, after the server has reported success.
		app.setCurrentRole(cacheRole);
		// Result 3001 tells the calling screen that the avatar changed.
		if (headUrlBack != null)
			ChangeInforAct.this.setResult(3001);
		// Other screens learn of the change through DynamicDataChange with code 42 and through a
		// broadcast that carries the role id.
		DynamicDataChange.getInstance().notifyDataChange(Integer.valueOf(42));
		Intent intent = new Intent();
		intent.putExtra("CURRENT_ROLE_ID", cacheRole.getRole_id());
		intent.setAction("com.elneria.setting.updateRoleMessage");
		sendBroadcast(intent);
	}

	private void updateRoleMessageToServer() {
		// A new goal weight stamps its change time and sets the target as goal minus today's
		// weight; for example, a goal of 60 with today's weight of 65 gives -5.
		if (cacheRole.getGoal_weight() != app.getCurrentRole().getGoal_weight()) {
			cacheRole.setChange_goal_weight_time(System.currentTimeMillis());
			cacheRole.setWeight_change_target(cacheRole.getGoal_weight() - app.getTodayBody().getWeight());
			long lastTime = app.getTodayBody().getTime();
			long newTime = System.currentTimeMillis();
			// The fat goal is recomputed only when today's body record is 0 days old or newer,
			// taking index 1 of the array from ReportDirect. Otherwise it is reset to 0, which
			// also skips the info-row insert in updateRoleSucceed.
			if (DateUtils.getHowManyDaysBetweenNewTimeStampAndOldTimeStamp(newTime, lastTime) <= 0) {
				float[] recFatValue = ReportDirect.GetIdealFatArray(cacheRole, app.getTodayBody());
				cacheRole.setGoal_fat(recFatValue[1]);
			} else {
				cacheRole.setGoal_fat(0);
			}
		}
		// The role's time is refreshed only when height, birthday or goal weight change; a
		// nickname or avatar change alone leaves it as is.
		if (cacheRole.getHeight() != app.getCurrentRole().getHeight()
				|| !cacheRole.getBirthday().equals(app.getCurrentRole().getBirthday())
				|| cacheRole.getGoal_weight() != app.getCurrentRole().getGoal_weight()) {
			cacheRole.setTime(System.currentTimeMillis());
		}
		// The controller answers through MyHandler, which ends the loading dialog and calls
		// updateRoleSucceed on success.
		if (controller != null)
			((WriteInfoController) controller).updateRole(cacheRole);

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == NONE)
			return;
		// 拍照
		if (requestCode == PHOTOHRAPH) {
			// 设置文件保存路径这里放在跟目录下
			File picture = new File(Environment.getExternalStorageDirectory()
					+ "/temp.jpg");
			// The camera writes to temp.jpg on external storage and sends no data Intent. That is
			// why this branch runs before the null check below.
			Uri uri = PicoocFileUtils.getUriForFile(this, picture);
			ModUtils.startPhotoZoom(this, uri, 250);
		}
		if(data == null)
			return;
		// 读取相册缩放图片
		if (requestCode == PHOTOZOOM) {
			ModUtils.startPhotoZoom(this, data.getData(), 250);
		}
		// 处理结果
		if (requestCode == PHOTORESOULT) {
			initImageView(true);
			// The picture is evicted from Fresco's memory and disk caches before being set, so a
			// file rewritten at the same path is not served from cache.
			Uri mUri = Uri.parse("file:///" + ModUtils.cacheHeadPath);
			clearHeadCache(mUri);
			imageView.setImageURI(mUri);
			headPath = ModUtils.cacheHeadPath;
			// The upload starts only for a non-empty path. The loading dialog stays up until the
			// callback or the handler dismisses it.
			if (!headPath.equals("")) {
				showLoading();
				aliYun.asyncUploadHeadToAliYun(headPath);
			}
		}
		if (requestCode == 101) {
			String newNickName = data.getStringExtra("nickName");
			if (newNickName != null)
				nicName.setText(newNickName);
			// cacheRole is rebuilt from the current role after a nickname edit, which drops any
			// uncommitted changes held in the previous object.
			cacheRole = new RoleEntity(app.getCurrentRole());
		}
		super.onActivityResult(requestCode, resultCode, data);

	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		switch (requestCode) {
			case 7: { //读写文件权限
				// When storage is granted, the photo popup opens. When it is denied and the system
				// no longer shows a rationale, a dialog explains the need for the permission;
				// otherwise the request ends silently.
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					popWindow.getPopupWindowPhoto(1, null, null);
				} else {
					if (!ActivityCompat.shouldShowRequestPermissionRationale(this, "android.permission.WRITE_EXTERNAL_STORAGE")) {
						DialogFactory.showPermissionDialog(this, getString(R.string.permission_storage), "android.permission.WRITE_EXTERNAL_STORAGE", 1, true);
					} else {
						return;
					}
				}
				break;
			}
			case 3: //拍照权限
			{
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					// Performs the same camera launch as takePoto, once the grant arrives.
					Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					Uri uri = PicoocFileUtils.getUriForFile(this, new File(Environment.getExternalStorageDirectory(), "temp.jpg"));
					intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
					startActivityForResult(intent, PHOTOHRAPH);
				} else {
					if (!ActivityCompat.shouldShowRequestPermissionRationale(this, "android.permission.CAMERA")) {
						DialogFactory.showPermissionDialog(this, getString(R.string.permission_take_photo), "android.permission.CAMERA", 3, false);
					} else {
						return;
					}
				}
				break;
			}
			case 4: //选择图片权限
			{
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					// Performs the same gallery pick as selectFromPhone, once the grant arrives.
					Intent intent = new Intent(Intent.ACTION_PICK, null);
					intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, IMAGE_UNSPECIFIED);
					startActivityForResult(intent, PHOTOZOOM);
				} else {
					if (!ActivityCompat.shouldShowRequestPermissionRationale(this, "android.permission.CAMERA")) {
						DialogFactory.showPermissionDialog(this, getString(R.string.permission_take_photo), "android.permission.CAMERA", 4, false);
					} else {
						return;
					}
				}
				break;
			}
			default:
				break;
		}
	}

	private void clearHeadCache(Uri uri) {
		ImagePipeline imagePipeline = Fresco.getImagePipeline();
		imagePipeline.evictFromMemoryCache(uri);
		imagePipeline.evictFromDiskCache(uri);
	}

	@Override
	public void takePoto() {
		// 6.0权限检测
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
			if (!PermissionUtil.checkPermission(this, "android.permission.CAMERA")) {
				PermissionUtil.requestPermission(this, "android.permission.CAMERA", 3);
			} else {
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				Uri uri = PicoocFileUtils.getUriForFile(this, new File(Environment.getExternalStorageDirectory(), "temp.jpg"));
				intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
				startActivityForResult(intent, PHOTOHRAPH);
			}
		} else {
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			Uri uri = PicoocFileUtils.getUriForFile(this, new File(Environment.getExternalStorageDirectory(), "temp.jpg"));
			intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
			startActivityForResult(intent, PHOTOHRAPH);
		}
	}

	@Override
	public void selectFromPhone() {
		// 6.0权限检测
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
			// The gallery path requests the camera permission under code 4, and
			// onRequestPermissionsResult maps that code back to the gallery pick.
			if (!PermissionUtil.checkPermission(this, "android.permission.CAMERA")) {
				PermissionUtil.requestPermission(this, "android.permission.CAMERA", 4);
			} else {
				Intent intent = new Intent(Intent.ACTION_PICK, null);
				intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, IMAGE_UNSPECIFIED);
				startActivityForResult(intent, PHOTOZOOM);
			}
		} else {
			Intent intent = new Intent(Intent.ACTION_PICK, null);
			intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, IMAGE_UNSPECIFIED);
			startActivityForResult(intent, PHOTOZOOM);
		}
	}

	@Override
	public void selectDate(String day) {
		// Popup dates arrive as yyyy年MM月dd日 and are stored as yyyyMMdd; for example, 1990年01月02日
		// becomes 19900102.
		cacheRole.setBirthday(DateUtils.changeOldTimeStringToNewTimeString(day,"yyyy年MM月dd日","yyyyMMdd"));
		showLoading();
		updateRoleMessageToServer();
	}

	@Override
	public void selectHeight(String height) {
		// Integer.parseInt throws on a non-integer string such as 170.5.
		cacheRole.setHeight(Integer.parseInt(height));
		showLoading();
		updateRoleMessageToServer();
	}
	
	private void closeDialog() {
		// The dialog is dismissed and its reference cleared only while it is showing.
		if (dialogFactory != null && dialogFactory.isShowing()) {
			dialogFactory.dismiss();
			dialogFactory = null;
		}
	}

	@Override
	protected void releaseVariable() {
		super.releaseVariable();
		backImageView = null;
		titleText = null;
		imageView = null;
		nicName = null;
		birthday = null;
		height = null;
		cacheRole = null;
		popWindow = null;
		// Clears the application's current role as well as this screen's references. The
		// controller is asked to clearMessage before it is dropped.
		app.setCurrentRole(null);
		app = null;
		headUrlBack = null;
		((WriteInfoController) controller).clearMessage();
		controller = null;
		closeDialog();
	}

	@Override
	protected void releaseImg() {
		super.releaseImg();
	}

	/**
	 * android 6.0权限检测
	 */
	private void handlerPermission() {
		// Only the storage permission, under code 7, is requested here. The camera and gallery
		// check their own permissions after a popup choice.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
			String[] perArray = {"android.permission.WRITE_EXTERNAL_STORAGE"};
			if (!PermissionUtil.checkPermissions(this, perArray)) {
				PermissionUtil.requestPermissions(this, perArray, 7);
			} else {
				popWindow.getPopupWindowPhoto(1, null, null);
			}
		} else {
			popWindow.getPopupWindowPhoto(1, null, null);
		}
	}

}
