/*
 * Shows short messages as Android toasts in two ways. The custom forms inflate a dark toast layout
 * on each call, size and align the text by its length, and show a new Toast, so calls in quick
 * succession queue up. The showToast overloads that take a duration instead keep one shared system
 * Toast in mToast and update its text and duration, so each call replaces the message in place;
 * cancelToast hides that shared toast.
 */
package com.milaRio.commonlibrary.util;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.milaRio.commonlibrary.R;

public class ElneriaToast {

    /**
     * Created by the first duration-taking showToast call and reused after that, so it keeps the
     * context passed to that first call.
     */
    public static Toast mToast;

    /**
     * Text longer than nine characters gets the wider multi-line width and left alignment; nine or
     * fewer get the narrower minimum width and centring. A null context returns without showing
     * anything.
     */
    private static void show(Context context, String text) {
        if (context == null) {
            return;
        }
        LinearLayout mLinearLayout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.toast_balck, null);
        TextView mTextView = (TextView) mLinearLayout.findViewById(R.id.msg);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // The TextView's layout parameters from the inflated layout are edited in place and cast
        // to LinearLayout params, which holds because its parent is the layout's LinearLayout
        // root.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mTextView.getLayoutParams();
        if (text.length() > 9) {
            layoutParams.width = context.getResources().getDimensionPixelOffset(R.dimen.toast_multiplier_line_min_width);
            params.gravity = Gravity.LEFT;
        } else {
            layoutParams.width = context.getResources().getDimensionPixelOffset(R.dimen.toast_min_width);
            params.gravity = Gravity.CENTER;
        }
        mLinearLayout.setLayoutParams(layoutParams);
        mLinearLayout.setGravity(Gravity.CENTER);
        mTextView.setLayoutParams(params);
        mTextView.setText(text);
        Toast toast = new Toast(context);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setView(mLinearLayout);
        // An alpha of 179 out of 255 makes the background partly see-through; it is applied to the
        // drawable of the newly inflated view.
        toast.getView().getBackground().setAlpha(70 + 109);
        toast.show();
    }

    /**
     * No length rule is applied here: the text is set at 16sp and shown for the long duration, 200
     * pixels above the bottom, with background alpha 150.
     */
    public static void showCalendarToast(Context context, String text) {
        if (context == null) {
            return;
        }
        LinearLayout mLinearLayout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.toast_balck, null);
        TextView mTextView = (TextView) mLinearLayout.findViewById(R.id.msg);
        mTextView.setTextSize(16);
        mTextView.setText(text);
        Toast toast = new Toast(context);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setGravity(Gravity.BOTTOM, 0, 200);
        toast.setView(mLinearLayout);
        toast.getView().getBackground().setAlpha(150);
        toast.show();
    }

    /**
     * Uses the same length rule as show, but with a different background layout, no alpha change,
     * the long duration and a 250-pixel bottom offset.
     */
    public static void showLongTimeWeighToast(Context context, String text) {
        if (context == null) {
            return;
        }
        LinearLayout mLinearLayout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.toast_bg_black, null);
        TextView mTextView = (TextView) mLinearLayout.findViewById(R.id.msg);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mTextView.getLayoutParams();
        if (text.length() > 9) {
            layoutParams.width = context.getResources().getDimensionPixelOffset(R.dimen.toast_multiplier_line_min_width);
            params.gravity = Gravity.LEFT;
        } else {
            layoutParams.width = context.getResources().getDimensionPixelOffset(R.dimen.toast_min_width);
            params.gravity = Gravity.CENTER;
        }
        mLinearLayout.setLayoutParams(layoutParams);
        mLinearLayout.setGravity(Gravity.CENTER);
        mTextView.setLayoutParams(params);
        mTextView.setText(text);
        Toast toast = new Toast(context);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setGravity(Gravity.BOTTOM, 0, 250);
        toast.setView(mLinearLayout);
        toast.show();
    }

    public static void showToast(Context context, String text) {
        show(context, text);
    }

    public static void showToast(Context context, int resId) {
        show(context, context.getString(resId));
    }

    /**
     * 显示黑色toast
     *
     * @param context Context
     * @param text    String
     */
    public static void showBlackToast(Context context, String text) {
        show(context, text);
    }


    /**
     * @param duration Toast显示时长(LENGTH_SHORT = 0; LENGTH_LONG = 1;)
     */
    public static void showToast(Context context, String text, int duration) {
        if (mToast == null) {
            mToast = Toast.makeText(context, text, duration);
        } else {
            mToast.setText(text);
            mToast.setDuration(duration);
        }
        mToast.show();
    }

    /**
     * The gravity is set on the shared toast and stays in effect for later calls of the
     * three-argument overload, because that overload does not reset it.
     */
    public static void showToast(Context context, String text, int duration, int gravity) {
        if (mToast == null) {
            mToast = Toast.makeText(context, text, duration);
        } else {
            mToast.setText(text);
            mToast.setDuration(duration);
        }
        mToast.setGravity(gravity, 0, 0);
        mToast.show();
    }

    public static void cancelToast() {
        if (mToast != null) {
            mToast.cancel();
        }
    }
}
