/*
 * Runs one GET at a caller-built url and hands whatever parses straight to onSuccess. It checks no
 * status, so callers must test the SpiderVideoUrl themselves. Unlike JsonRequest, it returns
 * nothing and never calls onFinish.
 */
package com.prirorio.face.httpRequest;

import android.content.Context;

import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.prirorio.face.model.SpiderVideoUrl;
import com.prirorio.face.utils.HttpUtil;
import com.prirorio.face.utils.JSonHelper;

import org.apache.http.Header;

/**
 * A source's urls of an episode in each clarity. onSuccess gets the SpiderVideoUrl answer, or null when it cannot be read.
 */
public class GetSpiderVideoUrls {

    public static void getSpiderVideoUrls(Context context, String url, final HttpRequesInterface httpRequesInterface) {
        HttpUtil.get(url, new BaseJsonHttpResponseHandler<SpiderVideoUrl>() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, SpiderVideoUrl response) {
                // A null parse result is passed on here as well, not turned into onFail.
                httpRequesInterface.onSuccess(response);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, SpiderVideoUrl errorResponse) {
                httpRequesInterface.onFail();
            }

            @Override
            protected SpiderVideoUrl parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                // The body is parsed even when isFailure is set; onFailure ignores that result and
                // only reports onFail.
                return JSonHelper.DeserializeJsonToObject(SpiderVideoUrl.class, rawJsonData);
            }
        }, context);
    }
}
