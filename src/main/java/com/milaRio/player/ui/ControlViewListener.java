/*
 * Callbacks ControlView uses to send button taps to the player and to read times, play state,
 * video type and the activity.
 */
package com.milaRio.player.ui;

import android.app.Activity;

public interface ControlViewListener {
    void onClickResume();
    void onClickPause();
    void onClickNext();
    void onClickPrevious();
    Activity getActivity();
    long getTotalTime();
    long[] getGroupTime();
    void interrupt();
    int getVideoType();
    int getPlayState();
    void onClickEndRelax();
}
