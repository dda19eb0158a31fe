/*
 * Holds a single per-user setting, the mail role id, with plain accessors.
 */
package com.prirorio.face.model;

public class UserConfig {
	String curMailRoleId; // 当前信件角色id

	public String getCurMailRoleId() {
		return curMailRoleId;
	}

	public void setCurMailRoleId(String curMailRoleId) {
		this.curMailRoleId = curMailRoleId;
	}
}
