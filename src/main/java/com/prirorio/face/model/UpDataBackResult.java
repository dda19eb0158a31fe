package com.prirorio.face.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * The answer to an uploaded background image: status 1 and the image stored.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class UpDataBackResult extends FenghuiResultBase {

    private ImageSource image;

    public ImageSource getImage() { return image; }

    public void setImage(ImageSource image) { this.image = image; }
}
