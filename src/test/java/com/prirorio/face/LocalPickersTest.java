/*
 * The tests run with no server. setUp writes the four JSON lists the pickers read, and pickFirst
 * lays out a picker's grid, taps its first cell and returns the result intent. Each picker packs
 * its choice into one string extra under its own key, with the fields joined by '&'.
 */
package com.prirorio.face;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.GridView;

import com.prirorio.face3d.ActorActivity;
import com.prirorio.face3d.CameraPosActivity;
import com.prirorio.face3d.ChooseActionActivity;
import com.prirorio.face3d.SceneActivity;
import com.prirorio.face3d.SpecialActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileWriter;

/**
 * The studio's older pickers read the engine's JSON lists from face3d/tmp and hand back what was
 * picked.
 */
@RunWith(AppTestRunner.class)
public class LocalPickersTest {

    @Before
    public void setUp() throws Exception {
        // External storage is reported as mounted before the files are written under the external
        // storage directory.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File tmp = new File(Environment.getExternalStorageDirectory() + "/.fenghuibiaoqing/face3d/tmp");
        // mkdirs creates the hidden folder and face3d/tmp in one call. Because @Before runs before
        // every test, all four files are rewritten each time.
        tmp.mkdirs();
        write(new File(tmp, "scenes.txt"), "{\"scenes\":[{\"cover\":\"\",\"intro\":\"教室\",\"path\":\"scene/1/11/room\",\"is3D\":true}]}");
        write(new File(tmp, "specials.txt"), "{\"specials\":[{\"cover\":\"\",\"intro\":\"雪\",\"path\":\"special/2/21/snow\",\"assetName\":\"snow\",\"is3D\":true}]}");
        write(new File(tmp, "actorModels.txt"), "{\"actorModels\":[{\"cover\":\"\",\"name\":\"小明\",\"path\":\"player/3/31/ming\"}]}");
        write(new File(tmp, "1.txt"), "{\"controllers\":[{\"actions\":{\"motion\":[{\"actionName\":\"walk\",\"name\":\"走\",\"move\":true}],"
                + "\"mouth\":[],\"facial\":[]}}]}");
    }

    private static void write(File file, String text) throws Exception {
        // try-with-resources closes the writer even if the write throws, so the text is flushed to
        // disk before any activity reads it.
        try (FileWriter out = new FileWriter(file)) {
            out.write(text);
        }
    }

    private static Intent pickFirst(Activity activity, int childId) {
        GridView grid = (GridView) activity.findViewById(R.id.gridview);
        // A GridView only inflates cells during layout, so it is measured and laid out by hand.
        // The bare ints carry no mode bits, so they act as UNSPECIFIED measure specs.
        grid.measure(720, 1280);
        grid.layout(0, 0, 720, 1280);
        View cell = grid.getChildAt(0);
        (childId == 0 ? cell : cell.findViewById(childId)).performClick();
        // A picker hands its choice back by setting a result and finishing, so finishing is
        // confirmed before the result intent is read.
        assertTrue(activity.isFinishing());
        return shadowOf(activity).getResultIntent();
    }

    @Test
    public void eachPickerHandsBackThePickedItem() {
        assertEquals("scene/1/11/room&1",
                pickFirst(Robolectric.buildActivity(SceneActivity.class).setup().get(), R.id.cover).getStringExtra("pathAndType"));
        assertEquals("special/2/21/snow&snow",
                pickFirst(Robolectric.buildActivity(SpecialActivity.class).setup().get(), R.id.cover).getStringExtra("pathAndName"));
        assertEquals("player/3/31/ming",
                pickFirst(Robolectric.buildActivity(ActorActivity.class).setup().get(), R.id.cover).getStringExtra("actorPath"));
        // The action chooser is started with an actor name in its intent.
        Intent choose = new Intent().putExtra("actorName", "ming");
        assertEquals("controller/1/controller&walk&1",
                pickFirst(Robolectric.buildActivity(ChooseActionActivity.class, choose).setup().get(), R.id.cover)
                        .getStringExtra("pathAndNameAndisMoveAction"));
        CameraPosActivity camera = Robolectric.buildActivity(CameraPosActivity.class).setup().get();
        // The camera picker has no grid: its choices are buttons, and the result is read straight
        // from the activity's shadow.
        camera.findViewById(R.id.followedCamera).performClick();
        assertEquals("followed", shadowOf(camera).getResultIntent().getStringExtra("cameraType"));
    }
}
