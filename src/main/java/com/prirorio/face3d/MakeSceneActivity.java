/*
 * Runs the 3D video-making screen on top of a Unity player activity and swaps three fragments
 * (shooting, clip editing, outfit change) in one container, chosen by a page number. Launch and
 * later intents are merged into one IntentData, which picks the page, the movie id and any draft
 * JSON to resume; it is stored as JSON across instance-state saves. Calls such as
 * unityInitComplte, saveToDraft and switchFragmentComplete post their work with runOnUiThread, so
 * they can be called from any thread. Draft saves write a record file under the draft folder,
 * named by make time, and broadcast it as the current save path. Touches are swallowed from the
 * start of a fragment switch until its completion call.
 */
package com.prirorio.face3d;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.prirorio.face.R;
import com.prirorio.face.customviews.CustomerTransationDialog;
import com.prirorio.face.model.SecentListFile;
import com.prirorio.face.utils.SDCardUtil;
import com.prirorio.face.utils.ToastUtil;

import java.io.File;

/**
 * Reuses the inherited mUnityPlayer: each fragment gets it through newInstance, and pause and
 * resume are forwarded to it from this activity's lifecycle.
 */
public class MakeSceneActivity extends UnityPlayerActivity {

	static String tag = "MakeSceneActivity";
	MakeVideoFragment makeVideoFragment;// 拍摄界面
	EditClipFragment editClipFragment;// 编辑界面

	ChangeEquipFragment changeEquipFragment;// 换装界面

	/**
	 * Self reference, set in onCreate and init, used as the dialog context and for runOnUiThread
	 * inside anonymous runnables.
	 */
	MakeSceneActivity acti;
	/**
	 * Stays false until switchFragmentComplete runs or a switch targets the page already shown;
	 * while false, dispatchTouchEvent consumes every event.
	 */
	boolean canTouch = false;
	
	/**
	 * Draft record file that currently stands for this session; a save to a different path deletes
	 * it before the reference moves to the new file.
	 */
	File oldFile;

	/**
	 * Current page, 1 to 3; -1 until the first switch, so the first switchFragment call always
	 * runs a fragment transaction.
	 */
	int witchPage = -1;

	ProgressDialog dialog;

	MyAlertDialog loadingDialog;

	private String userVideoPath;

	/**
	 * An overlay view inside the layout, not a window. It is removed and set to null once the
	 * scene is ready, so later setLoadingText and showLoadLevelDialog calls do nothing.
	 */
	CustomerTransationDialog loadLevelDialog;

	Dialog getMoveIdFailHitDialog;

	private IntentData intentData;

	public IntentData getIntentData() {
		return intentData;
	}

	NewUserGuideDialog guideDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_make_scene);
		acti = this;
		loadLevelDialog = (CustomerTransationDialog) findViewById(Util
				.getViewId("item_transtion", this));

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		GlobleData.screenWidth = dm.widthPixels;

		// A fresh start reads the launch intent. A restore rebuilds IntentData from the saved
		// JSON, so intent extras are not read again; if the saved page is 1, the overlay is shown
		// again.
		if (savedInstanceState == null) {
			init(getIntent(), true);
		} else {

			String intentDataStr = savedInstanceState
					.getString("intentDataStr");

			intentData = JSonHelper.DeserializeJsonToObject(IntentData.class,
					intentDataStr);

			// onCreate runs on the UI thread, so the posted switch runs at once and assigns the
			// fragment fields before prepare reads them.
			switchFragment(intentData.pageIndex);
			prepare();
			if (intentData.pageIndex == 1) {
				showLoadLevelDialog();
			}
		}
		Log.d("tag", "onCreate");
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		String intentDataStr = JSonHelper.SerializeToJson(intentData);
		// The key must match the one onCreate reads when restoring.
		outState.putString("intentDataStr", intentDataStr);
	}



	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Extras from the new intent overwrite only the fields they carry; bCreate is false, so
		// the loading overlay is not shown again.
		init(intent, false);
	}

	public void setLoadingText(final String text) {

		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (loadLevelDialog != null) {
					loadLevelDialog.setText(text);
				}
			}
		});

	}

	private void init(Intent intent, boolean bCreate) {

		// After the overlay has been dismissed this has no effect, because loadLevelDialog is
		// already null.
		setLoadingText("正在搭建拍摄场景");

		if (intentData == null) {
			intentData = new IntentData(intent);
		} else {
			intentData.changeData(intent);
		}

		acti = this;
		switchFragment(intentData.pageIndex);

		// Three cases. A known id calls prepare now. No id and no draft gets an id from
		// System.currentTimeMillis. No id but draft JSON present waits: unityInitComplte takes the
		// id from the draft and calls prepare then.
		if (intentData.moiveId != -1) {
			prepare();
		} else {

			if (intentData.filmData == null) {
				intentData.moiveId = System.currentTimeMillis();
				prepare();
			}

		}

		if (intentData.pageIndex == 1 && bCreate) {
			showLoadLevelDialog();
		}

	}

	private void showLoadLevelDialog() {
		if (loadLevelDialog != null) {
			loadLevelDialog.setVisibility(View.VISIBLE);
			loadLevelDialog.setProgress(100);
		}
	}

	/**
	 * Removes the overlay from its parent for good; nulling it makes every later show or setText
	 * call a no-op.
	 */
	private void dismissLoadLevelDialog() {
		if (loadLevelDialog != null) {
			loadLevelDialog.setVisibility(View.GONE);
			((ViewGroup) loadLevelDialog.getParent())
					.removeView(loadLevelDialog);
			loadLevelDialog = null;
		}
	}

	/**
	 * Called when the Unity scene has finished loading. For a draft, the record path is
	 * draftFolder + "/" + time; for example, folder "/d" and time "t" give "/d/t". That path
	 * becomes oldFile and is broadcast, the draft's movie id replaces the current one, prepare
	 * runs, and Unity is told to resume from the draft's video path. If the draft JSON cannot be
	 * parsed, a toast is shown and the activity finishes.
	 */
	public void unityInitComplte() {
		acti.runOnUiThread(new Runnable() {

			@Override
			public void run() {

				if (intentData.filmData != null) {
					SecentListFile slf = JSonHelper.DeserializeJsonToObject(
							SecentListFile.class, intentData.filmData);
					if (slf != null) {

						String filePath = intentData.draftFolder + "/"
								+ slf.getTime();
						oldFile = new File(filePath);
						noticeChangeCur3DVideoSavePath(filePath);

						intentData.moiveId = slf.getVideoId();
						prepare();
						SendMsgToUnityHelper.sendMsg("resumeFromDraft",
								slf.getVideoPath());
					} else {
						ToastUtil.showMessage("恢复草稿失败");
						finish();
					}
				}

				dismissLoadLevelDialog();
				
				// In guide mode, Unity is handed a fixed actor path after loading.
				if(makeVideoFragment!=null&&makeVideoFragment.isInGuideMode()){
					SendMsgToUnityHelper.sendMsg("chooseGuideActor", "player/2/5/fenghuiniang");
				} 
			}
		});
	}
	
	/**
	 * Broadcasts the current draft record path as the "path" extra; an empty string is sent when
	 * an error forces an exit.
	 */
	public void noticeChangeCur3DVideoSavePath(String filePath){
		Intent intent = new Intent();
		intent.setAction("3dvideosavepathchangeaction");
		intent.putExtra("path", filePath);
		sendBroadcast(intent);
		
	}
	
	public void noticeCheckIsNormalExit(){
		Intent intent = new Intent();
		intent.setAction("check3dvideosavepathchangeaction");
		sendBroadcast(intent);
	}
	
	
	
	/**
	 * Keeps at most one guide dialog open by dismissing any previous one first.
	 */
	public void showGuideDialog(View view, NewUserGuideDialog.GuideType_ guideType,View.OnClickListener clickListener,View.OnClickListener passClickListener){
		
		dismissGuideDialog();

		guideDialog = new NewUserGuideDialog(this);
		guideDialog.init(view, guideType,clickListener,passClickListener);
		guideDialog.show();
	}

	

	/**
	 * 收到引导消息
	 * @param guideTypeStr
	 */
	public void recieveGuideMsg(final String guideTypeStr) {
		// GuideType_.valueOf throws IllegalArgumentException when the string is not an exact
		// constant name.
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if(makeVideoFragment!=null){
					makeVideoFragment.showGuideDialog(NewUserGuideDialog.GuideType_.valueOf(guideTypeStr));
				}

			}
		});
	}
	
	public void dismissGuideDialog(){
		if (guideDialog != null && guideDialog.isShowing()) {
			guideDialog.dismiss();
		}
	}

	/**
	 * Creates or reuses the folder for the current movie id and hands the id, user id and folder
	 * to the shooting fragment. When that fragment does not exist yet, only userVideoPath is
	 * updated.
	 */
	private void prepare() {
		userVideoPath = createVideoFiles();
		if (makeVideoFragment != null) {
			makeVideoFragment.setMovieId(intentData.moiveId);
			makeVideoFragment.setUserId(intentData.userId);
			makeVideoFragment.setVideoFilePath(userVideoPath);
		}
	}

	/**
	 * The dialog cannot be cancelled. Only when bExit is true does confirming clear the broadcast
	 * save path and finish the activity.
	 */
	public void reciveErrorHint(final String errorMsg, final boolean bExit) {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {

				AlertDialog.Builder builder = new AlertDialog.Builder(MakeSceneActivity.this);
				builder.setMessage(errorMsg);
				builder.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								if (bExit) {
									noticeChangeCur3DVideoSavePath("");
									finish();
								}
							}
						});

				builder.setCancelable(false);
				builder.create().show();

			}
		});
	}

	/**
	 * Parses the JSON from Unity into SaveDraftData and builds a draft record with status 0 and
	 * video type 2 under the current movie id. The record is written to draftFolder + "/" +
	 * makeTime. Saving twice with the same makeTime overwrites one file and keeps it.
	 */
	public void saveToDraft(final String saveToDraftJson, final boolean showHitWord) {
		acti.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				SaveDraftData saveDraftData = JSonHelper
						.DeserializeJsonToObject(SaveDraftData.class,
								saveToDraftJson);

				SecentListFile secentListFile = new SecentListFile();

				secentListFile.setDraftIcon(saveDraftData.draftIcon);
				secentListFile.setStatue(0);
				secentListFile.setTime(saveDraftData.makeTime);
				secentListFile.setVideoLength(saveDraftData.videoLength);
				secentListFile.setVideoId(intentData.moiveId);
				secentListFile.setVideoPath(saveDraftData.videoPath);
				secentListFile.setAll2dSceneImages(saveDraftData.allUse2DImages);
				secentListFile.setVideoType(2);
				String filePath = intentData.draftFolder + "/"
						+ saveDraftData.makeTime;

				// Keeping the record JSON in filmData means a restored activity resumes from this
				// draft.
				intentData.filmData = JSonHelper.SerializeToJson(secentListFile);
				JSonHelper.SaveToFile(filePath, secentListFile);

				noticeChangeCur3DVideoSavePath(filePath);
				// Deletes the previous record only when it exists and File.equals shows a
				// different path, so a renamed save leaves a single record on disk.
				if(oldFile!=null&&oldFile.exists()&&!oldFile.equals(new File(filePath))){
					oldFile.delete();
				}
				oldFile = new File(filePath);
				
				if(showHitWord){
					ToastUtil.showMessage("成功保存到草稿箱");
				}

			}
		});
	}

	/**
	 * 关闭申请moiveId失败提示
	 */
	private void dimssGetMoveIdFailHitDialog() {
		if (getMoveIdFailHitDialog != null) {
			getMoveIdFailHitDialog.dismiss();
			getMoveIdFailHitDialog = null;
		}
	}
	
	public void getMovieId(String url) {
		
		if (TextUtils.isEmpty(url)) {
		}
	}

	/**
	 * Folder path is the drafts folder + "/" + movie id + "_"; for example, id 42 gives ".../42_".
	 * The path is returned whether or not mkdirs succeeds.
	 */
	public String createVideoFiles() {
		File file = new File(SDCardUtil.getVideoDraftsFolder() + "/"
				+ intentData.moiveId + "_");
		if (!file.exists()) {
			file.mkdirs();
		}
		return file.getPath();
	}

	public void showLoadingDialog() {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				// Created lazily and reused until dismissLoadingDialog nulls it; it cannot be
				// cancelled by back or an outside touch.
				if (loadingDialog == null) {
					loadingDialog = new MyAlertDialog(acti,
							R.style.Translucent_NoTitle);
					loadingDialog.setCancelable(false);
					loadingDialog.setCanceledOnTouchOutside(false);

				}
				loadingDialog.show();
			}
		});

	}

	public void dismissLoadingDialog() {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (loadingDialog != null) {
					loadingDialog.dismiss();
					loadingDialog = null;
				}
			}
		});

	}

	@Override
	protected void onStart() {
		Log.d(tag, "onStart");
		super.onStart();

	}

	@Override
	protected void onStop() {
		Log.d(tag, "onStop");
		super.onStop();

	}

	@Override
	protected void onDestroy() {
		Log.d(tag, "OnDestroy");

		// Dialogs are dismissed and the exit-check broadcast is sent before super.onDestroy tears
		// the activity down.
		if (dialog != null) {
			dialog.dismiss();
		}
		dismissGuideDialog();
		dimssGetMoveIdFailHitDialog();
		noticeCheckIsNormalExit();
		super.onDestroy();

		Log.v("FaceLog", "===============onDestroy===============");
	}

	/**
	 * 界面切换完成前屏蔽触摸事件
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Returning true marks the event as consumed, so no view receives it during a transition.
		if (canTouch) {
			return super.dispatchTouchEvent(ev);
		} else {
			return true;
		}
	}

	/**
	 * fragment切换完成
	 */
	public void switchFragmentComplete() {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				// Re-enables touch, then forwards the completion only to the fragment of the page
				// recorded in witchPage.
				canTouch = true;

				if (witchPage == 1 && makeVideoFragment != null) {
					makeVideoFragment.switchFragmentComplete();
				} else if (witchPage == 2 && editClipFragment != null) {
					editClipFragment.switchFragmentComplete();
				} else if (witchPage == 3 && changeEquipFragment != null) {
					changeEquipFragment.switchFragmentComplete();
				}
			}
		});
	}

	/**
	 * 切换拍摄界面，编辑界面，换装界面
	 *
	 * @param witch
	 *            1是拍摄界面，2是编辑界面,3是换装界面
	 */
	public void switchFragment(final int witch) {

		runOnUiThread(new Runnable() {

			@Override
			public void run() {

				// Touch is blocked first. On the same page only the data is refreshed and touch
				// comes back at once. Otherwise one transaction hides the other fragments and
				// shows the target, and touch stays blocked until switchFragmentComplete.
				canTouch = false;

				if (witchPage == witch) {
					if (witchPage == 1) {
						if (makeVideoFragment != null) {
							makeVideoFragment.updateData(intentData);
						}
					} else if (witchPage == 2) {
						if (editClipFragment != null) {
						}
					} else if (witchPage == 3) {
						if (changeEquipFragment != null) {
							changeEquipFragment.updateData(intentData);
						}
					}
					canTouch = true;
				} else {

					FragmentManager fm = getSupportFragmentManager();
					FragmentTransaction ft = fm.beginTransaction();

					if (witch == 1) {

						// Only going from the edit page back to shooting animates, with the edit
						// page sliding out to the bottom.
						if (witchPage == 2) {

							ft.setCustomAnimations(R.anim.no_slide,
									R.anim.slide_out_from_bottom);
						}

						// Fragments are looked up by tag because after recreation the fields are
						// null while the FragmentManager still holds the restored fragments.
						if (fm.findFragmentByTag("editClipFragment") != null) {
							editClipFragment = (EditClipFragment) fm
									.findFragmentByTag("editClipFragment");
						}

						if (fm.findFragmentByTag("changeEquipFragment") != null) {
							changeEquipFragment = (ChangeEquipFragment) fm
									.findFragmentByTag("changeEquipFragment");
						}

						if (editClipFragment != null) {
							ft.hide(editClipFragment);
						}

						if (changeEquipFragment != null) {
							ft.hide(changeEquipFragment);
						}
						

						if (fm.findFragmentByTag("makeVideoFragment") != null) {
						
							makeVideoFragment = (MakeVideoFragment) fm
									.findFragmentByTag("makeVideoFragment");
							// A surviving fragment gets the Unity player view attached again with
							// the current data, instead of a new instance being built.
							makeVideoFragment.addUnityPlayerView(intentData);

						} else {

							makeVideoFragment = MakeVideoFragment
									.newInstance(mUnityPlayer);
							ft.add(Util.getViewId("fragmentContainer", acti),
									makeVideoFragment, "makeVideoFragment");

						}
						ft.show(makeVideoFragment);
					} else if (witch == 2) {

						// The edit page always slides in from the bottom; the outfit page below
						// switches without animation.
						ft.setCustomAnimations(R.anim.slide_in_from_bottom,
								R.anim.no_slide);

						if (fm.findFragmentByTag("makeVideoFragment") != null) {
							makeVideoFragment = (MakeVideoFragment) fm
									.findFragmentByTag("makeVideoFragment");
						}

						if (fm.findFragmentByTag("changeEquipFragment") != null) {
							changeEquipFragment = (ChangeEquipFragment) fm
									.findFragmentByTag("changeEquipFragment");
						}

						if (makeVideoFragment != null) {
							ft.hide(makeVideoFragment);
						}
						if (changeEquipFragment != null) {
							ft.hide(changeEquipFragment);
						}

						if (fm.findFragmentByTag("editClipFragment") != null) {
							editClipFragment = (EditClipFragment) fm
									.findFragmentByTag("editClipFragment");
							editClipFragment.addUnityPlayerView();
						} else {
							editClipFragment = EditClipFragment
									.newInstance(mUnityPlayer);
							ft.add(Util.getViewId("fragmentContainer", acti),
									editClipFragment, "editClipFragment");

						}

						ft.show(editClipFragment);
					} else if (witch == 3) {
						if (fm.findFragmentByTag("makeVideoFragment") != null) {
							makeVideoFragment = (MakeVideoFragment) fm
									.findFragmentByTag("makeVideoFragment");
						}

						if (fm.findFragmentByTag("editClipFragment") != null) {
							editClipFragment = (EditClipFragment) fm
									.findFragmentByTag("editClipFragment");
						}
						if (makeVideoFragment != null) {
							ft.hide(makeVideoFragment);
						}
						if (editClipFragment != null) {
							ft.hide(editClipFragment);
						}

						if (fm.findFragmentByTag("changeEquipFragment") != null) {
							changeEquipFragment = (ChangeEquipFragment) fm
									.findFragmentByTag("changeEquipFragment");
							changeEquipFragment.addUnityPlayerView(intentData);
						} else {
							changeEquipFragment = ChangeEquipFragment
									.newInstance(mUnityPlayer);
							ft.add(Util.getViewId("fragmentContainer", acti),
									changeEquipFragment, "changeEquipFragment");
						}
						ft.show(changeEquipFragment);

					}

					// commit is asynchronous, but witchPage is set now, so a repeated call for the
					// same page takes the refresh branch. A value outside 1 to 3 commits an empty
					// transaction and is still recorded.
					ft.commit();

					witchPage = witch;
				}
			}
		});
	}

	public void printLog(String msg) {
		Log.v("UnityEx", "UnityEx:" + msg);
	}

	@Override
	protected void onPause() {
		Log.d(tag, "onPause");
		super.onPause();
		// The Unity player is paused along with the activity, and any loading dialog is closed
		// because it is not restored on resume.
		if (mUnityPlayer != null) {
			mUnityPlayer.pause();
		}
		dismissLoadingDialog();
	}

	@Override
	protected void onResume() {
		Log.d(tag, "onResume");
		super.onResume();
		if (mUnityPlayer != null) {
			mUnityPlayer.resume();
		}
	}

	/**
	 * Unknown JSON keys are ignored when restoring. The public no-argument constructor and the
	 * getters and setters let the JSON mapper create the object and reach the package-private
	 * fields.
	 */
	@JsonIgnoreProperties(ignoreUnknown = true)
	public static class IntentData {
		String apiUrl;

		/** The address that gives a new film id (API.getMovieId). */
		String url;

		String userId;

		String faceModlePath;
		String actorName;
		/**
		 * -1 marks an unassigned actor id, and likewise an unassigned movie id below; pageIndex
		 * defaults to the shooting page and gender to "m".
		 */
		long actorId = -1;
		String iconPath;
		String gender = "m";
		long moiveId = -1;
		int pageIndex = 1;
		String filmData;
		String draftFolder;
		String actorPath;
		String apiUrlEquip;
		
		
		
		public IntentData() {
			
		}
		
		public IntentData(Intent intent){
			changeData(intent);
		}
		
		/**
		 * Each field changes only when its key is present. For example, an intent carrying only
		 * pageIndex 2 switches the page but keeps the earlier movie id, draft folder and film
		 * data.
		 */
		public void changeData(Intent intent) {

			if (intent.hasExtra("url")) {
				url = intent.getStringExtra("url");
			}
			if (intent.hasExtra("apiUrl")) {
				apiUrl = intent.getStringExtra("apiUrl");
			}

			if (intent.hasExtra("userId")) {
				userId = intent.getStringExtra("userId");
			}

			if (intent.hasExtra("faceModlePath")) {
				faceModlePath = intent.getStringExtra("faceModlePath");
			}

			if (intent.hasExtra("actorName")) {
				actorName = intent.getStringExtra("actorName");
			}

			if (intent.hasExtra("actorId")) {
				actorId = intent.getLongExtra("actorId", -1L);
				
			}

			if (intent.hasExtra("iconPath")) {
				iconPath = intent.getStringExtra("iconPath");
			}

			if (intent.hasExtra("gender")) {
				gender = intent.getStringExtra("gender");
			}

			if (intent.hasExtra("moiveId")) {
				moiveId = intent.getLongExtra("moiveId", -1);
			}

			if (intent.hasExtra("pageIndex")) {
				pageIndex = intent.getIntExtra("pageIndex", 1);

			}

			if (intent.hasExtra("filmData")) {
				filmData = intent.getStringExtra("filmData");

			}
			
			
			
			if(intent.hasExtra("draftFolder")){
				draftFolder = intent.getStringExtra("draftFolder");
			}
			
			if(intent.hasExtra("actorPath")){
				actorPath = intent.getStringExtra("actorPath");
			}
			
			if(intent.hasExtra("apiUrlEquip")){
				apiUrlEquip = intent.getStringExtra("apiUrlEquip");
			}
		}

		public String getApiUrl() {
			return apiUrl;
		}

		public void setApiUrl(String apiUrl) {
			this.apiUrl = apiUrl;
		}

		public String getUrl() {
			return url;
		}

		public void setUrl(String url) {
			this.url = url;
		}

		public String getUserId() {
			return userId;
		}

		public void setUserId(String userId) {
			this.userId = userId;
		}

		public String getFaceModlePath() {
			return faceModlePath;
		}

		public void setFaceModlePath(String faceModlePath) {
			this.faceModlePath = faceModlePath;
		}

		public String getActorName() {
			return actorName;
		}

		public void setActorName(String actorName) {
			this.actorName = actorName;
		}

		public long getActorId() {
			return actorId;
		}

		public void setActorId(long actorId) {
			this.actorId = actorId;
		}

		public String getIconPath() {
			return iconPath;
		}

		public void setIconPath(String iconPath) {
			this.iconPath = iconPath;
		}

		public String getGender() {
			return gender;
		}

		public void setGender(String gender) {
			this.gender = gender;
		}

		public long getMoiveId() {
			return moiveId;
		}

		public void setMoiveId(long moiveId) {
			this.moiveId = moiveId;
		}

		

		public int getPageIndex() {
			return pageIndex;
		}



		public void setPageIndex(int pageIndex) {
			this.pageIndex = pageIndex;
		}



		public String getFilmData() {
			return filmData;
		}



		public void setFilmData(String filmData) {
			this.filmData = filmData;
		}

		

		public String getDraftFolder() {
			return draftFolder;
		}

		public void setDraftFolder(String draftFolder) {
			this.draftFolder = draftFolder;
		}

		public String getActorPath() {
			return actorPath;
		}

		public void setActorPath(String actorPath) {
			this.actorPath = actorPath;
		}

		public String getApiUrlEquip() {
			return apiUrlEquip;
		}

		public void setApiUrlEquip(String apiUrlEquip) {
			this.apiUrlEquip = apiUrlEquip;
		}
		

		
		
	}

}
