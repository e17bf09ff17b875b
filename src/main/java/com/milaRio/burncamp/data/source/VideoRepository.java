/*
 * Gives callers one object that forwards server calls to a RemoteDataSource, checks and downloads
 * a play list's media files, prepares its sound and video sources, and starts or stops
 * PlayService. Download progress and results from ElneriaFileDownloader are posted through a
 * main-looper Handler, so DownloadCallbcak methods run on the main thread. A LocalDataSource is
 * also created at construction.
 */
package com.milaRio.burncamp.data.source;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.milaRio.burncamp.data.TestQuestionEntity;
import com.milaRio.burncamp.data.TrainQuestionEntity;
import com.milaRio.burncamp.data.WeekResultEntity;
import com.milaRio.burncamp.display.PlayActivity;
import com.milaRio.burncamp.display.PlayService;
import com.milaRio.commonlibrary.entity.VideoElneriaEntity;
import com.milaRio.player.extractor.download.ElneriaFileDownloader;
import com.milaRio.player.model.ActionEntity;
import com.milaRio.player.model.PlayListEntity;
import com.milaRio.player.sound.SoundPoolFactory;
import com.milaRio.player.video.MediaBuilder;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

public class VideoRepository {
    Context context;
    /**
     * Bound to the main looper, so any Runnable posted here runs on the UI thread whatever thread
     * the downloader reports from.
     */
    Handler handler = new Handler(Looper.getMainLooper());
    private final LocalDataSource localDataSource;
    private final RemoteDataSource remoteDataSource;

    public VideoRepository(Context context) {
        this.context = context;
        localDataSource = new LocalDataSource(context);
        remoteDataSource = new RemoteDataSource(context);
    }


    /**
     * FLAG_ACTIVITY_SINGLE_TOP makes a PlayActivity already at the top of the task receive this
     * intent instead of a new instance being created.
     */
    public void gotoPlay(Activity activity, PlayListEntity playListEntity) {
        Intent intent = new Intent(activity, PlayActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        activity.startActivity(intent);
    }

    /**
     * Returns true only when every action of the current day has both its audio and video file on
     * disk; a null list gives false and an empty action list gives true. URLs already checked are
     * kept in a map, so an action is skipped only if both its URLs were seen. For example, with
     * A(a1,v1), B(a1,v1) and C(a1,v2), B is skipped but C is checked because v2 is new.
     */
    public boolean isComplete(PlayListEntity listEntity) {
        if (listEntity == null) {
            return false;
        }
        ArrayList<ActionEntity> actionEntityList = listEntity.getCurrentDayEntity().actionEntities;
        int size = actionEntityList.size();
        HashMap<String, String> temp = new HashMap<>();
        for (int i = 0; i < size; i++) {
            ActionEntity actionEntity = actionEntityList.get(i);
            if (temp.containsKey(actionEntity.audioUrl) && temp.containsKey(actionEntity.vedioUrl)) {
                continue;
            } else {
                boolean flag = actionEntity.audioFile.exists() && actionEntity.videoFile.exists();
                if (!flag) {
                    Log.i("test", "不存在   " + actionEntity.audioFile.getAbsolutePath() + "  " + actionEntity.videoFile.getAbsolutePath());
                    return false;
                }
                temp.put(actionEntity.audioUrl, "");
                temp.put(actionEntity.vedioUrl, "");
            }
        }
        return true;
    }


    public interface DownloadCallbcak {
        void onStart();

        void onProgress(String percent, float cur);

        void success();

        void error(String error);
    }

    /**
     * 下载所有文件
     */
    public void downloadAllFile(PlayListEntity playListEntity, final DownloadCallbcak downloadCallbcak) {
        // One LoadRunnable is reused for every progress event. set overwrites its fields, so when
        // several events arrive before the main thread runs, onProgress may see only the latest
        // values, possibly more than once.
        final LoadRunnable loadRunnable = new LoadRunnable(downloadCallbcak);
        ElneriaFileDownloader.download(context, playListEntity, new ElneriaFileDownloader.DownLoadListener() {

            @Override
            public void onSuccess() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        downloadCallbcak.success();
                    }
                });
            }

            @Override
            public void onProgress(String name, float progress) {
                loadRunnable.set(name, progress);
                handler.post(loadRunnable);
            }

            @Override
            public void onError(String error) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        downloadCallbcak.error(error);
                    }
                });
            }

            @Override
            public void startZip() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        downloadCallbcak.onStart();
                    }
                });

            }
        });
    }

    public void showLoading() {
        Toast.makeText(context, "loading...", Toast.LENGTH_SHORT).show();
    }

    public void stopService() {
        if (context != null) {
            context.stopService(new Intent(context, PlayService.class));
        }
    }


    /**
     * Holds the most recent name and progress from the downloader and hands them to onProgress
     * when run on the main thread.
     */
    class LoadRunnable implements Runnable {

        DownloadCallbcak downloadCallbcak;
        String percent;
        float progress;

        public LoadRunnable(DownloadCallbcak downloadCallbcak) {
            this.downloadCallbcak = downloadCallbcak;
        }

        @Override
        public void run() {
            downloadCallbcak.onProgress(percent, progress);
        }

        public void set(String per, float p) {
            this.percent = per;
            this.progress = p;
        }
    }

    /**
     * Loads the list's sounds into the shared sound pool, then builds a media source and stores it
     * on listEntity.currentMediaSource. This changes the entity that was passed in.
     */
    public void loadMediaData(PlayListEntity listEntity) {
        SoundPoolFactory.getSoundPool(context).loadListSound(context, listEntity);//音频
        MediaBuilder mediaBuilder = new MediaBuilder(context);
        listEntity.currentMediaSource = mediaBuilder.createMedia(listEntity);

    }

    public static String PROJECT_NAME = "project_name";

    /**
     * These pass straight through to RemoteDataSource. Their callbacks are not re-posted through
     * the handler, unlike the download callbacks.
     */
    public void uploadTestSportData(TestQuestionEntity entity, RemoteDataSource.IGetResultCallback callback) {
        remoteDataSource.uploadTestSportData(entity, callback);
    }

    public void getTestResult(VideoElneriaEntity.GetSportEntity entity, RemoteDataSource.IGetResultCallback callback) {
        remoteDataSource.getTestResult(entity, callback);
    }

    public void uploadWeekResult(WeekResultEntity entity, ReTestCallback callback) {
        remoteDataSource.uploadWeekResult(entity, callback);
    }

    public void getWeekResult(VideoElneriaEntity.GetTrainDetailEntity entity, RemoteDataSource.IGetWeekResultCallback callback) {
        remoteDataSource.getWeekResult(entity, callback);
    }

    public void reTest(long roleId, String orderId, ReTestCallback callback) {
        remoteDataSource.reTest(roleId, orderId, callback);
    }

    /**
     * Used by reTest and uploadWeekResult. It carries no data, only whether the request succeeded.
     */
    public interface ReTestCallback {
        void onSuccess();

        void onError();
    }

    public interface getQuestionCallback {
        void onSuccess(TrainQuestionEntity trainQuestionEntity);

        void onError();
    }

    public interface LoadTestDataCallbcak {
        void onSuccess(PlayListEntity playListEntity);

        void onError();
    }

    /**
     * Hands the Serializable to PlayService under the extra key "intent_video_getdata" and starts
     * the service; the key must match the one PlayService reads.
     */
    public void loadData(Serializable serializable) {
        Intent intent = new Intent(context, PlayService.class);
        intent.putExtra("intent_video_getdata", serializable);
        context.startService(intent);
    }
}
