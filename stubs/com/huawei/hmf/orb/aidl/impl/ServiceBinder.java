// Stands in for the maker's module-binding framework (com.huawei.hmf.orb): aidl.impl.ServiceBinder, the binder a module-call service hands to callers.
// It dispatches the calls it receives (DataBuffers) to the registered requests, as AidlInvoker does.
package com.huawei.hmf.orb.aidl.impl;

import com.huawei.hmf.orb.aidl.communicate.AidlInvoker;

public class ServiceBinder extends AidlInvoker {
    private final ServiceHandler handler;

    public ServiceBinder(ServiceHandler handler) {
        this.handler = handler;
    }

    public ServiceHandler getHandler() {
        return handler;
    }
}
