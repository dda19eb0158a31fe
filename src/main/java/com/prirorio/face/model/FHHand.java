/*
 * Loads a hands sprite sheet image and its frame list from the app assets, then finds one hand's
 * frame by id. init must run before getRectByHandid, because the lookup reads the frames that init
 * parses.
 */
package com.prirorio.face.model;

import android.content.Context;
import android.graphics.Bitmap;

import com.prirorio.face.R;
import com.prirorio.face.utils.JSonHelper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.ImageSize;

public class FHHand {
    private final String handsImage ="assets://hands/hands.png";
    private final String handsFile ="hands/hands.json";
    private Bitmap mBm=null;
    private ClothsFrames handsFrames=null;

    private Context mContext=null;

    public void init(Context context){

        mContext = context;
        DisplayImageOptions opt = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.color.transparent)
                .showImageForEmptyUri(null)
                .showImageOnFail(null)
                .cacheInMemory(true)
                .cacheOnDisc(false)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.EXACTLY).build();
        // loadImageSync blocks the calling thread. The image is scaled down to the 512x1024 target
        // and decoded as 16-bit RGB_565, which has no alpha channel. It is cached in memory only,
        // not on disc.
        mBm = ImageLoader.getInstance().loadImageSync(handsImage,new ImageSize(512,1024),opt);


        handsFrames = JSonHelper.DeserializeJsonToObjectFromAsset(ClothsFrames.class,handsFile,context);
    }

    public Bitmap getmBm() {
        return mBm;
    }

    public void setmBm(Bitmap mBm) {
        this.mBm = mBm;
    }


    public ClothsFrames.ClothFrame getRectByHandid(int nId){
        for(ClothsFrames.ClothFrame fr:handsFrames.getFrames()){
            // The id maps to a frame file name: nId 3 matches hand_3.png. If no frame matches, the
            // method returns null.
            if(fr.getFilename().equals("hand_"+nId+".png")){
                return fr;
            }
        }
        return null;
    }


}
