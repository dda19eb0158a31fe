/*
 * Requests a category's resource list by HTTP GET through HttpUtil and reports it to an
 * HttpRequesInterface. parseResponse deserializes the body into a CategoryItemSourceResult with
 * JSonHelper, and the handler then passes that object to onSuccess. A failed request only triggers
 * onFail, without the status code or error.
 */
package com.prirorio.face.model;

import android.content.Context;

import com.prirorio.face.httpRequest.HttpRequesInterface;
import com.prirorio.face.utils.HttpUtil;
import com.prirorio.face.utils.JSonHelper;
import com.loopj.android.http.BaseJsonHttpResponseHandler;

import org.apache.http.Header;

public class GetCategorySourceAction {
    public static void getCategorySourceAction(Context context, String url, final HttpRequesInterface httpRequesInterface) {
        HttpUtil.get(url, new BaseJsonHttpResponseHandler<CategoryItemSourceResult>() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonData, CategoryItemSourceResult categoryItemSource) {
                httpRequesInterface.onSuccess(categoryItemSource);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, CategoryItemSourceResult categoryItemSource) {
                httpRequesInterface.onFail();
            }

            @Override
            protected CategoryItemSourceResult parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                // Remains null if JSonHelper throws, since the exception is only printed, so a
                // malformed body on a successful response reaches onSuccess as null rather than
                // going to onFail.
                CategoryItemSourceResult categoryItemSource = null;

                try {
                    categoryItemSource = JSonHelper.DeserializeJsonToObject(CategoryItemSourceResult.class, rawJsonData);

                } catch (Exception e) {
                    e.printStackTrace();
                }

                return categoryItemSource;
            }
        }, context);
    }
}
