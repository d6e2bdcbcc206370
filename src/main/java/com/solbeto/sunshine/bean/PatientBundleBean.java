/*
 * Holds the result code and one page of binding requests. Each request has a text id, the
 * patient's name, avatar and note, the day it was sent and an int audit state.
 */
package com.solbeto.sunshine.bean;

import java.util.List;

/**
 * The answer of GET_BUNDLE: one page of the patients' binding requests to a doctor.
 */
public class PatientBundleBean {

    private int code;
    private List<BundleListBean> bundleList;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public List<BundleListBean> getBundleList() {
        return bundleList;
    }

    public void setBundleList(List<BundleListBean> bundleList) {
        this.bundleList = bundleList;
    }

    /**
     * id is the request's id; remark the patient's message; audit 1 pending, 2 approved, 3 refused.
     */
    public static class BundleListBean {

        /**
         * Kept as text, as NoticeBean's auditId is, so the id of a binding request is compared as
         * a string in both answers.
         */
        private String id;
        private String name;
        private String avatar;
        private String remark;
        private String date;
        /**
         * Stays 0 until set, which is none of 1, 2 or 3, so an unset request reads as neither
         * pending, approved nor refused.
         */
        private int audit;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public String getRemark() {
            return remark;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }

        public String getDate() {
            return date;
        }

        public void setDate(String date) {
            this.date = date;
        }

        public int getAudit() {
            return audit;
        }

        public void setAudit(int audit) {
            this.audit = audit;
        }
    }
}
