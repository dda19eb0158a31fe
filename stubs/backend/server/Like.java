package server;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * v2 m=Like: like and cancelLike a work for a user, kept in "likes" as userId, videoId and time; the
 * work's likeCount follows. A second like answers status 3.
 */
final class Like implements Module {

    private final Store store;

    Like(Store store) {
        this.store = store;
    }

    @Override
    public Object handle(Request request) {
        String userId = request.param("userId");
        String videoId = request.param("videoId");
        Map<String, Object> work = Works.find(store, "works", "id", videoId);
        if (work == null) {
            return ApiServer.result(0, "没有这个作品");
        }
        List<Map<String, Object>> likes = store.list("likes");
        synchronized (likes) {
            boolean had = Works.liked(store, userId, videoId);
            int count = Works.number(work.get("likeCount"), 0);
            switch (Works.text(request.param("a"))) {
                case "like":
                    if (had) {
                        return ApiServer.result(3, "已赞过");
                    }
                    Map<String, Object> like = new HashMap<>();
                    like.put("userId", userId);
                    like.put("videoId", videoId);
                    like.put("time", Works.now());
                    likes.add(like);
                    work.put("likeCount", count + 1);
                    return ApiServer.result(1, "点赞成功");
                case "cancelLike":
                    if (!had) {
                        return ApiServer.result(0, "未赞过");
                    }
                    likes.removeIf(l -> Works.text(l.get("userId")).equals(userId) && Works.text(l.get("videoId")).equals(videoId));
                    work.put("likeCount", Math.max(0, count - 1));
                    return ApiServer.result(1, "取消赞成功");
                default:
                    return ApiServer.result(0, "unknown action");
            }
        }
    }
}
