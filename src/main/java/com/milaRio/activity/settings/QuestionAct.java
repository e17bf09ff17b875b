/*
 * Shows a help-and-feedback web page inside a WebView, with a fallback panel for when there is no
 * network. onCreate finds the views, configures the WebView and picks a page to load: a fixed
 * address when the request app version is "h100", otherwise an address built by WebViewUtils with
 * the current time in seconds. The two client classes drive the shared progress bar and the
 * no-network panel while pages load. The hardware back key and the title back button step back
 * through the web history before leaving the screen, and the reload button loads a fixed address
 * again once the network is back.
 */
package com.milaRio.activity.settings;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.milaRio.R;
import com.milaRio.activity.base.ElneriaActivity;
import com.milaRio.commonlibrary.internet.OkHttpUtilsElneria;
import com.milaRio.commonlibrary.internet.core.RequestEntity;
import com.milaRio.commonlibrary.util.ElneriaToast;
import com.milaRio.internet.core.HttpUtils;
import com.milaRio.utils.AppUtil;
import com.milaRio.utils.ModUtils;
import com.milaRio.utils.NetWorkUtils;
import com.milaRio.utils.WebViewUtils;

/**
 * 帮助与反馈
 */
public class QuestionAct extends ElneriaActivity implements View.OnClickListener {
	private TextView backImageView;
	private TextView titleText;
	private WebSettings settings;
	private WebView webView;
	private ProgressBar progressBar;
	private RelativeLayout noNetworkLayout;
	private TextView reload_btn;
	
	/**
	 * URL is loaded only by the reload button, and URLCS replaces it whenever the app version is
	 * "h100".
	 */
	private static final String URL = "https://a.vendor.example/app/platformhelp/index1.html";
	private static final String URLCS = "http://" + "127.17.0.20:9989" + "/app/platformhelp/index.html";
	private static final String URLY = "https://a.vendor.example:10000/app/platformhelp/index1.html";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.win_question);
		initData();
		setTitle();
		initViews();
		initEvents();
		initController();
	}

	@Override
	protected void initData() {
	}

	@Override
	protected void setTitle() {
		backImageView = (TextView) this.findViewById(R.id.title_left);
		backImageView.setBackgroundResource(R.drawable.icon_back_black);
		titleText = (TextView) this.findViewById(R.id.title_middle);
		titleText.setText(R.string.help_and_feedback_question);
		ModUtils.setTypeface(QuestionAct.this, titleText, "Regular.otf");
	}

	@Override
	protected void initViews() {
		noNetworkLayout = (RelativeLayout) this.findViewById(R.id.no_network_layout);
		reload_btn = (TextView) this.findViewById(R.id.no_network_btn);
		progressBar = (ProgressBar) this.findViewById(R.id.progressBar);
		webView = (WebView) this.findViewById(R.id.webView);
		
		// A colour value of 0 is fully transparent ARGB, so the layout behind the WebView shows
		// through until the page paints.
		webView.setBackgroundColor(0); // 设置背景色
		settings = webView.getSettings();
		settings.setJavaScriptEnabled(true); // 是否支持JSscript
		// A cached copy is used whenever one exists, even a stale one, and the network is used
		// only on a cache miss.
		settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		settings.setBuiltInZoomControls(true); // 声明WebView支持缩放功能 
		settings.setDisplayZoomControls(false); // 隐藏webview缩放按钮
		settings.setSupportZoom(true); // 支持缩放
		settings.setUseWideViewPort(true); //同时打开下面两个属性,才能将页面自适应屏幕
		settings.setLoadWithOverviewMode(true);
		settings.setPluginState(WebSettings.PluginState.ON);

		// Both clients write to this activity's progress bar and no-network panel, so they must be
		// attached before the first loadUrl below.
		webView.setWebViewClient(new MyWebViewClient());
		webView.setWebChromeClient(new MyChromeWebClient());

		//打开百文百答页面
		if (NetWorkUtils.isNetworkConnected(getApplicationContext())) {
			// The same appver check appears in onClick, so both load paths pick URLCS for "h100".
			if(RequestEntity.appver.equals("h100")) {//判断强制h100开色
				webView.loadUrl(URLCS);
			} else{
				// The timestamp is whole seconds since the epoch: the millisecond clock divided by
				// 1000 with the remainder dropped.
				String urlName = WebViewUtils.createUrl(AppUtil.getApp(this),
						OkHttpUtilsElneria.BASE_JAVA_CAMP_FOR_RELEASE + "app/platformhelp/index1.html",
						System.currentTimeMillis() / 1000);
				webView.loadUrl(urlName);
			} 
		} else {//没网时候的展示
			// When offline, nothing is loaded here; the panel's reload button in onClick is the
			// only way to load the page later.
			webView.setVisibility(View.GONE);
			noNetworkLayout.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.GONE);
		}
	}

	/**
	 * 自定义WebChromeClient
	 */
	private final class MyChromeWebClient extends WebChromeClient {
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			// newProgress runs from 0 to 100, which matches the ProgressBar's default maximum, so
			// it is passed through unchanged.
			super.onProgressChanged(view, newProgress);
			// progressBar is set to null in releaseVariable, so progress callbacks that arrive
			// after release are skipped.
			if (progressBar != null) { progressBar.setProgress(newProgress); }
		}

		@Override
		public void onReceivedTitle(WebView view, String title) {
			super.onReceivedTitle(view, title);
		}
	}

	/**
	 * 自定义的WebViewClient
	 */
	private final class MyWebViewClient extends WebViewClient {
		@Override
		public void onPageStarted(WebView view, String url, Bitmap facIcon) {
			// Network state is checked again on every page start, so following a link after the
			// connection drops swaps in the no-network panel.
			if (!HttpUtils.isNetworkConnected(getApplicationContext())) {
				noNetworkLayout.setVisibility(View.VISIBLE);
				webView.setVisibility(View.GONE);
				progressBar.setVisibility(View.GONE);
			} else {
				progressBar.setVisibility(View.VISIBLE);
			}
			super.onPageStarted(view, url, facIcon);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			// 页面加载完成,隐藏进度条
			if (progressBar != null) { progressBar.setVisibility(View.GONE); }
			// The null check above exists because releaseVariable clears progressBar while the
			// page may still be finishing.
			super.onPageFinished(view, url);
		}

		@Override
		public void onTooManyRedirects(WebView view, Message cancelMsg, Message continueMsg) {
		}
	}

	@Override
	protected void initEvents() {
		backImageView.setOnClickListener(this);
		reload_btn.setOnClickListener(this);
	}

	@Override
	protected void initController() {
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The key is consumed only when there is WebView history; otherwise the default back
		// handling closes the activity.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
			webView.goBack(); //goBack()表示返回webView的上一页面
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_left:
			// The title back button mirrors onKeyDown, going back one page while history exists
			// and finishing the activity only at the first page.
			if(webView.canGoBack()){//如果能返回
				webView.goBack();
			}else{
				finish();
			}
			break;
		case R.id.no_network_btn:
			// The views are restored only when connected; otherwise a toast is shown and the
			// no-network panel stays visible.
			if (NetWorkUtils.isNetworkConnected(getApplicationContext())) {
				noNetworkLayout.setVisibility(View.GONE);
				webView.setVisibility(View.VISIBLE);
				if(RequestEntity.appver.equals("h100")) {//判断强制h100开色
					webView.loadUrl(URLCS);
				} else{
					webView.loadUrl(URL);
				}
			}
			else ElneriaToast.showToast(QuestionAct.this, getString(R.string.toast_no_network));
			break;
		}
	}

	@Override
	protected void releaseVariable() {
		super.releaseVariable();
		// Clearing these fields is why the progress-bar callbacks check for null.
		webView=null;
		settings=null;
		progressBar=null;
		backImageView=null;
		titleText=null;
	}

	@Override
	protected void releaseImg() {
		super.releaseImg();
	}

}
