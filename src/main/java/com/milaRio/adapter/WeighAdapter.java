/*
 * Feeds a ListView-style widget with rows that each show an icon, a label and a value from
 * WeighItemModel. getView inflates listitem_weight only when no recycled view is passed in, and it
 * stores a ViewHolder of the child views as that view's tag. Later calls reuse the holder before
 * writing the item's text and icon.
 */
package com.milaRio.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.milaRio.R;
import com.milaRio.model.WeighItemModel;
import com.milaRio.utils.ModUtils;

import java.util.ArrayList;

public class WeighAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<WeighItemModel> data;
    private LayoutInflater inflater;  // 用于加载item布局
    // 这里将Adapter需要的数据传入到这个Adapter中
    public WeighAdapter(Context context, ArrayList<WeighItemModel> data) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.data = data;
    }

    @Override
    public int getCount() {
        return data == null ? 0 : data.size();
    }

    @Override
    public Object getItem(int position) {
        return data == null ? null : data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids hold only while the list order stays the same.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // 获取listitem_weight布局文件的视图
            holder = new ViewHolder();
            // With a null root, the row root's layout attributes are not turned into layout params
            // here.
            convertView = inflater.inflate(R.layout.listitem_weight, null);
            // 获取控件
            holder.itemImgv = convertView.findViewById(R.id.item_img);
            holder.itemTv = convertView.findViewById(R.id.item_text);
            holder.itemValueTv = convertView.findViewById(R.id.item_value_text);
            // 设置字体，并把ViewHolder作为标签保存，便于复用时取出控件
            ModUtils.setTypeface(context, holder.itemTv, "Regular.otf");
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        WeighItemModel itemModel = data.get(position);
        // 给TextView添加文字
        holder.itemTv.setText(itemModel.weighItemKey);
        holder.itemValueTv.setText(itemModel.weighItemValue);
        holder.itemImgv.setImageURI(Uri.parse("res:///" + itemModel.weighItemIcon));

        return convertView;
    }

    // 缓存item内的控件
    static class ViewHolder {
        SimpleDraweeView itemImgv;
        TextView itemTv;
        TextView itemValueTv;
    }
}
