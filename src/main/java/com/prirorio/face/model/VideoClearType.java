/*
 * Jackson fills one clarity entry by key, skipping any key not declared; Java serialization can
 * carry it whole, as every field is a String or int.
 */
package com.prirorio.face.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * A clarity a video can be downloaded in: typeid 0 标清, 1 高清, 2 超清, 3 原画.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class VideoClearType implements Serializable {

    private String id;
    private String name;
    /**
     * The clarity is chosen by typeid, not by id; a missing typeid key reads 0, which is the same
     * value as 标清.
     */
    private int typeid;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getTypeid() {
        return typeid;
    }

    public void setTypeid(int typeid) {
        this.typeid = typeid;
    }
}
