/*
 * Shows a week's training plan in a ViewPager, one page per day with Monday first. onCreate
 * registers for notifications, sets the title from the week passed in the intent and builds the
 * adapter. The plan arrives later through showListData, which fills the adapter, replays any
 * questions received so far and turns to today's page. A start tap hands that day to
 * presenter.gotoPlay, an action tap opens the demonstration screen for the action's group, and a
 * PlayCloseEvent closes the page; onDestroy unregisters.
 */
package com.milaRio.burncamp.sportplan;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.milaRio.burncamp.BaseBurnActivity;
import com.milaRio.burncamp.data.demonstrate.VideoDemonstrateEntity;
import com.milaRio.burncamp.data.demonstrate.VideoDemonstratePacket;
import com.milaRio.burncamp.demonstrate.VideoDemonstrateAct;
import com.milaRio.commonlibrary.entity.VideoElneriaEntity;
import com.milaRio.commonlibrary.notify.NotifyEvent;
import com.milaRio.commonlibrary.notify.NotifyUtils;
import com.milaRio.commonlibrary.util.BaseModUtils;
import com.milaRio.player.R;
import com.milaRio.player.model.PlayListEntity;
import com.milaRio.player.model.WeekListEntity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * 周训练计划：一周七天各一页，点开始下载当天视频并开始训练，点动作看动作演示
 */
public class WeekPlanActivity extends BaseBurnActivity implements Observer, ExpandableListView.OnChildClickListener {

    private ViewPager viewPager;
    private PlanPagerAdapter adapter;
    private PlayListEntity listEntity;
    /**
     * Holds only the most recently tapped start position, because it is cleared before each tap.
     * It is then passed to gotoPlay.
     */
    private final HashMap<Integer, String> clickStartMap = new HashMap<>();
    // 提问可能先于计划到达，计划到了再加到列表
    private final List<NotifyEvent.JumpYouYangEvent> questions = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_week_plan);
        // Registered before the views are built, so question events that arrive before the plan
        // are still caught. It is paired with unregister in onDestroy.
        NotifyUtils.getDefault().register(this);
        setTitle();
        initViews();
    }

    @Override
    protected void setTitle() {
        TextView left = (TextView) findViewById(R.id.title_left);
        left.setBackgroundResource(R.drawable.icon_back_black);
        TextView middle = (TextView) findViewById(R.id.title_middle);
        // The week number appears only when this extra is a JumpWeekTrainEntity; otherwise
        // title_middle keeps the text from the layout.
        Object data = getIntent().getSerializableExtra("intent_video_jumpweek");
        if (data instanceof VideoElneriaEntity.JumpWeekTrainEntity) {
            middle.setText(getString(R.string.v_error_title, String.valueOf(((VideoElneriaEntity.JumpWeekTrainEntity) data).weekIndex)));
        }
    }

    @Override
    protected void initViews() {
        super.initViews();
        viewPager = (ViewPager) findViewById(R.id.vp_plan);
        // The adapter is created here but attached to the pager only in showListData, once there
        // is data to show.
        adapter = new PlanPagerAdapter(this, this, this);
    }

    @Override
    public void startLoading() {
    }

    @Override
    public void showListData(PlayListEntity listEntity) {
        dissMissLoading();
        // A null plan shows the error state and leaves any earlier listEntity and adapter contents
        // as they were.
        if (listEntity == null) {
            refreshError(true);
            return;
        }
        hideError();
        this.listEntity = listEntity;
        adapter.setData(listEntity.getWorkoutMap(), System.currentTimeMillis());
        // Replays questions that arrived before the plan, because update adds to the adapter only
        // once listEntity is set.
        for (NotifyEvent.JumpYouYangEvent event : questions) {
            adapter.addLebel(event);
        }
        // Attached after the data and labels are in, so the pager's first layout already includes
        // them.
        viewPager.setAdapter(adapter);
        // 打开今天(周一为第一页)
        int weekDay = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
        // DAY_OF_WEEK runs from SUNDAY 1 to SATURDAY 7 with MONDAY 2. Wednesday (4) gives page 4 -
        // 2 = 2, Saturday gives page 5, and Sunday is mapped to page 6.
        viewPager.setCurrentItem(weekDay == Calendar.SUNDAY ? 6 : weekDay - Calendar.MONDAY);
    }

    @Override
    public void loadSuccess() {
    }

    @Override
    public void onProgress(String percent) {
    }

    @Override
    public void onClick(View v) {
        Object tag = v.getTag();
        // Only views tagged with a StartHolder respond, and only after the plan has loaded. The
        // 1000 ms guard drops repeated taps.
        if (tag instanceof PlanPagerAdapter.StartHolder && listEntity != null) {
            if (BaseModUtils.isFastDoubleClick(1000)) return;
            PlanPagerAdapter.StartHolder holder = (PlanPagerAdapter.StartHolder) tag;
            // Clearing first leaves exactly one entry, the tapped day, for gotoPlay to see.
            clickStartMap.clear();
            clickStartMap.put(holder.position, "");
            presenter.gotoPlay(this, listEntity, holder.tvstartplan, holder.pb_download, holder.ll_start, holder.position, clickStartMap);
        }
    }

    /**
     * 点动作：这一组的动作依次演示
     */
    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        // Every branch returns true, which marks the click as handled even when nothing opens.
        if (BaseModUtils.isFastDoubleClick(1000) || listEntity == null) return true;
        // The list view's tag must be the Integer day key into getWorkoutMap. A day missing from
        // the map stops here.
        PlayListEntity.DayEntity dayEntity = listEntity.getWorkoutMap().get((Integer) parent.getTag());
        if (dayEntity == null) return true;
        WeekListEntity.WeekGroup group = dayEntity.getListEntity().list.get(groupPosition);
        List<VideoDemonstrateEntity> datas = new ArrayList<>();
        for (WeekListEntity.WeekGroup.WeekAction action : group.list) {
            datas.add(new VideoDemonstrateEntity(action.videoUrl, action.actionName, action.description));
        }
        VideoDemonstratePacket packet = new VideoDemonstratePacket();
        // The packet holds the whole group, while childPosition sets where playback starts;
        // tapping the third of five actions starts at index 2 with all five queued.
        packet.setCurrentIndex(childPosition);
        packet.setData(datas);
        Bundle bundle = new Bundle();
        // The packet goes into a Bundle under BUNDLE_EXTRA_STR, and that Bundle goes into the
        // Intent under the same key, so the receiving screen must unwrap both levels.
        bundle.putParcelable(VideoDemonstrateAct.BUNDLE_EXTRA_STR, packet);
        Intent intent = new Intent(this, VideoDemonstrateAct.class);
        intent.putExtra(VideoDemonstrateAct.BUNDLE_EXTRA_STR, bundle);
        startActivity(intent);
        return true;
    }

    @Override
    public void update(Observable o, Object arg) {
        if (arg instanceof NotifyEvent.JumpYouYangEvent) {
            // Every question is kept so that a later showListData can replay it. If the plan is
            // already shown, the question is also added to the adapter at once.
            questions.add((NotifyEvent.JumpYouYangEvent) arg);
            if (listEntity != null) {
                adapter.addLebel((NotifyEvent.JumpYouYangEvent) arg);
            }
        } else if (arg instanceof NotifyEvent.PlayCloseEvent) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        NotifyUtils.getDefault().unregister(this);
    }
}
