package com.huawei.fastapp;

import android.content.Intent;
import android.os.IBinder;

import java.util.Set;

/**
 * Service that returns an AIDL binder on bind; subclasses provide the service names.
 * <p>
 * aidl: android interface definition language
 */
@Deprecated
public abstract class BaseAidlService extends HmfConnectService {
    private IBinder binder;

    /**
     * Service names method
     *
     * @return the service names
     */
    @Override
    protected abstract Set<String> getServiceNames();

    public BaseAidlService() {
        // One binder is created per service instance. Every bind gets this same object, and the
        // final onBind stops subclasses from replacing it.
        binder = new com.huawei.hmf.orb.aidl.communicate.a_2();
    }

    @Override
    public final IBinder onBind(Intent intent) {
        return binder;
    }
}
