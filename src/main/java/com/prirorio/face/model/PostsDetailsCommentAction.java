/*
 * Holds one page of a post's comments, each a PostsDetailsAction, and whether another page
 * follows.
 */
package com.prirorio.face.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import java.util.ArrayList;

/**
 * A page of a post's comments.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class PostsDetailsCommentAction extends FenghuiResultBase implements java.io.Serializable {

    /**
     * False when the key is absent, which reads as no further page.
     */
    private boolean nextpage;
    /**
     * Null when the JSON has no comments key.
     */
    private ArrayList<PostsDetailsAction> comments;

    public boolean isNextpage() {
        return nextpage;
    }

    public void setNextpage(boolean nextpage) {
        this.nextpage = nextpage;
    }

    public ArrayList<PostsDetailsAction> getComments() {
        return comments;
    }

    public void setComments(ArrayList<PostsDetailsAction> comments) {
        this.comments = comments;
    }
}
