package server;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * v3 /collect: a user's collects, kept in the "collects" list as userId, targetType, targetValue.
 * addCollect adds one (once), delCollect takes it back.
 */
final class Collect implements Module {

    private final Store store;

    Collect(Store store) {
        this.store = store;
    }

    @Override
    public Object handle(Request request) {
        Map<String, Object> collect = new HashMap<>();
        collect.put("userId", request.param("userId"));
        collect.put("targetType", request.param("targetType"));
        collect.put("targetValue", request.param("targetValue"));
        List<Map<String, Object>> collects = store.list("collects");
        synchronized (collects) {
            boolean had = collects.contains(collect);
            switch (request.action()) {
                case "addCollect":
                    if (had) {
                        return ApiServer.result(0, "已收藏");
                    }
                    collects.add(collect);
                    return ApiServer.result(1, "收藏成功");
                case "delCollect":
                    if (!had) {
                        return ApiServer.result(0, "未收藏");
                    }
                    collects.remove(collect);
                    return ApiServer.result(1, "取消收藏成功");
                default:
                    return ApiServer.result(0, "unknown action");
            }
        }
    }
}
