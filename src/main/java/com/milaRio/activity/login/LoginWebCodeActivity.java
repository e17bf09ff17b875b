/*
 * Loads the page named by the "jsurl" extra, with "?os=android" appended, in a WebView that has
 * JavaScript on, caching off and a JsBridge object exposed to scripts as jsBridge. A link stays
 * inside the WebView only when its host matches the host of the start URL; every other navigation
 * request is dropped. The WebView is destroyed along with the activity.
 */
package com.milaRio.activity.login;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.milaRio.R;

public class LoginWebCodeActivity extends Activity {

    private WebView webview;
    private WebSettings webSettings;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.webcode_layout);
        String url = getIntent().getStringExtra("jsurl");
        // Every load starts from the extra with the suffix appended as is; for example, a jsurl of
        // /page becomes /page?os=android.
        initView(url+"?os=android");
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    private void initView(String url) {

        webview = (WebView)findViewById(R.id.webcode_webview);

        webSettings = webview.getSettings(); // WebView 属性设置

        //自适应屏幕
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);//加载无缓存

        //WebView页签
        final Uri startUri = Uri.parse(url);
        webview.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // 在WebView中打开链接
                Uri target = Uri.parse(url);
                // Returning true in every case stops the WebView's own navigation. Same-host URLs
                // are loaded explicitly and others go nowhere, and a start URL without a host lets
                // no link through.
                if (startUri.getHost() != null && startUri.getHost().equalsIgnoreCase(target.getHost())) {
                    view.loadUrl(url);
                }
                return true;
            }

        });
        webSettings.setJavaScriptEnabled(true); // 设置WebView 支持JavaScript 运行

        //实现安卓、JS通信
        webview.addJavascriptInterface(new JsBridge(this), "jsBridge");

        webview.loadUrl(url);//加载网页


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(null!=webview){
            webview.destroy();
        }
    }
}
