package com.prirorio.face.utils;

import android.content.Context;
import android.widget.Toast;

import com.prirorio.face.FaceApplication;

/**
 * Short toasts, from any screen or from code that holds no context.
 */
public class ToastUtil {

    /**
     * Shows the message with the application's context.
     */
    public static void showMessage(String msg) {
        showToastMessage(FaceApplication.getInstance(), msg);
    }

    public static void showToastMessage(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    public static void showMessage(int resId) {
        showMessage(FaceApplication.getInstance().getString(resId));
    }
}
