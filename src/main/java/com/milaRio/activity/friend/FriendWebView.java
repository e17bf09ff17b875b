/*
 * A page loads a URL whose title and right button come from the intent, and its script talks to
 * mHandler through the "mobileApp" interface. Each new page this page opens is another
 * FriendWebView started for a result, so pages stack up. Closing a page sends a result code up the
 * stack: reload the parent, close every page, or close this page and its parent. Each page's
 * onActivityResult passes that code on.
 */
package com.milaRio.activity.friend;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.milaRio.R;
import com.milaRio.activity.base.ElneriaActivity;
import com.milaRio.activity.friend.data.source.FriendRepository;
import com.milaRio.widget.discovery.JSinterface;

import org.json.JSONObject;

/**
 * 亲友网页：标题、右侧按钮由打开者给出(title、rightDisplay、rightImg、url)，
 * 网页通过 mobileApp 打开下一页、设置右侧按钮、关闭页面或刷新。
 */
public class FriendWebView extends ElneriaActivity implements View.OnClickListener {

    /**
     * Result codes passed up the stack of pages; onActivityResult reads them without checking the
     * request code.
     */
    private static final int RESULT_RELOAD = 1;//返回后刷新上一页
    private static final int RESULT_CLOSE_ALL = 2;//关闭所有亲友网页
    private static final int RESULT_CLOSE_PARENT = 3;//连同上一页一起关闭

    private WebView webView;
    private ProgressBar progressBar;
    private String url;
    /**
     * Set by the page script; while it is empty, tapping the right button does nothing.
     */
    private String rightFunction;//右侧按钮点击时调用的js方法

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Any JSON error, such as a missing key, is printed and that message is dropped.
            try {
                switch (msg.what) {
                    case JSinterface.FRIEND_CHANGE_INFO://打开新的亲友网页
                        JSONObject obj = new JSONObject(msg.obj.toString());
                        Intent intent = new Intent(FriendWebView.this, FriendWebView.class);
                        intent.putExtra("title", obj.getString("title"));
                        intent.putExtra("rightDisplay", obj.getBoolean("rightDisplay"));
                        // rightImg is passed only when hasRightImg is true; without it the new
                        // page hides its right button.
                        if (obj.getBoolean("hasRightImg")) {
                            intent.putExtra("rightImg", obj.getString("rightImg"));
                        }
                        intent.putExtra("url", obj.getString("url"));
                        // Request code 0 for every new page; the reply is handled by result code
                        // alone.
                        startActivityForResult(intent, 0);
                        break;
                    case JSinterface.FRIEND_SET_RIGHT_BUTTON:
                        rightFunction = new JSONObject(msg.obj.toString()).getString("function");
                        break;
                    case JSinterface.FRIEND_CLOSE_WEBVIEW:
                        // A plain close asks the page below to reload.
                        closePage(RESULT_RELOAD);
                        break;
                    case JSinterface.FRIEND_CLOSE_ALL_WEBVIEW:
                        closePage(RESULT_CLOSE_ALL);
                        break;
                    case JSinterface.FRIEND_CLOSE_PARENT_WEBVIEW:
                        closePage(RESULT_CLOSE_PARENT);
                        break;
                    case JSinterface.FRIEND_RELOAD:
                        // Reloads only this page; the pages below are left as they are.
                        webView.reload();
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_friend_webview);
        url = getIntent().getStringExtra("url");
        setTitle();
        initViews();
        initEvents();
    }

    @Override
    protected void setTitle() {
        TextView left = (TextView) findViewById(R.id.title_left);
        left.setBackgroundResource(R.drawable.icon_back_black);
        left.setOnClickListener(this);
        TextView middle = (TextView) findViewById(R.id.title_middle);
        middle.setText(getIntent().getStringExtra("title"));
        SimpleDraweeView right = (SimpleDraweeView) findViewById(R.id.title_right);
        String rightImg = getIntent().getStringExtra("rightImg");
        // 亲友页给 boolean，WebViewUtils 给 1
        boolean rightDisplay = getIntent().getBooleanExtra("rightDisplay", false) || getIntent().getIntExtra("rightDisplay", 0) == 1;
        if (rightDisplay && !TextUtils.isEmpty(rightImg)) {
            right.setVisibility(View.VISIBLE);
            right.setImageURI(rightImg);
            right.setOnClickListener(this);
        } else {
            right.setVisibility(View.GONE);
        }
    }

    @SuppressLint({"JavascriptInterface", "SetJavaScriptEnabled"})
    @Override
    protected void initViews() {
        progressBar = (ProgressBar) findViewById(R.id.friend_progressBar);
        webView = (WebView) findViewById(R.id.friend_webView);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        // The page script reaches JSinterface under the name "mobileApp"; its calls reach mHandler
        // as messages.
        webView.addJavascriptInterface(new JSinterface(this, mHandler), "mobileApp");
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // The bar shows the load progress from 0 to 100; it is shown when a page starts
                // and hidden when it finishes.
                progressBar.setProgress(newProgress);
            }
        });
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                progressBar.setVisibility(View.VISIBLE);
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                progressBar.setVisibility(View.GONE);
                super.onPageFinished(view, url);
            }
        });
        // With no url extra, the web view stays blank.
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }
    }

    @Override
    protected void initEvents() {
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initController() {
    }

    private void closePage(int result) {
        Intent data = new Intent();
        // Every close result carries reload=true, so the page below reloads unless it passes the
        // close on.
        data.putExtra("reload", true);
        // 添加亲友、通讯录打开的验证页：页面关闭即已发出申请，告诉打开者是哪位
        if (getIntent().getBooleanExtra(FriendRepository.FROMLOCAL, false)) {
            data.putExtra(FriendRepository.ISSUCCESS, true);
            data.putExtra(FriendRepository.OTHERUSERID, getIntent().getLongExtra(FriendRepository.OTHERUSERID, 0));
        }
        setResult(result, data);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Example: pages A opens B opens C. C closes with CLOSE_PARENT, so B closes itself with
        // RELOAD and A reloads. With CLOSE_ALL each page closes with the same code, up to the
        // first opener that is not this page.
        if (resultCode == RESULT_CLOSE_ALL) {
            closePage(RESULT_CLOSE_ALL);
        } else if (resultCode == RESULT_CLOSE_PARENT) {
            closePage(RESULT_RELOAD);
        } else if (resultCode == RESULT_RELOAD && data != null && data.getBooleanExtra("reload", false)) {
            webView.reload();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left:
                // Back walks the web history first; the page closes only once the history is
                // empty.
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    finish();
                }
                break;
            case R.id.title_right:
                if (!TextUtils.isEmpty(rightFunction)) {
                    // Calls the function the script registered, with no arguments.
                    webView.loadUrl("javascript:" + rightFunction + "()");
                }
                break;
        }
    }

    @Override
    protected void releaseVariable() {
        if (webView != null) {
            // Child views are removed before destroy, and the field is set to null so that later
            // release calls skip the work.
            webView.removeAllViews();
            webView.destroy();
            webView = null;
        }
    }
}
