// Stands in for the maker's module-binding framework (hmf): com.huawei.hmf.orb.aidl.communicate.RequestHolder, with only the members this project calls.
// AUTOGEN
package com.huawei.hmf.orb.aidl.communicate;

public class RequestHolder {
    public RequestHolder(RequestHeader a0) {
    }

    public boolean isAllowed() {
        return false;
    }

    public int isTrusted() {
        return 0;
    }
}
