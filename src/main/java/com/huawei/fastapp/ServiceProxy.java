/*
 * Caches one ServiceProxy per module name and builds remote service proxies from it. getInstance
 * fetches the remote module, keeps its filtered ServiceConfig and stores the new proxy in the
 * shared map. getService resolves a name in that config to a target class and builds a
 * RemoteServiceProxy for it, tagged with this module's name.
 */
package com.huawei.fastapp;

import com.huawei.hmf.orb.exception.ApiNotExistException;
import com.huawei.hmf.orb.exception.GeneralException;

import java.util.HashMap;
import java.util.Map;

public class ServiceProxy {
    private static Map<String, ServiceProxy> instances = new HashMap();
    private final ServiceConfig serviceManager;
    private final String serviceName;

    private ServiceProxy(AbstractDataCollector abstractDataCollector, String moduleName) {
        this.serviceManager = abstractDataCollector.buildFiltered();
        this.serviceName = moduleName;
    }

    public static synchronized ServiceProxy getInstance(String moduleName) {
        ServiceProxy serviceProxy;
        synchronized (ServiceProxy.class) {
            serviceProxy = instances.get(moduleName);
            if (serviceProxy == null) {
                AbstractDataCollector abstractDataCollector = (AbstractDataCollector) RemoteModuleFacade.getRemoteModule(moduleName);
                if (abstractDataCollector == null) {
                    // Nothing is cached for a missing module, so a later call repeats the lookup.
                    return null;
                }
                serviceProxy = new ServiceProxy(abstractDataCollector, moduleName);
                instances.put(moduleName, serviceProxy);
            }
        }
        return serviceProxy;
    }

    public RemoteServiceProxy getService(String name) throws GeneralException {
        TargetClassInfo targetInfo = this.serviceManager.lookup(name);
        if (targetInfo == null) {
            // An unknown service name yields null rather than an exception.
            return null;
        }
        try {
            return RemoteServiceProxy.builder().setServiceName(this.serviceName).build(targetInfo.getTargetClass());
        } catch (ApiNotExistException e) {
            // A missing API maps to code 207135009. Any other build failure maps to 207135001,
            // with the cause attached.
            throw new GeneralException(207135009);
        } catch (Exception e) {
            throw new GeneralException(207135001, e);
        }
    }
}
