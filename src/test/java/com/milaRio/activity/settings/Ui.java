package com.milaRio.activity.settings;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.milaRio.commonlibrary.view.wheelView.CotrlWheelView;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;

/** Test helper: taps, popup windows, wheels and rulers as a user meets them. */
public final class Ui {
	private Ui() {
	}

	/** Taps a view after the 1 s within which the app's fast-tap guards ignore a tap. */
	public static void tap(View view) throws InterruptedException {
		Thread.sleep(1100);
		view.performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Taps a view and waits for the screen it opens. */
	public static Intent open(Activity act, View view) throws InterruptedException {
		tap(view);
		Accounts.waitFor(() -> shadowOf(act).peekNextStartedActivity() != null);
		return shadowOf(act).getNextStartedActivity();
	}

	/** The window added last (a popup window's content). */
	@SuppressWarnings("unchecked")
	public static View topWindow() throws Exception {
		Class<?> global = Class.forName("android.view.WindowManagerGlobal");
		Object instance = global.getMethod("getInstance").invoke(null);
		Field views = global.getDeclaredField("mViews");
		views.setAccessible(true);
		List<View> list = (List<View>) views.get(instance);
		return list.get(list.size() - 1);
	}

	/** Drags a wheel by this many items (positive: to later items) and lets it come to rest. */
	public static void turn(CotrlWheelView wheel, int items) {
		float y = 400;
		float dy = items * wheel.getViewAdapter().getItemHeight();
		long t = SystemClock.uptimeMillis();
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0, y, 0));
		for (int i = 1; i <= 10; i++) {
			wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 100, MotionEvent.ACTION_MOVE, 0, y - dy * i / 10, 0));
		}
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 2000, MotionEvent.ACTION_UP, 0, y - dy, 0));
		for (int i = 0; i < 50; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			wheel.computeScroll();
		}
	}

	/** Drags a ruler sideways by dx pixels (negative: finger to the left), holds still, lets go and waits for it to settle. */
	public static void drag(View ruler, float dx) {
		float x = 200;
		float y = ruler.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		ruler.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 10; i++) {
			ruler.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 50, MotionEvent.ACTION_MOVE, x + dx * i / 10, y, 0));
		}
		ruler.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_MOVE, x + dx, y, 0));
		ruler.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, x + dx, y, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
	}
}
