package server;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * v2 m=Label for the work pages: getRecommendLabels (the labels marked recommend),
 * getUserPendingWorks (a page of the user's submitted works, newest first) and getNewLabelWorks
 * (a page of a label's works, newest first, with the label).
 */
final class Label implements Module {

    private final Store store;

    Label(Store store) {
        this.store = store;
    }

    @Override
    public Object handle(Request request) {
        switch (WorkViews.text(request.param("a"))) {
            case "getRecommendLabels": {
                List<Map<String, Object>> labels = new ArrayList<>();
                for (Map<String, Object> label : store.list("labels")) {
                    if (Boolean.TRUE.equals(label.get("recommend"))) {
                        labels.add(label);
                    }
                }
                Map<String, Object> answer = ApiServer.result(1, "");
                answer.put("label", labels);
                return answer;
            }
            case "getUserPendingWorks": {
                List<Map<String, Object>> works = newestFirst(WorkViews.works(store, "userId", request.param("userId")));
                Map<String, Object> answer = ApiServer.result(1, "");
                answer.put("count", works.size());
                answer.put("statuss", WorkViews.items(store, WorkViews.page(works, request), request.param("userId")));
                return answer;
            }
            case "getNewLabelWorks": {
                Map<String, Object> label = WorkViews.find(store, "labels", "id", request.param("labelId"));
                if (label == null) {
                    return ApiServer.result(0, "标签不存在");
                }
                List<Map<String, Object>> works = new ArrayList<>();
                for (Map<String, Object> work : WorkViews.works(store, null, null)) {
                    Object ids = work.get("labels");
                    if (ids instanceof List && ((List<?>) ids).stream().anyMatch(i -> WorkViews.text(i).equals(WorkViews.text(label.get("id"))))) {
                        works.add(work);
                    }
                }
                works = newestFirst(works);
                Map<String, Object> answer = ApiServer.result(1, "");
                answer.put("label", label);
                answer.put("count", works.size());
                answer.put("statuss", WorkViews.items(store, WorkViews.page(works, request), request.param("userId")));
                return answer;
            }
            default:
                return ApiServer.result(0, "unknown action");
        }
    }

    private static List<Map<String, Object>> newestFirst(List<Map<String, Object>> works) {
        List<Map<String, Object>> sorted = new ArrayList<>(works);
        sorted.sort((a, b) -> WorkViews.text(b.get("createTime")).compareTo(WorkViews.text(a.get("createTime"))));
        return sorted;
    }
}
