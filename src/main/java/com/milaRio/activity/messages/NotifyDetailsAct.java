/*
 * Shows the detail entries of one notification group in a list that opens at its bottom, and opens
 * an entry's link in an in-app web view. onCreate runs initData, setTitle, initViews, initEvents,
 * initController and getNotifyDetails in that order, because setTitle reads the title taken from
 * the Intent and the list step needs the views and controller to exist. Entries normally come from
 * the Intent's list extra. When that extra is absent, the spinner is shown and the list is filled
 * later, when MyHandler (which is handed to the controller) receives message 18 and calls
 * refreshList. Back clicks finish the activity and are reported to the click-statistics aspect.
 */
package com.milaRio.activity.messages;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.milaRio.R;
import com.milaRio.activity.base.ElneriaActivity;
import com.milaRio.activity.discovery.DiscoveryWebView;
import com.milaRio.adapter.NotifyDetailListAdapter;
import com.milaRio.app.ElneriaApplication;
import com.milaRio.controller.BaseController;
import com.milaRio.controller.MsgNotifyController;
import com.milaRio.model.msgnotify.NotifyDetail;
import com.milaRio.statistics.StatisticsManager;
import com.milaRio.utils.WebViewUtils;
import com.sensorsdata.analytics.android.runtime.ViewOnClickListenerAspectj;

import java.lang.ref.WeakReference;
import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class NotifyDetailsAct extends ElneriaActivity implements View.OnClickListener,
        SwipeRefreshLayout.OnRefreshListener, NotifyDetailListAdapter.OnItemClickListener {

    // AspectJ 点击统计的连接点
    private static JoinPoint.StaticPart onClickStaticPart = null;

    /**
     * Entries supplied by the caller in the Intent, or null when no list extra was given; null
     * makes getNotifyDetails show the spinner instead of building the adapter.
     */
    private List<NotifyDetail> list;

    /**
     * Created once by whichever of getNotifyDetails or refreshList runs first, and reused with its
     * original data by any later call.
     */
    private NotifyDetailListAdapter adapter;

    private TextView titleTv;

    private TextView backImgV;

    private SwipeRefreshLayout swipeLayout;

    private RecyclerView recyclerView;

    /**
     * Passed to the controller so results come back on this activity's thread; it holds the
     * activity only weakly.
     */
    private MyHandler handler;

    private String title;

    /**
     * Set in initController; getNotifyDetails does nothing while it is still null.
     */
    private BaseController controller;

    private ElneriaApplication app;

    static {
        // Builds the onClick join-point descriptor once per class load, before any click can use
        // it.
        initStaticParts();
    }

    private static void initStaticParts() {
        Factory factory = new Factory("NotifyDetailsAct.java", NotifyDetailsAct.class);
        onClickStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick", "com.milaRio.activity.messages.NotifyDetailsAct",
                        "android.view.View", "v", "", "void"), 125);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.win_notify_details);
        initData();
        setTitle();
        initViews();
        initEvents();
        initController();
        getNotifyDetails();
    }

    @Override
    protected void initViews() {
        swipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipelayout);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
    }

    @Override
    protected void setTitle() {
        findViewById(R.id.title_layout).setBackgroundColor(Color.parseColor("#00AFF0"));
        titleTv = (TextView) findViewById(R.id.title_middle);
        backImgV = (TextView) findViewById(R.id.title_left);
        backImgV.setBackgroundResource(R.drawable.icon_back_white);
        titleTv.setTextColor(getResources().getColor(R.color.white));
        titleTv.setText(title);

    }

    @Override
    protected void initEvents() {
        backImgV.setOnClickListener(this);
        swipeLayout.setOnRefreshListener(this);
        // The user cannot pull to refresh here, so the spinner is driven only by the setRefreshing
        // calls below.
        swipeLayout.setEnabled(false);

    }

    @Override
    protected void initData() {
        app = (ElneriaApplication) getApplication();
        handler = new MyHandler(this);
        title = getIntent().getStringExtra("title");
        // Null when the caller did not supply the extra.
        list = getIntent().getParcelableArrayListExtra("list");
    }

    @Override
    protected void initController() {
        controller = new MsgNotifyController(this, handler);
    }

    @Override
    public void onClick(View v) {
        try {
            // The join point records this call and its View; the finally block reports it even
            // when the click handling throws.
            JoinPoint point = Factory.makeJP(onClickStaticPart, this, this, v);
            try {
                switch (v.getId()) {
                    case R.id.title_left:
                        finish();
                        break;
                }
            } finally {
                // 点击统计
                ViewOnClickListenerAspectj.aspectOf().onViewClickAOP(point);
            }
        } catch (Throwable throwable) {
            // rethrow passes any Throwable on unchanged, checked ones included, without wrapping
            // it.
            throw rethrow(throwable);
        }
    }

    @Override
    public void onRefresh() {
        // Only stops the spinner; no reload is requested.
        swipeLayout.setRefreshing(false);
    }

    @Override
    public void onItemClick(String title, String url) {
        Intent intent = new Intent(this, DiscoveryWebView.class);
        // WebViewUtils builds the URL with the current time in whole seconds, e.g.
        // 1,700,000,000,123 ms becomes 1,700,000,000.
        intent.putExtra("url",
                WebViewUtils.createUrl(app, url, System.currentTimeMillis() / 1000));
        startActivity(intent);
        StatisticsManager.statistics((ElneriaApplication) getApplication(), 160000, 160005, 1, "");
    }

    private void getNotifyDetails(){
        if (null != controller) {
            // With no list extra, the spinner stays on until message 18 delivers data to
            // refreshList.
            if(list == null){
                swipeLayout.setRefreshing(true);
            } else {
                if (adapter == null) {
                    adapter = new NotifyDetailListAdapter(this, list);
                }
                adapter.setOnItemClickListener(this);
                recyclerView.setAdapter(adapter);
                swipeLayout.setRefreshing(false);
                // Scrolls to the last index, so the list opens at its end, e.g. index 4 for five
                // entries.
                recyclerView.scrollToPosition(list.size() - 1); // 滚动到底
            }

        }
    }

    // 不声明受检异常地重新抛出
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so the original Throwable is thrown as it is; the
        // RuntimeException return type is never produced and only lets callers write throw
        // rethrow(t).
        throw (T) thrown;
    }

    /**
     * Static, and holding the activity through a weak reference, so a pending message does not
     * keep a finished activity alive; messages that arrive after the activity has been collected
     * are dropped.
     */
    static class MyHandler extends Handler {

        WeakReference<NotifyDetailsAct> reference;

        MyHandler(NotifyDetailsAct activity) {
            reference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (reference == null || reference.get() == null)
                return;
            switch (msg.what) {
                // Message 18 carries the detail list as a Serializable under the key data.
                case 18:

                    reference.get().refreshList(msg.getData());

                    break;
            }
        }
    }

    private void refreshList(Bundle data){
        List<NotifyDetail> notifyList = (List<NotifyDetail>) data.getSerializable("data");
        // An adapter already built from the Intent list is kept, so this data reaches the screen
        // only when no adapter existed.
        if (adapter == null) {
            adapter = new NotifyDetailListAdapter(this, notifyList);
        }
        adapter.setOnItemClickListener(this);
        recyclerView.setAdapter(adapter);
        swipeLayout.setRefreshing(false);
        recyclerView.scrollToPosition(notifyList.size() - 1); // 滚动到底
    }

}
