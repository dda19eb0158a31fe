package server;

import java.util.HashMap;
import java.util.Map;

/**
 * v2 m=SpiderPlaylog a=updatePlaylog: one play of an episode (zclistid) of a series (zlistid) by a
 * user, kept in "anime_playlogs"; an episode's play count and a user's place in a series come from
 * it.
 */
final class SpiderPlaylog implements Module {

    private final Store store;

    SpiderPlaylog(Store store) {
        this.store = store;
    }

    @Override
    public Object handle(Request r) {
        if (!"updatePlaylog".equals(r.param("a"))) {
            return ApiServer.result(0, "unknown action");
        }
        if (r.param("zclistid") == null || r.param("zlistid") == null) {
            return ApiServer.result(0, "缺少剧集");
        }
        Map<String, Object> play = new HashMap<>();
        play.put("userId", r.param("userId"));
        play.put("zlistid", r.param("zlistid"));
        play.put("zclistid", r.param("zclistid"));
        store.list("anime_playlogs").add(play);
        return ApiServer.result(1, "");
    }
}
