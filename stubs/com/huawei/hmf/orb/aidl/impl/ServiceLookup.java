// Stands in for the maker's module-binding framework (com.huawei.hmf.orb): aidl.impl.ServiceLookup, which decides whether a caller package may use a service
// (0 = yes, otherwise the error code).
package com.huawei.hmf.orb.aidl.impl;

import android.content.Intent;

public interface ServiceLookup {
    int resolveService(String packageName, Intent intent);
}
