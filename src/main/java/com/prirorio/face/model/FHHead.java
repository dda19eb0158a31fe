/*
 * Models an edited head: its identity fields, the chosen style for each unit type, and face
 * bitmaps for each emotion. The path, save, delete and image methods all work in a subfolder of
 * the heads folder named by the file id, so the file id must be set first, as createHead does.
 * Emotion bitmaps are read from those files on first request and cached until they are cleared or
 * replaced.
 */
package com.prirorio.face.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.SparseArray;
import android.util.SparseIntArray;

import com.prirorio.face.common.CREATE_HEAD_TYPE;
import com.prirorio.face.utils.DateTimeHelper;
import com.prirorio.face.utils.JSonHelper;
import com.prirorio.face.utils.SDCardUtil;
import com.prirorio.face.utils.Util;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FHHead {
    private int headtypeId;
    private int sex;
    private int flag;

    public int getHeadtypeId() {
        return headtypeId;
    }

    public void setHeadtypeId(int headtypeId) {
        this.headtypeId = headtypeId;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    private String fileID;
    private String name;
    public List<FHHeadUnit> AllUnits = new ArrayList<FHHeadUnit>(7);
    /**
     * Cache of decoded bitmaps keyed by emotion number.
     */
    private SparseArray<Bitmap> headImages = new SparseArray<Bitmap>(4);


    public static FHHead createHead(CREATE_HEAD_TYPE nType, String defaultName, int headtypeId) {
        return createHead(nType, defaultName,1, headtypeId);
    }

    public static FHHead createHead(CREATE_HEAD_TYPE nType, String defaultName,int sex, int headtypeId) {
        FHHead nResult = new FHHead();
        switch (nType) {
            //捏头像
            case FIRST_CREATE:

                // This case always uses the fixed folder id my, so each first creation reuses the
                // same folder.
                nResult.setFileID("my");
                nResult.setName(defaultName);
                nResult.setSex(sex);
                nResult.setHeadtypeId(headtypeId);
                break;
            //捏同伴
            case CREATE_OTHERS:
                // Other heads get a generated sequence number as their folder id.
                nResult.setFileID(DateTimeHelper.generateSequenceNo());
                nResult.setName(defaultName);
                nResult.setSex(sex);
                nResult.setHeadtypeId(headtypeId);
                break;
            case EDIT_PROFILE:
                // Here defaultName is taken as the existing file id rather than as a display name.
                nResult.setFileID(defaultName);
                nResult.loadHead();
                break;
            default:
                break;
        }
        return nResult;
    }


    /**
     * Replaces all units with one unit per key of sStyles, in ascending key order. For example,
     * {2:5, 7:1} yields a type 2 unit with style 5 and a type 7 unit with style 1.
     */
    public void setHeadUnits(SparseIntArray sStyles, FHAllTypes allTypes) {
        AllUnits.clear();
        for (int j = 0; j < sStyles.size(); j++) {
            FHHeadUnit unit = new FHHeadUnit();
            int nTypeId = sStyles.keyAt(j);
            int nStyleId = sStyles.get(nTypeId);
            unit.setUnitTypeId(nTypeId);
            unit.setUnitStyleId(nStyleId);
            AllUnits.add(unit);
        }

    }

    public void loadHead() {

    }

    /**
     * Returns the first unit of that type, or null if none exists.
     */
    public FHHeadUnit getUnitByTypeId(int nTypeId) {
        for (int i = 0; i < AllUnits.size(); i++) {
            if (AllUnits.get(i).getUnitTypeId() == nTypeId) {
                return AllUnits.get(i);
            }
        }
        return null;
    }

    public String getFileID() {
        return fileID;
    }

    public void setFileID(String fileID) {
        this.fileID = fileID;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }


    /**
     * Example: file id my and emotion 1 give <heads folder>/my/happy.png. An emotion outside 0 to
     * 3 leaves the file name empty, so the path stops at the folder with a trailing slash.
     */
    public String getImagePathByEmotion(int nEmotion) {
        String fileName = "";
        switch (nEmotion) {
            case 0:
                fileName = "normal.png";
                break;
            case 1:
                fileName = "happy.png";
                break;
            case 2:
                fileName = "angry.png";
                break;
            case 3:
                fileName = "sad.png";
                break;
            default:
                break;
        }
        String headPath = SDCardUtil.getHeadsFolder() + "/" + getFileID() + "/" + fileName;
        return headPath;
    }

    public void saveHead(Context context) {
        // Writes this whole object as JSON to data.json in the head's folder.
        String headPath = SDCardUtil.getHeadsFolder() + "/" + getFileID() + "/data.json";
        JSonHelper.SaveToFile(context, headPath, this);
    }

    public void deleteHead (Context context){
        // Removes only the direct entries of the folder, then the folder itself; if the folder
        // does not exist, nothing happens.
        String folderPath = SDCardUtil.getHeadsFolder() + "/" + getFileID();
        File file = new File(folderPath);
        if(file.exists()){
            File[] files = file.listFiles();
            for (int i=0;i<files.length;i++){
                files[i].delete();
            }
            file.delete();
        }
    }

    public Bitmap getheadImageByEmotion(int emtion) {
        // A sample size of 2 decodes at half the width and half the height.
        int scale = 2;
        return getheadImageByEmotion(emtion, scale);
    }
    /*
    得到表情
     */
    public Bitmap getheadImageByEmotion(int emotion,int scale) {
        BitmapFactory.Options ops = new BitmapFactory.Options();
        ops.inSampleSize = scale;
        Bitmap bm = null;
        // A cached bitmap is returned as it is, whatever scale is asked for now, so the scale
        // takes effect only on the first load for that emotion.
        bm = headImages.get(emotion);
        if (bm == null) {
            bm = Util.getImageFromFile(getImagePathByEmotion(emotion),ops);
            headImages.put(emotion, bm);
        }
        return bm;
    }

    public void setHeadImage(int eType,Bitmap bm){
        // Replaces the cached bitmap for that emotion, so later getheadImageByEmotion calls return
        // it instead of reading the file.
        headImages.put(eType, bm);
    }

    public void clearImage() {

        // Only drops the references, so the next request reloads from file; the bitmaps are not
        // recycled here.
        headImages.clear();
    }
}
