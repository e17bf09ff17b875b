/*
 * Fills each day of a play list with playback timing. First it replaces the video and audio
 * durations of each action with those read from local media files, when a positive value is found.
 * Then it lays every pass of each action's video end to end as numbered windows. The arrays and
 * maps it writes per day drive group starts, results, relax pauses and questions.
 */
package com.milaRio.player.metadata;

import android.app.Application;
import android.content.res.AssetFileDescriptor;
import android.media.MediaMetadataRetriever;
import android.util.SparseArray;

import com.milaRio.burncamp.data.sportresult.ActionInfo;
import com.milaRio.player.model.ActionEntity;
import com.milaRio.player.model.PlayListEntity;

import java.io.File;
import java.util.ArrayList;

/**
 * 播放数据的计算：媒体文件的时长，以及每天的区间(动作视频播放一遍为一个区间)序号和时间
 */
public class MetadataMaker {

    /**
     * Used only by the AssetFileDescriptor overload and not synchronized; release() frees it and
     * the next call makes a new one.
     */
    private static MediaMetadataRetriever retriever;

    /**
     * 算出播放列表每一天的区间数据；已下载的视频和声音以文件的时长为准
     */
    public static void calculateMateData(Application application, PlayListEntity listEntity) {
        SparseArray<PlayListEntity.DayEntity> workoutMap = listEntity.getWorkoutMap();
        for (int i = 0; i < workoutMap.size(); i++) {
            PlayListEntity.DayEntity day = workoutMap.valueAt(i);
            for (ActionEntity action : day.actionEntities) {
                long videoTime = getPlayTime(action.videoFile);
                // Only a positive duration overwrites, so a missing or unreadable file keeps the
                // value already set.
                if (videoTime > 0) action.videoTime = videoTime;
                long audioTime = getPlayTime(action.audioFile);
                if (audioTime > 0) action.audioTime = audioTime;
            }
            calculateDay(day, listEntity.videoType);
        }
    }

    /**
     * Each pass of a video is one window. Example: A with group 2, count 3, videoTime 10000 and
     * relaxTime 30, then B with group 1, count 2, videoTime 5000. A gets windows 0-5 and B windows
     * 6-7; perGroupIndex is [0,3,6,8], actionNumIndex [0,6,8], windowTime
     * [0,10000,...,60000,65000], results sit under keys 3, 6 and 8, relax under 3 and 6,
     * totalIndex is 8 and totalTime 70000.
     */
    private static void calculateDay(PlayListEntity.DayEntity day, int videoType) {
        ArrayList<ActionEntity> actions = day.actionEntities;
        int size = actions.size();
        ArrayList<Integer> perGroup = new ArrayList<>();
        ArrayList<Long> windowTime = new ArrayList<>();
        // Every output is rebuilt or cleared first, so running this again after durations change
        // leaves no stale entries.
        day.groupIndex = new int[size];
        day.actionNumIndex = new int[size + 1];
        day.firstYouYangIndex = -1;
        day.firstLaShenIndex = -1;
        day.totalYouYangCount = 0;
        day.sportResultArray.clear();
        day.questionArray.clear();
        day.relaxArray.clear();
        int window = 0;
        long time = 0;
        for (int i = 0; i < size; i++) {
            ActionEntity action = actions.get(i);
            day.groupIndex[i] = window;
            day.actionNumIndex[i] = window;
            // Types 3 and 4 record the window where the first such action starts; -1 remains if
            // none occurs.
            if (action.sportType == 3 && day.firstYouYangIndex < 0) day.firstYouYangIndex = window;
            if (action.sportType == 4 && day.firstLaShenIndex < 0) day.firstLaShenIndex = window;
            for (int g = 0; g < action.group; g++) {
                perGroup.add(window);
                for (int c = 0; c < action.count; c++) {
                    windowTime.add(time);
                    time += action.videoTime;
                    window++;
                }
                // 这一组做完，进入下一个区间时记完成；键为这组之后的区间
                ActionInfo info = new ActionInfo();
                info.actionId = action.id;
                info.actionName = action.name;
                info.unit = action.actionUnit;
                info.sportType = action.sportType;
                // One pass of the video in whole seconds, truncated: 2500 ms gives 2; it is not
                // multiplied by count.
                info.groupTime = action.videoTime / 1000;
                info.actionCount = action.count;
                // A group with count 0 adds no window, so its key equals the previous group's and
                // this put replaces that entry.
                day.sportResultArray.put(window, info);
                if (action.sportType == 3) day.totalYouYangCount++;
                if (action.relaxTime > 0) day.relaxArray.put(window, action.relaxTime);
            }
            // Questions appear only for videoType 1, keyed after the action's last group.
            if (videoType == 1 && action.question != null) {
                day.questionArray.put(window, action.question);
            }
        }
        perGroup.add(window);
        day.actionNumIndex[size] = window;
        day.perGroupIndex = new int[perGroup.size()];
        for (int i = 0; i < perGroup.size(); i++) day.perGroupIndex[i] = perGroup.get(i);
        day.windowTime = new long[windowTime.size()];
        for (int i = 0; i < windowTime.size(); i++) day.windowTime[i] = windowTime.get(i);
        day.totalIndex = window;
        day.totalTime = time;
    }

    /**
     * 媒体时长 ms，读不到时为 0
     */
    public static long getPlayTime(AssetFileDescriptor fd) {
        try {
            // Any runtime failure, including a null descriptor or a non-numeric duration, yields
            // 0.
            getRetriever().setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
            return readDuration(retriever);
        } catch (RuntimeException e) {
            return 0;
        }
    }

    private static long getPlayTime(File file) {
        if (file == null || !file.exists()) return 0;
        MediaMetadataRetriever fileRetriever = new MediaMetadataRetriever();
        try {
            fileRetriever.setDataSource(file.getAbsolutePath());
            return readDuration(fileRetriever);
        } catch (RuntimeException e) {
            return 0;
        } finally {
            try {
                fileRetriever.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private static long readDuration(MediaMetadataRetriever r) {
        String duration = r.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
        // A missing duration tag gives 0; a non-numeric one throws NumberFormatException, which
        // both callers turn into 0.
        return duration == null ? 0 : Long.parseLong(duration);
    }

    private static MediaMetadataRetriever getRetriever() {
        if (retriever == null) {
            retriever = new MediaMetadataRetriever();
        }
        return retriever;
    }

    public static void release() {
        if (retriever != null) {
            try {
                retriever.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
            retriever = null;
        }
    }
}
