/*
 * One flat answer type shared by many requests: each answer sets code plus only the extra field
 * its request needs. The fields a request leaves out keep their defaults, null for state and
 * belongs, 0 for id and num.
 */
package com.solbeto.sunshine.bean;

/**
 * Result code of a plain request, plus the few values single answers carry: a state (a doctor's:
 * "1" enabled; a binding request's: "0" already audited), a created hospital's id, the daily
 * bulletin limit, and whether a patient is managed by the signed-in assistant ("1").
 */
public class MessageBean {

    /**
     * The one field every answer using this type sets; an int that stays 0 until set.
     */
    private int code;
    /**
     * Text, so values such as "1" and "0" are compared as strings, not numbers.
     */
    private String state;
    private int id;
    private int num;
    private String belongs;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public String getBelongs() {
        return belongs;
    }

    public void setBelongs(String belongs) {
        this.belongs = belongs;
    }
}
