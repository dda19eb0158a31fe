package com.prirorio.face.legacy;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.prirorio.face.common.FHUserManager;
import org.robolectric.RuntimeEnvironment;
import com.prirorio.face.common.RTValues;
import com.prirorio.face.model.FHUser;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import server.ApiServer;

/**
 * Test support for the older version's screens: signs a seeded old account in the way that
 * version keeps it (FHUserManager's saved login, read back into RTValues.gLoginUser), and waits
 * for answers that arrive on the main looper.
 */
final class OldAccount {

    private OldAccount() {
    }

    /** Signs in the seeded user with this id (login type 1, Sina). */
    static FHUser signIn(String id) throws Exception {
        return signIn(id, 1);
    }

    /** Signs in the seeded user with this many roles, each the comic man of the assets. */
    static FHUser signIn(String id, int roles) throws Exception {
        Map<String, Object> seeded = null;
        for (Map<String, Object> u : ApiServer.start().store.list("legacy_users")) {
            if (id.equals(String.valueOf(u.get("id")))) {
                seeded = u;
            }
        }
        FHUser user = new FHUser();
        user.setId(id);
        user.setNick(String.valueOf(seeded.get("nick")));
        user.setCity(String.valueOf(seeded.get("city")));
        user.setSign(String.valueOf(seeded.get("sign")));
        user.setType(1);
        // One role, made from the comic man of the assets.
        java.io.InputStream in = RuntimeEnvironment.getApplication().getAssets().open("heads/head3.json");
        String cfg = new String(in.readAllBytes(), "UTF-8");
        in.close();
        ArrayList<FHUser.FHUserRole> avatars = new ArrayList<FHUser.FHUserRole>();
        for (int i = 1; i <= roles; i++) {
            FHUser.FHUserRole role = new FHUser.FHUserRole();
            role.setId(String.valueOf(i));
            role.setUserId(id);
            role.setCfg(cfg.replace("\"name\": \"\"", "\"name\": \"角色" + i + "\""));
            avatars.add(role);
        }
        user.setAvatars(avatars);
        user.setAvatarId("1");
        RTValues.loginType = 1;
        FHUserManager.getSharedManager().saveLoginUser(user, 1);
        RTValues.gLoginUser = FHUserManager.getSharedManager().getLoginUser();
        RTValues.mainRole = null;
        FHUserManager.getSharedManager().LoadLocalUserInfo();
        return RTValues.gLoginUser;
    }

    static Map<String, Object> serverUser(String id) throws Exception {
        for (Map<String, Object> u : ApiServer.start().store.list("legacy_users")) {
            if (id.equals(String.valueOf(u.get("id")))) {
                return u;
            }
        }
        return null;
    }

    static List<Map<String, Object>> list(String name) throws Exception {
        return ApiServer.start().store.list(name);
    }

    /** Runs the main looper until the condition holds, for at most five seconds. */
    static boolean await(Callable<Boolean> condition) throws Exception {
        for (long end = System.currentTimeMillis() + 5000; System.currentTimeMillis() < end; ) {
            // Runs what is due, and lets the looper's clock move on with the wall clock.
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
            if (condition.call()) {
                return true;
            }
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
        return condition.call();
    }
}
