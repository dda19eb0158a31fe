/*
 * Base for list screens that load one JSON answer and show it as a header line and rows of two
 * texts. onCreate sets up the views and listeners and then calls load. load fetches url() and
 * accepts the answer only when it parses and its status is 1; it then clears the rows and lets the
 * subclass's show fill the header and add rows through addRow. Subclasses supply title, url and
 * show. They may override load to skip the request, as MyProjectsActivity does, or onAction to
 * handle the header's action.
 */
package com.prirorio.face;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.prirorio.face.utils.HttpUtil;
import com.prirorio.face.utils.ImmersedStatusbarUtils;

import org.apache.http.Header;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The plain list screens of the user centre (heat, tasks, gifts, medals, works, sign-ins, background
 * images): a title, a header line, and rows of a main and a second text read from one API answer.
 * A failed or unreadable answer shows the load-failed line.
 */
public abstract class ProfileListActivity extends BaseActivity implements View.OnClickListener {

    protected TextView header;
    protected TextView action;
    protected ListView list;
    protected TextView empty;
    /**
     * Shared with the adapter, which reads each row's "main" and "sub" keys. Rows added other than
     * through addRow must use those keys.
     */
    protected final List<Map<String, String>> rows = new ArrayList<>();
    private SimpleAdapter adapter;

    protected abstract String title();

    protected abstract String url();

    /**
     * Fills the header and the rows (with {@link #addRow}) from the answer.
     */
    protected abstract void show(JsonNode answer);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pp_list_activity);
        findViews();
        bindListener();
        initData();
    }

    @Override
    public void findViews() {
        ImmersedStatusbarUtils.initAfterSetContentView(this, findViewById(R.id.view_top));
        ((TextView) findViewById(R.id.title_text)).setText(title());
        header = (TextView) findViewById(R.id.pp_header);
        action = (TextView) findViewById(R.id.pp_action);
        list = (ListView) findViewById(R.id.pp_list);
        empty = (TextView) findViewById(R.id.pp_empty);
        // Binds the "main" key to the first text view and "sub" to the second.
        adapter = new SimpleAdapter(this, rows, R.layout.pp_list_item, new String[]{"main", "sub"},
                new int[]{R.id.pp_item_main, R.id.pp_item_sub});
        list.setAdapter(adapter);
    }

    @Override
    public void bindListener() {
        findViewById(R.id.titile_back).setOnClickListener(this);
        action.setOnClickListener(this);
    }

    @Override
    public void initData() {
        load();
    }

    protected void load() {
        HttpUtil.get(url(), new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] body) {
                JsonNode answer = null;
                try {
                    // A body that fails to parse leaves answer null, which sends it into the
                    // failure path below.
                    answer = new ObjectMapper().readTree(body);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // A missing status reads as 0, so an answer without one counts as failed.
                if (answer == null || answer.path("status").asInt() != 1) {
                    failed();
                    return;
                }
                // Rows are cleared only for a good answer, so a failed reload keeps the previous
                // rows.
                rows.clear();
                show(answer);
                adapter.notifyDataSetChanged();
                // The empty line is shown when show added no rows and hidden otherwise.
                empty.setVisibility(rows.isEmpty() ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] body, Throwable error) {
                failed();
            }
        }, this);
    }

    private void failed() {
        // Only the empty line changes; rows already in the list stay.
        empty.setText(R.string.load_failed_tips);
        empty.setVisibility(View.VISIBLE);
    }

    protected void addRow(String main, String sub) {
        Map<String, String> row = new HashMap<>();
        row.put("main", main);
        row.put("sub", sub);
        rows.add(row);
    }

    /**
     * The header's action (shown by a screen that sets its text) was tapped.
     */
    protected void onAction() {
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.titile_back) {
            finish();
        } else if (v.getId() == R.id.pp_action) {
            onAction();
        }
    }
}
