/*
 * setAdapter links the adapter back to this layout, so the adapter's setSelectedList can trigger a
 * rebuild. onChanged throws away all views and adds one TagView holder per adapter position, so
 * child index equals position; doSelect relies on this when it unchecks the previous tag through
 * getChildAt. mSelectedView holds the selected positions, and callers and the listener only ever
 * receive copies of it.
 */
package com.milaRio.widget.flowlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Checkable;
import android.widget.FrameLayout;

import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * FlowLayout of tags from a TagAdapter. A tap toggles a tag's selection (the tag view shows it as
 * state_checked) within maxSelectCount (-1: no limit, 0: tags can't be selected; with 1 a tap moves
 * the selection), then tells the OnSelectListener and the OnTagClickListener.
 */
public class TagFlowLayout extends FlowLayout {

    private TagAdapter mAdapter;
    /**
     * Default -1 means no limit on how many tags can be selected.
     */
    private int mSelectedMax = -1;
    /**
     * Insertion-ordered, so with a limit of 1 the iterator yields the single selected position.
     */
    private final Set<Integer> mSelectedView = new LinkedHashSet<Integer>();
    private OnSelectListener mOnSelectListener;
    private OnTagClickListener mOnTagClickListener;

    public TagFlowLayout(Context context) {
        super(context);
    }

    public TagFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TagFlowLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setOnSelectListener(OnSelectListener onSelectListener) {
        mOnSelectListener = onSelectListener;
    }

    public void setOnTagClickListener(OnTagClickListener onTagClickListener) {
        mOnTagClickListener = onTagClickListener;
    }

    public void setMaxSelectCount(int count) {
        mSelectedMax = count;
    }

    public void setAdapter(TagAdapter adapter) {
        mAdapter = adapter;
        // Must come before onChanged so that later setSelectedList calls on the adapter rebuild
        // this layout; the adapter must not be null.
        mAdapter.setLayout(this);
        mSelectedView.clear();
        onChanged();
    }

    public TagAdapter getAdapter() {
        return mAdapter;
    }

    public Set<Integer> getSelectedList() {
        return new HashSet<Integer>(mSelectedView);
    }

    /**
     * Rebuilds the tag views from the adapter and selects the adapter's selected positions.
     */
    @SuppressWarnings("unchecked")
    public void onChanged() {
        removeAllViews();
        // Taps made before a rebuild are dropped; only the adapter's pre-checked positions are
        // selected again.
        mSelectedView.clear();
        if (mAdapter == null) {
            return;
        }
        Set<Integer> preChecked = mAdapter.getPreCheckedList();
        for (int i = 0; i < mAdapter.getCount(); i++) {
            View tagView = mAdapter.getView(this, i, mAdapter.getItem(i));
            final TagView container = new TagView(getContext());
            // Lets the tag view's drawables follow the holder's checked state.
            tagView.setDuplicateParentStateEnabled(true);
            // The tag view's own params are converted and moved to the holder, so its margins take
            // effect in the flow.
            container.setLayoutParams(tagView.getLayoutParams() != null ? generateLayoutParams(tagView.getLayoutParams()) : generateDefaultLayoutParams());
            container.addView(tagView, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            addView(container);
            // Pre-checked positions are selected regardless of the max select count.
            if (preChecked.contains(i)) {
                setChecked(i, container, true);
            }
            final int position = i;
            container.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The selection changes first, so the click listener already sees the new
                    // state.
                    doSelect(container, position);
                    if (mOnTagClickListener != null) {
                        mOnTagClickListener.onTagClick(container, position, TagFlowLayout.this);
                    }
                }
            });
        }
    }

    private void setChecked(int position, TagView view, boolean checked) {
        view.setChecked(checked);
        if (checked) {
            mSelectedView.add(position);
            // Fires for pre-checked and tapped selections alike, passing the inner tag view, not
            // the holder.
            mAdapter.onSelected(position, view.getChildAt(0));
        } else {
            mSelectedView.remove(position);
        }
    }

    private void doSelect(TagView child, int position) {
        // Cases in order: tapping a checked tag unchecks it; with a limit of 1 and one tag
        // selected, the tap moves the selection; at the limit, or with a limit of 0, the tap is
        // ignored; otherwise the tag is checked.
        if (child.isChecked()) {
            setChecked(position, child, false);
        } else if (mSelectedMax == 1 && mSelectedView.size() == 1) {
            int pre = mSelectedView.iterator().next();
            setChecked(pre, (TagView) getChildAt(pre), false);
            setChecked(position, child, true);
        } else if (mSelectedMax > 0 && mSelectedView.size() >= mSelectedMax || mSelectedMax == 0) {
            return;
        } else {
            setChecked(position, child, true);
        }
        // Reached only when the selection changed, because the ignored case returns above.
        if (mOnSelectListener != null) {
            mOnSelectListener.onSelected(new HashSet<Integer>(mSelectedView));
        }
    }

    public interface OnSelectListener {
        void onSelected(Set<Integer> selectPosSet);
    }

    public interface OnTagClickListener {
        boolean onTagClick(View view, int position, FlowLayout parent);
    }

    /**
     * Holder of one tag view that carries the checked state down to it.
     */
    static class TagView extends FrameLayout implements Checkable {

        private static final int[] CHECK_STATE = new int[]{android.R.attr.state_checked};
        private boolean isChecked;

        TagView(Context context) {
            super(context);
        }

        @Override
        protected int[] onCreateDrawableState(int extraSpace) {
            // One extra slot is reserved for state_checked.
            int[] states = super.onCreateDrawableState(extraSpace + 1);
            if (isChecked()) {
                mergeDrawableStates(states, CHECK_STATE);
            }
            return states;
        }

        @Override
        public void setChecked(boolean checked) {
            // The drawable state is refreshed only on a real change.
            if (isChecked != checked) {
                isChecked = checked;
                refreshDrawableState();
            }
        }

        @Override
        public boolean isChecked() {
            return isChecked;
        }

        @Override
        public void toggle() {
            setChecked(!isChecked);
        }
    }
}
