/*
 * Shows the published works of the user in the "userId" argument, loaded once when the view is
 * created, with an empty-state text. The request sends the signed-in user as visitorId, or "0"
 * when nobody is signed in, and fetches page 1 with up to 100 works. The adapter is filled only
 * when a work list comes back. The empty text shows when no rows are left afterwards, or when the
 * request fails.
 */
package com.prirorio.face;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.prirorio.face.adapter.WorksAdapter;
import com.prirorio.face.common.API;
import com.prirorio.face.common.GlobleData;
import com.prirorio.face.httpRequest.HttpRequesInterface;
import com.prirorio.face.httpRequest.JsonRequest;
import com.prirorio.face.model.DynamicResult;

/**
 * The drawings tab of a user's video library: the user's ("userId") published works, a tap opens
 * one.
 */
public class UserCenterCartoonFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_user_center_cartoon, container, false);
        final ListView list = (ListView) view.findViewById(R.id.cartoon_list);
        final TextView empty = (TextView) view.findViewById(R.id.cartoon_empty);
        final WorksAdapter adapter = new WorksAdapter(getActivity());
        list.setAdapter(adapter);
        // Missing arguments or a missing key give userId 0, which is still sent in the URL.
        int userId = getArguments() == null ? 0 : getArguments().getInt("userId", 0);
        String visitor = GlobleData.G_User == null ? "0" : GlobleData.G_User.getId();
        // userId is appended straight after API_user_projects; for example, userId 42 and visitor
        // "7" give …42&visitorId=7&pageNo=1&pageSize=100.
        String url = API.API_user_projects + userId + "&visitorId=" + visitor + "&pageNo=1&pageSize=100";
        JsonRequest.get(getActivity(), url, DynamicResult.class, new HttpRequesInterface() {
            @Override
            public void onSuccess(Object obj) {
                DynamicResult result = (DynamicResult) obj;
                if (result != null && result.getStatuss() != null) {
                    adapter.setData(result.getStatuss());
                }
                // Checked after setData, so a null answer still shows the empty text when nothing
                // was loaded before.
                empty.setVisibility(adapter.getCount() == 0 ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onFail() {
                empty.setVisibility(View.VISIBLE);
            }
        });
        return view;
    }
}
