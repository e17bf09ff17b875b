package com.milaRio.activity.discovery.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.milaRio.R;
import com.milaRio.activity.discovery.data.PrepayEntity;
import com.milaRio.app.ElneriaApplication;
import com.milaRio.burncamp.CampFixture;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import apiserver.CampApi;

/** Paying a camp order: the screen shows the server's price and time left and asks again after WeChat until the order is paid. */
@RunWith(RobolectricTestRunner.class)
public class PayActivityTest {

    /**
     * Clears WXAPIFactory.lastReq so that a request from an earlier test is not counted. The
     * prepay price of 1 differs from the order's 199, so showing ￥199.0 proves the price came from
     * the server.
     */
    private static ActivityController<PayActivity> open(ElneriaApplication app, String orderId) {
        WXAPIFactory.lastReq = null;
        PrepayEntity prepay = new PrepayEntity();
        prepay.mOrderId = orderId;
        prepay.mPrice = 1;
        prepay.mUrl = "https://a.health-app.example/camp/paid.html";
        Intent intent = new Intent(app, PayActivity.class).putExtra(PayActivity.KEY_PREPAY, prepay);
        return Robolectric.buildActivity(PayActivity.class, intent).setup();
    }

    @Test
    public void paysTheOrderOnceTheServerSaysPaid() throws Exception {
        ElneriaApplication app = CampFixture.signIn("13800000017");
        // The order costs 199 and has 15 minutes left, so the button counts down from 15:00
        // through 14:xx; the second test passes 0, which makes the order already timed out.
        String orderId = CampApi.addCampOrder(CampFixture.userId, 199, 15);
        ActivityController<PayActivity> pay = open(app, orderId);
        TextView money = pay.get().findViewById(R.id.pay_money);
        TextView button = pay.get().findViewById(R.id.pay_pay);
        // The regex accepts both 15:00 and 14:59 down to 14:00, because the first tick may already
        // have passed when the text is read.
        CampFixture.waitFor(() -> money.getText().toString().equals("￥199.0") && button.getText().toString().matches("1[45]:\\d\\d"));

        pay.get().findViewById(R.id.ll_pay).performClick();
        CampFixture.waitFor(() -> WXAPIFactory.lastReq != null);
        // Tapping pay records payType 1 on the server order before the WeChat request is sent.
        assertEquals(1, CampFixture.orders().get(0).getInt("payType"));
        // back from WeChat: not paid, the order still waits
        pay.pause().resume();
        // Pausing and resuming makes the screen ask the server again; the closed dialog marks the
        // end of that lookup.
        CampFixture.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertFalse(pay.get().isFinishing());
        assertTrue(button.getText().toString().matches("1[45]:\\d\\d"));

        // The order is marked paid on the server, so the next resume finds it paid and finishes
        // the screen.
        CampApi.pay(orderId);
        pay.pause().resume();
        CampFixture.waitFor(() -> pay.get().isFinishing());
        assertEquals("Payment succeeded", ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.msg)).getText().toString());
        // the button is locked: a tap only says the order is paid (its text may still hold a countdown tick)
        pay.get().findViewById(R.id.ll_pay).performClick();
        // Once paid, a tap only shows a toast and sends no new request.
        assertEquals("Paid", ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.msg)).getText().toString());
        pay.destroy();
    }

    @Test
    public void anOrderPastItsTimeCannotBePaid() throws Exception {
        ElneriaApplication app = CampFixture.signIn("13800000018");
        ActivityController<PayActivity> pay = open(app, CampApi.addCampOrder(CampFixture.userId, 199, 0));
        TextView button = pay.get().findViewById(R.id.pay_pay);
        CampFixture.waitFor(() -> button.getText().toString().equals("Payment timed out"));
        pay.get().findViewById(R.id.ll_pay).performClick();
        assertEquals("Payment timed out", ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.msg)).getText().toString());
        // No WeChat request was made for a timed-out order, because lastReq was cleared in open.
        assertNull(WXAPIFactory.lastReq);
        pay.destroy();
    }
}
