package server;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The smaller work actions: v2 m=RecVideo recommentStatus and recVideo (the older call, by
 * videoId) recommend a work to home, once a user, in "recommends"; v2 m=Statistics
 * getHotRecommend (the most liked other works, hot first), v3 /artShow buyArtShow (buys an art
 * show from the user's coins when they cover its price, in "art_buys") and v3 /status
 * deleteStatus (its author deletes a work).
 */
final class WorkExtras implements Module {

    private final Store store;

    WorkExtras(Store store) {
        this.store = store;
    }

    @Override
    public Object handle(Request request) {
        String action = request.path.startsWith("/v3/") ? request.action() : WorkViews.text(request.param("a"));
        String userId = request.param("userId");
        switch (action) {
            case "recommentStatus":
            case "recVideo": {
                String statusId = "recVideo".equals(action) ? request.param("videoId") : request.param("statusId");
                if (WorkViews.find(store, "works", "id", statusId) == null) {
                    return ApiServer.result(0, "作品不存在");
                }
                List<Map<String, Object>> recommends = store.list("recommends");
                synchronized (recommends) {
                    for (Map<String, Object> r : recommends) {
                        if (WorkViews.text(r.get("userId")).equals(userId)
                                && WorkViews.text(r.get("statusId")).equals(statusId)) {
                            return ApiServer.result(0, "已推荐过");
                        }
                    }
                    Map<String, Object> r = new HashMap<>();
                    r.put("userId", userId);
                    r.put("statusId", statusId);
                    recommends.add(r);
                }
                return ApiServer.result(1, "推荐成功");
            }
            case "getHotRecommend": {
                List<Map<String, Object>> others = new ArrayList<>();
                for (Map<String, Object> work : WorkViews.works(store, null, null)) {
                    if (!WorkViews.text(work.get("id")).equals(request.param("statusId"))) {
                        others.add(work);
                    }
                }
                others.sort((a, b) -> WorkViews.count(store, "target_likes", "targetValue", b.get("id"), null, null)
                        - WorkViews.count(store, "target_likes", "targetValue", a.get("id"), null, null));
                Map<String, Object> answer = ApiServer.result(1, "");
                answer.put("statuss", WorkViews.items(store, others.subList(0, Math.min(6, others.size())), userId));
                return answer;
            }
            case "buyArtShow": {
                Map<String, Object> show = WorkViews.find(store, "artshows", "id", request.param("artShowId"));
                if (show == null) {
                    return ApiServer.result(0, "画展不存在");
                }
                if (WorkViews.count(store, "art_buys", "userId", userId, "artShowId", show.get("id")) > 0) {
                    return ApiServer.result(1, "已购买");
                }
                if (!WorkViews.pay(store, userId, WorkViews.number(show.get("price")))) {
                    return ApiServer.result(2, "锋绘币不足");
                }
                Map<String, Object> buy = new HashMap<>();
                buy.put("userId", userId);
                buy.put("artShowId", show.get("id"));
                store.list("art_buys").add(buy);
                return ApiServer.result(1, "购买成功");
            }
            case "deleteStatus": {
                Map<String, Object> work = WorkViews.find(store, "works", "id", request.param("statusId"));
                if (work == null) {
                    return ApiServer.result(0, "作品不存在");
                }
                if (!WorkViews.text(work.get("userId")).equals(userId)) {
                    return ApiServer.result(0, "只能删除自己的作品");
                }
                store.list("works").remove(work);
                return ApiServer.result(1, "删除成功");
            }
            default:
                return ApiServer.result(0, "unknown action");
        }
    }
}
