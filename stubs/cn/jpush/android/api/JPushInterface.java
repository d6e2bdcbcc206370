// Stand-in for JPushInterface (cn.jpush.android.api): a small working replacement written from its
// callers; a plain stand-in for the push service, not a rebuild: init hands out a registration id
// kept in SharedPreferences (stable per install), and no message is ever delivered.
package cn.jpush.android.api;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.UUID;

public final class JPushInterface {

    private static final String TAG = "JPush";
    private static final String PREFS = "jpush_stand_in";
    private static final String KEY_RID = "registration_id";

    private static boolean debugMode;

    private JPushInterface() {
    }

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    public static void init(Context context) {
        SharedPreferences sp = prefs(context);
        String rid = sp.getString(KEY_RID, "");
        if (rid.isEmpty()) {
            // Real JPush gets its registration id from its servers; here the id is made locally,
            // as 19 hex characters from a random UUID.
            rid = UUID.randomUUID().toString().replace("-", "").substring(0, 19);
            sp.edit().putString(KEY_RID, rid).apply();
        }
        if (debugMode) {
            Log.d(TAG, "init, registration id " + rid);
        }
    }

    public static String getRegistrationID(Context context) {
        return prefs(context).getString(KEY_RID, "");
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
