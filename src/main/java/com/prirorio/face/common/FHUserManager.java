/*
 * Holds the logged-in user and the users they follow in one shared instance. It keeps the last
 * login folder and the main role id in SharedPreferences, and the user and friend lists as JSON
 * files in account folders. The usual order is initManager, then getLoginUser to fill curUser,
 * then LoadUserInfo or LoadLocalUserInfo to set RTValues.mainRole, then getAllLocalFriends
 * followed by getAllOnlineFriends. getRandomRole samples once from the user's own roles plus
 * friend roles. clearAllInfo resets the lists and user for the next login.
 */
package com.prirorio.face.common;

import android.content.Context;
import android.content.SharedPreferences;

import com.prirorio.face.model.FHFriend;
import com.prirorio.face.model.FHRole;
import com.prirorio.face.model.FHUser;
import com.prirorio.face.model.FHUser.FHUserRole;
import com.prirorio.face.model.FHUsersResult;
import com.prirorio.face.model.ShareAddResult;
import com.prirorio.face.utils.HttpUtil;
import com.prirorio.face.utils.JSonHelper;
import com.prirorio.face.utils.SDCardUtil;
import com.prirorio.interf.RequestResultListener;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

import org.apache.http.Header;

public class FHUserManager {

	/**
	 * getAllLocalFriends sets LOCAL_LOADED, getAllOnlineFriends sets NETWORKING_LOADING, onFinish
	 * sets NETWORKING_LOADED and onCancel goes back to LOCAL_LOADED. The state is null until one
	 * of these runs.
	 */
	public enum LoadFriendsState {
		LOCAL_LOADED, NETWORKING_LOADING, NETWORKING_LOADED
	};

	private static final String PREFERENCES_NAME = "com_prirorio_com_login";
	/**
	 * Stores the account folder name; getLoginUser reads its first character as the login type.
	 */
	private static final String KEY_LAST_LOGINTYPE = "KEY_LAST_LOGINTYPE";
	private static final String KEY_MAINROLE_ID = "KEY_MAINROLE_ID";

	private static FHUserManager sharedManager = null;
	private Context mContext;
	/**
	 * A single shared field: each getAllOnlineFriends call replaces it, and the request callbacks
	 * read the field rather than the argument, so an earlier request reports to the latest
	 * listener.
	 */
	private RequestResultListener mListener = null;
	private final int Max_RandomRole_Count = 8;

	private LoadFriendsState loadingState;

	
	/*
	 * 当前登陆用户
	 */
	private FHUser curUser = null;

	/*
	 * 当前用户的所有关注的用户
	 */
	private List<FHFriend> allFriends = new ArrayList<>();
	/**
	 * Candidate pool that getRandomRole builds lazily. replaceHasDetailRoles refreshes its roles
	 * after an online load, and clearAllInfo drops it so the pool is built again.
	 */
	private ArrayList<FHUserRole> hasDetailRoles;

	public FHUserManager() {

	}

	public static void initManager(Context cxt) {
		if (sharedManager == null) {
			sharedManager = new FHUserManager();
			sharedManager.mContext = cxt;
		}
	}

	public static FHUserManager getSharedManager() {
		return sharedManager;
	}

	public List<FHFriend> getAllFriends() {
		return allFriends;
	}

	public void setAllFrends(List<FHFriend> allFriends) {
		this.allFriends = allFriends;
	}

	public LoadFriendsState getLoadingState() {
		return loadingState;
	}

	public void setmListener(RequestResultListener mListener) {
		this.mListener = mListener;
	}

	/*
	 * 获取登陆用户,如果没有的话,返回null
	 */
	public FHUser getLoginUser() {
		SharedPreferences sp = mContext.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
		// An empty stored name means no login was saved, so the method returns null without
		// reading any file.
		String userFileName = sp.getString(KEY_LAST_LOGINTYPE, "");
		if (userFileName.equals("")) {
			return null;
		} else {
			String filePath = (SDCardUtil.getSDCardPath()) + "/" + ".fenghuibiaoqing" + "/" + userFileName + "/" + "data.json";
			curUser = JSonHelper.LoadFromFile(mContext, filePath, FHUser.class);

			// The folder name's first character becomes the login type, for example "2..." gives
			// 2. A non-digit there makes Integer.valueOf throw NumberFormatException.
			String last = userFileName.substring(0, 1);
			RTValues.loginType = Integer.valueOf(last);
			return curUser;
		}

	}

	/*
	 * 保存登陆信息
	 */
	public void saveLoginUser(FHUser user, int type) {
		// Writes data.json first and then records the folder name. Any exception is swallowed, and
		// curUser keeps its old value if the failure happens before the last step.
		try {
			String filePath = (SDCardUtil.getAccountFolder(type)) + "/" + "data.json";
			JSonHelper.SaveToFile(mContext, filePath, user);
			SharedPreferences sp = mContext.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
			SharedPreferences.Editor ed = sp.edit();
			ed.putString(KEY_LAST_LOGINTYPE, SDCardUtil.getUserFileName());
			ed.commit();
			curUser = user;
		} catch (Exception e) {
		}
	}

	/*
	 * 载入用户信息
	 */
	public boolean LoadUserInfo() {
		// Needs curUser to be non-null. It parses each role's cfg JSON into an FHRole and picks as
		// main role the one whose id equals the user's avatarId, falling back to the first avatar.
		// A mainRole already set by an earlier call stays if no id matches.
		if (curUser.getAvatars() != null && curUser.getAvatars().size() > 0) {
			for (FHUserRole userRole : curUser.getAvatars()) {
				FHRole role = JSonHelper.DeserializeJsonToObject(FHRole.class, userRole.getCfg());
				userRole.setRole(role);

				if (userRole.getId().equals(curUser.getAvatarId())) {
					RTValues.mainRole = userRole;
				}
			}
			if (RTValues.mainRole == null) {
				RTValues.mainRole = curUser.getAvatars().get(0);
			}
			return true;
		}
		return false;
	}

	/*
	 * 读取本地保存的主角色id并载入角色,用户有角色时返回true,否则返回false
	 */
	public boolean LoadLocalUserInfo() {

		SharedPreferences sp = mContext.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
		String mainRoleId = sp.getString(KEY_MAINROLE_ID, "");
		// Matches roles against the locally saved main role id instead of the server's avatarId.
		// Roles whose cfg fails to parse never match by id, but the first-avatar fallback can
		// still choose them.
		if (curUser.getAvatars() != null && curUser.getAvatars().size() > 0) {
			for (FHUserRole userRole : curUser.getAvatars()) {
				FHRole role = JSonHelper.DeserializeJsonToObject(FHRole.class, userRole.getCfg());
				if (role != null) {
					userRole.setRole(role);

					if (userRole.getId() != null) {
						if (userRole.getId().equals(mainRoleId)) {
							RTValues.mainRole = userRole;
						}
					}
				}
			}
			if (RTValues.mainRole == null) {
				RTValues.mainRole = curUser.getAvatars().get(0);
			}

			return true;
		}

		return false;
	}

	/*
	 * 获取本用户所有的角色
	 */
	public List<FHUserRole> getAllUserRole() {
		// Returns the user's own list, not a copy, and null when no user is loaded.
		return curUser != null ? curUser.getAvatars() : null;
	}

	public void setLocalMainRole(String mainRoleId) {
		try {
			SharedPreferences sp = mContext.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
			SharedPreferences.Editor ed = sp.edit();
			// This id is what LoadLocalUserInfo later matches against.
			ed.putString(KEY_MAINROLE_ID, mainRoleId);
			ed.commit();
		} catch (Exception e) {
		}

	}

	/*
	 * 更新该用户的个人信息
	 */
	public void updateUserInfo(String nickName, String desc, String city, String avatarId, final RequestResultListener listener) {
		AsyncHttpClient client = HttpUtil.getClient();
		RequestParams params = new RequestParams();
		// Needs RTValues.gLoginUser to be set.
		params.add("userId", RTValues.gLoginUser.getId());
		params.add("nick", nickName);
		params.add("city", city);
		params.add("sign", desc);
		params.add("avatarId", avatarId);

		client.post("http://api.app.example/index.php/updateUser", params, new BaseJsonHttpResponseHandler<ShareAddResult>() {

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, ShareAddResult errorResponse) {

				if (listener != null) {
					listener.onFailure();
				}

			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, ShareAddResult response) {

				// Fires on any successful HTTP response, whatever the parsed result contains.
				if (listener != null) {
					listener.onSuccess();
				}

			}

			@Override
			protected ShareAddResult parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
				ShareAddResult result = null;
				// A parse error is printed and turned into a null result rather than reported as a
				// failure.
				try {
					result = JSonHelper.DeserializeJsonToObject(ShareAddResult.class, rawJsonData);
					return result;
				} catch (Exception e) {
					e.printStackTrace();
				}
				return result;
			}
		});
	}

	public void deleteUserRole(FHUserRole userRole, final RequestResultListener listener) {
		// Only asks the server; the local avatar list is not changed here.
		RTValues.gLoginUser.deleteFromServer(userRole.getId(), listener);
	}

	/*
	 * 添加一个舍友,没有角色或已存在时不添加
	 */
	public void AddFriend(FHFriend friend) {
		// Ignores friends without a role and ones whose id is already in the list, using a linear
		// scan.
		if (friend.getmRole() != null) {
			for (int i = 0; i < allFriends.size(); i++) {
				FHFriend frd = allFriends.get(i);
				if (frd.getId().equals(friend.getId())) {
					return;
				}
			}
			allFriends.add(friend);
		}
	}

	/*
	 * 删除一个舍友
	 */
	public void DeleteFriend(FHFriend friend) {
		for (int i = 0; i < allFriends.size(); i++) {
			FHFriend frd = allFriends.get(i);
			if (frd.getId().equals(friend.getId())) {
				// The break matters: it stops at the first match, so removing from the list during
				// the index loop cannot skip or shift elements.
				allFriends.remove(frd);
				break;
			}
		}
	}

	/*
	 * 保存舍友信息
	 */
	public void SaveFriends() {
		try {
			// The path depends on RTValues.loginType, so it must be set first, as getLoginUser
			// does. Exceptions are ignored.
			String filePath = (SDCardUtil.getAccountFolder(RTValues.loginType)) + "/" + "friends.json";

			JSonHelper.SaveToFile(mContext, filePath, allFriends);
		} catch (Exception e) {
		}
	}

	/*
	 * 初始化读取
	 */
	public void getAllLocalFriends() {
		try {
			// If loading throws, allFriends stays as the cleared empty list.
			allFriends.clear();
			String filePath = (SDCardUtil.getAccountFolder(RTValues.loginType)) + "/" + "friends.json";

			allFriends = JSonHelper.LoadListFromFile(mContext, filePath);
			Iterator<FHFriend> iterator = allFriends.iterator();
			// Removing through the iterator drops friends whose role cannot be loaded without
			// causing a ConcurrentModificationException.
			while (iterator.hasNext()) {
				FHFriend friend = iterator.next();
				friend.loadRole();
				if (friend.getmRole() == null) {
					iterator.remove();
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// In finally, so the state becomes LOCAL_LOADED even when loading fails.
			loadingState = LoadFriendsState.LOCAL_LOADED;
		}

	}

	public void getAllOnlineFriends(final RequestResultListener listener) {
		loadingState = LoadFriendsState.NETWORKING_LOADING;
		mListener = listener;

		RequestParams params = new RequestParams();
		params.put("userId", RTValues.gLoginUser.getId());
		// Requests only the first page of 10 followed users.
		params.put("pageNo", "1");
		params.put("pageSize", "10");
		params.put("a", "friendsfollow");
		params.put("currentUserId", RTValues.gLoginUser.getId());

		HttpUtil.getClient().get(FHAPI.Following_List_API, params, new BaseJsonHttpResponseHandler<FHUsersResult>() {

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, FHUsersResult errorResponse) {

				if (mListener != null) {
					mListener.onFailure();
				}
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, FHUsersResult response) {
				// Clears the list before checking the response, so a null response leaves the list
				// empty and saves nothing.
				allFriends.clear();
				if (response != null && response.getUsers() != null) {
					for (FHFriend friend : response.getUsers()) {
						friend.loadRole();
						if (friend.getmRole() != null) {
							allFriends.add(friend);
						}
					}
					// Saves the new list, then pushes the fresh friend roles into the
					// getRandomRole pool.
					SaveFriends();
					replaceHasDetailRoles();
				}

				if (mListener != null) {
					mListener.onSuccess();
				}
			}

			@Override
			protected FHUsersResult parseResponse(String rawJsonData, boolean isFailure) throws Throwable {

				return JSonHelper.DeserializeJsonToObject(FHUsersResult.class, rawJsonData);
			}

			@Override
			public void onFinish() {
				if (mListener != null) {
					mListener.onFinish();
				}
				// onFinish runs when the request completes, so the state moves to
				// NETWORKING_LOADED after both success and failure.
				loadingState = LoadFriendsState.NETWORKING_LOADED;
				super.onFinish();
			}

			@Override
			public void onCancel() {
				if (mListener != null) {
					mListener.onCancel();
				}
				loadingState = LoadFriendsState.LOCAL_LOADED;

				super.onCancel();
			}
		});
	}

	/*
	 * 合并我的角色和好友角色
	 */
	public List<FHUserRole> getAllUserRoles() {
		List<FHUserRole> roles = new ArrayList<FHUserRole>();
		// Needs curUser. Friend entries are new FHUserRole wrappers that carry only the role.
		for (FHUserRole userRole : curUser.getAvatars()) {
			roles.add(userRole);
		}

		for (FHFriend friend : allFriends) {
			FHUserRole userRole = new FHUserRole();
			userRole.setRole(friend.getmRole());
			roles.add(userRole);
		}

		return roles;
	}

	public List<FHUserRole> getAllUserRolesExceptMainRole() {
		List<FHUserRole> roles = new ArrayList<FHUserRole>();
		for (FHUserRole userRole : curUser.getAvatars()) {
			// Leaves out the main role by id, so RTValues.mainRole must be set, for example by
			// LoadUserInfo.
			if (!userRole.getId().equals(RTValues.mainRole.getId())) {
				roles.add(userRole);
			}
		}

		for (FHFriend friend : allFriends) {
			FHUserRole userRole = new FHUserRole();
			// Setting the friend id as userId is what lets replaceHasDetailRoles match this entry
			// later.
			userRole.setUserId(friend.getId());
			userRole.setRole(friend.getmRole());
			roles.add(userRole);
		}

		// Falls back to the main role so the pool in getRandomRole always has at least one entry.
		if (roles.size() == 0) {
			roles.add(RTValues.mainRole);
		}
		return roles;
	}

	/*
	 * //替换有详细信息的用户,也就是在所有的舍友里面有的用户
	 */
	private void replaceHasDetailRoles() {
		if (hasDetailRoles == null || allFriends == null) {
			return;
		}

		// For each candidate, finds the friend with the same id as its userId and swaps in that
		// friend's freshly loaded role.
		for (int i = 0; i < hasDetailRoles.size(); i++) {
			FHUserRole ur = hasDetailRoles.get(i);
			for (int j = 0; j < allFriends.size(); j++) {
				FHFriend fhf = allFriends.get(j);
				if (fhf.getId().equals(ur.getUserId())) {
					ur.setRole(fhf.getmRole());
					break;
				}
			}
		}
	}

	/*
	 * 随机获取角色,首次调用时从非主角色中随机选出最多8个作为候选
	 */
	public FHUserRole getRandomRole() {

		// Samples without replacement: with 12 roles it picks 8 distinct ones, with 3 roles it
		// takes all 3. The pool then stays fixed until clearAllInfo.
		if (hasDetailRoles == null) {
			hasDetailRoles = new ArrayList<>();
			List<FHUserRole> allRoles = getAllUserRolesExceptMainRole();

			int leftRandomCount = Max_RandomRole_Count; // 8
			while (!allRoles.isEmpty() && leftRandomCount > 0) {
				Random random = new Random();
				int pos = random.nextInt(allRoles.size());// 0 到 size-1
				FHUserRole role = allRoles.get(pos);
				hasDetailRoles.add(role);
				allRoles.remove(pos);

				leftRandomCount--;
			}
		}

		Random random = new Random();
		// Each call picks uniformly from the fixed pool, so repeats are possible.
		int pos = random.nextInt(hasDetailRoles.size());
		return hasDetailRoles.get(pos);

	}

	/*
	 * 清包所有的信息
	 */
	public void clearAllInfo() {
		// RTValues.mainRole and loadingState are not reset here.
		allFriends.clear();
		mListener = null;
		curUser = null;
		hasDetailRoles=null;
	}

}
