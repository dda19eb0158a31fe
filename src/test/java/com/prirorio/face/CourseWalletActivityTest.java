/*
 * Seeds lesson coin records for user 8301 in the ApiServer store, opens the course wallet screen
 * and checks that it lists both records and shows their coin sum. Before each test, setUp starts
 * the server and sets the signed-in user id; afterwards, drain idles the main looper so queued
 * callbacks finish.
 */
package com.prirorio.face;

import static com.prirorio.face.VIPMembersActivityTest.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.prirorio.face.common.GlobleData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import java.util.HashMap;
import java.util.Map;

import server.ApiServer;

@RunWith(AppTestRunner.class)
public class CourseWalletActivityTest {

    private ApiServer server;

    @Before
    public void setUp() throws Exception {
        server = ApiServer.start();
        GlobleData.G_User.setId("8301");
    }

    /**
     * Fifteen rounds of idling plus a 20 ms sleep give about 300 ms for late responses to post to
     * the main thread and run before the next test starts.
     */
    @After
    public void drain() throws InterruptedException {
        for (int i = 0; i < 15; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    private void record(String content, int coins) {
        Map<String, Object> record = new HashMap<>();
        record.put("userId", "8301");
        record.put("content", content);
        record.put("fhCoin", coins);
        record.put("createTime", "2017-03-01 10:00:00");
        // Rows go straight into the server store's lesson_coin_records list, and userId has to
        // match the id set in setUp.
        server.store.list("lesson_coin_records").add(record);
    }

    @Test
    public void theWalletShowsTheCourseCoinsAndTheirRecords() throws Exception {
        record("签到奖励", 30);
        record("购买课程 Q版人物上色", -20);

        CourseWalletActivity activity = Robolectric.buildActivity(CourseWalletActivity.class).setup().get();
        ListView list = ((PullToRefreshListView) activity.findViewById(R.id.listView)).getRefreshableView();
        TextView coins = (TextView) activity.findViewById(R.id.tv_fenghui_coin);
        // The pull-to-refresh list wraps its adapter in a HeaderViewListAdapter, so it is
        // unwrapped to count record rows only.
        android.widget.ListAdapter records = ((android.widget.HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        await(() -> records.getCount() == 2);
        // The balance is the sum of the seeded coins: 30 + (-20) = 10.
        assertEquals("10", coins.getText().toString());
        assertEquals(2, records.getCount());
    }
}
