// Stand-in for ExoPlayer 2 (com.google.android.exoplayer2.trackselection): the factory the app hands to DefaultTrackSelector.
package com.google.android.exoplayer2.trackselection;

public class AdaptiveVideoTrackSelection {
    public static final class Factory {
        public Factory(Object bandwidthMeter) {
        }
    }
}
