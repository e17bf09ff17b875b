// Stand-in for ExoPlayer 2 (com.google.android.exoplayer2): passed to onTimelineChanged only.
package com.google.android.exoplayer2;

public class Timeline {
}
