/*
 * Shows, for a chosen weekday, the series that get new episodes that day. Seven equal-width tabs
 * are built in code and today's tab is selected on open. Each selection colours its tab, shows a
 * loading dialog and fetches that day's list into the grid. Answers that arrive after the user has
 * moved to another day are dropped, and an empty answer shows an empty-state text.
 */
package com.prirorio.face;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.prirorio.face.adapter.HisPlayGridAdapter;
import com.prirorio.face.common.API;
import com.prirorio.face.customviews.MyGridView;
import com.prirorio.face.model.HomeNewResult;
import com.prirorio.face.utils.DialogUtil;
import com.prirorio.face.utils.HttpUtil;
import com.prirorio.face.utils.ImmersedStatusbarUtils;
import com.prirorio.face.utils.JSonHelper;
import com.prirorio.face.utils.ToastUtil;

import org.apache.http.Header;

import java.util.Calendar;

/**
 * 时刻表: the series that get new episodes on each weekday, one tab a day from Monday to Sunday;
 * it opens on today.
 */
public class HisPlayTimeTableActivity extends BaseActivity {

    /**
     * Tab labels from Monday to Sunday; index i is weekday i + 1 in this screen's numbering.
     */
    private static final String[] WEEK = {"周一", "周二", "周三", "周四", "周五", "周六", "周日"};

    private Activity mActivity;
    private LinearLayout layout_week;
    private TextView tv_empty;
    private HisPlayGridAdapter adapter;
    private DialogUtil.MyAlertDialog alertDialog;
    /** 1 is Monday ... 7 is Sunday. */
    private int currentWeek;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = this;
        setContentView(R.layout.activity_hisplay_timetable);
        alertDialog = DialogUtil.createDialog(mActivity);
        findViews();
        bindListener();
        // findViews must run before initData, because selectWeek recolours the tabs that findViews
        // creates; the dialog is built earlier for the same reason.
        initData();
    }

    @Override
    public void findViews() {
        ImmersedStatusbarUtils.initAfterSetContentView(this, findViewById(R.id.view_top));
        ((TextView) findViewById(R.id.title_text)).setText("时刻表");
        layout_week = (LinearLayout) findViewById(R.id.layout_week);
        tv_empty = (TextView) findViewById(R.id.tv_empty);
        MyGridView gridView = (MyGridView) findViewById(R.id.second_myGridView);
        adapter = new HisPlayGridAdapter(mActivity, "2");
        gridView.setAdapter(adapter);
        for (int i = 0; i < WEEK.length; i++) {
            TextView tab = new TextView(mActivity);
            tab.setText(WEEK[i]);
            tab.setGravity(Gravity.CENTER);
            tab.setTextSize(14);
            // Captured per tab, so each listener keeps its own day instead of the loop variable.
            final int week = i + 1;
            tab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectWeek(week);
                }
            });
            // Width 0 with weight 1 splits the row evenly among the seven tabs.
            layout_week.addView(tab, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
        }
    }

    @Override
    public void bindListener() {
        findViewById(R.id.titile_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void initData() {
        int day = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
        // Calendar numbers Sunday 1 through Saturday 7, so Monday (2) maps to 1, Saturday (7) to
        // 6, and Sunday to 7.
        selectWeek(day == Calendar.SUNDAY ? 7 : day - 1);
    }

    private void selectWeek(final int week) {
        currentWeek = week;
        for (int i = 0; i < layout_week.getChildCount(); i++) {
            TextView tab = (TextView) layout_week.getChildAt(i);
            // Only the tab at index week - 1 gets the highlight colour; all the others are reset
            // to grey.
            tab.setTextColor(i == week - 1 ? getResources().getColor(R.color.blue) : Color.parseColor("#979797"));
        }
        alertDialog.show();
        HttpUtil.get(API.API_new_hisplay_new + "&week=" + week, new BaseJsonHttpResponseHandler<HomeNewResult>() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, HomeNewResult response) {
                // The dialog is dismissed for every answer, stale or not.
                alertDialog.dismiss();
                // An answer for a day no longer selected is dropped.
                if (response == null || currentWeek != week) {
                    return;
                }
                // The grid's content is replaced by this day's list, and the empty text follows
                // the adapter's resulting count.
                adapter.setData(response.getComics());
                tv_empty.setVisibility(adapter.getCount() == 0 ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData,
                                  HomeNewResult errorResponse) {
                alertDialog.dismiss();
                // On failure the grid keeps the previously shown day's list.
                ToastUtil.showMessage("获取数据失败~");
            }

            @Override
            protected HomeNewResult parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                return JSonHelper.DeserializeJsonToObject(HomeNewResult.class, rawJsonData);
            }
        }, mActivity);
    }
}
