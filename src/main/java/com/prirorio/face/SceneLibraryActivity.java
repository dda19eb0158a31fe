/*
 * Shows the scene library as a horizontal strip of category tabs above a ViewPager of
 * SceneFragments. onCreate shows a loading dialog and reads the current scene path. It then starts
 * two independent requests: one refreshes the user's coin balance and the other loads the 3D
 * categories. When categories arrive, one fragment and one tab are built per non-null category, in
 * matching order. The pager adapter doubles as the page-change listener, so a swipe highlights the
 * matching tab and scrolls the strip to it, while a tab tap sets the pager page.
 */
package com.prirorio.face;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prirorio.face.adapter.MyFragmentStatePagerAdapter;
import com.prirorio.face.common.API;
import com.prirorio.face.common.GlobleData;
import com.prirorio.face.fragments.SceneFragment;
import com.prirorio.face.httpRequest.HttpRequesInterface;
import com.prirorio.face.model.CategoryInfo;
import com.prirorio.face.model.CategoryResult;
import com.prirorio.face.model.GetCategoryResultAction;
import com.prirorio.face.model.GetUserBalanceResult;
import com.prirorio.face.utils.DialogUtil;
import com.prirorio.face.utils.HttpUtil;
import com.prirorio.face.utils.ImmersedStatusbarUtils;
import com.prirorio.face.utils.JSonHelper;
import com.prirorio.face.utils.ToastUtil;
import com.prirorio.face.utils.Uitls;
import com.loopj.android.http.BaseJsonHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class SceneLibraryActivity extends BaseActivity {
    private Activity mActivity;
    private TextView mTvTitle;
    private HorizontalScrollView mScrollView;
    private ViewPager mViewPager;
    private LinearLayout mLLContent;
    /**
     * Filled by initFragments and read by the adapter, so it must be populated before the adapter
     * is attached.
     */
    private List<Fragment> fragmentList;
    private ViewPagerAdapter viewPageAdapter;
    /**
     * One underline view per non-null category; a tab's position in this list is also its page
     * index.
     */
    private List<View> lineList;
    private DialogUtil.MyAlertDialog alertDialog;
    /**
     * Taken from the "scenePath" extra and handed to each fragment as "choised_path".
     */
    private String currentPath;
    private View view_top;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = this;
        setContentView(R.layout.activity_scene_libiary);
        // Created before initData so showDialog has a dialog to show.
        alertDialog = DialogUtil.createDialog(mActivity);
        fragmentList = new ArrayList();
        currentPath = getIntent().getStringExtra("scenePath");
        findViews();
        bindListener();
        // The balance and category requests run asynchronously, so their responses may arrive in
        // either order.
        getLeavePrice();
        initData();

    }

    private String leaveCion;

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
    public void findViews() {
        /*沉浸式状态栏*/
        view_top = findViewById(R.id.view_top);
        ImmersedStatusbarUtils.initAfterSetContentView(this, view_top);

        mTvTitle = (TextView) findViewById(R.id.title_text);
        mTvTitle.setText("场景库");
        mScrollView = (HorizontalScrollView) findViewById(R.id.scrollview);
        mLLContent = (LinearLayout) findViewById(R.id.ll_content);
        mViewPager = (ViewPager) findViewById(R.id.viewpager);
    }

    @Override
    public void initData() {
        showDialog();
        // useType is fixed at "1", and GlobleData.G_User must already be set, since its id is read
        // here.
        String url = API.API_GET_CATEGORY + "&useType=" + "1" + "&userId=" + GlobleData.G_User.getId();
        GetCategoryResultAction.getCategoryResultAction(mActivity, url, new HttpRequesInterface() {

            @Override
            public void onSuccess(Object o) {
                //隐藏菊花圈
                dimissDialog();

                if (o != null) {
                    CategoryResult categoryResult = (CategoryResult) o;
                    ArrayList<CategoryInfo> list = categoryResult.getThreeDCategory();
                    // Fragments must exist before initScrollView, whose adapter and offscreen
                    // limit read fragmentList.
                    initFragments(list);
                    //为滚动栏填充数据
                    initScrollView(list);
                }

            }

            @Override
            public void onFail() {
                //隐藏菊花圈
                dimissDialog();
                ToastUtil.showMessage("获取数据失败~");

            }

        });
    }

    public void getLeavePrice() {
        String url = API.API_getUserBalance + "&userId=" + GlobleData.G_User.getId();
        HttpUtil.get(url, new BaseJsonHttpResponseHandler<GetUserBalanceResult>() {
            @Override
            public void onSuccess(int i, Header[] headers, String s, GetUserBalanceResult getUserBalanceResult) {
                if (getUserBalanceResult != null) {
                    // The balance arrives as a string and is copied to the global user as an int;
                    // an empty value is skipped, and a non-numeric one would make parseInt throw.
                    leaveCion = getUserBalanceResult.getUserBalance().getFhCoin();
                    if (!TextUtils.isEmpty(leaveCion)) {
                        GlobleData.G_User.setFhIcon(Integer.parseInt(leaveCion));
                    }
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, Throwable throwable, String s, GetUserBalanceResult getUserBalanceResult) {

            }

            @Override
            protected GetUserBalanceResult parseResponse(String s, boolean b) throws Throwable {
                return JSonHelper.DeserializeJsonToObject(GetUserBalanceResult.class, s);
            }
        }, SceneLibraryActivity.this);
    }

    /**
     * The parameter shadows the field, so the field is reached through this.fragmentList; any
     * previous fragments are cleared first. Null categories are skipped, which keeps fragment
     * order aligned with the tabs built in initScrollView. Only a non-null category at index 0
     * gets the is_first_index flag.
     */
    private void initFragments(List<CategoryInfo> fragmentList) {
        if (this.fragmentList == null) {
            this.fragmentList = new ArrayList();
        } else {
            this.fragmentList.clear();
        }
        if (fragmentList != null) {
            int informationsLen = fragmentList.size();
            for (int i = 0; i < informationsLen; i++) {
                CategoryInfo categoryInfo = fragmentList.get(i);
                if (categoryInfo != null) {
                    SceneFragment fm = new SceneFragment();
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("category_info", categoryInfo);
                    bundle.putString("choised_path", currentPath);
                    if (i == 0) {
                        bundle.putBoolean("is_first_index", true);
                    }
                    fm.setArguments(bundle);
                    this.fragmentList.add(fm);
                }
            }
        }
    }

    private void initScrollView(List<CategoryInfo> categoryInfos) {
        if (categoryInfos != null) {
            viewPageAdapter = new ViewPagerAdapter(getSupportFragmentManager());
            //设置监听，用于底部那条滑动的粗线
            mViewPager.setOnPageChangeListener(viewPageAdapter);
            // Keeps every category page alive off screen instead of recreating it on swipe.
            mViewPager.setOffscreenPageLimit(fragmentList.size());
            //设置适配器
            mViewPager.setAdapter(viewPageAdapter); //为viewPager设置适配器
            //一定要通知更新
            viewPageAdapter.notifyDataSetChanged();

            //清空标题栏
            mLLContent.removeAllViews();
            int cateLen = categoryInfos.size();
            // 初始化标题栏内容
            lineList = new ArrayList<View>();
            LayoutInflater inflater = LayoutInflater.from(this);
            for (int i = 0; i < cateLen; i++) {
                CategoryInfo categoryInfo = categoryInfos.get(i);
                if (categoryInfo != null) {
                    final View view = inflater.inflate(R.layout.category_titles, null);
                    //粗线
                    final View line = view.findViewById(R.id.line);
                    line.setVisibility(View.INVISIBLE);
                    lineList.add(line);
                    TextView textView = (TextView) view.findViewById(R.id.text);
                    textView.setText(categoryInfo.getTitle());

                    ViewTreeObserver vto = view.getViewTreeObserver();
                    // Runs before each draw of the tab and sizes its underline to the tab's
                    // measured width and a height of 2dp; returning true lets the draw proceed,
                    // and the listener stays registered.
                    vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                        @Override
                        public boolean onPreDraw() {
                            int w = view.getMeasuredWidth();
                            //设置每项长度
                            Uitls.setLineViewSize(line,w, Uitls.dip2px(mActivity, 2));
                            return true;
                        }
                    });

                    //给每项添加点击监听
                    final int current = lineList.size() - 1;
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mViewPager.setCurrentItem(current);
                        }
                    });
                    mLLContent.addView(view);//将该项添加到布局里
                }
            }

            // The first tab is highlighted by hand because onPageSelected is not called for the
            // initial page.
            selectTab(0);
        }
    }

    /**
     * 显示菊花圈
     */
    private void showDialog() {
        if (alertDialog != null) {
            alertDialog.show();
        }
    }

    /**
     * 隐藏菊花圈
     */
    private void dimissDialog() {
        if (alertDialog != null) {
            alertDialog.dismiss();
        }
    }

    /**
     * 选中和未选中的被选样式
     *
     * @param index
     */
    private void selectTab(int index) {
        // The selected tab gets white text on the selected shape and every other tab gets grey
        // text on the unselected shape; child views that are null are skipped.
        int count = mLLContent.getChildCount();
        for (int i = 0; i < count; i++) {
            View view = mLLContent.getChildAt(i);
            if (view == null) {
                continue;
            }
            TextView textView = (TextView) view.findViewById(R.id.text);
            if (i == index) {
                textView.setTextColor(getResources().getColor(R.color.white));
                textView.setBackgroundResource(R.drawable.category_shape_select);
            } else {
                textView.setTextColor(Color.parseColor("#606060"));
                textView.setBackgroundResource(R.drawable.category_shape_unselect);
            }
        }
    }

    /**
     * Serves the prebuilt fragments and also listens for page changes, so pager and tab strip stay
     * in step.
     */
    class ViewPagerAdapter extends MyFragmentStatePagerAdapter implements ViewPager.OnPageChangeListener {

        public ViewPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the instance built in initFragments rather than creating a new one.
            return fragmentList.get(position);
        }

        @Override
        public int getCount() {
            return fragmentList.size();
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            selectTab(position);

            if (mScrollView != null) {
                //mScrollView为外层的HorizontalScrollView
                mScrollView.smoothScrollTo(mLLContent.getChildAt(position).getLeft(), 0);
            }
        }
    }

}
