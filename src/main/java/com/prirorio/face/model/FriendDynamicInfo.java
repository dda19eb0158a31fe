package com.prirorio.face.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.ArrayList;

/**
 * One row of friends' activity: a followed user (sendUserRow) liked works (dataType 1) or followed users (dataType 2), msgCount of them, shown in msgBody.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class FriendDynamicInfo {
    private int dataType;
    private String messageTime;
    private int msgCount;
    private BaseUser sendUserRow;
    private ArrayList<Body> msgBody;

    public int getDataType() {
        return dataType;
    }

    public void setDataType(int dataType) {
        this.dataType = dataType;
    }

    public String getMessageTime() {
        return messageTime;
    }

    public void setMessageTime(String messageTime) {
        this.messageTime = messageTime;
    }

    public int getMsgCount() {
        return msgCount;
    }

    public void setMsgCount(int msgCount) {
        this.msgCount = msgCount;
    }

    public BaseUser getSendUserRow() {
        return sendUserRow;
    }

    public void setSendUserRow(BaseUser sendUserRow) {
        this.sendUserRow = sendUserRow;
    }

    public ArrayList<Body> getMsgBody() {
        return msgBody;
    }

    public void setMsgBody(ArrayList<Body> msgBody) {
        this.msgBody = msgBody;
    }
    /**
     * One thing the friend did it to: a work (its picture and text) or a user (head and nick).
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Body {
        private int id;
        private String image;
        private String name;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getImage() {
            return image;
        }

        public void setImage(String image) {
            this.image = image;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }

}
