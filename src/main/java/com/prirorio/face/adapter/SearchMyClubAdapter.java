package com.prirorio.face.adapter;

import android.content.Context;

/**
 * My clubs whose name holds the searched text: the rows of the club list.
 */
public class SearchMyClubAdapter extends ClubsAdapter {

    public SearchMyClubAdapter(Context context) {
        super(context, true);
    }
}
