/*
 * Shows a timeline list of TimeLineEntity items in a RecyclerView, choosing a layout and holder
 * class per item from the entity's integer type. getItemViewType hands each entity's type to
 * onCreateViewHolder, which maps it to a layout and holder and passes in this adapter's shared
 * click listeners. onBindViewHolder records the current position on the entity and on a fresh
 * HolderEntity, then passes both to the holder. The click listeners read a HolderEntity back from
 * the clicked view's tag, look the entity up in the same list and forward it to the
 * RecyclerViewItemListener. The list is held by reference and its setters do not notify, so
 * callers must trigger refreshes themselves.
 */
package com.milaRio.recyclerview.adapter;

import android.app.Dialog;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.milaRio.R;
import com.milaRio.commonlibrary.log.ElneriaLog;
import com.milaRio.commonlibrary.util.TextUtils;
import com.milaRio.model.dynamic.HolderEntity;
import com.milaRio.model.dynamic.MilestoneModel;
import com.milaRio.model.dynamic.TimeLineEntity;
import com.milaRio.recyclerview.holder.widget.BaseHolder;
import com.milaRio.recyclerview.itemlistener.RecyclerViewItemListener;
import com.milaRio.recyclerview.itemviewholder.DynamicActivationGuideItemViewHolder;
import com.milaRio.recyclerview.itemviewholder.DynamicBabyDataDivideItemViewHolder;
import com.milaRio.recyclerview.itemviewholder.DynamicBabyDataItemViewHolder;
import com.milaRio.recyclerview.itemviewholder.DynamicDateItemViewHolder;
import com.milaRio.recyclerview.itemviewholder.DynamicMonthlyReportItemViewHolder;
import com.milaRio.recyclerview.itemviewholder.DynamicMothItemViewHolder;
import com.milaRio.recyclerview.itemviewholder.DynamicRecommendArticleViewHolder;
import com.milaRio.recyclerview.itemviewholder.DynamicSetItemViewHolder;
import com.milaRio.recyclerview.itemviewholder.DynamicTemplateThreeViewHolder;
import com.milaRio.recyclerview.itemviewholder.DynamicTemplateTwoNoIconViewHolder;
import com.milaRio.recyclerview.itemviewholder.DynamicTemplateTwoViewHolder;
import com.milaRio.recyclerview.itemviewholder.DynamicTipItemViewHolder;
import com.milaRio.recyclerview.itemviewholder.DynamicWeightItemViewHolder;

import java.util.ArrayList;
import java.util.WeakHashMap;

public class DynRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private LayoutInflater mLayoutInflater;
    //时间轴数据
    private ArrayList<TimeLineEntity> data;
    private WeakHashMap<Integer, View> weakMap = new WeakHashMap<>();
    private boolean scrolling = false;
    private MilestoneModel milestoneModel;

    /**
     * Keeps the caller's list object itself, so later changes the caller makes to it show up here;
     * the dialog is only handed on to the MilestoneModel.
     */
    public DynRecyclerViewAdapter(Context context, ArrayList<TimeLineEntity> data, Dialog dialog) {
        this.data = data;
        this.context = context;
        mLayoutInflater = LayoutInflater.from(context);
        milestoneModel = new MilestoneModel(context, dialog);
    }

    public void setOnRecyclerViewItemClickListener(RecyclerViewItemListener mCallback) {
        // The delete and right-click listeners call this listener without a null check, so it has
        // to be set before those views can be clicked.
        onItmListener = mCallback;
    }

    public boolean isScrolling() {
        return this.scrolling;
    }

    public void setScrolling(boolean scrolling) {
        this.scrolling = scrolling;
    }

    /**
     * Swaps in the new list without any notify call, so the caller must refresh the view
     * afterwards; a null list makes getItemCount report 0.
     */
    public void setData(ArrayList<TimeLineEntity> data) {
        this.data = data;
    }

    /**
     * Appends into whatever list is current, which may be the caller's own list, and does not
     * notify; it fails with a NullPointerException if the list was set to null.
     */
    public void addData(ArrayList<TimeLineEntity> data) {
        this.data.addAll(data);
    }

    private RecyclerViewItemListener onItmListener;//RecyclerView的事件监听

    private View.OnClickListener onItemClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Clicks on the ms_item_bg view are ignored, as are clicks before a listener or list
            // exists.
            if (v.getId()!=R.id.ms_item_bg && onItmListener != null && data != null) {
                HolderEntity entity = (HolderEntity) v.getTag();
                // The position in the tag comes from the last bind and can be stale after items
                // are removed; this check drops such clicks instead of indexing past the end.
                if (entity.getPosition() < data.size()) {
                    TimeLineEntity teemLineModel = data.get(entity.getPosition());
                    // Writes the tag's position onto the entity so the listener receives the index
                    // it was clicked at.
                    teemLineModel.setPosition(entity.getPosition());
                    onItmListener.onItemClick(v, teemLineModel);
                }
            }
        }
    };

    /**
     * 删除的回调
     */
    private View.OnClickListener listener = new View.OnClickListener() {
        public void onClick(View v) {
            ElneriaLog.i("yan", "--删除item的回调111111111");
            HolderEntity entity = (HolderEntity) v.getTag();//用ArrayList的size来判断是否删除报错
            // A stale tag position makes the whole list rebind instead of calling back, for
            // example a tag position of 5 when only 5 items remain.
            if (entity.getPosition() >= data.size()) {
                notifyDataSetChanged();
                return;
            }
            TimeLineEntity teemLineModel = data.get(entity.getPosition());
            // Unlike the other two listeners, this one does not copy the position onto the entity;
            // the index is passed as a separate argument instead.
            onItmListener.onItemDelete(v, entity.getPosition(), teemLineModel);
        }
    };

    /**
     * 右侧点击的回调
     */
    private View.OnClickListener listenerRight = new View.OnClickListener() {
        public void onClick(View v) {
            HolderEntity entity = (HolderEntity) v.getTag();
            if (entity.getPosition() >= data.size()) {
                notifyDataSetChanged();
                return;
            }
            TimeLineEntity teemLineModel = data.get(entity.getPosition());
            teemLineModel.setPosition(entity.getPosition());
            // Right-side clicks hand over both the index and the entity with its position already
            // updated.
            onItmListener.onItemRightClick(v, entity.getPosition(), teemLineModel);
        }
    };

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        View view;
        // viewType is the entity type returned by getItemViewType, and many types share a single
        // layout and holder class. Any type not listed falls through to the date layout wrapped in
        // a plain BaseHolder.
        switch (viewType) {
            case 0:
            case 49:
                view = mLayoutInflater.inflate(R.layout.fragment_dyn_item_weight, parent, false);
                // Weight items get the delete listener and the general item-click listener.
                holder = new DynamicWeightItemViewHolder(context, view, listener, onItemClick);
                break;
            case 1:
                view = mLayoutInflater.inflate(R.layout.fragment_dyn_item_time, parent, false);
                holder = new DynamicDateItemViewHolder(context, view);
                break;
            case 5:
            case 8:
            case 9:
            case 10:
            case 17:
            case 21:
            case 38:
            case 39:
            case 40:
            case 42:
            case 52:
            case 53:
            case 54:
            case 55:
            case 56:
            case 57:
            case 58:
            case 59:
            case 62:
            case 66:
            case 67:
            case 69:
                view = mLayoutInflater.inflate(R.layout.fragment_dyn_item_tip, parent, false);
                // All of these types share the tip layout and wire up both delete and item click.
                holder = new DynamicTipItemViewHolder(context, view, listener, onItemClick);
                break;
            case 7:
            case 15:
            case 16:
            case 23:
            case 29:
            case 30:
            case 31:
            case 32:
            case 33:
            case 34:
            case 35:
            case 36:
            case 37:
            case 43:
            case 44:
            case 45:
            case 46:
            case 47:
            case 48:
                view = mLayoutInflater.inflate(R.layout.fragment_dyn_template_two, parent, false);
                // Template-two holders receive the delete and right-click listeners but not the
                // general item-click listener.
                holder = new DynamicTemplateTwoViewHolder(context, view, listener, listenerRight);
                break;
            case 18:
            case 20:
            case 22:
            case 26:
            case 51:
            case 63:
                view = mLayoutInflater.inflate(R.layout.fragment_dyn_item_set, parent, false);
                // This holder is the only one built without the Context.
                holder = new DynamicSetItemViewHolder(view, listener, onItemClick);
                break;
            case 24:
            case 25:
                view = mLayoutInflater.inflate(R.layout.fragment_dyn_item_moth, parent, false);
                holder = new DynamicMothItemViewHolder(context, view);
                break;
            case 27:
            case 60:
                view = mLayoutInflater.inflate(R.layout.fragment_dyn_item_monthly_report, parent, false);
                holder = new DynamicMonthlyReportItemViewHolder(context, view, listener, onItemClick);
                break;
            case 41:
                view = mLayoutInflater.inflate(R.layout.fragment_dyn_template_two_no_icon, parent, false);
                holder = new DynamicTemplateTwoNoIconViewHolder(context, view, listener, listenerRight);
                break;
            case 50:
                view = mLayoutInflater.inflate(R.layout.fragment_dyn_item_activation_guide, parent, false);
                DynamicActivationGuideItemViewHolder dynamicActivationGuideItemViewHolder = new DynamicActivationGuideItemViewHolder(context, view,
                        listener, onItemClick);
                holder = dynamicActivationGuideItemViewHolder;
                break;
            case 61:
                view = mLayoutInflater.inflate(R.layout.fragment_dyn_item_recommend_article, parent, false);
                // Recommended-article items are the only ones wired to all three listeners.
                holder = new DynamicRecommendArticleViewHolder(context, view, listener, onItemClick, listenerRight);
                break;
            case 64:
                view = mLayoutInflater.inflate(R.layout.fragment_dyn_item_baby_data, parent, false);
                holder = new DynamicBabyDataItemViewHolder(context, view, onItemClick);
                break;
            case 65: //宝宝数据分割线
                view = mLayoutInflater.inflate(R.layout.fragment_dyn_item_baby_divide, parent, false);
                // The baby-data divider holder gets no listeners, and no branch in
                // onBindViewHolder binds data into it.
                holder = new DynamicBabyDataDivideItemViewHolder(view);
                break;
            default:
                view = mLayoutInflater.inflate(R.layout.fragment_dyn_item_time, parent, false);
                holder = new BaseHolder(view);
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // A new HolderEntity is built on every bind, so the position and type it carries match the
        // list at the moment of binding.
        HolderEntity cholder = new HolderEntity();
        cholder.setPosition(position);
        cholder.setType(data.get(position).getType());
        // Stores the current index on the entity itself, keeping it in step after insertions or
        // removals shift the items.
        data.get(position).setPosition(position);
        // Month and date rows set their text directly on the holder's view; every other holder
        // class gets the entity and HolderEntity through refrashView. A holder class with no
        // matching branch is left unbound.
        if (holder instanceof DynamicMothItemViewHolder) {//月份
            DynamicMothItemViewHolder valueholder = (DynamicMothItemViewHolder) holder;
            valueholder.mtv_month.setText(data.get(position).getContent());
            valueholder.mtv_month.setTypeface(TextUtils.getTypeFaceBlod(context, 2));
        } else if (holder instanceof DynamicDateItemViewHolder) {//日期
            DynamicDateItemViewHolder valueholder = (DynamicDateItemViewHolder) holder;
            valueholder.mTextView2.setText(data.get(position).getContent());
            valueholder.mTextView2.setTypeface(TextUtils.getTypeFaceBlod(context, 2));
        } else if (holder instanceof DynamicWeightItemViewHolder) {//体重记录
            DynamicWeightItemViewHolder item = (DynamicWeightItemViewHolder) holder;
            item.refrashView(data.get(position), cholder);
        } else if (holder instanceof DynamicTipItemViewHolder) {
            DynamicTipItemViewHolder item = (DynamicTipItemViewHolder) holder;
            item.refrashView(data.get(position), cholder);
        } else if (holder instanceof DynamicTemplateThreeViewHolder) {
            DynamicTemplateThreeViewHolder item = (DynamicTemplateThreeViewHolder) holder;
            item.refrashView(data.get(position), cholder);
        } else if (holder instanceof DynamicTemplateTwoViewHolder) {
            DynamicTemplateTwoViewHolder item = (DynamicTemplateTwoViewHolder) holder;
            item.refrashView(data.get(position), cholder);
        } else if (holder instanceof DynamicSetItemViewHolder)
        {
            DynamicSetItemViewHolder item = (DynamicSetItemViewHolder) holder;
            item.refrashView(data.get(position), cholder);
        } else if (holder instanceof DynamicMonthlyReportItemViewHolder) // 月报
        {
            DynamicMonthlyReportItemViewHolder item = (DynamicMonthlyReportItemViewHolder) holder;
            item.refrashView(data.get(position), cholder);
        } else if (holder instanceof DynamicTemplateTwoNoIconViewHolder)
        {
            DynamicTemplateTwoNoIconViewHolder item = (DynamicTemplateTwoNoIconViewHolder) holder;
            item.refrashView(data.get(position), cholder);
        }  else if (holder instanceof DynamicActivationGuideItemViewHolder) // 激活引导
        {
            DynamicActivationGuideItemViewHolder item = (DynamicActivationGuideItemViewHolder) holder;
            item.refrashView(data.get(position), cholder);
        } else if (holder instanceof DynamicRecommendArticleViewHolder) {
            DynamicRecommendArticleViewHolder item = (DynamicRecommendArticleViewHolder) holder;
            item.refrashView(data.get(position), cholder);
        } else if (holder instanceof DynamicBabyDataItemViewHolder) {
            DynamicBabyDataItemViewHolder item = (DynamicBabyDataItemViewHolder) holder;
            item.refrashView(data.get(position), cholder);
        }

    }

    @Override
    public int getItemViewType(int position) {
        // The type is read fresh on each call, so it must be one of the values handled in
        // onCreateViewHolder to get a dedicated layout.
        return data.get(position).getType();
    }

    @Override
    public int getItemCount() {
        // With a null list the adapter reports no items, and nothing is bound.
        if (data != null) {
            return data.size();
        }
        return 0;
    }

    /**
     * The notifications are sent before the element is removed, so getItemCount() still returns
     * the old size. With 10 items and position 3, removal is signalled at 3 and a change over 10
     * items starting at 3, and then the list drops to 9. The rebinds that follow refresh the
     * positions used by the click listeners.
     */
    public void deleteItem(int position) {
        notifyItemRemoved(position);
        notifyItemRangeChanged(position, getItemCount());
        data.remove(position);
    }
}
