/*
 * Wraps a java.util.Timer that posts MSG_TICK to the given Handler, either once after delay or
 * repeatedly every period milliseconds. startTimer and stopTimer are synchronized and share the
 * single timer field.
 */
package com.milaRio.widget.common;

import android.os.Handler;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 定时器：每隔 period 毫秒向 handler 发送 what 为 1 的消息（倒计时、进度动画用）
 */
public class MtimerTask {

    public static final int MSG_TICK = 1;

    private final Handler handler;
    private final long period;
    private final boolean repeat;
    private final long delay;
    private Timer timer;

    /**
     * @param period 间隔毫秒
     * @param repeat true 重复发送，false 只发送一次
     * @param delay  第一次发送前的延时毫秒
     */
    public MtimerTask(Handler handler, long period, boolean repeat, long delay) {
        this.handler = handler;
        this.period = period;
        this.repeat = repeat;
        this.delay = delay;
    }

    public synchronized void startTimer() {
        // Cancels any running timer first, so repeated starts never leave two timers ticking.
        stopTimer();
        timer = new Timer();
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                // This runs on the Timer's own thread; sending through the Handler delivers the
                // tick on the Handler's looper instead.
                handler.sendEmptyMessage(MSG_TICK);
            }
        };
        if (repeat) {
            timer.schedule(task, delay, period);
        } else {
            timer.schedule(task, delay);
        }
    }

    public synchronized void stopTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }
}
