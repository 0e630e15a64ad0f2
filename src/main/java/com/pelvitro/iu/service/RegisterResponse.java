package com.pelvitro.iu.service;

import com.pelvitro.iu.model.Alert;

/**
 * The alert the API registered.
 */
public class RegisterResponse {
    public final Alert alert;

    public RegisterResponse(Alert alert) {
        this.alert = alert;
    }
}
