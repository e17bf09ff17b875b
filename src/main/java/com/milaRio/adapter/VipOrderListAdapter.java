/*
 * Lists VIP purchase orders in a RecyclerView, each row showing goods name, payment label, order
 * id, creation time, price and state. Rows are bound from VipOrderEntity objects held in a list
 * that starts as null. addDataSource places new entries ahead of existing ones, and
 * clearDataSource empties the list and drops it. The int constants hold the state and payment
 * codes that onBindViewHolder maps to string resources.
 */
package com.milaRio.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.milaRio.R;
import com.milaRio.commonlibrary.pay.VipOrderEntity;
import com.milaRio.commonlibrary.util.DateUtils;

import java.util.ArrayList;

public class VipOrderListAdapter extends RecyclerView.Adapter<VipOrderListAdapter.VipOrderDetailsHolder> {

    /**
     * State codes compared with getOrderType(); code N selects the order_stateN string in
     * onBindViewHolder.
     */
    public static final int ORDER_STATE_WAIT = 0;
    public static final int ORDER_STATE_COMPLETE = 1;
    public static final int ORDER_STATE_CANCEL = 2;
    public static final int ORDER_STATE_CLOSE = 3;
    public static final int ORDER_STATE_BACK = 4;
    public static final int ORDER_STATE_BACK_COMPLETE = 5;
    /**
     * Payment codes; the bind step tests the same values 1 and 2 as literals.
     */
    public static final int PAY_TYPE_WECHAT = 1;
    public static final int PAY_TYPE_ALI = 2;

    private Context context;
    private LayoutInflater inflater;
    private ArrayList<VipOrderEntity> data;

    /**
     * No list is taken here, so getItemCount stays 0 until addDataSource supplies one.
     */
    public VipOrderListAdapter(Context context) {
        this.context = context;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public VipOrderDetailsHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new VipOrderDetailsHolder(context, inflater.inflate(R.layout.vip_order_item, parent, false));
    }

    @Override
    public void onBindViewHolder(VipOrderDetailsHolder holder, int position) {
        VipOrderEntity model = data.get(position);
        holder.orderInfo.setText(model.getGoodsName());
        // Payment type 2 selects order_type_info1, while 1 and every other value, 0 included,
        // select order_type_info; either is inserted into the order_type format string.
        if (model.getPaymentType() == 1) {
            holder.orderType.setText(String.format(context.getString(R.string.order_type), context.getString(R.string.order_type_info)));
        } else if (model.getPaymentType() == 2) {
            holder.orderType.setText(String.format(context.getString(R.string.order_type), context.getString(R.string.order_type_info1)));
        } else {
            holder.orderType.setText(String.format(context.getString(R.string.order_type), context.getString(R.string.order_type_info)));
        }
        holder.orderNumber.setText(model.getOrderId());
        // The creation time is multiplied by 1000 before formatting, so 1,700 becomes 1,700,000.
        holder.orderTime.setText(DateUtils.getFormatDateOther(model.getCreateTime() * 1000));
        // The price goes through String.valueOf and is then placed into the order_price format
        // string.
        holder.orderPrice.setText(String.format(context.getString(R.string.order_price), String.valueOf(model.getCurrentPrice())));
        // Codes outside 0 to 5 match no branch, so no state text is set for them in this call.
        if (model.getOrderType() == ORDER_STATE_WAIT) {
            holder.orderState.setText(context.getString(R.string.order_state0));
        } else if (model.getOrderType() == ORDER_STATE_COMPLETE) {
            holder.orderState.setText(context.getString(R.string.order_state1));
        } else if (model.getOrderType() == ORDER_STATE_CANCEL) {
            holder.orderState.setText(context.getString(R.string.order_state2));
        } else if (model.getOrderType() == ORDER_STATE_CLOSE) {
            holder.orderState.setText(context.getString(R.string.order_state3));
        } else if (model.getOrderType() == ORDER_STATE_BACK) {
            holder.orderState.setText(context.getString(R.string.order_state4));
        } else if (model.getOrderType() == ORDER_STATE_BACK_COMPLETE) {
            holder.orderState.setText(context.getString(R.string.order_state5));
        }
    }

    @Override
    public int getItemCount() {
        return data == null ? 0 : data.size();
    }

    /**
     * 添加数据源
     */
    public void addDataSource(ArrayList<VipOrderEntity> list) {
        // 新数据插入到现有数据的前面
        if (data != null) {
            // addAll at index 0 shifts existing rows down: with 3 held and 2 added, the new ones
            // take positions 0 and 1 and the old ones 2 to 4.
            data.addAll(0, list);
        } else {
            // The caller's list is adopted by reference, so a later clearDataSource empties that
            // same object.
            data = list;
        }
        // The inserted range covers only the new items placed at the front.
        notifyItemRangeInserted(0, list.size());
        // Every row, old and new, is then marked changed, so with 5 rows all 5 are rebound.
        notifyItemRangeChanged(0, data.size());
    }

    /**
     * 清空数据源
     */
    public void clearDataSource() {
        if (data != null) {
            // Removal is reported while data still has its size; the list is then emptied and set
            // to null, so getItemCount returns 0 and the next addDataSource adopts its argument.
            notifyItemRangeRemoved(0, data.size());
            notifyItemRangeChanged(0, data.size());
            data.clear();
            data = null;
        }
    }

    static class VipOrderDetailsHolder extends RecyclerView.ViewHolder {
        SimpleDraweeView orderIcon;
        TextView orderInfo;
        TextView orderType;
        TextView orderNumber;
        TextView orderTime;
        TextView orderPrice;
        TextView orderState;

        public VipOrderDetailsHolder(Context context, View itemView) {
            super(itemView);
            orderIcon = itemView.findViewById(R.id.order_icon);
            orderInfo = itemView.findViewById(R.id.order_info);
            orderType = itemView.findViewById(R.id.order_type);
            orderNumber = itemView.findViewById(R.id.order_number);
            orderTime = itemView.findViewById(R.id.order_time);
            orderPrice = itemView.findViewById(R.id.order_price);
            orderState = itemView.findViewById(R.id.order_state);
        }
    }
}
