package server;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * Reports, feedback and the web pages the app opens (ActiveActivity). v2 m=User: a=addReport (a
 * work: videoId, type) and the report pages reportCommentDisplay (commentId, reportType),
 * reportBbsArticleDisplay (articleId), reportUserDisplay (reportedUserId) and reportStatusDisplay
 * (reportedStatusId) keep the report (reporter userId, target, targetId, type) in "reports"; a
 * report page then says that it was received. a=feedBack keeps a work's playing feedback in
 * "feedback"; a=userProtocol and a=aboutApply are plain pages, as are the shop, path /mall/index,
 * and an app's or game's page, path /app/ID (its name and intro in "apps").
 */
final class Reports implements Module {

    private static final Map<String, String[]> KINDS = new HashMap<>();

    static {
        KINDS.put("addReport", new String[]{"video", "videoId", "type"});
        KINDS.put("reportCommentDisplay", new String[]{"comment", "commentId", "reportType"});
        KINDS.put("reportBbsArticleDisplay", new String[]{"article", "articleId", null});
        KINDS.put("reportUserDisplay", new String[]{"user", "reportedUserId", null});
        KINDS.put("reportStatusDisplay", new String[]{"status", "reportedStatusId", null});
    }

    private final Store store;

    Reports(Store store) {
        this.store = store;
    }

    @Override
    public Object handle(Request request) {
        String action = Works.text(request.param("a"));
        if (request.path.startsWith("/mall")) {
            return page("GOGO商城", "动漫周边商品即将上架。");
        }
        if (request.path.startsWith("/app/")) {
            Map<String, Object> app = Works.find(store, "apps", "id", request.path.substring(5));
            return app == null ? ApiServer.result(0, "no such app") : page(Works.text(app.get("name")), Works.text(app.get("intro")));
        }
        if ("userProtocol".equals(action)) {
            return page("用户协议", "使用本应用即表示您同意：发布的作品须为本人创作，不得含有色情、广告或政治内容，不得盗用他人作品。");
        }
        if ("aboutApply".equals(action)) {
            return page("关于我们", "锋绘动漫：捏脸、配音，做自己的动漫短片。");
        }
        if ("feedBack".equals(action)) {
            keep(store, "feedback", request, "userId", "videoId", "reason", "network", "type");
            return ApiServer.result(1, "反馈成功");
        }
        String[] kind = KINDS.get(action);
        if (kind == null) {
            return ApiServer.result(0, "unknown action");
        }
        Map<String, Object> report = new HashMap<>();
        report.put("userId", request.param("userId"));
        report.put("target", kind[0]);
        report.put("targetId", request.param(kind[1]));
        report.put("type", kind[2] == null ? null : request.param(kind[2]));
        store.list("reports").add(report);
        return "addReport".equals(action) ? ApiServer.result(1, "举报成功") : page("举报", "举报已收到，我们会尽快处理。");
    }

    /** Keeps the request's values of the keys as one record of the list. */
    static void keep(Store store, String list, Request request, String... keys) {
        Map<String, Object> record = new HashMap<>();
        for (String key : keys) {
            record.put(key, request.param(key));
        }
        store.list(list).add(record);
    }

    /** A plain HTML page of a title and a line. */
    private static byte[] page(String title, String text) {
        return ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h3>"
                + title + "</h3><p>" + text + "</p></body></html>").getBytes(StandardCharsets.UTF_8);
    }
}
