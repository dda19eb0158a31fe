/*
 * Pairs a view interface, which the screen implements, with a presenter interface that takes a
 * Context on every call. Only the method shapes are fixed here; which presenter call leads to
 * which view callback is decided by the classes that implement them.
 */
package com.prirorio.face.presenter.contract;

import android.content.Context;

import com.prirorio.face.model.PostsDetailsAction;
import com.prirorio.face.model.PostsDetailsCommentAction;
import com.prirorio.face.presenter.base.BaseView;

/**
 * A post's page: the post, its comments in pages, commenting, deleting one's own comment, and the
 * reply / report / delete choice on a comment.
 */
public interface PostsDetailsContract {

    /**
     * Extends BaseView, so an implementation must also provide showLoading.
     */
    interface PostsDetailsView extends BaseView {
        void onFail();

        void onLoadFinish();

        void showPostsDetailsResult(PostsDetailsAction result);

        /**
         * The second argument is passed separately from the result, so the view need not work out
         * from the list whether to offer a next page.
         */
        void showPostsDetailsCommentResult(PostsDetailsCommentAction result, boolean isHaveNext);

        void onCommentSuccess(int articleId);

        void onDeleteSuccess(PostsDetailsAction data);

        void onReply(PostsDetailsAction data);

        void onFeedBack(PostsDetailsAction data);

        void onDelete(PostsDetailsAction data);

        void onCancle();
    }

    interface PostsDetailsPresenterInterf {
        void getPostsDetails(Context mContext, int articleId);

        void getPostsDetailsComment(Context mContext, int articleId, int pageNo, int pageSiz);

        /**
         * Every id here is a String, unlike the int articleId used by the other calls, so callers
         * convert it before passing.
         */
        void addComment(Context mContext, String postContent, String bbsId, String parentId, String replyId, String imgJson);

        void deleteComment(Context mContext, PostsDetailsAction data);

        void showChoiceDialog(Context context, PostsDetailsAction data);
    }
}
