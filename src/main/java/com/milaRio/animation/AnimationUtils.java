/*
 * Static helpers that either start property animations on a view at once or build view animations
 * for the caller to start later. The helpers that start an animation set the view VISIBLE first,
 * so a fade or slide that begins at zero opacity or offset can be seen. createTranslateAnimation
 * and createAlphaAnimation return animations that are configured but not started, keep their end
 * state, and slow down toward the end.
 */
package com.milaRio.animation;

import android.animation.ObjectAnimator;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;

/**
 * 动画帮助类
 */
public class AnimationUtils {

	/**
	 * Always fades from fully transparent to opaque, whatever the view's current alpha, so a view
	 * already at alpha 1 drops to 0 before fading back in.
	 */
	public synchronized static void showAnima(View view, long duration) {
		view.setVisibility(View.VISIBLE);
		ObjectAnimator obj = ObjectAnimator.ofFloat(view, "alpha", 0, 1);
		obj.setDuration(duration);
		obj.start();
	}

	public synchronized static void dismissAnima(View view, long duration) {
		view.setVisibility(View.VISIBLE);
		// Starts from the current alpha instead of 1, so dismissing a half-faded view continues
		// smoothly; afterwards the view stays VISIBLE at alpha 0 and still takes up layout space.
		ObjectAnimator obj = ObjectAnimator.ofFloat(view, "alpha", view.getAlpha(), 0);
		obj.setDuration(duration);
		obj.start();
	}

	public synchronized static void changeAlphaAnim(View view, float start, float end, long duration, int startDelay) {
		view.setVisibility(View.VISIBLE);
		ObjectAnimator obj = ObjectAnimator.ofFloat(view, "alpha", start, end);
		obj.setDuration(duration);
		// startDelay is in milliseconds and is widened from int to long.
		obj.setStartDelay(startDelay);
		obj.start();
	}
	
	/**
	 * 上下移动动画
	 * 
	 * @param start 起始位置y
	 * @param end   终点位置y
	 * @param duration 时长
	 */
	public static ObjectAnimator getMoveUpandDown(Object obj, int start, int end, int duration) {
		((View) obj).setVisibility(View.VISIBLE);
		// translationY is an offset from the layout position, not an absolute y; the started
		// animator is returned so the caller can cancel it or add listeners.
		ObjectAnimator anim = ObjectAnimator.ofFloat(obj, "translationY", start, end);
		anim.setDuration(duration);
		anim.start();
		return anim;
	}

	/**
	 * 创建位移动画
	 */
	public static TranslateAnimation createTranslateAnimation(float fromXDelta, float toXDelta, float fromYDelta,
			float toYDelta, int duration) {
		TranslateAnimation animation = new TranslateAnimation(fromXDelta, toXDelta, fromYDelta, toYDelta);
		animation.setDuration(duration);
		// fillAfter keeps the view drawn at the end position once the animation ends, though its
		// layout bounds do not move.
		animation.setFillAfter(true);
		DecelerateInterpolator dI = new DecelerateInterpolator();
		animation.setInterpolator(dI);
		return animation;
	}

	/**
	 * 创建渐变动画
	 */
	public static AlphaAnimation createAlphaAnimation(float fromAlpha, float toAlpha, int duration) {
		AlphaAnimation animation = new AlphaAnimation(fromAlpha, toAlpha);
		animation.setDuration(duration);
		animation.setFillAfter(true);
		DecelerateInterpolator dI = new DecelerateInterpolator();
		animation.setInterpolator(dI);
		return animation;
	}
}
