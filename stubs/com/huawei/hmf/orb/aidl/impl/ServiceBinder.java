// Stands in for the maker's module-binding framework (com.huawei.hmf.orb): aidl.impl.ServiceBinder, the binder a module-call service hands to callers.
package com.huawei.hmf.orb.aidl.impl;

import android.os.Binder;

public class ServiceBinder extends Binder {
    private final ServiceHandler handler;

    public ServiceBinder(ServiceHandler handler) {
        this.handler = handler;
    }

    public ServiceHandler getHandler() {
        return handler;
    }
}
