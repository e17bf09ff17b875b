/*
 * Binds a list of RightIconItem entries to list rows. Each row shows an icon loaded from a URL
 * into a SimpleDraweeView, a name, and either a plain red dot, a numbered badge or neither. Rows
 * are recycled through a ViewHolder kept in the view's tag. The adapter holds the caller's list by
 * reference, so a list swapped in with setData shows only after notifyDataSetChanged.
 */
package com.milaRio.browserlibrary.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.milaRio.browserlibrary.R;
import com.milaRio.browserlibrary.RightIconItem;

import java.util.ArrayList;

public class RightIconAdater extends BaseAdapter {

    private Context mContext;
    private ArrayList<RightIconItem> data;


    public ArrayList<RightIconItem> getData() {
        return data;
    }

    /**
     * Only the reference changes; the caller must call notifyDataSetChanged, as
     * PopWindowWidgets.modifyPopData does, for the list to redraw.
     */
    public void setData(ArrayList<RightIconItem> data) {
        this.data = data;
    }

    public RightIconAdater(Context mContext, ArrayList<RightIconItem> data) {
        this.mContext = mContext;
        this.data = data;
    }

    @Override
    public int getCount() {
        // The list must be non-null here, since size() is called on it directly.
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an item's id changes when the list is reordered or
        // replaced.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new row is inflated only when no recycled view is offered; a recycled row reuses the
        // holder stored in its tag, so findViewById runs once per row.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.right_icon_item_layout, null);
            holder = new ViewHolder();
            holder.itemImg = (SimpleDraweeView)convertView.findViewById(R.id.item_icon);
            holder.itemTv = (TextView) convertView.findViewById(R.id.item_tv);
            holder.itemRedPointTv = (TextView) convertView.findViewById(R.id.item_red_point);
            holder.itemRedPointNumTv = (TextView) convertView.findViewById(R.id.item_red_point_num);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.itemImg.setImageURI(Uri.parse(data.get(position).getIconUrl()));
        holder.itemTv.setText(data.get(position).getIconName());
        // Both badge views are set in every branch because a recycled row keeps the visibility
        // left by its previous item. Red dot type 2 shows the count badge, so getRedDotNum 5
        // displays "5"; any other type shows the plain dot and clears the count text.
        if (data.get(position).isRedDotShow()){
            if (data.get(position).getRedDotType() == 2){
                holder.itemRedPointTv.setVisibility(View.GONE);
                holder.itemRedPointNumTv.setVisibility(View.VISIBLE);
                holder.itemRedPointNumTv.setText(""+data.get(position).getRedDotNum());
            }else {
                holder.itemRedPointTv.setVisibility(View.VISIBLE);
                holder.itemRedPointNumTv.setVisibility(View.GONE);
                holder.itemRedPointNumTv.setText("");
            }
        }else {
            holder.itemRedPointTv.setVisibility(View.GONE);
            holder.itemRedPointNumTv.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * Caches the four child views of one row so binding does no lookups.
     */
    private class ViewHolder {
        SimpleDraweeView itemImg;
        TextView itemTv, itemRedPointTv,itemRedPointNumTv;
    }
}
