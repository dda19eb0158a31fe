/*
 * Holds login values read from JSON: a user id, an access key, an open id and the attached user
 * record. Properties not declared here are skipped.
 */
package com.prirorio.face.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class SinaToken {
	private String uid;
	private String access_key;
	private SinaUser user;
	private String openid;

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getAccess_key() {
		return access_key;
	}

	public void setAccess_key(String access_key) {
		this.access_key = access_key;
	}

	public SinaUser getUser() {
		return user;
	}

	public void setUser(SinaUser user) {
		this.user = user;
	}

	public String getOpenid() {
		return openid;
	}

	public void setOpenid(String openid) {
		this.openid = openid;
	}

}
