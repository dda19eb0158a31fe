/*
 * Stores and reads this app's local data in one SQLite database that init opens once and every
 * static method then shares. The data covers locally drawn comics and uploaded heads (table rows
 * plus files on disk), resource packages, the face component tree, a scene cache with bodies, and
 * favorite scenes. A package row's pkgver is -1 while the package is not downloaded.
 * CheckNewPackageData adds such rows, WritePackageDatasToDB writes a real version together with
 * the package's kind and item rows, and deletePackageById sets pkgver back to -1 and removes those
 * rows and the package's folder. The component tree runs type, style, item and optional child
 * item, and is read back by getFaceDatasBySex and getRoleDetail. Multi-step writes run in
 * transactions that are ended in finally blocks.
 */
package com.prirorio.face.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.prirorio.face.common.PkgDownloadState;
import com.prirorio.face.model.FHAllScenes;
import com.prirorio.face.model.FHAllTypes;
import com.prirorio.face.model.FHBody;
import com.prirorio.face.model.FHComicImage;
import com.prirorio.face.model.FHComponentType;
import com.prirorio.face.model.FHGetPackageDataResult;
import com.prirorio.face.model.FHGetPackageDataResult.FHPackageData;
import com.prirorio.face.model.FHGetPackageDataResult.FHPackageKinds;
import com.prirorio.face.model.FHHeadImage;
import com.prirorio.face.model.FHItem;
import com.prirorio.face.model.FHRole.FHRoleUnit;
import com.prirorio.face.model.FHScene;
import com.prirorio.face.model.FHTypeStyle;
import com.prirorio.face.model.FavoriteScene;
import com.prirorio.face.utils.SDCardUtil;
import com.prirorio.face.utils.Util;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * All members are static and use the one db handle, so every caller works on the same connection.
 * Every beginTransaction here has an endTransaction in a finally block.
 */
public class DBManager {
    /**
     * Null until init runs; every other method dereferences it, so init must be called before any
     * of them.
     */
    private static SQLiteDatabase db = null;

    public static void init(Context context) {
        // Only the first call opens the database; later calls keep the existing handle and ignore
        // their context argument.
        if (db == null) {
            DBHelper helper = new DBHelper(context);
            // The handle returned here serves both the reads and the inserts, updates and deletes
            // made by every method below.
            db = helper.getReadableDatabase();
            db.enableWriteAheadLogging();// 此处开启自带的预写日志模式
        }
    }

    /**
     * 查询本地绘制的漫画
     */
    public static List<FHComicImage> getAllComic() {
        // The list is never null: it is empty when the table has no rows or when the query throws.
        List<FHComicImage> data = new ArrayList<FHComicImage>();
        Cursor cursor = null;
        try {
            cursor = db
                    .rawQuery("select * from " + DBHelper.getLocalcomic(),
                            null);
            // Columns are looked up by name, so the order of columns in the comic table does not
            // matter to this reader.
            while (cursor.moveToNext()) {
                String createTime = cursor.getString(cursor
                        .getColumnIndex("createTime"));
                String localpath = cursor.getString(cursor
                        .getColumnIndex("localpath"));
                String description = cursor.getString(cursor
                        .getColumnIndex("description"));
                String backimghash = cursor.getString(cursor
                        .getColumnIndex("backimghash"));
                FHComicImage comic = new FHComicImage();
                comic.setImgPath(localpath);
                comic.setDescription(description);
                comic.setCreateTime(createTime);
                comic.setBackImageHashcode(backimghash);
                // backimgId is read as an int, while the other four fields are read as strings.
                comic.setBackId(cursor.getInt(cursor.getColumnIndex("backimgId")));
                data.add(comic);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The cursor is closed in finally, whether the loop finished or an exception stopped
            // it part way.
            if (cursor != null && !cursor.isClosed())
                cursor.close();
        }
        return data;
    }

    /**
     * 插入本地生成的漫画
     *
     * @param fhComic
     */
    public static boolean insertComic(FHComicImage fhComic) {
        // Starts true and turns false only when execSQL throws. Values are bound as parameters, so
        // quotes or other special characters in the description need no escaping.
        boolean result = true;
        try {
            db.execSQL(
                    "insert into "
                            + DBHelper.getLocalcomic()
                            + "(createTime,localpath,description,backimghash,backimgId) values(?,?,?,?,?)",
                    new Object[]{fhComic.getCreateTime(),
                            fhComic.getImgPath(),
                            fhComic.getDescription(), fhComic.getBackImageHashcode(),
                            fhComic.getBackId()});
        } catch (Exception e) {
            e.printStackTrace();
            result = false;
        }
        return result;
    }

    public static boolean deleteComic(FHComicImage fhComic) {
        // createTime acts as the key: every row with the same createTime is removed, and the image
        // file is deleted afterwards.
        boolean result = true;
        try {
            db.execSQL("delete from " + DBHelper.getLocalcomic()
                    + " where createTime = ?", new Object[]{fhComic.getCreateTime()});
            // A missing image file is not an error and still gives true, because the row delete
            // has already succeeded. The result of File.delete is not checked.
            File f = new File(fhComic.getImgPath());
            if (f.exists())
                f.delete();
        } catch (Exception e) {
            e.printStackTrace();
            result = false;
        }
        return result;
    }

    public static boolean insertHead(FHHeadImage fhhead) {
        boolean result = true;
        try {
            // The json path is stored in headJson and the background URL in backUrl. getAllHeads
            // reads the columns back under the same names.
            db.execSQL(
                    "insert into "
                            + DBHelper.getLocalhead()
                            + "(createTime,localpath,headName, headJson, backUrl) values(?,?,?,?,?)",
                    new Object[]{fhhead.getCreateTime(),
                            fhhead.getImgPath(),
                            fhhead.getHeadName(),
                            fhhead.getJsonPath(),
                            fhhead.getBackGroundUrl()});
        } catch (Exception e) {
            e.printStackTrace();
            result = false;
        }
        return result;
    }

    public static boolean deleteHead(FHHeadImage fhhead) {
        boolean result = true;
        try {
            // Rows are matched by createTime, as in deleteComic.
            db.execSQL("delete from " + DBHelper.getLocalhead()
                    + " where createTime = ?", new Object[]{fhhead.getCreateTime()});
            // Both the image and its json file are removed. A null path makes new File throw; the
            // exception is caught and the method returns false, but the row delete above has
            // already run because no transaction wraps these steps.
            File f = new File(fhhead.getImgPath());
            if (f.exists())
                f.delete();
            File j = new File(fhhead.getJsonPath());
            if (j.exists())
                j.delete();
        } catch (Exception e) {
            e.printStackTrace();
            result = false;
        }
        return result;
    }

    /**
     * 查询本地上传的头像
     */
    public static List<FHHeadImage> getAllHeads() {
        Cursor cursor = null;
        // The list is never null: it is empty when the head table has no rows or the query fails.
        List<FHHeadImage> data = new ArrayList<FHHeadImage>();
        try {
            cursor = db.rawQuery(
                    "select * from " + DBHelper.getLocalhead(),
                    null);
            while (cursor.moveToNext()) {
                FHHeadImage fhheadimage = new FHHeadImage();
                fhheadimage.setCreateTime(cursor.getString(cursor.getColumnIndex("createTime")));
                fhheadimage.setImgPath(cursor.getString(cursor.getColumnIndex("localpath")));
                fhheadimage.setHeadName(cursor.getString(cursor.getColumnIndex("headName")));
                fhheadimage.setJsonPath(cursor.getString(cursor.getColumnIndex("headJson")));
                fhheadimage.setBackGroundUrl(cursor.getString(cursor.getColumnIndex("backUrl")));
                data.add(fhheadimage);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed())
                cursor.close();
        }
        return data;
    }

    /**
     * 根据传进来的数据更新到数据库
     *
     * @param d
     * @param rootFileName
     */
    private static boolean updatePackageData(
            FHGetPackageDataResult.FHPackageData d, String rootFileName) {
        // res is never changed; a failure leaves the method through the return inside catch.
        boolean res = true;
        // Delete then insert in one transaction works as a replace keyed by id: either both
        // statements take effect, or on an exception neither does.
        db.beginTransaction();
        try {
            db.execSQL("delete from " + DBHelper.getFacecomponentkit()
                    + " where id = ?", new Object[]{d.getId()});
            // Twelve positional values must follow the table's column order. Position 7 is written
            // as 0, and position 8 takes the package's own pkgver, so the row now holds a real
            // version instead of the -1 that marks a package as not downloaded.
            db.execSQL("insert into " + DBHelper.getFacecomponentkit()
                            + " values(?,?,?,?,?,?,?,?,?,?,?,?)",
                    new Object[]{d.getId(), d.getName(), d.getStatus(),
                            d.getFilename(), d.getCreatetime(), d.getZiptime(),
                            d.getFilesize(), 0, d.getPkgver(), d.getIntro(),
                            d.getIcon(),d.getStyleIds()});
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
            // The finally still runs after this return. It ends the transaction without the
            // success mark, so the old row is kept.
            return false;
        } finally {
            db.endTransaction();
        }
        return res;
    }

    public static FHGetPackageDataResult getPackageData() {
        // Stays null when the kit table is empty or the query throws. Otherwise it holds one entry
        // per row.
        FHGetPackageDataResult res = null;
        try {
            Cursor c = db.rawQuery("select * from "
                    + DBHelper.getFacecomponentkit(), null);
            if (c.getCount() > 0) {
                res = new FHGetPackageDataResult();
                ArrayList<FHPackageData> datas = new ArrayList<FHGetPackageDataResult.FHPackageData>();
                while (c.moveToNext()) {
                    FHGetPackageDataResult.FHPackageData pkgData = new FHGetPackageDataResult.FHPackageData();
                    // Columns are read by position. The id is read as an int and turned back into
                    // a string, and position 7 is skipped.
                    pkgData.setId(String.valueOf(c.getInt(0)));
                    pkgData.setName(c.getString(1));
                    pkgData.setStatus(c.getString(2));
                    pkgData.setFilename(c.getString(3));
                    pkgData.setCreatetime(c.getString(4));
                    pkgData.setZiptime(c.getString(5));
                    pkgData.setFilesize(c.getString(6));
                    pkgData.setPkgver(c.getInt(8));
                    pkgData.setIntro(c.getString(9));
                    pkgData.setIcon(c.getString(10));
                    pkgData.setStyleIds(c.getString(11));
                    // pkgver -1 means listed but not downloaded, so the entry gets the download
                    // state. Any other value, such as 0 or 3, gives the remove state.
                    if (c.getInt(8) == -1)
                        pkgData.setState(PkgDownloadState.STATE_DOWNLOAD);
                    else
                        pkgData.setState(PkgDownloadState.STATE_REMOVE);
                    datas.add(pkgData);
                }
                res.setItempackages(datas);
            }
            c.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return res;
    }

    public static boolean deletePackageById(String id) {
        boolean res = true;
        // The pkgver reset and both row deletes commit together. A non-numeric id makes
        // Integer.valueOf throw before any change is made, and the method returns false.
        db.beginTransaction();
        try {
            // 更新壳表的当前版本信息为-1
            db.execSQL("update "
                    + DBHelper.getFacecomponentkit()
                    + " set pkgver = ? where id = ?",
                    new Object[]{-1, Integer.valueOf(id)});
            // 清除组件种类表中该ID对应的项
            db.execSQL("delete from " + DBHelper.getFacecomponentkind()
                    + " where packageId = ?", new Object[]{id});
            // Only the first item row of the package is read, and only to find the folder that
            // holds the package's files.
            Cursor c = db.rawQuery("select * from "
                            + DBHelper.getFacecomponentkinditem()
                            + " where packageId = ?",
                    new String[]{id});
            if (c.getCount() > 0) {
                c.moveToNext();
                String imgPath = c.getString(c.getColumnIndex("img"));
                // WritePackageDatasToDB stores img as rootFileName + "/" + image, so the text
                // before the first slash is the package folder. For img pkgA/eye/1.png the folder
                // is pkgA, and both pkgA and pkgA.json under the package folder are deleted. An
                // img with no slash makes indexOf return -1, substring throws, and the catch rolls
                // back the row changes.
                int index = imgPath.indexOf("/");
                String folderName = imgPath.substring(0, index);
                Util.DeleteFile(new File(SDCardUtil.getPackageFolder() + "/"
                        + folderName));
                Util.DeleteFile(new File(SDCardUtil.getPackageFolder() + "/"
                        + folderName + ".json"));
            }
            // 清除组件项表中该ID对应的项
            db.execSQL("delete from " + DBHelper.getFacecomponentkinditem()
                    + " where packageId = ?", new Object[]{id});
            c.close();
            // Reached only after the item rows are deleted, so the reset version and all three
            // table changes commit as one unit.
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            db.endTransaction();
        }
        return res;
    }

    /**
     * @param styleId 风格Styleid
     * @return 本地是否有该风格的资源包
     */
    public static boolean CheckHasDownPackageById(String styleId) {
        // Stays false when no row matches, when the matching row's pkgver is negative, or when the
        // query throws.
        boolean res = false;
        Cursor c = null;
        try {
            // styleIds is compared as a whole string, so a row matches only when its stored
            // styleIds equals the argument exactly.
            c = db.rawQuery("select * from "
                            + DBHelper.getFacecomponentkit() + " where styleIds = ?",
                    new String[]{styleId});
            if (c.getCount() > 0) {
                // When several rows share the same styleIds, only the first returned row decides
                // the result.
                c.moveToFirst();
                if (c.getInt(c.getColumnIndex("pkgver")) >= 0) {//pkgver默认是-1，即未下载，当已经下载之后它的值写的是具体的版本号
                    res = true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null && !c.isClosed()) {
                c.close();
            }
        }
        return res;
    }

    public static boolean CheckNewPackageData(
            ArrayList<FHGetPackageDataResult.FHPackageData> list) {
        // Turns true when at least one incoming package is either missing from the table or has a
        // higher pkgver than the stored row.
        boolean res = false;
        db.beginTransaction();
        Cursor c = null;
        try {
            // Each element's state is set in place, so the caller's own list comes back marked for
            // download or removal.
            for (FHGetPackageDataResult.FHPackageData d : list) {
                // The cursor from the previous element is closed before the variable is reused for
                // the next query.
                if (c != null && !c.isClosed()) {
                    c.close();
                }
                c = db.rawQuery(
                        "select * from " + DBHelper.getFacecomponentkit()
                                + " where id = ?",
                        new String[]{d.getId()});
                // An unknown id is stored with pkgver -1, so it is listed but counts as not
                // downloaded, and getPackageData will report it with the download state.
                if (c.getCount() <= 0) {
                    res = true;
                    d.setState(PkgDownloadState.STATE_DOWNLOAD);
                    db.execSQL("insert into "
                                    + DBHelper.getFacecomponentkit()
                                    + " values(?,?,?,?,?,?,?,?,?,?,?,?)",
                            new Object[]{d.getId(), d.getName(),
                                    d.getStatus(), d.getFilename(),
                                    d.getCreatetime(), d.getZiptime(),
                                    d.getFilesize(), 0, -1, d.getIntro(),
                                    d.getIcon(),d.getStyleIds()});
                } else {
                    c.moveToNext();
                    // For example, stored -1 and incoming 3 gives 3 > -1, so the state is
                    // download. Stored 3 and incoming 3 is not greater, so the state is remove.
                    // The stored pkgver is not changed here; updatePackageData writes it later.
                    if (d.getPkgver() > c.getInt(c.getColumnIndex("pkgver"))) {
                        res = true;
                        d.setState(PkgDownloadState.STATE_DOWNLOAD);
                    } else {
                        d.setState(PkgDownloadState.STATE_REMOVE);
                    }
                }
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
            // The transaction ends without the success mark, so rows inserted during this call are
            // rolled back. The caller still gets res and whatever states were already set on the
            // list.
            return res;
        } finally {
            db.endTransaction();
            if (c != null && !c.isClosed()) {
                c.close();
            }
        }
        return res;
    }

    public static boolean WritePackageDatasKindInfoToDB(
            FHPackageKinds[] kinds) {
        // res is never changed; failure leaves the method through the return inside catch.
        boolean res = true;
        db.beginTransaction();
        try {
            // A null array leaves the table untouched and returns true. Any non-null array, even
            // an empty one, first clears every row, so the table ends up holding exactly the given
            // kinds.
            if (kinds != null) {
                db.execSQL("delete from "
                        + DBHelper.getFacepackagedatastyles());
                for (int i = 0; i < kinds.length; i++) {
                    FHPackageKinds k = kinds[i];
                    // Null entries are skipped rather than stored. Each stored row holds only the
                    // kind's id and name.
                    if (k != null) {
                        db.execSQL("insert into "
                                        + DBHelper
                                        .getFacepackagedatastyles()
                                        + " values(?,?)",
                                new Object[]{k.getId(), k.getName()});
                    }
                }
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            db.endTransaction();
        }
        return res;
    }

    public static ArrayList<FHPackageKinds> readPackageDatasKindInfo() {
        // Stays null, not an empty list, when the table has no rows or reading fails. The catch
        // also sets it back to null.
        ArrayList<FHPackageKinds> res = null;
        try {
            Cursor c = db.rawQuery("select * from "
                    + DBHelper.getFacepackagedatastyles(), null);
            if (c.getCount() > 0) {
                res = new ArrayList<FHPackageKinds>();
                while (c.moveToNext()) {
                    FHPackageKinds k = new FHPackageKinds();
                    k.setId(c.getInt(0));
                    k.setName(c.getString(1));
                    res.add(k);
                }
            }
            //将 id 为 2 的种类置顶
            if (res != null){
                // Moving a match to index 0 shifts the earlier entries right while the index keeps
                // advancing. For ids [1, 2, 3] the loop finds 2 at index 1, which gives [2, 1, 3],
                // and then checks index 2, which holds id 3.
                for (int i = 0 ; i < res.size() ; i ++){
                    FHPackageKinds kind = res.get(i);
                    if (kind.getId() == 2) {
                        res.remove(i);
                        res.add(0 , kind);
                    }
                }
            }
            c.close();
        } catch (Exception e) {
            res = null;
            e.printStackTrace();
        }
        return res;
    }

    public static boolean WritePackageDatasToDB(FHAllTypes faceDatas,
                                                FHPackageData data, String rootFileName, boolean isAsset) {
        boolean res = true;
        // The package row is replaced first, in its own transaction. If that fails, nothing else
        // is written and false is returned.
        if (data != null) {
            res = updatePackageData(data, rootFileName);
            if (!res)
                return false;
        }
        // Without a package record the rows are written with no package id.
        Object packageId = data == null ? null : String.valueOf(data.getId());
        // Second transaction: remove this package's old kind and item rows, clear the whole
        // component-type table, then rebuild all of them from faceDatas.
        db.beginTransaction();
        try {
            // A null packageId binds SQL NULL, and packageId = NULL is never true in SQL. So when
            // no package record is given, these two deletes remove no rows.
            db.execSQL("delete from " + DBHelper.getFacecomponentkinditem()
                    + " where packageId=?", new Object[]{packageId});
            db.execSQL("delete from " + DBHelper.getFacecomponentkind()
                    + " where packageId=?", new Object[]{packageId});
            // This delete has no package filter, so component types from every package are dropped
            // and only the types in faceDatas remain.
            db.execSQL("delete from " + DBHelper.getFacecomponent());
            // setTransactionSuccessful is reached only inside this block. When faceDatas or its
            // types are null, all three deletes are rolled back and the method still returns the
            // earlier result.
            if (faceDatas != null && faceDatas.getTypes() != null) {
                ArrayList<FHComponentType> compTypeList = faceDatas
                        .getTypes();
                for (FHComponentType compType : compTypeList) {
                    FHTypeStyle[] typeStyles = compType.getStyles();
                    if (typeStyles != null) {
                        for (FHTypeStyle typeStyle : typeStyles) {
                            if (typeStyle != null) {
                                FHItem[] items = typeStyle.getItems();
                                if (items != null) {
                                    for (int i = 0; i < items.length; i++) {
                                        FHItem item = items[i];
                                        if (item != null) {
                                            // Sixteen positional values per item. The image path
                                            // is rootFileName + "/" + img: pkgA and eye/1.png give
                                            // pkgA/eye/1.png. The link column holds the child
                                            // item's id, or -1 when there is none, and isAsset is
                                            // stored as 1 or 0.
                                            db.execSQL(
                                                    "insert into "
                                                            + DBHelper
                                                            .getFacecomponentkinditem()
                                                            + " values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)",
                                                    new Object[]{
                                                            item.getId(),
                                                            item.getType(),
                                                            item.getMood(),
                                                            item.getW(),
                                                            item.getH(),
                                                            item.getX(),
                                                            item.getY(),
                                                            item.getUserid(),
                                                            rootFileName
                                                                    + "/"
                                                                    + item.getImg(),
                                                            item.getTypeSecond(),
                                                            item.getSex(),
                                                            item.getParentid(),
                                                            item.getIndexx(),
                                                            item.getItem() == null ? -1
                                                                    : item.getItem()
                                                                    .getId(),
                                                            isAsset ? 1 : 0,
                                                            packageId
                                                    });
                                            // A child item is stored as its own row with link -1,
                                            // so readers follow at most one level. The parent
                                            // reaches it through the id written in the parent's
                                            // link column.
                                            if (item.getItem() != null) {
                                                FHItem childItem = item
                                                        .getItem();
                                                db.execSQL(
                                                        "insert into "
                                                                + DBHelper
                                                                .getFacecomponentkinditem()
                                                                + " values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)",
                                                        new Object[]{
                                                                childItem
                                                                        .getId(),
                                                                childItem
                                                                        .getType(),
                                                                childItem
                                                                        .getMood(),
                                                                childItem
                                                                        .getW(),
                                                                childItem
                                                                        .getH(),
                                                                childItem
                                                                        .getX(),
                                                                childItem
                                                                        .getY(),
                                                                childItem
                                                                        .getUserid(),
                                                                rootFileName
                                                                        + "/"
                                                                        + childItem
                                                                        .getImg(),
                                                                childItem
                                                                        .getTypeSecond(),
                                                                childItem
                                                                        .getSex(),
                                                                childItem
                                                                        .getParentid(),
                                                                childItem
                                                                        .getIndexx(),
                                                                -1,
                                                                isAsset ? 1
                                                                        : 0,
                                                                packageId});
                                            }
                                        }
                                    }
                                    // The style row is written only when the style's items array
                                    // is not null, and only after all of its items. A style with a
                                    // null items array gets no kind row at all.
                                    db.execSQL(
                                            "insert into "
                                                    + DBHelper
                                                    .getFacecomponentkind()
                                                    + " values(?,?,?,?,?,?,?,?)",
                                            new Object[]{
                                                    typeStyle.getId(),
                                                    typeStyle.getTypeId(),
                                                    typeStyle.getName(),
                                                    typeStyle.getIcon(),
                                                    typeStyle.getSex(),
                                                    typeStyle.getStyleId(),
                                                    typeStyle.getVersionId(),
                                                    packageId});
                                }
                            }
                        }
                        // One component-type row is written per type, whether or not that type had
                        // any styles.
                        db.execSQL(
                                "insert into "
                                        + DBHelper.getFacecomponent()
                                        + " values(?,?,?,?)",
                                new Object[]{compType.getId(),
                                        compType.getName(),
                                        compType.getPosition(),
                                        compType.getIcon()});
                    }
                }
                db.setTransactionSuccessful();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            db.endTransaction();
        }
        return res;
    }


    /**
     * 获取相应的美型信息
     *
     * @param sex 性别
     * @return 符合条件的相应的数据
     */
    public static FHAllTypes getFaceDatasBySex(int sex, int kind) {
        // Never null. Its types are set to null when the component table is empty, and they are
        // not set at all when an exception stops the read.
        FHAllTypes faceDatas = new FHAllTypes();
        // The transaction only wraps the nested reads, makes no changes and is ended in finally.
        db.beginTransaction();
        try {
            Cursor cursor = db.rawQuery("select * from "
                    + DBHelper.getFacecomponent(), null);
            if (cursor.getCount() > 0) {
                ArrayList<FHComponentType> compTypeList = new ArrayList<FHComponentType>();
                while (cursor.moveToNext()) {
                    FHComponentType compType = new FHComponentType();
                    compType.setId(cursor.getInt(0));
                    compType.setName(cursor.getString(1));
                    compType.setPosition(cursor.getInt(2));
                    compType.setIcon(cursor.getString(3));
                    // Styles are filtered by type id, by sex equal to the requested value or to 2,
                    // and by styleid equal to kind. With sex 1 and kind 5, this returns rows with
                    // sex 1 or 2 and styleid 5, in id order.
                    Cursor cursor1 = db.rawQuery(
                            "select * from "
                                    + DBHelper.getFacecomponentkind()
                                    + " where typeid = ? and (sex = ? or sex = ?) and styleid = ? order by id",
                            new String[]{String.valueOf(compType.getId()),
                                    String.valueOf(sex), "2",
                                    String.valueOf(kind)});
                    if (cursor1.getCount() > 0) {
                        // Arrays are sized from getCount, and m (and i below) fill them in cursor
                        // order, so no slot is left empty.
                        FHTypeStyle[] typeStyles = new FHTypeStyle[cursor1
                                .getCount()];
                        int m = 0;
                        while (cursor1.moveToNext()) {
                            FHTypeStyle typeStyle = new FHTypeStyle();
                            typeStyles[m++] = typeStyle;
                            typeStyle.setId(cursor1.getInt(0));
                            typeStyle.setTypeId(cursor1.getInt(1));
                            typeStyle.setName(cursor1.getString(2));
                            typeStyle.setIcon(cursor1.getString(3));
                            typeStyle.setSex(cursor1.getInt(4));
                            typeStyle.setStyleId(cursor1.getInt(5));
                            typeStyle.setVersionId(cursor1.getInt(6));
                            typeStyle.setPackageId(cursor1.getString(7));
                            // Items belong to a style when their typeSecond equals the style's id.
                            // The columns are named in the select, so the indexes below follow
                            // this select list, not the table order.
                            Cursor cursor2 = db
                                    .rawQuery(
                                            "select id,type,mode,x,y,img,typeSecond,sex,parentid,item,isAsset,w,h from "
                                                    + DBHelper
                                                    .getFacecomponentkinditem()
                                                    + " where typeSecond = ? order by id",
                                            new String[]{String
                                                    .valueOf(typeStyle
                                                            .getId())});
                            if (cursor2.getCount() > 0) {
                                FHItem[] items = new FHItem[cursor2.getCount()];
                                int i = 0;
                                while (cursor2.moveToNext()) {
                                    FHItem item = new FHItem();
                                    items[i++] = item;
                                    item.setId(cursor2.getInt(0));
                                    item.setType(cursor2.getInt(1));
                                    item.setMood(cursor2.getInt(2));
                                    item.setX(cursor2.getInt(3));
                                    item.setY(cursor2.getInt(4));
                                    item.setImg(cursor2.getString(5));
                                    item.setTypeSecond(cursor2.getInt(6));
                                    item.setSex(cursor2.getInt(7));
                                    item.setParentid(cursor2.getInt(8));
                                    // isAsset is at index 10 because item sits at 9 in this select
                                    // list. Any nonzero value reads as true.
                                    item.setAsset(cursor2.getInt(10) == 0 ? false
                                            : true);
                                    item.setW(cursor2.getInt(11));
                                    item.setH(cursor2.getInt(12));
                                    item.setItem(null);
                                    int childId = cursor2.getInt(9);
                                    // A link of -1 means there is no child. Otherwise the child
                                    // row is loaded by id and attached only when exactly one row
                                    // matches, so a missing child leaves item null.
                                    if (childId != -1) {
                                        // This select leaves out the item column, so isAsset, w
                                        // and h move to indexes 9, 10 and 11.
                                        Cursor cursor3 = db
                                                .rawQuery(
                                                        "select id,type,mode,x,y,img,typeSecond,sex,parentid,isAsset,w,h from "
                                                                + DBHelper
                                                                .getFacecomponentkinditem()
                                                                + " where id = ? order by id",
                                                        new String[]{String
                                                                .valueOf(childId)});
                                        if (cursor3.getCount() == 1) {
                                            cursor3.moveToNext();
                                            FHItem itemChild = new FHItem();
                                            itemChild
                                                    .setId(cursor3.getInt(0));
                                            itemChild.setType(cursor3
                                                    .getInt(1));
                                            itemChild.setMood(cursor3
                                                    .getInt(2));
                                            itemChild.setX(cursor3.getInt(3));
                                            itemChild.setY(cursor3.getInt(4));
                                            itemChild.setImg(cursor3
                                                    .getString(5));
                                            itemChild.setTypeSecond(cursor3
                                                    .getInt(6));
                                            itemChild.setSex(cursor3
                                                    .getInt(7));
                                            itemChild.setParentid(cursor3
                                                    .getInt(8));
                                            itemChild.setItem(null);
                                            itemChild
                                                    .setAsset(cursor3
                                                            .getInt(9) == 0 ? false
                                                            : true);
                                            itemChild
                                                    .setW(cursor3.getInt(10));
                                            itemChild
                                                    .setH(cursor3.getInt(11));
                                            item.setItem(itemChild);
                                        }
                                        cursor3.close();
                                    }
                                }
                                typeStyle.setItems(items);
                            } else {
                                // A style with no items keeps a null array rather than an empty
                                // one, and a type with no matching styles is treated the same way
                                // below.
                                typeStyle.setItems(null);
                            }
                            cursor2.close();
                        }
                        compType.setStyles(typeStyles);
                    } else {
                        compType.setStyles(null);
                    }
                    cursor1.close();
                    compTypeList.add(compType);
                }
                faceDatas.setTypes(compTypeList);
            } else {
                faceDatas.setTypes(null);
            }

            cursor.close();
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }
        return faceDatas;
    }

    public static boolean getRoleDetail(
            List<FHRoleUnit> units,
            int type) {
        // res is never changed, so the method returns true even when a read throws. Callers see
        // the outcome only through each unit's items.
        boolean res = true;
        // Only reads happen here. The transaction is ended in finally without the success mark,
        // which leaves nothing to roll back.
        db.beginTransaction();
        try {

            for (FHRoleUnit unit : units) {
                // Units with a non-positive style id or type id are skipped and keep whatever
                // items they already had.
                if (unit.getUnitStyleId() > 0 && unit.getUnitTypeId() > 0) {
                    Cursor cursor2 = db
                            .rawQuery(
                                    "select id,type,mode,x,y,img,typeSecond,sex,parentid,item,isAsset,w,h from "
                                            + DBHelper
                                            .getFacecomponentkinditem()
                                            + " where typeSecond = ? order by id",
                                    new String[]{String
                                            .valueOf(unit.getUnitStyleId())});
                    // Fallback when the unit's own style has no items: take the first kind row of
                    // the unit's type whose styleid equals type, and load that kind's items
                    // instead.
                    if (cursor2.getCount() == 0) {
                        // type is the method parameter, so once it defaults to 2 it stays 2 for
                        // every later unit in the loop.
                        if (type <= 0)//type 无效时默认取 2
                            type = 2;
                        //不存在,取数据库里type类型的第一条数据
                        cursor2.close();
                        cursor2 = db
                                .rawQuery(
                                        "select id,typeid,name,icon,sex,styleid,versionid,packageId from "
                                                + DBHelper
                                                .getFacecomponentkind()
                                                + " where typeid = ? and styleid = ? limit 0,1",
                                        new String[]{String
                                                .valueOf(unit.getUnitTypeId()), String.valueOf(type)});
                        // If no kind row matches either, cursor2 stays as the empty kind query,
                        // and the count check below sets the unit's items to null.
                        if (cursor2.getCount() > 0) {
                            cursor2.moveToNext();
                            int typeSecondId = cursor2.getInt(0);
                            cursor2.close();
                            cursor2 = db
                                    .rawQuery(
                                            "select id,type,mode,x,y,img,typeSecond,sex,parentid,item,isAsset,w,h from "
                                                    + DBHelper
                                                    .getFacecomponentkinditem()
                                                    + " where typeSecond = ? order by id",
                                            new String[]{String
                                                    .valueOf(typeSecondId)});
                        }
                    }
                    // The same item and child-item reading as in getFaceDatasBySex, with the same
                    // column indexes in both selects.
                    if (cursor2.getCount() > 0) {
                        FHItem[] items = new FHItem[cursor2.getCount()];
                        int i = 0;
                        while (cursor2.moveToNext()) {
                            FHItem item = new FHItem();
                            items[i++] = item;
                            item.setId(cursor2.getInt(0));
                            item.setType(cursor2.getInt(1));
                            item.setMood(cursor2.getInt(2));
                            item.setX(cursor2.getInt(3));
                            item.setY(cursor2.getInt(4));
                            item.setImg(cursor2.getString(5));
                            item.setTypeSecond(cursor2.getInt(6));
                            item.setSex(cursor2.getInt(7));
                            item.setParentid(cursor2.getInt(8));
                            item.setAsset(cursor2.getInt(10) == 0 ? false
                                    : true);
                            item.setW(cursor2.getInt(11));
                            item.setH(cursor2.getInt(12));
                            item.setItem(null);
                            int childId = cursor2.getInt(9);
                            // A child is attached only when exactly one row has the linked id;
                            // otherwise the item keeps a null child.
                            if (childId != -1) {
                                Cursor cursor3 = db
                                        .rawQuery(
                                                "select id,type,mode,x,y,img,typeSecond,sex,parentid,isAsset,w,h from "
                                                        + DBHelper
                                                        .getFacecomponentkinditem()
                                                        + " where id = ? order by id",
                                                new String[]{String.valueOf(childId)});
                                if (cursor3.getCount() == 1) {
                                    cursor3.moveToNext();
                                    FHItem itemChild = new FHItem();
                                    itemChild.setId(cursor3.getInt(0));
                                    itemChild.setType(cursor3.getInt(1));
                                    itemChild.setMood(cursor3.getInt(2));
                                    itemChild.setX(cursor3.getInt(3));
                                    itemChild.setY(cursor3.getInt(4));
                                    itemChild.setImg(cursor3
                                            .getString(5));
                                    itemChild.setTypeSecond(cursor3.getInt(6));
                                    itemChild.setSex(cursor3.getInt(7));
                                    itemChild.setParentid(cursor3.getInt(8));
                                    itemChild.setItem(null);
                                    itemChild.setAsset(cursor3.getInt(9) == 0 ? false
                                            : true);
                                    itemChild.setW(cursor3.getInt(10));
                                    itemChild.setH(cursor3.getInt(11));
                                    item.setItem(itemChild);
                                }
                                cursor3.close();
                            }
                        }
                        unit.setUnitItems(items);
                    } else {
                        unit.setUnitItems(null);
                    }
                    cursor2.close();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }
        return res;
    }

    public static Cursor getCursor(String sql) {
        // The caller owns the returned cursor and must close it. curcorToList closes the cursor it
        // receives, but only on its success path.
        return db.rawQuery(sql, null);
    }

    public static FHAllScenes curcorToList(Cursor cursor) {
        // On success this holds one scene per cursor row. On any exception the method returns null
        // instead.
        FHAllScenes allscence = new FHAllScenes();
        List<FHScene> list = new ArrayList<FHScene>();

        db.beginTransaction();
        try {
            // The cursor must carry the scene-cache columns that insert writes, and each one is
            // looked up by name.
            while (cursor.moveToNext()) {
                // Every scene gets two FHBody objects. A body id of -1, or an id with no body row,
                // leaves that entry with its default values.
                FHBody[] bodys = new FHBody[2];
                bodys[0] = new FHBody();
                bodys[1] = new FHBody();
                FHScene scence = new FHScene();
                scence.setId(cursor.getInt(cursor.getColumnIndex("scenceId")));
                scence.setBackImg(cursor.getString(cursor.getColumnIndex("backImg")));
                scence.setFrontImg(cursor.getString(cursor.getColumnIndex("frontImg")));
                scence.setMoodId(cursor.getInt(cursor.getColumnIndex("moodId")));
                scence.setName(cursor.getString(cursor.getColumnIndex("name")));
                scence.setUserType((cursor.getInt(cursor.getColumnIndex("userType"))));
                int bodyId1 = (cursor.getInt(cursor.getColumnIndex("bodyId1")));
                int bodyId2 = (cursor.getInt(cursor.getColumnIndex("bodyId2")));
                if (bodyId1 != -1) {
                    // If several body rows share the id, the last one read wins, because each row
                    // overwrites the same bodys entry.
                    Cursor cursor2 = db.rawQuery("select * from " + DBHelper.getBody() + " where bodyId= ?", new String[]{String.valueOf(bodyId1)});
                    while (cursor2.moveToNext()) {
                        bodys[0].setAngle(cursor2.getInt(cursor2.getColumnIndex("angle")));
                        bodys[0].setHeadH(cursor2.getInt(cursor2.getColumnIndex("headH")));
                        bodys[0].setHeadW(cursor2.getInt(cursor2.getColumnIndex("headW")));
                        bodys[0].setHeadX(cursor2.getInt(cursor2.getColumnIndex("headX")));
                        bodys[0].setHeadY(cursor2.getInt(cursor2.getColumnIndex("headY")));
                        bodys[0].setId(cursor2.getInt(cursor2.getColumnIndex("bodyId")));
                        bodys[0].setImg(cursor2.getString(cursor2.getColumnIndex("img")));
                        bodys[0].setPosition(cursor2.getInt(cursor2.getColumnIndex("position")));
                        bodys[0].setSex(cursor2.getInt(cursor2.getColumnIndex("sex")));
                        bodys[0].setX(cursor2.getInt(cursor2.getColumnIndex("x")));
                        bodys[0].setY(cursor2.getInt(cursor2.getColumnIndex("y")));
                    }
                    cursor2.close();
                }
                if (bodyId2 != -1) {
                    Cursor cursor3 = db.rawQuery("select * from " + DBHelper.getBody() + " where bodyId=?", new String[]{String.valueOf(bodyId2)});
                    while (cursor3.moveToNext()) {
                        bodys[1].setAngle(cursor3.getInt(cursor3.getColumnIndex("angle")));
                        bodys[1].setHeadH(cursor3.getInt(cursor3.getColumnIndex("headH")));
                        bodys[1].setHeadW(cursor3.getInt(cursor3.getColumnIndex("headW")));
                        bodys[1].setHeadX(cursor3.getInt(cursor3.getColumnIndex("headX")));
                        bodys[1].setHeadY(cursor3.getInt(cursor3.getColumnIndex("headY")));
                        bodys[1].setId(cursor3.getInt(cursor3.getColumnIndex("bodyId")));
                        bodys[1].setImg(cursor3.getString(cursor3.getColumnIndex("img")));
                        bodys[1].setPosition(cursor3.getInt(cursor3.getColumnIndex("position")));
                        bodys[1].setSex(cursor3.getInt(cursor3.getColumnIndex("sex")));
                        bodys[1].setX(cursor3.getInt(cursor3.getColumnIndex("x")));
                        bodys[1].setY(cursor3.getInt(cursor3.getColumnIndex("y")));
                    }
                    cursor3.close();
                }
                scence.setBodys(bodys);
                list.add(scence);
            }
            allscence.setBacks(list);
            // The passed cursor is closed here, only after every row has been read.
            cursor.close();
            db.setTransactionSuccessful();
            return allscence;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }
        return null;
    }

    public static boolean insert(FHAllScenes allscence) {
        // Both tables are cleared outside the transaction. They stay empty even if a later insert
        // fails and the transaction rolls back.
        db.delete(DBHelper.getBody(), null, null);
        db.delete(DBHelper.getComicCache(), null, null);
        db.beginTransaction();
        try {
            List<FHScene> scences = allscence.getBacks();
            for (int i = 0; i < scences.size(); i++) {
                FHScene scence = scences.get(i);
                FHBody[] bodys = scence.getBodys();
                int bodyid0 = -1;
                int bodyid1 = -1;
                // Body rows are stored only for arrays of length 1 or 2. A null, empty or longer
                // array stores no body rows and keeps both ids at -1.
                if (bodys != null) {
                    if (bodys.length == 1) {
                        bodyid0 = bodys[0].getId();
                        db.execSQL("insert into " + DBHelper.getBody() + "(angle,headH,headW,headX,headY,bodyId,img,position,sex,x,y) values(?,?,?,?,?,?,?,?,?,?,?)",
                                new Object[]{bodys[0].getAngle(), bodys[0].getHeadH(), bodys[0].getHeadW(), bodys[0].getHeadX(), bodys[0].getHeadY(), bodys[0].getId(),
                                        bodys[0].getImg(), bodys[0].getPosition(), bodys[0].getSex(), bodys[0].getX(), bodys[0].getY()
                                });
                    } else if (bodys.length == 2) {
                        bodyid0 = bodys[0].getId();
                        bodyid1 = bodys[1].getId();
                        db.execSQL("insert into " + DBHelper.getBody() + "(angle,headH,headW,headX,headY,bodyId,img,position,sex,x,y) values(?,?,?,?,?,?,?,?,?,?,?)",
                                new Object[]{bodys[0].getAngle(), bodys[0].getHeadH(), bodys[0].getHeadW(), bodys[0].getHeadX(), bodys[0].getHeadY(), bodys[0].getId(),
                                        bodys[0].getImg(), bodys[0].getPosition(), bodys[0].getSex(), bodys[0].getX(), bodys[0].getY()
                                });
                        db.execSQL("insert into " + DBHelper.getBody() + "(angle,headH,headW,headX,headY,bodyId,img,position,sex,x,y) values(?,?,?,?,?,?,?,?,?,?,?)",
                                new Object[]{bodys[1].getAngle(), bodys[1].getHeadH(), bodys[1].getHeadW(), bodys[1].getHeadX(), bodys[1].getHeadY(), bodys[1].getId(),
                                        bodys[1].getImg(), bodys[1].getPosition(), bodys[1].getSex(), bodys[1].getX(), bodys[1].getY()
                                });
                    }
                }
                // The scene row keeps both body ids, with -1 for none; curcorToList uses these ids
                // to decide whether to look a body up.
                db.execSQL("insert into " + DBHelper.getComicCache() + "(scenceId,backImg,frontImg,moodId,name,userType,bodyId1,bodyId2) values(?,?,?,?,?,?,?,?)",
                        new Object[]{scence.getId(), scence.getBackImg(), scence.getFrontImg(), scence.getMoodId(), scence.getName(), scence.getUserType(), bodyid0, bodyid1
                        });
            }
            db.setTransactionSuccessful();
            // True only when every scene was written. Any exception rolls back the inserts and the
            // method returns false.
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }
        return false;
    }


    //-------------------收藏场景---------------------

    public static ArrayList<FavoriteScene> getAllFavoriteScene() {
        // Stays null, not an empty list, when the favorites table has no rows or the query throws.
        ArrayList<FavoriteScene> list = null;
        try {
            Cursor c = db.rawQuery("select * from " + DBHelper.getFavoritebackground(), null);
            if (c.getCount() > 0) {
                list = new ArrayList<FavoriteScene>();
                while (c.moveToNext()) {
                    FavoriteScene favoriteScene = new FavoriteScene();
                    // Column 0 is the user id and column 1 the scene id, in the same order as
                    // values(userid, sceneid) in insertFavoriteScene.
                    favoriteScene.setUserId(c.getInt(0));
                    favoriteScene.setSceneId(c.getInt(1));
                    list.add(favoriteScene);
                }
            }
            c.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    public static boolean insertFavoriteScene(int userid, int sceneid) {
        boolean result = false;
        try {
            // The lookup first checks for an existing pair of scene and user, so this method
            // stores each pair only once.
            Cursor c = db.rawQuery("select * from " + DBHelper.getFavoritebackground()+" where sceneId=? and userId=?", new String[]{String.valueOf(sceneid), String.valueOf(userid)});
            if (c.getCount() <= 0) {
                db.execSQL("insert into " + DBHelper.getFavoritebackground() + " values(?,?)", new Object[]{userid, sceneid});
                // True only when a new row was added. An existing pair, or an exception, gives
                // false.
                result = true;
            }
            c.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public static FHTypeStyle getTypeStyleByStyleid(int styleid) {
        FHTypeStyle style = null;
        Cursor c = null;
        try {
            // The parameter is matched against the kind row's id column, which is the value items
            // store as typeSecond, and not against the styleid column.
            c = db.rawQuery("select * from " + DBHelper.getFacecomponentkind() + " where id=?", new String[]{String.valueOf(styleid)});
            // Returns null when no row matches or the read fails. Only the first matching row is
            // read, and its column positions match the eight values written by
            // WritePackageDatasToDB.
            if (c.getCount() > 0) {
                style = new FHTypeStyle();
                c.moveToNext();
                style.setId(c.getInt(0));
                style.setTypeId(c.getInt(1));
                style.setName(c.getString(2));
                style.setIcon(c.getString(3));
                style.setSex(c.getInt(4));
                style.setStyleId(c.getInt(5));
                style.setVersionId(c.getInt(6));
                style.setPackageId(c.getString(7));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null && !c.isClosed()) {
                c.close();
            }
        }
        return style;
    }

}
