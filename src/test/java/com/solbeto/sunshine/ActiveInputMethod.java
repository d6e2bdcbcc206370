/*
 * Replaces only isActive from Robolectric's ShadowInputMethodManager; every other method keeps the
 * inherited shadow behaviour. It takes effect only in tests whose configuration lists it as a
 * shadow.
 */
package com.solbeto.sunshine;

import android.view.inputmethod.InputMethodManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowInputMethodManager;

/**
 * The host's input method: active, as on a phone where the user types into a field with the soft
 * keyboard (Robolectric's own answers that no input method is ever active).
 */
@Implements(InputMethodManager.class)
public class ActiveInputMethod extends ShadowInputMethodManager {

    @Implementation
    @Override
    protected boolean isActive() {
        return true;
    }
}
