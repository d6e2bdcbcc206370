// Stand-in for KLog (com.socks.library): a small working replacement written from its callers;
// writes through android.util.Log while init(true) is in force.
package com.socks.library;

import android.util.Log;

public final class KLog {

    private static final String DEFAULT_TAG = "KLog";

    private static boolean showLog = true;

    private KLog() {
    }

    public static void init(boolean isShowLog) {
        showLog = isShowLog;
    }

    /**
     * Logs the bare text, unlike the library's KLog, which puts the caller's file, line and method
     * in front.
     */
    public static void e(Object msg) {
        if (showLog) {
            Log.e(DEFAULT_TAG, String.valueOf(msg));
        }
    }

    public static void e(String tag, Object... objects) {
        if (!showLog) {
            return;
        }
        StringBuilder sb = new StringBuilder();
        for (Object o : objects) {
            sb.append(o);
        }
        Log.e(tag == null ? DEFAULT_TAG : tag, sb.toString());
    }
}
