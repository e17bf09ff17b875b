package com.milaRio.activity.settings;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.milaRio.activity.start.Drive;
import com.milaRio.commonlibrary.view.wheelView.CotrlWheelView;

import java.time.Duration;

import org.robolectric.RuntimeEnvironment;

/** Test helper: screens opened by a tap, popup windows, wheels and rulers as a user meets them. */
public final class Ui {
	private Ui() {
	}

	/** Taps a view and returns the intent of the screen it opens. */
	public static Intent open(View view) {
		Drive.tap(view);
		return Drive.nextIntent();
	}

	/** The content of the popup window shown last. */
	public static View popup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
	}

	/** Drags a wheel by this many items (positive: to later items) and lets it come to rest. */
	public static void turn(CotrlWheelView wheel, int items) {
		float y = 400;
		// the wheels' items are 40 dp high
		float dy = items * 40 * wheel.getResources().getDisplayMetrics().density;
		long t = SystemClock.uptimeMillis();
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0, y, 0));
		// Ten even steps over one second, each a tenth of the distance.
		for (int i = 1; i <= 10; i++) {
			wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 100, MotionEvent.ACTION_MOVE, 0, y - dy * i / 10, 0));
		}
		// The lift comes a second after the last move at the same point, so the release carries no
		// fling speed and the wheel stops on the dragged item.
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 2000, MotionEvent.ACTION_UP, 0, y - dy, 0));
		// Fifty 20 ms steps, one second in all. computeScroll is called by hand because nothing
		// draws the wheel in the test.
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
		// A last move at the lift's time and place: the finger holds still, so the ruler settles
		// where it was dragged, without a fling.
		ruler.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_MOVE, x + dx, y, 0));
		ruler.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, x + dx, y, 0));
		// Two seconds on the looper clock for the ruler to settle.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
	}
}
