package com.prirorio.face.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * The answer to adding a comment: the envelope and the new comment's id.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class AddCommentResult extends FenghuiResultBase {

    private String comId;

    public String getComId() {
        return comId;
    }

    public void setComId(String comId) {
        this.comId = comId;
    }
}
