package com.prirorio.face.base.baseFragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.prirorio.face.utils.DialogUtil;

import org.json.JSONObject;

import butterknife.ButterKnife;

/**
 * Base of the main tabs' fragments. A fragment that names its layout gets it inflated with its
 * annotated views bound, then initData runs; one that builds its own view overrides onCreateView.
 */
public abstract class BaseFragment extends Fragment {

    protected Activity mActivity;
    private DialogUtil.MyAlertDialog dialog;

    protected int getLayoutId() {
        return 0;
    }

    protected void initData() {
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutId(), container, false);
        mMainView = view;
        ButterKnife.bind(this, view);
        initData();
        return view;
    }

    /**
     * The answers of a fragment's requests, for the fragments that make them.
     */
    public void onSuccessGetJson(JSONObject jsonObject) {
    }

    public void onFailureGetJson(int statusCode, String responseString) {
    }

    public void onSuccessGetByte(byte[] bytes) {
    }

    public void onFailureGetByte(int statusCode, byte[] responseBody) {
    }

    public void showDialog() {
        if (dialog == null) {
            dialog = DialogUtil.createDialog(mActivity);
        }
        dialog.show();
    }

    public void dimissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * The view of a fragment that names its layout, for initData to look its views up in.
     */
    protected View mMainView;
}
