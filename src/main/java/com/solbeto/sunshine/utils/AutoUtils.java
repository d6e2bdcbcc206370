/*
 * Scales views laid out for a design width to the real screen width. setSize must run first to
 * store both widths; until then auto does nothing. auto walks a view tree depth first and, for
 * each view it has not seen, multiplies text size, layout width and height, padding and margins by
 * displayWidth / designWidth. The seen set holds views weakly, so a view is scaled at most once
 * even if later passes visit it, and it drops out of the set when it is collected.
 */
package com.solbeto.sunshine.utils;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * Screen adaptation: layouts are sized for a design width (750 px); each view's size, padding,
 * margins and text size are scaled by displayWidth / designWidth. A view is scaled only once.
 */
public class AutoUtils {
    /**
     * Shared by every call; both widths stay 0 until setSize, and auto checks for that.
     */
    private static int displayWidth;
    private static int designWidth;
    /**
     * The set's weak keys never keep a view alive. add returns false for a view already present,
     * and that is what limits scaling to once per view.
     */
    private static final Set<View> scaledViews = Collections.newSetFromMap(new WeakHashMap<View, Boolean>());

    /**
     * Only the widths decide the scale, so shapes keep their proportions; hasStatusBar and
     * designHeight are accepted for the callers' signature.
     */
    public static void setSize(Activity act, boolean hasStatusBar, int designWidth, int designHeight) {
        // A design width below 1 would make scale divide by zero, so it is rejected here.
        if (act == null || designWidth < 1) {
            return;
        }
        DisplayMetrics metrics = act.getResources().getDisplayMetrics();
        AutoUtils.displayWidth = metrics.widthPixels;
        AutoUtils.designWidth = designWidth;
    }

    public static void auto(Activity act) {
        if (act == null) {
            return;
        }
        // android.R.id.content holds the activity's set content, so this walk covers the whole
        // layout.
        auto(act.findViewById(android.R.id.content));
    }

    /**
     * Scales view and all its children that were not scaled before.
     */
    public static void auto(View view) {
        if (view == null || displayWidth < 1 || designWidth < 1) {
            return;
        }
        // Children are visited even when the parent was scaled earlier, so children added later
        // still get scaled.
        if (scaledViews.add(view)) {
            autoTextSize(view);
            autoSize(view);
            autoPadding(view);
            autoMargin(view);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                auto(group.getChildAt(i));
            }
        }
    }

    private static int scale(int px) {
        if (px <= 0) {
            return px;
        }
        // With displayWidth 1080 and designWidth 750, 100 px becomes 144 and 1 px stays
        // round(1.44) = 1; max keeps small positive values from reaching 0. Zero and negative
        // values pass through unchanged, so MATCH_PARENT (-1) and WRAP_CONTENT (-2) keep their
        // meaning.
        return Math.max(1, Math.round((float) px * displayWidth / designWidth));
    }

    private static void autoTextSize(View view) {
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            // getTextSize is already in pixels, so the result is set in PX units and is not
            // rounded: 28 px at 1080/750 becomes 40.32 px.
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textView.getTextSize() * displayWidth / designWidth);
        }
    }

    private static void autoSize(View view) {
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (lp == null) {
            return;
        }
        lp.width = scale(lp.width);
        lp.height = scale(lp.height);
        view.setLayoutParams(lp);
    }

    private static void autoPadding(View view) {
        view.setPadding(scale(view.getPaddingLeft()), scale(view.getPaddingTop()),
                scale(view.getPaddingRight()), scale(view.getPaddingBottom()));
    }

    private static void autoMargin(View view) {
        if (!(view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams)) {
            return;
        }
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        lp.leftMargin = scale(lp.leftMargin);
        lp.topMargin = scale(lp.topMargin);
        lp.rightMargin = scale(lp.rightMargin);
        lp.bottomMargin = scale(lp.bottomMargin);
        view.setLayoutParams(lp);
    }
}
