/*
 * Holds a code, a nested UnreadNumBean of three int counters, and a separate unAuditNum kept as a
 * string. The counters default to 0, while unreadNum and unAuditNum default to null.
 */
package com.solbeto.sunshine.bean;

public class MsgNumBean {

    private int code;
    private UnreadNumBean unreadNum;
    private String unAuditNum;

    public int getCode () {
        return code;
    }

    public void setCode (int code) {
        this.code = code;
    }

    public UnreadNumBean getUnreadNum () {
        return unreadNum;
    }

    public void setUnreadNum (UnreadNumBean unreadNum) {
        this.unreadNum = unreadNum;
    }

    public String getUnAuditNum () {
        return unAuditNum;
    }

    public void setUnAuditNum (String unAuditNum) {
        this.unAuditNum = unAuditNum;
    }

    public static class UnreadNumBean {

        private int conversationNum;
        private int noticeNum;
        /**
         * allNum is stored on its own and is not computed from the other two counters. For
         * example, conversationNum 2 and noticeNum 3 leave allNum at 0 unless it is set.
         */
        private int allNum;

        public int getConversationNum () {
            return conversationNum;
        }

        public void setConversationNum (int conversationNum) {
            this.conversationNum = conversationNum;
        }

        public int getNoticeNum () {
            return noticeNum;
        }

        public void setNoticeNum (int noticeNum) {
            this.noticeNum = noticeNum;
        }

        public int getAllNum () {
            return allNum;
        }

        public void setAllNum (int allNum) {
            this.allNum = allNum;
        }
    }
}
