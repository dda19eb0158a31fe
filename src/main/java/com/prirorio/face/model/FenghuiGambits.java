/*
 * Binds a list of topics. Each Gambit holds the topic text, its icon, how many works use it and an
 * intro line, and FenghuiGambit uses the same Gambit type to carry a single topic. Both classes
 * are Serializable, so a topic list can be handed on as a serialized object.
 */
package com.prirorio.face.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import java.util.ArrayList;

/**
 * Topics (#name#) to pick from.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class FenghuiGambits extends FenghuiResultBase implements java.io.Serializable {

    /**
     * Stays null when the answer has no topic key.
     */
    private ArrayList<Gambit> topic;

    public ArrayList<Gambit> getTopic() {
        return topic;
    }

    public void setTopic(ArrayList<Gambit> topic) {
        this.topic = topic;
    }

    /**
     * Jackson binds each field through its setter name, so declaring pyContent after the other
     * accessors changes nothing.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Gambit implements java.io.Serializable {

        private int id;
        private String content;
        private String icon;
        /**
         * Stays 0 when the answer has no such key.
         */
        private int worksCount;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public int getWorksCount() {
            return worksCount;
        }

        public void setWorksCount(int worksCount) {
            this.worksCount = worksCount;
        }

        /** The topic's intro line. */
        private String pyContent;

        public String getPyContent() {
            return pyContent;
        }

        public void setPyContent(String pyContent) {
            this.pyContent = pyContent;
        }
    }
}
