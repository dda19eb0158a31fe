package com.prirorio.face.home;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

/**
 * Runs the main looper, where the app's HTTP answers arrive, until the condition holds or a few
 * seconds have passed.
 */
final class Wait {

    private Wait() {
    }

    static boolean until(BooleanSupplier condition) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 5000; System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            Thread.sleep(20);
        }
        return condition.getAsBoolean();
    }

    /**
     * Signs in as the user (as the sign-in screen leaves it).
     */
    static void signIn(String userId) {
        com.prirorio.face.model.FenghuiLoginResult.FenghuiLoginResult_User user =
                new com.prirorio.face.model.FenghuiLoginResult.FenghuiLoginResult_User();
        user.setId(userId);
        com.prirorio.face.common.GlobleData.G_User = user;
    }
}
