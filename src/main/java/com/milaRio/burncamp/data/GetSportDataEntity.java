/*
 * Serializable holder tying a role and camp to a sport type and an array of QuestionEntity
 * answers.
 */
package com.milaRio.burncamp.data;

import com.milaRio.player.question.QuestionEntity;

import java.io.Serializable;

public class GetSportDataEntity implements Serializable {
    public long roleId;
    public String campId;
    public int sportType;
    public QuestionEntity[] questionEntityList;
}
