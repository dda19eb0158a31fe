/*
 * Holds pages of the online music library together with each track's local state. The server fills
 * id, name, the download address and the length; path, download status, progress and play state
 * track the fetching and playing of the file. addData appends further pages to the same list, so
 * one object can hold the whole scrolled library.
 */
package com.prirorio.face.model;

import java.util.ArrayList;

/** A page of the online music library (API_MoreMusic). */
public class FenghuiMusic extends FenghuiResultBase {
    /**
     * Starts empty, so addData can append at once. A null page passed to addData adds nothing.
     */
    private ArrayList<Music> music = new ArrayList<Music>();
    public ArrayList<Music> getMusic() { return music; }
    public void setMusic(ArrayList<Music> music) { this.music = music; }

    /** Appends a further page. */
    public void addData(ArrayList<Music> more) {
        if (more != null) {
            music.addAll(more);
        }
    }

    public static class Music {
        private int id;
        public int getId() { return id; }
        public void setId(int id) { this.id = id; }
        private String name;
        public String getName() { return name; }
        public void setName(String name) { this.name = name; }
        /** The address the music is downloaded from. */
        private String music;
        public String getMusic() { return music; }
        public void setMusic(String music) { this.music = music; }
        /** Length in ms. */
        private long length;
        public long getLength() { return length; }
        public void setLength(long length) { this.length = length; }
        /** Where the downloaded file is kept. */
        private String path;
        public String getPath() { return path; }
        public void setPath(String path) { this.path = path; }
        /** -1 not downloaded, 0 writing, 1 downloading, 2 downloaded, 3 failed. */
        private int downLoadStatu = -1;
        /**
         * Returns -1 until something sets it, because the field starts there, so a track fresh
         * from the answer reads as not downloaded.
         */
        public int getDownLoadStatu() { return downLoadStatu; }
        public void setDownLoadStatu(int downLoadStatu) { this.downLoadStatu = downLoadStatu; }
        private int progress;
        public int getProgress() { return progress; }
        public void setProgress(int progress) { this.progress = progress; }
        /** 0 stopped, 1 playing, 2 preparing, 3 paused, 4 preparation cancelled. */
        private int playState;
        public int getPlayState() { return playState; }
        public void setPlayState(int playState) { this.playState = playState; }
        /**
         * palying is a flag separate from playState, and nothing here keeps the two in step.
         */
        private boolean palying;
        public boolean isPalying() { return palying; }
        public void setPalying(boolean palying) { this.palying = palying; }
    }
}
