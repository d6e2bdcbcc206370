// Stand-in for MobclickAgent (com.umeng.analytics): a small working replacement written from its
// callers; a plain stand-in for the analytics service, not a rebuild: events and pages are written
// to the log (tag "UMeng") and the event ids kept in `events`.
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public final class MobclickAgent {

    public enum PageMode {
        AUTO
    }

    private static final String TAG = "UMeng";

    /** The ids of the events recorded so far, oldest first. */
    public static final List<String> events = Collections.synchronizedList(new ArrayList<String>());

    private MobclickAgent() {
    }

    public static void setPageCollectionMode(PageMode mode) {
        Log.i(TAG, "page collection mode " + mode);
    }

    public static void onEvent(Context context, String eventId) {
        // Keeps the id in memory and logs it; Umeng's SDK instead queues the event for sending to
        // its servers.
        events.add(eventId);
        Log.i(TAG, "event " + eventId);
    }

    public static void onEventObject(Context context, String eventId, Map<String, Object> map) {
        events.add(eventId);
        Log.i(TAG, "event " + eventId + " " + map);
    }

    public static void onPageStart(String pageName) {
        Log.i(TAG, "page start " + pageName);
    }

    public static void onPageEnd(String pageName) {
        Log.i(TAG, "page end " + pageName);
    }
}
