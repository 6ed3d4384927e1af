package com.huawei.fastapp.sdk;

/**
 * 劳动者协议接口
 *
 */
public interface ProtocolChecker {

    /** 是否需要劳动者协议 */
    boolean isNeedShowProtocol();

}
