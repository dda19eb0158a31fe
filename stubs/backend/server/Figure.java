package server;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * v2 m=Figure: figures built from seven face parts. a=getPreview draws the figure of the posted part
 * codes (png); a=addFigure stores it in the "figures" list for its user and answers it. Every code
 * must name a part of "face_parts"; an empty one (nothing picked) stands for the first part of its type.
 * a=getFigure lists a user's figures, a=delFigure deletes one of them.
 */
final class Figure implements Module {

    /** The posted codes, from the back of the figure to the front. */
    static final String[] CODES = {"clothCode", "faceCode", "hairCode", "eyeBowCode", "eyeCode", "noseCode", "mouthCode"};

    /** The part type (mTypeId) of each code, whose first part stands for an empty code. */
    static final int[] TYPES = {28, 23, 24, 21, 22, 27, 26};

    private final Store store;

    Figure(Store store) {
        this.store = store;
    }

    @Override
    public Object handle(Request request) throws IOException {
        String action = request.param("a");
        if ("getFigure".equals(action) || "delFigure".equals(action)) {
            return listOrDelete(action, request.param("userId"), request.param("id"));
        }
        Map<String, Map<String, Object>> parts = new HashMap<>();
        for (int i = 0; i < CODES.length; i++) {
            String code = request.param(CODES[i]);
            Map<String, Object> part = code == null || code.isEmpty() ? firstOfType(TYPES[i]) : part(code);
            if (part == null) {
                return ApiServer.result(0, "unknown " + CODES[i]);
            }
            parts.put(CODES[i], part);
        }
        if ("getPreview".equals(action)) {
            return draw(parts, 240, 300);
        }
        if ("addFigure".equals(action)) {
            String userId = request.param("userId");
            if (userId == null || "-1".equals(userId)) {
                return ApiServer.result(0, "not signed in");
            }
            List<Map<String, Object>> figures = store.list("figures");
            Map<String, Object> figure = new HashMap<>();
            synchronized (figures) {
                int next = 1;
                for (Map<String, Object> old : figures) {
                    next = Math.max(next, ((Number) old.get("id")).intValue() + 1);
                }
                figure.put("id", next);
                figure.put("userId", userId);
                StringBuilder all = new StringBuilder();
                for (String code : CODES) {
                    figure.put(code, parts.get(code).get("code"));
                    all.append(parts.get(code).get("code"));
                }
                figure.put("code", all.toString());
                figure.put("url", "http://api.studio.example/facepart/figure" + figure.get("id") + ".png");
                figures.add(figure);
            }
            Map<String, Object> answer = ApiServer.result(1, "添加成功");
            answer.put("figure", figure);
            return answer;
        }
        return ApiServer.result(0, "unknown action");
    }

    /**
     * a=getFigure: the figures a user (userId) made; a=delFigure: deletes the user's figure id,
     * only when it is theirs.
     */
    private Map<String, Object> listOrDelete(String action, String userId, String id) {
        List<Map<String, Object>> figures = store.list("figures");
        java.util.ArrayList<Map<String, Object>> mine = new java.util.ArrayList<>();
        synchronized (figures) {
            for (Map<String, Object> figure : figures) {
                if (String.valueOf(figure.get("userId")).equals(userId)) {
                    mine.add(figure);
                }
            }
            if ("delFigure".equals(action)) {
                for (Map<String, Object> figure : mine) {
                    if (String.valueOf(figure.get("id")).equals(id)) {
                        figures.remove(figure);
                        return ApiServer.result(1, "删除成功");
                    }
                }
                return ApiServer.result(0, "no such figure");
            }
        }
        Map<String, Object> answer = ApiServer.result(1, "");
        answer.put("figures", mine);
        return answer;
    }

    Map<String, Object> firstOfType(int typeId) {
        synchronized (store.list("face_parts")) {
            for (Map<String, Object> part : store.list("face_parts")) {
                if (((Number) part.get("mTypeId")).intValue() == typeId) {
                    return part;
                }
            }
        }
        return null;
    }

    Map<String, Object> part(String code) {
        if (code == null) {
            return null;
        }
        synchronized (store.list("face_parts")) {
            for (Map<String, Object> part : store.list("face_parts")) {
                if (code.equals(part.get("code"))) {
                    return part;
                }
            }
        }
        return null;
    }

    /**
     * Each part as a shape in its colour: body, head, hair, brows, eyes, nose, mouth.
     */
    static byte[] draw(Map<String, Map<String, Object>> parts, int w, int h) throws IOException {
        BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = image.createGraphics();
        int[][] boxes = {{w / 6, h * 6 / 10, w * 4 / 6, h * 4 / 10}, {w / 4, h / 6, w / 2, h / 2}, {w / 4, h / 10, w / 2, h / 8},
                {w / 3, h * 3 / 10, w / 3, h / 40}, {w / 3, h * 34 / 100, w / 3, h / 25}, {w * 47 / 100, h * 40 / 100, w / 16, h / 12},
                {w * 42 / 100, h * 54 / 100, w / 6, h / 30}};
        for (int i = 0; i < CODES.length; i++) {
            Map<String, Object> part = parts.get(CODES[i]);
            g.setColor(new Color(Integer.parseInt(String.valueOf(part.get("color")), 16)));
            int[] b = boxes[i];
            if (i == 1) {
                g.fillOval(b[0], b[1], b[2], b[3]);
            } else {
                g.fillRect(b[0], b[1], b[2], b[3]);
            }
        }
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    /**
     * Other host path /facepart/CODE.png: the icon of a part, a square of its colour; /facepart/figureN.png:
     * the stored figure N.
     */
    static final class Icons implements Module {
        private final Figure figures;

        Icons(Figure figures) {
            this.figures = figures;
        }

        @Override
        public Object handle(Request request) throws IOException {
            String name = request.action().replace(".png", "");
            if (name.startsWith("figure")) {
                for (Map<String, Object> figure : figures.store.list("figures")) {
                    if (name.equals("figure" + figure.get("id"))) {
                        Map<String, Map<String, Object>> parts = new HashMap<>();
                        for (String code : CODES) {
                            parts.put(code, figures.part(String.valueOf(figure.get(code))));
                        }
                        return draw(parts, 120, 150);
                    }
                }
                return null;
            }
            Map<String, Object> part = figures.part(name);
            if (part == null) {
                return null;
            }
            BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = image.createGraphics();
            g.setColor(new Color(Integer.parseInt(String.valueOf(part.get("color")), 16)));
            g.fillRect(0, 0, 64, 64);
            g.dispose();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(image, "png", out);
            return out.toByteArray();
        }
    }
}
