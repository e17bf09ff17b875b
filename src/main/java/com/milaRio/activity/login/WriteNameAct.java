/*
 * Collects a nickname as one step of a sign-up flow and passes it, along with the account details
 * it received, to WriteSexAct. onCreate builds the title bar and views, then initData fills fields
 * from the launching intent, pre-fills the edit box and may show a welcome dialog. A TextWatcher
 * enables the next button only while the box holds text, and goNext validates the trimmed nickname
 * before forwarding every extra. Both the title back button and the hardware back key open a
 * confirm dialog; confirming clears stored user data and returns to LoginActivity.
 */
package com.milaRio.activity.login;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.milaRio.R;
import com.milaRio.activity.base.ElneriaActivity;
import com.milaRio.activity.health.LoginActivity;
import com.milaRio.app.ElneriaApplication;
import com.milaRio.commonlibrary.util.ElneriaToast;
import com.milaRio.model.login.UserEntity;
import com.milaRio.statistics.StatisticsManager;
import com.milaRio.utils.ModUtils;
import com.milaRio.utils.SharedPreferenceUtils;
import com.milaRio.widget.dialog.DialogFactory;

public class WriteNameAct extends ElneriaActivity implements OnClickListener{

    private TextView writeNameTitle;
    private EditText writeNameEdit;
    private Button nextButton;
    private String nicStr;
    /**
     * screenName, profileImageUrl, userID and userName are read from the launching intent in
     * initData and forwarded unchanged by goNext.
     */
    private String screenName;
    private String profileImageUrl;
    private long userID;
    private String userName;
    private ElneriaApplication app;
    /**
     * Replaced with a new DialogFactory on every welcome or logout dialog, so it only refers to
     * the most recent one.
     */
    private DialogFactory dialogFactory;

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setContentView(R.layout.win_write_name);
        // Kept so initData can fall back to the current user's phone or email when no username
        // extra is supplied.
        app = (ElneriaApplication)getApplicationContext();
        setTitle();
        // initViews must run before initData: initData writes into writeNameEdit, and the watcher
        // attached here then enables the next button for a pre-filled name.
        initViews();
        initEvents();
        initData();
        ((ElneriaApplication)getApplication()).addActivity(this);
    }

    @Override
    protected void setTitle() {
        RelativeLayout titleLayout = (RelativeLayout) findViewById(R.id.titel);
        // Alpha byte 00 makes the title bar fully transparent.
        titleLayout.setBackgroundColor(Color.parseColor("#00ffffff"));
        TextView leftBnt = (TextView)findViewById(R.id.title_left);
        leftBnt.setBackgroundResource(R.drawable.icon_back_black_new);
        leftBnt.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Runs only when isFastDoubleClick(1000) returns false; the statistics call and
                // logout dialog match the hardware back key in onKeyDown.
                if (!ModUtils.isFastDoubleClick(1000)){
                    StatisticsManager.statistics((ElneriaApplication) getApplicationContext(), 10200, 70101, 1, "");
                    handlerLogoutDialog();
                }
            }
        });
        View titleBottomLine = findViewById(R.id.title_bottom_line);
        titleBottomLine.setVisibility(View.GONE);
    }

    @Override
    protected void initViews() {
        writeNameTitle = (TextView) findViewById(R.id.write_name_title);
        ModUtils.setTypeface(this, writeNameTitle, "Bold.otf");
        writeNameEdit = (EditText) findViewById(R.id.write_name_edit);
        writeNameEdit.addTextChangedListener(verifyWatcher);
        nextButton = (Button)findViewById(R.id.btn_next);
        // Starts disabled; verifyWatcher switches it on once the box has at least one character.
        nextButton.setEnabled(false);
    }

    @Override
    protected void initController() {

    }

    @Override
    protected void initEvents() {

    }

    @Override
    protected void initData() {
        if(getIntent() != null){
            if(!TextUtils.isEmpty(getIntent().getStringExtra("screen_name"))){
                screenName = getIntent().getStringExtra("screen_name");
                // Pre-fills the box with the screen name; an empty or absent extra leaves it blank
                // and screenName null.
                writeNameEdit.setText(screenName);
            }
            if(!TextUtils.isEmpty(getIntent().getStringExtra("profile_image_url"))){
                profileImageUrl = getIntent().getStringExtra("profile_image_url");
            }
            if(!TextUtils.isEmpty(getIntent().getStringExtra("username"))) {
                userName = getIntent().getStringExtra("username");
            } else {
                UserEntity userEntity = app.getCurrentUser();
                if(!TextUtils.isEmpty(userEntity.getPhone_no())) {
                    userName = userEntity.getPhone_no();
                } else {
                    userName = userEntity.getEmail();
                }
            }
            // Defaults to 0 when the extra is absent.
            userID = getIntent().getLongExtra("userID", 0);
            // The default of 1 means the welcome dialog appears only when the caller explicitly
            // passes isRegister = 0.
            if(getIntent().getIntExtra("isRegister", 1) == 0) {
                handlerWelcomeDialog(userName);
            }
        }
    }

    private void handlerWelcomeDialog(String userName) {
        // Discarding the old factory makes the null check always pass, so a new dialog is built on
        // each call.
        dialogFactory = null;
        if (dialogFactory == null) {
            dialogFactory = new DialogFactory(this);
            String dialogWarmPrompt = getString(R.string.write_zhanghao, userName);
            String dialogButton = getString(R.string.jixu);
            String dialogWelcomeTitle = getString(R.string.welcome_title);
            SpannableString warmPromptModify = new SpannableString(dialogWarmPrompt);
            // Colours from index 7 to the end of the formatted prompt; the prompt must be at least
            // 7 characters or setSpan throws. For a 20-character prompt, characters 7 to 19 are
            // coloured.
            warmPromptModify.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.dialog_text_brown_color)), 7, dialogWarmPrompt.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            dialogFactory.createModelTitleOneButton(R.layout.dialog_model_title_one_button,
                    dialogWelcomeTitle, warmPromptModify, dialogButton);
            dialogFactory.setPositiveButton(new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
        }
        dialogFactory.show();
    }

    private TextWatcher verifyWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }
        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {

        }
        @Override
        public void afterTextChanged(Editable s) {
            // Counts raw characters, so "   " (length 3) enables the button; goNext then trims it
            // to "" and shows the input_nickname toast.
            if(s.length()>0){
                nextButton.setEnabled(true);
                nextButton.setBackgroundResource(R.drawable.button_background_blue_three_selector);
            }else {
                nextButton.setEnabled(false);
                nextButton.setBackgroundResource(R.drawable.button_shape_gray);
            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_next:
                // Repeated taps within the isFastDoubleClick(1000) window are ignored, so only one
                // WriteSexAct is started.
                if (!ModUtils.isFastDoubleClick(1000)){
                    goNext();
                }
                break;
            default:
                break;
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK ) {
            StatisticsManager.statistics((ElneriaApplication) getApplicationContext(), 10200, 70101, 1, "");
            handlerLogoutDialog();
            // Returning true consumes the back key, so the activity is not finished by default and
            // stays open until the dialog is confirmed.
            return true;
        }
        // Other keys still go to the superclass for default handling.
        return super.onKeyDown(keyCode, event);
    }


    private void goNext() {
        nicStr = writeNameEdit.getText().toString().trim();
        // The empty check runs before isNickName, so a blank entry gets its own message rather
        // than nickname_err.
        if (TextUtils.isEmpty(nicStr)) {
            ElneriaToast.showToast(WriteNameAct.this, R.string.input_nickname);
            return;
        }
        if (!ModUtils.isNickName(nicStr)) {
            ElneriaToast.showToast(WriteNameAct.this, R.string.nickname_err);
            return;
        }
        Intent intent = new Intent();
        intent.putExtra("userID", userID);
        intent.putExtra("nickName", nicStr);
        intent.putExtra("screen_name", screenName);
        intent.putExtra("profile_image_url", profileImageUrl);
        intent.putExtra("username", userName);
        // Passes the caller's isExperience flag along, defaulting to false when it was not
        // supplied.
        intent.putExtra("isExperience", getIntent().getBooleanExtra("isExperience", false));
        intent.setClass(this, WriteSexAct.class);
        startActivity(intent);
    }

    private void handlerLogoutDialog() {
        dialogFactory = null;
        if(dialogFactory == null) {
            dialogFactory = new DialogFactory(this);
            String warmPrompt = getString(R.string.quit_remind);
            String dialogBtConfirm = getString(R.string.button_confirm);
            String dialogBtCancel = getString(R.string.button_cancel);
            dialogFactory.createModelOverTwoLineTextDialog(R.layout.dialog_model_over_two_line_text,
                    warmPrompt, dialogBtConfirm, dialogBtCancel);
            dialogFactory.setPositiveButton(new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Clears the "user-Info" preferences and application data first, then starts
                    // LoginActivity with CLEAR_TOP and finishes this screen.
                    SharedPreferenceUtils.clearFile(WriteNameAct.this, "user-Info");
                    ((ElneriaApplication) getApplication()).clearAllData();
                    ((ElneriaApplication) getApplication()).exit();
                    SharedPreferenceUtils.saveIsFromQQ(WriteNameAct.this, false);
                    Intent i = new Intent(WriteNameAct.this, LoginActivity.class);
                    i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(i);
                    finish();
                    dialog.dismiss();
                }
            });
            // Cancel only closes the dialog and leaves the user on this screen.
            dialogFactory.setNegativeButton(new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
        }
        dialogFactory.show();
    }
}
