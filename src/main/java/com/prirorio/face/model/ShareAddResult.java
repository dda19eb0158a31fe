package com.prirorio.face.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Answer of the old index.php endpoints (addCardShare, updateUser, removeUserAvatar): a status,
 * boxed so that a missing one reads as null, plus the addresses of a shared card.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ShareAddResult {

    private Integer status;
    /** Address of the uploaded card image. */
    private String imgUrl;
    /** Address of the web page that shows the shared card. */
    private String shareUrl;

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }
}
