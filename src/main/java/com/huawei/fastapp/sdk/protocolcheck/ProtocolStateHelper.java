/*
 * Holds one process-wide ProtocolChecker set by the integrating app and answers whether the labor
 * protocol must be shown, asking that checker on each call.
 */
package com.huawei.fastapp.sdk.protocolcheck;

import com.huawei.fastapp.sdk.ProtocolChecker;
import com.huawei.fastapp.utils.FastAppLog;

/**
 * 外部是否需要劳动者协议状态管理
 *
 */
public class ProtocolStateHelper {
    private static final String TAG = "UserProtocol";
    private static ProtocolChecker protocolChecker;

    /**
     * 设置协议指定器
     *
     * @param protocolChecker
     */
    public static void setProtocolChecker(ProtocolChecker protocolChecker) {
        ProtocolStateHelper.protocolChecker = protocolChecker;
    }

    /**
     * 判断是否需要劳动者协议
     * 若集成方未设置protocolChecker
     * 则默认返回true
     *
     * @return
     */
    public static boolean isProtocolNeeded() {
        // With no checker set the answer is true, so the protocol is shown by default; the last
        // setProtocolChecker call wins, and passing null restores that default.
        if (protocolChecker != null) {
            boolean isNeed = protocolChecker.isNeedShowProtocol();
            FastAppLog.debug(TAG, "result:  " + isNeed);
            return isNeed;
        }
        return true;
    }
}
