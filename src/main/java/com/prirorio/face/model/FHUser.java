/*
 * Holds a user's profile and access token along with the list of roles (avatars) the user owns,
 * each wrapping an FHRole, an image and a config string. getUserRoleByid and addAvatar work on the
 * in-memory list. uploadToServer hands a role to UploadManager, and deleteFromServer asks the
 * server to remove an avatar and reports the outcome to a listener. Jackson builds these objects
 * from JSON and skips unknown properties.
 */
package com.prirorio.face.model;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.prirorio.face.common.RTValues;
import com.prirorio.face.common.UploadManager;
import com.prirorio.face.utils.HttpUtil;
import com.prirorio.face.utils.JSonHelper;
import com.prirorio.interf.RequestResultListener;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.List;

import org.apache.http.Header;

@JsonIgnoreProperties(ignoreUnknown = true)
public class FHUser extends FHUserBase {
	/**
	 * uid and accessToken start out empty rather than null.
	 */
	private String uid = "";
	private int dex;// 性别
	private String city;
	private String avatarId;
	private String sign;
	private String accessToken = "";
	private List<FHUserRole> avatars;

	
	
	public String getAccessToken() {
		return accessToken;
	}

	public void setAccessToken(String accessToken) {
		this.accessToken = accessToken;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public int getDex() {
		return dex;
	}

	public void setDex(int dex) {
		this.dex = dex;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getAvatarId() {
		return avatarId;
	}

	public void setAvatarId(String avatarId) {
		this.avatarId = avatarId;
	}

	public String getSign() {
		return sign;
	}

	public void setSign(String sign) {
		this.sign = sign;
	}

	public List<FHUserRole> getAvatars() {
		return avatars;
	}

	public void setAvatars(List<FHUserRole> avatars) {
		this.avatars = avatars;
	}

	/**
	 * Returns the first role whose id equals id. A null id, a null list or no match gives null,
	 * and roles with a null id never match.
	 */
	public FHUserRole getUserRoleByid(String id) {
		if (this.avatars != null&&id!=null) {
			for (FHUserRole f : avatars) {
				if (id.equals(f.getId())) {
					return f;
				}
			}

		}
		return null;
	}

	@JsonIgnoreProperties(ignoreUnknown = true)
	public static class FHUserRole {

		private String id;
		private String userId;
		private FHRole role;
		private String img;// 头像
		private String cfg;// 配置 即露头头像
		private boolean waitForUpload;
		/**
		 * Left out of JSON.
		 */
		@JsonIgnore
		private int imgType;

		public void setWaitForUpload(boolean waitForUpload) {
			this.waitForUpload = waitForUpload;
		}

		public boolean isWaitForUpload() {
			return waitForUpload;
		}

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		public String getUserId() {
			return userId;
		}

		public void setUserId(String userId) {
			this.userId = userId;
		}

		public FHRole getRole() {
			return role;
		}

		public void setRole(FHRole role) {
			this.role = role;
		}

		public String getCfg() {
			return cfg;
		}

		public void setCfg(String cfg) {
			this.cfg = cfg;
		}

		public String getImg() {
			return img;
		}

		public void setImg(String img) {
			this.img = img;
		}
		public int getImgType() {
			return imgType;
		}
		public void setImgType(int imgType) {
			this.imgType = imgType;
		}

		/**
		 * Only passes this role to the shared UploadManager instance; nothing is sent from here.
		 */
		public void uploadToServer() {
			UploadManager.getInstance().addUserRoleForUpload(this);
		}
	}

	/** 向当前列表添加某一角色 */
	public void addAvatar(FHUserRole uRole) {
		// Needs avatars to be set first, because no list is created here.
		avatars.add(uRole);
	}
	/** 从服务器将某一角色删除 */
	public void deleteFromServer(String aId, final RequestResultListener listener) {

		// Sends the current login user's id from RTValues and the avatar id as GET query
		// parameters. The listener may be null in every callback.
		RequestParams requestParams = new RequestParams();
		requestParams.put("userid", RTValues.gLoginUser.getId());
		requestParams.put("avatarid", aId);
		String postUrl = "http://api.example/index.php/removeUserAvatar";
		HttpUtil.getClient().get(postUrl, requestParams,
				new BaseJsonHttpResponseHandler<ShareAddResult>() {

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, String rawJsonData, ShareAddResult errorResponse) {
						if (listener != null) {
							listener.onFailure();
						}

					}

					@Override
					public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse,
							ShareAddResult response) {
						// Success needs a parsed response with status 1; anything else, including
						// a null parse, goes to onFailure. The local avatars list is not changed
						// in either case.
						if (response != null && response.getStatus().intValue() == 1) {

							if (listener != null) {
								listener.onSuccess();
							}

						} else {
							if (listener != null) {
								listener.onFailure();
							}

						}

					}

					@Override
					protected ShareAddResult parseResponse(String rawJsonData,
							boolean isFailure) throws Throwable {
						// Both success and failure bodies are parsed into ShareAddResult with
						// JSonHelper.
						return JSonHelper.DeserializeJsonToObject(
								ShareAddResult.class, rawJsonData);
					}
				});

	}

}
