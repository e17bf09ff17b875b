/*
 * Binds NotifyDetail entries into RecyclerView rows showing a formatted time, a title, an optional
 * image, optional HTML content and an optional read-more link. onCreateViewHolder inflates
 * item_notify_detail into a holder that caches its child views, and onBindViewHolder fills them
 * through three helpers that show or hide each optional part. Only rows with a non-empty link
 * become clickable, and they hand title and link to the listener given through
 * setOnItemClickListener, which must be set before such a row is tapped.
 */
package com.milaRio.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.milaRio.R;
import com.milaRio.commonlibrary.util.DateUtils;
import com.milaRio.commonlibrary.util.TextUtils;
import com.milaRio.model.msgnotify.NotifyDetail;

import java.util.List;

public class NotifyDetailListAdapter extends RecyclerView.Adapter<NotifyDetailListAdapter.NotifyDetailHolder> {
    private LayoutInflater inflater;
    private Typeface mediumTf;
    private Typeface regularTf;
    private List<NotifyDetail> data;
    private OnItemClickListener listener;

    /**
     * Typefaces are fetched once here and reused on every bind; the list is kept by reference, so
     * later changes to it appear only after a notify call.
     */
    public NotifyDetailListAdapter(Context context, List<NotifyDetail> data) {
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mediumTf = TextUtils.getTypeFaceBlod(context, 1);
        regularTf = TextUtils.getTypeFaceBlod(context, 2);
        this.data = data;
    }

    @Override
    public NotifyDetailHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new NotifyDetailHolder(inflater.inflate(R.layout.item_notify_detail, parent, false));
    }

    @Override
    public void onBindViewHolder(NotifyDetailHolder holder, int position) {
        // Final so the click listener created below reads this row's title and link.
        final NotifyDetail notify = data.get(position);
        //日期
        holder.timeTv.setText(DateUtils.timeFormatDefault(notify.time));
        //标题
        holder.titleTv.setText(notify.title);
        //图片
        handlerImageShow(notify.imageUrl, holder.imgV);
        // 内容
        handlerContentShow(notify.content, holder.contentTv);
        //阅读更多
        handlerLinkShow(notify.link, holder.line, holder.linkTv);
        //设置字体
        holder.timeTv.setTypeface(regularTf);
        holder.titleTv.setTypeface(mediumTf);
        holder.contentTv.setTypeface(regularTf);
        holder.linkTv.setTypeface(regularTf);
        //设置点击监听
        if (!android.text.TextUtils.isEmpty(notify.link)) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClick(notify.title, notify.link);
                }
            });
        } else {
            // Holders are recycled, so a holder that last showed a linked item would otherwise
            // keep its old click handler and open that item's link.
            holder.itemView.setOnClickListener(null);
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so no rows are requested before data is supplied.
        return data == null ? 0 : data.size();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    static class NotifyDetailHolder extends RecyclerView.ViewHolder {
        TextView timeTv;
        TextView titleTv;
        SimpleDraweeView imgV;
        TextView contentTv;
        TextView linkTv;
        View line;

        public NotifyDetailHolder(View itemView) {
            super(itemView);
            timeTv = itemView.findViewById(R.id.item_time);
            titleTv = itemView.findViewById(R.id.item_title);
            imgV = itemView.findViewById(R.id.item_image);
            contentTv = itemView.findViewById(R.id.item_content);
            linkTv = itemView.findViewById(R.id.item_link);
            line = itemView.findViewById(R.id.item_line);
        }
    }

    /**
     * Each helper sets visibility in both branches because a recycled holder may arrive with the
     * view left hidden or shown by an earlier row.
     */
    private void handlerImageShow(String imageUrl, SimpleDraweeView imgV) {
        if (android.text.TextUtils.isEmpty(imageUrl)) {
            imgV.setVisibility(View.GONE);
        } else {
            imgV.setImageURI(Uri.parse(imageUrl));
            imgV.setVisibility(View.VISIBLE);
        }
    }

    private void handlerContentShow(String content, TextView contentTv) {
        if (android.text.TextUtils.isEmpty(content)) {
            contentTv.setVisibility(View.GONE);
        } else {
            // Content is parsed as HTML, so markup such as <b>New</b> renders as bold text rather
            // than literal tags.
            contentTv.setText(Html.fromHtml(content));
            contentTv.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The separator line and link text always share one visibility; the link is never written into
     * linkTv, because the click on the whole row carries it.
     */
    private void handlerLinkShow(String link, View line, TextView linkTv) {
        if (android.text.TextUtils.isEmpty(link)) {
            line.setVisibility(View.GONE);
            linkTv.setVisibility(View.GONE);
        } else {
            line.setVisibility(View.VISIBLE);
            linkTv.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Receives the row's title and link; called only for rows whose link is non-empty.
     */
    public interface OnItemClickListener {
        void onItemClick(String title, String url);
    }

}
