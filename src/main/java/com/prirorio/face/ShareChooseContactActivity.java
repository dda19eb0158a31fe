/*
 * Loads up to 1000 accounts the current user follows into a multiple-choice list, one row per
 * account in the order the server returns them. Send posts one private letter per checked row, all
 * in flight together, and counts them in pending; done decrements it, and the screen closes only
 * when the last reply arrives and failed is still 0. send ignores taps while any letter is
 * pending, and failed is reset at the start of each round.
 */
package com.prirorio.face;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.prirorio.face.common.API;
import com.prirorio.face.common.GlobleData;
import com.prirorio.face.httpRequest.HttpRequesInterface;
import com.prirorio.face.httpRequest.JsonRequest;
import com.prirorio.face.model.FenghuiFansResult;
import com.prirorio.face.model.FenghuiResultBase;
import com.prirorio.face.utils.ToastUtil;

import java.util.ArrayList;

/**
 * Sends "sendContent" (a club's invitation link) as a private letter to the people the user picks
 * among those they follow.
 */
public class ShareChooseContactActivity extends Activity {

    /**
     * Row i of the list shows follows.get(i), which is how send maps a checked row back to the
     * account to write to.
     */
    private final ArrayList<FenghuiFansResult.FenghuiFans> follows = new ArrayList<FenghuiFansResult.FenghuiFans>();
    private ListView list;
    /**
     * Letters sent and not yet answered in the current round; while above 0, send does nothing.
     */
    private int pending;
    /**
     * Failed letters in the current round; any failure keeps the screen open.
     */
    private int failed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_at_friends);
        ((TextView) findViewById(R.id.navigation_title)).setText("邀请好友");
        ((TextView) findViewById(R.id.navigation_right)).setText("发送");
        findViewById(R.id.navigation_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.navigation_right).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                send();
            }
        });
        list = (ListView) findViewById(R.id.at_friends_list);
        list.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        // A single page of 1000 is requested, so accounts beyond that never appear.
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
                ArrayList<String> nicks = new ArrayList<String>();
                for (FenghuiFansResult.FenghuiFans fan : follows) {
                    nicks.add(fan.getNick());
                }
                list.setAdapter(new ArrayAdapter<String>(ShareChooseContactActivity.this,
                        android.R.layout.simple_list_item_multiple_choice, nicks));
            }

            @Override
            public void onFail() {
                ToastUtil.showMessage("获取好友失败");
            }
        });
    }

    private void send() {
        if (pending > 0) {
            return;
        }
        failed = 0;
        String content = getIntent().getStringExtra("sendContent");
        // If the list failed to load, follows is empty and the loop sends nothing, ending in the
        // choose-friends toast.
        for (int i = 0; i < follows.size(); i++) {
            if (!list.isItemChecked(i)) {
                continue;
            }
            final int index = i;
            // Counted before the request is made, so pending holds the full number of letters when
            // the loop ends.
            pending++;
            RequestParams params = new RequestParams();
            params.put("userId", GlobleData.G_User.getId());
            params.put("receiverId", follows.get(i).getId());
            params.put("content", content);
            JsonRequest.post(this, API.sendPriMessage, params, FenghuiResultBase.class, new HttpRequesInterface() {
                @Override
                public void onSuccess(Object obj) {
                    // Unchecked once sent, so a retry after a failure goes only to the rest.
                    list.setItemChecked(index, false);
                    done();
                }

                @Override
                public void onFail() {
                    ToastUtil.showMessage("发送失败");
                    failed++;
                    done();
                }
            });
        }
        // pending is still 0 only when no row was checked.
        if (pending == 0) {
            ToastUtil.showMessage("请选择好友");
        }
    }

    private void done() {
        // Example: three rows checked and one letter fails; pending goes 3, 2, 1, 0 and failed is
        // 1, so the screen stays open with only the failed row still checked, and the next send
        // retries just that one.
        if (--pending == 0 && failed == 0) {
            ToastUtil.showMessage("已发送");
            finish();
        }
    }
}
