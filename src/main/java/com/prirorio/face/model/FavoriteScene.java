/*
 * Jackson bean pairing a scene id with the id of the user who collected it; both are ints that
 * stay 0 when absent, and unknown keys are ignored.
 */
package com.prirorio.face.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * A scene a user collected.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class FavoriteScene {
    private int sceneId;
    private int userId;

    public int getSceneId() {
        return sceneId;
    }

    public void setSceneId(int sceneId) {
        this.sceneId = sceneId;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }
}
