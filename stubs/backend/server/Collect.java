package server;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * v3 /collect: a user's collects, kept in the "collects" list as userId, targetType, targetValue.
 * addCollect adds one (once), delCollect takes it back (a video's or drawing's, 1 or 2, also when
 * its work was collected on the work page, 4).
 */
final class Collect implements Module {

    private final Store store;

    Collect(Store store) {
        this.store = store;
    }

    @Override
    public Object handle(Request request) {
        if (request.param("a") != null) {
            return lists(request);
        }
        Map<String, Object> collect = new HashMap<>();
        collect.put("userId", request.param("userId"));
        collect.put("targetType", request.param("targetType"));
        collect.put("targetValue", request.param("targetValue"));
        List<Map<String, Object>> collects = store.list("collects");
        synchronized (collects) {
            boolean had = collects.contains(collect);
            if (!had && "delCollect".equals(request.action()) && ("1".equals(request.param("targetType"))
                    || "2".equals(request.param("targetType")))) {
                // A work collected on its page (4) is the video or drawing the collects list shows.
                collect.put("targetType", WorkViews.COLLECT_WORK);
                had = collects.contains(collect);
            }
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

    /**
     * v2 m=Collect: getUserFavorites answers a page of the user's collected works (targetType 4)
     * as they show now; getCollects a page of the user's collected videos (targetType 1) and
     * drawings (2), with the works collected on their pages (4) as the video or drawing they are.
     */
    private Object lists(Request request) {
        String userId = request.param("userId");
        List<Map<String, Object>> out = new java.util.ArrayList<>();
        for (Map<String, Object> c : WorkViews.where(store, "collects", "userId", userId)) {
            String type = WorkViews.text(c.get("targetType"));
            Map<String, Object> work = WorkViews.find(store, "works", "id", c.get("targetValue"));
            if (work == null) {
                continue;
            }
            Map<String, Object> row = new HashMap<>();
            row.put("targetType", WorkViews.number(type));
            row.put("targetValue", WorkViews.number(c.get("targetValue")));
            if ("getUserFavorites".equals(request.param("a")) && WorkViews.COLLECT_WORK.equals(type)) {
                row.put("id", WorkViews.text(c.get("targetValue")));
                row.put("status", WorkViews.info(store, work, userId));
                out.add(row);
            } else if ("getCollects".equals(request.param("a")) && ("1".equals(type) || "2".equals(type)
                    || WorkViews.COLLECT_WORK.equals(type))) {
                String kind = WorkViews.COLLECT_WORK.equals(type) ? WorkViews.text(work.get("targetType")) : type;
                Map<String, Object> info = WorkViews.info(store, work, userId);
                Map<String, Object> shown = new HashMap<>();
                shown.put("id", work.get("id"));
                shown.put("intro", work.get("intro"));
                shown.put("name", work.get("name"));
                shown.put("imgPath", work.get("imgPath"));
                shown.put("fileName", work.get("fileName"));
                shown.put("videoLength", work.get("videoLength"));
                shown.put("createTime", work.get("createTime"));
                shown.put("commentCount", info.get("commentCount"));
                shown.put("likeCount", info.get("likeCount"));
                shown.put("user", info.get("user"));
                row.put("id", out.size() + 1);
                row.put("userId", WorkViews.number(userId));
                row.put("1".equals(kind) ? "video" : "img", shown);
                out.add(row);
            }
        }
        java.util.Collections.reverse(out);
        Map<String, Object> answer = ApiServer.result(1, "");
        answer.put("count", out.size());
        answer.put("collects", WorkViews.page(out, request));
        return answer;
    }
}
