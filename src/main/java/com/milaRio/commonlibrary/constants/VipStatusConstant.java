/*
 * Integer membership-status codes from 0 through 7. The normal status is 0, so an int field left
 * unset reads as normal.
 */
package com.milaRio.commonlibrary.constants;

public final class VipStatusConstant {

    public static final int STATUS_NORMAL = 0;
    public static final int STATUS_SUPER_VIP = 1;
    public static final int STATUS_PROBATION = 2;
    public static final int STATUS_EXPERIENCE = 3;
    public static final int STATUS_HAS_PROBATION_NOT_EXPERIENCE = 4;
    public static final int STATUS_HAS_EXPERIENCE = 5;
    public static final int STATUS_CHALLENGETASK = 6;  //试用挑战计划的状态，用于挑战计划页面的状态判断
    public static final int STATUS_VIP_EXPIRE = 7; // 订阅vip过期
}
