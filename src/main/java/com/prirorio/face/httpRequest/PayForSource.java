/*
 * Posts a purchase of 3D resources to API.apiBuySource and reports back through the caller's
 * HttpRequesInterface. The anonymous handler parses the JSON body into a FenghuiResultBase, then
 * passes it to onSuccess or calls onFail. Only one of those two callbacks runs for each request,
 * and onFinish is never called here.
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
 * Buys 3D resources (comma-separated ids, for a film when movieId is given) with the signed-in
 * user's coins. The answer carries the coins left (fhCoin); status 1 is bought, 25 already bought.
 */
public class PayForSource {
    public static void payForSource(Context context, String sourceIds, String movieId, final HttpRequesInterface httpRequesInterface) {
        RequestParams params = new RequestParams();
        // G_User must be set before the call, because getId is called on it directly.
        params.put("userId", GlobleData.G_User.getId());
        params.put("resourceIds", sourceIds);
        params.put("movieId", movieId);
        HttpUtil.post(API.apiBuySource, params, new BaseJsonHttpResponseHandler<FenghuiResultBase>() {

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
                // A body that cannot be read is printed and left null, so onSuccess may receive
                // null. The body is parsed even when isFailure is true, but onFailure ignores that
                // result.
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
