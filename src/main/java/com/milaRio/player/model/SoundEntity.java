package com.milaRio.player.model;

import java.util.ArrayList;

/**
 * 一段要播放的语音：按相对时间依次播放的声音
 */
public class SoundEntity {
    public ArrayList<VoiceEntity> voiceEntities = new ArrayList<>();

    /**
     * 一个声音。type 0：assets 中的声音，1：下载的动作声音，2：不发声，只通知准备语音结束；
     * category 1：计时的声音。声音池按名称认出同一个声音(equals/hashCode 只看 name)。
     */
    public static class VoiceEntity {
        public String name;
        public long relativeTime;//相对开始的时间 ms
        public int type;
        public int category;
        public int countSeconds;//计时的第几秒
        public boolean isLow;//降低音量播放
        public int soundId;//声音池中的id
        public long systemTime;//安排播放的系统时间
        public long time;//暂停时剩余的等待时间
        public long offsetTime;//暂停前已经等待的时间
        public long lastRelativeTime;//上一个声音的相对时间
        public VoiceEntity next;//下一个声音

        public VoiceEntity(String name, long relativeTime) {
            this(name, relativeTime, 0);
        }

        public VoiceEntity(String name, long relativeTime, int type) {
            this.name = name;
            this.relativeTime = relativeTime;
            this.type = type;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (!(o instanceof VoiceEntity)) return false;
            VoiceEntity other = (VoiceEntity) o;
            return name == null ? other.name == null : name.equals(other.name);
        }

        @Override
        public int hashCode() {
            return name == null ? 0 : name.hashCode();
        }
    }
}
