/*
 * Operations the player screen offers its helpers: pausing and resuming, skipping the warm-up or
 * an action, moving between windows, seeking, and relax handling. It also receives ExoPlayer state
 * changes, position discontinuities and errors. PopUpUtil calls showSkipWarmUp before showing a
 * dialog, then calls skipWarmUp, skipAction or resumeWarmup depending on the button chosen. It
 * also provides the current day entity, group times and video type.
 */
package com.milaRio.player.ui;

import android.app.Activity;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.milaRio.burncamp.display.PlayService;
import com.milaRio.player.model.PlayListEntity;
import com.milaRio.player.model.SeekEntity;

public interface Master {
    void showSkipWarmUp();
    void pauseAll();
    void resumeAll();
    void resumeWarmup();
    void skipWarmUp();
    void skipAction();
    String getCurrentPercent(int what);
    void removeCallback();
    Activity getActivity();
    boolean getIsPre();
    int getCurrentWindowIndex();
    void onPlayerStateChanged(boolean playWhenReady, int playbackState);
    void onPositionDiscontinuity(int reason,SeekEntity sp);
    void onPlayerError(ExoPlaybackException e);
    boolean canPre(int windowIndex);
    boolean canNext(int windowIndex);
    void playNext();
    void playRelaxEndSound();
    void clickPause();
    void pausePlay(int num);
    void reStart();
    float getCurrentPlayProgress();
    void onClickSeekEnd(SeekEntity sp);
    void clickPlayNext();
    void clickPlayPre();
    void endRelax();
    void registerFinishCallback(PlayService.IPlayCallback iPlayCallback);
    void seekTo(int position);
    long[] getGroupTime();
    PlayListEntity.DayEntity getCurrentDayEntity();
    boolean isTest();
    int getVideoType();
    void interrupt();
}
