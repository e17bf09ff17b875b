/*
 * Runs one training or test video session and keeps its video, voice prompts, countdown timer and
 * on-screen controller in step. play() resets the per-session state, builds the VideoPlayer, fills
 * the three voice arrays keyed by window index and starts the timer and playback. The player then
 * calls back into onPositionDiscontinuity, which counts finished groups, starts questions or
 * rests, and plays intro, prep or window voice prompts. When playback ends, onPlayerStateChanged
 * builds a result entity and hands it to the registered callback. isPre, currentPreIndex and
 * nextPreIndex are shared state; play() must run before most other calls, since player and
 * currentDayEntity are unset until then.
 */
package com.milaRio.player.ui;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.util.SparseArray;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.source.MediaSource;
import com.milaRio.burncamp.BurnDialogFactory;
import com.milaRio.burncamp.data.CacheEntity;
import com.milaRio.burncamp.data.ResultEntity;
import com.milaRio.burncamp.data.TestQuestionEntity;
import com.milaRio.burncamp.data.TrainQuestionEntity;
import com.milaRio.burncamp.data.UploadAnswerEntity;
import com.milaRio.burncamp.data.WeekResultEntity;
import com.milaRio.burncamp.data.source.CacheUtil;
import com.milaRio.burncamp.data.sportresult.ActionInfo;
import com.milaRio.burncamp.display.PlayService;
import com.milaRio.commonlibrary.notify.NotifyEvent;
import com.milaRio.commonlibrary.notify.NotifyUtils;
import com.milaRio.commonlibrary.util.ElneriaToast;
import com.milaRio.player.control.IPlayerControler;
import com.milaRio.player.control.PlayerControler;
import com.milaRio.player.model.PlayListEntity;
import com.milaRio.player.model.SeekEntity;
import com.milaRio.player.model.SoundEntity;
import com.milaRio.player.question.QuestionEntity;
import com.milaRio.player.sound.IElneriaSoundPool;
import com.milaRio.player.sound.ISoundMaker;
import com.milaRio.player.sound.OnSoundEndListener;
import com.milaRio.player.sound.SoundMaker;
import com.milaRio.player.sound.SoundMakerFactory;
import com.milaRio.player.sound.SoundPoolFactory;
import com.milaRio.player.timer.CountDownTimer;
import com.milaRio.player.timer.ElneriaTimer;
import com.milaRio.player.util.Utils;
import com.milaRio.player.video.IMediaBuilder;
import com.milaRio.player.video.IElneriaPlayer;
import com.milaRio.player.video.VideoPlayer;

import java.util.HashMap;

public class PlayerMaster implements Master {
    /**
     * Voice prompts keyed by window index, filled by soundMaker in play(); the entry at key 0
     * doubles as the intro played on a from-start seek.
     */
    private SparseArray<SoundEntity> preSoundArray;
    private SparseArray<SoundEntity> soundArray;
    private SparseArray<SoundEntity> relaxSoundArray;
    /**
     * Updated on every discontinuity; its previous value tells whether a click jumped forward.
     */
    private int currentIndex;
    private PlayService.IPlayCallback ifinishCallback;
    /**
     * Set from currentDayEntity.totalTime and used as the divisor in getCurrentPlayProgress.
     */
    private float videoTotalTime;//视频总时长 ms
    /**
     * 1 means a test (see isTest); 0 makes onPlayerStateChanged build a weekly result.
     */
    private int videoType;
    IMediaBuilder mediaBuilder;
    private PlayListEntity listEntity;
    private PlayListEntity.DayEntity currentDayEntity;
    /**
     * Filled by setTrainQuestion keyed by weekDay and read back with currentDayEntity.days.
     */
    private final HashMap<Integer, TrainQuestionEntity> trainQuestionEntityHashMap;
    private int currentPreIndex;//一组准备音频的index
    private int nextPreIndex;//下一组准备音频的最后一个index
    /**
     * Set only in gotoPre; cleared by play, playNext, clickPlayPre, seekTo and by the return from
     * the prep voice's end.
     */
    private boolean isPre = false;//是否是准备状态
    private boolean isContinue;
    /**
     * Bound to the main looper so the delayed pause in pausePlay(int) runs on the UI thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    private boolean isShowDialog;//是否显示了弹窗
    /**
     * Set by the trainee's dialog answer and reset in play; a non-zero answerId changes both the
     * jump check and the weekly scoring.
     */
    private UploadAnswerEntity answerEntity;
    private Application app;
    IElneriaPlayer player;//exoplayer 播放器
    IPlayerControler controler;
    IElneriaSoundPool soundPool;
    ISoundMaker soundMaker;
    ElneriaTimer timer;
    /**
     * Taken just before playback starts and reported as startTime in both result types.
     */
    private long startSportTime;
    private CacheEntity cacheEntity;

    public PlayerMaster(Application application) {
        this.app = application;
        this.controler = new PlayerControler(application, this);
        this.soundPool = SoundPoolFactory.getSoundPool(application);
        soundPool.setOnEndListener(new OnSoundEndListener() {//准备语音播放完毕的接听回调 跳回去开始运动
            @Override
            public void onPreEnd(SoundEntity.VoiceEntity voiceEntity) {
                // The voice name holds the window to return to; if it does not parse, index stays
                // 0 and playback seeks to the first window.
                int index = 0;
                try {
                    index = Integer.parseInt(voiceEntity.name);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                // TYPE_FROM_PRE_END is what lets onPositionDiscontinuity leave the prep state and
                // play the window's own voice.
                SeekEntity seekEntity = new SeekEntity(SeekEntity.TYPE_FROM_PRE_END);
                if (player != null) {
                    player.seekTo(index, seekEntity);
                }
            }

            @Override
            public void onCountTime(SoundEntity.VoiceEntity voiceEntity) {
                //计数的回调 暂时不处理
            }
        });
        this.soundMaker = SoundMakerFactory.getInstance();
        // Each tick shows the elapsed seconds and persists them, so a resumed session can continue
        // from the saved time.
        this.timer = new CountDownTimer(new CountDownTimer.CountListener() {
            @Override
            public void count(int seconds) {
                controler.setTrainingTime(seconds);
                CacheUtil.saveTime(app, seconds);
            }

            @Override
            public void onFinish() {
            }
        });
        preSoundArray = new SparseArray<>();
        soundArray = new SparseArray<>();
        relaxSoundArray = new SparseArray<>();
        trainQuestionEntityHashMap = new HashMap<>();
    }

    public void play(boolean isContinue, CacheEntity cacheEntity, AbstractPlayerView playerView, PlayListEntity listEntity, MediaSource source) {
        //验证播放条件是否可以播放
        this.isContinue = isContinue;
        this.cacheEntity = cacheEntity;
        videoType = listEntity.videoType;
        this.listEntity = listEntity;
        // Clears any answer from an earlier session so it cannot skew this session's jump check or
        // score.
        answerEntity = null;
        Log.i("test", "开始播放-产生view");
        isPre = false;
        currentDayEntity = listEntity.getCurrentDayEntity();
        // Returning here leaves the timer unstarted and no new player is built.
        if (currentDayEntity == null) {//说明今天所有训练任务已经完成
            return;
        }
        //续训则读取断点数据 否则清空
        if (isContinue) {
            // Restores each action's completion count from the cache on resume; a fresh run zeroes
            // them instead.
            CacheUtil.getActionInfo(app, currentDayEntity.getActionInfoArray());
        } else {
            CacheUtil.clearInfo(currentDayEntity.getActionInfoArray());
        }
        this.player = new VideoPlayer(app, this);//产生播放器
        player.setPlayerView(playerView);
        playerView.addControlView(controler.getControlView());
        //实现音频加载
        Log.i("test", "开始播放-加载声音");
        this.videoTotalTime = (float) this.currentDayEntity.totalTime;

        Log.i("test", "开始播放-产生声音");
        // Test sessions (videoType 1) get their prompts from makeTestSound; all other types use
        // makeSound.
        if (listEntity.videoType != 1) {
            soundMaker.makeSound(listEntity, preSoundArray, soundArray, relaxSoundArray);
        } else {
            soundMaker.makeTestSound(listEntity, preSoundArray, soundArray, relaxSoundArray);
        }
        Log.i("test", "开始播放-产生视频");
        //计时器的初始化 初始化成功后才执行播放

        if (isContinue) {//是续训
            // Both branches start the timer the same way; a resume then seeds the elapsed time
            // from cacheEntity.time.
            timer.start(-1,0);
            timer.initStartTime(cacheEntity.time);//有了动作区间分布之后将时间改变
        }else{
            timer.start(-1,0);
        }
        startSportTime = System.currentTimeMillis();
        player.play(source);
        //上面创建了播放器
        player.startPlay();
        Log.i("test", "播放");
        controler.reset(playerView);
    }

    /**
     * Central per-window dispatcher, called on every window change. Steps run in order and several
     * return early: the resume-start skip, a test question on click, counting a finished group,
     * question and rest windows, the prep-state guard, then voice selection and the jump check.
     */
    @Override
    public void onPositionDiscontinuity(int windowIndex, SeekEntity seekEntity) {
        int lastWindowIndex = currentIndex;
        currentIndex = windowIndex;
        // On resume the initial from-start seek does nothing, so neither the intro nor prep voice
        // replays.
        if (isContinue) {//若是续训的话 startPlay中的seek不让执行任何操作
            if (seekEntity.isFromStart()) {
                return;
            }
        }
        // The controller is not told of window changes made while a prep voice is running.
        if (!isPre) {
            controler.onWindowChanged(windowIndex);
        }
        // In a test, clicking into a question window opens the question at once and skips all
        // later steps.
        if (isTest() && seekEntity.isFromClick()) {
            QuestionEntity entity = currentDayEntity.getQuestion(windowIndex);
            if (entity != null) {
                controler.startQuestion(entity);
                return;
            }
        }
        //此处需要判断是否已经完成了这个动作的当前组
        //这个标识的意思是 当前区间是从上个区间正常播放完毕then的
        if (seekEntity.isFromLastEnd() && !isPre) {
            // Only a natural end of the previous window counts a group, and the count is persisted
            // before the question or rest branches below can return.
            ActionInfo actionInfo = currentDayEntity.getActionInfo(windowIndex);
            if (actionInfo != null) {
                //已经完成当前组了 那么把状态给改了
                actionInfo.completeNum++;
                CacheUtil.saveActionInfo(app, windowIndex, actionInfo.completeNum);//先更新到数据库中
            }
        }
        //是从前一个区间播放完毕之后才会来到这里的 才会执行这里的内容
        if (seekEntity.isFromLastEnd() && !isPre) {
            // Question and rest windows return here, so no prep or window voice plays over them.
            QuestionEntity entity = currentDayEntity.getQuestion(windowIndex);
            if (entity != null) {//这一组是题目
                controler.startQuestion(entity);
                return;
            }
            if (currentDayEntity.getRelaxTime(windowIndex) > 0) {//这里是休息时间
                // The controller runs the rest countdown; endRelax later resumes and re-enters
                // with TYPE_FROM_ENDRELAX, which neither counts a group nor restarts the rest.
                int relaxTime = currentDayEntity.getRelaxTime(windowIndex);
                controler.startRelax(relaxTime);
                SoundEntity soundEntity = relaxSoundArray.get(windowIndex);
                if (soundEntity != null) {
                    soundPool.play(soundEntity);
                }
                return;
            }
        }
        //从准备时播报音频读完跳回来的 或者是正常滑动 将准备语音清除
        if (seekEntity.isFromPreEnd() && isPre) {
            // Back from the prep voice: prep ends and, because the seek is from pre end, the code
            // below plays the window's normal voice instead of re-entering prep.
            isPre = false;
        } else if (isPre) {//从上一个index跳过来的完成text操作 准备态不再重复播放
            // While prep is running, reaching the group's last window loops back; e.g.
            // currentPreIndex 3, nextPreIndex 7: entering window 6 seeks to window 4.
            if (windowIndex == nextPreIndex - 1) {
                if (player != null) {//跳回去
                    player.seekTo(currentPreIndex + 1, new SeekEntity());//seek到准备态下一组
                }
            }
            return;
        }
        SoundEntity soundEntity;
        // A from-start seek plays the key-0 intro and enters prep with it.
        if (seekEntity.isFromStart() && (soundEntity = preSoundArray.get(0)) != null && !isPre) {//是开头开播放的时候播放 前奏音频
            gotoPre(soundEntity, windowIndex);
        } else {//这里负责播放的是准备态的音频
            // A window with a prep voice enters prep and saves its index, unless we just returned
            // from that prep voice.
            soundEntity = preSoundArray.get(windowIndex);
            if (soundEntity != null && !isPre && !seekEntity.isFromPreEnd()) {//准备态
                gotoPre(soundEntity, windowIndex);//进入准备态
                CacheUtil.saveIndex(windowIndex,app);//本地数据库保存当前index
            } else {//没有text的音频
                soundEntity = soundArray.get(windowIndex);
                if (soundEntity != null) {//这个区间 有播音语音
                    soundPool.play(soundEntity);
                }
            }
        }

        //有氧无氧的逻辑
        if (currentDayEntity.firstLaShenIndex == windowIndex &&//是第一个拉伸动作
                seekEntity.isFromClick() &&//手动点击的
                lastWindowIndex < windowIndex) {//向后跳转的
            // Reached only when a forward click lands on firstLaShenIndex; it checks whether any
            // window up to firstYouYangIndex was completed while none after it up to
            // firstLaShenIndex was.
            Log.i("test", "第一个拉伸运动");
            SparseArray<ActionInfo> infos = currentDayEntity.sportResultArray;
            boolean haveYouYang = false;
            boolean haveLaShen = false;

            int size = infos.size();
            // SparseArray keys come in ascending order, so the loop can stop at the first key past
            // firstLaShenIndex or at the first completed window after firstYouYangIndex.
            for (int i = 0; i < size; i++) {
                if (infos.keyAt(i) <= currentDayEntity.firstYouYangIndex) {
                    ActionInfo info = infos.valueAt(i);
                    if (info.completeNum > 0) haveYouYang = true;
                } else if (infos.keyAt(i) <= currentDayEntity.firstLaShenIndex) {
                    ActionInfo info = infos.valueAt(i);
                    if (info.completeNum > 0) {
                        haveLaShen = true;
                        break;
                    }
                } else {
                    break;
                }
            }
            // The dialog opens only when haveYouYang is true and haveLaShen is false, and no
            // answer with a non-zero answerId has been recorded yet.
            if (haveYouYang && !haveLaShen) {
                if (answerEntity != null && answerEntity.answerId != 0) {
                    //选择了有运动 那么就什么都不进行了
                    return;
                } else {
                    Log.i("test", "之前没有运动完成");
                    showJumpYouYangDialog();
                }
            }
        }
    }

    /**
     * Needs an activity and a non-empty question list for the current day, otherwise nothing
     * happens. isShowDialog blocks clickPlayNext and clickPlayPre while it is open, and the timer
     * and sound stop at once while the video pauses 200 ms later. The percent divides
     * totalYouYangCount by the number of actions and adds 1 after the division, e.g. 3 of 10 gives
     * 30 + 1 = 31. Dismissal resumes everything and clears the flag.
     */
    private void showJumpYouYangDialog() {//显示有氧弹窗
        TrainQuestionEntity questionEntity = trainQuestionEntityHashMap.get(currentDayEntity.days);
        if (getActivity() != null && questionEntity != null && questionEntity.getList().size() > 0) {
            isShowDialog = true;
            pauseAll(200);
            BurnDialogFactory factory = new BurnDialogFactory(getActivity());

            int percent = (int) (((float) currentDayEntity.totalYouYangCount * 100) /
                    ((float) currentDayEntity.getActionInfoArray().size()) + 1);
            factory.createTrainQuestionDialog(questionEntity, currentDayEntity.days - 1,
                    new BurnDialogFactory.OnSelectHaveYouYangListener() {
                        @Override
                        public void OnSelectHaveYouYang(UploadAnswerEntity answerEntity) {
                            PlayerMaster.this.answerEntity = answerEntity;
                        }
                    }, percent);

            factory.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    resumeAll();
                    isShowDialog = false;
                }
            });
        }
    }//显示有氧弹窗

    @Override
    public PlayListEntity.DayEntity getCurrentDayEntity() {
        return currentDayEntity;
    }

    @Override
    public void pausePlay(int delay) {
        // The player is checked when the task runs, so a release before the delay ends makes the
        // pause a no-op.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (player != null) {
                    player.pause();
                }
            }
        }, delay);
    }//延时暂停播放器

    @Override
    public void endRelax() {//休息结束 恢复播放
        // Re-dispatches the current window with TYPE_FROM_ENDRELAX so its voice plays without
        // another group being counted.
        player.resume();
        onPositionDiscontinuity(player.getCurrentWindowIndex(), new SeekEntity(SeekEntity.TYPE_FROM_ENDRELAX));
    }

    @Override
    public float getCurrentPlayProgress() {
        long videoCurrentPlayTime = player == null ? 0 : player.getCurrentPosition();
        // Adds getWindowTime of the current window to the position inside it; e.g. 60000 + 5000
        // over a total of 300000 gives about 0.217.
        videoCurrentPlayTime += (currentDayEntity != null ? currentDayEntity.getWindowTime(getCurrentWindowIndex()) : 0);
        return (float) videoCurrentPlayTime / videoTotalTime;
    }

    @Override
    public int getCurrentWindowIndex() {
        int result = 0;
        if (player != null) {
            result = player.getCurrentWindowIndex();
        }
        return result;
    }

    @Override
    public String getCurrentPercent(int index) {
        if (currentDayEntity == null) {
            return "";
        }
        // Returns "i/(length-1)" for the first i from 1 whose actionNumIndex entry exceeds index;
        // e.g. {0,4,9,15} with index 5 gives "2/3". If no entry exceeds index, it returns "0/0".
        int count = 0;
        int current = 0;
        int[] array = currentDayEntity.actionNumIndex;
        for (int i = 1; i < array.length; i++) {
            if (array[i] > index) {
                count = array.length - 1;
                current = i;
                break;
            }
        }
        return current + "/" + count;
    }

    @Override
    public boolean getIsPre() {
        return isPre;
    }

    @Override
    public long[] getGroupTime() {
        if (currentDayEntity != null && currentDayEntity.groupIndex != null) {
            // Skips the first group and returns getWindowTime of each later group start; e.g.
            // groupIndex {0,3,8} yields times for windows 3 and 8. Without group data it returns
            // {0}.
            int[] groupIndex = currentDayEntity.groupIndex;
            //最后一组运动数组
            long[] time = new long[groupIndex.length - 1];
            for (int i = 0; i < groupIndex.length - 1; i++) {
                // 找打他的开始位置即可
                time[i] = currentDayEntity.getWindowTime(groupIndex[i + 1]);
            }
            return time;
        }
        return new long[]{0};
    }

    @Override
    public void resumeAll() {
        // Has no null checks, so it may only run after play has set up the player.
        timer.resume();
        soundPool.resume();
        player.resume();
    }

    @Override
    public void pauseAll() {
        // Timer first, then sound and video; any exception is printed and swallowed.
        try {
            if (timer != null) {
                timer.pause();
            }
            pausePlay();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void pausePlay() {
        if (soundPool != null) {
            soundPool.pause();
        }
        if (player != null) {
            player.pause();
        }
    }

    /**
     * Timer and sound stop at once, while the video pause is posted after delay ms.
     */
    public void pauseAll(int delay) {
        try {
            if (timer != null) {
                timer.pause();
            }
            if (soundPool != null) {
                soundPool.pause();
            }
            pausePlay(delay);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void clickPlayNext() {
        // Ignored while the jump dialog is open. In a test it only asks for confirmation, with the
        // warm-up prompt for window 0; skipWarmUp or skipAction then calls playNext.
        if (isShowDialog) {
            return;
        }
        //测验模式先弹窗确认是否跳过
        if (isTest()) {
            int index = getCurrentWindowIndex();
            if (canNext(index)) {//已在最后一组运动时不能跳转下一组
                if (index == 0) {
                    PopUpUtil.showSkipWarmUp(ifinishCallback.getActivity(), this);
                } else {
                    PopUpUtil.showSkipAction(ifinishCallback.getActivity(), this);
                }
            }
        } else {
            playNext();
        }
    }

    @Override
    public void playNext() {
        if (player != null && currentDayEntity != null) {
            // Seeks to the first group start above the current window; e.g. groupIndex {0,3,8} and
            // window 4 give window 8.
            int index = player.getCurrentWindowIndex();//找到当前出于第几个区间
            if (canNext(index)) {//已在最后一组运动时不能跳转下一组
                // Locks the progress bar; onClickSeekEnd unlocks it through endSeeking.
                controler.setIsSeeking(true);//锁定播放条
                isPre = false;
                int[] array = currentDayEntity.groupIndex;
                for (int i = 1; i < array.length; i++) {
                    if (index < array[i]) {
                        // A click-type seek never counts the skipped group as finished in
                        // onPositionDiscontinuity.
                        player.seekTo(array[i], new SeekEntity(SeekEntity.TYPE_FROM_CLICK));//寻到第几个区间开始
                        return;
                    }
                }
            }
        }
    }

    @Override
    public void clickPlayPre() {
        if (isShowDialog) {
            return;
        }
        // Finds the largest group start not above the current window and seeks to the group before
        // it; e.g. {0,3,8} and window 9 give window 3.
        if (player != null && currentDayEntity != null) {
            int index = player.getCurrentWindowIndex();
            if (canPre(index)) {//时间大于第一个
                isPre = false;
                controler.setIsSeeking(true);
                //拿到seek的目标位置
                int[] array = currentDayEntity.groupIndex;
                for (int i = array.length - 1; i > 0; i--) {
                    if (array[i] <= index) {
                        player.seekTo(array[i - 1], new SeekEntity(SeekEntity.TYPE_FROM_CLICK));
                        return;
                    }
                }
            }
        }
    }

    @Override
    public void clickPause() {
        if (controler != null) {
            controler.clickPause();
        }
    }

    @Override
    public void reStart() {
        if (player != null) {
            controler.reStart();
        }
    }

    @Override
    public void registerFinishCallback(PlayService.IPlayCallback ifinishCallback) {
        this.ifinishCallback = ifinishCallback;
    }

    @Override
    public void removeCallback() {
        this.ifinishCallback = null;
    }

    @Override
    public void interrupt() {
        // With no callback registered, the interrupt is broadcast through NotifyUtils instead.
        if (ifinishCallback != null) {
            ifinishCallback.onInterrupt();
        } else {
            NotifyUtils.getDefault().notifyDataChange(new NotifyEvent.PlayEvent(null, 6));
        }
    }

    @Override
    public Activity getActivity() {
        // Requires registerFinishCallback to have run first.
        return ifinishCallback.getActivity();
    }

    @Override
    public boolean isTest() {
        return videoType == 1;
    }

    @Override
    public boolean canPre(int index) {
        // Tests never allow going back; otherwise the current window must be at or after the
        // second group start.
        if (isTest()) {//是测验就返回false
            return false;
        }
        if (currentDayEntity != null && currentDayEntity.groupIndex.length > 1) {
            int[] array = currentDayEntity.groupIndex;
            if (index >= array[1]) {//时间大于第一个区间第一组开始的位置
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean canNext(int index) {
        if (currentDayEntity != null && currentDayEntity.groupIndex.length > 1) {
            int[] array = currentDayEntity.groupIndex;
            // True while the current window is before the last group start.
            if (index < array[array.length - 1]) {
                return true;
            }
        }
        return false;
    }

    public void releaseData() {
        // Nulling player after release makes pending delayed pauses and the null-checked methods
        // skip it.
        soundArray.clear();
        preSoundArray.clear();
        timer.releaseData();
        if (player != null) {
            player.releaseData();
            player = null;
        }
        soundPool.releaseAllSound();
        controler.releaseData();
    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        // Only a natural end with playWhenReady set builds a result; the timer is cancelled
        // whether or not a callback exists.
        if (playbackState == Player.STATE_ENDED && playWhenReady) {//说明播放完毕了
            timer.cancel();//所有计数停止
            if (ifinishCallback != null) {
                ResultEntity brief = null;
                if (videoType == 1) {//测验结果实体生成
                    TestQuestionEntity entity = new TestQuestionEntity();
                    brief = entity;
                    // Test result: the questions are copied in key order together with session ids
                    // and start and end times.
                    SparseArray<QuestionEntity> array = currentDayEntity.getQuestionArray();
                    int size = array.size();
                    entity.questionEntityList = new QuestionEntity[size];
                    for (int i = 0; i < size; i++) {
                        entity.questionEntityList[i] = array.valueAt(i);
                    }
                    entity.campId = listEntity.campId;
                    entity.roleId = listEntity.roleId;
                    entity.startTime = startSportTime;
                    entity.endTime = System.currentTimeMillis();
                    entity.orderId = listEntity.orderId;

                } else if (videoType == 0) {//周训练结果实体生成
                    WeekResultEntity entity = new WeekResultEntity();//最后一个整个区间的index时就将他已完成
                    brief = entity;
                    // The final window ends without a following discontinuity, so its group is
                    // counted here.
                    currentDayEntity.getActionInfo(currentDayEntity.totalIndex).completeNum++;
                    SparseArray<ActionInfo> infos = currentDayEntity.getActionInfoArray();

                    entity.campId = listEntity.campId;
                    entity.roleId = listEntity.roleId;
                    entity.weekNum = listEntity.weekIndex;
                    entity.dayNum = currentDayEntity.days;
                    entity.endCampDay = listEntity.endCampDay;
                    entity.level = currentDayEntity.actionEntities.get(0).level;
                    entity.currentTime = System.currentTimeMillis();
                    entity.totalGroup = infos.size();
                    entity.videoTime = currentDayEntity.totalTime;
                    entity.sportTime = timer.getSeconds();
                    entity.setcardUrl = listEntity.setcardUrl;
                    entity.startDate = listEntity.startDay;
                    entity.endDate = listEntity.endDay;
                    entity.startTime = startSportTime;
                    entity.endTime = System.currentTimeMillis();
                    boolean hasAnswer = false;
                    // hasAnswer ends up true only when an answer exists and its answerId is
                    // non-zero.
                    if (answerEntity != null) hasAnswer = true;
                    if (hasAnswer) {
                        entity.answerEntity = answerEntity;
                        if (entity.answerEntity.answerId != 0) hasAnswer = true;
                        else hasAnswer = false;
                    }
                    int completeGroup = 0;
                    for (int i = 0; i < infos.size(); i++) {
                        ActionInfo info = infos.valueAt(i);
                        // A group counts as complete once its completeNum reaches 1, and sportType
                        // 3 groups are taken back out when hasAnswer is true.
                        completeGroup += info.completeNum >= 1 ? 1 : 0;

                        WeekResultEntity.SportResult result = new WeekResultEntity.SportResult();
                        result.actionId = info.actionId;
                        result.sportType = info.sportType;
                        // groupTime is multiplied by actionCount only when that count is 2 or
                        // more.
                        result.groupTime = info.groupTime * (info.actionCount >= 2 ? info.actionCount : 1);
                        result.completeNum = info.completeNum;
                        result.isFinish = info.completeNum > 0 ? 1 : 0;
                        result.actionName = info.actionName;
                        result.unit = info.unit;
                        switch (info.sportType) {
                            case 1://热身
                                entity.warmupList.add(result);
                                break;
                            case 2://无氧
                                entity.anaerobicList.add(result);
                                break;
                            case 3://有氧
                                entity.aerobicList.add(result);
                                if (hasAnswer) {//如果有录入休息的话 那么就不算他完成次数
                                    completeGroup -= info.completeNum >= 1 ? 1 : 0;
                                }
                                break;
                            case 4://拉伸
                                entity.stretchList.add(result);
                                break;
                        }
                    }
                    entity.completeGroup = completeGroup;
                    // Plain score, e.g. 12 of 20 groups gives 60.
                    entity.percent = Utils.roundFloatToInt(((float) entity.completeGroup * 100) / ((float) entity.totalGroup));
                    if (hasAnswer) {//录入休息之后count 计算不一样
                        // With an answer, every YouYang group is credited, e.g. (10 + 5) * 100 /
                        // 20 = 75; completeGroup becomes 11 and totalGroup becomes 20 - 5 + 1 =
                        // 16.
                        entity.percent = Utils.roundFloatToInt(((float) (entity.completeGroup + currentDayEntity.totalYouYangCount) * 100) / ((float) entity.totalGroup));
                        entity.percentAddYouYang = 0;
                        answerEntity.aerobicPercent = 0;
                        entity.completeGroup += 1;
                        entity.totalGroup = entity.totalGroup - currentDayEntity.totalYouYangCount + 1;
                    }
                    // The percent is clamped to 1..100, so a finished session never reports 0.
                    if (entity.percent == 0) entity.percent = 1;
                    if (entity.percent > 100) entity.percent = 100;
                }
                if (brief != null) {
                    brief.type = videoType;
                }
                // brief stays null for video types other than 0 and 1, and onFinish receives it
                // that way.
                ifinishCallback.onFinish(brief);
            }
        }
    }

    @Override
    public void onPlayerError(ExoPlaybackException error) {
        try {
            // The toast text starts at the first colon of the cause message, colon included; the
            // player is then paused and the session interrupted.
            String cause = error.getCause().getMessage();
            if (cause != null) {
                if (cause.contains("FileNotFoundException")) {//返回文件缺失
                    String fileNotFound = cause.substring(cause.indexOf(":"));
                    ElneriaToast.showBlackToast(ifinishCallback.getActivity(), "文件缺失：" + fileNotFound);
                }
            }

            Log.i("test", "播放错误" + cause);
            pauseAll();
            interrupt();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void gotoPre(SoundEntity soundEntity, int index) {
        // Finds index in perGroupIndex and stores the next entry as the group's end, which drives
        // the loop-back in onPositionDiscontinuity; if index is absent, nextPreIndex keeps its old
        // value.
        currentPreIndex = index;
        int size = currentDayEntity.perGroupIndex.length;
        for (int i = 0; i < size; i++) {//找到这个区间是都是属于第几组
            if (currentDayEntity.perGroupIndex[i] == index) {
                nextPreIndex = currentDayEntity.perGroupIndex[i + 1];
                break;
            }
        }
        isPre = true;
        soundPool.play(soundEntity);
        controler.updateContent();
    }

    @Override
    public void onClickSeekEnd(SeekEntity seekEntity) {
        if (controler != null) {
            controler.endSeeking();
        }
    }

    @Override
    public void showSkipWarmUp() {
        // Only sound and video pause here; the timer keeps counting until resumeAll or skipWarmUp.
        controler.showPopUpMask();
        pausePlay();
    }

    @Override
    public void skipWarmUp() {
        controler.hidePopUpMask();
        resumeAll();
        playNext();
    }

    @Override
    public void resumeWarmup() {
        controler.hidePopUpMask();
        resumeAll();
    }

    @Override
    public void skipAction() {
        playNext();
        controler.hidePopUpMask();
    }

    @Override
    public void playRelaxEndSound() {
        // Builds a one-off sound entity from a fixed asset path instead of the prepared arrays.
        SoundEntity soundEntity = SoundMaker.makeSound(new String[]{"mp3/g_11_rest_end.mp3"});
        soundPool.play(soundEntity);
    }

    @Override
    public int getVideoType() {
        // -1 until play has received a list entity.
        return listEntity != null ? listEntity.videoType : -1;
    }

    @Override
    public void seekTo(int index) {
        isPre = false;
        // TYPE_FROM_ENDRELAX means this jump neither counts a group nor starts a rest.
        player.seekTo(index, new SeekEntity(SeekEntity.TYPE_FROM_ENDRELAX));
    }

    public void clickClose() {
        if (controler != null) {
            controler.clickClose();
        }
    }

    public void setTrainQuestion(TrainQuestionEntity question) {
        if (question != null) {
            // A later question for the same weekDay replaces the earlier one, and null is ignored.
            trainQuestionEntityHashMap.put(question.weekDay, question);
        }
    }
}
