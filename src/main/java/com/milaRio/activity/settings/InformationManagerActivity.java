/*
 * Lets the user switch three categories of push notification on or off. Each category is shown as
 * a check box and stored as an int in the "push_status_off" preferences, where 0 leaves the box
 * unchecked. Tapping a box records that box's category in curentCheck and sends the opposite of
 * the cached value through SettingsController. The handler then either saves the reply's value or,
 * on failure, keeps the old one. In both cases it resets only the box named by curentCheck from
 * storage.
 */
package com.milaRio.activity.settings;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.milaRio.R;
import com.milaRio.activity.base.ElneriaActivity;
import com.milaRio.app.ElneriaApplication;
import com.milaRio.commonlibrary.util.ElneriaToast;
import com.milaRio.controller.BaseController;
import com.milaRio.controller.SettingsController;
import com.milaRio.statistics.StatisticsManager;
import com.milaRio.utils.ModUtils;
import com.milaRio.utils.SharedPreferenceUtils;

/**
 * 信息管理页面
 */
@SuppressLint("ResourceAsColor")
public class InformationManagerActivity extends ElneriaActivity implements
        View.OnClickListener {

    private ElneriaApplication app;

    private TextView titleMiddleText;
    private TextView leftImage;

    private CheckBox celiang_switcher;
    private CheckBox other_celiang_switcher;
    private CheckBox mosheng_switcher;
    /**
     * Category numbers sent with each update and appended to preference keys; curentCheck also
     * uses them to pick a check box.
     */
    public static final int PUSH_MAIN_ROLE = 0x01;
    public static final int PUSH_ROLE = 0x02;
    public static final int PUSH_OTHER_ROLE = 0x03;
    public static final String DATA_MACTH_PUSH = "data_macth_push";
    public static final String PUSH_ROLE_NAME = "push_role_name";
    private int mainRolePushOnOff, pushRolePushOnOff, otherRolePushOnOff;
    /**
     * Starts at 0, which matches no category, so updateState changes nothing until a box has been
     * tapped.
     */
    private int curentCheck = 0;

    private BaseController controller;

    /**
     * Handles replies to updateMessageNotice. The app null check drops messages that arrive after
     * releaseVariable has set app to null. Every other message first dismisses the loading that
     * updateMessageNotice showed.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (app == null) {
                return;
            }
            int sessionID = msg.what;
            dissMissLoading();
            switch (sessionID) {
                case 4107:
                case 4108:
                    // On failure the box is reset from the stored value, undoing the toggle the
                    // tap already made, and then msg.obj is shown as a toast.
                    updateState();
                    ElneriaToast.showToast(InformationManagerActivity.this, msg.obj.toString());
                    break;
                case 4109:
                    // The cache and key are updated from the reply's own userType, onOff and
                    // noticeType, not from curentCheck. For example, userType 3 with onOff 1 sets
                    // otherRolePushOnOff to 1 and stores 1 under the user id plus noticeType plus
                    // "3".
                    Bundle data = msg.getData();
                    int userType = data.getInt("userType");
                    int onOff = data.getInt("onOff");
                    String noticeType = data.getString("noticeType");
                    if (userType == PUSH_MAIN_ROLE) {
                        mainRolePushOnOff = onOff;
                    } else if (userType == PUSH_ROLE) {
                        pushRolePushOnOff = onOff;
                    } else if (userType == PUSH_OTHER_ROLE) {
                        otherRolePushOnOff = onOff;
                    }
                    SharedPreferenceUtils.putValue(InformationManagerActivity.this, "push_status_off", app.getUser_id() + noticeType + userType, onOff);
                    // updateState rereads the value just stored, but only for the box named by
                    // curentCheck.
                    updateState();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.win_information);
        initData();
        setTitle();
        initViews();
        initEvents();
        initController();
    }

    @Override
    protected void initData() {
        // app must be set first, since every key below starts with its user id; for example, the
        // main role's key is the user id followed by "data_macth_push1".
        app = (ElneriaApplication) getApplication();
        mainRolePushOnOff = (int) SharedPreferenceUtils.getValue(this, "push_status_off", app.getUser_id() + DATA_MACTH_PUSH + PUSH_MAIN_ROLE, Integer.class);
        pushRolePushOnOff = (int) SharedPreferenceUtils.getValue(this, "push_status_off", app.getUser_id() + DATA_MACTH_PUSH + PUSH_ROLE, Integer.class);
        otherRolePushOnOff = (int) SharedPreferenceUtils.getValue(this, "push_status_off", app.getUser_id() + DATA_MACTH_PUSH + PUSH_OTHER_ROLE, Integer.class);
    }

    @Override
    protected void initViews() {
        celiang_switcher = (CheckBox) findViewById(R.id.celiang_tongzhi_switcher1);
        other_celiang_switcher = (CheckBox) findViewById(R.id.celiang_tongzhi_switcher);
        mosheng_switcher = (CheckBox) findViewById(R.id.step_tongzhi_switcher);

        // A box is checked for any non-zero stored value, so initData must have filled the cache
        // before this runs.
        celiang_switcher.setChecked(!(mainRolePushOnOff == 0));
        other_celiang_switcher.setChecked(!(pushRolePushOnOff == 0));
        mosheng_switcher.setChecked(!(otherRolePushOnOff == 0));
    }

    @Override
    protected void setTitle() {
        titleMiddleText = (TextView) findViewById(R.id.title_middle);
        titleMiddleText.setText(R.string.notify_setting);
        ModUtils.setTypeface(this, titleMiddleText, "Regular.otf");

        leftImage = (TextView) findViewById(R.id.title_left);
        leftImage.setBackgroundResource(R.drawable.icon_back_black);
    }

    @Override
    protected void initEvents() {
        leftImage.setOnClickListener(this);
    }

    @Override
    protected void initController() {
        controller = new SettingsController(this, handler);
    }

    /**
     * The request sends the user id, the category, the wanted value and DATA_MACTH_PUSH as the
     * notice type. The handler dismisses this loading when the controller's reply arrives.
     */
    private void updateMessageNotice(int userType, int onOff) {
        showLoading();
        if (controller != null) {
            ((SettingsController) controller).updateMessageNotice(app.getUser_id(), userType, onOff, DATA_MACTH_PUSH);
        }
    }

    /**
     * Reads the stored value instead of the cache, so after a failure the box returns to the last
     * saved state and the cache is brought back in line with it.
     */
    private void updateState() {
        if (curentCheck == PUSH_MAIN_ROLE) {
            mainRolePushOnOff = (int) SharedPreferenceUtils.getValue(this, "push_status_off", app.getUser_id() + DATA_MACTH_PUSH + PUSH_MAIN_ROLE, Integer.class);
            celiang_switcher.setChecked(!(mainRolePushOnOff == 0));
        } else if (curentCheck == PUSH_ROLE) {
            pushRolePushOnOff = (int) SharedPreferenceUtils.getValue(this, "push_status_off", app.getUser_id() + DATA_MACTH_PUSH + PUSH_ROLE, Integer.class);
            other_celiang_switcher.setChecked(!(pushRolePushOnOff == 0));
        } else if (curentCheck == PUSH_OTHER_ROLE) {
            otherRolePushOnOff = (int) SharedPreferenceUtils.getValue(this, "push_status_off", app.getUser_id() + DATA_MACTH_PUSH + PUSH_OTHER_ROLE, Integer.class);
            mosheng_switcher.setChecked(!(otherRolePushOnOff == 0));
        }
    }

    @Override
    public void onClick(View view) {
        // These states are read after the CheckBox has already toggled itself on the tap, so
        // inverting one restores what it showed before.
        boolean celiangState = celiang_switcher.isChecked();
        boolean celiangOtherState = other_celiang_switcher.isChecked();
        boolean moshengState = mosheng_switcher.isChecked();
        switch (view.getId()) {
            case R.id.title_left:
                StatisticsManager.statistics((ElneriaApplication) getApplicationContext(),70600,70601,1,"");
                finish();
                break;
            case R.id.celiang_tongzhi_switcher1:
                // 快速连续点击时撤销本次勾选变化
                if (ModUtils.isFastDoubleClick(400L)) {
                    celiang_switcher.setChecked(celiangState ? false : true);
                } else {
                    StatisticsManager.statistics((ElneriaApplication) getApplicationContext(),70600,70603,1,"");
                    curentCheck = PUSH_MAIN_ROLE;
                    // The requested value comes from the cache, not from the box: a cached 0
                    // requests 1, and any non-zero value requests 0.
                    updateMessageNotice(PUSH_MAIN_ROLE, mainRolePushOnOff == 0 ? 1 : 0);
                }
                break;
            case R.id.celiang_tongzhi_switcher:
                if (ModUtils.isFastDoubleClick(400L)) {
                    other_celiang_switcher.setChecked(celiangOtherState ? false : true);
                } else {
                    StatisticsManager.statistics((ElneriaApplication) getApplicationContext(),70600,70604,1,"");
                    curentCheck = PUSH_ROLE;
                    updateMessageNotice(PUSH_ROLE, pushRolePushOnOff == 0 ? 1 : 0);
                }
                break;
            case R.id.step_tongzhi_switcher:
                if (ModUtils.isFastDoubleClick(400L)) {
                    mosheng_switcher.setChecked(moshengState ? false : true);
                } else {
                    StatisticsManager.statistics((ElneriaApplication) getApplicationContext(),70600,70605,1,"");
                    curentCheck = PUSH_OTHER_ROLE;
                    updateMessageNotice(PUSH_OTHER_ROLE, otherRolePushOnOff == 0 ? 1 : 0);
                }
                break;
        }
    }

    @Override
    protected void releaseVariable() {
        super.releaseVariable();
        app = null;
        titleMiddleText = null;
        leftImage = null;
        celiang_switcher = null;
        other_celiang_switcher = null;
        mosheng_switcher = null;
        ((SettingsController) controller).clearMessage();
        controller = null;
    }

    @Override
    protected void releaseImg() {
        super.releaseImg();
    }

}
