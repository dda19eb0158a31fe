/*
 * Lets the user tick members for a group chat from a server search that reruns on every change of
 * the search text, and returns the ticked user ids as "memberIds" with RESULT_OK. Ticks are kept
 * in a set of ids apart from the shown list, so a user stays picked after a new search hides them.
 * A sequence number lets only the latest search's answer fill the list. The ok button shows the
 * pick count and is disabled while nothing is picked.
 */
package com.prirorio.face;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.prirorio.face.common.API;
import com.prirorio.face.common.GlobleData;
import com.prirorio.face.httpRequest.HttpRequesInterface;
import com.prirorio.face.httpRequest.JsonRequest;
import com.prirorio.face.model.BaseUser;
import com.prirorio.face.model.SearchModel;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Picks the members of a new group chat among the users who follow the current user back,
 * filtered by nick as it is typed; "ok" shows the count picked and returns their ids
 * ("memberIds").
 */
public class GroupMemberSelActivity extends BaseActivity {

    private final ArrayList<BaseUser> users = new ArrayList<BaseUser>();
    /**
     * Ids of ticked users. Insertion order is kept, so the returned list follows the order in
     * which users were ticked, and ticking an id again does not duplicate it.
     */
    private final Set<Integer> picked = new LinkedHashSet<Integer>();
    private MemberAdapter adapter;
    private TextView okText;
    private EditText searchText;
    /**
     * Counts the searches issued; a reply whose number is not the latest is ignored, so a slow
     * answer for older text can't overwrite a newer one.
     */
    private int searchSeq;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_member_sel);
        findViews();
        bindListener();
        initData();
    }

    @Override
    public void findViews() {
        okText = (TextView) findViewById(R.id.group_member_ok);
        searchText = (EditText) findViewById(R.id.group_member_search);
        adapter = new MemberAdapter();
        ((ListView) findViewById(R.id.group_member_list)).setAdapter(adapter);
        // Sets the label to a count of 0 and disables ok before any search returns.
        showCount();
    }

    @Override
    public void bindListener() {
        findViewById(R.id.group_member_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        okText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Guards the click even though the button is disabled when nothing is picked.
                if (picked.isEmpty()) {
                    return;
                }
                ArrayList<Integer> ids = new ArrayList<Integer>(picked);
                setResult(RESULT_OK, new Intent().putIntegerArrayListExtra("memberIds", ids));
                finish();
            }
        });
        searchText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each edit, including every typed character, starts a new search.
                initData();
            }
        });
    }

    /**
     * Loads the mutual followers whose nick holds the typed text.
     */
    @Override
    public void initData() {
        final int seq = ++searchSeq;
        String url = API.API_GroupSearchMemeber + "&userId=" + GlobleData.G_User.getId() + "&content="
                + android.net.Uri.encode(searchText.getText().toString().trim());
        JsonRequest.get(this, url, SearchModel.Search.class, new HttpRequesInterface() {
            @Override
            public void onSuccess(Object obj) {
                if (seq != searchSeq) {
                    return;
                }
                users.clear();
                // A null answer or user list leaves the list empty.
                if (obj != null && ((SearchModel.Search) obj).getUsers() != null) {
                    users.addAll(((SearchModel.Search) obj).getUsers());
                }
                adapter.notifyDataSetChanged();
            }

            // Failures are ignored; the list keeps the last results.
            @Override
            public void onFail() {
            }
        });
    }

    private void showCount() {
        okText.setText(getString(R.string.group_member_ok, picked.size()));
        okText.setEnabled(!picked.isEmpty());
    }

    private class MemberAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return users.size();
        }

        @Override
        public Object getItem(int position) {
            return users.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(GroupMemberSelActivity.this).inflate(R.layout.group_member_item, parent, false);
            }
            final BaseUser user = users.get(position);
            final CheckBox check = (CheckBox) convertView.findViewById(R.id.group_member_check);
            check.setText(user.getNick());
            // The listener is removed before setChecked. A recycled row still carries the previous
            // user's listener, and setting the state would otherwise add or remove that other
            // user's id.
            check.setOnCheckedChangeListener(null);
            check.setChecked(picked.contains(user.getId()));
            check.setOnCheckedChangeListener(new android.widget.CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(android.widget.CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        picked.add(user.getId());
                    } else {
                        picked.remove(user.getId());
                    }
                    // Refreshes the count and the enabled state after each tick or untick.
                    showCount();
                }
            });
            return convertView;
        }
    }
}
