/*
 * Lists a baby's measurement records in a RecyclerView. Row 0 acts as a header: it shows the
 * model's time and type titles in small grey text and hides the "more" icon. Other rows show
 * record time, value and unit, and the model's type picks the value: 1 is weight converted by
 * NumUtils for the current user and role, 2 is height, 3 is head circumference. addDataSource puts
 * each new batch in front of the records already held. A tap on a row's "more" icon reaches the
 * listener only while a network connection is present, and otherwise shows a no-network toast.
 */
package com.milaRio.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.milaRio.R;
import com.milaRio.commonlibrary.util.ElneriaToast;
import com.milaRio.internet.core.HttpUtils;
import com.milaRio.model.baby.BabyDataModel;
import com.milaRio.model.settings.NewFunctionEntity;
import com.milaRio.utils.AppUtil;
import com.milaRio.utils.ModUtils;
import com.milaRio.utils.NumUtils;

import java.util.List;

/**
 * 获得详细数据
 * 
 * 
 */
public class BabyDetailsAdapter extends
		RecyclerView.Adapter<BabyDetailsAdapter.BabyDetailsHolder> {

	private Context context;
	private LayoutInflater inflater;
	/**
	 * Null until addDataSource and again after clearDataSource; the first list passed in is kept
	 * and grown in place, not copied.
	 */
	private List<BabyDataModel> data;
	private OnItemClickListener listener;

	public BabyDetailsAdapter(Context context, List<NewFunctionEntity> data) {
		this.context = context;
		inflater = (LayoutInflater) this.context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	static class BabyDetailsHolder extends RecyclerView.ViewHolder {
		TextView babyRecordTime, babyRecordShuzhi, babyRecordUnit;
		ImageView babyDetailMore;

		public BabyDetailsHolder(Context context, View itemView) {
			super(itemView);
			babyRecordTime = (TextView) itemView
					.findViewById(R.id.baby_record_time);

			babyRecordShuzhi = (TextView) itemView
					.findViewById(R.id.baby_record_shuzhi);
			// The font is applied once per holder, and recycled holders keep it.
			ModUtils.setTypeface(context, babyRecordShuzhi, "Medium.otf");

			babyRecordUnit = (TextView) itemView
					.findViewById(R.id.baby_record_unit);
			babyDetailMore = (ImageView) itemView
					.findViewById(R.id.baby_detail_more);
		}
	}

	@Override
	public BabyDetailsHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View itemView = inflater.inflate(R.layout.item_baby_details, parent,
				false);
		BabyDetailsHolder holder = new BabyDetailsHolder(context, itemView);
		return holder;
	}

	@Override
	public void onBindViewHolder(BabyDetailsHolder holder, final int position) {
		final BabyDataModel model = data.get(position);

		// Position 0 is styled as the header whatever the model holds.
		if (position == 0) {
			holder.babyRecordTime.setText(model.getDetailsTimeTitle());
			holder.babyRecordShuzhi.setText(model.getDetailsTypeTitle());
			holder.babyDetailMore.setVisibility(View.GONE);
			holder.babyRecordShuzhi.setTextSize(12);
			holder.babyRecordShuzhi.setTextColor(Color.parseColor("#BBBDC1"));
		} else {
			// The "more" icon shows only for records whose request state is true.
			if (model.isRequestState()) {
				holder.babyDetailMore.setVisibility(View.VISIBLE);
			} else {
				holder.babyDetailMore.setVisibility(View.GONE);
			}

			holder.babyRecordTime.setText(model.getRecordTime());
			// Size and colour are set again here because a recycled holder may come from the
			// header row, which left them at 12 and grey.
			holder.babyRecordShuzhi.setTextSize(16);
			holder.babyRecordShuzhi.setTextColor(Color.parseColor("#6D747E"));
			// A type outside 1 to 3 leaves the value text as the recycled holder had it.
			if (model.getType() == 1) {
				holder.babyRecordShuzhi.setText(String.valueOf(NumUtils
						.changeWeightUnitFloatString(context,
								model.getWeight(), AppUtil.getApp(context)
										.getUserId_2(), AppUtil
										.getApp(context).getCurrentRole()
										.getRole_id())));
			} else if (model.getType() == 2) {
				holder.babyRecordShuzhi.setText(String.valueOf(model.getHeight()));
			} else if (model.getType() == 3) {
				holder.babyRecordShuzhi.setText(String.valueOf(model
						.getHeadCircumference()));
			}
			holder.babyRecordUnit.setText(model.getRecordUnit());
		}
		// A listener is attached on every bind, the header included; setOnItemClickListener must
		// be called first, because listener is used without a null check.
		holder.babyDetailMore.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!HttpUtils.isNetworkConnected(context)) {
					ElneriaToast.showToast(context,
							context.getString(R.string.toast_no_network));
				} else {
					listener.onItemClick(model, position);
				}

			}
		});
	}

	@Override
	public int getItemCount() {
		return data == null ? 0 : data.size();
	}

	public void addDataSource(List<BabyDataModel> models) {
		if (data != null) {
			// The new batch goes in front: held [A, B] plus [C] gives [C, A, B]. The full-range
			// change notice is sent because every older row moves down.
			data.addAll(0, models);
		} else {
			data = models;
		}
		notifyItemRangeInserted(0, models.size());
		notifyItemRangeChanged(0, data.size());
	}

	public void clearDataSource() {
		if (data != null) {
			notifyItemRangeRemoved(0, data.size());
			notifyItemRangeChanged(0, data.size());
			// Clears the held list object, which is the caller's own list when it was first stored
			// by the else branch.
			data.clear();
			data = null;
		}
	}
	public void setOnItemClickListener(OnItemClickListener listener) {
		this.listener = listener;
	}
	public static interface OnItemClickListener {
		void onItemClick(BabyDataModel model, int position);
	}
}
