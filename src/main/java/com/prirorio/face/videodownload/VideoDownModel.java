/*
 * Stores, updates and reads episode download records in the v_download table through one
 * VideoDBHelper. Writers change one row by id, or every running row at once, and readers turn each
 * matching row into a CacheVideo by column name. updateOrInsert, delete and the private update,
 * count and query helpers are synchronized on the model, so calls made through them on one
 * instance do not overlap.
 */
package com.prirorio.face.videodownload;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

/**
 * The download records of episodes (FaceApplication.db_download). status: 1 downloading,
 * 2 finished, 3 waiting, 4 paused, 5 failed; a record reaches 2 when its progress reaches 100.
 */
public class VideoDownModel {

    private final VideoDBHelper dbHelper;

    public VideoDownModel(Context context) {
        dbHelper = new VideoDBHelper(context);
    }

    /**
     * getWritableDatabase keeps the connection once it has opened it, creating the file and table
     * on first use, so calling it for each statement does not reopen the file.
     */
    private SQLiteDatabase db() {
        return dbHelper.getWritableDatabase();
    }

    /**
     * Writes the episode's record, keeping the progress, size and finish time of an existing one.
     */
    public synchronized boolean updateOrInsert(CacheVideo video) {
        // Without an id there is no row to match, so nothing is written.
        if (video == null || video.getId() == null) {
            return false;
        }
        ContentValues cv = new ContentValues();
        cv.put("id", video.getId());
        cv.put("vid", video.getVid());
        cv.put("name", video.getName());
        cv.put("series_id", video.getSeriesId());
        cv.put("img", video.getImg());
        cv.put("num", video.getNum());
        cv.put("status", video.getStatus());
        cv.put("local_path", video.getLocal_path());
        cv.put("clear", video.getClear());
        cv.put("video_from", video.getVideo_from());
        cv.put("vtype", video.getVtype());
        cv.put("url", video.getUrl());
        try {
            // The update leaves out progress, size and download_time, so a known episode keeps how
            // far its download got. Only when no row has this id are progress and size added and a
            // new row inserted. For example, a record at 60% that is written again with progress 0
            // stays at 60.
            if (db().update(VideoDBHelper.T_DOWNLOAD, cv, "id=?", new String[]{video.getId()}) > 0) {
                return true;
            }
            cv.put("progress", video.getProgress());
            cv.put("size", video.getSize());
            // insert returns -1 when the row cannot be added, which gives false; any thrown error
            // also gives false after its trace is printed.
            return db().insert(VideoDBHelper.T_DOWNLOAD, null, cv) != -1;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    private synchronized void update(String id, ContentValues cv) {
        try {
            db().update(VideoDBHelper.T_DOWNLOAD, cv, "id=?", new String[]{id});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void updateStatus(String id, int status) {
        ContentValues cv = new ContentValues();
        cv.put("status", status);
        update(id, cv);
    }

    /**
     * At 100 the record is finished (status 2) and its finish time is now.
     */
    public void updateProgress(String id, int progress) {
        ContentValues cv = new ContentValues();
        cv.put("progress", progress);
        // Any value of 100 or more finishes the record whatever its status. A progress of 100
        // writes 100, status 2 and the current time in milliseconds, while 45 writes only the
        // progress.
        if (progress >= 100) {
            cv.put("status", 2);
            cv.put("download_time", System.currentTimeMillis());
        }
        update(id, cv);
    }

    public void changeVideoClear(String id, int clear) {
        ContentValues cv = new ContentValues();
        cv.put("clear", clear);
        update(id, cv);
    }

    public void changeVideoSize(String id, int size) {
        ContentValues cv = new ContentValues();
        cv.put("size", size);
        update(id, cv);
    }

    public synchronized void delete(String id) {
        try {
            db().delete(VideoDBHelper.T_DOWNLOAD, "id=?", new String[]{id});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Downloading, waiting and running records become paused. */
    public void stopAllRunning() {
        ContentValues cv = new ContentValues();
        cv.put("status", 4);
        try {
            // Rows in status 1 or 3 become 4; finished, paused and failed rows are left as they
            // are.
            db().update(VideoDBHelper.T_DOWNLOAD, cv, "status in (1,3)", null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Records not finished yet. */
    public int countDownloading() {
        return count("select count(*) from v_download where status!=2", null);
    }

    /** Records downloading or waiting. */
    public int countRunning() {
        return count("select count(*) from v_download where status in (1,3)", null);
    }

    private synchronized int count(String sql, String[] args) {
        Cursor cursor = db().rawQuery(sql, args);
        try {
            // A result with no row gives 0, and the cursor is closed even when reading it throws.
            return cursor.moveToFirst() ? cursor.getInt(0) : 0;
        } finally {
            cursor.close();
        }
    }

    public CacheVideo getById(String id) {
        if (id == null) {
            return null;
        }
        ArrayList<Cache> list = query("select * from v_download where id=?", new String[]{id});
        // query builds every row as a CacheVideo, so the cast holds; when no row matches, the
        // result is null.
        return list.isEmpty() ? null : (CacheVideo) list.get(0);
    }

    public ArrayList<Cache> listDownloading() {
        return query("select * from v_download where status!=2", null);
    }

    public ArrayList<Cache> listDownloaded() {
        return query("select * from v_download where status=2", null);
    }

    /** Every record of the series, finished or not. */
    public ArrayList<Cache> listBySeries(String seriesId) {
        // String.valueOf turns a null seriesId into the text "null", which matches only rows whose
        // series_id is that text, not rows with a null series.
        return query("select * from v_download where series_id=?", new String[]{String.valueOf(seriesId)});
    }

    public ArrayList<Cache> listBySeries_downloaded(String seriesId) {
        return query("select * from v_download where status=2 and series_id=?",
                new String[]{String.valueOf(seriesId)});
    }

    private synchronized ArrayList<Cache> query(String sql, String[] args) {
        ArrayList<Cache> list = new ArrayList<Cache>();
        Cursor cursor = db().rawQuery(sql, args);
        try {
            while (cursor.moveToNext()) {
                CacheVideo video = new CacheVideo();
                // Columns are found by name, so the table's column order does not matter. setName
                // and setSeriesId also fill in the title and parent id that the episode inherits
                // from Cache.
                video.setId(cursor.getString(cursor.getColumnIndex("id")));
                video.setVid(cursor.getString(cursor.getColumnIndex("vid")));
                video.setName(cursor.getString(cursor.getColumnIndex("name")));
                video.setSeriesId(cursor.getString(cursor.getColumnIndex("series_id")));
                video.setImg(cursor.getString(cursor.getColumnIndex("img")));
                video.setNum(cursor.getString(cursor.getColumnIndex("num")));
                video.setStatus(cursor.getInt(cursor.getColumnIndex("status")));
                video.setProgress(cursor.getInt(cursor.getColumnIndex("progress")));
                video.setSize(cursor.getLong(cursor.getColumnIndex("size")));
                video.setLocal_path(cursor.getString(cursor.getColumnIndex("local_path")));
                video.setClear(cursor.getInt(cursor.getColumnIndex("clear")));
                video.setVideo_from(cursor.getInt(cursor.getColumnIndex("video_from")));
                video.setVtype(cursor.getString(cursor.getColumnIndex("vtype")));
                video.setUrl(cursor.getString(cursor.getColumnIndex("url")));
                video.setDownloadTime(cursor.getLong(cursor.getColumnIndex("download_time")));
                list.add(video);
            }
        } finally {
            cursor.close();
        }
        return list;
    }
}
