/*
 * Lists the results the SDK reports, each constant carrying a fixed integer code, with SUCCESS as
 * zero.
 */
package com.lorbeto;

public enum StatusCode {
    SUCCESS(0),
    CONNECTION_ISSUE(0x10000001),
    INVALID_TOKEN(0x10000002),
    INVALID_DASHBOARD_VERSION(0x10000003),
    REQUIRES_UPDATE(0x10000004),
    INVALID_SESSION_ID(0x10000005),
    ANDROID_CONTEXT_NULL(0x20000001);

    private final int code;
    public static final String ANDROID_CONTEXT_NULL_MSG = "The android context is null or invalid";

    StatusCode(int code) {
        this.code = code;
    }
}
