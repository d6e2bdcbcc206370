// Stand-in for Phoenix (com.facebook.fresco.helper): a small working replacement written from its
// callers; init hands on to the real Fresco.
package com.facebook.fresco.helper;

import android.content.Context;

import com.facebook.drawee.backends.pipeline.Fresco;

public final class Phoenix {

    private Phoenix() {
    }

    public static void init(Context context) {
        Fresco.initialize(context);
    }
}
