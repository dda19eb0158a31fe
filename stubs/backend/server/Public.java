package server;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * v2 m=Public: a=addVideoByPath publishes a made video to the user's works, kept in the "videos"
 * list (id, userId, title, intro, fileName, img, videoLength, shareUrl). A guest ("-1") or a
 * video without a title or a file is refused.
 */
final class Public implements Module {

    private final Store store;

    Public(Store store) {
        this.store = store;
    }

    @Override
    public Object handle(Request request) {
        if (!"addVideoByPath".equals(request.param("a"))) {
            return ApiServer.result(0, "unknown action");
        }
        String userId = request.param("userId");
        if (userId == null || userId.isEmpty() || "-1".equals(userId)) {
            return ApiServer.result(0, "请先登录");
        }
        String title = request.param("title");
        String path = request.param("path");
        if (title == null || title.trim().isEmpty() || path == null || path.isEmpty()) {
            return ApiServer.result(0, "缺少标题或视频");
        }
        List<Map<String, Object>> videos = store.list("videos");
        Map<String, Object> video = new HashMap<>();
        synchronized (videos) {
            int id = 1;
            for (Map<String, Object> v : videos) {
                id = Math.max(id, Integer.parseInt(String.valueOf(v.get("id"))) + 1);
            }
            video.put("id", id);
            video.put("userId", userId);
            video.put("title", title.trim());
            video.put("intro", request.param("intro") == null ? "" : request.param("intro"));
            video.put("fileName", path);
            video.put("img", request.param("img"));
            video.put("videoLength", request.param("videoLength"));
            video.put("shareUrl", "https://share.studio.example/video?id=" + id);
            videos.add(video);
        }
        Map<String, Object> answer = ApiServer.result(1, "发布成功");
        answer.put("id", video.get("id"));
        answer.put("shareUrl", video.get("shareUrl"));
        return answer;
    }
}
