/*
 * Checks that a coin recharge from the shop goes through billing that does not complete, which
 * leaves an unpaid order for the user and a balance of 0. An @After step drains the main looper so
 * that work posted during one test does not run in the next.
 */
package com.prirorio.face;

import static com.prirorio.face.VIPMembersActivityTest.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.prirorio.face.common.GlobleData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

import server.ApiServer;

@RunWith(AppTestRunner.class)
public class NewShopActivityTest {

    private ApiServer server;

    @Before
    public void setUp() throws Exception {
        server = ApiServer.start();
        GlobleData.G_User.setId("8101");
    }

    @After
    public void drain() throws InterruptedException {
        // Idles the main looper 15 times with 20 ms pauses, which gives background callbacks about
        // 300 ms to post and run before the next test.
        for (int i = 0; i < 15; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    @Test
    public void aRechargeGoesThroughBillingWhichLeavesItUnpaid() throws Exception {
        NewShopActivity activity = Robolectric.buildActivity(NewShopActivity.class).setup().get();
        ListView offers = (ListView) activity.findViewById(R.id.shop_coin_list);
        TextView balance = (TextView) activity.findViewById(R.id.shop_balance);
        // Waits for both the three offers and the balance text, since they load separately.
        await(() -> offers.getAdapter().getCount() == 3 && balance.length() > 0);
        assertEquals("0", balance.getText().toString());

        // Clicks offer position 1, which the stored order shows is the 300-coin offer.
        offers.performItemClick(null, 1, 1);
        await(() -> "支付未完成".equals(ShadowToast.getTextOfLatestToast()));

        assertEquals("支付未完成", ShadowToast.getTextOfLatestToast());
        // The newest order is the last one in the store, created by this click for user 8101.
        List<Map<String, Object>> orders = server.store.list("orders");
        Map<String, Object> order = orders.get(orders.size() - 1);
        assertEquals("8101", order.get("userId"));
        assertEquals(300, order.get("coin"));
        assertEquals(false, order.get("paid"));
        assertEquals("0", balance.getText().toString());
    }
}
