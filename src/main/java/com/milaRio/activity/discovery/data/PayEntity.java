/*
 * Describes a payment request: the channel (TYPE_WX or TYPE_ALI) and the order. It also defines
 * the negative result codes that PayActivity.update matches on pay events.
 */
package com.milaRio.activity.discovery.data;

public class PayEntity {
	public static final String KEY_PAY_RESULT = "Pay_result";
	public static final int PAY_SUCCESS = -1;
	public static final int PAY_FAIL = -2;
	public static final int PAY_CANCEL = -3;
	public static final int QUERY_ORDER_STATUS = -4;//查询订单状态

	public static final int TYPE_WX = 1;
	public static final int TYPE_ALI = 2;

	public int mType;//1:微信 2:支付宝
	public String mOrderId;
}
