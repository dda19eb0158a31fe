/*
 * Publishes drawings and keeps cloud drafts as maps in the store's in-memory lists. Uploaded
 * images and stroke data are kept as bytes in the "files" list and addressed under Img.HOST. A
 * draft's id is the list size plus one. Form fields come from a simple multipart reader that takes
 * the boundary from the body's first line and never reads the Content-Type header.
 */
package server;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * v3 /status: publish/addPaint publishes a drawing (its image and stroke data, the words, labels,
 * lesson, whether original, canvas ratio and size) as a work of the user in "works" (targetType
 * 2; a label not yet in "labels" is added), its image served at /upload/paint/ID.png and its stroke data at /upload/paint/ID.data for
 * the replay; cloud_draft/addCloudDrafts
 * keeps a drawing's stroke data and cover as a cloud draft of the user in "cloud_drafts", and
 * updateCloudDrafts replaces the data of the user's draft. Their fields come as multipart/form-data
 * (userId also in the query).
 */
final class PaintStatus implements Module {

    private final Store store;

    PaintStatus(Store store) {
        this.store = store;
    }

    @Override
    public Object handle(Request request) {
        Map<String, byte[]> form = parts(request.body);
        String userId = request.param("userId") != null ? request.param("userId") : text(form, "userId");
        if (userId == null || "-1".equals(userId)) {
            return ApiServer.result(0, "请先登录");
        }
        switch (request.action()) {
            case "addPaint": {
                if (form.get("image") == null || form.get("image").length == 0) {
                    return ApiServer.result(0, "没有图片");
                }
                Map<String, Object> paint = new HashMap<>();
                List<Map<String, Object>> works = store.list("works");
                synchronized (works) {
                    paint.put("id", WorkViews.nextId(store, "works", 1));
                    paint.put("userId", WorkViews.number(userId));
                    for (String field : new String[]{"content", "publishType", "lessonId", "isOriginal"}) {
                        paint.put(field, text(form, field));
                    }
                    paint.put("width", WorkViews.number(text(form, "width")));
                    paint.put("height", WorkViews.number(text(form, "height")));
                    paint.put("targetType", 2);
                    paint.put("intro", "");
                    paint.put("typeId", 1);
                    paint.put("typeName", "绘画");
                    paint.put("paintVer", 4);
                    paint.put("rateType", WorkViews.number(text(form, "canvasType")));
                    paint.put("createTime", WorkViews.now());
                    paint.put("likeCount", 0);
                    paint.put("commentCount", 0);
                    paint.put("playCount", 0);
                    List<Object> labels = new ArrayList<>();
                    String titles = text(form, "labels");
                    for (String title : titles == null ? new String[0] : titles.split(",")) {
                        Map<String, Object> label = WorkViews.find(store, "labels", "title", title.trim());
                        if (label == null && !title.trim().isEmpty()) {
                            label = new HashMap<>();
                            label.put("id", WorkViews.nextId(store, "labels", 1));
                            label.put("title", title.trim());
                            label.put("recommend", false);
                            store.list("labels").add(label);
                        }
                        if (label != null) {
                            labels.add(label.get("id"));
                        }
                    }
                    paint.put("labels", labels);
                    paint.put("imgPath", serve(paint.get("id") + ".png", form.get("image")));
                    paint.put("originalPic", paint.get("imgPath"));
                    if (form.get("data") != null) {
                        paint.put("filePath", serve(paint.get("id") + ".data", form.get("data")));
                    }
                    works.add(paint);
                }
                return ApiServer.result(1, "发布成功");
            }
            case "addCloudDrafts": {
                if (form.get("data") == null) {
                    return ApiServer.result(0, "没有数据");
                }
                Map<String, Object> draft = new HashMap<>();
                draft.put("id", store.list("cloud_drafts").size() + 1);
                draft.put("userId", userId);
                draft.put("baseImgUrl", text(form, "baseImgUrl"));
                draft.put("canvasType", text(form, "canvasType"));
                draft.put("lessonId", text(form, "lessonId"));
                draft.put("data", form.get("data"));
                draft.put("cover", form.get("cover"));
                store.list("cloud_drafts").add(draft);
                Map<String, Object> answer = ApiServer.result(1, "");
                answer.put("draftId", draft.get("id"));
                return answer;
            }
            case "updateCloudDrafts": {
                Map<String, Object> draft = Pay.find(store.list("cloud_drafts"), "id", text(form, "draftId"));
                if (draft == null || !userId.equals(draft.get("userId")) || form.get("data") == null) {
                    return ApiServer.result(0, "没有这个草稿");
                }
                draft.put("data", form.get("data"));
                if (form.get("cover") != null) {
                    draft.put("cover", form.get("cover"));
                }
                return ApiServer.result(1, "");
            }
            default:
                return ApiServer.result(0, "unknown action");
        }
    }

    /** Keeps the bytes as a file of /upload/paint/ and answers its address. */
    private String serve(String name, byte[] bytes) {
        Map<String, Object> file = new HashMap<>();
        file.put("path", "paint/" + name);
        file.put("bytes", bytes);
        store.list("files").add(file);
        return Img.HOST + "/upload/paint/" + name;
    }

    private static String text(Map<String, byte[]> form, String name) {
        byte[] value = form.get(name);
        return value == null ? null : new String(value, StandardCharsets.UTF_8);
    }

    /**
     * The parts of a multipart/form-data body by name (the boundary is the body's first line).
     */
    static Map<String, byte[]> parts(byte[] body) {
        Map<String, byte[]> parts = new HashMap<>();
        // Any body that does not begin with "--" gives an empty map, so the action then finds no
        // userId in the form and no image or data.
        if (body == null || body.length < 4 || body[0] != '-' || body[1] != '-') {
            return parts;
        }
        int lineEnd = indexOf(body, "\r\n".getBytes(StandardCharsets.ISO_8859_1), 0);
        if (lineEnd < 0) {
            return parts;
        }
        byte[] boundary = ("\r\n" + new String(body, 0, lineEnd, StandardCharsets.ISO_8859_1)).getBytes(StandardCharsets.ISO_8859_1);
        int start = lineEnd + 2;
        while (true) {
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            int end = indexOf(body, boundary, start);
            if (headerEnd < 0 || end < 0 || headerEnd > end) {
                return parts;
            }
            String headers = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
            int n = headers.indexOf("name=\"");
            if (n >= 0) {
                String name = headers.substring(n + 6, headers.indexOf('"', n + 6));
                // A part's value is the bytes between its blank header line and the CRLF before
                // the next boundary; any filename or content type in the part headers is ignored.
                byte[] value = new byte[end - headerEnd - 4];
                System.arraycopy(body, headerEnd + 4, value, 0, value.length);
                parts.put(name, value);
            }
            start = end + boundary.length + 2;
        }
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
