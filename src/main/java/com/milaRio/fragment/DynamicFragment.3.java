package com.milaRio.fragment;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import com.milaRio.R;
import com.milaRio.activity.base.ElneriaFragment;
import com.milaRio.app.ElneriaApplication;
import com.milaRio.commonlibrary.log.ElneriaLog;
import com.milaRio.dataModel.ILable;
import com.milaRio.model.dynamic.DynamicFragmentModel;
import com.milaRio.recyclerview.itemlistener.CreateHeaderFooterViewListener;
import com.milaRio.recyclerview.itemlistener.OnRcvScrollListener;
import com.milaRio.widget.dialog.WeightRecordDialog;

public class DynamicFragment extends ElneriaFragment implements View.OnClickListener,
        SwipeRefreshLayout.OnRefreshListener, ILable,
        WeightRecordDialog.IColse {

    private RecyclerView recyclerView;
    /**
     * 返回顶部
     **/
    private LinearLayout dyn_top;
    private ElneriaApplication app;
    private DynamicFragmentModel model;
    /***
     * 判断当前的列表是否到了底部
     ***/
    private boolean isToBottom = false;
    /*** 判断列表是否可以上拉加载(true:不可以上拉加载) */
    private boolean isNoMoreListData;

    private int mdyn_rl_height;
    private float mdyn_tool_rl_height;

    /**
     * Pool that logs each view type as holders are put back or taken out, leaving the recycling
     * itself unchanged.
     */
    final RecyclerView.RecycledViewPool pool = new RecyclerView.RecycledViewPool() {

        @Override
        public void putRecycledView(RecyclerView.ViewHolder scrap) {
            super.putRecycledView(scrap);
            ElneriaLog.i("TextChangeRole", "cnt=" + scrap.getItemViewType());
        }

        @Override
        public RecyclerView.ViewHolder getRecycledView(int viewType) {
            RecyclerView.ViewHolder holder = super.getRecycledView(viewType);
            ElneriaLog.i("TextChangeRole", "cnt=" + viewType);
            return holder;
        }
    };

    private CreateHeaderFooterViewListener createHeaderFooterView = new CreateHeaderFooterViewListener() {
        @Override
        public void createHeaderView(View headerView) {
            initHeaderView(headerView);
        }

        @Override
        public void createFooterView(View footerView) {
            initFooterView(footerView);
        }

    };

    int mdy = 0;

    /***
     * 到底加载监听
     */
    private OnRcvScrollListener onBootomLitener = new OnRcvScrollListener() {

        @Override
        public void onBottom() {
            super.onBottom();
            // Loads only when the list was flagged as at the bottom and more data may remain.
            // Clearing isToBottom right away keeps repeated onBottom calls from sending duplicate
            // requests before the flag is set again.
            if (isToBottom && !isNoMoreListData) {
                refreshUpLoading(true, "");
                isToBottom = false;
                ElneriaLog.i("test", "isToBottom 开始加载数据");

                // 上拉加载数据
                model.getWeightListData(200, app.getCurrentRole().getRole_id());
            }
        }

        @Override
        public void onDistance(float dy, int newState, int oldState) {
            super.onDistance(dy, newState, oldState);
            // The mdy field holds the last value passed as oldState and is compared against the
            // header height below.
            mdy = oldState;
            // A state of 0 means scrolling has settled; only then is opacity taken from the
            // position. In any other state the button is forced to full opacity and made
            // clickable.
            if (newState == 0) {
                if (mdy > mdyn_rl_height) {

                    // Fades the back-to-top button in once the scroll passes mdyn_rl_height,
                    // reaching full opacity after a further mdyn_tool_rl_height; with 400 and 200,
                    // a value of 500 gives 0.5. The float divisor keeps the ratio from truncating
                    // to 0.
                    dyn_top.setAlpha((mdy - mdyn_rl_height) / mdyn_tool_rl_height);
                    dyn_top.setClickable(true);
                } else {
                    // Hidden buttons are also made unclickable, so the transparent view does not
                    // catch taps.
                    dyn_top.setAlpha(0);
                    dyn_top.setClickable(false);
                }
            } else {
                if (dyn_top.getAlpha() != 1) {
                    dyn_top.setAlpha(1);
                    dyn_top.setClickable(true);
                }
            }
        }
    };
    /**
     * 点击回到顶部
     **/
    private final View.OnClickListener DynOnClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.dyn_top) {
                recyclerView.smoothScrollToPosition(0);// 快速返回到顶部

            }
        }
    };

}
