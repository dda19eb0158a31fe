package com.prirorio.face.httpRequest;

import android.content.Context;

import com.loopj.android.http.RequestParams;
import com.prirorio.face.model.FenghuiResultBase;

/**
 * Deletes one's own comment at url: a video's (isVideo, by videoId) or another target's (by
 * targetValue); onSuccess gets the FenghuiResultBase answer, status 1 when it was removed.
 */
public class DeleteComment {
    public static void deleteComment(Context context, boolean isVideo, String url, String userId, String targetValue,
                                     String commentId, HttpRequesInterface httpRequesInterface) {
        RequestParams params = new RequestParams();
        params.put("userId", userId);
        params.put(isVideo ? "videoId" : "targetValue", targetValue);
        params.put("commentId", commentId);
        JsonRequest.post(context, url, params, FenghuiResultBase.class, httpRequesInterface);
    }
}
