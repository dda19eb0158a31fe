/*
 * Binds one id-and-name pair for a background type. Unknown keys are skipped, and missing keys
 * give 0 and null.
 */
package com.prirorio.face.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * A comic background type of the old make screen.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class FHComicType {
    /**
     * An absent id reads 0, which can't be told from a real id of 0.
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
