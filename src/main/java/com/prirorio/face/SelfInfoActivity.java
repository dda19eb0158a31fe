package com.prirorio.face;

import com.prirorio.face.model.FenghuiUser;

/**
 * Written by the account area; an empty screen here so the user centres compile until it lands.
 * The user centre hands it the profile to edit in {@link #user}.
 */
public class SelfInfoActivity extends android.app.Activity {

    public static FenghuiUser.User user;
}
