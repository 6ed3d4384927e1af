package com.huawei.fastapp;

/**
 * Subscribes a connection's service into its repository as a module of the service's registry, whose
 * instances are proxies that call the service through the invoker.
 */
public class ServiceSubscriber {
    private final ServiceInvoker invoker;

    public ServiceSubscriber(ServiceInvoker invoker) {
        this.invoker = invoker;
    }

    public void subscribe(ConnectionSubscriber repository, String serviceName, ServiceConfig registry) {
        repository.register(serviceName, new ProxyResourceLoader(serviceName, registry, invoker));
    }
}
