/*
 * Loads one page of the online music library with a GET at a caller-built url through its own
 * handler. It returns the RequestHandle and never calls onFinish. A FenghuiMusic reaches onSuccess
 * only when its status is 1.
 */
package com.prirorio.face.httpRequest;

import android.content.Context;

import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.loopj.android.http.RequestHandle;
import com.prirorio.face.model.FenghuiMusic;
import com.prirorio.face.utils.HttpUtil;
import com.prirorio.face.utils.JSonHelper;

import org.apache.http.Header;

/** A page of the online music library: the FenghuiMusic of the answer, or a failure. */
public class GetMoreMusicAction {

    public static RequestHandle getMoreMusic(Context context, String url, final HttpRequesInterface listener) {
        // The url is used as given, so paging lives in the caller's query string.
        return HttpUtil.get(url, new BaseJsonHttpResponseHandler<FenghuiMusic>() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, FenghuiMusic response) {
                // A null parse result and any status other than 1 are treated alike and end in
                // onFail.
                if (response != null && response.getStatus() == 1) {
                    listener.onSuccess(response);
                } else {
                    listener.onFail();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, FenghuiMusic errorResponse) {
                listener.onFail();
            }

            @Override
            protected FenghuiMusic parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                // On failure the body is not parsed, so onFailure always sees a null
                // errorResponse.
                return isFailure ? null : JSonHelper.DeserializeJsonToObject(FenghuiMusic.class, rawJsonData);
            }
        }, context);
    }
}
