/*
 * Shows a user's stories loaded from an address the caller gives, loading lazily through
 * firstLoad, which the host calls when the page is chosen. The loaded flag records that a load was
 * wanted. If firstLoad runs before onCreateView it only sets the flag, and onCreateView then
 * clears it and loads for real. On success the story list, the row names and the empty text are
 * rebuilt, and a broadcast carries the count and isSelf. Item taps read the same storys list, so
 * rows and stories line up by position.
 */
package com.prirorio.face.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.prirorio.face.R;
import com.prirorio.face.StoryListAllActivity;
import com.prirorio.face.httpRequest.HttpRequesInterface;
import com.prirorio.face.httpRequest.JsonRequest;
import com.prirorio.face.model.FenghuiStorys;

import java.util.ArrayList;

/**
 * A user's stories (series) from the given url, loaded when first shown (firstLoad); a tap opens
 * the story's episodes. On the user's own page the count goes out as the story-count broadcast.
 */
public class StoryFragment extends Fragment {

    /**
     * Read from the arguments in onCreateView, so the fragment must be made through
     * getStoryFragment.
     */
    private String url;
    private boolean isSelf;
    /**
     * Set as soon as a load is wanted, even before the view exists. It is cleared only by
     * onCreateView or by a failed request.
     */
    private boolean loaded;
    private ListView list;
    private TextView empty;
    private final ArrayList<FenghuiStorys.Story> storys = new ArrayList<FenghuiStorys.Story>();

    public static StoryFragment getStoryFragment(String url, boolean isUserCenter, boolean isSelf) {
        StoryFragment fragment = new StoryFragment();
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        bundle.putBoolean("isUserCenter", isUserCenter);
        bundle.putBoolean("isSelf", isSelf);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_story, container, false);
        url = getArguments().getString("url");
        isSelf = getArguments().getBoolean("isSelf");
        list = (ListView) view.findViewById(R.id.story_list);
        empty = (TextView) view.findViewById(R.id.story_empty);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                Intent intent = new Intent(getActivity(), StoryListAllActivity.class);
                // The position indexes storys directly because the adapter rows are built from
                // storys in the same order.
                intent.putExtra("storyId", storys.get(position).getId());
                startActivity(intent);
            }
        });
        // A firstLoad that came before the view set loaded without sending anything. Clearing the
        // flag lets the call below send the request now that list and empty exist.
        if (loaded) {
            loaded = false;
            firstLoad();
        }
        return view;
    }

    /**
     * Loads the stories once (again after the view is made, if asked before).
     */
    public void firstLoad() {
        if (loaded) {
            return;
        }
        loaded = true;
        // Before the view exists only the flag is set, and the request waits for onCreateView.
        if (list == null) {
            return;
        }
        JsonRequest.get(getActivity(), url, FenghuiStorys.class, new HttpRequesInterface() {
            @Override
            public void onSuccess(Object obj) {
                FenghuiStorys result = (FenghuiStorys) obj;
                // The answer can arrive after the fragment has left its activity; then nothing is
                // shown or sent. A null answer also keeps the old rows and leaves loaded true.
                if (result == null || getActivity() == null) {
                    return;
                }
                storys.clear();
                if (result.getStorys() != null) {
                    storys.addAll(result.getStorys());
                }
                ArrayList<String> names = new ArrayList<String>();
                for (FenghuiStorys.Story story : storys) {
                    // The row text is the name followed by the episode count. For example, name
                    // "夏天" with 5 videos reads "夏天（5集）".
                    names.add(story.getName() + "（" + story.getVideoCount() + "集）");
                }
                // A new adapter is set each time, so the rows always match the current storys.
                list.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, names));
                empty.setVisibility(storys.isEmpty() ? View.VISIBLE : View.GONE);
                // The count goes out on every successful load, with isself telling the user's own
                // page apart from others.
                Intent intent = new Intent(UserCenterVideoFragment.stroyCountChange);
                intent.putExtra("isself", isSelf);
                intent.putExtra("count", storys.size());
                getActivity().sendBroadcast(intent);
            }

            @Override
            public void onFail() {
                // Reset so that a later firstLoad can try again.
                loaded = false;
            }
        });
    }
}
