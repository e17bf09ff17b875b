/*
 * Shows monthly reports in a RecyclerView, one item_month_report row per MonthReport with its
 * image, title and summary. A tap on a row passes that report's month and page URL to the callback
 * registered through setCallback.
 */
package com.milaRio.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.milaRio.R;
import com.milaRio.model.settings.MonthReport;

import java.util.List;

public class MonthReportAdapter extends RecyclerView.Adapter<MonthReportAdapter.MonthReportViewHolder>{
    private List<MonthReport> mData;
    private LayoutInflater mInflater;
    private OnItemClickListener mListener;
    public MonthReportAdapter(Context context, List<MonthReport> list){
        mData = list;
        mInflater = LayoutInflater.from(context);
    }

    /**
     * Must be called before any row is tapped, because the click handler calls mListener without a
     * null check.
     */
    public void setCallback(OnItemClickListener listener){
        this.mListener = listener;
    }

    @Override
    public MonthReportViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MonthReportViewHolder(mInflater.inflate(R.layout.item_month_report, parent, false));
    }

    @Override
    public void onBindViewHolder(MonthReportViewHolder holder, int position) {
        final MonthReport model = mData.get(position);
        // An empty or null imgUrl leaves the image view as it is, so the URL is only parsed when
        // one is present.
        if(!TextUtils.isEmpty(model.imgUrl))
            holder.imgV.setImageURI(Uri.parse(model.imgUrl));
        holder.titleTv.setText(model.title);
        holder.contentTv.setText(model.summary);
        // The listener is set again on each bind, so a recycled row reports the report it
        // currently shows.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.itemClick(model.month, model.pageUrl);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mData == null ? 0 : mData.size();
    }

    /**
     * Looks up the three views once per holder, so each bind avoids repeated findViewById calls.
     */
    static class MonthReportViewHolder extends RecyclerView.ViewHolder{
        public SimpleDraweeView imgV;
        public TextView titleTv, contentTv;
        public MonthReportViewHolder(View itemView) {
            super(itemView);
            imgV = (SimpleDraweeView)itemView.findViewById(R.id.item_img);
            titleTv = (TextView)itemView.findViewById(R.id.item_title);
            contentTv = (TextView)itemView.findViewById(R.id.item_content);
        }
    }

    public interface OnItemClickListener{
        void itemClick(int month, String pageUrl);
    }
}
