/*
 * Data holder for the bind-request answer: the status code, the patient who asked to bind, and the
 * assistants listed by id and name. The nested beans mirror the answer's keys one to one.
 */
package com.solbeto.sunshine.bean;

import java.util.List;

/**
 * The answer of GET_BUNDLE_INFO: the requesting patient and the assistants the doctor can allocate.
 */
public class BundleInfoBean {

    /**
     * An int, so an answer without a code reads as 0, which is never the success value the other
     * answers use.
     */
    private int code;
    private PatientInfoBean patientInfo;
    /**
     * Null when the key is missing from the answer, and empty when the answer sends an empty list.
     */
    private List<AssistantListBean> assistantList;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public PatientInfoBean getPatientInfo() {
        return patientInfo;
    }

    public void setPatientInfo(PatientInfoBean patientInfo) {
        this.patientInfo = patientInfo;
    }

    public List<AssistantListBean> getAssistantList() {
        return assistantList;
    }

    public void setAssistantList(List<AssistantListBean> assistantList) {
        this.assistantList = assistantList;
    }

    /**
     * sex: 1 男, 2 女, 3 保密; audit 1 pending, 2 approved, 3 refused.
     */
    public static class PatientInfoBean {

        private String name;
        private String avatar;
        /**
         * Reads 0 when missing, which is outside the listed values.
         */
        private int sex;
        /**
         * Age and dialysisMonth arrive as text, not numbers, so they can be shown as sent.
         */
        private String age;
        private String telephone;
        private String basicNephrosis;
        private String dialysisMonth;
        private String treatmentPlan;
        /**
         * Reads 0 when missing; only 1 marks a request that is still waiting for a decision.
         */
        private int audit;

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

        public int getSex() {
            return sex;
        }

        public void setSex(int sex) {
            this.sex = sex;
        }

        public String getAge() {
            return age;
        }

        public void setAge(String age) {
            this.age = age;
        }

        public String getTelephone() {
            return telephone;
        }

        public void setTelephone(String telephone) {
            this.telephone = telephone;
        }

        public String getBasicNephrosis() {
            return basicNephrosis;
        }

        public void setBasicNephrosis(String basicNephrosis) {
            this.basicNephrosis = basicNephrosis;
        }

        public String getDialysisMonth() {
            return dialysisMonth;
        }

        public void setDialysisMonth(String dialysisMonth) {
            this.dialysisMonth = dialysisMonth;
        }

        public String getTreatmentPlan() {
            return treatmentPlan;
        }

        public void setTreatmentPlan(String treatmentPlan) {
            this.treatmentPlan = treatmentPlan;
        }

        public int getAudit() {
            return audit;
        }

        public void setAudit(int audit) {
            this.audit = audit;
        }
    }

    /**
     * Pairs an assistant's numeric id with their name.
     */
    public static class AssistantListBean {

        /**
         * An int, so an entry without an id reads as 0.
         */
        private int id;
        private String name;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}
