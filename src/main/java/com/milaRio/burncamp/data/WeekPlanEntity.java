package com.milaRio.burncamp.data;

import com.milaRio.player.model.ActionEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 一周的训练计划(campScheme/getWeekScheme 的 data，测试也用它，只有一天)
 */
public class WeekPlanEntity {
    public String detail;//测试说明
    public String setcardUrl;//打卡地址
    public long startDay;//报名训练营开始时间
    public long endDay;//报名训练营结束时间
    public long endCampDay;//距离集训营结束天数
    /**
     * Lists start empty, not null, so a fresh plan has no days. A day with no groups is a rest
     * day.
     */
    public List<DayPlan> days = new ArrayList<>();

    public static class DayPlan {
        public int weekDay;//星期几 1-7
        public long date;//当天的日期 ms
        public String zipUrl;//当天视频声音的压缩包
        public long zipSize;//压缩包大小(字节)
        public List<GroupPlan> groups = new ArrayList<>();//没有动作的是休息日
    }

    public static class GroupPlan {
        public String name;//分组名称，如热身
        public int sportType;//1：热身 2：无氧 3：有氧 4：拉伸
        public List<ActionEntity> actions = new ArrayList<>();
    }
}
