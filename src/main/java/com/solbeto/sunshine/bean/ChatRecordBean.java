/*
 * Carries one page of chat messages as ChatDetail rows beside the result code. It also nests the
 * small answer given when one message is added, so both chat answers live under one type.
 */
package com.solbeto.sunshine.bean;

import com.solbeto.sunshine.greendao.ChatDetail;

import java.util.List;

/**
 * The answer of GET_NEW_RECORD / GET_OLD_RECORD: one page of a conversation's messages.
 */
public class ChatRecordBean {

    /**
     * code : 100
     * conversationList : [{"chatId":"12","content":"今天血压有点高","name":"王建国","date":"2024-05-01 08:30","avatar":"","type":"1","isDoctor":"0","hasSend":"1","randomNum":"","conversationId":"1","doctorId":"1001","time":1714523400}]
     */

    private int code;
    /**
     * The getter hands back this same list reference, so edits made through it change the bean,
     * and it stays null until set.
     */
    private List<ChatDetail> conversationList;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public List<ChatDetail> getConversationList() {
        return conversationList;
    }

    public void setConversationList(List<ChatDetail> conversationList) {
        this.conversationList = conversationList;
    }

    /**
     * The answer of ADD_RECORD: the id the server gave the new message.
     */
    public static class AddChatRecordBean {

        private int code;
        /**
         * The server's id for the message just added, kept as text like the chatId of each row in
         * the sample above.
         */
        private String chatId;

        public int getCode() {
            return code;
        }

        public void setCode(int code) {
            this.code = code;
        }

        public String getChatId() {
            return chatId;
        }

        public void setChatId(String chatId) {
            this.chatId = chatId;
        }
    }
}
