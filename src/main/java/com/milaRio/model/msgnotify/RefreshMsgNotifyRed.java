/*
 * Pairs an int type with a show flag; the empty constructor leaves them 0 and false.
 */
package com.milaRio.model.msgnotify;

public class RefreshMsgNotifyRed {
    public RefreshMsgNotifyRed(int type, boolean isShow) {
        this.type = type;
        this.isShow = isShow;
    }

    public RefreshMsgNotifyRed() {
    }

    public int  type;
    public boolean isShow;
}
