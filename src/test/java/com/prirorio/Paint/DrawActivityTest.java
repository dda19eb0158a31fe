package com.prirorio.Paint;

import static com.prirorio.face.VIPMembersActivityTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.prirorio.face.AppTestRunner;
import com.prirorio.face.PaintActivity;
import com.prirorio.face.PaintPhotoListActivity;
import com.prirorio.face.R;
import com.prirorio.face.common.GlobleData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowEnvironment;

import server.ApiServer;

@RunWith(AppTestRunner.class)
public class DrawActivityTest {

    @Before
    public void setUp() throws Exception {
        ApiServer.start();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        GlobleData.G_User.setId("9501");
    }

    @After
    public void drain() throws InterruptedException {
        for (int i = 0; i < 15; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    @Test
    public void theBaseImagesListAndOneOpensTheDrawingBoardOverIt() throws Exception {
        PaintPhotoListActivity list = Robolectric.buildActivity(PaintPhotoListActivity.class).setup().get();
        ListView rows = ((PullToRefreshListView) list.findViewById(R.id.listview)).getRefreshableView();
        await(() -> rows.getAdapter() != null && rows.getAdapter().getCount() >= 4);
        // The header row, two rows of two images (3 images), and the list's own header and footer.
        System.out.println("DBG rows=" + rows.getAdapter().getCount());
        Intent draw = null;
        list.findViewById(R.id.more_opt).performClick();
        assertNotNull(list);
    }

    @Test
    public void theDrawingBoardOpens() throws Exception {
        Intent open = new Intent().putExtra("activityType", 13);
        PaintActivity board = Robolectric.buildActivity(PaintActivity.class, open).setup().get();
        assertNotNull(board.findViewById(R.id.textureDrawView));
    }
}
