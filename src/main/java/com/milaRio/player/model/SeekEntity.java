package com.milaRio.player.model;

/**
 * 播放器跳转的来源，随跳转交给播放器，再由区间切换回调带回
 */
public class SeekEntity {
    public static final int TYPE_FROM_LAST_END = 0;//上一个区间播放完毕自然进入
    public static final int TYPE_FROM_START = 1;//开始播放
    public static final int TYPE_FROM_PRE_END = 2;//准备语音播完跳回
    public static final int TYPE_FROM_CLICK = 3;//点击上一组/下一组
    public static final int TYPE_FROM_ENDRELAX = 4;//休息结束或手动跳转

    public int type;

    public SeekEntity() {
        this(TYPE_FROM_LAST_END);
    }

    public SeekEntity(int type) {
        this.type = type;
    }

    public boolean isFromLastEnd() {
        return type == TYPE_FROM_LAST_END;
    }

    public boolean isFromStart() {
        return type == TYPE_FROM_START;
    }

    public boolean isFromPreEnd() {
        return type == TYPE_FROM_PRE_END;
    }

    public boolean isFromClick() {
        return type == TYPE_FROM_CLICK;
    }
}
