package com.prirorio.face.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * The answer to setting the user centre's background: status 1 and the image now set.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class UserPicResult extends FenghuiResultBase {

    private ImageSource image;

    public ImageSource getImage() { return image; }

    public void setImage(ImageSource image) { this.image = image; }
}
