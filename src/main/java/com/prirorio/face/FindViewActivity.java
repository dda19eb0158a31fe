/*
 * Lets the user pick an image or scene from one of five sources (camera, gallery, an online image
 * library, a scene library or bought scenes) and hands it back to the caller as a pathAndType
 * extra of the form path&type, with type 1 for a 3D scene and 2 for an image. Camera and gallery
 * images go through CropActivity first, and every source returns through onActivityResult, which
 * finishes the activity once a usable result arrives. Below the source buttons it lists the user's
 * downloaded scenes: getLoadScenes groups the download records by category, initFragments builds
 * one SceneLoadedFragment per non-empty category behind an added "全部" page, and initScrollView
 * builds matching tabs over a ViewPager. The list is reloaded on each resume and whenever the
 * download-completed broadcast arrives, while currentPage keeps the selected tab across reloads.
 */
package com.prirorio.face;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.Uri;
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
import com.prirorio.face.common.FileItem;
import com.prirorio.face.common.GlobleData;
import com.prirorio.face.fragments.SceneLoadedFragment;
import com.prirorio.face.httpRequest.HttpRequesInterface;
import com.prirorio.face.model.CategoryItemSource;
import com.prirorio.face.model.CategoryItemSourceResult;
import com.prirorio.face.model.GetCategorySourceAction;
import com.prirorio.face.scenedownload.BaseCache;
import com.prirorio.face.scenedownload.SceneCategory;
import com.prirorio.face.utils.CropHelper;
import com.prirorio.face.utils.DialogUtil;
import com.prirorio.face.utils.FileUtil;
import com.prirorio.face.utils.ImmersedStatusbarUtils;
import com.prirorio.face.utils.NetWorkConnectUtil;
import com.prirorio.face.utils.ToastUtil;
import com.prirorio.face.utils.Uitl;
import com.prirorio.face.utils.Uitls;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FindViewActivity extends BaseActivity {

    /**
     * Request codes that onActivityResult dispatches on; the camera capture uses the literal 128
     * instead of a constant, so a new code must avoid 128 as well.
     */
    public final static int RESULT_PICK_PHOTO_NORMAL = 1112;
    public final static int CROP_IMAGE = 1111;
    public final static int IMAGET_NET_LIB = 115;
    public final static int REQUEST_CODE_SCENE_LIBS = 1113;

    private ViewPager mViewPager;
    private LinearLayout mLlContent;
    private ViewPagerAdapter viewPagerAdapter;
    private HorizontalScrollView mScrollView;
    private TextView mTvCam;
    private TextView mTvInter;
    private TextView mTvLocal;
    private TextView mTvSquar;
    private TextView mTvTitle;
    private TextView mTvHave;

    /**
     * Pager position of the selected tab; it outlives reloads, so initScrollView reopens the same
     * page after getLoadScenes rebuilds the adapter.
     */
    private int currentPage = 0;
    private View view_top;
    private Activity mActivity;
    /**
     * Underline views of the tabs in tab order, rebuilt together with the tabs in initScrollView.
     */
    private List<View> lineList;
    /**
     * Backing list of the pager adapter; initFragments clears and refills it in place, so every
     * adapter instance reads the current pages.
     */
    private List<Fragment> fragmentList = new ArrayList<>();

    /**
     * Download records grouped by category name, rebuilt on each getLoadScenes call; cacheList
     * holds the ungrouped records as last loaded and is also the source of ids for the update
     * check.
     */
    private List<SceneCategory> categoryList;
    private List<BaseCache> cacheList;
    /**
     * Extra key under which the scene library and bought-scenes screens return the chosen
     * BaseCache.
     */
    public final static String SCENE_DATA_INFO = "scene_data_info";
    private boolean isLoaded = false;
    /**
     * Scene path passed in by the caller under scenePath, or null when absent; it is forwarded to
     * both library screens and to each fragment as choised_path.
     */
    private String currentPath;
    /**
     * Shown only while the update-check request runs, and dismissed in both of its callbacks.
     */
    private DialogUtil.MyAlertDialog alertDialog;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = this;
        alertDialog = DialogUtil.createDialog(mActivity);
        setContentView(R.layout.activity_find_view);
        currentPath = getIntent().getStringExtra("scenePath");
        // findViews must run before bindListener, which attaches listeners to the views it looks
        // up.
        findViews();
        bindListener();
    }

    @Override
    public void bindListener() {
        findViewById(R.id.titile_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTvSquar.setOnClickListener(clickListener);
        mTvLocal.setOnClickListener(clickListener);
        mTvCam.setOnClickListener(clickListener);
        mTvInter.setOnClickListener(clickListener);
        mTvHave.setOnClickListener(clickListener);
    }

    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_cam:
                    // When the capture returns (request 128), the crop step rebuilds this URI with
                    // another CropHelper.buildUri() call instead of storing it, so it depends on
                    // that call yielding the location the camera wrote to.
                    Intent intent = CropHelper.buildCaptureIntent(CropHelper.buildUri());
                    System.out.println("=====midle====" + CropHelper.buildUri());
                    startActivityForResult(intent, 128);
                    break;

                case R.id.tv_local:
                    // The pick returns as RESULT_PICK_PHOTO_NORMAL and is cropped without a
                    // result-code check; a pick that returns no data is ignored.
                    Intent intentG = new Intent(Intent.ACTION_GET_CONTENT);
                    intentG.setType("image/*");
                    startActivityForResult(intentG, RESULT_PICK_PHOTO_NORMAL);
                    break;

                case R.id.tv_inter:
                    Intent inter = new Intent(mActivity, ImageLibrarysActiity.class);
                    inter.putExtra("from_category_flag", true);
                    startActivityForResult(inter, IMAGET_NET_LIB);
                    break;

                case R.id.tv_squar:
                    // The scene library needs both a network connection and a logged-in user; if
                    // either check fails, nothing is opened.
                    if (!NetWorkConnectUtil.isNetworkConnected(mActivity)) {
                        ToastUtil.showMessage("网络出现异常~");
                        return;
                    }
                    if (!Uitl.adjustHasLogin(mActivity))
                        return;

                    Intent sceneIntent = new Intent();
                    sceneIntent.setClass(mActivity, SceneLibraryActivity.class);
                    sceneIntent.putExtra("scenePath", currentPath);
                    startActivityForResult(sceneIntent, REQUEST_CODE_SCENE_LIBS);
                    break;

                case R.id.tv_have:
                    // Shares REQUEST_CODE_SCENE_LIBS with the scene library, so both screens must
                    // return a BaseCache under SCENE_DATA_INFO in the same form.
                    Intent haveIntent = new Intent(mActivity, AlreadyBoughtActivity.class);
                    haveIntent.putExtra("scenePath", currentPath);
                    startActivityForResult(haveIntent, REQUEST_CODE_SCENE_LIBS);
                    break;

                default:
                    break;
            }
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        // The receiver is registered on the first resume only and kept until onDestroy, so
        // download completions also reload the list while the activity is paused.
        if (downloadReceiver == null) {
            setBroadcastReceiver();
        }
        // Reloading on each resume picks up scenes downloaded or bought in the screens this
        // activity opened.
        getLoadScenes();
    }

    /**
     * Asks the server for the current data of each downloaded scene, merges it into the local
     * records through checkState, then reloads the list; a failed request only reloads. It
     * dereferences GlobleData.G_User for the URL, and does nothing when there are no records or no
     * usable ids.
     */
    private void checkUpDateFromNet() {
        if (cacheList == null || cacheList.size() == 0)
            return;
        String checkIds = getCheckIds();
        if (TextUtils.isEmpty(checkIds))
            return;
        alertDialog.show();
        // With ids "7,9" and user id "42" the query becomes API_CHECK_UPDATE +
        // "&resourceIds=7,9&userId=42".
        String url = API.API_CHECK_UPDATE + "&resourceIds=" + checkIds + "&userId=" + GlobleData.G_User.getId();
        GetCategorySourceAction.getCategorySourceAction(mActivity, url, new HttpRequesInterface() {
            @Override
            public void onFail() {
                alertDialog.dismiss();
                getLoadScenes();
            }

            @Override
            public void onSuccess(Object obj) {
                alertDialog.dismiss();
                if (obj != null) {
                    CategoryItemSourceResult result = (CategoryItemSourceResult) obj;
                    tempThreeDResource = result.getThreeDResource();
                    if (tempThreeDResource != null) {
                        checkState(tempThreeDResource);
                    }
                }
                // Reloading after the merge makes the tabs and pages show the updated records.
                getLoadScenes();
            }
        });
    }

    /**
     * Scene data from the last update-check response, written in onSuccess and passed to
     * checkState.
     */
    private ArrayList<CategoryItemSource> tempThreeDResource;

    /**
     * Matches each server item to each local record by id, comparing the numeric server id as text
     * with the string cache id, and updates every match; n items against m records cost n×m
     * comparisons, and duplicate records with one id are each updated.
     */
    private void checkState(ArrayList<CategoryItemSource> threeDResource) {
        if (cacheList == null || cacheList.size() == 0 || threeDResource.size() == 0)
            return;
        for (CategoryItemSource source : threeDResource) {
            if (source == null)
                continue;
            for (BaseCache cache : cacheList) {
                if (cache == null)
                    continue;
                if (("" + source.getId()).equals(cache.getId())) {
                    checkIsShouldUpdate(source, cache);
                }
            }
        }
    }

    /**
     * Marks a matched record for update, overwrites its stored fields with the server's, and saves
     * it through sceneDownModel.updateOrInsert.
     */
    private void checkIsShouldUpdate(CategoryItemSource item, BaseCache cache) {
        if (item == null || cache == null)
            return;
        item.getVersion();
        cache.getVersion();
        cache.getUpState();
        // The new upState comes from the current state: states 1, 3, 4 and 5 give 2, state 2 gives
        // 1, any other value gives 4; a record in state 3, for example, leaves with upState 2.
        int state = cache.getState();
        switch (state) {
            case 1:
            case 3:
            case 4:
            case 5:
                cache.setUpState(2);
                break;
            case 2:
                cache.setUpState(1);
                break;
            default:
                cache.setUpState(4);
                break;
        }
        // Progress restarts at 0 because the record now carries the server's version and zip URL.
        cache.setProgress(0);
        cache.setPrice(item.getPrice());
        cache.setUserName(item.getUserName());
        cache.setIsBuy(item.getIsBuy());
        cache.setVersion(item.getVersion());
        cache.setZipUrl(item.getZipPath());
        cache.setImg(item.getIcon());
        cache.setSize(item.getSize());
        cache.setTitle(item.getTitle());
        FaceApplication.sceneDownModel.updateOrInsert(cache);
    }

    /**
     * Joins the non-empty record ids with commas for the resourceIds query parameter, skipping
     * null records; ids "7" and "9" give "7,9", and records without ids give the empty string that
     * the caller treats as nothing to check.
     */
    private String getCheckIds() {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < cacheList.size(); i++) {
            BaseCache cache = cacheList.get(i);
            if (cache == null)
                continue;
            String id = cache.getId();
            if (TextUtils.isEmpty(id))
                continue;
            sb.append(id);
            if (i != cacheList.size() - 1) {
                sb.append(",");
            }
        }
        return sb.toString();
    }


    @Override
    public void findViews() {
        view_top = findViewById(R.id.view_top);
        // Pads the top view for the immersive status bar; this needs the content view set first,
        // which onCreate does before calling findViews.
        ImmersedStatusbarUtils.initAfterSetContentView(this, view_top);
        mTvHave= (TextView) findViewById(R.id.tv_have);
        mTvTitle = (TextView) findViewById(R.id.title_text);
        mTvTitle.setText("取景");
        mTvSquar = (TextView) findViewById(R.id.tv_squar);
        mTvLocal = (TextView) findViewById(R.id.tv_local);
        mTvCam = (TextView) findViewById(R.id.tv_cam);
        mTvInter = (TextView) findViewById(R.id.tv_inter);
        mScrollView = (HorizontalScrollView) findViewById(R.id.scrollview);
        mLlContent = (LinearLayout) findViewById(R.id.ll_content);
        mViewPager = (ViewPager) findViewById(R.id.viewpager);
    }

    @Override
    public void initData() {

    }

    /**
     * Rebuilds categories and pages from the current user's download records, then redraws the
     * tabs. With no user, the id "-1" or an empty id it returns at once, and with no records it
     * leaves the previously built pages and tabs in place.
     */
    private void getLoadScenes() {
        if (GlobleData.G_User == null ||"-1".equals(GlobleData.G_User.getId())
                || TextUtils.isEmpty(GlobleData.G_User.getId()))
            return;
        cacheList = FaceApplication.sceneDownModel.listDownloadedAndUpdate(GlobleData.G_User.getId());
        // A fresh list on each call, so categories from an earlier load do not accumulate.
        categoryList = new ArrayList<SceneCategory>();
        if (cacheList != null && cacheList.size() != 0) {
            // Groups records by category name in order of first appearance, searching the
            // categories built so far: records A and C in "X" and B in "Y" give [X: A, C] and [Y:
            // B].
            for (BaseCache cache : cacheList) {
                boolean isExisted = false;
                for (SceneCategory category : categoryList) {
                    String categroyName = cache.getCategroyName();
                    if (categroyName.equals(category.getTitle())) {
                        category.getCacheList().add(cache);
                        isExisted = true;
                        break;
                    }
                }
                if (!isExisted) {
                    SceneCategory category = new SceneCategory();
                    category.setTitle(cache.getCategroyName());
                    // The category id comes from the first record seen with that name.
                    category.setId(cache.getCategoryId());
                    category.setCacheList(new ArrayList<BaseCache>());
                    category.getCacheList().add(cache);
                    categoryList.add(category);
                }
            }
            // initFragments must run first: it inserts the "全部" category at index 0 of this same
            // list, which initScrollView then turns into the first tab, keeping tabs and pages
            // aligned.
            initFragments(categoryList);
            initScrollView(categoryList);
        }
    }

    /**
     * Puts an "全部" (all) category holding every cache at index 0 of the caller's list, so the tabs
     * built afterwards from that list start with it. The fragment list is cleared and rebuilt on
     * every call, so repeated reloads from onResume or the download broadcast show the current
     * categories and caches. Categories with no caches get no
     * fragment.
     */
    private void initFragments(List<SceneCategory> list) {
        if (list == null || list.size() == 0)
            return;
        // For the example above the list becomes [全部: A, B, C], [X: A, C], [Y: B], and three pages
        // are built.
        SceneCategory info = new SceneCategory();
        info.setTitle("全部");
        info.setId("0");
        info.setCacheList(cacheList);
        list.add(0, info);
        SceneCategory category;
        SceneLoadedFragment fragment;
        Bundle bundle;
        // Cleared in place rather than replaced, because the adapter's getItem and getCount read
        // this field.
        fragmentList.clear();
        int size = list.size();
        for (int i = 0; i < size; i++) {
            category = list.get(i);
            if (category == null || category.getCacheList() == null || category.getCacheList().size() == 0) {
                continue;
            }
            fragment = new SceneLoadedFragment();
            bundle = new Bundle();
            bundle.putSerializable("cache_list", category);
            bundle.putString("choised_path", currentPath);
            // Only the page at index 0, the "全部" page, gets the is_first_index flag.
            if (i == 0) {
                bundle.putBoolean("is_first_index", true);
            }
            fragment.setArguments(bundle);
            fragmentList.add(fragment);
        }
    }

    /**
     * Creates a new adapter over fragmentList and one tab per non-empty category, in the same
     * order and with the same skip rule as initFragments, so tab child i and page i show the same
     * category.
     */
    private void initScrollView(List<SceneCategory> list) {
        if (list != null) {
            viewPagerAdapter = new ViewPagerAdapter(getSupportFragmentManager());
            // The adapter doubles as the page listener, so swipes update the tab highlight,
            // currentPage and the tab row's scroll.
            mViewPager.setOnPageChangeListener(viewPagerAdapter);
            // Keeps up to 10 pages on each side of the current one alive, so category pages are
            // not recreated while switching.
            mViewPager.setOffscreenPageLimit(10);
            mViewPager.setAdapter(viewPagerAdapter);
            viewPagerAdapter.notifyDataSetChanged();

            // Old tabs are dropped before new ones are added; otherwise each reload would append a
            // second set of tabs to the row.
            mLlContent.removeAllViews();
            int size = list.size();
            lineList = new ArrayList<>();
            LayoutInflater inflater = LayoutInflater.from(this);
            for (int i = 0; i < size; i++) {
                SceneCategory category = list.get(i);
                if (category == null || category.getCacheList() == null || category.getCacheList().size() == 0) {
                    continue;
                }
                final View view = inflater.inflate(R.layout.category_titles, null);
                final View line = view.findViewById(R.id.line);
                line.setVisibility(View.INVISIBLE);
                lineList.add(line);
                TextView title = (TextView) view.findViewById(R.id.text);
                title.setText(category.getTitle());
                ViewTreeObserver viewTreeObserver = view.getViewTreeObserver();
                // Runs before each draw, since it is never removed, and sizes the underline to the
                // tab's measured width and 2 dp high; returning true lets the draw go on.
                viewTreeObserver.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {
                        int w = view.getMeasuredWidth();
                        Uitls.setLineViewSize(line, w, Uitls.dip2px(mActivity, 2));
                        return true;
                    }
                });
                // The list index i serves as the page position; the two agree because the
                // categories from getLoadScenes are never empty, so none is skipped.
                final int current = i;
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mViewPager.setCurrentItem(current);
                        currentPage = current;
                    }
                });
                mLlContent.addView(view);
            }
            // Restores the page selected before the reload and highlights its tab directly rather
            // than waiting for a page-change callback.
            mViewPager.setCurrentItem(currentPage);
            selectTab(currentPage);
        }
    }

    /**
     * Highlights the tab at child position index with white text and the selected shape, and gives
     * every other tab grey text and the unselected shape; an index past the last tab leaves all of
     * them unselected.
     */
    private void selectTab(int index) {
        int childCount = mLlContent.getChildCount();
        View view;
        TextView textView;
        for (int i = 0; i < childCount; i++) {
            view = mLlContent.getChildAt(i);
            if (view == null)
                continue;
            textView = (TextView) view.findViewById(R.id.text);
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
     * Serves pages straight from fragmentList and keeps the tab row in step with page changes; a
     * new instance replaces the old one on each reload.
     */
    class ViewPagerAdapter extends MyFragmentStatePagerAdapter implements ViewPager.OnPageChangeListener {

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
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            selectTab(position);
            // Keeping currentPage equal to the shown page lets the next reload restore it.
            currentPage = position;
            if (mScrollView != null) {
                // Scrolls to the left edge of the selected tab, since tabs differ in width.
                mScrollView.smoothScrollTo(mLlContent.getChildAt(position).getLeft(), 0);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }

    private BroadcastReceiver downloadReceiver;

    /**
     * Listens for the download-completed action and reloads the scene list when it arrives;
     * onResume calls this only while no receiver is held.
     */
    private void setBroadcastReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.fenghui.download.completed");
        downloadReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.getAction().equals("com.fenghui.download.completed")) {
                    getLoadScenes();
                }
            }
        };
        mActivity.registerReceiver(downloadReceiver, filter);
    }

    protected void onDestroy() {
        super.onDestroy();
        // Cleared after unregistering, matching the null check that guards registration in
        // onResume.
        if (downloadReceiver != null) {
            mActivity.unregisterReceiver(downloadReceiver);
            downloadReceiver = null;
        }
    }

    /**
     * Dispatches results by request code. Each finishing branch returns pathAndType:
     * "scene/tempimage/<name>&2" for a cropped or online image, or a scene path ending in &1 for
     * 3D and &2 otherwise.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == RESULT_PICK_PHOTO_NORMAL) {
            if (data != null) {
                Uri uri = data.getData();
                Intent cropIntent = new Intent(mActivity, CropActivity.class);
                cropIntent.putExtra("isCamera", false);
                // Passes the picker's content URI itself under CropImagePath, with isCamera false
                // to distinguish it from a camera capture.
                cropIntent.putExtra("CropImagePath", uri);
                cropIntent.putExtra("changeSize", true);
                cropIntent.putExtra("isFromFindView", true);
                startActivityForResult(cropIntent, CROP_IMAGE);
            }
        } else if (requestCode == 128 && resultCode == Activity.RESULT_OK) {
            // A camera capture that returned OK is sent to the crop screen through the rebuilt
            // capture URI.
            Intent intent = new Intent(mActivity, CropActivity.class);
            intent.putExtra("CropImagePath", CropHelper.buildUri());
            intent.putExtra("isFromFindView", true);
            intent.putExtra("changeSize", true);
            intent.putExtra("isCamera", true);
            startActivityForResult(intent, CROP_IMAGE);

        } else if (requestCode == IMAGET_NET_LIB && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                String imgurl = data.getStringExtra("CropImagePath");
                if (imgurl != null) {
                    Intent intent = new Intent();
                    // A returned name abc.jpg, for example, gives "scene/tempimage/abc.jpg&2".
                    intent.putExtra("pathAndType", "scene/tempimage/" + imgurl + "&2");
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        } else if (requestCode == CROP_IMAGE) {
            // The crop screen's path extra is wrapped the same way; an empty or missing path
            // leaves the activity open, and the result code is not checked.
            if (data != null) {
                String stringExtra = data.getStringExtra("path");
                if (!TextUtils.isEmpty(stringExtra)) {
                    Intent intent = new Intent();
                    intent.putExtra("pathAndType", "scene/tempimage/" + stringExtra + "&2");
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        } else if (requestCode == REQUEST_CODE_SCENE_LIBS) {
            // Handles both the scene library and the bought-scenes list; only the presence of data
            // is checked, not the result code.
            if (data == null)
                return;
            BaseCache cache = (BaseCache) data.getSerializableExtra(SCENE_DATA_INFO);
            FileItem fileItem = cache.getFileItem();
            if (fileItem == null) {
                ToastUtil.showMessage("文件被损坏~");
                return;
            }
            String localPath = cache.getLocalPath();
            // The record is accepted only when its folder localPath/itemId exists; otherwise the
            // same damaged-file toast is shown and the activity stays open.
            boolean exitFile = FileUtil.isExitFile(localPath + File.separator + cache.getItemId());
            if (!exitFile) {
                ToastUtil.showMessage("文件被损坏~");
                return;
            }
            // Builds a relative path from record and file item: itemId 12, file item id 3 and
            // entry bg give scene/12/3/bg with Android's / separator.
            String path = "" + "scene" + File.separator + cache.getItemId() + File.separator + fileItem.getId() + File.separator + fileItem.getEntry();
            // Non-3D scenes are plain images and need a .jpg suffix
            if (fileItem.getIsThreeD() != 1) {
                if (!path.endsWith(".jpg")) {
                    path = path + ".jpg";
                }
            }
            Intent intScene = new Intent();
            // Continuing the example, a non-3D item returns "scene/12/3/bg.jpg&2" and a 3D one
            // "scene/12/3/bg&1".
            intScene.putExtra("pathAndType", path + "&" + (fileItem.getIsThreeD() == 1 ? 1 : 2));
            mActivity.setResult(Activity.RESULT_OK, intScene);
            mActivity.finish();
        }
    }
}
