package com.milaRio.burncamp.data;

import java.io.Serializable;

/**
 * One answer for upload; Serializable, so it can be carried inside WeekResultEntity.answerEntity.
 */
public class UploadAnswerEntity implements Serializable{
    public int sportType;                   //Sports for 0000 test
    public int questionId;                  //Question items id
    public int subQuestionId;               //Sub question of id
    public String ansewerItemName;          //Chinese for answer
    public int answerId;                    //Possible answer items id
    public int answerValue;                 //Answer value
    public int aerobicPercent;//燃脂百分比
}
