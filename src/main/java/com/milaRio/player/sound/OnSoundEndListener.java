/*
 * Receives pool callbacks when type 2 or category 1 entries fire.
 */
package com.milaRio.player.sound;

import com.milaRio.player.model.SoundEntity;

public interface OnSoundEndListener {
    void onPreEnd(SoundEntity.VoiceEntity voiceEntity);
    void onCountTime(SoundEntity.VoiceEntity voiceEntity);
}
