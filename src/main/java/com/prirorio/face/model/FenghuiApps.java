/*
 * Answer listing the apps offered, extending FenghuiResultBase. Each App is a flat Serializable
 * bean of an int id and the strings name, intro, icon and url, and Jackson skips unknown keys at
 * both levels.
 */
package com.prirorio.face.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import java.util.ArrayList;

/**
 * The apps or games offered on the discover tab.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class FenghuiApps extends FenghuiResultBase implements java.io.Serializable {

    /**
     * Null, not empty, when the answer has no apps key, so loop over it only after a null check.
     */
    private ArrayList<App> apps;

    public ArrayList<App> getApps() {
        return apps;
    }

    public void setApps(ArrayList<App> apps) {
        this.apps = apps;
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class App implements java.io.Serializable {

        private int id;
        private String name;
        private String intro;
        private String icon;
        /**
         * Kept as sent; nothing here checks that it is a well-formed address.
         */
        private String url;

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

        public String getIntro() {
            return intro;
        }

        public void setIntro(String intro) {
            this.intro = intro;
        }

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }
}
