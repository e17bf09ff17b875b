/*
 * Collects a nickname, sex, birthday, height and head image for a role, then either creates the
 * role or updates an existing one before moving on to SelectDeviceAct. Intent extras and stored
 * third-party profile values prefill the form and the shared cacheRole. PopwindowUtils calls back
 * into selectDate, selectHeight, takePoto and selectFromPhone to fill fields or start the image
 * pick and crop chain through onActivityResult. goNext validates the form and hands work to
 * WriteInfoController, whose result messages reach MyHandler and are routed to the handler*Succeed
 * methods. Those methods store the role locally and call handle(); the back key and the title back
 * button instead offer a full logout.
 */
package com.milaRio.activity.device;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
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
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.core.ImagePipeline;
import com.hyphenate.helpdesk.easeui.util.PicoocFileUtils;
import com.milaRio.R;
import com.milaRio.activity.base.ElneriaActivity;
import com.milaRio.activity.health.LoginActivity;
import com.milaRio.app.ElneriaApplication;
import com.milaRio.commonlibrary.log.ElneriaLog;
import com.milaRio.commonlibrary.util.DateUtils;
import com.milaRio.commonlibrary.util.PermissionUtil;
import com.milaRio.commonlibrary.util.ElneriaToast;
import com.milaRio.controller.BaseController;
import com.milaRio.controller.WriteInfoController;
import com.milaRio.db.OperationDB_Role;
import com.milaRio.db.OperationDB_User;
import com.milaRio.internet.core.AsyncMessageUtils;
import com.milaRio.model.login.RoleEntity;
import com.milaRio.model.login.UserEntity;
import com.milaRio.statistics.StatisticsManager;
import com.milaRio.utils.AppUtil;
import com.milaRio.utils.ModUtils;
import com.milaRio.utils.SharedPreferenceUtils;
import com.milaRio.widget.dialog.DialogFactory;
import com.milaRio.widget.dialog.PopwindowUtils;

import java.io.File;
import java.lang.ref.WeakReference;

public class WriteInformationAct extends ElneriaActivity implements PopwindowUtils.selectListener, View.OnClickListener {

    /**
     * Request code used by handle() when it starts SelectDeviceAct; onActivityResult checks it to
     * decide between staying in edit mode and finishing.
     */
    public static final int WRITE_REQUEST_CODE = 19;
    public static final int NONE = 0;
    /**
     * Request codes for the image chain: a camera result (1) and a gallery pick (2) both lead to
     * ModUtils.startPhotoZoom, and onActivityResult treats 3 as the crop result whose file is read
     * from ModUtils.cacheHeadPath.
     */
    public static final int PHOTOHRAPH = 1;// 拍照
    public static final int PHOTORESOULT = 3;// 结果
    public static final String IMAGE_UNSPECIFIED = "image/*";
    public static final int PHOTOZOOM = 2; // 缩放

    private TextView leftimage;
    private TextView titleText;
    private View titleBottomLine;
    private RelativeLayout titleLayout;
    private SimpleDraweeView imageView = null;
    /**
     * Local path of a newly cropped head image, or empty when none has been chosen; a non-empty
     * value makes the submit paths upload the image before creating or updating the role.
     */
    private String headPath = "";
    private PopwindowUtils popWindow;
    private InputMethodManager imm;
    private EditText nicName;
    private TextView birthday;
    private RadioGroup sexGroup;
    private TextView height;
    private Button confirmBtn;
    private BaseController controller;
    private MyHandler mHandler;
    private long userID;
    private String nicStr;
    /**
     * Birthday in yyyyMMdd form, set from the "birthday" extra or by selectDate; goNext compares
     * it with cacheRole to detect a change.
     */
    private String birthdayString;
    /**
     * Height in centimetres from the "height" extra (0 when absent) or from selectHeight.
     */
    private float heightFloat;
    /**
     * Role being built or edited; it is the object sent to the controller and the one written to
     * the database on success.
     */
    private RoleEntity cacheRole;
    /**
     * Stays null unless the "profile_image_url" extra is present, not the text "null" and not
     * empty.
     */
    private String imageUrl = null;
    /**
     * 1 for male, 0 for female, -1 before any choice; being static, the value is shared by all
     * instances of this activity.
     */
    private static int selectSex = -1;
    private DialogFactory dialogFactory;
    private ElneriaApplication app;
    private boolean isExitApp = false;
    private HomeKeyEventBroadCastReceiver mRecevier;
    /**
     * True (the default of the "isFirst" extra) means a new role is created on submit; false means
     * an existing role is edited.
     */
    private boolean isFrist = true;
    private ImageView mSexImageView;
    private RelativeLayout mSexLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.win_writeinformation);
        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        mRecevier = new HomeKeyEventBroadCastReceiver();
        IntentFilter filter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        filter.addAction("com.elneria.close.activity");
        // This receiver is unregistered in onDestroy, so both calls must stay paired.
        registerReceiver(mRecevier, filter);
        app = AppUtil.getApp(this);
        app.addActivity(this);
        popWindow = new PopwindowUtils(this);
        // The handler must exist before initController, which passes it to WriteInfoController.
        mHandler = new MyHandler(this);
        // Views are looked up here and in initViews before initEvents attaches listeners and
        // initData fills them.
        setTitle();
        initViews();
        initEvents();
        initController();
        initData();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key shows the logout dialog and is consumed, so the default back handling
        // does not run.
        if (keyCode == KeyEvent.KEYCODE_BACK){
                handlerLogoutDialog();
                return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * For ACTION_CLOSE_SYSTEM_DIALOGS it reads the "reason" extra: "homekey" sets isExitApp and
     * "recentapps" changes nothing; the custom close action finishes this activity.
     */
    class HomeKeyEventBroadCastReceiver extends
            BroadcastReceiver {
        static final String SYSTEM_REASON = "reason";
        static final String SYSTEM_HOME_KEY = "homekey"; // home key
        static final String SYSTEM_RECENT_APPS = "recentapps";// long home key

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action
                    .equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                String reason = intent.getStringExtra(SYSTEM_REASON);
                if (reason != null) {
                    if (reason.equals(SYSTEM_HOME_KEY)) {
                        isExitApp = true;
                    } else if (reason.equals(SYSTEM_RECENT_APPS)) {
                    }
                }
            }  else if (action.equals("com.elneria.close.activity")) {
                finish();
            }
        }
    }

    @Override
    protected void initViews() {
        nicName = (EditText) findViewById(R.id.nick_name);
        birthday = (TextView) findViewById(R.id.birthday_text);
        height = (TextView) findViewById(R.id.height_text);
        sexGroup = (RadioGroup) findViewById(R.id.sexGroup);
        imageView = (SimpleDraweeView) findViewById(R.id.user_header_image);
        mSexImageView = (ImageView) findViewById(R.id.sex_image);
        mSexLayout = (RelativeLayout) findViewById(R.id.relayXingxing);
        confirmBtn = (Button) findViewById(R.id.confirm_button);
        ModUtils.setTypeface(this, nicName, "Medium.otf");
        ModUtils.setTypeface(this, birthday, "Medium.otf");
        ModUtils.setTypeface(this, height, "Medium.otf");
        setButtonBg(confirmBtn);
    }

    @Override
    protected void setTitle() {
        titleLayout = (RelativeLayout) findViewById(R.id.title_layout);
        titleText = (TextView) findViewById(R.id.title_middle);
        titleText.setText(R.string.write_titel);
        ModUtils.setTypeface(this, titleText, "Medium.otf");
        leftimage = (TextView) findViewById(R.id.title_left);
        leftimage.setBackgroundResource(R.drawable.icon_back_black);
        titleBottomLine = findViewById(R.id.title_bottom_line);
        titleLayout.setBackgroundDrawable(null);
        titleBottomLine.setVisibility(View.GONE);
    }

    /**
     * This activity receives every click and, through setOnSelectHeitListener, every popup
     * selection.
     */
    @Override
    protected void initEvents() {
        leftimage.setOnClickListener(this);
        imageView.setOnClickListener(this);
        birthday.setOnClickListener(this);
        height.setOnClickListener(this);
        confirmBtn.setOnClickListener(this);
        popWindow.setOnSelectHeitListener(this);
        sexGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                StatisticsManager.statistics((ElneriaApplication) getApplicationContext(), 10200, 70103, 1, "");

                // Any checked id other than the male button counts as female.
                if (checkedId == R.id.sex_male) {
                    selectSex = 1;
                } else {
                    selectSex = 0;
                }
            }
        });
    }

    /**
     * Real head images are drawn as circles; the default placeholder is shown unrounded.
     */
    private void initImageView(boolean isCircle) {
        RoundingParams roundingParams = new RoundingParams();
        roundingParams.setRoundAsCircle(isCircle);
        imageView.getHierarchy().setRoundingParams(roundingParams);
    }

    @Override
    protected void initData() {
        // The user id comes from the application object, not from the intent.
        Intent intent = getIntent();
        userID = app.getUser_id();
        {
            // Fills the nickname and image from values stored for the getIsFromQQ login, keyed by
            // the saved openid.
            if (SharedPreferenceUtils.getIsFromQQ(WriteInformationAct.this)) {
                String openid = SharedPreferenceUtils.getFrom_token_openid(WriteInformationAct.this).getString(
                        "from_qq_openid");
                String qqname = SharedPreferenceUtils.getThirdPartqqNmae(WriteInformationAct.this, openid);
                String qqimage = SharedPreferenceUtils.getThirdPartqqTouXiangUrl(WriteInformationAct.this, openid);
                nicName.setText(qqname);
                if (!qqimage.equals("")) {
                    initImageView(true);
                    imageView.setImageURI(Uri.parse(qqimage));
                } else {
                    initImageView(false);
                    imageView.setImageURI(Uri.parse("res:///" + R.drawable.write_info_default_head));
                }
            }
            // Each extra is used only if it is non-null, not the literal text "null" and not
            // empty; a valid screen_name overrides the nickname set above.
            if ((null != intent.getStringExtra("screen_name")) && (!intent.getStringExtra("screen_name").equals("null")) && (!intent.getStringExtra("screen_name").equals(""))) {
                nicName.setText(intent.getStringExtra("screen_name"));
            }
            if ((null != intent.getStringExtra("profile_image_url")) && (!intent.getStringExtra("profile_image_url").equals("null")) && (!intent.getStringExtra("profile_image_url").equals(""))) {
                imageUrl = intent.getStringExtra("profile_image_url");
            }
            // The image shown at the end of this block is decided here, from imageUrl or the
            // default drawable.
            if (imageUrl != null) {
                initImageView(true);
                imageView.setImageURI(Uri.parse(imageUrl));
            } else {
                initImageView(false);
                imageView.setImageURI(Uri.parse("res:///" + R.drawable.write_info_default_head));
            }

            // cacheRole must exist before handlerNew, which fills it with the edited role's
            // values.
            cacheRole = new RoleEntity();
            cacheRole.setUser_id(userID);
            if (null != imageUrl) {
                cacheRole.setHead_portrait_url(imageUrl.trim());
            } else {
                cacheRole.setHead_portrait_url("");
            }
        }
        handlerNew();
        // The welcome dialog is shown only when a non-empty "username" extra was passed.
        if(!TextUtils.isEmpty(getIntent().getStringExtra("username"))){
            handlerWelcomeDialog(getIntent().getStringExtra("username"));
        }

    }

    @Override
    protected void initController() {
        // The controller reports results as messages to mHandler rather than by return values.
        controller = new WriteInfoController(this, mHandler);
    }

    /**
     * Reads the edit-mode extras; birthday and height are read in both modes, so in first mode
     * they default to null and 0 unless passed.
     */
    private void handlerNew(){
        Intent intent=getIntent();
        isFrist=intent.getBooleanExtra("isFirst",true);
        long roleId=intent.getLongExtra("roleId",0);
        String name=intent.getStringExtra("name");
        birthdayString=intent.getStringExtra("birthday");
        heightFloat=intent.getFloatExtra("height",0);
        int sex=intent.getIntExtra("sex",-1);
        String headurl=intent.getStringExtra("headurl");

        // In edit mode cacheRole keeps the original values, which goNext later compares against
        // the form to decide whether an update is needed.
        if(!isFrist){

            if (!TextUtils.isEmpty(headurl)) {
                initImageView(true);
                imageView.setImageURI(Uri.parse(headurl));
            } else {
                initImageView(false);
                imageView.setImageURI(Uri.parse("res:///" + R.drawable.write_info_default_head));
            }
            selectSex = sex;

            cacheRole.setRole_id(roleId);
            cacheRole.setSex(sex);
            cacheRole.setName(name);
            cacheRole.setBirthday(birthdayString);
            cacheRole.setHeight(heightFloat);
            cacheRole.setHead_portrait_url(headurl);

            // Any sex other than 1 checks the female button.
            sexGroup.check(sex==1?R.id.sex_male:R.id.sex_female);
            nicName.setText(name);
            // A stored "19900105" is shown as "1990.01.05".
            birthday.setText(DateUtils.changeOldTimeStringToNewTimeString(birthdayString, "yyyyMMdd", "yyyy.MM.dd"));
            // The cast drops the fraction, so a height of 172.6 shows as "172 cm".
            height.setText((int) heightFloat + " cm");

            // Sex cannot be changed when editing: the radio layout is hidden and a fixed icon for
            // the current sex is shown instead.
            mSexLayout.setVisibility(View.INVISIBLE);
            mSexImageView.setBackgroundResource(selectSex == 1 ? R.drawable.setting_sexboy_on : R.drawable.setting_sexgirl_on);

            mSexImageView.setVisibility(View.VISIBLE);

        }
    }

    /**
     * Builds a one-button welcome dialog around the username; a new DialogFactory is made on each
     * call, replacing any earlier one.
     */
    private void handlerWelcomeDialog(String username){
        dialogFactory = null;
        if (dialogFactory == null) {
            dialogFactory = new DialogFactory(this);
            String message = getString(R.string.write_zhanghao, username);
            String buttonText = getString(R.string.jixu);
            String title=getString(R.string.welcome_title);
            SpannableString span = new SpannableString(message);
            // Characters from index 7 to the end of the message are drawn in the brown dialog
            // colour.
            span.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.dialog_text_brown_color)),
                    7, message.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            dialogFactory.createModelTitleOneButton(R.layout.dialog_model_title_one_button,title,span, buttonText);
            dialogFactory.setPositiveButton(new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
        }
        dialogFactory.show();
    }


    @Override
    public void onClick(View v) {
        // Each handled branch records a statistics event before acting; the keyboard is hidden
        // before any popup opens.
        switch (v.getId()) {
            case R.id.title_left:
                StatisticsManager.statistics((ElneriaApplication) getApplicationContext(), 10200, 70101, 1, "");

                handlerLogoutDialog();
                break;
            case R.id.user_header_image:
                StatisticsManager.statistics((ElneriaApplication) getApplicationContext(), 10200, 70102, 1, "");

                dismissKeyboard();
                handlerPermission();
                break;
            case R.id.birthday_text:
                StatisticsManager.statistics((ElneriaApplication) getApplicationContext(), 10200, 70105, 1, "");

                dismissKeyboard();
                // The date picker opens on the chosen or passed birthday, and falls back to
                // cacheRole's birthday when birthdayString is null or empty.
                if (null != birthdayString && !birthdayString.equals("")) {
                    popWindow.getDatePopupWindow(2, birthdayString);
                } else {
                    popWindow.getDatePopupWindow(2, cacheRole.getBirthday());
                }
                break;
            case R.id.height_text:
                StatisticsManager.statistics((ElneriaApplication) getApplicationContext(), 10200, 70106, 1, "");

                dismissKeyboard();
                // The height popup receives the current sex and height.
                popWindow.getPopupWindowHeight(1, selectSex, null, null, heightFloat);
                break;
            case R.id.confirm_button:
                // Repeated taps that ModUtils.isFastDoubleClick(1000) rejects return before any
                // statistics or submission.
                if (ModUtils.isFastDoubleClick(1000)) {
                    return;
                }
                StatisticsManager.statistics((ElneriaApplication) getApplicationContext(), 10200, 70107, 1, "");

                goNext();

                break;
            default:
                break;
        }
    }

    /**
     * On API 23 and above the photo popup needs WRITE_EXTERNAL_STORAGE first; if it is missing,
     * request code 7 is used and onRequestPermissionsResult opens the popup once it is granted.
     */
    private void handlerPermission(){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            String[] perms={Manifest.permission.WRITE_EXTERNAL_STORAGE};
            if (!PermissionUtil.checkPermissions(this,perms)) {
                PermissionUtil.requestPermissions(this,perms,7);
            }else{
                popWindow.getPopupWindowPhoto(1,null,null);
            }
        }else{
            popWindow.getPopupWindowPhoto(1,null,null);
        }
    }

    /**
     * Confirming clears the "user-Info" preferences and the application data, resets the
     * getIsFromQQ flag, opens LoginActivity with CLEAR_TOP and finishes; cancelling only closes
     * the dialog.
     */
    private void handlerLogoutDialog(){
        dialogFactory = null;
        if (dialogFactory == null) {
            dialogFactory = new DialogFactory(this);
            String message = getString(R.string.quit_remind);
            String buttonOk = getString(R.string.button_confirm);
            String buttonCancel = getString(R.string.button_cancel);
            dialogFactory.createModelOverTwoLineTextDialog(R.layout.dialog_model_over_two_line_text,message, buttonOk,buttonCancel);
            dialogFactory.setPositiveButton(new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    SharedPreferenceUtils.clearFile(WriteInformationAct.this,"user-Info");
                    ((ElneriaApplication)getApplication()).clearAllData();
                    ((ElneriaApplication)getApplication()).exit();
                    SharedPreferenceUtils.saveIsFromQQ(WriteInformationAct.this, false);
                    Intent intent=new Intent(WriteInformationAct.this,LoginActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                   finish();
                    dialog.dismiss();
                }
            });
            dialogFactory.setNegativeButton(new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });

        }
        dialogFactory.show();
    }

    @SuppressLint("ResourceType")
    private void goNext() {
        nicStr = nicName.getText().toString().trim();
        if (TextUtils.isEmpty(nicStr)) {
            ElneriaToast.showToast(this, R.string.input_nickname);
            return;
        }
        int id = sexGroup.getCheckedRadioButtonId();

        // getCheckedRadioButtonId returns -1 when nothing is checked, which this test catches.
        if (id <= 0) {
            ElneriaToast.showToast(this, R.string.sex_err);
            return;
        }

        if (!ModUtils.isNickName(nicStr)) {
            ElneriaToast.showToast(this, R.string.nickname_err);
            return;
        }
        String birthdayStr = birthday.getText().toString().trim();
        if (TextUtils.equals(getString(R.string.write_birthday), birthdayStr)) {
            ElneriaToast.showToast(this, R.string.input_birthday);
            return;
        }
        String height_str = height.getText().toString().trim();
        if (TextUtils.equals(getString(R.string.write_height), height_str)) {
            ElneriaToast.showToast(this, R.string.input_bodyheight);
            return;
        }
        boolean sexBoolean=(sexGroup.getCheckedRadioButtonId() == R.id.sex_male)?true:false;
        String statusString=sexBoolean?getString(R.string.nan):getString(R.string.nv);
        // A new role always goes through the confirmation dialog first.
        if(isFrist){
            handlerSubmitUserInfoDialog(statusString);
        }else{
            // When editing, a new head image is uploaded first, and handlerUploadHeadImageSucceed
            // continues from there.
            if (!TextUtils.isEmpty(headPath)) {
                ElneriaLog.i(WriteInformationAct.class.getSimpleName(), "头像改变了");
                showLoading();
                File head = new File(headPath);
                ((WriteInfoController)controller).uploadUserHeaderImg(userID,head);
            }else{
                // Sex is not compared because it is locked in edit mode; for example, renaming "A"
                // to "B" leads to updateRoleMessageToServer, while unchanged fields go straight to
                // SelectDeviceAct.
                if(TextUtils.equals(birthdayString, cacheRole.getBirthday()) && heightFloat == cacheRole.getHeight()
                        && TextUtils.equals(nicStr, cacheRole.getName())){
                    ElneriaLog.i(WriteInformationAct.class.getSimpleName(), "信息没有变化不会更新用户信息");
                    handle();
                }  else {
                    ElneriaLog.i(WriteInformationAct.class.getSimpleName(), "姓名或生日或者身高改变了");
                    updateRoleMessageToServer();
                }
            }
        }
    }

    /**
     * Asks the user to confirm the chosen sex before a role is created; the first character of the
     * sex label, at its first occurrence, is drawn in brown.
     */
    private void handlerSubmitUserInfoDialog(String sex){
        dialogFactory = null;
        if (dialogFactory == null) {
            dialogFactory = new DialogFactory(this);
            String content = getString(R.string.write_dialog_content, sex);
            SpannableString span = new SpannableString(content);
            int starIndex = content.indexOf(sex);
            span.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.dialog_text_brown_color)),
                    starIndex, starIndex + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            String buttonCancel = getString(R.string.write_dialog_true);
            String buttonOk = getString(R.string.write_dialog_false);
            dialogFactory.createModelMaxTwoLineTextDialog(R.layout.dialog_model_max_two_line_text, span,buttonOk, buttonCancel);
            dialogFactory.setNegativeButton(new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            // The positive button copies the form into cacheRole, then either uploads the head
            // image (creation follows in handlerUploadHeadImageSucceed) or creates the role
            // directly; both paths show loading, which MyHandler dismisses on any reply.
            dialogFactory.setPositiveButton(new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    cacheRole.setName(nicStr);
                    cacheRole.setSex(sexGroup.getCheckedRadioButtonId() == R.id.sex_male?1:0);
                    cacheRole.setBirthday(birthdayString);
                    cacheRole.setHeight(heightFloat);
                    cacheRole.setTime(System.currentTimeMillis());
                    cacheRole.setIs_athlete(false);
                    if(headPath != null && (!"".equals(headPath))){
                        showLoading();
                        File head = new File(headPath);
                        ((WriteInfoController)controller).uploadUserHeaderImg(userID,head);
                    }else{
                        showLoading();
                        ((WriteInfoController)controller).createRole(cacheRole);
                    }
                }
            });
        }
        dialogFactory.show();
    }

    /**
     * The dialog is dismissed and dropped only while it is showing.
     */
    private void closeDialog() {
        if (dialogFactory != null && dialogFactory.isShowing()) {
            dialogFactory.dismiss();
            dialogFactory = null;
        }
    }

    /**
     * Called by MyHandler for messages 4107 and 4113 with the text carried in msg.obj.
     */
    public void showToast(String message) {
        ElneriaLog.i(WriteInformationAct.class.getSimpleName(), "请求失败提示");
        ElneriaToast.showToast(getApplication(), message);
    }

    /**
     * Stores the server URL in cacheRole; a new role is then created with that URL.
     */
    public void handlerUploadHeadImageSucceed(String headUrl) {
        ElneriaLog.i(WriteInformationAct.class.getSimpleName(), "上传头像成功");
        cacheRole.setHead_portrait_url(headUrl);
        if(isFrist){
            ((WriteInfoController)controller).createRole(cacheRole);
        }else{
            // The last check compares the local headPath with the URL just stored, so handle() is
            // reached only when those two strings are equal; otherwise updateRole sends the role
            // with its new head URL.
            if(TextUtils.equals(birthdayString, cacheRole.getBirthday()) && heightFloat == cacheRole.getHeight()
                    && TextUtils.equals(nicStr, cacheRole.getName()) && TextUtils.equals(headPath, cacheRole.getHead_portrait_url())){
                handle();
            }else{
                updateRoleMessageToServer();
            }
        }

    }

    public void handlerCreateRoleSucceed(long serverTime, long roleId) {
        ElneriaLog.i(WriteInformationAct.class.getSimpleName(), "创建角色信息成功");
        {
            // Fills in the server values, registers the role as current, writes it to the role
            // table, starts the step-setting download, and links the role id to the current user
            // in memory, in the database and in "user-Info" preferences before moving on.
            cacheRole.setServer_time(serverTime);
            cacheRole.setRole_id(roleId);
            app.setCurrentRole(cacheRole);
            cacheRole.setMaximum_weighing_time(5);
            cacheRole.setRealBirthday(cacheRole.getBirthday());
            OperationDB_Role.insertRoleDB(WriteInformationAct.this, cacheRole);
            new AsyncMessageUtils(WriteInformationAct.this, loadingDialog).downloadUserStepSteting();
            UserEntity userEntity = app.getCurrentUser();
            if (null != userEntity) {
                userEntity.setRole_id(roleId);
                OperationDB_User.updateUserRoleId(this, userEntity, roleId);
            }
            SharedPreferenceUtils.putValue(getApplicationContext(), "user-Info", "role_id", roleId);
            handle();
        }
    }

    /**
     * 更新角色信息成功回调
     */
    public void handleUpdateRoleSucceed() {
        ElneriaLog.i(WriteInformationAct.class.getSimpleName(), "更新角色信息成功");
        // cacheRole already holds the values set by updateRoleMessageToServer, so the stored role
        // matches what was sent.
        OperationDB_Role.updateRoleDB(WriteInformationAct.this, cacheRole);
        AppUtil.getApp(this.getApplication()).setCurrentRole(cacheRole);
        handle();
    }

    public void dismissKeyboard() {
        // Does nothing unless some view has focus; afterwards the nickname field loses focus.
        if (null != this.getCurrentFocus()) {
            imm.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(), 0);
            nicName.clearFocus();
        }
    }

    private void handle(){
        {
            // The "fromkey" value 1 is passed to SelectDeviceAct, and the result comes back under
            // WRITE_REQUEST_CODE.
            Intent intent = new Intent(WriteInformationAct.this, SelectDeviceAct.class);
            intent.putExtra("fromkey",1);
            startActivityForResult(intent, WRITE_REQUEST_CODE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // If SelectDeviceAct returns "fromeKey" 1, the screen switches to edit mode: headPath is
        // cleared so the same image is not uploaded again, and sex is locked; any other return
        // finishes this activity.
        if(requestCode == WRITE_REQUEST_CODE){
            if(data != null && data.getIntExtra("fromeKey", 0) == 1){
                isFrist=false;
                headPath="";
                mSexLayout.setVisibility(View.INVISIBLE);
                mSexImageView.setBackgroundResource(selectSex == 1 ? R.drawable.setting_sexboy_on : R.drawable.setting_sexgirl_on);
                mSexImageView.setVisibility(View.VISIBLE);
            }else{
                WriteInformationAct.this.finish();
            }

        }
        // 结果码不等于取消时候
        if (resultCode != RESULT_CANCELED) {

            switch (requestCode) {
                case PHOTORESOULT:
                    break;
                // The camera writes to temp.jpg at the external storage root, so no intent data is
                // needed; that file is cropped at size 250.
                case PHOTOHRAPH:
                    // 设置文件保存路径这里放在跟目录下
                    File picture = new File(Environment.getExternalStorageDirectory() + "/temp.jpg");
                    Uri imageUri = PicoocFileUtils.getUriForFile(this, picture);
                    ModUtils.startPhotoZoom(this, imageUri, 250);
                    break;
                default:
                    break;
            }

            // The gallery and crop results below need intent data; without it the method returns
            // before calling super.
            if (data == null)
                return;

            switch (requestCode) {
                case PHOTOZOOM:
                    ModUtils.startPhotoZoom(this, data.getData(), 250);
                    break;
                case PHOTORESOULT:
                    // The cached entry for the crop file is evicted first, because the new crop
                    // reuses the same path and would otherwise show the old image.
                    initImageView(true);
                    Uri uri = Uri.parse("file:///" + ModUtils.cacheHeadPath);
                    clearHeadCache(uri);
                    imageView.setImageURI(uri);
                    headPath = ModUtils.cacheHeadPath;
                    break;
                default:
                    break;
            }
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode){
            case 7:
                if(grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED){
                    popWindow.getPopupWindowPhoto(1,null,null);
                }else{
                    // A denied request with no rationale to show leads to the permission dialog
                    // that explains the storage need.
                    if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        DialogFactory.showPermissionDialog(this,getString(R.string.permission_storage),
                                Manifest.permission.WRITE_EXTERNAL_STORAGE,1,true);
                    }
                }
                break;
            case 3:
                if(grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED){
                    Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, PicoocFileUtils.getUriForFile(this, new File(Environment.getExternalStorageDirectory(), "temp.jpg")));
                    startActivityForResult(openCameraIntent, PHOTOHRAPH);

                }else{
                    // The same handling applies to the camera permission, with the code-3 dialog.
                    if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)) {
                        DialogFactory.showPermissionDialog(this,getString(R.string.permission_take_photo),
                                Manifest.permission.CAMERA,3,false);
                    }
                }
                break;
            // The gallery flow is gated on the storage permission, matching the check in
            // selectFromPhone.
            case 4:
                if(grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED){
                    Intent intentFromGallery = new Intent(Intent.ACTION_PICK, null);
                    intentFromGallery.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                    startActivityForResult(intentFromGallery, PHOTOZOOM);
                }else{
                    if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        DialogFactory.showPermissionDialog(this,getString(R.string.permission_storage),
                                Manifest.permission.WRITE_EXTERNAL_STORAGE,4,false);
                    }
                }
                break;
        }
    }


    @SuppressWarnings("deprecation")
    private void clearHeadCache(Uri uri){
        ImagePipeline imagePipeline = Fresco.getImagePipeline();
        imagePipeline.evictFromMemoryCache(uri);
        imagePipeline.evictFromDiskCache(uri);
    }

    @Override
    public void takePoto() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            String permission=Manifest.permission.CAMERA;
            if (!PermissionUtil.checkPermission(WriteInformationAct.this,permission)) {
                PermissionUtil.requestPermission(WriteInformationAct.this,permission,3);
            }else{
                Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, PicoocFileUtils.getUriForFile(this, new File(Environment.getExternalStorageDirectory(), "temp.jpg")));
                startActivityForResult(openCameraIntent, PHOTOHRAPH);
            }
        }
        else{
            Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, PicoocFileUtils.getUriForFile(this, new File(Environment.getExternalStorageDirectory(), "temp.jpg")));
            startActivityForResult(openCameraIntent, PHOTOHRAPH);
        }
    }

    @Override
    public void selectFromPhone() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            String permission=Manifest.permission.WRITE_EXTERNAL_STORAGE;
            if (!PermissionUtil.checkPermission(WriteInformationAct.this,permission)) {
                PermissionUtil.requestPermission(WriteInformationAct.this,permission,4);
            }else{
                Intent intentFromGallery = new Intent(Intent.ACTION_PICK, null);
                intentFromGallery.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                startActivityForResult(intentFromGallery, PHOTOZOOM);
            }
        }else{
            Intent intentFromGallery = new Intent(Intent.ACTION_PICK, null);
            intentFromGallery.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
            startActivityForResult(intentFromGallery, PHOTOZOOM);
        }

    }

    @Override
    public void selectDate(String dateStr) {
        String date = DateUtils.changeOldTimeStringToNewTimeString(dateStr, "yyyy年MM月dd日", "yyyy.MM.dd");
        birthday.setText(date);
        birthdayString = DateUtils.changeOldTimeStringToNewTimeString(dateStr, "yyyy年MM月dd日", "yyyyMMdd");
        confirmBtn.setEnabled(true);
    }

    @Override
    public void selectHeight(String height_str) {
        height.setText(height_str + " cm");
        heightFloat = Float.parseFloat(height_str);
        confirmBtn.setEnabled(true);
    }

    /**
     * Copies the form into cacheRole before sending, so handleUpdateRoleSucceed stores exactly
     * what was sent.
     */
    private void updateRoleMessageToServer(){
        showLoading();
        cacheRole.setName(nicStr);
        cacheRole.setSex(sexGroup.getCheckedRadioButtonId() == R.id.sex_male?1:0);
        cacheRole.setBirthday(birthdayString);
        cacheRole.setHeight(heightFloat);
        cacheRole.setTime(System.currentTimeMillis());
        cacheRole.setIs_athlete(false);
        ((WriteInfoController)controller).updateRole(cacheRole);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mRecevier);
        app.removeActivity(this);
        app = null;
        closeDialog();
        ((WriteInfoController)controller).clearMessage();
        controller = null;
        mHandler.removeCallbacksAndMessages(null);
        ModUtils.fixInputMethodManagerLeak(this);
    }

    @Override
    protected void releaseVariable() {
        super.releaseVariable();
        titleLayout = null;
        leftimage = null;
        titleText = null;
        titleBottomLine = null;
        imageView = null;
        imm = null;
        nicName = null;
        birthday = null;
        sexGroup = null;
        height = null;
        confirmBtn = null;
        cacheRole = null;
        popWindow = null;
        mSexImageView=null;
        mSexLayout=null;
    }

    @Override
    protected void releaseImg() {
        super.releaseImg();
    }

    /**
     * Static, and holding the activity only weakly, so queued messages do not keep a finished
     * activity alive.
     */
    static class MyHandler extends Handler {

        WeakReference<WriteInformationAct> reference;

        MyHandler(WriteInformationAct activity) {
            reference = new WeakReference<WriteInformationAct>(activity);
        }

        @Override
        public void handleMessage(Message msg) {

            // Messages that arrive after the activity has been collected are ignored.
            if (reference == null || reference.get() == null) {
                return;
            }

            // Loading is dismissed for every message, whether it reports success or failure.
            reference.get().dissMissLoading();
            switch (msg.what) {

                case 4108://上传头像成功回调
                    // When the reply carries no URL, an empty string is stored as the head URL.
                    String head_url = msg.getData().getString("head_url", "");
                    //上传头像成功
                    reference.get().handlerUploadHeadImageSucceed(head_url);
                    break;
                case 4110:
                    //更新角色信息成功回调
                    reference.get().handleUpdateRoleSucceed();
                    break;
                case 4109://创建角色信息成功回调
                    // Missing server time or role id default to 0.
                    long server_time = msg.getData().getLong("server_time", 0);
                    long role_id = msg.getData().getLong("role_id", 0);
                    reference.get().handlerCreateRoleSucceed(server_time, role_id);
                    break;
                // Both codes show msg.obj's text, so msg.obj must be non-null for these messages.
                case 4107:
                case 4113:
                    reference.get().showToast(msg.obj.toString());
                    break;
                default:
                    break;
            }
        }
    }

}
