/*
 * Lists notification groups, one row per type, merging locally stored records with newly fetched
 * ones. MyHandler drives the flow. Message 21 hands local records to handlerLocalData, which fills
 * notifyList and localSparse and then calls getNotifyList. That method queues message 100, whose
 * request call fetches notices after the stored last id. Messages 17 or 19 pass the fetched groups
 * to refreshList, and jointData merges them by type. Tapping a row opens NotifyDetailsAct and
 * marks the group read in the row, the database and the controller.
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
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.milaRio.R;
import com.milaRio.activity.base.ElneriaFragment;
import com.milaRio.activity.device.ConfigDeviceObservable;
import com.milaRio.adapter.NotifyListAdapter;
import com.milaRio.app.ElneriaApplication;
import com.milaRio.commonlibrary.log.ElneriaLog;
import com.milaRio.controller.BaseController;
import com.milaRio.controller.MsgNotifyController;
import com.milaRio.db.OperationDB_Msg_Notity;
import com.milaRio.model.msgnotify.AppNotify;
import com.milaRio.model.msgnotify.NotifyDetail;
import com.milaRio.model.msgnotify.RefreshMsgNotifyRed;
import com.milaRio.statistics.StatisticsManager;
import com.milaRio.utils.AppUtil;
import com.milaRio.utils.ModUtils;
import com.milaRio.utils.SharedPreferenceUtils;
import com.milaRio.widget.common.LinearDividerItemDecoration;
import com.sensorsdata.analytics.android.runtime.FragmentAspectj;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class NotifyFragment extends ElneriaFragment
        implements NotifyListAdapter.OnItemClickListener, SwipeRefreshLayout.OnRefreshListener {

    // AspectJ 统计 onCreateView 的连接点
    private static JoinPoint.StaticPart onCreateViewStaticPart = null;

    private NotifyListAdapter adapter;


    private RecyclerView recyclerView;
    /**
     * Rows handed to the adapter; jointData rebuilds it from localSparse, giving one entry per
     * type.
     */
    private List<AppNotify> notifyList;
    private SwipeRefreshLayout swipeLayout;
    private LinearLayout emptyLayout;
    private TextView emptyText;
    private MyHandler handler;
    private ElneriaApplication app;
    /**
     * Inflated once and reused when the view is recreated, so widgets and the adapter setup in
     * onViewCreated act on the same view tree each time.
     */
    private View rootView;
    private BaseController controller;

    /**
     * Keyed by AppNotify.type, so each type holds a single group; a later record of the same type
     * replaces the earlier one.
     */
    private SparseArray<AppNotify> localSparse;
    private LinearDividerItemDecoration divider;

    static {
        // Builds the onCreateView join-point descriptor once per class load.
        initStaticParts();
    }

    private static void initStaticParts() {
        Factory factory = new Factory("NotifyFragment.java", NotifyFragment.class);
        onCreateViewStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onCreateView", "com.milaRio.activity.messages.NotifyFragment",
                        "android.view.LayoutInflater:android.view.ViewGroup:android.os.Bundle",
                        "inflater:container:savedInstanceState", "", "android.view.View"), 111);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ElneriaLog.i(NotifyFragment.class.getSimpleName(),"NotifyFragment OnCreate");
        app = AppUtil.getApp(getContext());
        handler = new MyHandler(this);
        controller = new MsgNotifyController(getContext(), handler);
        notifyList = new ArrayList<>();
        localSparse = new SparseArray();
    }

    static final View createFragmentView(NotifyFragment fragment, LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState, JoinPoint point) {
        ElneriaLog.i(NotifyFragment.class.getSimpleName(),"NotifyFragment onCreateView");
        // A reused rootView may still be attached to its previous parent; it is detached because
        // Android rejects adding a view that already has a parent.
        if(fragment.rootView == null)
            fragment.rootView = inflater.inflate(R.layout.fragment_notify, container, false);
        ViewGroup parent = (ViewGroup)fragment.rootView.getParent();
        if(parent != null){
            parent.removeView(fragment.rootView);
        }
        return fragment.rootView;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        try {
            JoinPoint point = Factory.makeJP(onCreateViewStaticPart, this, this,
                    new Object[]{inflater, container, savedInstanceState});
            FragmentAspectj aspectj = FragmentAspectj.aspectOf();
            // The order must match the indices NotifyFragmentOnCreateViewClosure.run reads:
            // fragment, inflater, container, saved state, join point.
            Object[] args = {this, inflater, container, savedInstanceState, point};
            // 经统计切面执行 createFragmentView
            return (View) aspectj.fragmentOnCreateViewMethod(new NotifyFragmentOnCreateViewClosure(args)
                    .linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            // rethrow passes any Throwable on unchanged, checked ones included.
            throw rethrow(throwable);
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        ElneriaLog.i(NotifyFragment.class.getSimpleName(),"NotifyFragment onViewCreated");
        super.onViewCreated(view, savedInstanceState);
        swipeLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipelayout);
        swipeLayout.setColorSchemeColors(getResources().getColor(R.color.title_background_color));
        swipeLayout.setDistanceToTriggerSync(100);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        emptyLayout = (LinearLayout) view.findViewById(R.id.empty_layout);
        emptyText = (TextView) view.findViewById(R.id.empty_info_text);
        ModUtils.setTypeface(view.getContext(), emptyText, "Regular.otf");
        initRecyclerViewConfig(view);
        // Starts with no data; rows arrive later through handlerLocalData and refreshList.
        adapter = new NotifyListAdapter(view.getContext(),null);
        adapter.setOnItemClickListener(this);
        recyclerView.setAdapter(adapter);
        initEvents();
        // Runs last because its result comes back through the handler and updates the views set up
        // above.
        initData();
    }

    @Override
    public void onRefresh() {
        getNotifyList();
    }

    @Override
    public void onItemClick(int position,String title, List<NotifyDetail> list) {
        Intent intent = new Intent(getContext(), NotifyDetailsAct.class);
        intent.putExtra("title", title);
        // putParcelableArrayListExtra takes an ArrayList, so the adapter's list must be one at
        // runtime or this cast throws.
        intent.putParcelableArrayListExtra("list", (ArrayList) list);
        startActivity(intent);

        //将点击后未读的信息更新为已读
        handlerNotifyItemRead(position);

        StatisticsManager.statistics((ElneriaApplication) getContext().getApplicationContext(), 160000, 160004, 1, "");
    }

    private void initData(){
        // The local records come back asynchronously as message 21.
        if(null != controller) {
            ((MsgNotifyController) controller).queryLocalNotifyRecord(app.getUser_id());
        }
    }

    private void handlerNotifyItemRead(int position){
        AppNotify appNotify = adapter.getDataByPosition(position);
        // A count of 0 marks the group as read; the same 0 is written for its entries in the
        // database below.
        appNotify.count = 0;
        adapter.notifyItemChanged(position);
        OperationDB_Msg_Notity.updateNotifyStatus(getContext(),appNotify.list,appNotify.count);
        if(null != controller) {
            ((MsgNotifyController) controller).updateNotifyStatus(app.getUser_id(),appNotify.type);
        }

        //通知更新消息提示Icon
        RefreshMsgNotifyRed refreshMsgNotifyRed = new RefreshMsgNotifyRed(1, false);
        ConfigDeviceObservable.getInstance().notifyDataChange(refreshMsgNotifyRed);

    }


    private void initRecyclerViewConfig(View view) {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(view.getContext());
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // rootView, and so recyclerView, survive view recreation; removing the earlier divider
        // keeps the decorations from stacking up.
        if (divider != null) {
            recyclerView.removeItemDecoration(divider);
        }
        LinearDividerItemDecoration linearDivider = new LinearDividerItemDecoration(getContext(), 0);
        linearDivider.setColor(getResources().getColor(R.color.setting_item_line_color));
        linearDivider.setWidth(getResources().getDimensionPixelOffset(R.dimen.setting_line_height));
        recyclerView.addItemDecoration(linearDivider);
        divider = linearDivider;
        recyclerView.setHasFixedSize(true);
    }

    private void initEvents() {
        swipeLayout.setOnRefreshListener(this);
    }

    public void getNotifyList() {
        if (null != controller) {
            // Posting the call defers it until the view's queued work runs, so the spinner shows
            // even when called during setup.
            swipeLayout.post(new Runnable() {
                @Override
                public void run() {
                    swipeLayout.setRefreshing(true);
                }
            });
            Message message = handler.obtainMessage();
            message.what = 100;
            // request runs 500 ms later on the handler's thread, as message 100.
            handler.sendMessageDelayed(message, 500);
        }
    }

    private void request(){
        // Reads last_notice_id from the user-Info preferences and passes it, with the user id, to
        // the controller's getNotifyList.
        long last_request = (long) SharedPreferenceUtils.getValue(getContext(),
                "user-Info","last_notice_id",Long.class);
        ((MsgNotifyController)controller).getNotifyList(app.getUser_id(),last_request);
    }


    private void handlerLocalData(Bundle data){
        List<AppNotify> localList = (List<AppNotify>) data.getSerializable("data");
        notifyList.addAll(localList);

        // packageData and the adapter update run only when local records exist; getNotifyList is
        // called either way, so a fetch always follows the local load.
        if(notifyList.size() > 0) {
            packageData(notifyList);
            // On the first load notifyList started empty, so localList holds the same rows as
            // notifyList.
            adapter.updateDataSource(localList);
        }

        getNotifyList();
    }

    //将消息数据按类型分装
    private void packageData(List<AppNotify> list){
        // Indexes records by type; with types 1, 2, 1 localSparse ends with two keys, and key 1
        // holds the third record.
        int size = list.size();
        for(int i = 0; i < size; i++){
            AppNotify data = list.get(i);
            localSparse.put(data.type,data);
        }
    }

    private void refreshList(Bundle data){

        swipeLayout.setRefreshing(false);
        swipeLayout.setRefreshing(false);

        // Fetched groups arrive as a SparseArray keyed by type.
        SparseArray<AppNotify> sparseArray = data.getSparseParcelableArray("data");
        // An empty result shows the empty view only when nothing is listed yet; rows that are
        // already shown stay as they are.
        if(null==sparseArray || sparseArray.size() == 0){
            if (notifyList.size() == 0) {
                emptyLayout.setVisibility(View.VISIBLE);
                emptyText.setText(getString(R.string.notity_empty));
                recyclerView.setVisibility(View.GONE);
            }
        }else {
            //有消息
            emptyLayout.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);

            int size = sparseArray.size();

            boolean isEmpty = notifyList.size() == 0 ? true : false;
            //整合数据
            jointData(isEmpty,sparseArray);

            adapter.updateDataSource(notifyList);
        }

        ((MsgNotifyController)controller).clearData();
    }

    /**
     * When isEmpty is true, new groups are simply stored by type. Otherwise, for a type already in
     * localSparse, the old entries are inserted ahead of the new ones, e.g. old [a,b] and new [c]
     * give [a,b,c] under the new group object. notifyList is then rebuilt in localSparse key
     * order, which SparseArray keeps ascending.
     */
    private void jointData(boolean isEmpty,SparseArray<AppNotify> sparseArray){
        int size = sparseArray.size();
        for(int i = 0; i < size; i++){
            int key = sparseArray.keyAt(i);
            AppNotify newData = sparseArray.get(key);
            if(isEmpty){
                localSparse.put(key,newData);
            }else {
                AppNotify oldData = localSparse.get(key);
                if(oldData != null){
                    newData.list.addAll(0,oldData.list);
                    localSparse.put(key,newData);
                }else {
                    localSparse.put(key,newData);
                }
            }
        }

        // Rebuilt from localSparse rather than appended to, so each type appears only once.
        notifyList.clear();
        int localSize = localSparse.size();
        for(int i = 0; i < localSize; i++){
            int key = localSparse.keyAt(i);
            AppNotify appNotify = localSparse.get(key);
            notifyList.add(appNotify);
        }
    }



    static class MyHandler extends Handler {
        WeakReference<NotifyFragment> reference;

        MyHandler(NotifyFragment fragment) {
            reference = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Also returns once the fragment is detached, when getContext is null, so no view is
            // touched then.
            if (reference == null || reference.get() == null || reference.get().getContext() == null)
                return;
            switch (msg.what) {
                case 17:
                case 19:
                    reference.get().refreshList(msg.getData());

                    break;
                // Message 100 is posted by getNotifyList itself.
                case 100:
                    reference.get().request();
                    break;
                case 21:
                    reference.get().handlerLocalData(msg.getData());
                    break;
            }
        }
    }

    @Override
    public void onDestroyView() {
        // The controller is created in onCreate and lives as long as the fragment, so its state is
        // reset here each time the view is destroyed.
        ElneriaLog.i(NotifyFragment.class.getSimpleName(),"NotifyFragment onDestroyView");
        super.onDestroyView();
        ((MsgNotifyController)controller).setIsSend(false);
        ((MsgNotifyController)controller).clearMessage();
    }

    // 不声明受检异常地重新抛出
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The erased cast rethrows the original Throwable; the return type only lets callers write
        // throw rethrow(t).
        throw (T) thrown;
    }
}
