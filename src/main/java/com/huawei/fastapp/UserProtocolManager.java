/*
 * Answers whether the user protocol must be shown, delegating to a ProtocolChecker set through
 * setImpl and logging its answer.
 */
package com.huawei.fastapp;

import com.huawei.fastapp.utils.FastLogUtils;

/**
 * UserProtocolManager
 */
public class UserProtocolManager {
    private static final String LOG_TAG = "UserProtocol";

    public UserProtocolManager() {
    }

    private static ProtocolChecker protocolImpl;

    public static boolean needShowProtocol() {
        if (protocolImpl != null) {
            boolean result = protocolImpl.isNeedShowProtocol();
            FastLogUtils.d(LOG_TAG, "result:  " + result);
            return result;
        }
        // Without an implementation the protocol is always shown.
        return true;
    }

    public static void setImpl(ProtocolChecker impl) {
        protocolImpl = impl;
        FastLogUtils.iF(LOG_TAG, "UserProtocol setImpl end");
    }
}
