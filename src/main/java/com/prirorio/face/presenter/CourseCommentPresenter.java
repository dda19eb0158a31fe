/*
 * Drives a post-detail screen: it loads a post and its paged comments, publishes and deletes
 * comments, and builds the per-comment action sheet, forwarding each outcome to the
 * PostsDetailsView held as mView by BasePresenter. Network work goes through GetPostsResultAction
 * and PublishPostsAction with anonymous HttpRequesInterface callbacks. Each callback reaches the
 * view only through a private helper that does nothing when mView is null. Publishing and deleting
 * check connectivity first and pair showLoading() with loadFinish() from onFinish.
 */
package com.prirorio.face.presenter;

import android.content.Context;

import com.prirorio.face.R;
import com.prirorio.face.common.API;
import com.prirorio.face.common.GlobleData;
import com.prirorio.face.httpRequest.HttpRequesInterface;
import com.prirorio.face.model.GetPostsResultAction;
import com.prirorio.face.model.PostsDetailsAction;
import com.prirorio.face.model.PostsDetailsCommentAction;
import com.prirorio.face.model.PublishPostsAction;
import com.prirorio.face.presenter.base.BasePresenter;
import com.prirorio.face.presenter.contract.PostsDetailsContract;
import com.prirorio.face.utils.ActionSheetDialog;
import com.prirorio.face.utils.NetWorkConnectUtil;
import com.prirorio.face.utils.ToastUtil;

public class CourseCommentPresenter extends BasePresenter<PostsDetailsContract.PostsDetailsView>
        implements PostsDetailsContract.PostsDetailsPresenterInterf{

    public CourseCommentPresenter(PostsDetailsContract.PostsDetailsView view) {
        super(view);
    }

    /**
     * 获取帖子详情
     * @param mContext
     * @param articleId
     */
    @Override
    public void getPostsDetails(Context mContext, int articleId) {

        // The query is built by appending articleId and the current user's id to
        // API.getPostsDatailList, e.g. articleId 7 and user "42" give ...&articleId=7&userId=42.
        GetPostsResultAction.getPostsDetailsResultAction(mContext,
                API.getPostsDatailList+ "&articleId=" + articleId + "&userId=" + GlobleData.G_User.getId(),
                new HttpRequesInterface() {
                    @Override
                    public void onFail() {
                        // A failure both toasts and notifies the view through onFails(), whereas a
                        // null result in onSuccess only toasts, so the view's onFail is not told
                        // about an empty reply.
                        ToastUtil.showMessage(R.string.load_failed_tips);
                        onFails();
                    }

                    @Override
                    public void onFinish() {
                        // The view's onLoadFinish is driven only from this callback, not from
                        // onSuccess or onFail.
                        loadFinish();
                    }

                    @Override
                    public void onSuccess(Object obj) {
                        if (null != obj) {
                            PostsDetailsAction result = (PostsDetailsAction) obj;
                            showPostsDetails(result);
                        } else {
                            ToastUtil.showMessage(R.string.load_failed_tips);

                        }

                    }
                });
    }

    /**
     * 获取帖子详情的评论
     * @param mContext
     * @param articleId
     * @param pageNo
     * @param pageSiz
     */
    @Override
    public void getPostsDetailsComment(Context mContext, int articleId, int pageNo, int pageSiz) {

        // A logged-out user (null id) is sent as an empty userId; e.g. articleId 12, pageNo 1,
        // pageSiz 20 with no user give ...&articleId=12&userId=&pageNo=1&pageSize=20.
        String userId = "";
        if(GlobleData.G_User.getId()!=null){
            userId = GlobleData.G_User.getId();
        }
        String url = API.API_GetSecondArticles + "&articleId=" + articleId + "&userId=" + userId
                + "&pageNo=" + pageNo + "&pageSize=" + pageSiz;

        GetPostsResultAction.getPostsDetailsCommentResultAction(mContext, url,
                new HttpRequesInterface() {
                    @Override
                    public void onFail() {
                        ToastUtil.showMessage(R.string.load_failed_tips);
                        onFails();
                    }

                    @Override
                    public void onFinish() {
                        loadFinish();
                    }

                    @Override
                    public void onSuccess(Object obj) {

                        if (null != obj) {
                            PostsDetailsCommentAction result = (PostsDetailsCommentAction) obj;
                            // isNextpage() from the reply tells the view whether another page can
                            // be requested.
                            showPostsDetailsComment(result,result.isNextpage());
                        } else {
                            ToastUtil.showMessage(R.string.load_failed_tips);
                        }

                    }
                });
    }

    /**
     * 添加评论
     * @param mContext
     * @param postContent
     * @param bbsId
     * @param parentId
     * @param replyId
     * @param imgJson
     */
    @Override
    public void addComment(Context mContext, String postContent, String bbsId, String parentId, String replyId, String imgJson) {

        // Without a connection only a toast is shown: no loading indicator starts and no request
        // is sent, so there is no onFinish to clear one.
        if (!NetWorkConnectUtil.isNetworkConnected(mContext)) {
            ToastUtil.showMessage(R.string.no_net);
        }else{
            showLoading();
            PublishPostsAction.onPublishPostAction(mContext, false, "", postContent,
                    bbsId, parentId, replyId, imgJson, new HttpRequesInterface() {

                        @Override
                        public void onFinish() {
                            loadFinish();
                        }

                        // Failure shows nothing here; clearing the loading state is left to
                        // onFinish.
                        @Override
                        public void onFail() {
                        }

                        @Override
                        public void onSuccess(Object obj) {


                            // The result is cast to Integer and unboxed, so a null or non-Integer
                            // result throws here instead of reaching the view.
                            commentSuccess((Integer) obj);

                        }
                    });
        }

    }

    /**
     * 删除评论
     * @param mContext
     * @param data
     */
    @Override
    public void deleteComment(Context mContext, final PostsDetailsAction data) {

        if (!NetWorkConnectUtil.isNetworkConnected(mContext)) {
            ToastUtil.showMessage(R.string.no_net);
        } else {
            showLoading();
            // The numeric id is turned into a String by concatenation; data is final so the
            // success callback can hand that same object back to the view.
            PublishPostsAction.onDeletPostAction(mContext, data.getId()+"", new HttpRequesInterface() {

                @Override
                public void onFinish() {
                    loadFinish();
                }

                @Override
                public void onFail() {
                    ToastUtil.showMessage(R.string.delete_failed_tips);
                }

                @Override
                public void onSuccess(Object obj) {
                    deleteSuccess(data);
                }
            });
        }


    }

    @Override
    public void showChoiceDialog(Context context, final PostsDetailsAction data) {
        // Reply and report are added for every comment; the delete item, when allowed, is added
        // after them.
        ActionSheetDialog picDialog = new ActionSheetDialog(context)
                .builder()
                .setCancelable(true)
                .setCanceledOnTouchOutside(true)
                .addSheetItem("回复", ActionSheetDialog.SheetItemColor.Blue,
                        new ActionSheetDialog.OnSheetItemClickListener() {

                            @Override
                            public void onClick(int which) {
                                onReply(data);
                            }
                        })
                .addSheetItem("举报", ActionSheetDialog.SheetItemColor.Blue,
                        new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                onFeedBack(data);
                            }
                        });


        // only the author of the comment may delete it
        if (GlobleData.G_User.getId() != null
                && data.getUser().getId() == Integer.parseInt(GlobleData.G_User.getId())) {
            // Reached only when the logged-in id parses to the comment author's id, e.g. stored
            // "42" matching getUser().getId() 42; a non-numeric stored id makes Integer.parseInt
            // throw before the dialog is shown.
            picDialog.addSheetItem("删除", ActionSheetDialog.SheetItemColor.Red,
                    new ActionSheetDialog.OnSheetItemClickListener() {
                        @Override
                        public void onClick(int which) {
                            onDelete(data);
                        }
                    });
        }

        // Cancel is wired separately from the sheet items and forwards to the view's onCancle.
        picDialog.setCanclClick(new ActionSheetDialog.OnSheetItemClickListener() {
            @Override
            public void onClick(int which) {
                onCancle();
            }
        });
        picDialog.show();

    }

    /**
     * This and the helpers below check mView for null before forwarding, so a callback or click
     * that fires while no view is attached does nothing.
     */
    private void onFails() {
        if (null != mView) {
            mView.onFail();
        }
    }

    private void loadFinish() {
        if (null != mView) {
            mView.onLoadFinish();
        }
    }

    private void showPostsDetails(PostsDetailsAction result) {
        if (null != mView) {
            mView.showPostsDetailsResult(result);
        }
    }

    private void showPostsDetailsComment(PostsDetailsCommentAction result,boolean isHaveNext) {
        if (null != mView) {
            mView.showPostsDetailsCommentResult(result,isHaveNext);
        }
    }

    /**
     * Receives the unboxed Integer from addComment's reply and passes it to onCommentSuccess.
     */
    private void commentSuccess(int articleId) {
        if (null != mView) {
            mView.onCommentSuccess(articleId);
        }
    }

    /**
     * Hands back the same PostsDetailsAction the caller passed to deleteComment, so the view can
     * identify which item was removed.
     */
    private void deleteSuccess(PostsDetailsAction data) {
        if (null != mView) {
            mView.onDeleteSuccess(data);
        }
    }

    private void onReply(PostsDetailsAction data) {
        if (null != mView) {
            mView.onReply(data);
        }
    }

    private void onFeedBack(PostsDetailsAction data) {
        if (null != mView) {
            mView.onFeedBack(data);
        }
    }

    private void onDelete(PostsDetailsAction data) {
        if (null != mView) {
            mView.onDelete(data);
        }
    }

    private void onCancle() {
        if (null != mView) {
            mView.onCancle();
        }
    }

}
