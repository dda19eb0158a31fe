/*
 * Searches users by nick for the signed-in user and shows them three to a row. The search runs
 * when Enter is released in the search box, and each answer replaces the grid and shows or hides
 * an empty-state text. Another button opens the contact-invite screen, and back closes the page.
 * findViews must run before bindListener, because the key listener is attached to the search box
 * that findViews looks up.
 */
package com.prirorio.face;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.prirorio.face.adapter.UserNickAdapter;
import com.prirorio.face.common.API;
import com.prirorio.face.common.GlobleData;
import com.prirorio.face.httpRequest.HttpRequesInterface;
import com.prirorio.face.httpRequest.JsonRequest;
import com.prirorio.face.model.BaseUser;
import com.prirorio.face.model.SearchModel;
import com.prirorio.face.utils.ToastUtil;

import java.util.ArrayList;

/**
 * Finding friends for the user "userId": users found by nick, each with follow and unfollow, and
 * the way to invite the phone's contacts.
 */
public class FindFriendsActivity extends BaseActivity {

    private EditText searchText;
    private TextView emptyText;
    private UserNickAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_find_friends);
        findViews();
        bindListener();
        initData();
    }

    @Override
    public void findViews() {
        searchText = (EditText) findViewById(R.id.find_friends_search);
        emptyText = (TextView) findViewById(R.id.find_friends_empty);
        RecyclerView list = (RecyclerView) findViewById(R.id.find_friends_list);
        // Three columns; the adapter starts with an empty list and is filled only by search
        // results.
        list.setLayoutManager(new GridLayoutManager(this, 3));
        adapter = new UserNickAdapter(this, new ArrayList<BaseUser>());
        list.setAdapter(adapter);
    }

    @Override
    public void bindListener() {
        findViewById(R.id.find_friends_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.find_friends_contacts).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(FindFriendsActivity.this, ShoujiYaoQingActivity.class));
            }
        });
        searchText.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the key-up half of Enter triggers a search, so one press sends one request
                // rather than two; returning true consumes the key.
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP) {
                    search(searchText.getText().toString().trim());
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    public void initData() {
    }

    /**
     * Shows the users whose nick holds the text.
     */
    public void search(String nick) {
        // A blank query is refused with a toast and sends no request; the caller has already
        // trimmed it, so an all-space query counts as blank.
        if (TextUtils.isEmpty(nick)) {
            ToastUtil.showMessage("请输入要搜索的内容~~");
            return;
        }
        // The nick is URL-encoded so spaces or '&' in it can't split the query string; only the
        // first page of up to 30 users is requested.
        String url = API.API_GetUserSearch + android.net.Uri.encode(nick) + "&userId=" + GlobleData.G_User.getId()
                + "&pageNo=1&pageSize=30";
        JsonRequest.get(this, url, SearchModel.Search.class, new HttpRequesInterface() {
            @Override
            public void onSuccess(Object obj) {
                // A null answer and a null user list both end as an empty grid with the empty text
                // shown, so an old result never stays on screen after a search that found nothing.
                ArrayList<BaseUser> users = obj == null ? null : ((SearchModel.Search) obj).getUsers();
                adapter.setData(users == null ? new ArrayList<BaseUser>() : users);
                emptyText.setVisibility(users == null || users.isEmpty() ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onFail() {
                // On failure the grid keeps whatever the previous search showed.
                ToastUtil.showMessage(R.string.load_failed_tips);
            }
        });
    }
}
