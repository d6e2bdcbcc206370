/*
 * Holds the certification answer as two plain fields, the record's id and its photo paths, both
 * read back through getters exactly as stored.
 */
package com.solbeto.sunshine.bean;

import java.util.List;

/**
 * The answer of GET_CERTIFICATION: the doctor's submitted certification photos.
 */
public class CerificationBean {

    /**
     * code : 100
     * certificationId : "3"
     * imageUrls : ["/uploads/1.jpg"]
     */

    private String certificationId;
    /**
     * Paths on the server; callers prepend HTTP.IP.
     */
    private List<String> imageUrls;

    public String getCertificationId() {
        return certificationId;
    }

    public void setCertificationId(String certificationId) {
        this.certificationId = certificationId;
    }

    /**
     * Returns the stored list itself rather than a copy, and null until setImageUrls has run.
     */
    public List<String> getImageUrls() {
        return imageUrls;
    }

    public void setImageUrls(List<String> imageUrls) {
        this.imageUrls = imageUrls;
    }
}
