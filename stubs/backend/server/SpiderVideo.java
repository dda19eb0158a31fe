/*
 * Serves series and episode queries from snapshot copies of the store's lists, taken under each
 * list's lock, so that sorting and paging work on the copies. Each series is reshaped by series(),
 * which counts its episodes, names its zone and type from anime_filters, counts follows among
 * collects of targetType 3 and looks up the viewer's last played episode number from
 * anime_playlogs. Values are compared as strings or parsed by num(), where anything unparsable
 * counts as 0. episodeUrl picks the highest of the source's first listed clarity and those at or
 * below the one asked for, and builds one segment address for each entry of the episode's seconds.
 */
package server;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * v2 m=SpiderVideo: the series (番剧) and their episodes, seeded in anime_series, anime_episodes,
 * anime_sources (each with the clarities it has) and anime_filters (zones and types). Follows are
 * the "collects" of targetType 3, plays the "anime_playlogs" that SpiderPlaylog records.
 * a=getHisplay, getAllComics, getTypeAndZone, getComicDetail, getEpisodes, getEpisode,
 * getEpisodeUrl, getCollectComics, getNewComics.
 */
final class SpiderVideo implements Module {

    static final String[] CLEARS = {"标清", "高清", "超清", "原画"};
    static final String[] WEEK = {"周一", "周二", "周三", "周四", "周五", "周六", "周日"};
    static final String ICON = "http://api.studio.example/video/img/icon.png";

    private final Store store;

    SpiderVideo(Store store) {
        this.store = store;
    }

    @Override
    public Object handle(Request r) {
        switch (String.valueOf(r.param("a"))) {
            case "getHisplay":
                return hisplay(r);
            case "getAllComics":
                return allComics(r);
            case "getTypeAndZone":
                return typeAndZone();
            case "getComicDetail":
                return comicDetail(r);
            case "getEpisodes":
                return episodes(r.param("zlistid"));
            case "getEpisode":
                return episode(r.param("epid"));
            case "getEpisodeUrl":
                return episodeUrl(r.param("epsourceid"), r.param("source"), r.param("type"));
            case "getCollectComics":
                return collectComics(r);
            case "getNewComics":
                return newComics(r);
            default:
                return ApiServer.result(0, "unknown action");
        }
    }

    private List<Map<String, Object>> copy(String name) {
        List<Map<String, Object>> list = store.list(name);
        synchronized (list) {
            return new ArrayList<>(list);
        }
    }

    static int num(Object value) {
        try {
            return Integer.parseInt(String.valueOf(value).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private Map<String, Object> findSeries(String id) {
        for (Map<String, Object> s : copy("anime_series")) {
            if (String.valueOf(s.get("id")).equals(id)) {
                return s;
            }
        }
        return null;
    }

    private List<Map<String, Object>> episodesOf(String seriesId) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> e : copy("anime_episodes")) {
            if (String.valueOf(e.get("zlistid")).equals(seriesId)) {
                list.add(e);
            }
        }
        list.sort(Comparator.comparingInt(e -> num(e.get("num"))));
        return list;
    }

    private Map<String, Object> findEpisode(String id) {
        for (Map<String, Object> e : copy("anime_episodes")) {
            if (String.valueOf(e.get("id")).equals(id)) {
                return e;
            }
        }
        return null;
    }

    private String filterName(String kind, Object id) {
        for (Map<String, Object> f : copy("anime_filters")) {
            if (kind.equals(f.get("kind")) && String.valueOf(f.get("id")).equals(String.valueOf(id))) {
                return String.valueOf(f.get("name"));
            }
        }
        return "";
    }

    private int followers(String seriesId) {
        int count = 0;
        for (Map<String, Object> c : copy("collects")) {
            if ("3".equals(String.valueOf(c.get("targetType"))) && seriesId.equals(String.valueOf(c.get("targetValue")))) {
                count++;
            }
        }
        return count;
    }

    private boolean follows(String userId, String seriesId) {
        for (Map<String, Object> c : copy("collects")) {
            if ("3".equals(String.valueOf(c.get("targetType"))) && seriesId.equals(String.valueOf(c.get("targetValue")))
                    && String.valueOf(c.get("userId")).equals(userId)) {
                return true;
            }
        }
        return false;
    }

    /** The number of the user's last played episode of the series, 0 when none. */
    private int playlog(String userId, String seriesId) {
        int last = 0;
        for (Map<String, Object> p : copy("anime_playlogs")) {
            if (String.valueOf(p.get("userId")).equals(userId) && seriesId.equals(String.valueOf(p.get("zlistid")))) {
                Map<String, Object> e = findEpisode(String.valueOf(p.get("zclistid")));
                if (e != null) {
                    last = num(e.get("num"));
                }
            }
        }
        return last;
    }

    /** A series as the app reads it. */
    private Map<String, Object> series(Map<String, Object> s, String userId) {
        String id = String.valueOf(s.get("id"));
        int count = episodesOf(id).size();
        Map<String, Object> out = new HashMap<>();
        out.put("id", id);
        out.put("title", s.get("title"));
        out.put("img", s.get("img"));
        out.put("intro", s.get("intro"));
        out.put("pubtime", s.get("pubtime"));
        out.put("zone", filterName("zone", s.get("zone")));
        out.put("label", filterName("type", s.get("type")));
        out.put("cinfo", num(s.get("finished")) == 1 ? "已完结 共" + count + "集" : "更新至" + count + "集");
        out.put("collect", String.valueOf(followers(id)));
        out.put("playlog", userId == null ? 0 : playlog(userId, id));
        return out;
    }

    private List<Map<String, Object>> seriesList(List<Map<String, Object>> list, String userId) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> s : list) {
            out.add(series(s, userId));
        }
        return out;
    }

    private static Map<String, Object> section(String name, List<Map<String, Object>> comics) {
        Map<String, Object> m = new HashMap<>();
        m.put("name", name);
        m.put("icon", ICON);
        m.put("comics", comics);
        return m;
    }

    private String latest(String seriesId) {
        String latest = "";
        for (Map<String, Object> e : episodesOf(seriesId)) {
            String t = String.valueOf(e.get("createtime"));
            if (t.compareTo(latest) > 0) {
                latest = t;
            }
        }
        return latest;
    }

    /** Recommended: the six hottest; newest: series still running, latest episode first; all: six. */
    private Object hisplay(Request r) {
        List<Map<String, Object>> all = copy("anime_series");
        List<Map<String, Object>> hot = new ArrayList<>(all);
        hot.sort((a, b) -> num(b.get("hot")) - num(a.get("hot")));
        List<Map<String, Object>> news = new ArrayList<>();
        for (Map<String, Object> s : all) {
            if (num(s.get("finished")) == 0) {
                news.add(s);
            }
        }
        news.sort((a, b) -> latest(String.valueOf(b.get("id"))).compareTo(latest(String.valueOf(a.get("id")))));
        Map<String, Object> answer = ApiServer.result(1, "");
        answer.put("recommend", section("今日推荐", seriesList(hot.subList(0, Math.min(6, hot.size())), null)));
        answer.put("news", section("最新连载", seriesList(news, null)));
        answer.put("all", section("全部番剧", seriesList(all.subList(0, Math.min(6, all.size())), null)));
        return answer;
    }

    /** order 1 hottest, 2 best rated, 3 newest; zone and type by id; finish 1 finished, 2 running. */
    private Object allComics(Request r) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> s : copy("anime_series")) {
            if (r.param("zone") != null && num(r.param("zone")) != 0 && num(s.get("zone")) != num(r.param("zone"))) {
                continue;
            }
            if (r.param("type") != null && num(r.param("type")) != 0 && num(s.get("type")) != num(r.param("type"))) {
                continue;
            }
            if ("1".equals(r.param("finish")) && num(s.get("finished")) != 1
                    || "2".equals(r.param("finish")) && num(s.get("finished")) != 0) {
                continue;
            }
            list.add(s);
        }
        String order = r.param("order") == null ? "1" : r.param("order");
        if ("2".equals(order)) {
            list.sort((a, b) -> num(b.get("praise")) - num(a.get("praise")));
        } else if ("3".equals(order)) {
            list.sort((a, b) -> String.valueOf(b.get("online")).compareTo(String.valueOf(a.get("online"))));
        } else {
            list.sort((a, b) -> num(b.get("hot")) - num(a.get("hot")));
        }
        int pageNo = Math.max(1, num(r.param("pageNo")));
        int pageSize = r.param("pageSize") == null ? 12 : Math.max(1, num(r.param("pageSize")));
        int from = Math.min(list.size(), (pageNo - 1) * pageSize);
        int to = Math.min(list.size(), from + pageSize);
        Map<String, Object> answer = ApiServer.result(1, "");
        answer.put("content", seriesList(list.subList(from, to), null));
        answer.put("nextpage", to < list.size());
        return answer;
    }

    /** Each list starts with an entry of id 0 and no name: all zones, all types. */
    private Object typeAndZone() {
        List<Map<String, Object>> zone = new ArrayList<>();
        List<Map<String, Object>> type = new ArrayList<>();
        Map<String, Object> allZones = new HashMap<>();
        allZones.put("id", 0);
        allZones.put("name", "");
        zone.add(allZones);
        type.add(new HashMap<>(allZones));
        for (Map<String, Object> f : copy("anime_filters")) {
            Map<String, Object> e = new HashMap<>();
            e.put("id", f.get("id"));
            e.put("name", f.get("name"));
            ("zone".equals(f.get("kind")) ? zone : type).add(e);
        }
        Map<String, Object> answer = ApiServer.result(1, "");
        answer.put("zone", zone);
        answer.put("type", type);
        return answer;
    }

    private Map<String, Object> episodeOut(Map<String, Object> e) {
        Map<String, Object> out = new HashMap<>();
        out.put("id", e.get("id"));
        out.put("zclistid", e.get("id"));
        out.put("zlistid", e.get("zlistid"));
        out.put("num", e.get("num"));
        out.put("name", e.get("name"));
        out.put("img", e.get("img"));
        return out;
    }

    private List<Map<String, Object>> sources() {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> s : copy("anime_sources")) {
            Map<String, Object> m = new HashMap<>();
            m.put("id", s.get("id"));
            m.put("sourceid", String.valueOf(s.get("id")));
            m.put("source", s.get("source"));
            m.put("icon", s.get("icon"));
            m.put("url", s.get("url"));
            m.put("playerType", 1);
            out.add(m);
        }
        return out;
    }

    /** The clarities that any source has. */
    private List<Map<String, Object>> clears() {
        Set<Integer> ids = new LinkedHashSet<>();
        for (Map<String, Object> s : copy("anime_sources")) {
            for (Object c : (List<?>) s.get("clears")) {
                ids.add(num(c));
            }
        }
        List<Map<String, Object>> out = new ArrayList<>();
        for (int id : new java.util.TreeSet<>(ids)) {
            Map<String, Object> m = new HashMap<>();
            m.put("id", String.valueOf(id));
            m.put("typeid", id);
            m.put("name", CLEARS[id]);
            out.add(m);
        }
        return out;
    }

    private Object comicDetail(Request r) {
        Map<String, Object> s = findSeries(r.param("id"));
        if (s == null) {
            return ApiServer.result(0, "番剧不存在");
        }
        String userId = r.param("userid");
        List<Map<String, Object>> contents = new ArrayList<>();
        for (Map<String, Object> e : episodesOf(String.valueOf(s.get("id")))) {
            contents.add(episodeOut(e));
        }
        Map<String, Object> answer = ApiServer.result(1, "");
        answer.put("comic", series(s, userId));
        answer.put("contents", contents);
        answer.put("iscollect", userId != null && follows(userId, String.valueOf(s.get("id"))) ? 1 : 0);
        answer.put("source", sources());
        answer.put("type", clears());
        return answer;
    }

    private Object episodes(String seriesId) {
        List<Map<String, Object>> contents = new ArrayList<>();
        for (Map<String, Object> e : episodesOf(String.valueOf(seriesId))) {
            contents.add(episodeOut(e));
        }
        Map<String, Object> answer = ApiServer.result(1, "");
        answer.put("contents", contents);
        return answer;
    }

    private Object episode(String epid) {
        Map<String, Object> e = findEpisode(epid);
        if (e == null) {
            return ApiServer.result(0, "剧集不存在");
        }
        int plays = 0;
        for (Map<String, Object> p : copy("anime_playlogs")) {
            if (String.valueOf(p.get("zclistid")).equals(epid)) {
                plays++;
            }
        }
        Map<String, Object> info = new HashMap<>();
        info.put("id", e.get("id"));
        info.put("zlistid", e.get("zlistid"));
        info.put("num", e.get("num"));
        info.put("img", e.get("img"));
        info.put("title", e.get("name"));
        info.put("createtime", e.get("createtime"));
        info.put("playnum", String.valueOf(plays));
        info.put("comment", String.valueOf(Comment.count(store, "5", epid)));
        Map<String, Object> answer = ApiServer.result(1, "");
        answer.put("videoinfo", info);
        answer.put("sources", sources());
        answer.put("type", clears());
        return answer;
    }

    /**
     * The episode's segments at the source in the clarity asked for; a source without that
     * clarity answers with its best one below it, or its lowest, and says which in info.
     */
    private Object episodeUrl(String epid, String sourceId, String type) {
        Map<String, Object> e = findEpisode(epid);
        Map<String, Object> source = null;
        for (Map<String, Object> s : copy("anime_sources")) {
            if (String.valueOf(s.get("id")).equals(sourceId)) {
                source = s;
            }
        }
        if (e == null || source == null) {
            return ApiServer.result(0, "没有这个播放源");
        }
        List<?> clears = (List<?>) source.get("clears");
        int asked = num(type);
        int chosen = num(clears.get(0));
        for (Object c : clears) {
            if (num(c) <= asked) {
                chosen = Math.max(chosen, num(c));
            }
        }
        List<Map<String, Object>> video = new ArrayList<>();
        List<?> seconds = (List<?>) e.get("seconds");
        for (int i = 0; i < seconds.size(); i++) {
            Map<String, Object> v = new HashMap<>();
            v.put("no", i);
            v.put("src", "http://api.studio.example/video/" + epid + "/" + sourceId + "/" + chosen + "/" + i + ".ts");
            v.put("seconds", num(seconds.get(i)));
            video.add(v);
        }
        Map<String, Object> url = new HashMap<>();
        url.put("video", video);
        Map<String, Object> info = new HashMap<>();
        info.put("typeid", chosen);
        info.put("name", CLEARS[chosen]);
        Map<String, Object> content = new HashMap<>();
        content.put("id", e.get("id"));
        content.put("num", e.get("num"));
        content.put("name", e.get("name"));
        content.put("subname", e.get("name"));
        List<Map<String, Object>> contents = new ArrayList<>();
        contents.add(content);
        Map<String, Object> answer = ApiServer.result(1, "");
        answer.put("content", contents);
        answer.put("url", url);
        answer.put("info", info);
        return answer;
    }

    private Object collectComics(Request r) {
        String userId = r.param("userId");
        List<Map<String, Object>> followed = new ArrayList<>();
        for (Map<String, Object> c : copy("collects")) {
            if ("3".equals(String.valueOf(c.get("targetType"))) && String.valueOf(c.get("userId")).equals(userId)) {
                Map<String, Object> s = findSeries(String.valueOf(c.get("targetValue")));
                if (s != null) {
                    Map<String, Object> item = new HashMap<>();
                    item.put("id", s.get("id"));
                    item.put("fanju", series(s, userId));
                    followed.add(0, item);
                }
            }
        }
        int pageNo = Math.max(1, num(r.param("pageNo")));
        int pageSize = r.param("pageSize") == null ? 12 : Math.max(1, num(r.param("pageSize")));
        int from = Math.min(followed.size(), (pageNo - 1) * pageSize);
        int to = Math.min(followed.size(), from + pageSize);
        Map<String, Object> answer = ApiServer.result(1, "");
        answer.put("collects", followed.subList(from, to));
        answer.put("count", followed.size());
        answer.put("nextpage", to < followed.size());
        return answer;
    }

    /** The running series that get new episodes on the weekday (1 Monday ... 7 Sunday). */
    private Object newComics(Request r) {
        int week = num(r.param("week"));
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> s : copy("anime_series")) {
            if (num(s.get("week")) == week && num(s.get("finished")) == 0) {
                list.add(s);
            }
        }
        Map<String, Object> answer = section(week >= 1 && week <= 7 ? WEEK[week - 1] : "", seriesList(list, null));
        answer.put("status", 1);
        return answer;
    }
}
