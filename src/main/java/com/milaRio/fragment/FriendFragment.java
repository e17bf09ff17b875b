/*
 * Shows a friends web page in a WebView inside a swipe-to-refresh layout. onCreate picks the base
 * and index URLs from the app version and the pre-release flag. onViewCreated configures the
 * WebView, adds a JavaScript bridge named mobileApp that is given mHandler, and loads the index
 * URL with the query that createUrl builds and signs. mHandler opens FriendWebView pages, stores a
 * right-button function name, or stops the refresh spinner after a page finishes. onCreateView
 * runs through the analytics aspect by way of FriendFragment$AjcClosure1, and onStart follows any
 * pending push jump.
 */
package com.milaRio.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.milaRio.R;
import com.milaRio.activity.base.ElneriaFragment;
import com.milaRio.activity.friend.FriendWebView;
import com.milaRio.activity.friend.add.AddFriendActivity;
import com.milaRio.app.ElneriaApplication;
import com.milaRio.commonlibrary.internet.core.RequestEntity;
import com.milaRio.commonlibrary.log.ElneriaLog;
import com.milaRio.commonlibrary.util.MD5Util;
import com.milaRio.gettui.FriendsPushJump;
import com.milaRio.internet.core.HttpUtils;
import com.milaRio.utils.ModUtils;
import com.milaRio.utils.NetWorkUtils;
import com.milaRio.utils.PhoneUitl;
import com.milaRio.utils.WebViewUtils;
import com.milaRio.widget.discovery.JSinterface;
import com.sensorsdata.analytics.android.runtime.FragmentAspectj;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.json.JSONException;
import org.json.JSONObject;

public class FriendFragment extends ElneriaFragment implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Set once by the static initializer; each onCreateView call uses it to build a fresh join
     * point.
     */
    private static JoinPoint.StaticPart ajc$tjp_0 = null;

	/**
	 * Base prefix of URL_INDEX; getMethodStr cuts this many characters off a URL, so URL_INDEX
	 * must start with it.
	 */
	private String URL = "";
    private String URL_INDEX = "";

    private TextView middleText;

    /**
     * Cached root view, kept across view recreations so the page is not inflated again.
     */
    private ViewGroup v;

    private ImageView titleImg;
    
    private ImageView rightText;
    
    private WebView webView;
    
    private ProgressBar progressBar; 
    
    private String rightFunction;
    
    private ElneriaApplication app;
    
    private SwipeRefreshLayout swipeRefreshLayout;
    
    /**
     * Seconds since the epoch, taken once in onCreate; every signed URL reuses it, so repeated
     * loads send the same timestamp and sign.
     */
    private long timestamp;

	/**
	 * Saved in onAttach and used by getFinalActivity when getActivity returns null.
	 */
	private Activity activity;

    static {
        ajc$preClinit();
    }

    // Join point metadata for the analytics aspect woven around onCreateView
    private static void ajc$preClinit() {
        Factory factory;
        ajc$tjp_0 = (factory = new Factory("FriendFragment.java", FriendFragment.class))
                .makeSJP("method-execution",
                factory.makeMethodSig("1", "onCreateView", "com.milaRio.fragment.FriendFragment",
                "android.view.LayoutInflater:android.view.ViewGroup:android.os.Bundle",
                "inflater:container:savedInstanceState", "", "android.view.View"), 103);
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ElneriaLog.i("elneria", "Friend--onCreate");
        app = (ElneriaApplication) getFinalActivity().getApplication();
        // Integer division drops the milliseconds, e.g. 12345678 ms becomes 12345.
        timestamp = System.currentTimeMillis() / 1000;
    	// The "h100" app version uses a plain-HTTP host; every other version uses HTTPS, on the
    	// pre-release port when isPre is set.
    	if(RequestEntity.appver.equals("h100"))
    	{ 		
    		URL = "http://203.0.113.20:9989/app/";
    		URL_INDEX = "http://203.0.113.20:9989/app/friend";
    	}
        else
        { 
        	if(RequestEntity.isPre){//预发布
        		URL = "https://a.scaleapp.example:10000/app/";
        		URL_INDEX = "https://a.scaleapp.example:10000/app/platformfriend/index.html";
        	}else{
        		URL = "https://a.scaleapp.example/app/";
        		URL_INDEX = "https://a.scaleapp.example/app/platformfriend/index.html";
        	}
        }
    }

    /**
     * Inflates the layout only on the first call and returns the cached view afterwards. When the
     * view is recreated, the cached view can still belong to the old container. Adding a view that
     * already has a parent throws IllegalStateException, so it is detached first. joinPoint is not
     * used here.
     */
    static final View onCreateView_aroundBody0(FriendFragment fragment, LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState, JoinPoint joinPoint) {
    	if (fragment.v == null) {
            fragment.v = (ViewGroup) inflater.inflate(R.layout.fragment_friend, container, false);

        }
        ViewGroup parent = (ViewGroup) fragment.v.getParent();
        if (parent != null) {
            parent.removeView(fragment.v);
        }
        ElneriaLog.i("elneria", "Friend--onCreateView");
        return fragment.v;
    }

    /**
     * Builds a join point from ajc$tjp_0 and the three arguments, then packs them with this into
     * the closure in the order its run method unpacks. FragmentAspectj decides when the body runs.
     * Any Throwable is rethrown unchecked through rethrow$.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        try {
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, new Object[]{inflater, container, savedInstanceState});
            FragmentAspectj aspectj = FragmentAspectj.aspectOf();
            Object[] state = {this, inflater, container, savedInstanceState, joinPoint};
            return (View) aspectj.fragmentOnCreateViewMethod(new FriendFragment$AjcClosure1(state)
                    .linkClosureAndJoinPoint(69648));
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
    	ElneriaLog.i("elneria", "Friend--onViewCreate");
        super.onViewCreated(view, savedInstanceState);
        initView(view);
    	// Registration happens after initView, so webView and swipeRefreshLayout are already set
    	// up when the application holds this fragment.
    	app.setFriendFragment(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, but openFirend acts only while the push flag is set.
        openFirend();
    }

    @SuppressLint("JavascriptInterface") @SuppressWarnings("deprecation")
	private void initView(View view){
    	progressBar= (ProgressBar) view.findViewById(R.id.friend_progressBar);
        // The horizontal clip reveals a share of the solid colour that matches the bar's progress
        // level, so progress 50 fills half the bar.
        ClipDrawable d = new ClipDrawable(new ColorDrawable(Color.parseColor("#4ec1fd")), Gravity.LEFT,ClipDrawable.HORIZONTAL);
        progressBar.setProgressDrawable(d);
		webView = (WebView) view.findViewById(R.id.friend_webView);
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		webSettings.setBuiltInZoomControls(true);
		webSettings.setDisplayZoomControls(false);
		webSettings.setSupportZoom(true);
		webSettings.setPluginState(WebSettings.PluginState.ON);
		webSettings.setUseWideViewPort(true);
		webSettings.setLoadWithOverviewMode(true);

        DisplayMetrics dm= new DisplayMetrics();
        getFinalActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Zoom by screen density: 240, XHIGH and TV give FAR; 160 gives MEDIUM; 120 gives CLOSE;
        // any other density, such as 480, falls back to MEDIUM.
        int density = dm.densityDpi;
        if(density == 240){
            webSettings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
        } else if(density == 160){
            webSettings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
        } else if(density == 120){
            webSettings.setDefaultZoom(WebSettings.ZoomDensity.CLOSE);
        } else if(density == DisplayMetrics.DENSITY_XHIGH){
            webSettings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
        } else if (density == DisplayMetrics.DENSITY_TV) {
            webSettings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
        }else{
            webSettings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
        }
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);

		// setMixedContentMode exists only from API 21, so older devices skip it.
		if (Build.VERSION.SDK_INT >= 21) {
			webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
		}

        // The bridge gets mHandler, whose cases 5 and 6 parse JSON from message.obj; page script
        // reaches the bridge under the name mobileApp.
        JSinterface mInterface = new JSinterface(this.getFinalActivity(),mHandler);
		webView.addJavascriptInterface(mInterface, "mobileApp");
		webView.setWebChromeClient(new MyChromeWebClient());
		webView.setWebViewClient(new MyWebViewClient());
		// With no network the bar is hidden before loading; onPageStarted repeats this check for
		// each later load.
		if(!NetWorkUtils.isNetworkConnected(getFinalActivity())){
		    progressBar.setVisibility(View.GONE);
        }
		webView.loadUrl( createUrl(URL_INDEX));

        initSwipeRefreshLayout(view);
    }
    
    /**
     * The spinner's travel and the pull distance needed to trigger onRefresh are both 100 pixels.
     */
    private void initSwipeRefreshLayout(View view) {
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeLayout);
        swipeRefreshLayout.setColorSchemeResources(R.color.title_background_color);
        swipeRefreshLayout.setSize(SwipeRefreshLayout.DEFAULT);
        swipeRefreshLayout.setProgressViewOffset(true, 0, 100);
        swipeRefreshLayout.setDistanceToTriggerSync(100);
        swipeRefreshLayout.setProgressViewEndTarget(true, 100);
        swipeRefreshLayout.setOnRefreshListener(this);
	}
	
    /**
     * Reloads the signed index URL; the spinner is cleared by handler case 1024 once the page
     * finishes.
     */
    @Override
	public void onRefresh() {
		if(URL_INDEX!=null)
        	webView.loadUrl(createUrl(URL_INDEX));
	}
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    	// Request code 0 matches the startActivityForResult call in handler case 5. A reload
    	// happens only when the result code is 1 and the intent carries reload=true.
    	switch (requestCode) {
		case 0 :
			if (resultCode==1) {//reflash
				if(data!=null&&data.getBooleanExtra("reload", false)){
					if(URL_INDEX!=null)
			        	webView.loadUrl(createUrl(URL_INDEX));
				}
			}
			break;
		}
    	super.onActivityResult(requestCode, resultCode, data);
    }
    
    /**
     * Clears the open flag before jumping, so the next onStart does not open the same page again.
     */
    public void openFirend(){
    	if (FriendsPushJump.getInstace().isOpen())
    	{
    		FriendsPushJump.getInstace().setOpen(false);
    		WebViewUtils.jumpToFriendPage(getFinalActivity(),FriendsPushJump.getInstace().getName(),
    				FriendsPushJump.getInstace().getRightImg(),
					FriendsPushJump.getInstace().getUrl());
    	}
    }

    /**
     * Appends the query fields in a fixed order. Then sign = upper(MD5(deviceId + S)), where S =
     * upper(MD5(timestamp + upper(MD5(method)) + upper(MD5(appver)))), and timestamp is written as
     * decimal digits. Any exception along the way, such as an out-of-range substring in
     * getMethodStr, is printed and the method returns null.
     */
    private String createUrl(String url){
		StringBuffer sb = null;
		String fullUrl = null;
		String method = null;
		String deviceId;
		String Sign;
		try 
		{
			sb = new StringBuffer(url);
			sb.append("?");
			sb.append("version=" + android.os.Build.VERSION.SDK_INT + "&");
			sb.append("userId=" + app.getUser_id() + "&");
			sb.append("roleId=" + app.getCurrentRole().getRole_id() + "&");
			sb.append("appver=" + RequestEntity.appver + "&");
			sb.append("timestamp=" + timestamp + "&");
			sb.append("os=" + "android" + "&");
			sb.append("lang=" + PhoneUitl.getLanguage() + "&");
			method = getMethodStr(url);
			sb.append("method=" + method + "&");
			sb.append("timeZone=" + PhoneUitl.getTimeZone() + "&");	
			Sign = MD5Util.getMD5String(timestamp + MD5Util.getMD5String(method).toUpperCase() + MD5Util.getMD5String(RequestEntity.appver).toUpperCase()).toUpperCase();
			deviceId = PhoneUitl.getDeviceId(app);
			sb.append("sign=" + MD5Util.getMD5String(deviceId + Sign).toUpperCase() + "&");
			sb.append("device_id=" + deviceId + "&");
			sb.append("pushToken=" + "android" + "::" + deviceId + "&");
			sb.append("webver=" + "6");
			fullUrl = sb.toString();
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
		return fullUrl;
	}

	/**
	 * Takes the first path segment after URL. For example, URL + "platformfriend/index.html" gives
	 * "platformfriend", and URL + "friend" gives "friend". A url shorter than URL makes substring
	 * throw.
	 */
	private String getMethodStr(String url) {
		String methodStr = null;
		methodStr = url.substring(URL.length());
		if(methodStr.contains("/")){
			methodStr = methodStr.substring(0, methodStr.indexOf("/"));
		}
		return methodStr;
	}
    
	/**
	 * Looks up the host activity's title-bar views, then sets the title text and its font.
	 */
	private void setTitle(){
		titleImg = (ImageView)getFinalActivity().findViewById(R.id.title_left);
		middleText = (TextView)getFinalActivity().findViewById(R.id.title_middle);
		middleText.setText(getString(R.string.maintab_discovery));
		ModUtils.setTypeface(getFinalActivity(), middleText, "Regular.otf");
		rightText = (ImageView)getFinalActivity().findViewById(R.id.title_right);
	}
	
	/**
	 * Shows the bar at page start only when the network is up. onPageFinished hides it and sends
	 * message 0x400, which is 1024, the handler case that stops the refresh spinner.
	 */
	class MyWebViewClient extends WebViewClient {

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			if(!HttpUtils.isNetworkConnected(getFinalActivity())){
                progressBar.setVisibility(View.GONE);
            }else{
                progressBar.setVisibility(View.VISIBLE);
            }
			super.onPageStarted(view, url, favicon);
		}
		@Override
		public void onPageFinished(WebView view, String url) {
			progressBar.setVisibility(View.GONE);
			mHandler.sendEmptyMessage(0x00000400);
			super.onPageFinished(view, url);
		}
	}

	private class MyChromeWebClient extends WebChromeClient {

		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			super.onProgressChanged(view, newProgress);
			if(progressBar!=null)
			progressBar.setProgress(newProgress);
			
		}
	}
	
    /**
     * Falls back to the activity saved in onAttach when getActivity returns null, for example
     * after the fragment is detached.
     */
    @Override
    public Activity getFinalActivity(){
        Activity ac = getActivity();
        return (ac == null) ? activity : ac;
    }



	/**
	 * Case 5 opens FriendWebView from a JSON object with title, rightDisplay, hasRightImg,
	 * hasLeftImg, url and animation. Left and right images are added only when their has-flags are
	 * true, and a missing key throws and is caught. Case 6 stores the function name, and case 1024
	 * stops the refresh spinner.
	 */
	private Handler mHandler = new Handler() {
		@SuppressWarnings("deprecation")
		@Override
		public void handleMessage(Message message) {
			super.handleMessage(message);
			switch (message.what) {
			case 5:
				try {
					JSONObject obj = new JSONObject(message.obj.toString());
					Intent intent = new Intent();
					intent.setClass(getFinalActivity(), FriendWebView.class);
					intent.putExtra("title", obj.getString("title"));
					intent.putExtra("rightDisplay", obj.getBoolean("rightDisplay"));
					if(obj.getBoolean("hasRightImg")){
						intent.putExtra("rightImg", obj.getString("rightImg"));
					}
					if(obj.getBoolean("hasLeftImg")){
						intent.putExtra("leftImg", obj.getString("leftImg"));
					}
					intent.putExtra("url", obj.getString("url"));
				    intent.putExtra("animation", obj.getInt("animation"));
					// startActivityForResult needs the fragment attached to an activity, so the
					// launch is skipped when it is not.
					if(isAdded())
						startActivityForResult(intent, 0);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 6:
				try {
					JSONObject job = new JSONObject(message.obj.toString());
					rightFunction= job.getString("function");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			    break;
			case 1024:
				 swipeRefreshLayout.setRefreshing(false);
			}
		}
	};
	public void rightClick(){

        Intent intent=new Intent(getFinalActivity(),AddFriendActivity.class);
        startActivity(intent);
	}
	
	/**
	 * Reloads only when the application reports that a reload is wanted.
	 */
	public void isRefresh(){
		if(app.isReload()){
			if(URL_INDEX!=null)
	        	webView.loadUrl(createUrl(URL_INDEX));
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = activity;
	}

	public void onDestroy() {
		super.onDestroy();
	}

	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	protected void releaseVariable() {
		super.releaseVariable();

	}

	@Override
	protected void releaseImg() {
		super.releaseImg();
	}
	/**
	 * Clears the WebView's child views, then loads a URL built by WebViewUtils.createUrl with the
	 * same fixed timestamp, not this class's createUrl.
	 */
	public void refreash(){
		if(URL_INDEX!=null){

			webView.removeAllViews();
			webView.loadUrl(WebViewUtils.createUrl(app,URL_INDEX,timestamp));
		}
	}

    /**
     * The cast to T is unchecked, so a checked Throwable leaves without being declared. The
     * RuntimeException return type lets callers write throw rethrow$(x) to end the block.
     */
    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
