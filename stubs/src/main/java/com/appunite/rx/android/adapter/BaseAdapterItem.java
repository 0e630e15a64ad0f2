// Stand-in for com.appunite.rx.android.adapter.BaseAdapterItem of AppUnite's rx utils (not served
// by any registry): only the members this app calls.
package com.appunite.rx.android.adapter;

import javax.annotation.Nonnull;

/**
 * One row of a UniversalAdapter.
 */
public interface BaseAdapterItem {

    /** Stable id of the row. */
    long adapterId();

    /** Whether the item stands for the same thing as this one. */
    boolean matches(@Nonnull BaseAdapterItem item);

    /** Whether the item also shows the same content as this one. */
    boolean same(@Nonnull BaseAdapterItem item);
}
