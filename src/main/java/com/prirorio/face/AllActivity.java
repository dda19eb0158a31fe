/*
 * Reads the type and groupId extras before the BaseActivity hooks run. initData then makes one of
 * two requests, and each one replaces the grid's adapter on success or shows a toast on failure.
 */
package com.prirorio.face;

import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.prirorio.face.adapter.AdsSecondGridAdapter;
import com.prirorio.face.adapter.SecondGridAdapter;
import com.prirorio.face.common.API;
import com.prirorio.face.common.GlobleData;
import com.prirorio.face.httpRequest.GetAllAction;
import com.prirorio.face.httpRequest.HttpRequesInterface;
import com.prirorio.face.httpRequest.SecondHostAction;
import com.prirorio.face.model.FenghuiGroup;
import com.prirorio.face.model.FenghuiSecondHost;
import com.prirorio.face.utils.ToastUtil;
import com.prirorio.face.utils.Uitls;

/**
 * "All" of a home group: type 0 shows every work of the group "groupId" (titled "groupName"),
 * type 1 the topics summary, the hot page's older banners.
 */
public class AllActivity extends BaseActivity {

    /**
     * Only the first page is requested, so at most 60 works are shown. There is no further paging.
     */
    private static final int PAGE_SIZE = 60;

    private GridView gridView;
    private TextView title;
    private int type;
    private int groupId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all);
        // Missing extras give type 0, the group list, and groupId 0.
        type = getIntent().getIntExtra("type", 0);
        groupId = getIntent().getIntExtra("groupId", 0);
        findViews();
        bindListener();
        initData();
    }

    @Override
    public void findViews() {
        gridView = (GridView) findViewById(R.id.all_grid);
        title = (TextView) findViewById(R.id.all_title);
        // The title comes straight from the "groupName" extra.
        title.setText(getIntent().getStringExtra("groupName"));
    }

    @Override
    public void bindListener() {
        findViewById(R.id.all_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void initData() {
        // Type 1 returns early, so the group request below is never made for it. Any type other
        // than 1 falls through to the group list.
        if (type == 1) {
            // The request carries the user's id and the app's version name.
            String url = API.lastFirst + "&userId=" + GlobleData.G_User.getId() + "&ver=" + Uitls.getVersionName(this);
            SecondHostAction.getHostAction(this, url, new HttpRequesInterface() {
                @Override
                public void onSuccess(Object obj) {
                    if (obj != null) {
                        // Only the summary's older ads are shown.
                        gridView.setAdapter(new AdsSecondGridAdapter(AllActivity.this, ((FenghuiSecondHost) obj).getOldAds()));
                    }
                }

                @Override
                public void onFail() {
                    ToastUtil.showMessage(R.string.load_failed_tips);
                }
            });
            return;
        }
        // The group id is appended directly to allStatue. For example, groupId 5 gives allStatue +
        // "5&userId=…&pageNo=1&pageSize=60&ver=…".
        String url = API.allStatue + groupId + "&userId=" + GlobleData.G_User.getId() + "&pageNo=1&pageSize=" + PAGE_SIZE
                + "&ver=" + Uitls.getVersionName(this);
        GetAllAction.getAllAction(this, url, new HttpRequesInterface() {
            @Override
            public void onSuccess(Object obj) {
                // A null result leaves the grid as it was.
                if (obj != null) {
                    FenghuiGroup group = (FenghuiGroup) obj;
                    SecondGridAdapter adapter = new SecondGridAdapter(AllActivity.this, group);
                    // The adapter is given the group's id as text, not the "groupName" extra.
                    adapter.setGroupName(String.valueOf(groupId));
                    gridView.setAdapter(adapter);
                }
            }

            @Override
            public void onFail() {
                ToastUtil.showMessage(R.string.load_failed_tips);
            }
        });
    }
}
