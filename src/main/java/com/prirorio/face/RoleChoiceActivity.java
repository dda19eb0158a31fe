/*
 * Hosts the role choice screen in the R.id.role_choice container, showing either a NomalFragment
 * or a QingjingFragment. The first fragment is chosen from the storyboard type of the scene stored
 * statically in SceneListActivity: "3" picks QingjingFragment and anything else NomalFragment. The
 * switch methods create the other fragment on first use and afterwards only show or hide the
 * existing instances. Back first leaves the normal fragment's delete mode if it is active;
 * otherwise it asks for confirmation before finishing.
 */
package com.prirorio.face;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;

import com.prirorio.face.fragments.NomalFragment;
import com.prirorio.face.fragments.QingjingFragment;
import com.prirorio.face.model.FenghuiPostVideoResult;

/**
 * 角色选择界面
 */
public class RoleChoiceActivity extends BaseActivity {

    private NomalFragment nomalFragment;
    private QingjingFragment qingjingFragment;
    /**
     * Stays null unless the "imgPath" extra is given; only fragments created in initData receive
     * it, while the switch methods pass null.
     */
    private String imgPath = null;
    /**
     * Built lazily on the first back press and reused; it is dismissed in onDestroy so a showing
     * dialog does not outlive the window.
     */
    private AlertDialog exitDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_role_choice);
        Intent intent = getIntent();
        if (intent.hasExtra("imgPath")) {
            imgPath = intent.getStringExtra("imgPath");
        }
        findViews();
        bindListener();
        initData();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // onKeyDown sees the back key before onBackPressed, so returning true here keeps the exit
        // dialog from appearing while delete mode is on.
        if (keyCode == KeyEvent.KEYCODE_BACK && nomalFragment != null && nomalFragment.getIsdeleteMakeFace()) {
            nomalFragment.exitDeleteMode();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void bindListener() {

    }

    @Override
    public void findViews() {

    }

    @Override
    public void initData() {
        FragmentManager fm = getSupportFragmentManager();
        // After recreation the manager has already restored the fragments; keep using those.
        if (fm.findFragmentById(R.id.role_choice) != null) {
            for (Fragment restored : fm.getFragments()) {
                if (restored instanceof NomalFragment) {
                    nomalFragment = (NomalFragment) restored;
                } else if (restored instanceof QingjingFragment) {
                    qingjingFragment = (QingjingFragment) restored;
                }
            }
            return;
        }
        FragmentTransaction ft = fm.beginTransaction();
        // This static selection is read here and may be null when no scene was chosen, which falls
        // back to the normal fragment.
        FenghuiPostVideoResult fenghuiPostVideoResult = SceneListActivity.curSelFenghuiPostVideoResult;
        if (fenghuiPostVideoResult != null) {
            String type = fenghuiPostVideoResult.getStoryboard().getType();
            // Comparing with the literal first means a null type simply selects the normal
            // fragment.
            if ("3".equals(type)) {
                qingjingFragment = new QingjingFragment(imgPath);
                ft.add(R.id.role_choice, qingjingFragment);
            } else {
                nomalFragment = new NomalFragment(imgPath);
                ft.add(R.id.role_choice, nomalFragment);
            }
        } else {
            nomalFragment = new NomalFragment(imgPath);
            ft.add(R.id.role_choice, nomalFragment);
        }
        ft.commit();
    }

    /**
     * 切换到 情景Fragment
     */
    public void switchQingjingFragment() {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // Created with a null image path on first switch; later switches only show the existing
        // instance.
        if (qingjingFragment == null) {
            qingjingFragment = new QingjingFragment(null);
            ft.add(R.id.role_choice, qingjingFragment);
        } else {
            ft.show(qingjingFragment);
        }
        if (nomalFragment != null) {
            ft.hide(nomalFragment);
        }
        ft.commit();
    }

    /**
     * 切换到 普通Fragment
     */
    public void switchNormalFragment() {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // Mirrors switchQingjingFragment: create once with a null path, then only show and hide.
        if (nomalFragment == null) {
            nomalFragment = new NomalFragment(null);
            ft.add(R.id.role_choice, nomalFragment);
        } else {
            ft.show(nomalFragment);
        }
        if (qingjingFragment != null) {
            ft.hide(qingjingFragment);
        }
        ft.commit();
    }

    @Override
    protected void onDestroy() {
        if (exitDialog != null) {
            exitDialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        if (exitDialog == null) {
            AlertDialog.Builder buidler = new AlertDialog.Builder(this);
            buidler
                    .setMessage("是否放弃本次编辑？")
                    .setTitle("提示")
                    .setPositiveButton("放弃", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            RoleChoiceActivity.this.finish();
                        }
                    })
                    .setNegativeButton("取消", null);
            exitDialog = buidler.create();
        }
        exitDialog.show();
    }
}
