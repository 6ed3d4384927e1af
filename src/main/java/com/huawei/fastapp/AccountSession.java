/*
 * Exposes an account session's current state and its token string.
 */
package com.huawei.fastapp;

public interface AccountSession {
    SessionState getState();

    String getToken();

    public enum SessionState {
        SIGNED_IN,
        TOKEN_UPDATED,
        TOKEN_INVALID,
        SIGNED_OUT
    }
}
