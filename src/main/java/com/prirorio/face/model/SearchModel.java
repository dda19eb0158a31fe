/*
 * Jackson fills this bean from the search answer: the status comes through FenghuiResultBase, and
 * the matches are nested one level down under the key search.
 */
package com.prirorio.face.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.ArrayList;

/**
 * The search page's first answer: users and works together.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class SearchModel extends FenghuiResultBase {
    /**
     * Null when the answer has no search object, so callers must check it before reading users or
     * videos.
     */
    private Search search;

    public Search getSearch() {
        return search;
    }

    public void setSearch(Search search) {
        this.search = search;
    }
    /**
     * The first users and works that match.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Search {
        private ArrayList<BaseUser> users;
        /**
         * Works are parsed as the main feed's video type, FenghuiGetMainResult.FenghuiVideo, and
         * users are parsed as BaseUser.
         */
        private ArrayList<FenghuiGetMainResult.FenghuiVideo> videos;

        public ArrayList<BaseUser> getUsers() {
            return users;
        }

        public void setUsers(ArrayList<BaseUser> users) {
            this.users = users;
        }

        public ArrayList<FenghuiGetMainResult.FenghuiVideo> getVideos() {
            return videos;
        }

        public void setVideos(ArrayList<FenghuiGetMainResult.FenghuiVideo> videos) {
            this.videos = videos;
        }
    }

}
