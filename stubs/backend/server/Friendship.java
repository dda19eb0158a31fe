package server;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * v3 /friendship: follow, the user (userId) follows another (attentionId), kept in the "follows"
 * list as userId and attentionId. The answer's isFollow is 2 when the other follows back, else 1;
 * a second follow answers status 4.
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
        String other = request.param("attentionId");
        if (userId == null || other == null || userId.equals(other)) {
            return ApiServer.result(0, "不能关注");
        }
        List<Map<String, Object>> follows = store.list("follows");
        synchronized (follows) {
            if (state(store, userId, other) != 0) {
                return ApiServer.result(4, "重复关注");
            }
            Map<String, Object> follow = new HashMap<>();
            follow.put("userId", userId);
            follow.put("attentionId", other);
            follows.add(follow);
        }
        Map<String, Object> answer = ApiServer.result(1, "");
        answer.put("isFollow", state(store, userId, other));
        return answer;
    }

    private static boolean follows(Store store, String userId, String other) {
        List<Map<String, Object>> follows = store.list("follows");
        synchronized (follows) {
            for (Map<String, Object> follow : follows) {
                if (String.valueOf(userId).equals(follow.get("userId")) && String.valueOf(other).equals(follow.get("attentionId"))) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 0 when userId does not follow other, 1 when it does, 2 when both follow each other.
     */
    static int state(Store store, String userId, String other) {
        if (!follows(store, userId, other)) {
            return 0;
        }
        return follows(store, other, userId) ? 2 : 1;
    }

    static boolean unfollow(Store store, String userId, String other) {
        List<Map<String, Object>> follows = store.list("follows");
        synchronized (follows) {
            return follows.removeIf(f -> String.valueOf(userId).equals(f.get("userId")) && String.valueOf(other).equals(f.get("attentionId")));
        }
    }
}
