package com.milaRio.burncamp.data;

import com.milaRio.player.question.QuestionEntity;

/**
 * Test answers over a time range; the inherited type and orderId carry the download outcome
 * alongside them.
 */
public class TestQuestionEntity extends ResultEntity {
    public long roleId;                     //roleId
    public String campId;                    //Task identification
    public long startTime;                 //The start time of the past sports
    public long endTime;                   //Past sports an end time
    public QuestionEntity[] questionEntityList;   //Answer
}
