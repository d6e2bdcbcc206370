/*
 * Models the team response as a code plus teamData, which nests a statistics block and a list of
 * assistant rows. Screens read the totals from statistics and draw one row per AssistantListBean.
 * Nothing here computes, validates or converts values; every field holds what was set, and
 * primitive fields read 0 when absent.
 */
package com.solbeto.sunshine.bean;

import java.util.List;

/**
 * The answer of GET_TEAM: the team's counts and one page of the doctor's assistants.
 */
public class TeamBean {

    /**
     * Status code as received; callers decide what counts as success.
     */
    private int code;
    private TeamDataBean teamData;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public TeamDataBean getTeamData() {
        return teamData;
    }

    public void setTeamData(TeamDataBean teamData) {
        this.teamData = teamData;
    }

    public static class TeamDataBean {

        /**
         * The totals cover the whole team, while assistantList holds only one page. The list's
         * size can therefore be smaller than assistantSum, and counts should come from here rather
         * than from the list.
         */
        private StatisticsBean statistics;
        private List<AssistantListBean> assistantList;

        public StatisticsBean getStatistics() {
            return statistics;
        }

        public void setStatistics(StatisticsBean statistics) {
            this.statistics = statistics;
        }

        public List<AssistantListBean> getAssistantList() {
            return assistantList;
        }

        public void setAssistantList(List<AssistantListBean> assistantList) {
            this.assistantList = assistantList;
        }

        /**
         * assistantSum: the doctor's assistants; patientSum: the doctor's patients.
         */
        public static class StatisticsBean {

            /**
             * Both totals are plain ints that stay 0 until set, so a missing statistics field
             * shows as zero rather than failing.
             */
            private int assistantSum;
            private int patientSum;

            public int getAssistantSum() {
                return assistantSum;
            }

            public void setAssistantSum(int assistantSum) {
                this.assistantSum = assistantSum;
            }

            public int getPatientSum() {
                return patientSum;
            }

            public void setPatientSum(int patientSum) {
                this.patientSum = patientSum;
            }
        }

        /**
         * avatar is a path on the server (callers prepend HTTP.IP); workYears reads "X年Y个月".
         * isDefault 1 for the default assistant; state 1 enabled, 0 disabled; patientNum: patients allocated.
         */
        public static class AssistantListBean {

            /**
             * The id is a String, so comparing it with another id needs equals, not ==.
             */
            private String id;
            private String name;
            private String avatar;
            private String jobTitle;
            /**
             * Already formatted text for display, not a number. Any arithmetic on working time
             * would first need the string parsed.
             */
            private String workYears;
            /**
             * Count of patients allocated to this assistant, as supplied; it is not derived from
             * any list here.
             */
            private int patientNum;
            /**
             * A row without this field reads 0, meaning not the default assistant.
             */
            private int isDefault;
            /**
             * A row without this field reads 0, which is the disabled value, so a missing state
             * looks disabled.
             */
            private int state;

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

            public String getWorkYears() {
                return workYears;
            }

            public void setWorkYears(String workYears) {
                this.workYears = workYears;
            }

            public int getPatientNum() {
                return patientNum;
            }

            public void setPatientNum(int patientNum) {
                this.patientNum = patientNum;
            }

            public int getIsDefault() {
                return isDefault;
            }

            public void setIsDefault(int isDefault) {
                this.isDefault = isDefault;
            }

            public int getState() {
                return state;
            }

            public void setState(int state) {
                this.state = state;
            }
        }
    }
}
