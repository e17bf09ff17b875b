/*
 * Lets the user pick a baby's sex and head picture for the RoleEntity passed in as "cacheRole",
 * then forwards the role and picture path to BabyUnitActivity. Tapping a sex icon stores sex and
 * sets canBack. It then slides the sex row out and the head area in. Back or the title's left
 * button clears canBack and plays the reverse, and the animation callbacks set icon visibility and
 * clickability from canBack and sex. Tapping the head checks storage permission and opens a photo
 * popup whose camera and gallery callbacks start activities. onActivityResult routes their results
 * through ModUtils.startPhotoZoom into a fixed cache file shown in moveHead.
 */
package com.milaRio.activity.baby;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.core.ImagePipeline;
import com.milaRio.R;
import com.milaRio.activity.base.ElneriaActivity;
import com.milaRio.animation.AnimationUtils;
import com.milaRio.app.ElneriaApplication;
import com.milaRio.commonlibrary.util.PermissionUtil;
import com.milaRio.commonlibrary.util.ElneriaFileUtils;
import com.milaRio.commonlibrary.util.ElneriaToast;
import com.milaRio.internet.core.HttpUtils;
import com.milaRio.model.login.RoleEntity;
import com.milaRio.statistics.StatisticsManager;
import com.milaRio.utils.ModUtils;
import com.milaRio.widget.dialog.DialogFactory;
import com.milaRio.widget.dialog.PopwindowUtils;

import java.io.File;

/**
 * 选择宝宝头像和性别
 */
public class BabySexAndHeadActivity extends ElneriaActivity implements
		View.OnClickListener,Animation.AnimationListener,PopwindowUtils.selectListener {
	//标题
	private TextView titleImageLeft,middleTextView;
	
	//昵称
	private TextView nickname;
	//性别选择
	private ImageView nv,nan;
	//性别选择后进行移动动画处理的imageView
	private TextView moveSelectedSex;
	//下一步按钮
	private Button next;
	private RelativeLayout babyHeadLayout;
	//添加头像文字描述
	private TextView addHeadText;
	/**
	 * Empty until a PHOTORESOULT result arrives, then cacheHeadPath. While it is empty, a sex tap
	 * shows that sex's default drawable in moveHead. Next passes the value on as the "headPath"
	 * extra, empty or not.
	 */
	private String headPath = "";
	private PopwindowUtils popWindow;
	private RelativeLayout moveHeadLayout;
	private SimpleDraweeView moveHead;
	private LinearLayout sexLayout;
	/**
	 * selectedSexY is the tapped icon's vertical distance from moveHeadLayout, so the head
	 * animation can start or end on that icon.
	 */
	private float sexY,selectedSexY;
	/**
	 * -1 until a sex icon is tapped, then 1 for nan and 0 for nv. The animation callbacks treat
	 * any value other than 1 like 0.
	 */
	private int sex = -1;
	
	/**
	 * True while the head area is shown after a sex tap. startAnimation and both animation
	 * callbacks branch on it, so it must be changed before startAnimation is called.
	 */
	private boolean canBack = false;
	
	// 请求码--返回码
	public static final int NONE = 0;
	// 拍照
	public static final int PHOTOHRAPH = 1;
	// 缩放
	public static final int PHOTOZOOM = 2;
	// 结果
	public static final int PHOTORESOULT = 3;
	/**
	 * MIME type for the gallery pick intent, matching any image type.
	 */
	public static final String IMAGE_UNSPECIFIED = "image/*";
	
	/**
	 * Length passed to every translate and alpha animation in startAnimation.
	 */
	private static final int DURATION = 700;//动画效果时长
	
	/**
	 * Taken from the "cacheRole" extra; initViews dereferences it at once, so the starting intent
	 * must supply it. Its sex is overwritten when Next is tapped.
	 */
	private RoleEntity cacheRole;
	/**
	 * true,直接进入此页面选择性别。
	 * false 表示从头像进。
	 */
	private boolean selectSex;
	
	/**
	 * Fixed file whose URI moveHead shows after a PHOTORESOULT result. Because the path never
	 * changes, clearHeadCache evicts it before each reload so a new picture replaces the old one.
	 */
	public static final String cacheHeadPath = Environment
			.getExternalStorageDirectory().getPath() + "/health/cacheHead.png";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.baby_sexandhead_activity);
		
		if(getIntent() != null){
			// selectSex defaults to false when the extra is absent, which selects the head entry
			// path in initViews.
			cacheRole = (RoleEntity)getIntent().getSerializableExtra("cacheRole");
			selectSex = getIntent().getBooleanExtra("selectSex", false);
		}
		// Created before initEvents registers this activity as its select listener, and before
		// handlerPermission or a permission result can show it.
		popWindow = new PopwindowUtils(this);
		setTitle();
		initViews();
		initData();
		initEvents();
		initController();
	}

	@Override
	protected void initViews() {
		nickname = (TextView)findViewById(R.id.nickname);
		nickname.setText(cacheRole.getName());
		nv = (ImageView)findViewById(R.id.nv);
		nv.setOnClickListener(this);
		nan = (ImageView)findViewById(R.id.nan);
		nan.setOnClickListener(this);
		sexLayout = (LinearLayout)findViewById(R.id.sex_layout);
		babyHeadLayout = (RelativeLayout)findViewById(R.id.baby_head_layout);
		next = (Button)findViewById(R.id.next);
		next.setOnClickListener(this);
		setButtonBg(next);
		addHeadText = (TextView)findViewById(R.id.add_head_text);
		moveHeadLayout = (RelativeLayout)findViewById(R.id.move_head_layout);
		moveHead = (SimpleDraweeView)findViewById(R.id.move_head);
		moveSelectedSex = (TextView)findViewById(R.id.move_selected_sex);
		moveHead.setOnClickListener(this);
		
		// Makes moveHead draw its image as a circle; onActivityResult applies the same setting
		// again before showing a new picture.
		initSimpleDraweeCircle(moveHead, true);
		
		// When entered to choose sex, the stored sex pre-sets one icon's background: 1 sets nan's,
		// any other value sets nv's. Each entry path logs its own statistics event.
		if(selectSex){
			StatisticsManager.statistics((ElneriaApplication)getApplication(), 230000, 230021,1, "");
			if(cacheRole.getSex() == 1){
				nan.setBackgroundResource(R.drawable.icon_sex_nan);
			}else {
				nv.setBackgroundResource(R.drawable.icon_sex_nv);
			}
		}else {
			StatisticsManager.statistics((ElneriaApplication)getApplication(), 230000, 230022,1, "");
		}
		
	}
	
	/**
	 * 设置图片圆角或圆形
	 * @param moveHead2
	 * @param roundAsCircle 圆形或圆角
	 */
	private void initSimpleDraweeCircle(SimpleDraweeView moveHead2,boolean roundAsCircle) {
        // A new RoundingParams replaces any rounding already on the hierarchy; roundAsCircle false
        // leaves it without circular rounding.
        RoundingParams rp1 = new RoundingParams();
        rp1.setRoundAsCircle(roundAsCircle);
        moveHead2.getHierarchy().setRoundingParams(rp1);
	}

	@Override
	protected void setTitle() {
		findViewById(R.id.common_dialog_titelayout).setBackgroundColor(Color.WHITE);
		middleTextView = (TextView) findViewById(R.id.title_middle);
		middleTextView.setTextColor(getResources().getColor(R.color.title_text_color));
		ModUtils.setTypeface(this, middleTextView, "Medium.otf");
		titleImageLeft = (TextView) findViewById(R.id.title_left);
		titleImageLeft.setOnClickListener(this);
		titleImageLeft.setBackgroundResource(R.drawable.icon_back_black_new);

	}

	@Override
	protected void initData() {
	}

	@Override
	protected void initEvents() {
		popWindow.setOnSelectHeitListener(this);
	}

	@Override
	protected void initController() {
	}

	@Override
	public void onClick(View v) {
		// Every click, including the title's back button, is dropped with a toast while there is
		// no network.
		if (!(HttpUtils.isNetworkConnected(this))) {
			ElneriaToast.showToast(this, getString(R.string.toast_no_network));
		} else {
			switch (v.getId()) {
			case R.id.title_left:
				// After a sex tap, the back button only reverses the animation. Otherwise it logs
				// an event and closes the screen.
				if(canBack){
					canBack = false;
					StatisticsManager.statistics((ElneriaApplication)getApplication(), 230000, 230023,1, "");
					startAnimation();
				}else {
					StatisticsManager.statistics((ElneriaApplication)getApplication(), 230000, 230020,1, "");
					finish();
				}
				break;
			case R.id.nan:
				// Tapping the sex that is already chosen uses a different drawable for the moving
				// copy than switching to it from the other sex or from -1.
				if(sex == 1){
					moveSelectedSex.setBackgroundResource(R.drawable.icon_sex_nan);
				}else {
					moveSelectedSex.setBackgroundResource(R.drawable.icon_sex_choose_nan);
				}
				canBack = true;
				sex = 1;
				if(TextUtils.isEmpty(headPath)) {
					moveHead.setImageURI(Uri.parse("res:///" + R.drawable.baby_head_boy));
				}
				// The head layout starts this far below its own place. For example, with nan at y
				// 600 and moveHeadLayout at y 200, it slides up 400 pixels from the icon.
				selectedSexY = nan.getY() - moveHeadLayout.getY();
				startAnimation();
				break;
			case R.id.nv:
				if(sex == 0){
					moveSelectedSex.setBackgroundResource(R.drawable.icon_sex_nv);
				}else {
					moveSelectedSex.setBackgroundResource(R.drawable.icon_sex_choose_nv);
				}
				canBack = true;
				sex = 0;
				if(TextUtils.isEmpty(headPath)) {
					moveHead.setImageURI(Uri.parse("res:///" + R.drawable.baby_head_girl));
				}
				selectedSexY = nv.getY() - moveHeadLayout.getY();
				startAnimation();
				break;
			case R.id.next:
				// A quick repeat tap reported by ModUtils.isFastDoubleClick(1000) is ignored, so
				// Next cannot start BabyUnitActivity twice.
				if (ModUtils.isFastDoubleClick(1000)) {
					return ;
				}
				StatisticsManager.statistics((ElneriaApplication)getApplication(), 230000, 230026,1, "");
				// Written as held, so it stays -1 if neither icon was tapped on this screen.
				cacheRole.setSex(sex);
				Intent intent = new Intent();
				intent.setClass(this, BabyUnitActivity.class);
				intent.putExtra("cacheRole", cacheRole);
				intent.putExtra("headPath", headPath);
				 startActivity(intent);
				break;
			case R.id.move_head:
				if (ModUtils.isFastDoubleClick(1000)) {
					return ;
				}
				handlerPermission();
				break;
			default:
				break;
			}
		}
	}
	
	private void startAnimation(){
		// sexLayout slides left by the window width while babyHeadLayout enters from the right
		// edge. moveHeadLayout rises from selectedSexY to its place as the moving sex icon fades
		// out and the head fades in.
		if(canBack){//拖动男宝宝或女宝宝头像开始动画
			TranslateAnimation sexAnimationOut = AnimationUtils.createTranslateAnimation(0.0f, 0-ModUtils.getWindowWidth(this), 0.0f, 0.0f, DURATION);
			TranslateAnimation babyHeadAnimationIn = AnimationUtils.createTranslateAnimation(ModUtils.getWindowWidth(this), 0.0f, 0.0f, 0.0f, DURATION);
			TranslateAnimation moveHeadAnimationIn = AnimationUtils.createTranslateAnimation(0.0f, 0.0f, selectedSexY, 0.0f, DURATION);
			// Only the moveHeadLayout animations carry this listener, so the callbacks run once
			// per transition.
			moveHeadAnimationIn.setAnimationListener(this);
			
			AlphaAnimation moveSexAnimationOut = AnimationUtils.createAlphaAnimation(1.0f, 0.0f, DURATION);
			moveSexAnimationOut.setFillAfter(false);
			AlphaAnimation moveHeadAnimationOut = AnimationUtils.createAlphaAnimation(0.0f, 1.0f, DURATION);
			AlphaAnimation sexAnimationIn = AnimationUtils.createAlphaAnimation(0.0f, 1.0f, DURATION);
			
			sexLayout.startAnimation(sexAnimationOut);
			babyHeadLayout.startAnimation(babyHeadAnimationIn);
			// Shown as it starts sliding in. The reverse path hides it again only in
			// onAnimationEnd.
			babyHeadLayout.setVisibility(View.VISIBLE);
			moveSelectedSex.startAnimation(moveSexAnimationOut);
			moveHead.startAnimation(moveHeadAnimationOut);
			moveHeadLayout.startAnimation(moveHeadAnimationIn);
			
		}else {//回到初始动画
			// This mirrors the forward case: the sex row returns from the left, the head area
			// leaves to the right, and moveHeadLayout drops back to selectedSexY.
			TranslateAnimation sexAnimationIn = AnimationUtils.createTranslateAnimation(0-ModUtils.getWindowWidth(this), 0.0f, 0.0f, 0.0f, DURATION);
			sexAnimationIn.setFillAfter(false);
			TranslateAnimation babyHeadAnimationOut = AnimationUtils.createTranslateAnimation(0.0f, ModUtils.getWindowWidth(this), 0.0f, 0.0f, DURATION);
			TranslateAnimation moveHeadAnimationOut = AnimationUtils.createTranslateAnimation(0.0f, 0.0f, 0.0f, selectedSexY, DURATION);
			moveHeadAnimationOut.setFillAfter(false);
			moveHeadAnimationOut.setAnimationListener(this);
			
			AlphaAnimation moveSexAnimationIn = AnimationUtils.createAlphaAnimation(0.0f, 1.0f, DURATION);
			AlphaAnimation moveHeadAnimationIn = AnimationUtils.createAlphaAnimation( 1.0f, 0.0f, DURATION);
			AlphaAnimation alphaAnimationIn = AnimationUtils.createAlphaAnimation(1.0f, 0.0f, DURATION);
			
			sexLayout.startAnimation(sexAnimationIn);
			babyHeadLayout.startAnimation(babyHeadAnimationOut);
			moveSelectedSex.startAnimation(moveSexAnimationIn);
			moveHead.startAnimation(moveHeadAnimationIn);
			moveHeadLayout.startAnimation(moveHeadAnimationOut);
		}
	}
	@Override
	public void onAnimationStart(Animation animation) {
		// Both icons are disabled while moving; the reverse branch re-enables them at once.
		moveHeadLayout.setVisibility(View.VISIBLE);
		nan.setClickable(false);
		nv.setClickable(false);
		// The chosen icon is hidden because the moving copy stands in for it, and the other icon
		// stays visible.
		if(canBack){//取没有选择的性别按钮
			if(sex == 1){
				nan.setVisibility(View.INVISIBLE);
				nv.setVisibility(View.VISIBLE);
			}else {
				nan.setVisibility(View.VISIBLE);
				nv.setVisibility(View.INVISIBLE);
			}
		}else {//恢复两个性别按钮
			nan.setClickable(true);
			nv.setClickable(true);
			if(sex == 1){//选中为男性，可操作为女性，且女性图片为可操作装填
				nv.setBackgroundResource(R.drawable.icon_sex_choose_nv);
				nv.setVisibility(View.VISIBLE);
				moveSelectedSex.setBackgroundResource(R.drawable.icon_sex_nan);
			}else {//选中为女性，可操作为男性，且男性图片为可操作装填
				nan.setBackgroundResource(R.drawable.icon_sex_choose_nan);
				nan.setVisibility(View.VISIBLE);
				moveSelectedSex.setBackgroundResource(R.drawable.icon_sex_nv);
			}
		}
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		// Going forward, only the moving icon copy is hidden. Going back, the head area is hidden
		// and the chosen icon is shown again with its plain background.
		if(canBack){
			moveSelectedSex.setVisibility(View.INVISIBLE);
		}else {
			nan.setClickable(true);
			nv.setClickable(true);
			babyHeadLayout.setVisibility(View.INVISIBLE);
			moveHeadLayout.setVisibility(View.INVISIBLE);
			if(sex == 1){
				nan.setVisibility(View.VISIBLE);
				nan.setBackgroundResource(R.drawable.icon_sex_nan);
			}else {
				nv.setVisibility(View.VISIBLE);
				nv.setBackgroundResource(R.drawable.icon_sex_nv);
			}
		}
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	
	@Override
	public void onBackPressed() {
		// System back mirrors the title button: it first reverses the head animation and only
		// closes the screen when no sex view is showing.
		if(canBack){
			canBack = false;
			startAnimation();
		}else {
			super.onBackPressed();
		}
	}
	
	//拍照
	@Override
	public void takePoto() {
		// On API 23 and up, the camera permission is requested with code 3 when it is missing.
		// onRequestPermissionsResult then starts the same capture.
		if (Build.VERSION.SDK_INT >= 23) {
			if (!PermissionUtil.checkPermission(this,Manifest.permission.CAMERA)) {
				PermissionUtil.requestPermission(this,Manifest.permission.CAMERA, 3);
            }else{	
            	Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
    			// EXTRA_OUTPUT makes the camera write temp.jpg, which onActivityResult reads back
    			// by path.
    			intent.putExtra(MediaStore.EXTRA_OUTPUT, ElneriaFileUtils.getUriForFile(this, new File(Environment.getExternalStorageDirectory(), "temp.jpg")));
    			startActivityForResult(intent, PHOTOHRAPH);
            }
		} else {
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, com.hyphenate.helpdesk.easeui.util.ElneriaFileUtils.getUriForFile(this, new File(Environment.getExternalStorageDirectory(), "temp.jpg")));
			startActivityForResult(intent, PHOTOHRAPH);
		}
	}
	
	//去相册选择
	@Override
	public void selectFromPhone() {
		if (Build.VERSION.SDK_INT >= 23) {
			// Storage permission is requested with code 4 when it is missing; a grant reopens the
			// gallery with PHOTOZOOM.
			if (!PermissionUtil.checkPermission(this,Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
				PermissionUtil.requestPermission(this,Manifest.permission.WRITE_EXTERNAL_STORAGE, 4);
            }else{
            	Intent intentFromGallery = new Intent(Intent.ACTION_PICK, null);
            	intentFromGallery.setDataAndType(android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI,IMAGE_UNSPECIFIED);
        		startActivityForResult(intentFromGallery, PHOTOZOOM);
            }
			
		}else {
			Intent intentFromGallery = new Intent(Intent.ACTION_PICK, null);
			intentFromGallery.setDataAndType(android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI,IMAGE_UNSPECIFIED);
			startActivityForResult(intentFromGallery, PHOTOZOOM);
		}
		
	}

	/**
	 * 拍照完毕后截图
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// NONE equals Activity.RESULT_CANCELED (0), so a cancelled camera, gallery or zoom result
		// changes nothing.
		if (resultCode == NONE)
			return;
		// The camera result is handled before the null-data check because the photo is read from
		// temp.jpg, not from the returned intent.
		if (requestCode == PHOTOHRAPH) {
			ModUtils.startPhotoZoom(this, com.hyphenate.helpdesk.easeui.util.ElneriaFileUtils.getUriForFile(this,new File(Environment.getExternalStorageDirectory()+ "/temp.jpg")), 250);
			addHeadText.setText(R.string.baby_head_modify);
		}
		if (data == null)
			return;

		if (requestCode == PHOTOZOOM) {
			// The gallery returns the chosen image's URI in data, which is handed to the same zoom
			// step with size 250.
			ModUtils.startPhotoZoom(this, data.getData(), 250);
			addHeadText.setText(R.string.baby_head_modify);
		}

		if (requestCode == PHOTORESOULT) {
			// The new picture is read from cacheHeadPath instead of from data, and headPath then
			// points at that file.
			initSimpleDraweeCircle(moveHead, true);
			//清除旧头像缓存后重新加载
			Uri uri = Uri.parse("file:///" + cacheHeadPath);
			clearHeadCache(uri);
			moveHead.setImageURI(uri);
			headPath = cacheHeadPath;
			addHeadText.setText(R.string.baby_head_modify);
		}
		// super runs after these branches but is skipped by either early return.
		super.onActivityResult(requestCode, resultCode, data);
	}
	/*Android 6.0权限适配*/
	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull final String[] permissions, @NonNull int[] grantResults) {
		// Codes 3, 4 and 7 match the requests made in takePoto, selectFromPhone and
		// handlerPermission.
		switch (requestCode) {
			case 3:
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					// 拍照
					Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					intent.putExtra(MediaStore.EXTRA_OUTPUT, com.hyphenate.helpdesk.easeui.util.ElneriaFileUtils.getUriForFile(this, new File(Environment.getExternalStorageDirectory(), "temp.jpg")));
					startActivityForResult(intent, PHOTOHRAPH);
				} else {
					// When the system will not show a rationale, for instance after the user chose
					// not to be asked again, a dialog explains the need for the camera.
					if (!(ActivityCompat.shouldShowRequestPermissionRationale(this,Manifest.permission.CAMERA))) {
						DialogFactory.showPermissionDialog(this, this.getString(R.string.permission_take_photo),Manifest.permission.CAMERA, 3, false);
					}
				}
				break;
			case 4:
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					// 打开相册
					Intent intentFromGallery = new Intent(Intent.ACTION_PICK, null);
					intentFromGallery.setDataAndType(android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI,IMAGE_UNSPECIFIED);
					startActivityForResult(intentFromGallery, PHOTOZOOM);
				} else {
					if (!(ActivityCompat.shouldShowRequestPermissionRationale(this,Manifest.permission.WRITE_EXTERNAL_STORAGE))) {
						DialogFactory.showPermissionDialog(this, this.getString(R.string.permission_storage),Manifest.permission.WRITE_EXTERNAL_STORAGE, 4, false);
					}
				}
				break;
			case 7:
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					// Permission granted from handlerPermission's request, so the photo popup
					// opens as if the head had been tapped with storage permission already held.
					popWindow.getPopupWindowPhoto(1, null, null);
				} else {
					if (!(ActivityCompat.shouldShowRequestPermissionRationale(this,
							Manifest.permission.WRITE_EXTERNAL_STORAGE))) {
						DialogFactory.showPermissionDialog(this, this.getString(R.string.permission_storage),
								Manifest.permission.WRITE_EXTERNAL_STORAGE, 1, true);
					}
				}
				break;
			default:
				break;
		}
	}
	
	@Override
	public void selectHeight(String heightStr) {
		
	}

	@Override
	public void selectDate(String date) {
		
	}
	
	/**
	 * 清除相关头像缓存
	 * @param uri
	 */
	private void clearHeadCache(Uri uri){
		ImagePipeline imagePipeline = Fresco.getImagePipeline();
		// Fresco keys both caches by URI, so removing the fixed file's URI from memory and disk
		// forces the next setImageURI to decode the file afresh.
		imagePipeline.evictFromMemoryCache(uri);
        imagePipeline.evictFromDiskCache(uri);
	}

	/*Android 6.0权限适配*/
	private void handlerPermission() {
		// Below API 23, permissions are granted at install, so the popup opens directly. Otherwise
		// a missing storage permission is requested with code 7 first.
		if (Build.VERSION.SDK_INT >= 23) {
			String[] PERMISSIONS = { Manifest.permission.WRITE_EXTERNAL_STORAGE };
			if (!(PermissionUtil.checkPermissions(this, PERMISSIONS))) {
				PermissionUtil.requestPermissions(this, PERMISSIONS, 7);
			} else {
				popWindow.getPopupWindowPhoto(1, null, null);
			}
		} else {
			popWindow.getPopupWindowPhoto(1, null, null);
		}
	}
}
