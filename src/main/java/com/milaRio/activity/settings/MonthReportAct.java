/*
 * Shows the user's month reports in a list. MonthReportDataModel is created with this activity as
 * its IBaseRespone callback, and requestMonthReport asks it for data. The reply arrives in
 * responseSucceed or responseFailed, and these switch between the list, an empty-state ViewStub
 * and a no-network layout with a retry button. Tapping a report opens it in DiscoveryWebView.
 */
package com.milaRio.activity.settings;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewStub;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.milaRio.R;
import com.milaRio.activity.base.ElneriaActivity;
import com.milaRio.activity.discovery.DiscoveryWebView;
import com.milaRio.adapter.MonthReportAdapter;
import com.milaRio.commonlibrary.util.ElneriaToast;
import com.milaRio.dataModel.IBaseRespone;
import com.milaRio.dataModel.MonthReportDataModel;
import com.milaRio.model.settings.MonthReport;
import com.milaRio.utils.ModUtils;
import com.milaRio.utils.NetWorkUtils;
import com.milaRio.utils.WebViewUtils;
import com.milaRio.widget.common.LinearDividerItemDecoration;

import java.util.List;

/**
 *
 * 月报列表
 *
 */
public class MonthReportAct extends ElneriaActivity implements View.OnClickListener,IBaseRespone<List<MonthReport>>,MonthReportAdapter.OnItemClickListener {

    private RecyclerView mRecyclerView;

    private TextView mNoNetworkBtn;

    private RelativeLayout mNoNetworkLayout;

    private MonthReportDataModel dataModel;

    private TextView mTitleLeft;
    private TextView mTitleMiddle;
    private MonthReportAdapter mAdapter;
    private ViewStub mViewStub;
    private TextView mRemindTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.win_month_report);
        // initData runs first so dataModel exists before requestMonthReport. setTitle runs before
        // initEvents because initEvents attaches a listener to mTitleLeft.
        initData();
        setTitle();
        initViews();
        initEvents();
        initController();
        requestMonthReport();
    }

    @Override
    protected void initViews() {
        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        mNoNetworkBtn = (TextView) findViewById(R.id.no_network_btn);
        mNoNetworkLayout = (RelativeLayout) findViewById(R.id.no_network_layout);
        mViewStub= (ViewStub) findViewById(R.id.viewStub);
        mRemindTv= (TextView) findViewById(R.id.remind_text);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The divider width is 10 dp converted to pixels by ModUtils.dip2px and drawn in the
        // background_ui color.
        int padding = ModUtils.dip2px(getApplicationContext(),10f);
        LinearDividerItemDecoration linearDividerItemDecoration = new LinearDividerItemDecoration(this, 0);
        linearDividerItemDecoration.setWidth(padding);
        linearDividerItemDecoration.setColor(getResources().getColor(R.color.background_ui));
        mRecyclerView.addItemDecoration(linearDividerItemDecoration);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.setHasFixedSize(true);
    }

    @Override
    protected void setTitle() {
        mTitleLeft = (TextView) findViewById(R.id.title_left);
        mTitleMiddle = (TextView) findViewById(R.id.title_middle);
        mTitleMiddle.setText(R.string.my_month_report);
        mTitleLeft.setBackgroundResource(R.drawable.icon_back_white);
    }

    @Override
    protected void initEvents() {
        mTitleLeft.setOnClickListener(this);
        mNoNetworkBtn.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        dataModel = new MonthReportDataModel(getApplicationContext(),this);
    }

    @Override
    protected void initController() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.no_network_btn:
                requestMonthReport();
                break;
            case R.id.title_left:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void responseFailed(String msg) {
        dissMissLoading();
        showMessage(msg);
        showNotNetworkLayout();
    }

    @Override
    public void responseSucceed(List<MonthReport> data) {
        dissMissLoading();
        // A non-empty list gets a new adapter on each reply; a null or empty list shows the
        // ViewStub and hides the reminder text. Both branches hide the no-network layout.
        if (data != null && data.size() >0){
            mAdapter = new MonthReportAdapter(this,data);
            mAdapter.setCallback(this);
            mRecyclerView.setAdapter(mAdapter);
            mViewStub.setVisibility(View.GONE);
            mRemindTv.setVisibility(View.VISIBLE);
            dismissNotNetworkLayout();
        }else {
            mViewStub.setVisibility(View.VISIBLE);
            mRemindTv.setVisibility(View.GONE);
            dismissNotNetworkLayout();
        }
    }
    /**
     * Without a connection, dataModel is not called and the loading state is never shown; the user
     * sees a toast and the retry layout instead.
     */
    private void requestMonthReport() {
        if (NetWorkUtils.isNetworkConnected(getApplicationContext())) {
            showLoading();
            dataModel.getMonthReport();
        } else {
            showMessage(getString(R.string.network_fail));
            showNotNetworkLayout();
        }
    }

    private void showNotNetworkLayout() {
        mNoNetworkLayout.setVisibility(View.VISIBLE);
    }

    private void showMessage(String str) {
        ElneriaToast.showToast(getApplicationContext(), str);
    }

    private void dismissNotNetworkLayout() {
        mNoNetworkLayout.setVisibility(View.GONE);
    }

    @Override
    public void itemClick(int month,String url) {
        Intent intent=new Intent(this, DiscoveryWebView.class);
        intent.putExtra("url", WebViewUtils.createUrl(
                mApp, url,
                System.currentTimeMillis() / 1000));
        intent.putExtra("title", getResources().getString(R.string.month_report_title,month));
        intent.putExtra("locationId", 1);
        this.startActivity(intent);
    }

}
