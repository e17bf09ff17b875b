/*
 * A LinearLayout that reacts to every touch-down before normal dispatch. In type 0 it calls
 * handlerRed on a MessageFragment, but only once setBoolean(true) has been called. In any other
 * type it writes a per-role flag to shared preferences. Callers configure it through setType,
 * setFragment and setBoolean, and the role id is read once at construction.
 */
package com.milaRio.widget.common;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import com.milaRio.activity.messages.MessageFragment;
import com.milaRio.utils.AppUtil;
import com.milaRio.utils.SharedPreferenceUtils;

/**
 * desc   : 自定义LinearLayout, 监听按下事件
 */
public class CustomLinearLayout extends LinearLayout {
    private long role_id;
    /**
     * Defaults to -1, so until setType(0) is called every touch-down writes the preference flag.
     */
    private int type = -1;
    private Fragment fragment;
    private boolean start;
    private Context mContext;

    public CustomLinearLayout(Context context) {
        super(context);
        mContext = context;
        role_id = AppUtil.getRoleId(context);
    }

    public CustomLinearLayout(Context context, AttributeSet attr) {
        super(context, attr);
        mContext = context;
        role_id = AppUtil.getRoleId(context);
    }

    public CustomLinearLayout(Context context, AttributeSet attr, int defStyle) {
        super(context, attr, defStyle);
        mContext = context;
        role_id = AppUtil.getRoleId(context);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (type == 0) {
                    if (start) {
                        // The instanceof test is also false when no fragment has been set, so a
                        // null fragment is simply skipped.
                        if (fragment instanceof MessageFragment) {
                            ((MessageFragment) fragment).handlerRed();
                        }
                    }

                } else {
                    // The key gets the role id appended, so role 42 writes
                    // "newtrend_shinning_dots42"; each role keeps its own flag.
                    SharedPreferenceUtils.putValue(mContext,"user-Info", "newtrend_shinning_dots"+role_id, true,true);
                }
        }
        // The event is always passed on to the normal dispatch, so children still receive it and
        // this layout never consumes it itself.
        return super.dispatchTouchEvent(ev);
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setFragment(Fragment fragment) {
        this.fragment = fragment;

    }

    public void setBoolean(boolean start) {
        this.start = start;
    }
}
