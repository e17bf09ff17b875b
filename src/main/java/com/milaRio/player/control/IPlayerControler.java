/*
 * Contract for an on-screen player controller: attaching and resetting its control view on a
 * player view, tracking seeking, pausing and restarting, reacting to window changes, running rest
 * and question countdowns, updating progress, time and count displays, and releasing resources or
 * closing.
 */
package com.milaRio.player.control;

import android.view.View;

import com.milaRio.player.question.QuestionEntity;
import com.milaRio.player.ui.AbstractPlayerView;

public interface IPlayerControler {
    /**
     * 将控制器，添加到视频播放View上
     *
     * @param playerView
     */
    void reset(AbstractPlayerView playerView);

    void endSeeking();

    void setIsSeeking(boolean is);


    View getControlView();

    void clickPause();

    void reStart();

    /**
     * 窗口变换回调到控制器
     *
     * @param windowIndex
     */
    void onWindowChanged(int windowIndex);

    /**
     * @param countdownTime 倒计时时间（秒）
     */
    void startRelax(int countdownTime);

    void showPopUpMask();

    void hidePopUpMask();

    void startQuestion(QuestionEntity entity);

    void updateContent();

    void setTrainingTime(int trainingTime);

    void setCountTime(int time);

    void setCount(int windowIndex);

    /**
     * 释放资源
     */
    void releaseData();

    void clickClose();
}
