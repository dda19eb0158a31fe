/*
 * Loads body data from a JSON asset chosen by a numeric id and caches it per id in a single shared
 * instance. initMangager must run first, because getSharedManager returns null until then and the
 * loader needs its Context.
 */
package com.prirorio.face.common;

import android.content.Context;

import com.prirorio.face.model.FHBodyData;
import com.prirorio.face.utils.JSonHelper;

import java.util.HashMap;

/*
 * 底部异型的位置管理器
 */
public class FHBodyPositionManager {
	private static FHBodyPositionManager sharedManager = null;

	private Context mContext;
	private HashMap<Integer, FHBodyData> allBodyDatas = new HashMap<Integer, FHBodyData>();

	public static FHBodyPositionManager getSharedManager() {
		return sharedManager;
	}

	public static void initMangager(Context cxt) {
		if (sharedManager == null) {
			sharedManager = new FHBodyPositionManager();
			sharedManager.mContext = cxt;
		}
	}

	/*
	 * 根据底部ID加载底部数据
	 */
	public FHBodyData getBodyDataByPositionId(int id) {

		FHBodyData bodyData = null;
		// A null result from deserialization is cached too, so a missing asset is not read again
		// for that id.
		if (!allBodyDatas.containsKey(id)) {
			bodyData = com.prirorio.face.utils.JSonHelper.DeserializeJsonToObjectFromAsset(FHBodyData.class, "cloths/fenghuibody" + id + ".json", mContext);
			allBodyDatas.put(id, bodyData);
		} else {
			bodyData = allBodyDatas.get(id);
		}

		return bodyData;
	}
}
