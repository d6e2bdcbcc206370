/*
 * Carries one lab-sheet response: a status code and a nested object with the sheet's photo list,
 * upload date and remark, all stored exactly as set.
 */
package com.solbeto.sunshine.bean;

import java.util.List;

/**
 * One lab sheet: the addresses of its photos, the day it was uploaded and the patient's note.
 */
public class SheetInfoReportBean {

    private int code;
    private SheetInfoBean sheetInfo;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public SheetInfoBean getSheetInfo() {
        return sheetInfo;
    }

    public void setSheetInfo(SheetInfoBean sheetInfo) {
        this.sheetInfo = sheetInfo;
    }

    public static class SheetInfoBean {

        /**
         * One entry per photo address. The list is null until set, so callers that iterate it
         * should check for null first.
         */
        private List<String> photoUrl;
        /**
         * Kept as text and never parsed, so its format is whatever the sender uses.
         */
        private String date;
        private String remarks;

        public List<String> getPhotoUrl() {
            return photoUrl;
        }

        public void setPhotoUrl(List<String> photoUrl) {
            this.photoUrl = photoUrl;
        }

        public String getDate() {
            return date;
        }

        public void setDate(String date) {
            this.date = date;
        }

        public String getRemarks() {
            return remarks;
        }

        public void setRemarks(String remarks) {
            this.remarks = remarks;
        }
    }
}
