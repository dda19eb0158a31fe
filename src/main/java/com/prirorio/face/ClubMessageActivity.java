/*
 * Lists the club messages of the current user and lets the leader answer the pending applications.
 * The position of each row in adapter matches the same index in msgs, because load fills both in
 * one pass. Tapping a pending application opens a sheet with agree and reject. Either choice posts
 * the answer through answer, which calls load again when the server accepts it, so the row's state
 * label changes and the row no longer opens the sheet. Opening the screen also calls ClearNewMsg
 * with 5 and ignores its outcome.
 */
package com.prirorio.face;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.prirorio.face.common.API;
import com.prirorio.face.common.GlobleData;
import com.prirorio.face.httpRequest.ClearNewMsg;
import com.prirorio.face.httpRequest.HttpRequesInterface;
import com.prirorio.face.httpRequest.JsonRequest;
import com.prirorio.face.model.FenghuiClubMsgs;
import com.prirorio.face.model.FenghuiResultBase;
import com.prirorio.face.utils.ActionSheetDialog;
import com.prirorio.face.utils.ToastUtil;

import java.util.ArrayList;

/**
 * The club messages: applications to join the user's club, which the leader accepts or rejects
 * here, and the answers to the user's own applications. Opening it marks them read.
 */
public class ClubMessageActivity extends Activity {

    /**
     * The messages as the server last returned them, in the same order as the adapter's strings,
     * so an item click's position indexes this list.
     */
    private final ArrayList<FenghuiClubMsgs.ClubMsg> msgs = new ArrayList<FenghuiClubMsgs.ClubMsg>();
    private ArrayAdapter<String> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_club_message);
        ((TextView) findViewById(R.id.navigation_title)).setText("社团消息");
        findViewById(R.id.navigation_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ListView list = (ListView) findViewById(R.id.club_message_list);
        adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // msgs and the adapter share positions, so this is the message that was shown at
                // the tapped row.
                final FenghuiClubMsgs.ClubMsg msg = msgs.get(position);
                // Only applications (a non-zero applyId) that are still in state 0 get the sheet.
                // Plain messages and applications already agreed or rejected ignore the tap.
                if (msg.getApplyId() == 0 || msg.getState() != 0) {
                    return;
                }
                new ActionSheetDialog(ClubMessageActivity.this).builder().setCancelable(true)
                        .addSheetItem("同意", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                answer(msg, API.applyAgree);
                            }
                        })
                        .addSheetItem("拒绝", ActionSheetDialog.SheetItemColor.Red, new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                answer(msg, API.applyNOtAgree);
                            }
                        }).show();
            }
        });
        // The list loads after the listeners are set. The clear request runs at the same time and
        // its success and failure are both ignored.
        load();
        ClearNewMsg.clearMsg(this, 5, new HttpRequesInterface() {
            @Override
            public void onSuccess(Object obj) {
            }

            @Override
            public void onFail() {
            }
        });
    }

    private void load() {
        JsonRequest.get(this, API.getClubMsm + GlobleData.G_User.getId(), FenghuiClubMsgs.class, new HttpRequesInterface() {
            @Override
            public void onSuccess(Object obj) {
                FenghuiClubMsgs result = (FenghuiClubMsgs) obj;
                // Both lists are emptied before refilling, so a reload after an answer replaces
                // the rows instead of adding to them, and positions stay aligned.
                msgs.clear();
                adapter.clear();
                // A null result or a null list leaves the screen empty without a toast. Only a
                // failed request shows the error.
                if (result != null && result.getClubMsgs() != null) {
                    msgs.addAll(result.getClubMsgs());
                }
                for (FenghuiClubMsgs.ClubMsg msg : msgs) {
                    // For example, an application with content "X" and state 2 is shown as
                    // "X（已拒绝）". State 1 adds the agreed label, and any other state adds the
                    // pending label. A message with applyId 0 is shown as its content alone.
                    String state = msg.getApplyId() == 0 ? "" : msg.getState() == 1 ? "（已同意）" : msg.getState() == 2 ? "（已拒绝）" : "（待处理）";
                    adapter.add(msg.getContent() + state);
                }
            }

            @Override
            public void onFail() {
                ToastUtil.showMessage("获取消息失败");
            }
        });
    }

    /**
     * Posts the user's id and the message's applyId to the agree or reject URL chosen in the
     * sheet. A status of 1 counts as success and reloads the list. Any other reply shows a toast,
     * with the server's msg appended when there is one.
     */
    private void answer(FenghuiClubMsgs.ClubMsg msg, String url) {
        RequestParams params = new RequestParams();
        params.put("userId", GlobleData.G_User.getId());
        params.put("applyId", msg.getApplyId());
        JsonRequest.post(this, url, params, FenghuiResultBase.class, new HttpRequesInterface() {
            @Override
            public void onSuccess(Object obj) {
                FenghuiResultBase result = (FenghuiResultBase) obj;
                if (result != null && result.getStatus() == 1) {
                    load();
                } else {
                    ToastUtil.showMessage("操作失败" + (result == null || result.getMsg() == null ? "" : result.getMsg()));
                }
            }

            @Override
            public void onFail() {
                ToastUtil.showMessage("操作失败");
            }
        });
    }
}
