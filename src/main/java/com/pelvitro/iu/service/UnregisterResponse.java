package com.pelvitro.iu.service;

/**
 * The API's answer to an alert removal; nothing reads its body.
 */
public class UnregisterResponse {
}
