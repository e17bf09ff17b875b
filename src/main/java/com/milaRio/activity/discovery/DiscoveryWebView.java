/*
 * Extends the common web page by overriding its hooks: marking a reload result, opening check-in,
 * opening payment and opening camp screens for entity objects. It registers as an Observer with
 * NotifyUtils from onCreate to onDestroy, so payment events can reload the page or run a script. A
 * successful check-in result also reloads the page.
 */
package com.milaRio.activity.discovery;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.milaRio.R;
import com.milaRio.activity.common.RanZhiYingCheckInActivity;
import com.milaRio.activity.discovery.data.PrepayEntity;
import com.milaRio.activity.discovery.pay.PayActivity;
import com.milaRio.activity.dynamic.CommonIntelWebView;
import com.milaRio.browserlibrary.ElneriaWebView;
import com.milaRio.burncamp.fitnesstest.TestingActivity;
import com.milaRio.burncamp.sportplan.WeekPlanActivity;
import com.milaRio.burncamp.sportresult.SportResultAct;
import com.milaRio.burncamp.testresult.TestResultAct;
import com.milaRio.commonlibrary.constants.ElneriaConstants;
import com.milaRio.commonlibrary.entity.VideoElneriaEntity;
import com.milaRio.commonlibrary.notify.NotifyEvent;
import com.milaRio.commonlibrary.notify.NotifyUtils;

import java.io.Serializable;
import java.util.Observable;
import java.util.Observer;

/**
 * The web page most screens open with a "url" extra: the common web view, plus what the pages of
 * discovery and the camp ask for: check-in, pay for an order, and the "reload" result the
 * discovery tab waits for.
 */
public class DiscoveryWebView extends CommonIntelWebView implements Observer {

    public static final int CHECKIN_SUCCESS = 4120;//打卡成功(打卡页的返回码)
    /**
     * Request code for the check-in page; onActivityResult reloads only when both this code and
     * CHECKIN_SUCCESS match.
     */
    private static final int REQUEST_CHECKIN = 4121;
    //打卡拍照的缓存图片，与打卡页共用
    public static final String cacheOperationPath = RanZhiYingCheckInActivity.cacheOperationPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be paired with the unregister in onDestroy so the notifier stops calling this page
        // after it is destroyed.
        NotifyUtils.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        NotifyUtils.getDefault().unregister(this);
        super.onDestroy();
    }

    private ElneriaWebView getWebView() {
        // Looked up on each call and may be null; every caller checks for null before use.
        return (ElneriaWebView) findViewById(R.id.common_intel_webview);
    }

    /**
     * 标记当前页面需要刷新：返回时发现页重新加载
     */
    @Override
    public void markedRefresh() {
        Intent data = new Intent();
        data.putExtra("reload", true);
        // The result only reaches the opener once this page finishes; a later setResult call
        // replaces it.
        setResult(1, data);
    }

    /**
     * 打卡：打开打卡页，打卡成功后刷新本页
     */
    @Override
    public void checkIn(int type, int campId, int targetCampId) {
        Intent intent = new Intent(this, RanZhiYingCheckInActivity.class);
        intent.putExtra("sourceType", type);
        intent.putExtra("campId", campId);
        intent.putExtra("targetCampId", targetCampId);
        startActivityForResult(intent, REQUEST_CHECKIN);
    }

    /**
     * 去支付：打开支付页，支付结果由支付页向服务器查询
     */
    @Override
    public void goPay(String orderId, String url, double price, boolean isRefresh, String function) {
        // isRefresh and function travel with the order; the Payback handling in update reads them
        // back from the PrepayEntity.
        PrepayEntity entity = new PrepayEntity();
        entity.mOrderId = orderId;
        entity.mUrl = url;
        entity.mPrice = price;
        entity.mIsRefresh = isRefresh;
        entity.mFunction = function;
        Intent intent = new Intent(this, PayActivity.class);
        intent.putExtra(PayActivity.KEY_PREPAY, entity);
        startActivity(intent);
    }

    /**
     * 网页打开训练营：体能测试、周计划、测试结果、训练结果
     */
    @Override
    public void callback(Object object) {
        Intent intent = null;
        // Objects of any other type leave intent null, so nothing opens.
        if (object instanceof VideoElneriaEntity.JumpTestEntity) {
            intent = new Intent(this, TestingActivity.class);
            intent.putExtra(ElneriaConstants.INTENT_VIDEO_JUMPTEST, (Serializable) object);
        } else if (object instanceof VideoElneriaEntity.JumpWeekTrainEntity) {
            intent = new Intent(this, WeekPlanActivity.class);
            intent.putExtra(ElneriaConstants.INTENT_VIDEO_JUMPWEEK, (Serializable) object);
        } else if (object instanceof VideoElneriaEntity.GetSportEntity) {
            intent = new Intent(this, TestResultAct.class);
            intent.putExtra(ElneriaConstants.INTENT_VIDEO_GETSPORT, (Serializable) object);
        } else if (object instanceof VideoElneriaEntity.GetTrainDetailEntity) {
            intent = new Intent(this, SportResultAct.class);
            intent.putExtra(ElneriaConstants.INTENT_VIDEO_GETWEEK, (Serializable) object);
        }
        if (intent != null) {
            startActivity(intent);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The super call goes first so the base page still sees every result.
        if (requestCode == REQUEST_CHECKIN && resultCode == CHECKIN_SUCCESS && getWebView() != null) {
            getWebView().reload();
        }
    }

    @Override
    public void update(Observable o, Object arg) {
        ElneriaWebView webView = getWebView();
        if (webView == null) return;
        // Only two event kinds are handled; any other argument is ignored.
        if (arg instanceof NotifyEvent.PayRefreshEvent) {
            // 支付成功后打开页面给的地址
            String url = ((NotifyEvent.PayRefreshEvent) arg).mUrl_success;
            if (!TextUtils.isEmpty(url)) webView.loadUrl(url);
        } else if (arg instanceof NotifyEvent.Payback && ((NotifyEvent.Payback) arg).entity instanceof PrepayEntity) {
            // 从支付页返回：按页面要求刷新或调用它给的js方法
            PrepayEntity entity = (PrepayEntity) ((NotifyEvent.Payback) arg).entity;
            if (entity.mIsRefresh) {
                webView.reload();
            } else if (!TextUtils.isEmpty(entity.mFunction)) {
                // Example: a function of "refreshOrder" loads "javascript:refreshOrder()", a call
                // with no arguments.
                webView.loadUrl("javascript:" + entity.mFunction + "()");
            }
        }
    }

    /**
     * 键盘收起(false)时网页的输入也收起
     */
    public void disposeBottomLayout(boolean flag) {
        View webView = getWebView();
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // Passing true does nothing; only false hides the keyboard, and only when both the web
        // view and the input service exist.
        if (!flag && webView != null && imm != null) {
            imm.hideSoftInputFromWindow(webView.getWindowToken(), 0);
        }
    }
}
