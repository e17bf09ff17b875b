/*
 * Holds the parameters a payment request is built from; the constructor sets five of them, and
 * appid and ppackage stay null until assigned through their public fields.
 */
package com.milaRio.commonlibrary.entity.pay;

/**
 * 类WxPayEntity----微信支付参数
 */

public class WxPayEntity {
    public String appid;
    public String partnerId;
    public String prepayId;
    public String ppackage;
    public String nonceStr;
    public String timeStamp;
    public String sign;

    public WxPayEntity(String partnerId, String prepayId, String nonceStr, String timeStamp, String sign) {
        this.partnerId = partnerId;
        this.prepayId = prepayId;
        this.nonceStr = nonceStr;
        this.timeStamp = timeStamp;
        this.sign = sign;
    }
}
