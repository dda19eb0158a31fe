/*
 * Jackson fills the hot-topic answer, and the status comes through FenghuiResultBase.
 */
package com.prirorio.face.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import java.util.ArrayList;

/**
 * The hot topics.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class TopicsResult extends FenghuiResultBase implements java.io.Serializable {

    /**
     * The key is topic, in the singular, and it holds the whole list; it is null when absent.
     */
    private ArrayList<Topic> topic;

    public ArrayList<Topic> getTopic() {
        return topic;
    }

    public void setTopic(ArrayList<Topic> topic) {
        this.topic = topic;
    }
}
