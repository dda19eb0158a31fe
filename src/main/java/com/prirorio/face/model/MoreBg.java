/*
 * Holds the background library's group list as answered by the moreBgGroup API, each group with an
 * id, a name and an icon, on top of FenghuiResultBase.
 */
package com.prirorio.face.model;

import java.util.ArrayList;

/** The groups of the background library (API moreBgGroup). */
public class MoreBg extends FenghuiResultBase {
    /**
     * Starts as an empty list, so it is not null when the JSON omits it, though an explicit null
     * in the JSON replaces it through the setter.
     */
    private ArrayList<BgGroup> backImgGroups = new ArrayList<BgGroup>();
    public ArrayList<BgGroup> getBackImgGroups() { return backImgGroups; }
    public void setBackImgGroups(ArrayList<BgGroup> backImgGroups) { this.backImgGroups = backImgGroups; }

    public static class BgGroup {
        private int id;
        public int getId() { return id; }
        public void setId(int id) { this.id = id; }
        private String name;
        public String getName() { return name; }
        public void setName(String name) { this.name = name; }
        private String icon;
        public String getIcon() { return icon; }
        public void setIcon(String icon) { this.icon = icon; }
    }
}
