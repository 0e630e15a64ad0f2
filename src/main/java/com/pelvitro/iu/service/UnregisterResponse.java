package com.pelvitro.iu.service;

/**
 * The id of the alert the API removed.
 */
public class UnregisterResponse {
    public final int Id;

    public UnregisterResponse(int id) {
        Id = id;
    }
}
