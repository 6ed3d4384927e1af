package com.huawei.fastapp;

import com.huawei.hmf.orb.exception.ConnectRemoteException;

/**
 *
 * 远程连接回调 2
 *
 */
public interface RemoteConnectionListener {
    /**
     * 远程连接成功
     */
    void onConnected();

    /**
     * 失败回调
     *
     * @param exception 连接错误异常信息
     */
    void onConnectFailed(ConnectRemoteException exception);

    /**
     * 关闭远程连接回调
     */
    void onDisconnected();
}
