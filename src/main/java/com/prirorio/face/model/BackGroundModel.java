package com.prirorio.face.model;

import java.util.ArrayList;

/** A page of backgrounds of a group, a search or the bought ones; count is the number found. */
public class BackGroundModel extends FenghuiResultBase {
    private int count;
    public int getCount() { return count; }
    public void setCount(int count) { this.count = count; }
    private ArrayList<FenghuiFaceComponentType.FenghuiFaceComponentItem> backImg = new ArrayList<FenghuiFaceComponentType.FenghuiFaceComponentItem>();
    public ArrayList<FenghuiFaceComponentType.FenghuiFaceComponentItem> getBackImg() { return backImg; }
    public void setBackImg(ArrayList<FenghuiFaceComponentType.FenghuiFaceComponentItem> backImg) { this.backImg = backImg; }
}
