/*
 * Robolectric tests of the VIP purchase screen and its two privilege carousels. Each test starts
 * an ApiServer and signs in a random user id. The purchase test finds the dialog by its confirm
 * button, pays from a balances row it seeds itself, and then reads that row back. It also holds
 * the public await helper that the other test classes import: it runs the main looper until a
 * condition holds or five seconds pass.
 */
package com.prirorio.face;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.prirorio.face.common.GlobleData;
import com.prirorio.face.customviews.converflow.FancyCoverFlow;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import server.ApiServer;

@RunWith(AppTestRunner.class)
public class VIPMembersActivityTest {

    /**
     * Set again before every test. The purchase test adds its balances row to this server's store.
     */
    private ApiServer server;

    @Before
    public void setUp() throws Exception {
        server = ApiServer.start();
        // Picks a user id from 7000 to 7999 at random for each test.
        GlobleData.G_User.setId(String.valueOf(7000 + (int) (Math.random() * 1000)));
    }

    @After
    public void drain() throws InterruptedException {
        // Answers still on their way belong to this test's screens.
        for (int i = 0; i < 15; i++) {
            // Fifteen idles, 20 ms apart, run replies that are still posted to the main looper
            // before the next test starts.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /**
     * The VIP purchase dialog, the last shown dialog with a confirm button.
     */
    private static View vipDialog() {
        // Keeps the last matching decor view in the order the dialogs were shown. It returns the
        // decor view, not the dialog, or null when no shown dialog has R.id.sure.
        View found = null;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            View decor = dialog.getWindow().getDecorView();
            if (decor.findViewById(R.id.sure) != null) {
                found = decor;
            }
        }
        return found;
    }

    public static void await(BooleanSupplier condition) throws InterruptedException {
        // The condition is checked before each idle, so one that already holds costs no sleep. The
        // loop ends quietly after 5000 ms, and the caller's assertions are what fail on a timeout.
        for (long end = System.currentTimeMillis() + 5000; !condition.getAsBoolean() && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // One final idle also runs work posted by the step that made the condition true.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void aVipIsBoughtWithCoinsOnlyWhenTheyCoverThePrice() throws Exception {
        VIPMembersActivity activity = Robolectric.buildActivity(VIPMembersActivity.class).setup().get();
        // The content stays hidden until the prices have loaded.
        await(() -> activity.findViewById(R.id.ll_data_content).getVisibility() == View.VISIBLE);
        assertEquals("您目前不是VIP会员", text(activity.getWindow().getDecorView(), R.id.tv_vip_level));
        assertEquals("VIP1:30锋绘币/月", text(activity.getWindow().getDecorView(), R.id.tv_vip1_price));

        // No coins: the dialog offers a recharge, which opens the coin shop.
        activity.findViewById(R.id.rl_vip1_content).performClick();
        View window = vipDialog();
        // With no balance row the user has no coins, so the confirm button reads "去充值".
        await(() -> "去充值".equals(text(window, R.id.sure)));
        assertEquals("30 锋绘币", text(window, R.id.tv_pice));
        window.findViewById(R.id.sure).performClick();
        assertEquals(NewShopActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // With 100 coins three months (90) can be paid; the server takes them and sets VIP1.
        Map<String, Object> balance = new HashMap<>();
        balance.put("userId", GlobleData.G_User.getId());
        balance.put("fhCoin", 100);
        server.store.list("balances").add(balance);
        activity.findViewById(R.id.rl_vip1_content).performClick();
        View window2 = vipDialog();
        // The button reads "请稍候" while the balance is being fetched.
        await(() -> !"请稍候".equals(text(window2, R.id.sure)));
        ((RadioButton) window2.findViewById(R.id.rb_two)).setChecked(true);
        // Until the three months' price shows, confirming buys nothing.
        window2.findViewById(R.id.sure).performClick();
        // Three months at 30 a month is 90. This is at most the 100 held, so the button turns to
        // "确定支付".
        await(() -> "90 锋绘币".equals(text(window2, R.id.tv_pice)) && "确定支付".equals(text(window2, R.id.sure)));
        assertEquals(100, ((Number) balance.get("fhCoin")).intValue());
        // The dialog keeps its width, so the months and the price are not squeezed.
        assertEquals(280, window2.getWidth());
        window2.findViewById(R.id.sure).performClick();
        await(() -> text(activity.getWindow().getDecorView(), R.id.tv_vip_level).equals("当前等级：VIP1"));

        assertEquals("当前等级：VIP1", text(activity.getWindow().getDecorView(), R.id.tv_vip_level));
        assertEquals("续费", text(activity.getWindow().getDecorView(), R.id.tv_vip1_status));
        // 100 − 90 = 10 coins are left after the purchase.
        assertEquals(10, ((Number) balance.get("fhCoin")).intValue());
        // The bought level is also written to the signed-in user in GlobleData.
        assertEquals(1, GlobleData.G_User.getIsHuiyuan());
    }

    @Test
    public void bothPrivilegeCarouselsStartOnTheirFirstCard() {
        VIPMembersActivity activity = Robolectric.buildActivity(VIPMembersActivity.class).setup().get();
        // Taking the position modulo 4 accepts any start position that falls on card 0 of a cycle
        // of four cards.
        assertEquals(0, ((FancyCoverFlow) activity.findViewById(R.id.fancy_cover_view_01)).getSelectedItemPosition() % 4);
        assertEquals(0, ((FancyCoverFlow) activity.findViewById(R.id.fancy_cover_view_02)).getSelectedItemPosition() % 4);
    }
}
