// Stand-in for the app's patched ExoPlayer 2 SimpleExoPlayer (com.google.android.exoplayer2):
// renders nothing. It keeps the window, position and state, moves through the windows of the
// prepared source as time passes on the main looper (each window lasts as long as its file, read
// with MediaMetadataRetriever; a window of unknown length is left only by a seek), and reports to
// its listeners the events the player UI waits for.
package com.google.android.exoplayer2;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.SurfaceView;
import android.view.TextureView;

import com.google.android.exoplayer2.source.MediaSource;
import com.milaRio.player.model.SeekEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SimpleExoPlayer implements ExoPlayer {

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<EventListener> listeners = new ArrayList<>();
    private final Map<Uri, Long> durations = new HashMap<>();
    private MediaSource source;
    private int state = STATE_IDLE;
    private boolean playWhenReady;
    private int windowIndex;
    private long positionMs;
    private long startedAt = -1;

    private final Runnable windowEnd = new Runnable() {
        @Override
        public void run() {
            positionMs = getCurrentPosition();
            startedAt = -1;
            if (windowIndex + 1 < source.getWindowCount()) {
                windowIndex++;
                positionMs = 0;
                startClock();
                for (EventListener l : new ArrayList<>(listeners)) l.onPositionDiscontinuity(new SeekEntity());
            } else {
                setState(STATE_ENDED);
            }
        }
    };

    SimpleExoPlayer(Context context) {
        this.context = context.getApplicationContext();
    }

    public void addListener(EventListener listener) {
        listeners.add(listener);
    }

    public void setVideoSurfaceView(SurfaceView view) {
        // nothing is rendered
    }

    public void setVideoTextureView(TextureView view) {
        // nothing is rendered
    }

    public void prepare(MediaSource mediaSource, boolean resetPosition, boolean resetState) {
        stopClock();
        source = mediaSource;
        if (resetPosition) {
            windowIndex = 0;
            positionMs = 0;
        }
        for (EventListener l : new ArrayList<>(listeners)) l.onTimelineChanged(new Timeline(), null);
        // The player goes straight from idle to ready, or to ended for a source with no windows,
        // with no buffering state between, where ExoPlayer passes through STATE_BUFFERING while it
        // loads.
        setState(source.getWindowCount() > 0 ? STATE_READY : STATE_ENDED);
    }

    public void setPlayWhenReady(boolean play) {
        if (play == playWhenReady) return;
        positionMs = getCurrentPosition();
        stopClock();
        playWhenReady = play;
        startClock();
        for (EventListener l : new ArrayList<>(listeners)) l.onPlayerStateChanged(playWhenReady, state);
    }

    /** Plays on from where the player was stopped. */
    public void reStart() {
        setPlayWhenReady(true);
    }

    public int getCurrentWindowIndex() {
        return windowIndex;
    }

    public long getCurrentPosition() {
        if (startedAt < 0) return positionMs;
        long pos = positionMs + SystemClock.elapsedRealtime() - startedAt;
        long duration = windowDuration();
        return duration == C.TIME_UNSET ? pos : Math.min(pos, duration);
    }

    public void seekTo(int window, long positionMs) {
        stopClock();
        // A negative window becomes 0, and an index past the source's last window is taken as it
        // is, where ExoPlayer throws IllegalSeekPositionException for a window outside a non-empty
        // timeline.
        windowIndex = Math.max(0, window);
        this.positionMs = positionMs == C.TIME_UNSET ? 0 : positionMs;
        if (state == STATE_ENDED && source != null && windowIndex < source.getWindowCount()) {
            state = STATE_READY;
        }
        startClock();
    }

    /** Seeks and then tells the listeners, with the entity the seek was asked with. */
    public void seekTo(int window, long positionMs, final SeekEntity entity) {
        seekTo(window, positionMs);
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (EventListener l : new ArrayList<>(listeners)) l.onPositionDiscontinuity(entity);
                if (entity != null && entity.isFromClick()) {
                    for (EventListener l : new ArrayList<>(listeners)) l.onClickSeekEnd(entity);
                }
            }
        });
    }

    public void stop() {
        positionMs = getCurrentPosition();
        stopClock();
        setState(STATE_IDLE);
    }

    public void release() {
        stopClock();
        handler.removeCallbacksAndMessages(null);
        listeners.clear();
        source = null;
        state = STATE_IDLE;
    }

    private void setState(int newState) {
        state = newState;
        startClock();
        for (EventListener l : new ArrayList<>(listeners)) l.onPlayerStateChanged(playWhenReady, state);
    }

    /** Time runs only while ready and asked to play; the window's end is then scheduled. */
    private void startClock() {
        if (!playWhenReady || state != STATE_READY || source == null || startedAt >= 0) return;
        startedAt = SystemClock.elapsedRealtime();
        long duration = windowDuration();
        if (duration != C.TIME_UNSET) {
            handler.postDelayed(windowEnd, Math.max(0, duration - positionMs));
        }
    }

    private void stopClock() {
        if (startedAt >= 0) {
            positionMs = getCurrentPosition();
            startedAt = -1;
        }
        handler.removeCallbacks(windowEnd);
    }

    private long windowDuration() {
        Uri uri = source == null ? null : source.getWindowUri(windowIndex);
        if (uri == null) return C.TIME_UNSET;
        Long duration = durations.get(uri);
        if (duration == null) {
            duration = C.TIME_UNSET;
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            try {
                retriever.setDataSource(context, uri);
                String value = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                if (value != null) duration = Long.parseLong(value);
            } catch (RuntimeException e) {
                // an unreadable file has no known length
            } finally {
                try {
                    retriever.release();
                } catch (Exception ignored) {
                }
            }
            durations.put(uri, duration);
        }
        return duration;
    }
}
