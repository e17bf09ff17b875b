/*
 * Links a Master player to a ControlView: it keeps progress, group names and counts on screen and
 * runs pause, rest and question breaks through one CountDownTimer. A main-looper handler calls
 * updataProgress every 800 ms, and updataProgress schedules the next call, so once reset starts
 * the loop it runs until releaseData removes the message. playerState turns paused when a rest,
 * question or pause starts and returns to playing only when the matching countdown finishes. Next
 * and previous clicks are ignored while paused.
 */
package com.milaRio.player.control;

import android.app.Activity;
import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;

import com.milaRio.player.model.PlayListEntity;
import com.milaRio.player.model.core.ContainerHelpers;
import com.milaRio.player.question.QuestionEntity;
import com.milaRio.player.timer.CountDownTimer;
import com.milaRio.player.ui.AbstractControlView;
import com.milaRio.player.ui.AbstractPlayerView;
import com.milaRio.player.ui.ControlView;
import com.milaRio.player.ui.ControlViewListener;
import com.milaRio.player.ui.Master;

import java.lang.ref.WeakReference;

public class PlayerControler implements IPlayerControler, ControlViewListener {
    Master master;
    AbstractControlView controlView;
    private Application app;
    private String currentGroupName = "";
    private final CountDownTimer countDownTimer;
    /**
     * Length in seconds of the countdown shown during a question break.
     */
    private static final int TIME_QUESTION_RELAX = 30;

    /**
     * Static, so each new controller replaces the handler used by every instance, and releaseData
     * on any instance clears the messages of the current one.
     */
    static UpdateHandler handler;
    private static final int MSG_REFRESH_TIME = 908;

    public static final int STATE_PLAYING = 1;
    public static final int STATE_PAUSE = 2;

    //播放器状态
    private int playerState = STATE_PLAYING;

    /**
     * Delay in milliseconds between progress refresh ticks.
     */
    private final int DELAYMILLIS = 800;
    private int currentActionSeconds;
    /**
     * When true, setCount leaves the percent text unchanged.
     */
    private boolean isCountSeconds;
    private boolean isSeeking;
    /**
     * Seconds counted down after a resume tap before playback really resumes.
     */
    private final int WAIT_TIME = 3;


    public PlayerControler(Application app, Master master) {
        this.app = app;
        this.master = master;
        controlView = new ControlView(app, this);
        // Created with no listener; each break sets its own listener before calling start.
        countDownTimer = new CountDownTimer(null);
        handler = new UpdateHandler(this);
    }

    @Override
    public void reset(AbstractPlayerView playerView) {
        // Starts the refresh loop, and updates the content at once unless master.getIsPre() is
        // true.
        updataProgress();
        // An existing view is only reset. A new one is built and attached to playerView only when
        // controlView is null, which releaseData causes only for a view without a ViewGroup
        // parent.
        if (controlView != null) {
            controlView.reset();
        } else {
            controlView = new ControlView(app, this);
            controlView.resetProgress();
            playerView.addControlView(controlView);
        }
        playerState = STATE_PLAYING;
    }

    @Override
    public void endSeeking() {
        isSeeking = false;
    }

    @Override
    public void setIsSeeking(boolean is) {
        this.isSeeking = is;
    }

    @Override
    public View getControlView() {
        return controlView;
    }

    @Override
    public void clickPause() {
        if (controlView != null) {
            controlView.showBlackMask();
        }
        // During a rest, question or resume countdown the state is already paused, so the tap
        // pauses that countdown; otherwise it pauses playback through onClickPause.
        if (playerState == STATE_PAUSE) {
            countDownTimer.pause();
        } else {
            onClickPause();
        }
    }

    @Override
    public void reStart() {
        // Resumes a countdown that clickPause paused.
        countDownTimer.resume();
    }

    private void updataProgress() {
        if (!master.getIsPre()) {
            updateContent();
        }
        // Removing before sending keeps a single pending refresh, so calls from reset and from the
        // handler never pile up into faster ticks.
        handler.removeMessages(MSG_REFRESH_TIME);
        handler.sendEmptyMessageDelayed(MSG_REFRESH_TIME, DELAYMILLIS);
    }

    @Override
    public void onWindowChanged(int windowIndex) {
        // Negative window indices are ignored.
        if (windowIndex < 0 || windowIndex > Integer.MAX_VALUE) {
            return;
        }
        PlayListEntity.DayEntity currentDayEntity = master.getCurrentDayEntity();
        if (currentDayEntity == null) return;
        int[] groupIndex = currentDayEntity.groupIndex;
        int i = -1;
        if (groupIndex != null) {
            // Requires groupIndex sorted ascending. When windowIndex is found at position i, for
            // example groupIndex {0,4,9} and window 4 giving i = 1, the names of the current,
            // previous (0) and next (9) groups are updated.
            i = ContainerHelpers.binarySearch(groupIndex, groupIndex.length, windowIndex);
        }
        if (i >= 0) {
            currentGroupName = currentDayEntity.getGroupName(groupIndex[i]);
            // actionEntities is indexed in step with groupIndex; this value is later passed by
            // setCountTime to setActionPercentSeconds.
            currentActionSeconds = currentDayEntity.actionEntities.get(i).seconds;
            String preGroupName = "";
            if (i > 0) {
                preGroupName = currentDayEntity.getGroupName(groupIndex[i - 1]);
            }
            String nextGroupName = "";
            if (i < groupIndex.length - 1) {
                nextGroupName = currentDayEntity.getGroupName(groupIndex[i + 1]);
            }
            if (controlView != null) {
                controlView.setPreAndNextGroupName(preGroupName, nextGroupName);
            }
        }

        // The next and previous button states are refreshed for every window, whether or not a
        // group starts there.
        if (controlView != null) {
            if (master.canNext(windowIndex)) {
                controlView.showCanNext(true);
            } else {
                controlView.showCanNext(false);
            }
            if (master.canPre(windowIndex)) {
                controlView.showCanPre(true);
            } else {
                controlView.showCanPre(false);
            }
        }
    }


    @Override
    public void startRelax(int countdownTime) {
        // Paused state blocks next and previous clicks, and makes a pause tap pause this countdown
        // instead of playback.
        playerState = STATE_PAUSE;
        if (controlView != null) {
            controlView.showRelax(currentGroupName, countdownTime);
        }
        master.pausePlay(0);
        // The listener is set before start so the ticks reach the rest handlers.
        countDownTimer.setListener(relaxbackListener);
        countDownTimer.start(countdownTime);
    }

    @Override
    public void startQuestion(QuestionEntity entity) {
        playerState = STATE_PAUSE;
        if (controlView != null) {
            controlView.showQuestionRelax(currentGroupName, entity, TIME_QUESTION_RELAX);
        }
        master.pausePlay(0);
        countDownTimer.setListener(questionBackListener);
        countDownTimer.start(TIME_QUESTION_RELAX);
    }

    @Override
    public void showPopUpMask() {
        controlView.showPopUpMask();
    }

    @Override
    public void hidePopUpMask() {
        controlView.hidePopUpMask();
    }

    /**
     * 结束休息
     */
    private void endRelax() {
        // Used both when the rest timer finishes and when the user ends the rest early; cancel
        // stops any remaining ticks in the early case.
        master.endRelax();
        controlView.endRelax();
        countDownTimer.cancel();
        playerState = STATE_PLAYING;
        controlView.hideBlackMask();
    }

    /**
     * 结束休息
     */
    private void endQuestionRelax() {
        // Same sequence as endRelax, except that the view closes the question panel.
        master.endRelax();
        controlView.endQuestionRelax();
        countDownTimer.cancel();
        playerState = STATE_PLAYING;
        controlView.hideBlackMask();
    }

    @Override
    public void updateContent() {
        // Runs on each refresh tick; it pushes the play progress and, through setCount, the
        // current window's percent text to the view.
        float currentPlayProgress = master.getCurrentPlayProgress();
        if (controlView != null) {
            controlView.setProgress(currentPlayProgress);
        }
        if (master != null) {
            int currentWindowIndex = master.getCurrentWindowIndex();
            setCount(currentWindowIndex);
        }
    }

    private CountDownTimer.CountListener relaxbackListener = new CountDownTimer.CountListener() {
        @Override
        public void count(int countdownTime) {
            controlView.showRelaxCountdown(countdownTime);
            // When the tick reports 2 seconds left, the master plays the rest-end sound.
            if (countdownTime == 2) {
                master.playRelaxEndSound();
            }
        }

        @Override
        public void onFinish() {
            endRelax();
        }
    };

    private CountDownTimer.CountListener questionBackListener = new CountDownTimer.CountListener() {
        @Override
        public void count(int countdownTime) {
            controlView.showQuestionRelaxTime(countdownTime);
        }

        @Override
        public void onFinish() {
            endQuestionRelax();
        }
    };

    @Override
    public void setTrainingTime(int trainingTime) {
        if (controlView != null) {
            controlView.setTrainingTime(trainingTime);
        }
    }

    @Override
    public void setCountTime(int time) {
        if (controlView != null) {
            controlView.setActionPercentSeconds(time,
                    currentActionSeconds, currentGroupName);
        }
    }

    @Override
    public void setCount(int windowIndex) {
        if (isCountSeconds) {
            return;
        }
        String currentPercent = master.getCurrentPercent(windowIndex);
        if (controlView != null) {
            controlView.setActionPercent(currentPercent, currentGroupName);
        }
    }

    @Override
    public void releaseData() {
        // Stops the refresh loop and any running countdown before the view is detached.
        if (handler != null) {
            handler.removeMessages(MSG_REFRESH_TIME);
        }
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        if (controlView != null) {
            controlView.releaseData();
            // A view with a ViewGroup parent is removed from it but kept in the field, so a later
            // reset reuses it; only a view without such a parent is dropped, which makes reset
            // build and attach a new one.
            if (controlView.getParent() instanceof ViewGroup) {
                ViewGroup parent1 = (ViewGroup) controlView.getParent();
                parent1.removeView(controlView);
            } else {
                controlView = null;
            }
        }

    }

    /**
     * Holds the controller weakly so that a message waiting on the main looper does not keep a
     * released controller alive; each message just calls updataProgress, which posts the next one.
     */
    static class UpdateHandler extends Handler {
        WeakReference<PlayerControler> weakReference;

        public UpdateHandler(PlayerControler controler) {
            super(Looper.getMainLooper());
            weakReference = new WeakReference<>(controler);
        }

        @Override
        public void handleMessage(Message msg) {
            PlayerControler controler = weakReference.get();
            // Ends the loop once the controller has been collected, because no further message is
            // posted.
            if (weakReference == null || controler == null) {
                return;
            }
            controler.updataProgress();
        }
    }

    @Override
    public void onClickResume() {
        // Resume taps are ignored while seeking.
        if (isSeeking) {
            return;
        }
        if (controlView != null) {
            // Playback does not resume here. It resumes in palybackListener.onFinish after
            // WAIT_TIME seconds, and playerState stays paused until then, so a pause tap meanwhile
            // pauses this countdown.
            controlView.resume(WAIT_TIME);
        }
        countDownTimer.setListener(palybackListener);
        countDownTimer.start(WAIT_TIME);
    }

    @Override
    public void onClickPause() {
        if (isSeeking) {
            return;
        }
        // Stays paused until the resume countdown finishes.
        playerState = STATE_PAUSE;
        String currentPercent = master.getCurrentPercent(master.getCurrentWindowIndex());
        controlView.showPauseMask(currentGroupName, currentPercent);
        master.pauseAll();
    }

    private CountDownTimer.CountListener palybackListener = new CountDownTimer.CountListener() {
        @Override
        public void count(int countdownTime) {
            if (controlView != null) {
                controlView.setPlayDownNum(countdownTime);
            }
        }

        @Override
        public void onFinish() {
            // Only when the resume countdown ends do playback continue, the masks clear and the
            // state return to playing.
            master.resumeAll();
            if (controlView != null) {
                controlView.hidePauseMask();
                controlView.hideBlackMask();
            }
            playerState = STATE_PLAYING;
        }
    };

    @Override
    public void onClickNext() {
        // Ignored during pause, rest, question and resume countdowns, because all of them keep
        // STATE_PAUSE.
        if (playerState == STATE_PAUSE) {
            return;
        }
        master.clickPlayNext();
    }

    @Override
    public void onClickPrevious() {
        if (playerState == STATE_PAUSE) {
            return;
        }
        master.clickPlayPre();
    }

    @Override
    public void onClickEndRelax() {
        endRelax();
    }

    @Override
    public long[] getGroupTime() {
        // The {0} fallback is returned only when master is null.
        long[] group = {0};
        if (master != null) {
            return master.getGroupTime();
        }
        return group;
    }

    @Override
    public long getTotalTime() {
        // Returns 0 when there is no master or no current day entity.
        if (master != null) {
            if (master.getCurrentDayEntity() != null)
                return master.getCurrentDayEntity().totalTime;
        }
        return 0;
    }

    @Override
    public void interrupt() {
        master.interrupt();
    }

    @Override
    public Activity getActivity() {
        return master.getActivity();
    }

    @Override
    public int getPlayState() {
        return playerState;
    }

    @Override
    public int getVideoType() {
        return master.getVideoType();
    }

    @Override
    public void clickClose() {
        // With a view the close is delegated to it; without one the master is interrupted
        // directly.
        if (controlView != null) {
            controlView.clickClose();
        } else {
            master.interrupt();
        }
    }

}
