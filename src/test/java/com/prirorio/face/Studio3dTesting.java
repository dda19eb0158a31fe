package com.prirorio.face;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import server.ApiServer;

/**
 * What the studio's tests share: waiting for answers on the main looper, finding a shown text,
 * and the coins a test user holds on the server stand-in.
 */
final class Studio3dTesting {

    private Studio3dTesting() {
    }

    static void waitFor(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 150 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(40);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(done.call());
    }

    /** The first view under root showing exactly this text, or null. */
    static View findText(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static void setCoins(String userId, int coins) throws Exception {
        List<Map<String, Object>> balances = ApiServer.start().store.list("balances");
        synchronized (balances) {
            balances.removeIf(b -> userId.equals(b.get("userId")));
            Map<String, Object> b = new HashMap<>();
            b.put("userId", userId);
            b.put("fhCoin", coins);
            balances.add(b);
        }
    }

    static int coins(String userId) throws Exception {
        for (Map<String, Object> b : ApiServer.start().store.list("balances")) {
            if (userId.equals(b.get("userId"))) {
                return ((Number) b.get("fhCoin")).intValue();
            }
        }
        return 0;
    }

    static boolean bought(String userId, int resourceId) throws Exception {
        for (Map<String, Object> b : ApiServer.start().store.list("threed_bought")) {
            if (userId.equals(b.get("userId")) && String.valueOf(resourceId).equals(String.valueOf(b.get("resourceId")))) {
                return true;
            }
        }
        return false;
    }
}
