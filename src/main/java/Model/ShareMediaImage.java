/*
 * Plain holder for a picture share: each getter returns what its setter last stored, with no
 * checks, defaults or copying on either side.
 */
package Model;

import android.graphics.Bitmap;

/**
 * A picture to share: the bitmap, its title and text, the app name and the page it links to.
 */
public class ShareMediaImage {

    /**
     * The same Bitmap object the caller passed in, not a copy, so later changes to it show up
     * here.
     */
    private Bitmap bm;
    private String title;
    private String textContent;
    private String appName;
    /**
     * Link for the shared picture; it stays null until setTargetUrl is called.
     */
    private String targetUrl;

    public Bitmap getBm() {
        return bm;
    }

    public void setBm(Bitmap bm) {
        this.bm = bm;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTextContent() {
        return textContent;
    }

    public void setTextContent(String textContent) {
        this.textContent = textContent;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getTargetUrl() {
        return targetUrl;
    }

    public void setTargetUrl(String targetUrl) {
        this.targetUrl = targetUrl;
    }
}
