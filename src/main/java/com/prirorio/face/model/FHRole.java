/*
 * Models an editable character as a list of units, and each unit picks a style, a package and a
 * set of image items, plus its own scale and offset. Editors call addRoleItem, moveRoleItem and
 * deleteRoleItem with a type id. Each of these finds its unit by a linear scan of AllUnits, so
 * only the first unit of a type is ever reached. addRoleItem keeps AllUnits sorted by position
 * through SortComparator and sets ifHasChanged. Jackson maps the class to and from JSON, skipping
 * unknown properties and the fields marked @JsonIgnore.
 */
package com.prirorio.face.model;

import android.graphics.Bitmap;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.prirorio.face.database.DBManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

@JsonIgnoreProperties(ignoreUnknown = true)
public class FHRole {

	String Name;// 名称
	int type;// 角色类型
	/**
	 * May be null. addRoleItem creates it on first use, but appendPackageIdsToThemeId needs it to
	 * be non-null already.
	 */
	ArrayList<FHRoleUnit> AllUnits;// 所有的Unit
	int Sex;// 性别
	/**
	 * Starts empty rather than null, so appendPackageIdsToThemeId can append to it directly.
	 */
	String ThemeId = "";// 主题id
	int ClotheId;// 衣饰id
	int BackgroundId;// 背景id

	@JsonIgnore
	Bitmap clothBitmap;
	/**
	 * Set to true by addRoleItem; otherwise it changes only through setIfHasChanged.
	 */
	@JsonIgnore
	boolean ifHasChanged = false;
	/**
	 * Set once getRoleDetails gets a true result from the database, so later calls skip the
	 * lookup.
	 */
	boolean ifHasDetail = false;// 是否获取过详细类
	
	@JsonIgnore
	ClothsFrames clotheFrames;

	/**
	 * Copies only the serialized settings. AllUnits ends up as the same list object, so unit edits
	 * through either role affect both. The bitmap, the frames and both flags keep their current
	 * values, and a null src leaves this role untouched.
	 */
	public void copyFrom(FHRole src) {
		if (src != null) {
			this.type = src.type;
			this.Name = src.Name;
			this.Sex = src.Sex;
			this.AllUnits = src.AllUnits;
			this.ThemeId = src.ThemeId;
			this.ClotheId = src.ClotheId;
			this.BackgroundId = src.BackgroundId;
		}
	}

	/**
	 * Drops only the bitmap reference; units and ids are kept.
	 */
	public void clear() {
		clothBitmap = null;

	}

	/**
	 * Plain holder of an image path, its mood index and an x/y offset.
	 */
	public static class FHRoleItem {
		String img;// 图片路径
		int moodid;// 第几个图片，即表情
		int x, y;// 偏移量x y

		public void setMoodid(int moodid) {
			this.moodid = moodid;
		}

		public int getMoodid() {
			return moodid;
		}

		public String getImg() {
			return img;
		}

		public void setImg(String img) {
			this.img = img;
		}

		public int getX() {
			return x;
		}

		public void setX(int x) {
			this.x = x;
		}

		public int getY() {
			return y;
		}

		public void setY(int y) {
			this.y = y;
		}

	}

	/**
	 * One layer of the role: the type slot it fills, the style it uses, and how it is scaled and
	 * shifted. Only the two ids and the four transform floats go into JSON; package id, position
	 * and items exist only at runtime.
	 */
	public static class FHRoleUnit {
		@JsonIgnore
		String packageId;
		@JsonIgnore
		int postion;// 位置
		int UnitStyleId;// 组件的样式id
		int UnitTypeId;// 组件的类型id
		@JsonIgnore
		FHItem[] unitItems;// 组件的图片链接

		/**
		 * Zero means no move or scale has been applied. moveRoleItem adds to these values, and
		 * reset sets them back to zero.
		 */
		float scaleX = 0;
		float scaleY = 0;
		float deltaX = 0;
		float deltaY = 0;// 图层偏移量

		public float getScaleX() {
			return scaleX;
		}

		public void setScaleX(float scaleX) {
			this.scaleX = scaleX;
		}

		public float getScaleY() {
			return scaleY;
		}

		public void setScaleY(float scaleY) {
			this.scaleY = scaleY;
		}

		public float getDeltaX() {
			return deltaX;
		}

		public void setDeltaX(float deltaX) {
			this.deltaX = deltaX;
		}

		public float getDeltaY() {
			return deltaY;
		}

		public void setDeltaY(float deltaY) {
			this.deltaY = deltaY;
		}

		public int getPostion() {
			return postion;
		}

		public void setPostion(int postion) {
			this.postion = postion;
		}

		public int getUnitStyleId() {
			return UnitStyleId;
		}

		public void setUnitStyleId(int unitStyleId) {
			this.UnitStyleId = unitStyleId;
		}

		public int getUnitTypeId() {
			return UnitTypeId;
		}

		public void setUnitTypeId(int unitTypeId) {
			this.UnitTypeId = unitTypeId;
		}

		public FHItem[] getUnitItems() {
			return unitItems;
		}

		public String getPackageId() {
			return packageId;
		}

		public void setPackageId(String packageId) {
			this.packageId = packageId;
		}

		public void setUnitItems(FHItem[] unitItems) {
			this.unitItems = unitItems;
		}

		/**
		 * Returns the first item whose mood equals mood, or the first item when none match. For
		 * example, moods {0, 2} looked up with 1 give the mood-0 item. A null or empty array, or a
		 * null entry met during the scan, is caught and yields null.
		 */
		public FHItem getItemBymoodid(int mood) {
			try {
				for (int i = 0; i < this.unitItems.length; i++) {
					if (unitItems[i].getMood() == mood) {
						return unitItems[i];
					}
				}
				return unitItems[0];
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}

		public void reset() {
			scaleX = 0;
			scaleY = 0;
			deltaX = 0;
			deltaY = 0;
		}
	}

	/**
	 * Returns the first unit with that type id, or null when there is no match or AllUnits is
	 * null.
	 */
	public FHRoleUnit getRoleUnitByTypeId(int typeId) {
		if (this.AllUnits != null) {
			for (FHRoleUnit u : this.AllUnits) {
				if (u.getUnitTypeId() == typeId) {
					return u;
				}
			}
		}
		return null;
	}

	/**
	 * Same lookup as getRoleUnitByTypeId but returns the style id, where -1 means no such unit.
	 */
	public int getStyleIdByTypeId(int typeId) {
		if (this.AllUnits != null) {
			for (FHRoleUnit u : this.AllUnits) {
				if (u.getUnitTypeId() == typeId) {
					return u.getUnitStyleId();
				}
			}
		}
		return -1;
	}

	/**
	 * Removes only the first matching unit; the break also ends the loop before later indexes
	 * shift.
	 */
	public void removeRoleUnitByTypeId(int typeId) {
		if (this.AllUnits != null) {
			for (int i = 0; i < this.AllUnits.size(); i++) {
				if (this.AllUnits.get(i).getUnitTypeId() == typeId) {
					this.AllUnits.remove(i);
					break;
				}
			}
		}
	}

	/**
	 * Replaces the first unit with that type id and keeps its list position. If none matches,
	 * nothing is added.
	 */
	public void setRoleUnitByTypeId(int typeId, FHRoleUnit roleUnit) {
		if (this.AllUnits != null) {
			for (int i = 0; i < this.AllUnits.size(); i++) {
				if (this.AllUnits.get(i).getUnitTypeId() == typeId) {
					this.AllUnits.set(i, roleUnit);
					break;
				}
			}
		}
	}

	public String getName() {
		return Name;
	}

	public void setName(String name) {
		Name = name;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getSex() {
		return Sex;
	}

	public void setSex(int sex) {
		Sex = sex;
	}

	public String getThemeId() {
		return ThemeId;
	}

	public void setThemeId(String themeId) {
		ThemeId = themeId;
	}

	public int getClotheId() {
		return ClotheId;
	}

	public void setClotheId(int clotheId) {
		ClotheId = clotheId;
	}

	public boolean isIfHasChanged() {
		return ifHasChanged;
	}

	public void setIfHasChanged(boolean ifHasChanged) {
		this.ifHasChanged = ifHasChanged;
	}

	public int getBackgroundId() {
		return BackgroundId;
	}

	public void setBackgroundId(int backgroundId) {
		BackgroundId = backgroundId;
	}

	public ArrayList<FHRoleUnit> getAllUnits() {
		return AllUnits;
	}

	public void setAllUnits(ArrayList<FHRoleUnit> allUnits) {
		AllUnits = allUnits;
	}

	/**
	 * Puts the style on the unit for modeId, creating the unit at modePosition if the role has
	 * none. The unit's transform is reset and its items are rebuilt from the style, so switching
	 * styles discards earlier moves and scales.
	 */
	public void addRoleItem(int modePosition, int modeId, FHTypeStyle newStyle) {
		if (this.AllUnits == null) {
			this.AllUnits = new ArrayList<FHRole.FHRoleUnit>();
		}
		FHRoleUnit tmpRoleUnit = getRoleUnitByTypeId(modeId);
		if (tmpRoleUnit == null) {
			tmpRoleUnit = new FHRoleUnit();
			this.AllUnits.add(tmpRoleUnit);
			tmpRoleUnit.setPostion(modePosition);// 获取新加组件时的position
			// Position is set before sorting so the new unit lands in order: positions [1, 4] plus
			// a new 2 sort to [1, 2, 4].
			SortComparator comp = new SortComparator();
			Collections.sort(this.AllUnits, comp);

			// The comparator does not read the type id, so it can be set after the sort.
			tmpRoleUnit.setUnitTypeId(modeId);
		}
		tmpRoleUnit.setUnitStyleId(newStyle.getId());
		tmpRoleUnit.setPackageId(newStyle.getPackageId());
		tmpRoleUnit.reset();
		ifHasChanged = true;
		// If the style has no items, an existing unit keeps its old items.
		if (newStyle.getItems() != null) {
			tmpRoleUnit.setUnitItems(new FHItem[newStyle.getItems().length]);
			for (int i = 0; i < newStyle.getItems().length; i++) {
				// Each item is a new FHItem filled field by field, so the role does not hold the
				// style's own item objects.
				FHItem tmpRoleItem = new FHItem();
				tmpRoleUnit.getUnitItems()[i] = tmpRoleItem;
				FHItem tmpStyleItem = newStyle.getItems()[i];
				tmpRoleItem.setImg(tmpStyleItem.getImg());
				tmpRoleItem.setMood(tmpStyleItem.getMood());
				tmpRoleItem.setX(tmpStyleItem.getX());
				tmpRoleItem.setY(tmpStyleItem.getY());
				tmpRoleItem.setW(tmpStyleItem.getW());
				tmpRoleItem.setH(tmpStyleItem.getH());
				tmpRoleItem.setItem(tmpStyleItem.getItem());
			}

		}
	}

	/**
	 * Appends each unit's package id to ThemeId unless the string already contains it, putting a
	 * comma after each one except at the last unit. Starting from an empty ThemeId with ids a and
	 * b, the string becomes "a," and then "a,b". contains tests for a substring, so 1 is skipped
	 * when 12 is already present.
	 */
	public void appendPackageIdsToThemeId() {
		String themeIds = ThemeId;
		for (int i = 0; i < this.AllUnits.size(); i++) {
			FHRoleUnit tmpUnit = AllUnits.get(i);
			String packageId = tmpUnit.getPackageId();
			if (!themeIds.contains(packageId)) {
				themeIds += packageId;
				if (i != AllUnits.size() - 1) {
					themeIds += ",";
				}
			}
		}

		ThemeId = themeIds;

	}

	public void deleteRoleItem(int modeId) {
		removeRoleUnitByTypeId(modeId);
	}

	/**
	 * Adds the given amounts to the unit's current values instead of replacing them: deltaX 5 and
	 * then 3 leaves 8. Unknown type ids are ignored.
	 */
	public void moveRoleItem(int modeId, float deltaX, float deltaY,
			float scaleX, float scaleY) {
		FHRoleUnit tmpRoleUnit = getRoleUnitByTypeId(modeId);
		if (tmpRoleUnit != null) {
			tmpRoleUnit.setDeltaX(tmpRoleUnit.getDeltaX() + deltaX);
			tmpRoleUnit.setDeltaY(tmpRoleUnit.getDeltaY() + deltaY);
			tmpRoleUnit.setScaleX(tmpRoleUnit.getScaleX() + scaleX);
			tmpRoleUnit.setScaleY(tmpRoleUnit.getScaleY() + scaleY);
		}
	}

	/**
	 * Sorts units by ascending position: positions 3 and 1 compare to 2, so the unit at 1 comes
	 * first.
	 */
	public static class SortComparator implements Comparator<FHRoleUnit> {

		@Override
		public int compare(FHRoleUnit object1, FHRoleUnit object2) {
			return object1.getPostion() - object2.getPostion();

		}

	}

	/**
	 * 从数据库获取细节
	 */
	public void getRoleDetails() {

		// The flag is set only on a true result, so a failed lookup is retried on the next call.
		if (!ifHasDetail) {
			if (DBManager.getRoleDetail(this.AllUnits, this.type)) {
				ifHasDetail = true;
			}

		}
	}

}
