package com.prirorio.face.model;

import android.content.Context;

import com.prirorio.face.httpRequest.HttpRequesInterface;
import com.prirorio.face.httpRequest.JsonRequest;

/**
 * A post and a page of its comments (the urls carry the post and page); onSuccess gets a
 * PostsDetailsAction or a PostsDetailsCommentAction, and onFinish follows either way.
 */
public class GetPostsResultAction {

    public static void getPostsDetailsResultAction(Context context, String url, HttpRequesInterface httpRequesInterface) {
        JsonRequest.get(context, url, PostsDetailsAction.class, finishing(httpRequesInterface));
    }

    public static void getPostsDetailsCommentResultAction(Context context, String url, HttpRequesInterface httpRequesInterface) {
        JsonRequest.get(context, url, PostsDetailsCommentAction.class, finishing(httpRequesInterface));
    }

    static HttpRequesInterface finishing(final HttpRequesInterface callback) {
        return new HttpRequesInterface() {
            @Override
            public void onSuccess(Object obj) {
                callback.onSuccess(obj);
                callback.onFinish();
            }

            @Override
            public void onFail() {
                callback.onFail();
                callback.onFinish();
            }
        };
    }
}
