/*
 * True when any bus lacks a color or the label its marker would show.
 */
package com.pelvitro.iu.helpers

import com.pelvitro.iu.model.Bus

fun List<Bus>.hasMissingValues(): Boolean {
    return any {
        it.color == 0 || when (it.showBusIdInMarker == true) {
            true -> it.busNumber.isNullOrEmpty()
            false -> it.displayName.isNullOrEmpty()
        }
    }
}
