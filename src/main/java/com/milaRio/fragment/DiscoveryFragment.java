/*
 * Hosts a single WebView that shows the discovery index page and sends every other navigation to a
 * separate DiscoveryWebView activity. onCreate picks the index URL and fixes a timestamp. The view
 * is then inflated once and reused, and initView either loads the index or shows a no-network
 * panel. The stack urlQueue holds the URL that may load in place; link, reload and result
 * callbacks compare against it or reload the index. onCreateView, onClick and onResume are wrapped
 * with AspectJ join points so the analytics aspects see each call, and failures are rethrown
 * unchanged.
 */
package com.milaRio.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.milaRio.R;
import com.milaRio.activity.base.ElneriaFragment;
import com.milaRio.activity.discovery.DiscoveryWebView;
import com.milaRio.app.ElneriaApplication;
import com.milaRio.browserlibrary.ElneriaJSCallbackListener;
import com.milaRio.browserlibrary.ElneriaWebView;
import com.milaRio.browserlibrary.RightIconItem;
import com.milaRio.browserlibrary.RightTextItem;
import com.milaRio.commonlibrary.entity.VipGoodsInfo;
import com.milaRio.commonlibrary.internet.core.RequestEntity;
import com.milaRio.commonlibrary.log.ElneriaLog;
import com.milaRio.commonlibrary.util.ElneriaToast;
import com.milaRio.internet.core.HttpUtils;
import com.milaRio.statistics.StatisticsManager;
import com.milaRio.utils.ModUtils;
import com.milaRio.utils.NetWorkUtils;
import com.milaRio.utils.SharedPreferenceUtils;
import com.milaRio.utils.WebViewUtils;
import com.sensorsdata.analytics.android.runtime.FragmentAspectj;
import com.sensorsdata.analytics.android.runtime.ViewOnClickListenerAspectj;

import java.util.ArrayList;
import java.util.Stack;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class DiscoveryFragment extends ElneriaFragment implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener, ElneriaJSCallbackListener {

    /**
     * Static join point descriptors for onCreateView, onClick and onResume, filled once by
     * ajc$preClinit and reused by every instance.
     */
    private static JoinPoint.StaticPart ajc$tjp_0 = null;
    private static JoinPoint.StaticPart ajc$tjp_1 = null;
    private static JoinPoint.StaticPart ajc$tjp_2 = null;

    /**
     * Activity saved in onAttach, used by getFinalActivity when getActivity() returns null.
     */
    private Activity activity;
    private ImageView titleImg, rightText;

    private ElneriaApplication app;
    private ElneriaWebView webView;
    private RelativeLayout noNetworkLayout;
    private TextView reload_btn;

    private ProgressBar progressBar;

    private SwipeRefreshLayout swipeRefreshLayout;

    /**
     * Seconds since the epoch, taken once in onCreate and passed to every WebViewUtils.createUrl
     * call in this fragment.
     */
    private long timestamp;
    private String URL_INDEX = "";

    /**
     * Root view, inflated on the first onCreateView and returned again on later calls.
     */
    private View v;
    private TextView middleText;
    /**
     * The top of this stack is the URL allowed to load inside this WebView; any other URL is
     * opened in DiscoveryWebView. releaseVariable empties it and sets it to null.
     */
    private Stack<String> urlQueue = new Stack<>();
    private boolean isBack;

    private static final String DISCOVERY_PERSONAL_CENTER_URL = "https://a.health.example/web/personal/index.html";

    static {
        // Runs at class load so the join point descriptors exist before any instance method builds
        // a JoinPoint from them.
        ajc$preClinit();
    }

    // Join point descriptors used by the analytics aspects
    private static void ajc$preClinit() {
        // Each descriptor records the method kind, its modifiers, name, declaring type, parameter
        // types and names, and return type, in the form the analytics aspects read.
        Factory factory = new Factory("DiscoveryFragment.java", DiscoveryFragment.class);
        ajc$tjp_0 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onCreateView", "com.milaRio.fragment.DiscoveryFragment",
                        "android.view.LayoutInflater:android.view.ViewGroup:android.os.Bundle",
                        "inflater:container:savedInstanceState", "", "android.view.View"), 103);
        ajc$tjp_1 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick", "com.milaRio.fragment.DiscoveryFragment",
                        "android.view.View", "v", "", "void"), 534);
        ajc$tjp_2 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onResume", "com.milaRio.fragment.DiscoveryFragment", "", "", "",
                        "void"), 597);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ElneriaLog.i("elneria", "Discovery--onCreate");
        app = (ElneriaApplication) this.getFinalActivity().getApplication();
        // Dividing by 1000 turns milliseconds into whole seconds, e.g. 1700000000123 ms becomes
        // 1700000000.
        timestamp = System.currentTimeMillis() / 1000;
        // The app version value decides which index address is used; any value other than "h100"
        // gets the https address.
        if (RequestEntity.appver.equals("h100")) {
            URL_INDEX = "http://172.17.0.20:9989/lstView";
        } else {
            URL_INDEX = "https://a.health.example/lst";
        }
    }

    /**
     * Holds the real body of onCreateView and is run through DiscoveryFragment$AjcClosure1. The
     * layout is inflated only when no cached view exists. A view that still has a parent is
     * removed from it first, because a view can belong to only one parent at a time.
     */
    static final View onCreateView_aroundBody0(DiscoveryFragment fragment, LayoutInflater inflater, ViewGroup container,
                                              Bundle savedInstanceState, JoinPoint thisJoinPoint) {
        if (null == fragment.v) {
            fragment.v = inflater.inflate(R.layout.fragment_discovery, container, false);
        }
        ViewGroup viewGroup = (ViewGroup) fragment.v.getParent();
        if (viewGroup != null) {
            viewGroup.removeView(fragment.v);
        }
        ElneriaLog.i("elneria", "Discovery--onCreateView");
        return fragment.v;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        try {
            // The join point carries this fragment and the three arguments so the aspect can
            // inspect the call.
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, new Object[]{inflater, container, savedInstanceState});
            FragmentAspectj aspectj = FragmentAspectj.aspectOf();
            // The order of this array must match the indexes DiscoveryFragment$AjcClosure1.run
            // reads from.
            Object[] closureState = {this, inflater, container, savedInstanceState, joinPoint};
            // The aspect receives the closure and decides when the view body runs; its return
            // value becomes the fragment's view.
            return (View) aspectj.fragmentOnCreateViewMethod(new DiscoveryFragment$AjcClosure1(closureState)
                    .linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            // Rethrows the original throwable, checked or not, without wrapping it.
            throw sneakyThrow(throwable);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        ElneriaLog.i("elneria", "Discovery--onViewCreate");
        super.onViewCreated(view, savedInstanceState);
        // initView must run first, because the push branch below uses app and timestamp, and the
        // views it sets up serve later callbacks.
        initView(view);
        // A URL stored under the push key is opened in DiscoveryWebView, and the file is then
        // cleared so the same push URL opens only once.
        String push_url = (String) SharedPreferenceUtils.getValue(getFinalActivity(), "push_open_url_address", "push_open_url_address", String.class);
        if (!push_url.equals("")) {
            Intent intent = new Intent();
            intent.setClass(getFinalActivity(), DiscoveryWebView.class);
            intent.putExtra("url", WebViewUtils.createUrl(app, push_url, timestamp));
            startActivityForResult(intent, 0);
            SharedPreferenceUtils.clearFile(getFinalActivity(), "push_open_url_address");
        }
    }

    /**
     * Binds the no-network panel, the progress bar and the WebView, then loads the index when
     * online or shows the no-network panel when offline.
     */
    private void initView(View view) {

        noNetworkLayout = (RelativeLayout) view.findViewById(R.id.no_network_layout);
        noNetworkLayout.setOnClickListener(this);
        reload_btn = (TextView) view.findViewById(R.id.no_network_btn);
        reload_btn.setOnClickListener(this);

        progressBar = (ProgressBar) view.findViewById(R.id.discovery_progressBar);
        // The color is clipped horizontally from the left, so a progress of half the maximum shows
        // the left half of the bar.
        ClipDrawable d = new ClipDrawable(new ColorDrawable(Color.parseColor("#4ec1fd")), Gravity.LEFT, ClipDrawable.HORIZONTAL);
        progressBar.setProgressDrawable(d);

        webView = (ElneriaWebView) view.findViewById(R.id.discovery_webView);
        webView.setBackgroundColor(Color.parseColor("#eeeff3"));
        webView.setJsCallbackListener(this);
        webView.setForbigLink(true);
        if (!NetWorkUtils.isNetworkConnected(getFinalActivity())) {
            webView.setVisibility(View.GONE);
            noNetworkLayout.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
        } else {
            // The index URL is pushed before loading it so that shouldOverrideUrlLoading finds it
            // on top and lets it load in this WebView instead of opening a new screen.
            urlQueue.push(WebViewUtils.createUrl(app, URL_INDEX, timestamp));
            webView.loadUrl(WebViewUtils.createUrl(app, URL_INDEX, timestamp));
        }
        StatisticsManager.statistics(app, 60000, 60001, 1, "");
        initSwipeRefreshLayout(view);
    }

    /**
     * The refresh spinner is configured, but the layout starts disabled, so pulling down does not
     * trigger onRefresh until something enables it.
     */
    private void initSwipeRefreshLayout(View view) {
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeLayout);
        swipeRefreshLayout.setColorSchemeResources(R.color.title_background_color);
        swipeRefreshLayout.setSize(SwipeRefreshLayout.DEFAULT);
        swipeRefreshLayout.setProgressViewOffset(true, 0, 100);
        swipeRefreshLayout.setDistanceToTriggerSync(100);
        swipeRefreshLayout.setProgressViewEndTarget(true, 100);
        swipeRefreshLayout.setOnRefreshListener(this);
        swipeRefreshLayout.setEnabled(false);
    }

    @Override
    public void onRefresh() {

        refreash();
    }

    @Override
    public void callback(Object body) {

    }

    /**
     * Downloads are not handled here; the URL goes to whatever activity handles ACTION_VIEW for
     * it.
     */
    @Override
    public void onDownloadStart(String url) {
        Uri uri = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        startActivity(intent);
    }

    @Override
    public void onProgressChanged(int newProgress) {
        // Guarded because progress can be reported before initView has assigned the bar.
        if (progressBar != null) {
            progressBar.setProgress(newProgress);
        }
    }


    @Override
    public void onReceivedTitle(String title, String url) {

    }

    @Override
    public void onPageStarted(String url) {
        // Offline, the no-network panel replaces the page; online, the progress bar is shown for
        // the new load.
        if (!HttpUtils.isNetworkConnected(getFinalActivity())) {
            noNetworkLayout.setVisibility(View.VISIBLE);
            webView.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
        } else {
            progressBar.setVisibility(View.VISIBLE);
            if (urlQueue != null && urlQueue.size() > 0) {
                if (url != null && url.equals(urlQueue.peek())) {
                }
                if (url != null && url.equals(WebViewUtils.createUrl(app, URL_INDEX, timestamp))) {
                }
            }
        }
    }


    @Override
    public void onPageFinished() {
    }

    @Override
    public void keyBack(boolean isBack, String url) {
    }

    @Override
    public void modifyRight(int modify) {
    }

    /**
     * Called by ElneriaWebView for each navigation. When the URL equals the top of urlQueue, the
     * WebView is told to load it itself; otherwise it is told to skip the load and the URL opens
     * in DiscoveryWebView with request code 0. peek needs a non-empty stack.
     */
    @Override
    public void shouldOverrideUrlLoading(String url) {
        if (url != null && url.equals(urlQueue.peek())) {
            webView.setShouldOverrideUrlLoading(false);
        } else {
            webView.setShouldOverrideUrlLoading(true);
            Intent intent = new Intent();
            intent.setClass(getFinalActivity(), DiscoveryWebView.class);
            intent.putExtra("url", url);
            startActivityForResult(intent, 0);
        }
    }

    @Override
    public void uploadImg(int type, String target) {

    }

    @Override
    public void deleteHistory(int id, int index) {


    }

    @Override
    public void updateUserPhone(String phone) {


    }

    @Override
    public void saveImgToAlbum(String data) {

    }

    @Override
    public void gotoHuanXin() {
    }

    @Override
    public void popupComment(String content, String comment_id) {
    }

    @Override
    public void jumpFriend(String uid, boolean is_own, String username, String headimg, String userBMI, int userSex) {
    }

    @Override
    public void changeInfo(String url, String type) {
    }

    @Override
    public void addWaist(long weight, long weightTime, String weightUnit, long weightDec) {
    }

    @Override
    public void copyContent(String content) {
    }

    @Override
    public void pushToScaleHelp() {
    }

    @Override
    public void forBigLink(boolean state) {
    }

    @Override
    public void changeSportPlanSuccess() {
    }

    @Override
    public void controlTitle(String type, String confirmText, String cancelText, String isShow, String title) {
    }

    @Override
    public void controlRight(int type, RightTextItem righttext, ArrayList<RightIconItem> rightIcon) {
    }

    @Override
    public void setTitleShow(boolean noTitle) {
    }

    @Override
    public void probationVip() {
    }

    @Override
    public void experienceAgainVip() {
    }

    @Override
    public void keyBoardChange(boolean isResize, String data) {
    }

    @Override
    public void commentStatusCallback(int mode, String url) {
    }

    @Override
    public void deleteAccountDialogShow(boolean isShow) {
    }

    @Override
    public void deleteAccountCancel(boolean canDelete) {
    }

    @Override
    public void goPay(String discount, String productId, double price, boolean lyHasPayPassword, String json) {
    }

    @Override
    public void deleteAccountSuccess(boolean isOk) {
    }

    @Override
    public void onItemClick(int index, RightIconItem item) {
    }

    @Override
    public void gotoWeiXin() {
    }

    @Override
    public void controlLeft(int type, int iconType, int action, boolean isVip, boolean isUnit, String height, boolean isShare) {
    }

    @Override
    public void openHelpAndFeedback() {
    }

    @Override
    public void openBrowser(String url) {
    }

    @Override
    public void noMoreRemind(boolean checked) {
    }

    @Override
    public void checkIn(int code, int time, int timeStamp) {
    }

    @Override
    public void openWebView(String url, int type) {
    }

    @Override
    public void openOrderList() {
    }

    @Override
    public void go2buyVip(VipGoodsInfo discount) {
    }

    @Override
    public void needShowRedPoint(int type, String time) {
    }

    @Override
    public void popupChallengeMission(VipGoodsInfo taskInfo) {
    }

    @Override
    public void markedRefresh() {
    }

    /**
     * WebViewClient that applies the same rule as shouldOverrideUrlLoading above. Returning false
     * lets the top-of-stack URL load in place, and returning true suppresses any other load after
     * DiscoveryWebView is started.
     */
    class MyWebViewClient extends WebViewClient {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (url != null && url.equals(urlQueue.peek())) {
                return false;
            } else {
                Intent intent = new Intent();
                intent.setClass(getFinalActivity(), DiscoveryWebView.class);
                intent.putExtra("url", url);
                startActivityForResult(intent, 0);
                return true;
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // When a page finishes, the progress bar is hidden and message 1024 goes to mHandler,
            // which stops the pull-to-refresh spinner.
            progressBar.setVisibility(View.GONE);
            mHandler.sendEmptyMessage(1024);
            super.onPageFinished(view, url);
        }
    }

    /**
     * Looks up the title bar views in the host activity, not in this fragment's view, and sets the
     * middle text and its typeface.
     */
    private void setTitle() {
        titleImg = (ImageView) getFinalActivity().findViewById(R.id.title_left);

        middleText = (TextView) getFinalActivity().findViewById(R.id.title_middle);
        middleText.setText(getString(R.string.maintab_discovery));
        ModUtils.setTypeface(getFinalActivity(), middleText, "Regular.otf");
        rightText = (ImageView) getFinalActivity().findViewById(R.id.title_right);
    }

    /**
     * Returns getActivity() while attached; otherwise returns the activity saved in onAttach, so
     * callbacks that arrive after detaching still get a Context.
     */
    @Override
    public Activity getFinalActivity() {
        Activity activity2 = getActivity();
        if (activity2 == null) {
            activity2 = activity;
        }
        return activity2;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    protected void releaseVariable() {
        if (webView != null) {
            webView.clearCache(true);
            webView.removeAllViews();
            webView.destroy();
            webView = null;
        }
        if (urlQueue != null) {
            urlQueue.clear();
            urlQueue = null;
        }
    }

    @Override
    protected void releaseImg() {
        super.releaseImg();
    }

    @Override
    public void onClick(View v) {
        try {
            // The join point is built before handling so the finally block can pass it to the
            // click aspect even if handling throws.
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_1, this, this, v);
            try {
                int id = v.getId();
                // Clicks that ModUtils.isFastDoubleClick reports as too fast are ignored.
                if (!ModUtils.isFastDoubleClick()) {
                    if (id == R.id.no_network_btn) {
                        // With no network, the user gets a toast and the panel stays. With a
                        // network, the page is shown again and the index URL is pushed and loaded,
                        // as in initView.
                        if (!HttpUtils.isNetworkConnected(getFinalActivity())) {
                            ElneriaToast.showToast(getFinalActivity(), R.string.toast_no_network);
                        } else {
                            noNetworkLayout.setVisibility(View.GONE);
                            webView.setVisibility(View.VISIBLE);
                            if (urlQueue != null) {
                                urlQueue.push(WebViewUtils.createUrl(app, URL_INDEX, timestamp));
                                webView.loadUrl(WebViewUtils.createUrl(app, URL_INDEX, timestamp));
                            }
                        }
                    }
                }
            } finally {
                ViewOnClickListenerAspectj.aspectOf().onViewClickAOP(joinPoint);
            }
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    /**
     * Handler created with the fragment's thread looper. Only message 1024, sent when a page
     * finishes, is acted on, and it ends the refresh animation.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1024) {
                swipeRefreshLayout.setRefreshing(false);
            }
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 0 is what every startActivityForResult call here uses. The index reloads
        // only when the child returns result 1 with the boolean extra "reload" set to true; result
        // 1 without that extra changes nothing.
        if (requestCode == 0 && resultCode == 1) {
            if (data != null) {
                if (data.getBooleanExtra("reload", false)) {
                    if (URL_INDEX != null) {
                        webView.removeAllViews();
                        webView.loadUrl(WebViewUtils.createUrl(app, URL_INDEX, timestamp));
                    }
                }

            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Opens the personal-center page in DiscoveryWebView. The isFromPersonal extra is set to true,
     * and the same timestamp is added to the URL.
     */
    public void jumpToPersonalCenter() {
        Intent intent = new Intent();
        intent.setClass(getFinalActivity(), DiscoveryWebView.class);
        intent.putExtra("url", WebViewUtils.createUrl(app, DISCOVERY_PERSONAL_CENTER_URL, timestamp));
        intent.putExtra("isFromPersonal", true);
        startActivityForResult(intent, 0);
    }

    /**
     * Reloads the index page in the existing WebView. This is also the target of onRefresh.
     */
    public void refreash() {
        if (URL_INDEX != null) {
            webView.removeAllViews();
            webView.loadUrl(WebViewUtils.createUrl(app, URL_INDEX, timestamp));
        }
    }

    @Override
    public void onResume() {
        try {
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_2, this, this);
            try {
                super.onResume();
                // Empties the application's discovery list each time the fragment resumes; an
                // empty or null list is left as it is.
                if (app.getDiscoveryList() != null && app.getDiscoveryList().size() > 0) {
                    app.getDiscoveryList().clear();
                }
            } finally {
                // In finally, so the resume aspect is notified even when the body throws.
                FragmentAspectj.aspectOf().onResumeMethod(joinPoint);
            }
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    // Rethrows any throwable without wrapping it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
