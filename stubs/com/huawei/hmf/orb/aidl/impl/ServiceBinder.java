// Stands in for the maker's module-binding framework (hmf): com.huawei.hmf.orb.aidl.impl.ServiceBinder, with only the members this project calls.
// AUTOGEN
package com.huawei.hmf.orb.aidl.impl;

import com.huawei.fastapp.HmfConnectService;

public class ServiceBinder {
    public ServiceBinder(HmfConnectService a0) {
    }
}
