/*
 * Keeps one shared set of values for a friend page to open: an open flag, url, right image, role
 * id and name. They are plain mutable fields with no locking, and open stays set until
 * setOpen(false) is called.
 */
package com.milaRio.gettui;

/**
 * 关注好友推送：点击通知后保存要打开的好友页，主页的发现/关注页打开它。
 */
public class FriendsPushJump {

    public static final String ISTOFRIEND = "isToFriend";

    private static FriendsPushJump instance;
    private boolean open;
    private String url;
    private String rightImg;
    private String role_id;
    private String name;

    /**
     * Synchronized so two first calls on different threads still get one instance.
     */
    public static synchronized FriendsPushJump getInstace() {
        if (instance == null) {
            instance = new FriendsPushJump();
        }
        return instance;
    }

    public boolean isOpen() {
        return open;
    }

    public void setOpen(boolean open) {
        this.open = open;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getRightImg() {
        return rightImg;
    }

    public void setRightImg(String rightImg) {
        this.rightImg = rightImg;
    }

    public void setRole_id(String role_id) {
        this.role_id = role_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
