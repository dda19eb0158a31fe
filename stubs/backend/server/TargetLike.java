package server;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * v3 /like: like and cancelLike a target (a work, targetType 6, or a comment) for a user, kept in
 * "target_likes" as userId, targetType and targetValue.
 */
final class TargetLike implements Module {

    private final Store store;

    TargetLike(Store store) {
        this.store = store;
    }

    @Override
    public Object handle(Request request) {
        String userId = request.param("userId");
        String type = WorkViews.text(request.param("targetType"));
        String value = WorkViews.text(request.param("targetValue"));
        List<Map<String, Object>> likes = store.list("target_likes");
        synchronized (likes) {
            boolean had = WorkViews.liked(store, userId, type, value);
            switch (request.action()) {
                case "like": {
                    if (had) {
                        return ApiServer.result(0, "已赞过");
                    }
                    Map<String, Object> like = new HashMap<>();
                    like.put("userId", userId);
                    like.put("targetType", type);
                    like.put("targetValue", value);
                    likes.add(like);
                    return ApiServer.result(1, "点赞成功");
                }
                case "cancelLike":
                    if (!had) {
                        return ApiServer.result(0, "未赞过");
                    }
                    likes.removeIf(l -> WorkViews.text(l.get("userId")).equals(userId)
                            && WorkViews.text(l.get("targetType")).equals(type)
                            && WorkViews.text(l.get("targetValue")).equals(value));
                    return ApiServer.result(1, "取消赞成功");
                default:
                    return ApiServer.result(0, "unknown action");
            }
        }
    }
}
