/*
 * Builds two 200 ms slide animations for a view: one moves the view down by its own height, the
 * other brings it back up from that offset. Each call returns a new animation for the caller to
 * start on a view. The caller still has to set the view's visibility, because the animation by
 * default does not keep the view at its end position.
 */
package com.solbeto.sunshine.utils;

import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

public class AnimationUtil {
    private static final String TAG = AnimationUtil.class.getSimpleName();

    // 平移动画  从控件所在位置移动到控件底部
    public static TranslateAnimation moveToViewBottom() {
        // The Y end value of 1.0 relative to self shifts the view down by exactly its own height,
        // so a 120 px tall view ends 120 px lower.
        TranslateAnimation mHiddenAction = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f);
        mHiddenAction.setDuration(200);
        return mHiddenAction;
    }

    // 平移动画  从控件底部移动到控件所在位置
    public static TranslateAnimation moveToViewLocation() {
        // This mirrors moveToViewBottom: it starts one view height below the resting position
        // (1.0) and ends at the resting position (0.0).
        TranslateAnimation mShowAction = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
        mShowAction.setDuration(200);
        return mShowAction;
    }


}
