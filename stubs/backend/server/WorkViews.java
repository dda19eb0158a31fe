package server;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The published works as the work pages show them (the one list "works" of {@link Works}: id,
 * targetType 1 video or 2 drawing, the author, texts, files, labels, story, art show): counts and the
 * viewer's like, collect and follow come from the stored comments ("comments"), likes
 * ("target_likes"), collects ("collects"), gifts ("gift_log"), shares ("status_shares") and
 * follows ("follows").
 */
final class WorkViews {

    /** The like and collect target type of a work. */
    static final String WORK_TARGET = "6";
    static final String COLLECT_WORK = "4";

    private WorkViews() {
    }

    static String text(Object value) {
        return value == null ? "" : String.valueOf(value);
    }

    static int number(Object value) {
        try {
            return (int) Double.parseDouble(text(value));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
    }

    /** The record of the list whose field equals the value (compared as text), or null. */
    static Map<String, Object> find(Store store, String list, String field, Object value) {
        List<Map<String, Object>> records = store.list(list);
        synchronized (records) {
            for (Map<String, Object> r : records) {
                if (text(r.get(field)).equals(text(value))) {
                    return r;
                }
            }
        }
        return null;
    }

    static List<Map<String, Object>> where(Store store, String list, String field, Object value) {
        List<Map<String, Object>> out = new ArrayList<>();
        List<Map<String, Object>> records = store.list(list);
        synchronized (records) {
            for (Map<String, Object> r : records) {
                if (text(r.get(field)).equals(text(value))) {
                    out.add(r);
                }
            }
        }
        return out;
    }

    static int count(Store store, String list, String field, Object value, String field2, Object value2) {
        int n = 0;
        for (Map<String, Object> r : where(store, list, field, value)) {
            if (field2 == null || text(r.get(field2)).equals(text(value2))) {
                n++;
            }
        }
        return n;
    }

    static int nextId(Store store, String list, int first) {
        int max = first - 1;
        List<Map<String, Object>> records = store.list(list);
        synchronized (records) {
            for (Map<String, Object> r : records) {
                max = Math.max(max, number(r.get("id")));
            }
        }
        return max + 1;
    }

    /** The published works (not the series) whose field equals the value. */
    static List<Map<String, Object>> works(Store store, String field, Object value) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> work : Works.works(store, false)) {
            if (field == null || text(work.get(field)).equals(text(value))) {
                out.add(work);
            }
        }
        return out;
    }

    /** A user as the pages show one: from "users", over the fallback record when one is given. */
    static Map<String, Object> user(Store store, Object userId, Map<String, Object> fallback, String viewerId) {
        Map<String, Object> user = new HashMap<>();
        Map<String, Object> stored = find(store, "users", "id", userId);
        if (fallback != null) {
            user.putAll(fallback);
        }
        if (stored != null) {
            for (String key : new String[]{"nick", "avatar", "vip", "isHuiyuan"}) {
                if (stored.get(key) != null) {
                    user.put(key, stored.get(key));
                }
            }
        }
        user.put("id", number(userId));
        boolean follows = count(store, "follows", "userId", viewerId, "attentionId", userId) > 0;
        boolean followed = count(store, "follows", "userId", userId, "attentionId", viewerId) > 0;
        user.put("isFollow", follows ? (followed ? 2 : 1) : 0);
        return user;
    }

    /** The work as a DynamicInfo seen by the viewer. */
    static Map<String, Object> info(Store store, Map<String, Object> work, String viewerId) {
        Object id = work.get("id");
        Map<String, Object> info = new HashMap<>();
        info.put("id", text(id));
        info.put("userId", work.get("userId"));
        info.put("targetType", work.get("targetType"));
        info.put("targetValue", id);
        for (String key : new String[]{"content", "details", "createTime", "typeName", "originalInfo", "isArt"}) {
            info.put(key, work.get(key));
        }
        info.put("shareUrl", "http://share.studio.example/work/" + id);
        info.put("originalPic", work.get("originalPic") != null ? work.get("originalPic") : work.get("imgPath"));
        info.put("thumbImg", work.get("imgPath"));
        info.put("commentCount", count(store, "comments", "targetValue", id, null, null));
        info.put("likeCount", count(store, "target_likes", "targetValue", id, "targetType", WORK_TARGET));
        info.put("collectCount", count(store, "collects", "targetValue", id, "targetType", COLLECT_WORK));
        info.put("giftCount", count(store, "gift_log", "statusId", id, null, null));
        info.put("shareCount", count(store, "status_shares", "statusId", id, null, null));
        info.put("isLike", liked(store, viewerId, WORK_TARGET, id) ? 1 : 0);
        info.put("isCollect", collected(store, viewerId, COLLECT_WORK, id) ? 1 : 0);
        info.put("user", user(store, work.get("userId"), null, viewerId));
        Map<String, Object> data = new HashMap<>();
        data.put("id", number(id));
        for (String key : new String[]{"name", "intro", "fileName", "imgPath", "videoLength", "createTime", "typeId",
                "classId", "storyId", "width", "height", "paintVer", "rateType", "filePath"}) {
            if (work.get(key) != null) {
                data.put(key, work.get(key));
            }
        }
        info.put("data", data);
        List<Map<String, Object>> labels = new ArrayList<>();
        Object ids = work.get("labels");
        if (ids instanceof List) {
            for (Object labelId : (List<?>) ids) {
                Map<String, Object> label = find(store, "labels", "id", labelId);
                if (label != null) {
                    labels.add(label);
                }
            }
        }
        info.put("label", labels);
        return info;
    }

    /** The work as a DynamicItemStatus: its info and, for an art-show work, the show and whether the viewer bought it. */
    static Map<String, Object> item(Store store, Map<String, Object> work, String viewerId) {
        Map<String, Object> item = new HashMap<>();
        item.put("status", info(store, work, viewerId));
        if (work.get("artShowId") != null) {
            Map<String, Object> show = find(store, "artshows", "id", work.get("artShowId"));
            if (show != null) {
                Map<String, Object> artShow = new HashMap<>(show);
                artShow.put("isBuy", count(store, "art_buys", "userId", viewerId, "artShowId", show.get("id")) > 0 ? 1 : 0);
                item.put("artShow", artShow);
            }
        }
        return item;
    }

    static List<Map<String, Object>> items(Store store, List<Map<String, Object>> works, String viewerId) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> work : works) {
            out.add(item(store, work, viewerId));
        }
        return out;
    }

    static boolean liked(Store store, Object userId, String targetType, Object targetValue) {
        for (Map<String, Object> like : where(store, "target_likes", "userId", userId)) {
            if (text(like.get("targetType")).equals(targetType) && text(like.get("targetValue")).equals(text(targetValue))) {
                return true;
            }
        }
        return false;
    }

    static boolean collected(Store store, Object userId, String targetType, Object targetValue) {
        for (Map<String, Object> c : where(store, "collects", "userId", userId)) {
            if (text(c.get("targetType")).equals(targetType) && text(c.get("targetValue")).equals(text(targetValue))) {
                return true;
            }
        }
        return false;
    }

    /** One page (pageNo from 1, pageSize, default 10) of the list. */
    static <T> List<T> page(List<T> all, Request request) {
        int pageNo = Math.max(1, number(request.param("pageNo")));
        int size = number(request.param("pageSize"));
        if (size <= 0) {
            size = 10;
        }
        int from = Math.min(all.size(), (pageNo - 1) * size);
        return new ArrayList<>(all.subList(from, Math.min(all.size(), from + size)));
    }

    /** The user's coins, kept in "balances" as userId and fhCoin (none: 0). */
    static int coins(Store store, String userId) {
        Map<String, Object> balance = find(store, "balances", "userId", userId);
        return balance == null ? 0 : number(balance.get("fhCoin"));
    }

    /** Takes the price from the user's coins when they cover it; false, and nothing taken, when not. */
    static boolean pay(Store store, String userId, int price) {
        List<Map<String, Object>> balances = store.list("balances");
        synchronized (balances) {
            int coins = coins(store, userId);
            if (price > coins) {
                return false;
            }
            Map<String, Object> balance = find(store, "balances", "userId", userId);
            if (balance != null) {
                balance.put("fhCoin", coins - price);
            }
            return true;
        }
    }
}
