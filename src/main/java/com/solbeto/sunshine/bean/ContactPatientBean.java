/*
 * Holds the result code and a list of conversation summaries, one for each conversation that
 * changed since the time asked for. Each summary pairs the patient's name and avatar with the last
 * message, an unread flag and that message's time in three forms.
 */
package com.solbeto.sunshine.bean;

import java.util.List;

/**
 * The answer of CHAT_TIME: the conversations changed since a time.
 */
public class ContactPatientBean {

    /**
     * code : 100
     * conversationList : [{"id":1,"name":"王建国","avatar":"","unread":1,"content":"今天血压有点高","date":"2024-05-01 08:30","time":1714523400,"dateTime":"1714523400"}]
     */

    private int code;
    /**
     * The list reference is kept exactly as given and stays null until setConversationList runs.
     */
    private List<ConversationListBean> conversationList;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public List<ConversationListBean> getConversationList() {
        return conversationList;
    }

    public void setConversationList(List<ConversationListBean> conversationList) {
        this.conversationList = conversationList;
    }

    /**
     * Static, so a summary can be built without an outer answer object; its fields stay null or 0
     * until set.
     */
    public static class ConversationListBean {
        /**
         * id is the conversation's id; unread 1 when the patient wrote something not read yet;
         * content is the last message, time and dateTime its time in seconds.
         */

        private int id;
        private String name;
        private String avatar;
        private int unread;
        private String content;
        /**
         * A display form with year, month, day, hour and minute, as in the sample row; it is not
         * parsed here.
         */
        private String date;
        /**
         * A long rather than an int, so second counts above 2147483647, the largest int, still fit
         * without overflow.
         */
        private long time;
        /**
         * The same seconds as time but kept as text; in the sample row time and dateTime carry the
         * same number, one unquoted and one quoted.
         */
        private String dateTime;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public int getUnread() {
            return unread;
        }

        public void setUnread(int unread) {
            this.unread = unread;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getDate() {
            return date;
        }

        public void setDate(String date) {
            this.date = date;
        }

        public long getTime() {
            return time;
        }

        public void setTime(long time) {
            this.time = time;
        }

        public String getDateTime() {
            return dateTime;
        }

        public void setDateTime(String dateTime) {
            this.dateTime = dateTime;
        }
    }
}
