// Stand-in for ExoPlayer 2 (com.google.android.exoplayer2.source): passed to onTracksChanged only.
package com.google.android.exoplayer2.source;

public class TrackGroupArray {
}
