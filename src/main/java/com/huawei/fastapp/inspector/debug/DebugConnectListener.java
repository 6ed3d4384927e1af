package com.huawei.fastapp.inspector.debug;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 调试连接状态变化通知接口
 *
 */
public interface DebugConnectListener {
    /**
     * 正在连接
     */
    int STATUS_CONNECTING  = 1;
    /**
     * 连接成功
     */
    int STATUS_CONNECTED  = 2;
    /**
     * 连接失败
     */
    int STATUS_FAILED = -1;

    /**
     * 连接状态变化通知
     *
     * @param status 当前状态
     */
    void onStatusChanged(@Status int status);

    /**
     * 连接状态定义
     */
    @Retention(RetentionPolicy.SOURCE)
    @interface Status {}
}
