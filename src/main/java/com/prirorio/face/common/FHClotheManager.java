/*
 * Serves clothing data from app assets through one shared instance. initManager loads the clothes
 * catalogue and the hand image and frames once; later lookups fetch per-item frame data and
 * bitmaps by id and style and cache them in maps keyed "id_style". getSharedManager returns null
 * until initManager has run.
 */
package com.prirorio.face.common;

import android.content.Context;
import android.graphics.Bitmap;

import com.prirorio.face.R;
import com.prirorio.face.model.ClothsFrames;
import com.prirorio.face.model.FHAllCloths;
import com.prirorio.face.utils.JSonHelper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.ImageSize;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FHClotheManager {
	private static FHClotheManager sharedManager = null;

	/**
	 * The catalogue read once in initManager; getAllCloths filters it on each call.
	 */
	FHAllCloths allCloths;
	private Context mContext;
	/**
	 * Holds only bitmaps that loaded, so a failed image is tried again on the next request.
	 */
	private HashMap<String, Bitmap> clotheBm = new HashMap<String, Bitmap>();
	/**
	 * Unlike the bitmap cache, this also keeps null results, so a missing JSON asset is not read
	 * again.
	 */
	private HashMap<String, ClothsFrames> clotheFrames = new HashMap<String, ClothsFrames>();

	private Bitmap handBitmap = null;
	private ClothsFrames handFrames = null;

	public static FHClotheManager getSharedManager() {
		return sharedManager;
	}

	public Bitmap getHandBitmap() {
		return handBitmap;
	}

	public void setHandBitmap(Bitmap handBitmap) {
		this.handBitmap = handBitmap;
	}

	public ClothsFrames getHandFrames() {
		return handFrames;
	}

	public void setHandFrames(ClothsFrames handFrames) {
		this.handFrames = handFrames;
	}

	/**
	 * Only the first call has any effect; later calls, even with another Context, are ignored.
	 */
	public static void initManager(Context cxt) {
		if (sharedManager == null) {
			sharedManager = new FHClotheManager();
			sharedManager.mContext = cxt;
			sharedManager.allCloths = com.prirorio.face.utils.JSonHelper.DeserializeJsonToObjectFromAsset(FHAllCloths.class, "cloths/cloths.json", cxt);

			// RGB_565 stores two bytes per pixel instead of four and has no alpha channel, which
			// keeps the large cached sheets smaller.
			DisplayImageOptions options = new DisplayImageOptions.Builder().showImageOnLoading(R.color.transparent) // resource
					.showImageForEmptyUri(null) // [null]
					.showImageOnFail(null) // [null]
					.cacheInMemory(true) // default:false
					.cacheOnDisc(false) // default:false
					.considerExifParams(true) // default:false
					.bitmapConfig(Bitmap.Config.RGB_565) // default:ARGB_8888
					.imageScaleType(ImageScaleType.EXACTLY)
					.build();

			// The load is synchronous, so the thread that calls initManager blocks until the hand
			// image has been decoded.
			sharedManager.handBitmap = ImageLoader.getInstance().loadImageSync("assets://hands/hands.png", new ImageSize(1024, 1024), options);
			sharedManager.handFrames = com.prirorio.face.utils.JSonHelper.DeserializeJsonToObjectFromAsset(ClothsFrames.class, "hands/hands.json", sharedManager.mContext); 

		}
	}

	/**
	 * Builds a new list on each call and compares sex with plain int equality, so a value with no
	 * match gives an empty list.
	 */
	public List<FHAllCloths.FHCloths> getAllCloths(int sex) {
		List<FHAllCloths.FHCloths> clothes = new ArrayList<>();
		for (FHAllCloths.FHCloths cloth : allCloths.getCloths()) {
			if (cloth.getSex() == sex) {
				clothes.add(cloth);
			}
		}
		return clothes;

	}

	/**
	 * For id 3 and style 2, this reads "cloths/3/2/3_2_100.json" and caches the result under
	 * "3_2".
	 */
	public ClothsFrames getClotheFramesById(int id, int style) {
		ClothsFrames framesData = null;
		String keyName = id + "_" + style;
		if (!clotheFrames.containsKey(keyName)) {

			String fileName = id + "_" + style + "_100";
			String dataName = "cloths/" + id + "/" + style + "/" + fileName + ".json";
			framesData = com.prirorio.face.utils.JSonHelper.DeserializeJsonToObjectFromAsset(ClothsFrames.class, dataName, mContext);
			clotheFrames.put(keyName, framesData);
		} else {
			framesData = clotheFrames.get(keyName);
		}

		return framesData;
	}

	public Bitmap getClotheBitmapById(int id, int style) {
		Bitmap bitmap = null;
		String keyName = id + "_" + style;
		if (!clotheBm.containsKey(keyName)) {
			String fileName = keyName + "_100";
			String dataName = "assets://cloths/" + id + "/" + style + "/" + fileName + ".png";

			DisplayImageOptions options = new DisplayImageOptions.Builder().showImageOnLoading(R.color.transparent) // resource
					.showImageForEmptyUri(null) // [null]
					.showImageOnFail(null) // [null]
					.cacheInMemory(true) // default:false
					.cacheOnDisc(false) // default:false
					.considerExifParams(true) // default:false
					.bitmapConfig(Bitmap.Config.RGB_565) // default:ARGB_8888
					.imageScaleType(ImageScaleType.EXACTLY)
					.build();
			bitmap = ImageLoader.getInstance().loadImageSync(dataName, new ImageSize(512, 1024), options);
			if (bitmap != null) {
				clotheBm.put(keyName, bitmap);
			}

		} else {
			bitmap = clotheBm.get(keyName);
		}
		return bitmap;
	}

}
