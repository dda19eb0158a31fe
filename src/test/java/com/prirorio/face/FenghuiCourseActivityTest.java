/*
 * Drives the course screen against the local ApiServer. A purchase row seeded in the store makes
 * one lesson appear on the second pager page. A faked player result is then sent through
 * onActivityResult and must reach the server as a learn record. Finally, the bar's right-hand item
 * must open the course wallet. User id "8201" ties together the seeded purchase, the record lookup
 * and G_User.
 */
package com.prirorio.face;

import static com.prirorio.face.VIPMembersActivityTest.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.ListView;
import android.widget.TextView;

import com.prirorio.face.common.GlobleData;
import com.prirorio.face.model.CourseItem;
import com.prirorio.face.model.PeriodItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import server.ApiServer;

@RunWith(AppTestRunner.class)
public class FenghuiCourseActivityTest {

    private ApiServer server;

    @Before
    public void setUp() throws Exception {
        server = ApiServer.start();
        GlobleData.G_User.setId("8201");
    }

    @After
    public void drain() throws InterruptedException {
        // Runs the main looper fifteen times with 20 ms pauses, about 300 ms in all. Callbacks
        // from requests still in flight can then run while this test's server and activity are
        // still in place.
        for (int i = 0; i < 15; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /**
     * Page 0 of the pager holds all courses and page 1 the user's own. Each list is found under
     * its pager child, so both children must already have been created.
     */
    private static ListView list(Activity activity, int page) {
        ViewPager pager = (ViewPager) activity.findViewById(R.id.viewpager);
        return (ListView) pager.getChildAt(page).findViewById(R.id.course_list);
    }

    @Test
    public void allAndMyCoursesShowAndALessonsProgressIsRecorded() throws Exception {
        Map<String, Object> buy = new HashMap<>();
        buy.put("userId", "8201");
        buy.put("lessonId", 2);
        // This single row for user 8201 and lesson 2 is what gives the second page exactly one
        // course.
        server.store.list("lesson_buys").add(buy);

        FenghuiCourseActivity activity = Robolectric.buildActivity(FenghuiCourseActivity.class).setup().get();
        // Both lists fill asynchronously from the server, so the test waits for counts 2 and 1
        // before asserting.
        await(() -> list(activity, 0).getAdapter().getCount() == 2 && list(activity, 1).getAdapter().getCount() == 1);
        assertEquals(2, list(activity, 0).getAdapter().getCount());
        assertEquals("Q版人物上色", ((CourseItem) list(activity, 1).getAdapter().getItem(0)).getTitle());

        // The lesson player hands back the course and the second reached in its period.
        CourseItem course = (CourseItem) list(activity, 1).getAdapter().getItem(0);
        PeriodItem period = new PeriodItem();
        period.setId(22);
        course.setViewRecord(period);
        Intent result = new Intent().putExtra("course_item", course).putExtra("current_second", 95);
        // The result arrives by reflection with request code 111 and RESULT_OK, as the player's
        // return would. The record is posted from there; the store holds ids as strings, so lesson
        // 2 and period 22 come back as "2" and "22", while the second stays the integer 95.
        ReflectionHelpers.callInstanceMethod(activity, "onActivityResult",
                ClassParameter.from(int.class, 111), ClassParameter.from(int.class, Activity.RESULT_OK),
                ClassParameter.from(Intent.class, result));
        List<Map<String, Object>> records = server.store.list("learn_records");
        // The record is sent in the background, so the test waits until a row for user 8201
        // appears before picking the first such row.
        await(() -> records.stream().anyMatch(r -> "8201".equals(r.get("userId"))));
        Map<String, Object> record = records.stream().filter(r -> "8201".equals(r.get("userId"))).findFirst().get();
        assertEquals("2", record.get("lessonId"));
        assertEquals("22", record.get("catalogueId"));
        assertEquals(95, record.get("second"));

        // The coin text in the bar opens the course wallet.
        activity.findViewById(R.id.navigation_right).performClick();
        assertEquals(CourseWalletActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
