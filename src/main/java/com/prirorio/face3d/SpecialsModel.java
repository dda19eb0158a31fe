package com.prirorio.face3d;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.ArrayList;

/**
 * The engine's list of effects (face3d/tmp/specials.txt): each effect's cover, intro, path, asset
 * name and whether it is 3D.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class SpecialsModel {
    public ArrayList<SpecialModel> specials;

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class SpecialModel {
        public String cover;
        public String intro;
        public String path;
        public String assetName;
        public boolean is3D;

        public String getPath() {
            return path;
        }
    }
}
