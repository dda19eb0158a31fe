/*
 * Loads the user's 3D equipment categories from the server and shows them as swipeable pages with
 * a matching row of title tabs, with a fixed skin page first. onCreate builds the loading dialog
 * and views, then initData requests the categories. On success, initFragments builds one
 * EquipFragment per category plus a SkinFragment at the front, and initScrollView builds the
 * adapter and one tab per category. The adapter reads fragmentList, while selectTab and
 * onPageSelected read the tab children of mLlContent, so tab positions and page positions must
 * line up.
 */
package com.prirorio.face;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prirorio.face.adapter.MyFragmentStatePagerAdapter;
import com.prirorio.face.common.API;
import com.prirorio.face.common.GlobleData;
import com.prirorio.face.fragments.EquipFragment;
import com.prirorio.face.fragments.SkinFragment;
import com.prirorio.face.httpRequest.HttpRequesInterface;
import com.prirorio.face.model.CategoryInfo;
import com.prirorio.face.model.CategoryResult;
import com.prirorio.face.model.GetCategoryResultAction;
import com.prirorio.face.utils.DialogUtil;
import com.prirorio.face.utils.ToastUtil;
import com.prirorio.face.utils.Uitls;

import java.util.ArrayList;
import java.util.List;

public class ChangeEquipActivity extends BaseActivity {

    private TextView mTvCancle;
    private TextView mTvSave;
    private HorizontalScrollView mScrollView;
    private LinearLayout mLlContent;
    private ViewPager mViewPager;
    /**
     * Pages in display order; initFragments fills it and the adapter's getItem and getCount read
     * it directly.
     */
    private List<Fragment> fragmentList;
    private ViewPagerAdapter viewPageAdapter;
    private Activity mActivity;
    /**
     * Underline views of the tabs, one per tab in tab order; each initScrollView call rebuilds it.
     */
    private List<View> lineList;
    /**
     * Loading dialog created once in onCreate; showDialog and dimissDialog do nothing while it is
     * null.
     */
    private DialogUtil.MyAlertDialog alertDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both window settings come before setContentView, which requestWindowFeature requires.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        mActivity = this;
        setContentView(R.layout.activity_change_equip);
        alertDialog = DialogUtil.createDialog(mActivity);
        findViews();
        bindListener();
        initData();
    }

    @Override
    public void bindListener() {

    }


    @Override
    public void findViews() {
        mTvCancle = (TextView) findViewById(R.id.tv_cancle);
        mTvSave = (TextView) findViewById(R.id.tv_save);
        mScrollView = (HorizontalScrollView) findViewById(R.id.scrollview);
        mLlContent = (LinearLayout) findViewById(R.id.ll_content);
        mViewPager = (ViewPager) findViewById(R.id.viewpager);

    }

    @Override
    public void initData() {
        showDialog();
        // useType=4 and the current user's id are appended as query parameters, so
        // GlobleData.G_User must already be set when this runs.
        String url = API.API_GET_CATEGORY + "&useType=4" + "&userId=" + GlobleData.G_User.getId();
        GetCategoryResultAction.getCategoryResultAction(mActivity, url, new HttpRequesInterface() {

            @Override
            public void onSuccess(Object obj) {
                // The dialog is dismissed before the null check, so it closes even when no result
                // object arrives.
                dimissDialog();
                if (null != obj) {
                    CategoryResult category = (CategoryResult) obj;
                    ArrayList<CategoryInfo> threeDCategory = category.getThreeDCategory();
                    // initFragments must run first: it fills fragmentList, which the adapter built
                    // in initScrollView reads, and it inserts the skin entry at the front of this
                    // same list so the first tab is the skin tab.
                    initFragments(threeDCategory);
                    initScrollView(threeDCategory);
                }
            }

            @Override
            public void onFail() {
                dimissDialog();
                ToastUtil.showMessage("获取数据失败~");
            }
        });
    }

    /**
     * Rebuilds fragmentList from the categories, reusing the list object if it exists. A null list
     * leaves fragmentList empty, while an empty list still yields one page, the skin page. The
     * passed list is modified in place.
     */
    private void initFragments(List<CategoryInfo> list) {
        if (null == fragmentList) {
            fragmentList = new ArrayList<Fragment>();
        } else {
            fragmentList.clear();
        }
        if (null != list) {
            int size = list.size();
            for (int i = 0; i < size; i++) {
                CategoryInfo categoryInfo = list.get(i);
                // Null entries get no page, and initScrollView skips them too, so the page count
                // and tab count stay equal.
                if (null != categoryInfo) {
                    EquipFragment equipFragment = new EquipFragment();
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("category_info", categoryInfo);
                    equipFragment.setArguments(bundle);
                    fragmentList.add(equipFragment);
                }
            }
            //添加皮肤
            CategoryInfo skinInfo = new CategoryInfo();
            skinInfo.setTitle("皮肤");
            // Inserting at index 0 of both lists keeps page i paired with category i; with
            // categories A and B the order becomes skin, A, B.
            list.add(0, skinInfo);
            fragmentList.add(0, new SkinFragment());
        }
    }

    /**
     * Builds the pager adapter and one tab view per non-null category, then highlights the first
     * tab; it depends on initFragments having run on the same list.
     */
    private void initScrollView(List<CategoryInfo> list) {
        if (null != list) {
            viewPageAdapter = new ViewPagerAdapter(getSupportFragmentManager());
            // The adapter doubles as the page listener, so a swipe updates the tab highlight and
            // the tab row's scroll position.
            mViewPager.setOnPageChangeListener(viewPageAdapter);
            // Keeps every page alive instead of destroying off-screen ones; with the skin page
            // plus three categories the limit is 4.
            mViewPager.setOffscreenPageLimit(fragmentList.size());
            mViewPager.setAdapter(viewPageAdapter);
            viewPageAdapter.notifyDataSetChanged();
            // Clears tabs left from any earlier call before new ones are added.
            mLlContent.removeAllViews();
            int size = list.size();
            lineList = new ArrayList<View>();
            final LayoutInflater inflater = LayoutInflater.from(this);
            for (int i = 0; i < size; i++) {
                CategoryInfo categoryInfo = list.get(i);
                if (null != categoryInfo) {
                    final View view = inflater.inflate(R.layout.equip_titles, null);
                    final View line = view.findViewById(R.id.line);
                    line.setVisibility(View.INVISIBLE);
                    lineList.add(line);
                    TextView tvTitle = (TextView) view.findViewById(R.id.text);
                    tvTitle.setText(categoryInfo.getTitle());
                    ViewTreeObserver viewTreeObserver = view.getViewTreeObserver();
                    // Just before drawing, sizes the underline to the tab's measured width and 2dp
                    // tall. The listener stays registered, and returning true lets the frame draw.
                    viewTreeObserver.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                        @Override
                        public boolean onPreDraw() {
                            int measuredWidth = view.getMeasuredWidth();
                            int height = Uitls.dip2px(mActivity, 2);
                            Uitls.setLineViewSize(line, measuredWidth, height);
                            return true;
                        }
                    });
                    // The click listener needs the tab's position among added tabs. Tab index equals page index.
                    final int current=mLlContent.getChildCount();
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mViewPager.setCurrentItem(current);
                        }
                    });
                    mLlContent.addView(view);
                }
            }
            // Highlights the tab at position 0, which matches the page shown first after the
            // adapter is set.
            selectTab(0);

        }
    }

    /**
     * Supplies pages from fragmentList and, as the page listener, keeps the tab row in step with
     * the visible page.
     */
    class ViewPagerAdapter extends
            MyFragmentStatePagerAdapter implements
            ViewPager.OnPageChangeListener {

        public ViewPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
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
            if (null != mScrollView) {
                // Scrolls to the left edge of the selected tab, since tabs differ in width.
                mScrollView.smoothScrollTo(mLlContent.getChildAt(position).getLeft(), 0);
            }
        }
    }

    /**
     * Gives tab p the selected background and every other tab the unselected one, with the same
     * text color for all. A p outside the tab range leaves every tab unselected.
     */
    private void selectTab(int p) {
        final int childCount = mLlContent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View childView = mLlContent.getChildAt(i);
            if (null != childView) {
                TextView tvTitle=(TextView)childView.findViewById(R.id.text);
                if (i == p) {
                    tvTitle.setBackgroundResource(R.drawable.equip_shape_select);
                } else {
                    tvTitle.setBackgroundResource(R.drawable.equip_shape_unselect);
                }
                tvTitle.setTextColor(getResources().getColor(R.color.draft_text_blue));
            }
        }
    }
    private void showDialog() {
        if (null != alertDialog) {
            alertDialog.show();
        }
    }

    private void dimissDialog() {
        if (null != alertDialog) {
            alertDialog.dismiss();
        }
    }
}
