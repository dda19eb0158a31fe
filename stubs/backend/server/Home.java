package server;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * v2 m=Home, the home feeds: getHot (the hot page: banners, its groups with their first works,
 * suggested users, older banners), getTopic (the topic page: the rank list, the stories, its
 * groups, suggested users) and getAllVideos (all videos by type, category and order, a page at a
 * time). Groups are in "home_groups" (page hot, topic, stories or rank), banners in "home_ads".
 */
final class Home implements Module {

    static final int FIRST_WORKS = 4;

    private final Store store;

    Home(Store store) {
        this.store = store;
    }

    @Override
    public Object handle(Request request) {
        String viewer = request.param("userId");
        switch (Works.text(request.param("a"))) {
            case "getHot": {
                Map<String, Object> answer = ApiServer.result(1, "");
                List<Map<String, Object>> ads = new ArrayList<>();
                List<Map<String, Object>> oldAds = new ArrayList<>();
                for (Map<String, Object> ad : store.list("home_ads")) {
                    (Boolean.TRUE.equals(ad.get("old")) ? oldAds : ads).add(ad);
                }
                answer.put("ads", ads);
                answer.put("oldAds", oldAds);
                answer.put("group", groups("hot", viewer));
                answer.put("suggestUser", suggested(viewer));
                return answer;
            }
            case "getTopic": {
                Map<String, Object> answer = ApiServer.result(1, "");
                List<Map<String, Object>> rank = groups("rank", viewer);
                List<Map<String, Object>> stories = groups("stories", viewer);
                answer.put("rankList", rank.isEmpty() ? null : rank.get(0));
                answer.put("dramaStorys", stories.isEmpty() ? null : stories.get(0));
                answer.put("group", groups("topic", viewer));
                answer.put("suggestUser", suggested(viewer));
                return answer;
            }
            case "getAllVideos":
                return allVideos(request, viewer);
            default:
                return ApiServer.result(0, "unknown action");
        }
    }

    /** The works of a home group, best liked first; the rank group holds the best liked of all. */
    static List<Map<String, Object>> groupWorks(Store store, Map<String, Object> group) {
        List<Map<String, Object>> works = new ArrayList<>();
        boolean rank = "104".equals(Works.text(group.get("type")));
        for (Map<String, Object> w : Works.videos(store)) {
            Object in = w.get("groups");
            if (rank || (in instanceof List && ((List<?>) in).contains(Works.number(group.get("groupId"), -1)))) {
                works.add(w);
            }
        }
        works.sort(Comparator.comparingInt((Map<String, Object> w) -> Works.number(w.get("likeCount"), 0)).reversed());
        return works;
    }

    private List<Map<String, Object>> groups(String page, String viewer) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> g : store.list("home_groups")) {
            if (!page.equals(g.get("page"))) {
                continue;
            }
            Map<String, Object> group = new HashMap<>(g);
            group.remove("page");
            List<Map<String, Object>> works = groupWorks(store, g);
            group.put("count", works.size());
            group.put("statuss", Works.statuses(store, works.subList(0, Math.min(FIRST_WORKS, works.size())), viewer));
            out.add(group);
        }
        return out;
    }

    /** Users the viewer does not follow yet, most works first. */
    private List<Map<String, Object>> suggested(String viewer) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> u : store.list("users")) {
            if (!Works.text(u.get("id")).equals(viewer) && !Works.follows(store, viewer, u.get("id"))) {
                out.add(Works.user(store, u.get("id"), viewer));
            }
        }
        out.sort(Comparator.comparingInt((Map<String, Object> u) -> (Integer) u.get("subjectCount")).reversed());
        return out;
    }

    /**
     * typeId 0 all, else the works of that type; classId empty all, else that category; orderBy
     * 1 newest, 2 likes, 3 comments, 4 plays.
     */
    private Object allVideos(Request request, String viewer) {
        int typeId = Works.number(request.param("typeId"), 0);
        String classId = Works.text(request.param("classId"));
        List<Map<String, Object>> works = new ArrayList<>();
        for (Map<String, Object> w : Works.videos(store)) {
            if ((typeId == 0 || Works.number(w.get("typeId"), -1) == typeId)
                    && (classId.isEmpty() || Works.text(w.get("classId")).equals(classId))) {
                works.add(w);
            }
        }
        String key;
        switch (Works.number(request.param("orderBy"), 1)) {
            case 2:
                key = "likeCount";
                break;
            case 3:
                key = "commentCount";
                break;
            case 4:
                key = "playCount";
                break;
            default:
                key = "id";
        }
        works.sort(Comparator.comparingInt((Map<String, Object> w) -> Works.number(w.get(key), 0)).reversed());
        Map<String, Object> answer = ApiServer.result(1, "");
        answer.put("videos", Works.views(store, Works.page(works, request, 20), viewer));
        return answer;
    }
}
