/*
 * Drives the package download screen against the local API server started in setUp. The first test
 * waits for the list adapter, clicks a row's download button, then checks the database record, the
 * unzipped image file and the face parts stored for each sex. The second writes parts straight to
 * the database with no package record. The third checks that the remove button refuses a base
 * package. setUp clears the shared GlobleData package view and download task fields so each test
 * starts without state left by another.
 */
package com.prirorio.face.legacy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.prirorio.face.AppTestRunner;
import com.prirorio.face.PackageDownloadActivity;
import com.prirorio.face.R;
import com.prirorio.face.common.GlobleData;
import com.prirorio.face.common.PkgDownloadState;
import com.prirorio.face.database.DBManager;
import com.prirorio.face.model.FHAllTypes;
import com.prirorio.face.model.FHGetPackageDataResult;
import com.prirorio.face.utils.SDCardUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import java.io.File;

@RunWith(AppTestRunner.class)
public class PackageDownloadActivityTest {

    @Before
    public void setUp() throws Exception {
        server.ApiServer.start();
        // These static fields outlive a single test; resetting them keeps one test's download
        // tasks or view from carrying into the next.
        GlobleData.packageView = null;
        GlobleData.pkgDownloadTasks = null;
    }

    @Test
    public void aListedPackageIsDownloadedUnzippedAndInstalled() throws Exception {
        PackageDownloadActivity activity = Robolectric.buildActivity(PackageDownloadActivity.class).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.package_download_listview);
        // The adapter is set only after the package list arrives, so the visibility and count
        // checks wait for it first.
        assertTrue(OldAccount.await(() -> list.getAdapter() != null));
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(3, list.getAdapter().getCount());
        // Listed, not yet downloaded (no other test installs the real-person package).
        assertFalse(DBManager.CheckHasDownPackageById("2"));

        // Position 1 is the second of the three listed packages; getView builds the row from the
        // adapter, so its button can be clicked without the list being laid out.
        View row = list.getAdapter().getView(1, null, list);
        assertTrue(((TextView) row.findViewById(R.id.package_item_pacname)).getText().toString().startsWith("真人基础包"));
        row.findViewById(R.id.pkg_download).performClick();

        FHGetPackageDataResult.FHPackageData data = activity.packageData.getItempackages().get(1);
        // Download and unzip run off the test thread; the state reaching STATE_REMOVE marks the
        // install as done, and only then are the record, file and parts checks valid.
        assertTrue(OldAccount.await(() -> data.getState() == PkgDownloadState.STATE_REMOVE));
        assertTrue(DBManager.CheckHasDownPackageById("2"));
        assertTrue(new File(SDCardUtil.getPackageFolder(), "zhenren/zhenren_2201_0.png").isFile());
        // The real-person style's parts for a man: both-sex and male styles, not the female ones.
        FHAllTypes types = DBManager.getFaceDatasBySex(1, 2);
        assertNotNull(types.getComponentTypeById(3));
        assertEquals(2, types.getComponentTypeById(3).getStyles().length);
        assertEquals(1, types.getComponentTypeById(7).getStyles().length);
        // The stored image path has the package folder name joined in front of the file name,
        // which the second test also checks.
        assertEquals("zhenren/zhenren_2221_0.png", types.getComponentTypeById(3).getStyles()[0].getItemByEmotion(0).getImg());
        // Once the only download has finished, the shared task runner must report that it is not
        // running.
        assertFalse(GlobleData.pkgDownloadTasks.isRunning());
    }

    @Test
    public void partsWithoutAPackageRecordAreWrittenToo() throws Exception {
        // The JSON holds one type with one style and one item whose img is a bare file name.
        FHAllTypes types = com.prirorio.face.utils.JSonHelper.DeserializeJsonToObject(FHAllTypes.class,
                "{\"types\": [{\"id\": 1, \"name\": \"脸型\", \"position\": 1, \"styles\": [{\"id\": 9901,"
                        + " \"typeId\": 1, \"sex\": 2, \"styleId\": 9, \"items\": [{\"id\": 99010, \"type\": 1,"
                        + " \"img\": \"face_1101_0.png\", \"typeSecond\": 9901, \"sex\": 2}]}]}]}");
        // No package record is passed, only the folder name face; the write must still succeed and
        // store the item.
        assertTrue(DBManager.WritePackageDatasToDB(types, null, "face", true));
        // The read-back path is the folder name, a slash and the file name, giving
        // face/face_1101_0.png; the query passes 9, the styleId given in the JSON.
        assertEquals("face/face_1101_0.png",
                DBManager.getFaceDatasBySex(1, 9).getComponentTypeById(1).getStyles()[0].getItems()[0].getImg());
    }

    @Test
    public void aBasePackageCannotBeRemoved() throws Exception {
        PackageDownloadActivity activity = Robolectric.buildActivity(PackageDownloadActivity.class).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.package_download_listview);
        assertTrue(OldAccount.await(() -> list.getAdapter() != null));
        FHGetPackageDataResult.FHPackageData data = activity.packageData.getItempackages().get(1);
        // The state is forced to STATE_REMOVE so the row offers its remove button without a
        // download first.
        data.setState(PkgDownloadState.STATE_REMOVE);

        View row = list.getAdapter().getView(1, null, list);
        row.findViewById(R.id.pkg_remove).performClick();

        // The click must be refused with this toast rather than removing the package.
        assertEquals("基础包不能移除", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }
}
