/*
 * Shows the user's reply-comment messages in a pull-to-refresh list and keeps the message tab's
 * red dot in sync. onCreate builds a MsgNotifyController that shares this fragment's MyHandler,
 * and onViewCreated sets up the views and starts loading. From then on the work flows as handler
 * messages. What 20 delivers locally stored records, which are appended and schedule a fetch. What
 * 100 runs that fetch, keyed by the last stored message id, and 16 or 19 deliver fetched records,
 * which are put at the front. localList mirrors everything given to the adapter, so the empty view
 * appears only when nothing has loaded at all.
 */
package com.milaRio.activity.messages;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.milaRio.R;
import com.milaRio.activity.base.ElneriaFragment;
import com.milaRio.activity.device.ConfigDeviceObservable;
import com.milaRio.activity.discovery.DiscoveryWebView;
import com.milaRio.adapter.MessageListAdapter;
import com.milaRio.app.ElneriaApplication;
import com.milaRio.commonlibrary.log.ElneriaLog;
import com.milaRio.controller.BaseController;
import com.milaRio.controller.MsgNotifyController;
import com.milaRio.db.OperationDB_Msg_Notity;
import com.milaRio.model.msgnotify.RefreshMsgNotifyRed;
import com.milaRio.model.msgnotify.ReplyComment;
import com.milaRio.statistics.StatisticsManager;
import com.milaRio.utils.AppUtil;
import com.milaRio.utils.ModUtils;
import com.milaRio.utils.WebViewUtils;
import com.milaRio.widget.common.CustomLinearLayout;
import com.milaRio.widget.common.LinearDividerItemDecoration;
import com.sensorsdata.analytics.android.runtime.FragmentAspectj;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * 消息fragment
 *
 */

public class MessageFragment extends ElneriaFragment implements MessageListAdapter.OnItemClickListener, SwipeRefreshLayout.OnRefreshListener {

    /**
     * Static description of onCreateView, set once by the static initializer; each call builds its
     * join point from it.
     */
    private static JoinPoint.StaticPart onCreateViewStaticPart;
    private CustomLinearLayout layout;
    private View rootView;
    private SwipeRefreshLayout swipeLayout;
    private RecyclerView recyclerView;
    private MessageListAdapter adapter;
    /**
     * Declared as the base type but cast to MsgNotifyController at every use, so only that
     * subclass works here.
     */
    private BaseController controller;
    /**
     * Set to null in onDestroyView and rebuilt in onViewCreated if missing, so it exists only
     * while the view does.
     */
    private MyHandler handler;
    /**
     * rootView is reused when the view is re-created, so the RecyclerView is the same instance;
     * keeping the old decoration lets initRecyclerViewConfig remove it instead of stacking a
     * second divider.
     */
    private LinearDividerItemDecoration divider;
    private LinearLayout emptyLayout;
    private TextView emptyText;
    private ElneriaApplication app;
    /**
     * Holds every record handed to the adapter: local records are appended, fetched ones inserted
     * at index 0. refreshList checks its size to decide on the empty view.
     */
    private List<ReplyComment> localList;
    private boolean isRefresh;
    /**
     * Starts from the fragment arguments; handlerRed clears it and the activity sets it again
     * through setIsShowMsgRed.
     */
    private boolean isShowMsgRed;

    static {
        initJoinPoints();
    }

    // Join point describing onCreateView for the analytics aspect
    private static void initJoinPoints() {
        Factory factory = new Factory("MessageFragment.java", MessageFragment.class);
        onCreateViewStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onCreateView", "com.milaRio.activity.messages.MessageFragment",
                        "android.view.LayoutInflater:android.view.ViewGroup:android.os.Bundle",
                        "inflater:container:savedInstanceState", "", "android.view.View"), 112);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        ElneriaLog.i(MessageFragment.class.getSimpleName(), "MessageFragment onCreate");
        super.onCreate(savedInstanceState);
        app = AppUtil.getApp(getContext());
        handler = new MyHandler(this);
        // MsgNotificationAct puts this flag into the arguments when it first creates the fragment.
        isShowMsgRed = getArguments().getBoolean("isShowMsgRed");
        // The controller is given the same handler, so it can post to it.
        controller = new MsgNotifyController(getContext(), handler);
        localList = new ArrayList<>();
    }

    /**
     * Real onCreateView body, reached through OnCreateViewClosure.run. The layout is inflated only
     * once per fragment instance and the same View is returned each time. A View can have only one
     * parent, so a cached view still attached elsewhere is detached first; adding it again would
     * throw IllegalStateException.
     */
    static final View onCreateViewAround(MessageFragment fragment, LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState, JoinPoint joinPoint) {
        ElneriaLog.i(MessageFragment.class.getSimpleName(), "MessageFragment onCreateView");
        if (fragment.rootView == null) {
            fragment.rootView = inflater.inflate(R.layout.fragment_message, container, false);
        }
        ViewGroup parent = (ViewGroup) fragment.rootView.getParent();
        if (parent != null) {
            parent.removeView(fragment.rootView);
        }
        return fragment.rootView;
    }

    /**
     * Builds a join point and lets FragmentAspectj's advice proceed into onCreateViewAround; any
     * Throwable is rethrown unchanged through sneakyThrow.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The real body runs through the analytics aspect's around advice
        try {
            JoinPoint joinPoint = Factory.makeJP(onCreateViewStaticPart, this, this, new Object[]{inflater, container, savedInstanceState});
            FragmentAspectj aspect = FragmentAspectj.aspectOf();
            // The order must match the indexes OnCreateViewClosure.run reads: fragment, inflater,
            // container, bundle, join point.
            Object[] state = {this, inflater, container, savedInstanceState, joinPoint};
            return (View) aspect.fragmentOnCreateViewMethod(new OnCreateViewClosure(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    /**
     * Binds the views and configures the list and swipe layout, then starts loading through
     * initData. The adapter starts with null data, so records arrive only through handler
     * messages. setIsSend(true) here pairs with setIsSend(false) in onDestroyView.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        ElneriaLog.i(MessageFragment.class.getSimpleName(), "MessageFragment onViewCreated");
        super.onViewCreated(view, savedInstanceState);
        layout = view.findViewById(R.id.layout);
        swipeLayout = view.findViewById(R.id.swipelayout);
        swipeLayout.setColorSchemeColors(getResources().getColor(R.color.title_background_color));
        // The distance is in pixels.
        swipeLayout.setDistanceToTriggerSync(100);
        recyclerView = view.findViewById(R.id.recyclerView);
        emptyLayout = view.findViewById(R.id.empty_layout);
        emptyText = view.findViewById(R.id.empty_info_text);
        ModUtils.setTypeface(view.getContext(), emptyText, "Regular.otf");
        initRecyclerViewConfig(view);
        adapter = new MessageListAdapter(view.getContext(), null);
        adapter.setOnItemClickListener(this);
        recyclerView.setAdapter(adapter);
        initCustomLinearLayout();
        initEvents();
        ((MsgNotifyController) controller).setIsSend(true);
        // onDestroyView sets the handler to null, so a view re-created on the same instance needs
        // a new one.
        if (handler == null) {
            handler = new MyHandler(this);
        }
        initData();
    }

    @Override
    public void onRefresh() {
        // A swipe takes the same delayed path as every other refresh.
        getMessageList();
    }

    /**
     * Opens the item's url in DiscoveryWebView. createUrl gets the current time in whole seconds,
     * e.g. 12,345,678 ms becomes 12,345. The logged value is msgType.
     */
    @Override
    public void onItemClick(String text, String url, long msgType) {
        ElneriaLog.i(MessageFragment.class.getSimpleName(), "onItemClick messageId = " + msgType);
        Intent intent = new Intent(getContext(), DiscoveryWebView.class);
        intent.putExtra("url", WebViewUtils.createUrl(app, url, System.currentTimeMillis() / 1000));
        startActivity(intent);
        StatisticsManager.statistics((ElneriaApplication) getContext().getApplicationContext(), 160000, 160003, 1, "");
    }

    /**
     * The class is static and holds only a weak reference, so delayed messages don't keep the
     * fragment alive. A message is dropped when the fragment is gone or detached, which shows as a
     * null context.
     */
    static class MyHandler extends Handler {
        WeakReference<MessageFragment> reference;

        MyHandler(MessageFragment fragment) {
            reference = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            if (reference == null || reference.get() == null || reference.get().getContext() == null) {
                return;
            }
            // 100 is the delayed fetch from getMessageList, 16 and 19 both carry fetched records,
            // and 20 carries local records; other codes are ignored.
            switch (msg.what) {
                case 100:
                    reference.get().request();
                    break;
                case 16:
                case 19:
                    reference.get().refreshList(msg.getData());
                    break;
                case 20:
                    reference.get().handlerLocalData(msg.getData());
                    break;
            }
        }
    }

    private void initCustomLinearLayout() {
        // 0 is the same type value MsgNotificationAct uses for the message tab.
        layout.setType(0);
        layout.setBoolean(isShowMsgRed);
        layout.setFragment(this);
    }

    private void initRecyclerViewConfig(View view) {
        recyclerView.setLayoutManager(new LinearLayoutManager(view.getContext()));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        if (divider != null) {
            recyclerView.removeItemDecoration(divider);
        }
        LinearDividerItemDecoration dividerItemDecoration = new LinearDividerItemDecoration(getContext(), 0);
        dividerItemDecoration.setColor(getResources().getColor(R.color.setting_item_line_color));
        dividerItemDecoration.setMargin(getResources().getDimensionPixelOffset(R.dimen.setting_item_margin));
        dividerItemDecoration.setWidth(getResources().getDimensionPixelOffset(R.dimen.setting_line_height));
        recyclerView.addItemDecoration(dividerItemDecoration);
        divider = dividerItemDecoration;
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Pull-to-refresh stays enabled only while the first attached child's top is at or
                // below the list top. For example, a top of 0 enables it, and -40 after scrolling
                // down disables it, so dragging down inside a scrolled list scrolls the list
                // instead. An empty list counts as 0.
                int topRowVerticalPosition = (recyclerView == null || recyclerView.getChildCount() == 0)
                        ? 0
                        : recyclerView.getChildAt(0).getTop();
                swipeLayout.setEnabled(topRowVerticalPosition >= 0);
            }
        });
    }


    private void initEvents() {
        swipeLayout.setOnRefreshListener(this);
    }

    /**
     * Asks the controller for this user's stored records; nothing starts if the controller is
     * null.
     */
    private void initData() {
        if (controller != null) {
            ((MsgNotifyController) controller).queryLocalMsgRecord(app.getUser_id());
        }
    }

    /**
     * 处理本地数据 ，控制刷新
     *
     * @param bundle
     */
    private void handlerLocalData(Bundle bundle) {
        // Local records go to the end of both localList and the adapter. A network fetch is then
        // scheduled whatever their count.
        List<ReplyComment> mlist = (List<ReplyComment>) bundle.getSerializable("data");
        localList.addAll(mlist);
        adapter.addDataSource(mlist);
        getMessageList();
    }


    /**
     * 获取留言列表
     */
    public void getMessageList() {
        // Public so the activity can trigger a refresh. The spinner is shown through the view's
        // message queue, and what 100 is sent after 500 ms, so request runs later on the handler's
        // thread. Two calls within 500 ms queue two fetches.
        if (controller != null) {
            swipeLayout.post(new Runnable() {
                @Override
                public void run() {
                    swipeLayout.setRefreshing(true);
                }
            });
            Message message = handler.obtainMessage();
            message.what = 100;
            handler.sendMessageDelayed(message, 500);
        }
    }


    private void request() {
        // The fetch depends on what the local table already holds, because the last stored id is
        // sent along with the user id.
        long messageId = OperationDB_Msg_Notity.queryLastMessageId(getContext());
        ElneriaLog.i("MessageFragment", "messageId = " + messageId);
        ((MsgNotifyController) controller).getReplyCommentList(app.getUser_id(), messageId);
    }

    public void setIsShowMsgRed(boolean isShow) {
        isShowMsgRed = isShow;
    }

    /**
     * 处理红点
     */
    public void handlerRed() {
        if (isShowMsgRed) {
            isShowMsgRed = false;
            layout.setBoolean(isShowMsgRed);
            notityServerMsgStatus(app.getUser_id(), 0);
            ConfigDeviceObservable.getInstance().notifyDataChange(new RefreshMsgNotifyRed(0, false));
        }
    }

    /**
     * 消息推送修改消息表状态
     *
     * @param userId
     * @param messageId
     */
    private void notityServerMsgStatus(long userId, long messageId) {
        // The local status update happens even when the controller is null.
        OperationDB_Msg_Notity.updateMsgStatus(getContext(), userId, 1);
        if (controller != null) {
            ((MsgNotifyController) controller).updateMessageStatus(userId, messageId);
        }
    }

    /**
     * 刷新列表数据
     *
     * @param bundle
     */
    private void refreshList(Bundle bundle) {
        // Fetched data is read as a Parcelable list, unlike the Serializable list in
        // handlerLocalData. With no records, existing items stay and the empty view shows only if
        // localList is empty too. Otherwise the records go to index 0 of localList; e.g. 3 local
        // items plus 2 fetched gives 5, with the fetched 2 first. Either way the list scrolls to
        // the top and the controller's data is cleared.
        swipeLayout.setRefreshing(false);
        List<ReplyComment> mlist = bundle.getParcelableArrayList("data");
        if (mlist == null || mlist.size() == 0) {
            if (localList.size() == 0) {
                emptyLayout.setVisibility(View.VISIBLE);
                emptyText.setText(getString(R.string.msg_empty));
                recyclerView.setVisibility(View.GONE);
            }
        } else {
            emptyLayout.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            localList.addAll(0, mlist);
            adapter.addDataSource(mlist);
        }
        recyclerView.scrollToPosition(0);
        ((MsgNotifyController) controller).clearData();
    }


    @Override
    public void onDestroyView() {
        ElneriaLog.i(MessageFragment.class.getSimpleName(), "MessageFragment onDestroyView");
        super.onDestroyView();
        ((MsgNotifyController) controller).setIsSend(false);
        handler.removeCallbacksAndMessages(null);
        swipeLayout.setRefreshing(false);
        handler = null;
    }

    /**
     * Rethrows any Throwable unchanged, checked or not, because the unchecked cast to T needs no
     * throws clause. The RuntimeException return type only lets callers write throw.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
