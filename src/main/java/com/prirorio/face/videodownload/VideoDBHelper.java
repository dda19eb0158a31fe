/*
 * Opens the episode download database and creates its single table, v_download, the first time the
 * file is made; VideoDownModel reads and writes that table.
 */
package com.prirorio.face.videodownload;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The database of downloaded episodes: one row per episode id in v_download.
 */
public class VideoDBHelper extends SQLiteOpenHelper {

    public static final String DB_NAME_DOWNLOAD = "db_fenghui_video_download";
    public static final String T_DOWNLOAD = "v_download";
    public static final int VERSION = 1;

    public VideoDBHelper(Context context) {
        super(context, DB_NAME_DOWNLOAD, null, VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs once per new database file, so no "if not exists" is needed. VideoDownModel reads
        // these columns by name, so their order can change, but a renamed column must be renamed
        // there too. download_time holds the milliseconds that updateProgress writes.
        db.execSQL("create table " + T_DOWNLOAD
                + "(id varchar(50) primary key,vid varchar(50),name varchar(255),series_id varchar(50),"
                + "img varchar(1024),num varchar(50),status integer,progress integer,size integer,"
                + "local_path varchar(1024),clear integer,video_from integer,vtype varchar(50),"
                + "url varchar(1024),download_time integer)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
