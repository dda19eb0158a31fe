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
 * 收藏: adds the current user's collect of a target (a video, a series to follow…, by targetType)
 * or takes it back. onSuccess gets the FenghuiResultBase answer (status 1 when done), or null when
 * it cannot be read.
 */
public class CollectVideo {

    public static void collectVideo(int targetType, boolean isAdd, Context context, int targetValue,
                                    HttpRequesInterface httpRequesInterface) {
        collect(isAdd ? API.collectVideo : API.cancelCollectVideo, targetType, context, targetValue, httpRequesInterface);
    }

    /**
     * The same for the collections page, whose removal deletes the collect.
     */
    public static void collectVideoNew(int targetType, boolean isAdd, Context context, int targetValue,
                                       HttpRequesInterface httpRequesInterface) {
        collect(isAdd ? API.collectVideo : API.deleteCollect, targetType, context, targetValue, httpRequesInterface);
    }

    private static void collect(String url, int targetType, Context context, int targetValue,
                                final HttpRequesInterface httpRequesInterface) {
        RequestParams params = new RequestParams();
        params.put("userId", GlobleData.G_User.getId());
        params.put("targetType", targetType);
        params.put("targetValue", targetValue);
        HttpUtil.post(url, params, new BaseJsonHttpResponseHandler<FenghuiResultBase>() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, FenghuiResultBase response) {
                httpRequesInterface.onSuccess(response);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, FenghuiResultBase errorResponse) {
                httpRequesInterface.onFail();
            }

            @Override
            protected FenghuiResultBase parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                return JSonHelper.DeserializeJsonToObject(FenghuiResultBase.class, rawJsonData);
            }
        }, context);
    }
}
