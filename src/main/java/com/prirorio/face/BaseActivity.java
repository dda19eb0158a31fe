package com.prirorio.face;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.WindowManager;

/**
 * Base of the app's screens. Each screen finds its views, binds its listeners and loads its data
 * when it is ready to. The status bar is translucent unless a screen clears
 * useTranslucentStatusBar before calling super.onCreate.
 */
public abstract class BaseActivity extends FragmentActivity {

    protected boolean useTranslucentStatusBar = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (useTranslucentStatusBar && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    public abstract void findViews();

    public abstract void initData();

    public abstract void bindListener();

    private android.content.BroadcastReceiver netWorkReceiver;

    /**
     * Tells the listener of each connection change until the screen is destroyed: no connection,
     * a connection that is not Wi-Fi (then also connected), or Wi-Fi.
     */
    public void setNetWorkListener(final NetWorkListener listener) {
        if (netWorkReceiver != null) {
            unregisterReceiver(netWorkReceiver);
        }
        netWorkReceiver = new android.content.BroadcastReceiver() {
            @Override
            public void onReceive(android.content.Context context, android.content.Intent intent) {
                if (!com.prirorio.face.utils.NetWorkConnectUtil.isNetworkConnected(context)) {
                    listener.onNOHasNetWorkListener();
                    return;
                }
                if (!com.prirorio.face.utils.NetWorkConnectUtil.isWifiConnected(context)) {
                    listener.notWifiListener();
                }
                listener.onHasNetWorkListener();
            }
        };
        registerReceiver(netWorkReceiver,
                new android.content.IntentFilter(android.net.ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Override
    protected void onDestroy() {
        if (netWorkReceiver != null) {
            unregisterReceiver(netWorkReceiver);
            netWorkReceiver = null;
        }
        super.onDestroy();
    }
}
