// Stand-in for ExoPlayer 2 (com.google.android.exoplayer2.trackselection): passed to onTracksChanged only.
package com.google.android.exoplayer2.trackselection;

public class TrackSelectionArray {
}
