package com.huawei.appgallery.foundation.account.listener;

import com.huawei.appgallery.foundation.account.bean.AccountResultBean;

/**
 *
 * Account mechanism Observer
 * The callback interface defines the various callback codes defined in the interface
 *
 */
public interface AccountObserver {
    /** Starting number of callback events */
    int ACCOUNT_LOGIN_FAILED = 101;
    /**
     * Event codes run consecutively from 101: login failed, login succeeded, logout succeeded,
     * logout failed.
     */
    int ACCOUNT_LOGIN_SUCCESS = 102;
    /**
     * The logout pair lists success before failure, the reverse of the login pair, so do not
     * derive one code from another by offset.
     */
    int ACCOUNT_LOGOUT_SUCCESS = 103;
    int ACCOUNT_LOGOUT_FAILED = 104;

    /**
     * Login failure reason value
     */
    interface LoginReason {
        /**
         * General failure reasons, e.g. user cancellation
         */
        int NORMAL_FAILED = 10101;
        /**
         * When the return from the authorized page is triggered
         */
        int KEYBACK = 10102;
        /**
         * hms Failed to initialize device authentication
         */
        int ACCOUNT_INITCHECK_FAILED = 10103;
        /**
         * hwid Non-existent
         */
        int HWID_NOT_EXSIT = 10104;
        /**
         * hwid Version too low
         */
        int HWID_LOW_VERSION = 10105;

    }

    /**
     * After communicating with the HMS, notify the business-side Account processing result
     */
    void onAccountBusinessResult(AccountResultBean accountResultBean);
}
