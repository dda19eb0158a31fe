package com.prirorio.face.ui.fragment;

import android.os.Bundle;

import com.prirorio.face.common.GlobleData;
import com.prirorio.face.fragments.UserCenterFourPointTwo;

/**
 * The "me" tab: the signed-in user's own page. attentionChange (of the user centre) is set when the
 * current user followed or unfollowed someone, so the tab reloads its counts when it shows again.
 */
public class MineFragment extends UserCenterFourPointTwo {

    public static MineFragment newInstance() {
        MineFragment fragment = new MineFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("isSelf", true);
        bundle.putBoolean("isFromMain", true);
        bundle.putInt("userId", Integer.parseInt(GlobleData.G_User.getId()));
        fragment.setArguments(bundle);
        return fragment;
    }
}
