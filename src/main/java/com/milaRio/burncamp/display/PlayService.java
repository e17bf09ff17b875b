/*
 * Runs as a started and bound Android service that loads a workout play list and drives a
 * PlayerMaster from play events broadcast through NotifyUtils. onStartCommand takes its camp,
 * week, role and video type from a jump entity or, with the CONTINUE flag, from the cache. It then
 * loads common sounds in the background for type 0, requests per-day train questions, and loads
 * the play list locally or remotely, and getListSuccess broadcasts the result. update() turns
 * PlayEvent states 1 to 5 into play() or PlayerMaster calls, and holds a start that arrives before
 * the sounds are ready in currentEvent until the sound loader replays it.
 */
package com.milaRio.burncamp.display;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.milaRio.burncamp.data.CacheEntity;
import com.milaRio.burncamp.data.ResultEntity;
import com.milaRio.burncamp.data.TrainQuestionEntity;
import com.milaRio.burncamp.data.source.CacheUtil;
import com.milaRio.burncamp.data.source.LocalDataSource;
import com.milaRio.burncamp.data.source.RemoteDataSource;
import com.milaRio.burncamp.data.source.VideoRepository;
import com.milaRio.commonlibrary.entity.VideoElneriaEntity;
import com.milaRio.commonlibrary.notify.NotifyEvent;
import com.milaRio.commonlibrary.notify.NotifyUtils;
import com.milaRio.player.metadata.MetadataMaker;
import com.milaRio.player.model.DataEntity;
import com.milaRio.player.model.PlayListEntity;
import com.milaRio.player.sound.IElneriaSoundPool;
import com.milaRio.player.sound.SoundMakerFactory;
import com.milaRio.player.sound.SoundPoolFactory;
import com.milaRio.player.ui.PlayerMaster;
import com.milaRio.player.ui.PlayerView;
import com.milaRio.player.util.Constant;

import java.io.Serializable;
import java.util.Observable;
import java.util.Observer;

public class PlayService extends Service implements Observer {
    /**
     * The same binder instance is returned to every client that binds.
     */
    PlayBinder binder = new PlayBinder();
    private PlayListEntity playListEntity;
    /**
     * Becomes true when the background sound loading finishes, or at once for video types other
     * than 0; play() and the pause and close actions wait for it.
     */
    private boolean loadingCommonMediaSuccess;
    /**
     * State of the last accepted PlayEvent; 1 means a start was requested and may still be
     * pending.
     */
    private int play_state;
    private PlayerMaster playerMaster;
    private CacheEntity cacheEntity;
    /**
     * Set when the service was started with the CONTINUE flag; play() then reloads media data and
     * seeks to the cached index.
     */
    private boolean isContinue;
    /**
     * Records a pause requested while a start was pending, so play() can pause right after
     * starting.
     */
    private boolean isPause;
    /**
     * Last accepted PlayEvent, carrying the texture view; the sound loader replays it when
     * play_state is still 1.
     */
    private NotifyEvent.PlayEvent currentEvent;
    /**
     * Set once play() has handed the list to PlayerMaster and cleared on stop; close (state 5)
     * reaches PlayerMaster only while it is set.
     */
    private boolean isPlaying;
    /**
     * Filled only from a JumpTestEntity, otherwise empty, and copied onto the play list in
     * getListSuccess.
     */
    private String orderId;
    /**
     * Value of the "flag" extra that resumes the cached session instead of starting a new one.
     */
    public static final int CONTINUE = 6;

    public interface IPlayCallback {
        void onInterrupt();

        void onFinish(ResultEntity resultEntity);

        Activity getActivity();
    }

    /**
     * Each call is ignored while playerMaster is null, so a callback registered before
     * onStartCommand has created one is lost.
     */
    public class PlayBinder extends Binder {
        public void registerFinishCallback(IPlayCallback iPlayCallback) {
            if (playerMaster != null) {
                playerMaster.registerFinishCallback(iPlayCallback);
            }
        }

        public void removeCallback() {
            if (playerMaster != null) {
                playerMaster.removeCallback();
            }
        }
    }

    @Override
    public IBinder onBind(Intent intent) {

        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Registration makes update() receive PlayEvents for the service's whole life; onDestroy
        // removes it.
        NotifyUtils.getDefault().register(this);
    }


    /**
     * Expects playListEntity to be set already. Metadata is calculated before the PlayListEvent
     * goes out, so listeners receive a prepared list.
     */
    private void getListSuccess(Application application) {
        Log.i("test", "加载完成，开始加载媒体数据");
        Constant.video_type = playListEntity.videoType;
        playListEntity.orderId = orderId;
        MetadataMaker.calculateMateData(application, playListEntity);
        NotifyUtils.getDefault().notifyDataChange(new NotifyEvent.PlayListEvent(playListEntity));
    }

    /**
     * Loads common sounds, number sounds and common times off the main thread. It then posts to
     * the main looper, so the flag change and any replayed play() run on the main thread.
     */
    private void loadSound(final Application application) {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                IElneriaSoundPool soundPool = SoundPoolFactory.getSoundPool(application);
                soundPool.loadCommonSound(application);
                soundPool.loadCommonNumSound(application);
                SoundMakerFactory.getInstance().addCommonTime(application);
                Log.i("test", "加载媒体完成");
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        loadingCommonMediaSuccess = true;
                        // The start is replayed only if it is still pending; a stop or close
                        // received meanwhile changes play_state and clears currentEvent.
                        if (play_state == 1 && currentEvent != null) {
                            play(currentEvent);
                        }
                    }
                });
            }
        });
        thread.setPriority(Thread.MAX_PRIORITY);
        thread.start();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent, as when the system restarts the service, starts no loading.
        if (intent == null) {
            return super.onStartCommand(intent, flags, startId);
        }
        // A missing extra gives 0, which is treated as a fresh start.
        int flag = intent.getIntExtra("flag", 0);
        String campId;
        long roleId;
        int weekIndex;
        int videoType;
        // On resume the cached camp, week, role and type are reused and isContinue is set; any
        // other start clears it.
        if (flag == CONTINUE) {
            cacheEntity = CacheUtil.getCache(this);
            cacheEntity.time = CacheUtil.getTime(this);
            isContinue = true;
        } else {
            isContinue = false;
            cacheEntity = new CacheEntity();
        }
        Serializable serializableExtra = intent.getSerializableExtra("intent_video_getdata");
        // Reset on every start so that a training start never carries a test's order id.
        orderId = "";
        if (!isContinue) {
            // A fitness test always uses week 1 and video type 1, while weekly training uses the
            // entity's week with video type 0. Any other extra ends the command before
            // PlayerMaster or the list is replaced.
            if (serializableExtra instanceof VideoElneriaEntity.JumpTestEntity) {
                VideoElneriaEntity.JumpTestEntity entity = (VideoElneriaEntity.JumpTestEntity) serializableExtra;
                roleId = entity.roleId;
                campId = entity.campId;
                weekIndex = 1;
                videoType = 1;
                orderId = entity.orderId;
            } else if (serializableExtra instanceof VideoElneriaEntity.JumpWeekTrainEntity) {
                VideoElneriaEntity.JumpWeekTrainEntity entity = (VideoElneriaEntity.JumpWeekTrainEntity) serializableExtra;
                roleId = entity.roleId;
                weekIndex = entity.weekIndex;
                campId = entity.campId;
                videoType = 0;
            } else {
                return super.onStartCommand(intent, flags, startId);
            }
            // A fresh start's values go into the new cache entity, which play() saves later.
            cacheEntity.roleId = roleId;
            cacheEntity.weekIndex = weekIndex;
            cacheEntity.campId = campId;
            cacheEntity.videoType = videoType;
            Log.i("test","开启服务");
        } else {
            campId = cacheEntity.campId;
            weekIndex = cacheEntity.weekIndex;
            roleId = cacheEntity.roleId;
            videoType = cacheEntity.videoType;
        }
        final DataEntity dataEntity = new DataEntity();
        dataEntity.campId = campId;
        dataEntity.weekIndex = weekIndex;
        dataEntity.roleId = roleId;
        dataEntity.videoType = videoType;
        final Application application = getApplication();
        // A new PlayerMaster is created on every start; callbacks registered through the binder
        // before this point went to the earlier instance.
        playerMaster = new PlayerMaster(application);
        LocalDataSource localDataSource = new LocalDataSource(this);
        RemoteDataSource remoteDataSource = new RemoteDataSource(this);
        Log.i("test", "加载数据");
        // Only training (type 0) waits for the common sounds; other types mark them ready now so
        // play() is not blocked.
        if (videoType == 0) {
            loadSound(application);
        } else {
            loadingCommonMediaSuccess = true;
        }
        if (videoType == 0) {
            // One question request goes out for each weekday 1 to 7, and weekDay is copied into a
            // final local for the callback. The event's dayIndex is zero-based, so day 3 gives 2.
            // Request errors are ignored.
            for (int i = 1; i <= 7; i++) {
                final int weekDay = i;
                remoteDataSource.getTrainQuestion(roleId, campId, weekIndex, i,
                        new VideoRepository.getQuestionCallback() {
                            @Override
                            public void onSuccess(TrainQuestionEntity trainQuestionEntity) {
                                trainQuestionEntity.campId = dataEntity.campId;
                                trainQuestionEntity.weekIndex = dataEntity.weekIndex;
                                trainQuestionEntity.roleId = dataEntity.roleId;
                                trainQuestionEntity.weekDay = weekDay;
                                playerMaster.setTrainQuestion(trainQuestionEntity);
                                if(trainQuestionEntity.isIsShow()) {
                                    Log.i("test","要显示"+weekDay);
                                    NotifyEvent.JumpYouYangEvent event = new NotifyEvent.JumpYouYangEvent();
                                    event.dayIndex = weekDay-1;
                                    event.trainQuestionEntity = trainQuestionEntity;
                                    NotifyUtils.getDefault().notifyDataChange(event);
                                }
                            }

                            @Override
                            public void onError() {

                            }
                        });
            }
        }
        // A local list is used first and handled synchronously; only when it is null is the remote
        // source asked.
        playListEntity = localDataSource.loadData(dataEntity);
        if (playListEntity != null) {
            getListSuccess(application);
        } else {
            remoteDataSource.loadData(cacheEntity, dataEntity, new VideoRepository.LoadTestDataCallbcak() {
                @Override
                public void onSuccess(PlayListEntity test) {
                    // On resume, the cached day is restored before the list is published.
                    if (isContinue) {
                        test.setCurrentDayIndex(cacheEntity.currentDay);
                    }
                    playListEntity = test;
                    playListEntity.campId = dataEntity.campId;
                    playListEntity.weekIndex = dataEntity.weekIndex;
                    playListEntity.roleId = dataEntity.roleId;
                    getListSuccess(application);
                }

                @Override
                public void onError() {
                    // A failed load is broadcast as a PlayListEvent whose list is null.
                    NotifyUtils.getDefault().notifyDataChange(new NotifyEvent.PlayListEvent(null));
                }
            });
        }
        return super.onStartCommand(intent, flags, startId);
    }


    @Override
    public void update(Observable o, Object arg) {
        // Events are dropped until an onStartCommand has created a PlayerMaster.
        if (playerMaster == null) {
            return;
        }
        if (arg instanceof NotifyEvent.PlayEvent) {
            // While a start is waiting for sounds, pause (2) and restart (4) only toggle isPause,
            // and play() applies it after starting; stop (3) and close (5) drop the waiting start.
            // Otherwise play_state stays at 1 so the waiting start is replayed.
            if (play_state == 1 && !loadingCommonMediaSuccess) {
                NotifyEvent.PlayEvent playEvent = (NotifyEvent.PlayEvent) arg;
                if (playEvent.state == 2) {
                    isPause = true;
                } else if (playEvent.state == 4) {
                    isPause = false;
                } else if (playEvent.state == 3 || playEvent.state == 5) {
                    currentEvent = null;
                    play_state = playEvent.state;
                    isPause = false;
                }
            } else {
                // With no start pending, or once sounds are ready, the event is stored and acted
                // on; for example, state 1 calls play() at once.
                currentEvent = (NotifyEvent.PlayEvent) arg;
                play_state = currentEvent.state;
                switch (currentEvent.state) {
                    case 1:
                        play(currentEvent);
                        break;
                    case 2:
                        // A pause before the sounds are loaded is ignored here.
                        if (loadingCommonMediaSuccess) {
                            playerMaster.clickPause();
                        }
                        break;
                    case 3:
                        currentEvent = null;
                        isPause = false;
                        isPlaying = false;
                        // Stop clears the pending and pause flags before releasing PlayerMaster
                        // data, so a later sound-loader callback replays nothing.
                        playerMaster.releaseData();
                        break;
                    case 4:
                        // Restart goes to PlayerMaster whatever the loading state.
                        playerMaster.reStart();
                        break;
                    case 5:
                        if (loadingCommonMediaSuccess && isPlaying) {
                            playerMaster.clickClose();
                        }
                        break;
                    default:
                        break;
                }
            }
        }

    }

    /**
     * Needs a list with a current media source and loaded sounds, otherwise it only shows a toast;
     * with no texture view it does nothing. After starting, it applies a pending pause and saves
     * the current day to the cache, so a later CONTINUE start resumes on that day.
     */
    private void play(NotifyEvent.PlayEvent currentEvent) {
        Log.i("test", "开始创建");

        // On resume, media data is reloaded for the list before currentMediaSource is checked.
        if (isContinue) {
            VideoRepository videoRepository = new VideoRepository(this);
            videoRepository.loadMediaData(playListEntity);
        }
        if (playListEntity != null && playListEntity.currentMediaSource != null && loadingCommonMediaSuccess) {
            if (currentEvent.textureView != null) {
                PlayerView playerView = new PlayerView(currentEvent.textureView);
                SoundMakerFactory.getInstance().addListTime(playListEntity);
                playerMaster.play(isContinue, cacheEntity, playerView, playListEntity, playListEntity.currentMediaSource);
                isPlaying = true;
                if (isPause) {
                    playerMaster.clickPause();
                }
                cacheEntity.currentDay = playListEntity.getCurrentDayIndex();
                CacheUtil.saveCache(cacheEntity, this);
                if (isContinue) {
                    // The seek to the cached index is posted with zero delay, so it runs on this
                    // thread's looper after the current message, not inside play().
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            int index = CacheUtil.getIndex(getApplication());
                            playerMaster.seekTo(index);
                            Log.i("test", "index"+index);

                        }
                    }, 0);
                }
            }
        } else {
            Toast.makeText(this, "loading...", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        NotifyUtils.getDefault().unregister(this);
    }
}
