package com.prirorio.face.videodownload;

/**
 * A downloaded episode: its id (the episode's zclistid), vid, name, series, number, the source it
 * comes from (video_from), its resource type and url. Its title is its name and its parent the
 * series. Episodes sort by their number, then by id.
 */
public class CacheVideo extends Cache implements Comparable<CacheVideo> {

    private String vid;
    private String name;
    private String seriesId;
    private String num;
    private int video_from;
    private String vtype;
    private String url;

    public String getVid() {
        return vid;
    }

    public void setVid(String vid) {
        this.vid = vid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
        setTitle(name);
    }

    public String getSeriesId() {
        return seriesId;
    }

    public void setSeriesId(String seriesId) {
        this.seriesId = seriesId;
        setParentId(seriesId);
    }

    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
    }

    public int getVideo_from() {
        return video_from;
    }

    public void setVideo_from(int video_from) {
        this.video_from = video_from;
    }

    public String getVtype() {
        return vtype;
    }

    public void setVtype(String vtype) {
        this.vtype = vtype;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public int compareTo(CacheVideo other) {
        int c = Double.compare(number(num), number(other.num));
        if (c != 0) {
            return c;
        }
        return String.valueOf(getId()).compareTo(String.valueOf(other.getId()));
    }

    /** The episode number, or a number past every other when it is not one. */
    private static double number(String num) {
        try {
            return Double.parseDouble(num.trim());
        } catch (Exception e) {
            return Double.MAX_VALUE;
        }
    }
}
