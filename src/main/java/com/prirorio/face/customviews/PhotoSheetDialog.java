package com.prirorio.face.customviews;

import android.content.Context;

import com.prirorio.face.utils.ActionSheetDialog;

/**
 * The sheet of actions on a photo (save it, ...): the app's action sheet under the name the photo
 * screens use.
 */
public class PhotoSheetDialog extends ActionSheetDialog {

    public PhotoSheetDialog(Context context) {
        super(context);
    }
}
