/*
 * Wraps a code and one nested PatientInfoBean of eighteen string fields: eight underscore-named
 * min and max bounds plus ten descriptive values. Every accessor is a direct read or write with no
 * defaults, trimming or number parsing. Fields are null until set, and numeric-looking values stay
 * as text.
 */
package com.solbeto.sunshine.bean;

public class PatientPersonageInfoBean {

    private int code;
    private PatientInfoBean patientInfo;

    public int getCode () {
        return code;
    }

    public void setCode (int code) {
        this.code = code;
    }

    /**
     * Null when no nested object was set, so check it before calling its getters.
     */
    public PatientInfoBean getPatientInfo () {
        return patientInfo;
    }

    public void setPatientInfo (PatientInfoBean patientInfo) {
        this.patientInfo = patientInfo;
    }

    /**
     * A static nested class, so it can be created on its own. Each field has one getter and one
     * setter that store and return the value as given.
     */
    public static class PatientInfoBean {

        /**
         * The eight bound fields keep underscores in both the field and accessor names, as in
         * getSystolic_min. Code that moves values to or from GetThresholdBean.ThresholdInfoBean,
         * which uses getSystolicMin, must map each name by hand.
         */
        private String diastolic_max;
        private String diastolic_min;
        private String ultrafiltration_max;
        private String ultrafiltration_min;
        private String weight_max;
        private String weight_min;
        private String systolic_max;
        private String systolic_min;
        /**
         * address, idNumber and telephone are stored and returned exactly as given, with no format
         * check.
         */
        private String address;
        private String idNumber;
        private String telephone;
        private String medicineInfo;
        /**
         * weight is separate from weight_min and weight_max, and setting one leaves the other two
         * unchanged.
         */
        private String weight;
        private String remarks;
        private String high;
        private String basicNephrosis;
        /**
         * dialysisMonth is text, not a number. A caller doing arithmetic must parse it and handle
         * null or non-numeric values.
         */
        private String dialysisMonth;
        private String treatmentPlan;


        public String getTreatmentPlan () {
            return treatmentPlan;
        }

        public void setTreatmentPlan (String treatmentPlan) {
            this.treatmentPlan = treatmentPlan;
        }

        public String getDialysisMonth () {
            return dialysisMonth;
        }

        public void setDialysisMonth (String dialysisMonth) {
            this.dialysisMonth = dialysisMonth;
        }

        public String getBasicNephrosis () {
            return basicNephrosis;
        }

        public void setBasicNephrosis (String basicNephrosis) {
            this.basicNephrosis = basicNephrosis;
        }

        public String getHigh () {
            return high;
        }

        public void setHigh (String high) {
            this.high = high;
        }

        public String getRemarks () {
            return remarks;
        }

        public void setRemarks (String remarks) {
            this.remarks = remarks;
        }

        public String getWeight () {
            return weight;
        }

        public void setWeight (String weight) {
            this.weight = weight;
        }

        public String getMedicineInfo () {
            return medicineInfo;
        }

        public void setMedicineInfo (String medicineInfo) {
            this.medicineInfo = medicineInfo;
        }

        public String getTelephone () {
            return telephone;
        }

        public void setTelephone (String telephone) {
            this.telephone = telephone;
        }

        public String getIdNumber () {
            return idNumber;
        }

        public void setIdNumber (String idNumber) {
            this.idNumber = idNumber;
        }

        public String getAddress () {
            return address;
        }

        public void setAddress (String address) {
            this.address = address;
        }

        /**
         * An unset bound comes back as null and an empty bound as an empty string. Callers must
         * handle both before parsing, for example before comparing a reading against systolic_min.
         */
        public String getSystolic_min () {
            return systolic_min;
        }

        public void setSystolic_min (String systolic_min) {
            this.systolic_min = systolic_min;
        }

        public String getSystolic_max () {
            return systolic_max;
        }

        public void setSystolic_max (String systolic_max) {
            this.systolic_max = systolic_max;
        }

        public String getDiastolic_min () {
            return diastolic_min;
        }

        public void setDiastolic_min (String diastolic_min) {
            this.diastolic_min = diastolic_min;
        }

        public String getDiastolic_max () {
            return diastolic_max;
        }

        public void setDiastolic_max (String diastolic_max) {
            this.diastolic_max = diastolic_max;
        }

        public String getUltrafiltration_min () {
            return ultrafiltration_min;
        }

        public void setUltrafiltration_min (String ultrafiltration_min) {
            this.ultrafiltration_min = ultrafiltration_min;
        }

        public String getUltrafiltration_max () {
            return ultrafiltration_max;
        }

        public void setUltrafiltration_max (String ultrafiltration_max) {
            this.ultrafiltration_max = ultrafiltration_max;
        }

        public String getWeight_min () {
            return weight_min;
        }

        public void setWeight_min (String weight_min) {
            this.weight_min = weight_min;
        }

        public String getWeight_max () {
            return weight_max;
        }

        public void setWeight_max (String weight_max) {
            this.weight_max = weight_max;
        }
    }
}
