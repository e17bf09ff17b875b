// Stand-in for ExoPlayer 2 (com.google.android.exoplayer2.source): one media file, one window.
package com.google.android.exoplayer2.source;

import android.net.Uri;

public final class ExtractorMediaSource implements MediaSource {
    private final Uri uri;

    public ExtractorMediaSource(Uri uri) {
        this.uri = uri;
    }

    @Override
    public int getWindowCount() {
        return 1;
    }

    @Override
    public Uri getWindowUri(int windowIndex) {
        return uri;
    }
}
