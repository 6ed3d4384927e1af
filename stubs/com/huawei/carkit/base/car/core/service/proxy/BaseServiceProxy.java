// Stand-in for the service proxy base of the phone maker's car kit (carkit, com.huawei.carkit.base.car.core.service.proxy),
// which no registry serves: binds one V1 car service of the car kit app. On a device without that app nothing binds and
// every query fails with HwCarException, as on a device without the car service.
package com.huawei.carkit.base.car.core.service.proxy;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.huawei.carkit.base.car.core.service.callback.ServiceConnectionCallback;
import com.huawei.carkit.baselibrary.context.AppContext;
import com.huawei.carkit.baselibrary.log.Logger2;
import com.huawei.carkit.support.api.exception.HwCarException;

public abstract class BaseServiceProxy {
    private volatile IBinder service;

    private ServiceConnection connection;

    public void bindService(String servicePackage, String serviceClass, final ServiceConnectionCallback callback, String packageName) {
        Context context = AppContext.getInstance().getContext();
        if (context == null) {
            Logger2.error("V1-->no context to bind " + serviceClass);
            return;
        }
        Intent intent = new Intent();
        intent.setComponent(new ComponentName(servicePackage, serviceClass));
        intent.putExtra("packageName", packageName);
        if (context.getPackageManager().resolveService(intent, 0) == null) {
            Logger2.warn("V1-->" + serviceClass + " is not on this device");
            return;
        }
        connection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder binder) {
                service = binder;
                if (callback != null) {
                    callback.onServiceConnected(name);
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                service = null;
                if (callback != null) {
                    callback.onServiceDisconnected(name);
                }
            }
        };
        if (!context.bindService(intent, connection, Context.BIND_AUTO_CREATE)) {
            Logger2.warn("V1-->bind " + serviceClass + " failed");
            connection = null;
        }
    }

    public boolean isConnected() {
        return service != null && service.isBinderAlive();
    }

    public void release() {
        Context context = AppContext.getInstance().getContext();
        if (connection != null && context != null) {
            try {
                context.unbindService(connection);
            } catch (IllegalArgumentException e) {
                Logger2.printException(e);
            }
        }
        connection = null;
        service = null;
    }

    /**
     * The V1 service's transaction protocol is not part of this stand-in, so every query and
     * registration fails as it does when the service is not connected.
     */
    protected HwCarException notConnected() {
        return new HwCarException(HwCarException.ERROR_CODE_CAR_NOT_CONNECTED,
                new IllegalStateException("car kit V1 service is not connected"));
    }
}
