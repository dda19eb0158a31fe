package server;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * v2 m=Public: getFriendsDynamic answers the activity of the users the user follows (the works
 * they liked, the users they followed), and newFriendsDynamics counts what of it is new for
 * getNewMsgCount; getNewDynamic answers a page of the works of the users the user follows, newest
 * first, and newCount, how many of them came after the newest the user has looked at; look=1
 * marks them all looked at ("dynamic_seen": userId, lastId). addVideoByPath publishes a made
 * video to the user's works ("works"), with its title, intro, file, cover and length; a guest
 * ("-1") or a video without a title or a file is refused.
 */
final class Public implements Module {

    private final Store store;

    Public(Store store) {
        this.store = store;
    }

    @Override
    public Object handle(Request request) {
        if ("getFriendsDynamic".equals(request.param("a"))) {
            return friendsDynamic(request);
        }
        if ("addVideoByPath".equals(request.param("a"))) {
            return addVideoByPath(request);
        }
        if (!"getNewDynamic".equals(request.param("a"))) {
            return ApiServer.result(0, "unknown action");
        }
        String userId = request.param("userId");
        List<Map<String, Object>> works = new ArrayList<>();
        for (Map<String, Object> w : Works.videos(store)) {
            if (Works.follows(store, userId, w.get("userId"))) {
                works.add(w);
            }
        }
        works.sort(Comparator.comparingInt((Map<String, Object> w) -> Works.number(w.get("id"), 0)).reversed());
        Map<String, Object> seen = Works.find(store, "dynamic_seen", "userId", userId);
        int lastId = seen == null ? 0 : Works.number(seen.get("lastId"), 0);
        int newCount = 0;
        for (Map<String, Object> w : works) {
            if (Works.number(w.get("id"), 0) > lastId) {
                newCount++;
            }
        }
        if ("1".equals(request.param("look")) && !works.isEmpty()) {
            if (seen == null) {
                seen = new HashMap<>();
                seen.put("userId", userId);
                store.list("dynamic_seen").add(seen);
            }
            seen.put("lastId", Works.number(works.get(0).get("id"), 0));
            newCount = 0;
        }
        Map<String, Object> answer = ApiServer.result(1, "");
        answer.put("newCount", newCount);
        answer.put("videos", Works.views(store, Works.page(works, request, 10), userId));
        return answer;
    }

    /**
     * Friends' activity: for each user the user follows, one row of the works they liked
     * (dataType 1) and one of the users they followed (dataType 2), newest first, a page at a
     * time.
     */
    private Object friendsDynamic(Request request) {
        List<Map<String, Object>> rows = friendsRows(request.param("userId"), "");
        Map<String, Object> answer = ApiServer.result(1, "");
        answer.put("friendMsg", Works.page(rows, request, 10));
        return answer;
    }

    /**
     * How many things the users the user follows did, as getFriendsDynamic lists them, after the
     * user last cleared message type 13 ("new_msg_cleared": userId, type, time; all when never).
     */
    static int newFriendsDynamics(Store store, String userId) {
        String since = "";
        for (Map<String, Object> cleared : new ArrayList<>(store.list("new_msg_cleared"))) {
            if (Works.text(cleared.get("userId")).equals(userId) && "13".equals(Works.text(cleared.get("type")))) {
                since = max(since, Works.text(cleared.get("time")));
            }
        }
        int count = 0;
        for (Map<String, Object> row : new Public(store).friendsRows(userId, since)) {
            count += (Integer) row.get("msgCount");
        }
        return count;
    }

    /** The rows of friends' activity, newest first; with a time since, only what was done after it. */
    private List<Map<String, Object>> friendsRows(String userId, String since) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> follow : new ArrayList<>(store.list("follows"))) {
            if (!Works.text(follow.get("userId")).equals(userId)) {
                continue;
            }
            Object friend = follow.get("attentionId");
            List<Map<String, Object>> liked = new ArrayList<>();
            List<Map<String, Object>> followed = new ArrayList<>();
            String likedTime = "";
            String followedTime = "";
            for (Map<String, Object> like : new ArrayList<>(store.list("likes"))) {
                Map<String, Object> work = Works.find(store, "works", "id", like.get("videoId"));
                if (Works.text(like.get("userId")).equals(Works.text(friend)) && work != null && after(like, since)) {
                    liked.add(body(work.get("id"), work.get("imgPath"), work.get("intro")));
                    likedTime = max(likedTime, Works.text(like.get("time")));
                }
            }
            for (Map<String, Object> f : new ArrayList<>(store.list("follows"))) {
                Map<String, Object> user = Works.find(store, "users", "id", f.get("attentionId"));
                if (Works.text(f.get("userId")).equals(Works.text(friend)) && user != null && after(f, since)) {
                    followed.add(body(user.get("id"), user.get("avatar"), user.get("nick")));
                    followedTime = max(followedTime, Works.text(f.get("time")));
                }
            }
            if (!liked.isEmpty()) {
                rows.add(row(1, friend, userId, liked, likedTime));
            }
            if (!followed.isEmpty()) {
                rows.add(row(2, friend, userId, followed, followedTime));
            }
        }
        rows.sort(Comparator.comparing((Map<String, Object> r) -> Works.text(r.get("messageTime"))).reversed());
        return rows;
    }

    private static boolean after(Map<String, Object> done, String since) {
        return since.isEmpty() || Works.text(done.get("time")).compareTo(since) > 0;
    }

    private Map<String, Object> row(int dataType, Object friend, String viewer, List<Map<String, Object>> bodies, String time) {
        Map<String, Object> row = new HashMap<>();
        row.put("dataType", dataType);
        row.put("sendUserRow", Works.user(store, friend, viewer));
        row.put("msgCount", bodies.size());
        row.put("msgBody", bodies);
        row.put("messageTime", time);
        return row;
    }

    private static Map<String, Object> body(Object id, Object image, Object name) {
        Map<String, Object> body = new HashMap<>();
        body.put("id", id);
        body.put("image", image);
        body.put("name", name);
        return body;
    }

    private static String max(String a, String b) {
        return a.compareTo(b) >= 0 ? a : b;
    }

    private Object addVideoByPath(Request request) {
        String userId = request.param("userId");
        if (userId == null || userId.isEmpty() || "-1".equals(userId)) {
            return ApiServer.result(0, "请先登录");
        }
        String title = request.param("title");
        String path = request.param("path");
        if (title == null || title.trim().isEmpty() || path == null || path.isEmpty()) {
            return ApiServer.result(0, "缺少标题或视频");
        }
        List<Map<String, Object>> works = store.list("works");
        Map<String, Object> work = new HashMap<>();
        synchronized (works) {
            int id = 1;
            for (Map<String, Object> w : works) {
                id = Math.max(id, Works.number(w.get("id"), 0) + 1);
            }
            work.put("id", id);
            work.put("userId", userId);
            work.put("targetType", 1);
            work.put("title", title.trim());
            work.put("intro", request.param("intro") == null || request.param("intro").isEmpty() ? title.trim() : request.param("intro"));
            work.put("fileName", path);
            work.put("imgPath", request.param("img"));
            work.put("videoLength", request.param("videoLength"));
            work.put("createTime", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date()));
            work.put("likeCount", 0);
            work.put("commentCount", 0);
            work.put("playCount", 0);
            work.put("typeId", 1);
            work.put("classId", 1);
            work.put("groups", new ArrayList<>());
            work.put("series", false);
            work.put("shareUrl", "https://share.studio.example/video?id=" + id);
            works.add(work);
        }
        Map<String, Object> answer = ApiServer.result(1, "发布成功");
        answer.put("id", work.get("id"));
        answer.put("shareUrl", work.get("shareUrl"));
        return answer;
    }
}
