/*
 * Shows a purchase prompt at the top of an Activity in a PopupWindow and reports the user's
 * choices to a BuyVipNotifyListener. The context must be an Activity: the constructor reads its
 * display width for the popup width, and the window-alpha helpers change its window attributes.
 * topBuyVipNotifyPop and experienceBtn hold the current popup and its optional button, so
 * dismissBuyVipNotifyPop and dismissExperienceBtn act on whatever the last show call created.
 */
package com.milaRio.commonlibrary.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.milaRio.commonlibrary.R;

public class PopWindowUtil {
   private Context mContext;
    /**
     * 480 only lasts until the constructor replaces it with the display width in pixels.
     */
    private int width = 480;

    public PopWindowUtil(Context context){
        mContext = context;
        DisplayMetrics metrics = new DisplayMetrics();
        ((Activity)mContext).getWindowManager().getDefaultDisplay().getMetrics(metrics);
        width = metrics.widthPixels;
    }

    /**
     * 背景显示
     */
    private void backgroundDim(){
        // Dims the whole activity window by lowering its alpha to 0.7; backgroundUnDim sets it
        // back to 1.
        WindowManager.LayoutParams params=((Activity)mContext).getWindow().getAttributes();
        params.alpha=0.7f;//设置透明度
        ((Activity)mContext).getWindow().setAttributes(params);
    }
    private void backgroundDim(float alpha){
        WindowManager.LayoutParams params=((Activity)mContext).getWindow().getAttributes();
        params.alpha=alpha;//设置透明度
        ((Activity)mContext).getWindow().setAttributes(params);
    }

    /**
     * 背景消失
     */
    private void backgroundUnDim(){
        WindowManager.LayoutParams params = ((Activity)mContext).getWindow().getAttributes();
        params.alpha = 1f;
        ((Activity)mContext).getWindow().setAttributes(params);
    }

    private PopupWindow topBuyVipNotifyPop;
    public void showTopBuyVipNotify(String notifyStr, final String newPrice, String oldPrice
            , boolean isShowExperienceBtn, final BuyVipNotifyListener l){
        View contentView = LayoutInflater.from(mContext).inflate(R.layout.pop_top_buy_vip_notify,null,false);
        // The close button reports noMoreReminder before dismissing, the experience button
        // dismisses first and then reports experience, and the buy button reports buyVip and
        // leaves the popup open. A null listener only skips the reports.
        contentView.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(l != null) l.noMoreReminder();
                topBuyVipNotifyPop.dismiss();
                topBuyVipNotifyPop = null;
            }
        });
        TextView content = (TextView) contentView.findViewById(R.id.notify_content);
        content.setText(notifyStr);
        contentView.findViewById(R.id.buy_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(l != null) l.buyVip();
            }
        });
        experienceBtn = (TextView) contentView.findViewById(R.id.experience);
        // When the flag is false the button keeps the visibility its layout gives it and gets no
        // click listener.
        if(isShowExperienceBtn){
            experienceBtn.setVisibility(View.VISIBLE);
            experienceBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    topBuyVipNotifyPop.dismiss();
                    topBuyVipNotifyPop = null;
                    if(l != null) l.experience();
                }
            });
        }

        //折扣价
        TextView preferentialPrice = (TextView) contentView.findViewById(R.id.price);
        //原价
        TextView priceOld = (TextView) contentView.findViewById(R.id.old_price);
        priceOld.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG); //设置删除线
        // If either price is missing, the whole discount row is hidden rather than showing a
        // single price.
        if(android.text.TextUtils.isEmpty(oldPrice) || android.text.TextUtils.isEmpty(newPrice)){
            View preferentialNotify = contentView.findViewById(R.id.preferential_notify);
            preferentialNotify.setVisibility(View.GONE);
        }else {
            preferentialPrice.setText(newPrice);
            priceOld.setText(oldPrice);
        }

        // A later call dismisses the earlier popup before replacing the field.
        dismissBuyVipNotifyPop();
        topBuyVipNotifyPop = new PopupWindow(contentView,width,ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // The constructor argument asked for a focusable popup; this call overrides it, so key
        // input stays with the activity.
        topBuyVipNotifyPop.setFocusable(false);// 设置PopupWindow不可获得焦点
        topBuyVipNotifyPop.setBackgroundDrawable(new BitmapDrawable());
        topBuyVipNotifyPop.setOutsideTouchable(false);// 不响应popWindow之外的点击
        topBuyVipNotifyPop.update();
        // Placed at the top of the screen and pushed down by the title bar's minimum height, so it
        // sits just below that bar.
        topBuyVipNotifyPop.showAtLocation(new Button(mContext), Gravity.TOP, 0, (int) mContext.getResources().getDimension(R.dimen.title_lan_min_height));

    }

    public void dismissBuyVipNotifyPop(){
        if(topBuyVipNotifyPop != null && topBuyVipNotifyPop.isShowing()){
            topBuyVipNotifyPop.dismiss();
            topBuyVipNotifyPop = null;
        }
    }

    private TextView experienceBtn;
    /**
     * Hides the optional button of the popup from the last show call, and only while the popup
     * field is still set.
     */
    public void dismissExperienceBtn(){
        if(topBuyVipNotifyPop != null && experienceBtn != null){
            experienceBtn.setVisibility(View.GONE);
        }
    }

    /**
     * 顶部弹窗点击购买监听接口
     */
    public interface BuyVipNotifyListener {
        void buyVip();
        void noMoreReminder();
        void experience();
    }

}
