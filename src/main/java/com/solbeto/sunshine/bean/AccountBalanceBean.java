/*
 * Data holder for the income answer: the status code and a list of income rows, each with the
 * patient name, amount and date kept as text.
 */
package com.solbeto.sunshine.bean;

import java.util.List;

/**
 * The answer of GET_INCOME: one page of the doctor's income, newest first.
 */
public class AccountBalanceBean {

    /**
     * code : 100
     * incomeList : [{"patientName":"王建国","amount":"20.00","date":"2026-12-14 09:30"}]
     */

    private int code;
    /**
     * Null if the answer has no list; amounts and dates are strings, so sums or date sorting need
     * parsing first.
     */
    private List<IncomeListBean> incomeList;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public List<IncomeListBean> getIncomeList() {
        return incomeList;
    }

    public void setIncomeList(List<IncomeListBean> incomeList) {
        this.incomeList = incomeList;
    }

    /**
     * A reward from a patient.
     */
    public static class IncomeListBean {

        private String patientName;
        private String amount;
        private String date;

        public String getPatientName() {
            return patientName;
        }

        public void setPatientName(String patientName) {
            this.patientName = patientName;
        }

        public String getAmount() {
            return amount;
        }

        public void setAmount(String amount) {
            this.amount = amount;
        }

        public String getDate() {
            return date;
        }

        public void setDate(String date) {
            this.date = date;
        }
    }
}
