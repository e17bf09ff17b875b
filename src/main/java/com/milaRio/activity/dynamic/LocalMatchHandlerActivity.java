/*
 * Shows a weight measurement that was matched to nearby roles and lets the user assign it to one
 * of them, to a new member, or delete it. The launching intent supplies a timeline id, a list
 * position and a LocalMatchEntity. A position above zero means the screen was opened from an
 * existing timeline item; zero or -1 means it follows a fresh weigh-in, and that flag switches the
 * title, layout, strings and statistics codes. After a 100 ms delay the role lists are built from
 * the database, and the timeline row and its claim record are loaded into fields that the click
 * handlers later read. Claims and deletions go through LocalMatchModel, which calls back update or
 * delete; both broadcast through DynamicDataChange and finish the activity.
 */
package com.milaRio.activity.dynamic;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.milaRio.R;
import com.milaRio.activity.base.ElneriaActivity;
import com.milaRio.activity.device.AddUsersAct;
import com.milaRio.app.ElneriaApplication;
import com.milaRio.commonlibrary.util.DateUtils;
import com.milaRio.controller.WeightMeasureController;
import com.milaRio.db.OperationDB;
import com.milaRio.db.OperationDB_BodyIndex;
import com.milaRio.db.OperationDB_Role;
import com.milaRio.model.dynamic.BodyIndexEntity;
import com.milaRio.model.dynamic.DataClaimEntitiy;
import com.milaRio.model.dynamic.DataClaimState;
import com.milaRio.model.dynamic.DeleteEntity;
import com.milaRio.model.dynamic.LocalMatchModel;
import com.milaRio.model.dynamic.RefreshTips;
import com.milaRio.model.dynamic.TimeLineEntity;
import com.milaRio.model.dynamic.WeightingNewWegihtEntity;
import com.milaRio.model.login.RoleEntity;
import com.milaRio.model.weight.LocalMatchEntity;
import com.milaRio.observable.dynamic.DynamicDataChange;
import com.milaRio.recyclerview.tools.ViewExpandAnimation;
import com.milaRio.statistics.StatisticsManager;
import com.milaRio.utils.AppUtil;
import com.milaRio.utils.ModUtils;
import com.milaRio.utils.NumUtils;
import com.milaRio.utils.SharedPreferenceUtils;
import com.milaRio.widget.dialog.PopwindowUtils;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 就近匹配规则页
 */
public class LocalMatchHandlerActivity extends ElneriaActivity implements View.OnClickListener, LocalMatchModel.HandlerResultListener {
    /**
     * Application object, read for the user id, the current role id and as the statistics context.
     */
    private ElneriaApplication app;

    /**
     * Bound in initViews to one of two different views, chosen by timelinePosition.
     */
    private TextView notifyContent;
    private RelativeLayout otherOrSelfLayout; //匹配列表或者可能是别人列表 标题栏
    private LinearLayout matchListView;       //匹配列表
    private LinearLayout otherListView;       //可能是别人列表
    private TextView deleteBtn;               //删除按钮
    private ImageView deployImg;              //展开或收起 按钮
    private String weightUnit;

    /**
     * Null until the delayed runnable in initViews runs; the click handlers and the close popup
     * read it.
     */
    private TimeLineEntity timeLineEntity;    //时间线数据
    /**
     * -1 when the launching intent has no "timelineId" extra.
     */
    private long timelineId;                  //时间线id
    /**
     * -1 when absent; only values above 0 count as timeline mode, so 0 and -1 both mean weigh-in
     * mode.
     */
    private int timelinePosition;             //时间线位置
    private LocalMatchEntity localMatchEntity;//本地匹配规则返回结果
    /**
     * Filled by the delayed runnable. It gains a trailing null when no role matched, which is
     * drawn as the new-friend row. Item clicks also consult it to pick a statistics code.
     */
    private ArrayList<RoleEntity> matchRoles;
    private RoleEntity currentRole;

    private LayoutInflater inflater;
    private LocalMatchModel model;
    private PopwindowUtils popwindowUtils;
    /**
     * Loaded at the end of the delayed runnable. Item clicks overwrite its role id, role name and
     * other-role flag before handing it to the model.
     */
    private DataClaimEntitiy dataClaimEntitiy;     //数据认领（体重测量就近匹配）
    /**
     * Used only by the close popup, to upload the match info when the claim has no positive claim
     * id.
     */
    private WeightMeasureController uploadMatchDataController;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.win_local_match);

        this.app = AppUtil.getApp(this);
        inflater = LayoutInflater.from(this);
        popwindowUtils = new PopwindowUtils(this);
        weightUnit = NumUtils.getWeightUnit(this);

        // initData must run first, because setTitle and initViews read timelinePosition and
        // localMatchEntity. initController must run before any click can reach the model.
        initData();
        initController();
        setTitle();
        initViews();
    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        // Missing extras fall back to -1, which makes the screen behave as weigh-in mode.
        timelineId = intent.getLongExtra("timelineId", -1);
        timelinePosition = intent.getIntExtra("position", -1);
        localMatchEntity = (LocalMatchEntity) intent.getSerializableExtra("localMatch");
        // Supplies the name inserted into the notify message once the lists are built.
        this.currentRole = AppUtil.getApp(this).getCurrentRole();
        matchRoles = new ArrayList<>();
    }

    @Override
    protected void setTitle() {
        TextView titleLeft = (TextView) findViewById(R.id.title_left);
        titleLeft.setOnClickListener(this);
        // Timeline mode shows a back icon and the details title. Weigh-in mode removes the title
        // bar background and shows a close icon instead.
        if (timelinePosition > 0) {
            titleLeft.setBackgroundResource(R.drawable.icon_back_white);
            TextView title = (TextView) findViewById(R.id.title_middle);
            title.setText(R.string.weight_details_title);
        } else {
            findViewById(R.id.title_layout).setBackgroundDrawable(null);
            titleLeft.setBackgroundResource(R.drawable.icon_close_white);
        }
    }

    @Override
    protected void initViews() {
        deleteBtn = (TextView) findViewById(R.id.delete);
        // Timeline mode hides the large weight block and the first notify view. It shows the
        // measurement time and uses the alternate notify view, with its own colours.
        if (timelinePosition > 0) {
            findViewById(R.id.weight_layout).setVisibility(View.GONE);
            findViewById(R.id.notify_content).setVisibility(View.GONE);
            deleteBtn.setTextColor(getResources().getColor(R.color.local_match_text_color));
            ((LinearLayout) findViewById(R.id.main_layout)).setBackgroundColor(getResources().getColor(R.color.background_ui));
            TextView timeTv = (TextView) findViewById(R.id.time);
            timeTv.setVisibility(View.VISIBLE);
            timeTv.setText(DateUtils.changeTimeStampToFormatTime(localMatchEntity.getCurrentBody().getTime(), getString(R.string.date_format_1)));

            notifyContent = (TextView) findViewById(R.id.notify_content_dyn);
            notifyContent.setVisibility(View.VISIBLE);
        } else {
            TextView weightText = (TextView) findViewById(R.id.kg);
            TextView weightUnitText = (TextView) findViewById(R.id.weight_unit);
            weightUnitText.setText(weightUnit);
            // Converts the stored weight into the user's unit, then ModUtils.setNumberSize styles
            // the string using the two kg_size integers.
            String weight = String.valueOf(NumUtils.changeWeightUnitFloat(weightUnit, localMatchEntity.getCurrentBody().getWeight()));
            Spannable measureWeight = ModUtils.setNumberSize(this, weight, getResources().getInteger(R.integer.kg_size_1), getResources().getInteger(R.integer.kg_size_2));
            weightText.setText(measureWeight);
            ModUtils.setTypeface(this, weightText, "Medium.otf");

            notifyContent = (TextView) findViewById(R.id.notify_content);
        }

        matchListView = (LinearLayout) findViewById(R.id.match_list);
        otherListView = (LinearLayout) findViewById(R.id.other_list);
        otherOrSelfLayout = (RelativeLayout) findViewById(R.id.other_or_self);
        otherOrSelfLayout.setOnClickListener(this);
        deployImg = (ImageView) findViewById(R.id.deploy_img);
        deleteBtn.setOnClickListener(this);

        // The list building is posted 100 ms later on the current thread's Handler, so the screen
        // is drawn before the database lookups run. Until this runs, timeLineEntity and
        // dataClaimEntitiy are null, and the delete button is only made visible at its end.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                ArrayList<BodyIndexEntity> matchBodys = new ArrayList<>();
                ArrayList<RoleEntity> otherRole = new ArrayList<>();
                ArrayList<BodyIndexEntity> otherBodys = new ArrayList<>();

                ArrayList<RoleEntity> otherRole2 = new ArrayList<>();
                ArrayList<BodyIndexEntity> otherBodys2 = new ArrayList<>();


                // A matched body is kept only if its role still exists in the local database, so
                // matchRoles and matchBodys stay index-aligned.
                if (localMatchEntity.getMatchBodys().size() > 0) {
                    for (BodyIndexEntity bodyIndexEntity : localMatchEntity.getMatchBodys()) {
                        RoleEntity matchRole = OperationDB_Role.selectRoleDB(LocalMatchHandlerActivity.this, bodyIndexEntity.getRole_id());
                        if (matchRole != null) {
                            matchRoles.add(matchRole);
                            matchBodys.add(bodyIndexEntity);
                        }
                    }
                }
                // Same filter for the other bodies, so otherRole and otherBodys are parallel
                // lists.
                for (BodyIndexEntity bodyIndexEntity : localMatchEntity.getOtherBodys()) {
                    RoleEntity matchRole = OperationDB_Role.selectRoleDB(LocalMatchHandlerActivity.this, bodyIndexEntity.getRole_id());
                    if (matchRole != null) {
                        otherRole.add(matchRole);
                        otherBodys.add(bodyIndexEntity);
                    }
                }

                // The second list holds every non-baby role of the user that was not matched. Each
                // role takes its body from otherBodys when present, or a fresh entity carrying
                // only the role id. Example: roles A, B, baby C and D, with A matched and a body
                // only for D, give otherRole2 = [B, D] and otherBodys2 = [empty B, body D].
                ArrayList<RoleEntity> roleEntities = OperationDB_Role.selectAllRoleByUserId(LocalMatchHandlerActivity.this, app.getUser_id());
                for (RoleEntity roleEntity : roleEntities) {
                    if (roleEntity.isBaby()) {
                        continue;
                    }
                    // contains and indexOf rely on RoleEntity equality, so the role found here
                    // must compare equal to the one in otherRole.
                    if (!matchRoles.contains(roleEntity)) {
                        otherRole2.add(roleEntity);
                        if (otherRole.contains(roleEntity)) {
                            int indexOf = otherRole.indexOf(roleEntity);
                            otherBodys2.add(otherBodys.get(indexOf));
                        } else {
                            BodyIndexEntity b = new BodyIndexEntity();
                            b.setRole_id(roleEntity.getRole_id());
                            otherBodys2.add(b);
                        }
                    }
                }

                String name;
                // Roles linked to a remote user are shown by remark name, others by their own
                // name. The same rule is used for the item labels and the claim name.
                if (currentRole.getRemote_user_id() > 0) {
                    name = currentRole.getRemark_name();
                } else {
                    name = currentRole.getName();
                }
                String msg;
                // The null placeholder goes at the end of matchRoles when nothing matched,
                // otherwise at the end of otherRole2. Because the placeholder is always last and
                // its row never reads a body, the lists stay aligned even though the body lists
                // get no entry for it.
                if (matchRoles.size() == 0) { //没有匹配上
                    if (timelinePosition > 0) {
                        // Timeline-mode messages also include the measured weight with its unit.
                        // Weigh-in mode shows the weight in the big block instead.
                        msg = getString(R.string.local_match_notify_content_dyn_new_friend, NumUtils.changeWeightUnitFloat(weightUnit, localMatchEntity.getCurrentBody().getWeight()) + weightUnit, name);
                    } else {
                        msg = getString(R.string.local_match_notify_content_new_friend, name);
                    }
                    matchRoles.add(null);
                } else {
                    if (timelinePosition > 0) {
                        msg = getString(R.string.local_match_notify_content_dyn, NumUtils.changeWeightUnitFloat(weightUnit, localMatchEntity.getCurrentBody().getWeight()) + weightUnit, name);
                    } else {
                        msg = getString(R.string.local_match_notify_content, name);
                    }
                    otherRole2.add(null);
                }
                notifyContent.setText(msg);

                // The match list is filled first, then the collapsible header is revealed, then
                // the other list is filled.
                initMatchOrOtherListView(matchRoles, matchBodys, true);
                otherOrSelfLayout.setVisibility(View.VISIBLE);
                initMatchOrOtherListView(otherRole2, otherBodys2, false);

                deleteBtn.setVisibility(View.VISIBLE);

                // These lookups come last. The claim record is found by the current role id
                // together with the timeline row's local id.
                timeLineEntity = OperationDB.queryTimeLineDataById(LocalMatchHandlerActivity.this, timelineId);
                dataClaimEntitiy = OperationDB.selectDataClaimByLocalId(LocalMatchHandlerActivity.this, app.getCurrentRole().getRole_id(), timeLineEntity.getLocal_id());
            }
        }, 100);
    }

    @Override
    protected void initEvents() {

    }

    @Override
    protected void initController() {
        model = new LocalMatchModel(this, getElneriaLoading(), this);
        uploadMatchDataController = new WeightMeasureController(this,null);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (timelinePosition <= 0) {
            findViewById(R.id.title_layout).setBackgroundColor(getResources().getColor(R.color.transparent));
        }
    }

    /**
     * 初始化匹配列表或其他成员列表View
     */
    private void initMatchOrOtherListView(ArrayList<RoleEntity> showDatas, ArrayList<BodyIndexEntity> bodyIndexEntities, boolean isMatchList) {
        for (int i = 0; i < showDatas.size(); i++) {
            View view = inflater.inflate(R.layout.item_local_match, null);
            ViewHolder viewHolder = createViewHolder(view);

            // Other-list rows are 60 dp except the last, while match rows and the last other row
            // are 70 dp. Example: three other rows give 60, 60, 70.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ModUtils.dip2px(this, !isMatchList && i != showDatas.size() - 1 ? 60 : 70));
            viewHolder.itemLayout.setLayoutParams(params);

            if (isMatchList) {
                viewHolder.itemLayout.setBackgroundResource(R.drawable.tips_item_bg1_selector);
                viewHolder.lastWeight.setTextColor(getResources().getColor(R.color.local_match_text_color));
            } else {
                // The last other row uses the rounded bottom background and earlier rows use the
                // middle one, so the stack reads as one card under the header.
                if (i == showDatas.size() - 1) {
                    viewHolder.itemLayout.setBackgroundResource(R.drawable.tips_item_bg1_down_selector);
                } else {
                    viewHolder.itemLayout.setBackgroundResource(R.drawable.tips_item_bg1_middle_selector);
                }
                viewHolder.lastWeight.setTextColor(getResources().getColor(R.color.setting_item_text_color));
            }

            final RoleEntity showRole = showDatas.get(i);
            // The null entry becomes the new-friend row: a generic picture and label, with no
            // weight or right-side hint. It shows a top divider only in the other list.
            if (showRole == null) { //新朋友选项
                viewHolder.leftImg.setImageURI(Uri.parse("res:///" + R.drawable.img_local_match_user));
                viewHolder.roleName.setText(R.string.local_match_have_new_friends);
                viewHolder.lastWeight.setVisibility(View.GONE);
                viewHolder.rightNotify.setVisibility(View.GONE);
                viewHolder.topDivideLine.setVisibility(isMatchList ? View.GONE : View.VISIBLE);
            } else {
                BodyIndexEntity bodyIndexEntity = bodyIndexEntities.get(i);

                String imgUrl = showRole.getHead_portrait_url();
                if (TextUtils.isEmpty(imgUrl)) {
                    imgUrl = showRole.getSex() == 1 ? "res:///" + R.drawable.img_portrait_man_no_bg : "res:///" + R.drawable.img_portrait_woman_no_bg;
                }
                viewHolder.leftImg.setImageURI(Uri.parse(imgUrl));

                StringBuilder roleName = new StringBuilder(showRole.getRemote_user_id() > 0 ? showRole.getRemark_name() : showRole.getName());
                // The "you" suffix marks the role that is the app's current role.
                if (showRole.getRole_id() == app.getRole_id()) {
                    roleName.append(getString(R.string.local_match_you));
                }
                viewHolder.roleName.setText(roleName.toString());

                viewHolder.rightNotify.setText(getString(showRole.getSex() == 1 ? R.string.local_match_is_he : R.string.local_match_is_she));

                // A positive weight shows the last time, weight and body fat, the body fat passed
                // through ModUtils.caclutSaveOnePoint. The date format switches when
                // DateUtils.isExceedYearNewMethod reports the record is beyond a year from now.
                if (bodyIndexEntity.getWeight() > 0) {
                    String lastTime = DateUtils.changeTimeStampToFormatTime(bodyIndexEntity.getTime(), getString(DateUtils.isExceedYearNewMethod(bodyIndexEntity.getTime(), System.currentTimeMillis()) ? R.string.local_match_exceed_year : R.string.dyn_date_format));
                    String lastWeight = NumUtils.changeWeightUnitFloat(weightUnit, bodyIndexEntity.getWeight()) + weightUnit;
                    viewHolder.lastWeight.setText(getString(R.string.local_match_last_weight_content, lastTime, lastWeight, String.valueOf(ModUtils.caclutSaveOnePoint(bodyIndexEntity.getBody_fat()))));
                } else {
                    // With no positive weight, timeline mode hides the line, while weigh-in mode
                    // shows the no-reference text.
                    if (timelinePosition > 0) {
                        viewHolder.lastWeight.setVisibility(View.GONE);
                    } else {
                        viewHolder.lastWeight.setText(getString(R.string.local_match_no_reference_value));
                    }
                }
                if (!isMatchList) {
                    viewHolder.topDivideLine.setVisibility(View.VISIBLE);
                }
            }

            // A tap on the new-friend row opens AddUsersAct with request code 0 and baby creation
            // disabled. A tap on any other row claims the measurement for that role.
            viewHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (showRole == null) {
                        StatisticsManager.statistics(app, 31400, timelinePosition > 0 ? 31410 : 31405, 1, "");
                        Intent it = new Intent(LocalMatchHandlerActivity.this, AddUsersAct.class);
                        it.putExtra("timeLine_id", timelineId);
                        it.putExtra("position", timelinePosition);
                        it.putExtra("local_id",timeLineEntity.getLocal_id());
                        it.putExtra("dynType",timeLineEntity.getType());
                        it.putExtra("isfroms3", true);
                        it.putExtra("isFromLocalMatch", true);
                        it.putExtra("canCreateBaby", false);// 是否能创建宝宝
                        startActivityForResult(it, 0);
                        overridePendingTransition(R.anim.dialog_enter, R.anim.activity_up);
                    } else {
                        int roleId;
                        // The statistics code comes from three pairs: self, matched other role,
                        // and unmatched other role, each split by mode. Example: timelinePosition
                        // 3 and a tap on a matched role that is not the current one gives 31407.
                        // Only non-self picks set the other-role flag.
                        if (showRole.getRole_id() == app.getRole_id()) {
                            roleId = timelinePosition > 0 ? 31409 : 31404;
                        } else {
                            dataClaimEntitiy.setToOtherRole(true);
                            if (matchRoles.contains(showRole)) {
                                roleId = timelinePosition > 0 ? 31407 : 31402;
                            } else {
                                roleId = timelinePosition > 0 ? 31408 : 31403;
                            }
                        }
                        StatisticsManager.statistics(app, 31400, roleId, 1, "");
                        // The chosen role's id and display name are written into the claim before
                        // LocalMatchModel.updateDataClaim, whose result comes back through update.
                        dataClaimEntitiy.setRole_id(showRole.getRole_id());
                        dataClaimEntitiy.setAssign_role_name(showRole.getRemote_user_id() > 0 ? showRole.getRemark_name() : showRole.getName());
                        showLoading();
                        model.updateDataClaim(dataClaimEntitiy, timelinePosition, timeLineEntity.getId(), timeLineEntity.getType());
                    }
                }
            });

            // Match rows are separated by 10 dp spacer layouts, none after the last. Example: two
            // matches give row, spacer, row. Other rows are stacked with no spacer.
            if (isMatchList) {
                matchListView.addView(view);
                if (i >= 0 && i < showDatas.size() - 1) {
                    LinearLayout linearLayout = new LinearLayout(this);
                    linearLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ModUtils.dip2px(this, 10)));
                    matchListView.addView(linearLayout);
                }
            } else {
                otherListView.addView(view);
            }
        }
    }

    /**
     * Looks up the item's child views once, so the binding code can use fields instead of repeated
     * findViewById calls.
     */
    private ViewHolder createViewHolder(View convertView) {
        ViewHolder viewHolder = new ViewHolder();
        viewHolder.itemLayout = (RelativeLayout) convertView.findViewById(R.id.item_layout);
        viewHolder.leftImg = (SimpleDraweeView) convertView.findViewById(R.id.left_img);
        viewHolder.roleName = (TextView) convertView.findViewById(R.id.role_name);
        viewHolder.lastWeight = (TextView) convertView.findViewById(R.id.last_weight);
        viewHolder.rightNotify = (TextView) convertView.findViewById(R.id.right_notify);
        viewHolder.topDivideLine = convertView.findViewById(R.id.divide_line_top);
        return viewHolder;
    }

    /**
     * 展开或收起第一个LinearLayout
     */
    public synchronized void dismissOrShowOne(final View v, final View parent, final boolean visible) {
        ViewExpandAnimation animation = new ViewExpandAnimation(v);
        animation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (visible) {
                    parent.setBackgroundResource(R.drawable.tips_item_bg1_selector);
                }
            }
        });
        v.startAnimation(animation);
    }

    @Override
    public void onClick(View v) {
        // Title, header and delete clicks arrive here; item rows have their own listeners.
        switch (v.getId()) {
            case R.id.title_left:
                createClosePopup();
                break;
            case R.id.other_or_self:
                // Header taps are ignored while ModUtils.isFastDoubleClick(400) reports a quick
                // repeat, so a second tap cannot start a new animation over the running one.
                if (!ModUtils.isFastDoubleClick(400)) {
                    boolean collapse = true;
                    // The arrow's tag records the expanded state: non-null means expanded.
                    // Collapsing clears it and passes true, so the background is reset at the end.
                    // Expanding sets tag 1, switches the header background at once and passes
                    // false.
                    if (deployImg.getTag() != null) {
                        deployImg.setImageResource(R.drawable.icon_deploy_down);
                        deployImg.setTag(null);
                    } else {
                        deployImg.setImageResource(R.drawable.icon_deploy_up);
                        deployImg.setTag(1);
                        otherOrSelfLayout.setBackgroundResource(R.drawable.tips_item_bg1_up_selector);
                        collapse = false;
                    }
                    dismissOrShowOne(otherListView, otherOrSelfLayout, collapse);
                }
                break;
            case R.id.delete:
                // Deletion is confirmed through a bottom popup. On confirm, loading is shown and
                // LocalMatchModel.deleteDataClaim is called, with its result delivered to delete.
                popwindowUtils.initBottomPopupWindow(getString(R.string.local_match_delete_notify), getString(R.string.button_delete), getResources().getColor(R.color.popup_window_delete_btn_color), getString(R.string.button_cancel), new PopwindowUtils.HandlerListener() {
                    @Override
                    public void confirm() {
                        showLoading();
                        StatisticsManager.statistics(app, 31400, timelinePosition > 0 ? 31411 : 31406, 1, "");
                        model.deleteDataClaim(dataClaimEntitiy, timelinePosition, timeLineEntity.getId(), timeLineEntity.getType());
                    }
                });
                break;
            default:
                break;
        }
    }

    /**
     * Holds the child views of one role row, filled by createViewHolder.
     */
    static class ViewHolder { //角色列表项
        private RelativeLayout itemLayout;
        private SimpleDraweeView leftImg;
        private TextView roleName;
        private TextView lastWeight;
        private TextView rightNotify;
        private View topDivideLine;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 1010 from the started screen also closes this one; any other result
        // leaves it open.
        if (1010 == resultCode) {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        createClosePopup();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The model's data is cleared and both references dropped, so no later model callback
        // reaches this destroyed screen's fields through them.
        model.clearData();
        model = null;
        uploadMatchDataController = null;
    }

    @Override
    public void update(DataClaimState dataClaimState) {
        long roleId = dataClaimState.getRoleId();
        if (roleId == app.getRole_id()) {
            if (dataClaimState.getTimeLineContent() != null) {
                if (dataClaimState.getPosition() >0) {
                    RefreshTips mRefreshTips = new RefreshTips();
                    mRefreshTips.setPosition(dataClaimState.getPosition());
                    mRefreshTips.setTimeLineContent(dataClaimState.getTimeLineContent().getContent());
                    mRefreshTips.setLocal_id(dataClaimState.getTimeLineContent().getLocal_id());
                    DynamicDataChange.getInstance().notifyDataChange(mRefreshTips);
                } else {
                    WeightingNewWegihtEntity weightEntity = new WeightingNewWegihtEntity();
                    weightEntity.setFromWeigh(true);
                    weightEntity.setTimeLineEntity(dataClaimState.getTimeLineContent());
                    weightEntity.setNewBody(OperationDB_BodyIndex.selectBodyindexByLocalId(this,roleId,dataClaimState.getTimeLineContent().getLocal_id(),0));
                    DynamicDataChange.getInstance().notifyDataChange(weightEntity);
                }
            }

        } else {
            if (dataClaimState.getPosition() > 0) {
                DeleteEntity deleteEntity = new DeleteEntity();
                deleteEntity.setPosition(dataClaimState.getPosition());
                DynamicDataChange.getInstance().notifyDataChange(deleteEntity);
            }

            if (dataClaimState.getLocalMatchTimeLineEntity() != null) {
                goWeightingDetail(dataClaimState.getLocalMatchTimeLineEntity());
            }
        }
        finish();
    }

    /**
     * Opens either the first-day or the later-day weight detail screen for the timeline's body
     * record. Nothing starts when the record is missing or the content is not valid JSON.
     */
    public void goWeightingDetail(TimeLineEntity timeLineEntity) {
        RoleEntity mCurrentRole = OperationDB_Role.selectRoleDB(this, timeLineEntity.getRole_id());
        Intent mIntent=null;
        JSONObject jobject;
        try {
            // A JSONException here skips everything below and is only printed.
            jobject = new JSONObject(timeLineEntity.getContent());
            BodyIndexEntity selfWeightEntity = OperationDB_BodyIndex.getBodyIndexByID(this, timeLineEntity.getLocal_id());
            if (selfWeightEntity != null) {
                // When the role's data download is flagged complete in shared preferences, the
                // first-day decision rests only on the day of the role's first server body index.
                if ((Boolean) SharedPreferenceUtils.getValue(this, "is_download_complete", timeLineEntity.getRole_id() + "", Boolean.class)) {
                    // First-day means the measurement time falls within the start and end bounds
                    // returned for the day of the role's first server body index. Any time outside
                    // that day opens the later-day screen.
                    if (selfWeightEntity.getTime() >= DateUtils.getDayStartTimeAndEndTimeByTimestamp(OperationDB_BodyIndex.queryFirstBodyIndexServerTimeNormal
                            (this, timeLineEntity.getRole_id()))[0] && selfWeightEntity
                            .getTime() <= DateUtils.getDayStartTimeAndEndTimeByTimestamp
                            (OperationDB_BodyIndex.queryFirstBodyIndexServerTimeNormal(this,
                                    timeLineEntity.getRole_id()))[1]) {
                        mIntent=new Intent(this, WeightClaimFirstDetails.class);
                    } else {
                        mIntent=new Intent(this, WeightClaimNoFirstDetails.class);
                    }
                } else {
                    // Without a completed download, an is_first_day value of 1 in the timeline
                    // JSON decides first-day directly. Otherwise the same day-bounds test is used.
                    if (jobject.has("is_first_day")&& jobject.getInt("is_first_day") == 1) {
                        mIntent=new Intent(this, WeightClaimFirstDetails.class);
                    } else {
                        if (selfWeightEntity.getTime() >= DateUtils
                                .getDayStartTimeAndEndTimeByTimestamp
                                        (OperationDB_BodyIndex.queryFirstBodyIndexServerTimeNormal(this, timeLineEntity.getRole_id()))[0] && selfWeightEntity
                                .getTime() <= DateUtils.getDayStartTimeAndEndTimeByTimestamp
                                (OperationDB_BodyIndex.queryFirstBodyIndexServerTimeNormal(this, timeLineEntity.getRole_id()))[1]) {
                            mIntent=new Intent(this, WeightClaimFirstDetails.class);
                        } else {
                            mIntent=new Intent(this, WeightClaimNoFirstDetails.class);
                        }
                    }
                }
                // Both detail screens receive the same extras, including this screen's timeline
                // position and the record's local and server ids.
                mIntent.putExtra("bodyIndexEntity", selfWeightEntity);
                mIntent.putExtra("curentRole", mCurrentRole);
                mIntent.putExtra("position", timelinePosition);
                mIntent.putExtra("bid", selfWeightEntity.getId());
                mIntent.putExtra("type", timeLineEntity.getType());
                mIntent.putExtra("server_id", selfWeightEntity.getId_in_server());
                mIntent.putExtra("timLine_id",timeLineEntity.getId());
                startActivity(mIntent);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void delete(DataClaimState dataClaimState) {
        dissMissLoading();
        if (dataClaimState.getPosition() > 0) {
            DeleteEntity deleteEntity = new DeleteEntity();
            deleteEntity.setPosition(dataClaimState.getPosition());
            DynamicDataChange.getInstance().notifyDataChange(deleteEntity);
        }
        finish();
    }

    /**
     * In timeline mode the screen simply closes. In weigh-in mode the user confirms leaving
     * unhandled; the measurement is then broadcast as a new weight for the timeline, uploaded
     * through the controller with code 106 when no positive claim id exists, and the screen
     * finishes.
     */
    private void createClosePopup() {
        if (timelinePosition > 0) {
            finish();
        } else {
            popwindowUtils.initBottomPopupWindow(getString(R.string.local_match_close_notify), getString(R.string.local_match_close_no_handle), getResources().getColor(R.color.title_background_color), getString(R.string.button_cancel), new PopwindowUtils.HandlerListener() {
                @Override
                public void confirm() {
                    StatisticsManager.statistics(app, 31400, 31401, 1, "");
                    WeightingNewWegihtEntity weightEntity = new WeightingNewWegihtEntity();
                    weightEntity.setFromWeigh(true);
                    weightEntity.setTimeLineEntity(timeLineEntity);
                    DynamicDataChange.getInstance().notifyDataChange(weightEntity);
                    if (TextUtils.isEmpty(dataClaimEntitiy.getClaim_id())
                            || Integer.valueOf(dataClaimEntitiy.getClaim_id()) <= 0) {
                        uploadMatchDataController.uploadLocateMatchInfoByJava(LocalMatchHandlerActivity.this,localMatchEntity.getCurrentBody(),app.getUser_id(),106,timeLineEntity.getContent());
                    }
                    finish();
                }
            });
        }
    }
}
