/*
 * Tests the VIP purchase screen against the server reached through CampFixture and CampApi. open()
 * signs a user in, builds a goods item and starts NewPayActivity. A pay button then creates
 * exactly one order on the server, and backFromPayApp imitates coming back from the payment app
 * with pause and resume. Between two such returns the order is paid on the server, so the first
 * return must leave the user unpaid with the screen open, and the second must close it with a
 * success result.
 */
package com.milaRio.commonlibrary.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.milaRio.R;
import com.milaRio.app.ElneriaApplication;
import com.milaRio.burncamp.CampFixture;
import com.milaRio.commonlibrary.entity.VipGoodsInfo;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import apiserver.CampApi;

/** Buying VIP: the pay app hands back nothing; the screen asks the server, and only a paid order makes the user VIP. */
@RunWith(RobolectricTestRunner.class)
public class NewPayActivityTest {

    /**
     * The application from the latest sign-in; backFromPayApp reads the current user's VIP flag
     * from it.
     */
    private ElneriaApplication app;

    /**
     * Each test passes its own phone number, so each buys as a separate user.
     */
    private ActivityController<NewPayActivity> open(String phone) throws Exception {
        app = CampFixture.signIn(phone);
        VipGoodsInfo goods = new VipGoodsInfo();
        goods.setId(1);
        goods.setTitle("VIP");
        goods.setName("One year of VIP");
        goods.setPaymentAccount("98.00");
        goods.setCanUseWechat(true);
        goods.setCanUseAli(true);
        Intent intent = new Intent(app, NewPayActivity.class).putExtra(NewPayActivity.INTENT_EXTRA_NAME, goods);
        ActivityController<NewPayActivity> pay = Robolectric.buildActivity(NewPayActivity.class, intent).setup();
        // The price view shows the goods' paymentAccount text unchanged.
        assertEquals("98.00", ((TextView) pay.get().findViewById(R.id.price)).getText().toString());
        return pay;
    }

    private static JSONObject order() {
        // Waits until the server lists exactly one order, the one the pay click created, then
        // returns that order.
        CampFixture.waitFor(() -> CampFixture.orders().size() == 1);
        return CampFixture.orders().get(0);
    }

    /** Back from the pay app, unpaid: the screen stays; once the order is paid: VIP, and the screen closes with success. */
    private void backFromPayApp(ActivityController<NewPayActivity> pay, JSONObject order) throws Exception {
        // Resuming makes the screen ask the server about the order; the loading dialog hiding
        // marks the end of that check.
        pay.pause().resume();
        CampFixture.waitFor(() -> !pay.get().getElneriaLoading().isShowing());
        assertFalse(pay.get().isFinishing());
        assertFalse(app.getCurrentUser().isVip());

        // Paying on the server side means the next resume finds the order paid.
        CampApi.pay(order.getString("orderId"));
        pay.pause().resume();
        CampFixture.waitFor(() -> pay.get().isFinishing() && app.getCurrentUser().isVip());
        assertEquals(NewPayActivity.INTENT_RESPONSE_SUCCEED_CODE, shadowOf(pay.get()).getResultCode());
        // The result intent's resultUrl ends in the order id, which ties the success to this
        // order.
        assertTrue(shadowOf(pay.get()).getResultIntent().getStringExtra("resultUrl").endsWith(order.getString("orderId")));
    }

    @Test
    public void paysByWechat() throws Exception {
        ActivityController<NewPayActivity> pay = open("13800000015");
        // Clearing the recorded request makes the wait below see only the request this click
        // sends.
        WXAPIFactory.lastReq = null;
        pay.get().findViewById(R.id.pay_by_wechat).performClick();
        JSONObject order = order();
        CampFixture.waitFor(() -> WXAPIFactory.lastReq != null);
        // payType is 1 for WeChat and 2 for Alipay, as paysByAlipay checks.
        assertEquals(1, order.getInt("payType"));
        // WXAPIFactory keeps the last request it was given, so the payment parameters passed to
        // WeChat can be checked here.
        assertEquals("1900000109", WXAPIFactory.lastReq.partnerId);
        backFromPayApp(pay, order);
    }

    @Test
    public void paysByAlipay() throws Exception {
        ActivityController<NewPayActivity> pay = open("13800000016");
        pay.get().findViewById(R.id.pay_by_ali).performClick();
        JSONObject order = order();
        assertEquals(2, order.getInt("payType"));
        // Alipay answers at once (unpaid here) and the screen asks the server
        CampFixture.waitFor(() -> !pay.get().getElneriaLoading().isShowing());
        // Alipay's immediate unpaid answer must not close the screen before the server says the
        // order is paid.
        assertFalse(pay.get().isFinishing());
        backFromPayApp(pay, order);
    }
}
