/*
 * Sends a GET through HttpUtil and relays the outcome to the caller's HttpRequesInterface.
 */
package com.prirorio.face.model;

import android.content.Context;

import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.prirorio.face.httpRequest.HttpRequesInterface;
import com.prirorio.face.utils.HttpUtil;
import com.prirorio.face.utils.JSonHelper;

import org.apache.http.Header;

/**
 * Fetches the categories of one kind of 3D resource; a parse error gives onSuccess(null).
 */
public class GetCategoryResultAction {
    public static void getCategoryResultAction(Context context, String url, final HttpRequesInterface httpRequesInterface) {
        HttpUtil.get(url, new BaseJsonHttpResponseHandler<CategoryResult>() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonData, CategoryResult result) {
                httpRequesInterface.onSuccess(result);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, CategoryResult result) {
                // Status, headers and error body are dropped; the caller learns only that the
                // request failed.
                httpRequesInterface.onFail();
            }

            @Override
            protected CategoryResult parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                // Unlike the sibling actions, this catches parse exceptions and turns them into
                // null. The handler then still takes its success path, so the caller's onSuccess
                // gets null instead of onFail, and callers must test for it.
                CategoryResult result = null;
                try {
                    result = JSonHelper.DeserializeJsonToObject(CategoryResult.class, rawJsonData);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return result;
            }
        }, context);
    }
}
