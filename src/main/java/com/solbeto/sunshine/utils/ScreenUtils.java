/*
 * Looks up the platform's status_bar_height dimension by name and returns it in pixels, or 0 when
 * the lookup finds nothing.
 */
package com.solbeto.sunshine.utils;

import android.content.Context;

public class ScreenUtils {

    /**
     * The status bar height in pixels, 0 when the system does not define it.
     */
    public static int getStatusBarHeight(Context context) {
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // getIdentifier returns 0 when no resource with that name, type and package exists.
        if (resourceId > 0) {
            return context.getResources().getDimensionPixelSize(resourceId);
        }
        return 0;
    }
}
