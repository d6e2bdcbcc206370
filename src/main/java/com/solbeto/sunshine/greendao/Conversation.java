/*
 * Holds one row of the CONVERSATION table as a mutable object. ConversationDao creates it from
 * cursors and reads its getters when writing. Values are stored as given, with no checks or
 * conversions, so fields such as unread stay text.
 */
package com.solbeto.sunshine.greendao;

// Written by hand in the form greenDAO's generator gives (its entity for table "CONVERSATION").
public class Conversation {

    /**
     * Null until the row is inserted; ConversationDao then sets it to the new row id.
     */
    private Long id;
    private String conversationId;
    private String name;
    private String avatar;
    /**
     * Kept as a String, so any numeric use needs parsing by the caller.
     */
    private String unread;
    private String content;
    private String date;
    /**
     * Boxed Double because the REAL column may hold NULL. Unboxing a null value into a double
     * throws NullPointerException.
     */
    private Double time;
    private String dateTime;
    private String doctorId;

    /**
     * Parameter order matches column order 0 to 9 as passed by ConversationDao.readEntity;
     * swapping two String parameters would compile but mix up the fields.
     */
    public Conversation(Long id, String conversationId, String name, String avatar, String unread, String content, String date, Double time, String dateTime, String doctorId) {
        this.id = id;
        this.conversationId = conversationId;
        this.name = name;
        this.avatar = avatar;
        this.unread = unread;
        this.content = content;
        this.date = date;
        this.time = time;
        this.dateTime = dateTime;
        this.doctorId = doctorId;
    }

    public Conversation() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getConversationId() {
        return this.conversationId;
    }

    public void setConversationId(String conversationId) {
        this.conversationId = conversationId;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAvatar() {
        return this.avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getUnread() {
        return this.unread;
    }

    public void setUnread(String unread) {
        this.unread = unread;
    }

    public String getContent() {
        return this.content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getDate() {
        return this.date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public Double getTime() {
        return this.time;
    }

    public void setTime(Double time) {
        this.time = time;
    }

    public String getDateTime() {
        return this.dateTime;
    }

    public void setDateTime(String dateTime) {
        this.dateTime = dateTime;
    }

    public String getDoctorId() {
        return this.doctorId;
    }

    public void setDoctorId(String doctorId) {
        this.doctorId = doctorId;
    }

}
