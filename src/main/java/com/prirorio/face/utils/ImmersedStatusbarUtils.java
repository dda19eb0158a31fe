package com.prirorio.face.utils;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

/**
 * Draws the screen under a translucent status bar. The layout's top view, when there is one, takes
 * the status bar's height so the content starts below it.
 */
public class ImmersedStatusbarUtils {

    public static void initAfterSetContentView(Activity activity, View topView) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return;
        }
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        if (topView != null) {
            ViewGroup.LayoutParams lp = topView.getLayoutParams();
            lp.height = getStatusBarHeight(activity);
            topView.setLayoutParams(lp);
        }
    }

    private static int getStatusBarHeight(Activity activity) {
        int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? activity.getResources().getDimensionPixelSize(id) : 0;
    }
}
