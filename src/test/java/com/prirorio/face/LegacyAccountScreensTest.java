/*
 * Checks only that the register screen and the QQ list screen get through setup under Robolectric
 * without finishing themselves.
 */
package com.prirorio.face;

import static org.junit.Assert.assertFalse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

@RunWith(AppTestRunner.class)
public class LegacyAccountScreensTest {

    @Test
    public void theRegisterAndQqListStubsOpen() {
        assertFalse(Robolectric.buildActivity(NextRegisterActivity.class).setup().get().isFinishing());
        assertFalse(Robolectric.buildActivity(QQListActivity.class).setup().get().isFinishing());
    }
}
