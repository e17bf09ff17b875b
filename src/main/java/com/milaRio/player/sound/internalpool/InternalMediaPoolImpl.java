package com.milaRio.player.sound.internalpool;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.util.SparseArray;

import com.milaRio.player.extractor.download.FilePath;
import com.milaRio.player.model.SoundEntity;
import com.milaRio.player.sound.LinkedSoundPool;

import java.io.IOException;

/**
 * 播放音频实现类(采用MediaPlayer，测试视频的长语音用)，同一时间只播放一个声音
 */
public class InternalMediaPoolImpl extends LinkedSoundPool {
    private final Context context;
    /**
     * 加载过的声音，下标为id
     */
    private final SparseArray<SoundEntity.VoiceEntity> sounds = new SparseArray<>();
    private MediaPlayer player;
    private boolean paused;

    public InternalMediaPoolImpl(Context context) {
        this.context = context.getApplicationContext();
    }

    @Override
    public int loadInternal(Context context, SoundEntity.VoiceEntity voice) {
        int id = sounds.size() + 1;
        sounds.put(id, new SoundEntity.VoiceEntity(voice.name, 0, voice.type));
        return id;
    }

    @Override
    public void playInternal(SoundEntity.VoiceEntity entity) {
        SoundEntity.VoiceEntity sound = sounds.get(entity.soundId);
        if (sound == null) {
            return;
        }
        stopAllInternal();
        MediaPlayer mediaPlayer = new MediaPlayer();
        try {
            if (sound.type == 0) {
                AssetFileDescriptor fd = context.getAssets().openFd(sound.name);
                mediaPlayer.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
                fd.close();
            } else {
                mediaPlayer.setDataSource(FilePath.getVideoFile(context, sound.name).getAbsolutePath());
            }
            mediaPlayer.prepare();
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
            mediaPlayer.release();
            return;
        }
        float volume = entity.isLow ? 0.7F : 1F;
        mediaPlayer.setVolume(volume, volume);
        mediaPlayer.start();
        player = mediaPlayer;
        paused = false;
    }

    @Override
    public void pauseAllInternal() {
        if (player != null && player.isPlaying()) {
            player.pause();
            paused = true;
        }
    }

    @Override
    public void resumeAllInternal() {
        if (player != null && paused) {
            player.start();
            paused = false;
        }
    }

    @Override
    public void stopAllInternal() {
        if (player != null) {
            player.release();
            player = null;
        }
        paused = false;
    }

    @Override
    public void releaseInternal() {
        stopAllInternal();
        sounds.clear();
    }
}
