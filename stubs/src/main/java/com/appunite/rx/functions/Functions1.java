// Stand-in for com.appunite.rx.functions.Functions1 of AppUnite's rx utils (not served by any
// registry): only the members this app calls.
package com.appunite.rx.functions;

import javax.annotation.Nonnull;

import rx.functions.Func1;

public class Functions1 {

    /** The item itself, seen as an Object. */
    @Nonnull
    public static Func1<Object, Object> toObject() {
        return o -> o;
    }

    @Nonnull
    public static Func1<Boolean, Boolean> isTrue() {
        return b -> b;
    }

    @Nonnull
    public static Func1<Boolean, Boolean> isFalse() {
        return b -> !b;
    }

    @Nonnull
    public static Func1<Object, Boolean> isNotNull() {
        return o -> o != null;
    }
}
