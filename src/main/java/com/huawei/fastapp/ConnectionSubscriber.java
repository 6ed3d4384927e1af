/*
 * Binds a remote connection to one subscriber per service name that, once the connection is up,
 * subscribes each service the connection lists and tracks whether it is connected. FACTORY returns
 * the subscriber already registered for a service name, or else builds one, and the constructor
 * registers it at once. The connection then reports back through the listener callbacks:
 * onConnected registers again and subscribes, while a disconnect or a failed connect unregisters
 * and clears.
 */
package com.huawei.fastapp;

import com.huawei.hmf.orb.exception.ConnectRemoteException;

import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public class ConnectionSubscriber extends DatabaseHolder implements RemoteConnectionListener {
    public static final RemoteServiceConnector FACTORY = new RemoteServiceConnector() {
        /**
         * Process remote service connection.
         *
         * @param connection remote service connection.
         * @return connection2 ConnectionSubscriber.
         * @throws ConnectRemoteException
         */
        @Override
        public ConnectionSubscriber connectRemote(RemoteConnection connection) throws ConnectRemoteException {
            // Lookup is by service name only, so a second connectRemote for the same name returns
            // the first subscriber, which holds the first connection object rather than the one
            // just passed.
            ConnectionSubscriber connection2 = ConnectionSubscriberRegistry.get(connection.getServiceName());
            if (connection2 != null) {
                return connection2;
            } else {
                return new ConnectionSubscriber(connection);
            }
        }
    };

    private final RemoteConnection connection;

    private AtomicBoolean connected = new AtomicBoolean(false);

    /**
     * Constructor for ConnectionSubscriber.
     *
     * @param connection remote service connection.
     * @throws ConnectRemoteException ConnectRemoteException.
     */
    protected ConnectionSubscriber(RemoteConnection connection) throws ConnectRemoteException {
        super(false);
        this.connection = connection;
        // Registered before the connection attempt, so FACTORY calls made while connecting get
        // this instance.
        ConnectionSubscriberRegistry.register(connection.getServiceName(), this);
        if (!connection.isConnected()) {
            // Not yet connected: passes itself as the listener, so subscribing waits for
            // onConnected.
            connection.send(this);
        } else {
            subscribeAll();
            connected.set(true);
        }
    }

    @Override
    public void onDisconnected() {
        // Unregistering lets the next FACTORY call build a fresh subscriber; onConnected registers
        // again if this connection comes back.
        ConnectionSubscriberRegistry.unregister(connection.getServiceName());
        release();
        connected.set(false);
    }

    @Override
    public void onConnectFailed(ConnectRemoteException e) {
        onDisconnected();
    }

    /**
     * Disconnects the connection.
     */
    public void close() {
        connection.close();
    }

    public RemoteConnection getConnection() {
        return connection;
    }

    /**
     * Connection is connected.
     * @return Boolean tells if Connection is connected or not.
     */
    public boolean isConnected() {
        return connected.get();
    }

    protected void subscribeAll() {
        // Each service entry gets its own ServiceInvoker and ServiceSubscriber; an empty map
        // subscribes nothing.
        for (Map.Entry<String, ServiceConfig> e : connection.getServices().entrySet()) {
            final String name = e.getKey();
            ServiceConfig descriptor = e.getValue();
            ServiceInvoker invoker = new ServiceInvoker(name, connection);
            ServiceSubscriber subscriber = new ServiceSubscriber(invoker);
            subscriber.subscribe(this, name, descriptor);
        }
    }

    protected void release() {
        clear();
    }

    @Override
    public void onConnected() {
        ConnectionSubscriberRegistry.register(connection.getServiceName(), this);
        subscribeAll();
        // The flag is set only after subscribing, so isConnected turns true once the services are
        // in place.
        connected.set(true);
    }
}
