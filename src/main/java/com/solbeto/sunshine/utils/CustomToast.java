/*
 * Shows short messages through one shared Toast, so a new message replaces the text on screen
 * instead of waiting in a queue. A main-thread Handler cancels that Toast 2 seconds after the
 * latest show. Each new show removes the pending cancel first, so every message gets its full 2
 * seconds.
 */
package com.solbeto.sunshine.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.Toast;

public class CustomToast {
    //取消消息队列消息延迟消息
    private static Handler mhandler = new Handler(Looper.getMainLooper());
    private static Toast mToast;
    /**
     * Only posted by showToast after mToast has been set, so mToast is not null when this runs.
     */
    private static Runnable r = new Runnable() {
        @Override
        public void run() {
            mToast.cancel();
        }
    };

    /**
     * 显示toast消息
     */
    public static void showToast(Context context, String showText) {
        // Without this removal, a cancel queued by an earlier message could hide the new text
        // early.
        mhandler.removeCallbacks(r);
        if (mToast != null) {
            mToast.setText(showText);
        } else {
            // The application context, so the shared Toast keeps no activity alive.
            mToast = Toast.makeText(context.getApplicationContext(), showText, Toast.LENGTH_SHORT);
        }
        mToast.setGravity(Gravity.CENTER, 0, 0);
        // A message shown at t=0 and another at t=1.5 s stay up until t=3.5 s, because the first
        // cancel was removed.
        mhandler.postDelayed(r, 2000);
        mToast.show();
    }

    /**
     * 网络返回错误提示
     */
    public static void showCustomErrToast(Context context) {
        showToast(context, "网络错误，请稍后重试...");
    }

    /**
     * 显示toast消息
     */
    public static void showToast(Context context, int strId) {
        // Resolves the string resource and takes the same path as the text overload.
        showToast(context, context.getString(strId));
    }

}
