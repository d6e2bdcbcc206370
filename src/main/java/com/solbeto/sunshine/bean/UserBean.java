/*
 * Wraps the sign-in result. doctorInfo reuses LoginInfoBean's nested type, so both responses map
 * onto the same account shape.
 */
package com.solbeto.sunshine.bean;

/**
 * Answer to the sign-in: code 100 with the account (the same doctorInfo as LoginInfoBean's), or
 * the code that tells why not.
 */
public class UserBean {

    private int code;
    /**
     * Stays null until set, so callers should check code before reading it.
     */
    private LoginInfoBean.DoctorInfoBean doctorInfo;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public LoginInfoBean.DoctorInfoBean getDoctorInfo() {
        return doctorInfo;
    }

    public void setDoctorInfo(LoginInfoBean.DoctorInfoBean doctorInfo) {
        this.doctorInfo = doctorInfo;
    }
}
