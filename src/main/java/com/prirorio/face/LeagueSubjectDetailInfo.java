/*
 * Shows one club post and its comments and lets the user comment, reply or act on a comment;
 * CourseCommentPresenter makes the requests and calls back through the PostsDetailsView methods.
 * The post id comes from the static article set by the caller, or from the "articleId" extra when
 * that is null. Comments are loaded as one page of up to 100 and reloaded after each new or
 * deleted comment. Tapping a comment opens the presenter's choice dialog, whose reply choice makes
 * the next comment a reply. Any add or delete makes leaving the page return RESULT_OK.
 */
package com.prirorio.face;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.prirorio.face.common.API;
import com.prirorio.face.common.GlobleData;
import com.prirorio.face.model.GetClubArticleResult;
import com.prirorio.face.model.PostsDetailsAction;
import com.prirorio.face.model.PostsDetailsCommentAction;
import com.prirorio.face.presenter.CourseCommentPresenter;
import com.prirorio.face.presenter.contract.PostsDetailsContract;
import com.prirorio.face.utils.DialogUtil;
import com.prirorio.face.utils.ToastUtil;

import java.util.ArrayList;

/**
 * A club post's page (the post picked on the club's home, msmAlubArticle, or "articleId"):
 * the post, its comments, commenting (or replying to a comment), and on a comment the reply /
 * report / delete choice of CourseCommentPresenter.
 */
public class LeagueSubjectDetailInfo extends Activity implements PostsDetailsContract.PostsDetailsView {

    /** The post to show, set by the club's home before it opens this page. */
    public static GetClubArticleResult.ClubArticle msmAlubArticle;

    private CourseCommentPresenter presenter;
    private int articleId;
    private int clubId;
    /**
     * The comment being answered, or null for a top-level comment; its id is sent as the parent,
     * and it is cleared after a successful send.
     */
    private PostsDetailsAction replyTo;
    /**
     * Kept in the same order as the adapter's strings, so a tapped row's position finds its
     * comment.
     */
    private final ArrayList<PostsDetailsAction> comments = new ArrayList<PostsDetailsAction>();
    private ArrayAdapter<String> adapter;
    private TextView postText;
    private EditText commentEdit;
    private DialogUtil.MyAlertDialog loading;
    /**
     * Set by any successful add or delete; decides whether leaving returns RESULT_OK.
     */
    private boolean changed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_league_subject_detail);
        clubId = getIntent().getIntExtra("clubId", 0);
        GetClubArticleResult.ClubArticle article = msmAlubArticle;
        articleId = article == null ? getIntent().getIntExtra("articleId", 0) : article.getId();
        ((TextView) findViewById(R.id.navigation_title)).setText("帖子详情");
        findViewById(R.id.navigation_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Routed through onBackPressed so the title-bar back button also reports changes.
                onBackPressed();
            }
        });
        postText = (TextView) findViewById(R.id.subject_content);
        commentEdit = (EditText) findViewById(R.id.subject_comment_edit);
        ListView list = (ListView) findViewById(R.id.subject_comments);
        adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                presenter.showChoiceDialog(LeagueSubjectDetailInfo.this, comments.get(position));
            }
        });
        findViewById(R.id.subject_comment_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String content = commentEdit.getText().toString().trim();
                if (TextUtils.isEmpty(content)) {
                    ToastUtil.showMessage("评论不能为空");
                    return;
                }
                // A missing user or the id "-1" counts as not signed in: the login screen opens
                // and the typed comment stays in the box.
                if (GlobleData.G_User == null || "-1".equals(GlobleData.G_User.getId())) {
                    startActivity(new Intent(LeagueSubjectDetailInfo.this, LoginActivity.class));
                    return;
                }
                // Parent id "0" marks a top-level comment.
                presenter.addComment(LeagueSubjectDetailInfo.this, content, String.valueOf(clubId),
                        String.valueOf(articleId), replyTo == null ? "0" : String.valueOf(replyTo.getId()), "");
            }
        });
        // The presenter is created before any click can reach the listeners above, and both loads
        // start with it right away.
        presenter = new CourseCommentPresenter(this);
        presenter.getPostsDetails(this, articleId);
        // Only the first page of up to 100 comments is loaded here and on every reload.
        presenter.getPostsDetailsComment(this, articleId, 1, 100);
    }

    @Override
    protected void onDestroy() {
        presenter.detachView();
        // Dismisses a loading dialog that is still open as the page goes away.
        onLoadFinish();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        if (changed) {
            setResult(RESULT_OK);
        }
        super.onBackPressed();
    }

    @Override
    public void showLoading() {
        if (loading == null) {
            loading = DialogUtil.createDialog(this);
        }
        loading.show();
    }

    @Override
    public void onLoadFinish() {
        if (loading != null) {
            loading.dismiss();
        }
    }

    @Override
    public void onFail() {
        // The failure text is written where the post would be.
        postText.setText(getString(R.string.load_failed_tips));
    }

    @Override
    public void showPostsDetailsResult(PostsDetailsAction result) {
        // The post reads "nick：content". With no user it is just the content, and a null content
        // becomes an empty string.
        String author = result.getUser() == null ? "" : result.getUser().getNick() + "：";
        postText.setText(author + (result.getContent() == null ? "" : result.getContent()));
    }

    @Override
    public void showPostsDetailsCommentResult(PostsDetailsCommentAction result, boolean isHaveNext) {
        // Each result replaces both lists wholesale, which keeps comments and rows aligned by
        // index.
        comments.clear();
        if (result.getComments() != null) {
            comments.addAll(result.getComments());
        }
        adapter.clear();
        for (PostsDetailsAction comment : comments) {
            String nick = comment.getUser() == null ? "" : comment.getUser().getNick();
            adapter.add(nick + "：" + comment.getContent());
        }
    }

    @Override
    public void onCommentSuccess(int commentId) {
        changed = true;
        // After a send, the reply target and the hint are reset, so the next comment is top-level
        // again.
        replyTo = null;
        commentEdit.setText("");
        commentEdit.setHint("说点什么吧");
        presenter.getPostsDetailsComment(this, articleId, 1, 100);
    }

    @Override
    public void onDeleteSuccess(PostsDetailsAction data) {
        changed = true;
        presenter.getPostsDetailsComment(this, articleId, 1, 100);
    }

    @Override
    public void onReply(PostsDetailsAction data) {
        replyTo = data;
        // The hint names the user being answered, and focus moves to the box.
        commentEdit.setHint("回复:" + (data.getUser() == null ? "" : data.getUser().getNick()));
        commentEdit.requestFocus();
    }

    @Override
    public void onFeedBack(PostsDetailsAction data) {
        Intent intent = new Intent(this, ActiveActivity.class);
        // Opens the report page in ActiveActivity with a URL built from the current user's id and
        // the comment's id, passed as the articleId parameter.
        intent.putExtra("url", API.repostPost + GlobleData.G_User.getId() + "&articleId=" + data.getId());
        intent.putExtra("adsType", 1);
        intent.putExtra("name", "举报");
        startActivity(intent);
    }

    @Override
    public void onDelete(PostsDetailsAction data) {
        // Deletion is left to the presenter; the list reloads in onDeleteSuccess.
        presenter.deleteComment(this, data);
    }

    @Override
    public void onCancle() {
    }
}
