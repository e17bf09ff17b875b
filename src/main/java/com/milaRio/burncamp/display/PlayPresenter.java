/*
 * Keeps the view and video repository passed to its constructor. loadData has an empty body, so it
 * ignores its argument and loads nothing.
 */
package com.milaRio.burncamp.display;

import com.milaRio.burncamp.data.source.VideoRepository;

import java.io.Serializable;

/**
 * 播放视频模块
 *
 */

public class PlayPresenter implements PlayContract.Presenter {

    PlayContract.View view;
    VideoRepository repository;

    public PlayPresenter(PlayContract.View view, VideoRepository repository) {
        this.view = view;
        this.repository = repository;
    }


    @Override
    public void loadData(Serializable serializable) {

    }
}
