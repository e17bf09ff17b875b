/*
 * Same four fields as GetSportDataEntity, kept as a separate Serializable type for test data.
 */
package com.milaRio.burncamp.data;

import com.milaRio.player.question.QuestionEntity;

import java.io.Serializable;

public class GetTestDataEntity implements Serializable {
    public long roleId;
    public String campId;
    public int sportType;
    public QuestionEntity[] questionEntityList;
}
