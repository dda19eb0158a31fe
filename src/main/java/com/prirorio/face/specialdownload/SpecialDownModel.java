/*
 * Keeps one row per downloaded special resource in the SQLite table e_download and converts rows
 * to BaseCache objects for the download queue and tasks. Read methods query by status and map each
 * row by column position. Rows whose download folder no longer exists on disk are left out of
 * lists, and getById resets such a row to status 3. Writes go through synchronized methods keyed
 * by id. The status values used across these files are: 1 running, 2 finished, 3 waiting, 4 paused
 * and 5 failed. Every method replaces the shared db handle, and close() closes whichever handle
 * was taken last.
 */
package com.prirorio.face.specialdownload;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.prirorio.face.FaceApplication;
import com.prirorio.face.common.FileItem;
import com.prirorio.face.common.GlobleData;
import com.prirorio.face.model.CategoryItemSource;
import com.prirorio.face.scenedownload.BaseCache;
import com.prirorio.face.utils.FileUtil;
import com.prirorio.face.videodownload.MyDBHelper_download;

import java.util.ArrayList;

public class SpecialDownModel {
	/**
	 * Helper that hands out the database handles. Every method asks it again rather than relying
	 * on the handle held in db.
	 */
	private MyDBHelper_download dbHelper;
	/**
	 * Overwritten by nearly every method with a readable or writable handle; close() acts on the
	 * latest one only.
	 */
	private SQLiteDatabase db;


	public SpecialDownModel(Context context) {
		dbHelper = new MyDBHelper_download(context);
		db = dbHelper.getWritableDatabase();
	}

	/**
	 * Returns every row whose download folder still exists, regardless of status.
	 */
	public ArrayList<BaseCache> list() {
		ArrayList<BaseCache> list_scene = new ArrayList<BaseCache>();
		db = dbHelper.getReadableDatabase();
		Cursor c = db.rawQuery("select * from e_download", null);
		readCursorToList(c, list_scene);
		return list_scene;
	}

	/**
	 * 将cursor转化为list
	 *
	 * @param c
	 * @param list_scene
	 */
	private void readCursorToList(Cursor c, ArrayList<BaseCache> list_scene) {
		// Columns are read by position: 0 id, 1 title, 2 image, 3 flag, 4 progress, 5 status, 6
		// download path, 7 zip url, 8 category id, 9 category name, 10 version, 11 update status,
		// 12 item id, 13 user id. The table's column order must match these indices.
		while (c.moveToNext()) {
			String download_path = c.getString(6);
			String scene_id = c.getString(0);
			// A row whose folder is gone is skipped silently, so a list can be shorter than the
			// matching count query, which never checks the disk.
			if (!FileUtil.isExitFile(download_path)) {
				continue;
			}
			String json = FileUtil.getDataFromDisk(download_path + "/"
					+ scene_id, "json.txt");
			FileUtil.getFileItem(json);
			String s_title = c.getString(1);
			String s_img = c.getString(2);
			int flag = c.getInt(3);
			int progress = c.getInt(4);
			int status = c.getInt(5);
			String zip_url = c.getString(7);
			String category_id = c.getString(8);
			String category_name = c.getString(9);
			int version = c.getInt(10);
			int upStatus = c.getInt(11);
			String item_id = c.getString(12);
			String user_id = c.getString(13);


			BaseCache baseCache = new BaseCache();
			baseCache.setId(scene_id);
			baseCache.setTitle(s_title);
			baseCache.setImg(s_img);
			baseCache.setFlag(flag);
			baseCache.setProgress(progress);
			baseCache.setState(status);
			baseCache.setLocalPath(download_path);
			baseCache.setZipUrl(zip_url);

			baseCache.setCategoryId(category_id);
			baseCache.setCategroyName(category_name);
			baseCache.setVersion(version);
			baseCache.setUpState(upStatus);
			baseCache.setItemId(item_id);
			baseCache.setUserId(user_id);

			list_scene.add(baseCache);
		}
		// Closes the cursor the caller passed in, so callers must not reuse it.
		c.close();
	}

	/**
	 * Counts raw rows without the folder check that the list methods apply.
	 */
	public int countAll() {
		int count = 0;
		db = dbHelper.getReadableDatabase();
		Cursor c = db.rawQuery("select count(*) from e_download", null);
		c.moveToFirst();
		count = c.getInt(0);
		c.close();
		return count;
	}

	/**
	 * status!=2 counts every unfinished row: running, waiting, paused and failed alike.
	 */
	public int countDownloading() {
		int count = 0;
		db = dbHelper.getReadableDatabase();
		Cursor c = db.rawQuery(
				"select count(*) from e_download where status!=2", null);
		c.moveToFirst();
		count = c.getInt(0);
		c.close();
		return count;
	}

	public int countDownloaded() {
		int count = 0;
		db = dbHelper.getReadableDatabase();
		Cursor c = db.rawQuery("select count(*) from e_download where status=2",
				null);
		c.moveToFirst();
		count = c.getInt(0);
		c.close();
		return count;
	}

	/**
	 * Counts both status 1 (running) and status 3 (queued), so a queued download counts as running
	 * here.
	 */
	public int countRunning() {
		int count = 0;
		db = dbHelper.getReadableDatabase();
		Cursor c = db.rawQuery(
				"select count(*) from e_download where status in(1,3)", null);
		c.moveToFirst();
		count = c.getInt(0);
		c.close();
		return count;
	}

	public ArrayList<BaseCache> listDownloading() {
		ArrayList<BaseCache> list_video = new ArrayList<BaseCache>();
		db = dbHelper.getReadableDatabase();
		Cursor c_unDone = db.rawQuery(
				"select * from e_download where status!=2", null);
		readCursorToList(c_unDone, list_video);
		return list_video;
	}

	public ArrayList<BaseCache> listDownloaded() {
		db = dbHelper.getReadableDatabase();
		Cursor c = db.rawQuery("select * from e_download where status=2", null);
		ArrayList<BaseCache> list_video = new ArrayList<BaseCache>();
		readCursorToList(c, list_video);
		return list_video;
	}

	/**
	 * A single update moves every row in status 1 to status 4. Rows waiting in status 3 keep their
	 * status.
	 */
	public void stopAllRunning() {
		try {
			db = dbHelper.getWritableDatabase();
			ContentValues values = new ContentValues();
			values.put("status", 4);
			db.update("e_download", values, "status=1", null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public ArrayList<BaseCache> listByStatus(int status) {
		db = dbHelper.getReadableDatabase();
		// status is an int, so the concatenation always yields a plain numeric literal in the
		// query.
		Cursor c = db.rawQuery("select * from e_download where status=" + status, null);
		ArrayList<BaseCache> list_video = new ArrayList<BaseCache>();
		readCursorToList(c, list_video);
		return list_video;
	}

	/**
	 * Returns null when no row has this id. Also returns null when the row's folder is missing,
	 * after first writing status 3 to that row. Only this lookup attaches the FileItem parsed from
	 * <path>/<id>/json.txt.
	 */
	public BaseCache getById(String id) {
		db = dbHelper.getReadableDatabase();
		Cursor c = db.rawQuery("select * from e_download where id=?",
				new String[]{String.valueOf(id)});
		BaseCache baseCache = null;
		// Only the first matching row is read; ids are expected to be unique.
		if (c.getCount() > 0) {
			c.moveToFirst();
			String download_path = c.getString(6);// 下载路径
			if (!FileUtil.isExitFile(download_path)) {
				updateStatus(id, 3);
				return null;
			}

			String json = FileUtil.getDataFromDisk(download_path + "/" + id,
					"json.txt");
			FileItem fileItem = FileUtil.getFileItem(json);
			String s_title = c.getString(1);
			String s_img = c.getString(2);
			int flag = c.getInt(3);
			int progress = c.getInt(4);
			int status = c.getInt(5);
			String zip_url = c.getString(7);
			String category_id = c.getString(8);
			String category_name = c.getString(9);
			int version = c.getInt(10);
			int upStatus = c.getInt(11);
			String item_id = c.getString(12);
			String user_id = c.getString(13);

			baseCache = new BaseCache();
			baseCache.setId(id);
			baseCache.setTitle(s_title);
			baseCache.setImg(s_img);
			baseCache.setFlag(flag);
			baseCache.setProgress(progress);
			baseCache.setState(status);
			baseCache.setLocalPath(download_path);
			baseCache.setZipUrl(zip_url);
			baseCache.setCategoryId(category_id);
			baseCache.setCategroyName(category_name);
			baseCache.setVersion(version);
			baseCache.setUpState(upStatus);
			baseCache.setItemId(item_id);
			baseCache.setUserId(user_id);
			baseCache.setFileItem(fileItem);

		}
		c.close();
		return baseCache;
	}

	/**
	 * Returns false for an empty id or when the database call throws. Updating an existing row
	 * rewrites only status, title, image, progress, zip url, version and update status. Flag,
	 * path, category, item and user id are written only when the row is first inserted.
	 */
	public synchronized boolean updateOrInsert(BaseCache baseCache) {
		boolean success = false;
		if (TextUtils.isEmpty(baseCache.getId()))
			return success;
		try {

			db = dbHelper.getWritableDatabase();
			boolean isExisted = false;

			Cursor c = db.rawQuery("select * from e_download where id=?",
					new String[]{baseCache.getId()});
			// The existence check and the following write share this method's lock, so two callers
			// cannot both insert the same id here.
			if (c.getCount() > 0) {
				isExisted = true;
			}
			c.close();

			ContentValues values = new ContentValues();
			values.put("status", baseCache.getState());
			values.put("stitle", baseCache.getTitle());
			values.put("img", baseCache.getImg());
			values.put("progress", baseCache.getProgress());
			values.put("zip_url", baseCache.getZipUrl());

			values.put("version", baseCache.getVersion());
			values.put("update_status", baseCache.getUpState());
			if (isExisted) {// 已经存在
				db.update("e_download", values, "id=?",
						new String[]{baseCache.getId()});
				success = true;
			} else {
				values.put("id", baseCache.getId());
				values.put("flag", baseCache.getFlag());
				values.put("download_path", baseCache.getLocalPath());
				values.put("category_id", baseCache.getCategoryId());
				values.put("category_name", baseCache.getCategroyName());
				values.put("item_id", baseCache.getItemId());
				values.put("user_id", baseCache.getUserId());
				db.insert("e_download", null, values);
				success = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return success;
	}

	/**
	 * Records an item as already fully downloaded: status 2, progress 100, update status 4, stored
	 * under <selected sdcard>/face3d/special. Nothing is written when the item is null or the
	 * current user id is "-1".
	 */
	public synchronized boolean insertNewItem(CategoryItemSource categoryItem) {
		boolean success = false;

		if (categoryItem == null
				|| "-1".equals(GlobleData.G_User.getId())) {
			return success;
		}
		try {
			db = dbHelper.getWritableDatabase();
			ContentValues values = new ContentValues();
			values.put("status", 2);
			values.put("stitle", categoryItem.getTitle());
			values.put("img", categoryItem.getIcon());
			values.put("progress", 100);
			values.put("zip_url", categoryItem.getZipPath());
			values.put("version", categoryItem.getVersion());
			values.put("update_status", 4);

			// The id is parsed with Long.valueOf and the category id with Integer.valueOf. A
			// non-numeric value throws, the empty catch swallows it, nothing is inserted and false
			// is returned.
			values.put("id", Long.valueOf(categoryItem.getId()));
			values.put("flag", categoryItem.getIsThreeD());
			values.put("download_path", FaceApplication.download_selected_sdcard + "/face3d/special");
			values.put("category_id", Integer.valueOf(categoryItem.getCategoryId()));
			values.put("category_name", categoryItem.getCategoryName());
			values.put("item_id", Long.valueOf(categoryItem.getId()));
			values.put("user_id", GlobleData.G_User.getId());
			db.insert("e_download", null, values);
			success = true;
		} catch (Exception e) {
		}

		return success;
	}

	/**
	 * Replays saved entries through updateOrInsert. A null or empty list does nothing.
	 */
	public void recoverRecord(ArrayList<BaseCache> list) {
		if (list == null || list.size() < 1)
			return;

		try {
			db = dbHelper.getWritableDatabase();
			for (BaseCache video : list) {
				updateOrInsert(video);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The status follows the progress: 100 writes status 2 (finished), and any other value such as
	 * 40 writes status 1 (running).
	 */
	public synchronized void updateProgress(String id, int progress) {
		try {

			db = dbHelper.getWritableDatabase();
			ContentValues values = new ContentValues();
			values.put("progress", progress);
			if (progress == 100) {
				values.put("status", 2);
			} else {
				values.put("status", 1);
			}
			db.update("e_download", values, "id=?", new String[]{String.valueOf(id)});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Overwrites only the status column; progress and the other fields are untouched.
	 */
	public synchronized void updateStatus(String id, int status) {
		try {
			db = dbHelper.getWritableDatabase();
			ContentValues values = new ContentValues();
			values.put("status", status);
			db.update("e_download", values, "id=?", new String[]{String.valueOf(id)});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Writes the update_status column, which is separate from the download status column.
	 */
	public synchronized void updateUpStatus(String id, int status) {
		try {
			db = dbHelper.getWritableDatabase();
			ContentValues values = new ContentValues();
			values.put("update_status", status);
			db.update("e_download", values, "id=?", new String[]{String.valueOf(id)});
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Closes only the handle most recently fetched into db.
	 */
	public void close() {
		if (db != null) db.close();
	}
}
