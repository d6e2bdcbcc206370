/*
 * Wraps the signed-in user's profile in one nested object. That object holds identity, contact,
 * hospital, title, certification state, free-text profile sections and the card's QR path. The
 * same fields describe an assistant, whose card shows the team doctor through doctorName and
 * doctorJobTitle instead of name and jobTitle. Values with a fixed set of meanings, such as sex,
 * certification, isDefault and the numeric ids, are ints, while free text and flags such as
 * isLeader are strings.
 */
package com.solbeto.sunshine.bean;

/**
 * The signed-in doctor's profile.
 */
public class LoginInfoBean {

    /**
     * Null until set; the getter returns the same object, so changes made through it show up in
     * this bean.
     */
    private DoctorInfoBean doctorInfo;

    public DoctorInfoBean getDoctorInfo() {
        return doctorInfo;
    }

    public void setDoctorInfo(DoctorInfoBean doctorInfo) {
        this.doctorInfo = doctorInfo;
    }

    /**
     * sex: 1 男, 2 女. workYears is shown as "X年Y个月". certification: 0 未提交, 1 审核中, 2 已通过,
     * 3 未通过. avatar is a path below HTTP.IP. qrcode is the path of the card's QR image below
     * HTTP.IP; doctorName and doctorJobTitle are the team doctor's (an assistant's card shows its
     * doctor).
     */
    public static class DoctorInfoBean {

        /**
         * The user's id, kept as text.
         */
        private String doctorId;
        private String telephone;
        private String name;
        /**
         * isLeader is a String while isDefault below is an int, so the first is compared as text
         * and the second as a number.
         */
        private String isLeader;
        /**
         * An int that stays 0 until set; the meanings of its values are not given here.
         */
        private int isDefault;
        private String avatar;
        /**
         * Stays 0 until set, which matches neither 1 nor 2, so an unset profile reads as neither
         * sex.
         */
        private int sex;
        /**
         * Kept as text, like workYears, so it is shown in whatever form the server sends without
         * parsing.
         */
        private String age;
        private String jobTitle;
        /**
         * jobTitle is the shown text and jobTitleId its number, which has the same int type as the
         * id in JobTitleBean's list. A change of title has to set both so they do not disagree.
         */
        private int jobTitleId;
        private String workYears;
        /**
         * Stays 0 until set, and 0 reads as not yet submitted in the list above, so an unset
         * profile and an unsubmitted one look the same.
         */
        private int certification;
        private String hospitalName;
        /**
         * The int id beside the hospitalName text; like the title pair, the two are separate
         * fields and have to be set together.
         */
        private int hospitalId;
        /**
         * visit and the three text fields after it are free text, each null until set and shown as
         * given.
         */
        private String visit;
        private String introduction;
        private String professional;
        private String careerExperience;
        private String qrcode;
        /**
         * Kept apart from name and jobTitle, so an assistant's profile holds both its own name and
         * title and those of its doctor.
         */
        private String doctorName;
        private String doctorJobTitle;

        public String getDoctorId() {
            return doctorId;
        }

        public void setDoctorId(String doctorId) {
            this.doctorId = doctorId;
        }

        public String getTelephone() {
            return telephone;
        }

        public void setTelephone(String telephone) {
            this.telephone = telephone;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getIsLeader() {
            return isLeader;
        }

        public void setIsLeader(String isLeader) {
            this.isLeader = isLeader;
        }

        public int getIsDefault() {
            return isDefault;
        }

        public void setIsDefault(int isDefault) {
            this.isDefault = isDefault;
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

        public String getJobTitle() {
            return jobTitle;
        }

        public void setJobTitle(String jobTitle) {
            this.jobTitle = jobTitle;
        }

        public int getJobTitleId() {
            return jobTitleId;
        }

        public void setJobTitleId(int jobTitleId) {
            this.jobTitleId = jobTitleId;
        }

        public String getWorkYears() {
            return workYears;
        }

        public void setWorkYears(String workYears) {
            this.workYears = workYears;
        }

        public int getCertification() {
            return certification;
        }

        public void setCertification(int certification) {
            this.certification = certification;
        }

        public String getHospitalName() {
            return hospitalName;
        }

        public void setHospitalName(String hospitalName) {
            this.hospitalName = hospitalName;
        }

        public int getHospitalId() {
            return hospitalId;
        }

        public void setHospitalId(int hospitalId) {
            this.hospitalId = hospitalId;
        }

        public String getVisit() {
            return visit;
        }

        public void setVisit(String visit) {
            this.visit = visit;
        }

        public String getIntroduction() {
            return introduction;
        }

        public void setIntroduction(String introduction) {
            this.introduction = introduction;
        }

        public String getProfessional() {
            return professional;
        }

        public void setProfessional(String professional) {
            this.professional = professional;
        }

        public String getCareerExperience() {
            return careerExperience;
        }

        public void setCareerExperience(String careerExperience) {
            this.careerExperience = careerExperience;
        }

        public String getQrcode() {
            return qrcode;
        }

        public void setQrcode(String qrcode) {
            this.qrcode = qrcode;
        }

        public String getDoctorName() {
            return doctorName;
        }

        public void setDoctorName(String doctorName) {
            this.doctorName = doctorName;
        }

        public String getDoctorJobTitle() {
            return doctorJobTitle;
        }

        public void setDoctorJobTitle(String doctorJobTitle) {
            this.doctorJobTitle = doctorJobTitle;
        }
    }
}
