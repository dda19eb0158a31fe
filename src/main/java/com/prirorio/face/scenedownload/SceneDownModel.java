/*
 * Persists download records and related lists in a local SQLite database obtained from
 * MyDBHelper_download, and maps their rows into BaseCache, CategoryItemSource and component item
 * objects. The s_download, p_download and a_download tables each get list, count, upsert, progress
 * and status methods, and the face_modle table, per-user "user_<id>" tables, per-movie
 * "movie_<id>" tables and caller-named component tables get their own insert and read methods.
 * Reads are not side-effect free: the s_download and p_download readers check each row's local
 * folder and delete or re-flag rows whose folder is gone, and the p_download reader rewrites a
 * row's status when its progress has reached 100. Almost every method reassigns the shared db
 * field before use, so close() closes whichever handle was fetched last. Status 2 is the value the
 * progress updaters write at progress 100 and the value the "downloaded" queries match.
 */
package com.prirorio.face.scenedownload;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.prirorio.face.FaceApplication;
import com.prirorio.face.common.FileItem;
import com.prirorio.face.common.GlobleData;
import com.prirorio.face.model.CategoryItemSource;
import com.prirorio.face.model.FenghuiFaceComponentType;
import com.prirorio.face.utils.FileUtil;
import com.prirorio.face.videodownload.MyDBHelper_download;

import java.io.File;
import java.util.ArrayList;

/**
 * Only some writers are synchronized on the instance; the readers, delete methods and the readers'
 * own cleanup writes run unsynchronized.
 */
public class SceneDownModel {

	/**
	 * Supplies database handles and the existence check and creation of per-user and per-movie
	 * tables.
	 */
	private MyDBHelper_download dbHelper;
	/**
	 * Holds the handle from the latest getReadableDatabase or getWritableDatabase call; most
	 * methods overwrite it, while caterTable, caterMovieTable and close use it as is.
	 */
	private SQLiteDatabase db;

	public SceneDownModel(Context mContext) {
		this.dbHelper = new MyDBHelper_download(mContext);
		// A writable handle is opened at construction, so caterTable works even before any other
		// method has run.
		this.db = dbHelper.getWritableDatabase();
	}

	/**
	 * Returns every s_download row whose local folder still exists; rows with a missing folder are
	 * deleted during the read, so this call can shrink the table.
	 */
	public ArrayList<BaseCache> list() {
		ArrayList<BaseCache> list_scene = new ArrayList<BaseCache>();
		db = dbHelper.getReadableDatabase();
		Cursor cursor = db.rawQuery("select * from s_download", null);
		this.readCursorToList(cursor, list_scene);
		return list_scene;
	}

	public ArrayList<BaseCache> listByUserId(String userId) {
		ArrayList<BaseCache> list_scene = new ArrayList<BaseCache>();
		// An empty id or "-1" skips the query and yields an empty list instead of matching every
		// row or none.
		if (!TextUtils.isEmpty(userId) && !"-1".equals(userId)) {
			db = dbHelper.getReadableDatabase();
			Cursor cursor = db.rawQuery("select * from s_download where user_id=?", new String[] { userId });
			this.readCursorToList(cursor, list_scene);
		}
		return list_scene;
	}

	/**
	 * Maps p_download rows through readPlayerCursorToList, so rows with an empty path are skipped
	 * and rows with a missing folder are deleted.
	 */
	public ArrayList<CategoryItemSource> listPlayerByUserId(String userId) {
		ArrayList<CategoryItemSource> list_player = new ArrayList<CategoryItemSource>();
		if (!TextUtils.isEmpty(userId) && !"-1".equals(userId)) {
			db = dbHelper.getReadableDatabase();
			Cursor cursor = db.rawQuery("select * from p_download where user_id=?", new String[] { userId });
			this.readPlayerCursorToList(cursor, list_player);
		}
		return list_player;
	}

	/**
	 * Passes the current db handle to the helper; the same empty and "-1" guard as the list
	 * methods prevents creating a table for the "-1" user.
	 */
	public void caterTable(String userId) {
		if (!TextUtils.isEmpty(userId) && !userId.equals("-1")) {
			dbHelper.createTable(db, userId);
		}
	}

	/**
	 * Unlike caterTable, only an empty id is rejected here; "-1" still reaches the helper.
	 */
	public void caterMovieTable(String moveId) {
		if (!TextUtils.isEmpty(moveId)) {
			dbHelper.createMovieTable(db, moveId);
		}
	}

	/**
	 * The name is built with no guard, so for userId "42" it checks "user_42", and for an empty id
	 * it checks "user_".
	 */
	public boolean isExitTable(String userId) {
		String table_name = "user_" + userId;
		return dbHelper.tabbleIsExist(table_name);
	}

	/**
	 * For moveId "9" this checks the table "movie_9", the same name insertMoviePlayer and
	 * getMoviePlayers use.
	 */
	public boolean isExitMovieTable(String moveId) {
		String table_name = "movie_" + moveId;
		return dbHelper.tabbleIsExist(table_name);
	}

	/**
	 * Inserts only when no row in movie_<moveId> has the item's id; an existing row is left
	 * untouched rather than updated.
	 */
	public void insertMoviePlayer(String moveId, CategoryItemSource item) {
		String table_name = "movie_" + moveId;

		db = dbHelper.getReadableDatabase();

		// The table name is quoted, while the id goes in as a bound argument converted to a
		// string.
		Cursor cursor = db.rawQuery("select * from " + quoteIdentifier(table_name) + " where id = ?",
				new String[] { String.valueOf(item.getId()) });
		if (cursor.getCount() <= 0) {
			ContentValues cv = new ContentValues();
			cv.put("id", item.getId());
			cv.put("title", item.getTitle());
			cv.put("icon", item.getIcon());
			cv.put("download_path", item.getLocalPath());
			// The owner is the globally signed-in user, not a value carried by the item.
			cv.put("user_id", GlobleData.G_User.getId());
			cv.put("making", item.getIsMaked());
			cv.put("file_name", item.getFileName());
			db.insert(quoteIdentifier(table_name), null, cv);
		}
		cursor.close();
	}
	
	/**
	 * Records a single id in the user's table, skipping it when already present, so repeated calls
	 * for the same item leave one row.
	 */
	public void insertBuyAction(String userId, long itemId) {
		String table_name = "user_" + userId;

		db = dbHelper.getReadableDatabase();

		Cursor cursor = db.rawQuery("select * from " + quoteIdentifier(table_name) + " where id = ?",
				new String[] { String.valueOf(itemId) });
		if (cursor.getCount() <= 0) {
			ContentValues cv = new ContentValues();
			cv.put("id", itemId);
			db.insert(quoteIdentifier(table_name), null, cv);
		}
		cursor.close();
	}

	/**
	 * 插入前景和背景
	 */
	public void insertFgGroundOrQingjing(String tag, String id, String name, String icon, String preview, String zip,
			String status, String localFilePath) {
		// The values are built first so that the same ContentValues serves either the update or
		// the insert chosen below; tag names the target table.
		db = dbHelper.getWritableDatabase();
		ContentValues contentValues = new ContentValues();
		contentValues.put("id", id);
		contentValues.put("name", name);
		contentValues.put("icon", icon);
		contentValues.put("preview", preview);
		contentValues.put("zipFile", zip);
		contentValues.put("status", status);
		contentValues.put("localfilepath", localFilePath);

		Cursor cursor = db.rawQuery("select * from " + quoteIdentifier(tag) + " where id=?", new String[] { id });

		// A row with the same id is overwritten in place; otherwise a new row is added, so each id
		// keeps at most one row written by this method.
		if (cursor != null && cursor.getCount() > 0) {
			db.update(quoteIdentifier(tag), contentValues, "id=?", new String[] { id });
		} else {
			db.insert(quoteIdentifier(tag), null, contentValues);
		}

		if (cursor != null) {
			cursor.close();
		}
	}

	/**
	 * 查询组件列表 背景 前景
	 */
	public ArrayList<FenghuiFaceComponentType.FenghuiFaceComponentItem> queryComponetItems(String fgOrBg) {
		// The argument is a table name, not a filter value; it is quoted and every row in that
		// table is returned.
		ArrayList<FenghuiFaceComponentType.FenghuiFaceComponentItem> componentItems = new ArrayList<FenghuiFaceComponentType.FenghuiFaceComponentItem>();
		db = dbHelper.getReadableDatabase();
		Cursor cursor = db.rawQuery("select * from " + quoteIdentifier(fgOrBg), null);
		readComponentItemCursorToList(cursor, componentItems);
		return componentItems;
	}

	/**
	 * 读取component数据
	 */
	private void readComponentItemCursorToList(Cursor cursor,
			ArrayList<FenghuiFaceComponentType.FenghuiFaceComponentItem> components) {
		// Columns are read by position 0 to 7, so the component table must keep id, name, icon,
		// preview, zip, status, download status and local path in that order.
		while (cursor.moveToNext()) {
			String id = cursor.getString(0);
			String name = cursor.getString(1);
			String icon = cursor.getString(2);
			String preview = cursor.getString(3);
			String zip = cursor.getString(4);
			int status = cursor.getInt(5);
			int downStatu = cursor.getInt(6);
			String localFilePath = cursor.getString(7);

			FenghuiFaceComponentType.FenghuiFaceComponentItem componentItem = new FenghuiFaceComponentType.FenghuiFaceComponentItem();
			// The id is stored as text but parsed as an int here, so a non-numeric id throws
			// NumberFormatException out of the read.
			componentItem.setId(Integer.parseInt(id));
			componentItem.setName(name);
			componentItem.setIcon(icon);
			componentItem.setDownStatus(downStatu);
			componentItem.setPreview(preview);
			componentItem.setZipFile(zip);
			componentItem.setLocalFilePath(localFilePath);

			components.add(componentItem);
		}
		cursor.close();
	}

	/**
	 * 保存人脸模型
	 */
	public void insertFaceModel(String id, String fileName, String localPath, String icon, String title, String userId,
			String gender,String suitId) {
		// Upserts one face model row keyed by id and always marks it as made with making=1.
		db = dbHelper.getReadableDatabase();

		ContentValues cv = new ContentValues();
		cv.put("id", id);
		cv.put("download_path", localPath);
		cv.put("making", 1);
		cv.put("file_name", fileName);
		cv.put("icon", icon);
		cv.put("title", title);
		cv.put("user_id", userId);
		cv.put("gender", gender);
		cv.put("suit_id", suitId);

		// An existing id is updated, so saving the same model twice replaces its path, title and
		// suit instead of adding a row.
		Cursor cursor = db.rawQuery("select * from face_modle where id=?", new String[] { id });
		if (cursor != null && cursor.getCount() > 0) {
			db.update("face_modle", cv, "id=?", new String[] { id });
		} else {
			db.insert("face_modle", null, cv);
		}

		if (cursor != null) {
			cursor.close();
		}
	}

	/**
	 * 验证模型是否被保存
	 */
	public boolean checkExistFaceByPath(String downloadPath) {
		// Returns true when at least one face_modle row has this exact download path; any query
		// failure is printed and reported as false.
		db = dbHelper.getReadableDatabase();

		Cursor cursor = null;
		boolean res = false;
		try {
			cursor = db.rawQuery("select * from face_modle where download_path = ?", new String[] { downloadPath });
			if (cursor != null && cursor.getCount() >= 1) {
				res = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return res;
	}

	/**
	 * Rows are filtered by user_id and mapped positionally by readFaceModelCursorToList.
	 */
	public ArrayList<CategoryItemSource> getFaceModels(String userid) {
		db = dbHelper.getReadableDatabase();

		Cursor cursor = db.rawQuery("select * from face_modle where user_id = ?",
				new String[] { String.valueOf(userid) });
		ArrayList<CategoryItemSource> actionList = new ArrayList<CategoryItemSource>();

		readFaceModelCursorToList(cursor, actionList);
		return actionList;
	}

	/**
	 * Returns the suit_id of the first face_modle row with this id, or null when there is no such
	 * row.
	 */
	public String getFaceModelsSuitId(String id) {
		db = dbHelper.getReadableDatabase();
		
		String suit_id = null;
		
		Cursor cursor = db.rawQuery("select * from face_modle where id=?", new String[] { String.valueOf(id) });
		if (cursor.getCount() <= 0) {
			cursor.close();
		} else {
			cursor.moveToFirst();
			// The column is looked up by name, so its position in the table does not matter here.
			suit_id = cursor.getString(cursor.getColumnIndex("suit_id"));
			cursor.close();
		}
		
		return suit_id;
	}

	/**
	 * Reads every row of movie_<moviewId>; callers can check isExitMovieTable first because the
	 * table exists only once caterMovieTable created it.
	 */
	public ArrayList<CategoryItemSource> getMoviePlayers(String moviewId) {
		db = dbHelper.getReadableDatabase();

		Cursor cursor = db.rawQuery("select * from " + quoteIdentifier("movie_" + moviewId), null);
		ArrayList<CategoryItemSource> actionList = new ArrayList<CategoryItemSource>();

		readMoviePlayerToList(cursor, actionList);
		return actionList;
	}

	/**
	 * Each returned item carries only the id taken from column 0 of user_<userId>; all other
	 * fields stay at their defaults.
	 */
	public ArrayList<CategoryItemSource> getBuyActions(String userId) {
		db = dbHelper.getReadableDatabase();
		
		Cursor cursor = db.rawQuery("select * from " + quoteIdentifier("user_" + userId), null);
		ArrayList<CategoryItemSource> actionList = new ArrayList<CategoryItemSource>();
		
		readBuyActionCursorToList(cursor, actionList);
		return actionList;
	}

	/**
	 * Unlike the scene and player readers, action rows are returned without any file-existence
	 * check or cleanup.
	 */
	public ArrayList<CategoryItemSource> actionList() {
		db = dbHelper.getReadableDatabase();
		Cursor cursor = db.rawQuery("select * from a_download", null);
		ArrayList<CategoryItemSource> list_scene = new ArrayList<CategoryItemSource>();
		this.readActionCursorToList(cursor, list_scene);

		return list_scene;
	}

	/**
	 * Lists player rows of every user; the player reader may delete or update rows while mapping
	 * them.
	 */
	public ArrayList<CategoryItemSource> playerList() {
		db = dbHelper.getReadableDatabase();
		Cursor cursor = db.rawQuery("select * from p_download", null);
		ArrayList<CategoryItemSource> list_scene = new ArrayList<CategoryItemSource>();
		this.readPlayerCursorToList(cursor, list_scene);

		return list_scene;
	}

	/**
	 * Column layout used here: 0 id, 1 title, 2 image, 3 flag, 4 progress, 5 status, 6 local path,
	 * 7 zip url, 8 category id, 9 category name, 10 version, 11 update status, 12 item id, 13 user
	 * id, 14 size, 15 user name.
	 */
	private void readCursorToList(Cursor cursor, ArrayList<BaseCache> list) {
		while (cursor.moveToNext()) {
			String localPath = cursor.getString(6);
			String id = cursor.getString(0);
			String item_id = cursor.getString(12);
			// A row whose folder is missing is deleted by item id, which removes every s_download
			// row sharing that item id, and it is left out of the result.
			if (!FileUtil.isExitFile(localPath)) {
				delete(item_id);
				continue;
			}

			File file = new File(localPath, (item_id + "face_temp"));
			// The item's metadata is read from a json.txt inside a folder named after the item id,
			// e.g. local path "/sd/face3d/scene" and item id "7" read
			// "/sd/face3d/scene/7/json.txt".
			String jsonString = FileUtil.getDataFromDisk(localPath + "/" + item_id, "json.txt");
			FileItem fileItem = FileUtil.getFileItem(jsonString);

			String title = cursor.getString(1);
			String img = cursor.getString(2);
			int flag = cursor.getInt(3);
			int progress = cursor.getInt(4);
			int state = cursor.getInt(5);
			String zipUrl = cursor.getString(7);
			String cateId = cursor.getString(8);
			String cateName = cursor.getString(9);
			int version = cursor.getInt(10);
			String user_id = cursor.getString(13);
			int upState = cursor.getInt(11);
			String size = cursor.getString(14);
			String user_name = cursor.getString(15);

			BaseCache videoCache = new BaseCache();
			videoCache.setFileItem(fileItem);
			videoCache.setId(id);
			videoCache.setTitle(title);
			videoCache.setImg(img);
			videoCache.setFlag(flag);
			videoCache.setProgress(progress);
			videoCache.setState(state);
			videoCache.setLocalPath(localPath);
			videoCache.setZipUrl(zipUrl);
			videoCache.setCategoryId(cateId);
			videoCache.setCategroyName(cateName);
			videoCache.setVersion(version);
			videoCache.setUpState(upState);
			videoCache.setItemId(item_id);
			videoCache.setUserId(user_id);
			videoCache.setSize(size);
			videoCache.setUserName(user_name);

			// Duplicates are dropped according to BaseCache.equals, so two rows that compare equal
			// produce one list entry.
			if (!list.contains(videoCache)) {
				list.add(videoCache);
			}
		}
		cursor.close();
	}

	/**
	 * p_download has its own layout: 0 id, 1 title, 2 icon, 3 flag, 4 progress, 5 status, 6 local
	 * path, 7 zip path, 8 category name, 9 version, 10 action type, 11 face type, 12 update
	 * status, 13 item id, 14 user id, 15 size, 16 user name.
	 */
	private void readPlayerCursorToList(Cursor cursor, ArrayList<CategoryItemSource> list) {
		while (cursor.moveToNext()) {
			String localPath = cursor.getString(6);
			String id = cursor.getString(0);
			String item_id = cursor.getString(13);
			// A row with no local path is skipped but kept in the table, whereas a non-empty path
			// that no longer exists causes deletion below.
			if (TextUtils.isEmpty(localPath)) {
				continue;
			}
			if (!FileUtil.isExitFile(localPath)) {
				deletePlayer(item_id);
				continue;
			}
			String title = cursor.getString(1);
			String img = cursor.getString(2);
			int flag = cursor.getInt(3);
			int progress = cursor.getInt(4);
			int state = cursor.getInt(5);
			String zipUrl = cursor.getString(7);
			String cateName = cursor.getString(8);
			int version = cursor.getInt(9);
			String actionType = cursor.getString(10);
			String faceType = cursor.getString(11);
			int upState = cursor.getInt(12);
			String user_id = cursor.getString(14);
			String size = cursor.getString(15);
			String user_name = cursor.getString(16);
			// A row whose progress is 100 but whose status is not 2 is corrected both in the
			// database and in the returned object, e.g. progress 100 with status 1 becomes status
			// 2.
			if (100 == progress && state != 2) {
				state = 2;
				updatePlayerLoadStatus(item_id, state);
			}
			CategoryItemSource videoCache = new CategoryItemSource();
			// Item id and user id are parsed as ints, so a non-numeric value in either column
			// throws and aborts the whole read.
			videoCache.setId(Integer.parseInt(item_id));
			videoCache.setDbId(id);
			videoCache.setTitle(title);
			videoCache.setIcon(img);
			videoCache.setFlag(flag);
			videoCache.setProgress(progress);
			videoCache.setState(state);
			videoCache.setLocalPath(localPath);
			videoCache.setZipPath(zipUrl);
			videoCache.setCategoryName(cateName);
			videoCache.setVersion(version);
			videoCache.setActionType(actionType);
			videoCache.setFaceType(faceType);
			videoCache.setUpStatus(upState);
			videoCache.setUserId(Integer.parseInt(user_id));
			videoCache.setSize(size);
			videoCache.setUserName(user_name);

			if (!list.contains(videoCache)) {
				list.add(videoCache);
			}
		}
		cursor.close();
	}

	/**
	 * a_download columns 0 to 9 are always read; columns 10 to 12 are read only when the cursor
	 * has them.
	 */
	private void readActionCursorToList(Cursor cursor, ArrayList<CategoryItemSource> list) {
		while (cursor.moveToNext()) {
			int id = cursor.getInt(0);
			String title = cursor.getString(1);
			String img = cursor.getString(2);
			int flag = cursor.getInt(3);
			int progress = cursor.getInt(4);
			int state = cursor.getInt(5);
			String localPath = cursor.getString(6);
			String zipUrl = cursor.getString(7);
			String cateName = cursor.getString(8);
			int version = cursor.getInt(9);

			CategoryItemSource videoCache = new CategoryItemSource();
			videoCache.setId(id);
			videoCache.setTitle(title);
			videoCache.setIcon(img);
			videoCache.setFlag(flag);
			videoCache.setProgress(progress);
			videoCache.setState(state);
			videoCache.setLocalPath(localPath);
			videoCache.setZipPath(zipUrl);
			videoCache.setCategoryName(cateName);
			videoCache.setVersion(version);
			// With 11 columns only order_by is set, with 12 action type is added, and action type
			// and face type stay unset when the table has just 10 columns.
			if (cursor.getColumnCount() >= 11) {
				int order_by = cursor.getInt(10);
				videoCache.setOrder_by(order_by);
			}
			if (cursor.getColumnCount() >= 12) {
				String action_type = cursor.getString(11);
				videoCache.setActionType(action_type);
			}
			if (cursor.getColumnCount() >= 13) {
				String face_type = cursor.getString(12);
				videoCache.setFaceType(face_type);
			}

			list.add(videoCache);
		}
		cursor.close();
	}

	/**
	 * face_modle is read positionally for columns 0 to 6, then gender by name; id must parse as a
	 * long and user id as an int.
	 */
	private void readFaceModelCursorToList(Cursor cursor, ArrayList<CategoryItemSource> list) {
		while (cursor.moveToNext()) {
			String id = cursor.getString(0);
			String title = cursor.getString(1);
			String img = cursor.getString(2);
			String localPath = cursor.getString(3);
			String user_id = cursor.getString(4);
			int making = cursor.getInt(5);
			String fileName = cursor.getString(6);
			String gender = cursor.getString(cursor.getColumnIndex("gender"));

			CategoryItemSource videoCache = new CategoryItemSource();
			videoCache.setId(Long.parseLong(id));
			videoCache.setTitle(title);
			videoCache.setIcon(img);
			videoCache.setLocalPath(localPath);
			videoCache.setUserId(Integer.parseInt(user_id));
			videoCache.setIsMaked(making);
			videoCache.setFileName(fileName);
			videoCache.setGender(gender);

			list.add(videoCache);
		}
		cursor.close();
	}

	/**
	 * Movie player tables share the first seven positions of face_modle but have no gender column.
	 */
	private void readMoviePlayerToList(Cursor cursor, ArrayList<CategoryItemSource> list) {
		while (cursor.moveToNext()) {
			String id = cursor.getString(0);
			String title = cursor.getString(1);
			String img = cursor.getString(2);
			String localPath = cursor.getString(3);
			String user_id = cursor.getString(4);
			int making = cursor.getInt(5);
			String fileName = cursor.getString(6);

			CategoryItemSource videoCache = new CategoryItemSource();
			videoCache.setId(Long.parseLong(id));
			videoCache.setTitle(title);
			videoCache.setIcon(img);
			videoCache.setLocalPath(localPath);
			videoCache.setUserId(Integer.parseInt(user_id));
			videoCache.setIsMaked(making);
			videoCache.setFileName(fileName);

			list.add(videoCache);
		}
		cursor.close();
	}
	
	/**
	 * Buy tables are read for column 0 only, taken as an int id.
	 */
	private void readBuyActionCursorToList(Cursor cursor, ArrayList<CategoryItemSource> list) {
		while (cursor.moveToNext()) {
			int actionId = cursor.getInt(0);

			CategoryItemSource videoCache = new CategoryItemSource();
			videoCache.setId(actionId);

			list.add(videoCache);
		}
		cursor.close();
	}

	/**
	 * count(*) always yields exactly one row, so moving to the first row and reading column 0
	 * needs no empty check.
	 */
	public int countAll() {
		db = dbHelper.getReadableDatabase();
		Cursor cursor = db.rawQuery("select count(*) from s_download", null);
		cursor.moveToFirst();
		int num = cursor.getInt(0);
		cursor.close();
		return num;
	}

	/**
	 * Counts this user's scene rows whose status is anything but 2; the "-1" and empty guard
	 * returns 0 without querying.
	 */
	public int countDownloading(String userId) {
		int num = 0;
		if (!TextUtils.isEmpty(userId) && !"-1".equals(userId)) {
			db = dbHelper.getReadableDatabase();
			Cursor cursor = db.rawQuery("select count(*) from s_download where status!=2 and user_id=?",
					new String[] { userId });
			cursor.moveToFirst();
			num = cursor.getInt(0);
			cursor.close();
		}
		return num;
	}

	/**
	 * Counts action rows of any status other than 2 across the whole table.
	 */
	public int countActionDownloading() {
		db = dbHelper.getReadableDatabase();
		Cursor cursor = db.rawQuery("select count(*) from a_download where status!=2", null);
		cursor.moveToFirst();
		int num = cursor.getInt(0);
		cursor.close();
		return num;
	}

	/**
	 * Counts scene rows of all users whose status is 2.
	 */
	public int countDownloaded() {
		db = dbHelper.getReadableDatabase();
		Cursor cursor = db.rawQuery("select count(*) from s_download where status=2", null);
		cursor.moveToFirst();
		int num = cursor.getInt(0);
		cursor.close();
		return num;
	}

	/**
	 * Counts scene rows whose status is 1 or 3.
	 */
	public int countRunning() {
		db = dbHelper.getReadableDatabase();
		Cursor cursor = db.rawQuery("select count(*) from s_download where status in(1,3)", null);
		cursor.moveToFirst();
		int num = cursor.getInt(0);
		cursor.close();
		return num;
	}

	/**
	 * Returns this user's scene rows not at status 2, after the same folder check and cleanup as
	 * the other scene lists.
	 */
	public ArrayList<BaseCache> listDownloading(String userId) {
		ArrayList<BaseCache> list_video = new ArrayList<BaseCache>();
		if (!TextUtils.isEmpty(userId) && !"-1".equals(userId)) {
			db = dbHelper.getReadableDatabase();
			Cursor cursor_unDone = db
					.rawQuery("select * from s_download where status!=2 and user_id=?", new String[] { userId });
			this.readCursorToList(cursor_unDone, list_video);
		}
		return list_video;
	}

	/**
	 * Same status filter as listDownloading but applied to p_download through the player reader.
	 */
	public ArrayList<CategoryItemSource> listPlayerDownloading(String userId) {
		ArrayList<CategoryItemSource> list_video = new ArrayList<CategoryItemSource>();
		if (!TextUtils.isEmpty(userId) && !"-1".equals(userId)) {
			db = dbHelper.getReadableDatabase();
			Cursor cursor_unDone = db.rawQuery("select * from p_download where status!=2 and user_id=?",
					new String[] { userId });
			this.readPlayerCursorToList(cursor_unDone, list_video);
		}
		return list_video;
	}

	/**
	 * Returns every action row not at status 2, with no user filter.
	 */
	public ArrayList<CategoryItemSource> listActionDownloading() {
		db = dbHelper.getReadableDatabase();
		Cursor cursor_unDone = db.rawQuery("select * from a_download where status!=2", null);
		ArrayList<CategoryItemSource> list_video = new ArrayList<CategoryItemSource>();
		this.readActionCursorToList(cursor_unDone, list_video);
		return list_video;
	}

	/**
	 * Overload with no user filter: all players not at status 2.
	 */
	public ArrayList<CategoryItemSource> listPlayerDownloading() {
		db = dbHelper.getReadableDatabase();
		Cursor cursor_unDone = db.rawQuery("select * from p_download where status!=2", null);
		ArrayList<CategoryItemSource> list_video = new ArrayList<CategoryItemSource>();
		this.readPlayerCursorToList(cursor_unDone, list_video);
		return list_video;
	}

	/**
	 * Includes a row when either its status or its update_status is 2, so a row with status 1 and
	 * update_status 2 is listed.
	 */
	public ArrayList<BaseCache> listDownloadedAndUpdate(String userId) {
		ArrayList<BaseCache> list_video = new ArrayList<BaseCache>();
		if (!TextUtils.isEmpty(userId) && !"-1".equals(userId)) {
			db = dbHelper.getReadableDatabase();
			Cursor cursor = db.rawQuery(
					"select * from s_download where (status=2 or update_status=2) and user_id=?",
					new String[] { userId });
			this.readCursorToList(cursor, list_video);
		}
		return list_video;
	}

	/**
	 * Adds a category filter to the listDownloadedAndUpdate condition; both values are bound as
	 * arguments.
	 */
	public ArrayList<BaseCache> listDownloadEdAndUpdateFromCategory(String userId, String categoryId) {
		ArrayList<BaseCache> list_video = new ArrayList<BaseCache>();
		if (!TextUtils.isEmpty(userId) && !"-1".equals(userId)) {
			db = dbHelper.getReadableDatabase();
			Cursor cursor = db.rawQuery("select * from s_download where (status=2 or update_status=2) and "
					+ "(user_id=? and category_id=?)", new String[] { userId, String.valueOf(categoryId) });
			this.readCursorToList(cursor, list_video);
		}
		return list_video;
	}

	/**
	 * All users' scene rows with status 2, passed through the folder check.
	 */
	public ArrayList<BaseCache> listDownloaded() {
		db = dbHelper.getReadableDatabase();
		Cursor cursor = db.rawQuery("select * from s_download where status=2", null);
		ArrayList<BaseCache> list_video = new ArrayList<BaseCache>();
		this.readCursorToList(cursor, list_video);
		return list_video;
	}

	/**
	 * Moves every scene row at status 1 to status 4; rows at 3 are not touched, and failures are
	 * only printed.
	 */
	public void stopAllRunning() {
		try {
			db = dbHelper.getWritableDatabase();
			ContentValues cv = new ContentValues();
			cv.put("status", 4);
			db.update("s_download", cv, "status=1", null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Same transition from 1 to 4 for action rows.
	 */
	public void stopAllActionRunning() {
		try {
			db = dbHelper.getWritableDatabase();
			ContentValues cv = new ContentValues();
			cv.put("status", 4);
			db.update("a_download", cv, "status=1", null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 通过状态取列表,状态：未完成，已完成
	public ArrayList<BaseCache> listByStatus(int status) {
		// The status value is an int concatenated directly into the SQL text.
		db = dbHelper.getReadableDatabase();
		Cursor cursor = db.rawQuery("select * from s_download where status=" + status, null);
		ArrayList<BaseCache> list_video = new ArrayList<BaseCache>();
		this.readCursorToList(cursor, list_video);
		return list_video;
	}

	// 通过状态取单个场景
	public BaseCache getLoadCacheById(String id) {
		// Finds a scene row by id only when its status or update_status is 2, and returns null
		// when none matches.
		db = dbHelper.getReadableDatabase();
		Cursor cursor = db.rawQuery("select * from s_download where id=?" + " and (status=" + 2
				+ " or update_status=" + 2 + ")", new String[] { String.valueOf(id) });
		BaseCache videoCache = null;
		if (cursor.getCount() <= 0) {
			cursor.close();
		} else {
			cursor.moveToFirst();
			String localPath = cursor.getString(6);
			// When the folder is gone, the row is flagged with status 3 by item id instead of
			// being deleted, and null is returned.
			if (!FileUtil.isExitFile(localPath)) {
				this.updateStatus(cursor.getString(12), 3);
				cursor.close();
			} else {
				String title = cursor.getString(1);
				String img = cursor.getString(2);
				int flag = cursor.getInt(3);
				int progress = cursor.getInt(4);
				int state = cursor.getInt(5);
				String zipUrl = cursor.getString(7);
				String cateId = cursor.getString(8);
				String cateName = cursor.getString(9);
				int version = cursor.getInt(10);
				int upState = cursor.getInt(11);

				// Only the given id and columns 1 to 11 are copied; item id, user id, size, user
				// name and file item are not filled here.
				videoCache = new BaseCache();
				videoCache.setId(id);
				videoCache.setTitle(title);
				videoCache.setImg(img);
				videoCache.setFlag(flag);
				videoCache.setProgress(progress);
				videoCache.setState(state);
				videoCache.setLocalPath(localPath);
				videoCache.setZipUrl(zipUrl);
				videoCache.setCategoryId(cateId);
				videoCache.setCategroyName(cateName);
				videoCache.setVersion(version);
				videoCache.setUpState(upState);

				cursor.close();
			}
		}
		return videoCache;
	}

	/**
	 * Returns true only for a status 2 scene row whose folder exists; a status 2 row with a
	 * missing folder is deleted by item id and yields false.
	 */
	public boolean checkIsLoadByItemId(String item_id) {
		try {
			db = dbHelper.getReadableDatabase();
			Cursor cursor = db
					.rawQuery("select * from s_download where item_id=? and status=2",
							new String[] { String.valueOf(item_id) });
			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
				String localPath = cursor.getString(6);
				cursor.close();
				// The cursor is closed before the file check because only the path read above is
				// needed afterwards.
				if (!FileUtil.isExitFile(localPath)) {
					this.delete(item_id);
				} else {
					return true;
				}
			} else if (cursor != null) {
				cursor.close();
			}
		} catch (Exception e) {
		}
		return false;
	}

	/**
	 * Player counterpart of checkIsLoadByItemId: a missing folder deletes the p_download rows for
	 * the item id and yields false; any exception also yields false.
	 */
	public boolean checkPlayerIsLoadByItemId(String item_id) {
		try {
			db = dbHelper.getReadableDatabase();
			Cursor cursor = db
					.rawQuery("select * from p_download where item_id=? and status=2",
							new String[] { String.valueOf(item_id) });
			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
				String localPath = cursor.getString(6);
				cursor.close();
				if (!FileUtil.isExitFile(localPath)) {
					this.deletePlayer(item_id);
				} else {
					return true;
				}
			} else if (cursor != null) {
				cursor.close();
			}
		} catch (Exception e) {
		}
		return false;
	}

	// 通过场景id取场景
	public BaseCache getById(String id) {
		// Unlike getLoadCacheById, no status filter applies, and a missing folder sets status 3
		// via updateStatus and returns null.
		db = dbHelper.getReadableDatabase();
		Cursor cursor = db.rawQuery("select * from s_download where id=?", new String[] { String.valueOf(id) });
		BaseCache videoCache = null;
		if (cursor.getCount() <= 0) {
			cursor.close();
		} else {
			cursor.moveToFirst();
			String localPath = cursor.getString(6);
			String item_id = cursor.getString(12);
			if (!FileUtil.isExitFile(localPath)) {
				this.updateStatus(item_id, 3);
				cursor.close();
			} else {
				File file = new File(localPath, (item_id + "face_temp"));
				// Loads the item's json.txt the same way as readCursorToList, so the returned
				// object carries the parsed FileItem.
				String jsonString = FileUtil.getDataFromDisk(localPath + "/" + item_id, "json.txt");
				FileItem fileItem = FileUtil.getFileItem(jsonString);

				String title = cursor.getString(1);
				String img = cursor.getString(2);
				int flag = cursor.getInt(3);
				int progress = cursor.getInt(4);
				int state = cursor.getInt(5);
				String zipUrl = cursor.getString(7);
				String cateId = cursor.getString(8);
				String cateName = cursor.getString(9);
				int version = cursor.getInt(10);
				int upState = cursor.getInt(11);
				String user_id = cursor.getString(13);
				String size = cursor.getString(14);
				String user_name = cursor.getString(15);

				videoCache = new BaseCache();
				videoCache.setId(id);
				videoCache.setTitle(title);
				videoCache.setImg(img);
				videoCache.setFlag(flag);
				videoCache.setProgress(progress);
				videoCache.setState(state);
				videoCache.setLocalPath(localPath);
				videoCache.setZipUrl(zipUrl);
				videoCache.setCategoryId(cateId);
				videoCache.setCategroyName(cateName);
				videoCache.setVersion(version);
				videoCache.setUpState(upState);
				videoCache.setItemId(item_id);
				videoCache.setUserId(user_id);
				videoCache.setSize(size);
				videoCache.setUserName(user_name);
				videoCache.setFileItem(fileItem);

				cursor.close();
			}
		}
		return videoCache;
	}

	public CategoryItemSource getPlayerById(String id) {
		// Looks up a player by its row id; an empty or missing local path deletes all rows with
		// that item id and returns null.
		db = dbHelper.getReadableDatabase();
		Cursor cursor = db.rawQuery("select * from p_download where id=?", new String[] { String.valueOf(id) });
		CategoryItemSource videoCache = null;
		if (cursor.getCount() <= 0) {
			cursor.close();
		} else {
			cursor.moveToFirst();
			String localPath = cursor.getString(6);
			String item_id = cursor.getString(13);
			if (TextUtils.isEmpty(localPath) || !FileUtil.isExitFile(localPath)) {
				cursor.close();
				this.deletePlayer(item_id);
			} else {
				String title = cursor.getString(1);
				String img = cursor.getString(2);
				int flag = cursor.getInt(3);
				int progress = cursor.getInt(4);
				int state = cursor.getInt(5);
				String zipUrl = cursor.getString(7);
				String cateName = cursor.getString(8);
				int version = cursor.getInt(9);
				String actionType = cursor.getString(10);
				String faceType = cursor.getString(11);
				int upState = cursor.getInt(12);
				String user_id = cursor.getString(14);
				String size = cursor.getString(15);
				String user_name = cursor.getString(16);
				// The cursor is closed once every column is read, before building the object.
				cursor.close();

				videoCache = new CategoryItemSource();
				videoCache.setId(Integer.parseInt(item_id));
				videoCache.setDbId(id);
				videoCache.setTitle(title);
				videoCache.setIcon(img);
				videoCache.setFlag(flag);
				videoCache.setProgress(progress);
				videoCache.setState(state);
				videoCache.setLocalPath(localPath);
				videoCache.setZipPath(zipUrl);
				videoCache.setCategoryName(cateName);
				videoCache.setVersion(version);
				videoCache.setActionType(actionType);
				videoCache.setFaceType(faceType);
				videoCache.setUpStatus(upState);
				videoCache.setUserId(Integer.parseInt(user_id));
				videoCache.setSize(size);
				videoCache.setUserName(user_name);
			}
		}
		return videoCache;
	}

	public CategoryItemSource getActionById(String id) {
		// Returns null when no action row has this id; the id is parsed with Long.parseLong, so it
		// must be numeric.
		db = dbHelper.getReadableDatabase();
		Cursor cursor = db.rawQuery("select * from a_download where id=?", new String[] { String.valueOf(id) });
		CategoryItemSource videoCache = null;
		if (cursor.getCount() <= 0) {
			cursor.close();
		} else {
			cursor.moveToFirst();
			String title = cursor.getString(1);
			String img = cursor.getString(2);
			int flag = cursor.getInt(3);
			int progress = cursor.getInt(4);
			int state = cursor.getInt(5);
			String localPath = cursor.getString(6);
			String zipUrl = cursor.getString(7);
			String cateName = cursor.getString(8);
			int version = cursor.getInt(9);

			videoCache = new CategoryItemSource();
			videoCache.setId(Long.parseLong(id));
			videoCache.setTitle(title);
			videoCache.setIcon(img);
			videoCache.setFlag(flag);
			videoCache.setProgress(progress);
			videoCache.setState(state);
			videoCache.setLocalPath(localPath);
			videoCache.setZipPath(zipUrl);
			videoCache.setCategoryName(cateName);
			videoCache.setVersion(version);
			// The same optional-column handling as readActionCursorToList keeps narrower
			// a_download tables readable.
			if (cursor.getColumnCount() >= 11) {
				int order_by = cursor.getInt(10);
				videoCache.setOrder_by(order_by);
			}
			if (cursor.getColumnCount() >= 12) {
				String action_type = cursor.getString(11);
				videoCache.setActionType(action_type);
			}
			if (cursor.getColumnCount() >= 13) {
				String face_type = cursor.getString(12);
				videoCache.setFaceType(face_type);
			}
			cursor.close();
		}
		return videoCache;
	}

	/**
	 * Upserts by id, then, when more than one row shares the item id, copies the changeable fields
	 * to all of them; the result is true once this second step finishes, whatever updateOrInsert
	 * returned.
	 */
	public synchronized boolean updateAllOrInsert(BaseCache baseCache) {
		if (TextUtils.isEmpty(baseCache.getId())) {
			return false;
		}
		updateOrInsert(baseCache);
		try {
			// 更新异常情况
			db = dbHelper.getWritableDatabase();
			Cursor cursor_1 = db.rawQuery("select * from s_download where item_id=?",
					new String[] { String.valueOf(baseCache.getItemId()) });
			boolean isOverItsdiff = false;
			// For example, rows "7a" and "7b" both with item id 7 give a count of 2, so both
			// receive the same status, title and progress.
			if (cursor_1.getCount() > 1) {
				isOverItsdiff = true;
			}
			cursor_1.close();
			if (isOverItsdiff) {
				ContentValues cv = new ContentValues();
				cv.put("status", baseCache.getState());
				cv.put("stitle", baseCache.getTitle());
				cv.put("img", baseCache.getImg());
				cv.put("progress", baseCache.getProgress());
				cv.put("zip_url", baseCache.getZipUrl());
				cv.put("version", baseCache.getVersion());
				cv.put("update_status", baseCache.getUpState());
				cv.put("size", baseCache.getSize());
				cv.put("user_name", baseCache.getUserName());
				db.update("s_download", cv, "item_id=?", new String[] { String.valueOf(baseCache.getItemId()) });
			}
			return true;
		} catch (Exception e) {
		}
		return false;
	}

	/**
	 * Player version of updateAllOrInsert: upserts by database id, then aligns every p_download
	 * row sharing item id getId() when there are several.
	 */
	public synchronized boolean playerUpdateAllOrInsert(CategoryItemSource item) {
		if (TextUtils.isEmpty(item.getDbId())) {
			return false;
		}
		playerUpOrInsert(item);
		try {
			// 更新异常情况
			db = dbHelper.getWritableDatabase();
			Cursor cursor_1 = db.rawQuery("select * from p_download where item_id=?",
					new String[] { String.valueOf(item.getId()) });
			boolean isOverItsdiff = false;
			if (cursor_1.getCount() > 1) {
				isOverItsdiff = true;
			}
			cursor_1.close();
			if (isOverItsdiff) {
				ContentValues cv = new ContentValues();
				cv.put("status", item.getState());
				cv.put("title", item.getTitle());
				cv.put("icon", item.getIcon());
				cv.put("progress", item.getProgress());
				cv.put("zip_path", item.getZipPath());
				cv.put("version", item.getVersion());
				cv.put("update_status", item.getUpStatus());
				cv.put("size", item.getSize());
				cv.put("user_name", item.getUserName());
				cv.put("action_type", item.getActionType());
				cv.put("face_type", item.getFaceType());
				db.update("p_download", cv, "item_id=?", new String[] { String.valueOf(item.getId()) });
			}
			return true;
		} catch (Exception e) {
		}
		return false;
	}

	/**
	 * Inserts a finished scene record directly (status 2, progress 100, update_status 4) for the
	 * signed-in user; a null item or user id "-1" returns false.
	 */
	public synchronized boolean insertNewItem(CategoryItemSource videoCache) {
		if (videoCache == null || "-1".equals(GlobleData.G_User.getId())) {
			return false;
		}
		try {
			db = dbHelper.getWritableDatabase();

			ContentValues cv = new ContentValues();
			cv.put("status", 2);
			cv.put("stitle", videoCache.getTitle());
			cv.put("img", videoCache.getIcon());
			cv.put("progress", 100);
			cv.put("zip_url", videoCache.getZipPath());
			cv.put("version", videoCache.getVersion());
			cv.put("update_status", 4);
			cv.put("item_id", "" + videoCache.getId());
			cv.put("user_id", GlobleData.G_User.getId());
			// The row id is formed with + from the item's id and the current user's id.
			cv.put("id", videoCache.getId() + GlobleData.G_User.getId());
			cv.put("flag", videoCache.getIsThreeD());
			// The stored path is the selected storage root plus "/face3d/scene", without the item
			// id, which the readers append when loading json.txt.
			cv.put("download_path", FaceApplication.download_selected_sdcard
					+ "/face3d/scene");
			cv.put("category_id", "" + videoCache.getCategoryId());
			cv.put("category_name", videoCache.getCategoryName());
			cv.put("size", videoCache.getSize());
			cv.put("user_name", videoCache.getUserName());
			db.insert("s_download", null, cv);
			return true;
		} catch (Exception e) {
		}
		return false;
	}

	/**
	 * Existence is checked by id, but the update is keyed by item_id, so an existing record
	 * updates every row sharing its item id.
	 */
	public synchronized boolean updateOrInsert(BaseCache videoCache) {
		boolean ret = false;
		if (!TextUtils.isEmpty(videoCache.getId())) {
			try {
				// step1:查询是否存在该条数据
				db = dbHelper.getWritableDatabase();
				Cursor cursor = db.rawQuery("select * from s_download where id=?",
						new String[] { String.valueOf(videoCache.getId()) });
				boolean isExisted = false;
				if (cursor.getCount() > 0) {
					isExisted = true;
				}
				cursor.close();

				// step2:执行更新或插入
				ContentValues cv = new ContentValues();
				cv.put("status", videoCache.getState());
				cv.put("stitle", videoCache.getTitle());
				cv.put("img", videoCache.getImg());
				cv.put("progress", videoCache.getProgress());
				cv.put("zip_url", videoCache.getZipUrl());
				cv.put("version", videoCache.getVersion());
				cv.put("update_status", videoCache.getUpState());
				cv.put("size", videoCache.getSize());
				cv.put("user_name", videoCache.getUserName());
				// Identity columns (item id, user, id, flag, path, category) are written only on
				// insert; an update never changes them.
				if (isExisted) {
					db.update("s_download", cv, "item_id=?", new String[] { String.valueOf(videoCache.getItemId()) });
				} else {
					cv.put("item_id", videoCache.getItemId());
					cv.put("user_id", videoCache.getUserId());
					cv.put("id", videoCache.getId());
					cv.put("flag", videoCache.getFlag());
					cv.put("download_path", videoCache.getLocalPath());
					cv.put("category_id", videoCache.getCategoryId());
					cv.put("category_name", videoCache.getCategroyName());
					db.insert("s_download", null, cv);
				}
				ret = true;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return ret;
	}

	/**
	 * Player upsert: existence is checked by database id and updates target all rows with item id
	 * getId(); fields prefixed with "" are stored as text, so a null value is stored as the string
	 * "null".
	 */
	public synchronized boolean playerUpOrInsert(CategoryItemSource item) {
		boolean ret = false;
		if (!TextUtils.isEmpty(item.getDbId())) {
			try {
				// step1:查询是否存在该条数据
				db = dbHelper.getWritableDatabase();
				Cursor cursor = db.rawQuery("select * from p_download where id=?",
						new String[] { String.valueOf(item.getDbId()) });
				boolean isExisted = false;
				if (cursor.getCount() > 0) {
					isExisted = true;
				}
				cursor.close();

				// step2:执行更新或插入
				ContentValues cv = new ContentValues();
				cv.put("status", item.getState());
				cv.put("title", item.getTitle());
				cv.put("icon", item.getIcon());
				cv.put("progress", item.getProgress());
				cv.put("zip_path", item.getZipPath());
				cv.put("version", item.getVersion());
				cv.put("update_status", item.getUpStatus());
				cv.put("size", "" + item.getSize());
				cv.put("user_name", item.getUserName());
				cv.put("action_type", "" + item.getActionType());
				cv.put("face_type", "" + item.getFaceType());
				if (isExisted) {
					db.update("p_download", cv, "item_id=?", new String[] { String.valueOf(item.getId()) });
				} else {
					cv.put("item_id", "" + item.getId());
					cv.put("user_id", "" + item.getUserId());
					cv.put("id", "" + item.getDbId());
					cv.put("flag", item.getFlag());
					cv.put("download_path", item.getLocalPath());
					cv.put("category_name", item.getCategoryName());
					db.insert("p_download", null, cv);
				}
				ret = true;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return ret;
	}

	/**
	 * For an existing action only status is rewritten, taken from getCurrentStatus; a new action
	 * gets the full field set, with order_by stored as text.
	 */
	public synchronized boolean actionUpdateOrInsert(CategoryItemSource action) {
		try {
			// step1:查询是否存在该条数据
			db = dbHelper.getWritableDatabase();
			Cursor cursor = db.rawQuery("select * from a_download where id=?",
					new String[] { String.valueOf(action.getId()) });
			boolean isExisted = false;
			if (cursor.getCount() > 0) {
				isExisted = true;
			}
			cursor.close();

			// step2:执行更新或插入
			ContentValues cv = new ContentValues();
			cv.put("status", action.getCurrentStatus());
			if (isExisted) {
				db.update("a_download", cv, "id=?", new String[] { String.valueOf(action.getId()) });
			} else {
				cv.put("id", "" + action.getId());
				cv.put("order_by", "" + action.getOrder_by());
				cv.put("title", action.getTitle());
				cv.put("icon", action.getIcon());
				cv.put("flag", action.getFlag());
				cv.put("progress", action.getProgress());
				cv.put("download_path", action.getLocalPath());
				cv.put("zip_path", action.getZipPath());
				cv.put("category_name", action.getCategoryName());
				cv.put("version", action.getVersion());
				cv.put("action_type", action.getActionType());
				cv.put("status", action.getCurrentStatus());
				db.insert("a_download", null, cv);
			}
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}

	/**
	 * Writes order_by only when a row with this id exists; a missing row is not inserted and the
	 * method still returns true.
	 */
	public synchronized boolean actionUpdateOrder(CategoryItemSource action) {
		try {
			// step1:查询是否存在该条数据
			db = dbHelper.getWritableDatabase();
			Cursor cursor = db.rawQuery("select * from a_download where id=?",
					new String[] { String.valueOf(action.getId()) });
			boolean isExisted = false;
			if (cursor.getCount() > 0) {
				isExisted = true;
			}
			cursor.close();

			// step2:存在时更新排序
			ContentValues cv = new ContentValues();
			cv.put("order_by", action.getOrder_by());
			if (isExisted) {
				db.update("a_download", cv, "id=?", new String[] { String.valueOf(action.getId()) });
			}
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}

	/**
	 * Unlike playerUpOrInsert, this keys p_download by getId() as the row id, and an existing row
	 * gets only its status updated.
	 */
	public synchronized boolean playerUpdateOrInsert(CategoryItemSource action) {
		try {
			// step1:查询是否存在该条数据
			db = dbHelper.getWritableDatabase();
			Cursor cursor = db
					.rawQuery("select * from p_download where id=?", new String[] { String.valueOf(action.getId()) });
			boolean isExisted = false;
			if (cursor.getCount() > 0) {
				isExisted = true;
			}
			cursor.close();

			// step2:执行更新或插入
			ContentValues cv = new ContentValues();
			cv.put("status", action.getState());
			if (isExisted) {
				db.update("p_download", cv, "id=?", new String[] { String.valueOf(action.getId()) });
			} else {
				cv.put("id", "" + action.getId());
				cv.put("title", action.getTitle());
				cv.put("icon", action.getIcon());
				cv.put("flag", action.getFlag());
				cv.put("progress", action.getProgress());
				cv.put("download_path", action.getLocalPath());
				cv.put("zip_path", action.getZipPath());
				cv.put("category_name", action.getCategoryName());
				cv.put("version", action.getVersion());
				cv.put("action_type", action.getActionType());
				cv.put("face_type", action.getFaceType());
				db.insert("p_download", null, cv);
			}
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}

	// 恢复
	public void recoverRecord(ArrayList<BaseCache> list) {
		// A null or empty list does nothing; otherwise each record goes through updateOrInsert,
		// whose own failures are caught there.
		if (list == null || list.size() < 1) {
			return;
		}
		try {
			db = dbHelper.getWritableDatabase();
			for (BaseCache video : list) {
				this.updateOrInsert(video);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 更新下载进度
	public synchronized void updateProgress(String itemId, int progress) {
		// Progress 100 sets status 2 and any other value sets status 1, e.g. 40 gives status 1
		// even for a paused row; rows are matched by item_id.
		try {
			db = dbHelper.getWritableDatabase();
			ContentValues cv = new ContentValues();
			cv.put("progress", progress);
			if (progress == 100) {
				cv.put("status", 2);
			} else {
				cv.put("status", 1);
			}
			db.update("s_download", cv, "item_id=?", new String[] { String.valueOf(itemId) });
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Same progress-to-status rule as updateProgress, applied to p_download rows matched by
	 * item_id.
	 */
	public synchronized void updatePlayerProg(String itemId, int progress) {
		try {
			db = dbHelper.getWritableDatabase();
			ContentValues cv = new ContentValues();
			cv.put("progress", progress);
			if (progress == 100) {
				cv.put("status", 2);
			} else {
				cv.put("status", 1);
			}
			db.update("p_download", cv, "item_id=?", new String[] { String.valueOf(itemId) });
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns the number of rows deleted, 0 when no row had the id, or -1 when the delete threw.
	 */
	public synchronized int deleteAction(String id) {
		int result = -1;
		try {
			db = dbHelper.getWritableDatabase();
			result = db.delete("a_download", "id=?", new String[] { String.valueOf(id) });
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Action rows are matched by id; progress 100 gives status 2, anything else status 1.
	 */
	public synchronized void updateActionProgress(String id, int progress) {
		try {
			db = dbHelper.getWritableDatabase();
			ContentValues cv = new ContentValues();
			cv.put("progress", progress);
			if (progress == 100) {
				cv.put("status", 2);
			} else {
				cv.put("status", 1);
			}
			db.update("a_download", cv, "id=?", new String[] { String.valueOf(id) });
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Matches the player row by id, whereas updatePlayerProg matches by item_id.
	 */
	public synchronized void updatePlayerProgress(String id, int progress) {
		try {
			db = dbHelper.getWritableDatabase();
			ContentValues cv = new ContentValues();
			cv.put("progress", progress);
			if (progress == 100) {
				cv.put("status", 2);
			} else {
				cv.put("status", 1);
			}
			db.update("p_download", cv, "id=?", new String[] { String.valueOf(id) });
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 更新下载状态
	 * 
	 * @param id
	 * @param status
	 */
	public synchronized void updateStatus(String id, int status) {
		// Despite the parameter name, rows are matched by item_id, so every scene row sharing that
		// item id gets the status.
		try {
			db = dbHelper.getWritableDatabase();
			ContentValues cv = new ContentValues();
			cv.put("status", status);
			db.update("s_download", cv, "item_id=?", new String[] { String.valueOf(id) });
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Matches p_download by item_id; readPlayerCursorToList calls this to correct rows that
	 * reached progress 100.
	 */
	public synchronized void updatePlayerLoadStatus(String id, int status) {
		try {
			db = dbHelper.getWritableDatabase();
			ContentValues cv = new ContentValues();
			cv.put("status", status);
			db.update("p_download", cv, "item_id=?", new String[] { String.valueOf(id) });
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Writes update_status rather than status, for every player row with this item id.
	 */
	public synchronized void updatePlayerUpStatus(String id, int status) {
		try {
			db = dbHelper.getWritableDatabase();
			ContentValues cv = new ContentValues();
			cv.put("update_status", status);
			db.update("p_download", cv, "item_id=?", new String[] { String.valueOf(id) });
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Writes update_status for every scene row with this item id.
	 */
	public synchronized void updateUpStatus(String id, int status) {
		try {
			db = dbHelper.getWritableDatabase();
			ContentValues cv = new ContentValues();
			cv.put("update_status", status);
			db.update("s_download", cv, "item_id=?", new String[] { String.valueOf(id) });
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Action rows are keyed by id.
	 */
	public synchronized void updateActionStatus(String id, int status) {
		try {
			db = dbHelper.getWritableDatabase();
			ContentValues cv = new ContentValues();
			cv.put("status", status);
			db.update("a_download", cv, "id=?", new String[] { String.valueOf(id) });
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Matches the player row by id, unlike updatePlayerLoadStatus which matches by item_id.
	 */
	public synchronized void updatePlayerStatus(String id, int status) {
		try {
			db = dbHelper.getWritableDatabase();
			ContentValues cv = new ContentValues();
			cv.put("status", status);
			db.update("p_download", cv, "id=?", new String[] { String.valueOf(id) });
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 删除
	public void delete(String item_id) {
		// Removes every scene row with this item id; the scene readers call this when a folder is
		// missing.
		try {
			db = dbHelper.getWritableDatabase();
			db.execSQL("delete from s_download where item_id=?", new Object[] { String.valueOf(item_id) });
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Removes every player row with this item id; called from the player readers and lookups when
	 * a local path is missing.
	 */
	public void deletePlayer(String item_id) {
		try {
			db = dbHelper.getWritableDatabase();
			db.execSQL("delete from p_download where item_id=?", new Object[] { String.valueOf(item_id) });
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Deletes from face_modle by id, the same key insertFaceModel upserts on.
	 */
	public void deleteMove(String item_id) {
		try {
			db = dbHelper.getWritableDatabase();
			db.execSQL("delete from face_modle where id=?", new Object[] { String.valueOf(item_id) });
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Wraps a name in double quotes and doubles any quote inside, so SQLite reads it as one
	 * identifier, e.g. user_4"2 becomes "user_4""2".
	 */
	private static String quoteIdentifier(String name) {
		return "\"" + name.replace("\"", "\"\"") + "\"";
	}

	/**
	 * Closes only the handle currently held in db; methods that fetch a handle from dbHelper again
	 * will reopen one, but caterTable and caterMovieTable reuse this field as is.
	 */
	public void close() {
		if (db != null) {
			db.close();
		}
	}
}
