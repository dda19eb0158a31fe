/*
 * Jackson fills one entry of a follow list and skips unknown keys.
 */
package com.prirorio.face.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * A followed series.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class SerieCollectItem implements Serializable {

    /**
     * This id and fanju's id are separate fields and may differ.
     */
    private String id;
    private Series fanju;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public Series getFanju() {
        return fanju;
    }

    public void setFanju(Series fanju) {
        this.fanju = fanju;
    }
}
