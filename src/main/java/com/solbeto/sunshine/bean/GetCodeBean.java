/*
 * Holds three text fields: the result code, its message and, on success, the phone number the code
 * went to.
 */
package com.solbeto.sunshine.bean;

/**
 * Answer to an SMS code request. On success telephone is set (the code itself goes by SMS only);
 * otherwise code says why ("11" registered, "12" unregistered, "20" rejected, "21" under review)
 * and msg explains it.
 */
public class GetCodeBean {

    /**
     * Unlike the int code of the other answers, this code is a String, so values such as "11" are
     * compared as text.
     */
    private String code;
    private String msg;
    private String telephone;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getTelephone() {
        return telephone;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }
}
