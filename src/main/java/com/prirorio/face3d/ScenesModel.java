package com.prirorio.face3d;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.ArrayList;

/**
 * The engine's list of scenes (face3d/tmp/scenes.txt): each scene's cover, intro, path and whether
 * it is 3D.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ScenesModel {
    public ArrayList<SceneModel> scenes;

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class SceneModel {
        public String cover;
        public String intro;
        public String path;
        public boolean is3D;

        public String getPath() {
            return path;
        }
    }
}
