/*
 * Routes by path first: image paths read or store bytes in the files list (an /upload/ key drops
 * that prefix, an /imgPerson/ key keeps imgPerson/), the background path records a user's
 * background URL, and the rest switch on the a parameter. When no stored bytes match a path,
 * baseImg draws a 640-pixel image for a base image's imgPath or a 160-pixel one for its icon, and
 * gives an empty body when neither matches.
 */
package server;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Images. v2 m=Img: a=getBaseImg pages the drawing board's base images ("base_imgs");
 * a=getPersonBackImgs lists the user-centre backgrounds to choose from
 * ("person_back_imgs"); a=upImg stores an uploaded background image of a user (the request body)
 * and lists it among the user's background panels. v3 /user/background/setBackground sets a
 * user's user-centre background to an image path (a chosen one, or one uploaded to the OSS bucket
 * under imgPerson/), kept in "backgrounds". The OSS bucket's PUT /imgPerson/... stores the bytes;
 * /upload/PATH and /imgPerson/PATH serve stored images, and a base image or its icon is drawn from
 * its seed: a disc of its colour on white.
 */
final class Img implements Module {

    static final String HOST = "http://api.studio.example";

    private final Store store;

    Img(Store store) {
        this.store = store;
    }

    @Override
    public Object handle(Request request) {
        String path = request.path;
        if (path.startsWith("/imgPerson/") || path.startsWith("/upload/")) {
            String key = path.startsWith("/upload/") ? path.substring("/upload/".length()) : path.substring(1);
            if ("PUT".equals(request.method)) {
                save(key, request.body);
                return new byte[0];
            }
            Map<String, Object> file = Pay.find(store.list("files"), "path", key);
            return file == null ? baseImg(HOST + path) : (byte[]) file.get("bytes");
        }
        if (path.equals("/v3/user/background/setBackground")) {
            String imgPath = request.param("imgPath");
            if (request.param("userId") == null || imgPath == null || imgPath.isEmpty()) {
                return ApiServer.result(0, "参数错误");
            }
            String key = Pay.find(store.list("files"), "path", "imgPerson/" + imgPath) != null ? "imgPerson/" + imgPath : imgPath;
            Map<String, Object> background = Pay.find(store.list("backgrounds"), "userId", request.param("userId"));
            if (background == null) {
                background = new HashMap<>();
                background.put("userId", request.param("userId"));
                store.list("backgrounds").add(background);
            }
            background.put("imgUrl", HOST + "/upload/" + key);
            Map<String, Object> image = new HashMap<>();
            image.put("imgUrl", background.get("imgUrl"));
            Map<String, Object> answer = ApiServer.result(1, "");
            answer.put("image", image);
            return answer;
        }
        switch (String.valueOf(request.param("a"))) {
            case "getBaseImg": {
                java.util.List<Map<String, Object>> all = new ArrayList<>(store.list("base_imgs"));
                int pageNo = Integer.parseInt(request.param("pageNo"));
                int pageSize = Integer.parseInt(request.param("pageSize"));
                // With pageNo 2 and pageSize 10, from is 10 and the page holds items 10 to 19;
                // capping at the size makes a page past the end empty.
                int from = Math.min(all.size(), (pageNo - 1) * pageSize);
                Map<String, Object> answer = ApiServer.result(1, "");
                answer.put("baseImg", new ArrayList<>(all.subList(from, Math.min(all.size(), from + pageSize))));
                return answer;
            }
            case "getPersonBackImgs": {
                Map<String, Object> answer = ApiServer.result(1, "");
                answer.put("images", new ArrayList<>(store.list("person_back_imgs")));
                return answer;
            }
            case "upImg": {
                if (request.param("userId") == null || request.body.length == 0) {
                    return ApiServer.result(0, "没有图片");
                }
                String code = UUID.randomUUID().toString().replace("-", "");
                save("back/" + code + ".jpg", request.body);
                Map<String, Object> panel = new HashMap<>();
                panel.put("id", store.list("panels").size() + 1000);
                panel.put("userId", request.param("userId"));
                panel.put("targetType", 3);
                panel.put("code", code);
                panel.put("name", "我的背景");
                panel.put("panelImg", HOST + "/upload/back/" + code + ".jpg");
                store.list("panels").add(panel);
                Map<String, Object> image = new HashMap<>();
                image.put("imgUrl", panel.get("panelImg"));
                image.put("code", code);
                image.put("name", panel.get("name"));
                Map<String, Object> answer = ApiServer.result(1, "");
                answer.put("image", image);
                return answer;
            }
            default:
                return ApiServer.result(0, "unknown action");
        }
    }

    private byte[] baseImg(String url) {
        Map<String, Object> img = Pay.find(store.list("base_imgs"), "imgPath", url);
        int size = img == null ? 160 : 640;
        img = img == null ? Pay.find(store.list("base_imgs"), "icon", url) : img;
        if (img == null) {
            return new byte[0];
        }
        java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(size, size, java.awt.image.BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics2D g = image.createGraphics();
        g.setColor(java.awt.Color.WHITE);
        g.fillRect(0, 0, size, size);
        g.setColor(new java.awt.Color(Integer.parseInt((String) img.get("color"), 16)));
        g.fillOval(size / 4, size / 4, size / 2, size / 2);
        g.dispose();
        try {
            return Material.Files.png(image);
        } catch (java.io.IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
    }

    private void save(String key, byte[] bytes) {
        Map<String, Object> file = new HashMap<>();
        file.put("path", key);
        file.put("bytes", bytes);
        store.list("files").add(file);
    }
}
