/*
 * Answer listing club messages, extending FenghuiResultBase; each ClubMsg is a flat Serializable
 * bean filled by Jackson, with unknown keys ignored. msgType, applyId and state are plain ints
 * whose values this code does not fix, so their meaning must be taken from where messages are
 * handled. Any field the server leaves out stays 0 or null.
 */
package com.prirorio.face.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import java.util.ArrayList;

/**
 * The user's club messages: join applications to their club and answers to their own.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class FenghuiClubMsgs extends FenghuiResultBase implements java.io.Serializable {

    private ArrayList<ClubMsg> clubMsgs;

    public ArrayList<ClubMsg> getClubMsgs() {
        return clubMsgs;
    }

    public void setClubMsgs(ArrayList<ClubMsg> clubMsgs) {
        this.clubMsgs = clubMsgs;
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class ClubMsg implements java.io.Serializable {

        private int id;
        /**
         * Tells which kind of message this is, following the two kinds in the class comment, but
         * the number used for each kind is not set here.
         */
        private int msgType;
        private int clubId;
        /**
         * Stays 0 when the JSON omits it, which cannot be told from a real id of 0.
         */
        private int applyId;
        /**
         * An int, unlike the String id in FHUserBase, so comparing the two needs a conversion.
         */
        private int fromUserId;
        private String content;
        /**
         * Kept as the server's string; it is not parsed here.
         */
        private String createTime;
        /**
         * Nothing in this class changes it; after a reply, any local update must be made by the
         * caller through setState.
         */
        private int state;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getMsgType() {
            return msgType;
        }

        public void setMsgType(int msgType) {
            this.msgType = msgType;
        }

        public int getClubId() {
            return clubId;
        }

        public void setClubId(int clubId) {
            this.clubId = clubId;
        }

        public int getApplyId() {
            return applyId;
        }

        public void setApplyId(int applyId) {
            this.applyId = applyId;
        }

        public int getFromUserId() {
            return fromUserId;
        }

        public void setFromUserId(int fromUserId) {
            this.fromUserId = fromUserId;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getCreateTime() {
            return createTime;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public int getState() {
            return state;
        }

        public void setState(int state) {
            this.state = state;
        }
    }
}
