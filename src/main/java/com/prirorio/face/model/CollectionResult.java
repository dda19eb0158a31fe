/*
 * Binds one page of favourites. count is stored as the server sends it, and collects holds this
 * page's entries; nothing here ties count to the size of collects.
 */
package com.prirorio.face.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import java.util.ArrayList;

/**
 * A page of my favourites.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class CollectionResult extends FenghuiResultBase implements java.io.Serializable {

    private int count;
    /**
     * Left null when the JSON has no collects key, so check it before iterating.
     */
    private ArrayList<CollectionItem> collects;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public ArrayList<CollectionItem> getCollects() {
        return collects;
    }

    public void setCollects(ArrayList<CollectionItem> collects) {
        this.collects = collects;
    }
}
