/*
 * Maps an API answer listing unread message counts: Jackson fills newMsgs with NewMsg entries that
 * each pair a message type with its count, beside the status and msg inherited from
 * FenghuiResultBase, and unknown JSON fields are ignored at both levels.
 */
package com.prirorio.face.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import java.util.ArrayList;

/**
 * The user's unread message counts by message type (5 to 8 are the clubs').
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class FenghuiNewMsg extends FenghuiResultBase implements java.io.Serializable {

    /**
     * Stays null when the answer has no newMsgs field, so a caller must check it before looping
     * over the entries.
     */
    private ArrayList<NewMsg> newMsgs;

    public ArrayList<NewMsg> getNewMsgs() {
        return newMsgs;
    }

    public void setNewMsgs(ArrayList<NewMsg> newMsgs) {
        this.newMsgs = newMsgs;
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class NewMsg implements java.io.Serializable {

        private int msgType;
        private int count;

        public int getMsgType() {
            return msgType;
        }

        public void setMsgType(int msgType) {
            this.msgType = msgType;
        }

        public int getCount() {
            return count;
        }

        public void setCount(int count) {
            this.count = count;
        }
    }
}
