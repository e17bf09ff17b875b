/*
 * All instances share one static counter and one set of detector state, and every public method
 * locks on the class, so batches from any instance or thread run one at a time. get_step_count2
 * smooths each sample's magnitude and tracks whether the value is rising or falling. Each turn
 * from rising to falling goes to onPeak, which checks the swing and the spacing, then counts the
 * step or holds it as pending.
 */
package com.elneria.sport.arithmetic;

/**
 * 计步算法: 把加速度计的采样(x, y, z, 单位 m/s², 时间戳 ms)换算成步数。
 * 步数和检测状态属于整个进程(所有实例共用),所以新建的实例读到的是计步服务当前的总步数,
 * pedometer_init 则重置它。
 * 做法: 合加速度先低通滤波,每个波峰与前一个波谷之差够大、且与上一步相隔 0.25~2 秒时算作一步;
 * 连续出现 4 步以后才开始计入(之后每步都计入),以滤掉偶然的晃动。
 */
public class SportArithmetic {
    /** 低通滤波系数 */
    private static final double FILTER = 0.35;
    /** 波峰与波谷至少相差的加速度 (m/s²) */
    private static final double MIN_SWING = 2.0;
    /**
     * Shortest and longest gap allowed between counted steps, in the same milliseconds as the
     * sample timestamps.
     */
    private static final long MIN_INTERVAL = 250;
    private static final long MAX_INTERVAL = 2000;
    /** 连续多少步后开始计数 */
    private static final int START_STEPS = 4;

    private static int step;
    private static double filtered;
    private static double lastValue;
    private static boolean rising;
    private static double valley;
    private static long lastStepTime;
    private static int pendingSteps;
    private static boolean walking;
    private static boolean started;

    /**
     * 把步数设为 step 并清掉检测状态
     */
    public void pedometer_init(int step) {
        synchronized (SportArithmetic.class) {
            // Negative start values are clamped to 0; started=false makes the next sample seed the
            // filter again.
            SportArithmetic.step = step < 0 ? 0 : step;
            started = false;
            rising = false;
            lastStepTime = 0;
            pendingSteps = 0;
            walking = false;
        }
    }

    public int get_step() {
        synchronized (SportArithmetic.class) {
            return step;
        }
    }

    /**
     * 处理一批 length 个采样,返回处理后的总步数
     */
    public int get_step_count2(double[] x, double[] y, double[] z, long[] time, int length) {
        synchronized (SportArithmetic.class) {
            for (int i = 0; i < length; i++) {
                double m = Math.sqrt(x[i] * x[i] + y[i] * y[i] + z[i] * z[i]);
                if (!started) {
                    started = true;
                    filtered = lastValue = valley = m;
                    continue;
                }
                // Exponential smoothing: with filtered at 9.8 and a sample of 12.8, the value
                // becomes 9.8 + 0.35 × 3.0 = 10.85.
                filtered += FILTER * (m - filtered);
                if (filtered > lastValue) {
                    if (!rising) {
                        // The valley is the last value before a rise begins; two equal values in a
                        // row change neither the direction nor the valley.
                        valley = lastValue;
                    }
                    rising = true;
                } else if (filtered < lastValue && rising) {
                    rising = false;
                    // The peak value is the previous smoothed value, but the step is timed with
                    // the current sample's timestamp.
                    onPeak(lastValue, time[i]);
                }
                lastValue = filtered;
            }
            return step;
        }
    }

    private static void onPeak(double peak, long t) {
        if (peak - valley < MIN_SWING) {
            return;
        }
        long interval = t - lastStepTime;
        // A lastStepTime of 0 means no step since init, so the first peak is never rejected for
        // spacing.
        if (lastStepTime != 0 && interval < MIN_INTERVAL) {
            return;
        }
        if (lastStepTime == 0 || interval > MAX_INTERVAL) {
            // 停顿后重新开始: 这一步先记为候选
            walking = false;
            pendingSteps = 0;
        }
        lastStepTime = t;
        if (walking) {
            step++;
        } else if (++pendingSteps >= START_STEPS) {
            walking = true;
            step += pendingSteps;
            pendingSteps = 0;
        }
    }
}
