/*
 * Lists selectable devices in a RecyclerView from a list of DeviceListBean given at construction.
 * Each row shows the device name in a bold typeface, a fixed description string and a front-view
 * image that Fresco loads from the bean's URL. A row tap reaches the listener only while
 * setEnabled(true) is in effect. isEnabled starts false, so rows ignore taps until it is turned
 * on.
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
import com.milaRio.commonlibrary.util.TextUtils;
import com.milaRio.model.device.DeviceListBean;

import java.util.List;

/**
 * 设备列表适配器
 */
public class DeviceListAdapter extends RecyclerView.Adapter<DeviceListAdapter.DeviceViewHolder> {

    private List<DeviceListBean> data;
    private OnItemClickListener listener;
    private LayoutInflater inflater;
    /**
     * Fetched once in the constructor and shared by every row.
     */
    private Typeface typeface;
    /**
     * Read when a tap happens, not when a row is bound, so changing it takes effect without
     * rebinding rows.
     */
    private boolean isEnabled;


    public DeviceListAdapter(Context context, List<DeviceListBean> data) {
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        typeface = TextUtils.getTypeFaceBlod(context, 1);

        this.data = data;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public DeviceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with a null parent, so the layout_* attributes on the item's root are not
        // turned into layout params for the RecyclerView.
        View itemView = inflater.inflate(R.layout.item_select_device_list, null, false);
        DeviceViewHolder holder = new DeviceViewHolder(itemView);
        return holder;
    }

    @Override
    public void onBindViewHolder(DeviceViewHolder holder, int position) {
        final DeviceListBean device = data.get(position);
        holder.deviceName.setText(device.getName());
        holder.deviceContent.setText(R.string.select_device_desc);
        holder.deviceImage.setImageURI(Uri.parse(device.getFrontViewUrl()));
        holder.deviceName.setTypeface(typeface);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isEnabled) {
                    // The listener is used without a null check, so it must be set before rows are
                    // enabled.
                    listener.onItemClick(device);
                }
            }
        });
    }


    @Override
    public int getItemCount() {
        // A null list gives zero rows and no crash on count.
        return data == null ? 0 : data.size();
    }

    public static interface OnItemClickListener {
        void onItemClick(DeviceListBean bean);
    }

    static class DeviceViewHolder extends RecyclerView.ViewHolder {

        TextView deviceName, deviceContent;
        SimpleDraweeView deviceImage;

        public DeviceViewHolder(View itemView) {
            super(itemView);
            deviceName = (TextView) itemView.findViewById(R.id.item_name);
            deviceContent = (TextView) itemView.findViewById(R.id.item_content);
            deviceImage = (SimpleDraweeView) itemView.findViewById(R.id.item_image);
        }
    }

    public void setEnabled(boolean enabled) {
        isEnabled = enabled;
    }
}
