// Stand-in for com.appunite.rx.functions.Functions2 of AppUnite's rx utils (not served by any
// registry): only the members this app calls.
package com.appunite.rx.functions;

import javax.annotation.Nonnull;

import rx.functions.Func2;

public class Functions2 {

    @Nonnull
    public static <T1, T2> Func2<T1, T2, T2> secondParam() {
        return (param1, param2) -> param2;
    }

    @Nonnull
    public static <T1, T2> Func2<T1, T2, BothParams<T1, T2>> bothParams() {
        return BothParams::new;
    }
}
