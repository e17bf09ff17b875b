/*
 * Binds the album's pictures to grid cells and reuses cells that were already inflated. Each cell
 * shows the picture's thumbnail when there is one, otherwise its full path, and is marked when the
 * picture is in selectedDataList. Taps are forwarded with the cell position to whichever listener
 * is set. The adapter itself never edits either list, so selection changes made elsewhere show up
 * when the cells are bound again.
 */
package com.milaRio.camera;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ToggleButton;

import com.facebook.drawee.view.SimpleDraweeView;
import com.milaRio.R;

import java.io.File;
import java.util.ArrayList;

/**
 * Grid of the album's pictures. Tapping a picture's check corner chooses it or drops it (item
 * click listener); tapping the picture itself opens it large (item button click listener).
 */
public class AlbumGridViewAdapter extends BaseAdapter {
	private final Context mContext;
	/**
	 * Both lists are kept by reference, so changes the caller makes to them appear on the next
	 * bind.
	 */
	private final ArrayList<ImageItem> dataList;
	private final ArrayList<ImageItem> selectedDataList;
	private OnItemClickListener mOnItemClickListener;
	private OnItemButtonClickListener mOnItemButtonClickListener;

	public AlbumGridViewAdapter(Context context, ArrayList<ImageItem> dataList, ArrayList<ImageItem> selectedDataList) {
		mContext = context;
		this.dataList = dataList;
		this.selectedDataList = selectedDataList;
	}

	@Override
	public int getCount() {
		return dataList.size();
	}

	@Override
	public ImageItem getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A recycled cell skips inflation, and its check state, background and click listeners are
		// set again below.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.plugin_camera_select_imageview, parent, false);
		}
		SimpleDraweeView imageView = (SimpleDraweeView) convertView.findViewById(R.id.image_view);
		final ToggleButton toggleButton = (ToggleButton) convertView.findViewById(R.id.toggle_button);
		final Button chooseBt = (Button) convertView.findViewById(R.id.choosedbt);
		ImageItem item = dataList.get(position);
		// Prefers the thumbnail: a picture whose thumbnailPath is null or empty falls back to
		// imagePath.
		String path = TextUtils.isEmpty(item.thumbnailPath) ? item.imagePath : item.thumbnailPath;
		if (path != null) {
			imageView.setImageURI(Uri.fromFile(new File(path)));
		}
		// contains relies on ImageItem's equals, so the mark appears only when the grid item
		// matches an entry in the selected list.
		boolean selected = selectedDataList.contains(item);
		toggleButton.setChecked(selected);
		chooseBt.setBackgroundResource(selected ? R.drawable.btn_selected : R.drawable.btn_unselected);
		// Listeners are replaced on every bind so that position refers to the current picture, not
		// the one this recycled cell showed before.
		toggleButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mOnItemClickListener != null) {
					// The ToggleButton has already toggled by the time this runs, so isChecked
					// reports the new state.
					mOnItemClickListener.onItemClick(toggleButton, position, toggleButton.isChecked(), chooseBt);
				}
			}
		});
		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mOnItemButtonClickListener != null) {
					mOnItemButtonClickListener.onItemButtonClick(toggleButton, position);
				}
			}
		});
		return convertView;
	}

	public void setOnItemClickListener(OnItemClickListener l) {
		mOnItemClickListener = l;
	}

	public void setOnItemButtonClickListener(OnItemButtonClickListener l) {
		mOnItemButtonClickListener = l;
	}

	public interface OnItemClickListener {
		void onItemClick(ToggleButton view, int position, boolean isChecked, Button chooseBt);
	}

	public interface OnItemButtonClickListener {
		void onItemButtonClick(ToggleButton view, int position);
	}
}
