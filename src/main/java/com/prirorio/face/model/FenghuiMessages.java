/*
 * Binds a page of messages, each with its text, its creation time as sent and its sender as a
 * nested BaseUser. Unknown keys are ignored during binding. Unlike most sibling models, neither
 * class here is Serializable.
 */
package com.prirorio.face.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.ArrayList;

/**
 * A page of the user's mail (type 1) or notifications (type 2).
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class FenghuiMessages extends FenghuiResultBase {
    /**
     * Null when the answer lacks the messages key.
     */
    private ArrayList<Message> messages;

    public ArrayList<Message> getMessages() {
        return messages;
    }

    public void setMessages(ArrayList<Message> messages) {
        this.messages = messages;
    }
    /**
     * One message and who sent it.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Message {
        private int id;
        private String content;
        /**
         * Kept as the text that was sent and never parsed here.
         */
        private String createTime;
        /**
         * Null when a message arrives without a sender.
         */
        private BaseUser sendUser;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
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

        public BaseUser getSendUser() {
            return sendUser;
        }

        public void setSendUser(BaseUser sendUser) {
            this.sendUser = sendUser;
        }
    }

}
