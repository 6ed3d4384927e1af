// Stands in for the maker's module-binding framework (hmf): com.huawei.hmf.services.ui.internal.ProtocolProxy, with only the members this project calls.
// AUTOGEN
package com.huawei.hmf.services.ui.internal;

public class ProtocolProxy<T> {
    public Object get() {
        return null;
    }
}
