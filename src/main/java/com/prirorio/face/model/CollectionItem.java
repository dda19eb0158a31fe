/*
 * Holds one favourite entry as Jackson builds it from JSON, with keys not declared here skipped.
 * The collected status is nested as a whole DynamicInfo, so its author, counts and work arrive in
 * the same object.
 */
package com.prirorio.face.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * One of my favourites: the collect's id and the status collected.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class CollectionItem implements java.io.Serializable {

    private String id;
    /**
     * targetType and targetValue are plain ints copied as sent, and 0 when the key is absent. This
     * class gives no meaning to their values.
     */
    private int targetType;
    private int targetValue;
    private DynamicInfo status;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getTargetType() {
        return targetType;
    }

    public void setTargetType(int targetType) {
        this.targetType = targetType;
    }

    public int getTargetValue() {
        return targetValue;
    }

    public void setTargetValue(int targetValue) {
        this.targetValue = targetValue;
    }

    public DynamicInfo getStatus() {
        return status;
    }

    public void setStatus(DynamicInfo status) {
        this.status = status;
    }
}
