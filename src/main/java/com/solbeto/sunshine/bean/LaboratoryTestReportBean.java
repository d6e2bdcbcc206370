/*
 * Holds the result code and one page of lab sheet summaries. Each summary is an int id, the upload
 * day and the patient's note, with no images of its own, so the id is the only value that names a
 * sheet.
 */
package com.solbeto.sunshine.bean;

import java.util.List;

/**
 * One page of a patient's lab sheets, newest first.
 */
public class LaboratoryTestReportBean {

    private int code;
    private List<SheetListBean> sheetList;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    /**
     * Returns the list as stored, null until setSheetList runs.
     */
    public List<SheetListBean> getSheetList() {
        return sheetList;
    }

    public void setSheetList(List<SheetListBean> sheetList) {
        this.sheetList = sheetList;
    }

    /**
     * A lab sheet: its id, the day it was uploaded and the patient's note on it.
     */
    public static class SheetListBean {

        /**
         * An int that stays 0 until set.
         */
        private int id;
        private String date;
        private String remarks;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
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
