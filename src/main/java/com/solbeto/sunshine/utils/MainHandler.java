/*
 * Lazily builds one Handler bound to the main looper, using double-checked locking. The volatile
 * field makes the fully built instance visible to other threads.
 */
package com.solbeto.sunshine.utils;

import android.os.Handler;
import android.os.Looper;

/**
 * A Handler on the main looper, for posting work to the UI thread from other threads.
 */
public class MainHandler extends Handler {
    private static volatile MainHandler instance;

    private MainHandler() {
        // Binding to the main looper explicitly lets the handler be created on any thread and
        // still run its work on the main thread.
        super(Looper.getMainLooper());
    }

    public static MainHandler getInstance() {
        if (instance == null) {
            synchronized (MainHandler.class) {
                if (instance == null) {
                    instance = new MainHandler();
                }
            }
        }
        return instance;
    }
}
