/*
 * Builds the settings tab and keeps its badges in step with stored state. onCreateView inflates
 * the layout, keeps the badge views, gives all nine rows one click handler and colours the title
 * bar. onResume, which runs after it, fills in the current role's name and head and reads the
 * red-dot flags and unread counts from the "user-Info" preferences. onClick turns the clicked row
 * into an activity to start. The public badge methods check their view for null, so they do
 * nothing when called before the view exists.
 */
package com.milaRio.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.milaRio.R;
import com.milaRio.activity.base.ElneriaFragment;
import com.milaRio.activity.device.DeviceManagerAct;
import com.milaRio.activity.messages.MsgNotificationAct;
import com.milaRio.activity.settings.AboutElneriaAct;
import com.milaRio.activity.settings.ChangeInforAct;
import com.milaRio.activity.settings.GeneralSettingsAct;
import com.milaRio.activity.settings.GoalAct;
import com.milaRio.activity.settings.HelpAndFeedbackAct;
import com.milaRio.activity.settings.MonthReportAct;
import com.milaRio.activity.settings.NewFunctionActivity;
import com.milaRio.app.ElneriaApplication;
import com.milaRio.model.login.RoleEntity;
import com.milaRio.model.theme.ThemeModel;
import com.milaRio.theme.ThemeManager;
import com.milaRio.utils.AppUtil;
import com.milaRio.utils.ModUtils;
import com.milaRio.utils.SharedPreferenceUtils;

/**
 * 设置页（主页第五个 tab）：当前角色的资料、我的目标、我的月报、设备管理、消息通知、帮助与反馈、新功能、通用设置、关于。
 * The red dots follow the "user-Info" flags and unread counts that the push and OTA code write.
 */
public class SettingsFragment extends ElneriaFragment implements View.OnClickListener {

    /**
     * Set in onCreateView; onResume and onClick read preferences through it, so both rely on the
     * view having been created first.
     */
    private ElneriaApplication app;
    private RelativeLayout titleLayout;
    private SimpleDraweeView headView;
    private TextView nameText;
    private TextView deviceRed;
    private TextView msgCount;
    private TextView helpRed;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        app = AppUtil.getApp(getFinalActivity());
        View view = inflater.inflate(R.layout.fragment_settings, container, false);
        titleLayout = (RelativeLayout) view.findViewById(R.id.title_layout);
        ((TextView) view.findViewById(R.id.title_middle)).setText(R.string.maintab_settings);
        headView = (SimpleDraweeView) view.findViewById(R.id.settings_head);
        nameText = (TextView) view.findViewById(R.id.settings_name);
        deviceRed = (TextView) view.findViewById(R.id.settings_device_red);
        msgCount = (TextView) view.findViewById(R.id.settings_msg_count);
        helpRed = (TextView) view.findViewById(R.id.settings_help_red);
        // Every id here must exist in the layout, and each needs a case in onClick to open
        // anything.
        int[] rows = {R.id.settings_role_layout, R.id.settings_goal_layout, R.id.settings_month_report_layout,
                R.id.settings_device_layout, R.id.settings_msg_layout, R.id.settings_help_layout,
                R.id.settings_new_function_layout, R.id.settings_general_layout, R.id.settings_about_layout};
        for (int id : rows) {
            view.findViewById(id).setOnClickListener(this);
        }
        // Runs after titleLayout is assigned, because refreshTitleBackground returns early while
        // it is null.
        refreshTitleBackground();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        RoleEntity role = app.getCurrentRole();
        if (role != null) {
            nameText.setText(role.getName());
            ModUtils.initHeadImage(app, headView, role.getHead_portrait_url(), role.getSex());
        }
        // The device dot is only switched on here, never off; it is hidden only when the device
        // row is clicked.
        if ((Boolean) SharedPreferenceUtils.getValue(app, "user-Info", "red_device_manager_item", Boolean.class)) {
            showDeviceManagerRedPoint();
        }
        // Unlike the device dot, the help dot is set both ways, so a cleared flag hides it on the
        // next resume.
        if ((Boolean) SharedPreferenceUtils.getValue(app, "user-Info", "red_activity_help", Boolean.class)) {
            showItemReddot();
        } else {
            dismissItemReddot();
        }
        // The keys are the user id plus "_0" for messages and "_1" for notifications, and the
        // badge shows their sum: 2 and 3 show "5", while 0 and 0 hide it.
        int msgUnRead = (Integer) SharedPreferenceUtils.getValue(app, "user-Info", app.getUser_id() + "_0", Integer.class);
        int notifyUnRead = (Integer) SharedPreferenceUtils.getValue(app, "user-Info", app.getUser_id() + "_1", Integer.class);
        showUnReadCount(msgUnRead + notifyUnRead);
    }

    public void refreshTitleBackground() {
        if (app == null || titleLayout == null) {
            return;
        }
        ThemeModel theme = ThemeManager.getInstance().getCurrentTheme();
        // The theme colour is used only for a present theme with a positive version that is marked
        // completed; every other case falls back to the default title colour. The stored string
        // must be one Color.parseColor accepts, such as "#RRGGBB", or it throws
        // IllegalArgumentException.
        if (theme != null && theme.getVersion() > 0 && theme.isCompleted()) {
            titleLayout.setBackgroundColor(Color.parseColor(theme.getMainPageTitleBackground()));
        } else {
            titleLayout.setBackgroundResource(R.color.title_background_color);
        }
    }

    /**
     * 帮助与反馈的红点
     */
    public void showItemReddot() {
        if (helpRed != null) {
            helpRed.setVisibility(View.VISIBLE);
        }
    }

    public void dismissItemReddot() {
        if (helpRed != null) {
            helpRed.setVisibility(View.GONE);
        }
    }

    /**
     * 消息与通知的未读数，0 时隐藏
     */
    public void showUnReadCount(int num) {
        if (msgCount == null) {
            return;
        }
        msgCount.setText(String.valueOf(num));
        // The text is set even for 0, but the badge is then hidden, and so is any negative sum.
        msgCount.setVisibility(num > 0 ? View.VISIBLE : View.GONE);
    }

    public void showDeviceManagerRedPoint() {
        if (deviceRed != null) {
            deviceRed.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent = null;
        switch (v.getId()) {
            case R.id.settings_role_layout:
                intent = new Intent(getFinalActivity(), ChangeInforAct.class);
                break;
            case R.id.settings_goal_layout:
                intent = new Intent(getFinalActivity(), GoalAct.class);
                break;
            case R.id.settings_month_report_layout:
                intent = new Intent(getFinalActivity(), MonthReportAct.class);
                break;
            case R.id.settings_device_layout:
                // The flag is written false as well as the dot hidden; otherwise onResume would
                // show the dot again on return.
                deviceRed.setVisibility(View.GONE);
                SharedPreferenceUtils.putValue(app, "user-Info", "red_device_manager_item", false);
                intent = new Intent(getFinalActivity(), DeviceManagerAct.class);
                break;
            case R.id.settings_msg_layout:
                intent = new Intent(getFinalActivity(), MsgNotificationAct.class);
                // Whether each count is above zero is read at click time and passed on, so the
                // opened activity learns which of the two has unread items.
                intent.putExtra("isShowMsgRed", (Integer) SharedPreferenceUtils.getValue(app, "user-Info", app.getUser_id() + "_0", Integer.class) > 0);
                intent.putExtra("isShowNotifyRed", (Integer) SharedPreferenceUtils.getValue(app, "user-Info", app.getUser_id() + "_1", Integer.class) > 0);
                break;
            case R.id.settings_help_layout:
                intent = new Intent(getFinalActivity(), HelpAndFeedbackAct.class);
                break;
            case R.id.settings_new_function_layout:
                intent = new Intent(getFinalActivity(), NewFunctionActivity.class);
                break;
            case R.id.settings_general_layout:
                intent = new Intent(getFinalActivity(), GeneralSettingsAct.class);
                break;
            case R.id.settings_about_layout:
                intent = new Intent(getFinalActivity(), AboutElneriaAct.class);
                break;
        }
        // Only the listed row ids produce an intent; any other view id leaves it null and nothing
        // starts.
        if (intent != null) {
            startActivity(intent);
        }
    }
}
