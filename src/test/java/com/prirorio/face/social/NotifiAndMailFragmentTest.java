/*
 * Tests the fragment that pairs a mail page with a notifications page by adding it to a bare
 * FragmentActivity. Two messages are sent to user 30701: type 1, expected on the mail page, and
 * type 2, expected on the notifications page. Tapping the tabs should move the pager and swap
 * which underline is visible. content() reads the text of the first row.
 */
package com.prirorio.face.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.prirorio.face.AppTestRunner;
import com.prirorio.face.R;
import com.prirorio.face.fragments.MailFragment;
import com.prirorio.face.fragments.NotifiAndMailFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import server.ApiServer;

@RunWith(AppTestRunner.class)
public class NotifiAndMailFragmentTest {

    @Test
    public void mailShowsFirstAndNotificationsLoadWhenTheirPageIsChosen() throws Exception {
        ApiServer server = ApiServer.start();
        server.store.list("messages").add(MessageFragmentTest.record("toUserId", "30701", "fromUserId", "20001", "type", "1",
                "content", "周末一起画画吗", "createTime", "2016-04-08 09:00:00"));
        server.store.list("messages").add(MessageFragmentTest.record("toUserId", "30701", "fromUserId", "20002", "type", "2",
                "content", "动画君 赞了你的作品", "createTime", "2016-04-08 10:00:00"));
        Wait.signIn("30701");
        // A plain FragmentActivity hosts the fragment, so the main screen plays no part.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        NotifiAndMailFragment fragment = new NotifiAndMailFragment();
        // commitNow runs the transaction at once, so the fragment's view exists on the next line.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        ViewPager pager = (ViewPager) fragment.getView().findViewById(R.id.notify_mail_pager);
        FragmentStatePagerAdapter adapter = (FragmentStatePagerAdapter) pager.getAdapter();

        // Page 0 is mail; the test waits for its view before reading the list from it.
        assertTrue(Wait.until(() -> adapter.getItem(0).getView() != null));
        ListView mail = (ListView) ((MailFragment) adapter.getItem(0)).getView().findViewById(R.id.mail_list);
        // Only the type "1" message should land here; the type "2" one belongs to the other page.
        assertTrue(Wait.until(() -> mail.getAdapter().getCount() == 1));
        assertEquals("周末一起画画吗", content(mail));

        // Changing the page (here by its tab) loads the notifications and moves the underline.
        fragment.getView().findViewById(R.id.notify).performClick();
        assertEquals(1, pager.getCurrentItem());
        assertTrue(Wait.until(() -> adapter.getItem(1).getView() != null));
        // The notifications page is also a MailFragment and uses the same list id.
        ListView notify = (ListView) ((MailFragment) adapter.getItem(1)).getView().findViewById(R.id.mail_list);
        assertTrue(Wait.until(() -> notify.getAdapter().getCount() == 1));
        assertEquals("动画君 赞了你的作品", content(notify));
        // After the switch only the notifications underline is shown.
        assertEquals(View.GONE, fragment.getView().findViewById(R.id.mail_line).getVisibility());
        assertEquals(View.VISIBLE, fragment.getView().findViewById(R.id.notify_line).getVisibility());

        fragment.getView().findViewById(R.id.mail).performClick();
        assertEquals(0, pager.getCurrentItem());
    }

    private static String content(ListView list) {
        // Row 0 is built fresh with a null convertView; this list's count is read without
        // subtracting headers.
        return ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.mail_content)).getText().toString();
    }
}
