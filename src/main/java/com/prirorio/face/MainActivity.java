package com.prirorio.face;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

import com.prirorio.face.common.API;
import com.prirorio.face.common.GlobleData;
import com.prirorio.face.fragments.HomeFragment;
import com.prirorio.face.fragments.MessageFragment;
import com.prirorio.face.httpRequest.GetClubNewMsm;
import com.prirorio.face.httpRequest.HttpRequesInterface;
import com.prirorio.face.model.FenghuiNewMsg;
import com.prirorio.face.utils.SharePreferenceUtils;

/**
 * The main screen: bottom tabs over the content of the chosen one (home, discover, make, messages,
 * me). A "target" extra is a page to open at once.
 */
public class MainActivity extends FragmentActivity implements View.OnClickListener {

    /**
     * What the main screen showed when the make tab was chosen; the make screen lays it under its
     * choices.
     */
    public static Bitmap bgBitmap;

    /**
     * Listens for the bottom tab changing.
     */
    public interface OnBottomTabChangeListener {
    }

    /**
     * The fragment of each tab, by the tab's view id. Only the tabs whose fragments are here show.
     */
    private final SparseArray<Fragment> tabFragments = new SparseArray<Fragment>();
    private TextView homeAmount;
    private TextView messageAmount;
    private int currentTab;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        homeAmount = (TextView) findViewById(R.id.tab_home_amount);
        messageAmount = (TextView) findViewById(R.id.tab_message_amount);
        tabFragments.put(R.id.tab_home, new HomeFragment());
        tabFragments.put(R.id.tab_message, new MessageFragment());
        tabFragments.put(R.id.tab_found, new com.prirorio.face.fragments.FoundFragment());
        tabFragments.put(R.id.tab_me, com.prirorio.face.ui.fragment.MineFragment.newInstance());
        if (savedInstanceState != null) {
            FragmentTransaction restore = getSupportFragmentManager().beginTransaction();
            for (int i = 0; i < tabFragments.size(); i++) {
                Fragment restored = getSupportFragmentManager().findFragmentByTag(String.valueOf(tabFragments.keyAt(i)));
                if (restored != null) {
                    tabFragments.setValueAt(i, restored);
                    restore.hide(restored);
                }
            }
            restore.commit();
        }
        findViewById(R.id.tab_make).setVisibility(View.VISIBLE);
        findViewById(R.id.tab_make).setOnClickListener(this);
        for (int i = 0; i < tabFragments.size(); i++) {
            View tab = findViewById(tabFragments.keyAt(i));
            tab.setVisibility(View.VISIBLE);
            tab.setOnClickListener(this);
        }
        if (tabFragments.size() > 0) {
            selectTab(tabFragments.keyAt(0));
        }
        // The server's count of new friends' dynamics (message type 13) is stored where the
        // messages tab's badge reads it.
        GetClubNewMsm.getClubNewMsm(this, API.askNewMsg + GlobleData.G_User.getId(), new HttpRequesInterface() {
            @Override
            public void onSuccess(Object t) {
                if (t != null && ((FenghuiNewMsg) t).getNewMsgs() != null) {
                    for (FenghuiNewMsg.NewMsg msg : ((FenghuiNewMsg) t).getNewMsgs()) {
                        if (msg.getMsgType() == 13) {
                            SharePreferenceUtils.setAmoutSharePreference(MainActivity.this, GlobleData.G_User.getId() + "amout", "friendsDynamic", msg.getCount());
                            setAmount();
                        }
                    }
                }
            }

            @Override
            public void onFail() {
            }
        });
        // The messages tab's stored count shows from the start, not only once that tab has been opened.
        setAmount();
        // On the first start the guide to the make tab shows over this screen; it leads to the make menu.
        if (com.prirorio.face.utils.SharePreferenceUtils.getSharePreference(this, MainActivityGuide.MAINGUIDE, MainActivityGuide.MAINGUIDE)) {
            startActivity(new Intent(this, MainActivityGuide.class));
        }
        String target = getIntent().getStringExtra("target");
        if (target != null) {
            Intent intent = new Intent(this, ActiveActivity.class);
            intent.putExtra("url", target);
            startActivity(intent);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tab_make) {
            bgBitmap = com.prirorio.face.utils.Util.convertViewToBitmap(getWindow().getDecorView());
            startActivity(new Intent(this, MakeChoiceActivity.class));
            return;
        }
        // A guest's me tab is a sign-in: the guest is sent to sign in and the tab stays as it was.
        if (v.getId() == R.id.tab_me && !com.prirorio.face.utils.Uitl.adjustHasLogin(this)) {
            return;
        }
        selectTab(v.getId());
    }

    /**
     * Shows the tab's fragment and hides the one shown before; a fragment is added the first time
     * its tab is chosen.
     */
    private void selectTab(int tabId) {
        Fragment fragment = tabFragments.get(tabId);
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        Fragment shown = tabFragments.get(currentTab);
        if (shown != null && shown != fragment) {
            ft.hide(shown);
        }
        if (fragment.isAdded()) {
            ft.show(fragment);
        } else {
            ft.add(R.id.main_content, fragment, String.valueOf(tabId));
        }
        ft.commit();
        if (currentTab != 0) {
            findViewById(currentTab).setSelected(false);
        }
        findViewById(tabId).setSelected(true);
        currentTab = tabId;
    }

    /**
     * The count of new dynamics shows on the home tab; 0 hides it.
     */
    public void setHomeDynamicAmount(int amount) {
        showAmount(homeAmount, amount);
    }

    /**
     * Shows the stored count of the user's new friends' dynamics on the messages tab.
     */
    public void setAmount() {
        showAmount(messageAmount, SharePreferenceUtils.getAmoutSharePreference(this,
                GlobleData.G_User.getId() + "amout", "friendsDynamic"));
    }

    private static void showAmount(TextView view, int amount) {
        view.setText(String.valueOf(amount));
        view.setVisibility(amount == 0 ? View.GONE : View.VISIBLE);
    }
}
