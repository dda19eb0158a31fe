package com.prirorio.face.utils;

import android.app.Activity;

import com.prirorio.face.customviews.PublicDialog;

/**
 * Asks before a deletion; the listener hears a confirm.
 */
public class PromptDialogUtil {

    public static PublicDialog showPromptDialog(Activity activity, PublicDialog.OnConfrimListener listener) {
        PublicDialog dialog = new PublicDialog(activity, "确定要删除吗？", "删除", "取消", listener);
        dialog.show();
        return dialog;
    }
}
