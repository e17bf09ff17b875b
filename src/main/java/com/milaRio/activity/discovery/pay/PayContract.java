/*
 * Pairs a payment screen's display callbacks with presenter operations that show the price, load
 * an order's state and remaining time, and submit a payment.
 */
package com.milaRio.activity.discovery.pay;

import com.milaRio.activity.discovery.data.PayEntity;
import com.milaRio.activity.discovery.data.PrepayEntity;

public interface PayContract {
    interface View {
        void showTime(String s);

        void showMoney(String s);

        void paySuccess();

        void payStateError(String s);

        void showNotnet(String errorInfo);

        void getInfoSuccess();

        void dismissNotnet();
    }

    interface Presenter {
        void start(PrepayEntity Entity);
        void getOrderInfo(PrepayEntity Entity);
        void pay(PayEntity mPrice);
    }
}
