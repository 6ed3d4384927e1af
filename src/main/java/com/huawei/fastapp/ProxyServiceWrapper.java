package com.huawei.fastapp;

/**
 * A screen of a proxy module: the registered entry as a UIModule of that module.
 */
public class ProxyServiceWrapper extends UIModule {
    public ProxyServiceWrapper(ProxyResourceLoader loader, TargetClassInfo spec, RequestInvoker invoker,
            String serviceName) {
        super(loader, spec);
    }
}
