/*
 * Builds view backgrounds and text colors in code: state-list drawables for buttons and checkable
 * views, rounded rectangles with a border, and color lists keyed on selected and checked states.
 * State lists return the first entry whose states match, so each builder puts the empty state set
 * last as the fallback.
 */
package com.milaRio.utils;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;

/**
 * 创建不同状态的Drawable
 */
public class DrawableUtils {

    /**
     * 创建Button对应得四种状态下的图片,用来组成水波纹和selector
     * @param defaultState
     * @param pressedState
     * @param disableState
     * @return
     */
    public static StateListDrawable createStateListDrawable(Drawable defaultState , Drawable pressedState , Drawable disableState){
        StateListDrawable drawable = new StateListDrawable() ;
        // Checked comes first, so a checked button shows the default drawable even while pressed.
        drawable.addState(new int[]{android.R.attr.state_checked} , defaultState);
        drawable.addState(new int[]{android.R.attr.state_pressed , android.R.attr.state_enabled} ,pressedState);
        // A negative attribute means the state must be absent; this matches any disabled view that
        // is not checked.
        drawable.addState(new int[]{-android.R.attr.state_enabled} , disableState);
        drawable.addState(new int[]{},defaultState);

        return drawable ;
    }

    /**
     * 创建TextView对应的选中和非选中的图片资源
     * @param check
     * @param defaultState
     * @return
     */
    public static StateListDrawable createStateListDrawable(Drawable check , Drawable defaultState){
        StateListDrawable drawable = new StateListDrawable() ;

        // A checked view gets check; every other view falls through to the empty entry and gets
        // defaultState.
        drawable.addState(new int[]{android.R.attr.state_checked} , check);
        drawable.addState(new int[]{} , defaultState);

        return drawable ;
    }

    /**
     *创建一个带圆角和边框的Drawable
     * 此方法需要传入十六进制的颜色值
     * @param radius
     * @param colorFill
     * @param colorStroke
     * @param width
     * @return
     */
    public static GradientDrawable createGradientDrawable(int radius, String colorFill, String colorStroke, int width) {
        GradientDrawable normalGradientDrawable = new GradientDrawable();
        // Color.parseColor takes strings such as "#RRGGBB" or "#AARRGGBB" and throws
        // IllegalArgumentException on anything it cannot parse.
        normalGradientDrawable.setColor(Color.parseColor(colorFill));
        // Radius and stroke width are in pixels, not dp.
        normalGradientDrawable.setCornerRadius(radius);
        normalGradientDrawable.setStroke(width, Color.parseColor(colorStroke));
        return normalGradientDrawable;
    }

    /**
     * 同上 但是传入的颜色值是Color.XXX或者XXX的int值
     * @param radius
     * @param colorFill
     * @param colorStroke
     * @param width
     * @return
     */
    public static GradientDrawable createGradientDrawableForColorInt(int radius, int colorFill, int colorStroke, int width) {
        GradientDrawable normalGradientDrawable = new GradientDrawable();
        normalGradientDrawable.setColor(colorFill);
        normalGradientDrawable.setCornerRadius(radius);
        normalGradientDrawable.setStroke(width, colorStroke);
        return normalGradientDrawable;
    }

    /**
     * 创建一个多状态的ColorStateList,没有没有可选择的状态
     * @param defaultState
     * @param checkedState
     * @param unCheckedState
     * @return
     */
    public static ColorStateList createColorStateList(int defaultState , int checkedState ,int unCheckedState) {

        // Each color lines up by index with the states array below.
        int[] colors = new int[]{
                checkedState,
                checkedState,
                unCheckedState,
                unCheckedState,
                defaultState};

        // Trace: a selected view matches entry 0 and gets checkedState; a checked but unselected
        // view matches entry 1 and also gets checkedState; a view that is neither matches entry 2
        // and gets unCheckedState.
        int[][] states = new int[5][];
        states[0] = new int[]{android.R.attr.state_selected};
        states[1] = new int[]{android.R.attr.state_checked};
        states[2] = new int[]{-android.R.attr.state_selected};
        states[3] = new int[]{-android.R.attr.state_checked};
        states[4] = new int[]{};

        return new ColorStateList(states, colors);//哈哈，经验之谈吧，这个的state不支持?attr/default_text_color_selector的调用,什么属性都不加的状态必须写空
    }

    /**
     * 两种状态的ColorStateList,一个选中,一个默认
     * @param defaultState
     * @param checkedState
     * @return
     */
    public static ColorStateList createColorStateList(int defaultState , int checkedState) {

        int[] colors = new int[]{
                checkedState,
                defaultState};

        int[][] states = new int[2][];
        // Checked views get checkedState; all others match the empty set and get defaultState.
        states[0] = new int[]{android.R.attr.state_checked};
        states[1] = new int[]{};

        return new ColorStateList(states, colors);//哈哈，经验之谈吧，这个的state不支持?attr/default_text_color_selector的调用,什么属性都不加的状态必须写空
    }
}
