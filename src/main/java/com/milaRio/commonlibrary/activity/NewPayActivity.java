/*
 * Shows a bottom-anchored payment sheet for one VIP goods item. It reads a VipGoodsInfo parcelable
 * and an optional source string from the launching intent. It then fills the title, name and
 * price, and shows only the pay buttons that the goods allow. Tapping WeChat or Alipay creates a
 * shared PayManagerModel on first use and starts the payment. The model reports back through the
 * PayResultListener callbacks. Success and failure hand the result URL back to the caller with a
 * result code and close the sheet. Timeout and request errors show a toast and leave it open.
 */
package com.milaRio.commonlibrary.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.milaRio.commonlibrary.R;
import com.milaRio.commonlibrary.entity.VipGoodsInfo;
import com.milaRio.commonlibrary.pay.PayManagerModel;
import com.milaRio.commonlibrary.router.DataGetter;
import com.milaRio.commonlibrary.util.BaseModUtils;
import com.milaRio.commonlibrary.util.ElneriaToast;
import com.milaRio.commonlibrary.util.TextUtils;

/**
 * 支付界面。商品信息，微信支付，支付宝支付入口，用户协议阅读链接
 */
public class NewPayActivity extends ElneriaActivity implements View.OnClickListener, PayManagerModel.PayResultListener {

    /**
     * Key of the Parcelable goods extra; the source extra is read under the literal key "source".
     */
    public static final String INTENT_EXTRA_NAME = "vipGoodsInfo";
    public static final String INTENT_EXTRA_RESULT_URL = "resultUrl";
    public static final int INTENT_REQUEST_CODE = 1201;
    /**
     * Success and failure result codes passed to setResult, each with the URL stored under
     * INTENT_EXTRA_RESULT_URL.
     */
    public static final int INTENT_RESPONSE_SUCCEED_CODE = 1202;
    public static final int INTENT_RESPONSE_FAILED_CODE = 1203;

    private VipGoodsInfo vipGoodsInfo;
    private PayManagerModel payManagerModel;

    private RelativeLayout mainLayout;
    private ImageView closeView;
    private TextView titleView;
    private TextView describeView;
    private TextView priceView;
    private TextView payByWechat;
    private TextView payByAli;
    private TextView protocolLink;

    private String source;

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    @Override
    protected void initController() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Uses setContentLayout, so the base class's theme application is not applied to this
        // layout.
        setContentLayout(R.layout.win_pay_new);
        // Full width and content height, pinned to the bottom of the screen, so the window appears
        // as a sheet.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        getWindow().setGravity(Gravity.BOTTOM);
        // The base onCreate does not call these hooks, so the order is set here: views are found
        // before listeners are attached, and the intent is read before refreshView uses the goods.
        initViews();
        initEvents();
        initData();
        refreshView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The model is null until the first pay tap, so resuming before any payment does nothing.
        // After a payment has started, each resume asks the model for the order status.
        if (payManagerModel != null) {
            payManagerModel.checkOrderStatus();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void initViews() {
        mainLayout = (RelativeLayout) findViewById(R.id.main_layout);
        closeView = (ImageView) findViewById(R.id.close);
        titleView = (TextView) findViewById(R.id.title);
        describeView = (TextView) findViewById(R.id.goods_describe);
        priceView = (TextView) findViewById(R.id.price);
        payByWechat = (TextView) findViewById(R.id.pay_by_wechat);
        payByAli = (TextView) findViewById(R.id.pay_by_ali);
        protocolLink = (TextView) findViewById(R.id.protocol_link);
    }

    @Override
    protected void initEvents() {
        closeView.setOnClickListener(this);
        payByWechat.setOnClickListener(this);
        payByAli.setOnClickListener(this);
        protocolLink.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            // If the extra is missing, vipGoodsInfo stays null and refreshView closes the sheet.
            vipGoodsInfo = intent.getParcelableExtra(INTENT_EXTRA_NAME);
            source = intent.getStringExtra("source");
        }
    }

    /**
     * vip详情View信息刷新
     *
     */
    private void refreshView() {
        // Finishes right away without goods; the return keeps the null from reaching the setters
        // below.
        if (vipGoodsInfo == null) {
            finish();
            return;
        }
        titleView.setText(vipGoodsInfo.getTitle());
        describeView.setText(vipGoodsInfo.getName());
        priceView.setText(vipGoodsInfo.getPaymentAccount());
        payByWechat.setVisibility(vipGoodsInfo.isCanUseWechat() ? View.VISIBLE : View.GONE);
        payByAli.setVisibility(vipGoodsInfo.isCanUseAli() ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void setTitle() {
    }

    @Override
    public void finish() {
        super.finish();
        // Every close path, including the payment callbacks, plays this exit animation because it
        // is applied after super.finish.
        overridePendingTransition(R.anim.activity_dwon, R.anim.dialog_exit);
    }

    @Override
    public void onClick(View v) {
        // A second tap within the debounce window is ignored, so a double tap cannot start two
        // payments.
        if (BaseModUtils.isFastDoubleClick()){
            return;
        }
        if (v == closeView) {
            finish();
        } else if (v == protocolLink) {
            // Relies on vipGoodsInfo being non-null, which refreshView ensures by finishing
            // otherwise.
            DataGetter.getInstance().gotoWebViewAct(this, vipGoodsInfo.getAgreementUrl());
        } else if (v == payByWechat) {
            if (payManagerModel == null) {
                // One model is shared by both pay buttons. It receives the base class's loading
                // dialog and this activity as the result listener.
                payManagerModel = new PayManagerModel(this, getElneriaLoading(), this);
            }
            // The source is forwarded only when it is non-empty; otherwise the model keeps
            // whatever source it already had.
            if (!TextUtils.isEmpty(source)) {
                payManagerModel.setSource(source);
            }
            payManagerModel.payByWechat(vipGoodsInfo.getId());
        } else if (v == payByAli) {
            if (payManagerModel == null) {
                payManagerModel = new PayManagerModel(this, getElneriaLoading(), this);
            }
            if (!TextUtils.isEmpty(source)) {
                payManagerModel.setSource(source);
            }
            payManagerModel.payByAli(vipGoodsInfo.getId());
        }
    }

    @Override
    public void paySuccess(String resultUrl) {
        // Each callback dismisses the loading dialog before acting.
        dissMissLoading();
        Intent intent = new Intent();
        intent.putExtra(INTENT_EXTRA_RESULT_URL, resultUrl);
        setResult(INTENT_RESPONSE_SUCCEED_CODE, intent);
        finish();
    }

    @Override
    public void payFail(String resultUrl) {
        dissMissLoading();
        Intent intent = new Intent();
        intent.putExtra(INTENT_EXTRA_RESULT_URL, resultUrl);
        setResult(INTENT_RESPONSE_FAILED_CODE, intent);
        finish();
    }

    @Override
    public void payOutTime() {
        dissMissLoading();
        ElneriaToast.showBlackToast(NewPayActivity.this, getResources().getString(R.string.pay_payouttime));
    }

    @Override
    public void paying() {
        // Only dismisses the loading dialog; the sheet stays open and onResume's status check
        // continues the flow.
        dissMissLoading();
    }

    @Override
    public void requestFail(String msg) {
        dissMissLoading();
        // Falls back to the generic request-failed text when the message is null or empty.
        ElneriaToast.showBlackToast(NewPayActivity.this, TextUtils.isEmpty(msg) ? getResources().getString(R.string.request_failed) : msg);
    }
}
