// Stand-in for ExoPlayer 2 (com.google.android.exoplayer2.source): a playable source made of
// windows, each one media file.
package com.google.android.exoplayer2.source;

import android.net.Uri;

public interface MediaSource {
    /** Number of windows; Integer.MAX_VALUE for a source that loops without end. */
    int getWindowCount();

    Uri getWindowUri(int windowIndex);
}
