/*
 * Builds a plain ListView backed by the names list and fills it from one request for up to 100
 * bought items of target type 4. The search filter is read from the arguments on each load, so the
 * fragment must be made through newInstance. A failed request leaves the list as it was.
 */
package com.prirorio.face.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.prirorio.face.common.API;
import com.prirorio.face.common.GlobleData;
import com.prirorio.face.httpRequest.GetPanlAction;
import com.prirorio.face.httpRequest.HttpRequesInterface;
import com.prirorio.face.model.FenghuiPanls;

import java.util.ArrayList;

/**
 * The short videos the user has bought, by name; with isSearch only those whose name holds the
 * search text.
 */
public class ShortVideoFragment extends Fragment {
    private ListView listView;
    /**
     * The ArrayAdapter's backing list; it is edited in place and then followed by
     * notifyDataSetChanged.
     */
    private final ArrayList<String> names = new ArrayList<String>();

    public static ShortVideoFragment newInstance(boolean isSearch, String searchText) {
        ShortVideoFragment fragment = new ShortVideoFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("isSearch", isSearch);
        bundle.putString("searchText", searchText);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Every onCreateView makes a new ListView and sends a new request.
        listView = new ListView(getActivity());
        listView.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, names));
        load();
        return listView;
    }

    private void load() {
        final boolean isSearch = getArguments().getBoolean("isSearch");
        final String searchText = getArguments().getString("searchText");
        // Only the first page of 100 is requested, so any items past 100 are not shown.
        String url = API.userBuyVideoPanls + GlobleData.G_User.getId() + "&targetType=4&pageNo=1&pageSize=100";
        GetPanlAction.getPanlAction(getActivity(), url, new HttpRequesInterface() {
            @Override
            public void onSuccess(Object obj) {
                FenghuiPanls panls = (FenghuiPanls) obj;
                names.clear();
                if (panls.getFodder() != null) {
                    for (FenghuiPanls.Panl panl : panls.getFodder()) {
                        // Outside search mode every item is kept, null names included. In search
                        // mode the test is a case-sensitive substring match, and a null name or a
                        // null search text matches nothing. For example, searchText "猫" keeps
                        // "小猫".
                        if (!isSearch || (panl.getName() != null && searchText != null && panl.getName().contains(searchText))) {
                            names.add(panl.getName());
                        }
                    }
                }
                ((ArrayAdapter<?>) listView.getAdapter()).notifyDataSetChanged();
            }

            @Override
            public void onFail() {
            }
        });
    }
}
