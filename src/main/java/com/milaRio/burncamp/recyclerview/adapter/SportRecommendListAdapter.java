/*
 * Shows a SparseArray of ActionEntity items as recommend rows, all with one view type and
 * SportRecommendViewHolder. Each bind stores a HolderEntity with the position as the row's tag,
 * and one shared click listener reads that tag back to forward the click and its item to
 * RecyclerViewItemListener. updateData swaps the array and redraws every row.
 */
package com.milaRio.burncamp.recyclerview.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.milaRio.burncamp.recyclerview.RecyclerItemType;
import com.milaRio.burncamp.recyclerview.RecyclerViewItemListener;
import com.milaRio.model.dynamic.HolderEntity;
import com.milaRio.burncamp.recyclerview.viewholder.SportRecommendViewHolder;
import com.milaRio.player.R;
import com.milaRio.player.model.ActionEntity;

public class SportRecommendListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private SparseArray<ActionEntity> data;
    private LayoutInflater layoutInflater;
    private RecyclerViewItemListener itemListener;

    public SportRecommendListAdapter(Context context, SparseArray<ActionEntity> data, RecyclerViewItemListener itemListener) {
        this.context = context;
        this.data = data;
        this.itemListener = itemListener;
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // The matched type and any other value build the same holder.
        switch (viewType) {
            case RecyclerItemType.TYPE_RECOMMEND_LIST_ITEM:
                return new SportRecommendViewHolder(context, layoutInflater.inflate(R.layout.item_recommend_sport, parent, false), itemClick);

        }
        return new SportRecommendViewHolder(context, layoutInflater.inflate(R.layout.item_recommend_sport, parent, false), itemClick);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // A fresh HolderEntity per bind keeps each row's tag matching its current position after
        // recycling.
        HolderEntity holderEntity = new HolderEntity();
        holderEntity.setPosition(position);
        holderEntity.setType(getItemViewType(position));
        // data.get looks up by key, so keys are expected to run from 0 to size-1; the last row
        // passes false to hide its divider, e.g. with 4 items position 3 gets false.
        if (holder instanceof SportRecommendViewHolder) {
            ((SportRecommendViewHolder) holder).refreshView(data.get(position), holderEntity, position == (data.size() - 1) ? false : true);
        }
    }

    @Override
    public int getItemCount() {
        // A null array shows no rows.
        return data == null ? 0 : data.size();
    }

    @Override
    public int getItemViewType(int position) {
        return RecyclerItemType.TYPE_RECOMMEND_LIST_ITEM;
    }

    public void updateData(SparseArray<ActionEntity> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    private View.OnClickListener itemClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (data == null || itemListener == null) {
                return;
            }

            if (v instanceof RelativeLayout) {
                HolderEntity holderEntity = (HolderEntity) v.getTag();
                // Clicks whose tagged position is beyond the current size are dropped, e.g. after
                // updateData supplied fewer items.
                if (holderEntity.getPosition() < data.size()) {
                    itemListener.onItemClick(v, holderEntity.getPosition(), data.get(holderEntity.getPosition()));
                }
            }

        }
    };
}
