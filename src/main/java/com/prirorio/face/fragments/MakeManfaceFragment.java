/*
 * Builds a character from seven parts. Seven tab buttons and a seven-page pager each map to one
 * FaceItemFragment, which holds one part type id. onCreateView wires things up in order: initView,
 * initButtons, initData, then bindListener. initData sends the first preview request, and
 * initializeFace posts every part's selected code and shows the returned image. If a request
 * fails, reqInterface makes the image clickable so a tap retries. The static thisInstance exposes
 * the live fragment from onCreateView until onDestroy.
 */
package com.prirorio.face.fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.prirorio.face.R;
import com.prirorio.face.common.API;
import com.prirorio.face.common.GlobleData;
import com.prirorio.face.common.MyInterface;
import com.prirorio.face.umeng_analytics.UmengAnalytics;
import com.prirorio.face.utils.DialogUtil;
import com.prirorio.face.utils.HttpUtil;
import com.prirorio.face.utils.ToastUtil;
import com.prirorio.face.utils.Uitl;
import com.loopj.android.http.BinaryHttpResponseHandler;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class MakeManfaceFragment extends Fragment {
    private ImageView head;
    private ImageView hear;
    private ImageView eye;
    private ImageView eyeBrows;
    private ImageView nose;
    private ImageView mouth;
    private ImageView body;
    private ImageView faceResultView;
    /**
     * Index 0 to 6 follows the page order head, hair, eye, eyebrow, nose, mouth, body, and matches
     * mTypeIds.
     */
    private ImageView[] imageViews = new ImageView[7];
    private ViewPagerAdapter viewpagerAdapter;
    private ViewPager makeFaceViewPager;
    /**
     * Page i's FaceItemFragment gets mTypeIds[i]. getFragments loops to a literal 7, so this
     * array, imageViews and defaultCodes must keep seven entries.
     */
    private int[] mTypeIds = {23, 24, 22, 21, 27, 26, 28};
    /**
     * getInstance returns null before onCreateView and after onDestroy, so callers must check for
     * it.
     */
    private static MakeManfaceFragment thisInstance;

    public static MakeManfaceFragment getInstance() {
        return thisInstance;
    }

    public MyInterface.RequestInterface getRequestInterface() {
        return reqInterface;
    }

    private MyInterface.RequestInterface reqInterface;
    //是头、发、眼、眉、鼻、嘴、身
    public static String[] defaultCodes = {"", "", "", "", "", "", ""};
    private DialogUtil.MyAlertDialog dialog; //请求数据进度dialog
    private RequestHandle faceRequest;  //请求句柄，销毁时取消请求

    //脸占组建canvas中的比例
    private float faceCanvasRadio = 1.26f;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_makeface, null, false);
        thisInstance = this;

        reqInterface = new MyInterface.RequestInterface() {
            @Override
            public void onSuccess() {

            }

            @Override
            public void onFail() {
                //生成失败，允许点击重试
                faceResultView.setClickable(true);
                faceResultView.setImageResource(R.drawable.figure_error);

            }

            @Override
            public void onCancel() {

            }
        };
        initView(view);
        initButtons();
        initData();
        bindListener();
        return view;
    }

    private List<FaceItemFragment> fragmentList;

    public List<FaceItemFragment> getFragmentList() {
        return fragmentList;
    }

    @Override
    public void onResume() {
        super.onResume();
        /**
         * 友盟事件统计
         */
        UmengAnalytics.makeFaceClick(getActivity());
    }

    @Override
    public void onDestroy() {
        // Dismissing the dialog and cancelling any pending request stops a late callback from
        // touching a destroyed view. Clearing thisInstance stops getInstance from returning it.
        if (dialog != null) {
            dialog.dismiss();
        }
        if (faceRequest != null && !faceRequest.isCancelled() && !faceRequest.isFinished()) {
            faceRequest.cancel(true);//取消请求
        }
        thisInstance = null;
        super.onDestroy();
    }

    public void bindListener() {
        makeFaceViewPager.setOnPageChangeListener(viewpagerAdapter);
        // All seven buttons share the adapter as click listener. A tap on the face image sends the
        // request again.
        for (int i = 0; i < imageViews.length; i++) {
            imageViews[i].setOnClickListener(viewpagerAdapter);
        }
        faceResultView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initializeFace(reqInterface);
            }
        });
    }

    public void initData() {
        fragmentList = getFragments();
        viewpagerAdapter = new ViewPagerAdapter(getChildFragmentManager());
        makeFaceViewPager.setAdapter(viewpagerAdapter);
        // A limit of seven keeps every page alive, so selections survive paging.
        makeFaceViewPager.setOffscreenPageLimit(mTypeIds.length);
        // At this point no part is selected, so getCode falls back to defaultCodes for every part.
        initializeFace(reqInterface);
    }

    public void initButtons() {
        // This order fixes the index used by onPageSelected, onClick and the selection reset.
        imageViews[0] = head;
        imageViews[1] = hear;
        imageViews[2] = eye;
        imageViews[3] = eyeBrows;
        imageViews[4] = nose;
        imageViews[5] = mouth;
        imageViews[6] = body;
    }

    public void reSetImageViews() {
        for (ImageView imageView : imageViews) {
            imageView.setSelected(false);
        }
    }

    public void initView(View view) {
        head = (ImageView) view.findViewById(R.id.face_head);
        hear = (ImageView) view.findViewById(R.id.face_hear);
        eye = (ImageView) view.findViewById(R.id.face_eye);
        eyeBrows = (ImageView) view.findViewById(R.id.face_eyebrows);
        nose = (ImageView) view.findViewById(R.id.face_nose);
        mouth = (ImageView) view.findViewById(R.id.face_mouth);
        body = (ImageView) view.findViewById(R.id.face_body);
        faceResultView = (ImageView) view.findViewById(R.id.face_result);
        LinearLayout.LayoutParams faceLayoutP = (LinearLayout.LayoutParams) faceResultView.getLayoutParams();
        faceLayoutP.leftMargin = GlobleData.screenWidth / 6;
        faceLayoutP.rightMargin = GlobleData.screenWidth / 6;
        faceLayoutP.height = (int) (GlobleData.screenWidth * 1f / 3 * 2 * faceCanvasRadio);
        faceResultView.setLayoutParams(faceLayoutP);
        // Matches the pager's initial page 0.
        head.setSelected(true);
        makeFaceViewPager = (ViewPager) view.findViewById(R.id.face_viewpager);
    }

    public List<FaceItemFragment> getFragments() {
        List<FaceItemFragment> list = new ArrayList<>();
        for (int i = 0; i < 7; i++) {
            // Each page gets the shared list, which is still being filled, this parent, its index
            // and its type id.
            FaceItemFragment f = new FaceItemFragment(list, this, i, mTypeIds[i]);
            // A final copy is needed because the anonymous listener cannot capture the loop
            // variable.
            final int index = i;//从zero到mTypeIds.length-1
            f.setFailIvClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap on a page's failure icon reloads only that page.
                    viewpagerAdapter.requestData(index);
                }
            });
            list.add(f);
        }
        return list;
    }

    class ViewPagerAdapter extends FragmentStatePagerAdapter implements ViewPager.OnPageChangeListener, View.OnClickListener {
        public ViewPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the prebuilt instance from fragmentList instead of creating a new one.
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
            // On every page change, all buttons are cleared, the matching one is selected, and
            // that page loads its data.
            reSetImageViews();
            imageViews[position].setSelected(true);
            requestData(position);//viewpager滑动，加载数据
        }

        public void requestData(int position) {
            requestData(position, false);
        }

        /**
         * Both overloads end in the page's own loadData; isFirst does not change the call.
         */
        public void requestData(int position, boolean isFirst) {
            FaceItemFragment fragment = fragmentList.get(position);
            fragment.loadData();
        }

        @Override
        public void onClick(View v) {
            // Moving to a different page also fires onPageSelected, which repeats the selection
            // and loads data. Tapping the current page's button only reselects it.
            switch (v.getId()) {
                case R.id.face_head:
                    makeFaceViewPager.setCurrentItem(0);
                    reSetImageViews();
                    imageViews[0].setSelected(true);
                    break;
                case R.id.face_hear:
                    makeFaceViewPager.setCurrentItem(1);
                    reSetImageViews();
                    imageViews[1].setSelected(true);
                    break;
                case R.id.face_eye:
                    makeFaceViewPager.setCurrentItem(2);
                    reSetImageViews();
                    imageViews[2].setSelected(true);
                    break;
                case R.id.face_eyebrows:
                    makeFaceViewPager.setCurrentItem(3);
                    reSetImageViews();
                    imageViews[3].setSelected(true);
                    break;
                case R.id.face_nose:
                    makeFaceViewPager.setCurrentItem(4);
                    reSetImageViews();
                    imageViews[4].setSelected(true);
                    break;
                case R.id.face_mouth:
                    makeFaceViewPager.setCurrentItem(5);
                    reSetImageViews();
                    imageViews[5].setSelected(true);
                    break;
                case R.id.face_body:
                    makeFaceViewPager.setCurrentItem(6);
                    reSetImageViews();
                    imageViews[6].setSelected(true);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 获取部件选中的code，未选中时使用默认值
     */
    private String getCode(int position) {
        // A page with no selected item falls back to defaultCodes at the same index.
        return fragmentList.get(position).getCurSelItem() == null ? defaultCodes[position] :
                fragmentList.get(position).getCurSelItem().getCode();
    }

    private RequestParams getRequestParams() {
        RequestParams params = new RequestParams();
        if (getActivity() != null) {
            // Device token and version are sent only while attached; a missing token is sent as an
            // empty string.
            SharedPreferences sPre = getActivity().getSharedPreferences("umeng_push", Context.MODE_PRIVATE);
            String deviceToken = sPre.getString("deviceToken", "");
            params.add("deviceToken", deviceToken);
            String ver = Uitl.getVersionName(getActivity());
            params.add("ver", ver);
        }
        //头发
        params.put("hairCode", getCode(1));
        //上衣
        params.put("clothCode", getCode(6));
        //脸型
        params.put("faceCode", getCode(0));
        //眉毛
        params.put("eyeBowCode", getCode(3));
        //眼睛
        params.put("eyeCode", getCode(2));
        //鼻子
        params.put("noseCode", getCode(4));
        //嘴巴
        params.put("mouthCode", getCode(5));
        return params;
    }

    /**
     * 根据选择的部件请求服务器获取小人的图片
     */
    public void initializeFace(final MyInterface.RequestInterface requestInterface) {
        // The dialog is created on the first request and reused after that.
        if (dialog != null) {
            dialog.show();
        } else {
            dialog = DialogUtil.createDialog(getActivity());
            dialog.show();
        }
        // Disabled while the request runs so it cannot be sent twice. Only reqInterface.onFail
        // enables it again; after success it stays unclickable.
        faceResultView.setClickable(false);
        RequestParams params = getRequestParams();
            // BinaryHttpResponseHandler sends responses with any other content type to onFailure.
            String[] allowedContentTypes = new String[]{"image/png", "image/jpeg", "text/html; charset=utf-8"};
        // The handle is kept so onDestroy can cancel an unfinished request.
        faceRequest = HttpUtil.post(API.API_GetPreview, params, new BinaryHttpResponseHandler(allowedContentTypes) {
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                if (dialog != null) {
                    dialog.hide();
                }
                if (requestInterface != null) {
                    requestInterface.onFail();
                }
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                BitmapFactory.Options opts = new BitmapFactory.Options();
                // A bounds-only decode reads the size without allocating pixels. A null, empty or
                // undecodable body, such as an accepted text/html page, leaves outWidth at or
                // below 0 and goes to onFailure with a null error.
                opts.inJustDecodeBounds = true;
                if (responseBody != null) {
                    BitmapFactory.decodeByteArray(responseBody, 0, responseBody.length, opts);
                }
                if (opts.outWidth <= 0) {
                    onFailure(statusCode, headers, responseBody, null);
                    return;
                }
                // Decoded fully only after the bounds check has passed.
                showFace(responseBody);
                if (dialog != null) {
                    dialog.hide();
                }
                if (requestInterface != null) {
                    requestInterface.onSuccess();
                }
            }
        }, getActivity());

    }

    public void showFace(byte[] bytes) {
        try {
            // On OutOfMemoryError or any exception, a toast is shown and the previous image stays.
            // The caller still reports onSuccess, because showFace does not return a result.
            Bitmap bm = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            faceResultView.setImageBitmap(bm);
        } catch (OutOfMemoryError err) {
            ToastUtil.showToastMessage(getActivity(), "生成失败");
            err.printStackTrace();
        } catch (Exception e) {
            ToastUtil.showToastMessage(getActivity(), "生成失败");
            e.printStackTrace();
        }
    }

}
