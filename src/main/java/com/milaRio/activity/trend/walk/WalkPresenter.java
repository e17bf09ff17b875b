/*
 * Loads the walk records off the main thread and delivers them through a Handler. start() runs a
 * thread that asks the repository for the list and posts it, and handleMessage then replaces the
 * time text of each no-data entry with the placeholder string. When no entry has data it hands the
 * view null instead of the list.
 */
package com.milaRio.activity.trend.walk;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.milaRio.R;
import com.milaRio.model.trend.WalkInfoEntity;

import java.util.ArrayList;

public class WalkPresenter implements WalkContract.Presenter {

    private final WalkRepository walkRepository;
    private final WalkContract.View tasksView;
    private final Activity context;
    private final String w_nodata;

    public WalkPresenter(Activity context, WalkRepository walkRepository, WalkContract.View tasksView) {
        this.walkRepository = walkRepository;
        this.tasksView = tasksView;
        this.context = context;
        w_nodata = context.getString(R.string.w_nodata);
    }

    @Override
    public void start() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                ArrayList<WalkInfoEntity> walkInfoEntitys = walkRepository.getWalkInfoEntitys();

                Message msg = handler.obtainMessage();
                msg.obj = walkInfoEntitys;
                handler.sendMessage(msg);
            }
        }).start();
    }

    /**
     * The no-argument Handler binds to the looper of the thread that builds the presenter, so when
     * it is built in onCreate, handleMessage runs on the main thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            ArrayList<WalkInfoEntity> result = (ArrayList<WalkInfoEntity>) msg.obj;
            boolean succuess = false;

            for (WalkInfoEntity walkInfoEntity : result) {
                if (!walkInfoEntity.nodata) {
                    succuess = true;
                } else {
                    walkInfoEntity.time = w_nodata;
                }
            }
            // With steps 0, calories 0 and distance 1.2 the list is kept with two placeholder
            // rows; if all three are zero the view receives null.
            if (!succuess) {
                result = null;
            }

            if (tasksView != null)
                tasksView.showWalkInfoList(result);
        }

    };
}
