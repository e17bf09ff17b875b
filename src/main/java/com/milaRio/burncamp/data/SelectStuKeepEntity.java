package com.milaRio.burncamp.data;

/**
 * 学员的坚持情况(getWeekScheme 可带的 selectStuKeep)，随播放列表保存
 */
public class SelectStuKeepEntity {
}
