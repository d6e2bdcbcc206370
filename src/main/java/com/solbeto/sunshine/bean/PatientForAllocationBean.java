package com.solbeto.sunshine.bean;

import java.util.List;

/**
 * The answer of GET_PANTIENT_FOR_ALLOCATION: one page of the patients an assistant can be given.
 */
public class PatientForAllocationBean {

    private int code;
    private List<PatientListBean> patientList;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public List<PatientListBean> getPatientList() {
        return patientList;
    }

    public void setPatientList(List<PatientListBean> patientList) {
        this.patientList = patientList;
    }

    /**
     * bindState 1 when the patient is allocated to this assistant, else 0. checkall is not sent:
     * the screen keeps the user's choice there ("1" chosen, "0" not).
     */
    public static class PatientListBean {

        private int id;
        private String name;
        private String age;
        private int sex;
        private String avatar;
        private String telephone;
        private String remarks;
        private int bindState;
        private String checkall;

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

        public int getBindState() {
            return bindState;
        }

        public void setBindState(int bindState) {
            this.bindState = bindState;
        }

        public String getCheckall() {
            return checkall;
        }

        public void setCheckall(String checkall) {
            this.checkall = checkall;
        }
    }
}
