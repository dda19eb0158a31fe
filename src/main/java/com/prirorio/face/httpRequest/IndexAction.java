package com.prirorio.face.httpRequest;

import android.content.Context;

import com.loopj.android.http.RequestParams;
import com.prirorio.face.common.API;
import com.prirorio.face.model.DynamicItemStatus;

/**
 * One work's page data: getVideo loads a status (a video or a drawing) as the given user sees it;
 * onSuccess gets a DynamicItemStatus, or null when there is none.
 */
public class IndexAction {
    public static void getVideo(Context context, String statusId, String userId, final HttpRequesInterface httpRequesInterface) {
        RequestParams params = new RequestParams();
        params.put("statusId", statusId);
        params.put("userId", userId);
        JsonRequest.post(context, API.dynimaInfo, params, DynamicItemStatus.class, new HttpRequesInterface() {
            @Override
            public void onSuccess(Object obj) {
                DynamicItemStatus status = (DynamicItemStatus) obj;
                httpRequesInterface.onSuccess(status != null && status.getStatus() != null ? status : null);
            }

            @Override
            public void onFail() {
                httpRequesInterface.onFail();
            }
        });
    }

    /**
     * The preview image of a shot described by jsonData (the serialized FenghuiPostVideoData),
     * posted as the "data" field of API_GetVideoPreview; onSuccess gets the image bytes. No
     * preview address is configured (the constant is null), so that answers onFail.
     */
    public static void getPreview(Context context, String jsonData, final HttpRequesInterface httpRequesInterface) {
        if (API.API_GetVideoPreview == null) {
            httpRequesInterface.onFail();
            return;
        }
        RequestParams params = new RequestParams();
        params.put("data", jsonData);
        com.prirorio.face.utils.HttpUtil.post(API.API_GetVideoPreview, params,
                new com.loopj.android.http.AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int code, org.apache.http.Header[] headers, byte[] bytes) {
                        httpRequesInterface.onSuccess(bytes);
                    }

                    @Override
                    public void onFailure(int code, org.apache.http.Header[] headers, byte[] bytes,
                            Throwable error) {
                        httpRequesInterface.onFail();
                    }
                }, context);
    }
}
