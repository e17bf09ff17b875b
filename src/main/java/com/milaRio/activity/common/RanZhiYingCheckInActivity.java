/*
 * Lets the user submit a fat-burning camp check-in: they pick one of five types (breakfast, lunch,
 * dinner, snack or sport), add up to six photos and optional text, then send it. Photos come from
 * the album or the camera through PictureTagActivity into the grid adapter, and every count is
 * read from the static CheckInGridAdapter.listPath. On submit, each image is uploaded
 * asynchronously through AliYunUploadFiles. The upload callback gathers the returned URLs and,
 * once all have succeeded, sends the check-in through SettingsController. The reply comes back on
 * mHandler, which closes the screen on success. The submit button is enabled only after a type has
 * been chosen and there is either non-blank text or at least one image.
 */
package com.milaRio.activity.common;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.media.ExifInterface;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.milaRio.R;
import com.milaRio.activity.base.ElneriaActivity;
import com.milaRio.activity.discovery.DiscoveryWebView;
import com.milaRio.adapter.CheckInGridAdapter;
import com.milaRio.app.ElneriaApplication;
import com.milaRio.camera.AlbumActivity;
import com.milaRio.camera.Bimp;
import com.milaRio.camera.ImageItem;
import com.milaRio.camera.PictureTagActivity;
import com.milaRio.commonlibrary.log.ElneriaLog;
import com.milaRio.commonlibrary.util.PermissionUtil;
import com.milaRio.commonlibrary.util.ElneriaFileUtils;
import com.milaRio.commonlibrary.util.ElneriaToast;
import com.milaRio.commonlibrary.util.TextUtils;
import com.milaRio.controller.BaseController;
import com.milaRio.controller.SettingsController;
import com.milaRio.internet.core.AliYunUploadFiles;
import com.milaRio.internet.core.HttpUtils;
import com.milaRio.internet.core.ElneriaAliYunUploadCallBack;
import com.milaRio.statistics.StatisticsManager;
import com.milaRio.utils.ModUtils;
import com.milaRio.utils.ScreenUtils;
import com.milaRio.utils.WebViewUtils;
import com.milaRio.widget.dialog.DialogFactory;
import com.milaRio.widget.dialog.PopwindowUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * desc  燃脂营打卡
 */

public class RanZhiYingCheckInActivity extends ElneriaActivity implements View.OnClickListener, PopwindowUtils.selectListener{

    /**
     * Result code checked first in onActivityResult; it has the same value as
     * Activity.RESULT_CANCELED, so cancelled child screens are ignored.
     */
    public static final int NONE = 0;
    /**
     * Request code for the camera intent; onActivityResult reads the captured file when this code
     * comes back.
     */
    public static final int PHOTOHRAPH = 1;// 拍照
    public static final int PHOTOZOOM = 2; // 缩放
    public static final int PHOTORESOULT = 3;// 结果
    /**
     * Request code for AlbumActivity, used by selectFromPhone and by the album branch of
     * onRequestPermissionsResult.
     */
    public static final int GOPHOTO_LIST = 4;// 跳转到列表
    /**
     * Result code matched in onActivityResult whatever the request code was; it makes the grid
     * reload from PictureTagActivity.listPath.
     */
    public static final int GOPHOTO_LIST_RESULT = 5;// 从列表返回来的时候刷新
    public static final String IMAGE_UNSPECIFIED = "image/*";

    /**
     * File that onActivityResult decodes and reads EXIF rotation from after the camera returns.
     */
    public static final String cacheOperationPath = Environment.getExternalStorageDirectory().getPath() + "/elneria/cacheOperation.png";

    private TextView titleText;
    private TextView backImageView;
    private Button checkInTv;

    /**
     * Created in initController with mHandler, so check-in replies are delivered to that handler;
     * it is cast to SettingsController wherever checkIn is called.
     */
    private BaseController controller;

    private ImageView zaoImg, wuImg, wanImg, jiaImg, sportImg;

    private ElneriaApplication app;

    private TextView titleRightText;

    /**
     * How many more images AlbumActivity may return, set as 6 minus the current grid count before
     * each album launch.
     */
    private int maxNum;

    private PopwindowUtils popWindow;

    private GridView gridView;

    private CheckInGridAdapter adapter;

    private InputMethodManager imm;

    private EditText editText;

    private int checkType;// 签到类型 0: 早 1： 午 2: 晚 3： 加餐 4： 运动

    private PopupWindow checkInSportPopupWindow;

    /**
     * Built in onCreate with aliYunCallBack, so every upload started on submit reports back to
     * that callback.
     */
    private AliYunUploadFiles aliYun;

    /**
     * Passed unchanged with every image path to asyncUploadRanZhiYingToAliYun.
     */
    private String tagID = "tag";

    /**
     * After a picture flow it refers to the same list object as PictureTagActivity.listPath, so
     * clearing it in releaseVariable also empties that list.
     */
    private ArrayList<String> listPath = new ArrayList<String>();

    /**
     * Set from the intent extra "sourceType"; it chooses the statistics event on submit, whether a
     * sport photo is preloaded (2), and what happens after a successful check-in (0 opens the camp
     * page).
     */
    private int sourceType;

    private int campId;

    /**
     * Number of uploads that have succeeded in the current submit; the check-in request is sent
     * when it equals the grid image count.
     */
    private int uploadImgCount; // 上传了多少张图片

    /**
     * One fastjson object per uploaded image, each holding "url" and an empty "labels" list; its
     * toString is sent as the images argument of checkIn.
     */
    private ArrayList<com.alibaba.fastjson.JSONObject> aliyunPahtList = new ArrayList<com.alibaba.fastjson.JSONObject>();

    /**
     * Scratch map reused by every upload success; its entries are copied into a new JSONObject
     * each time, so list entries don't share it.
     */
    private HashMap<String, Object> urlMap = new HashMap<String ,Object>(); // 上传到 阿里云上的 url 合集

    /**
     * Becomes true the first time a type icon is selected through checkIn(int); until then the
     * text watcher keeps the submit button disabled.
     */
    private boolean isChecked;

    /**
     * Image path from the "path" extra; used only when sourceType is 2, to preload the grid.
     */
    private String sportPath;

    private int targetCampId;

    private String  campUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Both mHandler and aliYunCallBack are instance-field initialisers, so they already exist
        // when this method passes them to the upload helper and the controller.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ranzhiying_checkin_activity);
        app = (ElneriaApplication) getApplication();
        popWindow = new PopwindowUtils(this);
        popWindow.setOnSelectHeitListener(this);
        aliYun = new AliYunUploadFiles (RanZhiYingCheckInActivity.this, "picoocheadportrait", aliYunCallBack, null);
        imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // initData must run before initViews, because initViews reads sourceType and sportPath to
        // decide whether to preload a sport photo.
        initData();
        initController();
        setTitle();
        initViews();
        // initEvents comes after initViews because it attaches listeners to the image views that
        // initViews looks up.
        initEvents();
        StatisticsManager.statistics(app,30100,30261,1,"");
    }

    @Override
    protected void initViews() {
        editText = (EditText)findViewById(R.id.edit_text);
        // The watcher re-evaluates the submit button on every edit; see verifyWatcher for the
        // rules.
        editText.addTextChangedListener(verifyWatcher);
        editText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                StatisticsManager.statistics(app,270000,270001,1,"");
                return false;
            }
        });
        zaoImg = (ImageView)findViewById(R.id.check_in_zao);
        wuImg = (ImageView)findViewById(R.id.check_in_wu);
        wanImg = (ImageView)findViewById(R.id.check_in_wan);
        jiaImg = (ImageView)findViewById(R.id.check_in_jia);
        sportImg = (ImageView)findViewById(R.id.check_in_sport);

        checkInTv = (Button) findViewById(R.id.check_in);
        // The button stays disabled until a type is chosen and content exists; checkIn,
        // verifyWatcher, onActivityResult and disposeDeleteImgShow are the places that enable it.
        checkInTv.setEnabled(false);
        gridView = (GridView)findViewById(R.id.myGrid);
        adapter = new CheckInGridAdapter(this);
        gridView.setAdapter(adapter);
        // Entered from the sport tip with a photo: the grid starts with that image, the type is
        // set to sport and the sport icon is highlighted. Because the image exists, checkIn(int)
        // also enables the button at once.
        if (sourceType == 2 && !TextUtils.isEmpty(sportPath)){ // 跳转到打卡页面之后选择相册是运动类型
            listPath.add(sportPath);
            adapter.addData(listPath);
            checkType = 4; // 运动类型

            checkIn(sportImg.getId());
        }
        adapter.update();
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                if (Build.VERSION.SDK_INT >= 23) {
                    String[] perms = {"android.permission.WRITE_EXTERNAL_STORAGE"};
                    // Without storage permission the tap only sends a request (code 7) and does
                    // nothing else; the user has to tap again once it is granted.
                    if (!PermissionUtil.checkPermissions(RanZhiYingCheckInActivity.this, perms)) {
                        PermissionUtil.requestPermissions(RanZhiYingCheckInActivity.this, perms, 7);
                    } else {
                        // The keyboard is hidden first so it does not sit over the photo popup or
                        // the next screen.
                        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
                        if (position == CheckInGridAdapter.listPath.size()){
                            StatisticsManager.statistics(app,270000,270002,1,"");
                            popWindow.getPopupWindowDiscoveryPhoto();
                        }else{
                            StatisticsManager.statistics(app,270000,270003,1,"");
                            Intent intent = new Intent();
                            intent.setClass(RanZhiYingCheckInActivity.this, CheckInShowImageActivity.class);
                            intent.putExtra("path",CheckInGridAdapter.listPath.get(position));
                            startActivity(intent);
                        }
                    }
                } else {
                    imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
                    if (position == CheckInGridAdapter.listPath.size()){
                        StatisticsManager.statistics(app,270000,270002,1,"");
                        popWindow.getPopupWindowDiscoveryPhoto();
                    }else{
                        StatisticsManager.statistics(app,270000,270003,1,"");

                        Intent intent = new Intent();
                        intent.setClass(RanZhiYingCheckInActivity.this, CheckInShowImageActivity.class);
                        intent.putExtra("path",CheckInGridAdapter.listPath.get(position));
                        startActivity(intent);
                    }
                }
            }
        });
        setButtonBg(checkInTv);
    }

    @Override
    protected void setTitle() {
        titleRightText = (TextView) findViewById(R.id.title_right);
        titleText = (TextView) findViewById(R.id.title_middle);
        titleText.setText(R.string.check_in_title);
        ModUtils.setTypeface(this, titleText, "Regular.otf");
        backImageView = (TextView) findViewById(R.id.title_left);
        backImageView.setBackgroundResource(R.drawable.icon_close_white);
        backImageView.setOnClickListener(this);

    }

    @Override
    protected void initEvents() {
        zaoImg.setOnClickListener(this);
        wuImg.setOnClickListener(this);
        wanImg.setOnClickListener(this);
        jiaImg.setOnClickListener(this);
        sportImg.setOnClickListener(this);
        checkInTv.setOnClickListener(this);
    }

    @Override
    protected void initData() {

        try{
            if (getIntent() != null){
                sourceType = getIntent().getIntExtra("sourceType",0); // 此次打卡的来源，0： 燃脂营入口  1：学习入口 2：运动入口
                campId = getIntent().getIntExtra("campId",0);
                targetCampId = getIntent().getIntExtra("targetCampId",0); // 目标营ID
                sportPath = getIntent().getStringExtra("path"); //学习tip运动打卡 图片
                campUrl = getIntent().getStringExtra("campUrl");
            }

        }catch(Exception e){
            e.printStackTrace();
        }

    }

    @Override
    protected void initController() {
        controller = new SettingsController(RanZhiYingCheckInActivity.this, mHandler);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.title_left: // 关闭
                finish();
                break;
            case R.id.check_in_zao: // 早
                StatisticsManager.statistics(app,270000,270005,1,"");
                checkType = 0;
                checkIn(v.getId());
                break;
            case R.id.check_in_wu: // 中
                StatisticsManager.statistics(app,270000,270006,1,"");
                checkType = 1;
                checkIn(v.getId());
                break;
            case R.id.check_in_wan: // 晚
                StatisticsManager.statistics(app,270000,270007,1,"");
                checkType = 2;
                checkIn(v.getId());
                break;
            case R.id.check_in_jia: // 加餐
                StatisticsManager.statistics(app,270000,270008,1,"");
                checkType = 3;
                checkIn(v.getId());
                break;
            case R.id.check_in_sport: // 运动
                StatisticsManager.statistics(app,270000,270009,1,"");
                checkType = 4;
                checkIn(v.getId());
                break;

            case R.id.check_in: // 签到
                // Without a network connection only a toast is shown; no loading state is entered
                // and nothing is reset.
                if (HttpUtils.isNetworkConnected(this)){
                    if (sourceType == 0){
                        StatisticsManager.statistics(app,270000,270011,1,"");
                    }else if (sourceType == 1){
                        StatisticsManager.statistics(app,270000,270010,1,"");
                    }else{
                        StatisticsManager.statistics(app,270000,270012,1,"");
                    }
                    showLoading();
                    // The counter and URL list are cleared before uploading so that results from
                    // an earlier failed attempt can't complete this one.
                    uploadImgCount = 0;
                    aliyunPahtList.clear();
                    // With images, the check-in is sent later from aliYunCallBack after the last
                    // upload succeeds. Without images it is sent at once, and the empty list
                    // serialises as "[]".
                    if (CheckInGridAdapter.listPath.size() > 0){
                        for (String path : CheckInGridAdapter.listPath) {
                            // Uploads run in parallel and may finish in any order, so
                            // aliyunPahtList is built in completion order, not grid order.
                            aliYun.asyncUploadRanZhiYingToAliYun(path,tagID);
                        }
                    }else{
                        ((SettingsController) controller).checkIn(app.getUserId_2(), app.getRole_id(),checkType,editText.getText().toString().trim(),aliyunPahtList.toString(),campId,targetCampId);
                    }
                }else{
                    ElneriaToast.showToast(this, getString(R.string.toast_no_network));
                }
                break;
            default:
                break;
        }
    }

    /**
     * Highlights the chosen icon, resets the other four to their default images and marks a type
     * as chosen. It only ever enables the button: at least one image, or text that is not blank
     * after trimming, is enough.
     */
    private void checkIn(int id) {
        isChecked = true;
            switch (id){
                case R.id.check_in_zao: // 早
                    zaoImg.setImageResource(R.drawable.check_in_zao_selected);
                    wuImg.setImageResource(R.drawable.check_in_wu_default);
                    wanImg.setImageResource(R.drawable.check_in_wan_default);
                    jiaImg.setImageResource(R.drawable.check_in_jia_default);
                    sportImg.setImageResource(R.drawable.check_in_sport_default);
                    break;
                case R.id.check_in_wu: // 中
                    wuImg.setImageResource(R.drawable.check_in_wu_selected);
                    zaoImg.setImageResource(R.drawable.check_in_zao_default);
                    wanImg.setImageResource(R.drawable.check_in_wan_default);
                    jiaImg.setImageResource(R.drawable.check_in_jia_default);
                    sportImg.setImageResource(R.drawable.check_in_sport_default);
                    break;
                case R.id.check_in_wan: // 晚
                    wanImg.setImageResource(R.drawable.check_in_wan_selected);
                    zaoImg.setImageResource(R.drawable.check_in_zao_default);
                    wuImg.setImageResource(R.drawable.check_in_wu_default);
                    jiaImg.setImageResource(R.drawable.check_in_jia_default);
                    sportImg.setImageResource(R.drawable.check_in_sport_default);
                    break;
                case R.id.check_in_jia: // 加餐
                    jiaImg.setImageResource(R.drawable.check_in_jia_selectedd);
                    zaoImg.setImageResource(R.drawable.check_in_zao_default);
                    wuImg.setImageResource(R.drawable.check_in_wu_default);
                    wanImg.setImageResource(R.drawable.check_in_wan_default);
                    sportImg.setImageResource(R.drawable.check_in_sport_default);
                    break;
                case R.id.check_in_sport: // 运动
                    sportImg.setImageResource(R.drawable.check_in_sport_selectedd);
                    zaoImg.setImageResource(R.drawable.check_in_zao_default);
                    wuImg.setImageResource(R.drawable.check_in_wu_default);
                    wanImg.setImageResource(R.drawable.check_in_wan_default);
                    jiaImg.setImageResource(R.drawable.check_in_jia_default);
                    break;
                default:
                    break;
        }
        // Example: with no images, text "  " trims to empty and the button keeps its state, while
        // text "ok" enables it.
        if (!TextUtils.isEmpty(editText.getText().toString().trim()) || CheckInGridAdapter.listPath.size() > 0){
            checkInTv.setEnabled(true);
        }
    }

    /**
     * 选择相册里面的图片的回调
     */
    @Override
    public void selectFromPhone() {
        // On API 23+ the album opens only with camera permission; otherwise request code 4 is sent
        // and onRequestPermissionsResult opens the album after a grant.
        if (Build.VERSION.SDK_INT >= 23) {
            if (!PermissionUtil.checkPermission(RanZhiYingCheckInActivity.this, "android.permission.CAMERA")) {
                PermissionUtil.requestPermission(RanZhiYingCheckInActivity.this, "android.permission.CAMERA", 4);
            } else {
                if (adapter != null){
                    // Example: with 2 images already in the grid, maxNum becomes 4, so the grid
                    // total cannot pass 6.
                    maxNum = 6 - CheckInGridAdapter.listPath.size();
                }
                Intent intent =new Intent(RanZhiYingCheckInActivity.this, AlbumActivity.class);
                intent.putExtra("maxNum", maxNum);
                startActivityForResult(intent, GOPHOTO_LIST);
            }
        } else {
            if (adapter != null){
                maxNum = 6 - CheckInGridAdapter.listPath.size();
            }
            Intent intent =new Intent(RanZhiYingCheckInActivity.this, AlbumActivity.class);
            intent.putExtra("maxNum", maxNum);
            startActivityForResult(intent, GOPHOTO_LIST);
        }
    }

    /**
     * 拍照的回调
     */
    @Override
    public void takePoto() {
        // On API 23+ a missing camera permission sends request code 3; onRequestPermissionsResult
        // starts the same capture intent after a grant.
        if (Build.VERSION.SDK_INT >= 23) {
            if (!PermissionUtil.checkPermission(RanZhiYingCheckInActivity.this, "android.permission.CAMERA")) {
                PermissionUtil.requestPermission(RanZhiYingCheckInActivity.this, "android.permission.CAMERA", 3);
            } else {
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                //拍照的图片音质
                intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
                //拍照的图片保存路径
                intent.putExtra(MediaStore.EXTRA_OUTPUT, ElneriaFileUtils.getUriForFile(RanZhiYingCheckInActivity.this, new File(DiscoveryWebView.cacheOperationPath)));
                startActivityForResult(intent, PHOTOHRAPH);
            }
        } else {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            //拍照的图片音质
            intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
            //拍照的图片保存路径
            intent.putExtra(MediaStore.EXTRA_OUTPUT, com.hyphenate.helpdesk.easeui.util.ElneriaFileUtils.getUriForFile(RanZhiYingCheckInActivity.this, new File(DiscoveryWebView.cacheOperationPath)));
            startActivityForResult(intent, PHOTOHRAPH);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ElneriaLog.i("StatisticsManager",requestCode + ":" + resultCode + ":" + data);
        // Any cancelled child screen ends here, so the photo, list and tag branches below only see
        // non-zero result codes.
        if (resultCode == NONE){
            return;
        }
        // 拍照
        if (requestCode == PHOTOHRAPH) {
            // The decoded bitmap is only used as a check that the capture produced a readable
            // file; a null result stops the flow before anything is added.
            Bitmap bitmap = getImage (cacheOperationPath);
            if (bitmap == null){
                return;
            }
            // The EXIF rotation is stored on the ImageItem so the tagging screen gets the
            // orientation the camera recorded.
            int degree = readPictureDegree(cacheOperationPath);
            ImageItem takePhoto = new ImageItem();
            takePhoto.context = RanZhiYingCheckInActivity.this;
            takePhoto.imageId = "";
            takePhoto.thumbnailPath = "";
            takePhoto.imagePath = cacheOperationPath;
            takePhoto.rotation = degree;
            // The captured photo joins Bimp.tempSelectBitmap, the list handed to
            // PictureTagActivity, which is launched with AlbumActivity.REQUEST_TOTAG.
            Bimp.tempSelectBitmap.add(takePhoto);
            Intent intent = new Intent(RanZhiYingCheckInActivity.this,PictureTagActivity.class);
            startActivityForResult(intent, AlbumActivity.REQUEST_TOTAG);
        }
        if (resultCode == GOPHOTO_LIST_RESULT) {
            // The grid is reloaded from the tagging screen's static list; the button is enabled
            // only when a type has already been chosen.
            listPath = PictureTagActivity.listPath;
            adapter.addData(listPath);
            adapter.update();
            if (isChecked){
                checkInTv.setEnabled(true);
            }
        }

        if (requestCode == AlbumActivity.REQUEST_TOTAG) {
            if (resultCode == AlbumActivity.RESULT_GIVEUP) {
                // Both outcomes clear the shared temporary selection so that it can't leak into
                // the next picture flow.
                Bimp.tempSelectBitmap.clear();
            } else if (resultCode == AlbumActivity.RESULT_COMPLETE) { // 已经选择了，跳转到完成界面
                Bimp.tempSelectBitmap.clear();

                listPath = PictureTagActivity.listPath;
                adapter.addData(listPath);
                adapter.update();
                if (isChecked){
                    checkInTv.setEnabled(true);
                }
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            // Camera permission result: a grant starts the capture. A denial after which the
            // system will not show a rationale (for example "don't ask again") shows the app's
            // permission dialog instead.
            case 3:
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    //拍照的图片音质
                    intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
                    //拍照的图片保存路径
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, com.hyphenate.helpdesk.easeui.util.ElneriaFileUtils.getUriForFile(RanZhiYingCheckInActivity.this, new File(DiscoveryWebView.cacheOperationPath)));
                    startActivityForResult(intent, PHOTOHRAPH);
                } else if (!ActivityCompat.shouldShowRequestPermissionRationale(this, "android.permission.CAMERA")) {
                    DialogFactory.showPermissionDialog(this,
                            getString(R.string.permission_take_photo), "android.permission.CAMERA", 3,false);
                }
                break;
            // Album permission result: on a grant it recomputes the remaining slots and opens the
            // album exactly as selectFromPhone does.
            case 4:
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (adapter != null){
                        maxNum = 6 - CheckInGridAdapter.listPath.size();
                    }
                    Intent intent =new Intent(RanZhiYingCheckInActivity.this, AlbumActivity.class);
                    intent.putExtra("maxNum", maxNum);
                    startActivityForResult(intent, GOPHOTO_LIST);
                } else if (!ActivityCompat.shouldShowRequestPermissionRationale(this, "android.permission.CAMERA")) {
                    DialogFactory.showPermissionDialog(this,
                            getString(R.string.permission_take_photo), "android.permission.CAMERA", 4,false);
                }
                break;
            // Storage permission result: only the denial case is handled, with a dialog. A grant
            // does nothing here, so the grid tap must be repeated.
            case 7:
                if ((grantResults.length <= 0
                        || grantResults[0] != PackageManager.PERMISSION_GRANTED)
                        && !ActivityCompat.shouldShowRequestPermissionRationale(this, "android.permission.WRITE_EXTERNAL_STORAGE")) {
                    DialogFactory.showPermissionDialog(this,
                            getString(R.string.permission_storage), "android.permission.WRITE_EXTERNAL_STORAGE", 1, true);
                }
                break;
            default:
                break;
        }
    }

    private void handlerPermission(){
    }




    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The loading indicator is dismissed for every message, including codes not handled
            // below.
            dissMissLoading();
            switch (msg.what) {
                // On success, campUrl being non-empty with sourceType 0 opens the camp page; in
                // other sources the server's checkId is returned to the caller. Either way the
                // result CHECKIN_SUCCESS is set and the screen finishes. If the JSON lacks
                // checkId, the exception is caught and the screen stays open.
                case 4120: // 打卡成功
                    try{
                        JSONObject json = (JSONObject)msg.obj;
                        Intent data = new Intent();
                        if (sourceType == 0) {
                            if (!android.text.TextUtils.isEmpty(campUrl)){
                                data.setClass(RanZhiYingCheckInActivity.this, DiscoveryWebView.class);
                                WebViewUtils.setToolBurnDynamic(campId);
                                // The URL is built from campUrl and the current time in whole
                                // seconds.
                                data.putExtra("url", WebViewUtils.createUrl(app,campUrl,System.currentTimeMillis()/1000));
                                startActivity(data);
                            }
                        }else{
                            data.putExtra("checkId",json.getInt("checkId"));
                        }
                        RanZhiYingCheckInActivity.this.setResult(DiscoveryWebView.CHECKIN_SUCCESS,data);
                        RanZhiYingCheckInActivity.this.finish();
                        }catch(Exception e){
                        e.printStackTrace();
                    }
                    break;
                case 4107:
                    // Codes 4107 and 4108 both show msg.obj's text as a toast and leave the screen
                    // open so the user can retry.
                    ElneriaToast.showBlackToast(RanZhiYingCheckInActivity.this, msg.obj.toString());
                    break;
                case 4108:
                    ElneriaToast.showBlackToast(RanZhiYingCheckInActivity.this, msg.obj.toString());
                    break;
                default:
                    break;
            }
        }
    };

    @SuppressLint("NewApi")
    private ElneriaAliYunUploadCallBack aliYunCallBack = new ElneriaAliYunUploadCallBack() {
        @Override
        public void onSuccess(PutObjectRequest request, PutObjectResult result,String objectKey,String url) {
            try {
                // uploadImgCount and aliyunPahtList are reset on each tap of the check-in button,
                // so every attempt counts its uploads from zero.
                uploadImgCount++;
                // Each success overwrites the same two keys and copies them into a fresh object.
                // The list element then serialises to a JSON object with this url and an empty
                // labels array.
                urlMap.put("url", url);
                urlMap.put("labels", new ArrayList<String>());
                com.alibaba.fastjson.JSONObject object = new com.alibaba.fastjson.JSONObject();
                object.putAll(urlMap);
                aliyunPahtList.add(object);
                // The total is read from the grid at completion time. Example: with 3 images the
                // request goes out on the third success, whichever upload finishes last.
                if (uploadImgCount == CheckInGridAdapter.listPath.size()){
                    ((SettingsController) controller).checkIn(app.getUserId_2(), app.getRole_id(),checkType,editText.getText().toString().trim(),aliyunPahtList.toString(),campId,targetCampId);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        @Override
        public void onFailured(PutObjectRequest request,ClientException clientExcepion, ServiceException serviceException,String objectKey) {
            // A failed upload never increments uploadImgCount, so this attempt never reaches the
            // total and sends no check-in. Tapping submit again resets the count and re-uploads
            // every image.
            ElneriaToast.showToast(RanZhiYingCheckInActivity.this, RanZhiYingCheckInActivity.this.getString(R.string.request_failed));
            dissMissLoading();
        }
    };

    @Override
    public void selectDate(String date) {

    }

    @Override
    public void selectHeight(String date) {
    }

    /**
     * The first decode reads only the size, then a power-of-two-style sample size is picked from
     * the longer side relative to the screen. Example: a 4000x3000 photo on a 1080-wide screen
     * gives (int)(4000/1080) = 3; the decoder rounds inSampleSize down to a power of two.
     */
    private Bitmap getImage(String srcPath) {
        BitmapFactory.Options newOpts = new BitmapFactory.Options();
        newOpts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(srcPath, newOpts);// 此时返回bm为空
        newOpts.inJustDecodeBounds = false;
        int w = newOpts.outWidth;
        int h = newOpts.outHeight;
        float hh = ScreenUtils.getScreenSize(RanZhiYingCheckInActivity.this)[1];// 屏幕高度
        float ww = ScreenUtils.getScreenSize(RanZhiYingCheckInActivity.this)[0];// 屏幕宽度
        int be = 1;
        // Square images match neither branch and keep be = 1. If the file can't be read, outWidth
        // and outHeight are -1, be stays 1 and the full decode returns null.
        if (w > h && w > ww) {
            be = (int) (newOpts.outWidth / ww);
        } else if (w < h && h > hh) {
            be = (int) (newOpts.outHeight / hh);
        }
        // Guards against a ratio below 1 after the int cast, since inSampleSize must be at least
        // 1.
        if (be <= 0)
            be = 1;
        newOpts.inSampleSize = be;
        Bitmap bitmap = BitmapFactory.decodeFile(srcPath, newOpts);
        return compressImage(bitmap);
    }

    /**
     * Re-encodes to JPEG and lowers the quality in steps of 10 while the data is above 100 KB. It
     * then decodes those bytes back into a new Bitmap; a null input returns null without
     * compressing.
     */
    private Bitmap compressImage(Bitmap image) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        if (image == null) {
            return null;
        }
        image.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        int options = 100;
        // 压缩到 100KB 以内，质量最低降到 0
        while (baos.toByteArray().length / 1024 > 100 && options >= 0) {
            baos.reset();
            image.compress(Bitmap.CompressFormat.JPEG, options, baos);
            options -= 10;
        }
        ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());
        Bitmap bitmap = BitmapFactory.decodeStream(isBm, null, null);
        return bitmap;
    }

    /**
     * 读取图片属性：旋转的角度
     *
     * @param path
     *            图片绝对路径
     * @return degree旋转的角度
     */
    public static int readPictureDegree(String path) {
        // Maps the EXIF orientation tag to clockwise degrees. A missing tag defaults to
        // ORIENTATION_NORMAL and gives 0, as do mirrored or unknown values and any IOException
        // while opening the file.
        int degree = 0;
        try {
            ExifInterface exifInterface = new ExifInterface(path);
            int orientation = exifInterface.getAttributeInt(
                    ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    degree = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    degree = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    degree = 270;
                    break;
                default:
                    degree = 0;
                    break;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return degree;
    }

    private TextWatcher verifyWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            if (isChecked){
                if (s.length() > 0 && !TextUtils.isEmpty(s.toString().trim())){
                    checkInTv.setEnabled(true);
                }else if (CheckInGridAdapter.listPath.size() > 0){
                    checkInTv.setEnabled(true);
                }else{
                    checkInTv.setEnabled(false);
                }
            }else{
                checkInTv.setEnabled(false);
            }

        }
    };

    @Override
    protected void releaseVariable() {
        if (listPath != null){
            listPath.clear();
        }
        if (adapter != null){
            adapter.clearData();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    /**
     * Shows a popup just above the sport icon; its OK button dismisses it and restores the sport
     * highlight on the five icons.
     */
    public void initSportCompletePopupWindow () {
        View view = LayoutInflater.from(this).inflate(R.layout.check_in_sport_pop, null, false);
        TextView checkInOk = (TextView)view.findViewById(R.id.check_in_ok);
        checkInOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                checkInSportPopupWindow.dismiss();
                sportImg.setImageResource(R.drawable.check_in_sport_selectedd);
                zaoImg.setImageResource(R.drawable.check_in_zao_default);
                wuImg.setImageResource(R.drawable.check_in_wu_default);
                wanImg.setImageResource(R.drawable.check_in_wan_default);
                jiaImg.setImageResource(R.drawable.check_in_jia_default);
            }
        });
        checkInSportPopupWindow = new PopupWindow(view, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, true);
        // Measuring with 0, which is MeasureSpec.UNSPECIFIED, gives the popup's natural height
        // before it is shown, which is needed to place it above the icon.
        view.measure(0, 0);
        int height = view.getMeasuredHeight();
        int[] location = new int[2];
        sportImg.getLocationOnScreen(location);
        checkInSportPopupWindow.setFocusable(true); // 允许获取焦点
        checkInSportPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        checkInSportPopupWindow.setOutsideTouchable(false);
        checkInSportPopupWindow.update();
        // The y position is the icon's top minus the popup height plus 8dp, so the popup overlaps
        // the icon by 8dp. Example: icon top 1200px, popup 300px, 8dp = 24px at 3x density gives y
        // = 924.
        checkInSportPopupWindow.showAtLocation(sportImg, Gravity.NO_GRAVITY, location[0], location[1] - height + ModUtils.dip2px(this,8.0F));
    }

    /**
     * Re-checks the button after an image is removed, but only when a type is chosen and the grid
     * is now empty. In that case any non-empty text (not trimmed here) keeps it enabled, and no
     * text disables it.
     */
    public void disposeDeleteImgShow () {
        StatisticsManager.statistics(app,270000,270004,1,"");
        if (isChecked && CheckInGridAdapter.listPath.size() <= 0){
            if (!TextUtils.isEmpty(editText.getText().toString())){
                checkInTv.setEnabled(true);
            }else{
                checkInTv.setEnabled(false);
            }
        }

    }

}
