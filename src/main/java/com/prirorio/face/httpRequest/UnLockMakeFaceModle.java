/*
 * Posts an unlock payment to API.unlockMake with the user id, the amount and a fixed type. It
 * passes the parsed FenghuiResultBase to the caller's onSuccess or calls onFail; onFinish is not
 * called.
 */
package com.prirorio.face.httpRequest;

import android.content.Context;

import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.prirorio.face.common.API;
import com.prirorio.face.common.GlobleData;
import com.prirorio.face.model.FenghuiResultBase;
import com.prirorio.face.utils.HttpUtil;
import com.prirorio.face.utils.JSonHelper;

import org.apache.http.Header;

/**
 * Pays the coins (money) that unlock making a 3D face from a photo, from the signed-in user's
 * balance; status 1 is paid.
 */
public class UnLockMakeFaceModle {
    public static void unLockMakeFaceModel(Context context, String money, final HttpRequesInterface httpRequesInterface) {
        RequestParams params = new RequestParams();
        params.put("userId", GlobleData.G_User.getId());
        // money is sent unchanged, as the string given.
        params.put("money", money);
        // The type value is makeFace on every call.
        params.put("type", "makeFace");
        HttpUtil.post(API.unlockMake, params, new BaseJsonHttpResponseHandler<FenghuiResultBase>() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonData, FenghuiResultBase result) {
                httpRequesInterface.onSuccess(result);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, FenghuiResultBase result) {
                httpRequesInterface.onFail();
            }

            @Override
            protected FenghuiResultBase parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                // Unreadable JSON is printed and yields null, which then reaches onSuccess. Failed
                // responses are parsed too, but onFailure drops the result.
                FenghuiResultBase result = null;
                try {
                    result = JSonHelper.DeserializeJsonToObject(FenghuiResultBase.class, rawJsonData);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return result;
            }
        }, context);
    }
}
