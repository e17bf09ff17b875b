// Stand-in for ExoPlayer 2 (com.google.android.exoplayer2): handed to ExoPlayerFactory only.
package com.google.android.exoplayer2;

public class DefaultLoadControl {
}
