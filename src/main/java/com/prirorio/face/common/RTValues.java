/*
 * Holds process-wide state in static fields: the Sina token and logged-in user, the roles, scene
 * and heads being edited or shared, and the current background. Other classes read and write these
 * fields directly, as UploadManager does with gLoginUser. createRootDir prepares the storage
 * folder, SignUp reports the login through an asynchronous HTTP post, and clearData resets part of
 * this state.
 */
package com.prirorio.face.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.prirorio.face.model.FHHand;
import com.prirorio.face.model.FHHead;
import com.prirorio.face.model.FHHeadImage;
import com.prirorio.face.model.FHRole;
import com.prirorio.face.model.FHScene;
import com.prirorio.face.model.FHUser;
import com.prirorio.face.model.SinaToken;
import com.prirorio.face.utils.HttpUtil;
import com.prirorio.face.utils.SDCardUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Stack;

import org.apache.http.Header;

public class RTValues
{
	public static String apk_version = "";
	public static String operating = "";
	
	public static String shareingText = "";
	
	public static String userId;
	
	public static String acesstoken;
	public static SinaToken MCurUser = null;
	public static FHUser gLoginUser = null;
	public static Stack<FHUser> gShowingUsers = new Stack<FHUser>();
	
	/**
	 * -1 is both the starting value and the value clearData restores; SignUp sends the value as
	 * its decimal string in the type parameter.
	 */
	public static int loginType = -1;
	public static FHUser.FHUserRole curEditRole = null;
	public static FHScene curEditScene = null;
	public static FHUser.FHUserRole mainRole = null;
	public static FHUser.FHUserRole otherRole = null;
	public static HashMap<String, FHRole> otherRoles = new HashMap<String, FHRole>();
	public static ArrayList<String> otherRolesId = new ArrayList<String>();
	public static FHHand gHandData = null;
	
	/**
	 * The initial capacity of 10 only sizes the backing array, so the list can grow past it;
	 * clearData empties this same list in place rather than replacing it.
	 */
	public static List<FHHead> AllLocalHeads = new ArrayList<FHHead>(10);
	public static FHHeadImage curEditHeadImage = null;
	
	public static Drawable CurBackground = null;
	public static Bitmap curBackBitmap = null;
	
	public static FHHead TargetEditHead = null;
	public static FHHead CurShareMainHead = null;
	public static FHHead CurShareOtherHead = null;
	public static FHHead TargetOtherEditHead = null;
	
	public static boolean IfHasEditHead = false;

	/*
	 * Creates the app root folder if it does not exist yet.
	 */
	public static void createRootDir(Context ctx)
	{
		// mkdirs also creates any missing parent folders.
		File fp = new File(SDCardUtil.getRootFolder());
		if (!fp.exists())
		{
			fp.mkdirs();
		}
	}
	
	/**
	 * Requires MCurUser to be set, because its uid and screen name are read without a null check;
	 * the post is asynchronous, so the method returns before the server answers.
	 */
	public static void SignUp()
	{
		RequestParams params = new RequestParams();
		params.put("type", String.valueOf(loginType));
		params.put("id", MCurUser.getUid());
		params.put("nick", MCurUser.getUser().getScreen_name());
		HttpUtil.getClient().post("http://signup-host.example:8080/face/openApp.action", params, new AsyncHttpResponseHandler(){

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
					Throwable error)
			{
				
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody)
			{
				
			}
			
		});
	}
	
	public static void clearData()
	{
		MCurUser = null;
		loginType = -1;
		AllLocalHeads.clear();
		CurBackground = null;
		TargetEditHead = null;
		CurShareMainHead = null;
		CurShareOtherHead = null;
		IfHasEditHead = false;
	}
	

}
