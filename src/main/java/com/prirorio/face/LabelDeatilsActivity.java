/*
 * Shows a label's works ten per page, requested by page number. The first open and pull-down
 * reload page 1 and replace the list; pull-up appends the next page. The page counter advances
 * only after a successful answer, so a failed page is requested again on the next pull. The title
 * shows a placeholder until an answer carries the label's title.
 */
package com.prirorio.face;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.prirorio.face.adapter.WorksAdapter;
import com.prirorio.face.common.API;
import com.prirorio.face.common.GlobleData;
import com.prirorio.face.httpRequest.HttpRequesInterface;
import com.prirorio.face.httpRequest.JsonRequest;
import com.prirorio.face.model.DynamicItemStatus;
import com.prirorio.face.model.LabelWorksResult;
import com.prirorio.face.utils.ToastUtil;

import java.util.ArrayList;

/**
 * The works of a label ("labelId"), newest first, with the label's title; pull down reloads,
 * pull up loads the next page.
 */
public class LabelDeatilsActivity extends Activity {

    private int labelId;
    /**
     * Next page to request; reset to 1 by a reload and incremented after each successful load.
     */
    private int pageNo = 1;
    private final ArrayList<DynamicItemStatus> works = new ArrayList<DynamicItemStatus>();
    private WorksAdapter adapter;
    private PullToRefreshListView list;
    private TextView title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_label_details);
        labelId = getIntent().getIntExtra("labelId", 0);
        title = (TextView) findViewById(R.id.navigation_title);
        title.setText("标签");
        findViewById(R.id.navigation_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        list = (PullToRefreshListView) findViewById(R.id.label_works_list);
        list.setMode(PullToRefreshBase.Mode.BOTH);
        adapter = new WorksAdapter(this);
        list.setAdapter(adapter);
        list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                load(true);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                load(false);
            }
        });
        load(true);
    }

    private void load(final boolean first) {
        if (first) {
            // pageNo is reset before the request, but works is cleared only when the answer
            // arrives, so a failed reload leaves the old list on screen.
            pageNo = 1;
        }
        // Without a signed-in user, the request uses the id "0".
        String userId = GlobleData.G_User == null ? "0" : GlobleData.G_User.getId();
        String url = API.API_LabelNew + userId + "&labelId=" + labelId + "&pageNo=" + pageNo + "&pageSize=10";
        JsonRequest.get(this, url, LabelWorksResult.class, new HttpRequesInterface() {
            @Override
            public void onSuccess(Object obj) {
                // Called on every outcome so the pull indicator always stops.
                list.onRefreshComplete();
                LabelWorksResult result = (LabelWorksResult) obj;
                if (result == null) {
                    ToastUtil.showMessage("获取数据失败~~");
                    return;
                }
                if (result.getLabel() != null && result.getLabel().getTitle() != null) {
                    title.setText(result.getLabel().getTitle());
                }
                if (first) {
                    works.clear();
                }
                // A missing list adds nothing, yet the page counter below still advances.
                if (result.getStatuss() != null) {
                    works.addAll(result.getStatuss());
                }
                // The adapter receives the whole accumulated list each time.
                adapter.setData(works);
                pageNo++;
            }

            @Override
            public void onFail() {
                list.onRefreshComplete();
                ToastUtil.showMessage("获取数据失败~~");
            }
        });
    }
}
