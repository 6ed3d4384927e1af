// Stands in for the maker's module-binding framework: com.huawei.hmf.services.ui.internal.ProtocolProxy,
// an object of a protocol interface whose setters store values its getters return.
package com.huawei.hmf.services.ui.internal;

public class ProtocolProxy<T> extends g<T> {
    public ProtocolProxy(Class<T> protocol) {
        super(protocol);
    }
}
