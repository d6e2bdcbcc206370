// Stand-in for UMConfigure (com.umeng.commonsdk): a small working replacement written from its
// callers; a plain stand-in for the analytics service, not a rebuild: init only notes the app key
// and channel in the log (tag "UMeng").
package com.umeng.commonsdk;

import android.content.Context;
import android.provider.Settings;
import android.util.Log;

public final class UMConfigure {

    public static final int DEVICE_TYPE_PHONE = 1;

    private static final String TAG = "UMeng";

    private static boolean logEnabled;

    private UMConfigure() {
    }

    public static void init(Context context, String appkey, String channel, int deviceType, String pushSecret) {
        Log.i(TAG, "init appkey=" + appkey + " channel=" + channel + " deviceType=" + deviceType);
    }

    public static void setProcessEvent(boolean enable) {
        // One process here: events of every process already go to the same log.
    }

    public static void setLogEnabled(boolean enabled) {
        // Only decides whether getTestDeviceInfo logs its result; in Umeng's SDK it switches on
        // the SDK's own debug log output.
        logEnabled = enabled;
    }

    /**
     * Returns {device id, mac}. Android hands apps the fixed MAC 02:00:00:00:00:00 since API 23.
     */
    public static String[] getTestDeviceInfo(Context context) {
        String deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        String[] info = new String[]{deviceId == null ? "" : deviceId, "02:00:00:00:00:00"};
        if (logEnabled) {
            Log.i(TAG, "test device " + info[0] + " " + info[1]);
        }
        return info;
    }
}
