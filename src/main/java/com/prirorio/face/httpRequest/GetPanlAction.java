package com.prirorio.face.httpRequest;

import android.content.Context;

import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.loopj.android.http.RequestHandle;
import com.prirorio.face.model.FenghuiPanls;
import com.prirorio.face.utils.HttpUtil;
import com.prirorio.face.utils.JSonHelper;

import org.apache.http.Header;

/** A page of panels (a user's own or bought ones): the FenghuiPanls of the answer, or a failure. */
public class GetPanlAction {

    public static RequestHandle getPanlAction(Context context, String url, final HttpRequesInterface listener) {
        return HttpUtil.get(url, new BaseJsonHttpResponseHandler<FenghuiPanls>() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, FenghuiPanls response) {
                if (response != null && response.getStatus() == 1) {
                    listener.onSuccess(response);
                } else {
                    listener.onFail();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, FenghuiPanls errorResponse) {
                listener.onFail();
            }

            @Override
            protected FenghuiPanls parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                return isFailure ? null : JSonHelper.DeserializeJsonToObject(FenghuiPanls.class, rawJsonData);
            }
        }, context);
    }
}
