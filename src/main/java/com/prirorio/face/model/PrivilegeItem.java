package com.prirorio.face.model;

/**
 * One card of a VIP level's privilege carousel: the drawable that shows it.
 */
public class PrivilegeItem {

    private int iconPath;

    public int getIconPath() {
        return iconPath;
    }

    public void setIconPath(int iconPath) {
        this.iconPath = iconPath;
    }
}
