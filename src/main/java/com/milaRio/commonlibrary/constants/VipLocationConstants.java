/*
 * Integer codes from 1 to 12 that name places in the app. Codes 1 through 10 follow the numbered
 * list in the block comment, and 11 and 12 are explained by their own trailing comments. No code
 * uses 0.
 */
package com.milaRio.commonlibrary.constants;

public class VipLocationConstants {

    /*（1）月报页；
    （2）趋势页；
    （3）视频库页；
    （4）记录页；
    （5）体型页；
    （6）切换角色；
    （7）切换宝宝；
    （8）主题；
    （9）好友消息推送通知
    （10）锁屏*/
   public static final int LOCATION_MONTH_REPORT = 1;
   public static final int LOCATION_TREND = 2;
   public static final int LOCATION_VIDEO = 3;
   public static final int LOCATION_RECORD = 4;
   public static final int LOCATION_BODY_TYPE = 5;
   public static final int LOCATION_OTHER_ROLE = 6;
   public static final int LOCATION_BABY = 7;
   public static final int LOCATION_THEME = 8;
   public static final int LOCATION_FRIEND_NOTIRY = 9;
   public static final int LOCATION_SCREEN_LOCK = 10;
   public static final int LOCATION_UNIT = 11;//app的设置中的体重单位的样式
   public static final int LOCATION_VIP = 12;//显示VIP用户专享免费字样

}
