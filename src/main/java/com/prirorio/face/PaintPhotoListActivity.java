/*
 * Shows a paged, pull-to-refresh list of base images and a floating button that expands or
 * collapses three option buttons: camera, album and a tutorial page. The list loads 10 items per
 * request through getBaseImg. pageNo holds the next page to fetch and is advanced only by a
 * successful response. A camera shot or an album pick returns through onActivityResult, which
 * opens PaintActivity with a file URL. photoPath is kept across recreation via the saved-instance
 * Bundle so the camera result can still find its file. isAniming and cameraBtn's visibility
 * together hold the open or closed state of the option buttons.
 */
package com.prirorio.face;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.prirorio.face.adapter.PaintPhotoListAdapter;
import com.prirorio.face.common.API;
import com.prirorio.face.customviews.TopBarView;
import com.prirorio.face.model.GetBaseImgResult;
import com.prirorio.face.umeng_analytics.UmengAnalytics;
import com.prirorio.face.utils.HttpUtil;
import com.prirorio.face.utils.ImmersedStatusbarUtils;
import com.prirorio.face.utils.JSonHelper;
import com.prirorio.face.utils.SDCardUtil;
import com.prirorio.face.utils.ToastUtil;
import com.prirorio.face.utils.UriHelper;
import com.loopj.android.http.BaseJsonHttpResponseHandler;

import java.io.File;
import java.util.List;

import org.apache.http.Header;

public class PaintPhotoListActivity extends BaseActivity implements View.OnClickListener {
    private View view_top;
    TopBarView topBarView;
    PullToRefreshListView photoListView;
    PaintPhotoListAdapter adapter;
    ImageView moreBtn;
    ImageView cameraBtn;
    ImageView photoBtn;
    ImageView courseBtn;
    /**
     * Next page to request. It starts at 1 for the first load and becomes pageNumber + 1 after
     * each successful response.
     */
    int pageNo = 1;
    /**
     * True while an expand or collapse animation runs. It is cleared on end or cancel, and toggles
     * are ignored while it is set.
     */
    boolean isAniming = false;

    final int RequestCode_ViewImage = 1;
    final int RequestCode_TakePhoto = 2;
    boolean isFirstLoading = true;
    /**
     * Target file for the camera's EXTRA_OUTPUT. It is set before the camera starts and read again
     * when the result arrives.
     */
    String photoPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // The camera app may cause this activity to be recreated, so the path written by takePhote
        // is restored here for onActivityResult.
        if (savedInstanceState != null) {
            photoPath = savedInstanceState.getString("photoPath");
        }
        setContentView(R.layout.activity_paint_photo_list);
        findViews();
        bindListener();
        initData();
    }

    @Override
    public void bindListener() {
        photoListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-down always reloads page 1, which replaces the adapter data and resets
                // pageNo to 2 on success.
                getBaseImg(1);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-up asks for pageNo. After pages 1 and 2 have loaded, this requests page 3
                // and appends it.
                getBaseImg(pageNo);
            }
        });
        photoListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                Log.v("scrollState",""+scrollState);

                // Only a finger-driven scroll reacts, not fling or idle. It collapses open option
                // buttons unless an animation is running, and dims the main button back to half
                // opacity.
                if(scrollState==SCROLL_STATE_TOUCH_SCROLL){

                    if(!isAniming && cameraBtn.getVisibility()==View.VISIBLE){
                        childOptBtnAnim(false);
                    }
                    moreBtn.setAlpha(0.5f);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
        moreBtn.setOnClickListener(this);
        cameraBtn.setOnClickListener(this);
        photoBtn.setOnClickListener(this);
        courseBtn.setOnClickListener(this);
    }

    @Override
    public void findViews() {
        view_top = findViewById(R.id.view_top);
        ImmersedStatusbarUtils.initAfterSetContentView(this, view_top);
        topBarView = (TopBarView) findViewById(R.id.topbar);
        // 左侧按钮
        topBarView.setLeftIcon(0, R.drawable.selector_back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // 中间Title
        topBarView.setTitle("指绘");
        // 右侧文字按钮
        topBarView.setRightText(0, "自由创作", new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                UmengAnalytics.clickEventAnalytic(PaintPhotoListActivity.this, "zhihui_free_create");
                Intent intent = new Intent(PaintPhotoListActivity.this, PaintActivity.class);
                intent.putExtra("activityType", 13);
                startActivity(intent);
            }
        });

        photoListView = (PullToRefreshListView) findViewById(R.id.listview);
        // BOTH enables pull-down for refresh and pull-up for the next page.
        photoListView.setMode(PullToRefreshBase.Mode.BOTH);

        // A fully transparent selector hides the row press highlight.
        photoListView.getRefreshableView().setSelector(new ColorDrawable(0x00000000));
        View view = LayoutInflater.from(this).inflate(R.layout.layout_paint_photo_list_header, null);
        // findViews runs before initData, so the header is added before setAdapter. Older Android
        // versions require that order.
        photoListView.getRefreshableView().addHeaderView(view);
        moreBtn = (ImageView) findViewById(R.id.more_opt);
        moreBtn.setAlpha(0.5f);
        cameraBtn = (ImageView) findViewById(R.id.camera);
        photoBtn = (ImageView) findViewById(R.id.photo);
        courseBtn = (ImageView) findViewById(R.id.course);
        // INVISIBLE rather than GONE keeps layout space. cameraBtn's visibility is later read as
        // the "menu open" flag.
        cameraBtn.setVisibility(View.INVISIBLE);
        photoBtn.setVisibility(View.INVISIBLE);
        courseBtn.setVisibility(View.INVISIBLE);

    }


    @Override
    public void initData() {
        adapter = new PaintPhotoListAdapter(this);

        photoListView.setAdapter(adapter);
        getBaseImg(pageNo);
    }


    private void getBaseImg(final int pageNumber) {
        // The blocking loading dialog appears only for the first request. Later refreshes rely on
        // the list's own pull indicator.
        if(isFirstLoading) {
            showLoadingDialogBase("", true, null, null, false);
            isFirstLoading = false;
        }
        // With pageNumber 3, the query suffix is "&pageNo=3&pageSize=10".
        String requestUrl = API.API_getBaseImg+"&pageNo=" + pageNumber + "&pageSize=10";

        HttpUtil.get(requestUrl, new BaseJsonHttpResponseHandler<GetBaseImgResult>() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, GetBaseImgResult response) {
                dismissLoadingDialogBase();
                // The refresh indicator is stopped in both callbacks so the list never stays stuck
                // in the refreshing state.
                photoListView.onRefreshComplete();
                if (response != null) {
                    // Page 1 replaces everything, so a pull-down discards previously appended
                    // pages. Any other page is appended.
                    if(pageNumber==1){
                        adapter.setData(response);
                    }else{
                        adapter.addData(response);
                    }

                    // Derived from the requested page, not incremented. A null response or a
                    // failure leaves pageNo unchanged, so the next pull-up retries the same page.
                    pageNo = pageNumber + 1;
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, GetBaseImgResult errorResponse) {
                dismissLoadingDialogBase();
                photoListView.onRefreshComplete();
                // Only a failed first page shows a message. A failed load-more just ends the
                // refresh silently.
                if(pageNumber==1) {
                    ToastUtil.showMessage("数据加载失败");
                }
            }

            @Override
            protected GetBaseImgResult parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                // Both success and failure bodies are parsed into GetBaseImgResult with the same
                // helper.
                return JSonHelper.DeserializeJsonToObject(GetBaseImgResult.class, rawJsonData);
            }
        },this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.more_opt:
                if (!isAniming) {
                    // INVISIBLE means collapsed, so the click expands. Otherwise it collapses.
                    if (cameraBtn.getVisibility() == View.INVISIBLE) {
                        childOptBtnAnim(true);
                    } else {
                        childOptBtnAnim(false);
                    }
                }
                // Full opacity marks the button as touched. The next touch scroll dims it again.
                moreBtn.setAlpha(1.0f);
                break;
            case R.id.camera:
                UmengAnalytics.clickEventAnalytic(this, "zhihui_paizhao");
                if (!isAniming && cameraBtn.getVisibility() == View.VISIBLE) {
                    childOptBtnAnim(false);
                }
                // The camera starts whether or not the collapse animation ran.
                takePhote();
                break;
            case R.id.photo:
                UmengAnalytics.clickEventAnalytic(this, "zhihui_xiangce");
                if (!isAniming && cameraBtn.getVisibility() == View.VISIBLE) {
                    childOptBtnAnim(false);
                }
                viewImage();
                break;
            case R.id.course:
                UmengAnalytics.clickEventAnalytic(this, "paint_course_click");
                if (!isAniming && cameraBtn.getVisibility() == View.VISIBLE) {
                    childOptBtnAnim(false);
                }
                Intent intent = new Intent(this, ActiveActivity.class);
                intent.putExtra("url","http://comics.example/index.php?m=Index&a=pagemake&id=59");
                intent.putExtra("adsType",1);
                intent.putExtra("name","指绘教程");
                startActivity(intent);

                break;
        }

    }

    private void viewImage() {
        Intent getAlbumIntent = new Intent(Intent.ACTION_GET_CONTENT);
        getAlbumIntent.setType("image/*");
        checkAndOpenApplication(getAlbumIntent, "对不起，您手机上没有图片浏览程序", RequestCode_ViewImage);
    }

    private void takePhote() {
        Intent takePhotoIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Millisecond timestamps give each shot its own file name in the paint image folder.
        photoPath = SDCardUtil.getPaintImgFolder() + "/" + System.currentTimeMillis() + ".jpg";
        File file = new File(photoPath);
        Uri photoUri = Uri.fromFile(file);
        // With EXTRA_OUTPUT the camera writes the image to photoUri, so the result handler uses
        // photoPath instead of the returned data.
        takePhotoIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
        checkAndOpenApplication(takePhotoIntent, "对不起，您手机上没有相机程序", RequestCode_TakePhoto);
    }

    private void checkAndOpenApplication(Intent intent, String notFindWords, int requestCode) {
        PackageManager packageManager = getPackageManager();
        // Resolves which installed activities can handle the intent. An empty list means no
        // suitable app, and the message is shown instead of launching.
        List<ResolveInfo> list = packageManager.queryIntentActivities(intent, 0);
        try {
            if (list.size() > 0) {
                startActivityForResult(intent, requestCode);
            } else {
                ToastUtil.showMessage(notFindWords);
            }
        } catch (Exception e) {
            ToastUtil.showMessage(notFindWords);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Cancelled or failed results are ignored. super is still called afterwards.
        if (resultCode == RESULT_OK) {

            switch (requestCode) {

                case RequestCode_ViewImage:
                    if (data != null) {
                        Uri selectedImage = data.getData();
                        if (selectedImage == null) {
                            ToastUtil.showToastMessage(this, "获取图片失败");
                        } else {
                            // Converts the picked content Uri into a filesystem path, then builds
                            // the URL that PaintActivity receives as imgUrl.
                            String filePath = UriHelper.getPath(this, selectedImage);
                            String imageFileUrl = "file:///" + filePath;
                            Intent intent = new Intent(this, PaintActivity.class);
                            intent.putExtra("imgUrl", imageFileUrl);
                            // Type 11 opens PaintActivity with a given image. The free-create
                            // button passes 13 with no image.
                            intent.putExtra("activityType", 11);
                            startActivity(intent);
                        }
                    }
                    break;
                case RequestCode_TakePhoto:
                    // data is not read here because the image was written straight to photoPath.
                    String imageFileUrl = "file:///" + photoPath;
                    Intent intent = new Intent(this, PaintActivity.class);
                    intent.putExtra("imgUrl", imageFileUrl);
                    intent.putExtra("activityType", 11);
                    startActivity(intent);
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void childOptBtnAnim(final boolean isShow) {
        // Set before start so the scroll and click handlers skip further toggles until the set
        // ends or is cancelled.
        isAniming = true;
        AnimatorSet as = new AnimatorSet();
        // A duration set on an AnimatorSet applies to every child animator, so all six scale
        // animations last 250 ms.
        as.setDuration(250l);
        if (isShow) {
            // Expanding scales each button from 0, overshoots to 1.3, dips to 0.8 and settles at
            // 1.
            ObjectAnimator ob1 = ObjectAnimator.ofFloat(cameraBtn, "scaleX", 0, 1.3f, 0.8f, 1);
            ob1.setDuration(250l);
            ObjectAnimator ob2 = ObjectAnimator.ofFloat(cameraBtn, "scaleY", 0, 1.3f, 0.8f, 1);
            ob1.setDuration(250l);
            ObjectAnimator ob3 = ObjectAnimator.ofFloat(photoBtn, "scaleX", 0, 1.3f, 0.8f, 1);
            ob1.setDuration(250l);
            ObjectAnimator ob4 = ObjectAnimator.ofFloat(photoBtn, "scaleY", 0, 1.3f, 0.8f, 1);
            ob1.setDuration(250l);
            ObjectAnimator ob5 = ObjectAnimator.ofFloat(courseBtn, "scaleX", 0, 1.3f, 0.8f, 1);
            ob1.setDuration(250l);
            ObjectAnimator ob6 = ObjectAnimator.ofFloat(courseBtn, "scaleY", 0, 1.3f, 0.8f, 1);
            ob1.setDuration(250l);
            as.playTogether(ob1, ob2, ob3, ob4, ob5, ob6);
        } else {
            // Collapsing swells each button to 1.3 and then shrinks it to 0.
            ObjectAnimator ob1 = ObjectAnimator.ofFloat(cameraBtn, "scaleX", 1, 1.3f, 0);
            ob1.setDuration(250l);
            ObjectAnimator ob2 = ObjectAnimator.ofFloat(cameraBtn, "scaleY", 1, 1.3f, 0);
            ob1.setDuration(250l);
            ObjectAnimator ob3 = ObjectAnimator.ofFloat(photoBtn, "scaleX", 1, 1.3f, 0);
            ob1.setDuration(250l);
            ObjectAnimator ob4 = ObjectAnimator.ofFloat(photoBtn, "scaleY", 1, 1.3f, 0);
            ob1.setDuration(250l);
            ObjectAnimator ob5 = ObjectAnimator.ofFloat(courseBtn, "scaleX", 1, 1.3f,0);
            ob1.setDuration(250l);
            ObjectAnimator ob6 = ObjectAnimator.ofFloat(courseBtn, "scaleY", 1, 1.3f, 0);
            ob1.setDuration(250l);
            as.playTogether(ob1, ob2, ob3, ob4, ob5, ob6);
        }
        as.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                // Buttons must be visible as soon as the expansion starts, or the scale-up would
                // not be seen.
                if (isShow) {
                    cameraBtn.setVisibility(View.VISIBLE);
                    photoBtn.setVisibility(View.VISIBLE);
                    courseBtn.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                isAniming = false;
                // Buttons are hidden only after the shrink finishes, so the collapse stays
                // visible. Their visibility then reads as collapsed.
                if (!isShow) {
                    cameraBtn.setVisibility(View.INVISIBLE);
                    photoBtn.setVisibility(View.INVISIBLE);
                    courseBtn.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onAnimationCancel(Animator animator) {
                // A cancelled animation is treated like a finished one, so the flag and visibility
                // never stay stuck.
                isAniming = false;
                if (!isShow) {
                    cameraBtn.setVisibility(View.INVISIBLE);
                    photoBtn.setVisibility(View.INVISIBLE);
                    courseBtn.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        as.start();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Persists the pending camera file path, restored in onCreate.
        outState.putString("photoPath", photoPath);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
