/*
 * Throttles clicks through one static timestamp that every caller shares, so a click anywhere
 * affects the check for all buttons.
 */
package com.solbeto.sunshine.utils;

public class ButtonUtils {
    private static long lastClickTime;

    /**
     * 快速双击判断：距上次有效点击不足 900 毫秒时返回 false，否则记录本次时间并返回 true
     */
    public static boolean isFastDoubleClick() {
        long time = System.currentTimeMillis();
        // A click at 1000 ms is accepted; one at 1500 ms returns false and leaves the timestamp at
        // 1000, so a click at 1950 ms returns true again.
        if (time - lastClickTime < 900) {
            return false;
        }
        lastClickTime = time;
        return true;
    }


}
