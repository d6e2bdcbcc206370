/*
 * Keeps a process-wide stack of activities so they can be finished one at a time or all at once.
 * getAppManager creates the singleton and the static stack together, so every instance method
 * depends on it having been called first.
 */
package com.solbeto.sunshine.utils;

import android.app.Activity;
import android.content.Context;

import java.util.Stack;

/**
 * The stack of open activities, the last added on top.
 */
public class AppManager {
    private static Stack<Activity> activityStack;
    private static AppManager instance;

    private AppManager() {
    }

    public static synchronized AppManager getAppManager() {
        if (instance == null) {
            instance = new AppManager();
            // The stack is static but is only created here, on the first call.
            activityStack = new Stack<Activity>();
        }
        return instance;
    }

    public void addActivity(Activity activity) {
        activityStack.add(activity);
    }

    /**
     * Finishes the activity added last.
     */
    public void finishActivity() {
        if (!activityStack.isEmpty()) {
            finishActivity(activityStack.lastElement());
        }
    }

    public void finishActivity(Activity activity) {
        if (activity != null) {
            // The activity is removed before finishing, so each pass of the AppExit loop shrinks
            // the stack. An activity that is already finishing is removed without a second finish
            // call.
            activityStack.remove(activity);
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }

    /**
     * Finishes every activity on the stack. The process itself is left for Android to end.
     */
    public void AppExit(Context context) {
        while (!activityStack.isEmpty()) {
            // Always takes the top entry, and finishActivity removes it, so the loop ends after
            // one pass per entry.
            finishActivity(activityStack.lastElement());
        }
    }
}
