/*
 * Binds the package answer into two collections: itempackages holds the packages, and the styles
 * array holds the kinds. A package names its kinds through styleIds, a comma separated string of
 * kind ids, so linking the two means splitting that string and matching each part to
 * FHPackageKinds.id; "2,5" matches the kinds with ids 2 and 5. Each package also carries three
 * @JsonIgnore fields that the device fills while downloading. Jackson never sets them, so a
 * freshly bound package starts at STATE_DOWNLOAD with progress 0 and real size 0.
 */
package com.prirorio.face.model;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.prirorio.face.common.PkgDownloadState;

import java.util.ArrayList;

/**
 * The style packages of the old role maker: the packages (itempackages) and the styles (kinds)
 * they belong to.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class FHGetPackageDataResult {

    /**
     * itempackages is an ArrayList and styles an array; each is null when its key is missing.
     */
    private ArrayList<FHPackageData> itempackages;
    /**
     * The field named styles holds FHPackageKinds and is bound from the key styles.
     */
    private FHPackageKinds[] styles;

    public ArrayList<FHPackageData> getItempackages() {
        return itempackages;
    }

    public void setItempackages(ArrayList<FHPackageData> itempackages) {
        this.itempackages = itempackages;
    }

    public FHPackageKinds[] getStyles() {
        return styles;
    }

    public void setStyles(FHPackageKinds[] styles) {
        this.styles = styles;
    }

    /**
     * One package: its zip file and size, version, the styles it holds (styleIds, comma
     * separated), and on the device its download state and progress.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class FHPackageData {
        private String id;
        private String name;
        /**
         * status, filesize and the times are strings as sent; none are parsed here.
         */
        private String status;
        private String filename;
        private String createtime;
        private String ziptime;
        /**
         * filesize is text while realfilesize is an int kept on the device, so parse filesize
         * before comparing the two.
         */
        private String filesize;
        /**
         * pkgver is a plain int and 0 when absent.
         */
        private int pkgver;
        private String intro;
        private String icon;
        /**
         * styleIds must be split on commas and each part parsed. Parts may need trimming first:
         * "2, 5" splits into "2" and " 5", and Integer.parseInt throws on the leading space.
         */
        private String styleIds;
        /**
         * Set to STATE_DOWNLOAD when the object is constructed. Since the field is ignored,
         * Jackson leaves that starting value in place.
         */
        @JsonIgnore
        private PkgDownloadState state = PkgDownloadState.STATE_DOWNLOAD;
        /**
         * loadprogress starts at 0, and nothing here limits its range.
         */
        @JsonIgnore
        private int loadprogress;
        /**
         * realfilesize is an int, so it holds at most Integer.MAX_VALUE bytes.
         */
        @JsonIgnore
        private int realfilesize;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public String getFilename() {
            return filename;
        }

        public void setFilename(String filename) {
            this.filename = filename;
        }

        public String getCreatetime() {
            return createtime;
        }

        public void setCreatetime(String createtime) {
            this.createtime = createtime;
        }

        public String getZiptime() {
            return ziptime;
        }

        public void setZiptime(String ziptime) {
            this.ziptime = ziptime;
        }

        public String getFilesize() {
            return filesize;
        }

        public void setFilesize(String filesize) {
            this.filesize = filesize;
        }

        public int getPkgver() {
            return pkgver;
        }

        public void setPkgver(int pkgver) {
            this.pkgver = pkgver;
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

        public String getStyleIds() {
            return styleIds;
        }

        public void setStyleIds(String styleIds) {
            this.styleIds = styleIds;
        }

        @JsonIgnore
        public PkgDownloadState getState() {
            return state;
        }

        @JsonIgnore
        public void setState(PkgDownloadState state) {
            this.state = state;
        }

        @JsonIgnore
        public int getLoadprogress() {
            return loadprogress;
        }

        @JsonIgnore
        public void setLoadprogress(int loadprogress) {
            this.loadprogress = loadprogress;
        }

        @JsonIgnore
        public int getRealfilesize() {
            return realfilesize;
        }

        @JsonIgnore
        public void setRealfilesize(int realfilesize) {
            this.realfilesize = realfilesize;
        }
    }

    /** A style (kind) of packages: its id and name. */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class FHPackageKinds {
        /**
         * id is the value matched against each parsed part of a package's styleIds.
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
}
