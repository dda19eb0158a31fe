/*
 * Looks up a resource id by name in the app's own package, giving 0 if none exists.
 */
package com.prirorio.face3d;

import android.content.Context;

public class Util {
    public static int getViewId(String str, Context context) {
        return context.getResources().getIdentifier(str, "id", context.getPackageName());
    }

    public static int getLayoutId(String str, Context context) {
        return context.getResources().getIdentifier(str, "layout", context.getPackageName());
    }
}
