/*
 * Holds one scene read from JSON: its id, mood and name, the bodies placed in it with their data,
 * the front and back images, and the partner role along with how the role is used. Unknown JSON
 * properties are skipped. IfDoubleScene scans the bodies to tell whether any of them sits at
 * position 2.
 */
package com.prirorio.face.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class FHScene {
	private int id;
	private int moodId;
	private String name;

	private FHBody[] bodys;
	private FHBodyData[] bodydatas;
	private int is_added_background;
	private String frontImg;
	private String backImg;

	private FHUser.FHUserRole otherRole;// 对戏角色
	private int userType;// 角色使用类型
	public FHUser.FHUserRole getOtherRole() {
		return otherRole;
	}

	public void setOtherRole(FHUser.FHUserRole role) {
		this.otherRole = role;
	}

	public int getUserType() {
		return userType;
	}

	public void setUserType(int userType) {
		this.userType = userType;
	}

	public String getFrontImg() {
		return frontImg;
	}

	public void setFrontImg(String frontImg) {
		this.frontImg = frontImg;
	}

	public String getBackImg() {
		return backImg;
	}

	public void setBackImg(String backImg) {
		this.backImg = backImg;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getMoodId() {
		return moodId;
	}

	public void setMoodId(int moodId) {
		this.moodId = moodId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public FHBody[] getBodys() {
		return bodys;
	}

	public void setBodys(FHBody[] bodys) {
		this.bodys = bodys;
	}

	public FHBodyData[] getBodydatas() {
		return bodydatas;
	}

	public void setBodydatas(FHBodyData[] bodydatas) {
		this.bodydatas = bodydatas;
	}

	public int getIs_added_background() {
		return is_added_background;
	}

	public void setIs_added_background(int is_added_background) {
		this.is_added_background = is_added_background;
	}

	/**
	 * Returns true as soon as one body's position is 2; an empty array gives false.
	 */
	public boolean IfDoubleScene() {
		for (int i = 0; i < bodys.length; i++) {
			if (bodys[i].getPosition() == 2) {
				return true;
			}
		}

		return false;
	}

}
