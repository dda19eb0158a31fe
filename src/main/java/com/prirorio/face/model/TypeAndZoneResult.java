/*
 * Jackson fills the filter-list answer, which has its own status and msg instead of
 * FenghuiResultBase. zone and type share one entry class, TypeEntity.
 */
package com.prirorio.face.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.ArrayList;
import java.io.Serializable;

/**
 * The zones and types the all-series list filters by.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class TypeAndZoneResult implements Serializable {

    private int status;
    private String msg;
    /**
     * zone and type are separate lists, so an id in one need not mean the same thing in the other;
     * each is null when its key is missing.
     */
    private ArrayList<TypeEntity> zone;
    private ArrayList<TypeEntity> type;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public ArrayList<TypeEntity> getZone() {
        return zone;
    }

    public void setZone(ArrayList<TypeEntity> zone) {
        this.zone = zone;
    }

    public ArrayList<TypeEntity> getType() {
        return type;
    }

    public void setType(ArrayList<TypeEntity> type) {
        this.type = type;
    }
}
