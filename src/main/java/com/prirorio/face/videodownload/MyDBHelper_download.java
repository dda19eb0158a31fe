/*
 * Opens one SQLite database for downloaded packs and creates its fixed tables the first time the
 * file is made, while the per-user and per-film tables are added later through createTable and
 * createMovieTable. Callers make those tables on demand and can probe for them with tabbleIsExist,
 * which matches the bare table name, not the form that quote wraps. Every statement runs on a
 * database the caller passes in, except tabbleIsExist, which opens a readable one itself.
 */
package com.prirorio.face.videodownload;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The download database of the 3D studio's packs. Its readers pick columns by position, so each
 * table's column order below is theirs: s_download (scenes), p_download (actors), a_download
 * (action packs), e_download (effects), equip_download (outfits), face_modle (faces made from a
 * photo), fg_ground and qingjing (2D components), and the per-user "user_ID" (bought action ids)
 * and per-film "movie_ID" (the film's actors) tables made on demand.
 */
public class MyDBHelper_download extends SQLiteOpenHelper {

    public static final String DB_NAME = "db_fenghui_3d_download";
    public static final int VERSION = 1;

    public MyDBHelper_download(Context context) {
        super(context, DB_NAME, null, VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs only when the database file is created; "if not exists" also lets these statements
        // run again without failing on tables already there.
        db.execSQL("create table if not exists s_download (id varchar(50) primary key, stitle varchar(255), img varchar(1024),"
                + " flag integer, progress integer, status integer, download_path varchar(255), zip_url varchar(1024),"
                + " category_id varchar(50), category_name varchar(255), version integer, update_status integer,"
                + " item_id varchar(50), user_id varchar(50), size varchar(50), user_name varchar(255))");
        db.execSQL("create table if not exists p_download (id varchar(50) primary key, title varchar(255), icon varchar(1024),"
                + " flag integer, progress integer, status integer, download_path varchar(255), zip_path varchar(1024),"
                + " category_name varchar(255), version integer, action_type varchar(255), face_type varchar(255),"
                + " update_status integer, item_id varchar(50), user_id varchar(50), size varchar(50), user_name varchar(255))");
        db.execSQL("create table if not exists a_download (id varchar(50) primary key, title varchar(255), icon varchar(1024),"
                + " flag integer, progress integer, status integer, download_path varchar(255), zip_path varchar(1024),"
                + " category_name varchar(255), version integer, order_by integer, action_type varchar(255), face_type varchar(255))");
        db.execSQL("create table if not exists e_download (id varchar(50) primary key, stitle varchar(255), img varchar(1024),"
                + " flag integer, progress integer, status integer, download_path varchar(255), zip_url varchar(1024),"
                + " category_id varchar(50), category_name varchar(255), version integer, update_status integer,"
                + " item_id varchar(50), user_id varchar(50))");
        db.execSQL("create table if not exists equip_download (id varchar(50) primary key, stitle varchar(255), img varchar(1024),"
                + " flag integer, progress integer, status integer, download_path varchar(255), zip_url varchar(1024),"
                + " category_id varchar(50), category_name varchar(255), version integer, update_status integer,"
                + " assetName varchar(255))");
        db.execSQL("create table if not exists face_modle (id varchar(50) primary key, title varchar(255), icon varchar(1024),"
                + " download_path varchar(255), user_id varchar(50), making integer, file_name varchar(255),"
                + " gender varchar(20), suit_id varchar(50))");
        // fg_ground and qingjing share one column layout, so one statement built in a loop makes
        // both.
        for (String component : new String[]{"fg_ground", "qingjing"}) {
            db.execSQL("create table if not exists " + component + " (id varchar(50) primary key, name varchar(255),"
                    + " icon varchar(1024), preview varchar(1024), zipFile varchar(1024), status integer,"
                    + " down_status integer, localfilepath varchar(255))");
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * The user's table of bought action ids, "user_" + userId.
     */
    public void createTable(SQLiteDatabase db, String userId) {
        // The name is quoted, so a userId of 12 gives the table user_12, and a userId with spaces
        // or a double quote still forms one identifier instead of breaking the statement.
        db.execSQL("create table if not exists " + quote("user_" + userId) + " (id varchar(50) primary key)");
    }

    /**
     * The film's table of actors, "movie_" + movieId, in face_modle's first seven columns.
     */
    public void createMovieTable(SQLiteDatabase db, String movieId) {
        // Unlike face_modle, this table has no gender or suit_id columns.
        db.execSQL("create table if not exists " + quote("movie_" + movieId) + " (id varchar(50) primary key,"
                + " title varchar(255), icon varchar(1024), download_path varchar(255), user_id varchar(50),"
                + " making integer, file_name varchar(255))");
    }

    /**
     * True when sqlite_master lists a table of exactly that name. Pass the bare name, such as
     * "user_12": quote only wraps it inside the create statement, and the stored name has no
     * quotes. The name goes in as a bound argument, so it needs no quoting here, and the cursor is
     * closed even if reading it throws.
     */
    public boolean tabbleIsExist(String tableName) {
        Cursor cursor = getReadableDatabase().rawQuery(
                "select count(*) from sqlite_master where type='table' and name=?", new String[]{tableName});
        try {
            return cursor.moveToFirst() && cursor.getInt(0) > 0;
        } finally {
            cursor.close();
        }
    }

    private static String quote(String name) {
        // Doubles each embedded double quote, the SQL escape inside a quoted identifier, so a"b
        // becomes "a""b".
        return "\"" + name.replace("\"", "\"\"") + "\"";
    }
}
