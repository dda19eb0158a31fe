/*
 * Keeps a newest-first list of searched texts, shows it under the search box and persists it in
 * the private "public_search" preferences as a "count" plus one "history_i" string per entry.
 * Pressing Enter in the box and tapping a history row both end in search, which reorders and trims
 * the list, saves it and opens CategorySearchActivity. saveHistory writes that key scheme and
 * initData reads it back, so the two must stay in step.
 */
package com.prirorio.face;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;

import com.prirorio.face.adapter.HistoryAdapter;
import com.prirorio.face.customviews.MyListView;
import com.prirorio.face.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The search of the discover tab: a text box over the texts searched before. A text entered (or
 * a past one tapped) goes to the top of the history and opens its results in
 * CategorySearchActivity (works, series, users) on the tab "select_position" names; "clear"
 * empties the history.
 */
public class PublicSearchActivity extends BaseActivity {

    /**
     * Cap on kept entries; search drops the oldest ones from the end once the list grows past it.
     */
    private static final int MAX_HISTORY = 10;

    private EditText searchEditText;
    private MyListView historyList;
    private HistoryAdapter historyAdapter;
    /**
     * Index 0 is the newest text; the adapter is built over this list and notified after each
     * change.
     */
    private final List<String> history = new ArrayList<String>();
    private SharedPreferences preferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_public_search);
        // Opened before findViews and initData, since initData reads the saved history from it.
        preferences = getSharedPreferences("public_search", MODE_PRIVATE);
        findViews();
        bindListener();
        initData();
    }

    @Override
    public void findViews() {
        searchEditText = (EditText) findViewById(R.id.search_editText);
        historyList = (MyListView) findViewById(R.id.search_history_list);
        historyAdapter = new HistoryAdapter(this, history);
        historyList.setAdapter(historyAdapter);
    }

    @Override
    public void bindListener() {
        findViewById(R.id.search_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.search_clear_history).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                history.clear();
                saveHistory();
            }
        });
        searchEditText.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the key-up of Enter searches, so one press fires once rather than for both
                // down and up; returning true consumes it. Text of only spaces trims to empty and
                // is refused by search.
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP) {
                    search(searchEditText.getText().toString().trim());
                    return true;
                }
                return false;
            }
        });
        historyList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row position indexes history directly, as the adapter was built over that
                // list.
                search(history.get(position));
            }
        });
    }

    @Override
    public void initData() {
        history.clear();
        // With nothing saved the count defaults to 0 and the list stays empty; a missing entry
        // reads as "".
        int count = preferences.getInt("count", 0);
        for (int i = 0; i < count; i++) {
            history.add(preferences.getString("history_" + i, ""));
        }
        historyAdapter.notifyDataSetChanged();
    }

    /**
     * Opens the results for the text and keeps it first in the history.
     */
    public void search(String content) {
        if (TextUtils.isEmpty(content)) {
            ToastUtil.showMessage("请输入要搜索的内容~~");
            return;
        }
        // remove drops an earlier equal entry, so a repeat moves to the front instead of appearing
        // twice: history [a, b, c] searched for b becomes [b, a, c].
        history.remove(content);
        history.add(0, content);
        // A new text on a full list makes 11 entries, and the last one, the oldest, is removed.
        while (history.size() > MAX_HISTORY) {
            history.remove(history.size() - 1);
        }
        saveHistory();
        // Puts a tapped history text into the box as well.
        searchEditText.setText(content);
        Intent intent = new Intent(this, CategorySearchActivity.class);
        intent.putExtra(CategorySearchActivity.CATEGORY_SEARCH_CONTENT, content);
        // The tab index passed in by the opener, 0 when absent.
        intent.putExtra(CategorySearchActivity.CATEGORY_SEARCH_POSITION, getIntent().getIntExtra("select_position", 0));
        startActivity(intent);
    }

    private void saveHistory() {
        SharedPreferences.Editor editor = preferences.edit();
        // Clearing first removes every old key in this file, so after the list shrinks, or is
        // cleared to a count of 0, no stale history_i entries remain; commit writes synchronously
        // before the list is redrawn.
        editor.clear();
        editor.putInt("count", history.size());
        for (int i = 0; i < history.size(); i++) {
            editor.putString("history_" + i, history.get(i));
        }
        editor.commit();
        historyAdapter.notifyDataSetChanged();
    }
}
