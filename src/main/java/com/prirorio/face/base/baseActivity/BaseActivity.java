package com.prirorio.face.base.baseActivity;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.WindowManager;

import com.prirorio.face.R;
import com.prirorio.face.utils.DialogUtil;

import butterknife.ButterKnife;

/**
 * Base of the screens that name their layout: it sets the layout, binds the annotated views, shows
 * the top spacer and its background under a translucent status bar (from KitKat on), then calls
 * bindListeners and initData.
 */
public abstract class BaseActivity extends FragmentActivity {

    protected Activity mActivity;
    protected View viewTop;
    private DialogUtil.MyAlertDialog dialog;

    protected abstract int getLayoutId();

    /**
     * The id of the spacer under the status bar; 0 when the screen has none.
     */
    protected int getTopViewLayout() {
        return R.id.navigation_view_top;
    }

    /**
     * The id of the spacer's background; 0 when the screen has none.
     */
    protected int getTopViewBgLaout() {
        return 0;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = this;
        setContentView(getLayoutId());
        ButterKnife.bind(this);
        viewTop = getTopViewLayout() == 0 ? null : findViewById(getTopViewLayout());
        View topBg = getTopViewBgLaout() == 0 ? null : findViewById(getTopViewBgLaout());
        boolean translucent = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
        if (translucent) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        for (View v : new View[]{viewTop, topBg}) {
            if (v != null) {
                v.setVisibility(translucent ? View.VISIBLE : View.GONE);
            }
        }
        bindListeners();
        initData();
    }

    public void bindListeners() {
    }

    protected void initData() {
    }

    /**
     * Shows the loading dialog.
     */
    public void showDialog() {
        if (dialog == null) {
            dialog = DialogUtil.createDialog(this);
        }
        dialog.show();
    }

    public void dimissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }


    /**
     * Shows the loading dialog with the text.
     */
    public void showDialog(String text) {
        showDialog();
        dialog.setText(text);
    }
}
