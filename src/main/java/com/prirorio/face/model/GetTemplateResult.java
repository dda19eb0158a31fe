/*
 * Holds a page of templates as VideoTemplate entries, each with an id, a title and addresses for
 * its icon, zip and video. Neither class carries the ignore-unknown annotation used by the other
 * models, so how extra keys are handled depends on the mapper's own settings.
 */
package com.prirorio.face.model;

import java.util.ArrayList;

/** A page of New-Year greeting templates (API_getTemplate). */
public class GetTemplateResult extends FenghuiResultBase {
    /**
     * Starts as an empty list, so getTemplate is non-null unless the JSON or setTemplate sets
     * null.
     */
    private ArrayList<VideoTemplate> template = new ArrayList<VideoTemplate>();
    public ArrayList<VideoTemplate> getTemplate() { return template; }
    public void setTemplate(ArrayList<VideoTemplate> template) { this.template = template; }

    public static class VideoTemplate implements java.io.Serializable {
        private int id;
        public int getId() { return id; }
        public void setId(int id) { this.id = id; }
        private String title;
        public String getTitle() { return title; }
        public void setTitle(String title) { this.title = title; }
        private String icon;
        public String getIcon() { return icon; }
        public void setIcon(String icon) { this.icon = icon; }
        /** The template's zip (info.ini, video and head slots). */
        private String zipFile;
        public String getZipFile() { return zipFile; }
        public void setZipFile(String zipFile) { this.zipFile = zipFile; }
        private String video;
        public String getVideo() { return video; }
        public void setVideo(String video) { this.video = video; }
    }
}
