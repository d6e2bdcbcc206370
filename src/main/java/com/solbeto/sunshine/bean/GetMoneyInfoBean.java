/*
 * Holds a code, an int balance and three bank strings. The string getters swap a null or empty
 * value for an empty string and store it back.
 */
package com.solbeto.sunshine.bean;

import android.text.TextUtils;

public class GetMoneyInfoBean {

    private int code;
    private int balance;
    private String bank;
    private String bankAccount;
    private String bankCard;

    public int getCode () {
        return code;
    }

    public void setCode (int code) {
        this.code = code;
    }

    public int getBalance () {
        if (TextUtils.isEmpty (String.valueOf (balance))) {
            balance = Integer.parseInt ("0.00");
            return balance;
        }
        return balance;
    }

    public void setBalance (int balance) {
        this.balance = balance;
    }

    public String getBank () {
        // TextUtils.isEmpty is true for both null and an empty string. A null bank therefore
        // becomes an empty string here and is written back, so callers never get null.
        if (TextUtils.isEmpty (bank)) {
            bank = "";
            return bank;
        }
        return bank;
    }

    public void setBank (String bank) {
        this.bank = bank;
    }

    public String getBankAccount () {
        if (TextUtils.isEmpty (bankAccount)) {
            bankAccount = "";
            return bankAccount;
        }
        return bankAccount;
    }

    public void setBankAccount (String bankAccount) {
        this.bankAccount = bankAccount;
    }

    public String getBankCard () {
        if (TextUtils.isEmpty (bankCard)) {
            bankCard = "";
            return bankCard;
        }
        return bankCard;
    }

    public void setBankCard (String bankCard) {
        this.bankCard = bankCard;
    }
}
