/*
 * Holds one process-wide set of push-jump values: user, role and claim ids, the bg, jump and home
 * flags, a parameter string and a Context. KickOutReceiver writes the ids and the bg flag when a
 * matching notification is tapped, and reads paramStr for follow-up handling. Every field is a
 * plain getter/setter pair with no checks.
 */
package com.milaRio.gettui;

import android.content.Context;

public class DataClaimPushJump {

    public static DataClaimPushJump instance;
    private Context context;
    private long userId;
    private long roleId;
    private long claimId;
    private boolean isBg;
    private boolean isJump;
    private String paramStr;

    public String getParamStr() {
        return paramStr;
    }

    public void setParamStr(String paramStr) {
        this.paramStr = paramStr;
    }

    private boolean isHome;

    public boolean isHome() {
        return isHome;
    }

    public void setHome(boolean home) {
        isHome = home;
    }

    public boolean isBg() {
        return isBg;
    }

    public void setBg(boolean bg) {
        isBg = bg;
    }

    public boolean isJump() {
        return isJump;
    }

    public void setJump(boolean jump) {
        isJump = jump;
    }



    /**
     * Creates the instance on the first call and returns that same instance afterwards. The
     * context argument is neither used nor stored, so setContext must be called separately.
     */
    public static DataClaimPushJump getInstance(Context context) {

        if (instance == null) {
            instance = new DataClaimPushJump();
        }
        return instance;
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public long getRoleId() {
        return roleId;
    }

    public void setRoleId(long roleId) {
        this.roleId = roleId;
    }

    public long getClaimId() {
        return claimId;
    }

    public void setClaimId(long claimId) {
        this.claimId = claimId;
    }
}
