// Stand-in for the Renren SDK's com.renn.rennsdk.param.UploadPhotoParam.
package com.renn.rennsdk.param;

import com.renn.rennsdk.RennParam;

import java.io.File;

/**
 * Renren's photo/upload: the picture file and its description.
 */
public class UploadPhotoParam extends RennParam {

    private File file;
    private String description;

    public File getFile() {
        return file;
    }

    public void setFile(File file) {
        this.file = file;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
