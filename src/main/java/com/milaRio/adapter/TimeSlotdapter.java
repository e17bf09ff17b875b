/*
 * Fills the rows of a list of measuring time slots: each DaysCount's period picks a name from
 * SLOT_NAMES, its count fills the days text, and the row whose period equals the period given at
 * construction gets a visible tick.
 */
package com.milaRio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.milaRio.R;
import com.milaRio.model.trend.DaysCount;

import java.util.List;

/**
 * Rows of the measuring time slot popup: the slot's name, the number of days measured in it, and
 * a tick on the slot now selected.
 */
public class TimeSlotdapter extends BaseAdapter {
    /**
     * Indexed by period: period 0 uses timeslot_str_1 and period 5 uses timeslot_str_6.
     */
    private static final int[] SLOT_NAMES = {R.string.timeslot_str_1, R.string.timeslot_str_2,
            R.string.timeslot_str_3, R.string.timeslot_str_4, R.string.timeslot_str_5, R.string.timeslot_str_6};

    private final Context context;
    private final List<DaysCount> data;
    private final int selectPeriod;

    public TimeSlotdapter(Context context, List<DaysCount> data, int selectPeriod) {
        this.context = context;
        this.data = data;
        this.selectPeriod = selectPeriod;
    }

    @Override
    public int getCount() {
        return data == null ? 0 : data.size();
    }

    @Override
    public DaysCount getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows are inflated once and reused; every view in the row is set below, so a reused row
        // keeps nothing from its last position.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_timeslot, parent, false);
        }
        DaysCount daysCount = getItem(position);
        int period = daysCount.getTime_period();
        TextView name = (TextView) convertView.findViewById(R.id.timeslot_name);
        TextView days = (TextView) convertView.findViewById(R.id.timeslot_days);
        ImageView tick = (ImageView) convertView.findViewById(R.id.timeslot_tick);
        // A period outside 0..5 gets an empty name rather than an index error.
        name.setText(period >= 0 && period < SLOT_NAMES.length ? context.getString(SLOT_NAMES[period]) : "");
        days.setText(context.getString(R.string.timeslot_days, daysCount.getCount()));
        // INVISIBLE keeps the tick's space so names line up in every row.
        tick.setVisibility(period == selectPeriod ? View.VISIBLE : View.INVISIBLE);
        return convertView;
    }
}
