/*
 * Serializable record of one camp day's training statistics, inheriting the type code and order id
 * from ResultEntity. Besides dates, times and percentages it holds the chosen answer as an
 * UploadAnswerEntity. It also holds four lists of SportResult, one each for warm-up, aerobic,
 * anaerobic and stretch movements.
 */
package com.milaRio.burncamp.data;

import java.io.Serializable;
import java.util.ArrayList;

public class WeekResultEntity extends ResultEntity {
    /*********************统计相关********************/
    public long roleId;                             //roleId
    public String campId;                           //训练营id
    public int dayNum;                              //第几天
    public int weekNum;                             //第几周
    public long startDate;                          //报名训练营开始时间
    public long endDate;                            //报名训练营结束时间
    public int level;                                //用户训练营等级
    public int percent;                              //今日有氧燃脂百分比
    public int percentAddYouYang;                   //累加有氧百分比
    public int completeGroup;                       //今日完成组次
    public int totalGroup;                          //总组次
    public long startTime;                          //开始运动
    public long endTime;                            //结束时间
    public long sportTime;                            //运动时长
    public long videoTime;                          //视频时长
    public long currentTime;                        //当前时间

    public String setcardUrl;                           //setcard地址
    public long endCampDay;                         //距离集训营结束天数
    /**
     * UploadAnswerEntity is Serializable as well, which this field needs for the same reason as
     * SportResult below.
     */
    public UploadAnswerEntity answerEntity;         //选择按钮的结果
    //四种动作的运动情况
    public ArrayList<SportResult> warmupList = new ArrayList<>();        //热身
    /**
     * The lists start empty rather than null, so results can be appended right after construction.
     */
    public ArrayList<SportResult> aerobicList = new ArrayList<>();       //有氧
    public ArrayList<SportResult> anaerobicList = new ArrayList<>();     //无氧
    public ArrayList<SportResult> stretchList = new ArrayList<>();       //拉伸

    /**
     * Must stay Serializable: the lists hold these, and serializing the outer record fails with
     * NotSerializableException otherwise.
     */
    public static class SportResult implements Serializable {
        public int actionId;//动作id,
        public String actionName;//动作名字
        public long groupTime;//每组时长,
        public int completeNum;//完成组次,
        public int unit;//统计单位,1：次，2秒
        public int sportType;//训练分类：1.热身、2.有氧、3.无氧、4.拉伸
        public int isFinish;//是否完成
    }
}
