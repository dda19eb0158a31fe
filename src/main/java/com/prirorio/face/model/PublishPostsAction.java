/*
 * Both calls read the signed-in user from GlobleData.G_User, so it must be set first. Each adds
 * its own form fields and POSTs them through JsonRequest with the answer class to parse into.
 * Neither passes the caller's callback to JsonRequest directly. Each passes an inner callback
 * wrapped by GetPostsResultAction.finishing, and that inner callback turns a null answer, or one
 * whose status is not 1, into onFail. It forwards failure and finish unchanged.
 */
package com.prirorio.face.model;

import android.content.Context;

import com.loopj.android.http.RequestParams;
import com.prirorio.face.common.API;
import com.prirorio.face.common.GlobleData;
import com.prirorio.face.httpRequest.HttpRequesInterface;
import com.prirorio.face.httpRequest.JsonRequest;

/**
 * Posts (a new post, or a comment under parentId replying to replyId) and deletes one's own. A
 * post that went through gives onSuccess its new id (an Integer); one the server refused, onFail;
 * onFinish follows either way.
 */
public class PublishPostsAction {

    /**
     * Sends title, content, bbsId, parentId, replyId and imgJson as form fields exactly as given,
     * with imgJson under the key imgs. The answer is parsed as PostsDetailsAction so that its id
     * can be read.
     */
    public static void onPublishPostAction(Context context, boolean isNew, String title, String content, String bbsId,
                                           String parentId, String replyId, String imgJson,
                                           final HttpRequesInterface httpRequesInterface) {
        RequestParams params = new RequestParams();
        params.put("userId", GlobleData.G_User.getId());
        params.put("title", title);
        params.put("content", content);
        params.put("bbsId", bbsId);
        params.put("parentId", parentId);
        params.put("replyId", replyId);
        params.put("imgs", imgJson);
        JsonRequest.post(context, API.API_PUBLISH_POST, params, PostsDetailsAction.class,
                GetPostsResultAction.finishing(new HttpRequesInterface() {
                    @Override
                    public void onSuccess(Object obj) {
                        PostsDetailsAction result = (PostsDetailsAction) obj;
                        // A null answer or any status but 1 counts as refused; for example, status
                        // 0 calls onFail and not onSuccess.
                        if (result != null && result.getStatus() == 1) {
                            httpRequesInterface.onSuccess(Integer.valueOf(result.getId()));
                        } else {
                            httpRequesInterface.onFail();
                        }
                    }

                    @Override
                    public void onFail() {
                        // JsonRequest's own failure reaches the caller through the same onFail as
                        // a refusal, so the caller cannot tell the two apart here.
                        httpRequesInterface.onFail();
                    }

                    @Override
                    public void onFinish() {
                        httpRequesInterface.onFinish();
                    }
                }));
    }

    /**
     * Deletes by articleId for the signed-in user. onSuccess gets the whole FenghuiResultBase
     * rather than an id, and only when its status is 1.
     */
    public static void onDeletPostAction(Context context, String articleId, final HttpRequesInterface httpRequesInterface) {
        RequestParams params = new RequestParams();
        params.put("userId", GlobleData.G_User.getId());
        params.put("articleId", articleId);
        JsonRequest.post(context, API.API_DELETE_POST, params, FenghuiResultBase.class,
                GetPostsResultAction.finishing(new HttpRequesInterface() {
                    @Override
                    public void onSuccess(Object obj) {
                        FenghuiResultBase result = (FenghuiResultBase) obj;
                        if (result != null && result.getStatus() == 1) {
                            httpRequesInterface.onSuccess(result);
                        } else {
                            httpRequesInterface.onFail();
                        }
                    }

                    @Override
                    public void onFail() {
                        httpRequesInterface.onFail();
                    }

                    @Override
                    public void onFinish() {
                        httpRequesInterface.onFinish();
                    }
                }));
    }
}
