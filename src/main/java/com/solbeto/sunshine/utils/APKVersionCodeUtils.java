/*
 * Reads this app's versionName from the package manager under its own package name. If the lookup
 * fails, it prints the stack trace and returns an empty string.
 */
package com.solbeto.sunshine.utils;

import android.content.Context;
import android.content.pm.PackageManager;

public class APKVersionCodeUtils {

    /**
     * The versionName of this app, "" when it cannot be read.
     */
    public static String getVerName(Context context) {
        String verName = "";
        try {
            // Flags 0 asks for no extra package details; only versionName is read.
            verName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return verName;
    }
}
