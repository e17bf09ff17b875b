/*
 * Shows a fitness test: its description and the list of test actions, with a start area that hands
 * playback to the presenter. showListData fills the screen from a PlayListEntity, and tapping a
 * row opens a demonstration of all actions starting at that row. The activity observes NotifyUtils
 * and finishes when a PlayCloseEvent arrives.
 */
package com.milaRio.burncamp.fitnesstest;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.milaRio.burncamp.BaseBurnActivity;
import com.milaRio.burncamp.data.demonstrate.VideoDemonstrateEntity;
import com.milaRio.burncamp.data.demonstrate.VideoDemonstratePacket;
import com.milaRio.burncamp.demonstrate.VideoDemonstrateAct;
import com.milaRio.commonlibrary.notify.NotifyEvent;
import com.milaRio.commonlibrary.notify.NotifyUtils;
import com.milaRio.commonlibrary.util.BaseModUtils;
import com.milaRio.commonlibrary.util.PhoneUtil;
import com.milaRio.commonlibrary.util.ElneriaToast;
import com.milaRio.player.R;
import com.milaRio.player.model.PlayListEntity;
import com.milaRio.player.model.TestListEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class TestingActivity extends BaseBurnActivity implements Observer {
    /**
     * Stays null until showListData receives a list; the start area does nothing until then.
     */
    private PlayListEntity dataEntity;
    private TextView tvcontent;
    private ListView lvlist;
    private View ll_start;
    private TestListEntity testListEntity;
    private TextView btgototest;
    private TextView yulan;
    private TextView backImageView;
    /**
     * Passed to the presenter on each start; onClick puts key 0 with an empty value before each
     * call.
     */
    private HashMap<Integer, String> clickStartMap;
    private ProgressBar pb_download;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_testing);
        // Registration lets update() see play close events; onDestroy removes it.
        NotifyUtils.getDefault().register(this);
        setTitle();
        lvlist = (ListView) findViewById(R.id.lv_list);
        yulan = (TextView) findViewById(R.id.yulan);
        tvcontent = (TextView) findViewById(R.id.tv_content);
        ll_start = findViewById(R.id.ll_start);
        btgototest = (TextView) findViewById(R.id.bt_gototest);
        pb_download = (ProgressBar) findViewById(R.id.pb_download);
        ll_start.setOnClickListener(this);
        lvlist.setDivider(null);
        // An offline device only gets a warning toast; the screen still loads.
        if (!PhoneUtil.isConnectNetWork(this)) {
            ElneriaToast.showBlackToast(this, getString(R.string.v_p_net));
        }
        lvlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                gotoView(position);

            }
        });
        clickStartMap = new HashMap<>();
        initViews();

    }

    @Override
    protected void setTitle() {
        TextView centerTextView = (TextView) findViewById(R.id.title_middle);
        centerTextView.setText(R.string.test_result_title);
        centerTextView.setOnClickListener(this);
        backImageView = (TextView) findViewById(R.id.title_left);
        backImageView.setBackgroundResource(R.drawable.icon_back_black);
        backImageView.setOnClickListener(this);
        // The title bar color comes from the "color" extra and falls back to the default title
        // color.
        int color = getIntent().getIntExtra("color", getResources().getColor(R.color.title_background_color));
        View layout_title = findViewById(R.id.title_layout);
        layout_title.setBackgroundColor(color);
    }

    /**
     * Ignores taps within 1000 ms of the last one. Every action goes into the packet in list
     * order, so the demonstration can page through all of them, and the tapped position becomes
     * the starting index. The packet travels as a parcelable inside a bundle, both under the key
     * "data".
     */
    private void gotoView(int positon) {
        if (BaseModUtils.isFastDoubleClick(1000)) return;
        Intent intent = new Intent(this, VideoDemonstrateAct.class);
        ArrayList<TestListEntity.TestAction> testActions = testListEntity.testActions;
        List<VideoDemonstrateEntity> datas = new ArrayList<VideoDemonstrateEntity>();
        for (int i = 0; i < testActions.size(); i++) {
            TestListEntity.TestAction testAction = testActions.get(i);
            VideoDemonstrateEntity entity = new VideoDemonstrateEntity(testAction.videoUrl, testAction.actionName, testAction.description);
            datas.add(entity);
        }
        VideoDemonstratePacket packet = new VideoDemonstratePacket();
        packet.setCurrentIndex(positon);
        packet.setData(datas);
        Bundle bundle = new Bundle();
        bundle.putParcelable("data", packet);
        intent.putExtra("data", bundle);
        startActivity(intent);
    }


    @Override
    public void startLoading() {

    }

    @Override
    public void showListData(PlayListEntity dataEntity) {
        // On a null list, the error view and a toast are shown and any previously shown data is
        // kept.
        dissMissLoading();
        if(dataEntity==null){
            refreshError();
            ElneriaToast.showBlackToast(this,getString(R.string.v_retest_error));
            return;
        }
        hideError();
        this.dataEntity = dataEntity;
        testListEntity = dataEntity.getTestListEntity();
        tvcontent.setText(dataEntity.detail);
        // A new adapter is made for each list received, replacing the old rows.
        lvlist.setAdapter(new TestAdapter(this, testListEntity));
    }

    @Override
    public void onProgress(String progress) {

    }


    @Override
    public void loadSuccess() {

    }

    @Override
    public void onClick(View v) {
        // Starting needs loaded data and is debounced by 1000 ms; playback begins at the list's
        // current day index.
        if (v == ll_start && dataEntity != null) {
            if (BaseModUtils.isFastDoubleClick(1000)) return;
            clickStartMap.put(0, "");
            presenter.gotoPlay(this, dataEntity, btgototest, pb_download, ll_start, dataEntity.getCurrentDayIndex(), clickStartMap);
        }
        if (backImageView == v){
            onBackPressed();
        }
    }


    /**
     * Finishes directly rather than running the default back handling.
     */
    @Override
    public void onBackPressed() {
        this.finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        NotifyUtils.getDefault().unregister(this);
    }

    @Override
    public void update(Observable o, Object arg) {
        // Any PlayCloseEvent closes this screen.
        if (arg instanceof NotifyEvent.PlayCloseEvent) {
            finish();
        }
    }
}
