/*
 * Built through Builder, which collects the non-null callbacks; connect binds once to the store's
 * service, and the ServiceConnection sets or clears the transport and tells every callback.
 * isConnected is true only while a transport is held. disconnect unbinds and clears the bound flag
 * and the transport.
 */
package com.huawei.appgallery.agd.api;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.IBinder;
import android.util.Log;

import com.huawei.appmarket.framework.coreservice.ServiceTransport;

import java.util.ArrayList;
import java.util.List;

/**
 * Connection to the app store's distribution service. connect binds to the store's service; when
 * the store is not installed or refuses the binding, the callbacks hear onConnectionFailed.
 */
public class AgdApiClient {
    private static final String TAG = "AgdApiClient";

    public static final String STORE_PACKAGE = "com.huawei.appmarket";

    public static final String SERVICE_ACTION = "com.huawei.appmarket.service.externalservice.distribution.START_SERVICE";

    private final Context context;

    private final List<ConnectionCallbacks> callbacks;

    private volatile ServiceTransport transport;

    private volatile boolean bound;

    private final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // From here isConnected is true and getTransport hands the transport to this package.
            transport = ServiceTransport.Stub.asInterface(service);
            for (ConnectionCallbacks cb : callbacks) {
                cb.onConnected();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            transport = null;
            for (ConnectionCallbacks cb : callbacks) {
                // The binding stays in place, so bound stays true and the system may call
                // onServiceConnected again.
                cb.onConnectionSuspended(1);
            }
        }
    };

    AgdApiClient(Context context, List<ConnectionCallbacks> callbacks) {
        // Keeps the application context when there is one; a null context stays null, and connect
        // then fails with SERVICE_MISSING.
        this.context = context == null ? null : context.getApplicationContext() != null
            ? context.getApplicationContext() : context;
        this.callbacks = callbacks;
    }

    public Context getContext() {
        return context;
    }

    ServiceTransport getTransport() {
        return transport;
    }

    public void connect() {
        // Repeated connect calls while connected or still binding do nothing, so callbacks get no
        // second onConnected.
        if (isConnected() || bound) {
            return;
        }
        if (context == null || !isStoreInstalled()) {
            fail(ApiStatusCodes.SERVICE_MISSING);
            return;
        }
        Intent intent = new Intent(SERVICE_ACTION);
        intent.setPackage(STORE_PACKAGE);
        try {
            // A refused binding, by false or by a SecurityException, ends in SERVICE_DISABLED.
            bound = context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
        } catch (SecurityException e) {
            Log.w(TAG, "bind store service refused");
            bound = false;
        }
        if (!bound) {
            fail(ApiStatusCodes.SERVICE_DISABLED);
        }
    }

    private boolean isStoreInstalled() {
        try {
            context.getPackageManager().getPackageInfo(STORE_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    private void fail(int code) {
        ConnectionResult result = new ConnectionResult(code);
        for (ConnectionCallbacks cb : callbacks) {
            cb.onConnectionFailed(result);
        }
    }

    public boolean isConnected() {
        return transport != null;
    }

    public void disconnect() {
        // unbindService does not call onServiceDisconnected, so callbacks hear nothing when the
        // client disconnects.
        if (bound && context != null) {
            try {
                context.unbindService(connection);
            } catch (IllegalArgumentException e) {
                Log.w(TAG, "unbind failed");
            }
        }
        // Reset even without a binding, so a later connect can bind again.
        bound = false;
        transport = null;
    }

    /**
     * Events of the connection to the store's service.
     */
    public interface ConnectionCallbacks {
        void onConnected();

        default void onConnectionSuspended(int cause) {
        }

        void onConnectionFailed(ConnectionResult result);
    }

    public static class Builder {
        private final Context context;

        /**
         * Passed to the client without copying, so callbacks added after build still reach it.
         */
        private final List<ConnectionCallbacks> callbacks = new ArrayList<>();

        public Builder(Context context) {
            this.context = context;
        }

        public Builder addConnectionCallbacks(ConnectionCallbacks callback) {
            if (callback != null) {
                callbacks.add(callback);
            }
            return this;
        }

        public AgdApiClient build() {
            return new AgdApiClient(context, callbacks);
        }
    }
}
