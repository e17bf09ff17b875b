/*
 * Declares the low-level hooks that the scheduling pools call from their public methods: pause,
 * resume, stop, release, a load that returns an int id, and playing one voice entry.
 */
package com.milaRio.player.sound;

import android.app.Application;
import android.content.Context;

import com.milaRio.player.model.SoundEntity;

public abstract class AbstractSoundPool implements IElneriaSoundPool {

    public abstract void pauseAllInternal();

    public abstract void resumeAllInternal();

    public abstract void stopAllInternal();

    public abstract void releaseInternal();

    public abstract int loadInternal(Context context, SoundEntity.VoiceEntity voiceEntity);

    public abstract void playInternal(SoundEntity.VoiceEntity voiceEntity);

    @Override
    public abstract void loadCommonNumSound(Application application);
}
