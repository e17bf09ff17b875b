/*
 * Feeds a RecyclerView with LabelEntity rows. Each row is a LabelLayout that receives its entity
 * plus the radius and stroke width set through initConfig. Calling clear swaps in a new list and
 * sets a reset flag that is passed to every later bind.
 */
package com.milaRio.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.milaRio.R;
import com.milaRio.model.weightRecord.LabelEntity;
import com.milaRio.widget.LabelLayout;

import java.util.List;

public class LabelAdapter extends RecyclerView.Adapter<LabelAdapter.LabelHolder>{
    private static final int VIEW_LABEL = 0;
    private static final int VIEW_OTHER = 1;
    private List<LabelEntity> data;
    private LayoutInflater inflater;
    private int radius;
    private int strokeWidth;
    public LabelAdapter(Context context, List<LabelEntity> data){
        this.data = data;
        // "layout_inflater" is the value of Context.LAYOUT_INFLATER_SERVICE.
        inflater = (LayoutInflater)context.getSystemService("layout_inflater");
    }
    /**
     * Call this before rows are bound; until then radius and strokeWidth stay 0, and every
     * LabelLayout is initialised with those values.
     */
    public void initConfig(int radius, int strokeWidth){
        this.radius = radius;
        this.strokeWidth = strokeWidth;
    }

    @Override
    public LabelHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if(viewType == VIEW_LABEL)
            return new LabelHolder(inflater.inflate(R.layout.item_label, parent, false));
        else
        if(VIEW_OTHER == viewType)
            return null;
        return null;
    }

    /**
     * Set to true by clear and never set back to false here, so after the first clear every bind
     * passes true to initViewData.
     */
    private boolean isReset;
    @Override
    public void onBindViewHolder(LabelHolder holder, int position) {
        LabelEntity labelEntity = data.get(position);
        holder.labelLayout.setLabelEntity(labelEntity);
        holder.labelLayout.initViewData(radius, strokeWidth, isReset);
    }

    @Override
    public int getItemViewType(int position) {
        // Every branch returns VIEW_LABEL, so onCreateViewHolder always takes the label path.
        if(data == null)
            return VIEW_LABEL;
        else
        if(position == data.size() - 1)
            return VIEW_LABEL;
        else
            return VIEW_LABEL;
    }

    @Override
    public int getItemCount() {
        return data == null ? 0 : data.size();
    }

    public List<LabelEntity> getData(){
        return data;
    }

    /**
     * Replaces the list reference rather than emptying the old list, then redraws all rows.
     */
    public void clear(List<LabelEntity> data) {
        this.data = data;
        isReset = true;
        notifyDataSetChanged();
    }

    static class LabelHolder extends RecyclerView.ViewHolder{
        LabelLayout labelLayout;
        public LabelHolder(View itemView) {
            super(itemView);
            // The cast requires the root view of item_label to be a LabelLayout.
            labelLayout = (LabelLayout) itemView;
        }
    }
}
