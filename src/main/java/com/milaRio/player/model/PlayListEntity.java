/*
 * Holds a week's (or a test's) workouts as DayEntity objects keyed by weekday minus one, along
 * with camp, plan and current-day state. Builder.adapterWeekEntity converts a WeekPlanEntity into
 * days, actions and display lists and settles each action's local files. MetadataMaker must then
 * fill each day's window arrays before the window-based lookups return anything. currentDayIndex
 * picks which day getCurrentDayEntity and getTestListEntity use.
 */
package com.milaRio.player.model;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseArray;
import android.util.SparseIntArray;

import com.google.android.exoplayer2.source.MediaSource;
import com.milaRio.burncamp.data.SelectStuKeepEntity;
import com.milaRio.burncamp.data.WeekPlanEntity;
import com.milaRio.burncamp.data.sportresult.ActionInfo;
import com.milaRio.player.extractor.download.FilePath;
import com.milaRio.player.question.QuestionEntity;

import java.util.ArrayList;

/**
 * 播放列表：一周(或一次测试)每天的动作，以及当前播放的是哪一天
 */
public class PlayListEntity {
    public int videoType;//0：周计划 1：测试
    public String campId;
    public long roleId;
    public int weekIndex;
    public String orderId;
    public String detail;//测试说明
    public String setcardUrl;
    public long startDay;
    public long endDay;
    public long endCampDay;
    public SelectStuKeepEntity keepEntity;
    public MediaSource currentMediaSource;//当天的视频
    /**
     * Used directly as a workoutMap key, so it counts from 0 for weekday 1.
     */
    private int currentDayIndex;
    private final SparseArray<DayEntity> workoutMap = new SparseArray<>();//键：星期几-1

    public SparseArray<DayEntity> getWorkoutMap() {
        return workoutMap;
    }

    public int getCurrentDayIndex() {
        return currentDayIndex;
    }

    public void setCurrentDayIndex(int currentDayIndex) {
        this.currentDayIndex = currentDayIndex;
    }

    public DayEntity getCurrentDayEntity() {
        // Null when no day is stored under currentDayIndex.
        return workoutMap.get(currentDayIndex);
    }

    /**
     * 当天的动作做成测试列表
     */
    public TestListEntity getTestListEntity() {
        TestListEntity testListEntity = new TestListEntity();
        DayEntity dayEntity = getCurrentDayEntity();
        if (dayEntity != null) {
            for (ActionEntity action : dayEntity.actionEntities) {
                TestListEntity.TestAction testAction = new TestListEntity.TestAction();
                testAction.actionName = action.name;
                testAction.imgUrl = action.imgUrl;
                testAction.videoUrl = action.vedioUrl;
                testAction.description = action.purpose;
                // Seconds for one group only: count 3 and videoTime 10000 give 30; the number of
                // groups is not included.
                testAction.actionTime = action.count * action.videoTime / 1000;
                testListEntity.testActions.add(testAction);
            }
        }
        return testListEntity;
    }

    /**
     * 一天的训练。视频按"区间"播放：动作的视频每播放一遍是一个区间，每组 count 个区间；
     * 区间的序号、时间等由 MetadataMaker 算出。
     */
    public static class DayEntity {
        public int days;//星期几 1-7
        public long time;//当天的日期 ms
        public boolean isPlayDay;//休息日(没有动作)
        public String dayZipUrl;
        public long zipSize;
        public ArrayList<ActionEntity> actionEntities = new ArrayList<>();

        /**
         * groupIndex, perGroupIndex and actionNumIndex stay null until MetadataMaker fills them;
         * getGroupName checks groupIndex for that.
         */
        public int[] groupIndex;//每个动作开始的区间
        public int[] perGroupIndex;//每一组开始的区间，最后一个是区间总数
        public int[] actionNumIndex;//每个动作开始的区间，最后一个是区间总数
        public int totalIndex;//区间总数
        public long totalTime;//视频总时长 ms
        public int firstYouYangIndex = -1;//第一个有氧动作开始的区间
        public int firstLaShenIndex = -1;//第一个拉伸动作开始的区间
        public int totalYouYangCount;//有氧的组数
        public SparseArray<ActionInfo> sportResultArray = new SparseArray<>();//每组的完成情况，键：这组之后的区间
        public SparseArray<QuestionEntity> questionArray = new SparseArray<>();//测试动作之后的提问，键：这个动作之后的区间
        public SparseIntArray relaxArray = new SparseIntArray();//组间休息秒数，键：休息之后的区间
        public long[] windowTime = new long[0];//每个区间开始的时间 ms
        public WeekListEntity listEntity = new WeekListEntity();

        public SparseArray<ActionInfo> getActionInfoArray() {
            return sportResultArray;
        }

        public ActionInfo getActionInfo(int windowIndex) {
            return sportResultArray.get(windowIndex);
        }

        public QuestionEntity getQuestion(int windowIndex) {
            return questionArray.get(windowIndex);
        }

        public SparseArray<QuestionEntity> getQuestionArray() {
            return questionArray;
        }

        public int getRelaxTime(int windowIndex) {
            // A window with no pause returns 0.
            return relaxArray.get(windowIndex);
        }

        public long getWindowTime(int windowIndex) {
            // Any index outside the table, including totalIndex itself, returns totalTime: with 8
            // windows, index 8 gives the end time.
            if (windowIndex >= 0 && windowIndex < windowTime.length) {
                return windowTime[windowIndex];
            }
            return totalTime;
        }

        /**
         * 区间所在动作的名称
         */
        public String getGroupName(int windowIndex) {
            if (groupIndex == null) return "";
            // Scans backward for the last action starting at or before the window: with groupIndex
            // [0,6], window 7 gives the second action and -1 gives an empty name.
            for (int i = groupIndex.length - 1; i >= 0; i--) {
                if (groupIndex[i] <= windowIndex) {
                    return actionEntities.get(i).name;
                }
            }
            return "";
        }

        public WeekListEntity getListEntity() {
            return listEntity;
        }
    }

    /**
     * adapterWeekEntity is called before build; build hands back the same instance every time, not
     * a copy.
     */
    public static class Builder {
        private final PlayListEntity entity = new PlayListEntity();

        public Builder(int videoType) {
            entity.videoType = videoType;
        }

        /**
         * 服务器的周计划转成每天的动作和计划列表，动作的本地文件在这里定下
         */
        public Builder adapterWeekEntity(Context context, WeekPlanEntity plan) {
            // The plan's own ActionEntity objects are changed in place and shared with the days,
            // not copied.
            entity.detail = plan.detail;
            entity.setcardUrl = plan.setcardUrl;
            entity.startDay = plan.startDay;
            entity.endDay = plan.endDay;
            entity.endCampDay = plan.endCampDay;
            for (WeekPlanEntity.DayPlan dayPlan : plan.days) {
                DayEntity day = new DayEntity();
                day.days = dayPlan.weekDay;
                day.time = dayPlan.date;
                day.dayZipUrl = dayPlan.zipUrl;
                day.zipSize = dayPlan.zipSize;
                day.listEntity.days = dayPlan.weekDay;
                for (WeekPlanEntity.GroupPlan groupPlan : dayPlan.groups) {
                    WeekListEntity.WeekGroup weekGroup = new WeekListEntity.WeekGroup();
                    weekGroup.type = 0;
                    weekGroup.name = groupPlan.name;
                    long groupTime = 0;
                    for (ActionEntity action : groupPlan.actions) {
                        // The group's sport type overrides any value the action carried.
                        action.sportType = groupPlan.sportType;
                        if (TextUtils.isEmpty(action.audioName)) {
                            action.audioName = FilePath.urlToFilename(action.audioUrl);
                        }
                        // A timed action with no seconds gets count times one pass: count 2 and
                        // videoTime 15000 give 30; a later videoTime change by MetadataMaker does
                        // not update it.
                        if (action.actionUnit == 1 && action.seconds == 0) {
                            action.seconds = (int) (action.count * action.videoTime / 1000);
                        }
                        // Audio is placed with the same getVideoFile lookup as video.
                        action.videoFile = FilePath.getVideoFile(context, FilePath.urlToFilename(action.vedioUrl));
                        action.audioFile = FilePath.getVideoFile(context, FilePath.urlToFilename(action.audioUrl));
                        day.actionEntities.add(action);

                        WeekListEntity.WeekGroup.WeekAction weekAction = new WeekListEntity.WeekGroup.WeekAction();
                        weekAction.unit = action.actionUnit;
                        weekAction.groups = action.group;
                        // Timed actions show seconds per group; counted ones show count times
                        // actionCount, with 0 treated as 1: count 3 gives 3 when actionCount is 0
                        // and 30 when it is 10.
                        weekAction.pergroup = action.actionUnit == 1 ? action.seconds : action.count * Math.max(action.actionCount, 1);
                        weekAction.actionName = action.name;
                        weekAction.imgUrl = action.imgUrl;
                        weekAction.videoUrl = action.vedioUrl;
                        weekAction.description = action.purpose;
                        weekGroup.list.add(weekAction);
                        // Milliseconds including pauses; 1000L keeps the product in long. Group 2,
                        // count 3, videoTime 10000 and relaxTime 30 give 120000, shown as 2
                        // minutes, while 120001 would round up to 3.
                        groupTime += action.group * (action.count * action.videoTime + action.relaxTime * 1000L);
                    }
                    // 分钟，不足一分钟按一分钟
                    weekGroup.time = String.valueOf((groupTime + 59999) / 60000);
                    day.listEntity.list.add(weekGroup);
                }
                // A day is a rest day exactly when no group supplied actions.
                day.isPlayDay = day.actionEntities.isEmpty();
                // A repeated weekDay replaces the earlier day under the same key.
                entity.workoutMap.put(dayPlan.weekDay - 1, day);
            }
            return this;
        }

        public PlayListEntity build() {
            // Calling adapterWeekEntity after build still changes the returned object.
            return entity;
        }
    }
}
