package com.prirorio.face.legacy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.prirorio.face.AppTestRunner;
import com.prirorio.face.EditRoleActivity;
import com.prirorio.face.MakeRoleActivity;
import com.prirorio.face.R;
import com.prirorio.face.common.RTValues;
import com.prirorio.face.model.FHUser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

@RunWith(AppTestRunner.class)
public class EditRoleActivityTest {

    @Before
    public void setUp() throws Exception {
        server.ApiServer.start();
        OldAccount.signIn("101");
        OldAccount.installPackages(0);
        RTValues.curEditRole = null;
        MakeRoleActivity.roleInfo.setName("新角色");
        MakeRoleActivity.roleInfo.setSex(1);
        MakeRoleActivity.roleInfo.setStyle(1);
    }

    @Test
    public void aNewRoleWithAChosenPartIsSavedAndUploaded() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditRoleActivity.class).putExtra("noheadflag", 3);
        EditRoleActivity activity = Robolectric.buildActivity(EditRoleActivity.class, intent).setup().get();
        ViewPager pager = (ViewPager) activity.findViewById(R.id.editrole_viewpager);
        assertTrue(OldAccount.await(() -> pager.getAdapter() != null));
        assertEquals("新角色", ((TextView) activity.findViewById(R.id.editrole_name)).getText().toString());
        // Eleven part pages, the backgrounds and the clothes.
        assertEquals(13, pager.getAdapter().getCount());
        // Each part's tab is wide enough for its whole word (its characters are each one text size wide).
        TextView tab = (TextView) ((android.view.ViewGroup) activity.findViewById(R.id.editrole_radioGroup)).getChildAt(0);
        assertTrue(tab.getTextSize() * tab.getText().length() <= tab.getWidth() - tab.getCompoundPaddingLeft() - tab.getCompoundPaddingRight());

        // The eyes page (the fifth): the comic style's male eyes.
        GridView eyes = (GridView) pager.getAdapter().instantiateItem(pager, 4);
        View cell = eyes.getAdapter().getView(2, null, eyes);
        cell.findViewById(R.id.smallimageview).performClick();

        activity.findViewById(R.id.editrole_finish).performClick();
        Dialog result = ShadowDialog.getLatestDialog();
        result.findViewById(R.id.startmakecomic_btn).performClick();

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(2, RTValues.gLoginUser.getAvatars().size());
        FHUser.FHUserRole made = RTValues.gLoginUser.getAvatars().get(1);
        assertEquals("新角色", made.getRole().getName());
        assertEquals(1122, made.getRole().getStyleIdByTypeId(3));
        // The upload gives the role the server's id.
        assertTrue(OldAccount.await(() -> !OldAccount.list("legacy_avatars").isEmpty() && made.getId().matches("\\d+")));
        Map<String, Object> uploaded = OldAccount.list("legacy_avatars").get(0);
        assertEquals("101", uploaded.get("userId"));
        assertEquals(String.valueOf(uploaded.get("id")), made.getId());
        assertTrue(String.valueOf(uploaded.get("cfg")).contains("新角色"));
    }
}
