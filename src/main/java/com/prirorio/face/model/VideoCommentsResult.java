/*
 * Jackson reads one page of comments with its status, message and a flag for whether a later page
 * exists; it does not extend FenghuiResultBase but declares status and msg itself. Java
 * serialization can carry it, since ArrayList and VideoCommentItem are serializable.
 */
package com.prirorio.face.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.ArrayList;
import java.io.Serializable;

/**
 * A page of an episode's comments.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class VideoCommentsResult implements Serializable {

    private int status;
    private String msg;
    /**
     * Reads false when the key is absent, the same as a last page.
     */
    private boolean nextPage;
    /**
     * Null, not empty, when the page has no otherComments key.
     */
    private ArrayList<VideoCommentItem> otherComments;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public boolean isNextPage() {
        return nextPage;
    }

    public void setNextPage(boolean nextPage) {
        this.nextPage = nextPage;
    }

    public ArrayList<VideoCommentItem> getOtherComments() {
        return otherComments;
    }

    public void setOtherComments(ArrayList<VideoCommentItem> otherComments) {
        this.otherComments = otherComments;
    }
}
