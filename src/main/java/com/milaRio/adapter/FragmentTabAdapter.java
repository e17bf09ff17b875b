/*
 * Keeps one fragment container in step with a RadioGroup: checking button i hides the fragment
 * shown now and shows fragment i, adding it on first use so each fragment is added to the
 * container once and afterwards only shown or hidden. currentTab records which fragment is
 * visible; an optional listener hears each switch after it is made.
 */
package com.milaRio.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.widget.RadioGroup;

import java.util.List;

/**
 * 主页底部 tab 切换：RadioGroup 第 i 个按钮对应 fragments 第 i 个页面，切换时隐藏当前页、显示目标页。
 */
public class FragmentTabAdapter implements RadioGroup.OnCheckedChangeListener {

    /**
     * Child position of the discover button; the group needs at least four children for
     * changeToDiscoverFragment.
     */
    private static final int DISCOVER_INDEX = 3;

    private final FragmentActivity activity;
    private final List<Fragment> fragments;
    private final int fragmentContentId;
    private final RadioGroup rgs;
    /**
     * Starts at 0, matching the fragment added in the constructor.
     */
    private int currentTab;
    private OnRgsExtraCheckedChangedListener onRgsExtraCheckedChangedListener;

    public FragmentTabAdapter(FragmentActivity activity, List<Fragment> fragments, int fragmentContentId, RadioGroup rgs) {
        this.activity = activity;
        this.fragments = fragments;
        this.fragmentContentId = fragmentContentId;
        this.rgs = rgs;
        // 默认显示第一页
        activity.getSupportFragmentManager().beginTransaction().add(fragmentContentId, fragments.get(0)).commit();
        rgs.setOnCheckedChangeListener(this);
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
        // Turns the checked id into a child position; an id not among the group's children changes
        // nothing.
        for (int i = 0; i < rgs.getChildCount(); i++) {
            if (rgs.getChildAt(i).getId() == checkedId) {
                showTab(i);
                if (onRgsExtraCheckedChangedListener != null) {
                    onRgsExtraCheckedChangedListener.OnRgsExtraCheckedChanged(radioGroup, checkedId, i);
                }
                return;
            }
        }
    }

    private void showTab(int index) {
        Fragment target = fragments.get(index);
        FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
        // Checking the tab already shown skips the hide, so the same fragment is not hidden and
        // shown in one transaction.
        if (index != currentTab) {
            ft.hide(getCurrentFragment());
        }
        if (target.isAdded()) {
            ft.show(target);
        } else {
            ft.add(fragmentContentId, target);
        }
        // Allows committing after the activity has saved its state, where commit() would throw.
        ft.commitAllowingStateLoss();
        currentTab = index;
    }

    public Fragment getCurrentFragment() {
        return fragments.get(currentTab);
    }

    /**
     * 切换到发现页
     */
    public void changeToDiscoverFragment() {
        // Goes through check() so onCheckedChanged switches the page and notifies the listener as
        // a tap would.
        rgs.check(rgs.getChildAt(DISCOVER_INDEX).getId());
    }

    public void setOnRgsExtraCheckedChangedListener(OnRgsExtraCheckedChangedListener listener) {
        this.onRgsExtraCheckedChangedListener = listener;
    }

    public interface OnRgsExtraCheckedChangedListener {
        void OnRgsExtraCheckedChanged(RadioGroup radioGroup, int checkedId, int index);
    }
}
