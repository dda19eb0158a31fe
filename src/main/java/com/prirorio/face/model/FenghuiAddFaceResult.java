/*
 * Answer to saving a composed figure, extending FenghuiResultBase with the single Figure the
 * server stored. Figure keeps the figure's own code beside one code per part (hair, cloth, face,
 * eyebrow, eye, nose and mouth), all as strings, plus the rendered image url and the ids. Jackson
 * fills it while skipping unknown keys; any code the server omits stays null, and the ints stay 0.
 */
package com.prirorio.face.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * The answer to saving a figure built from parts: the stored figure.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class FenghuiAddFaceResult extends FenghuiResultBase {

    /**
     * Null when the answer carries no figure key.
     */
    private Figure figure;

    public Figure getFigure() {
        return figure;
    }

    public void setFigure(Figure figure) {
        this.figure = figure;
    }

    /**
     * A figure: its id, its image, its code and the codes of the seven parts it is made of.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Figure {
        private int id;
        private String url;
        /**
         * The figure's own code, held apart from the seven part codes; nothing here builds it from
         * them or checks that they agree.
         */
        private String code;
        private String hairCode;
        private String clothCode;
        private String faceCode;
        private String eyeBowCode;
        private String eyeCode;
        private String noseCode;
        private String mouthCode;
        /**
         * False unless the JSON carries it or a caller sets it; it can be changed locally without
         * touching any other field, and nothing in this class reads it.
         */
        private boolean selected;

        public int getId() { return id; }
        public void setId(int id) { this.id = id; }
        public String getUrl() { return url; }
        public void setUrl(String url) { this.url = url; }
        public String getCode() { return code; }
        public void setCode(String code) { this.code = code; }
        public String getHairCode() { return hairCode; }
        public void setHairCode(String hairCode) { this.hairCode = hairCode; }
        public String getClothCode() { return clothCode; }
        public void setClothCode(String clothCode) { this.clothCode = clothCode; }
        public String getFaceCode() { return faceCode; }
        public void setFaceCode(String faceCode) { this.faceCode = faceCode; }
        public String getEyeBowCode() { return eyeBowCode; }
        public void setEyeBowCode(String eyeBowCode) { this.eyeBowCode = eyeBowCode; }
        public String getEyeCode() { return eyeCode; }
        public void setEyeCode(String eyeCode) { this.eyeCode = eyeCode; }
        public String getNoseCode() { return noseCode; }
        public void setNoseCode(String noseCode) { this.noseCode = noseCode; }
        public String getMouthCode() { return mouthCode; }
        public void setMouthCode(String mouthCode) { this.mouthCode = mouthCode; }
        public boolean isSelected() { return selected; }
        public void setSelected(boolean selected) { this.selected = selected; }

        /** The user who made the figure. */
        private int userId;
        public int getUserId() { return userId; }
        public void setUserId(int userId) { this.userId = userId; }
    }
}
