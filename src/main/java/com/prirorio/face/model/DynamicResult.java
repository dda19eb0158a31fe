/*
 * Binds one page of statuses: count as the server sends it and statuss holding this page's
 * entries. Nothing here ties count to the list size.
 */
package com.prirorio.face.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import java.util.ArrayList;

/**
 * A page of statuses.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class DynamicResult extends FenghuiResultBase implements java.io.Serializable {

    private int count;
    /**
     * The spelling statuss matches the key Jackson binds through getStatuss/setStatuss. Renaming
     * these accessors would change the key that gets bound.
     */
    private ArrayList<DynamicItemStatus> statuss;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public ArrayList<DynamicItemStatus> getStatuss() {
        return statuss;
    }

    public void setStatuss(ArrayList<DynamicItemStatus> statuss) {
        this.statuss = statuss;
    }
}
