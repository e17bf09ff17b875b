/*
 * Drives a once-per-second count on the main thread, either up from 0 or down from a start value,
 * reporting each value to a CountListener and calling onFinish at the end. start queues a message
 * to CountDownHandler, whose handleMessage calls update; update reports the value, checks for the
 * end and queues the next message one second later. isCancel gates every step: cancel and pause
 * set it and drop queued messages, and pause keeps the time left until the next tick so resume can
 * requeue with just that delay. startNotNow sets up the same state as start but leaves the timer
 * stopped, so a later resume begins it at once.
 */
package com.milaRio.player.timer;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

import java.lang.ref.WeakReference;

public class CountDownTimer implements ElneriaTimer {
    /**
     * TYPE_FORWARD counts up from 0, and TYPE_BACK counts down from time to 0.
     */
    public final static int TYPE_FORWARD = 0;
    public final static int TYPE_BACK = 1;
    /**
     * The what code of every tick message, used to remove queued ticks.
     */
    private static final  int MSG = 234;
    /**
     * Next value to report; update passes it to the listener, then moves it one step.
     */
    int seconds = 0;
    private final static  long INTERVALTIME = 1000;
    private Handler handler;
    private CountListener listener;
    private int type;
    /**
     * Target set by start; when counting forward, 0 or less means the count never ends.
     */
    int time;
    /**
     * True whenever no tick should run: before start, after cancel or finish, and while paused.
     */
    boolean isCancel;
    /**
     * Elapsed-realtime moment the next tick is due.
     */
    private long absoluteTime;
    /**
     * Delay still left to the next tick at pause time, used by resume.
     */
    private long relativeTime;

    public CountDownTimer(CountListener listener) {
        this.listener = listener;
        handler = new CountDownHandler(this);
    }

    public void setListener(CountListener listener) {
        this.listener = listener;
    }

    @Override
    public int getSeconds() {
        // seconds has already moved one step past the last value reported to count, so stepping
        // back by one in the counting direction gives that value.
        return type == TYPE_BACK ? seconds + 1 : seconds - 1;
    }

    @Override
    public void initStartTime(int time) {
        // Only sets the next value to report; it neither starts nor requeues ticks.
        this.seconds = time;
    }

    static class CountDownHandler extends Handler {
        /**
         * The weak reference lets the timer be collected while messages are still queued, and a
         * collected timer turns the message into a no-op.
         */
        WeakReference<CountDownTimer> weakReference;

        public CountDownHandler(CountDownTimer timer) {
            // Bound to the main looper, so listener calls run on the UI thread.
            super(Looper.getMainLooper());
            weakReference = new WeakReference<>(timer);
        }

        @Override
        public void handleMessage(Message msg) {
            if (weakReference != null && weakReference.get() != null) {
                weakReference.get().update();
            }
        }
    }

    public void update() {
        if (isCancel || listener == null) {
            return;
        }
        switch (type) {
            case TYPE_FORWARD:
                // With time 3 counting forward, the listener gets 0, 1, 2, 3; after reporting 3,
                // seconds becomes 4, which is greater than 3, so the timer finishes.
                listener.count(seconds++);
                //已经等于设置值 代表计时结束
                if (seconds  > time && time > 0) {
                    // cancel runs first so isCancel is set and no further tick is queued, and
                    // onFinish may then call start again.
                    cancel();
                    listener.onFinish();
                    return;
                }
                break;
            case TYPE_BACK:
                // With time 3 counting back, the listener gets 3, 2, 1, 0; after reporting 0,
                // seconds becomes -1 and the timer finishes.
                listener.count(seconds--);
                //计时结束
                if (seconds == -1) {
                    cancel();
                    listener.onFinish();
                    return;
                }
                break;
            default:
                break;
        }
        handler.sendEmptyMessageDelayed(MSG, INTERVALTIME);
        // Recorded so pause can work out how long was left before this tick.
        absoluteTime = SystemClock.elapsedRealtime() + INTERVALTIME;
    }


    @Override
    public void start(int time) {
        // The single-argument start always counts down.
        start(time, TYPE_BACK);
    }

    @Override
    public void start(int time, int type) {
        // Drops any pending tick from an earlier run before the state is reset.
        cancel();
        // Must come after cancel, which sets isCancel, or update would ignore the first tick.
        isCancel = false;
        this.type = type;
        this.time = time;
        switch (type) {
            case TYPE_FORWARD:
                seconds = 0;
                break;
            case TYPE_BACK:
                seconds = time;
                // A backward count needs a positive start, since it ends only when the value
                // passes 0.
                if (seconds <= 0) {
                    throw new IllegalArgumentException("time must >0 if type = TYPE_BACK");
                }
                break;
            default:
                break;
        }
        // The first tick runs at once, so the start value is reported without a one-second wait.
        handler.sendEmptyMessageDelayed(MSG, 0);
    }

    public void startNotNow(int time, int type) {
        cancel();
        // Left stopped: update would ignore ticks until resume starts them.
        isCancel = true;
        this.type = type;
        this.time = time;
        switch (type) {
            case TYPE_FORWARD:
                seconds = 0;
                break;
            case TYPE_BACK:
                seconds = time;
                if (seconds <= 0) {
                    throw new IllegalArgumentException("time must >0 if type = TYPE_BACK");
                }
                break;
            default:
                break;
        }
        // A zero delay makes the first resume tick immediately.
        relativeTime = 0;
    }

    @Override
    public void pause() {
        // A second pause would overwrite relativeTime, so a timer that is already stopped is left
        // as it is.
        if (isCancel) {
            return;
        }
        isCancel = true;
        handler.removeMessages(MSG);
        long currentTime = SystemClock.elapsedRealtime();
        // If the next tick was due at 5000 ms and pause runs at 4300 ms, 700 ms is kept; an
        // overdue tick keeps 0.
        if (absoluteTime >= currentTime) {
            relativeTime = absoluteTime - currentTime;
        }else{
            relativeTime=0;
        }
    }

    @Override
    public void resume() {
        // Works on any stopped timer, including one stopped by cancel or finish, and queues a tick
        // after relativeTime.
        if (!isCancel) {
            return;
        }
        isCancel = false;
        handler.sendEmptyMessageDelayed(MSG, relativeTime);
        absoluteTime = SystemClock.elapsedRealtime() + relativeTime;
    }

    @Override
    public void cancel() {
        // Repeated cancels do nothing.
        if (isCancel) {
            return;
        }
        isCancel = true;
        handler.removeMessages(MSG);
    }

    @Override
    public void releaseData() {
        // Only stops ticks; the handler and listener stay set.
        cancel();
    }

    public interface CountListener {
        /**
         * 计时监听方法
         *
         * @param seconds 秒
         */
        void count(int seconds);

        /**
         * 计时结束时调用
         */
        void onFinish();
    }
}
