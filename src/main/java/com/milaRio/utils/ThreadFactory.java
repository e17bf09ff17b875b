/*
 * Runs Runnables one at a time on a lazily created single-thread ExecutorService and keeps the
 * submitted Futures in runList so excute can tell whether earlier work has finished. shutdown
 * stops the current executor and clears the reference; the next getExecutor call then builds a
 * fresh executor and empties runList.
 */
package com.milaRio.utils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class ThreadFactory {
    private static ExecutorService executor = null;
    /**
     * Futures of submitted tasks; excute locks on this list and prunes finished entries before
     * deciding whether to submit.
     */
    private static ArrayList<Future<?>> runList = new ArrayList<Future<?>>();

    public static final ExecutorService getExecutor() {
        if (null == executor) {
            synchronized (ThreadFactory.class) {
                runList.clear();
                executor = Executors.newSingleThreadExecutor();
            }
        }
        return executor;
    }

    /**
     * After shutdown, executor is reset to null. Later submits will create a new
     * executor.
     */
    public static synchronized void shutdown(){
        getExecutor().shutdown();
        executor = null;
    }

    /**
     * A Runnable passed while an earlier one is still queued or running is dropped rather than
     * queued: excute(A) followed by excute(B) before A ends submits only A.
     */
    public static void excute(Runnable r) {
        synchronized (runList) {
            Iterator<Future<?>> iterator = runList.iterator();
            while (iterator.hasNext()) {
                Future<?> f = iterator.next();
                // isDone is also true for cancelled or failed tasks, so those never block later
                // submits.
                if (f.isDone())
                    iterator.remove();
            }
            // only submits when no earlier task is still pending
            if (runList.size() == 0) {
                Future task = getExecutor().submit(r);
                runList.add(task);
            }
        }
    }
}
