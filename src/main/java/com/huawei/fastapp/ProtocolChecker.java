package com.huawei.fastapp;

public interface ProtocolChecker {
    /**
     * Protocol authorization pop-up dialog box.
     *
     * @return whether to pop-up protocol authorization dialog box.
     */
    boolean isNeedShowProtocol();
}
