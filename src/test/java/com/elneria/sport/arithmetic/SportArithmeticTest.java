/*
 * Checks SportArithmetic step counting against generated accelerometer data. walk builds three
 * axes at 50 samples a second, with gravity on z plus a cosine bounce, and still is the same with
 * no bounce. feed stamps each sample 20 ms after the one before, across every call, so separate
 * batches read as one stream. The first test requires that stillness and a short bout after a
 * pause add nothing, while walking and running are counted to within one step. The second requires
 * the count to be shared between instances and to start from the value given to pedometer_init.
 */
package com.elneria.sport.arithmetic;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.Random;

/** The step rules on synthetic accelerometer samples, 50 a second, as the step service hands them over. */
public class SportArithmeticTest {
    /**
     * The fixed seed makes the noise, and so the counts, the same on every run.
     */
    private final Random noise = new Random(7);
    /**
     * Shared by every feed call, so timestamps keep rising from one batch to the next.
     */
    private long time = 1_000_000L;

    @Test
    public void countsWalkingAndRunningButNotStillnessOrShortBouts() {
        SportArithmetic counter = new SportArithmetic();
        counter.pedometer_init(0);
        feed(counter, still(10));
        assertEquals("phone lying still", 0, counter.get_step());
        feed(counter, walk(20, 2));
        // The delta of 1 allows one step more or less.
        assertEquals("20 s at two steps a second", 40, counter.get_step(), 1);
        feed(counter, still(3));
        feed(counter, walk(1.5, 2));   // three steps after a pause: not yet walking
        feed(counter, still(3));
        assertEquals(40, counter.get_step(), 1);
        feed(counter, walk(5, 3));
        // 5 s at 3 Hz adds 15 steps.
        assertEquals("5 s of running, three steps a second", 40 + 15, counter.get_step(), 1);
    }

    @Test
    public void keepsItsCountAcrossBatchesAndInstancesAndStartsFromTheGivenStep() {
        SportArithmetic service = new SportArithmetic();
        service.pedometer_init(1000);
        double[][] walk = walk(10.8, 2);
        // 10.8 s gives 540 samples, fed as two batches of 270; at 2 Hz that is about 21 steps on
        // top of 1000.
        for (int from = 0; from < walk[0].length; from += 270) {  // the service's batches of 270
            feed(service, slice(walk, from, 270));
        }
        // A new instance reads the same total, so the count does not belong to any one instance.
        assertEquals(1021, new SportArithmetic().get_step(), 1);
        new SportArithmetic().pedometer_init(0);
        // Initialising another instance to 0 also resets the count seen through service.
        assertEquals(0, service.get_step());
    }

    private void feed(SportArithmetic counter, double[][] samples) {
        int n = samples[0].length;
        long[] t = new long[n];
        for (int i = 0; i < n; i++) {
            // 20 ms per sample gives 50 samples a second.
            t[i] = time += 20;
        }
        counter.get_step_count2(samples[0], samples[1], samples[2], t, n);
    }

    /** Gravity on z plus a vertical bounce at this frequency (steps a second), with sensor noise. */
    private double[][] walk(double seconds, double stepsPerSecond) {
        int n = (int) Math.round(seconds * 50);
        double[][] s = new double[3][n];
        for (int i = 0; i < n; i++) {
            s[0][i] = 0.3 * noise.nextGaussian();
            s[1][i] = 0.3 * noise.nextGaussian();
            s[2][i] = 9.8 - 3 * Math.cos(2 * Math.PI * stepsPerSecond * i / 50.0) + 0.3 * noise.nextGaussian();
        }
        return s;
    }

    private double[][] still(double seconds) {
        // At frequency 0 the cosine stays 1, so z holds steady at 6.8 plus noise.
        return walk(seconds, 0);
    }

    private static double[][] slice(double[][] s, int from, int length) {
        // The last slice is shorter when the length does not divide evenly.
        int n = Math.min(length, s[0].length - from);
        double[][] part = new double[3][n];
        for (int k = 0; k < 3; k++) {
            System.arraycopy(s[k], from, part[k], 0, n);
        }
        return part;
    }
}
