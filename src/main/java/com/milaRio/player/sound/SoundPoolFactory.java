/*
 * Hands out one cached sound pool, chosen by Constant.video_type on the first call. Later calls
 * return that same pool whatever context they pass or however the type has changed, until release
 * frees and clears it.
 */
package com.milaRio.player.sound;

import android.content.Context;

import com.milaRio.player.sound.internalpool.InternalMediaPoolImpl;
import com.milaRio.player.sound.internalpool.InternalPoolImpl;
import com.milaRio.player.util.Constant;

public class SoundPoolFactory {
    private static IElneriaSoundPool internalPool = null;

    public static IElneriaSoundPool getSoundPool(Context context) {
        if (internalPool == null) {
            // Type 1 builds the media pool from the Context; 0 and any other value build the asset
            // pool.
            switch (Constant.video_type) {
                case 0:
                    internalPool = new InternalPoolImpl(context.getAssets());
                    break;
                case 1:
                    internalPool = new InternalMediaPoolImpl(context);
                    break;
                default:
                    internalPool = new InternalPoolImpl(context.getAssets());
                    break;
            }

        }
        return internalPool;
    }

    public static LinkedSoundPool getLinkSoundPool(Context context) {
        // Each call creates a new asset pool with argument 2; this pool is not cached and release
        // does not touch it.
        return new InternalPoolImpl(context.getAssets(), 2);
    }

    public static void release() {
        if (internalPool != null) {
            internalPool.release();
            internalPool = null;
        }
    }
}
