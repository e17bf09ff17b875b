/*
 * Callback that receives the playlist entry whose playback has ended.
 */
package com.milaRio.player.video;

import com.milaRio.player.model.PlayListEntity;

public interface OnPlayEndListener {
    void onEnd(PlayListEntity playEntity);
}
