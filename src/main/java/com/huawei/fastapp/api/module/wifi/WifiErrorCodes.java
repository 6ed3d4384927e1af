package com.huawei.fastapp.api.module.wifi;

/**
 * Result codes for wifi calls, separate from the 10000-range codes of WifiConcurrentMgr.
 */
public interface WifiErrorCodes {

    /**
     * Success code.
     */
    int CODE_SUCCESS = 1000;

    /**
     * Common fail code.
     */
    int CODE_FAIL = 1001;

    /**
     * No permission code.
     */
    int CODE_NO_PERMISSION = 1002;

    /**
     * Time out code.
     */
    int CODE_TIMEOUT = 1003;

    /**
     * Not supported code.
     */
    int CODE_NOT_SUPPORTED = 1004;

    /**
     * Invalid parameter code.
     */
    int CODE_INVALID_PARAM = 1005;
}
