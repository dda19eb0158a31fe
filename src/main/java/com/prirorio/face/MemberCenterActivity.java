package com.prirorio.face;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.prirorio.face.common.GlobleData;
import com.prirorio.face.fragments.NewUserCenter;
import com.prirorio.face.fragments.UserCenterFourPointTwo;

/**
 * A user's page, opened from the lists with "userId": another user's user centre (follow, chat,
 * blacklist, report), or, for the signed-in user's own id, the user centre of one's own opened as
 * a member page (isMember), whose top-left button hands RESULT_OK back to the list.
 */
public class MemberCenterActivity extends FragmentActivity {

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
        args.putBoolean("isMember", true);
        Fragment fragment = isSelf ? new NewUserCenter() : new UserCenterFourPointTwo();
        fragment.setArguments(args);
        getSupportFragmentManager().beginTransaction().add(R.id.member_center_content, fragment).commit();
    }
}
