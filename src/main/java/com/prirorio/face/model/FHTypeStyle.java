/*
 * Jackson bean for one style of a face part, holding its display name and icon and the array of
 * FHItem pictures that getItemByEmotion chooses from. The lookup only reads the items array and
 * changes nothing, so it can be called any number of times after deserialization.
 */
package com.prirorio.face.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * One style of a face part type, in a style package (styleId) for a sex (2 for both): its pictures,
 * one per mood.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class FHTypeStyle {
    private int id;
    private int typeId;
    private String name;
    private String icon;
    private int sex;
    private int styleId;
    private int versionId;
    private String packageId;
    private FHItem[] items;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getTypeId() {
        return typeId;
    }

    public void setTypeId(int typeId) {
        this.typeId = typeId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public int getStyleId() {
        return styleId;
    }

    public void setStyleId(int styleId) {
        this.styleId = styleId;
    }

    public int getVersionId() {
        return versionId;
    }

    public void setVersionId(int versionId) {
        this.versionId = versionId;
    }

    public String getPackageId() {
        return packageId;
    }

    public void setPackageId(String packageId) {
        this.packageId = packageId;
    }

    public FHItem[] getItems() {
        return items;
    }

    public void setItems(FHItem[] items) {
        this.items = items;
    }

    /**
     * The picture for the mood, or the first picture when none has that mood; null without pictures.
     */
    public FHItem getItemByEmotion(int mood) {
        // A null array and an empty one both give null, so callers must check the result before
        // drawing.
        if (items == null || items.length == 0) {
            return null;
        }
        for (FHItem item : items) {
            // Null entries are skipped; the first match in array order wins, so with two pictures
            // of mood 3 the earlier one is returned.
            if (item != null && item.getMood() == mood) {
                return item;
            }
        }
        // Fallback when no mood matches: with pictures of moods 1 and 2 and a request for mood 5,
        // the loop finds nothing and the mood-1 picture at index 0 comes back. If index 0 itself
        // is null, null is returned here.
        return items[0];
    }
}
