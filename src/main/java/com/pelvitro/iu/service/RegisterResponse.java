package com.pelvitro.iu.service;

/**
 * The API's answer to an alert registration; nothing reads its body.
 */
public class RegisterResponse {
}
