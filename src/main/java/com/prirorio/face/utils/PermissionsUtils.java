package com.prirorio.face.utils;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

/**
 * Asks for the runtime permissions a screen needs that are not granted yet.
 */
public class PermissionsUtils {

    public static final int REQUEST_CODE = 1100;

    /**
     * Asks for those of permissions not granted; message, when given, is shown first (as a toast),
     * and isRequest false only checks. True when all are granted already.
     */
    public static boolean checkPermissions(Activity activity, String message, boolean isRequest, String... permissions) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        java.util.List<String> missing = new java.util.ArrayList<>();
        for (String permission : permissions) {
            if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            return true;
        }
        if (isRequest) {
            if (message != null) {
                ToastUtil.showMessage(message);
            }
            activity.requestPermissions(missing.toArray(new String[0]), REQUEST_CODE);
        }
        return false;
    }
}
