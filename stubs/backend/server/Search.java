/*
 * Answers search actions by filtering the store's lists: works match on their intro through
 * Works.matches, users on their nick, clubs on their name, and suggested words on whether their
 * club flag is true. The combined search keeps at most the first four users and four works, giving
 * null for an empty list. The single-kind searches page their matches twenty at a time through
 * Works.page and shape works and users through Works.views and Works.user.
 */
package server;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * v2 m=Search: the suggested words (getSearchLabel, getClubSearchLabel, from "search_labels"),
 * the first users and works matching a text together (getSearch), a page of works
 * (getVideoSearch, getStatussSearch), of series (getSeriesSearch), of users (getUserSearch) and of
 * clubs ("clubs", by name: getClubSearch), and the users who follow the user back
 * (getBothAttentionByNickSearch, by nick). A work matches when its text holds every word of the
 * query, a user when the nick does.
 */
final class Search implements Module {

    private static final int FIRST = 4;

    private final Store store;

    Search(Store store) {
        this.store = store;
    }

    @Override
    public Object handle(Request request) {
        String viewer = request.param("userId");
        String content = request.param("content");
        Map<String, Object> answer = ApiServer.result(1, "");
        switch (Works.text(request.param("a"))) {
            case "getSearchLabel":
            case "getClubSearchLabel": {
                boolean club = "getClubSearchLabel".equals(request.param("a"));
                List<Object> words = new ArrayList<>();
                for (Map<String, Object> l : store.list("search_labels")) {
                    if (Boolean.TRUE.equals(l.get("club")) == club) {
                        words.add(l.get("word"));
                    }
                }
                answer.put("searchLabel", words);
                return answer;
            }
            case "getSearch": {
                List<Map<String, Object>> users = users(content, viewer);
                List<Map<String, Object>> videos = Works.views(store, works(content, false), viewer);
                Map<String, Object> search = new java.util.HashMap<>();
                search.put("users", users.isEmpty() ? null : users.subList(0, Math.min(FIRST, users.size())));
                search.put("videos", videos.isEmpty() ? null : videos.subList(0, Math.min(FIRST, videos.size())));
                answer.put("search", search);
                return answer;
            }
            case "getVideoSearch":
            case "getStatussSearch":
                // A topic's page asks with the topic's marks ("#猫#"): its works are those naming it.
                answer.put("search", Works.views(store, Works.page(works(content == null ? null : content.replace('#', ' '), false), request, 20), viewer));
                return answer;
            case "getSeriesSearch":
                answer.put("search", Works.views(store, Works.page(works(content, true), request, 20), viewer));
                return answer;
            case "getUserSearch":
                answer.put("users", Works.page(users(content, viewer), request, 20));
                return answer;
            case "getBothAttentionByNickSearch": {
                List<Map<String, Object>> users = new ArrayList<>();
                for (Map<String, Object> u : store.list("users")) {
                    String nick = Works.text(u.get("nick"));
                    if (Works.isFollow(store, viewer, u.get("id")) == 2 && (content == null || content.isEmpty() || nick.contains(content))) {
                        users.add(Works.user(store, u.get("id"), viewer));
                    }
                }
                answer.put("users", users);
                return answer;
            }
            case "getClubSearch": {
                List<Map<String, Object>> clubs = new ArrayList<>();
                for (Map<String, Object> c : store.list("clubs")) {
                    if (Works.matches(c.get("name"), request.param("name"))) {
                        clubs.add(c);
                    }
                }
                answer.put("count", clubs.size());
                answer.put("clubRows", Works.page(clubs, request, 20));
                return answer;
            }
            default:
                return ApiServer.result(0, "unknown action");
        }
    }

    List<Map<String, Object>> works(String content, boolean series) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> w : Works.works(store, series)) {
            if (Works.matches(w.get("intro"), content)) {
                out.add(w);
            }
        }
        return out;
    }

    private List<Map<String, Object>> users(String content, String viewer) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> u : store.list("users")) {
            if (Works.matches(u.get("nick"), content)) {
                out.add(Works.user(store, u.get("id"), viewer));
            }
        }
        return out;
    }
}
