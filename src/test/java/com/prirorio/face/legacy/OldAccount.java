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
        FHUser.FHUserRole role = new FHUser.FHUserRole();
        role.setId("1");
        role.setUserId(id);
        java.io.InputStream in = RuntimeEnvironment.getApplication().getAssets().open("heads/head3.json");
        role.setCfg(new String(in.readAllBytes(), "UTF-8"));
        in.close();
        ArrayList<FHUser.FHUserRole> avatars = new ArrayList<FHUser.FHUserRole>();
        avatars.add(role);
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
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return true;
            }
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
        return condition.call();
    }
}
