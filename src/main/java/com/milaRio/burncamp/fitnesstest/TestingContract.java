/*
 * Defines the view and presenter contract for the fitness test screen: the view receives loading,
 * list and progress updates, and the presenter starts playback, previews and tears down.
 */
package com.milaRio.burncamp.fitnesstest;

import android.widget.ProgressBar;

import com.milaRio.burncamp.BaseBurnActivity;
import com.milaRio.burncamp.BasePresenter;
import com.milaRio.burncamp.BaseView;
import com.milaRio.player.model.PlayListEntity;

import java.util.HashMap;

public interface TestingContract {
    interface View extends BaseView{

        void startLoading();

        void showListData(PlayListEntity test);

        void loadSuccess();

        void onProgress(String percent);
    }
    interface Presenter extends BasePresenter {
        /**
         * Receives the start views and progress bar so the presenter can update them, plus the day
         * index to start from and the caller's click map.
         */
        void gotoPlay(BaseBurnActivity activity, PlayListEntity dataEntity, android.view.View btgototest, ProgressBar pb_download, android.view.View ll_start, int index,HashMap<Integer, String> clickMap);
        void previewVideo();
        void destory();
    }
}
