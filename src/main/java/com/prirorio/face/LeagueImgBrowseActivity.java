package com.prirorio.face;

import android.content.Intent;

import java.util.ArrayList;

/**
 * The pictures of a club post, full screen from the tapped one: the picture viewer over the
 * post's "imgAdrrList".
 */
public class LeagueImgBrowseActivity extends ViewPictureActivity {

    @Override
    protected ArrayList<String> pictures(Intent intent) {
        return intent.getStringArrayListExtra("imgAdrrList");
    }
}
