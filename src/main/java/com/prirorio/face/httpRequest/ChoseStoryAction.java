package com.prirorio.face.httpRequest;

import android.content.Context;

import com.prirorio.face.common.API;
import com.prirorio.face.model.FenghuiStoryVideos;

/**
 * The episodes of a story, with the one of statusId marked as playing; onSuccess gets a
 * FenghuiStoryVideos.
 */
public class ChoseStoryAction {
    public static void getStoryVideos(Context context, int storyId, String statusId, HttpRequesInterface httpRequesInterface) {
        JsonRequest.get(context, API.API_getNewStoryVideos + storyId + "&statusId=" + statusId, FenghuiStoryVideos.class,
                httpRequesInterface);
    }
}
