/*
 * Calls PushReciever.onReceive directly with JPush intents and checks what the application context
 * started. An opened notification must start FlashActivity with FLAG_ACTIVITY_NEW_TASK, which
 * Android requires when starting an activity from a non-activity context. That splash then starts
 * WelcomActivity and finishes after two seconds of main-looper time. A received message or a
 * received notification starts nothing.
 */
package com.prirorio.face;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.prirorio.face.receiver.PushReciever;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import cn.jpush.android.api.JPushInterface;

@RunWith(AppTestRunner.class)
public class PushRecieverTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void anOpenedPushStartsTheAppFromItsSplash() {
        Intent opened = new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED).putExtra(JPushInterface.EXTRA_MSG_ID, "42");

        new PushReciever().onReceive(app, opened);

        Intent flash = shadowOf(app).getNextStartedActivity();
        assertEquals(FlashActivity.class.getName(), flash.getComponent().getClassName());
        // Masking keeps only the NEW_TASK bit, so other flags on the intent do not affect the
        // check.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, flash.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);

        // The splash goes on to the welcome screen after its moment.
        FlashActivity splash = Robolectric.buildActivity(FlashActivity.class, flash).setup().get();
        // Nothing starts during setup; the splash's delayed step runs only once the looper is
        // idled for two seconds.
        assertNull(shadowOf(splash).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(WelcomActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void otherPushesStartNothing() {
        Intent message = new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED).putExtra(JPushInterface.EXTRA_MESSAGE, "hi");

        new PushReciever().onReceive(app, message);
        new PushReciever().onReceive(app, new Intent(JPushInterface.ACTION_NOTIFICATION_RECEIVED));

        // Both pushes went to the same application record, so one null check covers both.
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
