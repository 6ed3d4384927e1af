// Stands in for the maker's module-binding framework (hmf): com.huawei.hmf.orb.aidl.communicate.RequestRegistry, with only the members this project calls.
// AUTOGEN
package com.huawei.hmf.orb.aidl.communicate;

public class RequestRegistry {
    public static String getInstance() {
        return null;
    }

    public AidlRequest getRequest(String a0, boolean a1) {
        return null;
    }
}
