/*
 * Singleton that owns at most one AppReferrerServiceConnection and a count of reports not yet
 * delivered. The first report creates the connection and binds the channel service in the package
 * named by ServicePackageUtil. Later reports raise the count and go through the existing
 * connection. The connection decrements the count as reports are delivered and then calls
 * unBindPpsService. That method unbinds and drops the connection once the count is zero or less,
 * so the next report binds again.
 */
package com.huawei.appgallery.channelmanager.impl.remote;

import android.content.Context;
import android.content.Intent;

import com.huawei.fastapp.AppEnvironment;
import com.huawei.fastapp.ServicePackageUtil;

import java.util.concurrent.atomic.AtomicInteger;

public final class ServiceConnectionController {
    private static final String TAG = "ServiceConnectionController";
    private static final ServiceConnectionController INSTANCE = new ServiceConnectionController();
    private static final String CHANNEL_SERVICE_INTENT = "com.huawei.android.hms.CHANNEL_SERVICE";
    /**
     * The first report is not counted, so the count tracks only later reports. Example: the first
     * call binds at 0, a second call raises it to 1 and is queued, and the flush brings it back to
     * 0 so the unbind goes ahead.
     */
    private final AtomicInteger mRefCount = new AtomicInteger();
    private AppReferrerServiceConnection mServiceConnection;

    private ServiceConnectionController() {}

    public static ServiceConnectionController getInstance() {
        return INSTANCE;
    }

    public final int decrementAndGet() {
        return mRefCount.decrementAndGet();
    }


    public final int incrementAndGet() {
        return this.mRefCount.incrementAndGet();
    }

    /**
     * Binds the channel service on first use; later calls hand the referrer to the existing connection.
     */
    public void setAppReferrer2Pps(String packageName, String referrer) {
        if (mServiceConnection == null) {
            mServiceConnection = new AppReferrerServiceConnection(packageName, referrer);
            Intent intent = new Intent();
            intent.setAction(CHANNEL_SERVICE_INTENT);
            Context context = AppEnvironment.getInstance().getContext();
            intent.setPackage(ServicePackageUtil.getServicePackageName(context));
            // The first report is delivered only in onServiceConnected; BIND_AUTO_CREATE starts
            // the service if it is not running.
            context.bindService(intent, mServiceConnection, Context.BIND_AUTO_CREATE);
        } else {
            incrementAndGet();
            mServiceConnection.setAppReferrer2Pps(packageName, referrer);
        }
    }

    public void unBindPpsService() {
        if (mRefCount.get() <= 0) {
            if (mServiceConnection != null) {
                AppEnvironment.getInstance().getContext().unbindService(mServiceConnection);
            }
            // Cleared so that the next report builds a new connection and binds again.
            mServiceConnection = null;
        }
    }

}
