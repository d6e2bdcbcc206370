/*
 * Groups an operation string, a source name and a UserInfo in one object. USER_EXIT and NORMAL are
 * the operation values the class defines, but any string is accepted.
 */
package com.solbeto.sunshine.bean;

import com.solbeto.sunshine.application.UserInfo;

public class FreshUserInfo {
    public String operaType = "";
    public static String USER_EXIT = "user_exit";
    private String fromActivity;
    private UserInfo userInfo;
    public static String NORMAL = "normal";

    public FreshUserInfo(String from, String oprate, UserInfo userInfo) {
        // operaType starts as an empty string, but the constructor always overwrites it, so a null
        // argument leaves it null.
        this.operaType = oprate;
        this.fromActivity = from;
        this.userInfo = userInfo;
    }

    public String getFromActivity () {
        return fromActivity;
    }

    public void setFromActivity (String fromActivity) {
        this.fromActivity = fromActivity;
    }

    public UserInfo getUserInfo () {
        return userInfo;
    }

    public void setUserInfo (UserInfo userInfo) {
        this.userInfo = userInfo;
    }
}
