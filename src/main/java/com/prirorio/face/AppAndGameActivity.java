/*
 * Lists apps or games by name and intro. The list's rows and the apps field are rebuilt together
 * in one success callback, so a tapped row's position picks the matching app. A tap opens that
 * app's page in ActiveActivity.
 */
package com.prirorio.face;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.prirorio.face.common.API;
import com.prirorio.face.httpRequest.HttpRequesInterface;
import com.prirorio.face.httpRequest.JsonRequest;
import com.prirorio.face.model.FenghuiApps;
import com.prirorio.face.utils.ToastUtil;

import java.util.ArrayList;

/**
 * The apps ("isGame" false) or games offered on the discover tab; a tap opens the one's page.
 */
public class AppAndGameActivity extends Activity {

    /**
     * Kept parallel to the adapter's rows: row i shows apps.get(i).
     */
    private final ArrayList<FenghuiApps.App> apps = new ArrayList<FenghuiApps.App>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_and_game);
        // A missing extra means apps.
        final boolean isGame = getIntent().getBooleanExtra("isGame", false);
        ((TextView) findViewById(R.id.navigation_title)).setText(isGame ? "游戏" : "应用");
        findViewById(R.id.navigation_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ListView list = (ListView) findViewById(R.id.app_list);
        // The adapter starts empty and is filled only when the request succeeds.
        final ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // This relies on rows and apps sharing positions, which onSuccess keeps by
                // clearing and refilling both.
                FenghuiApps.App app = apps.get(position);
                Intent intent = new Intent(AppAndGameActivity.this, ActiveActivity.class);
                intent.putExtra("url", app.getUrl());
                // ActiveActivity, as shown, reads only "url" and "name", so this extra is not used
                // there.
                intent.putExtra("adsType", 1);
                intent.putExtra("name", app.getName());
                startActivity(intent);
            }
        });
        // Kind 2 asks for games and kind 1 for apps, so a game screen requests appAction + "2".
        JsonRequest.get(this, API.appAction + (isGame ? 2 : 1), FenghuiApps.class, new HttpRequesInterface() {
            @Override
            public void onSuccess(Object obj) {
                FenghuiApps result = (FenghuiApps) obj;
                // A null result or a null list shows a toast and keeps any rows already shown.
                if (result == null || result.getApps() == null) {
                    ToastUtil.showMessage("获取数据失败~~");
                    return;
                }
                apps.clear();
                apps.addAll(result.getApps());
                adapter.clear();
                for (FenghuiApps.App app : apps) {
                    // Each row is the name, two spaces, then the intro or nothing. An app named X
                    // with no intro gives "X  ".
                    adapter.add(app.getName() + "  " + (app.getIntro() == null ? "" : app.getIntro()));
                }
            }

            @Override
            public void onFail() {
                ToastUtil.showMessage("获取数据失败~~");
            }
        });
    }
}
