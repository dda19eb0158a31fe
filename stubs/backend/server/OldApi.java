package server;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The older version's index.php API (/index.php/ACTION on its hosts): old accounts
 * ("legacy_users"), follows ("legacy_follows": sUid follows mUid), comic scenes
 * ("legacy_scenes") with their types ("legacy_backtypes") and hot words ("legacy_keywords"),
 * collected scenes ("legacy_favs"), shared cards ("legacy_cards"), used scenes
 * ("legacy_actions"), roles ("legacy_avatars"), style packages ("legacy_packages",
 * "legacy_styles") and feedback ("legacy_feedback").
 */
final class OldApi implements Module {

    private final Store store;

    OldApi(Store store) {
        this.store = store;
    }

    @Override
    public Object handle(Request request) throws Exception {
        switch (request.action()) {
            case "getComicList":
                return comicList(request);
            case "getBackGroundTypes":
                return backgroundTypes(request);
            case "getSearchKeywords":
                return keywords(request);
            case "getShareCount":
                return shareCount(request.param("userid"));
            case "getFollowingList":
                return followingList(request);
            case "followAction":
                return follow(request);
            case "getMayKnow":
                return mayKnow(request);
            case "searchFriend":
                return searchFriend(request);
            case "shouCangScene":
                return collect(request);
            case "getUserThemeList":
                return userThemes(request);
            case "getUserCardList":
                return userCards(request);
            case "addCardShare":
                return addCard(request);
            case "removeCardShare":
                return removeCard(request);
            case "addUserAction":
                return addAction(request);
            case "updateUser":
                return updateUser(request);
            case "addUserFeedback":
            case "add_user_feedback":
                return feedback(request);
            case "addUserAvatar":
                return addAvatar(request);
            case "removeUserAvatar":
                return removeAvatar(request);
            case "getItemPackage":
                return packages();
            default:
                return ApiServer.result(0, "unknown action");
        }
    }

    // ---- scenes ----

    private Object comicList(Request request) {
        String userId = request.param("userid");
        String backId = request.param("backId");
        String typeId = request.param("typeid");
        String useType = request.param("useType");
        String query = request.param("query_str");
        List<Map<String, Object>> matches = new ArrayList<>();
        for (Map<String, Object> scene : snapshot("legacy_scenes")) {
            if (backId != null && !backId.equals(str(scene.get("id")))) {
                continue;
            }
            if (typeId != null && !typeId.equals(str(scene.get("typeid")))) {
                continue;
            }
            if (useType != null && !useType.equals(str(scene.get("useType")))) {
                continue;
            }
            if (query != null && !str(scene.get("name")).contains(query)) {
                continue;
            }
            matches.add(withCollected(scene, userId));
        }
        Map<String, Object> answer = new HashMap<>();
        answer.put("backs", page(matches, request));
        answer.put("special", "1".equals(request.param("pageNo")) && backId == null && query == null
                ? snapshot("legacy_specials") : new ArrayList<>());
        return answer;
    }

    private Map<String, Object> withCollected(Map<String, Object> scene, String userId) {
        Map<String, Object> copy = new HashMap<>(scene);
        copy.put("is_added_background", isCollected(userId, str(scene.get("id"))) ? 1 : 0);
        return copy;
    }

    private boolean isCollected(String userId, String sceneId) {
        for (Map<String, Object> fav : snapshot("legacy_favs")) {
            if (str(fav.get("userId")).equals(userId) && str(fav.get("backgroundId")).equals(sceneId)) {
                return true;
            }
        }
        return false;
    }

    private Object backgroundTypes(Request request) {
        List<Map<String, Object>> types = new ArrayList<>();
        for (Map<String, Object> type : snapshot("legacy_backtypes")) {
            if (str(type.get("useType")).equals(request.param("useType"))) {
                Map<String, Object> t = new HashMap<>();
                t.put("id", type.get("id"));
                t.put("name", type.get("name"));
                types.add(t);
            }
        }
        Map<String, Object> answer = new HashMap<>();
        answer.put("backtypes", types);
        return answer;
    }

    private Object keywords(Request request) {
        List<Map<String, Object>> words = snapshot("legacy_keywords");
        int num = request.param("num") == null ? words.size() : Integer.parseInt(request.param("num"));
        Map<String, Object> answer = new HashMap<>();
        answer.put("keywords", words.subList(0, Math.min(num, words.size())));
        return answer;
    }

    private Object collect(Request request) {
        String userId = request.param("userId");
        String sceneId = request.param("backgroundId");
        List<Map<String, Object>> favs = store.list("legacy_favs");
        synchronized (favs) {
            boolean had = isCollected(userId, sceneId);
            if ("add".equals(request.param("a"))) {
                if (had) {
                    return ApiServer.result(0, "nup");
                }
                Map<String, Object> fav = new HashMap<>();
                fav.put("userId", userId);
                fav.put("backgroundId", sceneId);
                favs.add(fav);
                return ApiServer.result(1, "success");
            }
            if ("remove".equals(request.param("a")) && had) {
                favs.removeIf(f -> str(f.get("userId")).equals(userId) && str(f.get("backgroundId")).equals(sceneId));
                return ApiServer.result(1, "success");
            }
            return ApiServer.result(0, "fail");
        }
    }

    private Object userThemes(Request request) {
        String userId = request.param("userId");
        List<Map<String, Object>> scenes = new ArrayList<>();
        for (Map<String, Object> scene : snapshot("legacy_scenes")) {
            if (isCollected(userId, str(scene.get("id")))) {
                scenes.add(withCollected(scene, userId));
            }
        }
        Map<String, Object> answer = new HashMap<>();
        answer.put("backs", page(scenes, request));
        return answer;
    }

    private Object addAction(Request request) {
        Map<String, Object> action = new HashMap<>();
        action.put("userid", request.param("userid"));
        action.put("backid", request.param("backid"));
        action.put("actionid", request.param("actionid"));
        store.list("legacy_actions").add(action);
        return ApiServer.result(1, "success");
    }

    // ---- cards ----

    private Object userCards(Request request) {
        List<Map<String, Object>> cards = new ArrayList<>();
        for (Map<String, Object> card : snapshot("legacy_cards")) {
            if (str(card.get("userId")).equals(request.param("userId"))) {
                Map<String, Object> c = new HashMap<>(card);
                c.put("user", publicUser(user(str(card.get("userId"))), null));
                cards.add(c);
            }
        }
        Map<String, Object> answer = new HashMap<>();
        answer.put("cards", page(cards, request));
        return answer;
    }

    private Object addCard(Request request) {
        List<Map<String, Object>> cards = store.list("legacy_cards");
        synchronized (cards) {
            int id = 1;
            for (Map<String, Object> c : cards) {
                id = Math.max(id, Integer.parseInt(str(c.get("id"))) + 1);
            }
            Map<String, Object> card = new HashMap<>();
            card.put("id", id);
            card.put("userId", first(request.param("userId"), request.param("userid")));
            card.put("backId", request.param("backId"));
            card.put("intro", request.param("intro"));
            card.put("img", request.param("img"));
            card.put("shareType", request.param("shareType"));
            card.put("createTime", request.param("createTime"));
            cards.add(card);
        }
        return ApiServer.result(1, "success");
    }

    private Object removeCard(Request request) {
        List<Map<String, Object>> cards = store.list("legacy_cards");
        synchronized (cards) {
            boolean removed = cards.removeIf(c -> str(c.get("id")).equals(request.param("cardId"))
                    && str(c.get("userId")).equals(request.param("userId")));
            return removed ? ApiServer.result(1, "success") : ApiServer.result(0, "没有这张卡片");
        }
    }

    // ---- users and follows ----

    private Object shareCount(String userId) {
        int cards = 0;
        for (Map<String, Object> card : snapshot("legacy_cards")) {
            if (str(card.get("userId")).equals(userId)) {
                cards++;
            }
        }
        int favs = 0;
        for (Map<String, Object> fav : snapshot("legacy_favs")) {
            if (str(fav.get("userId")).equals(userId)) {
                favs++;
            }
        }
        Map<String, Object> answer = new HashMap<>();
        answer.put("cardCount", cards);
        answer.put("favBackCount", favs);
        answer.put("followCount", followed(userId).size());
        answer.put("fansCount", fans(userId).size());
        return answer;
    }

    private Object followingList(Request request) {
        String userId = request.param("userId");
        List<String> ids = "frindsfans".equals(request.param("a")) ? fans(userId) : followed(userId);
        return users(ids, request);
    }

    private Object mayKnow(Request request) {
        String userId = request.param("userId");
        List<String> known = followed(userId);
        List<String> ids = new ArrayList<>();
        for (Map<String, Object> u : snapshot("legacy_users")) {
            String id = str(u.get("id"));
            if (!id.equals(userId) && !known.contains(id)) {
                ids.add(id);
            }
        }
        return users(ids, request);
    }

    private Object searchFriend(Request request) {
        String nick = request.param("nick") == null ? "" : request.param("nick");
        List<String> ids = new ArrayList<>();
        for (Map<String, Object> u : snapshot("legacy_users")) {
            if (!nick.isEmpty() && str(u.get("nick")).contains(nick)) {
                ids.add(str(u.get("id")));
            }
        }
        return users(ids, request);
    }

    private Map<String, Object> users(List<String> ids, Request request) {
        String viewer = first(request.param("currentUserId"), first(request.param("userid"), request.param("userId")));
        List<Map<String, Object>> users = new ArrayList<>();
        for (String id : ids) {
            Map<String, Object> u = user(id);
            if (u != null) {
                users.add(publicUser(u, viewer));
            }
        }
        Map<String, Object> answer = new HashMap<>();
        answer.put("count", users.size());
        answer.put("users", page(users, request));
        return answer;
    }

    private Object follow(Request request) {
        String from = request.param("sUid");
        String to = request.param("mUid");
        if (user(from) == null || user(to) == null || from.equals(to)) {
            return ApiServer.result(0, "fail");
        }
        List<Map<String, Object>> follows = store.list("legacy_follows");
        synchronized (follows) {
            boolean had = followed(from).contains(to);
            if ("follow".equals(request.param("a"))) {
                if (!had) {
                    Map<String, Object> f = new HashMap<>();
                    f.put("sUid", from);
                    f.put("mUid", to);
                    follows.add(f);
                }
                return ApiServer.result(1, "success");
            }
            if ("unfollow".equals(request.param("a"))) {
                follows.removeIf(f -> str(f.get("sUid")).equals(from) && str(f.get("mUid")).equals(to));
                return ApiServer.result(1, "success");
            }
            return ApiServer.result(0, "fail");
        }
    }

    private List<String> followed(String userId) {
        List<String> ids = new ArrayList<>();
        for (Map<String, Object> f : snapshot("legacy_follows")) {
            if (str(f.get("sUid")).equals(userId)) {
                ids.add(str(f.get("mUid")));
            }
        }
        return ids;
    }

    private List<String> fans(String userId) {
        List<String> ids = new ArrayList<>();
        for (Map<String, Object> f : snapshot("legacy_follows")) {
            if (str(f.get("mUid")).equals(userId)) {
                ids.add(str(f.get("sUid")));
            }
        }
        return ids;
    }

    private Object updateUser(Request request) {
        Map<String, Object> u = user(request.param("userId"));
        if (u == null) {
            return ApiServer.result(0, "no such user");
        }
        synchronized (u) {
            for (String field : new String[]{"nick", "city", "sign", "avatarId"}) {
                if (request.param(field) != null) {
                    u.put(field, request.param(field));
                }
            }
        }
        return ApiServer.result(1, "success");
    }

    // ---- roles ----

    private Object addAvatar(Request request) {
        String userId = request.param("userid");
        if (user(userId) == null) {
            return ApiServer.result(0, "no such user");
        }
        List<Map<String, Object>> avatars = store.list("legacy_avatars");
        synchronized (avatars) {
            String avatarId = request.param("avatarid");
            Map<String, Object> avatar = null;
            for (Map<String, Object> a : avatars) {
                if (str(a.get("id")).equals(avatarId) && str(a.get("userId")).equals(userId)) {
                    avatar = a;
                }
            }
            if (avatar == null) {
                int id = 1;
                for (Map<String, Object> a : avatars) {
                    id = Math.max(id, Integer.parseInt(str(a.get("id"))) + 1);
                }
                avatar = new HashMap<>();
                avatar.put("id", id);
                avatar.put("userId", userId);
                avatars.add(avatar);
            }
            avatar.put("cfg", request.param("cfg"));
            avatar.put("img", request.body.length > 0 ? "uploaded" : null);
            Map<String, Object> answer = ApiServer.result(1, "success");
            answer.put("avatarId", avatar.get("id"));
            return answer;
        }
    }

    private Object removeAvatar(Request request) {
        List<Map<String, Object>> avatars = store.list("legacy_avatars");
        synchronized (avatars) {
            boolean removed = avatars.removeIf(a -> str(a.get("id")).equals(request.param("avatarid"))
                    && str(a.get("userId")).equals(request.param("userid")));
            return removed ? ApiServer.result(1, "success") : ApiServer.result(0, "fail");
        }
    }

    private Object packages() throws Exception {
        List<Map<String, Object>> listed = new ArrayList<>();
        for (Map<String, Object> pkg : snapshot("legacy_packages")) {
            Map<String, Object> p = new HashMap<>(pkg);
            p.remove("types");
            p.remove("root");
            p.put("filesize", String.valueOf(new OldPackages(store).zip(pkg).length));
            listed.add(p);
        }
        Map<String, Object> answer = new HashMap<>();
        answer.put("itempackages", listed);
        answer.put("styles", snapshot("legacy_styles"));
        return answer;
    }

    private Object feedback(Request request) {
        if (request.param("content") == null || request.param("content").trim().isEmpty()) {
            return ApiServer.result(0, "empty");
        }
        store.list("legacy_feedback").add(new HashMap<>(request.params));
        return ApiServer.result(1, "success");
    }

    // ---- helpers ----

    private Map<String, Object> user(String id) {
        for (Map<String, Object> u : snapshot("legacy_users")) {
            if (str(u.get("id")).equals(id)) {
                return u;
            }
        }
        return null;
    }

    /** A user as lists show them; isfollow tells whether the viewer follows them. */
    private Map<String, Object> publicUser(Map<String, Object> u, String viewer) {
        Map<String, Object> p = new HashMap<>();
        if (u == null) {
            return p;
        }
        for (String field : new String[]{"id", "nick", "type", "avatar", "cfg", "city", "sign"}) {
            p.put(field, u.get(field));
        }
        p.put("isfollow", viewer != null && followed(viewer).contains(str(u.get("id"))) ? 1 : 0);
        return p;
    }

    private List<Map<String, Object>> page(List<Map<String, Object>> all, Request request) {
        int no = request.param("pageNo") == null ? 1 : Integer.parseInt(request.param("pageNo"));
        int size = request.param("pageSize") == null ? all.size() : Integer.parseInt(request.param("pageSize"));
        int from = Math.min((no - 1) * size, all.size());
        return new ArrayList<>(all.subList(from, Math.min(from + size, all.size())));
    }

    private List<Map<String, Object>> snapshot(String name) {
        List<Map<String, Object>> list = store.list(name);
        synchronized (list) {
            return new ArrayList<>(list);
        }
    }

    private static String first(String a, String b) {
        return a != null ? a : b;
    }

    private static String str(Object o) {
        return o == null ? "" : String.valueOf(o);
    }
}
