/*
 * Binds the label-list answer; as a FenghuiResultBase it also carries what that base declares.
 * Keys not declared are skipped.
 */
package com.prirorio.face.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import java.util.ArrayList;

/**
 * The recommended labels offered when labelling a work.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class EditLabelResult extends FenghuiResultBase implements java.io.Serializable {

    /**
     * Null when the answer has no label key, so check it before iterating.
     */
    private ArrayList<Label> label;

    public ArrayList<Label> getLabel() {
        return label;
    }

    public void setLabel(ArrayList<Label> label) {
        this.label = label;
    }
}
