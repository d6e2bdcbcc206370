/*
 * Holds one response as a status code plus a list of patient rows. Each row extends the base
 * patient row with two fields used only by the allocation screen.
 */
package com.solbeto.sunshine.bean;

import java.util.List;

/**
 * The answer of GET_PANTIENT_FOR_ALLOCATION: one page of the patients an assistant can be given.
 */
public class PatientForAllocationBean {

    /**
     * Status code as received; nothing in this class checks it.
     */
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
     * A patient of the list (PatientBean's), with bindState 1 when the patient is allocated to this
     * assistant, else 0. checkall is not sent: the screen keeps the user's choice there ("1"
     * chosen, "0" not).
     */
    public static class PatientListBean extends PatientBean.PatientListBean {

        /**
         * As a primitive int this reads 0 when never set, which is the not-allocated value.
         */
        private int bindState;
        /**
         * A String rather than a boolean, so checks must compare it with "1" or "0" using equals.
         * A row nobody has touched holds null.
         */
        private String checkall;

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
