package com.huawei.fastapp.api.biometriverify;

/**
 * BiometricErrorCodes内部定义错误码描述
 */
public interface BiometricErrorCodes {
    /**
     * Camera permission request was denied.
     */
    int CAMERA_PERMISSION_DENIED = 201;

    /**
     * Frequent operations, the last operation has not been completed.
     */
    int FREQUENT_OPERATION = 205;

    /**
     * No permission to use this feature.
     */
    int NO_FEATURE_PERMISSION = 1001;

    /**
     * Cancel verify living person.
     */
    int VERIFY_CANCELLED = 1002;

    /**
     * Open camera fail.
     */
    int OPEN_CAMERA_FAILED = 1003;

    /**
     * Verify living person init fail.
     */
    int VERIFY_INIT_FAILED = 1004;

    /**
     * Verify living person fail.
     */
    int VERIFY_FAILED = 1005;

    /**
     * Verify living person time out.
     */
    int VERIFY_TIMEOUT = 1006;

    /**
     * This feature is not supported in current service country.
     */
    int UNSUPPORTED_COUNTRY = 220;
}
