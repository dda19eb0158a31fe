/*
 * Static helpers: one builds a cancelable progress dialog owned by the outermost parent activity,
 * and one checks whether a Flash player package is installed.
 */
package com.prirorio.face.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.prirorio.face.view.DefineProgressDialog;

import java.util.List;

public class Utils {

	
	public static AlertDialog createProcessingDialog(Context aContext) {

         Activity activity = null;
        // The cast requires aContext to be an Activity; any other context throws
        // ClassCastException.
        activity=  (Activity) aContext;
      // Climbs getParent() to the top-level activity, so an activity embedded in a parent gets its
      // dialog from the outermost one.
      while (  activity.getParent()!=null)
      {activity=activity.getParent();    }

		AlertDialog alertDialog = new DefineProgressDialog(
                activity);
		
		alertDialog.setCancelable(true);
		return alertDialog;
	}
	
	/**
	 * 判断是否安装了flash
	 * @param context
	 */
	public static boolean hasFlashPlayer(Context context){
		boolean installed=false;
		List<PackageInfo> list = context.getPackageManager().getInstalledPackages(PackageManager.GET_SERVICES);
			for (PackageInfo pinfo : list) {
				String name=pinfo.packageName;
				// Exact package-name match; the scan stops at the first hit and returns false if
				// none matches.
				if ("com.adobe.flashplayer".equals(name)) {
					installed=true;
				break;
				}
			}
		return installed;
		}



}
