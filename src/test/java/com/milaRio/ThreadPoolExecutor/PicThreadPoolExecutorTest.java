/*
 * Checks how PicThreadPoolExecutor orders its waiting queue. The test first fills the worker
 * threads with tasks that block, then queues five tasks at priority 1 or 2 and removes one. It
 * then frees a single worker, so the queue drains on one thread and the recorded order depends
 * only on priority and submission order.
 */
package com.milaRio.ThreadPoolExecutor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

/** Waiting tasks run by priority (1 before 2), in order of submission within one; a removed task never runs. */
public class PicThreadPoolExecutorTest {

    @Test
    public void runsWaitingTasksByPriority() throws Exception {
        PicThreadPoolExecutor pool = new PicThreadPoolExecutor();
        // keep the three threads busy; the first to be freed then takes every waiting task
        CountDownLatch started = new CountDownLatch(3);
        CountDownLatch first = new CountDownLatch(1);
        CountDownLatch rest = new CountDownLatch(1);
        for (int i = 0; i < 3; i++) {
            CountDownLatch gate = i == 0 ? first : rest;
            // The first gated task waits on first and the other two wait on rest, so counting down
            // first frees one thread while the other two stay blocked.
            pool.sumitTask(new PriorityRunnable(1) {
                @Override
                public void doSth() {
                    started.countDown();
                    await(gate);
                }
            });
        }
        // All three gated tasks must be running at the same time before anything is queued;
        // otherwise a later task could start on an idle thread and run out of turn.
        assertTrue(started.await(5, TimeUnit.SECONDS));

        List<String> order = new ArrayList<>();
        CountDownLatch done = new CountDownLatch(4);
        PriorityRunnable theme = null;
        for (String name : new String[]{"image a", "weigh a", "image b", "theme x", "weigh b"}) {
            // Names starting with weigh get priority 1 and the rest get 2, so the expected order
            // is weigh a, weigh b, image a, image b.
            PriorityRunnable task = new PriorityRunnable(name.startsWith("weigh") ? 1 : 2) {
                @Override
                public void doSth() {
                    // The worker thread writes to order and the test thread reads it, so each add
                    // is synchronized on the list.
                    synchronized (order) {
                        order.add(name);
                    }
                    done.countDown();
                }
            };
            pool.sumitTask(task);
            if (name.startsWith("theme")) {
                theme = task;
            }
        }
        // Removing the task while it still waits means only four tasks run, which matches the
        // count of done.
        assertTrue(pool.removeTask(theme));
        first.countDown();
        assertTrue(done.await(5, TimeUnit.SECONDS));
        // The blocked threads are released only after all four queued tasks have finished, so
        // every one of them ran on the single thread freed by first.
        rest.countDown();
        pool.getPoolExecutor().shutdown();
        assertTrue(pool.getPoolExecutor().awaitTermination(5, TimeUnit.SECONDS));
        assertEquals(Arrays.asList("weigh a", "weigh b", "image a", "image b"), order);
    }

    private static void await(CountDownLatch latch) {
        try {
            latch.await();
        } catch (InterruptedException e) {
            // Restores the interrupt flag that await cleared, so the pool can still see the
            // interrupt during shutdown.
            Thread.currentThread().interrupt();
        }
    }
}
