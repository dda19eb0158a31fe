/*
 * Binds a small id-and-name pair for one clarity; keys not declared are skipped.
 */
package com.prirorio.face.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * The clarity a source answered with.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class EpisodTypeInfo implements Serializable {

    /**
     * typeid, all lowercase, is the key bound through getTypeid/setTypeid. It is 0 when absent.
     */
    private int typeid;
    private String name;

    public int getTypeid() {
        return typeid;
    }

    public void setTypeid(int typeid) {
        this.typeid = typeid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
