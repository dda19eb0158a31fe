/*
 * Keeps a static list of global event listeners held through WeakReference, so registering does
 * not keep a listener alive. The two notify methods call each listener that can still be reached,
 * in the order they were registered. Entries whose listener has been collected stay in the list
 * and are skipped.
 */
package com.prirorio.face.common;

import com.prirorio.interf.GlobleEventListenr;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

//全局事件的Observer
public class GlobleEventObserver {
	public static ArrayList<WeakReference<GlobleEventListenr>> listUsers = new ArrayList<WeakReference<GlobleEventListenr>>();

	public static void addUser(GlobleEventListenr listener) {
		listUsers.add(new WeakReference<GlobleEventListenr>(listener));
	}

	/**
	 * Removes only the first entry whose listener equals the argument. The argument must be
	 * non-null, because equals is called on it.
	 */
	public static void removeUser(GlobleEventListenr listener) {
		for (int i = 0; i < listUsers.size(); i++) {
			WeakReference<GlobleEventListenr> weakUser = listUsers.get(i);
			if (weakUser != null) {
				GlobleEventListenr User = weakUser.get();
				if (listener.equals(User)) {
					listUsers.remove(i);
					return;
				}
			}
		}
	}

	/*
	 * 主角色改变的时候,通知改变的监听器
	 */
	public static void onMainRoleChange() {
		for (int i = 0; i < listUsers.size(); i++) {
			WeakReference<GlobleEventListenr> weakUser = listUsers.get(i);
			if (weakUser != null) {
				GlobleEventListenr user = weakUser.get();
				if (user != null) {
					user.OnMainRoleChanged();
				}
			}
		}
	}

	/*
	 * Souchang场景改变的时候,通知改变的监听器
	 */
	public static void onSouchangChange(boolean isAdd, int souChangId) {
		for (int i = 0; i < listUsers.size(); i++) {
			WeakReference<GlobleEventListenr> weakUser = listUsers.get(i);
			if (weakUser != null) {
				GlobleEventListenr user = weakUser.get();
				if (user != null) {
					user.OnSouchangChangeListener(isAdd, souChangId);
				}
			}
		}
	}

}
