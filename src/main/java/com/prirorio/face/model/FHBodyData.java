/*
 * Holds one body record bound from JSON: id, scale, reflect and turnId ints, plus a list of
 * FHBodyDataItem parts. A nested comparator orders those parts by zindex.
 */
package com.prirorio.face.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.ArrayList;
import java.util.Comparator;

@JsonIgnoreProperties(ignoreUnknown = true)
public class FHBodyData {
    int id;
    int scale;
    int reflect;
    int turnId;
    ArrayList<FHBodyDataItem> item;

    public int getTurnId() {
        return turnId;
    }

    public void setTurnId(int turnId) {
        this.turnId = turnId;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getScale() {
        return scale;
    }

    public void setScale(int scale) {
        this.scale = scale;
    }

    public int getReflect() {
        return reflect;
    }

    public void setReflect(int reflect) {
        this.reflect = reflect;
    }

    public ArrayList<FHBodyDataItem> getItem() {
        return item;
    }

    public void setItem(ArrayList<FHBodyDataItem> item) {
        this.item = item;
    }

    /**
     * Orders items by ascending zindex, so a sort of the item list that uses it puts lower zindex
     * values first.
     */
    public static class BodyItemsSortComparator implements Comparator<FHBodyDataItem> {


        @Override
        public int compare(FHBodyDataItem lhs, FHBodyDataItem rhs) {
            // Example: zindex 3 against 7 gives -4, so the first item sorts ahead.
            return lhs.getZindex()-rhs.getZindex();
        }


    }
}
