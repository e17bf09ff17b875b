/*
 * Shows one RecyclerView row per AppNotify group: an icon or a bundled default, the name, a
 * formatted time, a content preview and an unread-count badge. onBindViewHolder fills a cached
 * NotifyHolder and leaves the badge and the preview font to handlerShowMsgCountTextAndContent.
 * Each row click hands its position, name and NotifyDetail list to the registered listener.
 * updateDataSource swaps the backing list, doing a full refresh when none was held and a
 * range-change notification otherwise.
 */
package com.milaRio.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.milaRio.R;
import com.milaRio.activity.messages.NotifyFragment;
import com.milaRio.commonlibrary.log.ElneriaLog;
import com.milaRio.commonlibrary.util.DateUtils;
import com.milaRio.commonlibrary.util.TextUtils;
import com.milaRio.model.msgnotify.AppNotify;
import com.milaRio.model.msgnotify.NotifyDetail;

import java.util.List;

public class NotifyListAdapter extends RecyclerView.Adapter<NotifyListAdapter.NotifyHolder> {

    private LayoutInflater inflater;
    private Typeface regularTf;
    private Typeface mediumTf;
    private Typeface boldTf;
    /**
     * Badge cap: counts above this value are shown as the cap followed by a plus sign.
     */
    private int max = 99;
    private List<AppNotify> data;
    private OnItemClickListener listener;

    /**
     * Three typefaces are resolved once; the badge uses one, and the preview switches between the
     * other two depending on whether the group has unread items.
     */
    public NotifyListAdapter(Context context, List<AppNotify> data) {
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        regularTf = TextUtils.getTypeFaceBlod(context, 2);
        mediumTf = TextUtils.getTypeFaceBlod(context, 1);
        boldTf = TextUtils.getTypeFaceBlod(context, 0);
        this.data = data;
    }

    @Override
    public NotifyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new NotifyHolder(inflater.inflate(R.layout.item_notify, parent, false));
    }

    @Override
    public void onBindViewHolder(NotifyHolder holder, final int position) {
        final AppNotify model = data.get(position);
        // 图标
        if (!android.text.TextUtils.isEmpty(model.icon)) {
            holder.notityImage.setImageURI(Uri.parse(model.icon));
        } else {
            holder.notityImage.setImageURI(Uri.parse("res:///" + R.drawable.notification_default));
        }
        // 标题
        holder.notityType.setText(model.name);
        // 日期
        holder.notityTime.setText(DateUtils.timeFormatDefault(model.time));
        // 内容
        handlerShowMsgCountTextAndContent(holder.notityCount,holder.notityContent,model.content, model.count);
        // 设置字体
        holder.notityTime.setTypeface(regularTf);
        holder.notityCount.setTypeface(mediumTf);
        //通知详情点击事件
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is the one captured at bind time, sent with the group's detail list
                // so the receiver can open it.
                listener.onItemClick(position, model.name, model.list);
            }
        });
    }

    @Override
    public int getItemCount() {
        return data == null ? 0 : data.size();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    static class NotifyHolder extends RecyclerView.ViewHolder {
        SimpleDraweeView notityImage;
        TextView notityType;
        TextView notityTime;
        TextView notityContent;
        TextView notityCount;

        public NotifyHolder(View itemView) {
            super(itemView);
            notityImage = itemView.findViewById(R.id.item_notify_image);
            notityType = itemView.findViewById(R.id.item_notity_type);
            notityTime = itemView.findViewById(R.id.item_notity_time);
            notityContent = itemView.findViewById(R.id.item_notity_content);
            notityCount = itemView.findViewById(R.id.item_notify_count);
        }
    }

    /**
     * 更新整个数据集的数据
     */
    public void updateDataSource(List<AppNotify> list) {
        ElneriaLog.i(NotifyFragment.class.getSimpleName(), "网络请求回数据条数：list = " + list);
        // With no previous list a full notifyDataSetChanged is used; otherwise the new list
        // replaces the reference and rows 0 up to its size are reported changed, with the list as
        // payload.
        if (data == null) {
            data = list;
            notifyDataSetChanged();
            return;
        }
        data = list;
        // onBindViewHolder with payloads is not overridden, so RecyclerView's default falls back
        // to the two-argument bind and each of these rows is fully rebound.
        notifyItemRangeChanged(0, data.size(), data);
    }

    /**
     * 根据角标位置获取item的数据Model
     */
    public AppNotify getDataByPosition(int position) {
        // Reads the current backing list, so the position must lie between 0 and getItemCount() -
        // 1.
        return data.get(position);
    }

    private void handlerShowMsgCountTextAndContent(TextView msgCountTv,TextView contentTv, String text, int msgCount) {
        // A zero count hides the badge and uses the regular face for the preview; a count of 42
        // shows "42" with a bold preview, and 150 exceeds max and shows "99+".
        if (msgCount == 0) {
            msgCountTv.setVisibility(View.GONE);
            contentTv.setTypeface(regularTf);
        } else {
            StringBuilder builder = new StringBuilder();
            if (msgCount > max) {
                builder.append(max);
                builder.append("+");
            } else {
                builder.append(msgCount);
            }
            msgCountTv.setText(builder.toString());
            msgCountTv.setVisibility(View.VISIBLE);
            contentTv.setTypeface(boldTf);
        }
        contentTv.setText(text);
    }

    public interface OnItemClickListener {
        /**
         * The list is the NotifyDetail collection of the clicked group, passed on as stored in the
         * model.
         */
        void onItemClick(int position, String title, List<NotifyDetail> list);
    }
}
