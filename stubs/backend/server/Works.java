package server;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The works ("works", the one list of published works and series: id, userId, intro, imgPath,
 * counts, typeId, classId, the home groups it is in, series or not, and the fields of the work
 * pages, see {@link WorkViews}), the users ("users") and the follows ("follows": userId follows
 * attentionId) as the feeds, searches and follow modules show them to a viewer.
 */
final class Works {

    private Works() {
    }

    static String text(Object value) {
        return value == null ? "" : String.valueOf(value);
    }

    static int number(Object value, int otherwise) {
        try {
            return Integer.parseInt(text(value));
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }

    /** The works that are not series, or only the series. */
    static List<Map<String, Object>> works(Store store, boolean series) {
        List<Map<String, Object>> all = store.list("works");
        List<Map<String, Object>> out = new ArrayList<>();
        synchronized (all) {
            for (Map<String, Object> w : all) {
                if (Boolean.TRUE.equals(w.get("series")) == series) {
                    out.add(w);
                }
            }
        }
        return out;
    }

    /** The published videos, as the video feeds list them (drawings, targetType 2, are not videos). */
    static List<Map<String, Object>> videos(Store store) {
        List<Map<String, Object>> out = works(store, false);
        out.removeIf(w -> number(w.get("targetType"), 1) == 2);
        return out;
    }

    static Map<String, Object> find(Store store, String listName, String key, Object value) {
        List<Map<String, Object>> list = store.list(listName);
        synchronized (list) {
            for (Map<String, Object> r : list) {
                if (text(r.get(key)).equals(text(value))) {
                    return r;
                }
            }
        }
        return null;
    }

    /** 0 the viewer does not follow the user, 1 follows, 2 both follow each other. */
    static int isFollow(Store store, String viewerId, Object userId) {
        if (!follows(store, viewerId, userId)) {
            return 0;
        }
        return follows(store, userId, viewerId) ? 2 : 1;
    }

    static boolean follows(Store store, Object userId, Object attentionId) {
        List<Map<String, Object>> follows = store.list("follows");
        synchronized (follows) {
            for (Map<String, Object> f : follows) {
                if (text(f.get("userId")).equals(text(userId)) && text(f.get("attentionId")).equals(text(attentionId))) {
                    return true;
                }
            }
        }
        return false;
    }

    /** A user as the lists show one to the viewer. */
    static Map<String, Object> user(Store store, Object userId, String viewerId) {
        Map<String, Object> u = find(store, "users", "id", userId);
        Map<String, Object> out = new HashMap<>();
        out.put("id", number(userId, 0));
        out.put("nick", u == null ? "" : u.get("nick"));
        out.put("avatar", u == null ? "" : u.get("avatar"));
        out.put("vip", u == null ? 0 : number(u.get("vip"), 0));
        out.put("isFollow", isFollow(store, viewerId, userId));
        out.put("isBlack", 0);
        int count = 0;
        for (Map<String, Object> w : works(store, false)) {
            if (text(w.get("userId")).equals(text(userId))) {
                count++;
            }
        }
        out.put("subjectCount", count);
        return out;
    }

    /** A work as the lists show it to the viewer, with its author and the viewer's like. */
    static Map<String, Object> view(Store store, Map<String, Object> w, String viewerId) {
        Map<String, Object> out = new HashMap<>();
        for (String key : new String[]{"id", "userId", "intro", "imgPath", "videoLength", "createTime", "likeCount",
                "commentCount", "playCount"}) {
            out.put(key, w.get(key));
        }
        out.put("isLike", liked(store, viewerId, w.get("id")) ? 1 : 0);
        out.put("user", user(store, w.get("userId"), viewerId));
        out.put("shareUrl", "https://share.studio.example/video?id=" + w.get("id"));
        return out;
    }

    static boolean liked(Store store, Object userId, Object videoId) {
        List<Map<String, Object>> likes = store.list("likes");
        synchronized (likes) {
            for (Map<String, Object> l : likes) {
                if (text(l.get("userId")).equals(text(userId)) && text(l.get("videoId")).equals(text(videoId))) {
                    return true;
                }
            }
        }
        return false;
    }

    static List<Map<String, Object>> views(Store store, List<Map<String, Object>> works, String viewerId) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> w : works) {
            out.add(view(store, w, viewerId));
        }
        return out;
    }

    /** The page (from 1) of the list. */
    static <T> List<T> page(List<T> list, Request request, int defaultSize) {
        int pageNo = Math.max(1, number(request.param("pageNo"), 1));
        int pageSize = Math.max(1, number(request.param("pageSize"), defaultSize));
        int from = Math.min(list.size(), (pageNo - 1) * pageSize);
        return new ArrayList<>(list.subList(from, Math.min(list.size(), from + pageSize)));
    }

    /** True when the text holds every word of the query (words split at spaces). */
    static boolean matches(Object text, String query) {
        String t = text(text);
        if (query == null || query.trim().isEmpty()) {
            return false;
        }
        for (String word : query.trim().split("\\s+")) {
            if (!t.contains(word)) {
                return false;
            }
        }
        return true;
    }

    /** The time now as the API writes times. */
    static String now() {
        return new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss", java.util.Locale.CHINA).format(new java.util.Date());
    }

    /** A work as the home groups list it: a status (DynamicItemStatus) holding its fields. */
    static Map<String, Object> status(Store store, Map<String, Object> w, String viewerId) {
        Map<String, Object> info = new HashMap<>();
        info.put("id", text(w.get("id")));
        info.put("userId", w.get("userId"));
        info.put("content", w.get("intro"));
        info.put("thumbImg", w.get("imgPath"));
        info.put("createTime", w.get("createTime"));
        info.put("likeCount", w.get("likeCount"));
        info.put("commentCount", w.get("commentCount"));
        info.put("isLike", liked(store, viewerId, w.get("id")) ? 1 : 0);
        info.put("shareUrl", "https://share.studio.example/video?id=" + w.get("id"));
        Map<String, Object> out = new HashMap<>();
        out.put("status", info);
        return out;
    }

    static List<Map<String, Object>> statuses(Store store, List<Map<String, Object>> works, String viewerId) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> w : works) {
            out.add(status(store, w, viewerId));
        }
        return out;
    }
}
