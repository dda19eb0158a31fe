/*
 * Runs one search category per fragment instance, chosen by the search_flag argument: 3 for users,
 * 2 for series, anything else for works. onCreateView creates only the adapter for that category.
 * onRefreshData sends a first-page request for the given text and hands the parsed answer to that
 * adapter. The last text sent is remembered so that repeats are skipped, and a failure forgets it
 * so the same text can be tried again.
 */
package com.prirorio.face.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.prirorio.face.R;
import com.prirorio.face.adapter.SearchAdapter;
import com.prirorio.face.adapter.SearchUserAdapter;
import com.prirorio.face.adapter.SearchVideoAdapter;
import com.prirorio.face.common.API;
import com.prirorio.face.common.GlobleData;
import com.prirorio.face.common.OnRefreshDataListener;
import com.prirorio.face.httpRequest.HttpRequesInterface;
import com.prirorio.face.httpRequest.JsonRequest;
import com.prirorio.face.model.FenghuiGetSearchResult;
import com.prirorio.face.model.SearchModel;
import com.prirorio.face.utils.DialogUtil;

import java.net.URLEncoder;

/**
 * One page of the search results: "search_flag" 1 works, 2 series, 3 users, for the text given
 * to onRefreshData; a note shows when nothing matches.
 */
public class CategorySearchFragment extends Fragment implements OnRefreshDataListener {

    private static final int PAGE_SIZE = 20;

    private int searchFlag;
    private ListView listView;
    private TextView emptyView;
    private SearchAdapter worksAdapter;
    private SearchVideoAdapter seriesAdapter;
    private SearchUserAdapter usersAdapter;
    private String loadedContent;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_category_search, container, false);
        // With no arguments or no key, the page searches works.
        searchFlag = getArguments() == null ? 1 : getArguments().getInt("search_flag", 1);
        listView = (ListView) view.findViewById(R.id.category_search_list);
        emptyView = (TextView) view.findViewById(R.id.category_search_empty);
        if (searchFlag == 3) {
            usersAdapter = new SearchUserAdapter(getActivity());
            listView.setAdapter(usersAdapter);
        } else if (searchFlag == 2) {
            seriesAdapter = new SearchVideoAdapter(getActivity());
            seriesAdapter.setSeries(true);
            listView.setAdapter(seriesAdapter);
        } else {
            worksAdapter = new SearchAdapter(getActivity(), null, DialogUtil.createDialog(getActivity()));
            listView.setAdapter(worksAdapter);
        }
        return view;
    }

    @Override
    public void onRefreshData(String content) {
        // The call is ignored before the view exists, for null text, and for the text already
        // loaded or loading.
        if (listView == null || content == null || content.equals(loadedContent)) {
            return;
        }
        // Set before the request so that a repeat arriving during loading is not sent again.
        loadedContent = content;
        String text;
        try {
            // The text is URL-encoded as UTF-8 because it goes straight after the endpoint string;
            // a space, for example, becomes +.
            text = URLEncoder.encode(content, "UTF-8");
        } catch (Exception e) {
            return;
        }
        // Only the first page of 20 is requested.
        String paging = "&userId=" + GlobleData.G_User.getId() + "&pageNo=1&pageSize=" + PAGE_SIZE;
        if (searchFlag == 3) {
            JsonRequest.get(getActivity(), API.API_GetUserSearch + text + paging, SearchModel.Search.class, new Answer() {
                @Override
                void show(Object obj) {
                    SearchModel.Search found = (SearchModel.Search) obj;
                    // For flag 3 only usersAdapter exists, so this answer type matches the adapter
                    // built in onCreateView.
                    usersAdapter.setData(found.getUsers());
                    showEmpty(found.getUsers() == null || found.getUsers().isEmpty());
                }
            });
        } else {
            String url = (searchFlag == 2 ? API.API_search_series : API.API_search_works) + text + paging;
            JsonRequest.get(getActivity(), url, FenghuiGetSearchResult.class, new Answer() {
                @Override
                void show(Object obj) {
                    FenghuiGetSearchResult found = (FenghuiGetSearchResult) obj;
                    if (searchFlag == 2) {
                        seriesAdapter.setData(found.getSearch());
                    } else {
                        worksAdapter.setData(found);
                    }
                    // Series and works both take their emptiness from getSearch.
                    showEmpty(found.getSearch() == null || found.getSearch().isEmpty());
                }
            });
        }
    }

    /**
     * Shows either the note or the list, never both.
     */
    private void showEmpty(boolean empty) {
        emptyView.setVisibility(empty ? View.VISIBLE : View.GONE);
        listView.setVisibility(empty ? View.GONE : View.VISIBLE);
    }

    /**
     * Shows an answer; a failed or unreadable one shows the note.
     */
    private abstract class Answer implements HttpRequesInterface {
        abstract void show(Object obj);

        @Override
        public void onSuccess(Object obj) {
            // A null answer is handled as a failure.
            if (obj == null) {
                onFail();
            } else if (isAdded()) {
                show(obj);
            }
        }

        @Override
        public void onFail() {
            // Forgetting the text lets a retry with the same text go through.
            loadedContent = null;
            if (isAdded()) {
                showEmpty(true);
            }
        }
    }
}
