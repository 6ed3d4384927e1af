package com.huawei.fastapp;

import com.huawei.hmf.orb.exception.ConnectRemoteException;

/**
 * RemoteServiceConnector. This interface enables the service provider to connect to the remote service.
 *
 */
public interface RemoteServiceConnector {
    /**
     * This method connects the service provider to the remote service.
     *
     * @param remoteConnection Indicates the connection between the local service provider and the remote service.
     * @return Returns a subscriber of the connection from the local service to the remote service.
     * @throws ConnectRemoteException If the link for remote access fails.
     */
    ConnectionSubscriber connectRemote(RemoteConnection remoteConnection) throws ConnectRemoteException;
}
