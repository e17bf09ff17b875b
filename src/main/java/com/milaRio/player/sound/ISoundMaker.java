/*
 * Declares operations that build SoundEntity schedules, from a play list or a single action, into
 * SparseArrays named main, leftPart and rightPart, including a test variant. It also declares
 * methods that take an Application, a play list or an action for time sounds.
 */
package com.milaRio.player.sound;

import android.app.Application;
import android.util.SparseArray;

import com.milaRio.player.model.ActionEntity;
import com.milaRio.player.model.PlayListEntity;
import com.milaRio.player.model.SoundEntity;

public interface ISoundMaker {

    void makeSound(PlayListEntity listEntity, SparseArray<SoundEntity> main, SparseArray<SoundEntity> leftPart, SparseArray<SoundEntity> rightPart);

    void makeActionSound(ActionEntity action, SparseArray<SoundEntity> leftPart, SparseArray<SoundEntity> rightPart);
    void addCommonTime(Application application);
    void addListTime(PlayListEntity entity);
    void addActionTime(ActionEntity entity);
    void makeTestSound(PlayListEntity listEntity, SparseArray<SoundEntity> main, SparseArray<SoundEntity> leftPart, SparseArray<SoundEntity> rightPart);
}
