/*
 * Numeric failure codes the verification module hands to its JS callback; 1003, 1004 and 1006
 * equal the liveness activity result codes they are mapped from.
 */
package com.huawei.fastapp.api.module.biometriverify;

/**
 * this is the return result code.
 */
public interface VerifyResultCode {
    int CODE_NO_PERMISSION = 1001;

    int CODE_CANCELLED = 1002;

    int CODE_CAMERA_OPEN_FAILED = 1003;

    int CODE_INIT_FAILED = 1004;

    int CODE_VERIFY_FAILED = 1005;

    int CODE_VERIFY_TIMEOUT = 1006;

    int CODE_CAMERA_DENIED = 201;

    int CODE_FREQUENT_OPERATION = 205;

    int CODE_UNSUPPORTED_COUNTRY = 220;
}
