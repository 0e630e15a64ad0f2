// Stand-in for com.appunite.rx.android.internal.Preconditions of AppUnite's rx utils (not served by
// any registry): only the members this app calls.
package com.appunite.rx.android.internal;

import android.os.Looper;

public class Preconditions {

    /** Throws unless called on the main thread. */
    public static void checkUiThread() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new IllegalStateException("Must be called from the main thread, not "
                    + Thread.currentThread().getName());
        }
    }
}
