package com.prirorio.face.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * One part of an old head: its type and the style chosen for it.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class FHHeadUnit {
    private int unitTypeId;
    private int unitStyleId;

    public int getUnitTypeId() {
        return unitTypeId;
    }

    public void setUnitTypeId(int unitTypeId) {
        this.unitTypeId = unitTypeId;
    }

    public int getUnitStyleId() {
        return unitStyleId;
    }

    public void setUnitStyleId(int unitStyleId) {
        this.unitStyleId = unitStyleId;
    }
}
