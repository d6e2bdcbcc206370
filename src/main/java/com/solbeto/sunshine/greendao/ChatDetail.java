/*
 * Holds one row of the CHAT_DETAIL table as a plain mutable object. ChatDetailDao builds it from a
 * cursor through the full constructor, or fills an existing one through the setters. It reads the
 * object back through the getters when binding an insert or update. No field is checked or derived
 * here: every value is stored exactly as given, and only the id and the time are not text.
 */
package com.solbeto.sunshine.greendao;

// Written by hand in the form greenDAO's generator gives (its entity for table "CHAT_DETAIL").
public class ChatDetail {

    /**
     * Row key mapped to the _id column. Null means the object has not been inserted yet; after an
     * insert, ChatDetailDao writes the database-assigned row id back here.
     */
    private Long id;
    private String chatId;
    private String content;
    private String name;
    private String date;
    private String avatar;
    private String type;
    private String isDoctor;
    private String hasSend;
    private String randomNum;
    /**
     * Stored as plain text. No constraint ties it to the CONVERSATION table's column of the same
     * name, so any matching between the two tables is left to callers.
     */
    private String conversationId;
    private String doctorId;
    /**
     * Primitive, so it can never be null and is 0 after the no-argument constructor. This matches
     * the NOT NULL TIME column, which is read back without a null check.
     */
    private long time;

    /**
     * Argument order follows the column order 0 to 12 that ChatDetailDao.readEntity passes in, so
     * reordering the parameters would silently put values into the wrong fields.
     */
    public ChatDetail(Long id, String chatId, String content, String name, String date, String avatar, String type, String isDoctor, String hasSend, String randomNum, String conversationId, String doctorId, long time) {
        this.id = id;
        this.chatId = chatId;
        this.content = content;
        this.name = name;
        this.date = date;
        this.avatar = avatar;
        this.type = type;
        this.isDoctor = isDoctor;
        this.hasSend = hasSend;
        this.randomNum = randomNum;
        this.conversationId = conversationId;
        this.doctorId = doctorId;
        this.time = time;
    }

    /**
     * Leaves id null and time 0; an object made here and then inserted gets its id from the
     * database.
     */
    public ChatDetail() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getChatId() {
        return this.chatId;
    }

    public void setChatId(String chatId) {
        this.chatId = chatId;
    }

    public String getContent() {
        return this.content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDate() {
        return this.date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getAvatar() {
        return this.avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getType() {
        return this.type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getIsDoctor() {
        return this.isDoctor;
    }

    public void setIsDoctor(String isDoctor) {
        this.isDoctor = isDoctor;
    }

    public String getHasSend() {
        return this.hasSend;
    }

    public void setHasSend(String hasSend) {
        this.hasSend = hasSend;
    }

    public String getRandomNum() {
        return this.randomNum;
    }

    public void setRandomNum(String randomNum) {
        this.randomNum = randomNum;
    }

    public String getConversationId() {
        return this.conversationId;
    }

    public void setConversationId(String conversationId) {
        this.conversationId = conversationId;
    }

    public String getDoctorId() {
        return this.doctorId;
    }

    public void setDoctorId(String doctorId) {
        this.doctorId = doctorId;
    }

    public long getTime() {
        return this.time;
    }

    public void setTime(long time) {
        this.time = time;
    }

}
