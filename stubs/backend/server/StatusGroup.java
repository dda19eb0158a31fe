package server;

import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * v3 /statusgroup: plus/getNewUserWorks answers the new users' works ("dynamic") from the one list
 * of works: the published videos, the newest users' first (the highest ids, as accounts are
 * numbered) and each user's newest first, a page at a time, with the likes of the viewer
 * ("?loginId": the app's URL doubles its '?').
 */
final class StatusGroup implements Module {

    private final Store store;

    StatusGroup(Store store) {
        this.store = store;
    }

    @Override
    public Object handle(Request request) {
        if (!"getNewUserWorks".equals(request.action())) {
            return ApiServer.result(0, "unknown action");
        }
        List<Map<String, Object>> works = Works.videos(store);
        works.sort(Comparator.comparingInt((Map<String, Object> w) -> Works.number(w.get("userId"), 0))
                .thenComparingInt(w -> Works.number(w.get("id"), 0)).reversed());
        Map<String, Object> answer = ApiServer.result(1, "");
        answer.put("dynamic", Works.views(store, Works.page(works, request, 10), request.param("?loginId")));
        return answer;
    }
}
