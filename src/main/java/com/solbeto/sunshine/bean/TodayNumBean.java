/*
 * Holds a small response with a code and an untreatedNum count. Both are ints, so either one stays
 * 0 when its key is absent.
 */
package com.solbeto.sunshine.bean;

public class TodayNumBean {

    /**
     * code : 666
     * untreatedNum : 130
     */

    private int code;
    private int untreatedNum;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public int getUntreatedNum() {
        return untreatedNum;
    }

    public void setUntreatedNum(int untreatedNum) {
        this.untreatedNum = untreatedNum;
    }
}
