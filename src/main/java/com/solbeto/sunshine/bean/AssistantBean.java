/*
 * Data holder for one assistant's profile answer: the status code and a nested info object whose
 * field names match the keys in the answer.
 */
package com.solbeto.sunshine.bean;

/**
 * The answer of GET_ASSISTANT: one assistant's profile.
 */
public class AssistantBean {

    /**
     * code : 100
     * assistantInfo : {"name":"李助理","sex":2,"age":"29","telephone":"13900000002","avatar":"","jobTitle":"护师","jobTitleId":6,"workYears":"3年5个月","hospital":"北京协和医院","isDefault":1}
     */

    private int code;
    /**
     * Null when the answer carries no assistantInfo, so callers need to check it before reading
     * fields.
     */
    private AssistantInfoBean assistantInfo;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public AssistantInfoBean getAssistantInfo() {
        return assistantInfo;
    }

    public void setAssistantInfo(AssistantInfoBean assistantInfo) {
        this.assistantInfo = assistantInfo;
    }

    /**
     * A key missing from the answer leaves an int field at 0 and a String field at null.
     */
    public static class AssistantInfoBean {
        /**
         * avatar is a path on the server (callers prepend HTTP.IP). workYears reads "X年Y个月".
         * sex: 1 男, 2 女. isDefault 1 when the assistant is the team's default assistant.
         */

        private String name;
        /**
         * A missing sex stays 0, which is neither of the listed values.
         */
        private int sex;
        /**
         * Age arrives as text, such as "29", not as a number.
         */
        private String age;
        private String telephone;
        private String avatar;
        private String jobTitle;
        /**
         * The numeric id that goes with the jobTitle text.
         */
        private int jobTitleId;
        /**
         * Kept as display text, so getting a month count means parsing both numbers; for example,
         * "3年5个月" is 41 months.
         */
        private String workYears;
        private String hospital;
        /**
         * A missing value stays 0, which reads as not the default assistant.
         */
        private int isDefault;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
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

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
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

        public String getHospital() {
            return hospital;
        }

        public void setHospital(String hospital) {
            this.hospital = hospital;
        }

        public int getIsDefault() {
            return isDefault;
        }

        public void setIsDefault(int isDefault) {
            this.isDefault = isDefault;
        }
    }
}
