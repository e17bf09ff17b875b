/*
 * Runs a settings screen for weight recording, with a master on/off checkbox and three mutually
 * exclusive rows (values 1, 0 and 2) marked by a check drawable. onCreate builds the views, then
 * asks the data model for the current master state. Every change checks the network and shows a
 * loading indicator before calling the data model. The model answers through IState's succeed or
 * failed, and both hide the indicator. succeed stores the chosen row, shows or hides the detail
 * views by the master state, and moves the check mark.
 */
package com.milaRio.activity.settings;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Space;
import android.widget.TextView;

import com.milaRio.R;
import com.milaRio.activity.base.ElneriaActivity;
import com.milaRio.app.ElneriaApplication;
import com.milaRio.commonlibrary.util.ElneriaToast;
import com.milaRio.dataModel.IState;
import com.milaRio.dataModel.WeightRecordStateDataModel;
import com.milaRio.statistics.StatisticsManager;
import com.milaRio.utils.NetWorkUtils;

public class WeightRecordSettingAct extends ElneriaActivity implements View.OnClickListener, IState {

    private RelativeLayout mOpenLayout;
    private RelativeLayout mNotOpenLayout;
    private TextView mStateRemindTv;
    private TextView mContentTv;
    private LinearLayout mStateLayout;

    private TextView mTitleMiddle;
    private Space mSpace;
    private TextView mTitleLeft;
    private CheckBox mTotalCb;
    private RelativeLayout mRadmonLayout;

    private CheckedTextView mOpenTv;
    private CheckedTextView mCloseTv;
    private CheckedTextView mRadmonTv;
    /**
     * Stays -1 until the first succeed callback, so no row tap is treated as a repeat before the
     * server has reported a choice.
     */
    private int currentSelect = -1;
    private WeightRecordStateDataModel dataModel;
    private String content;
    private TextView mUseRemindTv;

    @Override
    public void failed(String msg) {
        // Pairs with the showLoading call made before each data model request.
        dissMissLoading();
        showMessage(msg);
    }

    @Override
    public void succeed(int state, int id) {
        dissMissLoading();
        updateState(state, id);
    }

    private void updateState(int state, int id) {
        // Remembered so that onClick can ignore a tap on the row that is already selected.
        currentSelect = id;
        showStateView(state);
        refreshView(id);
    }

    private void showMessage(String msg) {
        ElneriaToast.showToast(getApplicationContext(), msg);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.win_weight_record_setting);
        setTitle();
        initData();
        // initViews must run after initData, because it sets the content text that initData
        // prepares.
        initViews();
        initEvents();
        initController();
        // Runs last, after dataModel exists and the views are bound, since its callback updates
        // those views.
        requestTotalSwitch();
    }

    @Override
    protected void initViews() {
        mTotalCb = (CheckBox) (findViewById(R.id.switch_cb));
        mContentTv = ((TextView) findViewById(R.id.remind_text));
        mStateRemindTv = ((TextView) findViewById(R.id.record_remind_text));
        mStateLayout = ((LinearLayout) findViewById(R.id.state_layout));
        mSpace = (Space) findViewById(R.id.space);
        mOpenLayout = ((RelativeLayout) findViewById(R.id.open_layout));
        mNotOpenLayout = ((RelativeLayout) findViewById(R.id.not_open_layout));
        mRadmonLayout = (RelativeLayout) findViewById(R.id.radmon_layout);
        mUseRemindTv = (TextView) findViewById(R.id.record_use_remind_text);

        mOpenTv = ((CheckedTextView) findViewById(R.id.open_text));
        mCloseTv = ((CheckedTextView) findViewById(R.id.not_open_text));
        mRadmonTv = (CheckedTextView) findViewById(R.id.radmon_text);
        mContentTv.setText(content);
    }

    @Override
    protected void setTitle() {
        mTitleLeft = ((TextView) findViewById(R.id.title_left));
        mTitleMiddle = ((TextView) findViewById(R.id.title_middle));
        mTitleMiddle.setText(R.string.weight_record_title);
        mTitleLeft.setBackgroundResource(R.drawable.icon_back_black);
    }

    @Override
    protected void initEvents() {
        mTitleLeft.setOnClickListener(this);
        mOpenLayout.setOnClickListener(this);
        mNotOpenLayout.setOnClickListener(this);
        mRadmonLayout.setOnClickListener(this);
        mTotalCb.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        dataModel = new WeightRecordStateDataModel(getApplicationContext(), this);
        content = getIntent().getStringExtra("content");
        content = getString(R.string.weight_record_remind_2);
    }

    @Override
    protected void initController() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left:
                finish();
                break;
            case R.id.open_layout:
                // A tap on the already selected row returns early, without logging a statistics
                // event or sending a request.
                if (currentSelect == 1) return;
                statistics(1);
                editState(1);
                break;
            case R.id.not_open_layout:
                if (currentSelect == 0) return;
                statistics(0);
                editState(0);
                break;
            case R.id.radmon_layout:
                if (currentSelect == 2) return;
                statistics(2);
                editState(2);
                break;
            case R.id.switch_cb:
                // The CheckBox has already toggled when this listener runs, so isChecked gives the
                // new state; on sends 1 and off sends 0.
                editTotalSwitch(mTotalCb.isChecked() ? 1 : 0);
                break;
        }
    }

    private void statistics(int i) {
        // Logs the chosen row value as a string, e.g. "2" after a tap on the third row.
        StatisticsManager.statistics((ElneriaApplication) getApplicationContext(), 260000, 260001, 1, String.valueOf(i));
    }

    private void requestTotalSwitch() {
        // In all three request helpers, the loading indicator is shown only when a request is
        // actually sent, so a matching succeed or failed call will dismiss it.
        if (NetWorkUtils.isNetworkConnected(getApplicationContext())) {
            showLoading();
            dataModel.getTotalState();
        } else {
            showMessage(getString(R.string.network_fail));
        }
    }

    private void editTotalSwitch(int state) {
        if (NetWorkUtils.isNetworkConnected(getApplicationContext())) {
            showLoading();
            dataModel.editTotalState(state);
        } else {
            showMessage(getString(R.string.network_fail));
        }
    }

    private void editState(int state) {
        if (NetWorkUtils.isNetworkConnected(getApplicationContext())) {
            showLoading();
            dataModel.editState(state);
        } else {
            showMessage(getString(R.string.network_fail));
        }
    }

    private void refreshView(int state) {
        // Passing 0 as the check mark resource clears the mark, so exactly one row is marked. A
        // value outside 0 to 2 leaves all marks as they were.
        switch (state) {
            case 0:
                mOpenTv.setCheckMarkDrawable(0);
                mCloseTv.setCheckMarkDrawable(R.drawable.icon_blue_select);
                mRadmonTv.setCheckMarkDrawable(0);
                break;
            case 1:
                mOpenTv.setCheckMarkDrawable(R.drawable.icon_blue_select);
                mCloseTv.setCheckMarkDrawable(0);
                mRadmonTv.setCheckMarkDrawable(0);
                break;
            case 2:
                mOpenTv.setCheckMarkDrawable(0);
                mCloseTv.setCheckMarkDrawable(0);
                mRadmonTv.setCheckMarkDrawable(R.drawable.icon_blue_select);
                break;
            default:
                break;
        }
    }

    private void showStateView(int state) {
        // Logs the reported master state on every successful callback.
        StatisticsManager.statistics((ElneriaApplication) getApplicationContext(), 260000, 260008, 1, String.valueOf(state));
        // Only state 1 reveals the detail views and checks the box. Any other value hides the
        // views but leaves the checkbox as the user left it.
        if (1 == state) {
            mTotalCb.setChecked(true);
            mStateRemindTv.setVisibility(View.VISIBLE);
            mStateLayout.setVisibility(View.VISIBLE);
            mUseRemindTv.setVisibility(View.VISIBLE);
            mSpace.setVisibility(View.VISIBLE);
        } else {
            mStateRemindTv.setVisibility(View.GONE);
            mStateLayout.setVisibility(View.GONE);
            mUseRemindTv.setVisibility(View.GONE);
            mSpace.setVisibility(View.GONE);
        }
    }
}
