package com.prirorio.face.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.prirorio.face.R;
import com.prirorio.face.model.FHCardsResult;
import com.prirorio.face.model.FHUser;
import com.prirorio.face.view.ContentView;

import java.util.HashMap;

/**
 * The first page of the old user centre: the comic cards the shown user shared, loaded as soon as
 * the page is made (the other pages load when first selected).
 */
public class Works_Fragment extends Fragment {

    private FHUser mCurUser;
    private ContentView contentView;

    public static Works_Fragment newInstance(FHUser user) {
        Works_Fragment fragment = new Works_Fragment();
        fragment.mCurUser = user;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.legacy_fragment_works, null);
        contentView = (ContentView) view.findViewById(R.id.layout_content);
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("userId", mCurUser.getId());
        params.put("pageNo", "1");
        params.put("pageSize", "10");
        contentView.beginRequest("http://api.example/index.php/getUserCardList", params, "pageNo", 10,
                FHCardsResult.class);
        return view;
    }

    @Override
    public void onDestroy() {
        contentView.onDestroy();
        super.onDestroy();
    }
}
