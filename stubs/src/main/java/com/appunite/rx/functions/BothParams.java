// Stand-in for com.appunite.rx.functions.BothParams of AppUnite's rx utils (not served by any
// registry): only the members this app calls.
package com.appunite.rx.functions;

/**
 * The two values a Func2 was called with.
 */
public class BothParams<T1, T2> {

    private final T1 param1;
    private final T2 param2;

    BothParams(T1 param1, T2 param2) {
        this.param1 = param1;
        this.param2 = param2;
    }

    public T1 param1() {
        return param1;
    }

    public T2 param2() {
        return param2;
    }
}
