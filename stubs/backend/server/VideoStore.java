package server;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * v2 m=VideoStore: material panels ("panels": id, userId, targetType, name, panelImg, status;
 * targetType 1 video template, 2 background, 3 uploaded background, 4 short video) and who bought
 * which ("panel_buys": userId, panelId). getUserPanelCount counts a user's own panels per kind;
 * getVideoPanel pages the shop (panels of no user), getUserVideoPanel a user's own of a kind,
 * getUserBuyVideoPanel those bought; delFodder deletes the user's own panels named in ids.
 */
final class VideoStore implements Module {

    private final Store store;

    VideoStore(Store store) {
        this.store = store;
    }

    @Override
    public Object handle(Request request) {
        String userId = request.param("userId");
        switch (String.valueOf(request.param("a"))) {
            case "getUserPanelCount": {
                int video = 0, img = 0, shortVideo = 0;
                for (Map<String, Object> panel : snapshot("panels")) {
                    if (String.valueOf(panel.get("userId")).equals(userId)) {
                        int type = ((Number) panel.get("targetType")).intValue();
                        video += type == 1 ? 1 : 0;
                        img += type == 2 || type == 3 ? 1 : 0;
                        shortVideo += type == 4 ? 1 : 0;
                    }
                }
                Map<String, Object> count = new java.util.HashMap<>();
                count.put("videoPanelCount", video);
                count.put("imgPanelCount", img);
                count.put("shortVideoCount", shortVideo);
                Map<String, Object> answer = ApiServer.result(1, "");
                answer.put("panelCount", count);
                return answer;
            }
            case "getVideoPanel":
                return page(request, p -> p.get("userId") == null);
            case "getUserVideoPanel":
                return page(request, p -> String.valueOf(p.get("userId")).equals(userId));
            case "getUserBuyVideoPanel":
                return page(request, p -> snapshot("panel_buys").stream().anyMatch(b -> String.valueOf(b.get("userId")).equals(userId)
                        && String.valueOf(b.get("panelId")).equals(String.valueOf(p.get("id")))));
            case "delFodder": {
                List<Map<String, Object>> panels = store.list("panels");
                int removed = 0;
                for (String id : String.valueOf(request.param("ids")).split(",")) {
                    synchronized (panels) {
                        removed += panels.removeIf(p -> String.valueOf(p.get("id")).equals(id)
                                && String.valueOf(p.get("userId")).equals(userId)) ? 1 : 0;
                    }
                }
                return removed > 0 ? ApiServer.result(1, "") : ApiServer.result(0, "没有可删除的素材");
            }
            default:
                return ApiServer.result(0, "unknown action");
        }
    }

    private Map<String, Object> page(Request request, java.util.function.Predicate<Map<String, Object>> which) {
        String type = request.param("targetType");
        List<Map<String, Object>> matching = new ArrayList<>();
        for (Map<String, Object> panel : snapshot("panels")) {
            if (which.test(panel) && String.valueOf(panel.get("targetType")).equals(type)) {
                matching.add(panel);
            }
        }
        int pageNo = Integer.parseInt(request.param("pageNo"));
        int pageSize = Integer.parseInt(request.param("pageSize"));
        int from = Math.min(matching.size(), (pageNo - 1) * pageSize);
        List<Map<String, Object>> page = new ArrayList<>(matching.subList(from, Math.min(matching.size(), from + pageSize)));
        Map<String, Object> answer = ApiServer.result(1, "");
        answer.put("fodder", page.isEmpty() ? null : page);
        return answer;
    }

    private List<Map<String, Object>> snapshot(String name) {
        List<Map<String, Object>> list = store.list(name);
        synchronized (list) {
            return new ArrayList<>(list);
        }
    }
}
