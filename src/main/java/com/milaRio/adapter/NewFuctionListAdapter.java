/*
 * Lists new-feature entries in a RecyclerView, each row showing a NewFunctionEntity's title and
 * description. Rows appear once addDataSource supplies entries, which are placed at the top. A tap
 * hands the row's entity to the listener set through setOnItemClickListener.
 */
package com.milaRio.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.milaRio.R;
import com.milaRio.model.settings.NewFunctionEntity;

import java.util.List;

public class NewFuctionListAdapter extends RecyclerView.Adapter<NewFuctionListAdapter.NewFunctionHolder> {
    private LayoutInflater inflater;
    private List<NewFunctionEntity> data;
    private OnItemClickListener listener;

    public NewFuctionListAdapter(Context context, List<NewFunctionEntity> data){
        inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public NewFunctionHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        NewFunctionHolder holder = new NewFunctionHolder(inflater.inflate(R.layout.item_newfunction, parent, false));
        return holder;
    }

    @Override
    public void onBindViewHolder(NewFunctionHolder holder, int position) {
        // Looked up by position in the list filled through addDataSource; final so the click
        // handler below can capture it.
        final NewFunctionEntity model = data.get(position);
        holder.newFunctionTitle.setText(model.title);
        holder. newFunciontDescribe.setText(model.describe);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener must be set before any tap, since it is called without a null
                // check.
                listener.onItemClick(model);
            }
        });
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return data == null ? 0 : data.size();
    }

    /**
     * Prepends dataList at index 0 and notifies only that inserted range. When no list exists yet,
     * dataList itself is adopted, so later additions modify the caller's list. A null dataList
     * throws NullPointerException.
     */
    public void addDataSource(List<NewFunctionEntity> dataList){
        if(data != null){
            data.addAll(0, dataList);
        } else {
            data = dataList;
        }
        notifyItemRangeInserted(0, dataList.size());
    }

    static class NewFunctionHolder extends RecyclerView.ViewHolder{
        TextView newFunctionTitle;
        TextView newFunciontDescribe;

        /**
         * Finds both text views once per holder, so each bind only sets text.
         */
        public NewFunctionHolder(View itemView) {
            super(itemView);
            newFunctionTitle = (TextView) itemView.findViewById(R.id.new_function_title);
            newFunciontDescribe = (TextView)itemView.findViewById(R.id.new_function_describe);
        }
    }


    public interface OnItemClickListener{
        void onItemClick(NewFunctionEntity newFunctionEntity);
    }
}
