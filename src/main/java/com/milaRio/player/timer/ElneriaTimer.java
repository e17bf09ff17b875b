package com.milaRio.player.timer;

/**
 * 类描述：时间管理
 */
public interface ElneriaTimer {

    /**
     * Returns the most recently reported count value.
     */
    int getSeconds();

    /**
     * Sets the counter value directly without scheduling ticks.
     */
    void initStartTime(int time);

    /**
     * 启动计时器
     *
     * @param time 需要计时的时间
     */
    void start(int time);

    /**
     * 启动计时器
     *
     * @param time 需要计时的时间
     * @param type 计时方式 向前计时还是向后计时
     */
    void start(int time, int type);

    /**
     * 挂起
     */
    void pause();

    void resume();

    /**
     * 取消定时
     */
    void cancel();

    /**
     * 释放资源
     */
    void releaseData();
}
