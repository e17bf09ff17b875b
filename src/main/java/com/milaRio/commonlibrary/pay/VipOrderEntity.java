/*
 * Plain record for one member order: id, goods name, payment type, order status, price and
 * creation time.
 */
package com.milaRio.commonlibrary.pay;

/**
 * 类VipOrderEntity----会员订单(order/getOrderList)
 */

public class VipOrderEntity {
    private String orderId;//订单号
    private String goodsName;//商品名称
    private int paymentType;//支付方式 1：微信 2：支付宝
    private int orderType;//订单状态
    private double currentPrice;//价格
    /**
     * Seconds, not milliseconds; multiply by 1000 before passing it to the DateUtils formatters,
     * which take milliseconds.
     */
    private long createTime;//创建时间(秒)

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public int getPaymentType() {
        return paymentType;
    }

    public void setPaymentType(int paymentType) {
        this.paymentType = paymentType;
    }

    public int getOrderType() {
        return orderType;
    }

    public void setOrderType(int orderType) {
        this.orderType = orderType;
    }

    public double getCurrentPrice() {
        return currentPrice;
    }

    public void setCurrentPrice(double currentPrice) {
        this.currentPrice = currentPrice;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }
}
