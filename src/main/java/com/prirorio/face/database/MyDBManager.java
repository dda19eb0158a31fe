/*
 * Keeps drawing drafts and finished works in one SQLite table, telling them apart by an isDrafts
 * column of 1 or 0. A single process-wide instance owns a SQLiteOpenHelper built on the
 * application context. It opens the writable database lazily and reopens it after closeDB. Reads
 * map each row to a DraftsEntity, and writes map an entity back to column values without its id,
 * so an insert gets a new AUTOINCREMENT id and an update matches on the entity's id.
 */
package com.prirorio.face.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.prirorio.face.model.DraftsEntity;

import java.util.ArrayList;
import java.util.List;

/** The drawing drafts database (drafts.db, table drafts), newest first. */
public class MyDBManager {
    private static MyDBManager instance;
    private final Helper helper;
    private SQLiteDatabase db;

    private MyDBManager(Context context) {
        // Using the application context keeps the singleton from holding on to an activity.
        helper = new Helper(context.getApplicationContext());
    }

    public static synchronized MyDBManager getMyDBManagerInstance(Context context) {
        if (instance == null) {
            instance = new MyDBManager(context);
        }
        return instance;
    }

    private SQLiteDatabase db() {
        // Reopens the database after closeDB, or after it was closed elsewhere, so callers need
        // not open it first.
        if (db == null || !db.isOpen()) {
            db = helper.getWritableDatabase();
        }
        return db;
    }

    public void addDrafts(DraftsEntity entity) {
        db().insert("drafts", null, values(entity));
    }

    public void updateDraft(DraftsEntity entity) {
        // Updates the row whose _id equals the entity's id; if no row matches, the table is left
        // unchanged.
        db().update("drafts", values(entity), "_id=?", new String[]{String.valueOf(entity.get_id())});
    }

    /** The drafts (isDrafts true) or the finished drawings, newest first. */
    public List<DraftsEntity> getAllDrafts(boolean isDrafts) {
        return query("isDrafts=?", new String[]{isDrafts ? "1" : "0"});
    }

    public DraftsEntity getDraftsById(boolean isDrafts, int id) {
        List<DraftsEntity> list = query("isDrafts=? AND _id=?", new String[]{isDrafts ? "1" : "0", String.valueOf(id)});
        // Returns null when no row has that id with the given isDrafts value, for example when a
        // finished work's id is asked for with isDrafts true.
        return list.isEmpty() ? null : list.get(0);
    }

    public void closeDB() {
        if (db != null) {
            db.close();
            db = null;
        }
    }

    private List<DraftsEntity> query(String where, String[] args) {
        List<DraftsEntity> list = new ArrayList<DraftsEntity>();
        // Descending _id gives newest first because AUTOINCREMENT ids only grow.
        Cursor c = db().query("drafts", null, where, args, null, null, "_id DESC");
        try {
            while (c.moveToNext()) {
                DraftsEntity e = new DraftsEntity();
                // getColumnIndexOrThrow throws IllegalArgumentException if a column is absent.
                e.set_id(c.getInt(c.getColumnIndexOrThrow("_id")));
                e.setDraftsName(c.getString(c.getColumnIndexOrThrow("draftsName")));
                e.setCoverImgPath(c.getString(c.getColumnIndexOrThrow("coverImgPath")));
                e.setDrawProcessPath(c.getString(c.getColumnIndexOrThrow("drawProcessPath")));
                e.setCreateTime(c.getString(c.getColumnIndexOrThrow("createTime")));
                e.setBaseImgUrl(c.getString(c.getColumnIndexOrThrow("baseImgUrl")));
                e.setCanvasType(c.getInt(c.getColumnIndexOrThrow("canvasType")));
                e.setVersion(c.getInt(c.getColumnIndexOrThrow("version")));
                e.lessonId = c.getInt(c.getColumnIndexOrThrow("lessonId"));
                e.setDrafts(c.getInt(c.getColumnIndexOrThrow("isDrafts")) == 1);
                list.add(e);
            }
        } finally {
            // The cursor is closed even if mapping a row throws.
            c.close();
        }
        return list;
    }

    private static ContentValues values(DraftsEntity e) {
        ContentValues v = new ContentValues();
        v.put("draftsName", e.getDraftsName());
        v.put("coverImgPath", e.getCoverImgPath());
        v.put("drawProcessPath", e.getDrawProcessPath());
        v.put("createTime", e.getCreateTime());
        v.put("baseImgUrl", e.getBaseImgUrl());
        v.put("canvasType", e.getCanvasType());
        v.put("version", e.getVersion());
        v.put("lessonId", e.lessonId);
        // Booleans are stored as 1 and 0, matching the string arguments used in the queries.
        v.put("isDrafts", e.isDrafts() ? 1 : 0);
        return v;
    }

    private static class Helper extends SQLiteOpenHelper {
        Helper(Context context) {
            super(context, "drafts.db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // These column names must match the ones read in query and written in values; the
            // helper is at version 1 and onUpgrade does nothing.
            db.execSQL("CREATE TABLE drafts (_id INTEGER PRIMARY KEY AUTOINCREMENT, draftsName TEXT, coverImgPath TEXT, "
                    + "drawProcessPath TEXT, createTime TEXT, baseImgUrl TEXT, canvasType INTEGER, version INTEGER, "
                    + "lessonId INTEGER, isDrafts INTEGER)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
