/*
 * Opens the SQLite database "db_fenghui_scene_download" at VERSION and, on first creation, builds
 * its single s_download table keyed by id. onUpgrade does nothing, so raising VERSION leaves the
 * existing schema unchanged.
 */
package com.prirorio.face.scenedownload;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class MySceneDBHelper extends SQLiteOpenHelper {
    public static final String DB_NAME_DOWNLOAD = "db_fenghui_scene_download";
    public static final String T_DOWNLOAD = "s_download";

    /**
     * Public and not final; it is read each time a helper is constructed.
     */
    public static int VERSION = 1;
    public MySceneDBHelper(Context context) {
        super(context, DB_NAME_DOWNLOAD, null,
                VERSION);
    }

    public void onCreate(SQLiteDatabase db) {
        Log.i("test", "SQLiteDatabase onCreate");
        createTables(db, VERSION);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVer, int newVer) {

    }

    private void createTables(SQLiteDatabase db, int ver) {
        // Columns hold title, image, flag, progress, status, download path, zip URL, category name
        // and version for each download.
        String create_table_download = "create table  " + T_DOWNLOAD
                + "(id varchar(50) primary key,stitle varchar(255),img varchar(1024),flag integer,progress integer,status integer,download_path varchar(255),zip_url varchar(1024),category_name varchar(255),version integer"
                + ")";
        try {
            // A failure to create the table is printed, not thrown, so onCreate still completes.
            db.execSQL(create_table_download);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
