/*
 * Pairs empty view and presenter interfaces built on the base contracts for the playback screen.
 */
package com.milaRio.burncamp.display;

import com.milaRio.burncamp.BasePresenter;
import com.milaRio.burncamp.BaseView;

/**
 * 介绍类： 播放视频
 */

public interface PlayContract {
    interface View extends BaseView {
    }

    interface Presenter extends BasePresenter {
    }
}
