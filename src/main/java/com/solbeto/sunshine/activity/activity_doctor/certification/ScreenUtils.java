/*
 * A static helper that reads the width from the context's display metrics and holds no state.
 */
package com.solbeto.sunshine.activity.activity_doctor.certification;

import android.content.Context;

public class ScreenUtils {

    /**
     * The screen width in pixels.
     */
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
