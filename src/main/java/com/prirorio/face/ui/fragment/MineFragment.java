package com.prirorio.face.ui.fragment;

import android.os.Bundle;

import com.prirorio.face.common.GlobleData;
import com.prirorio.face.fragments.UserCenterFourPointTwo;

/**
 * The main screen's me tab: the current user's own user centre, shown from the main screen (no back
 * button). Its reload flags (attentionChange, isChange) are the user centre's.
 */
public class MineFragment extends UserCenterFourPointTwo {

    /**
     * The me tab of the signed-in user (a guest has id -1).
     */
    public static MineFragment newInstance() {
        Bundle args = new Bundle();
        args.putBoolean("isSelf", true);
        args.putBoolean("isFromMain", true);
        args.putInt("userId", Integer.parseInt(GlobleData.G_User.getId()));
        MineFragment fragment = new MineFragment();
        fragment.setArguments(args);
        return fragment;
    }
}
