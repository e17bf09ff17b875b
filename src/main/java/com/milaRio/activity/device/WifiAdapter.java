/*
 * Displays WifiEntity items in a list and its drop-down by ssid, overwriting the text the base
 * adapter sets from toString.
 */
package com.milaRio.activity.device;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.milaRio.model.device.WifiEntity;

import java.util.List;

/**
 * wifi 下拉列表，每项显示 wifi 名称
 */
public class WifiAdapter extends ArrayAdapter<WifiEntity> {

    public WifiAdapter(Context context, int resource, List<WifiEntity> objects) {
        super(context, resource, objects);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The cast requires the item layout resource to be a single TextView, as the base
        // adapter's resource-only constructor already expects.
        TextView view = (TextView) super.getView(position, convertView, parent);
        view.setText(getItem(position).ssid);
        return view;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        // The drop-down view is built from the same resource, since no separate drop-down resource
        // is set here.
        TextView view = (TextView) super.getDropDownView(position, convertView, parent);
        view.setText(getItem(position).ssid);
        return view;
    }
}
