/*
 * Lists avatar images still waiting to be uploaded, each tied to a role id, and looks one up by
 * that id.
 */
package com.prirorio.face.model;

import java.util.ArrayList;

/**
 * 保存没有上传成功的头像
 */
public class NotUploadHead {

	ArrayList<NotUploadHeadUnit> heads;

	public static class NotUploadHeadUnit {
		String roleid;
		String imagefile;

		public String getImagefile() {
			return imagefile;
		}

		public void setImagefile(String imagefile) {
			this.imagefile = imagefile;
		}

		public String getRoleid() {
			return roleid;
		}

		public void setRoleid(String roleid) {
			this.roleid = roleid;
		}

	}

	/**
	 * Returns the first entry whose role id equals roleid, or null when the list is null or
	 * nothing matches.
	 */
	public NotUploadHeadUnit getHeadUnitByRoleId(String roleid) {
		if (this.heads != null) {
			for (NotUploadHeadUnit u : this.heads) {
				if (u.getRoleid().equals(roleid)) {
					return u;
				}
			}
		}
		return null;
	}

	public ArrayList<NotUploadHeadUnit> getHeads() {
		return heads;
	}

	public void setHeads(ArrayList<NotUploadHeadUnit> heads) {
		this.heads = heads;
	}

}
