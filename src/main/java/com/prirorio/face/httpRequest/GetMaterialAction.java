/*
 * Runs one GET for a material type through its own JSON handler instead of JsonRequest, so it
 * never calls onFinish and returns the RequestHandle, which callers can use to cancel. onSuccess
 * receives the answer only when its status is 1; every other outcome goes to onFail.
 */
package com.prirorio.face.httpRequest;

import android.content.Context;

import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.loopj.android.http.RequestHandle;
import com.prirorio.face.common.API;
import com.prirorio.face.model.FenghuiFaceComponentType;
import com.prirorio.face.utils.HttpUtil;
import com.prirorio.face.utils.JSonHelper;

import org.apache.http.Header;

/** The materials of one type (mTypeId): the FenghuiFaceComponentType of the answer, or a failure. */
public class GetMaterialAction {

    public static RequestHandle getMaterialAction(Context context, String mTypeId, final HttpRequesInterface listener) {
        // mTypeId is appended as text to API.API_GetFaceTypes.
        return HttpUtil.get(API.API_GetFaceTypes + mTypeId, new BaseJsonHttpResponseHandler<FenghuiFaceComponentType>() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, FenghuiFaceComponentType response) {
                // A null response comes from an unreadable body; a readable answer whose status is
                // anything but 1, such as 0 or 2, also ends in onFail.
                if (response != null && response.getStatus() == 1) {
                    listener.onSuccess(response);
                } else {
                    listener.onFail();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, FenghuiFaceComponentType errorResponse) {
                listener.onFail();
            }

            @Override
            protected FenghuiFaceComponentType parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                // A failed request's body is not parsed, so errorResponse in onFailure is always
                // null.
                return isFailure ? null : JSonHelper.DeserializeJsonToObject(FenghuiFaceComponentType.class, rawJsonData);
            }
        }, context);
    }
}
