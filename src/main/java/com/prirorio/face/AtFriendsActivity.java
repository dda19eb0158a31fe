/*
 * bindCallerLists finds the caller's static mention lists by reflection. load fetches the people
 * the user follows and ticks those already listed in hadSelectIdList. Each tap copies the row's
 * checked state into that person's select flag. done compares the flags with hadSelectIdList to
 * update atUserList and deleteName, then returns the new names. Calling done before load succeeds
 * changes nothing and returns RESULT_OK with no names.
 */
package com.prirorio.face;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.prirorio.face.common.API;
import com.prirorio.face.common.GlobleData;
import com.prirorio.face.httpRequest.HttpRequesInterface;
import com.prirorio.face.httpRequest.JsonRequest;
import com.prirorio.face.model.FenghuiFansResult;
import com.prirorio.face.model.FenghuiFansResult.FenghuiFans;
import com.prirorio.face.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks the people (of those the user follows) to mention in a comment. The calling screen keeps
 * its mentions in its static lists atUserList, hadSelectIdList (the ones already in the text, which
 * show ticked) and deleteName; on "done" the newly ticked join atUserList and come back as
 * "lastAtNames" ("a @b"), the unticked leave it and their names go to deleteName.
 */
public class AtFriendsActivity extends Activity {

    /**
     * Row i of the list shows follows.get(i). Both are set together in onSuccess.
     */
    private final ArrayList<FenghuiFans> follows = new ArrayList<FenghuiFans>();
    private ListView list;
    /**
     * These three lists belong to the caller's class. They are changed in place, and
     * hadSelectIdList is only read.
     */
    private ArrayList<FenghuiFans> atUserList;
    private ArrayList<FenghuiFans> hadSelectIdList;
    private ArrayList<String> deleteName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_at_friends);
        bindCallerLists();
        ((TextView) findViewById(R.id.navigation_title)).setText("选择好友");
        findViewById(R.id.navigation_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancelling leaves every caller list untouched.
                setResult(RESULT_CANCELED);
                finish();
            }
        });
        findViewById(R.id.navigation_right).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                done();
            }
        });
        list = (ListView) findViewById(R.id.at_friends_list);
        // Multiple-choice mode makes the list track a checked state per row. The click listener
        // reads that state after the click has toggled it.
        list.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                follows.get(position).setSelect(list.isItemChecked(position));
            }
        });
        load();
    }

    /**
     * The lists of the screen that asked (found by name on its class), or the work page's.
     */
    @SuppressWarnings("unchecked")
    private void bindCallerLists() {
        // Falls back to PalyerVideoActivity when the screen was not started for a result, or when
        // the caller's class has no public atUserList field.
        Class<?> caller = PalyerVideoActivity.class;
        ComponentName calling = getCallingActivity();
        if (calling != null) {
            try {
                caller = Class.forName(calling.getClassName());
                // This call only checks that the field exists. A NoSuchFieldException leads to the
                // fallback.
                caller.getField("atUserList");
            } catch (Exception e) {
                caller = PalyerVideoActivity.class;
            }
        }
        try {
            // get(null) reads static fields. getField finds only public ones, so a non-static or
            // missing field throws here.
            atUserList = (ArrayList<FenghuiFans>) caller.getField("atUserList").get(null);
            hadSelectIdList = (ArrayList<FenghuiFans>) caller.getField("hadSelectIdList").get(null);
            deleteName = (ArrayList<String>) caller.getField("deleteName").get(null);
        } catch (Exception e) {
            // Any such failure is rethrown, so onCreate fails and the screen never opens.
            throw new IllegalStateException(e);
        }
    }

    private void load() {
        // One request with a page size of 1000 is all that is fetched.
        String url = API.API_getAttentions + "&userId=" + GlobleData.G_User.getId() + "&pageNo=1&pageSize=1000";
        JsonRequest.get(this, url, FenghuiFansResult.class, new HttpRequesInterface() {
            @Override
            public void onSuccess(Object obj) {
                FenghuiFansResult result = (FenghuiFansResult) obj;
                if (result == null || result.getAttentions() == null) {
                    ToastUtil.showMessage("获取好友失败");
                    return;
                }
                follows.clear();
                follows.addAll(result.getAttentions());
                List<String> nicks = new ArrayList<String>();
                for (FenghuiFans fan : follows) {
                    nicks.add(fan.getNick());
                }
                list.setAdapter(new ArrayAdapter<String>(AtFriendsActivity.this,
                        android.R.layout.simple_list_item_multiple_choice, nicks));
                for (int i = 0; i < follows.size(); i++) {
                    // People are matched by id, not by object, so fresh objects from the server
                    // still match the caller's entries.
                    boolean had = indexOf(hadSelectIdList, follows.get(i).getId()) >= 0;
                    follows.get(i).setSelect(had);
                    list.setItemChecked(i, had);
                }
            }

            @Override
            public void onFail() {
                ToastUtil.showMessage("获取好友失败");
            }
        });
    }

    /**
     * Linear search by id that returns -1 when the id is absent. done calls it once or twice per
     * person followed.
     */
    private static int indexOf(List<FenghuiFans> fans, int id) {
        for (int i = 0; i < fans.size(); i++) {
            if (fans.get(i).getId() == id) {
                return i;
            }
        }
        return -1;
    }

    private void done() {
        // Stays null until the first new mention. Each later one adds " @" and a nick, so ticking
        // A and then B gives "A @B", with no "@" before the first name.
        StringBuilder names = null;
        for (FenghuiFans fan : follows) {
            boolean had = indexOf(hadSelectIdList, fan.getId()) >= 0;
            // Only changes count. Newly ticked people are added, newly unticked people are
            // removed, and unchanged states are skipped.
            if (fan.isSelect() && !had) {
                atUserList.add(fan);
                names = names == null ? new StringBuilder(fan.getNick()) : names.append(" @").append(fan.getNick());
            } else if (!fan.isSelect() && had) {
                // The person is removed from atUserList by id if present, but the nick is added to
                // deleteName either way.
                int at = indexOf(atUserList, fan.getId());
                if (at >= 0) {
                    atUserList.remove(at);
                }
                deleteName.add(fan.getNick());
            }
        }
        Intent data = new Intent();
        // "lastAtNames" is set only when someone new was ticked, but the result is RESULT_OK in
        // every case.
        if (names != null) {
            data.putExtra("lastAtNames", names.toString());
        }
        setResult(RESULT_OK, data);
        finish();
    }
}
