package com.milaRio.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.milaRio.R;
import com.milaRio.activity.base.ElneriaFragment;
import com.milaRio.activity.common.RanZhiYingCheckInActivity;
import com.milaRio.activity.device.AddUsersAct;
import com.milaRio.activity.discovery.DiscoveryWebView;
import com.milaRio.activity.dynamic.BodyMeasureList;
import com.milaRio.activity.dynamic.PedometerDetails;
import com.milaRio.activity.main.MainTabActivity;
import com.milaRio.activity.settings.GoalSettingAct;
import com.milaRio.app.ElneriaApplication;
import com.milaRio.burncamp.sportplan.WeekPlanActivity;
import com.milaRio.commonlibrary.entity.VideoElneriaEntity;
import com.milaRio.commonlibrary.log.ElneriaLog;
import com.milaRio.commonlibrary.util.DateUtils;
import com.milaRio.commonlibrary.util.ElneriaToast;
import com.milaRio.dataModel.ILable;
import com.milaRio.db.OperationDB_Sport;
import com.milaRio.model.dynamic.DataClaimEntitiy;
import com.milaRio.model.dynamic.DynamicFragmentModel;
import com.milaRio.model.dynamic.PedometerDataEntity;
import com.milaRio.model.dynamic.TimeLineEntity;
import com.milaRio.model.dynamic.ToolBurnEntity;
import com.milaRio.recyclerview.adapter.DynRecyclerViewAdapter;
import com.milaRio.recyclerview.adapter.widget.HeaderFooterAdapter;
import com.milaRio.recyclerview.itemlistener.CreateHeaderFooterViewListener;
import com.milaRio.recyclerview.tools.DividerLine;
import com.milaRio.recyclerview.tools.ImageAutoLoadScrollListener;
import com.milaRio.recyclerview.tools.ScrollSpeedLinearLayoutManger;
import com.milaRio.statistics.StatisticsManager;
import com.milaRio.utils.ModUtils;
import com.milaRio.utils.WebViewUtils;
import com.milaRio.widget.dialog.DialogFactory;
import com.milaRio.widget.dialog.ElneriaRoleAlertDialog;
import com.milaRio.widget.dialog.SClaimRoleDialog;
import com.milaRio.widget.dialog.WeightRecordDialog;
import java.util.ArrayList;

@SuppressWarnings("deprecation")
public class DynamicFragment extends ElneriaFragment implements View.OnClickListener,
        SwipeRefreshLayout.OnRefreshListener, ILable, WeightRecordDialog.IColse {

    private View[] dots; // 引导点

    private Activity activity;
    private RecyclerView.Adapter adapter;
    private int adviseStep;
    private ElneriaApplication app;
    private ViewGroup v;
    
    private RelativeLayout healthReportGuide;
    private TextView campUnreadCount;
    private boolean showingLocalMatchNotify;
    private DynRecyclerViewAdapter dynAdapter;
    private ArrayList<TimeLineEntity> list;
    private Context mContext;
    private ImageView mFooter_load;
    private TextView mFooter_text;
    private ElneriaRoleAlertDialog mRoleListAlertDialog;
    private DynamicFragmentModel model;
    private RelativeLayout rela;
    private View rl_footevirtual;
    private int stepAnalyzeType;
    private SwipeRefreshLayout swipeRefreshLayout;
    private String toolAnalyseInfo;
    private TextView toolAnalyseTitle;
    private String toolAnalyseTitleStr;
    private View tool_body;
    private View tool_pedometer;

    private RecyclerView recyclerView;
    private ScrollSpeedLinearLayoutManger layoutManager;

    private void initFooterView(View view) {
        rela = (RelativeLayout) view.findViewById(R.id.footerRelative);
        mFooter_load = (ImageView) view.findViewById(R.id.footer_load);
        mFooter_text = (TextView) view.findViewById(R.id.text);
        rl_footevirtual = view.findViewById(R.id.rl_footevirtual);
        // The footer image must hold an AnimationDrawable, otherwise this cast throws. The
        // animation starts when the footer is created, together with footer loading in the model.
        AnimationDrawable mAnim = (AnimationDrawable) mFooter_load.getDrawable();
        mAnim.start();
        model.startLoadingFooter();
    }private CreateHeaderFooterViewListener createHeaderFooterView = new CreateHeaderFooterViewListener() {
    @Override
    public void createHeaderView(View view) {
        initHeaderView(view);
    }

    @Override
    public void createFooterView(View view) {
        initFooterView(view);
    }
};

    private void initRecyclerView(View inflate) {
        // The view is looked up from the fragment root field v, not from the inflate argument.
        recyclerView = (RecyclerView) v.findViewById(R.id.recyclerView);
        // Item heights vary, so the layout is not treated as fixed-size.
        recyclerView.setHasFixedSize(false);
        layoutManager = new ScrollSpeedLinearLayoutManger(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL); // 设置方向
        recyclerView.setLayoutManager(layoutManager); // 设置布局管理器
        // Children are recycled when the manager detaches, and the shared pool keeps up to 20
        // views of view type 10, in addition to 10 cached item views.
        layoutManager.setRecycleChildrenOnDetach(true);
        recyclerView.setItemViewCacheSize(10);
        pool.setMaxRecycledViews(10, 20);
        recyclerView.setRecycledViewPool(pool);// 设置复用缓存
        dynAdapter = new DynRecyclerViewAdapter(getFinalActivity(), list, getElneriaLoading());// 创建Adapter
        // The data adapter is wrapped in a header/footer adapter. The wrapper is what the
        // RecyclerView sees, while item clicks and image loading stay on the inner adapter.
        adapter=new HeaderFooterAdapter(getFinalActivity(), dynAdapter);
        recyclerView.setAdapter(adapter);// 绑定适配器

        dynAdapter.setOnRecyclerViewItemClickListener(onItemListener);
        // setOnScrollListener replaces any single listener. The image auto-load listener below is
        // added with addOnScrollListener so that both stay active.
        recyclerView.setOnScrollListener(onBootomLitener);
        ((HeaderFooterAdapter)adapter).setCreateViewListener(createHeaderFooterView);
        addRecyclerViewLine();
        recyclerView.addOnScrollListener(new ImageAutoLoadScrollListener(dynAdapter));
    }

    private void initSwipeRefreshLayout(View inflate) {
        swipeRefreshLayout = (SwipeRefreshLayout) inflate.findViewById(R.id.swipeLayout);
        swipeRefreshLayout.setColorSchemeResources(R.color.title_background_color);
        swipeRefreshLayout.setSize(SwipeRefreshLayout.DEFAULT);
        swipeRefreshLayout.setProgressViewOffset(true, 100, 200);
        swipeRefreshLayout.setDistanceToTriggerSync(100);
        swipeRefreshLayout.setProgressViewEndTarget(true, 200);
        swipeRefreshLayout.setOnRefreshListener(this);
        // Pull-to-refresh starts out disabled. The offsets and distances here are raw pixel
        // values, not dp.
        swipeRefreshLayout.setEnabled(false);
    }

    @Override
    public void onRefresh() {
        // The refresh is not run directly: message 1024 is posted to the handler with a delay of
        // 1200 ms.
        mhandler.sendEmptyMessageDelayed(1024, 1200L);
    }

    private void addRecyclerViewLine() {
        // The divider is 2 dp wide and inset 29 dp from the left, and its height comes from the
        // item line dimension.
        DividerLine line = new DividerLine(1);
        line.setHeight((int)mContext.getResources().getDimension(R.dimen.item_lineheight));
        line.setLeft(ModUtils.dip2px(getActivity(),29));
        line.setWidth(ModUtils.dip2px(getActivity(),2));
        line.setColor(Color.parseColor("#dbdde1"));

        recyclerView.addItemDecoration(line);
    }

    private SpannableStringBuilder setNumberSize(Context context, String value, int numSize, int pointSize) {
        SpannableStringBuilder stringBuilder = new SpannableStringBuilder(value);
        int bSize = ModUtils.sp2px(context, numSize);
        int sSize = ModUtils.sp2px(context, pointSize);
        AbsoluteSizeSpan SizeSpan1 = new AbsoluteSizeSpan(bSize);
        AbsoluteSizeSpan SizeSpan2 = new AbsoluteSizeSpan(sSize);
        // The integer part is measured by splitting on a literal dot. With "65.3", splitArray1[0]
        // is "65", so spanColor is 2. A value without a dot leaves spanColor equal to the whole
        // length, and the second span is then empty.
        String[] splitArray1 = value.split("\\.");
        int spanColor = splitArray1[0].length();

        // With "65.3", the large size covers indices 1 to 2 and the small size covers indices 2 to
        // 4, so ".3" is drawn at pointSize. The sizes are converted from sp to pixels first,
        // because AbsoluteSizeSpan built this way takes pixels.
        stringBuilder.setSpan(SizeSpan1, 1, spanColor,
                Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        stringBuilder.setSpan(SizeSpan2, spanColor, value.length(),
                Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        return stringBuilder;
    }


    public void createRoleDialog(boolean isOnlyShowDeviceId, DataClaimEntitiy entitiy, TimeLineEntity beanentity, DynamicFragmentModel dynamicFragmentModel) {
        // No dialog is built once the fragment has no activity.
        Activity activity = getFinalActivity();
        if (activity != null) {
            SClaimRoleDialog sClaimRoleDialog = new SClaimRoleDialog(activity, getElneriaLoading(), dynamicFragmentModel);
            sClaimRoleDialog.createRoleListDialog(isOnlyShowDeviceId, entitiy, beanentity);
        }
    }

    private void handlerAddRole(DataClaimEntitiy entity, int type, long localId, int
            position, long local_id) {
        ElneriaLog.i("devtag2", "localId=" + localId);

        // The local id is copied into a final local so the anonymous click listener below can
        // capture it. The listener forwards it to AddUsersAct as "timeLine_id", next to the
        // separate local_id argument.
        final long beanentity_localId = localId;
        String[] shuXingItemTextName = null;
        String stateTypeTxt = "";

        // Unlike createRoleDialog, this uses the activity without a null check, so it must only be
        // called while the fragment is attached.
        Activity activity = getFinalActivity();
        final DialogFactory dialogFactory = new DialogFactory(activity);
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogFactory.dismiss();
                Intent intent = new Intent(getFinalActivity(), AddUsersAct.class);
                intent.putExtra("timeLine_id", beanentity_localId);
                intent.putExtra("position", position);
                intent.putExtra("local_id", local_id);
                intent.putExtra("dynType", type);
                intent.putExtra("isfroms3", true);
                intent.putExtra("canCreateBaby",false);
                // Request code 0 brings the result of AddUsersAct back to this fragment's
                // onActivityResult, not to the hosting activity's.
                startActivityForResult(intent, 0);
                getFinalActivity().overridePendingTransition(R.anim.dialog_enter,
                        R.anim.activity_up);
            }

        };

        int dynType = type;
        String deviceName = entity.getDeviceName();

        String btn_Negative = activity.getString(R.string.weight_delete_cancel);
        String btn_Positive = activity.getString(R.string.weight_create);

        // Types 43 and 46 deliberately have no break: each only replaces the device name with the
        // generic device-name string and then falls into the branch below it, so 43 builds the
        // same dialog as 15/31/32/34/36 and 46 the same as 16. Any other type shows no dialog at
        // all.
        switch (dynType) {
            case 43:
                deviceName = getString(R.string.elneria_device_name);
            // Types 15, 31, 32, 34, 36, and 43 after its fall-through, use template nine, which
            // carries an extra binding message compared with the type 16 dialog.
            case 15:
            case 31:
            case 32:
            case 34:
            case 36:
                stateTypeTxt = activity.getString(R.string.weight_kid_content, deviceName);
                shuXingItemTextName = new String[]{deviceName, activity.getString(R.string.weight_shuxi)};
                final String bindTxt = activity.getString(R.string.weight_kid_msg);
                dialogFactory.createDialogTemplateNine(stateTypeTxt, shuXingItemTextName, bindTxt, btn_Negative, btn_Positive, listener);
                break;
            case 46:
                deviceName = getString(R.string.elneria_device_name);
            case 16:
                stateTypeTxt = activity.getString(R.string.weight_chengren1_content, deviceName);
                shuXingItemTextName = new String[]{deviceName, activity.getString(R.string.weight_shuxi)};
                dialogFactory.createDialogTemplateOne(stateTypeTxt, shuXingItemTextName, btn_Negative, btn_Positive, listener);
                break;
        }
    }


    /**
     * 根据当前选中的view获取对应的显示组
     */
    private String getCurrentItemValue(View view) {
        // Any view other than the pedometer or body tool maps to group "2".
        String currentItemValue = "2";
        if (view.equals(tool_pedometer)) {
            currentItemValue = "1";
        } else if (view.equals(tool_body)) {
            currentItemValue = "3";
        }
        return currentItemValue;
    }

    /**
     * 设置当前引导点
     *
     * @param index
     */
    private void setDots(int index) {
        // Exactly one dot is enabled, the one at index. An index outside the range disables them
        // all.
        int count = dots.length;
        for (int i = 0; i < count; i++) {
            if (index == i) {
                dots[i].setEnabled(true);
            } else {
                dots[i].setEnabled(false);
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Rapid repeated taps are dropped, and so is every tap while the local-match notice is
        // showing, whichever view was tapped.
        if (ModUtils.isFastDoubleClick() || showingLocalMatchNotify) {
            return;
        }
        switch (view.getId()) {
            case R.id.camp_layout: {
                StatisticsManager.statistics(app, 30100, 30231, 1, "");
                Object tag = view.getTag();
                if (tag instanceof ToolBurnEntity) {
                    ToolBurnEntity burnEntity = (ToolBurnEntity) tag;
                    Intent intent = new Intent(getFinalActivity(), DiscoveryWebView.class);
                    // An empty camp URL still hides the unread badge but opens nothing. The URL is
                    // built with the current time in whole seconds.
                    if (!android.text.TextUtils.isEmpty(burnEntity.campUrl)) {
                        WebViewUtils.setToolBurnDynamic(burnEntity.campId);
                        intent.putExtra("url", WebViewUtils.createUrl(app,
                                burnEntity.campUrl, System.currentTimeMillis() / 1000));
                        startActivityForResult(intent, 101);
                    }
                    campUnreadCount.setVisibility(View.GONE);
                }
                break;
            }
            case R.id.daka_layout: {
                StatisticsManager.statistics(app, 30100, 30230, 1, "");
                Object tag = view.getTag();
                if (tag instanceof ToolBurnEntity) {
                    ToolBurnEntity burnEntity = (ToolBurnEntity) tag;
                    Intent intent = new Intent();
                    intent.setClass(getFinalActivity(), RanZhiYingCheckInActivity.class);
                    intent.putExtra("sourceType", 0);
                    intent.putExtra("campId", burnEntity.campId);
                    intent.putExtra("targetCampId", 0);
                    intent.putExtra("campUrl", burnEntity.campUrl);
                    startActivityForResult(intent, 101);
                }
                break;
            }
            case R.id.dyn_head_rl:
                StatisticsManager.statistics(app, 30100, 30101, 1, "");

                // If the role list dialog is already visible, the tap is ignored, so a second
                // dialog is never stacked on top of it.
                if (mRoleListAlertDialog != null && mRoleListAlertDialog.isShowing()) {
                    break;
                }
                mRoleListAlertDialog = new ElneriaRoleAlertDialog(mContext, loadingDialog);
                mRoleListAlertDialog.createRoleListDialog(getFinalActivity(), model.getRolesData());
                
                // The list is scrolled back to the top after the role dialog opens.
                recyclerView.smoothScrollToPosition(0);
                break;
            case R.id.dyn_refresh:
                if (null != model){
                    model.getBigTagData();
                }
                break;
            case R.id.dyn_rl: {
                StatisticsManager.statistics(app, 30100, 30103, 1, "");

                if (list == null) {
                    break;
                }
                long local_id = app.getTodayBody().getId();
                // Baby and adult roles are matched differently. For a baby, every entry of type 64
                // dated on today's baby record (as a yyyyMMdd number) opens details, and the loop
                // keeps going. For an adult, only the first type-0 entry whose local id equals
                // today's body record is opened, and then the loop stops.
                for (TimeLineEntity entity : list) {
                    if (app.getCurrentRole().isBaby()){
                        if (app.getTodayBabyData() != null
                                && entity.getDate() == Long.parseLong(DateUtils.changeTimeStampToFormatTime(app.getTodayBabyData().getTime(), "yyyyMMdd"))
                                && entity.getType() == 64)
                            goToBabyDetails(entity);
                    }else {
                        if (entity.getLocal_id() != local_id
                                || entity.getType() != 0)
                            continue;
                        goToWeightDetails(entity);
                        break;
                    }
                }
                break;
            }
            case R.id.dyn_share:
                StatisticsManager.statistics(app, 30100, 30102, 1, "");
                startShare();
                break;
            case R.id.food_layout: {
                StatisticsManager.statistics(app, 30100, 30232, 1, "");
                Object tag = view.getTag();
                if (tag instanceof ToolBurnEntity) {
                    ToolBurnEntity burnEntity = (ToolBurnEntity) tag;
                    Intent intent = new Intent(getFinalActivity(), DiscoveryWebView.class);
                    if (!android.text.TextUtils.isEmpty(burnEntity.campLeftUrl)) {
                        WebViewUtils.setToolBurnFood(burnEntity.campId);
                        intent.putExtra("url", WebViewUtils.createUrl(app,
                                burnEntity.campLeftUrl, System.currentTimeMillis() / 1000));
                        startActivityForResult(intent, 101);
                    }
                }
                break;
            }
            case R.id.health_report_guide:
                healthReportGuide.setVisibility(View.GONE);
                // Dismissing the guide also clears the application-wide flag, so the window is not
                // shown again.
                ElneriaApplication.isShowWindow = false;
                break;
            case R.id.no_check_layout:
                StatisticsManager.statistics(app, 30100, 30232, 1, "");
                break;
            case R.id.no_check_tv:
                StatisticsManager.statistics(app, 30100, 30232, 1, "");
                break;
            case R.id.pager_tool_body:
                StatisticsManager.statistics(app, 30100, 30107, 1, "");
                startActivity(new Intent(getFinalActivity(), BodyMeasureList.class));
                break;
            case R.id.pager_tool_burn: {
                Object tag = view.getTag();
                if (tag instanceof ToolBurnEntity) {
                    ToolBurnEntity burnEntity = (ToolBurnEntity) tag;
                    Intent intent = new Intent(getFinalActivity(), DiscoveryWebView.class);
                    if (!android.text.TextUtils.isEmpty(burnEntity.mLinkUrl)) {
                        intent.putExtra("url", WebViewUtils.createUrl(app, burnEntity.mLinkUrl, System.currentTimeMillis() / 1000));
                        startActivityForResult(intent, 101);
                    }
                }
                break;
            }
            case R.id.pager_tool_challenge:
                // This reads the tag with toString, so the challenge view must carry a tag before
                // it is clicked.
                WebViewUtils.jumpToChannalTaskPage(getFinalActivity(), view.getTag().toString());
                break;
            case R.id.pager_tool_pedometer:
                StatisticsManager.statistics(app, 30100, 30105, 1, "");

                // Step analysis type 1 opens the step details, and any other type leads to walk
                // goal setting.
                if (stepAnalyzeType == 1) {
                    Intent intent = new Intent(getFinalActivity(), PedometerDetails.class);
                    String laterDate = DateUtils.changeTimeStampToFormatTime(System.currentTimeMillis(), "yyyyMMdd");
                    // The database lookup is keyed by the main role and by today's date as a
                    // yyyyMMdd integer, for example 20240105.
                    PedometerDataEntity entity = OperationDB_Sport.getPedometerDataByRid(getFinalActivity(), app.getMainRole().getRole_id(), Integer.parseInt(laterDate));
                    if (entity == null) {
                        entity = new PedometerDataEntity();
                    }
                    // The in-memory pedometer entity is preferred over the one read from the
                    // database only when it reports more total steps. If no row exists for today,
                    // an empty entity stands in, so the extra is never null.
                    intent.putExtra("entity", model != null && model.getPedometerEntity() != null && model.getPedometerEntity().getTotal_step() > entity.getTotal_step() ? model.getPedometerEntity() : entity);
                    intent.putExtra("analyseInfo", toolAnalyseInfo);
                    intent.putExtra("analyseTitle", toolAnalyseTitleStr);
                    intent.putExtra("key", 1);
                    startActivity(intent);
                } else {
                    // While the analysis title still shows the loading text, a tap only shows a
                    // toast, so goal setting never opens with a recommended step count that has
                    // not been computed yet.
                    if (getString(R.string.loading_data).equals(toolAnalyseTitle.getText())) {
                        ElneriaToast.showToast(getFinalActivity(), R.string.loading_data_click_notify);
                    } else {
                        StatisticsManager.statistics((ElneriaApplication) getFinalActivity().getApplicationContext(), 30100, 30227, 1, "");
                        Intent intent = new Intent(getFinalActivity(), GoalSettingAct.class);
                        intent.putExtra("shortcut", "walkSetting");
                        intent.putExtra("recommend_walk_goal", adviseStep);
                        intent.putExtra("fromDynamic",true);
                        startActivity(intent);
                    }
                }
                break;
            case R.id.pager_tool_trend: {
                StatisticsManager.statistics(app, 30100, 30106, 1, "");

                FragmentActivity activity = getActivity();
                // Switching tabs only works when the host is MainTabActivity. The "from tool" flag
                // is set before the switch so the target tab can see it.
                if (activity instanceof MainTabActivity) {
                    app.setFromTool(true);
                    ((MainTabActivity) activity).setCurrentNewFragment();

                }
                break;
            }
            case R.id.sport_layout: {
                StatisticsManager.statistics(app, 30100, 30262, 1, "");
                Object tag = view.getTag();
                if (tag instanceof ToolBurnEntity) {
                    ToolBurnEntity burnEntity = (ToolBurnEntity) tag;
                    Intent intent = new Intent(getFinalActivity(), WeekPlanActivity.class);
                    // The camp id is passed on as a string, and the role is the current role, not
                    // the main role used for the pedometer lookup.
                    VideoElneriaEntity.JumpWeekTrainEntity jumpWeekTrainEntity=new VideoElneriaEntity.JumpWeekTrainEntity();
                    jumpWeekTrainEntity.campId = String.valueOf(burnEntity.campId);
                    jumpWeekTrainEntity.roleId = app.getCurrentRole().getRole_id();
                    jumpWeekTrainEntity.weekIndex=burnEntity.weekIndex;
                    intent.putExtra("intent_video_jumpweek",jumpWeekTrainEntity);
                    startActivityForResult(intent, 101);
                }
                break;
            }
            default:
                break;
        }
    }
}
