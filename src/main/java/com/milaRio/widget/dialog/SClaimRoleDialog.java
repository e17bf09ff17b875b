/*
 * Shows a dialog that lets the user pick which role a weight claim record belongs to, then assigns
 * it. The role list comes from one of three sources: kid roles in the local database, all local
 * roles, or a server call. The list is shown in a RecyclerView with one radio button per row, and
 * it can end with an extra "add person" row. The dialog's own state (claim, entity, roleEntities,
 * check_list, checkPosition) is filled by createRoleListDialog and read by the adapter and by the
 * confirm path. On confirm, the claim is either updated locally through the model or assigned on
 * the server first, depending on the chosen role and the claim state.
 */
package com.milaRio.widget.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.milaRio.R;
import com.milaRio.activity.device.AddUsersAct;
import com.milaRio.app.ElneriaApplication;
import com.milaRio.commonlibrary.internet.OkHttpUtilsElneria;
import com.milaRio.commonlibrary.internet.core.RequestEntity;
import com.milaRio.commonlibrary.internet.core.ResponseEntity;
import com.milaRio.commonlibrary.log.ElneriaLog;
import com.milaRio.commonlibrary.util.DateUtils;
import com.milaRio.commonlibrary.util.ElneriaToast;
import com.milaRio.db.OperationDB;
import com.milaRio.db.OperationDB_Role;
import com.milaRio.internet.core.HttpUtils;
import com.milaRio.model.dynamic.DataClaimEntitiy;
import com.milaRio.model.dynamic.DeleteEntity;
import com.milaRio.model.dynamic.DynamicFragmentModel;
import com.milaRio.model.dynamic.TimeLineEntity;
import com.milaRio.model.login.RoleEntity;
import com.milaRio.observable.dynamic.DynamicDataChange;
import com.milaRio.statistics.StatisticsManager;
import com.milaRio.utils.AppUtil;
import com.milaRio.utils.ModUtils;
import com.milaRio.utils.NumUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.Iterator;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The Dialog superclass instance only supplies the click listener and the no-title window feature;
 * the visible UI lives in mDialog, which createRoleListDialog fills and shows.
 */
public class SClaimRoleDialog extends Dialog implements View.OnClickListener {

    private final Activity act;
    private final ElneriaApplication app;
    private final RoleEntity currentRole;
    private final LayoutInflater layoutInflater;

    public static final int TYPE_ROLE = 100;
    public static final int TYPE_ADD_ROLE = 101;
    /**
     * Progress dialog passed in by the caller and shown during assignment; it may be null, so
     * every use checks for null first.
     */
    private final Dialog loading;
    private final Dialog mDialog;
    private Button cancelbutton, confirmbutton;

    private RecyclerView idrecyclerview;
    private ImageView footerload;
    private TextView refresh, s3_null;
    /**
     * claim and entity are set by createRoleListDialog before any view setup, because init(View)
     * reads claim's time and weight, and showData and the view holders read entity's type and
     * device name.
     */
    private DataClaimEntitiy claim;
    private TimeLineEntity entity;
    private TextView roleadd;
    /**
     * Rows of the list; a trailing entry whose role id is ADD_TYPE_ROLE_ID stands for the "add
     * person" row rather than a real role.
     */
    private ArrayList<RoleEntity> roleEntities;
    /**
     * Checked state per row, kept in step with roleEntities by index so that rebinding a recycled
     * holder restores the right radio state.
     */
    private ArrayList<Boolean> check_list;
    /**
     * Index of the selected row, or -1 until the first radio button reports checked; sendToRole
     * does nothing while it is out of range.
     */
    private int checkPosition = -1;
    private TextView tvtime;
    private RoleAdapter roleAdapter;

    public static final int SHOW_LOADING = 1;
    public static final int SHOW_DATA = 2;
    public static final int SHOW_REFRESH = 3;
    public static final int SHOW_NULL = 4;
    /**
     * Role id used both when appending the add row in showData and when getItemViewType picks the
     * add-row layout.
     */
    public static final long ADD_TYPE_ROLE_ID = -1;
    /**
     * Created in showData before the adapter, because each RoleHolder registers this listener in
     * its constructor.
     */
    private roleCheckListener roleCheckListener;
    /**
     * Role chosen on confirm, preferring the database copy; the assign callback reads it after the
     * network call returns.
     */
    private RoleEntity roleEntity;

    DynamicFragmentModel model;

    /**
     * Captures the current role once at construction, so a role switch made later is not seen by
     * this dialog instance.
     */
    public SClaimRoleDialog(Activity act, Dialog loading, DynamicFragmentModel model) {
        super(act);
        this.act = act;
        this.app = AppUtil.getApp(this.act);
        this.loading = loading;
        this.model = model;
        mDialog = new Dialog(act, R.style.bookmark_dialog);
        layoutInflater = LayoutInflater.from(this.act);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.currentRole = app.getCurrentRole();
    }

    /**
     * A null claim returns before anything is shown. Otherwise the views are bound and the loading
     * state is shown, then one source fills the list. isKid selects local kid roles; dynamic types
     * 43 to 48 select all local roles; anything else goes to the server. entity must be non-null
     * whenever isKid is false, since its type is read here.
     */
    public void createRoleListDialog(boolean isKid, DataClaimEntitiy claim, TimeLineEntity entity) {
        if (claim == null) {
            return;
        }
        this.claim = claim;
        this.entity = entity;

        // claim must already be assigned at this point, because init(View) formats the title from
        // claim's time and weight.
        View layout = LayoutInflater.from(act).inflate(
                R.layout.dialog_claim_role, null);
        init(layout);
        // Fresh lists on each call, so a second call on the same instance does not mix in rows
        // from an earlier list.
        roleEntities = new ArrayList<>();
        check_list = new ArrayList<>();
        showState(SHOW_LOADING);
        if (isKid) {
            initKid();
        } else if (entity.getType() >= 43 && entity.getType() <=48) {
            initLocal();
        } else {
            initAdult(claim);
        }

        mDialog.setContentView(layout);
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.show();
    }

    //大人
    private void initAdult(DataClaimEntitiy entitiy) {
        RequestEntity loadParams = new RequestEntity(HttpUtils.GETASSIGNROLES, RequestEntity.appver);
        RoleEntity mMainBean = AppUtil.getApp(act).getCurrentRole();
        loadParams.addParam("userId", mMainBean.getUser_id());
        loadParams.addParam("roleId", mMainBean.getRole_id());
        loadParams.addParam("claimId", entitiy.getClaim_id());

        OkHttpUtilsElneria.OkGetString(act, loadParams, new StringCallback() {

            @Override
            public void onError(Call call, Exception e, int id) {
                if (call != null) {
                    ElneriaLog.i("lite", call.toString());
                }
                if (e != null) {
                    ElneriaLog.i("lite", e.toString());
                }
                showState(SHOW_REFRESH);
            }

            @Override
            public void onResponse(String response, int id) {
                ElneriaLog.i("lite", response);
                ElneriaLog.i("http", response);
                try {
                    JSONObject json = new JSONObject(response);
                    ResponseEntity responseEntity = new ResponseEntity(json);
                    if ("200".equals(responseEntity.getResultCode())) {
                        JSONObject resp = responseEntity.getResp();
                        long userId = resp.getLong("userId");
                        long roleId = resp.getLong("roleId");
                        // If the reply has neither array, or parsing throws, nothing else happens
                        // and the dialog stays in the loading state.
                        if (resp.has("assignLocalRoles")) {
                            JSONArray assignLocalRoles = resp.getJSONArray("assignLocalRoles");
                            JSONArray assignOtherRoles = resp.getJSONArray("assignOtherRoles");
                            init(userId, roleId, assignLocalRoles, assignOtherRoles);
                        } else if (resp.has("assignRoles")) {
                            JSONArray assignRoles = resp.getJSONArray("assignRoles");
                            init(userId, roleId, assignRoles);
                        }
                    } else {
                        ElneriaToast.showBlackToast(act, responseEntity.getMessage());
                        showState(SHOW_REFRESH);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    //设备归属人员
    private void init(long userId, long roleId, JSONArray assignLocalRoles, JSONArray assignOtherRoles) {
        roleEntities = new ArrayList<>();
        try {
            for (int j = 0; j < assignLocalRoles.length(); j++) {
                JSONObject role = assignLocalRoles.getJSONObject(j);
                long role_id = role.getLong("roleId");
                long user_id = role.getLong("userId");
                String name = role.getString("roleName");
                String roleImg = role.getString("roleImg");
                int sex = role.getInt("sex");
                RoleEntity roleEntity = new RoleEntity();
                roleEntity.setRole_id(role_id);
                roleEntity.setUser_id(user_id);
                roleEntity.setName(name);
                roleEntity.setHead_portrait_url(roleImg);
                roleEntity.setSex(sex);
                roleEntities.add(roleEntity);
            }
            for (int j = 0; j < assignOtherRoles.length(); j++) {
                JSONObject role = assignOtherRoles.getJSONObject(j);
                long role_id = role.getLong("roleId");
                long user_id = role.getLong("userId");
                String name = role.getString("roleName");
                String roleImg = role.getString("roleImg");
                int sex = role.getInt("sex");
                RoleEntity roleEntity = new RoleEntity();
                roleEntity.setRole_id(role_id);
                roleEntity.setUser_id(user_id);
                roleEntity.setName(name);
                roleEntity.setHead_portrait_url(roleImg);
                roleEntity.setSex(sex);
                // For example, with two local and three other roles, only list index 2 gets the
                // flag.
                if (j == 0) roleEntity.isRemoteRole = true;
                roleEntities.add(roleEntity);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        showData();
    }

    //主帐号有关的
    private void init(long userId, long roleId, JSONArray assginRoles) {

        roleEntities = new ArrayList<>();
        try {
            for (int j = 0; j < assginRoles.length(); j++) {
                JSONObject role = assginRoles.getJSONObject(j);
                long role_id = role.getLong("roleId");
                long user_id = role.getLong("userId");
                String name = role.getString("roleName");
                String roleImg = role.getString("roleImg");
                int sex = role.getInt("sex");

                RoleEntity roleEntity = new RoleEntity();
                roleEntity.setRole_id(role_id);
                roleEntity.setUser_id(user_id);
                roleEntity.setName(name);
                roleEntity.setHead_portrait_url(roleImg);
                roleEntity.setSex(sex);
                roleEntities.add(roleEntity);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        for (int i = 0; i < roleEntities.size(); i++) {
            RoleEntity roleEntity = roleEntities.get(i);
            if (currentRole.getUser_id() != roleEntity.getUser_id()) {
                roleEntity.isRemoteRole = true;
                break;
            }
        }
        showData();
    }

    /**
     * Loads the current user's kid roles from the local database and removes those for which
     * isBaby is true, through the iterator so that removal while looping is allowed.
     */
    private void initKid() {
        //查询本地角色所有小孩
        roleEntities = OperationDB_Role.selectAllKidRoleByUserId(act, currentRole.getUser_id());
        if (roleEntities != null && roleEntities.size() > 0) {
            for (Iterator<RoleEntity> iterator = roleEntities.iterator(); iterator.hasNext(); ) {
                RoleEntity next = iterator.next();
                if (next.isBaby()) iterator.remove();
            }
        }
        showData();
    }

    /**
     * Loads every local role of the current user, with no filtering.
     */
    private void initLocal() {
        //查询本地所有角色
        roleEntities = OperationDB_Role.selectAllRoleByUserId(act, currentRole.getUser_id());
        showData();
    }

    /**
     * Switches to the data state, appends the add row for certain dynamic types, and then either
     * shows the empty state or builds the adapter. An empty source list for types 23, 29, 36, 37
     * or 43 to 48 still yields one row, the add row, so the empty state appears only for other
     * types.
     */
    private void showData() {
        showState(SHOW_DATA);
        int type = entity.getType();
        // 这些动态类型在列表末尾追加"添加人员"条目
        if (type == 36 || type == 37) {
            RoleEntity roleEntity = new RoleEntity();
            roleEntity.setRole_id(-1);
            roleEntities.add(roleEntity);
        } else if (type == 23 || type == 29 || (type >= 43 && type <= 48)) {
            RoleEntity roleEntity = new RoleEntity();
            roleEntity.setRole_id(-1);
            roleEntities.add(roleEntity);
        }

        // initCheck runs before the adapter is set so that check_list has an entry for every row
        // that will be bound.
        if (roleEntities.size() == 0) {
            showState(SHOW_NULL);
        } else {
            initCheck();
            roleCheckListener = new roleCheckListener();
            LinearLayoutManager manager = new LinearLayoutManager(act);
            idrecyclerview.setLayoutManager(manager);
            roleAdapter = new RoleAdapter();
            idrecyclerview.setAdapter(roleAdapter);
        }
    }

    /**
     * Marks only row 0 as checked, so the first role is preselected. For three rows, check_list
     * becomes true, false, false.
     */
    private void initCheck() {
        for (int i = 0; i < roleEntities.size(); i++) {
            if (i == 0) {
                check_list.add(true);
            } else {
                check_list.add(false);
            }
        }
    }


    /**
     * Binds the dialog's views and sets the title from the claim's date and its weight, converted
     * with the app's current user and role ids.
     */
    private void init(View view) {
        confirmbutton = (Button) view.findViewById(R.id.confirm_button);
        cancelbutton = (Button) view.findViewById(R.id.cancel_button);
        idrecyclerview = (RecyclerView) view.findViewById(R.id.id_recyclerview);
        footerload = (ImageView) view.findViewById(R.id.footer_load);
        roleadd = (TextView) view.findViewById(R.id.role_add);
        tvtime = (TextView) view.findViewById(R.id.tv_time);
        s3_null = (TextView) view.findViewById(R.id.s3_null);
        refresh = (TextView) view.findViewById(R.id.refresh);
        String localDate;
        long timestamp = claim.getTime();
        localDate = DateUtils.getDate(act, timestamp);
        tvtime.setText(act.getString(R.string.s3_timetitle, localDate,
                NumUtils.changeWeightUnitFloat(act, claim.getWeight(), app.getUserId_2(), app.getRole_id()) + ""));
        confirmbutton.setOnClickListener(this);
        cancelbutton.setOnClickListener(this);
        refresh.setOnClickListener(this);
        roleadd.setOnClickListener(this);
    }

    /**
     * Shows exactly one of the list, the retry text, the empty text and the loading image, and
     * hides the other three.
     */
    private void showState(int type) {
        switch (type) {
            case SHOW_LOADING:
                idrecyclerview.setVisibility(View.GONE);
                refresh.setVisibility(View.GONE);
                s3_null.setVisibility(View.GONE);
                footerload.setVisibility(View.VISIBLE);
                break;
            case SHOW_DATA:
                idrecyclerview.setVisibility(View.VISIBLE);
                refresh.setVisibility(View.GONE);
                s3_null.setVisibility(View.GONE);
                footerload.setVisibility(View.GONE);
                break;
            case SHOW_REFRESH:
                idrecyclerview.setVisibility(View.GONE);
                refresh.setVisibility(View.VISIBLE);
                s3_null.setVisibility(View.GONE);
                footerload.setVisibility(View.GONE);
                break;
            case SHOW_NULL:
                idrecyclerview.setVisibility(View.GONE);
                refresh.setVisibility(View.GONE);
                s3_null.setVisibility(View.VISIBLE);
                footerload.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * The add row's ll_add_role view routes here too, because AddRoleHolder registers this dialog
     * as its click listener.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.confirm_button:
                sendToRole();
                StatisticsManager.statistics(app, 30100, 30187, 1, "");
                break;
            case R.id.cancel_button:
                mDialog.dismiss();
                StatisticsManager.statistics(app, 30100, 30186, 1, "");
                break;
            case R.id.role_add:
            case R.id.ll_add_role://添加人员
                addRole();
                break;
            // The refresh view is only made visible by the server path, so a retry always
            // refetches from the server.
            case R.id.refresh:
                initAdult(claim);
                break;
            default:
                break;
        }
    }

    /**
     * Users for whom getCurrentUserHasLatin is false only get a toast. Otherwise AddUsersAct opens
     * with the timeline item's id, position, local id and type, using request code 0 so that the
     * activity receives the result. The picker is then closed.
     */
    private void addRole() {
        if (app.getCurrentUserHasLatin() == false) {
            ElneriaToast.showBlackToast(act, act.getString(R.string.add_dontadd));
            return;
        }
        Intent intent = new Intent(act, AddUsersAct.class);
        intent.putExtra("timeLine_id", entity.getId());
        intent.putExtra("position", entity.getPosition());
        intent.putExtra("local_id", entity.getLocal_id());
        intent.putExtra("dynType", entity.getType());
        intent.putExtra("isfroms3", true);
        act.startActivityForResult(intent, 0);
        act.overridePendingTransition(R.anim.dialog_enter, R.anim.activity_up);

        if (mDialog != null) {
            mDialog.dismiss();
        }
    }

    //分配
    private void sendToRole() {
        if (idrecyclerview.getVisibility() != View.VISIBLE) {
            return;
        }
        if (checkPosition < 0 || checkPosition >= roleEntities.size()) {
            return;
        }
        RoleEntity main = AppUtil.getApp(act).getMainRole();
        RoleEntity roleEntity = roleEntities.get(checkPosition);
        RoleEntity roleDB = OperationDB_Role.selectRoleDB(act, roleEntity.getRole_id());
        this.roleEntity = roleDB != null ? roleDB : roleEntity;
        if (this.roleEntity.getUser_id() == main.getUser_id() && this.roleEntity.getRemote_user_id() == 0) {
            sendToLocal(this.roleEntity);
            return;
        }
        if (claim.getState() >= 100 && claim.getState() <= 105) {
            sendToLocal(this.roleEntity);
            return;
        }
        if (loading != null) {
            loading.show();
        }
        // The server receives the target role id of the selected row; the local lookup above only
        // decides which path runs.
        RequestEntity loadParams = new RequestEntity(HttpUtils.ASSIGN, RequestEntity.appver);
        RoleEntity mMainBean = AppUtil.getApp(act).getCurrentRole();

        loadParams.addParam("userId", mMainBean.getUser_id());
        loadParams.addParam("roleId", mMainBean.getRole_id());
        loadParams.addParam("claimId", claim.getClaim_id());
        loadParams.addParam("targetRoleId", roleEntities.get(checkPosition).getRole_id());
        OkHttpUtilsElneria.OkGetString(act, loadParams, new StringCallback() {

            @Override
            public void onError(Call call, Exception e, int id) {
                if (call != null) {
                    ElneriaLog.i("lite", call.toString());
                }
                if (e != null) {
                    ElneriaLog.i("lite", e.toString());
                }
                // On a network error the picker stays open, so the user can confirm again.
                ElneriaToast.showBlackToast(act, act.getString(R.string.no_network));
                if (loading != null) {
                    loading.dismiss();
                }
            }

            @Override
            public void onResponse(String response, int id) {
                ElneriaLog.i("lite", response);
                ElneriaLog.i("http", response);
                try {
                    // The loading dialog is dismissed before parsing, so a malformed reply cannot
                    // leave it showing.
                    if (loading != null) {
                        loading.dismiss();
                    }
                    JSONObject json = new JSONObject(response);
                    ResponseEntity responseEntity = new ResponseEntity(json);
                    if ("200".equals(responseEntity.getResultCode())) {
                        // For a role with no remote user id, a successful assign removes the local
                        // claim and its timeline entry. It then posts a DeleteEntity at the
                        // claim's list position so the dynamic list drops the item. A role with a
                        // remote user id instead goes through the local update path.
                        if (SClaimRoleDialog.this.roleEntity.getRemote_user_id() == 0) {
                            OperationDB.selectDataClaimUser_idAndIdAndDeleteTimeLine(act, AppUtil.getUserId(act), claim.getClaim_id(), entity.getType(), claim.getRole_id(), claim.getId());
                            OperationDB.selectDataClaimUser_idAndDelete(act, AppUtil.getUserId(act), claim.getClaim_id(), claim.getUser_id(), claim.getRole_id(), claim.getId());

                            if (mDialog != null) {
                                DeleteEntity deleteEntity = new DeleteEntity();
                                deleteEntity.setPosition(claim.getPosition());
                                DynamicDataChange.getInstance().notifyDataChange(deleteEntity);
                                mDialog.dismiss();
                            }

                        } else {
                            //远程的角色，走本地的流程
                            sendToLocal(SClaimRoleDialog.this.roleEntity);
                        }
                    } else {
                        // A non-200 reply only shows the server message; the picker stays open for
                        // another attempt.
                        ElneriaToast.showBlackToast(act, responseEntity.getMessage());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Closes the picker and shows the loading dialog, then hands the claim to the model; loading
     * is not dismissed in this method. If the chosen role is the current role, the claim is passed
     * on unchanged. Otherwise its role id, assigned name and toOtherRole flag are set first.
     */
    private void sendToLocal(RoleEntity roleEntity) {
        if (mDialog != null) {
            mDialog.dismiss();
        }
        if (loading != null) {
            loading.show();
        }
        ElneriaLog.i("lite", "本地使用者");
        RoleEntity mMainBean = AppUtil.getApp(act).getCurrentRole();

        if (roleEntity.getRole_id() == mMainBean.getRole_id()) {
            model.updateDataClaim(claim, entity.getPosition(), entity.getId(), entity.getType());
        } else {
            //分配给其他人，然后话修改本地的，是要改掉本地的
            claim.setRole_id(roleEntity.getRole_id());
            // The assigned name uses the remark name for a role with a remote user id and the
            // plain name otherwise, the same rule the list rows use.
            claim.setAssign_role_name(roleEntity.getRemote_user_id() == 0 ? roleEntity.getName() : roleEntity.getRemark_name());
            claim.setToOtherRole(true);
            model.updateDataClaim(claim, entity.getPosition(), entity.getId(), entity.getType());
        }
    }

    /**
     * Adapter over roleEntities and check_list. It reads both lists directly, so they must not be
     * replaced while the adapter is attached.
     */
    class RoleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Unknown view types fall back to the add-row layout.
            switch (viewType) {
                case TYPE_ROLE:
                    return new RoleHolder(layoutInflater.inflate(R.layout.listitem_claim_role, parent, false));
                case TYPE_ADD_ROLE:
                    return new AddRoleHolder(layoutInflater.inflate(R.layout.listitem_claim_addrole, parent, false));
                default:
                    return new AddRoleHolder(layoutInflater.inflate(R.layout.listitem_claim_addrole, parent, false));
            }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

            if (holder instanceof RoleHolder) {
                RoleHolder roleHolder = (RoleHolder) holder;
                RoleEntity roleEntity = roleEntities.get(position);
                String name = "";
                // A role with a remote user id shows its remark name, and any other role shows its
                // own name. The current role gets a suffix string appended.
                if (roleEntity.getRemote_user_id() > 0) { //是一个远程的角色
                    name = roleEntity.getRemark_name();
                } else {
                    name = roleEntity.getName();
                }

                if (currentRole != null && currentRole.getRole_id() == roleEntity.getRole_id()) {
                    name += app.getString(R.string.nolatin_me);
                }
                String headImageUrl = roleEntity.getHead_portrait_url();
                int sex = roleEntity.getSex();
                roleHolder.refresh(name, headImageUrl, sex, roleEntity.isRemoteRole, position);
            } else if (holder instanceof AddRoleHolder) {
                AddRoleHolder addRoleHolder = (AddRoleHolder) holder;
                addRoleHolder.refresh();
            }

        }

        @Override
        public int getItemCount() {
            return roleEntities.size();
        }

        @Override
        public int getItemViewType(int position) {
            RoleEntity roleEntity = roleEntities.get(position);
            long role_id = roleEntity.getRole_id();
            //角色id为-1  代表是添加人员条目
            int type;
            if (role_id == ADD_TYPE_ROLE_ID) {
                type = TYPE_ADD_ROLE;
            } else {
                type = TYPE_ROLE;
            }
            return type;
        }
    }

    /**
     * Row holding only the add-person target; it has no radio button, so it can never change
     * checkPosition.
     */
    class AddRoleHolder extends RecyclerView.ViewHolder {
        private View viewById;

        public AddRoleHolder(View view) {
            super(view);
            viewById = view.findViewById(R.id.ll_add_role);
            viewById.setOnClickListener(SClaimRoleDialog.this);
        }

        public void refresh() {
        }
    }

    /**
     * Row with a name, an avatar, a radio button and an optional header above it.
     */
    class RoleHolder extends RecyclerView.ViewHolder {
        private static final int SHOW_HEAD_MINE = 0;
        private static final int SHOW_HEAD_OTHER = 1;
        private static final int SHOW_HEAD_NONE = 2;
        private TextView tv_name;
        private SimpleDraweeView tophead;
        private RadioButton cbrole;
        private View head_other;
        private View head_mine;
        private TextView head_title;

        public RoleHolder(View view) {
            super(view);
            tv_name = (TextView) view.findViewById(R.id.name);
            head_other = view.findViewById(R.id.head);
            head_title = (TextView) view.findViewById(R.id.head_title);
            head_mine = view.findViewById(R.id.head_mine);
            tophead = (SimpleDraweeView) view.findViewById(R.id.tophead);
            cbrole = (RadioButton) view.findViewById(R.id.cb_role);
            cbrole.setOnCheckedChangeListener(roleCheckListener);
            ModUtils.setTypeface(act, tv_name, "Medium.otf");
        }

        /**
         * The tag must be set before setChecked, because setChecked can fire roleCheckListener and
         * the listener reads the tag to know which row changed.
         */
        public void refresh(String name, String headImageUrl, int sex, boolean isRemoteRole, int position) {
            cbrole.setTag(position);
            tv_name.setText(name);
            // Row 0 always gets the "mine" header. A row flagged isRemoteRole gets the "other"
            // header, which names the entity's device. All other rows have no header, so the
            // groups read as one block each.
            if (position == 0) {
                //自己的头像 只是显示一个  并没有其他任何事件 算是一个头
                showHead(SHOW_HEAD_MINE);
            } else if (isRemoteRole) {
                //大人分享 分享人的头像
                showHead(SHOW_HEAD_OTHER);
            } else {
                //自己家的孩子 和 不分享人的大人
                //不需要头像显示的 list 一个
                showHead(SHOW_HEAD_NONE);
            }
            ModUtils.initHeadImage(app, tophead, headImageUrl, sex);
            // The stored check state is restored on every bind, since holders are recycled between
            // rows.
            Boolean checked = check_list.get(position);
            cbrole.setChecked(checked);
        }

        private void showHead(int state) {
            switch (state) {
                case SHOW_HEAD_MINE:
                    head_mine.setVisibility(View.VISIBLE);
                    head_other.setVisibility(View.GONE);
                    break;
                case SHOW_HEAD_OTHER:
                    head_title.setText(act.getResources().getString(R.string.listitem_claim_role_head_title, entity.getDeviceName()));
                    head_other.setVisibility(View.VISIBLE);
                    head_mine.setVisibility(View.GONE);
                    break;
                case SHOW_HEAD_NONE:
                    head_other.setVisibility(View.GONE);
                    head_mine.setVisibility(View.GONE);
                    break;
            }

        }

        /**
         * Clears the radio button of a row that lost the selection; the listener ignores this
         * unchecked event.
         */
        public void setfalse() {
            cbrole.setChecked(false);
        }
    }

    /**
     * Keeps a single selection across rows. The first checked event sets checkPosition to 0
     * without reading the tag, because that event comes from row 0 being bound with its
     * preselected state. Later checked events from another row clear the old row in check_list and
     * on screen, then record the new index. Unchecked events are ignored.
     */
    class roleCheckListener implements CompoundButton.OnCheckedChangeListener {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (checkPosition == -1) {
                if (isChecked) {
                    checkPosition = 0;
                }
            } else {
                if (isChecked) {
                    int position = (int) buttonView.getTag();
                    if (position != checkPosition) {
                        // 取消之前选中的条目
                        check_list.set(checkPosition, false);
                        // The old row may be scrolled off screen and have no holder; in that case
                        // notifyItemChanged rebinds it later from check_list, which already holds
                        // false.
                        RoleHolder remotelockViewById = (RoleHolder) idrecyclerview.findViewHolderForAdapterPosition(checkPosition);
                        if (remotelockViewById != null) {
                            remotelockViewById.setfalse();
                        } else {
                            roleAdapter.notifyItemChanged(checkPosition);
                        }
                        checkPosition = Integer.valueOf(position);
                        check_list.set(checkPosition, true);
                        StatisticsManager.statistics(app, 30100, 30188, 1, "");
                    }
                }
            }
        }
    }
}
