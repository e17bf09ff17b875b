/*
 * Presents one day's workout as an expandable list: each WeekGroup is a group and its WeekAction
 * entries are children. groupList is taken by reference from the day entity, so groups added to or
 * removed from that list appear after notifyDataSetChanged. Type 0 groups are regular rows built
 * with a reused holder, while a type 1 group is a question row that opens a dialog on click and
 * removes itself from the end of the list when the dialog is dismissed. Children show the action
 * name, a count such as 3×12 and a seconds or count unit.
 */
package com.milaRio.burncamp.sportplan;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.milaRio.burncamp.BurnDialogFactory;
import com.milaRio.player.R;
import com.milaRio.player.model.PlayListEntity;
import com.milaRio.player.model.WeekListEntity;

import java.util.ArrayList;

public class PlanListAdapter extends BaseExpandableListAdapter {
    private Context context;
    private final LayoutInflater inflater;
    private final ArrayList<WeekListEntity.WeekGroup> groupList;

    public PlanListAdapter(Context context, PlayListEntity.DayEntity dayEntity) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        // No copy is made; this adapter and any other holder of this list share it.
        groupList = dayEntity.getListEntity().list;
    }

    @Override
    public int getGroupCount() {
        return groupList.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return groupList.get(groupPosition).list.size();
    }

    @Override
    public WeekListEntity.WeekGroup getGroup(int groupPosition) {
        return groupList.get(groupPosition);
    }

    @Override
    public WeekListEntity.WeekGroup.WeekAction getChild(int groupPosition, int childPosition) {

        return groupList.get(groupPosition).list.get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are plain positions, so child ids repeat across groups, and hasStableIds reports
        // false.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {

        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        final WeekListEntity.WeekGroup group = getGroup(groupPosition);
        // Type 0 is a regular group row; every other type is drawn as the question row.
        if (group.type == 0) {
            groupViewHolder holder;
            // Question rows are inflated without a tag, so a recycled view with no tag is inflated
            // again instead of being cast to groupViewHolder.
            if (convertView == null || convertView.getTag() == null) {
                convertView = inflater.inflate(R.layout.item_group, null);
                holder = new groupViewHolder();
                holder.tvgroupname = (TextView) convertView.findViewById(R.id.tv_group_name);
                holder.linecover = convertView.findViewById(R.id.line_cover);
                holder.line_cover_bottom = convertView.findViewById(R.id.line_cover_bottom);
                holder.tvgrouptime = (TextView) convertView.findViewById(R.id.tv_group_time);
                holder.iv_arrow = (ImageView) convertView.findViewById(R.id.iv_arrow);
                convertView.setTag(holder);
            } else {
                holder = (groupViewHolder) convertView.getTag();
            }
            holder.tvgroupname.setText(group.name);
            // The minutes value is shown with a localized minute suffix.
            holder.tvgrouptime.setText(group.time + context.getString(R.string.w_minute));
            if (isExpanded) {
                holder.iv_arrow.setImageResource(R.drawable.arrow_up);
            } else {
                holder.iv_arrow.setImageResource(R.drawable.arrow_down);
            }
            // The top cover line is shown only on the first group.
            if (groupPosition == 0) {
                holder.linecover.setAlpha(1.0f);
            } else {
                holder.linecover.setAlpha(0f);
            }

            // The bottom cover line shows on the last group when collapsed, or on the
            // second-to-last collapsed group when the last is a question row; e.g. with 4 groups
            // whose last is type 1, group 2 shows it when collapsed.
            if (groupPosition == groupList.size() - 1 && !isExpanded) {
                holder.line_cover_bottom.setAlpha(1.0f);
            } else {
                if (groupPosition == groupList.size() - 2 &&
                        groupList.get(groupList.size() - 1).type == 1 && !isExpanded) {
                    holder.line_cover_bottom.setAlpha(1.0f);
                } else {
                    holder.line_cover_bottom.setAlpha(0f);
                }
            }
        } else {
            // A new untagged view is inflated on every call, which keeps it out of the holder
            // reuse above.
            convertView = inflater.inflate(R.layout.item_group_recond, parent, false);
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clicks do nothing when the group has no question attached.
                    if (group != null && group.questionEntity != null) {
                        BurnDialogFactory factory = new BurnDialogFactory(context);
                        factory.createLabelQuestionDialog(group.questionEntity);
                        factory.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                // On dismiss the last group is removed only if it is a question
                                // row, so the question row disappears once its dialog closes; the
                                // size check avoids index -1 on an empty list.
                                if (groupList != null && groupList.size() > 0) {
                                    int last = groupList.size() - 1;
                                    WeekListEntity.WeekGroup lastGroup = groupList.get(last);
                                    if (lastGroup.type == 1) {
                                        groupList.remove(last);
                                        notifyDataSetChanged();
                                    }
                                }
                            }
                        });

                    }
                }
            });

        }


        return convertView;
    }

    @Override
    public View getChildView(final int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        childViewHolder holder;
        // All children use one layout, so any non-null convertView can be reused through its tag.
        if (convertView == null) {
            holder = new childViewHolder();
            convertView = inflater.inflate(R.layout.item_action, null);
            holder.rlaction = (RelativeLayout) convertView.findViewById(R.id.rl_action);
            holder.tvactiontime = (TextView) convertView.findViewById(R.id.tv_action_time);
            holder.tvactionname = (TextView) convertView.findViewById(R.id.tv_action_name);
            holder.tv_action_unit = (TextView) convertView.findViewById(R.id.tv_action_unit);
            holder.ivimg = (SimpleDraweeView) convertView.findViewById(R.id.iv_img);
            convertView.setTag(holder);
        } else {
            holder = (childViewHolder) convertView.getTag();
        }
        WeekListEntity.WeekGroup.WeekAction action = getChild(groupPosition, childPosition);
        holder.tvactionname.setText(action.actionName);
        String actionTime;
        // More than one set shows sets×reps, e.g. groups 3 and pergroup 12 give 3×12; one or fewer
        // shows only 12.
        if (action.groups > 1) {
            actionTime = action.groups + "×" + action.pergroup;
        } else {
            actionTime = String.valueOf(action.pergroup);

        }
        holder.tvactiontime.setText(actionTime);
        String actionUnit;
        // Unit 1 selects the seconds string; every other value selects the count string.
        if (action.unit == 1) {
            actionUnit = context.getString(R.string.w_sec);
        } else {
            actionUnit = context.getString(R.string.w_count);
        }
        holder.tv_action_unit.setText(actionUnit);
        holder.ivimg.setImageURI(action.imgUrl);
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Caches a group row's views so a reused convertView is not searched again.
     */
    class groupViewHolder {
        TextView tvgroupname;
        View linecover;
        public View line_cover_bottom;
        TextView tvgrouptime;
        ImageView iv_arrow;
    }

    class childViewHolder {
        RelativeLayout rlaction;
        TextView tvactionname;
        TextView tvactiontime;
        SimpleDraweeView ivimg;
        public TextView tv_action_unit;
    }
}
