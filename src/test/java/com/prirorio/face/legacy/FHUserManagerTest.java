/*
 * Checks that FHUserManager can rebuild the signed-in user and the followed friends from what it
 * saved. One case loads the online friends through a listener, clears the manager, and reads the
 * login, role and friends back. The other clears the manager without a sign-in and expects no
 * user.
 */
package com.prirorio.face.legacy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.prirorio.face.AppTestRunner;
import com.prirorio.face.common.FHUserManager;
import com.prirorio.face.common.RTValues;
import com.prirorio.face.model.FHFriend;
import com.prirorio.interf.RequestResultListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.List;

@RunWith(AppTestRunner.class)
public class FHUserManagerTest {

    @Before
    public void setUp() throws Exception {
        server.ApiServer.start();
    }

    @Test
    public void theSignedInUserAndTheFollowedFriendsWithRolesAreKeptAcrossStarts() throws Exception {
        OldAccount.signIn("101");
        FHUserManager manager = FHUserManager.getSharedManager();
        // A one-element array lets the anonymous listener set a flag that the await lambda reads.
        final boolean[] done = new boolean[1];
        manager.getAllOnlineFriends(new RequestResultListener() {
            public void onSuccess() {
                done[0] = true;
            }

            public void onFailure() {
            }

            public void onFinish() {
            }

            public void onCancel() {
            }
        });
        // Only onSuccess sets the flag, so a failure shows up as await giving up after five
        // seconds.
        assertTrue(OldAccount.await(() -> done[0]));
        assertEquals(1, manager.getAllFriends().size());
        assertEquals("小红", manager.getAllFriends().get(0).getmRole().getName());

        // A later start: the manager forgets everything and reads the saved account back.
        manager.clearAllInfo();
        // Reset here so the next assertion shows that getLoginUser restores loginType 1 from the
        // saved login.
        RTValues.loginType = -1;
        assertEquals("101", manager.getLoginUser().getId());
        assertEquals(1, RTValues.loginType);
        // Role "1" is the first of the roles OldAccount.signIn builds.
        assertEquals("1", manager.getAllUserRole().get(0).getId());
        // Refills getAllFriends from local storage, since clearAllInfo emptied it.
        manager.getAllLocalFriends();
        List<FHFriend> friends = manager.getAllFriends();
        assertEquals(1, friends.size());
        assertEquals("102", friends.get(0).getId());
        assertEquals(0, friends.get(0).getmRole().getSex());
    }

    @Test
    public void withoutASavedSignInThereIsNoUser() {
        FHUserManager.getSharedManager().clearAllInfo();
        assertNull(FHUserManager.getSharedManager().getLoginUser());
    }
}
