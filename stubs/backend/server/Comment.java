package server;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * v3 /comment: addComment stores a user's comment on a target ("comments": id, userId, targetType,
 * targetValue, content, the replied user and comment, the mentioned users' ids atIds, createTime,
 * commentType 0) and answers its id as comId; delComment deletes one, only by its author.
 */
final class Comment implements Module {

    private final Store store;

    Comment(Store store) {
        this.store = store;
    }

    @Override
    public Object handle(Request request) {
        List<Map<String, Object>> comments = store.list("comments");
        switch (request.action()) {
            case "addComment": {
                String content = request.param("content");
                if (content == null || content.trim().isEmpty()) {
                    return ApiServer.result(0, "评论不能为空");
                }
                Map<String, Object> comment = new HashMap<>();
                synchronized (comments) {
                    comment.put("id", WorkViews.nextId(store, "comments", 1));
                    comment.put("userId", WorkViews.number(request.param("userId")));
                    comment.put("targetType", WorkViews.number(request.param("targetType")));
                    comment.put("targetValue", WorkViews.number(request.param("targetValue")));
                    comment.put("content", content);
                    comment.put("repliedId", request.param("repliedId"));
                    comment.put("repComId", request.param("repComId"));
                    comment.put("atIds", request.param("atIds"));
                    comment.put("commentType", 0);
                    comment.put("createTime", WorkViews.now());
                    comments.add(comment);
                }
                Map<String, Object> answer = ApiServer.result(1, "评论成功");
                answer.put("comId", String.valueOf(comment.get("id")));
                return answer;
            }
            case "delComment": {
                Map<String, Object> comment = WorkViews.find(store, "comments", "id", request.param("commentId"));
                if (comment == null) {
                    return ApiServer.result(0, "评论不存在");
                }
                if (!WorkViews.text(comment.get("userId")).equals(WorkViews.text(request.param("userId")))) {
                    return ApiServer.result(0, "只能删除自己的评论");
                }
                comments.remove(comment);
                return ApiServer.result(1, "删除成功");
            }
            default:
                return ApiServer.result(0, "unknown action");
        }
    }
}
