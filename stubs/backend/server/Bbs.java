package server;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A club post's page: v2 m=Bbs getBbsArticleDetail (the post, from "club_articles") and
 * getSecondArticles (its comments, "bbs_comments": id, parentId the post, replyId, userId,
 * content, createTime); v3 /bbs postArticle (a comment by a member of the post's club) and
 * delBbsArticle (one's own comment).
 */
final class Bbs implements Module {

    private final Store store;

    Bbs(Store store) {
        this.store = store;
    }

    private Map<String, Object> shown(Map<String, Object> record, String viewer) {
        Map<String, Object> v = new HashMap<>(record);
        v.put("user", WorkViews.user(store, record.get("userId"), null, viewer));
        return v;
    }

    @Override
    public Object handle(Request request) {
        String userId = request.param("userId");
        String action = request.path.startsWith("/v3/") ? request.action() : WorkViews.text(request.param("a"));
        switch (action) {
            case "getBbsArticleDetail": {
                Map<String, Object> article = WorkViews.find(store, "club_articles", "id", request.param("articleId"));
                if (article == null) {
                    return ApiServer.result(0, "帖子不存在");
                }
                Map<String, Object> answer = shown(article, userId);
                answer.put("status", 1);
                return answer;
            }
            case "getSecondArticles": {
                List<Map<String, Object>> comments = new ArrayList<>();
                for (Map<String, Object> c : WorkViews.where(store, "bbs_comments", "parentId", request.param("articleId"))) {
                    comments.add(shown(c, userId));
                }
                List<Map<String, Object>> page = WorkViews.page(comments, request);
                Map<String, Object> answer = ApiServer.result(1, "");
                answer.put("comments", page);
                answer.put("nextpage", WorkViews.number(request.param("pageNo")) * Math.max(1, WorkViews.number(request.param("pageSize"))) < comments.size());
                return answer;
            }
            case "postArticle": {
                Map<String, Object> article = WorkViews.find(store, "club_articles", "id", request.param("parentId"));
                String content = request.param("content");
                if (article == null) {
                    return ApiServer.result(0, "帖子不存在");
                }
                if (WorkViews.count(store, "club_members", "clubId", article.get("clubId"), "userId", userId) == 0) {
                    return ApiServer.result(0, "加入社团后才能评论");
                }
                if (content == null || content.trim().isEmpty()) {
                    return ApiServer.result(0, "评论不能为空");
                }
                Map<String, Object> comment = new HashMap<>();
                comment.put("id", WorkViews.nextId(store, "bbs_comments", 1));
                comment.put("parentId", article.get("id"));
                comment.put("replyId", request.param("replyId"));
                comment.put("userId", WorkViews.number(userId));
                comment.put("content", content);
                comment.put("createTime", WorkViews.now());
                store.list("bbs_comments").add(comment);
                Map<String, Object> answer = ApiServer.result(1, "评论成功");
                answer.put("id", comment.get("id"));
                return answer;
            }
            case "delBbsArticle": {
                Map<String, Object> comment = WorkViews.find(store, "bbs_comments", "id", request.param("articleId"));
                if (comment == null || !WorkViews.text(comment.get("userId")).equals(userId)) {
                    return ApiServer.result(0, "只能删除自己的评论");
                }
                store.list("bbs_comments").remove(comment);
                return ApiServer.result(1, "删除成功");
            }
            default:
                return ApiServer.result(0, "unknown action");
        }
    }
}
