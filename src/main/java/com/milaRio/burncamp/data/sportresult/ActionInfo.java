package com.milaRio.burncamp.data.sportresult;

import java.io.Serializable;

/**
 * 折线图点集操作实体类
 */

public class ActionInfo implements Serializable {
    // 顺序id
    public int actionId;
    // 单位
    public int unit;
    // 完成数量
    public int completeNum;
    // 完成秒数
    public long groupTime;
    // 运动名称
    public String actionName;
    // 数量
    public int actionCount;

    // 运动类型
    public int sportType;
}
