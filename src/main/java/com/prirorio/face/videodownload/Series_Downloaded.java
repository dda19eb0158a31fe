/*
 * Holds one series as the cache page shows it, with its episode records as Cache items and a
 * checked flag, and orders series newest first.
 */
package com.prirorio.face.videodownload;

import java.util.List;

/**
 * A series on the cache page: its downloaded episodes, their size on disk and when the last of
 * them finished. The most recently downloaded series sorts first.
 */
public class Series_Downloaded implements Comparable<Series_Downloaded> {

    private String id;
    private String name;
    private String img;
    private long size;
    private long last_downloadTime;
    private List<Cache> list;
    private boolean checked;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public long getLast_downloadTime() {
        return last_downloadTime;
    }

    public void setLast_downloadTime(long last_downloadTime) {
        this.last_downloadTime = last_downloadTime;
    }

    public List<Cache> getList() {
        return list;
    }

    public void setList(List<Cache> list) {
        this.list = list;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    @Override
    public int compareTo(Series_Downloaded other) {
        // The arguments are swapped to sort in descending order. A series finished at 200 against
        // one at 100 gives Long.compare(100, 200) = -1, so it comes first. Equal times compare as
        // 0.
        return Long.compare(other.last_downloadTime, last_downloadTime);
    }
}
