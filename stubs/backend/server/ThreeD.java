package server;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;

/**
 * v2 m=ThreeD: the 3D studio's resources (scenes, actors, action packs, outfits, effects) from
 * "threed_resources", in the categories of "threed_categories" (by useType). Each answer marks
 * what the user has bought ("threed_bought": userId, resourceId). buyThreeDResource takes the
 * price of the resources not yet bought from the user's coins (Pay's "balances") only when they
 * cover it; a VIP member (Huiyuan's "vips") gets the VIP resources free. getMovieId makes a film
 * ("threed_movies") whose actors are the resources bought for it. Packs are served by {@link Packs}.
 */
final class ThreeD implements Module {

    private final Store store;
    private final ObjectMapper mapper = new ObjectMapper();

    ThreeD(Store store) {
        this.store = store;
    }

    @Override
    public Object handle(Request request) throws Exception {
        String userId = request.param("userId");
        switch (String.valueOf(request.param("a"))) {
            case "getThreeDCategory": {
                List<Map<String, Object>> categories = new ArrayList<>();
                for (Map<String, Object> c : snapshot("threed_categories")) {
                    if (String.valueOf(c.get("useType")).equals(request.param("useType"))) {
                        categories.add(c);
                    }
                }
                Map<String, Object> answer = ApiServer.result(1, "");
                answer.put("threeDCategory", categories);
                return answer;
            }
            case "getThreeDResource": {
                List<Map<String, Object>> found = new ArrayList<>();
                for (Map<String, Object> r : snapshot("threed_resources")) {
                    if (String.valueOf(r.get("categoryId")).equals(request.param("categoryId"))) {
                        found.add(forUser(r, userId));
                    }
                }
                return page(found, request);
            }
            case "getThreeDResourceDetail": {
                Map<String, Object> r = resource(request.param("resourceId"));
                if (r == null) {
                    return ApiServer.result(0, "没有这个资源");
                }
                Map<String, Object> answer = ApiServer.result(1, "");
                answer.put("threeDResourceDetail", forUser(r, userId));
                return answer;
            }
            case "getBoughtThreeDResource": {
                Set<String> useCategories = new HashSet<>();
                for (Map<String, Object> c : snapshot("threed_categories")) {
                    if (String.valueOf(c.get("useType")).equals(request.param("useType"))) {
                        useCategories.add(String.valueOf(c.get("id")));
                    }
                }
                List<Map<String, Object>> found = new ArrayList<>();
                for (Map<String, Object> r : snapshot("threed_resources")) {
                    if (useCategories.contains(String.valueOf(r.get("categoryId"))) && bought(userId, r.get("id"))) {
                        found.add(forUser(r, userId));
                    }
                }
                return page(found, request);
            }
            case "checkUpdate": {
                List<Map<String, Object>> found = new ArrayList<>();
                for (String id : String.valueOf(request.param("resourceIds")).split(",")) {
                    Map<String, Object> r = resource(id.trim());
                    if (r != null) {
                        found.add(forUser(r, userId));
                    }
                }
                return list(found);
            }
            case "checkUpdateByVersion": {
                List<Map<String, Object>> have = mapper.readValue(request.param("resources"),
                        new TypeReference<List<Map<String, Object>>>() {
                        });
                List<Map<String, Object>> found = new ArrayList<>();
                for (Map<String, Object> h : have) {
                    Map<String, Object> r = resource(String.valueOf(h.get("id")));
                    if (r != null && ((Number) r.get("version")).intValue() > Integer.parseInt(String.valueOf(h.get("version")))) {
                        found.add(forUser(r, userId));
                    }
                }
                return list(found);
            }
            case "getMovieId": {
                List<Map<String, Object>> movies = store.list("threed_movies");
                Map<String, Object> movie = new HashMap<>();
                synchronized (movies) {
                    movie.put("movieId", movies.size() + 1);
                    movie.put("userId", userId);
                    movie.put("actors", new ArrayList<Object>());
                    movies.add(movie);
                }
                Map<String, Object> answer = ApiServer.result(1, "");
                answer.put("movieId", movie.get("movieId"));
                return answer;
            }
            case "getResourceByMovieId": {
                Map<String, Object> movie = Pay.find(store.list("threed_movies"), "movieId", request.param("movieId"));
                List<Map<String, Object>> found = new ArrayList<>();
                if (movie != null) {
                    for (Object id : (List<?>) movie.get("actors")) {
                        Map<String, Object> r = resource(String.valueOf(id));
                        if (r != null) {
                            found.add(forUser(r, userId));
                        }
                    }
                }
                return list(found);
            }
            case "buyThreeDResource":
                return buy(userId, request.param("resourceIds"), request.param("movieId"));
            default:
                return ApiServer.result(0, "unknown action");
        }
    }

    private Object buy(String userId, String ids, String movieId) throws Exception {
        if (userId == null || "-1".equals(userId)) {
            return ApiServer.result(0, "请先登录");
        }
        boolean vip = new Huiyuan(store).level(userId) > 0;
        List<Map<String, Object>> toBuy = new ArrayList<>();
        int total = 0;
        for (String id : String.valueOf(ids).split(",")) {
            Map<String, Object> r = resource(id.trim());
            if (r == null) {
                return ApiServer.result(0, "没有这个资源");
            }
            if (!bought(userId, r.get("id"))) {
                toBuy.add(r);
                boolean freeForVip = vip && ((Number) r.get("isHuiyuan")).intValue() >= 1;
                total += freeForVip ? 0 : ((Number) r.get("price")).intValue();
            }
        }
        Map<String, Object> answer;
        if (toBuy.isEmpty()) {
            answer = ApiServer.result(25, "已购买");
        } else if (!Pay.spend(store, userId, total)) {
            answer = ApiServer.result(0, "凤币不足");
        } else {
            for (Map<String, Object> r : toBuy) {
                Map<String, Object> b = new HashMap<>();
                b.put("userId", userId);
                b.put("resourceId", r.get("id"));
                store.list("threed_bought").add(b);
            }
            answer = ApiServer.result(1, "购买成功");
        }
        if (answer.get("status").equals(1) || answer.get("status").equals(25)) {
            Map<String, Object> movie = movieId == null || movieId.isEmpty() ? null
                    : Pay.find(store.list("threed_movies"), "movieId", movieId);
            if (movie != null) {
                @SuppressWarnings("unchecked")
                List<Object> actors = (List<Object>) movie.get("actors");
                for (String id : ids.split(",")) {
                    Object rid = resource(id.trim()).get("id");
                    if (!actors.contains(rid)) {
                        actors.add(rid);
                    }
                }
            }
        }
        answer.put("fhCoin", Pay.coins(store, userId));
        return answer;
    }

    private List<Map<String, Object>> snapshot(String name) {
        List<Map<String, Object>> list = store.list(name);
        synchronized (list) {
            return new ArrayList<>(list);
        }
    }

    Map<String, Object> resource(String id) {
        return Pay.find(store.list("threed_resources"), "id", id);
    }

    private boolean bought(String userId, Object resourceId) {
        for (Map<String, Object> b : snapshot("threed_bought")) {
            if (String.valueOf(b.get("userId")).equals(userId) && String.valueOf(b.get("resourceId")).equals(String.valueOf(resourceId))) {
                return true;
            }
        }
        return false;
    }

    /**
     * The resource as the user sees it: its category's name, its pack's address (of its version)
     * and whether it is bought.
     */
    private Map<String, Object> forUser(Map<String, Object> r, String userId) {
        Map<String, Object> out = new HashMap<>(r);
        out.put("categoryName", Pay.find(store.list("threed_categories"), "id", String.valueOf(r.get("categoryId"))).get("title"));
        out.put("zipPath", "http://api.studio.example/threed/zip/" + r.get("id") + "_" + r.get("version") + ".zip");
        out.put("isBuy", bought(userId, r.get("id")) ? 1 : 0);
        return out;
    }

    private Map<String, Object> list(List<Map<String, Object>> found) {
        Map<String, Object> answer = ApiServer.result(1, "");
        answer.put("threeDResource", found);
        answer.put("count", found.size());
        answer.put("nextPage", false);
        return answer;
    }

    private Map<String, Object> page(List<Map<String, Object>> found, Request request) {
        int pageNo = request.param("pageNo") == null ? 1 : Integer.parseInt(request.param("pageNo"));
        int pageSize = request.param("pageSize") == null ? found.size() : Integer.parseInt(request.param("pageSize"));
        int from = Math.min(found.size(), (pageNo - 1) * pageSize);
        int to = Math.min(found.size(), from + pageSize);
        Map<String, Object> answer = list(new ArrayList<>(found.subList(from, to)));
        answer.put("count", found.size());
        answer.put("nextPage", to < found.size());
        return answer;
    }

    /**
     * Other host path /threed/zip/ID_VERSION.zip: the resource's pack, a zip of the folder ID with
     * its json.txt (the file the engine loads: id, entry, isThreeD, assetname, and for actors and
     * action packs their items and action and expression types) and that file, ID/FILEID/ENTRY.
     * /threed/icon/ID.png is its icon.
     */
    static final class Packs implements Module {
        private final ThreeD threeD;
        private final ObjectMapper mapper = new ObjectMapper();

        Packs(ThreeD threeD) {
            this.threeD = threeD;
        }

        @Override
        public Object handle(Request request) throws IOException {
            String name = request.action();
            String id = name.replaceAll("[_.].*", "");
            Map<String, Object> r = threeD.resource(id);
            if (r == null) {
                return null;
            }
            if (request.path.startsWith("/threed/icon/")) {
                return Figure.draw(iconParts(r), 64, 64);
            }
            long fileId = ((Number) r.get("id")).longValue() * 10 + 1;
            String entry = "entry" + r.get("id");
            Map<String, Object> json = new HashMap<>();
            json.put("id", fileId);
            json.put("title", r.get("title"));
            json.put("entry", entry);
            json.put("isThreeD", r.get("isThreeD"));
            json.put("assetname", "asset" + r.get("id"));
            List<Map<String, Object>> items = new ArrayList<>();
            if (r.get("item") instanceof List) {
                for (Object o : (List<?>) r.get("item")) {
                    items.add(new HashMap<>((Map<String, Object>) o));
                }
            } else {
                Map<String, Object> item = new HashMap<>();
                item.put("id", fileId);
                item.put("entry", entry);
                items.add(item);
            }
            json.put("item", items);
            json.put("actionType", types(r.get("actionType")));
            json.put("faceType", types(r.get("faceType")));
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
                zip.putNextEntry(new ZipEntry(r.get("id") + "/json.txt"));
                zip.write(mapper.writeValueAsBytes(json));
                zip.closeEntry();
                for (Map<String, Object> item : items) {
                    zip.putNextEntry(new ZipEntry(r.get("id") + "/" + item.get("id") + "/" + item.get("entry")));
                    zip.write(("model " + item.get("entry") + " v" + r.get("version")).getBytes("UTF-8"));
                    zip.closeEntry();
                }
            }
            return bytes.toByteArray();
        }

        private static List<Map<String, Object>> types(Object spec) {
            List<Map<String, Object>> out = new ArrayList<>();
            if (spec != null) {
                for (String t : String.valueOf(spec).split(",")) {
                    Map<String, Object> type = new HashMap<>();
                    type.put("id", Integer.parseInt(t.trim()));
                    type.put("name", "type" + t.trim());
                    out.add(type);
                }
            }
            return out;
        }

        private static Map<String, Map<String, Object>> iconParts(Map<String, Object> r) {
            Map<String, Map<String, Object>> parts = new HashMap<>();
            String color = String.format("%06x", (String.valueOf(r.get("title")).hashCode() & 0x7f7f7f) + 0x404040);
            for (String code : Figure.CODES) {
                Map<String, Object> part = new HashMap<>();
                part.put("color", color);
                parts.put(code, part);
            }
            return parts;
        }
    }
}
