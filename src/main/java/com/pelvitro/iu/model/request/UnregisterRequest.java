package com.pelvitro.iu.model.request;

import com.pelvitro.iu.model.Alert;

import javax.annotation.Nonnull;

/**
 * The body of an alert removal: the alert's token and id.
 */
public class UnregisterRequest {
    public final String Token;
    public final int Id;

    /**
     * Copies only Token and Id; the alert itself is not kept.
     */
    public UnregisterRequest(@Nonnull Alert alert) {
        Token = alert.Token;
        Id = alert.Id;
    }
}
