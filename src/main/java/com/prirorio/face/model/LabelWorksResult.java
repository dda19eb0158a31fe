package com.prirorio.face.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * A page of the works of a label, with the label.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class LabelWorksResult extends DynamicResult implements java.io.Serializable {

    private Label label;

    public Label getLabel() {
        return label;
    }

    public void setLabel(Label label) {
        this.label = label;
    }
}
