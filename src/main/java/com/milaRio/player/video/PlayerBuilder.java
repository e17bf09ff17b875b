/*
 * Builds a SimpleExoPlayer and coordinates it with a sound pool so that an exercise action plays
 * in two phases: a run of pre-sounds, then the action video repeated a fixed number of times with
 * a counted sound on each position discontinuity. prepareSource downloads any missing video or
 * audio file, loads the action sounds and starts the video looping without limit;
 * play(ActionEntity) then starts the pre-sounds, and their end callback seeks the player with a
 * pre-end marker that switches to the counted loop. Shared flags (preEnd, isPlaying, isStop,
 * currentSoundIndex, lastPosition) carry state between pause, stop, resume, restart and the player
 * callbacks. initSoundPool creates the sound arrays and pool and registers this object as player
 * listener, so it must run before play or prepareSource.
 */
package com.milaRio.player.video;

import android.app.Application;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;
import android.util.SparseArray;
import android.view.SurfaceView;
import android.view.TextureView;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.source.LoopingMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.AdaptiveVideoTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.milaRio.commonlibrary.log.ElneriaLog;
import com.milaRio.commonlibrary.util.PhoneUtil;
import com.milaRio.commonlibrary.util.TextUtils;
import com.milaRio.player.R;
import com.milaRio.player.extractor.download.FilePath;
import com.milaRio.player.extractor.download.ElneriaFileDownloader;
import com.milaRio.player.model.ActionEntity;
import com.milaRio.player.model.SeekEntity;
import com.milaRio.player.model.SoundEntity;
import com.milaRio.player.sound.IElneriaSoundPool;
import com.milaRio.player.sound.ISoundMaker;
import com.milaRio.player.sound.OnSoundEndListener;
import com.milaRio.player.sound.SoundMakerFactory;
import com.milaRio.player.sound.SoundPoolFactory;
import com.milaRio.player.util.Constant;

public class PlayerBuilder implements ExoPlayer.EventListener {

    private static final String TAG = "PlayerBuilder";
    private Context context;
    private SimpleExoPlayer player;
    /**
     * Sounds played before counting starts; filled by the sound maker and cleared on each
     * prepareSource.
     */
    private SparseArray<SoundEntity> preSoundArray;
    private IElneriaSoundPool soundPool;

    private SparseArray<SoundEntity> soundArray;
    private ISoundMaker soundMaker;
    private int currentPreSoundIndex = 0;
    private PlayCallback callback;
    private ActionEntity currentAction;
    /**
     * Latest URL passed to play(String); a finished download plays only if its URL still matches,
     * so a superseded download is dropped.
     */
    private String currentUrl;

    /**
     * Key of the next counted sound in soundArray; -1 means the counted phase has not started, and
     * onPreEnd sets it to 0.
     */
    private int currentSoundIndex = -1;
    /**
     * Counts how many of the action's two files (video and audio) are local; the download callback
     * that brings it to 2 starts playback.
     */
    private int prepareFlag = 0;
    /**
     * True once the pre-sounds have finished and counted playback is active; while false,
     * discontinuities play no sound.
     */
    private boolean preEnd = false;
    /**
     * Current video looped without limit, built by playUrl and re-prepared by maskPlay.
     */
    private LoopingMediaSource loopingSource = null;
    /**
     * Video looped group × count times, built on the first pre-end seek and cleared by
     * prepareSource.
     */
    private LoopingMediaSource loopingSomeCountSource = null;

    private boolean isPlaying = false;
    private boolean isStop = false;
    /**
     * Position in ms to return to when resuming after stop or end; a value of 0 or less means no
     * seek.
     */
    private long lastPosition = -1;

    /**
     * Creates the player with an adaptive video track selector and default load control; no
     * listener is registered until initSoundPool.
     */
    public PlayerBuilder(Context context) {
        this.context = context;
        AdaptiveVideoTrackSelection.Factory videoTrackSelectionFactory = new AdaptiveVideoTrackSelection.Factory(null);
        DefaultTrackSelector trackSelector = new DefaultTrackSelector(videoTrackSelectionFactory);
        useExtensionRenderers();
        player = ExoPlayerFactory.newSimpleInstance(context, trackSelector, new DefaultLoadControl());
    }

    public void initSoundPool(Application app) {
        preSoundArray = new SparseArray<>();
        soundArray = new SparseArray<>();
        Constant.video_type = 0;
        //init sound
        soundPool = SoundPoolFactory.getSoundPool(context.getApplicationContext());
        soundPool.loadCommonSound(app);
        soundPool.loadCommonNumSound(app);

        soundMaker = SoundMakerFactory.getInstance();
        soundMaker.addCommonTime(app);

        soundPool.setOnEndListener(new OnSoundEndListener() {
            @Override
            public void onPreEnd(SoundEntity.VoiceEntity voiceEntity) {
                ElneriaLog.d(TAG, "--------onPreEnd()--------");
                // Begins the counted phase at key 0; the seek carries TYPE_FROM_PRE_END so
                // onPositionDiscontinuity swaps in the counted loop.
                currentSoundIndex = 0;
                SeekEntity seekEntity = new SeekEntity(SeekEntity.TYPE_FROM_PRE_END);
                player.seekTo(0, C.TIME_UNSET, seekEntity);
            }

            @Override
            public void onCountTime(SoundEntity.VoiceEntity voiceEntity) {

            }
        });

        player.addListener(this);
    }

    public void setPlayCallback(PlayCallback playCallback) {
        this.callback = playCallback;
    }

    public PlayerBuilder setSurfaceView(SurfaceView view) {
        player.setVideoSurfaceView(view);
        return this;
    }

    public PlayerBuilder setTextureView(TextureView view) {
        player.setVideoTextureView(view);
        return this;
    }

    /**
     * Stops current playback, then plays the file at once if it is stored locally, or after its
     * download succeeds.
     */
    public PlayerBuilder play(final String url) {
        this.currentUrl = url;
        player.stop();
        Log.i("test", "播放" + url);
        if (!FilePath.isExist(context, url)) {
            Log.i("test", "下载" + url);
            ElneriaFileDownloader.downloadSingle(context, url, new ElneriaFileDownloader.DownLoadListener() {
                @Override
                public void onProgress(String url, float progress) {
                }

                @Override
                public void startZip() {
                }

                @Override
                public void onSuccess() {
                    // If play was called again with another URL in the meantime, this success is
                    // ignored.
                    if (currentUrl != null && currentUrl.equals(url)) {
                        playUrl(url);
                    }
                }

                @Override
                public void onError(String msg) {
                }
            });

        } else {
            playUrl(url);
        }
        return this;
    }

    /**
     * Fast path when both files are local and the sound maker produced both pre-sounds and counted
     * sounds: only the pre-sound at key 0 starts here, and the counted video follows from
     * onPreEnd. In any other case prepareSource runs instead.
     */
    public void play(ActionEntity action) {
        if (action != currentAction) {
            currentAction = action;
        }

        if (FilePath.isExist(context, action.vedioUrl) && FilePath.isExist(context, action.audioUrl)) {
            soundMaker.makeActionSound(action, preSoundArray, soundArray);

            if (preSoundArray.size() > 0 && soundArray.size() > 0) {
                isPlaying = true;
                isStop = false;
                soundPool.play(preSoundArray.get(0));
                currentPreSoundIndex++;
                return;
            }
        }

        prepareSource(action);
    }


    /**
     * Resets every per-action field and all sounds, then either plays at once (both files local)
     * or downloads the missing ones; onPrepare is reported on success in both paths,
     * onDownloadFail when there is no network or a download fails.
     */
    public void prepareSource(ActionEntity action) {
        preEnd = false;
        isPlaying = false;
        isStop = false;
        lastPosition = -1;
        currentPreSoundIndex = 0;
        currentSoundIndex = -1;
        prepareFlag = 0;
        currentAction = action;
        loopingSource = null;
        loopingSomeCountSource = null;

        soundArray.clear();
        preSoundArray.clear();

        player.stop();
        soundPool.releaseAllSound();
        soundMaker.addActionTime(action);

        if (FilePath.isExist(context, action.vedioUrl) && FilePath.isExist(context, action.audioUrl)) {
            final String url = currentAction.vedioUrl;
            playUrl(url);
            soundPool.loadActionSound(context, currentAction);

            if (callback != null) {
                // onPrepare is posted 600 ms later on the main thread; the callback is checked
                // again inside because release may clear it during the delay.
                Handler h = new Handler(context.getMainLooper());
                h.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onPrepare();
                        }
                    }
                }, 600);
            }

        } else {
            // Files are missing and there is no network, so failure is reported and nothing is
            // downloaded.
            if (!PhoneUtil.isConnectNetWork(context)) {
                if (callback != null) {
                    callback.onDownloadFail(context.getResources().getString(R.string.toast_no_network));
                }
                return;
            }

            if (FilePath.isExist(context, currentAction.vedioUrl)) {
                // A video that is already local counts as one of the two needed files.
                prepareFlag++;

            } else {
                final String url = currentAction.vedioUrl;
                ElneriaFileDownloader.downloadSingle(context, currentAction.vedioUrl, new ElneriaFileDownloader.DownLoadListener() {
                    @Override
                    public void onProgress(String url, float progress) {
                    }

                    @Override
                    public void startZip() {
                    }

                    @Override
                    public void onSuccess() {
                        // Success for a URL that no longer matches the current action is ignored;
                        // when the audio file has already been counted, this success brings the
                        // count to 2 and starts the video.
                        if (currentAction != null && TextUtils.equals(url, currentAction.vedioUrl)) {
                            prepareFlag++;
                            if (prepareFlag == 2) {
                                playUrl(currentAction.vedioUrl);
                                if (callback != null) {
                                    callback.onPrepare();
                                }
                            }
                        }
                    }

                    @Override
                    public void onError(String msg) {
                        if (callback != null) {
                            callback.onDownloadFail(msg);
                        }
                    }
                });
            }

            if (FilePath.isExist(context, currentAction.audioUrl)) {
                prepareFlag++;
                soundPool.loadActionSound(context, currentAction);

            } else {
                final String url = currentAction.audioUrl;
                ElneriaFileDownloader.downloadSingle(context, url, new ElneriaFileDownloader.DownLoadListener() {
                    @Override
                    public void onProgress(String url, float progress) {
                    }

                    @Override
                    public void startZip() {
                    }

                    @Override
                    public void onSuccess() {
                        if (currentAction != null && TextUtils.equals(url, currentAction.audioUrl)) {
                            prepareFlag++;
                            // Action sounds are loaded as soon as the audio file becomes local,
                            // before checking whether the video is also ready.
                            soundPool.loadActionSound(context, currentAction);
                            if (prepareFlag == 2) {
                                playUrl(currentAction.vedioUrl);
                                if (callback != null) {
                                    callback.onPrepare();
                                }
                            }
                        }
                    }

                    @Override
                    public void onError(String msg) {
                        if (callback != null) {
                            callback.onDownloadFail(msg);
                        }
                    }
                });
            }

        }
    }

    /**
     * Wraps the media in a LoopingMediaSource with no count, which ExoPlayer repeats indefinitely,
     * and prepares it with position and state reset so playback starts from the beginning.
     */
    private void playUrl(String url) {
        Uri uri = FilePath.urlToUri(context, url);
        MediaBuilder mediaBuilder = new MediaBuilder(context);
        MediaSource mediaSource = mediaBuilder.buildMediaSource(uri);
        loopingSource = new LoopingMediaSource(mediaSource);
        player.setPlayWhenReady(true);
        player.prepare(loopingSource, true, true);
    }

    /**
     * Returns the underlying player for callers that drive it directly.
     */
    public SimpleExoPlayer build() {
        return player;
    }

    private boolean useExtensionRenderers() {
        return "withExtensions".equals("");
    }

    /**
     * Stops and frees the player and all sounds; dropping the callback also silences a pending
     * delayed onPrepare.
     */
    public void release() {
        if (player != null) {
            player.setPlayWhenReady(false);
            player.stop();
            player.release();
        }
        if (soundPool != null) {
            soundPool.stopAll();
            soundPool.releaseAllSound();
        }

        if (callback != null) {
            callback = null;
        }
    }


    public void pause() {
        if (player != null) {
            player.setPlayWhenReady(false);
        }
        if (soundPool != null) {
            soundPool.pause();
            // Clearing preEnd stops counted sounds from advancing on discontinuities until resume
            // sets it again.
            preEnd = false;
        }
    }

    public void stop() {
        // Saves the position plus 50 ms for resume, e.g. stopping at 1200 stores 1250.
        lastPosition = player.getCurrentPosition() + 50;
        pause();

        isPlaying = false;
        isStop = true;
    }

    /**
     * Restarts the video; after a stop it waits 30 ms, seeks to lastPosition and pauses the video
     * again, so a stopped action shows its saved frame instead of running. Sounds resume only
     * while a sequence is playing, and preEnd comes back only if the counted phase had begun
     * (currentSoundIndex not -1).
     */
    public void resume() {
        if (player != null) {
            player.setPlayWhenReady(true);
            if (isStop && soundPool != null) {
                Handler h = new Handler(context.getMainLooper());
                h.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (lastPosition > 0) {
                            player.seekTo(player.getCurrentWindowIndex(), lastPosition);
                        }
                        player.setPlayWhenReady(false);
                    }
                }, 30);
            }

        }
        if (soundPool != null && isPlaying) {
            soundPool.resume();
            if (currentSoundIndex != -1) {
                preEnd = true;
            }
        }
    }

    /**
     * Replays an action from the start when pre-sounds exist: maskPlay re-prepares the unlimited
     * loop and clears the counted state, then the pre-sound at key 0 plays again.
     */
    public void restart() {
        if (soundPool != null && currentAction != null) {
            if (preSoundArray != null && preSoundArray.size() > 0) {
                maskPlay();

                isPlaying = true;
                isStop = false;
                soundPool.play(preSoundArray.get(0));
            }
        }
    }

    /**
     * With currentSoundIndex at -1 and preEnd false, no counted sound plays until the next
     * onPreEnd.
     */
    public void maskPlay() {
        currentSoundIndex = -1;
        preEnd = false;
        if (loopingSource != null) {
            player.setPlayWhenReady(true);
            player.prepare(loopingSource, true, true);
        }
    }

    @Override
    public void onTimelineChanged(Timeline timeline, Object manifest) {

    }

    @Override
    public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {

    }

    @Override
    public void onLoadingChanged(boolean isLoading) {

    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        ElneriaLog.d(TAG, "onPlayerStateChanged()  playbackState == STATE_ENDED: " + (playbackState == ExoPlayer.STATE_ENDED)
                + "  playWhenReady: " + playWhenReady);
        // Only an end reached while playing counts; the unlimited loop never ends, so this fires
        // when the counted loop of group × count repeats finishes.
        if (playbackState == ExoPlayer.STATE_ENDED && playWhenReady) {
            if (callback != null) {
                callback.onPlayFinish();
            }

            preEnd = false;
            isPlaying = false;
            isStop = true;
            currentSoundIndex = -1;

            // Seeking 50 ms before the video length lets a later resume show the last frame, e.g.
            // videoTime 8000 gives 7950.
            lastPosition = (currentAction.videoTime - 50);
        }
    }

    /**
     * Reports a file-missing message built from the cause text from its first colon on when the
     * cause mentions FileNotFoundException, otherwise null; if the cause is null or its message
     * has no colon, the exception is caught and null is reported.
     */
    @Override
    public void onPlayerError(ExoPlaybackException error) {
        if (callback != null) {
            try {
                String errorMsg = null;
                String msg = error.getCause().getMessage();
                if (msg != null && msg.contains("FileNotFoundException")) {
                    errorMsg = "文件缺失：" + msg.substring(msg.indexOf(":"));
                }
                callback.onPlayError(errorMsg);
            } catch (Exception e) {
                e.printStackTrace();
                callback.onPlayError(null);
            }
        }
    }

    @Override
    public void onPositionDiscontinuity(SeekEntity entity) {
        ElneriaLog.d(TAG, "onPositionDiscontinuity() preEnd:" + preEnd + "  currentSoundIndex: "
                + currentSoundIndex + " (entity.type == TYPE_FROM_PRE_END): " + (entity.type == SeekEntity.TYPE_FROM_PRE_END));
        // A seek tagged TYPE_FROM_PRE_END switches from the unlimited loop to one repeating group
        // × count times (e.g. group 3 and count 10 give 30); the source is built once per action
        // and reused on later pre-end seeks.
        if (entity.type == SeekEntity.TYPE_FROM_PRE_END) {
            preEnd = true;
            if (loopingSomeCountSource == null) {
                Uri uri = FilePath.urlToUri(context, currentAction.vedioUrl);
                MediaBuilder mediaBuilder = new MediaBuilder(context);
                MediaSource mediaSource = mediaBuilder.buildMediaSource(uri);

                loopingSomeCountSource = new LoopingMediaSource(mediaSource,
                        currentAction.group * currentAction.count);
            }
            player.setPlayWhenReady(true);
            player.prepare(loopingSomeCountSource, true, true);
        }

        // Each discontinuity in the counted phase plays the next counted sound, starting with key
        // 0 on the pre-end seek itself, so sounds advance with the video's repeats; once the index
        // passes the array size no more sounds play.
        if (preEnd && currentSoundIndex <= soundArray.size() - 1) {
            soundPool.play(soundArray.get(currentSoundIndex));
            currentSoundIndex++;
        }
    }

    @Override
    public void onClickSeekEnd(SeekEntity entity) {

    }


    /**
     * Events reported to the UI: files ready and video started, download failure with a message,
     * end of the counted loop, and a playback error with a file-missing message or null.
     */
    public interface PlayCallback {
        void onPrepare();

        void onDownloadFail(String msg);

        void onPlayFinish();

        void onPlayError(String msg);
    }
}
