/*
 * Holds the result code and the list of titles. Each title pairs its shown text with an int id,
 * and the id, not the text, identifies the choice.
 */
package com.solbeto.sunshine.bean;

import java.util.List;

/**
 * The job titles a doctor or assistant can pick.
 */
public class JobTitleBean {

    private int code;
    private List<JobTitleListBean> jobTitle;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    /**
     * Returns the stored list itself, not a copy, and null until setJobTitle runs.
     */
    public List<JobTitleListBean> getJobTitle() {
        return jobTitle;
    }

    public void setJobTitle(List<JobTitleListBean> jobTitle) {
        this.jobTitle = jobTitle;
    }

    /**
     * One title with the id that is posted back.
     */
    public static class JobTitleListBean {

        private int id;
        /**
         * Only shown to the user; the id beside it is the value that matters.
         */
        private String title;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }
}
