package server;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * v2 m=Status for the work pages: getStatusDetail (a work as the user sees it), getStatusByStoryId
 * (a story's episodes, the one of statusId marked playing), getUserStatuss (a user's works) and
 * shareStatus (counts a share in "status_shares").
 */
final class WorkStatus implements Module {

    private final Store store;

    WorkStatus(Store store) {
        this.store = store;
    }

    @Override
    public Object handle(Request request) {
        String viewer = request.param("userId");
        switch (WorkViews.text(request.param("a"))) {
            case "getStatusDetail": {
                Map<String, Object> work = WorkViews.find(store, "works", "id", request.param("statusId"));
                if (work == null) {
                    return ApiServer.result(0, "作品不存在");
                }
                return WorkViews.item(store, work, viewer);
            }
            case "getStatusByStoryId": {
                List<Map<String, Object>> items = new ArrayList<>();
                for (Map<String, Object> work : WorkViews.works(store, "storyId", request.param("storyId"))) {
                    Map<String, Object> item = WorkViews.item(store, work, viewer);
                    @SuppressWarnings("unchecked")
                    Map<String, Object> info = (Map<String, Object>) item.get("status");
                    info.put("play", WorkViews.text(work.get("id")).equals(WorkViews.text(request.param("statusId"))));
                    items.add(item);
                }
                Map<String, Object> answer = ApiServer.result(1, "");
                answer.put("statuss", items);
                return answer;
            }
            case "getUserStatuss": {
                List<Map<String, Object>> works = WorkViews.works(store, "userId", request.param("userId"));
                Map<String, Object> answer = ApiServer.result(1, "");
                answer.put("count", works.size());
                answer.put("statuss", WorkViews.items(store, WorkViews.page(works, request), request.param("visitorId")));
                return answer;
            }
            case "shareStatus": {
                if (WorkViews.find(store, "works", "id", request.param("statusId")) == null) {
                    return ApiServer.result(0, "作品不存在");
                }
                Map<String, Object> share = new HashMap<>();
                share.put("statusId", request.param("statusId"));
                share.put("userId", viewer);
                store.list("status_shares").add(share);
                return ApiServer.result(1, "");
            }
            default:
                return ApiServer.result(0, "unknown action");
        }
    }
}
