/*
 * Plain data for a week plan: a list of groups plus a day count, where each group has its own list
 * of actions, a type, a name, a time and a training question. Each action holds counts, an action
 * name and image, video and description strings.
 */
package com.milaRio.player.model;

import com.milaRio.burncamp.data.TrainQuestionEntity;

import java.util.ArrayList;

public class WeekListEntity {
    public ArrayList<WeekGroup> list = new ArrayList<WeekGroup>();
    public int days;

    // 一组动作列表
    public static class WeekGroup {
        public ArrayList<WeekAction> list = new ArrayList<WeekAction>();
        public int type;
        // 训练问题
        public TrainQuestionEntity questionEntity;
        // 名称
        public String name;
        // 时间
        public String time;

        public static class WeekAction {
            public int unit; // 时间或者次数
            public int groups; // 组数
            public int pergroup; // 每组动作数
            public String actionName;
            public String imgUrl;
            public String videoUrl;
            public String description;
        }
    }
}
