/*
 * Plain holder for a member's vip type and challenge status, both ints that stay 0 until set.
 */
package com.milaRio.commonlibrary.entity;

/**
 * 类UserVipEntity----会员信息(healthuser/isVip)
 */

public class UserVipEntity {
    private int vipType;//会员类型
    private int challengeStatus;//挑战状态

    public int getVipType() {
        return vipType;
    }

    public void setVipType(int vipType) {
        this.vipType = vipType;
    }

    public void setChallengeStatus(int challengeStatus) {
        this.challengeStatus = challengeStatus;
    }
}
