package com.prirorio.face.customviews;

import android.content.Context;

import com.prirorio.face.utils.ActionSheetDialog;

/**
 * The sheet of actions on a photo (save it, change a background...): the app's action sheet.
 */
public class PhotoSheetDialog extends ActionSheetDialog {

    public PhotoSheetDialog(Context context) {
        super(context);
    }
}
