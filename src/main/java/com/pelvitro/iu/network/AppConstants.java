package com.pelvitro.iu.network;

/**
 * Values are in seconds: 10 means six bus fetches a minute.
 */
public class AppConstants {
    /**
     * How often the buses of the current system are fetched again.
     */
    public static final long SECONDS_BETWEEN_BUS_DOWNLOADS = 10;
}
