package com.milaRio.commonlibrary.statistic;

/**
 * 功能统计常量
 *
 * */

public final class StatisticConstant {
    /*
     * 常用行为
     * */
    public final class SAction {
        /**
         * The numeric values are what statistics receives, so existing constants must keep their
         * numbers.
         */
        public static final int SClick_Action = 1;           // 点击
        public static final int SDoubleClick_Action = 2;     // 双击
        public static final int SLongClick_Action = 3;       // 长按
        public static final int SSlide_Action = 4;           // 滑动
        public static final int SSlideUp_Action = 5;         // 上划
        public static final int SSlideDown_Action = 6;       // 下划
        public static final int SSlideLeft_Action =7;         // 左划
        public static final int SSlideRight_Action = 8;      // 右划
        public static final int SZoomIn_Action =9;            // 放大
        public static final int SZoomOut_Action=10;           // 缩小
        public static final int SCodeLogic_Action=11;         // 代码逻辑
        public static final int SShake_Action=12;             // 摇晃？
        public static final int SCreate_Action=13;            // 创建
    }

    public final class SportVideo {
        /**
         * Base id for this category. Every item below is base plus a unique offset, for example
         * base plus 1 gives 290001.
         */
        public static final int SCategory_SportVideo = 290000;           // 新版第三方接入功能
        public static final int SportVideo_ThirdPort=SCategory_SportVideo + 1;	// 图.3rd sports plan	推荐第三方运动列表
        public static final int SportVideo_Question_Sport_Done=SCategory_SportVideo + 2;	// 图.Question-StartNow	测量结束后，运动提醒 立即运动
        public static final int SportVideo_Question_Sport_Will=SCategory_SportVideo + 3;	// 图.Question-RemindMeTomorrow	测量结束后，运动提醒 明天提醒
        public static final int SportVideo_Question_Give_Up=SCategory_SportVideo + 4;	// 图.Question-Later	测量结束后，运动提醒 不想运动
        public static final int SportVideo_Question_Save=SCategory_SportVideo + 5;	// 图.Question-save	测量结束后，运动提醒 设置卡片
        public static final int SportVideo_Sport_Will_Entry=SCategory_SportVideo + 6;	// 图.Will-Enter	将要运动提醒入口
        public static final int SportVideo_Sport_Will_Save=SCategory_SportVideo + 7;	// 图.Will-Save	将要运动提醒 设置卡片
        public static final int SportVideo_Recommend_Sport_List_Create=SCategory_SportVideo + 8;	//推荐运动 图.recommended sports	创建卡片
        public static final int SportVideo_Recommend_Sport_Play=SCategory_SportVideo + 9;  //推荐运动 图.recommended sports	播放卡片
        /**
         * Any new item needs the next unused offset to avoid colliding with an existing id.
         */
        public static final int SportVideo_Recommend_Sport_List_Burn_Camp=SCategory_SportVideo + 10;	// 图.sport	健身训练营入口
    }
}
