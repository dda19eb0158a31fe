package server;

import java.util.HashMap;
import java.util.Map;

/**
 * v2 m=Index: a=statisticsByData counts one use of something (type and data) in the "statistics"
 * list; a=getCartoon and a=getStoryByUserId page a user's works of the one list "works" (the
 * videos outside a story as "cartoons", the series, with how many works they hold, as "storys");
 * a=editVideo changes the title and intro of a user's own work (id), a=delVideo removes a work
 * (videoId; the call names no user).
 */
final class Index implements Module {

    private final Store store;

    Index(Store store) {
        this.store = store;
    }

    @Override
    public Object handle(Request request) {
        if ("getCartoon".equals(request.param("a")) || "getStoryByUserId".equals(request.param("a"))) {
            return works(request, "getCartoon".equals(request.param("a")));
        }
        if ("editVideo".equals(request.param("a")) || "delVideo".equals(request.param("a"))) {
            boolean edit = "editVideo".equals(request.param("a"));
            Map<String, Object> work = Works.find(store, "works", "id", request.param(edit ? "id" : "videoId"));
            if (work == null) {
                return ApiServer.result(0, "作品不存在");
            }
            if (!edit) {
                store.list("works").remove(work);
                return ApiServer.result(1, "删除成功");
            }
            if (!Works.text(work.get("userId")).equals(request.param("userId"))) {
                return ApiServer.result(0, "只能编辑自己的作品");
            }
            String intro = request.param("intro");
            work.put("title", request.param("title"));
            work.put("intro", intro == null || intro.isEmpty() ? request.param("title") : intro);
            return ApiServer.result(1, "保存成功");
        }
        if (!"statisticsByData".equals(request.param("a"))) {
            return ApiServer.result(0, "unknown action");
        }
        Map<String, Object> use = new HashMap<>();
        use.put("userId", request.param("userId"));
        use.put("type", request.param("type"));
        use.put("data", request.param("data"));
        store.list("statistics").add(use);
        return ApiServer.result(1, "");
    }

    private Object works(Request request, boolean cartoons) {
        java.util.List<Map<String, Object>> works = library(store, request.param("userId"), cartoons);
        Map<String, Object> answer = ApiServer.result(1, "");
        answer.put(cartoons ? "cartoons" : "storys", Works.page(works, request, 1000));
        answer.put("count", works.size());
        return answer;
    }

    /** The user's videos outside a story, or the user's series. */
    static java.util.List<Map<String, Object>> library(Store store, String userId, boolean cartoons) {
        java.util.List<Map<String, Object>> works = new java.util.ArrayList<>();
        for (Map<String, Object> w : Works.works(store, !cartoons)) {
            if (Works.text(w.get("userId")).equals(userId)
                    && (!cartoons || (Works.number(w.get("targetType"), 1) == 1 && w.get("storyId") == null))) {
                Map<String, Object> work = new HashMap<>();
                work.put("id", w.get("id"));
                work.put(cartoons ? "intro" : "name", w.get("intro"));
                work.put("imgPath", w.get("imgPath"));
                if (!cartoons) {
                    work.put("videoCount", WorkViews.works(store, "storyId", w.get("id")).size());
                }
                works.add(work);
            }
        }
        return works;
    }
}
