package com.prirorio.face3d;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.ArrayList;

/**
 * An actor's detail file: its animation controllers, each with its actions by kind (motion,
 * mouth, facial).
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ActorDetailModel {
    public ArrayList<AnimController> controllers;

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class AnimController {
        public String name;
        public Actions actions;
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Actions {
        public ArrayList<Action> motion;
        public ArrayList<Action> mouth;
        public ArrayList<Action> facial;
    }

    /**
     * One action: its name in the engine, its shown name and cover, and whether it moves the actor.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Action {
        public String actionName;
        public String name;
        public String cover;
        public boolean move;

        public boolean isMove() {
            return move;
        }
    }
}
