package com.prirorio.face;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import com.prirorio.face.common.GlobleData;

/**
 * A user's page, opened from the lists with "userId" (an int): another user's user centre (follow,
 * chat, blacklist, report), or, for the signed-in user's own id, the user centre of one's own, whose
 * top-left button adds friends, or, when the caller asks for a member page ("isMember"), hands
 * RESULT_OK back to the list. The user centres are named, not linked, so this page builds while
 * they wait for the screens they open; until they are in the build it shows just the user's id.
 */
public class MemberCenterActivity extends FragmentActivity {

    static final String USER_CENTRE = "com.prirorio.face.fragments.UserCenterFourPointTwo";
    static final String OWN_USER_CENTRE = "com.prirorio.face.fragments.NewUserCenter";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_member_center);
        if (savedInstanceState != null) {
            return;
        }
        int userId = getIntent().getIntExtra("userId", 0);
        boolean isSelf = String.valueOf(userId).equals(GlobleData.G_User.getId());
        Bundle args = new Bundle();
        args.putInt("userId", userId);
        args.putBoolean("isSelf", isSelf);
        args.putBoolean("isMember", getIntent().getBooleanExtra("isMember", false));
        Fragment fragment;
        try {
            fragment = Fragment.instantiate(this, isSelf ? OWN_USER_CENTRE : USER_CENTRE, args);
        } catch (Fragment.InstantiationException e) {
            TextView id = new TextView(this);
            id.setText(String.valueOf(userId));
            setContentView(id);
            return;
        }
        getSupportFragmentManager().beginTransaction().add(R.id.member_center_content, fragment).commit();
    }
}
