/*
 * Holds the fields of a share whose picture is given as an address rather than a bitmap; each
 * setter stores its value as is, each getter returns it, and every field stays null until it is
 * set.
 */
package Model;

/**
 * A picture to share by its address: title, text, app name and the page it links to.
 */
public class ShareMediaUrl {

    private String title;
    private String textContent;
    private String appName;
    /**
     * Address of the picture, read and written only through getImagUrl and setImagUrl.
     */
    private String imagUrl;
    private String targetUrl;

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

    public String getImagUrl() {
        return imagUrl;
    }

    public void setImagUrl(String imagUrl) {
        this.imagUrl = imagUrl;
    }

    public String getTargetUrl() {
        return targetUrl;
    }

    public void setTargetUrl(String targetUrl) {
        this.targetUrl = targetUrl;
    }
}
