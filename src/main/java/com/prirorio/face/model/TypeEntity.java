/*
 * Jackson fills one filter entry, an int id and a name, and skips unknown keys.
 */
package com.prirorio.face.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * A zone or type filter of the all-series list.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class TypeEntity implements Serializable {

    /**
     * When it is absent from the answer, id reads 0, the same as a 0 that was actually sent.
     */
    private int id;
    private String name;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
