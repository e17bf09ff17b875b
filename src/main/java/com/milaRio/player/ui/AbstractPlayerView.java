/*
 * Abstract player host that exposes a surface view and accepts control views layered over it.
 */
package com.milaRio.player.ui;

import android.view.View;

public abstract class AbstractPlayerView {


    public abstract View getSurfaceView();

    /**
     * 添加播放界面上层级项
     */
    public abstract void addControlView(View controlView);
}
