/*
 * Holds the version-check response: a code, two update flags, a description to show the user and
 * the address of the app package.
 */
package com.solbeto.sunshine.bean;

/**
 * Answer to the version check. need_update and forced_update are "1" or "0".
 */
public class UpdateBean {

    private int code;
    /**
     * Flags are Strings, so a check must compare them with "1" using equals. A missing field
     * leaves null, not "0".
     */
    private String need_update;
    private String forced_update;
    private String description;
    private String app_url;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getNeed_update() {
        return need_update;
    }

    public void setNeed_update(String need_update) {
        this.need_update = need_update;
    }

    public String getForced_update() {
        return forced_update;
    }

    public void setForced_update(String forced_update) {
        this.forced_update = forced_update;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getApp_url() {
        // Returned as given, with no check that it is a well-formed address.
        return app_url;
    }

    public void setApp_url(String app_url) {
        this.app_url = app_url;
    }
}
