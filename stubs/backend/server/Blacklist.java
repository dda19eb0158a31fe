package server;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * v3 /blacklist: addBlackUser puts a user (blackUserId) on another's (userId) blacklist, kept in
 * the "blacklist" list; removeBlackUser takes them off.
 */
final class Blacklist implements Module {

    private final Store store;

    Blacklist(Store store) {
        this.store = store;
    }

    @Override
    public Object handle(Request request) {
        String userId = request.param("userId");
        String black = request.param("blackUserId");
        List<Map<String, Object>> list = store.list("blacklist");
        synchronized (list) {
            switch (request.action()) {
                case "addBlackUser":
                    if (has(store, userId, black)) {
                        return ApiServer.result(0, "已在黑名单");
                    }
                    Map<String, Object> entry = new HashMap<>();
                    entry.put("userId", userId);
                    entry.put("blackUserId", black);
                    list.add(entry);
                    return ApiServer.result(1, "");
                case "removeBlackUser":
                    return list.removeIf(e -> e.get("userId").equals(userId) && e.get("blackUserId").equals(black))
                            ? ApiServer.result(1, "") : ApiServer.result(0, "不在黑名单");
                default:
                    return ApiServer.result(0, "unknown action");
            }
        }
    }

    static boolean has(Store store, String userId, String black) {
        List<Map<String, Object>> list = store.list("blacklist");
        synchronized (list) {
            for (Map<String, Object> entry : list) {
                if (entry.get("userId").equals(userId) && entry.get("blackUserId").equals(black)) {
                    return true;
                }
            }
        }
        return false;
    }
}
