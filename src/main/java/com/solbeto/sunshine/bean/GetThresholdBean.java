/*
 * Wraps a code and one nested ThresholdInfoBean holding eight string bounds, set up as min and max
 * pairs for four quantities. The outer getter returns null when no nested object was set. Bounds
 * are kept as text with no parsing or range check, so nothing here ensures a min does not exceed
 * its max.
 */
package com.solbeto.sunshine.bean;

public class GetThresholdBean {

    private int code;
    private ThresholdInfoBean thresholdInfo;

    public int getCode () {
        return code;
    }

    public void setCode (int code) {
        this.code = code;
    }

    public ThresholdInfoBean getThresholdInfo () {
        return thresholdInfo;
    }

    public void setThresholdInfo (ThresholdInfoBean thresholdInfo) {
        this.thresholdInfo = thresholdInfo;
    }

    /**
     * A static nested class, so it can be created without an outer instance. Its camelCase names
     * differ from the underscore names in PatientPersonageInfoBean.PatientInfoBean, so copying
     * between the two needs a hand mapping.
     */
    public static class ThresholdInfoBean {

        /**
         * Each field stays null until its setter runs, and getters return null unchanged. Callers
         * must handle null and non-numeric text before parsing a bound.
         */
        private String diastolicMax;
        private String diastolicMin;
        private String systolicMax;
        private String systolicMin;
        private String ultrafiltrationMax;
        private String ultrafiltrationMin;
        private String weightMax;
        private String weightMin;

        public String getSystolicMin () {
            return systolicMin;
        }

        public void setSystolicMin (String systolicMin) {
            this.systolicMin = systolicMin;
        }

        public String getSystolicMax () {
            return systolicMax;
        }

        public void setSystolicMax (String systolicMax) {
            this.systolicMax = systolicMax;
        }

        public String getDiastolicMin () {
            return diastolicMin;
        }

        public void setDiastolicMin (String diastolicMin) {
            this.diastolicMin = diastolicMin;
        }

        public String getDiastolicMax () {
            return diastolicMax;
        }

        public void setDiastolicMax (String diastolicMax) {
            this.diastolicMax = diastolicMax;
        }

        public String getUltrafiltrationMin () {
            return ultrafiltrationMin;
        }

        public void setUltrafiltrationMin (String ultrafiltrationMin) {
            this.ultrafiltrationMin = ultrafiltrationMin;
        }

        public String getUltrafiltrationMax () {
            return ultrafiltrationMax;
        }

        public void setUltrafiltrationMax (String ultrafiltrationMax) {
            this.ultrafiltrationMax = ultrafiltrationMax;
        }

        public String getWeightMin () {
            return weightMin;
        }

        public void setWeightMin (String weightMin) {
            this.weightMin = weightMin;
        }

        public String getWeightMax () {
            return weightMax;
        }

        public void setWeightMax (String weightMax) {
            this.weightMax = weightMax;
        }
    }
}
