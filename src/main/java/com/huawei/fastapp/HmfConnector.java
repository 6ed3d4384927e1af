/*
 * Lazily builds a shared RemoteModule and turns a RemoteConnection attempt into a Task3 of
 * ConnectionSubscriber. connectAsync asks the connection's session connector to connect. If the
 * subscriber is already connected, the task completes at once. Otherwise a one-shot listener
 * settles the task from the connection's callbacks.
 */
package com.huawei.fastapp;

import com.huawei.hmf.orb.exception.ConnectRemoteException;

/**
 * Description: HmfConnector
 */
public final class HmfConnector {
    /**
     * A private lock for creating remoteConnector, separate from the instance monitor that
     * connectAsync synchronizes on.
     */
    private final Object lock = new Object();

    private volatile RemoteModule remoteConnector;

    /**
     * Throws UnknownConnector when the connection has no session connector; connectAsync turns
     * that into a failed task.
     */
    private static ConnectionSubscriber connectWithConnector(RemoteConnection connection) throws ConnectRemoteException {
        RemoteServiceConnector connector = connection.getSession();
        if (connector == null) {
            throw new ConnectRemoteException(ConnectRemoteException.ErrorReason.UnknownConnector);
        }
        return connector.connectRemote(connection);
    }

    /**
     * get connector manager
     *
     * @return Connector
     */
    public RemoteModule getConnectorManager() {
        if (remoteConnector == null) {
            synchronized (lock) {
                if (remoteConnector == null) {
                    remoteConnector = new ServiceManagerImpl(true);
                }
            }
        }
        return remoteConnector;
    }

    /**
     * connect the service asynchronously
     *
     * @param connection connection
     * @return task of the ConnectionSubscriber
     */
    public synchronized Task3<ConnectionSubscriber> connectAsync(final RemoteConnection connection) {
        final TaskSource<ConnectionSubscriber> taskSource = new TaskSource<ConnectionSubscriber>();
        try {
            final ConnectionSubscriber subscriber = connectWithConnector(connection);
            if (subscriber.isConnected()) {
                taskSource.setResult(subscriber);
            } else {
                // Each callback removes this listener first, so the listener handles a single
                // event.
                connection.addListener(new RemoteConnectionListener() {

                    @Override
                    public void onDisconnected() {
                        // A disconnect only detaches the listener; it sets neither a result nor an
                        // exception on the task.
                        connection.removeListener(this);
                    }

                    @Override
                    public void onConnected() {
                        connection.removeListener(this);
                        // The connected callback still checks the subscriber. If the subscriber
                        // reports it is not connected, the task fails with UnableBindService.
                        if (subscriber.isConnected()) {
                            taskSource.setResult(subscriber);
                        } else {
                            taskSource.setException(new ConnectRemoteException(ConnectRemoteException.ErrorReason.UnableBindService));
                        }
                    }

                    @Override
                    public void onConnectFailed(ConnectRemoteException exception) {
                        connection.removeListener(this);
                        taskSource.setException(exception);
                    }
                });
            }
        } catch (ConnectRemoteException exception) {
            taskSource.setException(exception);
        }
        return taskSource.getTask();
    }
}
