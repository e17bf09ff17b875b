/*
 * Lists reply comments in a RecyclerView, binding each ReplyComment's avatar, nickname, formatted
 * time, text and source into an item_message row. One typeface, loaded in the constructor, is
 * shared by all rows. Tapping a row forwards the comment's source, link and message id to the
 * listener set through setOnItemClickListener. addDataSource puts new comments at the top of the
 * list.
 */
package com.milaRio.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.milaRio.R;
import com.milaRio.commonlibrary.util.DateUtils;
import com.milaRio.commonlibrary.util.TextUtils;
import com.milaRio.model.msgnotify.ReplyComment;

import java.util.List;

public class MessageListAdapter extends RecyclerView.Adapter<MessageListAdapter.MessageHolder> {
    private LayoutInflater inflater;
    private List<ReplyComment> data;
    private OnItemClickListener listener;
    private Typeface regularTf;
    private Resources res;
    public MessageListAdapter(Context context, List<ReplyComment> data){
        inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Loaded once here and reused by every bind rather than fetched for each row.
        regularTf= TextUtils.getTypeFaceBlod(context,2);
        this.data = data;
        this.res = context.getResources();
    }

    /**
     * Must be set before any row is tapped, because the click handler calls the listener without a
     * null check.
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public MessageHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        MessageHolder holder = new MessageHolder(inflater.inflate(R.layout.item_message, parent, false));
        return holder;
    }

    @Override
    public void onBindViewHolder(MessageHolder holder, int position) {
        //设置字体样式
        final ReplyComment model = data.get(position);
        holder.replyName.setTypeface(regularTf);
        holder.replyTime.setTypeface(regularTf);
        holder.replyComment.setTypeface(regularTf);
        holder.replyCome.setTypeface(regularTf);

        //设置头像
        handlerHeader(holder.replyHead, model.replyHeader, model.sex);
        holder.replyName.setText(model.replyNickName);
        holder.replyTime.setText(DateUtils.timeFormatDefault(model.replyTime));
        holder.replyComment.setText(model.replyContent);
        // The reply_come string resource is formatted with replyCome as its argument.
        holder.replyCome.setText(res.getString(R.string.reply_come, model.replyCome));
        // A new click listener is set on each bind, so a recycled row always reports the comment
        // it currently shows; model is final so the inner class can capture it.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemClick(model.replyCome, model.replyLink, model.msgId);
            }
        });
    }


    @Override
    public int getItemCount() {
        return data == null ? 0 : data.size();
    }

    /**
     * New items go in at index 0, ahead of existing ones. For example, with 5 rows and 3 new
     * items, the new ones take positions 0 to 2 and the old rows move to 3 to 7. When no list
     * exists yet, dataList itself becomes the backing list. A null dataList throws
     * NullPointerException.
     */
    public void addDataSource(List<ReplyComment> dataList){
        if(data != null){
            data.addAll(0, dataList);
        } else {
            data = dataList;
        }
        notifyItemRangeInserted(0, dataList.size());
    }

    private void handlerHeader(SimpleDraweeView imgV, String header, int sex){
        if(android.text.TextUtils.isEmpty(header)) {
            if(sex == 0) {
                imgV.setImageURI(Uri.parse("res:///" + R.drawable.head_default_female));
            }else {
                imgV.setImageURI(Uri.parse("res:///" + R.drawable.head_default_male));
            }
        }else{
            imgV.setImageURI(Uri.parse(header));
        }
    }

    static class MessageHolder extends RecyclerView.ViewHolder{
        SimpleDraweeView replyHead;
        TextView replyName;
        TextView replyTime;
        TextView replyComment;
        TextView replyCome;
        public MessageHolder(View itemView) {
            super(itemView);
            replyHead = (SimpleDraweeView) itemView.findViewById(R.id.item_reply_head_image);
            replyName = (TextView) itemView.findViewById(R.id.item_reply_name);
            replyTime = (TextView)itemView.findViewById(R.id.item_reply_time);
            replyComment = (TextView)itemView.findViewById(R.id.item_reply_comment);
            replyCome = (TextView)itemView.findViewById(R.id.item_reply_come);
        }
    }


    public interface OnItemClickListener{
        void onItemClick(String replyCome, String replyLink, long id);
    }
}
