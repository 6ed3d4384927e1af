// Stands in for the maker's module-binding framework (com.huawei.hmf.orb): aidl.communicate.ServiceInfo, the package a service request is for, carried in a Bundle.
package com.huawei.hmf.orb.aidl.communicate;

import android.os.Bundle;

public class ServiceInfo {
    private static final String DESCRIPTOR = "__ServiceInfo__";

    public String packageName;

    public static String getDescriptor() {
        return DESCRIPTOR;
    }

    public static ServiceInfo from(Bundle bundle) {
        ServiceInfo info = new ServiceInfo();
        if (bundle != null) {
            info.packageName = bundle.getString("packageName");
        }
        return info;
    }

    public Bundle toBundle() {
        Bundle bundle = new Bundle();
        bundle.putString("packageName", packageName);
        return bundle;
    }
}
