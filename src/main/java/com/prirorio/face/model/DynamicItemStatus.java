package com.prirorio.face.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * One status as the API returns it, with the exhibition it belongs to.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class DynamicItemStatus implements java.io.Serializable {

    private DynamicInfo status;
    private ArtShow artShow;

    public DynamicInfo getStatus() {
        return status;
    }

    public void setStatus(DynamicInfo status) {
        this.status = status;
    }

    public ArtShow getArtShow() {
        return artShow;
    }

    public void setArtShow(ArtShow artShow) {
        this.artShow = artShow;
    }

    /** The row this status shows at in a list; -1 after the work was deleted. */
    private int postion;

    public int getPostion() {
        return postion;
    }

    public void setPostion(int postion) {
        this.postion = postion;
    }
}
