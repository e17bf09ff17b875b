// Stand-in for ExoPlayer 2 (com.google.android.exoplayer2): a playback error.
package com.google.android.exoplayer2;

public class ExoPlaybackException extends Exception {
}
