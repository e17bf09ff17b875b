package com.milaRio.player.model;

import com.milaRio.player.question.QuestionEntity;

import java.io.File;

/**
 * 一个动作：介绍、视频与声音的地址和时长、组数与次数(服务器json字段同名)
 */
public class ActionEntity {
    /**
     * Values come from server JSON. videoTime and audioTime may later be replaced by MetadataMaker
     * with the local file's duration.
     */
    public int id;
    public String name;//动作名称
    public String imgUrl;
    public String purpose;//训练目的
    public String remark;//注意事项，多条以\n分隔
    public String points;//动作要领，多条以\n分隔
    public int level;//训练等级
    public int sportType;//1：热身 2：无氧 3：有氧 4：拉伸

    public String vedioUrl;//动作视频
    public long videoTime;//视频播放一遍的时长 ms
    public String audioUrl;//动作名称的声音
    public String audioName;//声音文件名(不填时取 audioUrl 的文件名)
    public long audioTime;//声音时长 ms

    public int group;//组数
    public int count;//每组视频播放的遍数
    public int actionCount;//视频播放一遍包含的动作次数
    public int actionUnit;//0：计次 1：计时
    public int seconds;//计时动作每组的秒数
    public int relaxTime;//每组之后的休息秒数

    public QuestionEntity question;//测试动作做完后的提问
    /**
     * transient fields are left out of the serialized form and are filled locally.
     */
    public transient SoundEntity relaxSoundEntity;//休息时的语音，不设时用默认的

    public transient File videoFile;//本地视频文件
    public transient File audioFile;//本地声音文件
}
