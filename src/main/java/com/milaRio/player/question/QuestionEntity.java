/*
 * Serializable data for one question: its name and description, answer entities and a string
 * answer list, the selected item's id and name, min and max bounds, a default index, and a count
 * that starts at 1.
 */
package com.milaRio.player.question;

import java.io.Serializable;
import java.util.ArrayList;

public class QuestionEntity implements Serializable {
    public String selectionName;// 选中的项的名称
    public String name; // 问题名称
    public String description; // 描述
    public int times = 1; // 次数
    public ArrayList<AnswerEntity> answerEntities = new ArrayList<>();
    public ArrayList<String> answerList = new ArrayList<>();
    public int max; // 最大次数
    public int min; // 最小次数
    public int id;
    public int selectionId;
    public int defaultIndex; //默认值

    public static class AnswerEntity implements Serializable {
        public String name;
        public int id;
    }
}
