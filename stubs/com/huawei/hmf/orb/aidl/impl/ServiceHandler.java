// Stands in for the maker's module-binding framework (hmf): com.huawei.hmf.orb.aidl.impl.ServiceHandler, with only the members this project calls.
// AUTOSKEL
package com.huawei.hmf.orb.aidl.impl;

public interface ServiceHandler {
}
