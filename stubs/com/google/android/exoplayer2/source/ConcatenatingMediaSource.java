// Stand-in for ExoPlayer 2 (com.google.android.exoplayer2.source): sources played one after another.
package com.google.android.exoplayer2.source;

import android.net.Uri;

public final class ConcatenatingMediaSource implements MediaSource {
    private final MediaSource[] sources;

    public ConcatenatingMediaSource(MediaSource... sources) {
        this.sources = sources;
    }

    /**
     * ExoPlayer sources have no window count of their own; in ExoPlayer it comes from the
     * Timeline.
     */
    @Override
    public int getWindowCount() {
        long count = 0;
        for (MediaSource source : sources) {
            count += source.getWindowCount();
        }
        return (int) Math.min(count, Integer.MAX_VALUE);
    }

    @Override
    public Uri getWindowUri(int windowIndex) {
        for (MediaSource source : sources) {
            if (windowIndex < source.getWindowCount()) {
                return source.getWindowUri(windowIndex);
            }
            windowIndex -= source.getWindowCount();
        }
        return null;
    }
}
