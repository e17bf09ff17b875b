/*
 * Carries a single public int type and has no methods.
 */
package com.milaRio.model.msgnotify;

/**
 * 更新未读信息数量及更新消息小红点
 */
public class RefreshMsgNotity {
    public int type;
}
