/*
 * Serializable record of one dialogue message, with shared int codes for its message state and its
 * sender side.
 */
package com.milaRio.model.device;

import java.io.Serializable;

public class PinBaoDialogue implements Serializable {
    //消息状态: 1:加载中 2:正常 3:发送失败
    public static final int LOADING = 1;
    public static final int OK = 2;
    public static final int ERROR = 3;
    /**
     * CLIENT shares the value 2 with OK, so a code means something only when read against its own
     * field.
     */
    public static final int CLIENT = 2;
    // 1:服务端  2：客户端
    public static final int SERVER = 1;
    public static final int NO = 4;
    public int id;
    public int type;
    public String content;
    public int msgState;
    public int userType;
    public int wide;
    public int high;
    public String title;
}
