/*
 * Pages through a week of day plans, one page per titleIds entry, each with a start area and an
 * expandable list of that day's workout groups. Pages are built lazily in instantiateItem and
 * cached by position in viewHashMap; destroyItem only detaches them, so each page is built once
 * and later data changes do not rebuild it, which means setData has to come before pages are first
 * shown. Each workout page's PlanListAdapter is kept in adapterHashMap so addLebel can append a
 * question row to a day's groups and refresh that page.
 */
package com.milaRio.burncamp.sportplan;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.milaRio.burncamp.data.TrainQuestionEntity;
import com.milaRio.commonlibrary.notify.NotifyEvent;
import com.milaRio.player.R;
import com.milaRio.player.model.PlayListEntity;
import com.milaRio.player.model.WeekListEntity;

import java.util.ArrayList;
import java.util.HashMap;

public class PlanPagerAdapter extends PagerAdapter {
    private final LayoutInflater inflater;
    private Context context;
    private View.OnClickListener onClickListener;
    private ExpandableListView.OnChildClickListener onChildClickListener;
    private final HashMap<Integer, PlanListAdapter> adapterHashMap;
    private final HashMap<Integer, View> viewHashMap;
    private SparseArray<PlayListEntity.DayEntity> data;
    /**
     * The entry count sets getCount, and each entry is the title resource for its page.
     */
    int[] titleIds = new int[]{
            R.string.w_one,
            R.string.w_two,
            R.string.w_three,
            R.string.w_four,
            R.string.w_five,
            R.string.w_six,
            R.string.w_seven
    };
    /**
     * Reference time from setData; a day whose time is at or before it gets an active start area.
     */
    private long timeInMillis;


    public PlanPagerAdapter(Context context, View.OnClickListener onClickListener
            , ExpandableListView.OnChildClickListener onChildClickListener) {
        inflater = LayoutInflater.from(context);
        this.context = context;
        this.onClickListener = onClickListener;
        this.onChildClickListener = onChildClickListener;
        viewHashMap = new HashMap<>();
        adapterHashMap = new HashMap<>();

    }

    @Override
    public int getCount() {
        return titleIds.length;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // A cached page is reused as is, without rebinding data.
        View view = viewHashMap.get(position);
        if (view == null) {
            view = inflater.inflate(R.layout.pager_plan, null);
            TextView tvstartplan = (TextView) view.findViewById(R.id.tv_start_plan);
            ProgressBar pb_download = (ProgressBar) view.findViewById(R.id.pb_download);
            View ll_start = view.findViewById(R.id.ll_start);
            View rl_relax = view.findViewById(R.id.rl_relax);
            StartHolder startHolder = new StartHolder();
            startHolder.pb_download = pb_download;
            startHolder.tvstartplan = tvstartplan;
            startHolder.position = position;
            startHolder.ll_start = ll_start;
            // The StartHolder tag lets the shared click listener reach this page's label, progress
            // bar and position.
            ll_start.setTag(startHolder);
            pb_download.setMax(100);
            ExpandableListView listView = (ExpandableListView) view.findViewById(R.id.elv_plan);
            listView.setGroupIndicator(null);
            listView.setDivider(null);
            listView.setOnChildClickListener(onChildClickListener);
            // The position tag tells the shared child-click listener which day a clicked child
            // belongs to.
            listView.setTag(position);
            if (data != null) {
                PlayListEntity.DayEntity dayEntity = data.get(position);
                // A missing day or a play day shows the relax panel and gets no list adapter or
                // start handling.
                if (dayEntity == null || dayEntity.isPlayDay) {
                    rl_relax.setVisibility(View.VISIBLE);
                } else {
                    PlanListAdapter adapter = new PlanListAdapter(context, dayEntity);
                    listView.setAdapter(adapter);
                    if (rl_relax.getVisibility() != View.GONE) {
                        rl_relax.setVisibility(View.GONE);
                    }
                    long dayMillonSeconds = dayEntity.time;
                    tvstartplan.setText(context.getString(R.string.v_p_start, String.valueOf(dayEntity.days)));
                    // E.g. with timeInMillis 2000, a day time of 1000 or 2000 enables the start
                    // area and sets the click listener; 3000 leaves it unclickable with the other
                    // background color.
                    if (dayMillonSeconds <= timeInMillis) {
                        ll_start.setBackgroundColor(Color.parseColor("#00C3B5"));
                        ll_start.setOnClickListener(onClickListener);
                        tvstartplan.setCompoundDrawables(null, null, null, null);
                    } else {
                        ll_start.setClickable(false);
                        ll_start.setBackgroundColor(Color.parseColor("#C8C9D1"));
                    }
                    // Only pages with a workout list are stored, so relax pages and pages not yet
                    // built have no entry.
                    adapterHashMap.put(position, adapter);
                }
            }

            viewHashMap.put(position, view);
        }
        container.addView(view);
        return view;

    }


    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The view stays in viewHashMap, so the next instantiateItem for this position adds the
        // same view back.
        container.removeView((View) object);

    }

    @Override
    public CharSequence getPageTitle(int position) {
        return context.getString(titleIds[position]);
    }

    public void setData(SparseArray<PlayListEntity.DayEntity> data, long timeInMillis) {
        this.data = data;
        this.timeInMillis = timeInMillis;
    }

    /**
     * Appends a question group to the event's day at most once: nothing is added when the last
     * group already has a non-zero type, and relax days are skipped.
     */
    public void addLebel(NotifyEvent.JumpYouYangEvent event) {
        int dayIndex = event.dayIndex;
        int percent;
        Object questionObj = event.trainQuestionEntity;
        PlanListAdapter adapter = adapterHashMap.get(dayIndex);
        // data must already be set by setData, and the day's group list must be non-empty for the
        // last-group check.
        PlayListEntity.DayEntity dayEntity = data.get(dayIndex);
        if (dayEntity == null || dayEntity.isPlayDay) {
            return;
        }
        WeekListEntity entity = dayEntity.getListEntity();
        ArrayList<WeekListEntity.WeekGroup> groupList = entity.list;
        if (groupList.get(groupList.size() - 1).type == 0) {
            WeekListEntity.WeekGroup group = new WeekListEntity.WeekGroup();
            group.type = 1;

            // Without a TrainQuestionEntity the group is still added but carries no question, so
            // clicking it does nothing.
            if (questionObj != null && (questionObj instanceof TrainQuestionEntity)) {
                group.questionEntity = (TrainQuestionEntity) questionObj;
                // The percentage is 100 times totalYouYangCount over the action count, plus one,
                // truncated; e.g. 3 of 10 gives 30 + 1 = 31.
                percent = (int) (100f*dayEntity.totalYouYangCount/dayEntity.getActionInfoArray().size() + 1);
                group.questionEntity.youyangPercent = percent;
            }
            groupList.add(group);
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }

    }

    /**
     * Tag object on each page's start area, carrying its widgets and page position.
     */
    public static class StartHolder {
        public TextView tvstartplan;
        public ProgressBar pb_download;
        public int position;
        public View ll_start;
    }
}
