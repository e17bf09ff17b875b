/*
 * Four values that choose which play list to load.
 */
package com.milaRio.player.model;

/**
 * 加载播放列表的条件
 */
public class DataEntity {
    public String campId;
    public long roleId;
    public int weekIndex;
    public int videoType;//0：周计划 1：测试
}
