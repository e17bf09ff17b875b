/*
 * Finds a historical average body-index record for the same time-of-day period as the current
 * reading. It first locates the last normal reading before the current day. It then asks the
 * database for a same-period average, starting on that reading's day and stepping back one day at
 * a time from the current day.
 */
package com.milaRio.model.dynamic;

import android.content.Context;

import com.milaRio.commonlibrary.util.DateUtils;
import com.milaRio.db.OperationDB_BodyIndex;
import com.milaRio.model.login.RoleEntity;

import java.math.BigDecimal;

/**
 * Describe:针对昨日对比这个模块,将在某个时间模块内的上次称重数据与历史的同期数据进行对比
 */
public class CompareBodyInSamePeriod {
    public static BodyIndexEntity getCompareBodyInCurPeriod(Context context, RoleEntity role,
                                                            BodyIndexEntity curBodyIndexEntity,
                                                            boolean isOpen) {
        //获取当前体脂的时间
        long curBodyIndexEntityTimeStamp = curBodyIndexEntity.getTime();

        //这次体脂数据所对应的时间区间的小时
        int curBodyIndexEntityTimePeriod = curBodyIndexEntity.getTrendTimePeriod();

        //获取这次体脂当前天的时间戳区间的开始和结束的时间戳
        long[] curDayTimeStampBounds = DateUtils.getDayStartTimeAndEndTimeByTimestamp(curBodyIndexEntityTimeStamp);
        
        
        //获取当前天最新的一条体脂数据之前的正常状态体脂数据
        
        BodyIndexEntity bodyIndexEntityBefore = OperationDB_BodyIndex.selectNormalBodyindexBeforeTimestamp(context, role.getRole_id(), curDayTimeStampBounds[0]);
        
        
   
        //这次最新的体脂和上次最新的体脂之间的天数
        long samePeriodIntervalBetweenLastAndCur = 0;

        // With no earlier normal reading, the method returns null without any averaging query.
        if (bodyIndexEntityBefore != null) {
    
        	//上次称重的时间戳
            long bodyIndexEntityLastTimeStamp = bodyIndexEntityBefore.getTime();
            
            samePeriodIntervalBetweenLastAndCur = DateUtils.getHowManyDaysBetweenNewTimeStampAndOldTimeStamp(curBodyIndexEntityTimeStamp, bodyIndexEntityLastTimeStamp);
            
            String dayTime = DateUtils.changeTimeStampToFormatTime(bodyIndexEntityLastTimeStamp, "yyyyMMdd");
            // The first query uses the last reading's date. After each miss, the interval grows by
            // one and the date becomes the current time minus that many days. For example, a last
            // reading 3 days back queries days −3 through −7, while an interval already past 7
            // gets only the first query.
            do {
                BodyIndexEntity samePeriodAvgEntity = OperationDB_BodyIndex.queryContrastAvgBodyIndexForSamePeriod(context, Integer.parseInt(dayTime), curBodyIndexEntityTimePeriod, role.getRole_id(),isOpen);
          
                //有正常状态的bodyindex数据
                if (samePeriodAvgEntity != null) {
                	// Body fat is rounded half up to one decimal on the returned entity, so 18.25
                	// becomes 18.3. Other fields come back as the query gave them.
                	BigDecimal b = new BigDecimal(samePeriodAvgEntity.getBody_fat());  
                	 
                	samePeriodAvgEntity.setBody_fat(b.setScale(1, BigDecimal.ROUND_HALF_UP).floatValue());
                    return samePeriodAvgEntity;
                }

                samePeriodIntervalBetweenLastAndCur++;

                // Writing 24L*3600L*1000L keeps the day offset in long milliseconds.
                String lastDateString = DateUtils.changeTimeStampToFormatTime(curBodyIndexEntityTimeStamp - samePeriodIntervalBetweenLastAndCur * 24L * 3600L * 1000L, "yyyyMMdd");
                
                int lastTime = Integer.parseInt(lastDateString);
          
                dayTime = String.valueOf(lastTime);
            } while (samePeriodIntervalBetweenLastAndCur <= 7L);

        }


        return null;
    }
}
