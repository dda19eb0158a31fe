/*
 * Tests EditRoleActivity with a signed-in user and installed packages, starting from a new role
 * whose name, sex and style come from the static MakeRoleActivity.roleInfo. open builds the editor
 * and waits until its part pager has an adapter. The tests then click tabs and grid cells, and
 * read the shown role through RoleView and the loaded part types through the private allTypes
 * field. They check saving and the upload to the server's legacy_avatars, the tab-to-page mapping,
 * the clear cell and the random button.
 */
package com.prirorio.face.legacy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.prirorio.face.AppTestRunner;
import com.prirorio.face.EditRoleActivity;
import com.prirorio.face.MakeRoleActivity;
import com.prirorio.face.R;
import com.prirorio.face.common.RTValues;
import com.prirorio.face.model.FHAllTypes;
import com.prirorio.face.model.FHComponentType;
import com.prirorio.face.model.FHRole;
import com.prirorio.face.model.FHTypeStyle;
import com.prirorio.face.model.FHUser;
import com.prirorio.face.view.RoleView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

@RunWith(AppTestRunner.class)
public class EditRoleActivityTest {

    @Before
    public void setUp() throws Exception {
        server.ApiServer.start();
        // Signs in user 101 and installs packages before each test; static role state is reset
        // below because it outlives a single test.
        OldAccount.signIn("101");
        OldAccount.installPackages(0);
        // With no role under edit and roleInfo filled in, the editor shows a new role named after
        // roleInfo.
        RTValues.curEditRole = null;
        MakeRoleActivity.roleInfo.setName("新角色");
        MakeRoleActivity.roleInfo.setSex(1);
        MakeRoleActivity.roleInfo.setStyle(1);
    }

    @Test
    public void aNewRoleWithAChosenPartIsSavedAndUploaded() throws Exception {
        EditRoleActivity activity = open();
        ViewPager pager = (ViewPager) activity.findViewById(R.id.editrole_viewpager);
        assertEquals("新角色", ((TextView) activity.findViewById(R.id.editrole_name)).getText().toString());
        // Eleven part pages, the backgrounds and the clothes.
        assertEquals(13, pager.getAdapter().getCount());
        // Each part's tab is wide enough for its whole word (its characters are each one text size wide).
        TextView tab = (TextView) ((android.view.ViewGroup) activity.findViewById(R.id.editrole_radioGroup)).getChildAt(0);
        // Text size times character count stands in for the word's width, which must fit between
        // the compound paddings.
        assertTrue(tab.getTextSize() * tab.getText().length() <= tab.getWidth() - tab.getCompoundPaddingLeft() - tab.getCompoundPaddingRight());

        // The eyes page (the fifth): the comic style's male eyes.
        GridView eyes = (GridView) pager.getAdapter().instantiateItem(pager, 4);
        // Cell 2 on the eyes page; the saved role must hold its style id, 1122, under type 3.
        View cell = eyes.getAdapter().getView(2, null, eyes);
        cell.findViewById(R.id.smallimageview).performClick();

        // Finishing opens a dialog whose start button saves the role.
        activity.findViewById(R.id.editrole_finish).performClick();
        Dialog result = ShadowDialog.getLatestDialog();
        result.findViewById(R.id.startmakecomic_btn).performClick();

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The user's avatar list grows to two entries, with the new role appended second.
        assertEquals(2, RTValues.gLoginUser.getAvatars().size());
        FHUser.FHUserRole made = RTValues.gLoginUser.getAvatars().get(1);
        assertEquals("新角色", made.getRole().getName());
        assertEquals(1122, made.getRole().getStyleIdByTypeId(3));
        // The upload gives the role the server's id.
        assertTrue(OldAccount.await(() -> !OldAccount.list("legacy_avatars").isEmpty() && made.getId().matches("\\d+")));
        // The first uploaded record must belong to user 101 and carry the id the role now holds.
        Map<String, Object> uploaded = OldAccount.list("legacy_avatars").get(0);
        assertEquals("101", uploaded.get("userId"));
        assertEquals(String.valueOf(uploaded.get("id")), made.getId());
        // cfg carries the role's data, including its name.
        assertTrue(String.valueOf(uploaded.get("cfg")).contains("新角色"));
    }

    @Test
    public void backWhileTheRoleIsStillLoadingLeavesTheEditor() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditRoleActivity.class).putExtra("noheadflag", 3);
        // Opened but not yet drawn: the parts are still loading and no role is shown.
        EditRoleActivity activity = Robolectric.buildActivity(EditRoleActivity.class, intent).create().start().resume().get();
        // Back is pressed before the parts have loaded; the editor still finishes, with
        // RESULT_CANCELED.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        // The load still ends.
        ViewPager pager = (ViewPager) activity.findViewById(R.id.editrole_viewpager);
        assertTrue(OldAccount.await(() -> pager.getAdapter() != null));
    }

    /**
     * Builds the editor fully and polls until the pager's adapter exists, the sign that the parts
     * have loaded.
     */
    private EditRoleActivity open() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditRoleActivity.class).putExtra("noheadflag", 3);
        EditRoleActivity activity = Robolectric.buildActivity(EditRoleActivity.class, intent).setup().get();
        ViewPager pager = (ViewPager) activity.findViewById(R.id.editrole_viewpager);
        assertTrue(OldAccount.await(() -> pager.getAdapter() != null));
        return activity;
    }

    /**
     * Reads the editor's private allTypes field by reflection to get the loaded part types with
     * their ids, names and styles.
     */
    private static FHAllTypes parts(EditRoleActivity activity) throws Exception {
        java.lang.reflect.Field field = EditRoleActivity.class.getDeclaredField("allTypes");
        field.setAccessible(true);
        return (FHAllTypes) field.get(activity);
    }

    @Test
    public void eachPartTabOpensThePageOfThePartItNames() throws Exception {
        EditRoleActivity activity = open();
        ViewPager pager = (ViewPager) activity.findViewById(R.id.editrole_viewpager);
        RadioGroup tabs = (RadioGroup) activity.findViewById(R.id.editrole_radioGroup);
        FHRole role = ((RoleView) activity.findViewById(R.id.roleview)).getUserRole().getRole();
        FHAllTypes parts = parts(activity);
        // The first 11 tabs are the part tabs, and tab i must select pager page i.
        for (int i = 0; i < 11; i++) {
            String word = ((TextView) tabs.getChildAt(i)).getText().toString();
            tabs.getChildAt(i).performClick();
            assertEquals(i, pager.getCurrentItem());
            GridView page = (GridView) pager.getAdapter().instantiateItem(pager, i);
            // Takes the page's last cell, whose image tag holds its FHTypeStyle.
            View last = page.getAdapter().getView(page.getAdapter().getCount() - 1, null, page);
            FHTypeStyle picked = (FHTypeStyle) last.findViewById(R.id.smallimageview).getTag();
            last.findViewById(R.id.smallimageview).performClick();
            FHComponentType named = null;
            // Finds the part type by the tab's text; if two types share that name, the last one
            // wins.
            for (FHComponentType type : parts.getTypes()) {
                if (type.getName().equals(word)) {
                    named = type;
                }
            }
            // The message names the tab. The role must now hold the picked style under the named
            // type's id, which proves that the page serves the part its word names.
            assertEquals(word, picked.getId(), role.getStyleIdByTypeId(named.getId()));
        }
    }

    @Test
    public void theClearCellShowsItsPictureAndRemovesThePart() throws Exception {
        EditRoleActivity activity = open();
        ViewPager pager = (ViewPager) activity.findViewById(R.id.editrole_viewpager);
        FHRole role = ((RoleView) activity.findViewById(R.id.roleview)).getUserRole().getRole();
        // The hair page (the second) and the backgrounds (the twelfth) start with the clear cell.
        GridView hair = (GridView) pager.getAdapter().instantiateItem(pager, 1);
        // Row 0 is the clear cell; its picture loads asynchronously, hence the await.
        ImageView clear = (ImageView) hair.getAdapter().getView(0, null, hair).findViewById(R.id.smallimageview);
        assertTrue(OldAccount.await(() -> clear.getDrawable() instanceof BitmapDrawable));
        // Index 11 is the twelfth page, the backgrounds.
        GridView backs = (GridView) pager.getAdapter().instantiateItem(pager, 11);
        // (The backgrounds' cell takes id -1; its row keeps it as the tag.)
        assertTrue(((ImageView) backs.getAdapter().getView(0, null, backs).getTag()).getDrawable() instanceof BitmapDrawable);

        // Type 7 has a style (above 0) before the clear cell is clicked, and -1 after it.
        assertTrue(role.getStyleIdByTypeId(7) > 0);
        clear.performClick();
        assertEquals(-1, role.getStyleIdByTypeId(7));
    }

    @Test
    public void randomDrawsEveryStyleOfEachKeptPart() throws Exception {
        EditRoleActivity activity = open();
        FHRole role = ((RoleView) activity.findViewById(R.id.roleview)).getUserRole().getRole();
        FHAllTypes parts = parts(activity);
        // Collects every style id seen for each type across all the draws.
        Map<Integer, Set<Integer>> drawn = new java.util.HashMap<>();
        Set<String> roles = new HashSet<>();
        // Forty taps. Each tap's role is recorded as the comma-joined styles of all types, so more
        // than one distinct string shows that random varies the role.
        for (int tap = 0; tap < 40; tap++) {
            activity.findViewById(R.id.menu_random).performClick();
            StringBuilder made = new StringBuilder();
            for (FHComponentType type : parts.getTypes()) {
                int style = role.getStyleIdByTypeId(type.getId());
                drawn.computeIfAbsent(type.getId(), k -> new HashSet<>()).add(style);
                made.append(style).append(',');
            }
            roles.add(made.toString());
        }
        assertTrue(roles.size() > 1);
        // Parts other than glasses, hats, beards and ornaments are never removed, and each of
        // their styles, the last and a lone one among them, comes out.
        for (FHComponentType type : parts.getTypes()) {
            // For type ids below 8 the drawn set must equal the type's style ids exactly: every
            // style appears within 40 draws, and nothing outside them, such as a removal, ever
            // does.
            if (type.getId() < 8) {
                Set<Integer> all = new HashSet<>();
                for (FHTypeStyle style : type.getStyles()) {
                    all.add(style.getId());
                }
                assertEquals(type.getName(), all, drawn.get(type.getId()));
            }
        }
    }
}
