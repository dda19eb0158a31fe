package server;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

/**
 * v2 m=Material: a=getMaterial lists the face parts of one type (mTypeId) from the "face_parts"
 * list, as the build-a-face screen shows them (with its picture and pack where it has one, as the
 * foregrounds do); a=getSceneMaterial lists the scenes of one type
 * from "scene_materials", by their group, as the make screen's scene page shows them. The scenes'
 * pictures and packs, and the foregrounds', are served by {@link Files}.
 */
final class Material implements Module {

    private final Store store;

    Material(Store store) {
        this.store = store;
    }

    @Override
    public Object handle(Request request) {
        if ("getSceneMaterial".equals(request.param("a"))) {
            return scenes(request.param("mTypeId"));
        }
        if (!"getMaterial".equals(request.param("a"))) {
            return ApiServer.result(0, "unknown action");
        }
        String typeId = request.param("mTypeId");
        List<Map<String, Object>> items = new ArrayList<>();
        String name = null;
        synchronized (store.list("face_parts")) {
            for (Map<String, Object> part : store.list("face_parts")) {
                if (String.valueOf(part.get("mTypeId")).equals(typeId)) {
                    Map<String, Object> item = new HashMap<>();
                    item.put("id", part.get("id"));
                    item.put("name", part.get("name"));
                    item.put("code", part.get("code"));
                    item.put("icon", part.get("icon"));
                    item.put("preview", part.get("preview"));
                    item.put("zipFile", part.get("zipFile"));
                    items.add(item);
                    name = (String) part.get("typeName");
                }
            }
        }
        if (items.isEmpty()) {
            return ApiServer.result(0, "no such type");
        }
        Map<String, Object> answer = ApiServer.result(1, "");
        answer.put("name", name);
        answer.put("mtypes", items);
        return answer;
    }

    /**
     * The scenes of the type as groups in the order they first appear: name and mtypes (id, name,
     * code, icon, preview, zipFile), under "list".
     */
    private Map<String, Object> scenes(String typeId) {
        Map<String, List<Map<String, Object>>> groups = new LinkedHashMap<>();
        synchronized (store.list("scene_materials")) {
            for (Map<String, Object> scene : store.list("scene_materials")) {
                if (String.valueOf(scene.get("mTypeId")).equals(typeId)) {
                    Map<String, Object> item = new HashMap<>(scene);
                    item.remove("group");
                    item.remove("color");
                    groups.computeIfAbsent((String) scene.get("group"), g -> new ArrayList<>()).add(item);
                }
            }
        }
        if (groups.isEmpty()) {
            return ApiServer.result(0, "no such type");
        }
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map.Entry<String, List<Map<String, Object>>> group : groups.entrySet()) {
            Map<String, Object> g = new HashMap<>();
            g.put("name", group.getKey());
            g.put("mtypes", group.getValue());
            list.add(g);
        }
        Map<String, Object> answer = ApiServer.result(1, "");
        answer.put("list", list);
        return answer;
    }

    /**
     * Other host path /material/CODE.png: the scene's or foreground's picture (its colour with a
     * lighter band); /material/CODE.zip: its pack, the folder the make screen plays: preview.png
     * and the foreground frames image/00.png to image/07.png (a disc crossing the picture).
     */
    static final class Files implements Module {
        private static final int W = 640;
        private static final int H = 360;
        private final Store store;

        Files(Store store) {
            this.store = store;
        }

        @Override
        public Object handle(Request request) throws IOException {
            String name = request.action();
            Map<String, Object> scene = Pay.find(store.list("scene_materials"), "code", name.replaceAll("\\.[a-z]+$", ""));
            if (scene == null) {
                scene = Pay.find(store.list("face_parts"), "code", name.replaceAll("\\.[a-z]+$", ""));
            }
            if (scene == null || scene.get("zipFile") == null) {
                return null;
            }
            Color color = new Color(Integer.parseInt(String.valueOf(scene.get("color")), 16));
            if (name.endsWith(".png")) {
                return preview(color);
            }
            if (!name.endsWith(".zip")) {
                return null;
            }
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
                zip.putNextEntry(new ZipEntry("preview.png"));
                zip.write(preview(color));
                for (int i = 0; i < 8; i++) {
                    BufferedImage frame = new BufferedImage(W, H, BufferedImage.TYPE_INT_ARGB);
                    Graphics2D g = frame.createGraphics();
                    g.setColor(color.brighter());
                    g.fillOval(i * (W - 80) / 7, H - 120, 80, 80);
                    g.dispose();
                    zip.putNextEntry(new ZipEntry("image/0" + i + ".png"));
                    zip.write(png(frame));
                }
            }
            return bytes.toByteArray();
        }

        private static byte[] preview(Color color) throws IOException {
            BufferedImage image = new BufferedImage(W, H, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = image.createGraphics();
            g.setColor(color);
            g.fillRect(0, 0, W, H);
            g.setColor(color.brighter());
            g.fillRect(0, H * 2 / 3, W, H / 3);
            g.dispose();
            return png(image);
        }

        static byte[] png(BufferedImage image) throws IOException {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(image, "png", out);
            return out.toByteArray();
        }
    }
}
