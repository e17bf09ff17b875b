/*
 * Drives a payment screen. start shows the prepay price, getOrderInfo asks the repository for the
 * order and its remaining seconds, and pay forwards only type-1 payments. Order details record
 * orderType and choose a view state. The time callback starts a one-second Timer that shows the
 * formatted countdown and switches to the timeout state at zero. The timer and orderType are
 * shared between repository callbacks and the Timer's own thread, and the countdown keeps ticking
 * until cancelTimer or a final state stops it.
 */
package com.milaRio.activity.discovery.pay;

import android.content.Context;
import android.text.TextUtils;

import com.milaRio.R;
import com.milaRio.activity.discovery.data.OrderEntity;
import com.milaRio.activity.discovery.data.PayEntity;
import com.milaRio.activity.discovery.data.PrepayEntity;
import com.milaRio.activity.discovery.data.source.PayRepository;
import com.milaRio.utils.ModUtils;

import java.util.Timer;
import java.util.TimerTask;

public class PayPresenter implements PayContract.Presenter {
    private PayRepository mRepository;
    private PayContract.View view;
    private Timer timer;
    private Context context;
    private int orderType;// 订单类型 0正常 1已支付 2订单关闭 3订单超时
    public int getOrderType() {
        return orderType;
    }

    public PayPresenter(PayRepository mRepository, PayContract.View view, Context context) {
        this.mRepository = mRepository;
        this.view = view;
        this.context = context;
    }

    @Override
    public void start(PrepayEntity orderEntity) {
        view.showMoney("" + orderEntity.mPrice);

    }

    @Override
    public void getOrderInfo(PrepayEntity entity) {
        mRepository.getOrder(entity, new PayRepository.OrderCallback() {
            @Override
            public void callback(long time) {
                // Stop any earlier countdown so that a repeated time callback cannot leave two
                // timers ticking.
                if (timer != null) {
                    timer.cancel();
                }
                // Zero or negative remaining time goes straight to the timeout state and no timer
                // is started.
                if (time <= 0) {
                    showOutTime();
                    return;
                }
                timer = new Timer();
                // With time 125, ticks show secToTime(125) down to secToTime(1); the 126th tick,
                // about 125 seconds in, finds 0 and times out.
                PayTimerTask task = new PayTimerTask(time) {
                    @Override
                    public void run() {
                        if (time <= 0) {
                            timer.cancel();
                            showOutTime();
                            return;
                        }
                        String secTime = ModUtils.secToTime(time);
                        if (view != null) {
                            view.showTime(secTime);
                        }

                        time--;
                    }
                };
                // The first tick runs at once (delay 0), then once every 1000 ms.
                timer.scheduleAtFixedRate(task, 0, 1000);
            }

            @Override
            public void getOrderInfo(OrderEntity orderEntity) {
                // A null order shows the no-network state with empty text, and a non-empty
                // errorInfo is shown as given; neither updates the price or orderType.
                if (orderEntity == null) {
                    view.showNotnet("");
                    return;
                }
                if (!TextUtils.isEmpty(orderEntity.errorInfo)) {
                    view.showNotnet(orderEntity.errorInfo);
                    return;
                }
                view.showMoney("" + orderEntity.currentPrice);
                orderType = orderEntity.orderType;
                // Type 3 and any unknown type only keep the new price and orderType; this path
                // calls no state method.
                switch (orderType) {
                    case 0:
                        view.getInfoSuccess();
                        break;
                    case 1:
                        showSuccess();
                        break;
                    case 2:
                        showClose();
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * Gives the anonymous task a mutable counter field, since a captured local could not be
     * decremented on each tick.
     */
    abstract class PayTimerTask extends TimerTask {
        long time;

        public PayTimerTask(long time) {
            this.time = time;
        }
    }

    @Override
    public void pay(PayEntity entity) {
        // Any other mType is ignored, with no repository call and no view callback.
        if (entity.mType == 1) {
            mRepository.pay(entity);
        }
    }

    private void showOutTime() {
        // Only the timeout path sets orderType itself; close and success keep the value read from
        // the order.
        orderType = 3;
        cancelTimer();
        if (view != null) {
            // The same state text replaces the countdown and is passed to the error callback.
            String stateText = context.getString(R.string.pay_payouttime);
            view.showTime(stateText);
            view.payStateError(stateText);
        }
    }

    private void showClose() {
        cancelTimer();
        if (view != null) {
            String stateText = context.getString(R.string.pay_payclose);
            view.showTime(stateText);
            view.payStateError(stateText);
        }
    }

    private void showSuccess() {
        cancelTimer();
        if (view != null) {
            String stateText = context.getString(R.string.pay_paysuccess);
            view.showTime(stateText);
            view.paySuccess();
        }
    }

    /**
     * The field is not cleared, so a later call cancels the same Timer again, which Timer allows.
     */
    public void cancelTimer() {
        if (timer != null) {
            timer.cancel();
        }
    }

}
