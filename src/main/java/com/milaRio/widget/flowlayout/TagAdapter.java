package com.milaRio.widget.flowlayout;

import android.view.View;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Supplies the tag views of a TagFlowLayout and the positions selected at first.
 */
public abstract class TagAdapter<T> {

    private final List<T> datas;
    private final Set<Integer> selected = new HashSet<Integer>();
    private TagFlowLayout layout;

    public TagAdapter(List<T> datas) {
        this.datas = datas;
    }

    public int getCount() {
        return datas == null ? 0 : datas.size();
    }

    public T getItem(int position) {
        return datas.get(position);
    }

    public abstract View getView(FlowLayout parent, int position, T t);

    /**
     * Called when the tag at position becomes selected.
     */
    public void onSelected(int position, View view) {
    }

    /**
     * The positions to show as selected; the layout is rebuilt with them.
     */
    public void setSelectedList(Set<Integer> set) {
        // The positions are copied, so later changes to the caller's set do not change the
        // selection.
        selected.clear();
        if (set != null) {
            selected.addAll(set);
        }
        if (layout != null) {
            // Before a layout is attached, the positions are only stored; setAdapter applies them
            // when it rebuilds.
            layout.onChanged();
        }
    }

    Set<Integer> getPreCheckedList() {
        // This is the live set, not a copy; the layout only reads it.
        return selected;
    }

    void setLayout(TagFlowLayout layout) {
        this.layout = layout;
    }
}
