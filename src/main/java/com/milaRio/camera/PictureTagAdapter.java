/*
 * Adapter over a growing list of ImageItems that shows each as a square, centre-cropped thumbnail;
 * addObject appends and notifies observers so a bound view lays out again.
 */
package com.milaRio.camera;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * Thumbnails of the chosen pictures along the bottom of the tag screen.
 */
public class PictureTagAdapter extends BaseAdapter {
	private final Context context;
	private final List<ImageItem> items = new ArrayList<ImageItem>();

	public PictureTagAdapter(Context context) {
		this.context = context;
	}

	public void addObject(ImageItem item) {
		items.add(item);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public ImageItem getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView imageView = (ImageView) convertView;
		if (imageView == null) {
			// The side is 60 dp in pixels, e.g. 120 px at density 2.0, with padding of one twelfth
			// (10 px) on each edge.
			int size = (int) (60 * context.getResources().getDisplayMetrics().density);
			imageView = new ImageView(context);
			imageView.setLayoutParams(new AbsListView.LayoutParams(size, size));
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			imageView.setPadding(size / 12, size / 12, size / 12, size / 12);
		}
		// getBitmap decodes on first use and caches the result in the item, so later binds reuse
		// it.
		imageView.setImageBitmap(getItem(position).getBitmap());
		return imageView;
	}
}
