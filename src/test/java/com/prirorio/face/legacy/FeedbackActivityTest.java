/*
 * Checks the feedback screen. With content and contact filled in, sending stores both on the
 * server, shows a thank-you toast and finishes the activity. Without a contact it shows a prompt
 * toast, stores nothing and stays open.
 */
package com.prirorio.face.legacy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.prirorio.face.AppTestRunner;
import com.prirorio.face.FeedbackActivity;
import com.prirorio.face.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

@RunWith(AppTestRunner.class)
public class FeedbackActivityTest {

    @Before
    public void setUp() throws Exception {
        server.ApiServer.start();
    }

    @Test
    public void feedbackIsSentWholeWithTheContactAndTheScreenCloses() throws Exception {
        FeedbackActivity activity = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.feedback_content)).setText("希望能导出GIF & 长图");
        ((EditText) activity.findViewById(R.id.feedback_contact)).setText("qq 12345");
        activity.findViewById(R.id.feedback_send).performClick();

        // The activity finishing marks the answer, so the wait is on that and not on the store.
        assertTrue(OldAccount.await(activity::isFinishing));
        // Takes the last entry, because earlier runs may have left feedback in the same store.
        Map<String, Object> sent = OldAccount.list("legacy_feedback").get(OldAccount.list("legacy_feedback").size() - 1);
        // The "&" and Chinese text must arrive unchanged in the stored content.
        assertEquals("希望能导出GIF & 长图", sent.get("content"));
        assertEquals("qq 12345", sent.get("contact"));
        assertEquals("感谢您的反馈", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void withoutAContactNothingIsSent() throws Exception {
        // Counting first lets the final check hold whatever entries are already stored.
        int before = OldAccount.list("legacy_feedback").size();
        FeedbackActivity activity = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.feedback_content)).setText("建议");
        activity.findViewById(R.id.feedback_send).performClick();

        // Read straight after the click without await, so the prompt has to appear synchronously.
        assertEquals("请输入联系方式", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        assertEquals(before, OldAccount.list("legacy_feedback").size());
    }
}
