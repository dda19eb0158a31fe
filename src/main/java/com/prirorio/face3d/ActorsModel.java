package com.prirorio.face3d;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.ArrayList;

/**
 * The engine's list of actors (face3d/tmp/actorModels.txt): each actor's name, cover and path.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ActorsModel {
    public ArrayList<ActorModel> actorModels;

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class ActorModel {
        public String name;
        public String cover;
        public String path;
    }
}
