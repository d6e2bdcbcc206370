/*
 * Tells a listener when an activity's soft keyboard opens or closes. At construction it registers
 * on the content view's global layout callback. After each layout pass it compares the root view's
 * height with the bottom of the window's visible frame and treats the gap as the keyboard height.
 * The listener hears only changes between shown and hidden, not every layout pass.
 */
package com.solbeto.sunshine.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Tells when the soft keyboard of an activity opens or closes: the window's visible frame shrinks
 * by more than a quarter of the screen while it is open.
 */
public class KeyboardChangeListener implements ViewTreeObserver.OnGlobalLayoutListener {

    public interface KeyBoardListener {
        void onKeyboardChange(boolean isShow, int keyboardHeight);
    }

    private final View content;
    private KeyBoardListener listener;
    /**
     * Starts false, so a keyboard that is already open at the first layout pass is still reported
     * once.
     */
    private boolean showing;

    public KeyboardChangeListener(Activity activity) {
        content = activity.findViewById(android.R.id.content);
        content.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    public void setKeyBoardListener(KeyBoardListener listener) {
        this.listener = listener;
    }

    @Override
    public void onGlobalLayout() {
        Rect visible = new Rect();
        content.getWindowVisibleDisplayFrame(visible);
        int screenHeight = content.getRootView().getHeight();
        int keyboardHeight = screenHeight - visible.bottom;
        // On a root view 1920 pixels tall, a gap above 480 counts as open; any smaller gap counts
        // as closed.
        boolean show = keyboardHeight > screenHeight / 4;
        if (show != showing) {
            showing = show;
            if (listener != null) {
                // A close reports a height of 0, not whatever gap remains.
                listener.onKeyboardChange(show, show ? keyboardHeight : 0);
            }
        }
    }
}
