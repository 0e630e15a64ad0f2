package com.pelvitro.iu.service;

import com.google.gson.annotations.SerializedName;

/**
 * A system's settings; a map zoom of 0 (absent) means "use the default".
 */
public class SettingsResponse {

    /**
     * Gson leaves the field at 0 when map_zoom is missing.
     */
    @SerializedName("map_zoom")
    private float mapZoom;

    public float getMapZoom() {
        return mapZoom;
    }
}
