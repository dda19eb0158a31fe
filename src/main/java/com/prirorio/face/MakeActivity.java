/*
 * Shows a paged list of background categories for one creation mode, taken from the "make_type"
 * intent extra, with a horizontal tab strip and a title. onCreate sets the mode and title, finds
 * the views, attaches the page listener, and then requests that mode's categories from the server.
 * When the reply arrives, an entry named "全部" with id -1 is placed first, and each category gets a
 * tab and a Fragment_Make page. Tab clicks and the page listener keep the pager and the tabs in
 * step; the listener also slides an underline and recentres the tab strip. fragmentList and
 * bottomChildViews use the same index for each category.
 */
package com.prirorio.face;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.tools.socialshare.JSonHelper;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prirorio.face.common.FHAPI;
import com.prirorio.face.common.GlobleData;
import com.prirorio.face.fragments.Fragment_Make;
import com.prirorio.face.model.FHComicType;
import com.prirorio.face.model.FHComicTypesResult;
import com.prirorio.face.utils.Util;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;

import org.apache.http.Header;

public class MakeActivity extends FragmentActivity {

    /**
     * Mode values compared with the "make_type" extra: 1 selects the make_manhua title and 10
     * selects the make_heka title.
     */
    public static int MAKE_TYPE_MANHUA = 1;

    public static int MAKE_TYPE_HEKA = 10;

    ViewPager viewPager;

    LinearLayout type_layout;

    TextView lastSelView;

    HorizontalScrollView bottomScrollView;

    View typeTopline;

    /**
     * Sent as the useType request parameter and passed to every page. It stays 1 when the intent
     * has no "make_type" extra.
     */
    public int mMakeType = 1;

    TextView title;
    /**
     * Prefix for every later title. For example, if the title text is X, the first tab gives
     * "X-全部".
     */
    String titleStr = "";

    /**
     * Index i holds the page for the i-th category; bottomChildViews holds that category's tab at
     * the same i.
     */
    ArrayList<Fragment_Make> fragmentList = new ArrayList<Fragment_Make>();

    /**
     * Keyed by page index, so onPageSelected and onPageScrolled can find the tab for any position.
     */
    SparseArray<View> bottomChildViews = new SparseArray<View>();

    private AsyncHttpClient asyncHttpClient = new AsyncHttpClient();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_make);
        // initTitle must run before initType, whose request uses mMakeType; initView must run
        // before bindListener, which attaches to the pager found there.
        initTitle();
        initView();
        bindListener();
        initType();
    }

    private void initTitle() {
        Intent intent = getIntent();
        if (intent.hasExtra("make_type")) {
            title = (TextView) findViewById(R.id.make_title);
            mMakeType = intent.getIntExtra("make_type", -1);
            if (mMakeType == MAKE_TYPE_MANHUA) {
                title.setText(getResources().getString(R.string.make_manhua));
            } else if (mMakeType == MAKE_TYPE_HEKA) {
                title.setText(getResources().getString(R.string.make_heka));
            }
            titleStr = title.getText().toString();
        }
    }

    /**
     * Tabs, pages and the pager adapter are created only when this request succeeds; on failure
     * nothing is built and the pager stays empty.
     */
    private void initType() {
        RequestParams params = new RequestParams();
        params.add("useType", String.valueOf(mMakeType));
        asyncHttpClient.get(this, FHAPI.GetBackGroundTypes_API, params,
                new BaseJsonHttpResponseHandler<FHComicTypesResult>() {

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData,
                            FHComicTypesResult response) {

                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String rawJsonData, FHComicTypesResult result) {
                        try {
                            // The strip becomes visible only when the server returns at least one
                            // category; the "全部" entry added below does not count toward this.
                            if (result.getBacktypes() != null && result.getBacktypes().size() > 0) {
                                bottomScrollView.setVisibility(View.VISIBLE);
                            }
                            View.OnClickListener listener = new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Tapping the tab that is already selected does nothing.
                                    // Otherwise the tab's id is its page index, and onPageSelected
                                    // then moves the selection.
                                    if (!v.equals(lastSelView)) {
                                        viewPager.setCurrentItem(v.getId());
                                    }
                                }
                            };
                            LayoutInflater inflater = LayoutInflater.from(MakeActivity.this);
                            // Id -1 goes to the first page through Fragment_Make.newInstance.
                            // Inserting at index 0 shifts every server category one place, so
                            // server entry k becomes tab and page k+1.
                            FHComicType type = new FHComicType();
                            type.setId(-1);
                            type.setName("全部");
                            title.setText(titleStr + "-" + "全部");
                            result.getBacktypes().add(0, type);
                            int height = 0;
                            for (int i = 0; i < result.getBacktypes().size(); i++) {
                                FHComicType type1 = result.getBacktypes().get(i);
                                TextView rb = null;

                                // The first tab reuses a TextView that is already in the layout
                                // and starts selected. Its height, measured with unspecified size,
                                // becomes the height of every divider.
                                if (i == 0) {
                                    rb = (TextView) type_layout.findViewById(R.id.make_type_item1);
                                    rb.setVisibility(View.VISIBLE);
                                    rb.setSelected(true);
                                    rb.measure(0, 0);
                                    height = rb.getMeasuredHeight();
                                    lastSelView = rb;
                                } else {
                                    // Each later tab is preceded by a 1dp-wide divider inflated
                                    // without a parent. Its layout params exist only after addView
                                    // supplies defaults, so they are read after it is added.
                                    View divider = inflater.inflate(R.layout.make_type_divider, null);
                                    type_layout.addView(divider);
                                    LinearLayout.LayoutParams llp = (LinearLayout.LayoutParams) divider.getLayoutParams();
                                    llp.width = Util.Dp2Px(MakeActivity.this, 1);
                                    llp.height = height;
                                    rb = (TextView) inflater.inflate(R.layout.make_type_item, null);
                                    type_layout.addView(rb);
                                }
                                bottomChildViews.append(i, rb);
                                rb.setText(type1.getName());
                                // The id is set to the loop index so the click listener can use it
                                // as a page number; this replaces the first tab's layout id with
                                // 0.
                                rb.setId(i);
                                rb.setOnClickListener(listener);
                                int id = result.getBacktypes().get(i).getId();
                                Fragment_Make fm = Fragment_Make.newInstance(id, mMakeType);
                                fragmentList.add(fm);
                            }

                            viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {

                                @Override
                                public Fragment getItem(int position) {
                                    return fragmentList.get(position);
                                }

                                @Override
                                public int getCount() {
                                    return fragmentList.size();
                                }
                            });

                            // A limit equal to the page count keeps every page alive, so no
                            // fragment is destroyed and rebuilt while swiping.
                            viewPager.setOffscreenPageLimit(fragmentList.size());

                            // The pager does not call onPageSelected for the page shown at start,
                            // so the first page is asked for its data directly.
                            Fragment_Make fragment = fragmentList.get(0);
                            fragment.requestData();

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    protected FHComicTypesResult parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                        return JSonHelper.DeserializeJsonToObject(FHComicTypesResult.class, rawJsonData);
                    }

                });
    }

    private void initView() {
        viewPager = (ViewPager) findViewById(R.id.make_vierPager);
        type_layout = (LinearLayout) findViewById(R.id.make_radioGroup);
        typeTopline = findViewById(R.id.type_topline);
        bottomScrollView = (HorizontalScrollView) findViewById(R.id.make_scrollview);
    }

    private void bindListener() {
        findViewById(R.id.make_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            private static final int TO_LEFT = 1;

            private static final int TO_RIGHT = 2;

            private int direction;

            @Override
            public void onPageSelected(int position) {
                // Moves the selected state from the previous tab to this position's tab and
                // rewrites the title with its name; lastSelView was set when the first tab was
                // built.
                TextView curSelView = (TextView) bottomChildViews.get(position);
                curSelView.setSelected(true);
                title.setText(titleStr + "-" + curSelView.getText().toString());
                lastSelView.setSelected(false);
                lastSelView = curSelView;
                Fragment_Make fragment = fragmentList.get(position);
                // A page whose earlier load failed is asked again each time it is selected, so
                // swiping back to it retries.
                if (fragment.isLoadFailed())
                    fragment.requestData();

                // Scrolls the strip so that the tab's centre meets the screen centre. For example,
                // a tab at x=600 with width 120 on a 1080-pixel screen scrolls to 660 - 540 = 120.
                int targetX = (int) (lastSelView.getX() + lastSelView.getWidth() / 2);
                int halfScreenW = GlobleData.screenWidth / 2;
                bottomScrollView.smoothScrollTo(targetX - halfScreenW, 0);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                try {
                    // A zero offset leaves direction as it was. Before any non-zero offset it is
                    // 0, which matches neither case, so movePercent stays 0.
                    if (positionOffsetPixels < 0) {
                        direction = TO_LEFT;
                    } else if (positionOffsetPixels > 0) {
                        direction = TO_RIGHT;
                    }
                    float movePercent = 0.0f;

                    switch (direction) {
                        case TO_LEFT: {
                            int width = bottomChildViews.get(position).getWidth();
                            // The two tabs' combined width divided by twice the screen width
                            // scales the swipe. For example, tabs of 100 and 140 px on a 1080 px
                            // screen give 240/2160 ≈ 0.111, so a 1080 px swipe moves the underline
                            // 120 px.
                            movePercent = (bottomChildViews.get(position - 1).getWidth() + width)
                                    / (GlobleData.screenWidth * 2.0f);
                        }
                            break;
                        case TO_RIGHT: {
                            int width = bottomChildViews.get(position).getWidth();
                            movePercent = (bottomChildViews.get(position + 1).getWidth() + width)
                                    / (GlobleData.screenWidth * 2.0f);
                        }
                            break;
                    }

                    // Places a line as wide as the first tab so it is centred under the current
                    // tab, then adds the scaled swipe offset.
                    typeTopline.setTranslationX(bottomChildViews.get(position).getX()
                            + (bottomChildViews.get(position).getWidth() - bottomChildViews.get(0).getWidth()) / 2
                            + positionOffsetPixels * movePercent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Pending category requests are cancelled before the fields are cleared, so a late reply
        // does not try to build tabs on a destroyed screen.
        asyncHttpClient.cancelRequests(this, true);
        viewPager = null;
        type_layout = null;
        lastSelView = null;
        typeTopline = null;
        bottomScrollView = null;
        fragmentList.clear();
        fragmentList = null;
        bottomChildViews.clear();
        bottomChildViews = null;
        super.onDestroy();
    }
}
