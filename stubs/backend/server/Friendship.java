package server;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * v3 /friendship: follow makes userId follow attentionId (kept in "follows"); a repeated follow
 * answers status 4. Both answer the follow state after it (isFollow 1, or 2 when mutual).
 */
final class Friendship implements Module {

    private final Store store;

    Friendship(Store store) {
        this.store = store;
    }

    @Override
    public Object handle(Request request) {
        if (!"follow".equals(request.action())) {
            return ApiServer.result(0, "unknown action");
        }
        String userId = request.param("userId");
        String attentionId = request.param("attentionId");
        if (Works.find(store, "users", "id", attentionId) == null || Works.text(userId).equals(attentionId)) {
            return ApiServer.result(0, "不能关注");
        }
        Map<String, Object> answer;
        List<Map<String, Object>> follows = store.list("follows");
        synchronized (follows) {
            if (Works.follows(store, userId, attentionId)) {
                answer = ApiServer.result(4, "重复关注");
            } else {
                Map<String, Object> follow = new HashMap<>();
                follow.put("userId", userId);
                follow.put("attentionId", attentionId);
                follow.put("time", Works.now());
                follows.add(follow);
                answer = ApiServer.result(1, "关注成功");
            }
        }
        answer.put("isFollow", Works.isFollow(store, userId, attentionId));
        return answer;
    }
}
