package com.huawei.fastapp;

import android.os.Looper;

import com.huawei.hmf.orb.exception.ConnectRemoteException;

import java.util.concurrent.ExecutionException;

/**
 * Connects to remote services through a shared connector.
 *
 */
public class ServiceConnector {
    /**
     * A single connector is shared by every caller of this class.
     */
    private static final HmfConnector connector = new HmfConnector();

    /**
     * Connect the service. This method will be blocked.
     * Can not be called on the UI thread
     *
     * @param remoteConnection connection description
     * @return connection subscriber
     * @throws ConnectRemoteException if connect to remote service failed
     */
    
    public static synchronized ConnectionSubscriber getService(RemoteConnection remoteConnection)
            throws ConnectRemoteException {
        // check thread
        if (Looper.myLooper() == Looper.getMainLooper()) {
            // The await below blocks until the connection finishes, so calls on the main thread
            // are rejected. This is an IllegalStateException, not a ConnectRemoteException.
            throw new IllegalStateException("Can not be called on the UI thread");
        }
        try {
            // The method is synchronized on the class and so is connectAsync. While this call
            // blocks, other getService and connectAsync callers wait for it.
            return Task3Awaiter.await(connector.connectAsync(remoteConnection));
        } catch (ExecutionException e) {
            // A ConnectRemoteException cause is passed through unchanged. Any other cause becomes
            // UnableBindService with "Unknown error".
            if (e.getCause() instanceof ConnectRemoteException) {
                throw (ConnectRemoteException) e.getCause();
            } else {
                throw new ConnectRemoteException(ConnectRemoteException.ErrorReason.UnableBindService, "Unknown error");
            }
        } catch (InterruptedException e) {
            // Interruption is also reported as UnableBindService.
            throw new ConnectRemoteException(ConnectRemoteException.ErrorReason.UnableBindService);
        }
    }


    /**
     * Get the remote module of the connector.
     *
     * @return remote module
     */
    
    public static RemoteModule getServiceManager() {
        // This method is not synchronized, unlike the connect methods.
        return connector.getConnectorManager();
    }

    /**
     * Connect to the service asynchronously.
     * <p>
     * Connect result will be passed to callback.
     * Result is non-null when connect successfully
     *
     * @param connection connection description
     * @param callback   connect callback {@link ConnectCallback}
     */
    
    public static synchronized void connectAsync(RemoteConnection connection, ConnectCallback callback) {
        connector.connectAsync(connection).addOnCompleteListener(new OnTaskCompleteListener<ConnectionSubscriber>() {
            @Override
            public void onComplete(Task3<ConnectionSubscriber> task) {
                if (task.isSuccessful()) {
                    // On success the exception argument is always null.
                    callback.onResult(task.getResult(), null);
                } else {
                    // A failure is always reported with a non-null exception. A missing or foreign
                    // exception is replaced by UnableBindService with "Unknown error".
                    ConnectRemoteException e = task.getException() instanceof ConnectRemoteException ? (ConnectRemoteException)task.getException() : new ConnectRemoteException(ConnectRemoteException.ErrorReason.UnableBindService, "Unknown error");
                    callback.onResult(null, e);
                }
            }
        });
    }

    /**
     * Connect callback.
     *
     */
    
    public interface ConnectCallback {
        /**
         * Called as soon as connect finish
         *
         * @param connection connect remote service result
         * @param e          connect failed cause. Report if connection == null.
         */
        void onResult(ConnectionSubscriber connection, ConnectRemoteException e);
    }
}
