/*
 * Holds the withdrawal-list response: a code and rows with bank, masked card, amount, time and
 * audit state. Amount and date are kept as text, so summing or sorting them needs parsing first.
 */
package com.solbeto.sunshine.bean;

import java.util.List;

/**
 * The answer of GET_WITHDRAW: one page of the doctor's withdrawals, newest first.
 */
public class WithdrawalBean {

    /**
     * code : 100
     * withdrawList : [{"bank":"招商银行","card":"6225 **** 1234","amount":"300.00","date":"2026-12-10 15:00","audit":2}]
     */

    private int code;
    /**
     * Null until set. An empty page and a missing list are different cases for callers.
     */
    private List<WithdrawListBean> withdrawList;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public List<WithdrawListBean> getWithdrawList() {
        return withdrawList;
    }

    public void setWithdrawList(List<WithdrawListBean> withdrawList) {
        this.withdrawList = withdrawList;
    }

    /**
     * audit: 1 申请中, 2 已提现, 3 已拒绝.
     */
    public static class WithdrawListBean {

        private String bank;
        /**
         * Already masked text, for example "6225 **** 1234", and shown as given.
         */
        private String card;
        /**
         * Text with two decimals, for example "300.00". Adding amounts requires parsing them, and
         * rounding is whatever the sender applied.
         */
        private String amount;
        private String date;
        /**
         * A missing field reads 0, which is none of the listed audit states, so display code needs
         * a fallback.
         */
        private int audit;

        public String getBank() {
            return bank;
        }

        public void setBank(String bank) {
            this.bank = bank;
        }

        public String getCard() {
            return card;
        }

        public void setCard(String card) {
            this.card = card;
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

        public int getAudit() {
            return audit;
        }

        public void setAudit(int audit) {
            this.audit = audit;
        }
    }
}
