/*
 * Animates a PedometerCircle2's progress from timer ticks delivered through a Handler. count
 * drives the progress, and count2 is a second value that grows by 0.2 per tick until the circle's
 * reset callback zeroes it.
 */
package com.milaRio.widget.common;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.milaRio.utils.NumUtils;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

public class WeightingHelp {
    private boolean flag = false;
    private MtimerTask mtimerTask;
    private PedometerCircle2 mProgressCircle;
    private Context mContext;

    final ScheduledExecutorService ss = Executors.newScheduledThreadPool(1);

    float count = 0;
    float count2 = 0;

    /**
     * A no-argument Handler runs on the looper of the thread that builds this object. Only
     * messages with what equal to 1 are handled.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(final Message msg) {
            if (msg.what == 1) {
                count2 += 0.2f;
                if (!flag) {
                    // Creeping at 0.03 per tick takes about 3267 ticks to pass 98, and from then
                    // on the circle is told to stop on each tick.
                    if (count > 98) {
                        mProgressCircle.setStop(true);
                        mProgressCircle.setProgress(count, count2);
                    } else {
                        count += 0.03f;
                        mProgressCircle.setProgress(count,count2);
                    }
                } else {
                    // This branch steps 0.6 per tick and stops the timer once count exceeds 100.
                    if (count <= 100) {
                        count += 0.6f;
                        mProgressCircle.setProgress(count, count2);
                    } else {
                        mtimerTask.stopTimer();
                    }
                }
            }

        }
    };

    public WeightingHelp(PedometerCircle2 progressCircle, Context context) {
        mProgressCircle = progressCircle;
        mContext = context;
        mtimerTask = new MtimerTask(handler, 10, true, 10);
        mProgressCircle.setCircleListerner(new CircleListerner() {

            @Override
            public void reset() {
                count2 = 0;
            }
        });
    }

    /**
     * Both counters are zeroed so a restart begins from an empty circle.
     */
    public void startAnimation(){
        count = 0;
        count2 = 0;
        mtimerTask.startTimer();
    }

    public void stopAnimation(){
        mtimerTask.stopTimer();
    }


    /**
     * Converts the final value into the user's weight unit before showing it, then stops the
     * ticks.
     */
    public void endAnimation(float value) {
        mProgressCircle.setValue(NumUtils.changeWeightUnitFloat(NumUtils.getWeightUnit(mContext), value));
        stopAnimation();
    }
}
