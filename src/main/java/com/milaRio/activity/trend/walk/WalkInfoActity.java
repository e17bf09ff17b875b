/*
 * Shows the main role's best walking days and opens the pedometer detail screen for a tapped row.
 * onCreate builds the views and title, then, for a main role with a nonzero id, starts a
 * WalkPresenter backed by a WalkRepository. The presenter later calls showWalkInfoList, which
 * either fills the list through WAdapter or shows the no-data view. Each row carries its
 * WalkInfoEntity as its view tag, which onClick reads back, and every click is reported to a click
 * aspect through a join point built per call.
 */
package com.milaRio.activity.trend.walk;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.milaRio.R;
import com.milaRio.activity.base.ElneriaActivity;
import com.milaRio.activity.dynamic.PedometerDetails;
import com.milaRio.app.ElneriaApplication;
import com.milaRio.model.dynamic.PedometerDataEntity;
import com.milaRio.model.login.RoleEntity;
import com.milaRio.model.trend.WalkInfoEntity;
import com.milaRio.statistics.StatisticsManager;
import com.milaRio.utils.ModUtils;
import com.milaRio.utils.StatUtils;
import com.sensorsdata.analytics.android.runtime.ViewOnClickListenerAspectj;

import java.util.ArrayList;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * 历史最佳列表
 */
public class WalkInfoActity extends ElneriaActivity implements WalkContract.View, View.OnClickListener {

    /**
     * Join-point descriptor for onClick, set once by ajc$preClinit in the static initializer.
     */
    private static JoinPoint.StaticPart ajc$tjp_0 = null;
    private ElneriaApplication application;
    private ListView w_lv;
    private View w_nodata;
    private ImageView w_loading;
    /**
     * Created in onCreate and used by WAdapter to inflate rows, so rows can only be built after
     * onCreate.
     */
    private LayoutInflater layoutInflater;

    static {
        ajc$preClinit();
    }

    // 点击埋点切面所需的连接点信息
    private static void ajc$preClinit() {
        Factory factory = new Factory("WalkInfoActity.java", WalkInfoActity.class);
        ajc$tjp_0 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick", "com.milaRio.activity.trend.walk.WalkInfoActity",
                "android.view.View", "v", "", "void"), 157);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_walk_info_actity);

        layoutInflater = LayoutInflater.from(this);
        application = (ElneriaApplication) getApplication();

        initViews();
        setTitle();

        RoleEntity role = application.getMainRole();
        // Without a main role, or with role id 0, no presenter starts, so showWalkInfoList is
        // never called and the loading, list and no-data views keep their layout state.
        if (role != null && role.getRole_id() != 0) {
            new WalkPresenter(WalkInfoActity.this, new WalkRepository(WalkInfoActity.this, role.getRole_id()), WalkInfoActity.this).start();
        }
    }

    @Override
    protected void initViews() {

        w_lv = findViewById(R.id.w_lv);
        w_nodata = findViewById(R.id.w_nodata);
        w_loading = findViewById(R.id.w_loading);
        // The no-data view and the back button share this activity's onClick, which dispatches on
        // the view id.
        w_nodata.setOnClickListener(WalkInfoActity.this);

    }

    @Override
    protected void setTitle() {
        TextView v = findViewById(R.id.title_middle);
        v.setText(R.string.walk_title);

        ModUtils.setTypeface(this, v, "Regular.otf");

        v = findViewById(R.id.title_left);
        v.setBackgroundResource(R.drawable.icon_back_black);
        v.setOnClickListener(WalkInfoActity.this);
    }

    @Override
    protected void initController() {

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initEvents() {

    }

    /**
     * The presenter passes null when no entry has data; null and an empty list both hide the list
     * and show the no-data view, otherwise a new WAdapter replaces any earlier one.
     */
    @Override
    public void showWalkInfoList(ArrayList<WalkInfoEntity> result) {
        if (w_loading != null)
            w_loading.setVisibility(View.GONE);
        if (result == null || result.size() == 0) {
            if (w_lv != null)
                w_lv.setVisibility(View.GONE);
            if (w_nodata != null)
                w_nodata.setVisibility(View.VISIBLE);
        } else {
            if (w_lv != null)
                w_lv.setAdapter(new WAdapter(result));
        }
    }

    /**
     * Serves the presenter's list one row per entry, using each row's position as its id.
     */
    class WAdapter extends BaseAdapter {

        private ArrayList<WalkInfoEntity> walkInfoEntities;

        public WAdapter(ArrayList<WalkInfoEntity> walkInfoEntities) {
            this.walkInfoEntities = walkInfoEntities;
        }

        @Override
        public int getCount() {
            return walkInfoEntities.size();
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public Object getItem(int position) {
            return walkInfoEntities.get(position);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            WalkInfoEntity walkInfoEntity = walkInfoEntities.get(position);
            convertView = layoutInflater.inflate(R.layout.layout_walk_item, null);
            View rl_walk = convertView.findViewById(R.id.rl_walk);
            // The listener and the tag go on the inner rl_walk view, so onClick sees the
            // R.id.rl_walk id and can read the entity back from the tag.
            rl_walk.setOnClickListener(WalkInfoActity.this);
            rl_walk.setTag(walkInfoEntity);

            TextView tv_unit = convertView.findViewById(R.id.tv_unit);
            TextView tv_bu = convertView.findViewById(R.id.tv_bu);
            ModUtils.setTypeface(WalkInfoActity.this, tv_bu, "Medium.otf");
            ImageView text_arrow = convertView.findViewById(R.id.text_arrow);
            TextView time = convertView.findViewById(R.id.tv_w_time);
            TextView title = convertView.findViewById(R.id.tv_w_title);
            ImageView icon = convertView.findViewById(R.id.icon);

            icon.setImageResource(walkInfoEntity.icon);
            title.setText(walkInfoEntity.title);
            time.setText(walkInfoEntity.time);
            // The step field holds the displayed value for every kind of record, such as a
            // distance for the mileage row, with its unit shown beside it.
            tv_bu.setText(walkInfoEntity.step);
            tv_unit.setText(walkInfoEntity.unit);

            return convertView;
        }
    }

    /**
     * The back button closes the screen; a row tap opens PedometerDetails only when its tag is a
     * WalkInfoEntity with data, so placeholder rows do nothing, and the aspect is notified in
     * finally whichever branch runs.
     */
    @Override
    public void onClick(View v) {
        try {
            JoinPoint point = Factory.makeJP(ajc$tjp_0, this, this, v);
            try {
                int id = v.getId();
                switch (id) {
                    case R.id.title_left:
                        onBackPressed();
                        break;
                    case R.id.rl_walk:
                        Intent intent = new Intent(this, PedometerDetails.class);
                        Object object = v.getTag();
                        if (object != null) {
                            if (object instanceof WalkInfoEntity) {
                                WalkInfoEntity walkInfoEntity = (WalkInfoEntity) object;
                                if (!walkInfoEntity.nodata) {
                                    PedometerDataEntity entity = walkInfoEntity.entity;
                                    // A goal of 0 becomes 8000 steps on the entity held by the
                                    // list itself, so the change stays for later taps on the same
                                    // row.
                                    if (entity.getGoal_step() == 0){
                                        entity.setGoal_step(8000);
                                    }
                                    intent.putExtra("entity", entity);
                                    startActivity(intent);
                                    overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
                                    // Reports the opened record by its type code: 0 for steps, 2
                                    // for calories or 3 for distance, as set by WalkRepository.
                                    StatUtils.infoWalkInfo(walkInfoEntity.type, application);
                                }
                            }
                        }

                        break;
                    default:
                        break;
                }
            } finally {
                ViewOnClickListenerAspectj.aspectOf().onViewClickAOP(point);
            }
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    @Override
    public void onBackPressed() {
        // Statistics are sent after super.onBackPressed, for both the system back key and the
        // title back button, which calls this method.
        super.onBackPressed();
        StatisticsManager.statistics(application, 40500, 40501, 1, "");
    }

    /**
     * The erased cast lets any Throwable escape unchanged while callers write throw rethrow$(...).
     */
    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
