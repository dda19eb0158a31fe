package com.prirorio.face.anime;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.prirorio.face.common.GlobleData;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import server.ApiServer;

/**
 * What the anime tests share: waiting for answers, and a signed-in user the server knows.
 */
public final class AnimeTests {

    private AnimeTests() {
    }

    public static void await(BooleanSupplier condition) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 8000; !condition.getAsBoolean() && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Signs in a new user of the server and returns its id. */
    public static String signIn(ApiServer server) {
        String id = String.valueOf(60000 + (int) (Math.random() * 30000));
        Map<String, Object> user = new HashMap<>();
        user.put("id", id);
        user.put("nick", "看番的" + id);
        user.put("avatar", "");
        user.put("userRank", 3);
        server.store.list("users").add(user);
        GlobleData.G_User.setId(id);
        GlobleData.G_User.setNick("看番的" + id);
        return id;
    }

    /** The server's records of a list whose field has the value. */
    public static int count(ApiServer server, String list, String field, Object value) {
        int n = 0;
        List<Map<String, Object>> records = server.store.list(list);
        synchronized (records) {
            for (Map<String, Object> r : records) {
                if (String.valueOf(value).equals(String.valueOf(r.get(field)))) {
                    n++;
                }
            }
        }
        return n;
    }
}
