/*
 * Holds the result code, a message and one page of patient entries. Each entry gives the patient's
 * id, name, age, sex, avatar, phone and remarks, plus the two fields that say who looks after the
 * patient.
 */
package com.solbeto.sunshine.bean;

import java.util.List;

/**
 * The answer of PATIENTLIST: one page of a doctor's (or an assistant's) patients.
 */
public class PatientBean {

    /**
     * code : 100
     * patientList : [{"id":"2001","name":"王建国","age":"58","sex":1,"avatar":"","telephone":"13800000001","remarks":"","doctorName":"张医生","role":"1"}]
     */

    private int code;
    /**
     * Sits beside code, stays null until set, and does not appear in the sample answer above.
     */
    private String msg;
    private List<PatientListBean> patientList;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public List<PatientListBean> getPatientList() {
        return patientList;
    }

    public void setPatientList(List<PatientListBean> patientList) {
        this.patientList = patientList;
    }

    public static class PatientListBean {
        /**
         * id is the patient's id. sex: 1 男, 2 女, 3 保密. role "1" when the doctor looks after the
         * patient himself; otherwise doctorName is the assistant who does.
         */

        private String id;
        private String name;
        private String age;
        /**
         * Stays 0 until set, which matches none of 1, 2 or 3.
         */
        private int sex;
        private String avatar;
        /**
         * Kept as text, so the number's digits, including any leading zeros, are kept as given.
         */
        private String telephone;
        private String remarks;
        private String doctorName;
        /**
         * Compared as text. In the sample row role is "1" and doctorName is still filled in, so
         * doctorName alone does not tell who looks after the patient, and role has to be checked
         * first.
         */
        private String role;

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

        public String getAge() {
            return age;
        }

        public void setAge(String age) {
            this.age = age;
        }

        public int getSex() {
            return sex;
        }

        public void setSex(int sex) {
            this.sex = sex;
        }

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public String getTelephone() {
            return telephone;
        }

        public void setTelephone(String telephone) {
            this.telephone = telephone;
        }

        public String getRemarks() {
            return remarks;
        }

        public void setRemarks(String remarks) {
            this.remarks = remarks;
        }

        public String getDoctorName() {
            return doctorName;
        }

        public void setDoctorName(String doctorName) {
            this.doctorName = doctorName;
        }

        public String getRole() {
            return role;
        }

        public void setRole(String role) {
            this.role = role;
        }
    }
}
