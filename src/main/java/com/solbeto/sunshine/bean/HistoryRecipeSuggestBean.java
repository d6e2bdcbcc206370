/*
 * Combines a code and a message with several descriptive strings and two lists. One list holds
 * prescription rows as UseDrugAdviceBean, the other holds ultra-advice rows as the nested
 * HistoryUltraAdviceArrBean. Every accessor is a plain read or write with no defaults, so each
 * string and list stays null until set.
 */
package com.solbeto.sunshine.bean;

import java.util.List;

public class HistoryRecipeSuggestBean {
    private int code;
    private String msg;
    private String dialysisModeStr;
    private String mergeMode;
    private String mergeNum;
    private String drugsName;
    private String nocturnalAbdomen;
    /**
     * Both lists are stored and returned as the same reference. Changes made through a returned
     * list are seen by every later reader of this bean.
     */
    private List<UseDrugAdviceBean> prescriptionDetailedList;
    private List<HistoryUltraAdviceArrBean> ultraAdviceArr;
    private String modeTitle;
    private String modeContent;

    public int getCode () {
        return code;
    }

    public void setCode (int code) {
        this.code = code;
    }

    public String getMsg () {
        return msg;
    }

    public void setMsg (String msg) {
        this.msg = msg;
    }

    public String getDialysisModeStr() {
        return dialysisModeStr;
    }

    public void setDialysisModeStr(String dialysisModeStr) {
        this.dialysisModeStr = dialysisModeStr;
    }

    public String getMergeMode () {
        return mergeMode;
    }

    public void setMergeMode (String mergeMode) {
        this.mergeMode = mergeMode;
    }

    public String getMergeNum () {
        return mergeNum;
    }

    public void setMergeNum (String mergeNum) {
        this.mergeNum = mergeNum;
    }

    public String getDrugsName () {
        return drugsName;
    }

    public void setDrugsName (String drugsName) {
        this.drugsName = drugsName;
    }

    public String getNocturnalAbdomen () {
        return nocturnalAbdomen;
    }

    public void setNocturnalAbdomen (String nocturnalAbdomen) {
        this.nocturnalAbdomen = nocturnalAbdomen;
    }

    public List<HistoryUltraAdviceArrBean> getUltraAdviceArr () {
        return ultraAdviceArr;
    }

    public void setUltraAdviceArr (List<HistoryUltraAdviceArrBean> ultraAdviceArr) {
        this.ultraAdviceArr = ultraAdviceArr;
    }

    public String getModeTitle() {
        return modeTitle;
    }

    public void setModeTitle(String modeTitle) {
        this.modeTitle = modeTitle;
    }

    public String getModeContent() {
        return modeContent;
    }

    public void setModeContent(String modeContent) {
        this.modeContent = modeContent;
    }

    /**
     * Returns null, not an empty list, if the setter was never called, so check for null before
     * iterating.
     */
    public List<UseDrugAdviceBean> getPrescriptionDetailedList () {
        return prescriptionDetailedList;
    }

    public void setPrescriptionDetailedList (List<UseDrugAdviceBean> prescriptionDetailedList) {
        this.prescriptionDetailedList = prescriptionDetailedList;
    }

    /**
     * A static nested pair of strings, ml and ds, one per ultraAdviceArr entry. Neither value is
     * checked or converted.
     */
    public static class HistoryUltraAdviceArrBean {
        private String ml;
        private String ds;

        public String getMl () {
            return ml;
        }

        public void setMl (String ml) {
            this.ml = ml;
        }

        public String getDs () {
            return ds;
        }

        public void setDs (String ds) {
            this.ds = ds;
        }
    }
}
