/*
 * Holds the result of an order-state query as a plain mutable bean: a request URL, a text state,
 * its description and an integer code, each with a getter and a setter. Two sets of constants give
 * the values those states take, as text strings and as integer codes. The setters accept any value
 * and check nothing against these constants.
 */
package com.milaRio.commonlibrary.entity.pay;

/**
 * 类OrderStateEntity----查询订单的结果集合
 */

public class OrderStateEntity {
    /**
     * These are the text trade-state values. Compare them with equals, because the field is a
     * String that its setter stores unchecked.
     */
    public static final String PAY_STATE_SUCCESS="SUCCESS";//支付成功
    public static final String PAY_STATE_REFUND="REFUND";//转入退款
    public static final String PAY_STATE_NOTPAY="NOTPAY";//未支付
    public static final String PAY_STATE_CLOSED="CLOSED";//已关闭
    public static final String PAY_STATE_REVOKED="REVOKED";//已撤销（刷卡支付）
    public static final String PAY_STATE_USERPAYING="USERPAYING";//用户支付中（刷卡支付）
    public static final String PAY_STATE_PAYERROR="PAYERROR";//支付失败（刷卡支付）

    /**
     * These integer state values are a separate scale from the strings above: 0, 1 and 2 for
     * paying, success and failure.
     */
    public static final int ALI_PAY_STATE_PAYING=0;//支付中
    public static final int ALI_PAY_STATE_SUCCESS=1;//支付成功
    public static final int ALI_PAY_STATE_FAIL=2;//支付失败


    private String resultUrl;//接口请求返回的url
    private String tradeState;//交易状态：SUCCESS--支付成功;REFUND--转入退款;NOTPAY--未支付;CLOSED--已关闭;REVOKED--已撤销（刷卡支付）;USERPAYING--用户支付中（刷卡支付）;PAYERROR--支付失败(其他原因，如银行返回失败)
    private String tradeStateDesc;//交易状态描述
    private int tradeStateCode;//交易码

    public String getTradeState() {
        return tradeState;
    }

    public void setTradeState(String tradeState) {
        this.tradeState = tradeState;
    }

    public String getTradeStateDesc() {
        return tradeStateDesc;
    }

    public void setTradeStateDesc(String tradeStateDesc) {
        this.tradeStateDesc = tradeStateDesc;
    }

    public int getTradeStateCode() {
        return tradeStateCode;
    }

    public void setTradeStateCode(int tradeStateCode) {
        this.tradeStateCode = tradeStateCode;
    }

    public String getResultUrl() {
        return resultUrl;
    }

    public void setResultUrl(String resultUrl) {
        this.resultUrl = resultUrl;
    }
}
