// Stands in for the maker's module-binding framework: com.huawei.hmf.services.ui.internal.ArgumentsParser,
// which reads a fragment's arguments: the service it belongs to and its protocol object.
package com.huawei.hmf.services.ui.internal;

import android.os.Bundle;

import com.huawei.hmf.annotation.FragmentDefine;

public class ArgumentsParser {
    public static final String SERVICE_NAME_KEY = "__ServiceName__";

    public static final String PROTOCOL_KEY = "__Protocol__";

    private final Bundle bundle;

    public ArgumentsParser(Bundle bundle) {
        this.bundle = bundle == null ? new Bundle() : bundle;
    }

    public String getServiceName() {
        return bundle.getString(SERVICE_NAME_KEY);
    }

    /** The protocol object stored in the arguments, if it is of the type the fragment declares. */
    @SuppressWarnings("unchecked")
    public <T> T parse(FragmentDefine define) {
        if (define == null) {
            return null;
        }
        Object value = bundle.get(PROTOCOL_KEY);
        Class<?> type = define.protocol();
        if (value != null && (type == null || type.isInstance(value))) {
            return (T) value;
        }
        return null;
    }
}
