/*
 * Hosts the friends and discovery tabs as two child fragments under one header. It swaps them with
 * child-fragment transactions and styles the tab titles, red dots and title background from the
 * current theme. The entry points onCreateView, onResume and onClick pass through FragmentAspectj
 * or ViewOnClickListenerAspectj, using join points built in the static initializer. onCreateView
 * must run before onViewCreated and initView, because it sets app and fills fragmentList, which
 * later code indexes as 0 for friends and 1 for discovery. onResume requests a signed
 * notification-count URL, and the response handler shows or hides the personal-center dot by
 * comparing against a per-user reply time saved on click.
 */
package com.milaRio.fragment;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.Shape;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.milaRio.R;
import com.milaRio.activity.base.ElneriaFragment;
import com.milaRio.app.ElneriaApplication;
import com.milaRio.commonlibrary.internet.core.RequestEntity;
import com.milaRio.commonlibrary.log.ElneriaLog;
import com.milaRio.commonlibrary.util.MD5Util;
import com.milaRio.commonlibrary.util.ElneriaToast;
import com.milaRio.gettui.FriendsPushJump;
import com.milaRio.internet.core.HttpUtils;
import com.milaRio.internet.http.JsonHttpResponseHandler;
import com.milaRio.model.theme.ThemeModel;
import com.milaRio.statistics.StatisticsManager;
import com.milaRio.theme.ThemeManager;
import com.milaRio.utils.AppUtil;
import com.milaRio.utils.ModUtils;
import com.milaRio.utils.PhoneUitl;
import com.milaRio.utils.SharedPreferenceUtils;
import com.sensorsdata.analytics.android.runtime.FragmentAspectj;
import com.sensorsdata.analytics.android.runtime.ViewOnClickListenerAspectj;

import java.util.ArrayList;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.json.JSONException;
import org.json.JSONObject;

public class DiscoveryFriendFragment extends ElneriaFragment implements View.OnClickListener {
    private final static String TAG = DiscoveryFriendFragment.class.getSimpleName();
    /**
     * Static join point descriptions for onCreateView, onResume and onClick. ajc$preClinit fills
     * them, and Factory.makeJP receives them on each call.
     */
    private static JoinPoint.StaticPart ajc$tjp_0;
    private static JoinPoint.StaticPart ajc$tjp_1;
    private static JoinPoint.StaticPart ajc$tjp_2;
    private ElneriaApplication app;
    /**
     * Root view, inflated once and reused by later onCreateView calls.
     */
    private ViewGroup v;
    private RelativeLayout titleLayout;
    private ImageView titleImg;
    private TextView middleText;
    private ImageView rightText;
    private LinearLayout tabLayout;
    private FrameLayout discoveryPersonalCenterLayout;
    private RelativeLayout discoveryTopLayout;
    private RelativeLayout shiyongzheTopLayout;
    private RelativeLayout friendTopLayout;
    /**
     * Child fragment manager, set in initView. onClick and disposeDiscoveryClick begin
     * transactions on it, so they rely on initView having run.
     */
    private FragmentManager fm = null;
    private FragmentTransaction ft = null;
    ArrayList<TextView> tabTextViewList;// 标题上的文字
    /**
     * Filled by initPage: index 0 holds the FriendFragment and index 1 the DiscoveryFragment,
     * matching FRIEND and DISCOVERY.
     */
    ArrayList<Fragment> fragmentList = new ArrayList<Fragment>();
    private ImageView mCursorDiscoveryImg;// 下标图片
    private ImageView mCursorFriendImg;// 下标图片(好友)
    private View personalCenterNumber;
    public final static int FRIEND = 0x00;
    public final static int DISCOVERY = 0x01;
    private LinearLayout friendAddTextView;
    private View red_friend;
    private View red_friend_add;
    private View red_discovery;
    /**
     * Reply time from the last successful notify response. It is saved per user when the
     * personal-center entry is clicked.
     */
    private long lastReplyTime = 0;
    /**
     * Host saved in onAttach, so getFinalActivity still returns an Activity when getActivity gives
     * null.
     */
    private Activity activity;

    /**
     * 存放数据
     */
    int currentIndex;// 第一次加载的fragment
    /**
     * When true, switching tabs uses hide/show instead of add. releaseVariable resets it to false.
     */
    private boolean isComplete;

    static {
        // Runs when the class loads, so the join point parts are ready before the first lifecycle
        // call.
        ajc$preClinit();
    }

    // 切面织入所需的连接点信息
    private static void ajc$preClinit() {
        Factory factory = new Factory("DiscoveryFriendFragment.java", DiscoveryFriendFragment.class);
        ajc$tjp_0 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onCreateView", "com.milaRio.fragment.DiscoveryFriendFragment",
                "android.view.LayoutInflater:android.view.ViewGroup:android.os.Bundle",
                "inflater:container:savedInstanceState", "", "android.view.View"), 112);
        ajc$tjp_1 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onResume", "com.milaRio.fragment.DiscoveryFriendFragment", "", "", "",
                "void"), 397);
        ajc$tjp_2 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick", "com.milaRio.fragment.DiscoveryFriendFragment",
                "android.view.View", "v", "", "void"), 434);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ElneriaLog.i(TAG, "DisvoceryFriend--onCreate");
    }

    // onCreateView的实际逻辑，由切面回调执行
    static final View onCreateView_aroundBody0(DiscoveryFriendFragment fragment, LayoutInflater inflater,
            ViewGroup container, Bundle savedInstanceState, JoinPoint joinPoint) {
        // Inflates only on the first call; after that the cached root is reused, so the same view
        // tree survives the fragment's view being recreated.
        if (fragment.v == null) {
            fragment.v = (ViewGroup) inflater.inflate(R.layout.fragment_discovery_friend, container, false);
        }
        // A reused root may still be attached to the previous container, and Android refuses to
        // add a view that already has a parent, so it is detached first.
        ViewGroup parent = (ViewGroup) fragment.v.getParent();
        if (parent != null) {
            parent.removeView(fragment.v);
        }
        // app must be set here because initView, createUrl and the red-dot code read it after this
        // returns.
        fragment.app = AppUtil.getApp(fragment.getFinalActivity());
        // initPage adds the two child fragments only while the fragment is attached.
        fragment.initPage();
        ElneriaLog.i(TAG, "DisvoceryFriend--onCreateView");
        return fragment.v;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        try {
            // Builds the join point and packs this, the three arguments and the join point into
            // the closure state, in the order DiscoveryFriendFragment$AjcClosure1.run reads them
            // back. The aspect decides when the body runs, and its return value becomes the view.
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this,
                    new Object[]{inflater, container, savedInstanceState});
            FragmentAspectj aspectj = FragmentAspectj.aspectOf();
            Object[] state = {this, inflater, container, savedInstanceState, joinPoint};
            return (View) aspectj.fragmentOnCreateViewMethod(new DiscoveryFriendFragment$AjcClosure1(state)
                    .linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            // rethrow$ passes any Throwable on unchanged, checked or not, so the aspect's failures
            // reach the caller without wrapping.
            throw rethrow$(thrown);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        ElneriaLog.i(TAG, "DisvoceryFriend--onViewCreate");
        super.onViewCreated(view, savedInstanceState);
        // Always starts on the friends tab, index 0.
        initView(view, 0);
    }

    /**
     * Wires the header views, styles the title at indexSelect, shows the friends fragment and sets
     * up the header and red dots. It needs fragmentList filled by initPage first. Example:
     * indexSelect 1 bolds discovery_text while currentIndex is still set to 0.
     */
    public void initView(View view, int indexSelect) {

        tabLayout = (LinearLayout) view.findViewById(R.id.top_tab_layout);
        //设置发现、好友tab背景色
        refreshTitleBackground();

        friendAddTextView = (LinearLayout) view
                .findViewById(R.id.top_tab_friend_add);
        friendAddTextView.setOnClickListener(this);
        friendAddTextView.setVisibility(View.VISIBLE);

        mCursorDiscoveryImg = (ImageView) view
                .findViewById(R.id.top_tab_discovery_cursor);
        mCursorFriendImg = (ImageView) view
                .findViewById(R.id.top_tab_friend_cursor);

        discoveryTopLayout = (RelativeLayout) view
                .findViewById(R.id.top_layout_discovery);

        shiyongzheTopLayout = (RelativeLayout) view
                .findViewById(R.id.shiyongzhe_title_lay);
        friendTopLayout = (RelativeLayout) view
                .findViewById(R.id.top_layout_friend);
        friendTopLayout.setOnClickListener(this);
        // 标题上的文字
        tabTextViewList = new ArrayList<TextView>();
        // Title order matches fragmentList: friend_text at 0, discovery_text at 1.
        tabTextViewList.add((TextView) view.findViewById(R.id.friend_text));
        tabTextViewList.add((TextView) view.findViewById(R.id.discovery_text));

        int tabSize = tabTextViewList.size();
        for (int i = 0; i < tabSize; i++) {
            if (i == indexSelect) {
                setTabTextViewStyle(tabTextViewList.get(i), true);
            } else {
                setTabTextViewStyle(tabTextViewList.get(i), false);
            }
        }
        // The shown page is reset to friends whatever indexSelect was.
        currentIndex = 0;
        setCursorImgShow(currentIndex);
        fm = getChildFragmentManager();
        ft = fm.beginTransaction();
        // On the first call the friend fragment is added into R.id.content. On later calls it is
        // already attached, so the discovery fragment is hidden and the friend fragment shown
        // instead.
        if (!fragmentList.get(currentIndex).isAdded()) {
            ft.add(R.id.content, fragmentList.get(currentIndex));
            // commit throws if the host has already saved its state; this path is reached from
            // onViewCreated.
            ft.commit();
        } else {
            ft.hide(fragmentList.get(1));
            ft.show(fragmentList.get(currentIndex));
            ft.commit();
        }

        // 分用户的顶部
        disposeTopTitleLayout();
        // Loads the stored red-dot flags into the dot views just found.
        initReddot(view);
    }

    @Override
    public void onStart() {
        super.onStart();
        // When a push asked to open friends, routes there each time the fragment starts.
        if (FriendsPushJump.getInstace().isOpen()) {
            openFriend();
        }
    }

    public void openFriend() {
        // On the friends tab the FriendFragment opens itself. Otherwise the click path for
        // friendTopLayout runs, which applies the same network check as a user tap.
        int currentfragment = getCurrentfragment();
        if (currentfragment == 0) {
            ((FriendFragment) fragmentList.get(currentfragment))
                    .openFirend();
        } else {
            onClick(friendTopLayout);
        }
    }


    /**
     * 设置首页发现、好友tab背景色
     *
     */
    public void refreshTitleBackground() {
        // Either field may still be null before onCreateView and initView. The call is then
        // skipped, and initView applies the background later.
        if (app == null || tabLayout == null) {
            return;
        }

        ThemeModel themeModel = ThemeManager.getInstance().getCurrentTheme();
        // The theme colour applies only for a completed theme with version above 0. Its string
        // must be a form Color.parseColor accepts, such as #RRGGBB, or parseColor throws
        // IllegalArgumentException.
        if (themeModel != null && themeModel.getVersion() > 0 && themeModel.isCompleted()) {
            tabLayout.setBackgroundColor(Color.parseColor(themeModel.getMainPageTitleBackground()));
        } else {
            tabLayout.setBackgroundResource(R.color.title_background_color);
        }
    }


    /**
     * 设置新消息提示球的背景色
     */
    public void refreshRedDot(){
        if(app == null){
            return;
        }

        // One drawable is built and, under a custom theme, shared by both dots. Under the default
        // theme it stays without a shape, and the resource drawable is used instead.
        ShapeDrawable shapeDrawable = new ShapeDrawable();
        if (!ThemeManager.isDefaultTheme()) {
            ThemeModel themeModel = ThemeManager.getInstance().getCurrentTheme();
            shapeDrawable.setShape(new CircleShape(Color.parseColor(themeModel.getDiscoveryRedDotColor())));
        }

        // Only dots already VISIBLE are restyled, so callers change visibility first and then call
        // this, as showRedFriend and initReddot do.
        if(red_friend != null && red_friend.getVisibility() == View.VISIBLE) {
            if (ThemeManager.isDefaultTheme()) {
                red_friend.setBackgroundResource(R.drawable.shape_reddot);
            } else {
                red_friend.setBackgroundDrawable(shapeDrawable);
            }
        }

        if(red_friend_add != null && red_friend_add.getVisibility() == View.VISIBLE) {
            if (ThemeManager.isDefaultTheme()) {
                red_friend_add.setBackgroundResource(R.drawable.shape_reddot);
            } else {
                red_friend_add.setBackgroundDrawable(shapeDrawable);
            }
        }
    }

    private void initReddot(View view) {
        red_friend = view.findViewById(R.id.red_friend);
        red_friend_add = view.findViewById(R.id.red_friend_add);
        red_discovery = view.findViewById(R.id.red_discovery);

        // Clears the stored discovery flag each time the dots are initialised.
        SharedPreferenceUtils.putValue(app, "user-Info", "red_discover", false);

        Boolean redFriend = (Boolean) SharedPreferenceUtils.getValue(app, "user-Info", "red_friend", Boolean.class);
        Boolean redFriendAdd = (Boolean) SharedPreferenceUtils.getValue(app, "user-Info", "red_friendadd", Boolean.class);

        // Example: red_friend false and red_friendadd true leave red_friend as inflated and make
        // the add dot VISIBLE; refreshRedDot then themes it.
        if (redFriend) {
            red_friend.setVisibility(View.INVISIBLE);
        }
        if (redFriendAdd) {
            red_friend_add.setVisibility(View.VISIBLE);
        }
        if(redFriend || redFriendAdd){
            refreshRedDot();
        }
    }

    private void initPersonalCenterRedDot(View view) {
        // Only looked up here; the notify response and the personal-center click toggle its
        // visibility.
        personalCenterNumber = view.findViewById(R.id.red_discovery_personal_center_number);
    }

    private void hidePersonalCenterRedDot() {
        // The null check lets failure callbacks run even if the header was never set up.
        if (personalCenterNumber != null) {
            personalCenterNumber.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        try {
            // Join point for the resume aspect, which is notified in finally whether or not the
            // request is sent.
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_1, this, this);
            try {
                super.onResume();
                String postRequestPostString = createUrl("https://notify.example/getNotifyCount", "getNotifyCount");
                // createUrl returns null when building fails, and no request is sent then.
                if (TextUtils.isEmpty(postRequestPostString)) {
                    return;
                }
                // The count arrives in httpHandler, which toggles the personal-center dot.
                HttpUtils.getJson(getFinalActivity(), null, httpHandler, postRequestPostString);
            } finally {
                FragmentAspectj.aspectOf().onResumeMethod(joinPoint);
            }
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * Appends query parameters to the base URL and signs them. The sign is MD5(deviceID +
     * MD5(timestamp + MD5(pathName) + MD5(appver))), with each digest upper-cased and timestamp in
     * seconds. Any exception while building leaves url null, which onResume treats as a reason to
     * skip the request.
     */
    private String createUrl(String getnotifycount, String pathName) {
        String url = null;
        try {
            // Seconds; the same value goes into both the timestamp parameter and the sign.
            long timestamp = System.currentTimeMillis() / 1000;
            StringBuffer sb = new StringBuffer();
            // Example: a base without '?' gets '?version=…', while a base that already has a query
            // gets '&version=…'. Each parameter ends with '&', so the sign and device fields
            // follow directly.
            sb.append(getnotifycount)
                    .append(getnotifycount.contains("?") ? "&" : "?")//整合URL参数的分隔符
                    .append("version=" + Build.VERSION.SDK_INT + "&") // 手机系统版本号
                    .append("userId=" + app.getUser_id() + "&") // 用户ID
                    .append("roleId=" + app.getCurrentRole().getRole_id() + "&")//用户角色Id
                    .append("appver=" + RequestEntity.appver + "&")
                    .append("timestamp=" + timestamp + "&")
                    .append("os=android&")
                    .append("lang=" + PhoneUitl.getLanguage() + "&")// 手机语言
                    .append("method=" + pathName + "&")
                    .append("timeZone=" + PhoneUitl.getTimeZone() + "&")//手机设置的时区
            ;

            String sign1 = MD5Util.getMD5String(pathName).toUpperCase();
            String sign2 = MD5Util.getMD5String(RequestEntity.appver).toUpperCase();
            String sign3 = MD5Util.getMD5String(timestamp + sign1 + sign2).toUpperCase();

            String deviceID = PhoneUitl.getDeviceId(app);
            String sign = MD5Util.getMD5String(deviceID + sign3).toUpperCase();
            sb.append("sign=" + sign + "&").append("device_id=" + deviceID + "&");
            // The last parameter has no trailing '&'.
            sb.append("pushToken=android::" + deviceID);
            url = sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return url;
    }

    /**
     * Both failure overloads hide the dot, so a failed request does not leave an earlier count
     * showing.
     */
    private JsonHttpResponseHandler httpHandler = new JsonHttpResponseHandler() {
        @Override
        public void onFailure(Throwable error, JSONObject errorResponse) {
            ElneriaLog.i(TAG, "获取消息条数失败1:" + errorResponse);
            hidePersonalCenterRedDot();
        }

        @Override
        public void onFailure(Throwable e, String errorResponse) {
            ElneriaLog.i(TAG, "获取消息条数失败2:" + errorResponse);
            hidePersonalCenterRedDot();
        }

        @Override
        public void onSuccess(int statusCode, JSONObject response) {
            ElneriaLog.i(TAG, "获取消息条数成功了 response: " + response.toString());
            try {
                // The dot shows only when hasNotify is true, notifyCount is above 0, app is set,
                // and lastReplyTime is non-zero and differs from the value saved for this user.
                // Example: server 1500 and saved 1200 shows it; after the click saves 1500, the
                // next resume hides it.
                if(response.getBoolean("hasNotify") && response.getInt("notifyCount") > 0 && app != null) {
                    lastReplyTime = response.getLong("lastReplyTime");
                    // The saved time is stored under a key suffixed with the user id, so each user
                    // keeps a separate mark.
                    if(lastReplyTime != 0 && lastReplyTime != (long)SharedPreferenceUtils.getValue(app, "discovery_peraonal_center_last_reply_time", "discovery_peraonal_center_last_reply_time" + app.getUser_id(), Long.class)){
                        personalCenterNumber.setVisibility(View.VISIBLE);
                    }else {
                        personalCenterNumber.setVisibility(View.GONE);
                    }
                }else {
                    hidePersonalCenterRedDot();
                }
            } catch (JSONException e) {
                hidePersonalCenterRedDot();
            }
        }
    };

    /**
     * 实例化
     */
    public void initPage() {
        // Runs on every onCreateView while attached and appends a friend fragment, then a
        // discovery fragment; callers read only indexes 0 and 1.
        if (isAdded()) {
            fragmentList.add(new FriendFragment());
            fragmentList.add(new DiscoveryFragment());
        }
    }

    /**
     * 设置标题字体是否选中
     * @param textView
     * @param isSelect
     */
    private void setTabTextViewStyle(TextView textView, boolean isSelect) {
        // Selected titles are fully opaque and bold; the others get 0.8 alpha and the regular
        // face.
        if (isSelect) {
            textView.setAlpha(1.0f);
            textView.setTypeface(Typeface.DEFAULT_BOLD);
        } else {
            textView.setAlpha(0.8f);
            textView.setTypeface(Typeface.DEFAULT);
        }
    }

    private void setCursorImgShow(int orderPage) {
        // Both cursor images are hidden whatever page is passed.
        mCursorDiscoveryImg.setVisibility(View.GONE);
        mCursorFriendImg.setVisibility(View.GONE);
    }

    private void setTitle() {
        // Looks up title views in the host activity, not in this fragment's root, and hides the
        // host title bar.
        titleLayout = (RelativeLayout) getFinalActivity().findViewById(R.id.maintab_titlelayout);
        titleLayout.setVisibility(View.GONE);
        titleImg = (ImageView) getFinalActivity().findViewById(R.id.title_left);
        middleText = (TextView) getFinalActivity().findViewById(R.id.title_middle);
        middleText.setText(getString(R.string.maintab_trend));
        ModUtils.setTypeface(getFinalActivity(), middleText, "Regular.otf");
        rightText = (ImageView) getFinalActivity().findViewById(R.id.title_right);
    }

    @Override
    public Activity getFinalActivity() {
        // getActivity is null once the fragment is detached; the host captured in onAttach is
        // returned then.
        Activity act = getActivity();
        if (act == null) {
            return activity;
        } else {
            return act;
        }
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
        // Resets tab state before the base class releases its own.
        currentIndex = 0;
        isComplete = false;
        super.releaseVariable();
    }

    @Override
    protected void releaseImg() {
        super.releaseImg();
    }

    @Override
    public void onClick(View view) {
        try {
            // Each click builds a join point. The click aspect is notified in finally, including
            // after the offline early return.
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_2, this, this, view);
            try {
                // Offline clicks only show a toast, except the friend-add button, which works
                // without network.
                if (!HttpUtils.isNetworkConnected(getFinalActivity())&&view.getId()!=R.id.top_tab_friend_add) {
                    ElneriaToast.showToast(getFinalActivity(), getString(R.string.toast_no_network));
                    return;
                } else {
                    // A transaction is begun for every click and committed at the end, even when a
                    // case adds no operations. commitAllowingStateLoss avoids an exception if the
                    // host has already saved its state.
                    ft = fm.beginTransaction();
                    switch (view.getId()) {
                        case R.id.top_tab_discovery_personal_center:
                            // Acts only while the discovery fragment is current. Saving
                            // lastReplyTime means a later notify response with the same time keeps
                            // the dot hidden.
                            if(fragmentList.get(currentIndex) instanceof DiscoveryFragment){
                                ((DiscoveryFragment)fragmentList.get(currentIndex)).jumpToPersonalCenter();
                                SharedPreferenceUtils.putValue(app, "discovery_peraonal_center_last_reply_time",
                                        "discovery_peraonal_center_last_reply_time" + app.getUser_id(), lastReplyTime);
                                personalCenterNumber.setVisibility(View.GONE);

                                StatisticsManager.statistics(app, 60100, 60101, 1, "");
                            }
                            break;
                        case R.id.top_tab_friend_add: // 推荐好友添加好友
                            StatisticsManager.statistics(app, 60200, 60201, 1, "");
                            // Acts only while the friends fragment is current. The add dot is
                            // hidden and its stored flag cleared the first time.
                            if(fragmentList.get(currentIndex) instanceof FriendFragment){
                                ((FriendFragment)fragmentList.get(currentIndex)).rightClick();
                                if(red_friend_add.getVisibility() != View.INVISIBLE){
                                    red_friend_add.setVisibility(View.INVISIBLE);
                                    SharedPreferenceUtils.putValue(activity, "user-Info", "red_friendadd", false);
                                }
                            }
                            break;
                        case R.id.top_layout_discovery:
                            StatisticsManager.statistics(app, 60000, 60001, 1, "");
                            friendAddTextView.setVisibility(View.GONE);
                            discoveryPersonalCenterLayout.setVisibility(View.GONE);
                            // Switches to index 1, hiding the friend-only header controls and
                            // bolding discovery_text.
                            currentIndex = 1;
                            setCursorImgShow(currentIndex);
                            int tabSize = tabTextViewList.size();
                            for (int i = 0; i < tabSize; i++) {
                                if (i == currentIndex) {
                                    setTabTextViewStyle(tabTextViewList.get(i), true);
                                } else {
                                    setTabTextViewStyle(tabTextViewList.get(i), false);
                                }
                            }
                            // With isComplete set, the switch is a hide/show on fragments already
                            // added. Otherwise the target is added into R.id.content if it is not
                            // already attached.
                            if (isComplete) {
                                ft.hide(fragmentList.get(1));
                                ft.show(fragmentList.get(currentIndex));
                            } else if (!fragmentList.get(currentIndex).isAdded()) {
                                ft.add(R.id.content, fragmentList.get(currentIndex));
                            }
                            // Visiting discovery clears its red dot.
                            if (red_discovery.getVisibility() != View.INVISIBLE) {
                                red_discovery.setVisibility(View.INVISIBLE);
                            }
                            break;
                        case R.id.top_layout_friend:
                            // Only records a statistics event; no page change happens for this
                            // view.
                            StatisticsManager.statistics(app, 60000, 60002, 1, "");
                            break;
                        default:

                            break;
                    }
                    ft.commitAllowingStateLoss();
                }
            } finally {
                ViewOnClickListenerAspectj.aspectOf().onViewClickAOP(joinPoint);
            }
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * Shows the friend header and binds the personal-center entry inside it. Both role branches do
     * the same steps, so the result does not depend on whether the current role is the main role.
     * It must run before onClick or disposeDiscoveryClick use discoveryPersonalCenterLayout.
     */
    private void disposeTopTitleLayout() {
        if (app.getCurrentRole().getRole_id() != app.getMainRole().getRole_id()) {
            discoveryTopLayout.setVisibility(View.GONE);
            friendTopLayout.setVisibility(View.VISIBLE);
            shiyongzheTopLayout.setVisibility(View.GONE);
            discoveryPersonalCenterLayout = (FrameLayout) friendTopLayout.findViewById(R.id.top_tab_discovery_personal_center);
            initPersonalCenterRedDot(friendTopLayout);
        } else {
            discoveryTopLayout.setVisibility(View.GONE);
            friendTopLayout.setVisibility(View.VISIBLE);
            shiyongzheTopLayout.setVisibility(View.GONE);
            discoveryPersonalCenterLayout = (FrameLayout) friendTopLayout.findViewById(R.id.top_tab_discovery_personal_center);
            initPersonalCenterRedDot(friendTopLayout);
        }
        // Personal-center clicks go to the top_tab_discovery_personal_center case in onClick.
        discoveryPersonalCenterLayout.setOnClickListener(this);
    }

    public int getCurrentfragment() {
        // 0 means friends, 1 means discovery.
        return currentIndex;
    }

    public void showRedDiscovery() {
        if (red_discovery != null) {
            red_discovery.setVisibility(View.VISIBLE);
        }
    }

    public void showRedFriend() {
        // Needs both dots to exist. It hides the friend dot, shows the add dot, then themes
        // whichever is visible.
        if (red_friend != null && red_friend_add != null) {
            red_friend.setVisibility(View.INVISIBLE);
            red_friend_add.setVisibility(View.VISIBLE);
            refreshRedDot();
        }
    }

    // 点击了发现
    public void disposeDiscoveryClick() {
        // Returns until initPage has supplied both fragments.
        if (fragmentList.size()<=1){return;}
        ft = fm.beginTransaction();
        friendAddTextView.setVisibility(View.VISIBLE);
        // Selects index 0, the friends page, and restores the friend-add button.
        currentIndex = 0;
        discoveryPersonalCenterLayout.setVisibility(View.GONE);
        setCursorImgShow(currentIndex);
        int tabSize = tabTextViewList.size();
        for (int i = 0; i < tabSize; i++) {
            if (i == currentIndex) {
                setTabTextViewStyle(tabTextViewList.get(i), true);
            } else {
                setTabTextViewStyle(tabTextViewList.get(i), false);
            }
        }
        if (isComplete) {
            ft.hide(fragmentList.get(1));
            ft.show(fragmentList.get(currentIndex));
        } else if (!fragmentList.get(currentIndex).isAdded()) {
            ft.add(R.id.content, fragmentList.get(currentIndex));
        }
        if (red_discovery.getVisibility() != View.INVISIBLE)
            red_discovery.setVisibility(View.INVISIBLE);
        // commitAllowingStateLoss lets this run even after the host has saved its state.
        ft.commitAllowingStateLoss();
    }

    // 点击了切换角色
    public void disposeChangeRole() {
        // Acts only while attached. It resets to the friends tab, rebuilds the header for the new
        // role and re-reads the stored red-dot flags just as initReddot does.
        if (isAdded()) {
            int tabSize = tabTextViewList.size();
            for (int i = 0; i < tabSize; i++) {
                if (i ==0) {
                    setTabTextViewStyle(tabTextViewList.get(i), true);
                } else {
                    setTabTextViewStyle(tabTextViewList.get(i), false);
                }
            }
            currentIndex = 0;
            setCursorImgShow(currentIndex);
            // 分用户的顶部
            disposeTopTitleLayout();

            SharedPreferenceUtils.putValue(app, "user-Info", "red_discover", false);
            Boolean redFriend = (Boolean) SharedPreferenceUtils.getValue(app, "user-Info", "red_friend", Boolean.class);
            Boolean redFriendAdd = (Boolean) SharedPreferenceUtils.getValue(app, "user-Info", "red_friendadd", Boolean.class);

            if (redFriend) {
                red_friend.setVisibility(View.INVISIBLE);
            }
            if (redFriendAdd) {
                red_friend_add.setVisibility(View.VISIBLE);
            }
            if(redFriend || redFriendAdd){
                refreshRedDot();
            }

            ft = fm.beginTransaction();
            // Adds the friends fragment if needed. Otherwise it hides discovery only when that
            // fragment is attached, then shows friends.
            if (!fragmentList.get(currentIndex).isAdded()) {
                ft.add(R.id.content, fragmentList.get(currentIndex));
                ft.commitAllowingStateLoss();
            }else {
                if(fragmentList.get(1).isAdded())
                    ft.hide(fragmentList.get(1));
                ft.show(fragmentList.get(currentIndex));
                ft.commitAllowingStateLoss();
            }
            // The friends list is refreshed for the new role once that fragment is attached.
            if(((FriendFragment)fragmentList.get(0)).isAdded()){
                ((FriendFragment)fragmentList.get(0)).refreash();
            }
        }
    }

    /**
     * The cast to a type parameter is erased at run time, so any Throwable is thrown as it is
     * without a throws clause. The RuntimeException return type lets callers write throw
     * rethrow$(...) to end the method.
     */
    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Fills a circle centred on the canvas, with a radius of half its shorter side. Example: a 20
     * by 16 canvas gives centre (10, 8) and radius 8.
     */
    private class CircleShape extends Shape {
        int fillColor;

        public CircleShape(int fillColor) {
            this.fillColor = fillColor;
        }

        @Override
        public void draw(Canvas canvas, Paint paint) {
            int circleY = canvas.getHeight() / 2;
            int circleX = canvas.getWidth() / 2;
            int circleRadius = Math.min(canvas.getHeight() / 2, canvas.getWidth() / 2);
            // Anti-aliasing smooths the small dot's edge, and the fill colour is set on the passed
            // paint at each draw.
            paint.setAntiAlias(true);
            paint.setColor(fillColor);
            canvas.drawCircle(circleX, circleY, circleRadius, paint);
        }
    }
}
