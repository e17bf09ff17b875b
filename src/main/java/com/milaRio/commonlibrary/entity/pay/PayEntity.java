package com.milaRio.commonlibrary.entity.pay;

/**
 * 类PayEntity----支付辅助
 */

public class PayEntity {
    /**
     * Should hold TYPE_WX or TYPE_ALI. An unset field is 0, which matches neither.
     */
    public int mType;//支付的方式  1：微信支付， 2：支付宝支付
    public int goodsId;//商品id
    public static final int TYPE_WX = 1;
    public static final int TYPE_ALI = 2;
    //支付回调
    public static final String KEY_PAY_RESULT = "Pay_result";
    /**
     * These are the values carried under KEY_PAY_RESULT.
     */
    public static final int PAY_SUCCESS = -1;//支付成功
    public static final int PAY_FAIL = -2;//支付失败
    public static final int PAY_CANCEL = -3;//支付取消
    public static final int QUERY_ORDER_STATUS = -4;//查询订单状态
}
