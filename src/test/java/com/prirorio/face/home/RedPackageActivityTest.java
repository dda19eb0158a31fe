/*
 * Tests RedPackageActivity against a local ApiServer whose first red-packet event is set running
 * with two packets of 8 and 5 coins. Each test signs in a different user, builds the activity and
 * polls with Wait.until for the server's answer. It then checks the take button, the status or
 * result text, and the server's balances, receipts and remaining amounts.
 */
package com.prirorio.face.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.Button;
import android.widget.TextView;

import com.prirorio.face.AppTestRunner;
import com.prirorio.face.R;
import com.prirorio.face.RedPackageActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import server.ApiServer;

@RunWith(AppTestRunner.class)
public class RedPackageActivityTest {

    /**
     * The server, and its first event record that each test may change in place to alter what the
     * server answers.
     */
    private ApiServer server;
    private Map<String, Object> event;

    @Before
    public void setUp() throws Exception {
        server = ApiServer.start();
        event = server.store.list("red_packet_events").get(0);
        event.put("status", 1);
        // A mutable list, because taking a packet removes its amount; the first taker gets 8 and
        // leaves [5].
        event.put("amounts", new ArrayList<Object>(Arrays.asList(8, 5)));
    }

    @Test
    public void aSignedInUserTakesAPacketWhoseCoinsTheServerAdds() throws Exception {
        Wait.signIn("30101");
        RedPackageActivity activity = Robolectric.buildActivity(RedPackageActivity.class).setup().get();
        Button take = (Button) activity.findViewById(R.id.red_package_take);
        // The button becomes enabled only after the server's answer, hence the poll.
        assertTrue(Wait.until(take::isEnabled));

        take.performClick();

        TextView result = (TextView) activity.findViewById(R.id.red_package_result);
        assertTrue(Wait.until(() -> result.getText().length() > 0));
        assertEquals("抢到 8 个金币", result.getText().toString());
        // The server credits the taken coins to this user's fhCoin balance.
        Map<String, Object> balance = find(server.store.list("balances"), "30101");
        assertEquals(8, ((Number) balance.get("fhCoin")).intValue());
        assertEquals(Arrays.asList(5), event.get("amounts"));
    }

    @Test
    public void aUserTakesOnePacketOnly() throws Exception {
        Wait.signIn("30102");
        RedPackageActivity first = Robolectric.buildActivity(RedPackageActivity.class).setup().get();
        Button take = (Button) first.findViewById(R.id.red_package_take);
        assertTrue(Wait.until(take::isEnabled));
        take.performClick();
        // The receipt must be stored before the second screen loads, so that the second screen
        // sees that this user has already taken a packet.
        assertTrue(Wait.until(() -> find(server.store.list("red_packet_receipts"), "30102") != null));

        RedPackageActivity again = Robolectric.buildActivity(RedPackageActivity.class).setup().get();
        TextView status = (TextView) again.findViewById(R.id.red_package_status);
        assertTrue(Wait.until(() -> status.getText().length() > 0));
        assertEquals("你已经抢过红包了", status.getText().toString());
        assertFalse(((Button) again.findViewById(R.id.red_package_take)).isEnabled());
    }

    @Test
    public void nothingCanBeTakenBeforeTheEventRuns() throws Exception {
        // Status 2 means the event has not started: a status text is shown and the button stays
        // disabled.
        event.put("status", 2);
        Wait.signIn("30103");
        RedPackageActivity activity = Robolectric.buildActivity(RedPackageActivity.class).setup().get();
        TextView status = (TextView) activity.findViewById(R.id.red_package_status);
        assertTrue(Wait.until(() -> status.getText().length() > 0));
        assertEquals("红包活动还没有开始", status.getText().toString());
        assertFalse(((Button) activity.findViewById(R.id.red_package_take)).isEnabled());
    }

    /**
     * Holds the list's monitor while scanning and returns the first record whose userId, compared
     * as a string, equals the given id, or null if none does.
     */
    private static Map<String, Object> find(List<Map<String, Object>> list, String userId) {
        synchronized (list) {
            for (Map<String, Object> r : list) {
                if (userId.equals(String.valueOf(r.get("userId")))) {
                    return r;
                }
            }
        }
        return null;
    }
}
