/*
 * Turns a playlist entry into a MediaSource for a player to prepare.
 */
package com.milaRio.player.video;

import com.google.android.exoplayer2.source.MediaSource;
import com.milaRio.player.model.PlayListEntity;

public interface IMediaBuilder {
    MediaSource createMedia(PlayListEntity soundEntity);
}
