/*
 * Loads a series' episode list with one GET at a caller-built url. The parsed SpiderVideos goes to
 * onSuccess unchecked, without any status test. No RequestHandle is returned and onFinish is never
 * called.
 */
package com.prirorio.face.httpRequest;

import android.content.Context;

import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.prirorio.face.model.SpiderVideos;
import com.prirorio.face.utils.HttpUtil;
import com.prirorio.face.utils.JSonHelper;

import org.apache.http.Header;

/**
 * A series' episodes for the player. onSuccess gets the SpiderVideos answer, or null when it cannot be read.
 */
public class GetSpiderVideosAction {

    public static void getSpiderVideoAction(Context context, String url, final HttpRequesInterface httpRequesInterface) {
        HttpUtil.get(url, new BaseJsonHttpResponseHandler<SpiderVideos>() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, SpiderVideos response) {
                // Callers receive null here when the body could not be read, and must handle it
                // themselves.
                httpRequesInterface.onSuccess(response);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, SpiderVideos errorResponse) {
                httpRequesInterface.onFail();
            }

            @Override
            protected SpiderVideos parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                // Parsing also runs on failure, but onFailure drops the result and calls only
                // onFail.
                return JSonHelper.DeserializeJsonToObject(SpiderVideos.class, rawJsonData);
            }
        }, context);
    }
}
