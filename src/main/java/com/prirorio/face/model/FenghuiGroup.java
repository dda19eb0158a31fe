package com.prirorio.face.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import java.util.ArrayList;

/**
 * A group of statuses (a home tab, or the hot works beside a work).
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class FenghuiGroup extends FenghuiResultBase implements java.io.Serializable {

    private ArrayList<DynamicItemStatus> statuss;

    public ArrayList<DynamicItemStatus> getStatuss() {
        return statuss;
    }

    public void setStatuss(ArrayList<DynamicItemStatus> statuss) {
        this.statuss = statuss;
    }
}
