/*
 * Pairs an upload's result code with the stored image's server path, the only value an upload
 * hands back.
 */
package com.solbeto.sunshine.bean;

/**
 * The answer of an image upload (UPDATE_PHOTO, UPDATE_CERTIFCATION).
 */
public class ImageBean {

    /**
     * code : 100
     * imageUrl : /uploads/1.jpg
     */

    private int code;
    /**
     * The stored image's path on the server; callers prepend HTTP.IP to show it.
     */
    private String imageUrl;

    /**
     * An int that stays 0 until set.
     */
    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }
}
