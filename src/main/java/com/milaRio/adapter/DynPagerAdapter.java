/*
 * Serves a fixed list of already built views as pager pages, using each view itself as the page
 * key.
 */
package com.milaRio.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Pages of the home tool pager (trend, body girth, burn, challenge ...): one prepared view each.
 */
public class DynPagerAdapter extends PagerAdapter {

    private final List<View> views;

    public DynPagerAdapter(List<View> views) {
        this.views = views;
    }

    @Override
    public int getCount() {
        // A null list shows no pages.
        return views == null ? 0 : views.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = views.get(position);
        // A view can have only one parent, and a page view may still be attached from an earlier
        // pass; adding it unchanged would throw.
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removing without destroying keeps the view in the list for reuse.
        container.removeView((View) object);
    }

    @Override
    public int getItemPosition(Object object) {
        // 页面列表会整体重建,每次都重新取
        return POSITION_NONE;
    }
}
