// Stands in for the maker's module-binding framework (com.huawei.hmf.orb): aidl.communicate.RequestRegistry, the request types a service answers, by name.
package com.huawei.hmf.orb.aidl.communicate;

import java.util.HashMap;
import java.util.Map;

public class RequestRegistry {
    private static final RequestRegistry INSTANCE = new RequestRegistry();

    private final Map<String, Class<? extends AidlRequest>> requests = new HashMap<>();

    public static RequestRegistry getInstance() {
        return INSTANCE;
    }

    public synchronized void register(String name, Class<? extends AidlRequest> type) {
        requests.put(name, type);
    }

    /** A new request of the type registered under name, or null. */
    public synchronized AidlRequest getRequest(String name, boolean create) {
        Class<? extends AidlRequest> type = requests.get(name);
        if (type == null || !create) {
            return null;
        }
        try {
            return type.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }
}
