package com.prirorio.face.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.ArrayList;

/**
 * The json.txt of a downloaded actor (and the asset face_model_action_type.txt of a self-made
 * face): its id, its model files, the action types it can play and the expressions it can show.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class LocalPlayerModel {

    private long id;
    private String title;
    private ArrayList<SourceItme> item;
    private ArrayList<ActionTypeModel> actionType;
    private ArrayList<ActionTypeModel> faceType;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public ArrayList<SourceItme> getItem() {
        return item;
    }

    public void setItem(ArrayList<SourceItme> item) {
        this.item = item;
    }

    public ArrayList<ActionTypeModel> getActionType() {
        return actionType;
    }

    public void setActionType(ArrayList<ActionTypeModel> actionType) {
        this.actionType = actionType;
    }

    public ArrayList<ActionTypeModel> getFaceType() {
        return faceType;
    }

    public void setFaceType(ArrayList<ActionTypeModel> faceType) {
        this.faceType = faceType;
    }

    /**
     * An action type or an expression: its number and the name the engine knows it by.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class ActionTypeModel {
        private int id;
        private String name;
        private boolean isSelect;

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

        public boolean getIsSelect() {
            return isSelect;
        }

        public void setIsSelect(boolean isSelect) {
            this.isSelect = isSelect;
        }
    }
}
