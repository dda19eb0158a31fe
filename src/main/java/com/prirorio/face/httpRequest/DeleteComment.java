package com.prirorio.face.httpRequest;

import android.content.Context;

import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.prirorio.face.model.FenghuiResultBase;
import com.prirorio.face.utils.HttpUtil;
import com.prirorio.face.utils.JSonHelper;

import org.apache.http.Header;

/**
 * Deletes a comment: the url's endpoint gets the author (userId), what it is on (targetValue) and
 * the comment (commentId). isGet sends them in the query instead of a form. onSuccess gets the
 * FenghuiResultBase answer (status 1 when deleted), or null when it cannot be read.
 */
public class DeleteComment {

    public static void deleteComment(Context context, boolean isGet, String url, String userId, String targetValue,
                                     String commentId, final HttpRequesInterface httpRequesInterface) {
        RequestParams params = new RequestParams();
        params.put("userId", userId);
        params.put("targetValue", targetValue);
        params.put("commentId", commentId);
        BaseJsonHttpResponseHandler<FenghuiResultBase> handler = new BaseJsonHttpResponseHandler<FenghuiResultBase>() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, FenghuiResultBase response) {
                httpRequesInterface.onSuccess(response);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData,
                                  FenghuiResultBase errorResponse) {
                httpRequesInterface.onFail();
            }

            @Override
            protected FenghuiResultBase parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                return JSonHelper.DeserializeJsonToObject(FenghuiResultBase.class, rawJsonData);
            }
        };
        if (isGet) {
            HttpUtil.get(url, params, handler, context);
        } else {
            HttpUtil.post(url, params, handler, context);
        }
    }
}
