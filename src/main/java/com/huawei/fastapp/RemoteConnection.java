package com.huawei.fastapp;

import com.huawei.hmf.orb.exception.ConnectRemoteException;

import java.util.Map;

/**
 * Connection to a remote side and its services.
 */
public interface RemoteConnection extends ConnectionInfo {
    /**
     * Get remote service connection session.
     *
     * @return RemoteServiceConnector Service connection session
     */
    RemoteServiceConnector getSession();

    /**
     * Get remote service name.
     *
     * @return String service name
     */
    String getServiceName();

    /**
     * Send over the connection.
     *
     * @param listener Callback interface.
     * @throws ConnectRemoteException if the remote side cannot be reached
     */
    void send(RemoteConnectionListener listener) throws ConnectRemoteException;

    /**
     * Close the connection with the remote side.
     */
    void close();

    /**
     * Get the services of the connection.
     *
     * @return Service information by name
     */
    Map<String, ServiceConfig> getServices();

    /**
     * Test connection status.
     *
     * @return Connection result. <code>true</code>:connected
     *<code>false</code>:disconnected
     */
    boolean isConnected();

    /**
     * Add a connection listener.
     *
     * @param listener Callback.
     */
    void addListener(RemoteConnectionListener listener);

    /**
     * Remove a connection listener.
     *
     * @param listener Callback.
     */
    void removeListener(RemoteConnectionListener listener);

    /**
     * Creat a new instance of remote connection.
     *
     * @return New remote connection
     */
    RemoteConnection newInstance();
}
