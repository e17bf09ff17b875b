/*
 * Payment query result holding a state string, its description and an integer state code, plus two
 * groups of constants to compare them with. By type, tradeState matches the string constants and
 * tradeStateCode the integer ones. The class only stores values and checks neither.
 */
package com.milaRio.model.pay;

/**
 * 支付结果查询_响应参数
 */
public class OrderStateModel {

    /**
     * 支付宝-
     * 支付的订单状态：
     * 支付中 ： 0
     * 支付成功 ： 1
     * 支付失败 : 2
     */
    public static final int ALI_PAY_STATE_PAYING = 0;
    public static final int ALI_PAY_STATE_SUCCESS = 1;
    public static final int ALI_PAY_STATE_FAIL = 2;

    /**
     * 微信-
     * 对当前商户号： trade_state是支付结果：
     * 支付成功(SUCCESS)，
     * 转入退款(REFUND)，
     * 未支付(NOTPAY)，
     * 已关闭(CLOSED)，
     * 已撤销(REVOKED)（刷卡支付），
     * 用户支付中(USERPAYING)（刷卡支付），
     * 支付失败(PAYERROR)。
     */
    public static final String PAY_STATE_SUCCESS = "SUCCESS";
    /**
     * These are String constants, so tradeState must be compared with equals, not with ==.
     */
    public static final String PAY_STATE_REFUND = "REFUND";
    public static final String PAY_STATE_NOTPAY = "NOTPAY";
    public static final String PAY_STATE_CLOSED = "CLOSED";
    public static final String PAY_STATE_REVOKED = "REVOKED";
    public static final String PAY_STATE_USERPAYING = "USERPAYING";
    public static final String PAY_STATE_PAYERROR = "PAYERROR";


    private String tradeState; //交易的状态
    private String tradeStateDesc; //交易的描述，说明产生交易状态的原因
    /**
     * Integer counterpart of tradeState. It defaults to 0, which equals ALI_PAY_STATE_PAYING when
     * it is never set.
     */
    private int tradeStateCode;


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
}
