/*
 * Holds the result code and one nested object with the three money totals. The totals are kept as
 * text exactly as sent, so they are shown without rounding and must be parsed before any
 * arithmetic.
 */
package com.solbeto.sunshine.bean;

/**
 * The answer of INCOME: the doctor's money totals, as yuan with two decimals.
 */
public class MyIncomeBean {

    /**
     * code : 100
     * income : {"balance":"1280.00","withdraw":"300.00","lumpSum":"1580.00"}
     */

    private int code;
    /**
     * Null until setIncome runs; the getter returns this same object.
     */
    private IncomeBean income;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public IncomeBean getIncome() {
        return income;
    }

    public void setIncome(IncomeBean income) {
        this.income = income;
    }

    /**
     * balance: what can still be withdrawn; withdraw: withdrawn so far; lumpSum: all income.
     */
    public static class IncomeBean {

        /**
         * In the sample, balance 1280.00 plus withdraw 300.00 gives 1580.00, the lumpSum; this
         * class does no such sum and does not check it.
         */
        private String balance;
        private String withdraw;
        private String lumpSum;

        public String getBalance() {
            return balance;
        }

        public void setBalance(String balance) {
            this.balance = balance;
        }

        public String getWithdraw() {
            return withdraw;
        }

        public void setWithdraw(String withdraw) {
            this.withdraw = withdraw;
        }

        public String getLumpSum() {
            return lumpSum;
        }

        public void setLumpSum(String lumpSum) {
            this.lumpSum = lumpSum;
        }
    }
}
