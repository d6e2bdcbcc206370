/*
 * Holds one response for a day's waiting list: the top-level code, msg, datetime and untreatedNum,
 * a StatisticsBean with three counts, and dailyToDoList with one DailyToDoListBean per patient
 * row. A caller reads statistics for the totals and walks dailyToDoList for the readings of each
 * patient, where each reading is paired with a matching _state field. Every member is a plain
 * getter or setter with no validation, so nulls and empty strings pass through unchanged.
 */
package com.solbeto.sunshine.bean;

import java.util.List;

public class TodayWaitingBean {


    /**
     * code : 666
     * datetime : 2020-02-24
     * msg : 请求成功
     * statistics : {"allNum":7,"updateNum":7,"abnormalNum":2}
     * untreatedNum : 2
     * dailyToDoList : [{"user_id":"2","handling_status":"1","name":"xx","age":12,"advice":"","systolic_max":100,"systolic_max_state":0,"systolic_min":"","systolic_min_state":"","diastolic_max":"","diastolic_max_state":"","diastolic_min":"","diastolic_min_state":"","ultrafiltration":"","ultrafiltration_state":"","weight":"","weight_state":"","urine_volume":"","urine_volume_state":"","heart_rate":"","heart_rate_state":"","avatar":"1","doctorName":"xx"}]
     */

    private int code;
    /**
     * Kept as text in the sample's form "2020-02-24", and never parsed here.
     */
    private String datetime;
    private String msg;
    /**
     * Null when its key is absent, so a call such as getStatistics().getAllNum() throws
     * NullPointerException unless the result is checked first.
     */
    private StatisticsBean statistics;
    /**
     * An int, so the sample value 2 is stored directly and an absent key reads as 0. TodayNumBean
     * carries a field of the same name.
     */
    private int untreatedNum;
    /**
     * Null, not empty, when absent. Each element is one row of patient readings.
     */
    private List<DailyToDoListBean> dailyToDoList;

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

    public StatisticsBean getStatistics() {
        return statistics;
    }

    public void setStatistics(StatisticsBean statistics) {
        this.statistics = statistics;
    }

    public int getUntreatedNum() {
        return untreatedNum;
    }

    public void setUntreatedNum(int untreatedNum) {
        this.untreatedNum = untreatedNum;
    }

    /**
     * Returns the stored list itself, so changes made through it affect this bean.
     */
    public List<DailyToDoListBean> getDailyToDoList() {
        return dailyToDoList;
    }

    public void setDailyToDoList(List<DailyToDoListBean> dailyToDoList) {
        this.dailyToDoList = dailyToDoList;
    }

    public String getDatetime() {
        return datetime;
    }

    public void setDatetime(String datetime) {
        this.datetime = datetime;
    }

    /**
     * Three int counts, with sample values allNum 7, updateNum 7 and abnormalNum 2. Each count
     * reads 0 when absent, so a 0 does not show whether the key was missing or was a real zero.
     */
    public static class StatisticsBean {
        /**
         * allNum : 7
         * updateNum : 7
         * abnormalNum : 2
         */

        private int allNum;
        private int updateNum;
        private int abnormalNum;

        public int getAllNum() {
            return allNum;
        }

        public void setAllNum(int allNum) {
            this.allNum = allNum;
        }

        public int getUpdateNum() {
            return updateNum;
        }

        public void setUpdateNum(int updateNum) {
            this.updateNum = updateNum;
        }

        public int getAbnormalNum() {
            return abnormalNum;
        }

        public void setAbnormalNum(int abnormalNum) {
            this.abnormalNum = abnormalNum;
        }
    }

    /**
     * One patient row. Every field is a String even where the sample sends numbers (age 12,
     * systolic_max 100, systolic_max_state 0), and blank readings arrive as "", so callers compare
     * or parse the text themselves.
     */
    public static class DailyToDoListBean {
        /**
         * user_id : 2
         * handling_status : 1
         * name : xx
         * age : 12
         * advice :
         * systolic_max : 100
         * systolic_max_state : 0
         * systolic_min :
         * systolic_min_state :
         * diastolic_max :
         * diastolic_max_state :
         * diastolic_min :
         * diastolic_min_state :
         * ultrafiltration :
         * ultrafiltration_state :
         * weight :
         * weight_state :
         * urine_volume :
         * urine_volume_state :
         * heart_rate :
         * heart_rate_state :
         * avatar : 1
         * doctorName : xx
         * "id":"0c496e10-5beb-11ea-b344-00163e041370","sex":"1"
         */

        private String id;
        /**
         * Holds the raw text, for example "1" in the sample; this bean does no mapping.
         */
        private String sex;
        private String advice;
        /**
         * The sample sends "1". Compare it with "1".equals(...) rather than ==, because it is a
         * String.
         */
        private String handling_status;
        private String name;
        /**
         * patient_id, remarks and role have no key in the sample, so they stay null whenever a
         * response leaves them out.
         */
        private String patient_id;
        private String age;
        private String remarks;
        /**
         * Each measurement is followed by its _state field. In the sample, systolic_max "100"
         * pairs with systolic_max_state "0". Integer.parseInt("") throws NumberFormatException, so
         * check for empty text before parsing.
         */
        private String systolic_max;//最高收缩压
        private String systolic_max_state;
        /**
         * Has the same value/state pairing as systolic_max. Both values are "" in the sample.
         */
        private String systolic_min;
        private String systolic_min_state;
        private String diastolic_max;//最高舒张压
        private String diastolic_max_state;
        private String diastolic_min;//最低舒张压
        private String diastolic_min_state;
        /**
         * The ultrafiltration, weight, urine_volume and heart_rate values, and their states, are
         * all blank in the sample and must be checked for "" before use.
         */
        private String ultrafiltration;//超滤
        private String ultrafiltration_state;
        private String weight;//体重
        private String weight_state;
        private String urine_volume;//尿量
        private String urine_volume_state;
        private String heart_rate;//心率
        private String  heart_rate_state;
        /**
         * The sample sends "1", stored as text with no lookup here.
         */
        private String avatar;
        private String doctorName;
        private String  role;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getSex() {
            return sex;
        }

        public void setSex(String sex) {
            this.sex = sex;
        }

        public String getAdvice() {
            return advice;
        }

        public void setAdvice(String advice) {
            this.advice = advice;
        }

        public String getHandling_status() {
            return handling_status;
        }

        public void setHandling_status(String handling_status) {
            this.handling_status = handling_status;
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

        public String getRemarks() {
            return remarks;
        }

        public void setRemarks(String remarks) {
            this.remarks = remarks;
        }

        /**
         * Returns the text unchanged, for example "100", with no unit attached and no parsing.
         */
        public String getSystolic_max() {
            return systolic_max;
        }

        public void setSystolic_max(String systolic_max) {
            this.systolic_max = systolic_max;
        }

        public String getSystolic_max_state() {
            return systolic_max_state;
        }

        public void setSystolic_max_state(String systolic_max_state) {
            this.systolic_max_state = systolic_max_state;
        }

        public String getSystolic_min() {
            return systolic_min;
        }

        public void setSystolic_min(String systolic_min) {
            this.systolic_min = systolic_min;
        }

        public String getSystolic_min_state() {
            return systolic_min_state;
        }

        public void setSystolic_min_state(String systolic_min_state) {
            this.systolic_min_state = systolic_min_state;
        }

        public String getDiastolic_max() {
            return diastolic_max;
        }

        public void setDiastolic_max(String diastolic_max) {
            this.diastolic_max = diastolic_max;
        }

        public String getDiastolic_max_state() {
            return diastolic_max_state;
        }

        public void setDiastolic_max_state(String diastolic_max_state) {
            this.diastolic_max_state = diastolic_max_state;
        }

        public String getDiastolic_min() {
            return diastolic_min;
        }

        public void setDiastolic_min(String diastolic_min) {
            this.diastolic_min = diastolic_min;
        }

        public String getDiastolic_min_state() {
            return diastolic_min_state;
        }

        public void setDiastolic_min_state(String diastolic_min_state) {
            this.diastolic_min_state = diastolic_min_state;
        }

        public String getUltrafiltration() {
            return ultrafiltration;
        }

        public void setUltrafiltration(String ultrafiltration) {
            this.ultrafiltration = ultrafiltration;
        }

        public String getUltrafiltration_state() {
            return ultrafiltration_state;
        }

        public void setUltrafiltration_state(String ultrafiltration_state) {
            this.ultrafiltration_state = ultrafiltration_state;
        }

        public String getWeight() {
            return weight;
        }

        public void setWeight(String weight) {
            this.weight = weight;
        }

        public String getWeight_state() {
            return weight_state;
        }

        public void setWeight_state(String weight_state) {
            this.weight_state = weight_state;
        }

        public String getUrine_volume() {
            return urine_volume;
        }

        public void setUrine_volume(String urine_volume) {
            this.urine_volume = urine_volume;
        }

        public String getUrine_volume_state() {
            return urine_volume_state;
        }

        public void setUrine_volume_state(String urine_volume_state) {
            this.urine_volume_state = urine_volume_state;
        }

        public String getHeart_rate() {
            return heart_rate;
        }

        public void setHeart_rate(String heart_rate) {
            this.heart_rate = heart_rate;
        }

        /**
         * Returns the state text for heart_rate, which is "" in the sample and must be checked
         * before parsing.
         */
        public String getHeart_rate_state() {
            return heart_rate_state;
        }

        public void setHeart_rate_state(String heart_rate_state) {
            this.heart_rate_state = heart_rate_state;
        }

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public String getDoctorName() {
            return doctorName;
        }

        public void setDoctorName(String doctorName) {
            this.doctorName = doctorName;
        }

        /**
         * Returns null unless a response or caller has set patient_id.
         */
        public String getPatient_id() {
            return patient_id;
        }

        public void setPatient_id(String patient_id) {
            this.patient_id = patient_id;
        }

        /**
         * Returns null unless a response or caller has set role.
         */
        public String getRole() {
            return role;
        }

        public void setRole(String role) {
            this.role = role;
        }
    }
}
