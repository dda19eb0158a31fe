package com.prirorio.face.sns;

import android.graphics.Bitmap;

/**
 * What one share sends: texts, links and the picture. Which fields a platform uses depends on the
 * platform.
 */
public class ShareContent {

    /** The app name the QQ share shows. */
    public static final String appName = "锋绘";

    /**
     * The template of the Sina Weibo text; callers replace "#content" with the shortened intro of
     * the work and pass the result to setSinaShareContent.
     */
    public static final String shareSinaContent = "我在锋绘APP里发现一个很棒的作品《#content》，推荐给你看看。";

    /**
     * A drawing rather than a video: QQ then shares the picture itself (watermarked) instead of a
     * link.
     */
    public boolean isPaint;

    private String title;
    private String content;
    private String webpageUrl;
    /** The link of the audio share; callers set the same page link as webpageUrl. */
    private String audioUrl;
    private String imageUrl;
    private Bitmap bitmap;
    private String sinaShareContent;
    private String authorName;
    private int videoId;
    private int projectId;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getWebpageUrl() {
        return webpageUrl;
    }

    public void setWebpageUrl(String webpageUrl) {
        this.webpageUrl = webpageUrl;
    }

    public String getAudioUrl() {
        return audioUrl;
    }

    public void setAudioUrl(String audioUrl) {
        this.audioUrl = audioUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public void setSinaShareContent(String sinaShareContent) {
        this.sinaShareContent = sinaShareContent;
    }

    public void setAuthorName(String authorName) {
        this.authorName = authorName;
    }

    public void setVideoId(int videoId) {
        this.videoId = videoId;
    }

    public void setProjectId(int projectId) {
        this.projectId = projectId;
    }

    public void setPaint(boolean isPaint) {
        this.isPaint = isPaint;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public String getSinaShareContent() {
        return sinaShareContent;
    }

    public String getAuthorName() {
        return authorName;
    }

    public int getVideoId() {
        return videoId;
    }

    public int getProjectId() {
        return projectId;
    }
}
