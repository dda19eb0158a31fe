/*
 * Stores zip-package download records in the SQLite table equip_download and answers the list and
 * count queries that the download queue and its callers use. Each method fetches the database from
 * the helper again before using it, so calls still work after close(). Across these files the
 * status column means 1 running, 2 finished, 3 waiting, 4 paused and 5 failed. All list methods go
 * through readCursorToList, which reads columns by position and leaves out rows whose local path
 * fails FileUtil.isExitFile.
 */
package com.prirorio.face.specialdownload;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.prirorio.face.FaceApplication;
import com.prirorio.face.common.GlobleData;
import com.prirorio.face.model.CategoryItemSource;
import com.prirorio.face.scenedownload.BaseCache;
import com.prirorio.face.utils.FileUtil;
import com.prirorio.face.videodownload.MyDBHelper_download;

import java.util.ArrayList;

/**
 * Wraps MyDBHelper_download. The synchronized writers lock only this instance, so they serialize
 * callers that share one EquipDownModel, such as FaceApplication.equipDownModel.
 */
public class EquipDownModel {
    private MyDBHelper_download dbHelper;
    private SQLiteDatabase db;
    public EquipDownModel(Context context) {
        dbHelper = new MyDBHelper_download(context);
        // Opening a writable database here makes the helper create or upgrade the schema when the
        // model is built, not on the first query.
        db = dbHelper.getWritableDatabase();
    }
    public ArrayList<BaseCache> list(){
        ArrayList<BaseCache> list_scene=new ArrayList<>();
        db = dbHelper.getReadableDatabase();
        Cursor cursor = db.rawQuery("select * from equip_download", null);
        readCursorToList(cursor, list_scene);
        return list_scene;
    }
    /**
     * Turns each row into a BaseCache and closes the cursor when done, so callers must not reuse
     * it. Reading by index depends on the table's column order: 0 id, 1 title, 2 img, 3 flag, 4
     * progress, 5 status, 6 local path, 7 zip url, 8 category id, 9 category name, 10 version.
     */
    private void readCursorToList(Cursor cursor, ArrayList<BaseCache> list_scene) {
        while (cursor.moveToNext()) {
            String localPath=cursor.getString(6);
            String id = cursor.getString(0);
            // Rows whose path fails this check are skipped, not deleted, so countAll and the other
            // counts can be higher than the size of the matching list.
            if(FileUtil.isExitFile(localPath)){
                String title=cursor.getString(1);
                String img=cursor.getString(2);
                int flag=cursor.getInt(3);
                int state = cursor.getInt(5);
                int progress=cursor.getInt(4);
                String zipUrl=cursor.getString(7);
                String categoryId= cursor.getString(8);
                String categoryName=cursor.getString(9);
                int version=cursor.getInt(10);
                BaseCache bcache = new BaseCache();
                bcache.setId(id);
                bcache.setTitle(title);
                bcache.setImg(img);
                bcache.setFlag(flag);
                bcache.setProgress(progress);
                bcache.setState(state);
                bcache.setLocalPath(localPath);
                bcache.setZipUrl(zipUrl);
                bcache.setCategoryId(categoryId);
                bcache.setCategroyName(categoryName);
                bcache.setVersion(version);
                list_scene.add(bcache);
            }
        }
        cursor.close();
    }
    public int countAll(){
        int count=0;
        db = dbHelper.getReadableDatabase();
        Cursor cursor = db.rawQuery("select count(*) from equip_download", null);
        cursor.moveToFirst();
        count = cursor.getInt(0);
        cursor.close();
        return count;
    }
    /**
     * Counts every status except finished (2), so paused, waiting and failed rows are included as
     * well as running ones.
     */
    public int countDownloading(){
        int count=0;
        db = dbHelper.getReadableDatabase();
        Cursor cursor_unDone = db.rawQuery("select count(*) from equip_download where status!=2", null);
        cursor_unDone.moveToFirst();
        count = cursor_unDone.getInt(0);
        cursor_unDone.close();
        return count;
    }
    public int countDownloaded(){
        int count=0;
        db = dbHelper.getReadableDatabase();
        Cursor cursor_unDone = db.rawQuery("select count(*) from equip_download where status=2", null);
        cursor_unDone.moveToFirst();
        count = cursor_unDone.getInt(0);
        cursor_unDone.close();
        return count;
    }
    /**
     * Counts running (1) and waiting (3) rows together, which are the records the queue still
     * holds slots or places for.
     */
    public int countRunning(){
        int count=0;
        db = dbHelper.getReadableDatabase();
        Cursor cursor_unDone = db.rawQuery("select count(*) from equip_download where status in(1,3)", null);
        cursor_unDone.moveToFirst();
        count = cursor_unDone.getInt(0);
        cursor_unDone.close();
        return count;
    }

    public ArrayList<BaseCache> listDownloading(){
        ArrayList<BaseCache> list_video=new ArrayList<BaseCache>();
        db = dbHelper.getReadableDatabase();
        Cursor cursor_unDone = db.rawQuery("select * from equip_download where status!=2", null);
        readCursorToList(cursor_unDone, list_video);
        return list_video;
    }
    public ArrayList<BaseCache> listDownloaded(){
        db = dbHelper.getReadableDatabase();
        Cursor cursor = db.rawQuery("select * from equip_download where status=2", null);
        ArrayList<BaseCache> list_video=new ArrayList<BaseCache>();
        readCursorToList(cursor, list_video);
        return list_video;
    }
    /**
     * Only rows with status 1 become paused (4). Waiting rows (3) keep their status, and any
     * failure is printed and swallowed.
     */
    public void stopAllRunning(){
        try{
            db = dbHelper.getWritableDatabase();
            ContentValues updateValues = new ContentValues();
            updateValues.put("status", 4);
            db.update("equip_download", updateValues, "status=1", null);
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    public ArrayList<BaseCache> listByStatus(int status){
        db = dbHelper.getReadableDatabase();
        // The status is an int, so the query text is always a plain number such as "status=4".
        Cursor cursor = db.rawQuery("select * from equip_download where status="+status, null);
        ArrayList<BaseCache> list_video=new ArrayList<BaseCache>();
        readCursorToList(cursor, list_video);
        return list_video;
    }

    /**
     * Returns the asset name stored after unzipping, or null when there is no row with this id.
     */
    public String getAssetNameById(String id){
        db = dbHelper.getReadableDatabase();
        Cursor cursor = db.rawQuery("select * from equip_download where id=?", new String[]{id});
        String assetName=null;
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            String localPath = cursor.getString(6);
            assetName=cursor.getString(cursor.getColumnIndex("assetName"));
            cursor.close();
            // 本地文件已不存在时不返回资源名
            if (!FileUtil.isExitFile(localPath)) {
                // A record whose files are gone is set back to waiting (3), and the caller gets
                // null even if a name was stored.
                updateStatus(id,3);
                assetName=null;
            }
        } else {
            cursor.close();
        }
        return assetName;
    }

    /**
     * Inserts the record or updates the row with the same id. It returns false for an empty id or
     * any database exception.
     */
    public synchronized boolean updateOrInsert(BaseCache video) {

        boolean success=false;
        if(!TextUtils.isEmpty(video.getId())){
            try{
                db = dbHelper.getWritableDatabase();
                boolean isExited = false;
                Cursor cursor = db.rawQuery("select * from equip_download where id=?", new String[]{video.getId()});
                if (cursor.getCount() > 0) {
                    isExited = true;
                }
                cursor.close();
                ContentValues updateValues = new ContentValues();
                updateValues.put("status", video.getState());
                updateValues.put("stitle", video.getTitle());
                updateValues.put("img", video.getImg());
                updateValues.put("progress", video.getProgress());
                updateValues.put("zip_url", video.getZipUrl());
                updateValues.put("version", video.getVersion());
                // An update rewrites only status, title, image, progress, zip url and version.
                // Flag, local path and category are written only when the row is first inserted,
                // so later calls cannot change them.
                if (isExited) {
                    db.update("equip_download", updateValues, "id=?", new String[]{video.getId()});
                } else {
                    updateValues.put("id", video.getId());
                    updateValues.put("flag", video.getFlag());
                    updateValues.put("download_path", video.getLocalPath());
                    updateValues.put("category_id", video.getCategoryId());
                    updateValues.put("category_name", video.getCategroyName());
                    db.insert("equip_download", null, updateValues);
                }
                success=true;
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        return success;
    }

    /**
     * Records an item as already downloaded: status 2 and progress 100. It stores the fixed local
     * path <download_selected_sdcard>/face3d/special and returns false if nothing was written.
     */
    public synchronized boolean insertNewItem(CategoryItemSource item) {
        boolean success=false;
        // Nothing is written when the current user's id is "-1".
        if(item!=null && !"-1".equals(GlobleData.G_User.getId())){
            try{
                db = dbHelper.getWritableDatabase();
                ContentValues updateValues = new ContentValues();
                updateValues.put("status",2);
                updateValues.put("stitle", item.getTitle());
                updateValues.put("img", item.getIcon());
                updateValues.put("progress", 100);
                updateValues.put("zip_url", item.getZipPath());
                updateValues.put("version",item.getVersion());
                // Long.valueOf and Integer.valueOf throw on non-numeric ids. The empty catch below
                // turns that into a false result.
                updateValues.put("id", Long.valueOf(item.getId()));
                updateValues.put("flag", item.getIsThreeD());
                updateValues.put("download_path", FaceApplication.download_selected_sdcard+"/face3d/special");
                updateValues.put("category_id",Integer.valueOf(item.getCategoryId()));
                updateValues.put("category_name", item.getCategoryName());
                db.insert("equip_download", null, updateValues);
                success=true;
            }catch (Exception e){

            }
        }
        return success;
    }

    /**
     * Writes each record back through updateOrInsert. An empty or null list does nothing, and
     * entries with an empty id are skipped inside updateOrInsert.
     */
    public void recoverRecord(ArrayList<BaseCache> list) {
        if(list==null || list.size()<1){
            return;
        }
        try{
            db = dbHelper.getWritableDatabase();
            for(BaseCache video:list){
                updateOrInsert(video);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Writes the progress and derives the status from it, for example 57 gives status 1 (running)
     * and 100 gives status 2 (finished).
     */
    public synchronized void updateProgress(String videoId,int progress) {

        try{
            db = dbHelper.getWritableDatabase();
            ContentValues updateValues = new ContentValues();
            updateValues.put("progress", progress);
            if(progress==100){
                updateValues.put("status", 2);
            }else{
                updateValues.put("status", 1);
            }
            db.update("equip_download", updateValues, "id=?", new String[]{videoId});
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    public synchronized void updateStatus(String videoId,int status) {
        try{
            db = dbHelper.getWritableDatabase();
            ContentValues updateValues = new ContentValues();
            updateValues.put("status", status);
            db.update("equip_download", updateValues, "id=?", new String[]{videoId});
        }catch (Exception e){
            e.printStackTrace();
        }

    }
    /**
     * Sets the separate update_status column and leaves status untouched.
     */
    public synchronized void updateUpStatus(String videoId, int status) {

        try{
            db = dbHelper.getWritableDatabase();
            ContentValues updateValues = new ContentValues();
            updateValues.put("update_status", status);
            db.update("equip_download", updateValues, "id=?", new String[]{videoId});
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Called after a successful unzip, so getAssetNameById returns this name as long as the local
     * path still exists.
     */
    public synchronized void updateAssetName(String videoId, String assetName) {
        try{
            db = dbHelper.getWritableDatabase();
            ContentValues updateValues = new ContentValues();
            updateValues.put("assetName", assetName);
            db.update("equip_download", updateValues, "id=?", new String[]{videoId});
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Closes only the handle held now. Any later method call opens it again through the helper.
     */
    public void close() {
        if (db != null) {
            db.close();
        }
    }
}
