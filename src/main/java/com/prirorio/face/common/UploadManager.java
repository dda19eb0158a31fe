/*
 * Uploads the logged-in user's avatar roles to a server one at a time through a lazily created
 * singleton. Roles wait in userRoleListWait. beginUpload or addUserRoleForUpload posts the head of
 * the queue through uploadUserRole. The queue handler's callbacks then record the result on that
 * role, drop it, save the login user through FHUserManager and post the next role. This goes on
 * until the queue empties or stopUpload is called. A direct upload with a listener goes through
 * handlerWithListener, which leaves the queue untouched.
 */
package com.prirorio.face.common;

import android.graphics.Bitmap;
import android.view.View;

import com.prirorio.face.model.FHHeadResponse;
import com.prirorio.face.model.FHUser;
import com.prirorio.face.utils.DateTimeHelper;
import com.prirorio.face.utils.HttpUtil;
import com.prirorio.face.utils.JSonHelper;
import com.prirorio.face.utils.SDCardUtil;
import com.prirorio.interf.RequestResultListener;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.apache.http.Header;

/**
 * 后台上传操作
 */
public class UploadManager {

	static UploadManager instance;

	final String uploadApi = "http://avatar-host.example/index.php/addUserAvatar";

	/**
	 * Set when beginUpload starts a chain and cleared when a callback finds the queue empty or
	 * stopping requested; it keeps beginUpload from starting a second chain.
	 */
	boolean isUploading = false;
	/**
	 * Cleared by stopUpload and set again by beginUpload; it is checked only after each response,
	 * so a request in flight still completes.
	 */
	boolean shouldUpload = true;
	/**
	 * The callbacks treat index 0 as the role just uploaded and remove it only after its response
	 * arrives.
	 */
	ArrayList<FHUser.FHUserRole> userRoleListWait;

	AsyncHttpClient httpClient;

	ResponseHandlerInterface handler;

	/**
	 * Role and listener for the pending direct upload through handlerWithListener; both are set
	 * just before the post and nulled once the response is handled, so a later response cannot
	 * report to them again.
	 */
	FHUser.FHUserRole userRole;
	ResponseHandlerInterface handlerWithListener;
	RequestResultListener resultListener;

	public void setResultListener(RequestResultListener resultListener) {
		this.resultListener = resultListener;
	}

	public void setUserRole(FHUser.FHUserRole userRole) {
		this.userRole = userRole;
	}

	private UploadManager() {
		httpClient = HttpUtil.getClient();
		userRoleListWait = new ArrayList<FHUser.FHUserRole>();

		handler = new BaseJsonHttpResponseHandler<FHHeadResponse>() {

			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable e, String rawJsonData, FHHeadResponse response) {
				uploadFailed();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String rawJsonResponse, FHHeadResponse response) {
				uploadSuccess(response);
			}

			@Override
			protected FHHeadResponse parseResponse(String rawJsonData,
					boolean isFailure) throws Throwable {
				return JSonHelper.DeserializeJsonToObject(
						FHHeadResponse.class, rawJsonData);
			}
		};

		handlerWithListener = new BaseJsonHttpResponseHandler<FHHeadResponse>() {

			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable e, String rawJsonData, FHHeadResponse response) {
				if (resultListener != null) {
					resultListener.onFailure();
					resultListener = null;
				}
				userRole = null;

			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String rawJsonResponse, FHHeadResponse response) {
				if (resultListener != null) {
					resultListener.onSuccess();
					resultListener = null;
				}

				if (userRole != null) {
					// The numeric avatar id becomes the role's id as a string, so 57 becomes "57",
					// and later uploads of this role send it as avatarid.
					userRole.setId(String.valueOf(response.getAvatarId()));
					userRole = null;
				}
			}

			@Override
			protected FHHeadResponse parseResponse(String rawJsonData,
					boolean isFailure) throws Throwable {
				return JSonHelper.DeserializeJsonToObject(
						FHHeadResponse.class, rawJsonData);
			}
		};
	}

	/**
	 * Created on the first call and reused until clearAllInfo drops it; the constructor builds
	 * both response handlers once.
	 */
	public static UploadManager getInstance() {
		if (null == instance) {
			instance = new UploadManager();
		}
		return instance;
	}

	/**
	 * Returns without posting when the queue is empty. The listener reaches only the first role,
	 * because the callbacks post later roles with a null listener. If a chain is already running,
	 * a second call only re-enables shouldUpload.
	 */
	public void beginUpload(RequestResultListener listener) {

		if (userRoleListWait == null || userRoleListWait.isEmpty())
			return;

		if (shouldUpload == false) {
			shouldUpload = true;
		}
		if (false == isUploading) {
			isUploading = true;
			uploadNext(listener);
		}
	}

	/**
	 * Local paths are streamed directly. Addresses starting with http, https included, are first
	 * loaded through ImageLoader, saved as a local PNG and then posted. A null role, a null image
	 * or a missing file returns without posting or calling the listener.
	 */
	public void uploadUserRole(final FHUser.FHUserRole userRole, final RequestResultListener listener) {

		if (userRole == null)
			return;

		final String img = userRole.getImg();
		if (img == null) {
			return;
		}
		// The local-file branch always posts with the queue handler, so the listener is not called
		// on this branch.
		if (img.startsWith("http") == false) {
			File file = new File(img);

			if (file.exists() == false)
				return;

			FileInputStream inputStream = null;
			try {
				inputStream = new FileInputStream(file);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
			RequestParams params = new RequestParams();
			params.put("userid", RTValues.gLoginUser.getId());
			params.put("cfg", userRole.getCfg());
			params.put("img", inputStream, "1.png");

			// only numeric ids are sent as avatarid
			try {
				// Integer.valueOf throws for a null or non-numeric id: "42" is sent, but "abc"
				// falls into the empty catch and no avatarid is sent.
				Integer.valueOf(userRole.getId());
				params.put("avatarid", userRole.getId());
			} catch (Exception e) {

			}
			httpClient.post(uploadApi, params, handler);
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		} else {

			ImageLoader.getInstance().loadImage(img,
					new ImageLoadingListener() {

						@Override
						public void onLoadingStarted(String s, View view) {

						}

						@Override
						public void onLoadingFailed(String s, View view,
								FailReason failReason) {
							if (listener != null) {
								listener.onFailure();
							} else {
								uploadFailed();
							}
						}

						@Override
						public void onLoadingComplete(String s, View view,
								Bitmap bitmap) {
							if (null != bitmap) {
								File file = new File(SDCardUtil.getHeadsFolder());
								String fileName = DateTimeHelper
										.generateSequenceNo() + ".png";
								String path = file.getPath() + "/" + fileName;

								if (!file.exists()) {
									file.mkdirs();
								}
								try {
									FileOutputStream fos = new FileOutputStream(
											path);
									bitmap.compress(Bitmap.CompressFormat.PNG, 100,
											fos);
									fos.close();
								} catch (Exception e) {
									e.printStackTrace();
								}
								// Pointing img at the saved copy with type 1 makes a later upload
								// of this role take the local-file branch instead of loading the
								// image again.
								userRole.setImgType(1);
								userRole.setImg(path);

								ByteArrayOutputStream bos;
								bos = new ByteArrayOutputStream();
								// The upload body is the same bitmap recompressed as JPEG at
								// quality 100 into memory, whether or not the PNG save above
								// succeeded.
								bitmap.compress(Bitmap.CompressFormat.JPEG, 100,
										bos);
								InputStream inputStream = new ByteArrayInputStream(
										bos.toByteArray());

								RequestParams params = new RequestParams();
								params.put("userid",
										RTValues.gLoginUser.getId());
								params.put("cfg", userRole.getCfg());
								params.put("img", inputStream, "1.png");

								// only numeric ids are sent as avatarid
								try {
									Integer.valueOf(userRole.getId());
									params.put("avatarid", userRole.getId());
								} catch (Exception e) {

								}
								// With a listener, the direct handler reports the outcome and
								// writes the returned avatar id into this role, and the queue does
								// not advance.
								if (listener != null) {
									setResultListener(listener);
									setUserRole(userRole);
									httpClient.post(uploadApi, params,
											handlerWithListener);
								} else {
									httpClient.post(uploadApi, params,
											handler);
								}
								if (inputStream != null) {
									try {
										inputStream.close();
									} catch (IOException e) {
										e.printStackTrace();
									}
								}
							} else {
								if (listener != null) {
									listener.onFailure();
								} else {
									uploadFailed();
								}
							}
						}

						@Override
						public void onLoadingCancelled(String s, View view) {

						}
					});

		}

	}

	private void uploadNext(RequestResultListener listener) {
		uploadUserRole(userRoleListWait.get(0), listener);
	}

	private void uploadFailed() {
		// The role is saved still flagged waitForUpload, so getAllHasNotUploadUserRole can queue
		// it again later; it is not retried within this run.
		userRoleListWait.get(0).setWaitForUpload(true);
		userRoleListWait.remove(0);
		saveAllUserRole();
		if (shouldUpload && !hasUploadAll()) {
			uploadNext(null);
		} else {
			isUploading = false;
		}
	}

	/**
	 * Requires the uploaded role to still be at index 0, because the returned avatar id is written
	 * to whatever role sits there.
	 */
	private void uploadSuccess(FHHeadResponse response) {

		FHUser.FHUserRole userRole = userRoleListWait.get(0);
		userRole.setId(String.valueOf(response.getAvatarId()));
		userRole.setWaitForUpload(false);
		userRoleListWait.remove(0);
		saveAllUserRole();
		if (shouldUpload && !hasUploadAll()) {
			uploadNext(null);

		} else {
			isUploading = false;
			saveAllUserRole();
		}
	}

	/**
	 * Starts a chain only if none is running; otherwise the role is posted after the roles queued
	 * ahead of it.
	 */
	public void addUserRoleForUpload(FHUser.FHUserRole userRole) {
		userRoleListWait.add(userRole);
		beginUpload(null);
	}

	public void getAllHasNotUploadUserRole(FHUser user) {
		// The cast requires the avatar list to be an ArrayList. Entries are not deduplicated, so
		// two calls queue the same roles twice, and nothing is posted until beginUpload runs.
		ArrayList<FHUser.FHUserRole> userRoles = (ArrayList<FHUser.FHUserRole>) user.getAvatars();
		for (FHUser.FHUserRole userRole : userRoles) {
			if (userRole.isWaitForUpload()) {
				userRoleListWait.add(userRole);
			}
		}
	}

	public boolean IsUploading() {
		return isUploading;
	}

	/**
	 * Only the flag changes: the request in flight finishes, and its callback then ends the chain
	 * and clears isUploading without posting the next role.
	 */
	public void stopUpload() {
		shouldUpload = false;
	}

	private boolean hasUploadAll() {
		return (userRoleListWait == null || userRoleListWait.isEmpty());
	}

	private void saveAllUserRole() {
		FHUserManager.getSharedManager().saveLoginUser(RTValues.gLoginUser,
				RTValues.gLoginUser.getType());
	}

	public FHUser.FHUserRole getCurrentUploadUserRole() {
		if (userRoleListWait != null && !userRoleListWait.isEmpty()) {
			return userRoleListWait.get(0);
		}
		return null;
	}

	/**
	 * Matches by id string and removes only the first equal entry; each queued role needs a
	 * non-null id for the comparison.
	 */
	public void deleteUserRole(FHUser.FHUserRole userRole) {
		if (userRoleListWait == null || userRoleListWait.isEmpty())
			return;

		for (int i = 0; i < userRoleListWait.size(); i++) {
			if (userRoleListWait.get(i).getId().equals(userRole.getId())) {
				userRoleListWait.remove(i);
				return;
			}
		}

	}

	/**
	 * Stops the run and drops the singleton, so the next getInstance starts with an empty queue;
	 * callbacks of a request already posted still act on the old instance.
	 */
	public void clearAllInfo() {
		instance.stopUpload();
		instance = null;
	}
}
