// Stand-in for ExoPlayer 2 (com.google.android.exoplayer2.source): a source played loopCount times,
// or without end.
package com.google.android.exoplayer2.source;

import android.net.Uri;

public final class LoopingMediaSource implements MediaSource {
    private final MediaSource source;
    private final int loopCount;

    public LoopingMediaSource(MediaSource source) {
        this(source, Integer.MAX_VALUE);
    }

    public LoopingMediaSource(MediaSource source, int loopCount) {
        this.source = source;
        this.loopCount = loopCount;
    }

    @Override
    public int getWindowCount() {
        if (loopCount == Integer.MAX_VALUE) {
            return Integer.MAX_VALUE;
        }
        // Counts too large for an int are capped here, while ExoPlayer's looping timeline throws
        // instead.
        return (int) Math.min((long) source.getWindowCount() * loopCount, Integer.MAX_VALUE);
    }

    @Override
    public Uri getWindowUri(int windowIndex) {
        int count = source.getWindowCount();
        return count == 0 ? null : source.getWindowUri(windowIndex % count);
    }
}
