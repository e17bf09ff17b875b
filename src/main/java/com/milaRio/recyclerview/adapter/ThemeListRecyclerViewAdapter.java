/*
 * Turns a list of ThemeInfoModel entries into ThemeViewHolder rows and reports clicks back to an
 * ItemClickListener by position. updateData swaps in the list and VIP flag and redraws every row.
 * onBindViewHolder builds a HolderEntity holding the row's position and type and gives it to the
 * holder's refreshView. The two shared click listeners read a HolderEntity back from the clicked
 * view's tag. Because data starts null, no rows appear until updateData is called.
 */
package com.milaRio.recyclerview.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.milaRio.R;
import com.milaRio.model.dynamic.HolderEntity;
import com.milaRio.model.theme.ThemeInfoModel;
import com.milaRio.recyclerview.itemviewholder.ThemeViewHolder;

import java.util.List;

public class ThemeListRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private LayoutInflater layoutInflater;
    private List<ThemeInfoModel> data;
    private ItemClickListener callback;
    /**
     * Read only in onCreateViewHolder, where it is handed to each new ThemeViewHolder.
     */
    private boolean isVip;

    public ThemeListRecyclerViewAdapter(Context context, ItemClickListener callback) {
        this.context = context;
        layoutInflater = LayoutInflater.from(context);
        this.callback = callback;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Only view type 0 builds a ThemeViewHolder, and it receives both shared click listeners.
        switch (viewType) {
            case 0:
                return new ThemeViewHolder(context, layoutInflater.inflate(R.layout.item_theme_list, parent, false), isVip, itemClickLis, itemViewClickLis);
            default:
                return null;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // A fresh HolderEntity is made on each bind, so it always carries the current position and
        // type; the model also records that position.
        HolderEntity holderEntity = new HolderEntity();
        holderEntity.setPosition(position);
        holderEntity.setType(data.get(position).getType());
        data.get(position).setPosition(position);
        if (holder instanceof ThemeViewHolder) {
            ((ThemeViewHolder) holder).refreshView(data.get(position), holderEntity);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Returns -1 when there is no list or the position is past the end, for example position 5
        // in a list of 5.
        if (data == null || data.size() <= position) {
            return -1;
        }
        return data.get(position).getType();
    }

    @Override
    public int getItemCount() {
        // Stays at zero rows until updateData supplies a list.
        return data == null ? 0 : data.size();
    }

    /**
     * Replaces the list reference, and notifyDataSetChanged rebinds every row so positions stored
     * in tags match the new list.
     */
    public void updateData(List<ThemeInfoModel> data, boolean isVip) {
        this.data = data;
        this.isVip = isVip;
        notifyDataSetChanged();
    }


    private View.OnClickListener itemClickLis = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            HolderEntity holderEntity = (HolderEntity) v.getTag();
            // the list changed since the tag was set; refresh instead of reporting a stale position
            if (holderEntity.getPosition() >= data.size()) {
                notifyDataSetChanged();
                return;
            }
            callback.itemClick(holderEntity.getPosition());
        }
    };

    /**
     * Applies the same stale-position check as itemClickLis, but passes the tapped view to
     * itemViewClick so the receiver can tell which child was clicked.
     */
    private View.OnClickListener itemViewClickLis = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            HolderEntity holderEntity = (HolderEntity) v.getTag();
            if (holderEntity.getPosition() >= data.size()) {
                notifyDataSetChanged();
                return;
            }
            callback.itemViewClick(v, holderEntity.getPosition());
        }
    };

    /**
     * Both methods receive an adapter position that has already been checked against the current
     * list size.
     */
    public interface ItemClickListener {
        void itemClick(int position);

        void itemViewClick(View view, int position);
    }
}
