/*
 * Plays short sound clips through an Android SoundPool, implementing the internal load, play,
 * pause, resume, stop and release methods declared by LinkedSoundPool. loadInternal turns a voice
 * entry into a SoundPool sound id, reading from the app assets when type is 0 or from a file found
 * through FilePath when type is 1. playInternal later plays that id and records the stream id it
 * gets back. stopAllInternal walks those recorded stream ids one by one, while pause, resume and
 * release act on the whole pool at once.
 */
package com.milaRio.player.sound.internalpool;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.ParcelFileDescriptor;
import android.util.SparseIntArray;

import com.milaRio.player.extractor.download.FilePath;
import com.milaRio.player.model.SoundEntity;
import com.milaRio.player.sound.LinkedSoundPool;

import java.io.File;
import java.io.FileDescriptor;
import java.io.IOException;

/**
 * 播放音频实现类(目前采用SoundPool)
 */
public class InternalPoolImpl extends LinkedSoundPool {
    private final SoundPool soundPool;
    private final AssetManager assetManager;
    /**
     * 保存每个声音的id标识
     */
    private final SparseIntArray streamIdArray;
    private int streamId;

    public InternalPoolImpl(AssetManager manager) {
        assetManager = manager;
        // At most 10 streams play together, on the music stream type.
        soundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 1);
        streamIdArray = new SparseIntArray(10);
    }

    public InternalPoolImpl(AssetManager manager, int type) {
        assetManager = manager;
        // type is an AudioManager stream type, such as the STREAM_MUSIC the other constructor
        // uses.
        soundPool = new SoundPool(10, type, 1);
        streamIdArray = new SparseIntArray(10);
    }

    @Override
    public void playInternal(SoundEntity.VoiceEntity entity) {
        // Voices flagged isLow play at 0.7 of full volume on both channels, and all others at 1.0.
        float lVolume = 1F;
        if (entity.isLow) {
            lVolume = 0.7F;
        }
        // Priority 0, no loop, normal rate 1; SoundPool returns 0 when it could not start a
        // stream, and that 0 is recorded like any other id.
        streamId = soundPool.play(entity.soundId, lVolume, lVolume, 0, 0, 1);
        // Key and value are both the stream id, so the array works as a set of the streams that
        // were started.
        streamIdArray.put(streamId, streamId);
    }


    @Override
    public void resumeAllInternal(){
        // Resumes every stream paused by pauseAllInternal.
        soundPool.autoResume();
    }

    @Override
    public void pauseAllInternal() {
        soundPool.autoPause();
    }

    @Override
    public void stopAllInternal() {
        // Pauses each stream id recorded by playInternal, including streams that have already
        // finished, since ids are not removed here.
        int size = streamIdArray.size();
        for (int i = 0; i < size; i++) {
            int id = streamIdArray.keyAt(i);
            soundPool.pause(id);
        }
    }

    @Override
    public void releaseInternal() {
        if (soundPool != null) {
            // Streams are paused first, then release frees the pool, which can't be used
            // afterwards.
            soundPool.autoPause();
            soundPool.release();
        }
    }

    @Override
    public int loadInternal(Context context, SoundEntity.VoiceEntity voice) {
        // Stays -1 when the type is neither 0 nor 1 or the asset or file can't be opened.
        int load = -1;
        if (voice.type == 0) {
            try {
                AssetFileDescriptor assetFileDescriptor = assetManager.openFd(voice.name);
                load = soundPool.load(assetFileDescriptor, 0);
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else if (voice.type == 1) {
            try {
                File file = FilePath.getVideoFile(context, voice.name);
                ParcelFileDescriptor open = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
                if (open != null) {
                    FileDescriptor fileDescriptor = open.getFileDescriptor();
                    // Loads the whole file, from offset 0 to its length; the descriptor is closed
                    // once load returns.
                    load = soundPool.load(fileDescriptor, 0, file.length(), 0);
                    open.close();
                }
            } catch (IOException e) {
            }
        }
        return load;
    }
}
