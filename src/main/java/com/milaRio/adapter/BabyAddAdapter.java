/*
 * Shows a RecyclerView of "add record" entries, one per int code in an array: code 1 gives the
 * height icon and label, 2 gives weight, and any other value gives head. The codes arrive through
 * addDataSource and are dropped by clearDataSource, and the list is empty while no array is held.
 * All row clicks go to the adapter itself, which reads the code stored as the row's tag and passes
 * it to the registered listener.
 */
package com.milaRio.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.milaRio.R;

/**
 * 绑定宝宝界面添加数据类型适配器
 * 
 * 
 */
public class BabyAddAdapter extends
		RecyclerView.Adapter<BabyAddAdapter.BabyAddHolder> implements
		View.OnClickListener {
	private Context context;
	private LayoutInflater inflater;
	private OnItemClickListener mOnItemClickListener = null;
	/**
	 * Item codes held between addDataSource and clearDataSource; null means zero rows.
	 */
	private int[] data;

	public BabyAddAdapter(Context context, int[] data) {
		this.context = context;
		inflater = (LayoutInflater) this.context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	static class BabyAddHolder extends RecyclerView.ViewHolder {
		ImageView babyAddImg;
		TextView babyAddTv;

		public BabyAddHolder(Context context, View itemView) {
			super(itemView);
			babyAddImg = (ImageView) itemView.findViewById(R.id.baby_add_img);
			babyAddTv = (TextView) itemView.findViewById(R.id.baby_add_info);
		}
	}

	@Override
	public BabyAddHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View itemView = inflater.inflate(R.layout.baby_add_item, parent, false);
		BabyAddHolder holder = new BabyAddHolder(context, itemView);
		// The adapter is the click listener for every row, so one onClick serves them all and
		// tells rows apart only by their tag.
		itemView.setOnClickListener(this);
		return holder;
	}

	@Override
	public void onBindViewHolder(BabyAddHolder holder, int position) {
		// For example, data {1, 2, 3} gives height, weight, head; a code such as 0 or 7 also falls
		// to the head branch.
		if (data[position] == 1) {
			holder.babyAddImg
					.setBackgroundResource(R.drawable.baby_record_add_height);
			holder.babyAddTv.setText(context
					.getString(R.string.baby_record_add_height));
		} else if (data[position] == 2) {
			holder.babyAddImg
					.setBackgroundResource(R.drawable.baby_record_add_weight);
			holder.babyAddTv.setText(context
					.getString(R.string.baby_record_add_weight));
		} else {
			holder.babyAddImg
					.setBackgroundResource(R.drawable.baby_record_add_head);
			holder.babyAddTv.setText(context
					.getString(R.string.baby_record_add_head));
		}

		// The code is stored as the tag, not the position, so onClick hands the listener the code
		// (e.g. 2 for weight) in its position argument.
		holder.itemView.setTag(data[position]);
	}

	@Override
	public int getItemCount() {
		return data == null ? 0 : data.length;
	}

	public void addDataSource(int[] mData) {
		data = mData;
		// Reports every row as newly inserted from index 0; a null mData makes data.length throw
		// here.
		notifyItemRangeInserted(0, data.length);
		notifyItemRangeChanged(0, data.length);
	}

	public void clearDataSource() {
		if (data != null) {
			// Notifications go out before data is nulled, while data.length still gives the old
			// row count.
			notifyItemRangeRemoved(0, data.length);
			notifyItemRangeChanged(0, data.length);
			data = null;
		}
	}

	@Override
	public void onClick(View v) {
		// Clicks that arrive before a listener is set are ignored.
		if (mOnItemClickListener != null) {
			// 注意这里使用getTag方法获取数据
			mOnItemClickListener.onItemClick(v, (int) v.getTag());
		}
	}

	public static interface OnItemClickListener {
		void onItemClick(View view, int position);
	}
	public void setOnItemClickListener(OnItemClickListener listener) {
		this.mOnItemClickListener = listener;
	}
}
