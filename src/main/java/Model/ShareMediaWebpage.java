/*
 * Plain holder for a web page share: four fields, each null until its setter runs, with values
 * stored and returned unchanged.
 */
package Model;

import android.graphics.Bitmap;

/**
 * A web page to share: its address, title, description and thumbnail.
 */
public class ShareMediaWebpage {

    private String url;
    private String title;
    private String description;
    /**
     * The caller's Bitmap object itself, not a copy, so later edits to it are seen through
     * getThumb.
     */
    private Bitmap thumb;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Bitmap getThumb() {
        return thumb;
    }

    public void setThumb(Bitmap thumb) {
        this.thumb = thumb;
    }
}
