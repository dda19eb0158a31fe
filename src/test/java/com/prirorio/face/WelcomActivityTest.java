/*
 * Robolectric tests of WelcomActivity, in which the "welcom" flag in the "WELCOM" shared
 * preferences decides the path. Without the flag the activity builds four welcome pages with one
 * indicator dot each, and the enter button on the last page sets the flag, reports the device to
 * the test server and opens MainActivity. With the flag set the activity skips the pages and opens
 * MainActivity at once. It forwards any "target" extra with FLAG_ACTIVITY_CLEAR_TOP, and
 * MainActivity then opens that target in ActiveActivity.
 */
package com.prirorio.face;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.prirorio.face.utils.FileUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.Map;

import server.ApiServer;

@RunWith(AppTestRunner.class)
public class WelcomActivityTest {

    private Application app;
    private ApiServer server;

    @Before
    public void setUp() throws Exception {
        // A server is started before each test so the activity's requests are answered, and the
        // first test reads its store for the device report.
        server = ApiServer.start();
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void firstStartShowsTheWelcomePagesAndTheLastOneOpensMain() throws Exception {
        // The device id is set before the activity is built so the expected report value is known
        // in advance.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("864855030017000");

        WelcomActivity activity = Robolectric.buildActivity(WelcomActivity.class).setup().get();
        ViewPager pager = (ViewPager) activity.findViewById(R.id.welocm_viewpager);
        FragmentStatePagerAdapter adapter = (FragmentStatePagerAdapter) pager.getAdapter();
        // The pager and the dot row both hold four entries, one dot per page.
        assertEquals(4, adapter.getCount());
        assertEquals(4, ((LinearLayout) activity.findViewById(R.id.ll_points)).getChildCount());
        // Only the last page leads on.
        assertEquals(View.GONE, enterButton(adapter, 2).getVisibility());
        ImageView enter = enterButton(adapter, 3);
        assertEquals(View.VISIBLE, enter.getVisibility());

        // The last page is made current before the click, as a user would reach it by swiping.
        pager.setCurrentItem(3);
        enter.performClick();

        // The click persists the flag; the later-start tests seed this same flag to take the other
        // path.
        assertTrue(app.getSharedPreferences("WELCOM", Context.MODE_PRIVATE).getBoolean("welcom", false));
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());

        // The device was reported as the MD5 of its IMEI.
        List<Map<String, Object>> reports = server.store.list("guangdiantong");
        // The list fetched once is rechecked, so the loop sees the report only as the store adds
        // to that same list. Each pass idles the main looper for up to five seconds in total, so
        // posted callbacks can run.
        for (long end = System.currentTimeMillis() + 5000; reports.isEmpty() && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // If nothing arrived within the wait, get(0) throws IndexOutOfBoundsException rather than
        // failing an assertion.
        assertEquals(FileUtil.getMD5Str("864855030017000"), reports.get(0).get("muid"));
    }

    @Test
    public void theDotOfTheShownPageIsHighlighted() {
        WelcomActivity activity = Robolectric.buildActivity(WelcomActivity.class).setup().get();
        LinearLayout dots = (LinearLayout) activity.findViewById(R.id.ll_points);
        assertEquals(R.drawable.vip_point_select, dotImage(dots, 0));

        ((ViewPager) activity.findViewById(R.id.welocm_viewpager)).setCurrentItem(2);

        // Only the dot of page 2 carries the selected drawable; dots 0, 1 and 3, including the
        // first page's former dot, must be back to normal.
        for (int i = 0; i < 4; i++) {
            assertEquals(i == 2 ? R.drawable.vip_point_select : R.drawable.vip_point_normal, dotImage(dots, i));
        }
    }

    @Test
    public void laterStartGoesStraightToMainWithTheTarget() {
        // commit() writes synchronously, so the flag is stored before setup() runs the activity's
        // creation.
        app.getSharedPreferences("WELCOM", Context.MODE_PRIVATE).edit().putBoolean("welcom", true).commit();
        String page = "http://api.studio.example/v3/page";
        Intent launch = new Intent(app, WelcomActivity.class).putExtra("target", page);

        WelcomActivity activity = Robolectric.buildActivity(WelcomActivity.class, launch).setup().get();

        Intent main = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals(page, main.getStringExtra("target"));
        // The mask isolates the CLEAR_TOP bit, so other flags on the intent don't affect the
        // check.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, main.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);
        assertTrue(activity.isFinishing());
        // No welcome page was built.
        assertEquals(0, ((LinearLayout) activity.findViewById(R.id.ll_points)).getChildCount());

        // The main screen opens the target page.
        MainActivity mainActivity = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        // MainActivity is built from the forwarded intent itself, so the target reaches it only
        // through that intent.
        Intent opened = shadowOf(mainActivity).getNextStartedActivity();
        assertEquals(ActiveActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(page, opened.getStringExtra("url"));
    }

    @Test
    public void aLaterStartWithoutTargetOpensMainAsItIs() {
        app.getSharedPreferences("WELCOM", Context.MODE_PRIVATE).edit().putBoolean("welcom", true).commit();

        WelcomActivity activity = Robolectric.buildActivity(WelcomActivity.class).setup().get();

        Intent main = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertFalse(main.hasExtra("target"));
        // Without a target the forwarded intent carries neither the extra nor the CLEAR_TOP bit.
        assertEquals(0, main.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);
    }

    private static int dotImage(LinearLayout dots, int i) {
        // Reads the resource id the dot's drawable was inflated from, which is how the selected
        // and normal images are told apart.
        return shadowOf(((ImageView) dots.getChildAt(i)).getDrawable()).getCreatedFromResId();
    }

    private static ImageView enterButton(FragmentStatePagerAdapter adapter, int page) {
        // Looks up the enter ImageView inside the view of the adapter's fragment for that page.
        return (ImageView) adapter.getItem(page).getView().findViewById(R.id.imageview);
    }
}
