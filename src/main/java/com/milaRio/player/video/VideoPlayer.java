/*
 * Wraps one SimpleExoPlayer, passing IElneriaPlayer calls straight to it and relaying its state,
 * error, discontinuity and seek-end events to a Master. After releaseData the player reference is
 * null, so the null-guarded methods become no-ops and getCurrentPosition returns 0. startPlay
 * injects a synthetic TYPE_FROM_START discontinuity through the same listener, so the master
 * handles a start like any other jump.
 */
package com.milaRio.player.video;

import android.content.Context;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.View;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.MediaSource;
import com.milaRio.player.model.SeekEntity;
import com.milaRio.player.ui.AbstractPlayerView;
import com.milaRio.player.ui.Master;

/**
 * Adapts a player produced by PlayerBuilder to IElneriaPlayer and forwards its events to the
 * master.
 */
public class VideoPlayer implements IElneriaPlayer {

    private SimpleExoPlayer exoPlayer;
    private final Master master;
    private VideoEventListener eventlistener;

    public VideoPlayer(Context context, Master master) {
        // Only the built player is kept; the builder object itself is discarded.
        exoPlayer = new PlayerBuilder(context).build();
        this.master = master;
        initListener();
    }

    private void initListener() {
        eventlistener = new VideoEventListener() {
            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                master.onPlayerStateChanged(playWhenReady, playbackState);
            }

            @Override
            public void onPlayerError(ExoPlaybackException error) {
                master.onPlayerError(error);
            }

            @Override
            public void onPositionDiscontinuity(SeekEntity entity) {
                // Adds the current window index so the master knows which window the jump landed
                // in.
                int currentWindowIndex = getCurrentWindowIndex();
                master.onPositionDiscontinuity(currentWindowIndex, entity);
            }

            @Override
            public void onClickSeekEnd(SeekEntity entity) {
                master.onClickSeekEnd(entity);
            }
        };
        exoPlayer.addListener(eventlistener);
    }

    @Override
    public int getCurrentWindowIndex() {
        return exoPlayer.getCurrentWindowIndex();
    }

    @Override
    public long getCurrentPosition() {
        if (exoPlayer != null) {
            return exoPlayer.getCurrentPosition();
        }
        return 0;
    }

    @Override
    public void reStart() {
        if (exoPlayer != null) {
            exoPlayer.reStart();
        }
    }

    @Override
    public void setPlayerView(AbstractPlayerView playerView) {
        // Attaches whichever surface type the view supplies; a null view or any other View type
        // leaves the video output unchanged.
        if (playerView != null && playerView.getSurfaceView() != null) {
            View view = playerView.getSurfaceView();
            if (view instanceof SurfaceView) {
                exoPlayer.setVideoSurfaceView((SurfaceView) view);
            } else if (view instanceof TextureView) {
                exoPlayer.setVideoTextureView((TextureView) view);
            }
        }
    }

    @Override
    public void play(MediaSource mediaSource) {
        // Starts playing as soon as the source is prepared, with position and state reset to the
        // beginning of the new source.
        exoPlayer.setPlayWhenReady(true);
        exoPlayer.prepare(mediaSource, true, true);
    }

    @Override
    public void releaseData() {
        if (exoPlayer != null) {
            exoPlayer.release();
            exoPlayer = null;
        }
    }

    @Override
    public void seekTo(int currentWindowIndex, SeekEntity seekEntity) {
        if (exoPlayer != null) {
            // C.TIME_UNSET seeks to the window's default position, and the SeekEntity travels with
            // the seek so onPositionDiscontinuity listeners can tell what caused it.
            exoPlayer.seekTo(currentWindowIndex, C.TIME_UNSET, seekEntity);
        }
    }

    @Override
    public void startPlay() {
        if (eventlistener != null) {
            // The player itself is not touched; only the master is told that playback starts.
            eventlistener.onPositionDiscontinuity(new SeekEntity(SeekEntity.TYPE_FROM_START));
        }
    }

    @Override
    public void pause() {
        if (exoPlayer != null) {
            exoPlayer.setPlayWhenReady(false);
        }
    }

    @Override
    public void resume() {
        if (exoPlayer != null) {
            exoPlayer.setPlayWhenReady(true);
        }
    }
}
