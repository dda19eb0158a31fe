package com.prirorio.face.common;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * The json.txt of a downloaded 3D pack: the file in it that the engine loads (its id and entry), whether it is 3D, and the engine's asset name.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class FileItem implements java.io.Serializable {
    private String id;
    private String entry;
    private int isThreeD;
    private String assetname;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getEntry() {
        return entry;
    }

    public void setEntry(String entry) {
        this.entry = entry;
    }

    public int getIsThreeD() {
        return isThreeD;
    }

    public void setIsThreeD(int isThreeD) {
        this.isThreeD = isThreeD;
    }

    public String getAssetname() {
        return assetname;
    }

    public void setAssetname(String assetname) {
        this.assetname = assetname;
    }

}
