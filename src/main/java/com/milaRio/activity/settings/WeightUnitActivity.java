/*
 * Lets the user pick the weight unit for the current role and save it to the server. onCreate
 * reads the user, the role and the initial selection, creates a SettingsController bound to
 * mHandler, builds the views and draws the selection. Row taps change only the local selection.
 * Save sends it through the controller, whose replies arrive as messages on mHandler. On success
 * the handler stores the unit locally, clears cached weight files, broadcasts a ChangeRoleEntity
 * and closes the screen.
 */
package com.milaRio.activity.settings;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.milaRio.R;
import com.milaRio.activity.base.ElneriaActivity;
import com.milaRio.app.ElneriaApplication;
import com.milaRio.commonlibrary.util.ElneriaToast;
import com.milaRio.controller.BaseController;
import com.milaRio.controller.SettingsController;
import com.milaRio.db.OperationDB_Role;
import com.milaRio.db.OperationDB_User;
import com.milaRio.model.dynamic.ChangeRoleEntity;
import com.milaRio.model.login.RoleEntity;
import com.milaRio.model.login.UserEntity;
import com.milaRio.observable.dynamic.DynamicDataChange;
import com.milaRio.statistics.StatisticsManager;
import com.milaRio.utils.AppUtil;
import com.milaRio.utils.ModUtils;
import com.milaRio.utils.NumUtils;
import com.milaRio.utils.ElneriaFileUtils;
import com.milaRio.utils.SharedPreferenceUtils;
import com.milaRio.utils.VipUtils;

import java.util.List;

public class WeightUnitActivity extends ElneriaActivity implements View.OnClickListener {

    private TextView titleText,weightGongjinText,weightJinText, weightUnitTv;
    private TextView backImageView;
    private RelativeLayout weightJinLayout, weightGongjinLayout,weightLbLayout;
    private TextView titleRightText;
    private UserEntity userEntity;
    private RoleEntity roleEntity;
    private ElneriaApplication app;
    private BaseController controller;
    /**
     * Defaults to 0 when the intent carries no "select" extra.
     */
    private int select;//0公斤，1磅，3斤
    private ImageView lbImgv;
    private View kgLine;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.weight_unit_activity);
        app = (ElneriaApplication) getApplication();
        // Must precede initViews, which reads roleEntity and userEntity to decide which rows to
        // show.
        initData();
        initController();
        setTitle();
        initViews();
        initEvents();
        refreshSelectorState(select);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left:
                finish();
                break;
            case R.id.title_right:
                // The handler dismisses this loading indicator for every reply message, including
                // unknown codes.
                showLoading();
                ((SettingsController) controller).uploadWeightUnit(userEntity.getUser_id(), roleEntity.getRole_id(),
                        roleEntity.getVirtual(), select);
                break;
            case R.id.weight_gongjin_layout:
                // Baby and adult roles log different statistics events for the same row.
                if (roleEntity.isBaby()) {
                    StatisticsManager.statistics((ElneriaApplication) getApplication(), 150000, 150050, 1, "");
                } else {
                    StatisticsManager.statistics((ElneriaApplication) getApplication(), 150000, 150052, 1, "");
                }
                // Changes only the in-memory selection; nothing is stored until the save button
                // succeeds.
                select = 0;
                refreshSelectorState(select);
                break;

            case R.id.weight_jin_layout:
                if (roleEntity.isBaby()) {
                    StatisticsManager.statistics((ElneriaApplication) getApplication(), 150000, 150049, 1, "");
                } else {
                    StatisticsManager.statistics((ElneriaApplication) getApplication(), 150000, 150051, 1, "");
                }
                select = 3;
                refreshSelectorState(select);
                break;
            // Unlike the other two rows, the pound row logs no statistics event.
            case R.id.weight_lb_layout:
                select = 1;
                refreshSelectorState(select);
                break;
            default:
                break;
        }
    }

    /**
     * Created as a field during activity construction, so it is bound to the main thread's looper
     * and handleMessage may touch views.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            dissMissLoading();
            switch (msg.what) {
                // Success reply: persists the selected unit locally and notifies listeners.
                case 0x1016:
                    // A baby role stores the unit on the role record. Other roles store it on the
                    // user record and also delete each adult role's big-tag cache file.
                    if (roleEntity.isBaby()){
                        roleEntity.setBabyWeightUnit(select);
                        OperationDB_Role.updateRoleWeightUnit(WeightUnitActivity.this, "babyWeightUnit", String.valueOf(roleEntity.getRole_id()), select);
                    }else {
                        OperationDB_User.updateUserWeightUnit(WeightUnitActivity.this, "weightUnit", String.valueOf(userEntity.getUser_id()), select);
                        userEntity.setWeightUnit(select);
                        clearCacheBitTag(WeightUnitActivity.this);
                    }
                    //删除曲线图缓存
                    SharedPreferenceUtils.clearLocalWeightDetailCacheFiles(WeightUnitActivity.this);
                    // Clears the shared static unit so the old value does not linger there.
                    NumUtils.WEIGHTUNIT=null;
                    //通知角色数据变化，刷新界面

                    ChangeRoleEntity changeRoleEntity = new ChangeRoleEntity();
                    changeRoleEntity.setRole(roleEntity);
                    DynamicDataChange.getInstance().notifyDataChange(changeRoleEntity);
                    // The screen closes only on success; the error replies below leave it open for
                    // another try.
                    WeightUnitActivity.this.finish();
                    break;

                case 0x100b:
                case 0x100c:
                    // These replies carry their message text in msg.obj, which must be non-null
                    // for toString.
                    ElneriaToast.showBlackToast(WeightUnitActivity.this, msg.obj.toString());
                    break;
                // Default and these two codes do nothing beyond the loading dismissal above.
                default:
                case 0x1005:
                case 0x100a:

                    break;
            }
        }

        ;

        // Looks up all roles of the logged-in user in the local database and removes one cache
        // file per non-baby role.
        private void clearCacheBitTag(Context context) {
            List<RoleEntity> roleEntitys = OperationDB_Role.selectAllRoleByUserId(context, AppUtil.getApp(context).getUser_id());
            for (RoleEntity role: roleEntitys){
                if (role.isBaby()){
                    continue;
                }
                // A role with id 7 gives "<filesDir>/7last_bodyinex_bigtags.text".
                String cachePath = context.getFilesDir().getPath() + "/" + role.getRole_id() + "last_bodyinex_bigtags.text";
                ElneriaFileUtils.deleteFileByPath(cachePath);
            }
        }
    };


    @SuppressLint("ResourceAsColor")
    private void refreshSelectorState(int select) {
        // Kg and jin show an arrow drawable on their text, while pound shows a separate image.
        // Each case clears the other two markers, and an unknown value changes nothing.
        switch (select) {
            case 3:
                weightJinText.setCompoundDrawablesWithIntrinsicBounds(0, 0,R.drawable.right_arrow_blue, 0);
                weightGongjinText.setCompoundDrawablesWithIntrinsicBounds(0, 0,0, 0);
                lbImgv.setVisibility(View.GONE);
                break;
            case 0:
                weightGongjinText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.right_arrow_blue,0);
                weightJinText.setCompoundDrawablesWithIntrinsicBounds(0, 0,0,0);
                lbImgv.setVisibility(View.GONE);
                break;
            case 1:
                lbImgv.setVisibility(View.VISIBLE);
                weightGongjinText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                weightJinText.setCompoundDrawablesWithIntrinsicBounds(0, 0,0,0);
                break;
            default:
                break;
        }
    }

    @Override
    protected void initViews() {
        weightJinLayout = (RelativeLayout) findViewById(R.id.weight_jin_layout);
        weightGongjinLayout = (RelativeLayout) findViewById(R.id.weight_gongjin_layout);
        weightJinText =  findViewById(R.id.weight_jin_text);
        weightGongjinText =  findViewById(R.id.weight_gongjin_text);
        weightUnitTv = (TextView)findViewById(R.id.weight_unit_tv);
        weightLbLayout = (RelativeLayout)findViewById(R.id.weight_lb_layout);
        kgLine = findViewById(R.id.kg_line);
        lbImgv = findViewById(R.id.lb_img);

        // Baby roles never see the pound row and get their own description text.
        if (roleEntity.isBaby()){
            weightLbLayout.setVisibility(View.GONE);
            weightUnitTv.setText(getString(R.string.baby_unit_describe));
        }
        else{
            weightUnitTv.setText(getString(R.string.baby_unit_describe1));
        }
        // Non-VIP users also lose the pound row, and the kg separator's left margin is set to 0 to
        // fill the gap.
        if (!VipUtils.isVip(userEntity.getVipType())){
            weightLbLayout.setVisibility(View.GONE);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) kgLine.getLayoutParams();
            params.leftMargin = 0;
            kgLine.setLayoutParams(params);
        }

    }

    @Override
    protected void setTitle() {
        titleRightText = (TextView) findViewById(R.id.title_right);
        titleRightText.setText(getString(R.string.button_save));
        titleText = (TextView) findViewById(R.id.title_middle);
        titleText.setText(R.string.baby_unit_info);
        ModUtils.setTypeface(this, titleText, "Regular.otf");
        // The back control is a TextView styled by a background icon; its click listener is
        // attached here rather than in initEvents.
        backImageView = (TextView) findViewById(R.id.title_left);
        backImageView.setBackgroundResource(R.drawable.icon_back_black);
        backImageView.setOnClickListener(this);
	}

    @Override
    protected void initEvents() {
        titleRightText.setOnClickListener(this);
        weightJinLayout.setOnClickListener(this);
        weightGongjinLayout.setOnClickListener(this);
        weightLbLayout.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        userEntity = app.getCurrentUser();
        roleEntity = app.getCurrentRole();
        if (getIntent() != null) {
            // If the intent were null, select would keep its field default of 0.
            select = getIntent().getIntExtra("select", 0);
        }
    }

    @Override
    protected void initController() {
        controller = new SettingsController(this, mHandler);

    }
}
