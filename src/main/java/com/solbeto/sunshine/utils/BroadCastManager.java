/*
 * One eager instance that passes registration and sending on to LocalBroadcastManager, so
 * broadcasts stay inside the app's process. A receiver hears an Intent only if its IntentFilter
 * names the same action.
 */
package com.solbeto.sunshine.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

/**
 * In-app broadcasts ("Refresh", "changeNum" ...) through LocalBroadcastManager.
 */
public class BroadCastManager {
    private static final BroadCastManager instance = new BroadCastManager();

    private BroadCastManager() {
    }

    public static BroadCastManager getInstance() {
        return instance;
    }

    public void registerReceiver(Context context, BroadcastReceiver receiver, IntentFilter filter) {
        // LocalBroadcastManager.getInstance works from the application context, so any context
        // passed here reaches the same set of receivers.
        LocalBroadcastManager.getInstance(context).registerReceiver(receiver, filter);
    }

    public void sendBroadCast(Context context, Intent intent) {
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }
}
