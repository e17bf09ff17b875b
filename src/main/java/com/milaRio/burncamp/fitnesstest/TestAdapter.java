/*
 * Supplies a ListView with one row per test action from a TestListEntity, showing the action's
 * image, name and time with a seconds suffix. Rows are recycled, and a view holder in each row's
 * tag saves repeated view lookups.
 */
package com.milaRio.burncamp.fitnesstest;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.milaRio.player.R;
import com.milaRio.player.model.TestListEntity;

import java.util.ArrayList;

public class TestAdapter extends BaseAdapter {
    private final LayoutInflater inflater;
    /**
     * Holds the entity's own list, not a copy, so count and rows follow changes to that list.
     */
    public ArrayList<TestListEntity.TestAction> testActions;
    private final Context context;

    public TestAdapter(Context context, TestListEntity testListEntity) {
        inflater = LayoutInflater.from(context);
        this.context = context;
        testActions = testListEntity.testActions;
    }

    @Override
    public int getCount() {
        return testActions.size();
    }

    @Override
    public Object getItem(int position) {
        return testActions.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id because actions have no id of their own.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TestViewHolder holder;
        // Inflation and lookups happen only for new rows; a recycled row reuses the holder stored
        // in its tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_testaction, null);
            holder = new TestViewHolder();
            holder.tvactiontime = convertView.findViewById(R.id.tv_action_time);
            holder.tvactionname = convertView.findViewById(R.id.tv_action_name);
            holder.ivimg = convertView.findViewById(R.id.iv_img);
            convertView.setTag(holder);
        } else {
            holder = (TestViewHolder) convertView.getTag();
        }
        TestListEntity.TestAction testAction= testActions.get(position);
        holder.ivimg.setImageURI(testAction.imgUrl);
        holder.tvactionname.setText(testAction.actionName);
        // The numeric time is joined with the localized seconds string, so 30 becomes 30 followed
        // by that suffix.
        holder.tvactiontime.setText(testAction.actionTime+context.getString(R.string.w_sec));
        return convertView;
    }

    public class TestViewHolder {
        TextView tvactiontime, tvactionname;
        SimpleDraweeView ivimg;

    }
}
