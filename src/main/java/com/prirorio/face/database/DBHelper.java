/*
 * Defines the SQLite schema for local comics, heads, face component kits and their parts, cached
 * comics, bodies, styles and favourite backgrounds, and creates or migrates it through
 * SQLiteOpenHelper. The table names are held in constants that both the DDL strings and the static
 * getters read, so other classes query the same names the schema creates. Every constructor passes
 * DBVersion to the superclass, and the framework then calls onCreate for a new database or
 * onUpgrade for an older one. The statements of each upgrade step run in order inside a try block,
 * so a failure is printed and ends that step while later steps still run.
 */
package com.prirorio.face.database;

import android.content.Context;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opens the "prirorio_face" database at schema version 5. onCreate builds the full current schema
 * at once. onUpgrade replays one step per version from the stored version up to DBVersion.
 */
public class DBHelper extends SQLiteOpenHelper{
	/**
	 * Default file name, used only by the single-argument constructor; the other constructors open
	 * whatever name the caller supplies.
	 */
	private static final String DBName = "prirorio_face";
	private static final String LocalComic = "localcomic";
	private static final String LocalHead = "localHead";
	private static final String FavoriteBackground = "favoriteBackground";
	private static final String ComicCache = "comicCache";
	private static final String Body = "bodys";

	private static final String FaceComponentKit = "faceComponentKit";
	private static final String FaceComponent = "faceComponent";
	private static final String FaceComponentKind = "faceComponentKind";
	private static final String FaceComponentKindItem = "faceComponentKindItem";
	private static final String FacePackageDataStyles = "facePackageDataStyles";
	
	
	/**
	 * These getters return the table-name constants unchanged, so callers building queries stay in
	 * step with the names used in the DDL below.
	 */
	public static String getBody() {
		return Body;
	}

	public static String getFavoritebackground() {
		return FavoriteBackground;
	}

	public static String getLocalcomic() {
		return LocalComic;
	}

	public static String getLocalhead() {
		return LocalHead;
	}

	public static String getComicCache() {
		return ComicCache;
	}

	public static String getFacecomponentkit() {
		return FaceComponentKit;
	}

	public static String getFacecomponent() {
		return FaceComponent;
	}

	public static String getFacecomponentkind() {
		return FaceComponentKind;
	}

	public static String getFacecomponentkinditem() {
		return FaceComponentKindItem;
	}

	public static String getFacepackagedatastyles() {
		return FacePackageDataStyles;
	}

	/**
	 * Every constructor passes this value to the superclass; raising it makes the framework call
	 * onUpgrade, which needs a matching case for the new number.
	 */
	private static final int DBVersion = 5;
	/**
	 * Each create statement uses "if not exists", so onUpgrade can replay it on a database where
	 * the table is already present without an error.
	 */
	private static final String CREATE_LOCALCOMIC_TABLE = "create table if not exists localcomic(number integer primary key autoincrement," + 
	        		"createTime text not null," +
	        		"localpath text not null,"+
	        		"description text," +
	        		"backimghash text," + "backimgId Integer default -1" +
					")";
	private static final String CREATE_LOCALHEAD_TABLE = "create table if not exists localHead(number integer primary key autoincrement," +
                    "createTime text not null," +
                    "localpath text not null," +
                    "headName text not null," +
                    "headJson text not null,backUrl text" +
			")";
	private static final String CRATE_FaceComponentKit_TABLE = "create table if not exists faceComponentKit(" 
			+ "id integer primary key,"
			+ "name text,"
			+ "status text,"
			+ "filename text,"
			+ "createtime text,"
			+ "ziptime text,"
			+ "filesize text,"
			+ "hasDownload integer," 
			+ "pkgver integer,"
			+ "intro text,"
			+ "icon text,styleIds text"
			+")";
	private static final String CREATE_FaceComponent_TABLE = "create table if not exists faceComponent(" 
			+ "id integer primary key,"
			+ "name text,"
			+ "position integer,"
			+ "icon text"
			+")";
	private static final String CRATE_FaceComponentKind_TABLE = "create table if not exists faceComponentKind"
			+"("+"id integer primary key,"
			+"typeid integer,"
			+"name text,"
			+"icon text,"
			+"sex integer,"
			+"styleid integer,"
			+"versionid integer,"
			+"packageId text"
			+")";
	
	private static final String CRATE_FaceComponentKindItem_TABLE = "create table if not exists faceComponentKindItem"
			+"("+"id integer primary key,"
			+"type integer,"
			+"mode integer,"
			+"w integer,"
			+"h integer,"
			+"x integer,"
			+"y integer,"
			+"userid integer,"
			+"img text,"
			+"typeSecond integer,"
			+"sex integer,"
			+"parentid integer,"
			+"indexx integer,"
			+"item integer default -1," +
					"isAsset integer,packageId text"
			+")";
	
	private static final String CREAT_ComicCache_TABLE = "create table if not exists "+ ComicCache +"(id integer primary key autoincrement," +
            "scenceId Integer,backImg text not null," +
            "bodyId1 Integer default -1,bodyId2 Integer default -1," +
            "frontImg text not null," +
            "moodId Integer," +
            "name text," +
            "userType Integer" +
			")";
	
	/**
	 * This table has no primary key or unique constraint, so the same userId and sceneId pair can
	 * be stored more than once.
	 */
	private static final String CREAT_FavoriteBackground_TABLE = "create table if not exists "+ FavoriteBackground + "(userId integer," +
            "sceneId integer" +
			")";
	
	private static final String CREAT_BODYS_TABLE = "create table if not exists "+ Body + "(id integer primary key autoincrement," +
            "bodyId Integer," +
            "angle Integer not null," +
            "headH Integer not null," +
            "headW Integer not null," +
            "headX Integer not null," +
            "headY Integer not null," +
            "img text not null," +
            "position Integer not null," +
            "sex Integer not null," +
            "x Integer," +
            "y Integer"+
			")";
	private static final String CREATE_FacePackageDataStyles_TABLE = "create table if not exists "+ FacePackageDataStyles + "(id integer primary key," +
            "name text" +
			")";
	/**
	 * Index names are unique across an SQLite database and these statements lack "if not exists",
	 * so each may run only once per database, and each must follow the creation of the table it
	 * indexes.
	 */
	private static final String CREATE_FaceComponentKind_TABLE_INDEX = "create index idx on "+ FaceComponentKind + "(typeid)";
	private static final String CREATE_FaceComponentKindItem_TABLE_INDEX = "create index idx1 on "+ FaceComponentKindItem + "(typeSecond)";
	
	      
	/**
	 * The version argument is not used; DBVersion is passed instead, so a caller cannot open the
	 * file at another schema version through this constructor.
	 */
	public DBHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,
			int version) {
		super(context, name, factory, DBVersion);
	}
	
	public DBHelper(Context context) {
		super(context, DBName, null, DBVersion);
	}
 
	public DBHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,
			int version, DatabaseErrorHandler errorHandler) {
		super(context, name, factory, DBVersion, errorHandler);
	}

	/**
	 * Called by the framework only when the database has no schema yet; it builds all tables and
	 * both indexes in their final layout, so onUpgrade does not run afterwards for that file.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(CREATE_LOCALCOMIC_TABLE);
		db.execSQL(CREATE_LOCALHEAD_TABLE);
		db.execSQL(CRATE_FaceComponentKit_TABLE);
		db.execSQL(CREATE_FaceComponent_TABLE);
		db.execSQL(CRATE_FaceComponentKind_TABLE);
		db.execSQL(CRATE_FaceComponentKindItem_TABLE);
		db.execSQL(CREATE_FaceComponentKind_TABLE_INDEX);
		db.execSQL(CREATE_FaceComponentKindItem_TABLE_INDEX);
		
		db.execSQL(CREAT_ComicCache_TABLE);
		db.execSQL(CREAT_BODYS_TABLE);
		db.execSQL(CREATE_FacePackageDataStyles_TABLE);
		db.execSQL(CREAT_FavoriteBackground_TABLE);
		
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Runs one step per version crossed: with oldVersion 2 and newVersion 5, i takes 2, 3 and
		// 4, so the cases for 3, 4 and 5 run in that order. A database already at newVersion never
		// enters the loop.
		for( int i = oldVersion ; i < newVersion ; i++ ){
			switch(i+1){
			case 2:{
				// A failed statement jumps to the catch and skips the rest of this step, and the
				// error is only printed; the loop then goes on to the next version.
				try{
					String sql = "alter table "+LocalComic+" add backimgId integer default -1";
					db.execSQL(sql);
					// The default fills the new column with an empty string for rows already
					// stored.
					sql = "alter table "+LocalHead+" add headJson text default ''";
					db.execSQL(sql);
					sql = "alter table "+LocalHead+" add backUrl text default ''";
					db.execSQL(sql);
				}
				catch(Exception err){
					err.printStackTrace();
				}
				

				break;
			}
			case 3:{
				try{
					
					// These creates reuse the current definitions, so the new tables get every
					// column those strings list.
					db.execSQL(CREAT_ComicCache_TABLE);
					db.execSQL(CREAT_BODYS_TABLE);
					
					db.execSQL(CRATE_FaceComponentKit_TABLE);
					db.execSQL(CREATE_FaceComponent_TABLE);
					db.execSQL(CRATE_FaceComponentKind_TABLE);
					db.execSQL(CRATE_FaceComponentKindItem_TABLE);
					db.execSQL(CREATE_FaceComponentKind_TABLE_INDEX);
					db.execSQL(CREATE_FaceComponentKindItem_TABLE_INDEX);
				}
				catch(Exception err){
					err.printStackTrace();
				}
				

				break;
			}
			case 4:{
				try{
					db.execSQL(CREATE_FacePackageDataStyles_TABLE);
					db.execSQL(CREAT_FavoriteBackground_TABLE);
					db.execSQL("alter table "+ FaceComponentKit +" add pkgver integer default 0");
					db.execSQL("alter table "+ FaceComponentKit +" add intro text default ''");
					db.execSQL("alter table "+ FaceComponentKit +" add icon text default ''");
					// Existing kind and kind-item rows receive packageId '1' through the column
					// default.
					db.execSQL("alter table "+ FaceComponentKind +" add packageId text default '1'");
					db.execSQL("alter table "+ FaceComponentKindItem +" add packageId text default '1'");
					
				}
				catch(Exception err){
					err.printStackTrace();
				}
				

				break;
			}
			case 5:{
				try{
					
					// The new column has no default, so existing kits hold null here. The two
					// updates bind their values through the Object array: kit 1 gets "1" and kit 2
					// gets "2", and any other kit keeps null.
					db.execSQL("alter table "+ FaceComponentKit +" add styleIds text");
					db.execSQL("update "+ FaceComponentKit +" set styleIds = ? where id = ?", new Object[]{"1",1});
					db.execSQL("update "+ FaceComponentKit +" set styleIds = ? where id = ?", new Object[]{"2",2});
					
				}
				catch(Exception err){
					err.printStackTrace();
				}
				

				break;
			}
			}
			
		}
		
	}

	
}
