package com.prirorio.face.legacy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.prirorio.face.AppTestRunner;
import com.prirorio.face.SinaFriendsListActivity;
import com.prirorio.face.common.RTValues;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

@RunWith(AppTestRunner.class)
public class SinaFriendsListActivityTest {

    @Test
    public void withoutASinaAccountTheListClosesInsteadOfFailing() throws Exception {
        server.ApiServer.start();
        OldAccount.signIn("101");
        SinaFriendsListActivity.sinaToken = null;
        RTValues.MCurUser = null;

        SinaFriendsListActivity activity = Robolectric.buildActivity(SinaFriendsListActivity.class).setup().get();

        assertTrue(activity.isFinishing());
        assertEquals("请先登录新浪微博", ShadowToast.getTextOfLatestToast());
    }
}
