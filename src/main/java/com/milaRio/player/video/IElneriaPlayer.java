/*
 * Playback contract for a video player: position queries, attaching a view, preparing a media
 * source, seeking with a SeekEntity, and start, pause, resume and release controls.
 */
package com.milaRio.player.video;

import com.google.android.exoplayer2.source.MediaSource;
import com.milaRio.player.model.SeekEntity;
import com.milaRio.player.ui.AbstractPlayerView;

public interface IElneriaPlayer {
    int getCurrentWindowIndex();
    long getCurrentPosition();
    void reStart();
    void setPlayerView(AbstractPlayerView playerView);
    void play(MediaSource mediaSource);
    void releaseData();

    void seekTo(int type, SeekEntity seekEntity);
    void startPlay();
    void pause();
    void resume();
}
