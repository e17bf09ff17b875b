/*
 * Shows a drop-down popup anchored to a given view, listing RightIconItem entries through
 * RightIconAdater, and passes a tapped item to the callback listener. getPopupWindowRightIcon
 * toggles: if the popup is showing it is dismissed, otherwise a new popup with a new adapter is
 * built and shown. On dismiss the activity window's alpha is reset to fully opaque. The context
 * must be an Activity, because the constructor and the background helpers cast it to one.
 */
package com.milaRio.browserlibrary.widget;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.milaRio.browserlibrary.ElneriaJSCallbackListener;
import com.milaRio.browserlibrary.R;
import com.milaRio.browserlibrary.RightIconItem;
import com.milaRio.browserlibrary.adapter.RightIconAdater;

import java.util.ArrayList;

public class PopWindowWidgets {

    private Context mContext;
    private ArrayList<RightIconItem> data;
    private View view;
    private ElneriaJSCallbackListener jsCallbackListener;


    private PopupWindow popupWindowRightIcon;
    private RightIconAdater rightIconAdater;

    /**
     * Placeholder sizes, overwritten in the constructor with the screen's pixel size.
     */
    private int height = 800;
    private int width = 480;


    public PopWindowWidgets(Context mContext,ArrayList<RightIconItem> data,View view, ElneriaJSCallbackListener jsCallbackListener) {
        this.mContext = mContext;
        this.data = data;
        this.view = view;
        this.jsCallbackListener = jsCallbackListener;
        // Casting the context to Activity throws ClassCastException for any other kind of context.
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity) mContext).getWindowManager().getDefaultDisplay().getMetrics(dm);
        height = dm.heightPixels;
        this.width = dm.widthPixels;
    }

    public void getPopupWindowRightIcon() {
        // The reference is cleared so that the next call builds a fresh popup instead of reusing
        // the dismissed one.
        if (popupWindowRightIcon != null && popupWindowRightIcon.isShowing()){
            popupWindowRightIcon.dismiss();
            popupWindowRightIcon = null;
            return;
        }
        initPopupWindowRightIcon();
        // The listener is attached after initPopupWindowRightIcon has already shown the popup, so
        // it only restores the window alpha once the popup closes.
        popupWindowRightIcon.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                backgroundUnDim();
            }
        });
    }


    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void initPopupWindowRightIcon() {
        // A new adapter is created for each popup. modifyPopData can only be used after this has
        // run at least once, because rightIconAdater is null until then.
        rightIconAdater = new RightIconAdater(mContext,data);
        View popContentView = LayoutInflater.from(mContext).inflate(R.layout.right_icon_pop_layout, null, false);
        ListView rightIconListview = (ListView) popContentView.findViewById(R.id.right_icon_listview);
        rightIconListview.setAdapter(rightIconAdater);

        // Measuring with UNSPECIFIED specs yields the content's natural width, which becomes the
        // popup width; the height wraps the content.
        int widSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        if (popContentView != null){
            popContentView.measure(widSpec, heightSpec);
        }
        int width1 = popContentView.getMeasuredWidth();


        popupWindowRightIcon = new PopupWindow(popContentView, width1, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindowRightIcon.setFocusable(true);
        // Being focusable and outside-touchable, with a background drawable set, lets a touch
        // outside the popup dismiss it.
        popupWindowRightIcon.setBackgroundDrawable(new BitmapDrawable());
        popupWindowRightIcon.setOutsideTouchable(true);
        popupWindowRightIcon.update();
        // The popup drops below the anchor with right gravity and is shifted 10dp left. For
        // example, at density 2 the offset is -20 px. The four-argument showAsDropDown exists from
        // KitKat on, which the TargetApi annotation marks.
        popupWindowRightIcon.showAsDropDown(view, -dip2px(mContext, 10), 0, Gravity.RIGHT);
        rightIconListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The popup closes before the listener runs. The item is looked up in this class's
                // data field, which is the list given to the constructor, and 0 is passed as the
                // first argument.
                popupWindowRightIcon.dismiss();
                jsCallbackListener.onItemClick(0,data.get(position));
            }
        });
    }

    /**
     * Replaces the list of the adapter built by the last initPopupWindowRightIcon call and redraws
     * it.
     */
    public void modifyPopData(ArrayList<RightIconItem> data){
        rightIconAdater.setData(data);
        rightIconAdater.notifyDataSetChanged();
    }


    /**
     * 恢复背景
     */
    private void backgroundUnDim() {
        WindowManager.LayoutParams params = ((Activity) mContext).getWindow().getAttributes();
        params.alpha = 1f;
        ((Activity) mContext).getWindow().setAttributes(params);
    }

    /**
     * 设置灰度背景
     */
    private void backgroundDim() {
        WindowManager.LayoutParams params = ((Activity) mContext).getWindow().getAttributes();
        params.alpha = 0.7f;
        ((Activity) mContext).getWindow().setAttributes(params);
    }


    /**
     * Adding 0.5 before truncating rounds to the nearest pixel: 10dp at density 2.75 gives 27.5 +
     * 0.5 = 28 px.
     */
    public static int dip2px(Context context, float dipValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dipValue * scale + 0.5f);
    }

    /**
     * The inverse of dip2px, with the same rounding: 28 px at density 2.75 gives 10.18 + 0.5,
     * which truncates to 10dp.
     */
    public static int px2dip(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }
}
