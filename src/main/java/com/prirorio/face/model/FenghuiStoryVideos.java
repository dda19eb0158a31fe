package com.prirorio.face.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import java.util.ArrayList;

/**
 * The episodes of a story, each a status; the one playing has play set.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class FenghuiStoryVideos extends FenghuiResultBase implements java.io.Serializable {

    private ArrayList<DynamicItemStatus> statuss;

    public ArrayList<DynamicItemStatus> getStatuss() {
        return statuss;
    }

    public void setStatuss(ArrayList<DynamicItemStatus> statuss) {
        this.statuss = statuss;
    }
}
