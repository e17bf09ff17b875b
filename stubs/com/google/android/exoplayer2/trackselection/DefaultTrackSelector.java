// Stand-in for ExoPlayer 2 (com.google.android.exoplayer2.trackselection): handed to ExoPlayerFactory only.
package com.google.android.exoplayer2.trackselection;

public class DefaultTrackSelector {
    public DefaultTrackSelector(AdaptiveVideoTrackSelection.Factory factory) {
    }
}
