/*
 * Serializable base for TestQuestionEntity and WeekResultEntity, which inherit its type code and
 * order id.
 */
package com.milaRio.burncamp.data;

import java.io.Serializable;

public class ResultEntity implements Serializable {
    public int type;//1 下载完成，0下载失败
    public String orderId;//下载的订单号
}
