// Stands in for the maker's module-binding framework (com.huawei.hmf.orb): aidl.impl.ServiceHandler, the marker of services that answer module calls.
package com.huawei.hmf.orb.aidl.impl;

public interface ServiceHandler {
}
