/*
 * Runs PriorityRunnable tasks on at most three worker threads, taking waiting tasks in the order
 * their compareTo gives. getThreadPooll lazily creates one shared pool, but the public constructor
 * can still create separate ones.
 */
package com.milaRio.ThreadPoolExecutor;

import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 后台任务线程池，按 PriorityRunnable 的优先级取任务
 */
public class PicThreadPoolExecutor {

    private static final int POOL_SIZE = 3;

    private static PicThreadPoolExecutor instance;

    private final ThreadPoolExecutor poolExecutor;

    public PicThreadPoolExecutor() {
        // With an unbounded queue, tasks wait rather than add threads, so the pool never grows
        // past three threads.
        poolExecutor = new ThreadPoolExecutor(POOL_SIZE, POOL_SIZE, 30, TimeUnit.SECONDS,
                new PriorityBlockingQueue<Runnable>());
        // Core threads also time out after 30 idle seconds, so an idle pool drops to no threads.
        poolExecutor.allowCoreThreadTimeOut(true);
    }

    /** 全局共用的线程池 */
    public static synchronized PicThreadPoolExecutor getThreadPooll() {
        if (instance == null) {
            instance = new PicThreadPoolExecutor();
        }
        return instance;
    }

    public void sumitTask(PriorityRunnable task) {
        // Null tasks and tasks sent after shutdown are dropped without notice.
        if (task != null && !poolExecutor.isShutdown()) {
            poolExecutor.execute(task);
        }
    }

    /** 移除还未开始的任务 */
    public boolean removeTask(PriorityRunnable task) {
        // Only tasks still waiting in the queue can be removed; a running task is left alone.
        return poolExecutor.remove(task);
    }

    public ThreadPoolExecutor getPoolExecutor() {
        return poolExecutor;
    }
}
