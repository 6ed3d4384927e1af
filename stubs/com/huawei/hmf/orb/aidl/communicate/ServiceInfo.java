// Stands in for the maker's module-binding framework (hmf): com.huawei.hmf.orb.aidl.communicate.ServiceInfo, with only the members this project calls.
// AUTOGEN
package com.huawei.hmf.orb.aidl.communicate;

public class ServiceInfo {
    private static final ServiceInfo INSTANCE = new ServiceInfo();

    public static ServiceInfo getDescriptor() {
        return INSTANCE;
    }

    public Object packageName;  // TODO type: int errorCode = lookup.resolveService(serviceInfo.packageName, intent);
}
