/*
 * Orders tasks in the executor's priority queue by priority number, then by creation order.
 */
package com.milaRio.ThreadPoolExecutor;

/**
 * 带优先级的任务，数字越小越先执行（1 先于 2），同优先级按提交顺序
 */
public abstract class PriorityRunnable implements Runnable, Comparable<PriorityRunnable> {

    private static long counter;

    private final int priority;
    private final long sequence;

    public PriorityRunnable(int priority) {
        this.priority = priority;
        synchronized (PriorityRunnable.class) {
            // The sequence is taken under a class lock so tasks built on different threads get
            // distinct numbers.
            this.sequence = counter++;
        }
    }

    @Override
    public int compareTo(PriorityRunnable another) {
        if (priority != another.priority) {
            return priority < another.priority ? -1 : 1;
        }
        // Example: two tasks of priority 1 with sequences 5 and 6 run in that order, both ahead of
        // any priority-2 task.
        return sequence < another.sequence ? -1 : (sequence == another.sequence ? 0 : 1);
    }

    @Override
    public void run() {
        doSth();
    }

    /** 任务内容 */
    public abstract void doSth();
}
