// Stand-in for the app's patched ExoPlayer 2 (com.google.android.exoplayer2): the listener it
// reports to, whose position events carry the SeekEntity the seek was asked with.
package com.google.android.exoplayer2;

import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.milaRio.player.model.SeekEntity;

public interface ExoPlayer extends Player {

    interface EventListener {
        void onTimelineChanged(Timeline timeline, Object manifest);

        void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections);

        void onLoadingChanged(boolean isLoading);

        void onPlayerStateChanged(boolean playWhenReady, int playbackState);

        void onPlayerError(ExoPlaybackException error);

        /** The player moved to another window or position; entity is the one the seek carried. */
        void onPositionDiscontinuity(SeekEntity entity);

        /** A seek asked for by a click has been done. */
        void onClickSeekEnd(SeekEntity entity);
    }
}
