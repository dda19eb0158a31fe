package com.prirorio.Paint.ActivityDataModel;

import android.app.Activity;
import android.content.Intent;

import com.prirorio.Paint.DrawActivity;

/**
 * Opens the drawing board with its data model (under "ActivityDataModel").
 */
public class ActivityJumpHelper {

    public static void goToDrawActivityForResult(Activity activity, DrawActivityDataModel model, int requestCode) {
        activity.startActivityForResult(new Intent(activity, DrawActivity.class).putExtra("ActivityDataModel", model), requestCode);
    }
}
