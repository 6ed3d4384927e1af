// Stands in for the maker's module-binding framework (com.huawei.hmf.orb): aidl.impl.ServiceHandler, the marker of services that answer module calls.
package com.huawei.hmf.orb.aidl.impl;

import android.content.Intent;

public interface ServiceHandler {
    /** A start command sent to the service by origin; returns the service's start mode. */
    int onStartCommandTag(String origin, Intent intent);
}
