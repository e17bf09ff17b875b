package com.milaRio.activity.trend.walk;

import com.milaRio.model.trend.WalkInfoEntity;

import java.util.ArrayList;

/**
 * This specifies the contract between the view and the presenter.
 */
public interface WalkContract {

    /**
     * Receives the finished list on the main thread. A null list means nothing has data.
     */
    interface View  {
        void showWalkInfoList(ArrayList<WalkInfoEntity> result);

    }

    /**
     * start() begins loading and returns at once, and the result arrives later through the view.
     */
    interface Presenter {

        void start();

    }
}
