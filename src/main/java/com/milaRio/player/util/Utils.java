/*
 * Static helpers that build a number's audio asset path, format count/time and minutes:seconds
 * strings, and round a float to an int half-up.
 */
package com.milaRio.player.util;

import com.milaRio.player.extractor.DataFormat;

import java.math.BigDecimal;

public class Utils {
	public static String getNumberName(int num){
		return "number/N"+ DataFormat.formatMusicNum(num) +".mp3";
	}
	
	/**
	 * 格式化
	 * @param mCount
	 * @param mTime
	 * @return
	 */
	public static String formatCountTime(int mCount,int mTime){
		// For example, (3, 30) gives 3/30".
		return mCount+"/"+mTime+"\"";
	}

	/**将秒转换成分钟+秒 例103 返回   01:43*/
	public static String secondsFormat(int seconds){
		int second1 = seconds%60;
		int minute1 = seconds/60;

		String secondStr = second1<10?"0"+second1:Integer.toString(second1);
		// For example, 103 gives 01:43; minutes are not capped, so 3700 gives 61:40.
		String minuteStr = minute1<10?"0"+minute1:Integer.toString(minute1);
		return minuteStr + ":" + secondStr;

	}


	/**
	 *四舍五入
	 * @param num
	 * @return
	 */
	public static int roundFloatToInt(float num){
		BigDecimal decimal = new BigDecimal(num);
		// HALF_UP rounds ties away from zero: 2.5f gives 3 and -2.5f gives -3.
		BigDecimal roundHalfUp = decimal.setScale(0, BigDecimal.ROUND_HALF_UP);
		return roundHalfUp.intValue();
	}
}
