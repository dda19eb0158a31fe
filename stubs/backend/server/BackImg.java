package server;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

/**
 * v2 m=BackImg, the make screen's background library. a=getBackImgGroups pages the groups
 * ("back_img_groups": id, name, icon; ids -1 and -2 are the user's own and bought backgrounds,
 * which the app lists from VideoStore); a=getBackImgs pages the backgrounds of a group
 * ("back_imgs": id, groupId, code, name, icon, preview); a=searchBackImgs finds them by name
 * (content) within a group, or in every group when groupId is empty. a=searchUserBackImgs and
 * a=searchUserBuyBackImgs find by name among the user's own background panels and those the user
 * bought (VideoStore's "panels" of targetType 2 and "panel_buys").
 */
final class BackImg implements Module {

    private final Store store;

    BackImg(Store store) {
        this.store = store;
    }

    @Override
    public Object handle(Request request) {
        String content = Works.text(request.param("content"));
        String userId = request.param("userId");
        switch (String.valueOf(request.param("a"))) {
            case "getBackImgGroups": {
                Map<String, Object> answer = ApiServer.result(1, "");
                answer.put("backImgGroups", Works.page(snapshot("back_img_groups"), request, 10));
                return answer;
            }
            case "getBackImgs":
                return images(request, img -> Works.text(img.get("groupId")).equals(request.param("groupId")));
            case "searchBackImgs": {
                String groupId = Works.text(request.param("groupId"));
                return images(request, img -> (groupId.isEmpty() || Works.text(img.get("groupId")).equals(groupId))
                        && Works.text(img.get("name")).contains(content));
            }
            case "searchUserBackImgs":
                return panels(request, p -> Works.text(p.get("userId")).equals(userId)
                        && Works.text(p.get("name")).contains(content));
            case "searchUserBuyBackImgs":
                return panels(request, p -> bought(userId, p.get("id"))
                        && Works.text(p.get("name")).contains(content));
            default:
                return ApiServer.result(0, "unknown action");
        }
    }

    /** A page of the library's backgrounds that pass, with the number of them all. */
    private Map<String, Object> images(Request request, Predicate<Map<String, Object>> which) {
        List<Map<String, Object>> matching = new ArrayList<>();
        for (Map<String, Object> img : snapshot("back_imgs")) {
            if (which.test(img)) {
                matching.add(img);
            }
        }
        Map<String, Object> answer = ApiServer.result(1, "");
        answer.put("count", matching.size());
        answer.put("backImg", Works.page(matching, request, 21));
        return answer;
    }

    /** A page of the background panels (targetType 2) that pass, as the panels' search answers. */
    private Map<String, Object> panels(Request request, Predicate<Map<String, Object>> which) {
        List<Map<String, Object>> matching = new ArrayList<>();
        for (Map<String, Object> panel : snapshot("panels")) {
            if (Works.number(panel.get("targetType"), 0) == 2 && which.test(panel)) {
                matching.add(panel);
            }
        }
        List<Map<String, Object>> page = Works.page(matching, request, 21);
        Map<String, Object> answer = ApiServer.result(1, "");
        answer.put("count", matching.size());
        answer.put("backImg", page.isEmpty() ? null : page);
        return answer;
    }

    private boolean bought(String userId, Object panelId) {
        for (Map<String, Object> buy : snapshot("panel_buys")) {
            if (Works.text(buy.get("userId")).equals(userId) && Works.text(buy.get("panelId")).equals(Works.text(panelId))) {
                return true;
            }
        }
        return false;
    }

    private List<Map<String, Object>> snapshot(String name) {
        List<Map<String, Object>> list = store.list(name);
        synchronized (list) {
            return new ArrayList<>(list);
        }
    }
}
