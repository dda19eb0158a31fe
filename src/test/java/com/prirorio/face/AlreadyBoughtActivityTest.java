/*
 * Seeds the server's threed_bought records with three purchases. Two belong to user 731 (ids 103
 * and 1302) and one to user 732 (id 102). The test then checks that the bought-scenes grid for
 * user 731 lists exactly one entry.
 */
package com.prirorio.face;

import static com.prirorio.face.Studio3dTesting.findText;
import static com.prirorio.face.Studio3dTesting.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.os.Environment;
import android.widget.GridView;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.prirorio.face.common.GlobleData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowEnvironment;

import java.util.HashMap;
import java.util.Map;

import server.ApiServer;

@RunWith(AppTestRunner.class)
public class AlreadyBoughtActivityTest {

    @Before
    public void setUp() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        GlobleData.G_User.setId("731");
        GlobleData.screenWidth = 720;
    }

    @Test
    public void onlyTheUsersBoughtScenesAreListed() throws Exception {
        // Each entry is a pair of user id and resource id, added one at a time to the server's
        // store.
        for (Object[] b : new Object[][]{{"731", 103}, {"732", 102}, {"731", 1302}}) {
            Map<String, Object> bought = new HashMap<>();
            bought.put("userId", b[0]);
            bought.put("resourceId", b[1]);
            ApiServer.start().store.list("threed_bought").add(bought);
        }
        AlreadyBoughtActivity activity = Robolectric.buildActivity(AlreadyBoughtActivity.class).setup().get();
        GridView grid = ((PullToRefreshGridView) activity.findViewById(R.id.gridView)).getRefreshableView();
        // The test waits for the first grid item and then lays out the grid, so findText can
        // search its cells for one scene's title and confirm another's is absent.
        waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() >= 1);
        grid.measure(720, 2000);
        grid.layout(0, 0, 720, 2000);
        // Another user's scene and a bought effect are not among the bought scenes.
        assertEquals(1, grid.getAdapter().getCount());
        assertNotNull(findText(grid, "公园"));
        assertNull(findText(grid, "客厅"));
    }
}
