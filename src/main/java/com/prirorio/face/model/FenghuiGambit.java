package com.prirorio.face.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * One topic by its name: its text, intro and picture.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class FenghuiGambit extends FenghuiResultBase {

    private FenghuiGambits.Gambit topic;

    public FenghuiGambits.Gambit getTopic() {
        return topic;
    }

    public void setTopic(FenghuiGambits.Gambit topic) {
        this.topic = topic;
    }
}
