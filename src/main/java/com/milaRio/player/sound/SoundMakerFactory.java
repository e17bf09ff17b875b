/*
 * Lazily creates one shared SoundMaker; after release, getInstance builds a fresh one with an
 * empty duration map.
 */
package com.milaRio.player.sound;

public class SoundMakerFactory {

    private static SoundMaker soundMaker;

    public static SoundMaker getInstance() {
        if (soundMaker == null) {
            soundMaker = new SoundMaker();
        }
        return soundMaker;
    }

    public static void release() {
        soundMaker = null;
    }
}
